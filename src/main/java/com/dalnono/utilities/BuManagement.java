package com.dalnono.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formatting of the server's dates.
 */
public class BuManagement {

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
}
