// Stand-in for the Zebra EMDK's EMDKResults (not served by any registry); written from the app's callers.
package com.symbol.emdk;

/**
 * Result of an EMDK request.
 */
public class EMDKResults {

    /**
     * Outcome codes of an EMDK request.
     */
    public enum STATUS_CODE {
        SUCCESS,
        FAILURE
    }

    public final STATUS_CODE statusCode;

    EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }
}
