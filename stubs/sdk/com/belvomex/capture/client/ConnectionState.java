// Stand-in for the BelvoMex Capture SDK's ConnectionState (not served by any registry); written from the app's callers.
package com.belvomex.capture.client;

/**
 * State of the app's connection to the Capture service, as carried by a ConnectionStateEvent. The
 * integer values are 0 disconnected, 1 disconnecting, 2 connecting, 3 connected and 4 ready. Only
 * the SDK creates these.
 */
public final class ConnectionState {

    private final int value;

    private ConnectionState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
