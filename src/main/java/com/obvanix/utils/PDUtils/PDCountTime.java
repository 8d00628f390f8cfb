/*
 * Drives a code button from a CountDownTimer. Each tick disables the view and shows the whole
 * seconds left, with the timing colour and background if they were set. onFinish, whether the
 * timer reaches it or a caller invokes it early, cancels the timer and then restores the enabled
 * state, the end text and the normal look. The setters must be called before start, because the
 * callbacks only read the fields.
 */
package com.obvanix.utils.PDUtils;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Drives a get-code button: while it counts the button is disabled and shows the seconds left;
 * when it ends, or onFinish is called to end it early, the button is enabled again with the end
 * text.
 */
public class PDCountTime extends CountDownTimer {
    private TextView pdView;
    private String endText = "";
    /**
     * The colours are boxed so that null means unset; an unset colour or background leaves the
     * view's own as it is.
     */
    private Integer normalColor;
    private Integer timingColor;
    private Drawable normalBackground;
    private Drawable timingBackground;

    public PDCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setPdView(View view) {
        pdView = (TextView) view;
    }

    public void setEndText(String text) {
        endText = text;
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setTimingColor(int color) {
        timingColor = color;
    }

    public void setPdViewBackground(Drawable normal, Drawable timing) {
        normalBackground = normal;
        timingBackground = timing;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Without a view the timer still runs but changes nothing.
        if (pdView == null) {
            return;
        }
        pdView.setEnabled(false);
        // Integer division rounds down: 4999 ms left shows "4s".
        pdView.setText(millisUntilFinished / 1000 + "s");
        if (timingColor != null) {
            pdView.setTextColor(timingColor);
        }
        if (timingBackground != null) {
            pdView.setBackground(timingBackground);
        }
    }

    @Override
    public void onFinish() {
        // Cancelling first stops pending ticks after an early finish, so they cannot disable the
        // button again.
        cancel();
        if (pdView == null) {
            return;
        }
        pdView.setEnabled(true);
        pdView.setText(endText);
        if (normalColor != null) {
            pdView.setTextColor(normalColor);
        }
        if (normalBackground != null) {
            pdView.setBackground(normalBackground);
        }
    }
}
