/*
 * Runs a classic Bluetooth link to a scanner: discovery, connection, command sending, parsing of
 * incoming data and firmware flashing through a native library. Discovery broadcasts go through
 * BtReceiver to a DiscoveryHandler that drops repeated addresses and reports new devices to the
 * scan callback. connectDevice opens a BluetoothDeviceConnection on its own thread, saves the
 * peripheral, sends an info query and then loops reading bytes into a DataCollection.
 * DataCollection hands parsed frames back to onDataReceived, which passes barcodes, menu replies
 * and button events to the registered ConnectionCallbacks. initialize(Context) must run before
 * getInstance, because the constructor reads the static context.
 */
package com.honeywell.scanner.sdk.bt.classicbt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.bt.BTDeviceFoundCallBack;
import com.honeywell.scanner.sdk.bt.classicbt.connect.BluetoothDeviceConnection;
import com.honeywell.scanner.sdk.bt.classicbt.discover.BluetoothDiscoverer;
import com.honeywell.scanner.sdk.bt.classicbt.discover.DiscoveryHandler;
import com.honeywell.scanner.sdk.bt.classicbt.utils.BTDeviceConnectionException;
import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.common.ConnectStatus;
import com.honeywell.scanner.sdk.common.ConnectionCallback;
import com.honeywell.scanner.sdk.common.DeviceBTConnection;
import com.honeywell.scanner.sdk.common.DeviceInfo;
import com.honeywell.scanner.sdk.common.FlashReturnCodes;
import com.honeywell.scanner.sdk.common.ReturnCode;
import com.honeywell.scanner.sdk.dataparser.BarcodeData;
import com.honeywell.scanner.sdk.dataparser.BtnNotifyData;
import com.honeywell.scanner.sdk.dataparser.DataCollection;
import com.honeywell.scanner.sdk.dataparser.DataParserReceiveDataCallback;
import com.honeywell.scanner.sdk.dataparser.MenuData;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;
import com.honeywell.scanner.sdk.dataparser.SData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single instance is kept in the static mInstance. Parsed frames come back from DataCollection
 * through the DataParserReceiveDataCallback method onDataReceived.
 */
