/*
 * Stand-in for the channel's implementation that a channel plug-in supplies (the billing channel,
 * which cannot be had here): it keeps the order ids it is asked to pay and answers the game
 * unpaid (FAILED), unless a test's own call has set it to pay. See README, "Stand-ins".
 */
package com.obvanix.sdk.channel.platform.channel;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelGameAccessImpl {
    /**
     * The order ids that the channel was asked to pay, in order.
     */
    public static final List<String> orders = new CopyOnWriteArrayList<>();
    private static volatile boolean pays;

    /**
     * Whether the channel pays the orders it is asked to pay from now on; only a test sets it.
     */
    public static void setPays(boolean pays) {
        ChannelGameAccessImpl.pays = pays;
    }

    public void payGiftCard(Activity activity, String orderId, GoodsItem goodsItem) {
        orders.add(orderId);
        PlatformCallbackHandle.callBackPayGiftCard(pays ? Result.SUCCESS : Result.FAILED, orderId);
    }
}
