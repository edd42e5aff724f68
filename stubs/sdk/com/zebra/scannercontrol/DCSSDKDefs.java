// Stand-in for the Zebra Scanner Control SDK's DCSSDKDefs (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

/**
 * Holds the SDK's enumerations: the event kinds a delegate can subscribe to, the connection types
 * and the result of an SDK request.
 */
public class DCSSDKDefs {

    private DCSSDKDefs() {
    }

    /**
     * Event kinds for dcssdkSubsribeForEvents. Each value is its own bit, so several kinds are
     * combined with a bitwise or.
     */
    public enum DCSSDK_EVENT {
        DCSSDK_EVENT_BARCODE(1),
        DCSSDK_EVENT_SCANNER_APPEARANCE(1 << 1),
        DCSSDK_EVENT_SCANNER_DISAPPEARANCE(1 << 2),
        DCSSDK_EVENT_SESSION_ESTABLISHMENT(1 << 3),
        DCSSDK_EVENT_SESSION_TERMINATION(1 << 4);

        public final int value;

        DCSSDK_EVENT(int value) {
            this.value = value;
        }
    }

    /**
     * How a scanner is connected to the device (the type of ZebraBeacon.getConnectionType); the
     * tree names no value.
     */
    public enum DCSSDK_CONN_TYPES {
    }

    /**
     * Outcome of an SDK request.
     */
    public enum DCSSDK_RESULT {
        DCSSDK_RESULT_SUCCESS,
        DCSSDK_RESULT_FAILURE
    }
}
