// Stand-in for the Honeywell BT scanner SDK's DataParserReceiveDataCallback (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * Receives each packet that DataParser (through DataCollection) passes on: raw chunks, menu
 * replies and HTAG blocks, told apart by SData.mDataType.
 */
public interface DataParserReceiveDataCallback {
    void onDataReceived(SData data);
}
