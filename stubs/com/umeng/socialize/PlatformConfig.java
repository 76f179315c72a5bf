/*
 * Stand-in for the Umeng share SDK, which can't be had here: each platform's keys and the file
 * provider through which its app reads the shared picture.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    /** Keys and file provider authorities by the package of the platform's app. */
    private static final Map<String, String[]> sKeys = new HashMap<>();
    private static final Map<String, String> sFileProviders = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        sKeys.put(SHARE_MEDIA.WEIXIN.getPackageName(), new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        sFileProviders.put(SHARE_MEDIA.WEIXIN.getPackageName(), authority);
    }

    public static void setQQZone(String appId, String appKey) {
        sKeys.put(SHARE_MEDIA.QQ.getPackageName(), new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        sFileProviders.put(SHARE_MEDIA.QQ.getPackageName(), authority);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sKeys.put(SHARE_MEDIA.SINA.getPackageName(), new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setSinaFileProvider(String authority) {
        sFileProviders.put(SHARE_MEDIA.SINA.getPackageName(), authority);
    }

    static String getFileProvider(SHARE_MEDIA platform) {
        return sFileProviders.get(platform.getPackageName());
    }
}
