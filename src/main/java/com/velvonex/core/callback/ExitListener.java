/*
 * ChannelApi.exit calls exitSuccess for the quit button and exitCancel for cancel.
 */
package com.velvonex.core.callback;

public interface ExitListener {

    void exitSuccess();

    void exitCancel();
}
