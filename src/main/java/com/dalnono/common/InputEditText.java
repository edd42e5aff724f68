/*
 * A single-line EditText styled entirely in code: a white box with a gray stroke, 10 dp padding on
 * every side, eggplant text, gray hint, an ellipsis at the end, and an optional left icon. Only
 * the XML constructor exists; it reads the icon from the InputEditText styleable and passes it to
 * the second init, which applies all the styling.
 */
package com.dalnono.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.utilities.Utilities;

public class InputEditText extends AppCompatEditText {

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Drawable drawableLeft = null;

        if(attrs != null) {
            // Index 0 of the InputEditText styleable is the left icon; recycle frees the array
            // once it is read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputEditText);
            drawableLeft = a.getDrawable(0);
            a.recycle();
        }

        init(context, drawableLeft);
    }

    private void init(Context context, Drawable drawableLeft) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setBackgroundResource(0);
        setPadding(Utilities.dpToPx(context, 10), Utilities.dpToPx(context, 10), Utilities.dpToPx(context, 10), Utilities.dpToPx(context, 10));
        setSingleLine(true);
        setTextSize(15f);

        // Set after the earlier background calls, so this white, stroked shape is the background
        // the view keeps.
        GradientDrawable backgroundDrawable = new GradientDrawable();

        backgroundDrawable.setColor(ContextCompat.getColor(context, R.color.white));
        // The stroke width of 2 is in pixels, not dp, so it looks thinner on dense screens.
        backgroundDrawable.setStroke(2, ContextCompat.getColor(context, R.color.main_platinum_gray));

        setBackground(backgroundDrawable);
        setTextColor(ContextCompat.getColor(context, R.color.main_eggplant));
        setHintTextColor(ContextCompat.getColor(context, R.color.main_platinum_gray));
        // Overrides the 15f set above, so the text ends at 16 sp.
        setTextSize(16f);
        setCursorVisible(true);
        setEllipsize(TextUtils.TruncateAt.END);

        if(drawableLeft != null)
        {
            // setCompoundDrawables uses the drawable's bounds as they stand, so they are set here:
            // 20 dp square, which is 40 px at density 2.
            int iconSize = Utilities.dpToPx(context, 20);

            drawableLeft.setBounds(0, 0, iconSize, iconSize);
            setCompoundDrawables(drawableLeft, null, null, null);
            setCompoundDrawablePadding(Utilities.dpToPx(context, 8));
        }
    }
}
