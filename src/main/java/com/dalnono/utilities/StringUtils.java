package com.dalnono.utilities;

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
}
