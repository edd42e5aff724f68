package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

/**
 * The BarcodeListener interface contains methods to receive notifications
 * regarding barcode reading.
 *
 */

 public interface BarcodeListener extends EventListener {
     /**
      * The onBarcodeEvent method is called when barcode data is received from
      * scanner
      * @param p_event the event that contains the barcode data
      */
     void onBarcodeEvent(BarcodeReadEvent p_event);
 }
