/*
 * Stand-in for the capture library's scanning screen (not the library's code). The camera is
 * replaced by frames that a run hands to onPreviewFrame; they are decoded for real with
 * com.google.zxing:core. See README, "Stand-ins".
 */
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.tools.QrcodeGetResources;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean analyzing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrcodeGetResources.init(this);
        setContentView(QrcodeGetResources.getLayout("pd_sdk_qrcode_capture"));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    /**
     * A camera preview frame in NV21 (its luminance plane first). A QR code found in it goes to
     * onResultCallback; a frame without one changes nothing. Once onResultCallback has handled a
     * result (returned true), later frames are not read.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!analyzing) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        analyzing = !onResultCallback(result.getText());
    }

    /**
     * The text of a scanned code; true when the screen has handled it.
     */
    public boolean onResultCallback(String result) {
        return false;
    }
}
