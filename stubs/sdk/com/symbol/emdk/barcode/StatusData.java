// Stand-in for the Zebra EMDK's barcode StatusData (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

/**
 * A scanner state change, handed to Scanner.StatusListener.onStatus. Only the EMDK creates these.
 */
public class StatusData {

    /**
     * States a scanner moves through.
     */
    public enum ScannerStates {
        IDLE,
        WAITING,
        SCANNING,
        DISABLED,
        ERROR
    }

    private final ScannerStates state;
    private final String friendlyName;

    StatusData(ScannerStates state, String friendlyName) {
        this.state = state;
        this.friendlyName = friendlyName;
    }

    public ScannerStates getState() {
        return state;
    }

    /**
     * Name of the scanner whose state changed.
     */
    public String getFriendlyName() {
        return friendlyName;
    }
}
