// Stand-in for the Honeywell BT scanner SDK's DataHandler (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * Turns the payload of one SYN-headed HTAG block, as cut out by DataParser, into an SData. The
 * tree does not describe the layout inside the payload, so barcode, image and button blocks
 * cannot be told apart here: a REM block becomes EDT_REM_NOTIFY and every other block
 * EDT_GENERIC_HTAG, each carrying the payload bytes. An empty payload gives an empty SData, which
 * DataParser drops.
 */
public class DataHandler {

    public SData identifyData(byte[] buffer, int start, int length) {
        return copyPayload(buffer, start, length, SData.EDT_GENERIC_HTAG);
    }

    public SData identifyRemNotification(byte[] buffer, int start, int length) {
        return copyPayload(buffer, start, length, SData.EDT_REM_NOTIFY);
    }

    private SData copyPayload(byte[] buffer, int start, int length, int dataType) {
        SData data = new SData(length);
        data.mDataType = dataType;
        if (length > 0) {
            data.copyData(buffer, start, length);
        }
        return data;
    }
}
