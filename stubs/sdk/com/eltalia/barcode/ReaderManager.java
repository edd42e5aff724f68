// Stand-in for the eltalia barcode reader API's ReaderManager (not served by any registry); written from the app's callers.
package com.eltalia.barcode;

import android.content.Context;

import com.eltalia.barcodebase.ReaderCallback;

/**
 * Connection to the device's barcode reader service. Decoded barcodes are passed to the callback
 * set with SetReaderCallback.
 *
 * This stand-in finds no reader service on the device, so the callback is never called.
 */
public class ReaderManager {

    private final Context context;
    private ReaderCallback readerCallback;
    private boolean released = false;

    private ReaderManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new manager for the reader service. Only the application context is kept.
     */
    public static ReaderManager InitInstance(Context context) {
        return new ReaderManager(context != null ? context.getApplicationContext() : null);
    }

    /**
     * Sets the receiver of decoded barcodes, replacing any earlier one. Null removes it.
     */
    public void SetReaderCallback(ReaderCallback callback) {
        if (!released) {
            readerCallback = callback;
        }
    }

    /**
     * Disconnects from the reader service and drops the callback. Calling it again does nothing.
     */
    public void Release() {
        released = true;
        readerCallback = null;
    }
}
