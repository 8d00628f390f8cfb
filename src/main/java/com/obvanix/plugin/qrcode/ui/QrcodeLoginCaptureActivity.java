/*
 * Opens a QR code scanning screen for login and reports the outcome through a callback kept in a
 * static field. CreateCapture stores the callback and starts the activity, and onCreate closes at
 * once if no callback was set. A decoded result is reported with onSuccess and code 0. The back
 * key or the on-screen back image reports onCancel with code 1.
 */
package com.obvanix.plugin.qrcode.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.king.zxing.CaptureActivity;
import com.king.zxing.tools.QrcodeGetResources;
import com.obvanix.sdk.channel.platform.interfaces.QrcodeCallback;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

public class QrcodeLoginCaptureActivity extends CaptureActivity {
    /**
     * Static so the callback given to CreateCapture is still available in the new activity
     * instance; each CreateCapture call replaces it.
     */
    private static QrcodeCallback mQrcodeCallback;
    private ImageView imageView;
    private Activity mActivity;
    private boolean isSuccess = false;



    public static void CreateCapture(Context context, QrcodeCallback qrcodeCallback) {
        mQrcodeCallback = qrcodeCallback;
        Intent intent = new Intent(context, QrcodeLoginCaptureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling and reports a cancel with code 1 before finishing.
        mQrcodeCallback.onCancel("扫码取消",1);
        finish();
    }



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        if (mQrcodeCallback == null) {
            // no callback to notify, just close
            PlatformLog.e("set QrcodeCallback error ,exit!");
            finish();
            return;
        }
        // The back image is looked up through the scanner library's resource helper and gives the
        // same cancel result as the back key.
        imageView = findViewById(QrcodeGetResources.getId("pd_iv_payment_back"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQrcodeCallback.onCancel("扫码取消",1);
                mActivity.finish();
            }
        });

    }

    @Override
    public boolean onResultCallback(String result) {
        PlatformLog.i("扫码结果为：" + result);
        // Logs a game event before the scan result is passed to the callback, then closes the
        // screen.
        MBILogManager.printGameEventLog(MBIServiceManager.getContext(),"12","");
        mQrcodeCallback.onSuccess(result,0);
        isSuccess = true;
        finish();
        return true;
    }
}
