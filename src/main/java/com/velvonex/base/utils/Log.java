/*
 * Offers only debug and error levels, both passed straight to android.util.Log.
 */
package com.velvonex.base.utils;

/**
 * The SDK's log, under one tag.
 */
public class Log {

    private static final String TAG = "velvonex";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
