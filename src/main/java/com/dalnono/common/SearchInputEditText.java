package com.dalnono.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The single-line text field of a list's search box, or the one a bin or barcode is typed or
 * scanned into on the search screens.
 */
public class SearchInputEditText extends AppCompatEditText {

    public SearchInputEditText(Context context) {
        super(context);
    }

    public SearchInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
