/*
 * Starts classic Bluetooth discovery on the default adapter and reports the outcome through the
 * handler's discoveryError callback: 1 for no adapter, 2 for a disabled adapter, and 0 once
 * discovery has started.
 */
package com.honeywell.scanner.sdk.bt.classicbt.discover;

import android.bluetooth.BluetoothAdapter;

import com.honeywell.scanner.sdk.bt.classicbt.utils.BTDeviceConnectionException;
import com.honeywell.scanner.sdk.bt.classicbt.utils.IBTConst;

public class BluetoothDiscoverer implements IBTConst{



	public static void findDevice(DiscoveryHandler listener) throws BTDeviceConnectionException, InterruptedException {

		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba == null) {
			// no Bluetooth adapter
			listener.discoveryError(1);
			return;
		}
		if (!ba.isEnabled()) {
			// adapter is disabled
			listener.discoveryError(2);
			return ;
		}
		// A discovery already running is cancelled first, so startDiscovery begins a fresh scan.
		if (ba.isDiscovering()) {
			ba.cancelDiscovery();
		}
		BluetoothAdapter.getDefaultAdapter().startDiscovery();
		// discovery started
		listener.discoveryError(0);

	}
	public static void CancelDiscovery()
	{
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	}
}
