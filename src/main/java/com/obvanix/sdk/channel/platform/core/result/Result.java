package com.obvanix.sdk.channel.platform.core.result;

/**
 * The outcome of a payment, as the game is told it.
 */
public enum Result {
    SUCCESS,
    FAILED
}
