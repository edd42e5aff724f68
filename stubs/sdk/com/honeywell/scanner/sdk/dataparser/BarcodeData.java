// Stand-in for the Honeywell BT scanner SDK's BarcodeData (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * A barcode read by a Bluetooth scanner (SData type 1). The decoded text, AIM ID and code ID are
 * static fields: they hold the latest barcode for every BarcodeData, and callers read them through
 * the class.
 */
public class BarcodeData extends SData {

    public static String mRealBarCode;

    public static String mAimID;

    public static char mCodeId;

    public BarcodeData(int bufSize) {
        super(bufSize);
        mDataType = EDT_BARCODE;
    }
}
