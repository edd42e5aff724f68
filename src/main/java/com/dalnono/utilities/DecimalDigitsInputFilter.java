package com.dalnono.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a quantity field to the given number of digits after its decimal separator ('.' or ','),
 * and to one separator (the filter of ReturnPartsItemActivity, shared).
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dotPos = -1;
        int len = dest.length();
        for (int i = 0; i < len; i++) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotPos = i;
                break;
            }
        }
        if (dotPos >= 0) {
            if (source.equals(".") || source.equals(",")) {
                return "";
            }
            if (dend <= dotPos) {
                return null;
            }
            // count the digits after the separator once the edit is applied: with 2 digits, "1.2" takes another digit and "1.25" none
            if (len - dotPos - 1 - (dend - dstart) + (end - start) > decimalDigits) {
                return "";
            }
        } else if ((source.equals(".") || source.equals(",")) && len - dend > decimalDigits) {
            return "";
        }
        return null;
    }
}
