// Stand-in for the Honeywell AIDC SDK's AidcManager (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point to the built-in scanner service of Honeywell devices. create() binds to the service
 * and hands the manager to the callback once bound; on a device of another maker
 * (Build.MANUFACTURER) there is no such service and the callback is never called.
 */
public class AidcManager {

    private boolean closed = false;

    private AidcManager() {
    }

    /**
     * The manager is delivered asynchronously, on the main thread, once the scanner service is
     * bound.
     */
    public static void create(Context context, CreatedCallback callback) {
        if (!"Honeywell".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        final AidcManager manager = new AidcManager();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCreated(manager));
    }

    /**
     * A reader of the device's built-in scanner; null once the manager is closed.
     */
    public BarcodeReader createBarcodeReader() {
        return closed ? null : new BarcodeReader();
    }

    public void close() {
        closed = true;
    }

    /**
     * Receives the manager once the scanner service is connected.
     */
    public interface CreatedCallback {
        void onCreated(AidcManager aidcManager);
    }
}
