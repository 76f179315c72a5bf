/*
 * Set through setLogoutListener and answered on each logout after that.
 */
package com.velvonex.core.callback;

public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
