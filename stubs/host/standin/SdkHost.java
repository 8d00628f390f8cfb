/*
 * The SDK's start in its Robolectric host: the game's part (the SDK's start), then an account
 * screen opened in PDSDKMainActivity against the server stand-in, and what the screen shows,
 * printed. Run it as the README says: -Dscreen=<screen> (default PDSDKRegisterByEmailFragment),
 * -Darea=<area> (default: the settings' PD_DOMAIN_AREA).
 */
package standin;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkHost {

    @Test
    public void start() throws Exception {
        PlatformConfig.loadConfig(RuntimeEnvironment.getApplication());
        String area = System.getProperty("area", PlatformConfig.getChannelParam("PD_DOMAIN_AREA"));
        String screen = System.getProperty("screen", "PDSDKRegisterByEmailFragment");
        StandInRun run = StandInRun.start(area);
        try {
            PDSDKMainActivity activity = run.open(screen, new Bundle());
            Dialog dialog = StandInRun.screen(activity).getDialog();
            System.out.println("== area " + area + ", " + StandInRun.screen(activity).getClass().getName());
            print(dialog.getWindow().getDecorView(), activity.getResources());
        } finally {
            run.stop();
        }
    }

    private static void print(View view, Resources resources) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + resources.getResourceEntryName(view.getId());
        String type = view.getClass().getSimpleName();
        if (view instanceof EditText) {
            System.out.println("[" + type + id + "] hint: " + ((EditText) view).getHint());
        } else if (view instanceof TextView) {
            System.out.println("[" + type + id + "] " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println("[" + type + id + "] " + (view.isSelected() ? "selected" : "not selected"));
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("[" + type + id + "] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources);
            }
        }
    }
}
