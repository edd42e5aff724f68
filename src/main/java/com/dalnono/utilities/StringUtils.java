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
     * A server date ("yyyy-MM-dd'T'HH:mm:ss") as the US writes it: "MM/dd/yyyy".
     */
    public static String convertDateTimeEnglish(String dateTime) {
        return BuManagement.normalizationTime(dateTime, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy");
    }
}
