// Stand-in for the Honeywell AIDC SDK's BarcodeReadEvent (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import java.util.EventObject;

/**
 * A decoded barcode. Only the reader in this package creates these events.
 */
public class BarcodeReadEvent extends EventObject {

    private String mBarcodeData;

    BarcodeReadEvent(Object source, String barcodeData) {
        super(source);
        mBarcodeData = barcodeData;
    }

    public String getBarcodeData() {
        return mBarcodeData;
    }
}
