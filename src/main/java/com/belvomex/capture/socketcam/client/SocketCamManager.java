/*
 * Extends the scanner's capture manager so each decoded barcode is passed to the capture extension
 * under one device handle. The constructor stores the handle and mode, reads the launching intent
 * and saved state, and starts decoding at once. returnResult notifies an optional listener and
 * forwards the text bytes with a data source id, while onDataScanCanceled reports a cancel for the
 * same handle.
 */
package com.belvomex.capture.socketcam.client;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.belvomex.capture.socketcam.zxing.scanner.BarcodeResult;
import com.belvomex.capture.socketcam.zxing.scanner.CaptureManager;
import com.belvomex.capture.socketcam.zxing.scanner.DecoratedBarcodeView;

/**
 * Capture manager that forwards decoded barcode data to the capture extension
 */

public class SocketCamManager extends CaptureManager {
    public static final String TAG = SocketCamManager.class.getSimpleName();
    /**
     * Called each time returnResult runs, even for a null result; it carries no data, so a
     * listener only learns that a decode finished.
     */
    public interface DataDecodedListener {
        void onDataDecoded();
    }

    private DataDecodedListener dataDecodedListener;
    private int mDeviceHandle;

    public SocketCamManager(Activity activity, Bundle savedInstanceState, DecoratedBarcodeView barcodeView, int mDeviceHandle) {
        this(activity, savedInstanceState, barcodeView, mDeviceHandle, false);
    }

    public SocketCamManager(Activity activity, Bundle savedInstanceState, DecoratedBarcodeView barcodeView, int mDeviceHandle, boolean isContinuousMode) {
        super(activity, barcodeView);
        // The handle and mode are set before the intent is read and decoding starts, because
        // decoding begins inside this constructor.
        this.mDeviceHandle = mDeviceHandle;
        this.mIsContinuousMode = isContinuousMode;
        initializeFromIntent(activity.getIntent(), savedInstanceState);
        setShowMissingCameraPermissionDialog(true);

        if(this.mIsContinuousMode){
            decodeContinuous();
        }else{
            decode();
        }
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        super.returnResult(rawResult);

        // The listener runs on whichever thread calls returnResult, which is why the capture
        // activity posts its UI work to the main thread.
        if (dataDecodedListener!=null){
            dataDecodedListener.onDataDecoded();
        }

        if(rawResult == null){
            //do nothing
        }else {
            // The text is converted with the platform default charset, and the format's name is
            // mapped to a data source id by Convert.
            byte[] labelData = rawResult.getText().getBytes();
            int dataSourceId = Convert.toDataSourceId(rawResult.getBarcodeFormat().toString());
            CaptureExtension.getInstance().onDataScanned(mDeviceHandle, labelData, dataSourceId);
        }


    }

    public void onDataScanCanceled() {
        Log.d(TAG, "onDataScanCanceled");
        CaptureExtension.getInstance().onDataScanCanceled(mDeviceHandle);
    }

    public void setDataDecodedListener(DataDecodedListener dataDecodedListener) {
        this.dataDecodedListener = dataDecodedListener;
    }
}
