/*
 * Callback interface through which a source hands over each TriggerActionEvent.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface TriggerActionEventListener extends EventListener {

    void receivedTriggerActionEvent(final TriggerActionEvent triggerActionEvent);
}
