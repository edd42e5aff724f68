// Stand-in for the eltalia barcode reader API's ReaderManager (not served by any registry); written from the app's callers.
package com.eltalia.barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltalia.barcodebase.ReaderCallback;

/**
 * Connection to the device's barcode reader service. The service serves one callback, the one set
 * last with SetReaderCallback by a manager not released; decoded barcodes reach it on the main
 * thread.
 *
 * There is no reader here: a test presses the reader's trigger with simulateTrigger.
 */
public class ReaderManager {

    // The manager whose callback the reader service serves.
    private static ReaderManager served;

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
            served = this;
        }
    }

    /**
     * Disconnects from the reader service and drops the callback. Calling it again does nothing.
     */
    public void Release() {
        released = true;
        readerCallback = null;
    }

    /**
     * The user presses the reader's trigger over a barcode: the served callback gets it.
     */
    public static void simulateTrigger(String barcode) {
        final ReaderCallback callback = served == null ? null : served.readerCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onDecodeComplete(barcode));
        }
    }
}
