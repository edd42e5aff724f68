// Stand-in for the older BelvoMex ScanAPI's ISktScanObject (not served by any registry); written from the tree's callers (com.dalnono.scan.ICommandContextCallback).
package com.BelvoMex.ScanAPI;

/**
 * The object a ScanAPI call hands to its callback; the tree reads nothing of it, so it has no
 * members.
 */
public interface ISktScanObject {
}
