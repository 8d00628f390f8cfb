package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDAppInfoUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.Locale;

/**
 * Host of the account screens. Started with a screen's name in EXTRA_FRAGMENT_NAME (the other
 * extras become the screen's arguments), it shows that screen in the version of the area the
 * settings give: com.obvanix.pd.UI.[area].Account.[name] where the area has one, else
 * com.obvanix.pd.UI.Account.[name].
 */
public class PDSDKMainActivity extends Activity {
    public static final String EXTRA_FRAGMENT_NAME = "fragment_name";
    private static final String FRAGMENT_TAG = "pd_sdk_screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            changeDialogFragment(extras.getString(EXTRA_FRAGMENT_NAME), extras);
        }
    }

    /**
     * Hands the result of an activity started from here, such as the verification, to the screen
     * shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the named screen with the bundle as its arguments, in place of the one shown before.
     */
    public void changeDialogFragment(String name, Bundle bundle) {
        DialogFragment screen;
        try {
            screen = createScreen(screenClass(name), bundle);
        } catch (Exception e) {
            PDLog.e("no account screen " + name + ": " + e);
            finish();
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment shown = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (shown != null) {
            transaction.remove(shown);
        }
        screen.show(transaction, FRAGMENT_TAG);
    }

    private static Class<?> screenClass(String name) throws ClassNotFoundException {
        String area = PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase(Locale.ROOT);
        try {
            return Class.forName("com.obvanix.pd.UI." + area + ".Account." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("com.obvanix.pd.UI.Account." + name);
        }
    }

    private static DialogFragment createScreen(Class<?> screenClass, Bundle bundle) throws Exception {
        try {
            return (DialogFragment) screenClass.getMethod("newInstance", Bundle.class).invoke(null, bundle);
        } catch (NoSuchMethodException e) {
            DialogFragment screen = (DialogFragment) screenClass.getConstructor().newInstance();
            screen.setArguments(bundle);
            screen.setStyle(DialogFragment.STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
            return screen;
        }
    }
}
