/*
 * Builds menu command strings for the scanner and parses its replies. The build methods wrap a
 * menu code with an optional header array and an optional one-byte storage suffix, chosen by the
 * EMH_ and EMT_ constants. parseResponse checks that a reply ends in a status character plus a
 * terminator and maps the status to an EMR_ value. It then has cleanupMenuResponse strip the
 * echoed code and that trailer into mCleanedResponse, which it reads back.
 */
package com.honeywell.scanner.sdk.dataparser;

import android.util.Log;

public final class MenuHandler {
   private static final String TAG = "Gen7BTSDKDataMenuHander";
   /**
    * Only meaningful between cleanupMenuResponse writing it and parseResponse reading it back. It
    * is shared instance state, not a return value.
    */
   private String mCleanedResponse;
   public static final String P_INFO = "P_INFO";
   public static final String D_HEADER = "DECHDR1";
   public static final byte EMT_RAM = (byte)0;
   public static final byte EMT_ROM = (byte)1;
   public static final byte EMT_CUSTOM_DEFAULT = (byte)2;
   public static final byte EMT_NONE = (byte)3;
   public static final byte EMT_UNKNOWN = (byte)-1;
   public static final byte EMR_NONE = (byte)0;
   public static final byte EMR_ACK = (byte)6;
   public static final byte EMR_NAK = (byte)21;
   public static final byte EMR_ENQ = (byte)5;
   public static final byte EMR_ERROR_OVERFLOW_ADDR = (byte)48;
   public static final byte EMR_ERROR_OVERFLOW_MENU = (byte)49;
   public static final byte EMR_UNKNOWN = (byte)-1;
   public static final byte EMH_M = 0;
   public static final byte EMH_Y = 1;
   public static final byte EMH_NONE = 2;
   public static final byte EMH_UNKNOWN = -1;
   public static final byte ASCII_EOT = 4;
   public static final byte ASCII_ENQ = 5;
   public static final byte ASCII_ACK = 6;
   public static final byte ASCII_NAK = 21;
   public static final byte[] CMD_SYN_M_CR;
   public static final byte[] CMD_SYN_Y_CR;
   public static final byte[] CMD_RAM;
   public static final byte[] CMD_ROM;
   public static final byte[] CMD_CUSTOM;

   /**
    * A code of 254 characters or more gives an empty string. A header value other than EMH_M or
    * EMH_Y adds no header, and a tail value other than the three storage targets adds no suffix.
    * Example: ("ABC", EMH_Y, EMT_RAM) gives CMD_SYN_Y_CR, then "ABC", then CMD_RAM.
    */
   public static String buildMenuCmd(String menuCode, byte menuCtrlHeader, byte menuCtrlTail) {
      if(menuCode.length() >= 254) {
         Log.d("Gen7BTSDKDataMenuHander", menuCode + "greater than 254 characters!");
         return "";
      } else {
         String aMenuCmd = "";
         switch(menuCtrlHeader) {
         case EMH_M:
            aMenuCmd = new String(CMD_SYN_M_CR);
            break;
         case EMH_Y:
            aMenuCmd = new String(CMD_SYN_Y_CR);
         }

         String aMenuSetting = "";
         switch(menuCtrlTail) {
         case EMT_RAM:
            aMenuSetting = new String(CMD_RAM);
            break;
         case EMT_ROM:
            aMenuSetting = new String(CMD_ROM);
            break;
         case EMT_CUSTOM_DEFAULT:
            aMenuSetting = new String(CMD_CUSTOM);
         }

         StringBuilder builder = new StringBuilder(aMenuCmd);
         builder.append(menuCode);
         builder.append(aMenuSetting);
         return builder.toString();
      }
   }

   /**
    * Needs at least one setting, because the last character is always cut. Example: {"A","B"}
    * becomes "A;B", so the 254-character limit applies to the joined text.
    */
   public static String buildMutipleMenuCommand(String[] arrSettings) {
      String tmpStr = "";

      // Join the settings with ';' and drop the trailing separator
      for(int i = 0; i < arrSettings.length; i++) {
         tmpStr = tmpStr + arrSettings[i] + ";";
      }

      return buildMenuCmd(String.valueOf(tmpStr.subSequence(0, tmpStr.length() - 1)));
   }

