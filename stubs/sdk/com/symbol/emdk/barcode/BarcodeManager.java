// Stand-in for the Zebra EMDK's barcode BarcodeManager (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Barcode feature of the EMDK, obtained from EMDKManager.getInstance(FEATURE_TYPE.BARCODE). It
 * lists the device's scanners, hands out Scanner objects and reports scanners connecting and
 * disconnecting.
 *
 * This stand-in has no scanners: the supported list is empty and no connection change is ever
 * reported.
 */
public class BarcodeManager {

    /**
     * Connection states reported to a ScannerConnectionListener.
     */
    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    /**
     * Told when a scanner connects or disconnects.
     */
    public interface ScannerConnectionListener {
        void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
    }

    private final List<ScannerConnectionListener> connectionListeners = new ArrayList<>();

    private BarcodeManager() {
    }

    public void addConnectionListener(ScannerConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ScannerConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Returns a new list of the scanners the device supports.
     */
    public List<ScannerInfo> getSupportedDevicesInfo() {
        return new ArrayList<>();
    }

    /**
     * Returns the scanner described by the given info, or null when the device has no such
     * scanner.
     */
    public Scanner getDevice(ScannerInfo scannerInfo) {
        return null;
    }
}
