package com.obvanix.sdk.channel.platform.tools;

import android.util.Log;

import com.obvanix.utils.LogUtils.PDLog;

/**
 * Log of the platform classes; it writes where PDLog writes, or under the tag it is given.
 */
public class PlatformLog {

    public static void d(String msg) {
        PDLog.d(msg);
    }

    public static void i(String msg) {
        PDLog.i(msg);
    }

    public static void e(String msg) {
        PDLog.e(msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
