// Stand-in for the BelvoMex Capture SDK's DataEvent (not served by any registry); written from the app's callers.
package com.belvomex.capture.client;

import com.belvomex.capture.types.DecodedData;

/**
 * Posted on the event bus when a device has decoded data.
 */
public final class DataEvent {

    private final DecodedData data;

    public DataEvent(DecodedData data) {
        this.data = data;
    }

    public DecodedData getData() {
        return data;
    }
}
