// Stand-in for the device platform class android.device.ScanDevice (not served by any registry); written from the app's callers.
package android.device;

/**
 * The built-in scan engine of devices that provide this platform class. Scan results are
 * broadcast by the platform, not returned here.
 *
 * This stand-in has no scan engine behind it, so no scan is ever started and nothing is broadcast.
 */
public class ScanDevice {

    private int outScanMode = 0;

    public ScanDevice() {
    }

    /**
     * Sets how scan results are delivered; 0 sends them as a broadcast.
     */
    public void setOutScanMode(int mode) {
        outScanMode = mode;
    }

    /**
     * Stops a scan in progress. With no scan engine there is none to stop.
     */
    public void stopScan() {
    }
}
