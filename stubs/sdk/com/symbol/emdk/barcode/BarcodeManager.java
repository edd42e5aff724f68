// Stand-in for the Zebra EMDK's barcode BarcodeManager (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's scanners, as EMDKManager.getInstance(BARCODE) gives them. This stand-in's device has
 * one, its built-in imager, which is the default scanner and always connected.
 */
public class BarcodeManager {

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    public interface ScannerConnectionListener {
        void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
    }

    private static final ScannerInfo BUILT_IN_IMAGER = new ScannerInfo("2D Barcode Imager", true, true);

    private final List<ScannerConnectionListener> connectionListeners = new ArrayList<>();
    private Scanner imager;

    /**
     * Only EMDKManager creates the barcode manager.
     */
    public BarcodeManager() {
    }

    public void addConnectionListener(ScannerConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ScannerConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public List<ScannerInfo> getSupportedDevicesInfo() {
        List<ScannerInfo> devices = new ArrayList<>();
        devices.add(BUILT_IN_IMAGER);
        return devices;
    }

    /**
     * The scanner of a device listed by getSupportedDevicesInfo, or null for any other.
     */
    public Scanner getDevice(ScannerInfo scannerInfo) {
        if (scannerInfo != BUILT_IN_IMAGER) {
            return null;
        }
        if (imager == null) {
            imager = new Scanner(scannerInfo);
        }
        return imager;
    }

    /**
     * Called when EMDKManager is released: the scanner handed out is released with it.
     */
    public void release() {
        if (imager != null) {
            try {
                imager.release();
            } catch (ScannerException ignored) {
                // releasing never fails here
            }
            imager = null;
        }
        connectionListeners.clear();
    }
}
