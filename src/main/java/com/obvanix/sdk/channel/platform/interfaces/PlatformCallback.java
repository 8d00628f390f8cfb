package com.obvanix.sdk.channel.platform.interfaces;

import com.obvanix.sdk.channel.platform.core.result.Result;

/**
 * The game's callback of the platform's payments, handed to GameAccessImpl's start.
 */
public interface PlatformCallback {
    void onPayGiftCard(Result result, String msg);
}
