// Stand-in for the Honeywell BT scanner SDK's IBTConst (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt.classicbt.utils;

/**
 * The SDK's classic Bluetooth constants, which BluetoothDiscoverer implements; the tree reads none
 * of them, so it has no members.
 */
public interface IBTConst {
}
