/*
 * Stand-in for the Unity engine's Utilities, which can't be had here: only the hex helper that
 * BaseActivity calls.
 */
package com.unity3d.splash.services.core.misc;

public class Utilities {

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
