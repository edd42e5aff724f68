// Stand-in for the eltalia barcode reader API's ReaderCallback (not served by any registry); written from the app's callers.
package com.eltalia.barcodebase;

import android.os.IInterface;

/**
 * Receives the reader service's results. Set with ReaderManager.SetReaderCallback.
 */
public interface ReaderCallback extends IInterface {

    /**
     * Called with the text of each completely decoded barcode.
     */
    void onDecodeComplete(String barcodeData);
}
