package com.obvanix.sdk.channel.platform.core;

import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings. The start loads them from the assets' common.properties; a loaded set
 * replaces the one before.
 */
public class PlatformConfig {
    public static final String CONFIG_FILE = "common.properties";
    private static Properties params = new Properties();

    public static void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            loadConfig(in);
        } catch (IOException e) {
            PlatformLog.e("read " + CONFIG_FILE + " failed: " + e);
        }
    }

    public static void loadConfig(InputStream in) throws IOException {
        Properties loaded = new Properties();
        loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        params = loaded;
    }

    /**
     * The value of a setting, or null when it is absent.
     */
    public static String getChannelParam(String key) {
        return params.getProperty(key);
    }

    /**
     * 1 picks the test hosts, 0 the release ones.
     */
    public int getDebugMode() {
        String mode = getChannelParam("debug_mode");
        return mode == null ? 0 : Integer.parseInt(mode.trim());
    }
}
