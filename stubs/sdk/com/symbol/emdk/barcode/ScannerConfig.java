// Stand-in for the Zebra EMDK's barcode ScannerConfig (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

/**
 * Settings of a scanner. A copy is read with Scanner.getConfig, changed in place and applied with
 * Scanner.setConfig.
 */
public class ScannerConfig {

    /**
     * Which symbologies the scanner decodes.
     */
    public static class DecoderParams {

        /**
         * Settings of one symbology decoder.
         */
        public static class Decoder {
            public boolean enabled;

            Decoder() {
            }
        }

        public final Decoder i2of5 = new Decoder();
        public final Decoder ean8 = new Decoder();
        public final Decoder ean13 = new Decoder();
        public final Decoder code39 = new Decoder();
        public final Decoder code128 = new Decoder();

        DecoderParams() {
        }
    }

    public final DecoderParams decoderParams = new DecoderParams();

    ScannerConfig() {
    }
}
