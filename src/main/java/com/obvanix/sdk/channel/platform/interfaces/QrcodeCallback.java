package com.obvanix.sdk.channel.platform.interfaces;

/**
 * The result of a QR code login scan: the text read (code 0), or a cancel (code 1).
 */
public interface QrcodeCallback {
    void onSuccess(String result, int code);

    void onCancel(String msg, int code);
}
