// Stand-in for the Zebra Scanner Control SDK's DCSScannerInfo (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

/**
 * Describes one scanner known to the SDK: its ID, its name and whether a communication session
 * with it is open. Only the SDK creates these, for scanners it has found.
 */
public class DCSScannerInfo {

    private final int scannerID;
    private final String scannerName;
    private boolean active;

    DCSScannerInfo(int scannerID, String scannerName, boolean active) {
        this.scannerID = scannerID;
        this.scannerName = scannerName;
        this.active = active;
    }

    public int getScannerID() {
        return scannerID;
    }

    public String getScannerName() {
        return scannerName;
    }

    /**
     * True while a communication session with this scanner is open.
     */
    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
