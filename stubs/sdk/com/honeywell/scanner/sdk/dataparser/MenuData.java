// Stand-in for the Honeywell BT scanner SDK's MenuData (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * One menu command reply from the scanner, e.g. the answer to "P_INFO;DECHDR1". Type 3 marks menu
 * replies, as ImageData uses 2 for images.
 */
public class MenuData extends SData {

    public MenuData(int bufSize) {
        super(bufSize);
        mDataType = EDT_MENU;
    }

    /**
     * DataParser only logs a false result, and no caller reads any attribute of a reply, so this
     * keeps none: it reports whether the bytes end in a menu reply trailer, i.e. ACK, NAK or ENQ
     * followed by '.', '!' or '@'.
     */
    public boolean fillAllAttributes() {
        int size = getSize();
        if (size < 2) {
            return false;
        }
        byte[] bytes = getByteData();
        byte status = bytes[size - 2];
        byte storage = bytes[size - 1];
        boolean statusKnown = status == MenuHandler.EMR_ACK || status == MenuHandler.EMR_NAK || status == MenuHandler.EMR_ENQ;
        boolean storageKnown = storage == MenuHandler.CMD_ROM[0] || storage == MenuHandler.CMD_RAM[0] || storage == MenuHandler.CMD_CUSTOM[0];
        return statusKnown && storageKnown;
    }
}
