package com.honeywell.scanner.sdk.common;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.bt.classicbt.connect.GeneralBTScanner;
import com.honeywell.scanner.sdk.dataparser.SData;

import java.util.List;

/**
 * Scanners are picked by their Bluetooth address; release takes the client's hash instead.
 * Listeners are added with a tag, but removal receives only the listener.
 */
public abstract class BTScannerManager {
	/**
	 * get the list of the connected scanner
	 * @return the connected scanners
	 */
	public abstract List<GeneralBTScanner> getConnectedScanners();

	/**
	 * release resource of the scanner
	 * @param clientHash
	 */
	public abstract void release(String clientHash);

	public abstract int  getConnectionState();

	public abstract void setConnectionState(int mConnectionState);

	public abstract boolean isBluetoothEnabled();

	public abstract FlashReturnCodes flashFirmwareSeychelles(String address,String path);

	public abstract int getFirmwareDownlaodPercent(String address);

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

	public abstract ReturnCode sendMenuCommand(String address, String command, boolean permanent);
	/**
	 * Sends the same command without the permanent flag, leaving the choice of a permanent or
	 * temporary setting to the implementation.
	 */
	public abstract ReturnCode sendMenuCommand(String address, String command);

	/**
	 * Set parameters of bluetooth connection
	 * @param address
	 * @param builder
	 * @return the result code of the operation
	 */
	public abstract ReturnCode setConfiguration(String address,CommandBuilder builder);

	/**
	 * Called when data is received from the scanner.
	 * @param dataBuf
	 * @param device
	 * @param isRawData
	 */
	public abstract void onDataReceivedCallback(SData dataBuf,BTDevice device,boolean isRawData);

	public abstract void setFwTransferBufferSize(String address, int value);

	public abstract ReturnCode setReceivedDataMode(String address, int value);

	public abstract ReturnCode sendRawData(String address,
			byte command[], byte replyBuffer[]);
	/**
	 * Same as the method above, without a reply buffer.
	 */
	public abstract ReturnCode sendRawData(String address,
			byte contents[]);

}
