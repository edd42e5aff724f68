/*
 * Builds the same styled single-line EditText as InputEditText, but with an underline-style
 * background drawable and a layout that fills the parent's width. It is built from XML only: the
 * left icon comes from index 0 of the InputEditText styleable and goes into the second init, which
 * applies padding, colors, text size, ellipsis and the optional icon.
 */
package com.dalnono.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.utilities.Utilities;

public class InputEditTextUnderline extends AppCompatEditText {

    public InputEditTextUnderline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Drawable drawableLeft = null;

        if(attrs != null) {
            // Shares the InputEditText styleable, so both views take the same XML attribute for
            // their icon.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputEditText);
            drawableLeft = a.getDrawable(0);
            a.recycle();
        }

        init(context, drawableLeft);
    }

    private void init(Context context, Drawable drawableLeft) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        setBackgroundResource(0);
        setPadding(Utilities.dpToPx(context, 10), Utilities.dpToPx(context, 10), Utilities.dpToPx(context, 10), Utilities.dpToPx(context, 10));
        setSingleLine(true);
        setTextSize(15f);
        // Fills the parent's width and wraps its content in height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // This drawable replaces the transparent color and the cleared resource set above, leaving
        // it as the only background.
        setBackground(ContextCompat.getDrawable(context, R.drawable.textfield_platinumgray_9));

        setTextColor(ContextCompat.getColor(context, R.color.main_eggplant));
        setHintTextColor(ContextCompat.getColor(context, R.color.main_platinum_gray));
        // Overrides the 15f above, so the text ends at 16 sp.
        setTextSize(16f);
        setCursorVisible(true);
        setEllipsize(TextUtils.TruncateAt.END);

        if(drawableLeft != null)
        {
            // Bounds must be set by hand for setCompoundDrawables: 20 dp square, followed by an 8
            // dp gap before the text.
            int iconSize = Utilities.dpToPx(context, 20);

            drawableLeft.setBounds(0, 0, iconSize, iconSize);
            setCompoundDrawables(drawableLeft, null, null, null);
            setCompoundDrawablePadding(Utilities.dpToPx(context, 8));
        }
    }
}
