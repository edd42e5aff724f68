// Stand-in for the Honeywell BT scanner SDK's CommandBuilder (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common;

/**
 * A scanner setting that can be sent with BTScannerManager.setConfiguration, which writes the
 * bytes returned here to the scanner.
 */
public interface CommandBuilder {
    byte[] buildMenuCommand();
}
