package com.obvanix.pd.UI.Base;

import android.app.Activity;

/**
 * A page for PDUCPaymentActivity to show.
 */
public class ZlBaseWebViewImpl {
    private final String url;

    public ZlBaseWebViewImpl(Activity activity, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
