// Stand-in for the Honeywell BT scanner SDK's MenuResponse (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * Result of MenuHandler.parseResponse.
 */
public class MenuResponse {

    /**
     * One of MenuHandler's EMR_ values.
     */
    public byte mEmr = MenuHandler.EMR_NONE;

    /**
     * The reply text, or null when the parsed string was not a menu reply.
     */
    public String mStrResponse = null;
}
