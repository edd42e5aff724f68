// Stand-in for the Honeywell BT scanner SDK's BTConnectionType (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt;

/**
 * Bluetooth transport chosen in ScannersManager.createBTConnectionInstance. Only classic
 * Bluetooth is named by the tree.
 */
public enum BTConnectionType {
    ClassicBT,
}