   /**
    * Fixed form of the three-argument method: always EMH_M and EMT_ROM.
    */
   public static String buildMenuCmd(String menuCode) {
      if(menuCode.length() >= 254) {
         Log.d("Gen7BTSDKDataMenuHander", menuCode + "greater than 254 characters!");
         return "";
      } else {
         String aMenuCmd = new String(CMD_SYN_M_CR);
         String aMenuSetting = new String(CMD_ROM);
         StringBuilder builder = new StringBuilder(aMenuCmd);
         builder.append(menuCode);
         builder.append(aMenuSetting);
         return builder.toString();
      }
   }

   /**
    * A reply without the status-and-terminator ending returns the MenuResponse as constructed.
    * Because isMenuResponse already required ENQ, ACK or NAK in that position, the switch always
    * replaces the initial 0. The cleanup flag is passed on as pRemoveCodeOnly.
    */
   public MenuResponse parseResponse(String mStrResponse, String menuCodeToBeRemoved, boolean cleanup) {
      MenuResponse menuResponse = new MenuResponse();
      if(this.isMenuResponse(mStrResponse)) {
         byte emr = 0;
         switch(mStrResponse.charAt(mStrResponse.length() - 2)) {
         case ASCII_ENQ:
            emr = EMR_ENQ;
            break;
         case ASCII_ACK:
            emr = EMR_ACK;
            break;
         case ASCII_NAK:
            emr = EMR_NAK;
         }

         menuResponse.mStrResponse = mStrResponse;
         menuResponse.mEmr = emr;
         this.cleanupMenuResponse(menuResponse.mStrResponse, menuCodeToBeRemoved, cleanup);
         menuResponse.mStrResponse = this.mCleanedResponse;
      }

      return menuResponse;
   }

   /**
    * An empty code leaves the reply untouched, trailer included. Otherwise matching ignores case,
    * and a code over six characters with no ';' or ',' is cut to six. Example: "ABCDEFG" becomes
    * "ABCDEF". In "xxabcdefg1" plus trailer, true keeps "g1" and false keeps "xxg1", and the
    * trailer is then dropped.
    */
   private void cleanupMenuResponse(String pResponse, String pMenuCodeToBeRemoved, boolean pRemoveCodeOnly) {
      if(pMenuCodeToBeRemoved.length() > 0) {
         if(pMenuCodeToBeRemoved.length() > 6 && pMenuCodeToBeRemoved.indexOf(";") == -1 && pMenuCodeToBeRemoved.indexOf(",") == -1) {
            pMenuCodeToBeRemoved = pMenuCodeToBeRemoved.substring(0, 6);
         }

         pMenuCodeToBeRemoved = pMenuCodeToBeRemoved.toUpperCase();
         int aIndex = pResponse.toUpperCase().indexOf(pMenuCodeToBeRemoved);
         if(aIndex != -1) {
            if(pRemoveCodeOnly) {
               pResponse = pResponse.substring(aIndex + pMenuCodeToBeRemoved.length());
            } else {
               pResponse = pResponse.substring(0, aIndex) + pResponse.substring(aIndex + pMenuCodeToBeRemoved.length());
            }
         }

         // Runs whether or not the code was found, so a reply that lacks the code still loses its
         // last two characters.
         if(this.isMenuResponse(pResponse)) {
            pResponse = pResponse.substring(0, pResponse.length() - 2);
         }

      }
      this.mCleanedResponse = pResponse;
   }

   // A menu response ends with ACK, NAK or ENQ followed by '.', '!' or '@'
   private boolean isMenuResponse(String pString) {
      // The length guard keeps charAt off negative indexes for strings shorter than two
      // characters.
      return pString.length() >= 2 && (pString.charAt(pString.length() - 2) == ASCII_ACK || pString.charAt(pString.length() - 2) == ASCII_NAK || pString.charAt(pString.length() - 2) == ASCII_ENQ) && (pString.charAt(pString.length() - 1) == 46 || pString.charAt(pString.length() - 1) == 33 || pString.charAt(pString.length() - 1) == 64);
   }

   static {
      CMD_SYN_M_CR = new byte[]{(byte)22, (byte)77, (byte)13};
      CMD_SYN_Y_CR = new byte[]{(byte)22, (byte)89, (byte)13};
      CMD_RAM = new byte[]{(byte)33};
      CMD_ROM = new byte[]{(byte)46};
      CMD_CUSTOM = new byte[]{(byte)64};
   }
}
