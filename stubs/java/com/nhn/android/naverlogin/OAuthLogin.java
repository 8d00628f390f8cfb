/*
 * Stand-in for the Naver login SDK (a sign-in service, not rebuilt). There is no Naver account
 * here: once init has been given a client id and secret, the login passes at once for a local
 * user of this app, with a new token; without them it fails with "not_initialized". requestApi
 * answers the profile of that local user. See README, "Stand-ins".
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {
    private static final long TOKEN_LIFE_SECONDS = 3600L;
    private static OAuthLogin instance = new OAuthLogin();
    private String clientId;
    private String clientName;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = new OAuthErrorCode("");
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = TextUtils.isEmpty(clientSecret) ? null : clientId;
        this.clientName = clientName;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean success = !TextUtils.isEmpty(clientId);
        if (success) {
            accessToken = UUID.randomUUID().toString();
            refreshToken = UUID.randomUUID().toString();
            expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFE_SECONDS;
        } else {
            lastErrorCode = new OAuthErrorCode("not_initialized");
            lastErrorDesc = "init has no client id and secret";
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /**
     * The profile of the local user, for the token this login gave; an error answer for any other.
     */
    public String requestApi(Context context, String token, String url) {
        try {
            if (token == null || !token.equals(accessToken)) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            JSONObject user = new JSONObject().put("id", clientName + "." + clientId).put("nickname", "");
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", user).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void logout(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
    }
}
