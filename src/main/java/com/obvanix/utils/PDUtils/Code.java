/*
 * Draws a game name, a UID and a code as three black text lines on a mutable ARGB_8888 copy of a
 * background bitmap, and leaves the given background unchanged.
 */
package com.obvanix.utils.PDUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a guest's login details on a copy of a background image.
 */
public class Code {

    public Bitmap createBitmap(String uid, Bitmap background, String recode, String gameName) {
        Bitmap bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Sizes scale with the image height: a 400-pixel-high image gives 50-pixel text, baselines
        // at 75, 150 and 225 pixels and a 50-pixel left margin.
        paint.setTextSize(bitmap.getHeight() / 8f);
        float line = paint.getTextSize() * 1.5f;
        float left = paint.getTextSize();
        canvas.drawText(gameName, left, line, paint);
        canvas.drawText("UID: " + uid, left, line * 2, paint);
        canvas.drawText("Code: " + recode, left, line * 3, paint);
        return bitmap;
    }
}
