package com.honeywell.scanner.sdk.common;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.bt.BTDeviceFoundCallBack;

import java.io.IOException;

/**
 * Abstract Bluetooth connection API. Each implementation owns its scanning, its peripheral list
 * and its listener list. Most operations report failure through ReturnCode or FlashReturnCodes
 * instead of throwing; among these, only cancelConnect declares an exception.
 */
public abstract class DeviceBTConnection {
	/** 
	 * this will be used to start scanning for a device on a specific interface.
	 * @param timeOut scan timeout in milliseconds
	 * @param foundCallBack callback notified about found devices
	 */
	public abstract ReturnCode startScanDevice(int timeOut, BTDeviceFoundCallBack foundCallBack);
	
	/**
	 * Used to stop the scanning from the programmer
	 */
	public abstract void stopScan();
	/**
	 * Programmer can ask if the bluetooth is enabled on the phone
	 */
	public abstract boolean isBluetoothEnabled();
	
	/**
	 * Returns the array of BTDevice objects for devices that have been detected  
	 */
	public abstract BTDevice[] getPeripherals();
	
	/**
	 * Returns a BTDevice if found given a certain peripheral address
	 * @param address of peripheral to search for
	 * @return the found peripheral, or null if not found
	 */
	public abstract BTDevice findPeripheral(String address);
	
	/**
	 * remove a peripheral from the internal list
	 * @param peripheral
	 */
	public abstract void removePeripheral(BTDevice peripheral);
	
	/**
	 * remove all peripherals from the internal list
	 */
	public abstract void removeAllPeripherals();
	
	/**
	 * A method to connect to the Bluetooth device passed in.  This will be executed to setup an established connection
	 * between the scanner and the host device.  
	 * 
	 * @return ReturnCode indicating the result of the connection attempt.
	 */
	public abstract ReturnCode connectDevice(BTDevice peripheral);
	
	/** 
	 * this will disconnect any currently connected device.
	 */
	public abstract ReturnCode disconnectDevice();
	
	/**
	 * this will return the current state of the device 
	 * ie. ConnectStatus.STATE_CONNECTED
	 * @return integer which is an enumeration found in ConnectStatus.
	 */ 
	public abstract int getConnectionState();
	
	/** 
	 * Sets the configuration for the connected Bluetooth device.
	 * @param configCommand which will instruct the driver how to formulate
	 * the command to send to the scanner
	 */
	public abstract ReturnCode setConfiguration(CommandBuilder configCommand);
	
	/**
	 * Used to send raw data to the device
	 * @param rawData bytes to be sent, does not include any length 
	 * identifier or proprietary header
	 */
	
	public abstract ReturnCode sendRawData(byte[] rawData);
	
	/**
	 * Used to send a command and wait for the device's reply. The command is sent as it is,
	 * and the reply is copied into replyBuffer.
	 * @param command bytes to be sent as they are
	 * @param replyBuffer receives the reply; it must be large enough to hold it
	 */
	public abstract ReturnCode sendRawData(byte[] command, byte[] replyBuffer);
	
	/**
	 * this will cancel a currently running connection attempt for the selected Bluetooth class
	 * for multi-threaded environments.
	 */
	public abstract void cancelConnect() throws IOException;
	
	/**
	 * Flash a specific firmware file.
	 * @param filePath
	 * @return the result of the flash operation
	 */
	public abstract FlashReturnCodes flashFirmwareSeychelles(String filePath);
	
	/**
	 * This will clean up any class level allocations or references to ensure no memory leaks
	 */
	public abstract void destroy();
	
	/**
	 * This add a callback to the connection object.  The callback interface is where any status
	 * or data that may be returned from the Bluetooth device will be directed back to the
	 * programmer.
	 * @param cb
	 */
	public abstract void addConnectionListener(ConnectionCallback cb);
	
	/**
	 * This remove a callback to the connection object.  
	 * @param cb
	 */
	public abstract void removeConnectionListener(ConnectionCallback cb);
	
	/**
	 * Removes all callbacks from the connection object.  
	 */
	public abstract void removeAllConnectionListener();
	
	/**
	 * Sets the buffer size used for firmware transfer
	 * @param val
	 */
	public abstract void setFwTransferBufferSize(int val);

	/**
	 * Has no default; every subclass must implement it together with the rest of the API.
	 */
	public abstract BTDevice getLastConnectedDevice();

	
	public abstract ReturnCode sendMenuCommand(String cmd);
	/**
	 * Overload of sendMenuCommand(String); permanent chooses a permanent (ROM) or a temporary
	 * (RAM) setting.
	 */
	public abstract ReturnCode sendMenuCommand(String cmd, boolean permanent);
	
	/**
	 * Upper-case method names, unlike the rest of the class; overrides must keep them exactly. The
	 * value set here is read back through GetSyncFlag.
	 */
	public abstract void SetSyncFlag(boolean value);
	public abstract boolean GetSyncFlag();
	
	public abstract int getReceivedDataMode();
	/**
	 * The getter returns a plain int, while the setter reports a ReturnCode. A rejected mode is
	 * signalled through the result, not an exception.
	 */
	public abstract ReturnCode setReceivedDataMode(int mode);
	
	/**
	 * Overrides must keep this exact spelling of the name.
	 */
	public abstract int getFirmwareDownlaodPercent();
}
