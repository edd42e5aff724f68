package com.dalnono.common;

import android.content.Context;
import android.device.ScanDevice;
import android.util.Log;

import com.eltalia.barcode.ReaderManager;
import com.eltalia.barcodebase.ReaderCallback;

/**
 * This class is used to manage the storage of the scanner used by the application.
 */
@SuppressWarnings({"ALL", "AccessStaticViaInstance"})
public class CentralScanObject {

    // There is one shared instance. initSharedManager replaces it on every call.
    private static CentralScanObject sharedManager = null;
    public static ScanDevice scanSkuDevice;
    public static ReaderManager mReaderManager; //Used by Eltalia
    public static ReaderCallback mReaderCallback; //Used by Eltalia

    /**
     * Creates the shared instance and initializes the scanner objects.
     */
    public static CentralScanObject initSharedManager(Context context) {
        if (context.getClass().toString().contains("MainActivity")) {
            Log.d("exceptionTag", "MainActivity");
        }
        try {
            sharedManager = new CentralScanObject(context);
            // Nulling first means a failed InitInstance leaves null rather than an earlier reader.
            mReaderManager = null;
            mReaderManager = ReaderManager.InitInstance(context);
        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        // Each scanner type is set up in its own try, so a failure on one does not stop the other.
        // Failures are only logged, and that field may stay null.
        try {
            scanSkuDevice = new ScanDevice();
            scanSkuDevice.setOutScanMode(0);
        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }

        return sharedManager;
    }

    /**
     * Private constructor; instances are created through the static methods of this class.
     */
    private CentralScanObject(Context context) {

    }

    /**
     * This method gets called when the scanner is needed in the application.
     * If an instance does not already exist it will create one.
     * @return Returns the shared instance
     */
    public static CentralScanObject getSharedManager(Context context) {
        try {
            // This creates the instance lazily but, unlike initSharedManager, does not set up the
            // scanner fields.
            if (sharedManager == null) {
                sharedManager = new CentralScanObject(context);
            }
        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        return sharedManager;
    }
}
