// Stand-in for the Zebra Scanner Control SDK's IDcsScannerEventsOnReLaunch (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

import android.bluetooth.BluetoothDevice;

/**
 * Events about reconnecting to the last connected scanner when the app is launched again.
 */
public interface IDcsScannerEventsOnReLaunch {

    /**
     * The last connected scanner was detected. Returning true asks the SDK to reconnect to it.
     */
    boolean onLastConnectedScannerDetect(BluetoothDevice bluetoothDevice);

    void onConnectingToLastConnectedScanner(BluetoothDevice bluetoothDevice);

    void onScannerDisconnect();
}
