package com.dalnono.utilities;

import com.dalnono.returnpart.ReturnPartsItemActivity;

/**
 * Limits a quantity field to the given number of digits after its decimal separator ('.' or ','),
 * and to one separator: the filter of ReturnPartsItemActivity, under the name its other callers use.
 */
public class DecimalDigitsInputFilter extends ReturnPartsItemActivity.DecimalDigitsInputFilter {

    public DecimalDigitsInputFilter(int decimalDigits) {
        super(decimalDigits);
    }
}
