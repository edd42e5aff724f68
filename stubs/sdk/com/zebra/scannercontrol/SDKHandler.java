// Stand-in for the Zebra Scanner Control SDK's SDKHandler (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

import android.content.Context;

import java.util.ArrayList;

/**
 * Entry point of the scanner control SDK: finds Zebra scanners, opens communication sessions with
 * them and reports their events to a delegate.
 *
 * This stand-in has no scanner transport, so it never finds a scanner: the available and active
 * lists stay empty, no session can be opened and no event is ever delivered.
 */
public class SDKHandler {

    private final Context context;
    private IDcsSdkApiDelegate delegate;
    private int subscribedEvents;
    private boolean availableScannersDetection;

    /**
     * Only the application context is kept, so an activity passed here is not leaked.
     */
    public SDKHandler(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Sets the receiver of SDK events, replacing any earlier one. Null removes it.
     */
    public void dcssdkSetDelegate(IDcsSdkApiDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds the event kinds in the mask (values of DCSSDKDefs.DCSSDK_EVENT, or-ed together) to
     * those delivered to the delegate.
     *
     * @return 0 once the subscription is recorded
     */
    public int dcssdkSubsribeForEvents(int notificationsMask) {
        subscribedEvents |= notificationsMask;
        return 0;
    }

    public void dcssdkEnableAvailableScannersDetection(boolean enable) {
        availableScannersDetection = enable;
    }

    /**
     * Appends the scanners currently available to the given list; the list is not cleared first.
     * This stand-in finds no scanners, so nothing is appended.
     */
    public DCSSDKDefs.DCSSDK_RESULT dcssdkGetAvailableScannersList(ArrayList<DCSScannerInfo> scannerInfoList) {
        if (scannerInfoList == null) {
            return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        }
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    /**
     * Returns a new list of the scanners with an open communication session; empty here, since no
     * session can be opened.
     */
    public ArrayList<DCSScannerInfo> dcssdkGetActiveScannersList() {
        return new ArrayList<>();
    }

    /**
     * Opens a communication session with the scanner of the given ID. No scanner is available to
     * this stand-in, so the result is always DCSSDK_RESULT_FAILURE.
     */
    public DCSSDKDefs.DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerId) {
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
    }
}
