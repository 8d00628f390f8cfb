package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

class GameAccessImpl$22 implements Runnable {
    final GameAccessImpl gameAccess;

    GameAccessImpl$22(GameAccessImpl outer) {
        this.gameAccess = outer;
    }

    /**
     * This only sets the shared canOOAPPay flag back to true.
     */
    public void run() {
        PlatformLog.d("payGiftCard() ->set canpay true ");
        GameAccessImpl.canOOAPPay = true;
    }
}
