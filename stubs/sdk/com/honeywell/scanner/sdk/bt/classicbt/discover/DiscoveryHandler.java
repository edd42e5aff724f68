// Stand-in for the Honeywell BT scanner SDK's DiscoveryHandler (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt.classicbt.discover;

import com.honeywell.scanner.sdk.bt.BTDevice;

/**
 * Told how a classic Bluetooth discovery goes (BluetoothDiscoverer.findDevice): its start or
 * failure (0 started, 1 no adapter, 2 adapter disabled), each device found, and its end.
 */
public interface DiscoveryHandler {

    void discoveryError(int errorCode);

    void discoveryFinished();

    void deviceFound(BTDevice device);
}
