package com.obvanix.sdk.channel.platform.channel;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel's implementation, as a channel plugin supplies it: it keeps the order ids it is
 * asked to pay.
 */
public class ChannelGameAccessImpl {
    public static final List<String> paidOrders = new CopyOnWriteArrayList<>();

    public void payGiftCard(Activity activity, String orderId, GoodsItem goodsItem) {
        paidOrders.add(orderId);
    }
}
