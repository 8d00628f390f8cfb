/*
 * Tells every third-party pay plugin named in the channel setting pd_third_plugins about an order.
 * Each call to pay reads the comma-separated class names again and creates each plugin once by
 * reflection. The plugins are kept in a map that all calls of the singleton share, and pay then
 * calls each object's pay(Activity, String, GoodsItem).
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The third-party pay plugins that the setting pd_third_plugins names (class names, comma
 * separated); each is told of every order through its pay(Activity, String, GoodsItem).
 */
public class PDThirdPluginManager {
    private static PDThirdPluginManager instance = new PDThirdPluginManager();
    private final Map<String, Object> plugins = new HashMap<>();

    private PDThirdPluginManager() {
    }

    public static PDThirdPluginManager getInstance() {
        return instance;
    }

    public void pay(Activity activity, String orderId, GoodsItem goodsItem) {
        String names = PlatformConfig.getChannelParam("pd_third_plugins");
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // Names are trimmed, so "a.B, c.D" yields a.B and c.D.
        for (String name : names.split(",")) {
            name = name.trim();
            // A class that cannot be created is stored as null, so later orders neither try it
            // again nor call it.
            if (!plugins.containsKey(name)) {
                plugins.put(name, ClassUtils.newInstance(name));
            }
            Object plugin = plugins.get(name);
            if (plugin != null) {
                ClassUtils.invokeMethodOnExistObject(plugin, name, "pay", new Object[]{activity, orderId, goodsItem},
                        Activity.class, String.class, GoodsItem.class);
            }
        }
    }
}
