package com.obvanix.pd.Callback;

/**
 * Told when the player has consented, or when no consent is asked for.
 */
public interface PDUserConfirmCallback {
    void onSuccess(String msg, String code);
}
