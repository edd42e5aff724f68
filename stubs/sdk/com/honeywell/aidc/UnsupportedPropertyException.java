// Stand-in for the Honeywell AIDC SDK's UnsupportedPropertyException (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

/**
 * Thrown by BarcodeReader.setProperty when the scanner does not support the property or value.
 */
public class UnsupportedPropertyException extends Exception {

    public UnsupportedPropertyException(String message) {
        super(message);
    }
}
