// Stand-in for the Zebra EMDK's barcode ScannerException (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

/**
 * Thrown when a scanner operation fails.
 */
public class ScannerException extends Exception {

    ScannerException(String message) {
        super(message);
    }
}
