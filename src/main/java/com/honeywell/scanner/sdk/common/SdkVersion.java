/*
 * Reports the SDK version as a fixed string.
 */
package com.honeywell.scanner.sdk.common;

public class SdkVersion {

    public static String getVersion() {
        return "6.00.08.00";
    }
}
