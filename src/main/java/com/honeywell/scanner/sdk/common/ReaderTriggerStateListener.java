/*
 * Callback interface that is told of trigger state changes.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface ReaderTriggerStateListener extends EventListener {
	public void readerTriggerStateChanged(ReaderTriggerStateEvent triggerStateEvent);
}