public final class DeviceClassicBTConnection extends DeviceBTConnection implements
		DataParserReceiveDataCallback {

	private static final String TAG = "ClassicBT Connection";

	/**
	 * Holds the devices found in the current scan, with one entry per address. It is copy-on-write
	 * so the receiver can add entries while callers iterate. destroy sets it to null, and the null
	 * checks in the peripheral methods then turn those methods into no-ops.
	 */
	private List<BTDevice> discoveredBTDevice = null;
	private boolean isRegisterReceiver = false;
	private BTDeviceFoundCallBack mDeviceFoundCallBack = null;
	/**
	 * addConnectionListener skips a callback that is already in the list as the same reference.
	 * Each notification loop iterates over a snapshot, so listeners can be added or removed while
	 * a notification is being delivered.
	 */
	private List<ConnectionCallback> mConnectionCallBackList = new CopyOnWriteArrayList<ConnectionCallback>();
	/**
	 * connectDevice replaces this when it is null or no longer connected. disconnectDevice and
	 * destroy set it back to null.
	 */
	private BluetoothDeviceConnection sey_device_Connection;
	/**
	 * Keeps the read loop in connectDevice's thread going, since the loop re-checks it on every
	 * pass. Flashing, cancelConnect, disconnectDevice and destroy clear it.
	 */
	private boolean bReceiveThreadRuning = false;
	/**
	 * startScanDevice sets this to true and only the scan thread clears it. While it is false,
	 * stopScan returns without notifying.
	 */
	private boolean bScaning = false;
	/**
	 * The scan thread waits on this lock for up to the timeout, and stopScan notifies it to end
	 * the wait early.
	 */
	private final Object Scanninglock = new Object();
	/**
	 * Pairs the blocking sendRawData(command, outData) call, which waits on this lock, with
	 * onDataReceived, which stores the reply and notifies.
	 */
	private final Object RfidReadlock = new Object();
	/**
	 * In mode 0, onDataReceived sorts frames by type. In mode 1, every frame's raw bytes go to
	 * onUnProcessedDataReceived.
	 */
	private int m_ReceivedDataMode = 0;
	/**
	 * Name of the SharedPreferences file that holds the keys classic_name and classic_address.
	 */
	private String fileName = "connectedPeripheral";
	private DataCollection mDataCollection;
	private DeviceInfo mScannerInfo;
	private BarcodeData rfidTagdata;
	private int firmwareDownloadPercent = 0;
	/**
	 * Transfer buffer size in KB. It starts at 1 and setFwTransferBufferSize changes it.
	 */
	private int firmwareTransferBufferSizeInKB = 1;

	/**
	 * Address filter for discovery, shared by all instances. When it is non-empty, BtReceiver
	 * reports only a device whose address string is exactly equal, so the comparison is
	 * case-sensitive.
	 */
	public static String MacAddress = null;
	/**
	 * When this is true, barcode frames go to a caller waiting in sendRawData(command, outData)
	 * and not to the listeners.
	 */
	private boolean mfbSyncRead = false;
	private DiscoveryHandler btDiscoveryHandler = new DiscoveryHandler() {

		@Override
		public void discoveryError(int errorCode) {
			Log.d(TAG, "discoveryError");
		}

		@Override
		public void discoveryFinished() {
			// Status 1 reports that the scan has ended, and startScanDevice reports 0 when
			// discovery starts.
			if (mDeviceFoundCallBack != null)
				mDeviceFoundCallBack.onScanStatus(1);
			Log.d(TAG, "discoveryFinished");
		}

		@Override
		public void deviceFound(BTDevice device) {
			// If a device is broadcast twice in one scan, the second call finds its address here
			// and returns early. onPeripheralFound therefore fires once per address until the list
			// is cleared.
			Boolean bIsFound = false;
			for (BTDevice devicetemp : discoveredBTDevice) {
				if (devicetemp.getAddress().equals(device.getAddress())) {
					bIsFound = true;
					break;
				}
			}
			if (bIsFound)
				return;
			discoveredBTDevice.add(device);
			if (mDeviceFoundCallBack != null)
				mDeviceFoundCallBack.onPeripheralFound(device);

			Log.d(TAG, "foundDevice");
		}

	};

	private BtReceiver btReceiver;

	static {
		 // Loads the library that provides the native flashFirmware when the class is first
		 // initialized, so it is ready before any instance calls it.
		 System.loadLibrary("FlashFirmwareLib");
	}
	
	/**
	 * Package-private constructor. It uses the static m_Context that initialize sets just before
	 * calling it. If that context is null, no receiver is registered and isRegisterReceiver stays
	 * false, so destroy and initialize skip the unregister step.
	 */
	DeviceClassicBTConnection() {

		discoveredBTDevice = new CopyOnWriteArrayList<BTDevice>();
		
		/*
		 * Init broadcast receiver
		 */
		final IntentFilter intent = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		final IntentFilter finishIntent = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if (m_Context != null) {
			btReceiver = new BtReceiver();

			// The same receiver handles both actions, and onReceive tells them apart by the
			// intent's action.
			m_Context.registerReceiver(btReceiver, intent);
			m_Context.registerReceiver(btReceiver, finishIntent);
			isRegisterReceiver = true;
		}

		mDataCollection = new DataCollection();
		// Frames that DataCollection parses from the inserted bytes come back to this object
		// through onDataReceived.
		mDataCollection.setListener(this);
		
		mScannerInfo = new DeviceInfo();

	}

	private static DeviceClassicBTConnection mInstance = null;
	private static Context m_Context = null;
	/**
	 * Returns false when no connection object exists. Otherwise it returns the connection's own
	 * connected state.
	 */
	private boolean isBluetoothConnected() {
		if (null == sey_device_Connection) {
			return false;
		} else {
			return sey_device_Connection.isConnected();
		}
	}

	/**
	 * Writes the whole array, then logs it as hex with a space after every fourth byte. For
	 * example, bytes 01 02 03 04 05 are logged as "01020304 05". An IOException is logged and not
	 * rethrown.
	 */
	private void sendDataToBluetooth(byte[] data, int length) throws UnsupportedEncodingException {
		try {
			sey_device_Connection.outputStream.write(data, 0, data.length);
			StringBuilder mbuilder1 = new StringBuilder();
			int count = 0;
			for (byte nextByte : data) {
				mbuilder1.append(String.format("%02x", nextByte));
				++count;
				if ((count % 4) == 0) {
					mbuilder1.append(" ");
				}
			}
			Log.d("HWFLASHLOG sendDataToBluetooth", mbuilder1.toString());
		}

		catch (IOException e) {
			e.printStackTrace();
			Log.d("HWFLASHLOG", "AAR - sendDataToBluetooth: " + "Exception");
		}

	}

	private void receiveDataToBluetooth(ByteBuffer message,
			int numberOfCharacters) {
		try {

			int count = 1000;
			int bytesAvailable = 0;
			// Poll for incoming data, giving up after about 10 seconds
			while (true) {
				bytesAvailable = sey_device_Connection.inputStream
						.available();

				if (bytesAvailable != 0)
					break;

				Thread.sleep(10);
				count--;
				if (count == 0) {
					Log.d("HWFLASHLOG", "*** (count == 0), Break");
					break;
				}

			}

			Log.d("HWFLASHLOG", "***numberOfCharacters: " + numberOfCharacters);
			Log.d("HWFLASHLOG", "***bytes Available: " + bytesAvailable);

			// The buffer is sized to whatever was available when polling stopped, so a single read
			// takes that many bytes.
			byte[] buffer = new byte[bytesAvailable];
			sey_device_Connection.inputStream.read(buffer);

			Log.d("HWFLASHLOG", "AAR - receiveDataToBluetooth : "
					+ new String(buffer));
			// Rewinding makes the copy start at position 0 of message. Exactly numberOfCharacters
			// bytes are copied from the start of the read buffer. Any exception is only logged.
			message.rewind();
			message.put(buffer, 0, numberOfCharacters);
			
		} catch (Exception e) {
			Log.d("HWFLASHLOG", e.getMessage());

		}

	}

	/**
	 * Stores the progress value that getFirmwareDownlaodPercent returns.
	 */
	private void sendFwDownloadPercentToJava(int downloadPercent) {

		firmwareDownloadPercent = downloadPercent;
	}

	@Override
	public int getFirmwareDownlaodPercent() {

		return firmwareDownloadPercent;
	}

	/**
	 * Returns the size set through setFwTransferBufferSize, which is 1 by default.
	 */
	private int receiveBufferSizeFromJava() {
		return firmwareTransferBufferSizeInKB;
	}

	@Override
	public void setFwTransferBufferSize(int bufferSizeInKB) {

		firmwareTransferBufferSizeInKB = bufferSizeInKB;
	}

	/**
	 * Implemented in FlashFirmwareLib. The int it returns is turned into a FlashReturnCodes value
	 * by flashFirmwareSeychelles.
	 */
	private native int flashFirmware(String filePath);

	@Override
	public FlashReturnCodes flashFirmwareSeychelles(final String filePath) {

		Log.d("HWFLASHLOG", "flashFirmwareSeychelles - Classic - Start");
		
		// Clears the read-loop flag, so the connect thread's loop stops at its next check while
		// the native code is flashing.
		bReceiveThreadRuning = false;

		int retValue = 0;
		retValue = flashFirmware(filePath);

		Log.d("HWFLASHLOG", "flashFirmwareSeychelles - Classic - End");

		bReceiveThreadRuning = true;

		return FlashReturnCodes.valueOf(retValue);
	}
	
	/**
	 * If an earlier instance registered its receiver, that receiver is unregistered before the
	 * instance is replaced. This leaves only the newest instance's receiver registered. The
	 * context is then stored and a fresh instance is built with it.
	 */
	public static void initialize(Context context) {
		if (mInstance != null && mInstance.isRegisterReceiver && m_Context != null) {
			m_Context.unregisterReceiver(mInstance.btReceiver);
			mInstance.isRegisterReceiver = false;
		}
		m_Context = context;
		mInstance = new DeviceClassicBTConnection();
	}

	// / <summary>
	// / Get instance of DeviceClassicBTConnection (Singleton)
	// / </summary>
	// / <returns>Instance of DeviceClassicBTConnection</returns>
	public final static DeviceClassicBTConnection getInstance() {
		// Returns null until initialize has been called.
		return mInstance;
	}

	@Override
	public BTDevice[] getPeripherals() {
		if (discoveredBTDevice != null && discoveredBTDevice.size() > 0) {
			return discoveredBTDevice.toArray(new BTDevice[0]);
		}
		return null;
	}

	@Override
	public BTDevice findPeripheral(String address) {
		if (discoveredBTDevice != null) {
			for (ListIterator<BTDevice> iter = discoveredBTDevice
					.listIterator(); iter.hasNext();) {
				BTDevice foundDevice = iter.next();
				if (address.equals(foundDevice.getAddress())) {
					return foundDevice;
				}
			}
		}
		return null;
	}

	@Override
	public void removeAllPeripherals() {
		if (discoveredBTDevice != null) {
			discoveredBTDevice.clear();
		}
	}

	@Override
	public void destroy() {
		bReceiveThreadRuning = false;
		if (isRegisterReceiver && m_Context != null) {
			// Unregister receiver when destroying
			m_Context.unregisterReceiver(btReceiver);
			isRegisterReceiver = false;
		}
		if (discoveredBTDevice != null) {
			discoveredBTDevice.clear();
			discoveredBTDevice = null;
		}
		btDiscoveryHandler = null;
		mDeviceFoundCallBack = null;
		if (mConnectionCallBackList != null) {
			mConnectionCallBackList.clear();
			mConnectionCallBackList = null;
		}
		if (sey_device_Connection != null) {
			try {
				sey_device_Connection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sey_device_Connection = null;
		bReceiveThreadRuning = false;
	}

	@Override
	public boolean isBluetoothEnabled() {
		// here check if the blue tooth is enabled.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		return bt.isEnabled();
	}

	@Override
	public ReturnCode startScanDevice(final int timeoutMs,
			BTDeviceFoundCallBack callBack) {
		mDeviceFoundCallBack = callBack;
		bScaning = true;
		if (discoveredBTDevice != null) {
			discoveredBTDevice.clear();
		}
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					BluetoothDiscoverer.findDevice(btDiscoveryHandler);
					if (mDeviceFoundCallBack != null) {
						mDeviceFoundCallBack.onScanStatus(0);
					}
					synchronized (Scanninglock) {
						try {   
							Scanninglock.wait(timeoutMs);
							if (bScaning) {
								BluetoothDiscoverer.CancelDiscovery();
								bScaning = false;
								if (mDeviceFoundCallBack != null)
									mDeviceFoundCallBack.onScanStatus(1);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				} catch (BTDeviceConnectionException e) {
					Log.e(TAG, e.getMessage());
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
				} finally {
					// Quits the Looper that was prepared at the start of the thread, on every exit
					// path.
					Looper.myLooper().quit();
				}

			}
		}).start();

		return ReturnCode.Success;
	}

	@Override
	public void stopScan() {
		if (!bScaning) {
			return;
		}
		synchronized (Scanninglock) {
			Scanninglock.notify();
		}
	}

	@Override
	public void cancelConnect() throws IOException {
		if (null != sey_device_Connection) {
			try {
				sey_device_Connection.close();
				bReceiveThreadRuning = false;
			} catch (BTDeviceConnectionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void removePeripheral(BTDevice device) {
		if (discoveredBTDevice != null && discoveredBTDevice.size() > 0) {
			discoveredBTDevice.remove(device);
		}
	}

	@Override
	public void addConnectionListener(ConnectionCallback callback) {
		if (mConnectionCallBackList != null) {
			for (ListIterator<ConnectionCallback> iter = mConnectionCallBackList
					.listIterator(); iter.hasNext();) {
				ConnectionCallback getcallback = iter.next();
				if (getcallback == callback) {
					return;
				}
			}
			mConnectionCallBackList.add(callback);
		}
	}

	@Override
	public void removeConnectionListener(ConnectionCallback callback) {
		if (mConnectionCallBackList != null) {
			mConnectionCallBackList.remove(callback);
		}
	}

	@Override
	public void removeAllConnectionListener() {
		if (mConnectionCallBackList != null) {
			mConnectionCallBackList.clear();
		}

	}

	@Override
	public ReturnCode connectDevice(final BTDevice peripheral) {
		stopScan();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			public void run() {
				// A connected connection object is reused, so peripheral's address is used only
				// when none is connected. disconnectDevice sets it back to null.
				if (sey_device_Connection == null || !sey_device_Connection.isConnected())
					sey_device_Connection = new BluetoothDeviceConnection(
							peripheral.getAddress());

				try {
					sey_device_Connection.open();
					saveConnectedPeripheral(peripheral);
					bReceiveThreadRuning = true;
				} catch (BTDeviceConnectionException e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage());

					if (mConnectionCallBackList != null) {
						for (ListIterator<ConnectionCallback> itera = mConnectionCallBackList
								.listIterator(); itera.hasNext();) {
							ConnectionCallback callback = itera.next();
							if (callback != null)
								callback.onConnectionStatus(ConnectStatus.STATE_CONNECTED_FAILED,
										e.getMessage(), null);
						}
					}
				}
				// After a failed open the connection is still not connected, so the flag is
				// cleared, the read loop is skipped and the thread ends.
				if (!sey_device_Connection.isConnected()) {
					bReceiveThreadRuning = false;

				} else {
					
					// The info query goes out before listeners hear STATE_CONNECTED. Its reply
					// comes back as menu data containing P_INFO, which onDataReceived reports
					// through onGetScannerInfo.
					initScanenrCommand();
					if (mConnectionCallBackList != null) {
						for (ListIterator<ConnectionCallback> itera = mConnectionCallBackList
								.listIterator(); itera.hasNext();) {
							ConnectionCallback callback = itera.next();
							if (callback != null)
								callback.onConnectionStatus(ConnectStatus.STATE_CONNECTED, "Connected",
										null);
						}
					}
				}
				// Read thread
				while (true && bReceiveThreadRuning) {
					try {
						byte[] data = sey_device_Connection.read();

						Log.d("HWFLASHLOG", "###### Shouldn't be here!");

						StringBuilder mbuilder1 = new StringBuilder();
						int count = 0;
						for (byte nextByte : data) {
							mbuilder1.append(String.format("%02x", nextByte));
							++count;
							if ((count % 4) == 0) {
								mbuilder1.append(" ");
							}
						}
						Log.d("HWFLASHLOG sey_device_Connection.read",
								mbuilder1.toString());

						if (mDataCollection != null && data.length != 0) {
							Log.d(TAG,
									String.format("data.length= %d",
											data.length));
							// Non-empty chunks are passed to DataCollection, which reports the
							// frames it completes through onDataReceived.
							mDataCollection.insetData(data);
						}

					} catch (BTDeviceConnectionException e) {
						// A connection error during read ends the link through disconnectDevice,
						// which clears the flag, so the loop exits. Any other exception is printed
						// and the loop goes on.
						disconnectDevice();
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
		return ReturnCode.Success;
	}

	@Override
	public ReturnCode disconnectDevice() {
		if (getConnectionState() == BluetoothAdapter.STATE_DISCONNECTED) {
			return ReturnCode.Success;
		}
		try {
			bReceiveThreadRuning = false;
			if (null != sey_device_Connection) {

				sey_device_Connection.close();

				if (mConnectionCallBackList != null
						&& getConnectionState() == BluetoothAdapter.STATE_DISCONNECTED) {
					for (ListIterator<ConnectionCallback> itera = mConnectionCallBackList
							.listIterator(); itera.hasNext();) {
						ConnectionCallback callback = itera.next();
						if (callback != null)
							callback.onConnectionStatus(
									BluetoothAdapter.STATE_DISCONNECTED,
									"Disconnected", null);
					}

				}

				sey_device_Connection = null;
			}
		} catch (Exception e) {

		}
		return ReturnCode.Success;
	}

	@Override
	public int getConnectionState() {
		if (null != sey_device_Connection && sey_device_Connection.isConnected()) {
			return ConnectStatus.STATE_CONNECTED;
		}
		return BluetoothAdapter.STATE_DISCONNECTED;

	}

	@Override
	public ReturnCode setConfiguration(CommandBuilder binaryData) {
		if (binaryData == null) {
			return ReturnCode.Error_Parameter;
		}
		if (null != sey_device_Connection) {
			try {
				sey_device_Connection.write(binaryData.buildMenuCommand());
			} catch (BTDeviceConnectionException e) {
				e.printStackTrace();
			}
		}
		return ReturnCode.Success;
	}

	@Override
	public ReturnCode setReceivedDataMode(int mode) {
		if (mode != 0 && mode != 1) {
			return ReturnCode.Error_Parameter;

		} else {
			m_ReceivedDataMode = mode;
			mDataCollection.setReceiveMode(mode);
			return ReturnCode.Success;
		}

	}

	@Override
	public int getReceivedDataMode() {
		return m_ReceivedDataMode;
	}

	@Override
	public ReturnCode sendMenuCommand(String command) {

		byte[] buf = new byte[1];
		if (command.length() >= 6) {
			buf = MenuHandler.buildMenuCmd(command).getBytes();
		}
		if (null != sey_device_Connection) {
			try {
				sey_device_Connection.write(buf);
			} catch (BTDeviceConnectionException e) {
				e.printStackTrace();
			}
		}
		return ReturnCode.Success;
	}

	@Override
	public ReturnCode sendMenuCommand(String command, boolean permanent) {
		byte[] buf = new byte[1];
		if (command.length() >= 6) {
			// The last argument to buildMenuCmd is 1 for a permanent (ROM) setting and 0 for a
			// temporary (RAM) one.
			if (permanent) {
				buf = MenuHandler.buildMenuCmd(command, MenuHandler.EMH_M
						, MenuHandler.EMT_ROM).getBytes();
			} else {
				buf = MenuHandler.buildMenuCmd(command, MenuHandler.EMH_M
						, MenuHandler.EMT_RAM).getBytes();
			}
		}
		if (null != sey_device_Connection) {
			try {
				sey_device_Connection.write(buf);
			} catch (BTDeviceConnectionException e) {
				e.printStackTrace();
			}
		}
		return ReturnCode.Success;
	}

	@Override
	public ReturnCode sendRawData(final byte[] data) {
		if (data.length == 0) {
			return ReturnCode.Error_Parameter;
		}
		if (null != sey_device_Connection) {
			try {
				sey_device_Connection.write(data);
			} catch (BTDeviceConnectionException e) {
				e.printStackTrace();
			}
		}
		return ReturnCode.Success;
	}

	@Override
	public ReturnCode sendRawData(final byte[] command, final byte[] outData)
	{
			synchronized (RfidReadlock)
			{
				if (command.length == 0) {
					return ReturnCode.Error_Parameter;
				}
				if (null != sey_device_Connection) {
					try {
						sey_device_Connection.write(command);
						/* Wait for the reply delivered by onDataReceived */
						try {
							rfidTagdata = null;
							RfidReadlock.wait(3000);
							if (rfidTagdata == null)
							{
								return ReturnCode.NO_Instance;
							}
							byte[] byteData1= new byte[rfidTagdata.getByteData().length];
							byteData1 = rfidTagdata.getByteData();
							// Copies the reply into outData from index 0, so outData must be at
							// least as long as the reply or an ArrayIndexOutOfBoundsException is
							// thrown.
							for (int i = 0; i < rfidTagdata.getByteData().length; i++)
							{
								outData[i] = byteData1[i];
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (BTDeviceConnectionException e) {
						e.printStackTrace();
					}
				}
				return ReturnCode.Success;
			}
	}
	@Override
	public void SetSyncFlag(boolean bFlag)
	{
		mfbSyncRead = bFlag;
	}
	@Override
	public boolean GetSyncFlag()
	{
		return mfbSyncRead;
	}
	
	@Override
	public void onDataReceived(SData data) {
		Log.d(TAG, "onDataReceived SDataType "+ data.mDataType);
		if (m_ReceivedDataMode == 1) {

			if (mConnectionCallBackList != null) {
				for (ListIterator<ConnectionCallback> iter = mConnectionCallBackList
						.listIterator(); iter.hasNext();) {
					ConnectionCallback callback = iter.next();
					if (callback != null)
						callback.onUnProcessedDataReceived(data.getByteData());
				}
			}

		} else {
			switch (data.mDataType) {
			case SData.EDT_BARCODE:
				BarcodeData barcodedata = (BarcodeData) data;
				// When the text contains "EVT:TAG" anywhere, its first nine characters are
				// removed, wherever the match was found.
				if (barcodedata.mRealBarCode.contains("EVT:TAG"))
				{
					barcodedata.mRealBarCode = barcodedata.mRealBarCode.substring(9);
				}
				// Text containing "OK>" is dropped here, so neither the listeners nor a waiting
				// sendRawData caller receive it.
				if(barcodedata.mRealBarCode.contains("OK>"))
				break;
				
				if(!GetSyncFlag())
				{
				
				if (mConnectionCallBackList != null) {
					for (ListIterator<ConnectionCallback> iter = mConnectionCallBackList
							.listIterator(); iter.hasNext();) {
						ConnectionCallback callback = iter.next();
						if (callback != null)
							callback.onBarcodeDataReceived(barcodedata,
									null);
					}
				}
				Log.d(TAG, "Receive barcode aidId " + BarcodeData.mAimID
						+ " CodeId " + (int) BarcodeData.mCodeId + " barcode "
						+ BarcodeData.mRealBarCode);
				}
				else
				{
					// Hands the frame to the thread blocked in sendRawData(command, outData).
					// Entering this block waits until that thread's wait has released the lock.
					synchronized (RfidReadlock)
					{
						rfidTagdata = (BarcodeData) data;
						RfidReadlock.notify();
					}
				}
				
				break;
			case SData.EDT_MENU:
				MenuData menudata = (MenuData) data;
				Log.d(TAG, "Receive menu data " + data.getByteData());
				String tempmenu = new String(menudata.getByteData());
				// A reply containing P_INFO is merged into mScannerInfo, and that same DeviceInfo
				// object goes to each listener. Any other menu reply goes to
				// onMenuCommandReceived.
				if (tempmenu.indexOf("P_INFO") != -1) {

					mScannerInfo.insertInfo(menudata);
					if (mConnectionCallBackList != null) {
						for (ListIterator<ConnectionCallback> iter = mConnectionCallBackList
								.listIterator(); iter.hasNext();) {
							ConnectionCallback callback = iter.next();
							if (callback != null)
								callback.onGetScannerInfo(mScannerInfo);
						}
					}
				} else {
					if (mConnectionCallBackList != null) {
						for (ListIterator<ConnectionCallback> iter = mConnectionCallBackList
								.listIterator(); iter.hasNext();) {
							ConnectionCallback callback = iter.next();
							if (callback != null)
								callback.onMenuCommandReceived(menudata);
						}
					}
				}

				break;
			case SData.EDT_GUIBTN:
				BtnNotifyData btData = (BtnNotifyData) data;
				if (mConnectionCallBackList != null) {
					for (ListIterator<ConnectionCallback> iter = mConnectionCallBackList
							.listIterator(); iter.hasNext();) {
						ConnectionCallback callback = iter.next();
						if (callback != null)
							callback.OnButtonPressedReceived(btData);
					}
				}
				Log.d(TAG, "Receive button press " + (int) btData.mBtnNofication);
				break;

			default:
				break;

			}
		}

	}

	@Override
	public BTDevice getLastConnectedDevice() {
		SharedPreferences perf = m_Context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		String name = perf.getString("classic_name", null);
		String address = perf.getString("classic_address", null);
		if (name != null && address != null)
			return new BTDevice(address, name);
		return null;
	}

	/**
	 * Called on the connect thread right after open succeeds. commit writes both keys before the
	 * thread goes on.
	 */
	private void saveConnectedPeripheral(BTDevice peripheral) {
		SharedPreferences.Editor perfEditor = m_Context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		perfEditor.putString("classic_name", peripheral.getName());
		perfEditor.putString("classic_address", peripheral.getAddress());
		perfEditor.commit();
		Log.d(TAG, "Save connected peripheral name " + peripheral.getName()
				+ " address " + peripheral.getAddress());
	}
	/**
	 * Sends the P_INFO;DECHDR1 menu command as a ROM setting through sendRawData, so it is only
	 * written when a connection exists.
	 */
	private void initScanenrCommand()
	{
		this.sendRawData(MenuHandler.buildMenuCmd("P_INFO;DECHDR1",
				MenuHandler.EMH_M, MenuHandler.EMT_ROM).getBytes());
	}

	private class BtReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Skip audio/video (0x400), computer (0x100) and phone (0x200) devices
				if ((device.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.AUDIO_VIDEO)
						&& (device.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.COMPUTER)
						&& (device.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.PHONE)
						&& (device != null)) {
					String strName = device.getName();
					int nType = device.getType();
					// Only classic or dual-mode devices with a non-null name are reported, so
					// low-energy-only and unnamed devices are skipped.
					if ((device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device
							.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)
							&& device.getName() != null) {
				// A null or empty MacAddress accepts every device, otherwise only the matching one
				if(MacAddress == null || MacAddress.isEmpty()) 
					{
						BTDevice btDevice = new BTDevice(device.getAddress(),
								device.getName());
	
						btDiscoveryHandler.deviceFound(btDevice);
					}
				if(MacAddress != null && !MacAddress.isEmpty() && device.getAddress().compareTo(MacAddress)==0)
				{
						BTDevice btDevice = new BTDevice(device.getAddress(),
								device.getName());

						btDiscoveryHandler.deviceFound(btDevice);
				}
				
					
				}

			}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Forwards the end of discovery to the handler, which reports status 1. The null
				// check covers the handler that destroy clears.
				if (btDiscoveryHandler != null) {
					btDiscoveryHandler.discoveryFinished();
				}
			}

		}
	}
}
