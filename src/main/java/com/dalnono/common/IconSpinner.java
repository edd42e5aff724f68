/*
 * A spinner that can draw one drawable to the left of its content. The drawable comes from the
 * first IconSpinner styled attribute. init widens the left padding by the icon width plus a gap,
 * and onDraw paints the icon in that space, vertically centred.
 */
package com.dalnono.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dalnono.androidtablet.R;
import com.dalnono.utilities.Utilities;

public class IconSpinner extends AppCompatSpinner {
    private Drawable leftIcon;
    private int iconPaddingPx;

    public IconSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public IconSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Without XML attributes, as in the single-argument constructor, leftIcon stays null
            // and the spinner draws as a plain AppCompatSpinner.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconSpinner);
            leftIcon = ta.getDrawable(0);
            ta.recycle();
        }

        if (leftIcon != null) {
            // The new left padding replaces any left padding set earlier. For example, a 48 px
            // icon with a 16 px gap gives a left padding of 64.
            iconPaddingPx = Utilities.dpToPx(context, 8); // space between icon and text
            leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());

            // Give left room for the icon
            setPadding(
                    leftIcon.getIntrinsicWidth() + iconPaddingPx,
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom()
            );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftIcon != null) {
            int y = (getHeight() - leftIcon.getIntrinsicHeight()) / 2; // vertical center
            canvas.save();
            // Works back from the left padding to the icon's start. With the numbers above, 64 -
            // 48 - 16 = 0, so the icon sits at the left edge. A view 100 px tall with a 40 px icon
            // gives y = 30.
            canvas.translate(getPaddingLeft() - leftIcon.getIntrinsicWidth() - iconPaddingPx, y);
            leftIcon.draw(canvas);
            canvas.restore();
        }
    }
}
