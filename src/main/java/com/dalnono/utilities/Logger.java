package com.dalnono.utilities;

import android.util.Log;

/**
 * The app's log at error level, under one tag.
 */
public class Logger {
    private static final String TAG = "Warehouse";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
