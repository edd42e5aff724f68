// Stand-in for the Zebra EMDK's EMDKManager (not served by any registry); written from the app's callers.
package com.symbol.emdk;

import android.content.Context;

/**
 * Gives access to the EMDK features of a Zebra device. The manager is opened asynchronously: a
 * successful getEMDKManager is followed by EMDKListener.onOpened with the manager.
 *
 * This stand-in runs on devices without the EMDK service, so getEMDKManager always reports
 * FAILURE and the listener is never called.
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

    private EMDKManager() {
    }

    /**
     * Asks the EMDK service for a manager. With no EMDK service on the device the result is
     * FAILURE and the listener is never called.
     */
    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
    }

    /**
     * Returns the manager object of a feature, such as a barcode.BarcodeManager for BARCODE, or
     * null when the device does not offer the feature.
     */
    public Object getInstance(FEATURE_TYPE featureType) {
        return null;
    }

    /**
     * Releases the manager and every feature object obtained from it.
     */
    public void release() {
    }
}
