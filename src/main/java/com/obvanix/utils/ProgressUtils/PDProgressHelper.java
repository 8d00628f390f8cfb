/*
 * Keeps at most one modal progress dialog, held in the singleton's field, and shows or dismisses
 * it.
 */
package com.obvanix.utils.ProgressUtils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog at a time.
 */
public class PDProgressHelper {
    private static PDProgressHelper instance = new PDProgressHelper();
    private ProgressDialog hud;

    private PDProgressHelper() {
    }

    public static PDProgressHelper getInstance() {
        return instance;
    }

    public void showHud(Activity activity, String msg) {
        // Any dialog already shown is dismissed first, so the new one replaces it.
        hideHud();
        hud = new ProgressDialog(activity);
        hud.setMessage(msg);
        // The user cannot dismiss it; it stays until hideHud is called.
        hud.setCancelable(false);
        hud.show();
    }

    public void hideHud() {
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
            hud = null;
        }
    }
}
