/*
 * Manages classic Bluetooth scanners as a singleton. It passes each per-address command to the
 * connected scanner with that address, fans received barcode, button and menu data out to
 * registered callbacks, and runs firmware flashing through a native routine. initialize must run
 * before getInstance, because the constructor hands the stored Context to the scanner list.
 * Connection events reach clients through listenerMap, which is keyed by client hash. A
 * synchronous raw send and the barcode path share RfidReadlock and rfidTagdata, and the sync flag
 * decides whether tag data goes to callbacks or to the waiting sender.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.common.BTScannerManager;
import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.common.ConnectStatus;
import com.honeywell.scanner.sdk.common.ConnectionCallback;
import com.honeywell.scanner.sdk.common.FlashReturnCodes;
import com.honeywell.scanner.sdk.common.ReturnCode;
import com.honeywell.scanner.sdk.common.ScannersManager;
import com.honeywell.scanner.sdk.dataparser.BarcodeData;
import com.honeywell.scanner.sdk.dataparser.BtnNotifyData;
import com.honeywell.scanner.sdk.dataparser.MenuData;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;
import com.honeywell.scanner.sdk.dataparser.SData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class implements the ScanerMangaer to give access for Clients to use various api's
 * of the scanner sdk
 */
public final class BTClassicScannerManagerImpl extends BTScannerManager {
    private static final String TAG = "BTClassicScannerManagerImpl";

    /**
     * Set by initialize and read by the constructor, so it must be assigned before the instance is
     * built.
     */
    private static Context m_Context;
    /**
     * A copy-on-write list lets callbacks be iterated while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    private List<ConnectionCallback> mConnectionCallBackList=new CopyOnWriteArrayList<ConnectionCallback>();
    // Important to support connectivity between BT device
    private BTClassicScannerList mBTClassicScanners = null;
    /**
     * Address of the scanner most recently targeted by flashFirmwareSeychelles.
     */
    private String mBTMacAddress;
    /**
     * Null until the first initialize call; each later call replaces it with a fresh manager that
     * has no listeners.
     */
    private static BTClassicScannerManagerImpl mInstance = null;
    /**
     * Scanner that the flashing socket helpers write to and read from; it is null if the flash
     * address matched no connected scanner.
     */
    private GeneralBTScanner mbtScanner;
    //==============FLASH Seyc=======
    static{
        // Runs when the class loads; if the library cannot be found, class initialization fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("FlashFirmwareLib");
    }
    /**
     * While true, barcode data is handed to a thread blocked in the synchronous sendRawData
     * instead of going to callbacks.
     */
    private boolean mfbSyncRead = false;
    /**
     * Monitor guarding rfidTagdata and the wait/notify handshake between the synchronous send and
     * the data callback.
     */
    private final Object RfidReadlock = new Object();
    /**
     * Cleared while a flash is in progress and set again once the native call returns.
     */
    private boolean bReceiveThreadRuning = false;
    /**
     * Blocks until flashing ends and returns an integer that flashFirmwareSeychelles maps through
     * FlashReturnCodes.valueOf.
     */
    private native int flashFirmware(String fwRevisionFilePath);
    /**
     * Latest tag data delivered to a synchronous read; it is null until a reply arrives after the
     * send.
     */
    private BarcodeData rfidTagdata;

    BTClassicScannerManagerImpl() {
        mBTClassicScanners = new BTClassicScannerList(m_Context);
        Log.d(" ", "==== DeviceManager  start");
        mconnectionState = ConnectStatus.STATE_DISCONNECTED;
    }

    /**
     * Calling this again discards the previous instance, together with its registered callbacks
     * and listener map.
     */
    public static void initialize(Context context) {
        m_Context = context;
        mInstance = new BTClassicScannerManagerImpl();
    }

    public static final BTClassicScannerManagerImpl getInstance() {
        return mInstance;
    }


