package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

/**
 * The BarcodeReadEvent object contains the barcode data read from the scanner.
 * A BarcodeListener must be registered for the onBarcodeEvent
 * method to be called.
 *
 */

 public class BarcodeReadEvent extends EventObject {
 	
     /**
      * The null start value is always replaced in the constructor, though the data stored there
      * may itself be null.
      */
     private String mBarcodeData = null;
     /**
      * This constructor creates an BarcodeReadEvent Object used to send a
      * barcode data received from scanner
      *
      * @param source The instance that is sending the event
      * @param p_strBarcodeData The string containing the barcode data
      */
     BarcodeReadEvent(Object source, String p_strBarcodeData) {
         // EventObject rejects a null source with IllegalArgumentException. Package access means
         // only classes in this package create these events.
         super(source);

         // The parent class constructor sets the 'source' OBJECT variable in EventObject
         mBarcodeData = p_strBarcodeData;
     }
     /**
      * Returns the barcode read.
      *
      * @return String barcode data read from the scanner<BR>
      */
     public String getBarcodeData() {
         return mBarcodeData;
     }
 }
