/*
 * Static helpers for pausing a thread, converting strings, checking IPv4 text, hex-logging byte
 * buffers and sending broadcasts. The methods that catch exceptions log them and fall back to an
 * early return, null or false.
 */
package com.honeywell.scanner.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BTUtil {
  /**
   * An interrupt ends the wait early, and the exception is only logged.
   */
  public static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Log.e("BTUtil", "Error with Exception: " + e);
    } 
  }
  
  /**
   * Encodes and decodes with UTF-8 in one step. Null comes back only if UTF-8 is reported as
   * unsupported.
   */
  public static String toUtf8(String str) {
    try {
      return new String(str.getBytes("UTF-8"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.e("BTUtil", "Error with Exception: " + e);
      return null;
    } 
  }
  
  /**
   * Needs exactly four dot-separated parts, each an int from 0 to 255. "1.2.3." splits into
   * three parts and fails. Non-numeric parts fail through the catch.
   */
  public static boolean checkIp(String value) {
    String[] ipNums = value.split("\\.");
    if (ipNums.length != 4)
      return false; 
    for (int i = 0; i < ipNums.length; i++) {
      try {
        int t = Integer.valueOf(ipNums[i]).intValue();
        if (t < 0 || t > 255)
          return false; 
      } catch (Exception e) {
        Log.e("BTUtil", "Error with Exception: " + e);
        return false;
      } 
    } 
    return true;
  }
  
  /**
   * Each char becomes its hex code with no zero padding and no separator. "A1" gives "4131", but a
   * char below 0x10 adds a single digit.
   */
  public static String asciiToHex(String asciiValue) {
    char[] chars = asciiValue.toCharArray();
    StringBuffer hex = new StringBuffer();
    for (int i = 0; i < chars.length; i++)
      hex.append(Integer.toHexString(chars[i])); 
    return hex.toString();
  }
  
  /**
   * Reads the first pLen bytes, so pLen must not exceed the array length. Example: {0x0A,
   * (byte)0xFF} with pLen 2 logs "pMsg: 0A FF ".
   */
  public static void logBytes(String pCaller, String pMsg, byte[] pbytes, int pLen) {
    String msg = pMsg + ": ";
    for (int i = 0; i < pLen; i++)
      msg = msg + String.format("%02X", new Object[] { Byte.valueOf(pbytes[i]) }) + " "; 
    Log.d(pCaller, msg);
  }
  
  public static void sendExplicitBroadcast(Context context, Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);
      // On API 26 and later the intent is made explicit so manifest receivers still get it. With
      // several matches each receiver gets its own explicit copy of the broadcast.
      if (matches != null && matches.size() >= 1) {
        for (ResolveInfo resolveInfo : matches) {
          ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
          Intent explicit = new Intent(intent);
          explicit.setComponent(cn);
          explicit.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
          context.sendBroadcast(explicit);
        }  
        // Returning here skips the implicit send below, so each receiver gets the broadcast once.
        return;
      }
    } 
    // Reached before API 26 or when no receiver matches; the original intent goes out implicitly.
    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
    context.sendBroadcast(intent);
  }
}
