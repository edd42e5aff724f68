/*
 * Prints the stack trace of any uncaught throwable, posts an empty task to the main looper, and
 * pauses the failing thread for up to 300 ms. It then passes the throwable to the handler given at
 * construction, if that handler is not null.
 */
package com.dalnono.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public GlobalExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();

        final CountDownLatch latch = new CountDownLatch(1);
        // Nothing counts the latch down, so the await below lasts the full 300 ms unless the
        // thread is interrupted.
        new Handler(Looper.getMainLooper()).post(() ->{
        });

        // Wait briefly before handing off to the default handler
        try {
            latch.await(300, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {}


        // Finally, let the default handler handle the crash
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
