package com.obvanix.utils.PDUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, in its own SharedPreferences. The context is given at the SDK's start.
 */
public class SPUtils {
    private static final String SP_NAME = "pd_sdk_config";
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences getSP() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getConfigSP(String key) {
        return getSP().getString(key, "");
    }

    public static void setConfigSP(String key, String value) {
        getSP().edit().putString(key, value).apply();
    }
}
