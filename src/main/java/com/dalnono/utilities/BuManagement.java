package com.dalnono.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and number text conversions of the screens.
 */
public class BuManagement {

    /**
     * The date written in fromPattern rewritten in toPattern: ("2025-03-04T10:00:00",
     * "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy") gives "03/04/2025". Text that does not parse, or
     * null, gives "".
     */
    public static String normalizationTime(String value, String fromPattern, String toPattern) {
        if (value == null) return "";
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(value));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The date written in pattern from, rewritten in pattern to; "" when it is null or does not
     * match from.
     */
    public static String convertDatePattern(String date, String from, String to) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The same rewriting of a date as convertDatePattern, under the name the ship order list's
     * adapter calls.
     */
    public static String converDatePatern(String date, String from, String to) {
        return convertDatePattern(date, from, to);
    }

    /**
     * A quantity as the older pick screens show it, without needless zeroes: 2.0 gives "2", 2.50
     * gives "2.5".
     */
    public static String formatDecimal(double value) {
        return Utilities.removeExcessZeroes(value);
    }
}
