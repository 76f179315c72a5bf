/*
 * Reads the app's package name and label through the context CommonUtils holds.
 */
package com.velvonex.base.utils;

import android.content.Context;

public class PackageInfo {

    public static String getApkPackageName() {
        return CommonUtils.getContext().getPackageName();
    }

    /**
     * The app's label.
     */
    public static String getApkName() {
        Context context = CommonUtils.getContext();
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
