package com.obvanix.utils.config;

/**
 * A user that a third-party login gives: its token, open id and name.
 */
public class PDThirdUserInfo {
    private String token;
    private String openId;
    private String openName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }
}
