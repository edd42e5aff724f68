// Stand-in for the Honeywell AIDC SDK's TriggerStateChangeEvent (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import java.util.EventObject;

/**
 * A change of the hardware trigger. Only the reader in this package creates these events.
 */
public class TriggerStateChangeEvent extends EventObject {

    TriggerStateChangeEvent(Object source) {
        super(source);
    }
}
