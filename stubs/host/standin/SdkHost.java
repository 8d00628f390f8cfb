/*
 * The SDK's start in its Robolectric host: the game's part (the SDK's start), then an account
 * screen opened in PDSDKMainActivity against the server stand-in, and what the screen shows,
 * printed. Run it as the README says: -Dscreen=<screen> (default PDSDKRegisterByEmailFragment),
 * -Darea=<area> (default: the settings' PD_DOMAIN_AREA). naverLogin is the README's example of the
 * Naver plug-in: a user signed in at the Naver stand-in (-Dnaver.id, -Dnaver.nickname), then the
 * host's part, init, doLogin and doLogout, and what the callback got, printed.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.naverlogin.OAuthLogin;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.plugin.naver.Impl.LoginAccessImpl;
import com.obvanix.utils.LoginPluginInterface;
import com.obvanix.utils.ThirdLoginCallback;
import com.obvanix.utils.config.PDLoginPluginConfig;
import com.obvanix.utils.config.PDThirdUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
            if (StandInRun.screen(activity) == null) {
                System.out.println("== area " + area + " has no screen " + screen);
                return;
            }
            Dialog dialog = StandInRun.screen(activity).getDialog();
            System.out.println("== area " + area + ", " + StandInRun.screen(activity).getClass().getName());
            print(dialog.getWindow().getDecorView(), activity.getResources());
        } finally {
            run.stop();
        }
    }

    @Test
    public void naverLogin() throws Exception {
        OAuthLogin.signIn(System.getProperty("naver.id", "nv-48213"), System.getProperty("naver.nickname"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] answered = new boolean[1];
        ThirdLoginCallback callback = new ThirdLoginCallback() {
            @Override
            public void onSuccess(int code, PDThirdUserInfo user) {
                answered[0] = true;
                System.out.println("onSuccess(" + code + ") token " + user.getToken() + ", open id " + user.getOpenId() + ", name " + user.getOpenName());
            }

            @Override
            public void onFailed(int code, PDThirdUserInfo user) {
                answered[0] = true;
                System.out.println("onFailed(" + code + ")");
            }
        };

        Bundle params = new Bundle();
        params.putSerializable("pdloginpluginconfig", new PDLoginPluginConfig("nv7Kc2", "s3cr3t"));
        LoginPluginInterface plugin = new LoginAccessImpl();
        plugin.init(activity, true, params);
        plugin.doLogin(null, new Bundle(), callback);
        StandInRun.waitFor("the plug-in's answer", () -> answered[0]);
        plugin.doLogout(activity);
        System.out.println("after doLogout, token at the stand-in: " + OAuthLogin.getInstance().getAccessToken(activity));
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
