// Stand-in for the RedLaser SDK's BarcodeResult (a discontinued SDK no registry serves); written from the tree's callers (com.BelvoMex.ScanAPI.SoftScanActivity).
package com.ebay.redlasersdk;

/**
 * A barcode the camera decoded: its type (one of BarcodeScanActivity's type flags) and its text.
 */
public class BarcodeResult {

    public int barcodeType;
    public String barcodeString;

    public BarcodeResult(int barcodeType, String barcodeString) {
        this.barcodeType = barcodeType;
        this.barcodeString = barcodeString;
    }
}
