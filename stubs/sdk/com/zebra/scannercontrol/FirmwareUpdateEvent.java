// Stand-in for the Zebra Scanner Control SDK's FirmwareUpdateEvent (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

/**
 * Progress of a scanner firmware update, handed to IDcsSdkApiDelegate.dcssdkEventFirmwareUpdate.
 * The app only receives it; only the SDK creates it.
 */
public class FirmwareUpdateEvent {

    FirmwareUpdateEvent() {
    }
}
