/*
 * Stand-in for the Naver login SDK's error code (a sign-in service, not rebuilt). See README,
 * "Stand-ins".
 */
package com.nhn.android.naverlogin;

public class OAuthErrorCode {
    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
