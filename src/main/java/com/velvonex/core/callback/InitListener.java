/*
 * ChannelApi.init calls initFail with ERROR_CONFIG when onCreate read no settings.
 */
package com.velvonex.core.callback;

public interface InitListener {

    void initSuccess();

    void initFail(int errorCode, String msg);
}
