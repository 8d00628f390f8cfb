/*
 * Stand-in for the capture library's resource lookup (not the library's code): finds the app's
 * resources by name. See README, "Stand-ins".
 */
package com.king.zxing.tools;

import android.content.Context;

public class QrcodeGetResources {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    private static int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
