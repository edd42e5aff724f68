// Stand-in for the older BelvoMex ScanAPI's ISktScanApi (not served by any registry); written from the tree's callers (com.dalnono.scan.ScanAPIInitialization).
package com.BelvoMex.ScanAPI;

/**
 * The ScanAPI, through which the scanners of the older SDK are reached.
 */
public interface ISktScanApi {

    /**
     * Opens the ScanAPI (a null device name opens it for all devices); returns its result code.
     */
    long Open(String deviceName);
}
