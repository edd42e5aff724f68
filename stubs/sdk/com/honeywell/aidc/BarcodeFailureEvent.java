// Stand-in for the Honeywell AIDC SDK's BarcodeFailureEvent (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import java.util.EventObject;

/**
 * A decode attempt that read no barcode. Only the reader in this package creates these events.
 */
public class BarcodeFailureEvent extends EventObject {

    BarcodeFailureEvent(Object source) {
        super(source);
    }
}
