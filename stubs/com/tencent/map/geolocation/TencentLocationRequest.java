/*
 * Stand-in for the Tencent location SDK, which can't be had here: a request with its update
 * interval.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    /** Milliseconds between continuous updates. */
    final long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
