/*
 * ChannelApi.getShareSwitch calls the failure method when the settings lack a shareSwitch object.
 */
package com.velvonex.core.social;

import com.velvonex.base.bean.ShareSwitch;

public interface ShareSwitchListener {

    void getShareSwitchSuccess(ShareSwitch data);

    void getShareSwitchFailed();
}
