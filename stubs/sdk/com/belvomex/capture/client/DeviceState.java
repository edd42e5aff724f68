// Stand-in for the BelvoMex Capture SDK's device state (not served by any registry); written from the app's callers.
package com.belvomex.capture.client;

/**
 * State of a scanning device, as carried by a DeviceStateEvent. The integer values are 0 gone, 2
 * available, 4 open and 8 ready. Only the SDK creates these.
 */
public final class DeviceState {

    private final int value;

    private DeviceState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
