/*
 * Passes an account screen's login result to the listener that PDManager's init stored, looking it
 * up at call time; with no listener set, the result is logged and dropped.
 */
package com.obvanix.pd.Callback;

import android.os.Bundle;

import com.obvanix.pd.PDManager;
import com.obvanix.utils.LogUtils.PDLog;

/**
 * Hands the account screens' results to the game's listener.
 */
public class PDReflectResult {

    public static void callBackLogin(int code, Bundle data) {
        PDLoginListener listener = PDManager.getInstance().getLoginListener();
        if (listener == null) {
            PDLog.e("no login listener, login result " + code + " dropped");
            return;
        }
        listener.onLoginResult(code, data);
    }
}
