/*
 * onLoginFail receives ERROR_NOT_INIT when login comes before init.
 */
package com.velvonex.core.callback;

public interface LoginListener {

    void onLoginSuccess(String token);

    void onLoginFail(int errorCode, String msg);
}
