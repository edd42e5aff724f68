package com.dalnono.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnono.utilities.camera.WOWZXingScannerView;
import com.google.zxing.Result;

/**
 * The camera scan screen of the older pick and move screens (request 23 or 32): the camera
 * preview decodes the first barcode it sees and returns it under "RESULTSCAN" with RESULT_OK;
 * back returns RESULT_CANCELED. CaptureKeyboardActivity does the same for the newer screens.
 */
public class CaptureBarcodeCamera extends Activity implements WOWZXingScannerView.ResultHandler {

    private WOWZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new WOWZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.setAutoFocus(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent intent = new Intent();
        intent.putExtra("RESULTSCAN", rawResult.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
