package com.obvanix.sdk.plugin.naver.Impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.nhn.android.naverlogin.OAuthLogin;
import com.obvanix.utils.LoginPluginInterface;
import com.obvanix.utils.ThirdLoginCallback;
import com.obvanix.utils.config.PDLoginPluginConfig;
import com.obvanix.utils.config.PDThirdUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Naver login plug-in, called the way the account SDK that loads it calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {
    private final List<String> results = new ArrayList<>();
    private final List<PDThirdUserInfo> users = new ArrayList<>();
    private final ThirdLoginCallback callback = new ThirdLoginCallback() {
        @Override
        public void onSuccess(int code, PDThirdUserInfo userInfo) {
            results.add("success " + code);
            users.add(userInfo);
        }

        @Override
        public void onFailed(int code, PDThirdUserInfo userInfo) {
            results.add("failed " + code);
            users.add(userInfo);
        }
    };

    @Test
    public void logsInAndHandsBackTheTokenAndAName() throws Exception {
        login(new PDLoginPluginConfig("nv7Kc2", "s3cr3t"));

        assertEquals("success 0", results.get(0));
        PDThirdUserInfo user = users.get(0);
        assertEquals(OAuthLogin.getInstance().getAccessToken(null), user.getToken());
        // The profile's nickname is empty and the id starts with the app's package: "User" + "co".
        assertEquals("Userco", user.getOpenName());
    }

    @Test
    public void failsWithCode1WithoutTheAppSecretOrWithoutInit() throws Exception {
        login(new PDLoginPluginConfig("nv7Kc2", null));
        assertEquals("failed 1", results.get(0));
        assertNull(users.get(0).getToken());

        new LoginAccessImpl().doLogin(null, new Bundle(), callback);
        assertEquals("failed 1", results.get(1));
    }

    private void login(PDLoginPluginConfig config) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putSerializable("pdloginpluginconfig", config);
        LoginPluginInterface plugin = new LoginAccessImpl();
        plugin.init(activity, true, params);
        plugin.doLogin(null, new Bundle(), callback);
        // The profile is read off the main thread; its answer comes back through the main looper.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("the plug-in answered once", 1, results.size());
    }
}
