// Stand-in for the Zebra Scanner Control SDK's SDKHandler (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the scanner control SDK: finds Zebra scanners, opens communication sessions with
 * them and reports their events to a delegate.
 *
 * The scanners are those paired with this device over Bluetooth. There is no Bluetooth link here,
 * so a test plays the scanner: simulatePairing is a scanner reading the pairing barcode, and
 * simulateTrigger a scanner with an open session decoding a barcode.
 */
public class SDKHandler {

    // What the device knows: the scanners paired with it (shared by every handler, as Bluetooth is).
    private static final List<DCSScannerInfo> pairedScanners = new CopyOnWriteArrayList<>();
    private static final List<SDKHandler> handlers = new CopyOnWriteArrayList<>();

    private final Context context;
    private IDcsSdkApiDelegate delegate;
    private int subscribedEvents;
    private boolean availableScannersDetection;

    /**
     * Only the application context is kept, so an activity passed here is not leaked.
     */
    public SDKHandler(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        handlers.add(this);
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

    /**
     * With detection on, scanners that pair later are reported as they appear.
     */
    public void dcssdkEnableAvailableScannersDetection(boolean enable) {
        availableScannersDetection = enable;
    }

    /**
     * Appends the scanners currently available (those paired with the device) to the given list;
     * the list is not cleared first.
     */
    public DCSSDKDefs.DCSSDK_RESULT dcssdkGetAvailableScannersList(ArrayList<DCSScannerInfo> scannerInfoList) {
        if (scannerInfoList == null) {
            return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        }
        for (DCSScannerInfo scanner : pairedScanners) {
            if (!scannerInfoList.contains(scanner)) {
                scannerInfoList.add(scanner);
            }
        }
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    /**
     * Returns a new list of the scanners with an open communication session.
     */
    public ArrayList<DCSScannerInfo> dcssdkGetActiveScannersList() {
        ArrayList<DCSScannerInfo> active = new ArrayList<>();
        for (DCSScannerInfo scanner : pairedScanners) {
            if (scanner.isActive()) {
                active.add(scanner);
            }
        }
        return active;
    }

    /**
     * Opens a communication session with the paired scanner of the given ID (an open one stays
     * open). FAILURE when no such scanner is paired.
     */
    public DCSSDKDefs.DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerId) {
        DCSScannerInfo scanner = find(scannerId);
        if (scanner == null) {
            return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        }
        if (!scanner.isActive()) {
            scanner.setActive(true);
            for (SDKHandler handler : handlers) {
                if (handler.wants(DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT)) {
                    handler.delegate.dcssdkEventCommunicationSessionEstablished(scanner);
                }
            }
        }
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    private boolean wants(DCSSDKDefs.DCSSDK_EVENT event) {
        return delegate != null && (subscribedEvents & event.value) != 0;
    }

    private static DCSScannerInfo find(int scannerId) {
        for (DCSScannerInfo scanner : pairedScanners) {
            if (scanner.getScannerID() == scannerId) {
                return scanner;
            }
        }
        return null;
    }

    /**
     * A Zebra scanner read the pairing barcode and paired with this device: it becomes
     * available, and handlers detecting scanners report its appearance.
     */
    public static void simulatePairing(int scannerId, String scannerName) {
        if (find(scannerId) != null) {
            return;
        }
        DCSScannerInfo scanner = new DCSScannerInfo(scannerId, scannerName, false);
        pairedScanners.add(scanner);
        for (SDKHandler handler : handlers) {
            if (handler.availableScannersDetection && handler.wants(DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE)) {
                handler.delegate.dcssdkEventScannerAppeared(scanner);
            }
        }
    }

    /**
     * The scanner of the given ID decodes a barcode. Only a scanner with an open session sends it,
     * as UTF-8 bytes, to the delegates subscribed to barcode events.
     */
    public static void simulateTrigger(int scannerId, String barcode) {
        DCSScannerInfo scanner = find(scannerId);
        if (scanner == null || !scanner.isActive()) {
            return;
        }
        byte[] data = barcode.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (SDKHandler handler : handlers) {
            if (handler.wants(DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE)) {
                handler.delegate.dcssdkEventBarcode(data, 0, scannerId);
            }
        }
    }
}
