// Stand-in for the BelvoMex Capture SDK's Convert (not served by any registry); written from the tree's callers (socketcam.client.SocketCamManager).
package com.belvomex.capture.socketcam.client;

import com.belvomex.capture.types.DataSource;

/**
 * Names of zxing's barcode formats as Capture data sources.
 */
public class Convert {

    private Convert() {
    }

    /**
     * The DataSource ID of a zxing BarcodeFormat name (e.g. "CODE_128"); ID_NOT_SPECIFIED for a
     * format Capture has no data source for.
     */
    public static int toDataSourceId(String barcodeFormat) {
        switch (barcodeFormat) {
            case "AZTEC": return DataSource.ID_AZTEC;
            case "CODABAR": return DataSource.ID_CODABAR;
            case "CODE_39": return DataSource.ID_CODE_39;
            case "CODE_93": return DataSource.ID_CODE_93;
            case "CODE_128": return DataSource.ID_CODE_128;
            case "DATA_MATRIX": return DataSource.ID_DATA_MATRIX;
            case "EAN_8": return DataSource.ID_EAN_8;
            case "EAN_13": return DataSource.ID_EAN_13;
            case "ITF": return DataSource.ID_INTERLEAVED_2OF5;
            case "MAXICODE": return DataSource.ID_MAXICODE;
            case "PDF_417": return DataSource.ID_PDF_417;
            case "QR_CODE": return DataSource.ID_QR_CODE;
            case "RSS_14": return DataSource.ID_GS1_DATABAR;
            case "RSS_EXPANDED": return DataSource.ID_GS1_DATABAR_EXPANDED;
            case "UPC_A": return DataSource.ID_UPC_A;
            case "UPC_E": return DataSource.ID_UPC_E0;
            default: return DataSource.ID_NOT_SPECIFIED;
        }
    }
}
