/*
 * Keeps one shared time stamp for all callers, guarded by the class lock.
 */
package com.velvonex.base.utils;

import android.os.SystemClock;

/**
 * Tells a call that comes too soon after the last one that went through.
 */
public class LimitFastCallUtil {

    private static final long DEFAULT_INTERVAL_MS = 1000;

    private static long sLastCallTime = 0;

    public static boolean isFastCall() {
        return isFastCall(DEFAULT_INTERVAL_MS);
    }

    public static synchronized boolean isFastCall(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // The first call always passes. A rejected call leaves the stamp alone, so with the
        // default 1000 ms, calls at 5000, 5800 and 6000 pass, are rejected and pass.
        if (sLastCallTime != 0 && now - sLastCallTime < intervalMs) {
            return true;
        }
        sLastCallTime = now;
        return false;
    }
}
