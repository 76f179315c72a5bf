/*
 * Stand-in for the Tencent location SDK, which can't be had here: holds the key set by the app.
 */
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {

    private static String sKey = "";

    public static void setKey(String key) {
        sKey = key;
    }

    public static String getKey() {
        return sKey;
    }
}
