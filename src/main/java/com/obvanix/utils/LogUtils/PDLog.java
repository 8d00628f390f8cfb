/*
 * Writes debug, info and error lines to android.util.Log under the tag PDSDK. The Throwable form
 * logs the message, or "null" when there is none, together with the stack trace.
 */
package com.obvanix.utils.LogUtils;

import android.util.Log;

/**
 * Log of the account SDK: android.util.Log under one tag.
 */
public class PDLog {
    public static final String TAG = "PDSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
