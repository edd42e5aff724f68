/*
 * Classifies a Bluetooth MAC address by its leading prefix. The answer is false only when the
 * upper-cased address starts with an entry of the prefix list, which the static block fills with
 * one entry.
 */
package com.honeywell.scanner.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class Utils {
    private static ArrayList<String> nonHoneywellDevicesList = new ArrayList<>();

    private static final String INTERMEC_MAC_HEADER = "00:07:80";

    private static final String GRANIT_MAC_HEADER = "00:10:20";

    private static final String SEYCHELLES_MAC_HEADER = "C0:EE:40";

    private static final String GRANIT_MAC_HEADER_NEW = "0C:10:20";

    static {
        nonHoneywellDevicesList.add(INTERMEC_MAC_HEADER);
    }

    /**
     * A null or empty address returns true. Upper-casing lets lower-case input match:
     * "00:07:80:aa:bb:cc" becomes "00:07:80:AA:BB:CC", starts with the listed prefix and gives
     * false.
     */
    public static boolean isHoneywellDevice(String bluetoothDeviceAddress) {
        boolean isNonHoneywell = false;
        if (!TextUtils.isEmpty(bluetoothDeviceAddress)) {
            bluetoothDeviceAddress = bluetoothDeviceAddress.toUpperCase();

            for (String nonHoneywellDeviceHeader : nonHoneywellDevicesList) {
                if (bluetoothDeviceAddress.startsWith(nonHoneywellDeviceHeader)) {
                    isNonHoneywell = true;
                    break;
                }
            }
        }
        return !isNonHoneywell;

    }
}
