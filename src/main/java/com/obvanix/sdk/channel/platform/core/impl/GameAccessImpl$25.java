package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a payment message in a dialog, on the UI thread.
 */
class GameAccessImpl$25 implements Runnable {
    final GameAccessImpl this$0;
    final Activity val$activity;
    final String val$msg;

    GameAccessImpl$25(GameAccessImpl outer, Activity activity, String msg) {
        this.this$0 = outer;
        this.val$activity = activity;
        this.val$msg = msg;
    }

    public void run() {
        new AlertDialog.Builder(val$activity)
                .setMessage(val$msg)
                .setPositiveButton(android.R.string.ok, new GameAccessImpl$25$1(this))
                .show();
    }
}
