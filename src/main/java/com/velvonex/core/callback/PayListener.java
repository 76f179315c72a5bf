/*
 * paySuccess receives the order's product id; payFail carries no reason.
 */
package com.velvonex.core.callback;

public interface PayListener {

    void paySuccess(String productId);

    void payFail();
}
