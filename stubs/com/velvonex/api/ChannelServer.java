/*
 * Stand-in for the channel's account and billing services, which can't be had here. ChannelApi
 * makes one when its init succeeds. Sign-in gives a token made for that sign-in. Billing answers
 * unpaid; only a test's own call to setPaying may make it pay.
 */
package com.velvonex.api;

import com.velvonex.base.bean.Order;

import java.util.UUID;

public class ChannelServer {

    private static boolean sPaying = false;

    private final String mAppId;
    private String mToken;
    private Order mUnverifiedOrder;

    ChannelServer(String appId) {
        mAppId = appId;
    }

    /** For tests only: whether billing pays. */
    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    String signIn() {
        mToken = mAppId + "-" + UUID.randomUUID();
        return mToken;
    }

    /** False when nobody was signed in. */
    boolean signOut() {
        boolean signedIn = mToken != null;
        mToken = null;
        return signedIn;
    }

    boolean pay(Order order) {
        if (!sPaying) {
            return false;
        }
        mUnverifiedOrder = order;
        return true;
    }

    /** The game has verified the last paid order. */
    void confirmPay() {
        mUnverifiedOrder = null;
    }
}
