// Stand-in for the Zebra EMDK's barcode ScannerInfo (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

/**
 * Describes one scanner supported by the device, as listed by
 * BarcodeManager.getSupportedDevicesInfo. Only the EMDK creates these.
 */
public class ScannerInfo {

    private final String friendlyName;
    private final boolean defaultScanner;
    private final boolean connected;

    ScannerInfo(String friendlyName, boolean defaultScanner, boolean connected) {
        this.friendlyName = friendlyName;
        this.defaultScanner = defaultScanner;
        this.connected = connected;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public boolean isDefaultScanner() {
        return defaultScanner;
    }

    public boolean isConnected() {
        return connected;
    }
}
