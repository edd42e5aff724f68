// Stand-in for the Honeywell BT scanner SDK's BTDevice (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt;

/**
 * Address and name of a Bluetooth scanner, as passed to ConnectionCallback.
 */
public class BTDevice {

    private String mAddress;

    private String mName;

    public BTDevice(String address, String name) {
        mAddress = address;
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }
}
