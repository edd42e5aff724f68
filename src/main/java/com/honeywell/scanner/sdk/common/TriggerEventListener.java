/*
 * Callback interface through which a source hands over each TriggerEvent.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface TriggerEventListener extends EventListener {

    void receivedTriggerEvent(final TriggerEvent triggerEvent);
}
