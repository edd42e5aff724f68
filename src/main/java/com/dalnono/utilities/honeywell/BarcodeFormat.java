/*
 * Selects which generator function the web page runs to draw the barcode.
 */
package com.dalnono.utilities.honeywell;

public enum BarcodeFormat {
    AZTEC,
    CODE_128,
    ISCP_AZTEC,
    ISCP_128
}
