/*
 * Stand-in for the Naver login SDK's result handler (a sign-in service, not rebuilt): told on the
 * main thread whether the login passed. See README, "Stand-ins".
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void run(boolean success);
}
