/*
 * Builds the tips text with the first occurrence of hint made a clickable span that forwards taps
 * to listener; if hint is absent the text stays plain. E.g. tips "Read the terms" and hint "terms"
 * give start 9 and a span from 9 to 14.
 */
package com.obvanix.utils.UI.base;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The tips text with the part that is the hint clickable.
 */
public class PDSpannableString extends SpannableString {

    public PDSpannableString(String tips, String hint, final View.OnClickListener listener) {
        super(tips);
        int start = tips.indexOf(hint);
        if (start >= 0) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }
            }, start, start + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
