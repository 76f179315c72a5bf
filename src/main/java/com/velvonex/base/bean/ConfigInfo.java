/*
 * Holds the SDK settings that fastjson builds from the settings JSON. Top-level keys fill the
 * outer fields, and the shareParamInfo object fills the nested class. fastjson sets private fields
 * through the setters and writes objects out through the getters. Each field therefore needs both
 * for SharedPreferencesHelper to store and restore it.
 */
package com.velvonex.base.bean;

/**
 * The SDK's settings, read by ChannelApi from its JSON file in the assets.
 */
public class ConfigInfo {

    /**
     * Each field stays null when its key is missing from the settings. ChannelApi's getters then
     * pass that null on; they return an empty string only when the whole file could not be read.
     */
    private String appId;
    private String channelId;
    private String packageId;
    private String sdkVersion;
    /**
     * The text that ChannelApi.showPrivacy shows as the dialog message.
     */
    private String privacy;
    /**
     * ChannelApi.onCreate copies this object into the shared preferences under ShareParamInfo's
     * class name.
     */
    private ShareParamInfo shareParamInfo;

    /**
     * Passed to the ChannelServer constructor in init. The login test expects tokens that begin
     * with this id and a hyphen.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public ShareParamInfo getShareParamInfo() {
        return shareParamInfo;
    }

    public void setShareParamInfo(ShareParamInfo shareParamInfo) {
        this.shareParamInfo = shareParamInfo;
    }

    /**
     * The share module's keys: Umeng's app key and the WeChat, QQ and Weibo ids, secrets and
     * callback URL.
     */
    public static class ShareParamInfo {

        /**
         * Written and read as one JSON object keyed by
         * com.velvonex.base.bean.ConfigInfo$ShareParamInfo, since getName joins a nested class to
         * its outer class with a dollar sign.
         */
        private String umengAppKey;
        private String umengWeiXinAppId;
        private String umengWeiXinAppSecret;
        private String umengQQAppId;
        private String umengQQAppSecret;
        private String umengSinaAppId;
        private String umengSinaAppSecret;
        private String umengSinaAuthCallbackUrl;

        public String getUmengAppKey() {
            return umengAppKey;
        }

        public void setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
        }

        public String getUmengWeiXinAppId() {
            return umengWeiXinAppId;
        }

        public void setUmengWeiXinAppId(String umengWeiXinAppId) {
            this.umengWeiXinAppId = umengWeiXinAppId;
        }

        public String getUmengWeiXinAppSecret() {
            return umengWeiXinAppSecret;
        }

        public void setUmengWeiXinAppSecret(String umengWeiXinAppSecret) {
            this.umengWeiXinAppSecret = umengWeiXinAppSecret;
        }

        public String getUmengQQAppId() {
            return umengQQAppId;
        }

        public void setUmengQQAppId(String umengQQAppId) {
            this.umengQQAppId = umengQQAppId;
        }

        public String getUmengQQAppSecret() {
            return umengQQAppSecret;
        }

        public void setUmengQQAppSecret(String umengQQAppSecret) {
            this.umengQQAppSecret = umengQQAppSecret;
        }

        public String getUmengSinaAppId() {
            return umengSinaAppId;
        }

        public void setUmengSinaAppId(String umengSinaAppId) {
            this.umengSinaAppId = umengSinaAppId;
        }

        public String getUmengSinaAppSecret() {
            return umengSinaAppSecret;
        }

        public void setUmengSinaAppSecret(String umengSinaAppSecret) {
            this.umengSinaAppSecret = umengSinaAppSecret;
        }

        public String getUmengSinaAuthCallbackUrl() {
            return umengSinaAuthCallbackUrl;
        }

        public void setUmengSinaAuthCallbackUrl(String umengSinaAuthCallbackUrl) {
            this.umengSinaAuthCallbackUrl = umengSinaAuthCallbackUrl;
        }
    }
}
