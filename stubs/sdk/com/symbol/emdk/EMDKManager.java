// Stand-in for the Zebra EMDK's EMDKManager (not served by any registry); written from the app's callers.
package com.symbol.emdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

/**
 * Gives access to the EMDK features of a Zebra device. The manager is opened asynchronously: a
 * successful getEMDKManager is followed by EMDKListener.onOpened with the manager.
 *
 * The EMDK service comes with Zebra devices (Build.MANUFACTURER names Zebra); elsewhere
 * getEMDKManager reports FAILURE and the listener is never called. The one feature offered is
 * BARCODE, the device's built-in imager.
 */
public class EMDKManager {

    /**
     * Device features reachable through getInstance.
     */
    public enum FEATURE_TYPE {
        BARCODE
    }

    /**
     * Told when the manager has been opened, and when the EMDK service has closed it.
     */
    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private BarcodeManager barcodeManager;

    private EMDKManager() {
    }

    /**
     * Asks the EMDK service for a manager; on a Zebra device the listener gets it on the main
     * thread once opened.
     */
    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || !manufacturer.toLowerCase().contains("zebra")) {
            return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
        }
        final EMDKManager manager = new EMDKManager();
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    /**
     * Returns the manager object of a feature: a barcode.BarcodeManager for BARCODE.
     */
    public Object getInstance(FEATURE_TYPE featureType) {
        if (featureType != FEATURE_TYPE.BARCODE) {
            return null;
        }
        if (barcodeManager == null) {
            barcodeManager = new BarcodeManager();
        }
        return barcodeManager;
    }

    /**
     * Releases the manager and every feature object obtained from it.
     */
    public void release() {
        if (barcodeManager != null) {
            barcodeManager.release();
            barcodeManager = null;
        }
    }
}
