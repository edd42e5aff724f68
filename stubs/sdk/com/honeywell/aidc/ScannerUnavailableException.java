// Stand-in for the Honeywell AIDC SDK's ScannerUnavailableException (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

/**
 * Thrown by BarcodeReader.claim() when the scanner cannot be claimed.
 */
public class ScannerUnavailableException extends Exception {

    public ScannerUnavailableException(String message) {
        super(message);
    }
}
