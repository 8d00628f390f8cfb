/*
 * Tests PgsOperateUtil's bind of a PGS player id to a login against the account server of a
 * StandInRun. guestLogin starts a run with pd_check_pgs_login set to the given flag, sets the
 * player id, presses "not save" on the guest confirm dialog and returns the first login bundle. A
 * bind that should happen is awaited by polling getPgsBindUserToken until it equals the login's
 * token. A bind that should not happen is checked by sleeping SETTLE_MS and then asking the server
 * for its last "pgs/bind" request. Each test creates its own run, and stop ends it after the test.
 */
package com.obvanix.pd.tools;

import android.os.Bundle;

import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.StandInRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The PGS player bound to each login when the settings' check is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PgsOperateUtilTest {
    private static final String PLAYER = "pgs-player-7";
    /**
     * Time for a request that should not have been sent to reach the stand-in.
     */
    private static final long SETTLE_MS = 500L;
    private final PgsOperateUtil pgs = PgsOperateUtil.getInstance();
    /**
     * Assigned in each test, either directly or through guestLogin, and stopped after it.
     */
    private StandInRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void bindsThePlayerToAGuestLoginWithTheCheckOn() throws Exception {
        Bundle login = guestLogin("1");
        StandInRun.waitFor("the bind", () -> login.getString("token").equals(pgs.getPgsBindUserToken()));
        // Once the token is recorded, the server's table must map the login's userid to PLAYER.
        assertEquals(PLAYER, run.server.accounts().boundPlayer(login.getString("userid")));
    }

    @Test
    public void bindsNothingWithTheCheckOff() throws Exception {
        guestLogin("0");
        // Gives a wrongly sent bind time to reach the server before the test checks that none
        // came.
        Thread.sleep(SETTLE_MS);
        assertNull(run.server.accounts().lastRequest("pgs/bind"));
    }

    @Test
    public void sendsNothingWithoutPlayerOrUserAndKeepsTheBoundTokenWhenRefused() throws Exception {
        run = StandInRun.start("tw", "pd_check_pgs_login", "1");
        // Registers a guest by posting to the server directly, which yields a userid and a token
        // the server accepts, with no screen involved.
        JSONObject guest = new JSONObject(PDHttpBase.postForm(run.server.getAccountUrl() + "/register/device",
                Map.of("device_id", "device-1"))).getJSONObject("data");
        String userid = guest.getString("userid");
        String token = guest.getString("token");
        // Two binds that must send nothing: the first has an empty player id, the second an empty
        // userid.
        pgs.setPgsPlayerId("");
        pgs.bindPGS(userid, token, "Guest_" + userid, "guest_acc_type");
        pgs.setPgsPlayerId(PLAYER);
        pgs.bindPGS("", token, "Guest_" + userid, "guest_acc_type");
        Thread.sleep(SETTLE_MS);
        assertNull(run.server.accounts().lastRequest("pgs/bind"));

        pgs.bindPGS(userid, token, "Guest_" + userid, "guest_acc_type");
        StandInRun.waitFor("the bind", () -> token.equals(pgs.getPgsBindUserToken()));
        // The server's bind looks for an account whose token equals the one sent; "stale-token"
        // matches none, so it answers TOKEN_INVALID. The util logs the failure and must keep the
        // token from the earlier successful bind.
        pgs.bindPGS(userid, "stale-token", "Guest_" + userid, "guest_acc_type");
        StandInRun.waitFor("the refusal", () -> ShadowLog.getLogsForTag(PDLog.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("bind pgs pgsPlayerId onFailed")));
        assertEquals(token, pgs.getPgsBindUserToken());
    }

    private Bundle guestLogin(String check) throws Exception {
        run = StandInRun.start("tw", "pd_check_pgs_login", check);
        pgs.setPgsPlayerId(PLAYER);
        // Pressing "not save" on the guest confirm dialog starts a guest login, whose bundle shows
        // up in run.logins.
        StandInRun.screen(run.open("PDSDKGuestConfirmFragment", new Bundle())).getDialog()
                .findViewById(ResourcesUtil.getId("pd_sdk_guest_not_save")).performClick();
        StandInRun.waitFor("the login", () -> !run.logins.isEmpty());
        return run.logins.get(0);
    }
}
