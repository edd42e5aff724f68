// Stand-in for the Honeywell AIDC SDK's AidcManager (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import android.content.Context;

/**
 * Entry point to the built-in scanner service. This stand-in behaves like a device that has no
 * Honeywell scanner service: create() never calls back, so no manager, and therefore no
 * BarcodeReader, is ever handed to the app.
 */
public class AidcManager {

    private AidcManager() {
    }

    /**
     * The manager is delivered asynchronously once the scanner service is bound. There is no
     * service to bind to, so the callback is never called.
     */
    public static void create(Context context, CreatedCallback callback) {
    }

    /**
     * Only reachable through a manager handed out by create(), which never happens here.
     */
    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }

    public void close() {
    }

    /**
     * Receives the manager once the scanner service is connected.
     */
    public interface CreatedCallback {
        void onCreated(AidcManager aidcManager);
    }
}
