/*
 * Keeps one scanner object per remote address for classic Bluetooth serial connections accepted by
 * a server that the constructor starts. Each accepted socket from an address not yet recorded is
 * wrapped in a scanner, given the state listener, and stored with its address. A socket from an
 * address already recorded is closed instead. A state of 0 from a scanner removes its address and
 * scanner. Both paths hold the same class-wide lock. After each accept, the manager singleton is
 * told the device connected if it has listeners.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.common.ConnectStatus;
import com.honeywell.scanner.sdk.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


public class BTClassicScannerList {
    private static final String TAG = "DeviceManager";

    public static final String PRODUCT_LXE8820 = "LS3578";
    private final Context mContext;
    private String mSpec = "";

    private SerialBluetoothServer mSerialBluetoothServer;
    private List<GeneralBTScanner> mGeneralBtScannerList = new ArrayList<GeneralBTScanner>();
    /**
     * Addresses with a live scanner in the list. They are added and removed under the class lock
     * together with the list, so the two stay in step.
     */
    private final Set<String> mScannerDevices = new HashSet<String>();

    public BTClassicScannerList(Context context) {
        mContext = context;
        for (int i = 0; i < 128; i++) {
            mSpec += String.valueOf(i) + ",";
        }
        mSerialBluetoothServer = new SerialBluetoothServer(context);
        mGeneralBtScannerList = new ArrayList<GeneralBTScanner>();
        // The listener is set before start, so connections accepted once the server runs already
        // have a handler.
        mSerialBluetoothServer.setOnAcceptListener(mOnAcceptListener);
        mSerialBluetoothServer.start();

    }

    public void close(){
        Log.d(TAG,"close");
    }

    private SerialBluetoothDevice.OnConnectionStateListener mOnConnectionStateListener = new SerialBluetoothDevice.OnConnectionStateListener() {
            @Override
            public void onConnectionStateEvent(SerialBluetoothDevice serialBluetoothDevice, int state) {
                Log.e(TAG, serialBluetoothDevice.getBluetoothDevice() + ", ==== " + state);
                // A state of 0 drops the device's address and its scanner, so a later accept from
                // the same address builds a fresh scanner instead of being skipped.
                if (state == 0) {
                    // Locks on the class object rather than this instance, matching onAccept, so
                    // the removal and the accept check never interleave, even across instances.
                    synchronized (BTClassicScannerList.class) {
                        if (mScannerDevices.contains(serialBluetoothDevice.getBluetoothDevice().getAddress())) {
                            mScannerDevices.remove(serialBluetoothDevice.getBluetoothDevice().getAddress());
                        }
                        // Accepts add at most one scanner per address, so the loop stops at the
                        // first match.
                        Iterator<GeneralBTScanner> it = mGeneralBtScannerList.iterator();
                        while (it.hasNext()) {
                            GeneralBTScanner bt = it.next();
                            if (bt != null) {
                                if (bt.getBTAddress().equals(serialBluetoothDevice.getBluetoothDevice().getAddress())) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };

    private SerialBluetoothServer.OnAcceptListener mOnAcceptListener = new SerialBluetoothServer.OnAcceptListener() {

            @Override
            public void onAccept(final BluetoothSocket paramBluetoothSocket,
                                 boolean failed) {
                Log.e(TAG, "==== onAccept, " + paramBluetoothSocket);
                Log.d(TAG, "==== onAccept, Devon");
                String address = paramBluetoothSocket.getRemoteDevice().getAddress();
                synchronized (BTClassicScannerList.class) {
                    // The contains check and the add below share one lock. Two accepts from the
                    // same address therefore cannot both create a scanner; the second socket is
                    // closed.
                    if (!mScannerDevices.contains(address)) {
                        GeneralBTScanner serialScanner = new HoneywellBTScanner(null, paramBluetoothSocket);
                        // Only addresses that Utils reports as Honeywell devices are switched to
                        // data mode 0. Others keep whatever mode the scanner starts with.
                        if (Utils.isHoneywellDevice(address)) {
                            serialScanner.setReceivedDataMode(0);
                        }
                        serialScanner.setConnectionStateListener(mOnConnectionStateListener);
                        mScannerDevices.add(address);
                        mGeneralBtScannerList.add(serialScanner);

                    } else {
                        try {
                            paramBluetoothSocket.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close socket failed", e);
                        }
                    }
                }

                // Runs outside the lock. It is skipped when no manager instance exists or its
                // listener count is 0.
                if (BTClassicScannerManagerImpl.getInstance() != null) {
                    if (BTClassicScannerManagerImpl.getInstance().getConnectionListenerSum() > 0) {
                        BTDevice mBTDevice = new BTDevice(paramBluetoothSocket.getRemoteDevice().getAddress(), paramBluetoothSocket.getRemoteDevice().getName());
                        BTClassicScannerManagerImpl.getInstance().onConnectionStatusChange(ConnectStatus.STATE_CONNECTED, mBTDevice);
                    }
                }
            }
        };

    /**
     * Returns the stored list itself, so callers see later adds and removals and read it without
     * the class lock.
     */
    public  List<GeneralBTScanner> getmGenericBtScanner() {
        return mGeneralBtScannerList;
    }

}
