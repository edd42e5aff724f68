package com.honeywell.scanner.sdk.common;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.dataparser.BarcodeData;
import com.honeywell.scanner.sdk.dataparser.BtnNotifyData;
import com.honeywell.scanner.sdk.dataparser.MenuData;

import java.util.EventListener;

/**
 * Listener interface for receiving device connection status and data.
 * <P>
 * This interface defines a generic device listener interface.
 * </P>
 */
public interface ConnectionCallback extends EventListener {
	/**
	 * Receive connection status changes from a device driver.
	 * <P>
	 * A connection status code is accompanied with a status message, and the Bluetooth device object
	 * that the connection status refers to.
	 * </P>
	 * @param connectionStatusCode
	 *        A code indicates the new connection status. Valid Connection Status Codes are listed in
	 *        ConnectStatus class.
	 * @param statusMessage
	 *        A descriptive message describing the new connection status, and it may contain more details
	 *        for debugging.
	 * @param device
	 *        BTDevice object that were in this connection status change.
	 */
	void onConnectionStatus(int connectionStatusCode, String statusMessage, BTDevice device);
	
	/**
	 * Spelled with an upper-case O, unlike the other callbacks; implementations must use this
	 * exact name.
	 */
	void OnButtonPressedReceived(BtnNotifyData btn);
	/**
	 * DeviceInfo keeps its fields in static members, so the passed object's values are shared with
	 * every other DeviceInfo.
	 */
	void onGetScannerInfo(DeviceInfo devInfo);
	/**
	 * Receives the MenuData type that DeviceInfo.insertInfo also takes to fill in scanner info.
	 */
	void onMenuCommandReceived(MenuData menu);
	/**
	 *         This is the callback method to get the barcode data from the RF device
	 * 
	 * @param barcodeData
	 *        This is the BarcodeData object which contains information about the scanned
	 *        barcode.
	 * @param btDevice 
	 *        This is the BTDevice object which sent the barcode data.
	 */
	void onBarcodeDataReceived(BarcodeData barcodeData, BTDevice btDevice);
	/**
	 * This is the callback method to get the data
	 * 
	 * @param unProcessedData
	 *        This is the byte array which contains raw data available from the scanner
	 */
	void onUnProcessedDataReceived(byte[] unProcessedData);
	/**
	 * This is the callback method called during transmission of configuration data.
	 * 
	 * @param length
	 *        This represents the number of bytes transmitted so far out of a total of bytes
	 *        required to transmit.
	 * @param cmdtype
	 *        Type of command issued.
	 */
	void onDataTransmitted(int length, int cmdtype);
}
