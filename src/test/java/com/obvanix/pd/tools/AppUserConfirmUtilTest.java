/*
 * Each test builds a plain Robolectric activity, initialises PDManager with it and calls check,
 * which runs AppUserConfirmUtil.checkAppUserConfirm and returns the last dialog Robolectric saw
 * shown. The tests press views looked up by resource name through ResourcesUtil. They read the
 * outcome from four places: the successes list, the "isConfirmed" preference in SPUtils,
 * ShadowDialog's list of shown dialogs and ShadowToast. Comparing the shown-dialog count before
 * and after a call is how a test proves that no new dialog opened.
 */
package com.obvanix.pd.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.obvanix.pd.PDManager;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.PDUtils.SPUtils;
import com.obvanix.utils.config.PDHttpContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRun;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent dialog, from the game's call to the stored consent, its links and its way out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUserConfirmUtilTest {
    /**
     * One entry per success callback, holding the code it was given; tests count entries and do
     * not read their values.
     */
    private final List<String> successes = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDManager.getInstance().init(activity, null);
        // Preferences do not outlive a test: each one starts with no stored consent.
        assertEquals("", SPUtils.getConfigSP("isConfirmed"));
    }

    @Test
    public void consentGivenOnceIsNotAskedForAgain() {
        // Ticking both boxes and then pressing the confirm image is the accepting path, which
        // should call back once, close the dialog and store "1".
        Dialog dialog = check(true);
        box(dialog, 1).performClick();
        box(dialog, 2).performClick();
        dialog.findViewById(ResourcesUtil.getId("pd_sdk_user_comfirm_iv")).performClick();

        assertEquals(1, successes.size());
        assertTrue(!dialog.isShowing());
        assertEquals("1", SPUtils.getConfigSP("isConfirmed"));

        // With "1" stored, a second check should call back at once without showing anything, so
        // the count of shown dialogs must not change; the dialog returned by that check is the old
        // one and is ignored.
        int shown = ShadowDialog.getShownDialogs().size();
        check(true);
        assertEquals(2, successes.size());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noDialogWhenConsentIsNotAskedFor() {
        // With isConfirm false the callback fires immediately and no dialog is ever shown, so the
        // list of shown dialogs stays empty.
        check(false);
        assertEquals(1, successes.size());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void dialogHasItsSizeAndStaysUntilBothBoxesAreTicked() {
        Dialog dialog = check(true);
        // The window's width and height are checked against the pixel sizes of the two dimen
        // resources, read through the dimen helper.
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        assertEquals(dimen("pd_sdk_forbidden_dialog_w"), size.width);
        assertEquals(dimen("pd_sdk_forbidden_dialog_h"), size.height);

        // Only box 1 is ticked, so the confirm press must be refused: it shows the need-confirm
        // tip as a toast, keeps the dialog open, makes no callback and stores nothing (the
        // preference stays "", its value when unset).
        box(dialog, 1).performClick();
        dialog.findViewById(ResourcesUtil.getId("pd_sdk_user_comfirm_iv")).performClick();

        assertEquals(activity.getString(ResourcesUtil.getString("pd_sdk_User_need_confirm__tips")),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(successes.isEmpty());
        assertEquals("", SPUtils.getConfigSP("isConfirmed"));
    }

    @Test
    public void linksOpenTheAgreementAndThePrivacyPages() {
        Dialog dialog = check(true);
        // Each image opens one page: image 1 the agreement URL, image 2 the privacy URL; neither
        // click closes the dialog.
        assertEquals(PDHttpContants.PD_AGREEMENT_URL, openedPage(dialog, "pd_sdk_user_imageView_1"));
        assertEquals(PDHttpContants.PD_PRIVACY_URL, openedPage(dialog, "pd_sdk_user_imageView_2"));
        assertTrue(dialog.isShowing());
    }

    /** OK on the quit prompt calls System.exit, which would end the test JVM: only cancel is pressed. */
    @Test
    public void backAsksToQuitAndCancelOrAnOutsideTouchLeavesTheDialog() {
        Dialog dialog = check(true);
        int shown = ShadowDialog.getShownDialogs().size();
        // A down and an up event make one full back press; the quit prompt it opens is a second
        // dialog, so the shown count rises by one.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(ResourcesUtil.getString("pd_sdk_keyboard_back_tip_msg")),
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click posts the prompt's dismissal to the main looper, so the looper is idled
        // before checking that the prompt closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!prompt.isShowing());
        assertTrue(dialog.isShowing());

        // A touch outside the window must not cancel the consent dialog, and still no success is
        // reported.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
        assertTrue(successes.isEmpty());
    }

    private Dialog check(boolean isConfirm) {
        AppUserConfirmUtil.getInstance().checkAppUserConfirm(activity, isConfirm, (msg, code) -> successes.add(code));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The two checkboxes differ only by the suffix n, 1 or 2, in their id name.
     */
    private static CheckBox box(Dialog dialog, int n) {
        return dialog.findViewById(ResourcesUtil.getId("pd_sdk_user_checkBox_" + n));
    }

    private int dimen(String name) {
        return activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen(name));
    }

    /**
     * Clicks the view named by link, then asks StandInRun which page the activity now shows.
     */
    private String openedPage(Dialog dialog, String link) {
        dialog.findViewById(ResourcesUtil.getId(link)).performClick();
        return StandInRun.pageShown(activity);
    }
}
