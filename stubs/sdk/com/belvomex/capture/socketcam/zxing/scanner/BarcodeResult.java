// Stand-in for the BelvoMex Capture SDK's copy of zxing-android-embedded's BarcodeResult (not served by any registry); written from the tree's callers (socketcam.client.SocketCamManager).
package com.belvomex.capture.socketcam.zxing.scanner;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.SourceData;

/**
 * A barcode decoded from a camera frame: zxing-android-embedded's result, under the SDK's package.
 */
public class BarcodeResult extends com.journeyapps.barcodescanner.BarcodeResult {

    public BarcodeResult(Result result, SourceData sourceData) {
        super(result, sourceData);
    }
}
