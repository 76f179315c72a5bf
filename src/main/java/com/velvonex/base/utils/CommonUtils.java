/*
 * Keeps one application context for the SDK's static helpers. Every helper here and in the other
 * utils dereferences it, so ChannelApi.onCreate must have run first.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class CommonUtils {

    /**
     * The application context for the SDK's static helpers, set by ChannelApi.onCreate.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        // Stores the application context rather than the activity, so the static field does not
        // keep a finished activity alive.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isInstalledApp(String packageName) {
        try {
            // Flags 0 asks for no extra details. A package that is not installed throws
            // NameNotFoundException, which turns into false.
            sContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isScreenOrientationLandscape() {
        return sContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
