package com.dalnono.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String checks used by the screens.
 */
public class StringUtils {

    /**
     * True for null, empty or only whitespace.
     */
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    /**
     * The quantity with exactly significantDigits decimals (none when 0 or less), rounded half
     * up and without grouping: (1.0, 0) gives "1", (2.5, 2) gives "2.50".
     */
    public static String createQuantityWithSignificantDigits(double quantity, int significantDigits) {
        return BigDecimal.valueOf(quantity).setScale(Math.max(significantDigits, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A date the server wrote (yyyy-MM-dd, optionally with a time) as MM/dd/yyyy; the text as it
     * is when it is not such a date.
     */
    public static String convertDateTimeEnglish(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US)
                    .format(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date));
        } catch (java.text.ParseException e) {
            return date;
        }
    }
}
