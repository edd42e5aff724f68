/*
 * Integer connection states reported through ConnectionCallback and getConnectionState; failure is
 * the one negative code.
 */
package com.honeywell.scanner.sdk.common;

public class ConnectStatus {
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_LISTENING = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	
	public static final int STATE_CONNECTED_FAILED = -1;
}
