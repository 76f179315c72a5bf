/*
 * Both sizes follow the current orientation and need CommonUtils.setContext to have run.
 */
package com.velvonex.base.utils;

/**
 * The screen's size in pixels, as strings.
 */
public class DeviceInfo {

    public static String getScreenWidth() {
        return String.valueOf(CommonUtils.getContext().getResources().getDisplayMetrics().widthPixels);
    }

    public static String getScreenHeight() {
        return String.valueOf(CommonUtils.getContext().getResources().getDisplayMetrics().heightPixels);
    }
}
