package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

class GameAccessImpl$22 implements Runnable {
    final GameAccessImpl this$0;
    final Activity val$activity;
    final String val$giftid;
    final GoodsItem val$goodsItem;

    GameAccessImpl$22(GameAccessImpl outer, Activity activity, String giftid, GoodsItem goodsItem) {
        this.this$0 = outer;
        this.val$activity = activity;
        this.val$giftid = giftid;
        this.val$goodsItem = goodsItem;
    }

    /**
     * This only sets the shared canOOAPPay flag back to true.
     */
    public void run() {
        PlatformLog.d("payGiftCard() ->set canpay true ");
        GameAccessImpl.canOOAPPay = true;
    }
}
