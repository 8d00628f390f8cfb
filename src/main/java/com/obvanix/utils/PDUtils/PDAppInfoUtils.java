package com.obvanix.utils.PDUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * The area and the debug flag of the account SDK, as the settings loaded at its start give them.
 */
public class PDAppInfoUtils {
    private static PDAppInfoUtils instance = new PDAppInfoUtils();

    private PDAppInfoUtils() {
    }

    public static PDAppInfoUtils getInstance() {
        return instance;
    }

    public String getPDDoMainArea() {
        return PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
    }

    public boolean getPDDebugFlag() {
        return InstanceCore.getConfig().getDebugMode() == 1;
    }
}
