/*
 * Defines the operations every connected classic Bluetooth scanner provides, so the manager can
 * find it by address, send it menu, raw and configuration data, and reach its socket directly
 * while flashing firmware.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothSocket;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.common.ReturnCode;

/**
 * Operations of a connected classic Bluetooth scanner.
 */

public interface GeneralBTScanner {

    String getBTAddress();

    BluetoothSocket getBTSocket();

    String getDeviceName();

    ReturnCode setReceivedDataMode(int dataType);

    ReturnCode sendMenuCommand(String command);

    ReturnCode sendMenuCommand(String command, boolean permanent);

    ReturnCode sendRawData(byte[] RawData);

    ReturnCode setConfiguration(CommandBuilder builder);

    public void setConnectionStateListener(SerialBluetoothDevice.OnConnectionStateListener mOnConnectListener);


}
