// Stand-in for the BelvoMex Capture SDK's ConnectionStateEvent (not served by any registry); written from the app's callers.
package com.belvomex.capture.android.events;

import com.belvomex.capture.android.Capture;
import com.belvomex.capture.client.ConnectionState;

/**
 * Posted on the event bus when the connection of a Capture client to the Capture service changes.
 * Only the SDK creates these.
 */
public final class ConnectionStateEvent {

    private final ConnectionState state;
    private final Capture client;

    private ConnectionStateEvent(ConnectionState state, Capture client) {
        this.state = state;
        this.client = client;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * The client whose connection changed.
     */
    public Capture getClient() {
        return client;
    }
}
