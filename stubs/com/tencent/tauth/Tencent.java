/*
 * Stand-in for QQ's open SDK, which can't be had here: only the consent flag that the share
 * module sets.
 */
package com.tencent.tauth;

public class Tencent {

    private static boolean sPermissionGranted = false;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }
}
