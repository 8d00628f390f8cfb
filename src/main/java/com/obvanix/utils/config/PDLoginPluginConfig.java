package com.obvanix.utils.config;

import java.io.Serializable;

/**
 * The app's keys at a third-party login service, handed to its plugin's init.
 */
public class PDLoginPluginConfig implements Serializable {
    private final String appId;
    private final String appSecret;

    public PDLoginPluginConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getPDLoginPluginAppId() {
        return appId;
    }

    public String getPDLoginPluginAppSecret() {
        return appSecret;
    }
}
