// Stand-in for the Zebra Scanner Control SDK's IDcsSdkApiDelegate (not served by any registry); written from the app's callers.
package com.zebra.scannercontrol;

import com.zebra.barcode.sdk.sms.ConfigurationUpdateEvent;

/**
 * Receives the SDK's events. Set with SDKHandler.dcssdkSetDelegate; only the event kinds
 * subscribed with dcssdkSubsribeForEvents are delivered.
 */
public interface IDcsSdkApiDelegate {

    void dcssdkEventScannerAppeared(DCSScannerInfo dcsScannerInfo);

    void dcssdkEventScannerDisappeared(int scannerId);

    void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo dcsScannerInfo);

    void dcssdkEventCommunicationSessionTerminated(int scannerId);

    /**
     * A barcode was decoded by the scanner with the given ID.
     */
    void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int fromScannerId);

    void dcssdkEventImage(byte[] imageData, int scannerId);

    void dcssdkEventVideo(byte[] videoFrame, int scannerId);

    void dcssdkEventBinaryData(byte[] binaryData, int scannerId);

    void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent);

    void dcssdkEventAuxScannerAppeared(DCSScannerInfo newTopology, DCSScannerInfo auxScanner);

    void dcssdkEventConfigurationUpdate(ConfigurationUpdateEvent configurationUpdateEvent);
}
