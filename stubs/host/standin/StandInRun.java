/*
 * A run of the SDK in its Robolectric host against the server stand-in: the game's part (the
 * SDK's start with a login listener), the settings of the run, and the account screens' host.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDCaptchaActivity;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDUCPaymentActivity;
import com.obvanix.utils.config.PDHttpContants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class StandInRun {
    private static final long WAIT_MS = 10_000L;
    public final StandInServer server;
    /**
     * The login results that the game's listener got: the code and the data of each.
     */
    public final List<Bundle> logins = new ArrayList<>();
    public final List<Integer> loginCodes = new ArrayList<>();

    private StandInRun(StandInServer server) {
        this.server = server;
    }

    /**
     * Starts the SDK as the game does, and the server stand-in, then loads the app's settings
     * with the area, debug mode 1, the stand-in's URLs and the extra settings (key, value, ...).
     */
    public static StandInRun start(String area, String... extraSettings) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Properties settings = new Properties();
        try (InputStream in = app.getAssets().open(PlatformConfig.CONFIG_FILE)) {
            settings.load(in);
        }
        StandInRun run = new StandInRun(StandInServer.start(settings.getProperty("pd_des_key")));
        PDManager.getInstance().init(app, (code, data) -> {
            run.loginCodes.add(code);
            run.logins.add(data);
        });
        settings.setProperty("PD_DOMAIN_AREA", area);
        settings.setProperty("debug_mode", "1");
        settings.setProperty("debug_billing_url", run.server.getBillingUrl());
        for (int i = 0; i + 1 < extraSettings.length; i += 2) {
            settings.setProperty(extraSettings[i], extraSettings[i + 1]);
        }
        ByteArrayOutputStream loaded = new ByteArrayOutputStream();
        settings.store(loaded, null);
        PlatformConfig.loadConfig(new ByteArrayInputStream(loaded.toByteArray()));
        PDHttpContants.PDSetAccountDebugUrl(run.server.getAccountUrl());
        return run;
    }

    public void stop() {
        server.stop();
    }

    /**
     * Opens the account screen in PDSDKMainActivity, as the SDK's start would.
     */
    public PDSDKMainActivity open(String screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDSDKMainActivity.class);
        intent.putExtras(extras);
        intent.putExtra(PDSDKMainActivity.EXTRA_FRAGMENT_NAME, screen);
        PDSDKMainActivity activity = Robolectric.buildActivity(PDSDKMainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The screen that the activity shows.
     */
    public static DialogFragment screen(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("pd_sdk_screen");
    }

    /**
     * The page that the PDUCPaymentActivity which the activity started last loads, or null when it
     * started none.
     */
    public static String pageShown(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !PDUCPaymentActivity.class.getName().equals(started.getComponent().getClassName())) {
            return null;
        }
        Activity page = Robolectric.buildActivity(PDUCPaymentActivity.class, started).setup().get();
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Plays the captcha page's part in the verification screen that the activity opens: solved,
     * the page hands on a pair that the captcha stand-in issued; else the user backs out. The
     * result goes back to the activity. Returns the page that the screen loads.
     */
    public String verify(Activity from, boolean solve) {
        waitFor("the verification screen", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        PDCaptchaActivity page = Robolectric.buildActivity(PDCaptchaActivity.class, started.intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        if (solve) {
            String[] pair = server.captcha().solve();
            ((PDCaptchaActivity.CaptchaResult) shadowOf(webView).getJavascriptInterface(PDCaptchaActivity.JS_NAME))
                    .onVerified(pair[0], pair[1]);
            idle();
        } else {
            page.onBackPressed();
        }
        shadowOf(from).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as the answers of the server come in.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
