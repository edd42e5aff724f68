// Stand-in for the Zebra EMDK's barcode ScanDataCollection (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

/**
 * The outcome of one read and the data it decoded, handed to Scanner.DataListener.onData. Only the
 * EMDK creates these.
 */
public class ScanDataCollection {

    /**
     * One decoded item.
     */
    public static class ScanData {

        private final String data;

        ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    private final ScannerResults result;
    private final ArrayList<ScanData> scanData;

    ScanDataCollection(ScannerResults result, ArrayList<ScanData> scanData) {
        this.result = result;
        this.scanData = scanData;
    }

    public ScannerResults getResult() {
        return result;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
