package com.obvanix.pd.UI;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.ShadowFileImageDecoder;
import standin.StandInRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guest login in the tw and us versions: registered by device, the login ended, and with save
 * chosen the image of the guest's details kept once storage may be written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class GuestLoginTest {
    /**
     * The one permission the save path asks for, used both to grant it and in the result handed to
     * the fragment.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StandInRun run;
    private PDSDKMainActivity activity;
    /**
     * The fragment the activity shows; click looks buttons up in its dialog.
     */
    private DialogFragment screen;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void logsInWithoutSavingInTheTwVersion() throws Exception {
        login("tw", com.obvanix.pd.UI.tw.Account.PDSDKGuestConfirmFragment.class, false);
    }

    @Test
    public void logsInWithoutSavingInTheUsVersion() throws Exception {
        login("us", com.obvanix.pd.UI.us.Account.PDSDKGuestConfirmFragment.class, false);
    }

    @Test
    public void logsInAndSavesTheImageInTheTwVersion() throws Exception {
        login("tw", com.obvanix.pd.UI.tw.Account.PDSDKGuestConfirmFragment.class, true);
    }

    @Test
    public void logsInAndSavesTheImageInTheUsVersion() throws Exception {
        login("us", com.obvanix.pd.UI.us.Account.PDSDKGuestConfirmFragment.class, true);
    }

    @Test
    public void failedAnswersAndARefusedPermissionEndNoLogin() throws Exception {
        open("tw");
        // An answer with the id alone is a failed login with the error token.
        run.server.accounts().answerNext("register/device", 0, new JSONObject().put("id", "7"));
        click("pd_sdk_guest_not_save");
        StandInRun.waitFor("the login result", () -> !run.logins.isEmpty());
        // loginCodes and logins are filled together, so index 0 in each is the first reported
        // login.
        assertEquals(ResultCode.RESULT_CODE_FAIL, (int) run.loginCodes.get(0));
        assertEquals("errorToken", run.logins.get(0).getString("token"));

        // A game that needs activation refuses guests: logged, and no login is reported.
        run.server.accounts().answerNext("register/device", 10111106, null);
        click("pd_sdk_guest_not_save");
        StandInRun.waitFor("the refusal logged", () -> ShadowLog.getLogsForTag(PDLog.TAG).stream()
                .anyMatch(log -> log.msg.equals("游戏需要激活,游客账号无法激活")));
        // Still one report: the refusal added none.
        assertEquals(1, run.logins.size());

        // Save with the storage permission refused: logged in, warned, nothing saved, the screen stays.
        click("pd_sdk_guest_save");
        // With save pressed the login is reported before the permission is answered, as the second
        // entry.
        StandInRun.waitFor("the login", () -> run.logins.size() == 2);
        // Hands a denied result for request code 1401 straight to the fragment, as the system
        // would.
        screen.onRequestPermissionsResult(1401, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(ResourcesUtil.getString("pd_sdk_permission_storage_warning")),
                ShadowToast.getTextOfLatestToast());
        // savedImages reads the pd_cache folder, which must stay empty here.
        assertEquals(0, savedImages().length);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backingOutOfTheVerificationHidesTheHudAndLogsNoOneIn() throws Exception {
        open("us");
        run.server.accounts().setVerification(true);
        click("pd_sdk_guest_not_save");
        run.verify(activity, false);
        // No progress dialog may still be showing once the verification is left.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(run.logins.isEmpty());
        assertFalse(activity.isFinishing());
    }

    private void login(String area, Class<?> version, boolean save) throws Exception {
        open(area);
        assertEquals(version, screen.getClass());
        click(save ? "pd_sdk_guest_save" : "pd_sdk_guest_not_save");
        StandInRun.waitFor("the login", () -> !run.logins.isEmpty());
        Bundle login = run.logins.get(0);
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, (int) run.loginCodes.get(0));
        // The account id is "Guest_" plus the user id, e.g. user id "42" gives "Guest_42".
        assertEquals("Guest_" + login.getString("userid"), login.getString("account_id"));
        assertTrue(run.server.accounts().hasAccount(login.getString("account_id")));
        // The token reported to the game must be the one stored in the SDK's database for that
        // account.
        assertEquals(login.getString("token"), RegisterByEmailTest.storedToken(login.getString("account_id")));
        if (save) {
            assertFalse("the image waits for the storage permission", activity.isFinishing());
            // The permission request is seen as an activity started for result with code 1401, the
            // code the result below is delivered with.
            assertEquals(1401, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            Application app = RuntimeEnvironment.getApplication();
            // Granted in the shadow application too, so a permission check made while saving sees
            // it.
            shadowOf(app).grantPermissions(STORAGE);
            screen.onRequestPermissionsResult(1401, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(1, savedImages().length);
            // The image is expected to be inserted into the external images collection of
            // MediaStore.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        }
        // Every success path ends with the host activity finishing, with save only after the image
        // is kept.
        assertTrue(activity.isFinishing());
    }

    private void open(String area) throws Exception {
        run = StandInRun.start(area);
        activity = run.open("PDSDKGuestConfirmFragment", new Bundle());
        // Fetches the fragment the host activity shows after run.open.
        screen = StandInRun.screen(activity);
    }

    private void click(String id) {
        screen.getDialog().findViewById(ResourcesUtil.getId(id)).performClick();
    }

    private File[] savedImages() {
        // listFiles gives null when the folder is missing or cannot be listed; that counts as no
        // saved images.
        File[] files = RuntimeEnvironment.getApplication().getExternalFilesDir("pd_cache").listFiles();
        return files == null ? new File[0] : files;
    }
}
