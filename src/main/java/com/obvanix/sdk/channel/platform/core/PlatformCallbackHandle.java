/*
 * Holds the game's platform callback in a static field and passes gift-card payment results to it;
 * every result is logged, and results are dropped while no callback is set.
 */
package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.PlatformCallback;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Hands the platform's results to the game's callback.
 */
public class PlatformCallbackHandle {
    private static PlatformCallback platformCallback;

    public static void setPlatformCallback(PlatformCallback callback) {
        // A later call replaces the callback.
        platformCallback = callback;
    }

    public static void callBackPayGiftCard(Result result, String msg) {
        PlatformLog.d("callBackPayGiftCard " + result + " " + msg);
        if (platformCallback != null) {
            platformCallback.onPayGiftCard(result, msg);
        }
    }
}
