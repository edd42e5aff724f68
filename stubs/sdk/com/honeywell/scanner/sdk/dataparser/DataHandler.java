// Stand-in for the Honeywell BT scanner SDK's DataHandler (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

import java.nio.charset.StandardCharsets;

/**
 * Turns the payload of one SYN-headed HTAG block, as cut out by DataParser, into an SData. The
 * tree names the fields of a decoded barcode (BarcodeData's code ID, AIM ID and text) and the
 * decode header the SDK turns on (MenuHandler.D_HEADER) but not their layout; this stand-in reads
 * a barcode block as the code ID character, the three-character AIM ID (ISO/IEC 15424: ']' then
 * two characters) and the barcode text. A REM block becomes EDT_REM_NOTIFY and every other block
 * (images, buttons) EDT_GENERIC_HTAG, each carrying the payload bytes. An empty payload gives an
 * empty SData, which DataParser drops.
 */
public class DataHandler {

    public SData identifyData(byte[] buffer, int start, int length) {
        if (length > 4 && buffer[start + 1] == ']') {
            BarcodeData barcode = new BarcodeData(length);
            barcode.copyData(buffer, start, length);
            BarcodeData.mCodeId = (char) buffer[start];
            BarcodeData.mAimID = new String(buffer, start + 1, 3, StandardCharsets.ISO_8859_1);
            BarcodeData.mRealBarCode = new String(buffer, start + 4, length - 4, StandardCharsets.UTF_8);
            return barcode;
        }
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
