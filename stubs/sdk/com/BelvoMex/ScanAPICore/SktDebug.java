// Stand-in for the older BelvoMex ScanAPI's SktDebug (not served by any registry); written from the tree's callers (com.BelvoMex.ScanAPI.SoftScanActivity).
package com.BelvoMex.ScanAPICore;

import android.util.Log;

/**
 * The ScanAPI's debug trace.
 */
public class SktDebug {

    private SktDebug() {
    }

    /**
     * Writes a trace message of the given level to the log.
     */
    public static void DBGSKT_MSG(int level, String message) {
        Log.d("ScanAPI", level + ": " + message);
    }
}
