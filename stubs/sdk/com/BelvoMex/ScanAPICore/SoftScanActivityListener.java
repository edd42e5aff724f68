// Stand-in for the older BelvoMex ScanAPI's SoftScanActivityListener (not served by any registry); written from the tree's callers (com.BelvoMex.ScanAPI.SoftScanActivity).
package com.BelvoMex.ScanAPICore;

/**
 * Receives what the soft scanner (the camera) decodes: the text and its ScanAPI symbology.
 */
public interface SoftScanActivityListener {

    void onDecodedData(String data, byte symbology);
}
