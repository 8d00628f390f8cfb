package com.obvanix.pd.bean;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * What the settings say of the account SDK's logins.
 */
public class PDInfo {

    /**
     * Whether each login binds the PGS player (setting pd_check_pgs_login, 1 for on).
     */
    public boolean isCheckPGSLoginStatus() {
        return "1".equals(PlatformConfig.getChannelParam("pd_check_pgs_login"));
    }
}