    // Reports whether the default Bluetooth adapter is enabled
    @Override
    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }


    /**
     * Duplicates are detected by object identity, so adding the same callback object twice is a
     * no-op. When the hash is not empty, a fresh one-element list replaces any earlier entry for
     * that hash and drops its stored address. The new callback is first told about every scanner
     * that is already connected, and only then joins the list.
     */
    @Override
    public void addConnectionListener(String clientHash, ConnectionCallback mConnectionCallback) {
        if (mConnectionCallBackList != null) {
            ListIterator<ConnectionCallback> mListIterator = mConnectionCallBackList.listIterator();
            while (mListIterator.hasNext()) {
                ConnectionCallback item = mListIterator.next();
                if (item == mConnectionCallback) { // The listener is already in the interface callback list
                    return;
                }
            }
            if (!TextUtils.isEmpty(clientHash)) {
                List<Object> list = new ArrayList<Object>();
                list.add(mConnectionCallback);
                listenerMap.put(clientHash, list);
            }
            notifyConnectedScannerStatus(mConnectionCallback);
            mConnectionCallBackList.add(mConnectionCallback); // Otherwise, update the interface callback list.
        }
    }

    /**
     * Only the callback list is changed, so a listenerMap entry for the same callback keeps
     * receiving connection events until release is called.
     */
    @Override
    public void removeConnectionListener(ConnectionCallback callback) {

        if (mConnectionCallBackList != null) {
            mConnectionCallBackList.remove(callback);
        }
    }

    public void removeAllConnectionListener() {

        if (mConnectionCallBackList != null) {
            mConnectionCallBackList.clear();
        }
    }

    @Override
    public int getConnectionListenerSum() {

        if (mConnectionCallBackList != null) {
            return mConnectionCallBackList.size();
        }
        return 0;
    }

    /**
     * Read through getConnectionState; onConnectionStatusChange updates it through the instance
     * that ScannersManager returns.
     */
    private int mconnectionState=ConnectStatus.STATE_DISCONNECTED;
    /**
     * Last percentage stored by sendFwDownloadPercentToJava.
     */
    private int firmwareDownloadPercent=0;
    /**
     * Transfer buffer size in kilobytes, 1 by default, returned by receiveBufferSizeFromJava.
     */
    private int firmwareTransferBufferSizeInKB=1;
    @Override
    public int getConnectionState(){
        return mconnectionState;
    }

    @Override
    public void setConnectionState(int state){
        this.mconnectionState=state;
    }

    /**
     * Returns the scanner list's own list rather than a copy of it.
     */
    @Override
    public List<GeneralBTScanner> getConnectedScanners() {
        return mBTClassicScanners.getmGenericBtScanner();
    }

    /**
     * Each value holds the client's callback at index 0 and, after the first connect event, the
     * device address at index 1.
     */
    private HashMap<String, List<Object>> listenerMap = new HashMap<String, List<Object>>();
    /**
     * The key is kept with a null value, which makes onConnectionStatusChange skip that client
     * from then on.
     */
    @Override
    public void release(String clientHash) {
        listenerMap.put(clientHash, null);
    }

    /**
     * Implementation to handle the callback when connected.
     */
    public void onConnectionStatusChange(int status, BTDevice btdevice) {
        // Clients whose hash starts with the fixed prefix below get every status. For all other
        // clients, events are ignored until a CONNECTED event appends the address, which makes the
        // list size 2. For example, [cb] plus CONNECTED from AA becomes [cb, "AA"] and cb gets
        // "Connected". After that, both CONNECTED and DISCONNECTED from any device are forwarded,
        // because the stored address is never compared. Any exception is logged and ends delivery
        // to the clients that remain.
        try {
            if (mConnectionCallBackList != null && btdevice != null && listenerMap.size() > 0) {

                Iterator iterator = listenerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String clientHash = (String) iterator.next();
                    List<Object> listener = listenerMap.get(clientHash);
                    if (listener != null && listener.size() > 0) {
                        ConnectionCallback item = (ConnectionCallback) listener.get(0);
                        if (clientHash.startsWith("com.honeywell.tools.smu")) {
                            if (item != null) {

                                // For these clients, every status other than DISCONNECTED is
                                // reported as connected.
                                ScannersManager.getBTConnectionInstance().setConnectionState(status == ConnectStatus.STATE_DISCONNECTED ? ConnectStatus.STATE_DISCONNECTED : ConnectStatus.STATE_CONNECTED);
                                item.onConnectionStatus(status, status == ConnectStatus.STATE_DISCONNECTED ? "DisConnected" : "Connected", btdevice);

                            }
                        } else {
                            if (status == ConnectStatus.STATE_CONNECTED && listener.size() == 1) {
                                listener.add(btdevice.getAddress());
                                listenerMap.put(clientHash, listener);
                            }
                            if (listener.size() == 2
                                    && listener.get(1) != null
                                    && item != null) {
                                if (status == ConnectStatus.STATE_DISCONNECTED) {

                                    ScannersManager.getBTConnectionInstance().setConnectionState(ConnectStatus.STATE_DISCONNECTED);
                                    item.onConnectionStatus(status, "DisConnected", btdevice);

                                }else if (status == ConnectStatus.STATE_CONNECTED) {

                                    ScannersManager.getBTConnectionInstance().setConnectionState(ConnectStatus.STATE_CONNECTED);
                                    item.onConnectionStatus(status, "Connected", btdevice);

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BTClassicImpl","Error with Exception: "+e);
        }
    }

    /**
     * Sends a P_INFO menu query; onDataReceivedCallback drops menu replies that contain P_INFO
     * instead of passing them to clients.
     */
    private void initScanenrCommand(String address){
        sendRawData(address, MenuHandler.buildMenuCmd("P_INFO;DECHDR1",MenuHandler.EMH_M,MenuHandler.EMT_ROM).getBytes());
    }
    /**
     * Implementation to handle the callback when receiving the data.
     */
    @Override
    public void onDataReceivedCallback(SData data, BTDevice btdevice, boolean isRawData) {
        Log.d(TAG, this.getClass() + " Device: " + btdevice.getName() + " onDataReceived Raw Data " + isRawData);
        // Raw data skips type dispatch, and every non-null callback gets the bytes unchanged.
        if (isRawData) {
            if (mConnectionCallBackList != null) {
                for (ListIterator<ConnectionCallback> iterator = mConnectionCallBackList.listIterator(); iterator.hasNext(); ) {
                    ConnectionCallback item = iterator.next();
                    if (item != null)
                        item.onUnProcessedDataReceived(data.getByteData());
                }
            }

        } else if (mConnectionCallBackList != null) {
            ListIterator<ConnectionCallback> iterator = mConnectionCallBackList.listIterator();
            // Data types other than barcode, button and menu are ignored.
            switch (data.mDataType) {
                case SData.EDT_BARCODE: // barcode data
                    BarcodeData barcodedata = (BarcodeData) data;

                    // mRealBarCode is a static field, so the first nine characters are trimmed in
                    // place whenever the text contains "EVT:TAG" anywhere.
                    if(BarcodeData.mRealBarCode.contains("EVT:TAG")){
                        BarcodeData.mRealBarCode= BarcodeData.mRealBarCode.substring(9);
                    }

                    // Text containing "OK>" is treated as an acknowledgement and reaches neither
                    // the callbacks nor a synchronous reader.
                    if(BarcodeData.mRealBarCode.contains("OK>")){
                        break;
                    }

                    if(!GetSyncFlag()) {
                        if (mConnectionCallBackList != null) {
                            while (iterator.hasNext()) {
                                ConnectionCallback callback = iterator.next();
                                if (callback != null) {
                                    callback.onBarcodeDataReceived(barcodedata, btdevice);
                                }
                            }
                        }
                        Log.d(TAG, "Receive barcode aidId " + BarcodeData.mAimID + " CodeId "+ (int) BarcodeData.mCodeId+  " barcode " + BarcodeData.mRealBarCode);

                    }else
                    {
                        // A synchronous read is waiting for this tag data
                        synchronized (RfidReadlock) {
                            rfidTagdata = ((BarcodeData)data);
                            // Wakes the thread that is waiting in the three-argument sendRawData.
                            RfidReadlock.notify();
                        }
                    }
                    break;
                case SData.EDT_GUIBTN: // button notification
                    BtnNotifyData btndata=(BtnNotifyData)data;
                    while (iterator.hasNext()) {
                        ConnectionCallback callback = iterator.next();
                        if(callback!=null)
                        {
                            callback.OnButtonPressedReceived(btndata);
                        }
                    }
                    Log.d(TAG, "Receive button press " + (int) btndata.mBtnNofication);
                    break;
                case SData.EDT_MENU: { // menu data

                    MenuData menuData = (MenuData) data;
                    Log.d(TAG, "Receive  menu data " + data.getByteData());
                    String response = new String(menuData.getByteData());
                    // Menu replies containing P_INFO are consumed here, so clients never see them.
                    if (response.indexOf("P_INFO") != -1) {
                            break;
                    } else {
                        while (iterator.hasNext()) {
                            ConnectionCallback itemval = iterator.next();
                            if (itemval != null)
                                itemval.onMenuCommandReceived(menuData);
                        }
                        break;
                    }
                }

            }
        }
    }

    /**
     * A null builder returns Error_Parameter; otherwise the built bytes go through sendRawData,
     * which also rejects an empty array.
     */
    @Override
    public ReturnCode setConfiguration(String address, CommandBuilder config) {

        if (config == null)
            return ReturnCode.Error_Parameter;
        return sendRawData(address, config.buildMenuCommand());
    }

    @Override
	public ReturnCode setReceivedDataMode(String address, int dataType) {
        GeneralBTScanner scanner = getBTScannerInstanceByMacAddress(address);
        if (scanner != null) {
        	Log.d(TAG, "Set ReceiveDataMode: " + dataType);
        	return scanner.setReceivedDataMode(dataType);
        }
        return ReturnCode.NO_CONNECTION;
	}
    /**
     * Sends the command as non-permanent.
     */
    @Override
    public ReturnCode sendMenuCommand(String address, String command) {
        return sendMenuCommand(address, command, false);
    }

    @Override
	public ReturnCode sendMenuCommand(String address, String command, boolean permanent) {
        GeneralBTScanner scanner = getBTScannerInstanceByMacAddress(address);
        if (scanner != null) {
            return scanner.sendMenuCommand(command, permanent);
        }
        return ReturnCode.NO_CONNECTION;
	}
    /**
     * An empty array is rejected before the lookup; NO_CONNECTION means no connected scanner has
     * this address.
     */
    @Override
    public ReturnCode sendRawData(String address, byte[] RawData) {
        if(RawData.length == 0){
            return ReturnCode.Error_Parameter;
        }

        GeneralBTScanner scanner = getBTScannerInstanceByMacAddress(address);
        if (scanner != null) {
            return scanner.sendRawData(RawData);
        }
        return ReturnCode.NO_CONNECTION;
    }

    /**
     * The synchronous sendRawData does not set this flag. Callers must set it to true beforehand,
     * or the reply goes to callbacks and the call times out.
     */
    @Override
    public void SetSyncFlag(boolean SyncFlag )
    {
        mfbSyncRead=SyncFlag;
    }

    @Override
    public boolean GetSyncFlag()
    {
        return mfbSyncRead;
    }

    // Sends the data and waits up to 3 seconds for the response, which is copied into SyncData
    @Override
    public ReturnCode sendRawData(String address, byte[] RawData, byte[] SyncData) {
        // The lock is taken before sending, so the data callback cannot store a reply before wait
        // starts. wait then releases the lock so the callback can enter. If no scanner matches,
        // nothing is sent, but the call still waits.
        synchronized(RfidReadlock) {

            if (RawData.length == 0) {
                return ReturnCode.Error_Parameter;
            }


            GeneralBTScanner scanner = getBTScannerInstanceByMacAddress(address);
            if (scanner != null) {
                scanner.sendRawData(RawData);
            }

            try {
                rfidTagdata = null;
                // Returns after 3000 ms, on notify, or on a spurious wakeup; a null result in any
                // of these cases gives NO_Instance.
                RfidReadlock.wait(3000);
                if (rfidTagdata == null) {
                    return ReturnCode.NO_Instance;
                }
                byte[] tmpData = new byte[rfidTagdata.getByteData().length];
                tmpData = rfidTagdata.getByteData();
                // The copy is truncated to the shorter array. A 20-byte reply into a 16-byte
                // buffer copies 16 bytes, and a shorter reply leaves the rest of SyncData
                // unchanged.
                int copyLength = Math.min(tmpData.length, SyncData.length);
                for (int i = 0; i < copyLength; i++) {
                    SyncData[i] = tmpData[i];
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return ReturnCode.NO_Instance;
            }
        }
        return ReturnCode.Success;
    }


    /**
     * Linear search that uses exact, case-sensitive string equality and returns null when no
     * scanner matches.
     */
    private GeneralBTScanner getBTScannerInstanceByMacAddress(String macAddress) {

        if (!mBTClassicScanners.getmGenericBtScanner().isEmpty()) {
            for (ListIterator<GeneralBTScanner> iterator = mBTClassicScanners.getmGenericBtScanner()
                    .listIterator(); iterator.hasNext(); ) {
                GeneralBTScanner item = iterator.next();
                if (item != null && item.getBTAddress().equals(macAddress)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Replays a CONNECTED event with a newly built BTDevice for each connected scanner that has an
     * address.
     */
    private void notifyConnectedScannerStatus(ConnectionCallback callback) {
        if (mBTClassicScanners == null)
            return;
        List<GeneralBTScanner> scanners = getConnectedScanners();
        if (scanners == null || scanners.isEmpty())
            return;
        for (GeneralBTScanner item : scanners) {
            if (item != null && item.getBTAddress() != null) {
                callback.onConnectionStatus(ConnectStatus.STATE_CONNECTED,
                        "Connected",
                        new BTDevice(item.getBTAddress(),item.getDeviceName()));
                Log.d(TAG, "notifyConnectedScannerStatus BTName: " + item.getDeviceName() + " BTAddr: " + item.getBTAddress());
            }
        }
    }

    /**
     * Stores the value that getFirmwareDownlaodPercent returns.
     */
    private void sendFwDownloadPercentToJava(int iPercentage)
    {
        this.firmwareDownloadPercent = iPercentage;
    }

    /**
     * Writes firmware flashing data to the scanner socket, logging it as hex.
     */
    private void sendDataToBluetooth(byte[] byteBufferFromNative, int arraySize) throws UnsupportedEncodingException {
        if (mbtScanner == null) {
            Log.d("HWFLASHLOG", "sendDataToBluetooth: no connected scanner");
            return;
        }
        try {
            // Builds a hex log line with a space after every fourth byte; bytes 01 02 03 04 05 log
            // as "01020304 05". The whole array is then written, regardless of arraySize.
            String tempString="";
            String temp = "";
            int byteCount=0;
            for (byte b: byteBufferFromNative){
                tempString = String.format("%02x", b);
                byteCount++;
                temp+= tempString;
                if((byteCount%4) == 0)
                    temp+=" ";
            }
            Log.d("HWFLASHLOG sendDataToBluetooth",temp);
            mbtScanner.getBTSocket().getOutputStream().write(byteBufferFromNative, 0, byteBufferFromNative.length);

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("HWFLASHLOG","AAR - sendDataToBluetooth: Exception");
        }

    }


    /**
     * Waits up to about 10 seconds for data from the scanner socket and copies it into the buffer.
     */
    private void receiveDataToBluetooth(ByteBuffer byteBufferFromNative, int arraySize) {
        // 1000 polls 10 ms apart give a wait of about 10 seconds.
        int count = 1000;
        if (mbtScanner == null) {
            Log.d("HWFLASHLOG", "receiveDataToBluetooth: no connected scanner");
            return;
        }

        int numberOfCharacters= arraySize;
        {
            try {
                int bytes;

                do
                {
                    bytes = mbtScanner.getBTSocket().getInputStream().available();
                    if (bytes != 0) break;
                    Thread.sleep(10);
                } while ((--count) > 0);

                // count reaches zero only when every poll found no bytes.
                if(count == 0)
                    Log.d("HWFLASHLOG", "*** (count == 0), Break" );

                // Read how many bytes currently available on input stream
                Log.d("HWFLASHLOG", "***numberOfCharacters: " + numberOfCharacters );
                Log.d("HWFLASHLOG", "***bytes Available: " + bytes );

                // rewind puts new data at position 0. The copy is limited by the bytes received,
                // arraySize and the space left; with 300 bytes available, arraySize 256 and
                // capacity 512, 256 bytes are copied and the position ends at 256.
                if (bytes != 0)
                {
                    byte[] arr = new byte[bytes];
                    mbtScanner.getBTSocket().getInputStream().read(arr);
                    Log.d("HWFLASHLOG","AAR - receiveDataToBluetooth : " + new String(arr));
                    byteBufferFromNative.rewind();
                    int copyLength = Math.min(Math.min(arr.length, numberOfCharacters),
                            byteBufferFromNative.remaining());
                    byteBufferFromNative.put(arr, 0, Math.max(copyLength, 0));
                }
            }
            catch (Exception e)
            {
                // Errors, including interruption during the sleep, are only logged and leave the
                // buffer unchanged.
                Log.d("HWFLASHLOG",e.getMessage());
            }

        }
    }

    /**
     * Flashes the firmware file to the scanner with the given address.
     */
    @Override
    public FlashReturnCodes flashFirmwareSeychelles(String strAddress, String filePath) {
        mBTMacAddress = strAddress;
        int nRet;

        Log.d("HWFLASHLOG","flashFirmwareSeychelles - Classic - Start" );
        bReceiveThreadRuning = false;
        // The target must be stored before the native call, because the socket helpers act on
        // mbtScanner.
        mbtScanner = getBTScannerInstanceByMacAddress(strAddress);
        nRet = flashFirmware(filePath);
        Log.d("HWFLASHLOG","flashFirmwareSeychelles - Classic - End" );

        bReceiveThreadRuning = true;
        // The native integer result is mapped to a FlashReturnCodes value.
        return FlashReturnCodes.valueOf(nRet);

    }

    /**
     * The value is in kilobytes, as set through setFwTransferBufferSize.
     */
    private int receiveBufferSizeFromJava()
    {
        return firmwareTransferBufferSizeInKB;
    }

    /**
     * The address is ignored; one shared percentage covers all scanners.
     */
    @Override
    public int getFirmwareDownlaodPercent(String strAddress) {
        return firmwareDownloadPercent;
    }

    /**
     * The address is ignored; the size applies to the next flash on any scanner.
     */
    @Override
    public void setFwTransferBufferSize(String address, int bufferSize) {
        this.firmwareTransferBufferSizeInKB = bufferSize;

    }

    private boolean isBluetoothConnected(){
        return true;
    }
}
