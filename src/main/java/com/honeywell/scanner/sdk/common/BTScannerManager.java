package com.honeywell.scanner.sdk.common;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.bt.classicbt.connect.GeneralBTScanner;
import com.honeywell.scanner.sdk.dataparser.SData;

import java.util.List;

/**
 * Scanners are picked by a String key named serialNumber, barcode or mBTDevice depending on the
 * method. Listeners are added with a tag, but removal receives only the listener.
 */
public abstract class BTScannerManager {
	/**
	 * get the list of the connected scanner
	 * @return the connected scanners
	 */
	public abstract List<GeneralBTScanner> getConnectedScanners();

	/**
	 * release resource of the scanner
	 * @param serialNumber
	 */
	public abstract void release(String serialNumber);

	public abstract int  getConnectionState();

	public abstract void setConnectionState(int mConnectionState);

	public abstract boolean isBluetoothEnabled();

	public abstract FlashReturnCodes flashFirmwareSeychelles(String serialNumber,String path);

	public abstract int getFirmwareDownlaodPercent(String serialNumber);

	public abstract boolean GetSyncFlag();

	public abstract void SetSyncFlag(boolean m_bEnableSync);

	/**
	 * add operation listener, the listener can be used
	 * to notify the status of the connection
	 * @param listner
	 */
	public abstract void addConnectionListener(String strTag, ConnectionCallback listner);

	/**
	 * remove the listener
	 * @param listner
	 */
	public abstract void removeConnectionListener(ConnectionCallback listner);

	public abstract int getConnectionListenerSum();

	public abstract ReturnCode sendMenuCommand(String barcode, String command, boolean waitForResponse);
	/**
	 * Sends the same command without the waitForResponse flag, leaving the choice to wait to the
	 * implementation.
	 */
	public abstract ReturnCode sendMenuCommand(String barcode, String command);

	/**
	 * Set parameters of bluetooth connection
	 * @param mBTDevice
	 * @param builder
	 * @return the result code of the operation
	 */
	public abstract ReturnCode setConfiguration(String mBTDevice,CommandBuilder builder);

	/**
	 * Called when data is received from the scanner.
	 * @param dataBuf
	 * @param device
	 * @param bBarcodeData
	 */
	public abstract void onDataReceivedCallback(SData dataBuf,BTDevice device,boolean bBarcodeData);

	public abstract void setFwTransferBufferSize(String serialNumber, int value);

	public abstract ReturnCode setReceivedDataMode(String barcode, int value);

	public abstract ReturnCode sendRawData(String serialNumber,
			byte prefix[], byte contents[]);
	/**
	 * Same as the method above, without a prefix array.
	 */
	public abstract ReturnCode sendRawData(String serialNumber,
			byte contents[]);

}
