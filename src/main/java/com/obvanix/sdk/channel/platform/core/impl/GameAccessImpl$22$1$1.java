package com.obvanix.sdk.channel.platform.core.impl;

import android.widget.Toast;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

class GameAccessImpl$22$1$1 implements Runnable {
    final GameAccessImpl$22$1 callback;

    GameAccessImpl$22$1$1(GameAccessImpl$22$1 outer) {
        this.callback = outer;
    }

    public void run() {
        // Toast needs the UI thread, so this runs through runOnUiThread. The game still gets a
        // FAILED callback after the toast.
        Toast.makeText(GameAccessImpl.access$200(this.callback.outer.this$0), "没有找到渠道礼品码支付对应实现", 0).show();
        PlatformCallbackHandle.callBackPayGiftCard(Result.FAILED, "");
    }
}
