package com.dalnono.scan;

import com.honeywell.scanner.sdk.common.BTScannerManager;

/**
 * The Honeywell Bluetooth scanner connection that the screens share.
 */
public class SingleEntryActivity {
    public static BTScannerManager mBtConnection;
}
