/*
 * Callback interface that receives RFPowerErrorEvent notifications.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface RFPowerErrorListener extends EventListener {
    public void receivedRFPowerErrorEvent(RFPowerErrorEvent rfPowerErrorEvent);
}
