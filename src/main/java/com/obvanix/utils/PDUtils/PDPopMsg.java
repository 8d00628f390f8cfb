/*
 * Shows a short toast on the given activity, from either a text or a string resource id.
 */
package com.obvanix.utils.PDUtils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages of the screens, as toasts.
 */
public class PDPopMsg {

    public static void showMsg(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Activity activity, int msgId) {
        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }
}
