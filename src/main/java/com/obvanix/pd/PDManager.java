/*
 * Holds the account SDK's shared state as a singleton: the settings reader PDInfo and the game's
 * login listener. init stores the listener and hands the application context to the config,
 * resources, preferences, PGS and database helpers. The account screens reach the listener through
 * getLoginListener, so a login that finishes before init has no listener to tell.
 */
package com.obvanix.pd;

import android.content.Context;

import com.obvanix.pd.Callback.PDLoginListener;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.bean.PDInfo;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.PDUtils.SPUtils;

/**
 * The account SDK's start. The game calls init once, with a context and the listener that gets
 * every login result.
 */
public class PDManager {
    private static PDManager instance = new PDManager();
    private final PDInfo pdInfo = new PDInfo();
    private PDLoginListener loginListener;

    private PDManager() {
    }

    public static PDManager getInstance() {
        return instance;
    }

    public void init(Context context, PDLoginListener listener) {
        Context appContext = context.getApplicationContext();
        // Calling init again replaces the listener.
        loginListener = listener;
        PlatformConfig.loadConfig(appContext);
        ResourcesUtil.init(appContext);
        SPUtils.init(appContext);
        PgsOperateUtil.getInstance().init(appContext);
        PDDBManager.getInstance().init(appContext);
    }

    public PDInfo getPdInfo() {
        return pdInfo;
    }

    public PDLoginListener getLoginListener() {
        return loginListener;
    }
}
