// Stand-in for the BelvoMex Capture SDK's DataEvent (not served by any registry); written from the app's callers.
package com.belvomex.capture.client;

import com.belvomex.capture.types.DecodedData;

/**
 * Posted on the event bus when a device has decoded data. Only the SDK creates these.
 */
public final class DataEvent {

    private final DecodedData data;

    private DataEvent(DecodedData data) {
        this.data = data;
    }

    public DecodedData getData() {
        return data;
    }
}
