package com.obvanix.sdk.channel.platform.core;

/**
 * Hands out the settings of the platform classes.
 */
public class InstanceCore {
    private static final PlatformConfig config = new PlatformConfig();

    public static PlatformConfig getConfig() {
        return config;
    }
}
