/*
 * Stand-in for the Umeng common SDK, which can't be had here: it keeps the app key and channel
 * that the share module starts it with.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static boolean sLogEnabled = false;
    private static String sAppKey;
    private static String sChannel;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    /**
     * Ignores pushSecret and deviceType, apart from logging deviceType, and only stores the key
     * and channel; the real init starts the Umeng SDK's components.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        if (sLogEnabled) {
            Log.d(TAG, "init appKey=" + appKey + ", channel=" + channel + ", deviceType=" + deviceType);
        }
    }
}
