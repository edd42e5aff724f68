// Stand-in for the Honeywell BT scanner SDK's BTDeviceConnectionException (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt.classicbt.utils;

/**
 * A classic Bluetooth link to a scanner could not be opened, read, written or closed.
 */
public class BTDeviceConnectionException extends Exception {

    public BTDeviceConnectionException(String message) {
        super(message);
    }

    public BTDeviceConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
