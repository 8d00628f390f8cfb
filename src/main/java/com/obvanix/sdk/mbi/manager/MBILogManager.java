package com.obvanix.sdk.mbi.manager;

import android.content.Context;
import android.util.Log;

/**
 * Prints the game events of the SDK (an id and its text) to the log, under the tag MBI.
 */
public class MBILogManager {
    public static final String TAG = "MBI";

    public static void printGameEventLog(Context context, String eventId, String text) {
        Log.i(TAG, "event " + eventId + ": " + text);
    }
}
