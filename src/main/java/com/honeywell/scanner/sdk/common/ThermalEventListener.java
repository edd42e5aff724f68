/*
 * Callback interface through which a source hands over each ThermalEvent.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface ThermalEventListener extends EventListener {

    public void receivedThermalEvent(final ThermalEvent thermalEvent);
}
