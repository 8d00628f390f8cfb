/*
 * Runs a Naver OAuth login for the plugin interface and turns the result into a PDThirdUserInfo
 * for the caller. init must run first: it reads the app id and secret from the bundle and sets up
 * the shared OAuthLogin instance. doLogin stores the callback and opens the login screen with
 * mOAuthLoginHandler. On success the handler saves the URL-encoded token and starts
 * RequestApiTask, which fetches the profile and reports success; failures report code 1. The
 * lifecycle and result hooks do nothing.
 */
package com.obvanix.sdk.plugin.naver.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.LoginPluginInterface;
import com.obvanix.utils.ThirdLoginCallback;
import com.obvanix.utils.config.PDLoginPluginConfig;
import com.obvanix.utils.config.PDThirdUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginAccessImpl implements LoginPluginInterface {

	private String accessToken;
	private String tokenType;
	private String naver_oauth_client_id;
	private String naver_oauth_client_secret;
	private String naver_oauth_client_name;

	private Activity mActvity;
	private ThirdLoginCallback mThirdCallback;
	private OAuthLogin mOAuthLoginInstance;
	private PDLoginPluginConfig mLoginCofig;

	private int REQUEST_CODE = 1076;

	/**
	 * Runs when the login screen finishes, and both branches call mThirdCallback, so doLogin must
	 * have set it first.
	 */
	private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
		@Override
		public void run(boolean success) {
			if (success) {
				accessToken = mOAuthLoginInstance.getAccessToken(mActvity);
				try {
					// For example, a token "a+b/c" becomes "a%2Bb%2Fc", and this encoded form is
					// what the user info later carries.
					accessToken = URLEncoder.encode(accessToken, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				mOAuthLoginInstance.getRefreshToken(mActvity);
				mOAuthLoginInstance.getExpiresAt(mActvity);
				tokenType = mOAuthLoginInstance.getTokenType(mActvity);

				new RequestApiTask().execute();
			} else {
				String errorCode = mOAuthLoginInstance.getLastErrorCode(mActvity).getCode();
				String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mActvity);
				PDLog.e(String.format("errorCode :[%s],errorDesc:[%s]", errorCode, errorDesc));
				// Failure is reported as code 1 with an empty user info.
				mThirdCallback.onFailed(1, new PDThirdUserInfo());
			}
		};
	};

	/**
	 * doInBackground runs the network request off the UI thread, and onPostExecute then delivers
	 * the result on the UI thread.
	 */
	private class RequestApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://openapi.naver.com/v1/nid/me";
			// This re-reads the token from the library, so the request uses the unencoded value
			// rather than the encoded field.
			String at = mOAuthLoginInstance.getAccessToken(mActvity);
			String res = mOAuthLoginInstance.requestApi(mActvity, at, url);
			PDLog.e("res : " + res);
			return res;
		}

		@Override
		protected void onPostExecute(String content) {
			PDThirdUserInfo thirdUserInfo = new PDThirdUserInfo();
			thirdUserInfo.setToken(accessToken);
			try {
				JSONObject response = new JSONObject(content);
				JSONObject responseObj = response.getJSONObject("response");

				// getString throws if "id" is missing, which jumps to the catch and leaves both
				// open id and name unset.
				String openId = responseObj.getString("id");
				thirdUserInfo.setOpenId(openId);
				String openName = responseObj.optString("nickname", "");

				if (TextUtils.isEmpty(openName)) {
					// For example, id "abc123" gives "Userab", and an id shorter than two
					// characters gives just "User".
					openName = "User" + (!TextUtils.isEmpty(openId) && openId.length() >= 2 ? openId.substring(0, 2) : "");
				}

				thirdUserInfo.setOpenName(openName);
			} catch (Exception e) {
				PDLog.e(e.toString());
			}
			// Success is reported even when parsing fails. The info then has the token but no
			// open id or name.
			mThirdCallback.onSuccess(0, thirdUserInfo);
		};
	}

	@Override
	public void init(Context activity, boolean isDebug, Bundle params) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mActvity = (Activity) activity;
		// The bundle must hold the config under this key; if it is absent, the next line throws a
		// NullPointerException.
		mLoginCofig = (PDLoginPluginConfig) params.getSerializable("pdloginpluginconfig");
		naver_oauth_client_id = mLoginCofig.getPDLoginPluginAppId();
		naver_oauth_client_secret = mLoginCofig.getPDLoginPluginAppSecret();
		// The app's package name serves as the client name.
		naver_oauth_client_name = activity.getPackageName();
		mOAuthLoginInstance = OAuthLogin.getInstance();
		mOAuthLoginInstance.init(activity, naver_oauth_client_id, naver_oauth_client_secret, naver_oauth_client_name);
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void doLogin(DialogFragment dialogFragment, Bundle resultBundle, ThirdLoginCallback thirdLoginCallback) {
		mThirdCallback = thirdLoginCallback;
		try {
			// An exception thrown while starting the login screen is reported as the same failure
			// code 1.
			mOAuthLoginInstance.startOauthLoginActivity(mActvity, mOAuthLoginHandler);
		} catch (Exception e) {
			PDLog.e(e.toString());
			mThirdCallback.onFailed(1, new PDThirdUserInfo());
		}
	}

	@Override
	public void doLogout(Activity activity) {
		// Skips logout when init never ran and there is no instance.
		if (mOAuthLoginInstance != null) {
			mOAuthLoginInstance.logout(activity);
		}
	}

	@Override
	public void onFragmentResult(DialogFragment dialogFragment, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void initThirdOnFragment(DialogFragment dialogFragment) {

	}

}
