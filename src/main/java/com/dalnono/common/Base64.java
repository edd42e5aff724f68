package com.dalnono.common;

/**
 * Base64 encoding (RFC 4648 alphabet, with padding).
 */
public class Base64 {
    /** No options: the output is one line. */
    public static final int NO_OPTIONS = 0;
    /** Breaks the output into lines of 76 characters. */
    public static final int DO_BREAK_LINES = 8;

    public static String encodeBytes(byte[] source) {
        return encodeBytes(source, NO_OPTIONS);
    }

    public static String encodeBytes(byte[] source, int options) {
        if ((options & DO_BREAK_LINES) != 0) {
            return java.util.Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(source);
        }
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
