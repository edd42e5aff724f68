/*
 * Holds one chunk of bytes with a numeric type tag from the EDT_ constants, defaulting to EDT_RAW.
 * getSize reports the length of the last copy, and it stays 0 for the array the constructor
 * allocates.
 */
package com.honeywell.scanner.sdk.dataparser;

import java.util.Arrays;

public class SData {
   public static final int EDT_RAW = 0;
   public static final int EDT_BARCODE = 1;
   public static final int EDT_IMAGE = 2;
   public static final int EDT_MENU = 3;
   public static final int EDT_ERROR = 4;
   public static final int EDT_REM_NOTIFY = 5;
   public static final int EDT_SELF_HEALING_NOTIFY = 6;
   public static final int EDT_GENERIC_HTAG = 7;
   public static final int EDT_GUIBTN = 8;
   public int mDataType = 0;
   private byte[] mByteData;
   private int mSize = 0;

   public SData(int pSize) {
      this.mByteData = new byte[pSize];
   }

   public void copyData(byte[] pByteData) {
      this.mByteData = Arrays.copyOf(pByteData, pByteData.length);
      this.mSize = this.mByteData.length;
   }

   /**
    * Copies pSize bytes starting at pStart, so (buf, 2, 3) takes buf[2] to buf[4]. If the range
    * runs past the source, Arrays.copyOfRange pads with zeros, so mSize still equals pSize.
    */
   protected void copyData(byte[] pByteData, int pStart, int pSize) {
      this.mByteData = Arrays.copyOfRange(pByteData, pStart, pSize + pStart);
      this.mSize = this.mByteData.length;
   }

   public byte[] getByteData() {
      return this.mByteData;
   }

   public int getSize() {
      return this.mSize;
   }
}
