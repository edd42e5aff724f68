/*
 * Receives the finished barcode Bitmap on the main thread.
 */
package com.dalnono.utilities.honeywell.callbacks;

import android.graphics.Bitmap;

public interface BarcodeCallback {
    void onComplete(Bitmap bitmap);
}
