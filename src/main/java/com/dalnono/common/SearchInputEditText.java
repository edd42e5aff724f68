package com.dalnono.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of a list's search box.
 */
public class SearchInputEditText extends AppCompatEditText {

    public SearchInputEditText(Context context) {
        super(context);
    }

    public SearchInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
