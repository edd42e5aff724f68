/*
 * Maps an integer level to an Android log priority under a fixed tag: 1 logs as debug, 2 as
 * warning, 3 as error, and any other value as verbose.
 */
package com.dalnono.scan;

import android.util.Log;

public final class Debug {
    public static final int kLevelTrace = 1;
    public static final int kLevelWarning = 2;
    public static final int kLevelError = 3;
    public static void MSG(int level, String message) {
        if (level == kLevelTrace) {
            Log.d("SingleEntry", message);
        } else if (level == kLevelWarning) {
            Log.w("SingleEntry", message);
        } else if (level == kLevelError) {
            Log.e("SingleEntry", message);
        } else {
            Log.v("SingleEntry", message);
        }
    }
}
