package com.obvanix.pd.UI;

import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.config.PDHttpContants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Email registration in each area's version, from the screen's start to the login it ends in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterByEmailTest {
    /**
     * A password each area's checks accept, kr's stricter ones included; other tests reuse it.
     */
    static final String PASSWORD = "Zebra7Moon";
    private StandInRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void registersInTheDefaultVersion() throws Exception {
        // The th area is expected to show the fragment from the default Account package.
        register("th", com.obvanix.pd.UI.Account.PDSDKRegisterByEmailFragment.class, false);
    }

    @Test
    public void registersInTheAsVersion() throws Exception {
        register("as", com.obvanix.pd.UI.as.Account.PDSDKRegisterByEmailFragment.class, false);
    }

    @Test
    public void registersInTheKrVersionThroughItsPasswordRules() throws Exception {
        register("kr", com.obvanix.pd.UI.kr.Account.PDSDKRegisterByEmailFragment.class, false);
    }

    @Test
    public void registersInTheTwVersionThroughTheVerificationThatTheServerAsksFor() throws Exception {
        // Only tw runs with the verification switched on.
        register("tw", com.obvanix.pd.UI.tw.Account.PDSDKRegisterByEmailFragment.class, true);
    }

    @Test
    public void registersInTheUsVersion() throws Exception {
        register("us", com.obvanix.pd.UI.us.Account.PDSDKRegisterByEmailFragment.class, false);
    }

    @Test
    public void registersInTheVnVersion() throws Exception {
        register("vn", com.obvanix.pd.UI.vn.Account.PDSDKRegisterByEmailFragment.class, false);
    }

    private void register(String area, Class<?> version, boolean verification) throws Exception {
        run = StandInRun.start(area);
        run.server.accounts().setVerification(verification);
        String email = "player." + area + "@example.com";
        PDSDKMainActivity activity = run.open("PDSDKRegisterByEmailFragment", new Bundle());
        DialogFragment screen = StandInRun.screen(activity);
        // Fails if the area shows another version's fragment.
        assertEquals(version, screen.getClass());

        text(screen.getDialog(), "pd_sdk_email_user_register_email").setText(email);
        text(screen.getDialog(), "pd_sdk_email_dialog_user_pwd").setText(PASSWORD);
        screen.getDialog().findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist")).performClick();
        if (verification) {
            // The code request is answered with the verification, solved on the area's page.
            assertEquals(PDHttpContants.getTencentCaptChaWebUrl(), run.verify(activity, true));
        }

        // The server asks for the mailed code: the code dialog opens and asks for one.
        StandInRun.waitFor("the mailed code", () -> run.server.accounts().readMail(email) != null);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        TextView getCode = text(codeDialog, "pd_sdk_diaolog_user_getcode_dialog");
        // Lets posted work run so the countdown has started before the button is checked.
        StandInRun.idle();
        assertFalse("the countdown runs on the get-code button", getCode.isEnabled());
        assertTrue(text(codeDialog, "pd_sdk_email_user_data").getText().toString().endsWith(email));

        // Waits out the click guard so the register press on the code dialog is not dropped.
        Thread.sleep(MyTimer.getTimer());
        text(codeDialog, "pd_sdk_dialog_user_regist_code_dialog").setText(run.server.accounts().readMail(email));
        codeDialog.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_dialog")).performClick();

        StandInRun.waitFor("the login", () -> !run.logins.isEmpty());
        assertTrue(run.server.accounts().hasAccount(email));
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, (int) run.loginCodes.get(0));
        assertEquals(email, run.logins.get(0).getString("account_id"));
        assertTrue(activity.isFinishing());
        // The token reported to the game must match the one stored in the SDK's database.
        assertEquals(run.logins.get(0).getString("token"), storedToken(email));
    }

    /**
     * Finds a view of the dialog by resource name; the type is inferred from the caller, and a
     * missing id gives null.
     */
    static TextView text(Dialog dialog, String id) {
        return dialog.findViewById(ResourcesUtil.getId(id));
    }

    static String storedToken(String accountId) {
        // Opens the SDK's own database file read-only, by the path its name resolves to.
        String path = RuntimeEnvironment.getApplication().getDatabasePath(PDDBManager.DB_NAME).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT token FROM " + PDDBManager.TABLE_ACCOUNT + " WHERE account_id = ?", new String[]{accountId})) {
            // Null when no row matches; otherwise the first row's token.
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
