package com.obvanix.utils.UI.PDUCUnifiedWebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanix.utils.config.PDHttpContants;

/**
 * The verification that the account server can ask for: the area's captcha page in a WebView. The
 * page hands the ticket and rand of a passed check to the JavaScript interface JS_NAME; the
 * activity then returns result code 10861 with vertify_ticket and vertify_rand. Back returns
 * without them.
 */
public class PDCaptchaActivity extends Activity {
    public static final String JS_NAME = "pdCaptcha";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new CaptchaResult(), JS_NAME);
        setContentView(webView);
        webView.loadUrl(PDHttpContants.getTencentCaptChaWebUrl());
    }

    public class CaptchaResult {
        @JavascriptInterface
        public void onVerified(final String ticket, final String rand) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(10861, new Intent().putExtra("vertify_ticket", ticket).putExtra("vertify_rand", rand));
                    finish();
                }
            });
        }
    }
}
