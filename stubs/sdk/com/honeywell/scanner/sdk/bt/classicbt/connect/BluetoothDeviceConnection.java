// Stand-in for the Honeywell BT scanner SDK's BluetoothDeviceConnection (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.honeywell.scanner.sdk.bt.classicbt.utils.BTDeviceConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A classic Bluetooth serial (SPP) link from this device to the scanner of the given address.
 * open() connects; the streams are the link's once open.
 */
public class BluetoothDeviceConnection {

    // the serial port profile, as SerialBluetoothServer listens on
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public InputStream inputStream;
    public OutputStream outputStream;

    private final String address;
    private BluetoothSocket socket;

    public BluetoothDeviceConnection(String address) {
        this.address = address;
    }

    public void open() throws BTDeviceConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new BTDeviceConnectionException("No Bluetooth adapter");
        }
        try {
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            socket = null;
            throw new BTDeviceConnectionException("Cannot connect to " + address, e);
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Waits for the next bytes from the scanner and returns them.
     */
    public byte[] read() throws BTDeviceConnectionException {
        if (inputStream == null) {
            throw new BTDeviceConnectionException("Not connected");
        }
        byte[] buffer = new byte[1024];
        try {
            int count = inputStream.read(buffer);
            if (count < 0) {
                throw new BTDeviceConnectionException("The link was closed");
            }
            return Arrays.copyOf(buffer, count);
        } catch (IOException e) {
            throw new BTDeviceConnectionException("Cannot read from " + address, e);
        }
    }

    public void write(byte[] data) throws BTDeviceConnectionException {
        if (outputStream == null) {
            throw new BTDeviceConnectionException("Not connected");
        }
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            throw new BTDeviceConnectionException("Cannot write to " + address, e);
        }
    }

    public void close() throws BTDeviceConnectionException {
        BluetoothSocket open = socket;
        socket = null;
        inputStream = null;
        outputStream = null;
        if (open != null) {
            try {
                open.close();
            } catch (IOException e) {
                throw new BTDeviceConnectionException("Cannot close the link to " + address, e);
            }
        }
    }
}
