package com.obvanix.sdk.channel.platform.core.callback;

/**
 * The billing server's answer to an order.
 */
public interface OnCreateOrderCallBack {
    /**
     * The order was created: its id, and the server's code.
     */
    void onSuccess(String txnId, String code);

    /**
     * The order was not created: the server's answer as received (encoded), and a message.
     */
    void onFailed(String responseResult, String msg);

    void onFinish();
}
