package com.obvanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A third-party login plugin, as the account SDK loads it: told of the activity's life and asked
 * to log in and out.
 */
public interface LoginPluginInterface {
    void init(Context activity, boolean isDebug, Bundle params);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void doLogin(DialogFragment dialogFragment, Bundle resultBundle, ThirdLoginCallback thirdLoginCallback);

    void doLogout(Activity activity);

    void onFragmentResult(DialogFragment dialogFragment, int requestCode, int resultCode, Intent data);

    void initThirdOnFragment(DialogFragment dialogFragment);
}
