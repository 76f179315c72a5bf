/*
 * ChannelApi.screenshotAndShare reads this static field, which stays null until something sets it.
 */
package com.velvonex.core.social;

import com.velvonex.share.Share;

/**
 * Holds the share module that Share.preInit registers.
 */
public class ShareAction {

    public static Share mShare;
}
