/*
 * Answers one share with success, failure or cancel.
 */
package com.velvonex.core.social;

public interface ShareListener {

    void shareSuccess();

    void shareFailed();

    void shareCancel();
}
