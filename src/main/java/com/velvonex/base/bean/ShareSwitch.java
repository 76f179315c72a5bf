/*
 * Reads every value from the wrapped JSON at call time, so nothing is parsed up front and later
 * changes to that object show through. Missing keys fall back to org.json's defaults: false for
 * the switches and an empty string for the URL and lines.
 */
package com.velvonex.base.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The share switch: which platforms the share panel offers, the QR code, and the two template lines
 * of the strip drawn under a shared picture. Read from the "shareSwitch" object of the SDK's
 * settings.
 */
public class ShareSwitch {

    private final JSONObject mJson;

    /**
     * json must not be null, because every getter dereferences it. ChannelApi builds one only from
     * a present shareSwitch object.
     */
    public ShareSwitch(JSONObject json) {
        mJson = json;
    }

    public boolean isOpen() {
        // optBoolean also accepts the strings "true" and "false", so {"isOpen":"true"} reads as
        // open.
        return mJson.optBoolean("isOpen");
    }

    public boolean getWechatShareSwitch() {
        return mJson.optBoolean("wechatShareSwitch");
    }

    public boolean getQQShareSwitch() {
        return mJson.optBoolean("qqShareSwitch");
    }

    public boolean getSinaShareSwitch() {
        return mJson.optBoolean("sinaShareSwitch");
    }

    public boolean isQRCodeSwitch() {
        return mJson.optBoolean("isQRCodeSwitch");
    }

    public String getQRCodeUrl() {
        return mJson.optString("qrCodeUrl");
    }

    /**
     * Whether a picture from the game or the SDK's own capture gets the strip too.
     */
    public boolean isHandleCpPic() {
        return mJson.optBoolean("isHandleCpPic");
    }

    public String getLine1() {
        return mJson.optString("line1");
    }

    public String getLine2() {
        return mJson.optString("line2");
    }

    /**
     * Each platform's settings by its name ("weibo" holds the share text), as org.json objects.
     */
    public Map<String, Object> getSharePlatformInfo() {
        // Returns a new map on each call, empty when sharePlatformInfo is absent. Values are the
        // raw org.json values, nested JSONObjects included.
        Map<String, Object> info = new HashMap<>();
        JSONObject platforms = mJson.optJSONObject("sharePlatformInfo");
        if (platforms != null) {
            for (Iterator<String> it = platforms.keys(); it.hasNext(); ) {
                String name = it.next();
                info.put(name, platforms.opt(name));
            }
        }
        return info;
    }
}
