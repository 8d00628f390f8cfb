/*
 * Each test opens QrcodeLoginCaptureActivity the way a game would: CreateCapture is called from a
 * plain activity, the intent it starts is taken back, and the capture activity is built from that
 * intent. Camera frames are fed straight to onPreviewFrame as NV21 byte arrays. They come either
 * from qrFrame, which draws a ZXing-encoded QR code, or from an all-white array. The callback
 * turns each outcome into one string, so the whole sequence of outcomes is checked with a single
 * list comparison.
 */
package com.obvanix.plugin.qrcode.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.tools.QrcodeGetResources;
import com.obvanix.sdk.channel.platform.interfaces.QrcodeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR code login: the game opens the capture screen, which hands back the text of the code it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeLoginCaptureTest {
    /**
     * Width and height of both the code and the frame; an NV21 frame of this size takes 240 × 240
     * × 3 / 2 = 86400 bytes.
     */
    private static final int SIZE = 240;
    private final List<String> results = new ArrayList<>();
    private final QrcodeCallback callback = new QrcodeCallback() {
        @Override
        public void onSuccess(String result, int code) {
            results.add("success " + code + " " + result);
        }

        @Override
        public void onCancel(String msg, int code) {
            results.add("cancel " + code);
        }
    };

    @Test
    public void scansACodeAndHandsItsTextToTheGame() throws Exception {
        QrcodeLoginCaptureActivity capture = open(callback);
        byte[] frame = qrFrame("login:7f3a9c");

        // The same frame is sent twice, yet only one success is expected, with code 0 and the
        // code's text; a frame arriving after a result has been found must not report again.
        capture.onPreviewFrame(frame, SIZE, SIZE);
        capture.onPreviewFrame(frame, SIZE, SIZE);

        assertEquals(Collections.singletonList("success 0 login:7f3a9c"), results);
        // The first MBI log line is the scan event 12, with nothing after the colon.
        assertEquals("event 12: ", ShadowLog.getLogsForTag("MBI").get(0).msg);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void backImageAndBackKeyCancelAndFramesWithoutACodeChangeNothing() throws Exception {
        QrcodeLoginCaptureActivity capture = open(callback);
        // Every byte is 0xff, a plain white picture with no code in it, so nothing is reported and
        // the screen stays open.
        byte[] blank = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(blank, (byte) 0xff);
        capture.onPreviewFrame(blank, SIZE, SIZE);
        assertTrue(results.isEmpty());
        assertFalse(capture.isFinishing());

        // The back image cancels with code 1 and closes the screen.
        capture.findViewById(QrcodeGetResources.getId("pd_iv_payment_back")).performClick();
        assertEquals(Collections.singletonList("cancel 1"), results);
        assertTrue(capture.isFinishing());

        // The first screen is already finishing, so a fresh one is opened for the back key;
        // results keeps growing, so the list now holds two cancels.
        capture = open(callback);
        capture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        capture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("cancel 1", "cancel 1"), results);
        assertTrue(capture.isFinishing());

        // With a null callback the screen finishes during setup, before any frame.
        assertTrue("without a callback the screen closes at once", open(null).isFinishing());
    }

    /** Opens the capture screen the way the game does, from its own activity. */
    private static QrcodeLoginCaptureActivity open(QrcodeCallback callback) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QrcodeLoginCaptureActivity.CreateCapture(game, callback);
        // getNextStartedActivity takes the intent that CreateCapture started, so the capture
        // screen is built with the extras the game passed.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(QrcodeLoginCaptureActivity.class, started).setup().get();
    }

    /** A camera frame (NV21) showing a QR code of the text on white. */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        // In NV21 the first SIZE*SIZE bytes are luminance and the rest interleaved chroma; 0x80 is
        // the neutral chroma value, so only the luminance bytes, overwritten below, carry the
        // code.
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major index: for x = 3, y = 2 the byte is 2 × 240 + 3 = 483; dark modules
                // get luminance 0, light ones 0xff.
                frame[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }
}
