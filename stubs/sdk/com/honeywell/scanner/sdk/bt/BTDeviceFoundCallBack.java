// Stand-in for the Honeywell BT scanner SDK's BTDeviceFoundCallBack (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt;

/**
 * Callback passed to DeviceBTConnection.startScanDevice: each scanner found, and the scan's status
 * (DeviceClassicBTConnection reports 1 when the discovery has finished).
 */
public interface BTDeviceFoundCallBack {

    void onPeripheralFound(BTDevice device);

    void onScanStatus(int status);
}
