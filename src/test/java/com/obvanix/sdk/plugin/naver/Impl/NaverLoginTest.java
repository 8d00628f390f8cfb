/*
 * Drives LoginAccessImpl only through LoginPluginInterface: init with a PDLoginPluginConfig
 * bundled under "pdloginpluginconfig", then doLogin and doLogout. OAuthLogin.signIn sets the id
 * and nickname that the plug-in reads as the signed-in user. initPlugin logs out right after init,
 * so each test starts with no user. login calls doLogin and waits for the answer, which arrives
 * through the main looper, then asserts that exactly one callback came.
 */
package com.obvanix.sdk.plugin.naver.Impl;

import android.app.Activity;
import android.os.Bundle;

import com.nhn.android.naverlogin.OAuthLogin;
import com.obvanix.utils.LoginPluginInterface;
import com.obvanix.utils.ThirdLoginCallback;
import com.obvanix.utils.config.PDLoginPluginConfig;
import com.obvanix.utils.config.PDThirdUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRun;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The Naver login plug-in, called the way the account SDK that loads it calls it (README's
 * example): init with the app's keys, doLogin, doLogout.
 */
@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {
    private final List<String> results = new ArrayList<>();
    private final List<PDThirdUserInfo> users = new ArrayList<>();
    /**
     * Both outcomes record the code and the user info, so a test can also inspect what a failed
     * login returned.
     */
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
    private Activity activity;
    private LoginPluginInterface plugin;

    @Before
    public void initPlugin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putSerializable("pdloginpluginconfig", new PDLoginPluginConfig("nv7Kc2", "s3cr3t"));
        plugin = new LoginAccessImpl();
        plugin.init(activity, true, params);
        // Logging out during setup clears any access token held from before, so a test that never
        // calls signIn sees no user.
        plugin.doLogout(activity);
    }

    @Test
    public void logsInTheSignedInUserAndLogsOut() throws Exception {
        OAuthLogin.signIn("nv-48213", "Mina");
        login(plugin);

        assertEquals("success 0", results.get(0));
        PDThirdUserInfo user = users.get(0);
        // The token handed to the game is the access token, URL-encoded as UTF-8.
        assertEquals(URLEncoder.encode(OAuthLogin.getInstance().getAccessToken(activity), "UTF-8"), user.getToken());
        assertEquals("nv-48213", user.getOpenId());
        assertEquals("Mina", user.getOpenName());

        // After logout the access token is null, and the next login fails with code 1.
        plugin.doLogout(activity);
        assertNull(OAuthLogin.getInstance().getAccessToken(activity));
        login(plugin);
        assertEquals("failed 1", results.get(1));
    }

    @Test
    public void namesAUserWithoutANicknameUserAndTheIdsFirstTwoCharacters() throws Exception {
        // With no nickname the name is "User" plus the first two characters of the id: "ab12"
        // gives "Userab". An empty nickname with the one-character id "a" gives plain "User".
        OAuthLogin.signIn("ab12", null);
        login(plugin);
        OAuthLogin.signIn("a", "");
        login(plugin);

        assertEquals("Userab", users.get(0).getOpenName());
        assertEquals("ab12", users.get(0).getOpenId());
        assertEquals("User", users.get(1).getOpenName());
    }

    @Test
    public void failsWithCode1WithNoSignedInUserOrWithoutInit() throws Exception {
        // With no signed-in user the login fails with code 1 and a null token.
        login(plugin);
        assertEquals("failed 1", results.get(0));
        assertNull(users.get(0).getToken());

        OAuthLogin.signIn("nv-48213", "Mina");
        // A plug-in that was never initialised fails with code 1 even though a user is signed in.
        login(new LoginAccessImpl());
        assertEquals("failed 1", results.get(1));
    }

    private void login(LoginPluginInterface plugin) {
        int before = results.size();
        plugin.doLogin(null, new Bundle(), callback);
        // The profile is read off the main thread; its answer comes back through the main looper.
        StandInRun.waitFor("the plug-in's answer", () -> results.size() > before);
        // Idling after the wait lets a second, unwanted answer arrive, so the next check can catch
        // it.
        StandInRun.idle();
        assertEquals("the plug-in answered once", before + 1, results.size());
    }
}
