// Stand-in for the Honeywell BT scanner SDK's BTDeviceFoundCallBack (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt;

/**
 * Callback passed to DeviceBTConnection.startScanDevice. No class in the build calls it, so it
 * declares no method; the scan status and found-device callbacks are called only by the
 * DeviceBTConnection implementations, which stay out of the build.
 */
public interface BTDeviceFoundCallBack {
}
