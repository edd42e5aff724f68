// Stand-in for the BelvoMex Capture SDK's copy of zxing-android-embedded's CaptureManager (not served by any registry); written from the tree's callers (socketcam.client.SocketCamManager).
package com.belvomex.capture.socketcam.zxing.scanner;

import android.app.Activity;

/**
 * Runs the camera scan of an activity: zxing-android-embedded's manager, under the SDK's package,
 * with results as this package's BarcodeResult. decode() returns the first barcode and closes the
 * activity with it; decodeContinuous() returns each barcode and keeps scanning
 * (mIsContinuousMode).
 */
public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {

    protected boolean mIsContinuousMode = false;

    private final DecoratedBarcodeView barcodeView;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.barcodeView = barcodeView;
    }

    public void decodeContinuous() {
        barcodeView.decodeContinuous(result -> returnResult(result));
    }

    @Override
    protected void returnResult(com.journeyapps.barcodescanner.BarcodeResult rawResult) {
        returnResult(rawResult == null ? null : new BarcodeResult(rawResult.getResult(), null));
    }

    /**
     * In continuous mode the activity stays open for the next barcode.
     */
    protected void returnResult(BarcodeResult rawResult) {
        if (!mIsContinuousMode && rawResult != null) {
            super.returnResult(rawResult);
        }
    }
}
