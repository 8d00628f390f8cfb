package com.obvanix.pd.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.tw.Account.PDSDKRetrievePasswordFragment;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.PDHttpBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.AccountService;
import standin.StandInRun;

import static com.obvanix.pd.UI.RegisterByEmailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Password reset (tw) of a registered email, from the code request to the login with the new
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {
    private static final String EMAIL = "reset.player@example.com";
    /**
     * The new password, distinct from the "OldPass1" used at registration.
     */
    private static final String NEW_PASSWORD = "Lantern42";
    private StandInRun run;
    private PDSDKMainActivity activity;
    /**
     * The tw fragment class itself, as open casts the shown screen to it.
     */
    private PDSDKRetrievePasswordFragment screen;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() throws Exception {
        open();
        requestCode(EMAIL);
        StandInRun.waitFor("the mailed code", () -> run.server.accounts().readMail(EMAIL) != null);
        StandInRun.idle();
        // After idling, the countdown must have disabled the get-code button.
        assertFalse("the countdown runs on the get-code button", view("pd_sdk_user_retrieve_getcode").isEnabled());

        commit(EMAIL, run.server.accounts().readMail(EMAIL), NEW_PASSWORD);
        StandInRun.waitFor("the login", () -> !run.logins.isEmpty());
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, (int) run.loginCodes.get(0));
        assertEquals(EMAIL, run.logins.get(0).getString("account_id"));
        assertEquals(run.logins.get(0).getString("token"), RegisterByEmailTest.storedToken(EMAIL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputErrorsShowTheirMessageAndSendNothing() throws Exception {
        open();
        // "reset.player" is not an email, so no code is asked for and the account message shows.
        requestCode("reset.player");
        StandInRun.idle();
        assertEquals(message("pd_sdk_error_account"), ShadowToast.getTextOfLatestToast());
        assertTrue("no code request, no countdown", view("pd_sdk_user_retrieve_getcode").isEnabled());

        // commit is expected to check in order the account, then a code of enough length ("12"
        // fails), then the password ("short" fails).
        commit("reset.player", "123456", NEW_PASSWORD);
        assertEquals(message("pd_sdk_error_account"), ShadowToast.getTextOfLatestToast());
        commit(EMAIL, "12", NEW_PASSWORD);
        assertEquals(message("pd_sdk_error_phonecode_str"), ShadowToast.getTextOfLatestToast());
        commit(EMAIL, "123456", "short");
        assertEquals(message("pd_sdk_error_Password"), ShadowToast.getTextOfLatestToast());
        // None of the failed commits may open a progress dialog.
        assertFalse("nothing sent", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));

        // Pressed right after the last commit, without waiting out the click guard, the connecting
        // message is expected instead of a check.
        view("pd_sdk_user_retrieve_commit").performClick();
        assertEquals(message("pd_sdk_toast_network_connecting"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCodeRequestEndsTheCountdown() throws Exception {
        open();
        requestCode("nobody@example.com");
        TextView getCode = view("pd_sdk_user_retrieve_getcode");
        // The refusal is logged with the ACCOUNT_UNKNOWN code after "RetrieveGetCode failed ".
        StandInRun.waitFor("the refusal", () -> ShadowLog.getLogsForTag(PDLog.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("RetrieveGetCode failed " + AccountService.ACCOUNT_UNKNOWN)));
        StandInRun.idle();
        // The failure ends the countdown and frees the button at once.
        assertTrue(getCode.isEnabled());
        assertEquals(message("pd_sdk_btn_getcode_again"), getCode.getText().toString());
    }

    /**
     * Registers EMAIL at the server stand-in, then opens the reset screen.
     */
    private void open() throws Exception {
        run = StandInRun.start("tw");
        // Registration goes straight through postForm, off the UI: first the code request, then
        // the form with the mailed code.
        String register = run.server.getAccountUrl() + "/register/email";
        PDHttpBase.postForm(register + "/code", Map.of("email", EMAIL));
        PDHttpBase.postForm(register, Map.of("email", EMAIL, "password", "OldPass1", "code", run.server.accounts().readMail(EMAIL)));
        activity = run.open("PDSDKRetrievePasswordFragment", new Bundle());
        // Cast to the tw fragment, the version the tw area must show.
        screen = (PDSDKRetrievePasswordFragment) StandInRun.screen(activity);
    }

    private void requestCode(String account) {
        view("pd_sdk_user_retrieve_account").setText(account);
        view("pd_sdk_user_retrieve_getcode").performClick();
    }

    /**
     * Types the inputs and presses commit once the click guard of the last press has passed.
     */
    private void commit(String account, String code, String password) throws InterruptedException {
        view("pd_sdk_user_retrieve_account").setText(account);
        view("pd_sdk_user_retrieve_code").setText(code);
        view("pd_sdk_user_retrieve_pwd").setText(password);
        // The click guard's length, so that the earlier press does not swallow this one.
        Thread.sleep(MyTimer.getTimer());
        view("pd_sdk_user_retrieve_commit").performClick();
    }

    private TextView view(String id) {
        return text(screen.getDialog(), id);
    }

    private String message(String name) {
        return activity.getString(ResourcesUtil.getString(name));
    }
}
