// Stand-in for the Honeywell BT scanner SDK's FlashReturnCodes (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common;

/**
 * Result of a firmware flash. The only caller in the build maps the int returned by the native
 * FlashFirmwareLib flasher through valueOf(int). The tree does not say which codes that library
 * returns, so no result is named here and every code is rejected, the way Enum.valueOf(String)
 * rejects an unknown name. The flasher cannot run anyway without FlashFirmwareLib, which is not in
 * the tree.
 */
public enum FlashReturnCodes {
    ;

    public static FlashReturnCodes valueOf(int code) {
        throw new IllegalArgumentException("No FlashReturnCodes constant for code " + code);
    }
}
