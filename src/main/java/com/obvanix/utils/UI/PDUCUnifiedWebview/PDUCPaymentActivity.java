/*
 * Shows a web page full-screen: CreateWebView keeps the impl in a static field and then starts
 * this activity, whose onCreate loads that impl's URL into a new WebView, or logs and finishes at
 * once when no impl was stored.
 */
package com.obvanix.utils.UI.PDUCUnifiedWebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanix.pd.UI.Base.ZlBaseWebViewImpl;
import com.obvanix.utils.LogUtils.PDLog;

/**
 * Shows the page of the impl handed to CreateWebView in a WebView.
 */
public class PDUCPaymentActivity extends Activity {
    private static ZlBaseWebViewImpl mWebviewImpl;

    public static void CreateWebView(Activity activity, ZlBaseWebViewImpl impl) {
        mWebviewImpl = impl;
        activity.startActivity(new Intent(activity, PDUCPaymentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWebviewImpl == null) {
            PDLog.e("no page to show");
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(mWebviewImpl.getUrl());
    }
}
