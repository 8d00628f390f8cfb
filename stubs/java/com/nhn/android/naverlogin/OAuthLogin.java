/*
 * Stand-in for the Naver login SDK (a sign-in service, not rebuilt). There is no Naver account
 * here: a run signs a user in at the stand-in with signIn, as a user would in Naver's own app.
 * The login passes for that user with a new token; with no user signed in it fails with an error
 * code and text. requestApi answers the profile URL with that user's id and nickname, and logout
 * signs the user out. See README, "Stand-ins".
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;

public class OAuthLogin {
    private static final long TOKEN_LIFE_SECONDS = 3600L;
    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";
    private static OAuthLogin instance = new OAuthLogin();
    private final SecureRandom random = new SecureRandom();
    private String userId;
    private String userNickname;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = new OAuthErrorCode("");
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    /**
     * The run's part: signs a user in at the stand-in, with its Naver id and nickname.
     */
    public static void signIn(String id, String nickname) {
        instance.userId = id;
        instance.userNickname = nickname;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean success = userId != null;
        if (success) {
            accessToken = newToken();
            refreshToken = newToken();
            expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFE_SECONDS;
        } else {
            lastErrorCode = new OAuthErrorCode("user_cancel");
            lastErrorDesc = "no user is signed in";
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    private String newToken() {
        byte[] bytes = new byte[30];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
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
     * The signed-in user's profile, for the token that its login gave; an error answer otherwise.
     */
    public String requestApi(Context context, String token, String url) {
        try {
            if (token == null || !token.equals(accessToken) || userId == null) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            if (!PROFILE_URL.equals(url)) {
                return new JSONObject().put("resultcode", "404").put("message", "Not found").toString();
            }
            JSONObject user = new JSONObject().put("id", userId).put("nickname", userNickname);
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", user).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void logout(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
        userId = null;
        userNickname = null;
    }
}
