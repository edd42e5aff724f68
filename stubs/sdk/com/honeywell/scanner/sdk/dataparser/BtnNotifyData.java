// Stand-in for the Honeywell BT scanner SDK's BtnNotifyData (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * A button press notification from a scanner (SData type 8, EDT_GUIBTN).
 */
public class BtnNotifyData extends SData {

    public byte mBtnNofication;

    public BtnNotifyData(int bufSize) {
        super(bufSize);
        mDataType = EDT_GUIBTN;
    }
}
