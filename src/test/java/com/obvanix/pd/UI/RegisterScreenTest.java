/*
 * Robolectric tests of the email registration screen apart from a full registration: input checks,
 * the agreement and privacy switches, the click guard, the back button, layout at the dialog's
 * size, the show-password toggle, the links and failed code requests. open starts a fresh
 * StandInRun and opens the screen, stopping any earlier run first, so one test can visit several
 * areas in turn. register fills the inputs, presses register and returns the latest toast after
 * checking that no other dialog opened.
 */
package com.obvanix.pd.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvanix.pd.UI.Account.PDSDKAutoLoginFragment;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.config.PDHttpContants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountService;
import standin.StandInRun;

import static com.obvanix.pd.UI.RegisterByEmailTest.PASSWORD;
import static com.obvanix.pd.UI.RegisterByEmailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration screen's checks, links and click guard, and its code requests' failures.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {
    private StandInRun run;
    private PDSDKMainActivity activity;
    /**
     * The screen's Dialog itself, not the fragment; clicks and lookups go through it.
     */
    private Dialog screen;

    @After
    public void stop() {
        // A test that failed before open leaves run unset.
        if (run != null) {
            run.stop();
        }
    }

    private void open(String area) throws Exception {
        // Lets a test reopen in another area without leaving the earlier run going.
        if (run != null) {
            run.stop();
        }
        run = StandInRun.start(area);
        activity = run.open("PDSDKRegisterByEmailFragment", new Bundle());
        screen = StandInRun.screen(activity).getDialog();
    }

    private void click(String id) {
        screen.findViewById(ResourcesUtil.getId(id)).performClick();
    }

    /**
     * Presses register with the inputs; the message shown, once it is seen that nothing was sent.
     */
    private String register(String area, String email, String password) throws Exception {
        open(area);
        text(screen, "pd_sdk_email_user_register_email").setText(email);
        text(screen, "pd_sdk_email_dialog_user_pwd").setText(password);
        click("pd_sdk_email_user_regist");
        // The latest dialog must still be the screen: no code dialog and no progress dialog
        // opened.
        assertSame("nothing sent", screen, ShadowDialog.getLatestDialog());
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(String name) {
        return activity.getString(ResourcesUtil.getString(name));
    }

    private void expect(String message, String shown) {
        assertEquals(string(message), shown);
    }

    @Test
    public void eachInputErrorShowsItsMessageAndSendsNothing() throws Exception {
        // "player@mail" is expected to fail the email check, having no dot in its domain.
        expect("pd_sdk_error_email_str", register("th", "player@mail", PASSWORD));
        // "abc" is expected to fail the password check in tw.
        expect("pd_sdk_error_Password", register("tw", "player@mail.example", "abc"));
        // The kr checks are expected to refuse a password with no digit ("ZebraMoon"), three equal
        // letters ("Zebraaa7"), three consecutive digits ("Zeb789ra") and a run of keyboard keys
        // ("Zebrqwe7"), each with its own message.
        expect("pd_sdk_error_Password_2", register("kr", "player@mail.example", "ZebraMoon"));
        expect("pd_sdk_error_Password_three_same", register("kr", "player@mail.example", "Zebraaa7"));
        expect("pd_sdk_error_Password_three_lianxu_content", register("kr", "player@mail.example", "Zeb789ra"));
        expect("pd_sdk_error_Password_three_lianxu_content_kb", register("kr", "player@mail.example", "Zebrqwe7"));

        open("th");
        ((CheckBox) screen.findViewById(ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement"))).setChecked(false);
        click("pd_sdk_email_user_regist");
        assertEquals(string("pd_sdk_show_toast_confirm_agreement"), ShadowToast.getTextOfLatestToast());
        open("us");
        click("pd_inter_user_privacy_ib");
        // In us the privacy switch is expected to be off after one click, and register then shows
        // the privacy message.
        assertFalse(screen.findViewById(ResourcesUtil.getId("pd_inter_user_privacy_ib")).isSelected());
        click("pd_sdk_email_user_regist");
        assertEquals(string("pd_sdk_inter_user_confirm_dialog_text"), ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", screen, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecondPressInsideTheClickGuardIsDropped() throws Exception {
        // A bad email gives one toast and sends nothing.
        register("vn", "player@mail", PASSWORD);
        // Pressed again at once, inside the click guard: no second toast.
        click("pd_sdk_email_user_regist");
        assertEquals(1, ShadowToast.shownToastCount());
        // The guard's length plus a 100 ms margin, after which a press counts again.
        Thread.sleep(MyTimer.getTimer() + 100);
        click("pd_sdk_email_user_regist");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theBackClosesTheHostAndTheHandOverToTheLoginDoesNot() throws Exception {
        open("tw");
        Bundle login = new Bundle();
        login.putString("login_name", "nobody@mail.example");
        login.putString("login_password", PASSWORD);
        // Hands over to the auto login with an account the server does not know, expecting a
        // refused login report.
        activity.changeDialogFragment("PDSDKAutoLoginFragment", login);
        StandInRun.waitFor("the refused login", () -> !run.logins.isEmpty());
        // After the handover the auto login screen is shown and the host activity stays open.
        assertTrue(StandInRun.screen(activity) instanceof PDSDKAutoLoginFragment);
        assertFalse(activity.isFinishing());

        open("us");
        // The back button on the registration screen must close the host activity.
        click("pd_sdk_email_user_regist_back");
        StandInRun.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRegisterButtonCanBeBroughtIntoTheWindowAtItsSize() throws Exception {
        open("vn");
        int width = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int height = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        View window = screen.getWindow().getDecorView();
        // Measures and lays out the window at the dialog's width and height dimensions, as shown
        // on a device.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        View register = screen.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist"));
        // Asks the view hierarchy to bring the whole button into view, scrolling if it sits in a
        // scrolling parent.
        register.requestRectangleOnScreen(new Rect(0, 0, register.getWidth(), register.getHeight()), true);
        int[] at = new int[2];
        register.getLocationInWindow(at);
        // The button must be at least its minimum height and lie fully between the window's top
        // and bottom.
        assertTrue("the whole button, " + register.getHeight() + " high at " + at[1] + ", within " + height,
                register.getHeight() >= register.getMinimumHeight() && at[1] >= 0 && at[1] + register.getHeight() <= height);
    }

    @Test
    public void showPasswordFlipsTheField() throws Exception {
        open("as");
        TextView pwd = text(screen, "pd_sdk_email_dialog_user_pwd");
        // The first click shows the password, the second hides it again.
        click("pd_sdk_dialog_user_show_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click("pd_sdk_dialog_user_show_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theLinksOpenTheirPages() throws Exception {
        open("tw");
        // In tw the agreement link opens an external viewer with ACTION_VIEW.
        click("pd_sdk_email_user_agreementUrl");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PDHttpContants.PD_AGREEMENT_URL, view.getDataString());

        open("kr");
        click("pd_sdk_email_user_agreementUrl");
        // In kr the same link opens the page inside the SDK, as StandInRun.pageShown reports.
        assertEquals(PDHttpContants.PD_AGREEMENT_URL, StandInRun.pageShown(activity));

        open("vn");
        TextView privacy = text(screen, "pd_inter_user_privacy_tv");
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        assertEquals(PDHttpContants.PD_PRIVACY_URL, StandInRun.pageShown(activity));
    }

    @Test
    public void failuresOfTheCodeRequestEndTheCountdownButATooSoonOne() throws Exception {
        open("th");
        String email = "again@mail.example";
        text(screen, "pd_sdk_email_user_register_email").setText(email);
        text(screen, "pd_sdk_email_dialog_user_pwd").setText(PASSWORD);
        click("pd_sdk_email_user_regist");
        StandInRun.waitFor("the mailed code", () -> run.server.accounts().readMail(email) != null);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        TextView getCode = text(codeDialog, "pd_sdk_diaolog_user_getcode_dialog");

        // Asked again within the minute: the server refuses, and the countdown goes on.
        getCode.performClick();
        StandInRun.waitFor("the refusal", () -> ShadowLog.getLogsForTag(PDLog.TAG).stream()
                .anyMatch(log -> log.msg.contains("failed " + AccountService.CODE_TOO_SOON)));
        // A too-soon refusal must not stop the running countdown.
        assertFalse(getCode.isEnabled());
        // No server: the countdown ends at once and the button takes presses again.
        run.stop();
        getCode.performClick();
        StandInRun.waitFor("the failure", getCode::isEnabled);
        // After a failure the button reads as the get-code-again text.
        assertEquals(string("pd_sdk_btn_getcode_again"), getCode.getText().toString());
    }
}
