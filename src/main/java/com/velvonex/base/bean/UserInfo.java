/*
 * Holds the user that the game's server verified. ChannelApi.onLoginResponse keeps it, and logout
 * drops it again.
 */
package com.velvonex.base.bean;

public class UserInfo {

    /**
     * In the test, the token from login goes here, the game's id into uniqueId and the SDK's id
     * into userId.
     */
    private String accessToken;
    private String uniqueId;
    private String userId;
    private String extraData;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
