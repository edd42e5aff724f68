// Stand-in for the Zebra EMDK's barcode ScannerResults (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

/**
 * Outcome of a read, as reported by ScanDataCollection.getResult.
 */
public enum ScannerResults {
    SUCCESS
}
