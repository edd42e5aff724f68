/*
 * Adapts a BLE transport to the SDK's device-connection API through a single shared instance. Scan
 * results from the manager are kept in a list and returned as BTDevice values, and connectDevice
 * looks up a discovered peripheral by address before it opens a connection. Incoming bytes go from
 * the connection into a DataCollection parser, which calls back onDataReceived(SData). That method
 * either forwards the raw bytes or sends barcode, menu and button data to every registered
 * ConnectionCallback. initialize must run first, because it sets the static instance and the
 * context that the shared-preference methods use.
 */
package com.honeywell.scanner.sdk.bt.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.bt.BTDeviceFoundCallBack;
import com.honeywell.scanner.sdk.common.CommandBuilder;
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
import java.lang.reflect.Method;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceBLEConnection extends DeviceBTConnection implements TIOManagerCallback, TIOConnectionCallback, DataParserReceiveDataCallback {

    private static final String TAG = "BLE Connection";

    /**
     * Interval handed to readRemoteRssi by startRssiListener; stopRssiListener passes 0 in its
     * place.
     */
    private static final int RSSI_INTERVAL = 1670;

    /**
     * Set by initialize and cleared by destroy, so getInstance returns null before initialize and
     * after destroy.
     */
    private static DeviceBLEConnection mInstance = null;
    /**
     * Read by getLastConnectedDevice and saveConnectedPeripheral; only initialize assigns it.
     */
    private static Context mApplicationContext;
    private TIOManager mTio = null;
    private TIOPeripheral mPeripheral;
    private TIOConnection mConnection;
    /**
     * Copy-on-write, so the notify loops iterate over a snapshot and do not throw if a listener is
     * added or removed during a callback.
     */
    private List<ConnectionCallback> mConnectionCallBackList = new CopyOnWriteArrayList<ConnectionCallback>();
    /**
     * Filled by onPeripheralFound during a scan and cleared when a new scan starts, so
     * connectDevice can only reach peripherals found since the last startScanDevice.
     */
    private List<TIOPeripheral> discoveredBTDevice = new CopyOnWriteArrayList<TIOPeripheral>();
    private BTDeviceFoundCallBack mDeviceFoundCallBack;

    /**
     * SharedPreferences file that holds the last connected peripheral under the keys "blename" and
     * "bleaddress".
     */
    private String fileName = "connectedPeripheral";

    /**
     * Lock for the timed wait in the scan thread; stopScan notifies it to end a scan early.
     */
    private final Object Scanninglock = new Object();
    private boolean bScanning = false;

    /**
     * 0 dispatches parsed data by type; 1 passes unparsed bytes to onUnProcessedDataReceived.
     */
    private int m_ReceivedDataMode = 0;
    /**
     * When true, barcode items go to a waiting sendRawData(data, recvData) call instead of to the
     * listeners.
     */
    private boolean mfbSyncRead= false;
    private final Object RfidReadlock = new Object();
    /**
     * Reply slot filled by onDataReceived while it holds RfidReadlock; null after the wait means
     * no reply came in time.
     */
    private BarcodeData rfidTagdata;

    private DataCollection mDataCollection;
    private DeviceInfo mScannerInfo;

    /**
     * Initializes the TIO manager and creates the shared connection instance.
     *
     * @param context The application context
     */
    public static void initialize(Context context) {
        mApplicationContext = context;
        // Must come before the constructor, because the constructor fetches
        // TIOManager.getInstance().
        TIOManager.initialize(context);
        mInstance = new DeviceBLEConnection();
    }

    public final static DeviceBTConnection getInstance() {
        return mInstance;
    }

    /**
     * Constructor DeviceBLEConnection class and initialize the necessary resource
     */

    public DeviceBLEConnection() {
        // The constructor registers itself as the parser's listener, so every parsed item comes
        // back through onDataReceived(SData).
        mTio = TIOManager.getInstance();
        if (discoveredBTDevice != null)
            discoveredBTDevice.clear();
        mDataCollection = new DataCollection();
        mDataCollection.setListener(this);
        mScannerInfo = new DeviceInfo();
    }

    @Override
    public FlashReturnCodes flashFirmwareSeychelles(String filePath){
        // Firmware flashing is not offered over this transport, so the call always reports not
        // supported.
        return FlashReturnCodes.FLASH_NOT_SUPPORTED;
    }

    @Override
    public BTDevice[] getPeripherals() {
        // Builds one BTDevice per discovered peripheral, in discovery order; an empty list gives a
        // zero-length array.
        BTDevice[] devices = new BTDevice[discoveredBTDevice.size()];
        int i = 0;
        for (ListIterator<TIOPeripheral> iterator = discoveredBTDevice.listIterator(); iterator.hasNext(); ) {
            TIOPeripheral device = iterator.next();
            devices[i] = new BTDevice(device.getAddress(), device.getName());
            i++;
        }
        return devices;
    }

    @Override
    public BTDevice findPeripheral(String address) {
        // Linear search on an exact address match that returns the first hit, or null if no scan
        // result matches.
        for (ListIterator<TIOPeripheral> iterator = discoveredBTDevice.listIterator(); iterator.hasNext(); ) {
            TIOPeripheral device = iterator.next();
            if (device.getAddress().equals(address)) {
                return new BTDevice(device.getAddress(), device.getName());
            }
        }

        return null;
    }

    @Override
    public void removeAllPeripherals() {
        // Clears both the local list and the manager's list so the two stay in step.
        if (discoveredBTDevice != null)
            discoveredBTDevice.clear();
        if (mTio != null)
            mTio.removeAllPeripherals();
    }

    @Override
    public void removePeripheral(BTDevice peripheral) {
        if (discoveredBTDevice != null) {
            // The snapshot iterator lets entries be removed from the list inside the loop, and
            // every entry whose address matches is dropped from both the manager and the list.
            for (ListIterator<TIOPeripheral> iterator = discoveredBTDevice.listIterator(); iterator.hasNext(); ) {
                TIOPeripheral device = iterator.next();
                if (device.getAddress().equals(peripheral.getAddress())) {
                    mTio.removePeripheral(device);
                    discoveredBTDevice.remove(device);
                }
            }
        }
    }

    @Override
    public boolean isBluetoothEnabled() {
        if (mTio != null)
            return mTio.isBluetoothEnabled();
        else
            return false;
    }

    /**
     * Kept in a field so the scan thread can read it; it is passed to Object.wait as milliseconds,
     * and 0 waits until stopScan calls notify.
     */
    private int bgTimeOut;

    @Override
    public ReturnCode startScanDevice(int timeout, BTDeviceFoundCallBack deviceFoundCallBack) {
        if (mTio == null)
            return ReturnCode.NO_Instance;

        // Earlier results are dropped so getPeripherals and connectDevice only see this scan's
        // peripherals.
        if (discoveredBTDevice != null)
            discoveredBTDevice.clear();
        mDeviceFoundCallBack = deviceFoundCallBack;
        // The scan callback gets status 0 when scanning starts and status 1 when the scan thread
        // stops it.
        if (mDeviceFoundCallBack != null)
            mDeviceFoundCallBack.onScanStatus(0);
        mTio.startScan(this);
        bScanning = true;
        bgTimeOut = timeout;

        // Stops the scan after the timeout or when stopScan() wakes the lock
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    synchronized (Scanninglock) {
                        try {
                            // If stopScan has already cleared the flag before this thread takes
                            // the lock, the wait is skipped and the scan stops at once.
                            if (bScanning)
                                Scanninglock.wait(bgTimeOut);
                            // The manager's scan is stopped only here, both on timeout and on an
                            // early stopScan, which merely wakes this thread.
                            mTio.stopScan();
                            bScanning = false;
                            mDeviceFoundCallBack.onScanStatus(1);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }


            }
        });
        t.start();

        return ReturnCode.Success;
    }

    @Override
    public void stopScan() {
        // Returns without taking the lock when no scan is running.
        if (bScanning == false)
            return;

        synchronized (Scanninglock) {
            bScanning = false;
            // Wakes the scan thread, which then stops the manager's scan and reports status 1. The
            // stop therefore finishes after this method returns.
            Scanninglock.notify();
        }
    }

    /**
     * Also shuts the manager down and clears the static instance, so initialize must run again
     * before getInstance returns an instance.
     */
    @Override
    public void destroy() {
        if (discoveredBTDevice != null) {
            discoveredBTDevice.clear();
        }
        TIOManager.getInstance().removeAllPeripherals();
        TIOManager.getInstance().done();
        if (mConnectionCallBackList != null)
            mConnectionCallBackList.clear();
        mDeviceFoundCallBack = null;
        mPeripheral = null;
        mConnection = null;
        mInstance = null;
    }

    /**
     * removeBond is not part of the public BluetoothDevice API, so it is called by reflection; any
     * failure is printed and the connection attempt goes on.
     */
    private void unPairDevice(BTDevice device) {
        //Unpair known device then do connection.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice btdevice = adapter.getRemoteDevice(device.getAddress());
        try{
            Method m = btdevice.getClass().getMethod("removeBond");
            m.invoke(btdevice);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ReturnCode connectDevice(BTDevice device) {
        // Only one connection is kept: any current one is disconnected and dropped before a new
        // attempt.
        if (mConnection != null) {
            try {
                mConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mConnection = null;
        }
        // Any running scan is stopped before connecting.
        if (bScanning)
            stopScan();

        mPeripheral = null;
    // Only a peripheral from the current scan results can be used; an unknown address returns
    // NO_Correct_Peripheral with mPeripheral left null.
    if(discoveredBTDevice != null) {
        ListIterator<TIOPeripheral> iterator = discoveredBTDevice.listIterator();
        while (iterator.hasNext()) {
            TIOPeripheral peripheral = iterator.next();
            if (peripheral.getAddress().equals(device.getAddress())) {
                mPeripheral = peripheral;
                break;
            }
        }
    }
        if (mPeripheral == null)
            return ReturnCode.NO_Correct_Peripheral;

       // The bond is removed before connecting. Success here means only that the attempt was
       // started; the outcome arrives through onConnected or onConnectFailed.
       try {
           unPairDevice(device);
           mConnection = mPeripheral.connect(this);
       } catch (Exception e) {
       }
        return ReturnCode.Success;
    }

    @Override
    public ReturnCode disconnectDevice() {
        // Stops RSSI polling first. mConnection stays set until onDisconnected clears it.
        if (mConnection == null)
            return ReturnCode.NO_CONNECTION;
        stopRssiListener();
        try{
        mConnection.disconnect();
        }catch(Exception e){}
        return ReturnCode.Success;
    }

    @Override
    public ReturnCode setConfiguration(CommandBuilder b) {
        if (b == null)
            return ReturnCode.Error_Parameter;

        // A transmit IOException falls through to NO_CONNECTION, so that code also covers a failed
        // send.
        if (mConnection != null) {
            try {
                mConnection.transmit(b.buildMenuCommand());
                return ReturnCode.Success;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ReturnCode.NO_CONNECTION;
    }

    public ReturnCode setReceivedDataMode(int mode) {

        // Only 0 and 1 are accepted, and the mode is stored both here and in the parser.
        if ((mode != 0) && (mode != 1)) {
            return ReturnCode.Error_Parameter;
        }

        m_ReceivedDataMode = mode;
        mDataCollection.setReceiveMode(mode);
        return ReturnCode.Success;
    }

    public int getReceivedDataMode() {

        return m_ReceivedDataMode;
    }


    @Override
    public ReturnCode sendMenuCommand(String menuCommand) {
        // A command shorter than six characters sends a single zero byte. The third argument 0x01
        // makes this the same as the two-argument form with bSave true.
        byte[] cmdData = new byte[1];
        if (menuCommand.length() >= 6) {
            MenuHandler menuHandler = new MenuHandler();
            cmdData = menuHandler.buildMenuCmd(menuCommand, (byte) 0x00, (byte) 0x01).getBytes();
        }

        if (mConnection != null) {
            try {
                mConnection.transmit(cmdData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Success is returned whether or not a connection exists or the transmit worked.
        return ReturnCode.Success;
    }

    @Override
    public ReturnCode sendMenuCommand(String menuCommand, boolean bSave) {
        byte[] cmdData = new byte[1];
        if (menuCommand.length() >= 6) {
            MenuHandler menuHandler = new MenuHandler();
            // bSave picks the third argument to buildMenuCmd: 0x01 when true, 0x00 when false.
            if(bSave)
                cmdData = menuHandler.buildMenuCmd(menuCommand, (byte) 0x00, (byte) 0x01).getBytes();
            else
                cmdData = menuHandler.buildMenuCmd(menuCommand, (byte) 0x00, (byte) 0x00).getBytes();
        }

        if (mConnection != null) {
            try {
                mConnection.transmit(cmdData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ReturnCode.Success;
    }

    @Override
    public ReturnCode sendRawData(byte[] data) {
        // An empty array is rejected before the connection check; a transmit failure is only
        // logged and still returns Success.
        if (data.length == 0)
            return ReturnCode.Error_Parameter;

        if (mConnection == null)
            return ReturnCode.NO_CONNECTION;

        try {
            mConnection.transmit(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return ReturnCode.Success;
    }

    @Override
    public ReturnCode sendRawData(byte[] data, byte[] recvData) {
        // The lock is held for the whole exchange. wait releases it, so onDataReceived can store
        // rfidTagdata and notify. The caller must set the sync flag first; otherwise the reply
        // goes to the listeners and this call returns NO_Instance after 3000 ms.
        synchronized(RfidReadlock) {
            if (data.length == 0)
                return ReturnCode.Error_Parameter;

            if (mConnection == null)
                return ReturnCode.NO_CONNECTION;

            try {
                mConnection.transmit(data);

                try {
                    // Cleared before waiting so that a reply from an earlier exchange is not taken
                    // for this one.
                    rfidTagdata = null;
                    RfidReadlock.wait(3000);

                    if (rfidTagdata == null)
                        return ReturnCode.NO_Instance;

                    byte[] rfidData = new byte[rfidTagdata.getByteData().length];
                    byte[] tagBufData = rfidTagdata.getByteData();
                    // Copies the reply into the caller's buffer. For example, a 20-byte reply into
                    // a 16-byte buffer copies bytes 0 to 15 and then returns Error_Parameter
                    // through the IndexOutOfBoundsException handler.
                    for (int i = 0; i < rfidTagdata.getByteData().length; i++)
                        recvData[i] = tagBufData[i];
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, e.toString());
                return ReturnCode.Error_Parameter;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return ReturnCode.NO_CONNECTION;
            }

            return ReturnCode.Success;
        }
    }

    /**
     * Switches barcode delivery between the listeners (false) and the synchronous sendRawData path
     * (true).
     */
    public void SetSyncFlag(boolean bSync) {
        mfbSyncRead = bSync;
    }

    public boolean GetSyncFlag() {
        return mfbSyncRead;
    }

    public void startRssiListener() {
        // RSSI polling starts only when the peripheral reports connection state 2.
        if (mPeripheral.getConnectionState() == 2) {
            Log.d(TAG, "startRssiListener");
            try{
                mConnection.readRemoteRssi(RSSI_INTERVAL);
            }catch(Exception e){}
        }
    }

    public void stopRssiListener() {
        if (mConnection != null) {
            Log.d(TAG, "stopRssiListener");
            try{
                mConnection.readRemoteRssi(0);
            }catch(Exception e){}
        }
    }

    @Override
    public int getConnectionState() {
        // Reports 0 both when there is no connection and when the state query throws.
        if (mConnection != null) {
            try {
                return mConnection.getConnectionState();
            } catch (Exception e) {
                return 0;
            }
        } else
            return 0;
    }

    @Override
    public void cancelConnect() throws IOException {
        // Cancels the pending or open connection and drops it; errors from cancel are ignored.
        if (mConnection != null) {
            try {
                mConnection.cancel();
                mConnection = null;
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void addConnectionListener(ConnectionCallback callback) {
        if (mConnectionCallBackList != null) {
            // Reference check that keeps the same callback object from being registered twice.
            for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                ConnectionCallback fc = i.next();
                if (fc == callback)
                    return;
            }
            mConnectionCallBackList.add(callback);
        }
    }

    @Override
    public void removeConnectionListener(ConnectionCallback callback) {
        if (mConnectionCallBackList != null)
            mConnectionCallBackList.remove(callback);
    }

    @Override
    public void removeAllConnectionListener() {
        if (mConnectionCallBackList != null)
            mConnectionCallBackList.clear();
    }

    public void onPeripheralFound(TIOPeripheral peripheral) {
        Log.d(TAG, "onPeripheralDiscovered " + peripheral.toString());
        if (peripheral != null)
            peripheral.setShallBeSaved(false);
        // Every reported peripheral is appended with no duplicate check, then passed to the scan
        // callback as a BTDevice.
        if (discoveredBTDevice != null)
            discoveredBTDevice.add(peripheral);

        if (mDeviceFoundCallBack != null) {
            BTDevice btDevice = new BTDevice(peripheral.getAddress(), peripheral.getName());
            mDeviceFoundCallBack.onPeripheralFound(btDevice);
        }
    }

    @Override
    public void onPeripheralUpdate(TIOPeripheral peripheral) {
    }

    @Override
    public void onConnected(TIOConnection connection) {
        // Order on connect: save the peripheral, start RSSI polling, report status 3 to every
        // listener, then send the info query. The reply to that query comes back as menu data.
        saveConnectedPeripheral();
        startRssiListener();
        if (mConnectionCallBackList != null) {
            for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                ConnectionCallback fc = i.next();
                if (fc != null)
                    fc.onConnectionStatus(3, "Connected", null);
            }
        }

        initScanenrCommand();
    }

    @Override
    public void onConnectFailed(TIOConnection connection, String errorMessage) {
        // Each listener gets status -1 with the manager's error message.
        if (mConnectionCallBackList != null) {
            for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                ConnectionCallback fc = i.next();
                if (fc != null)
                    fc.onConnectionStatus(-1, errorMessage, null);
            }
        }
    }

    @Override
    public void onDisconnected(TIOConnection connection, String errorMessage) {
        // RSSI polling is stopped only if the event is for the current connection.
        if (connection == mConnection)
            stopRssiListener();
        if (mConnectionCallBackList != null) {
            for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                ConnectionCallback fc = i.next();
                if (fc != null)
                    fc.onConnectionStatus(0, errorMessage, null);
            }
        }
        // The scan callback is dropped on every disconnect, so a later scan needs a new callback.
        mDeviceFoundCallBack = null;
        // mConnection is cleared only when the event is for the current connection. A late event
        // from a connection already replaced by connectDevice therefore leaves the new one in
        // place.
        if (mConnection != null && connection == mConnection) {
            mConnection.setListener(null);
            mConnection = null;
        }
    }

    @Override
    public void onDataReceived(TIOConnection connection, byte[] data) {
        // Raw bytes are buffered by the parser, which returns the parsed items through
        // onDataReceived(SData).
        Log.d(TAG, "onDataReceived len " + data.length);
        if (mDataCollection != null)
            mDataCollection.insetData(data);
    }

    @Override
    public void onDataReceived(SData sData) {
        Log.d(TAG, "onDataReceived SDataType " + sData.mDataType);

        // Mode 1 passes the unparsed bytes straight to the listeners
        if (m_ReceivedDataMode == 1) {

            if (mConnectionCallBackList != null) {

                for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                    ConnectionCallback callback = i.next();
                    if (callback != null) {
                        callback.onUnProcessedDataReceived(sData.getByteData());
                    }
                }
            }
            return;
        }

        // The cast in each case ties type 1 to barcode data, 3 to menu replies and 8 to button
        // events; other types are ignored.
        switch (sData.mDataType) {
            case 1:
                BarcodeData barcodeData = (BarcodeData) sData;
                // The text is held in a static field on BarcodeData. When it contains "EVT:TAG",
                // its first nine characters are dropped before delivery.
                if(BarcodeData.mRealBarCode.contains("EVT:TAG"))
                {
                    BarcodeData.mRealBarCode = BarcodeData.mRealBarCode.substring(9);
                }

                // Text containing "OK>" is not delivered to listeners or to a waiting reader.
                if(BarcodeData.mRealBarCode.contains("OK>"))
                    break;

                if(GetSyncFlag() == false) {
                    if (mConnectionCallBackList != null) {
                        for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                            ConnectionCallback callback = i.next();
                            if (callback != null) {
                                callback.onBarcodeDataReceived(barcodeData, null);
                            }
                        }
                    }
                    Log.d(TAG, "Receive barcode aidId " + BarcodeData.mAimID + " CodeId " + (int) BarcodeData.mCodeId + " barcode " + BarcodeData.mRealBarCode);

                }else{
                    // Hand the tag to the waiting synchronous sendRawData call
                    synchronized(RfidReadlock){
                        rfidTagdata = barcodeData;
                        Log.d(TAG, "Receive barcode aidId " + BarcodeData.mAimID + " CodeId " + (int) BarcodeData.mCodeId + " barcode " + BarcodeData.mRealBarCode);
                        RfidReadlock.notify();
                        break;
                    }
                }
                break;
            case 3:
                MenuData menuData = (MenuData) sData;
                Log.d(TAG, "Receive menu data " + sData.getByteData());
                String dataStr= new String(menuData.getByteData());
                String scannerStr = new String(dataStr);
                // Replies containing "P_INFO", such as the answer to initScanenrCommand, are
                // merged into mScannerInfo and sent through onGetScannerInfo; all other menu
                // replies go to onMenuCommandReceived.
                if(scannerStr.indexOf("P_INFO") != -1) {
                    mScannerInfo.insertInfo(menuData);
                    if (mConnectionCallBackList != null) {
                        for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                            ConnectionCallback callback = i.next();
                            if (callback != null)
                                callback.onGetScannerInfo(mScannerInfo);
                        }
                    }
                } else {
                    if (mConnectionCallBackList != null) {
                        for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                            ConnectionCallback callback = i.next();
                            if (callback != null)
                                callback.onMenuCommandReceived(menuData);
                        }
                    }
                }
                break;
            case 8:
                BtnNotifyData btnNotifyData = (BtnNotifyData) sData;
                if (mConnectionCallBackList != null) {
                    for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                        ConnectionCallback callback = i.next();
                        if (callback != null)
                            callback.OnButtonPressedReceived(btnNotifyData);
                    }
                }
                Log.d(TAG, "Receive button press " + (int) btnNotifyData.mBtnNofication);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataTransmitted(TIOConnection connection, int progress, int finished) {
        // Transmit progress is passed to every listener unchanged.
        if (mConnectionCallBackList != null) {
            for (ListIterator<ConnectionCallback> i = mConnectionCallBackList.listIterator(); i.hasNext(); ) {
                ConnectionCallback fc = i.next();
                if (fc != null)
                    fc.onDataTransmitted(progress, finished);
            }
        }
    }

    @Override
    public BTDevice getLastConnectedDevice() {
        // Returns null until a connection has saved both the name and the address. It needs
        // initialize to have set the context.
        SharedPreferences preferences = mApplicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String name = preferences.getString("blename", null);
        String address = preferences.getString("bleaddress", null);

        if (name != null && address != null)
            return new BTDevice(address, name);
        else
            return null;
    }

    /**
     * Called from onConnected, so mPeripheral is the peripheral that connectDevice chose. commit
     * writes synchronously.
     */
    private void saveConnectedPeripheral() {
        SharedPreferences preferences = mApplicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("blename", mPeripheral.getName());
        editor.putString("bleaddress", mPeripheral.getAddress());
        editor.commit();
        Log.d(TAG, "Save connected peripheral name " + mPeripheral.getName() + " address " + mPeripheral.getAddress());
    }

    /**
     * RSSI readings requested by startRssiListener arrive here and are not used.
     */
    public void onReadRemoteRssi(TIOConnection tio, int rssi, int status) {
    }

    public void onLocalUARTMtuSizeUpdated(TIOConnection tio, int mtusize) {
    }

    public void onRemoteUARTMtuSizeUpdated(TIOConnection tio, int mtusize) {
    }

    /**
     * Always 0, because firmware flashing is not offered over this transport.
     */
    public int getFirmwareDownlaodPercent(){
        return 0;
    }

    /**
     * Builds the "P_INFO;DECHDR1" command with 0x01 as the third argument, as sendMenuCommand does
     * with bSave true. The reply is routed to onGetScannerInfo.
     */
    private void initScanenrCommand()
    {
        MenuHandler menuHandler = new MenuHandler();
        String command = "P_INFO;DECHDR1";
        String menuCommand = menuHandler.buildMenuCmd(command, (byte) 0x00, (byte) 0x01);
        sendRawData(menuCommand.getBytes());
    }

    /**
     * Has no effect for this transport.
     */
    public void setFwTransferBufferSize(int size) {

    }

}
