package com.obvanix.utils.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDCaptchaActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a form to the account server off the main thread. The answer is read as JSON
 * {code, msg, data}: code 0 is a success, any other code and any network or format error a
 * failure. The listener is called on the main thread, onStart at once. A request handed the
 * screen's Activity that the server answers with CODE_NEED_VERIFICATION opens the verification
 * from that Activity for request code 10861 instead, and calls neither onSuccess nor onFailed.
 */
public class PDHttpBase {
    /**
     * The code of a failure that has no answer of the server.
     */
    public static final int CODE_NETWORK_ERROR = -1;
    /**
     * The server's answer that asks for a verification (a captcha) before the request.
     */
    public static final int CODE_NEED_VERIFICATION = 10111209;
    private static final int TIMEOUT_MS = 15000;

    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(int code, T result);

        void onFailed(int code, String msg, Object data);
    }

    public static void post(String url, Map<String, String> params, OnRequestListener<HttpMoudleBase> listener) {
        post(null, url, params, listener);
    }

    public static void post(final Activity activity, final String url, final Map<String, String> params, final OnRequestListener<HttpMoudleBase> listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpMoudleBase answer;
                try {
                    JSONObject json = new JSONObject(postForm(url, params));
                    answer = new HttpMoudleBase(json.getInt("code"), json.optString("msg"), json.opt("data"));
                } catch (Exception e) {
                    PDLog.e("request " + url + " failed: " + e);
                    answer = new HttpMoudleBase(CODE_NETWORK_ERROR, String.valueOf(e.getMessage()), null);
                }
                final HttpMoudleBase result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.code == CODE_NEED_VERIFICATION && activity != null) {
                            activity.startActivityForResult(new Intent(activity, PDCaptchaActivity.class), 10861);
                        } else if (result.code == 0) {
                            listener.onSuccess(result.code, result);
                        } else {
                            listener.onFailed(result.code, result.msg, result.data);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the form and returns the answer's body; an HTTP error status is an IOException.
     */
    public static String postForm(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
