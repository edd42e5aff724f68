package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

/**
 * Listener interface for receiving connection messages.
 * 
 * <p>
 * This interface defines a generic connection state interface.
 * </p>
 */
public interface ConnectionStateListener extends EventListener {
	/**
	 * Reports the connection status of the scanner
	 * 
	 * @param connectionEvent
	 *        The ConnectionStateEvent generated in response to connection changes on the
	 *        scanner.
	 */
	void connectionStateChanged(ConnectionStateEvent connectionEvent);
}
