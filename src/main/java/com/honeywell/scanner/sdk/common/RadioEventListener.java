/*
 * Callback interface that receives RadioEvent notifications.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface RadioEventListener extends EventListener {
    public void receivedRadioEvent(RadioEvent radioEvent);
}
