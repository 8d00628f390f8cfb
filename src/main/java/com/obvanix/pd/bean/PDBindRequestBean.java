/*
 * Carries the fields of a PGS bind request. PDBindGuestRequest reads each getter into one form
 * parameter of the pgs/bind post, so every field set here is sent to the account server.
 */
package com.obvanix.pd.bean;

/**
 * A PGS bind: the logged-in user, its token, and the PGS player id as the open id.
 */
public class PDBindRequestBean {
    private String userid;
    /**
     * openID holds the PGS player id and is sent as openid.
     */
    private String openID;
    private String token;
    private String openname;
    private String loginType;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenname() {
        return openname;
    }

    public void setOpenname(String openname) {
        this.openname = openname;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
