package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

/**
 * Listener interface for receiving battery status related events.
 * 
 * <p>
 * This interface defines a generic battery events interface.
 * </p>
 */
public interface BatteryEventListener extends EventListener {
	
	/**
	 * Receive battery related events from the RF device.
	 * 
	 * @param batteryEvent
	 *        The BatteryEvent generated in response to battery level
	 *        changes on the RF device.
	 */
	void receivedBatteryEvent(BatteryEvent batteryEvent);
}
