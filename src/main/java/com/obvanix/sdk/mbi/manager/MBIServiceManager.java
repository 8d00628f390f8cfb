package com.obvanix.sdk.mbi.manager;

import android.content.Context;

/**
 * Holds the context that the platform's start gives the event log.
 */
public class MBIServiceManager {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
