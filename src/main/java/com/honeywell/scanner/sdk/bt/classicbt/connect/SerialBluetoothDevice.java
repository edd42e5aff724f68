/*
 * Manages one outgoing Bluetooth serial-port (RFCOMM) connection on worker threads and reports
 * state changes and received data through callbacks. connect() starts a ConnectThread that blocks
 * on the socket connect. On success it calls connected(), which records the peer and starts a
 * ConnectedThread that reads in a loop and also carries writes. Both threads change the shared
 * mState through setState(). State events and read data are posted to one background handler
 * thread, so listeners run there in posting order. stop(), start(), connect() and connected() end
 * earlier threads by closing their sockets, which unblocks their connect or read calls.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.common.ConnectStatus;
import com.honeywell.scanner.sdk.util.BTUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SerialBluetoothDevice {
    private static final String TAG = "SerialBluetoothDevice";
    /**
     * Well-known Serial Port Profile service UUID; SerialBluetoothServer listens on the same one.
     */
    private static final UUID uuid_serial = UUID.fromString(
            "00001101-0000-1000-8000-00805F9B34FB");

    // Connection states
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    /**
     * Both listeners are read by the posted runnables when they run, so replacing or clearing a
     * listener also affects events already queued.
     */
    private OnConnectionStateListener mOnConnectionStateListener = null;
    private OnReadListener mOnReadListener = null;

    private BluetoothAdapter mAdapter = null;
    /**
     * Changed by the worker threads through setState() and read by the read loop as its continue
     * condition; write() reads it under the object lock.
     */
    private int mState =  STATE_DISCONNECTED;
    private Context mContext;
    private HandlerThread mNotifyHandlerThread = null;
    private Handler mNotifyHandler = null;
    /**
     * Labels used only to print state values in log messages.
     */
    private Map<Integer, String> mStateNames = new HashMap<Integer, String>() {
        {
            put(-1, "FAILED");
            put(STATE_DISCONNECTED, "DISCONNECTED");
            put(STATE_LISTEN, "LISTENING");
            put(STATE_CONNECTING, "CONNECTING");
            put(STATE_CONNECTED, "CONNECTED");
        }
    };

    // Threads
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    private boolean mNeedToReconnect = false;

    private BluetoothSocket mBluetoothSocket;

    /**
     * Set at construction and reset in connected(); start() measures the time since it to decide
     * whether to pause.
     */
    private long mConnectedTime = System.currentTimeMillis();

    // Buffer sizes
    private int mReadBufferSize = 1000;
    /**
     * Default chunk length for ConnectedThread.write(byte[]); the read size above is rechecked by
     * the read loop before each read, so either may change while connected.
     */
    private int mWriteBufferSize = 1000;

    /**
     * Address and name of the peer, set in connected() and passed with every read event.
     */
    public BTDevice mBtDevice;
    /**
     * Starts disconnected with no listeners; the HandlerThread started here is the thread on which
     * all state and read callbacks run.
     */
    public SerialBluetoothDevice() {
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mState = STATE_DISCONNECTED;
        this.mNotifyHandlerThread = new HandlerThread("SerialBluetoothDevice::Background");
        this.mNotifyHandlerThread.start();
        this.mNotifyHandler = new Handler(this.mNotifyHandlerThread.getLooper());
    }


    public SerialBluetoothDevice(Context context,
                                 OnConnectionStateListener onConnectionStateListener,
                                 OnReadListener onReadListener) {
        this.mOnConnectionStateListener = onConnectionStateListener;
        this.mOnReadListener = onReadListener;
        this.mContext = context;
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Unlike the no-argument constructor, the state starts as connected. A ConnectedThread's
        // own setState(STATE_CONNECTED) then changes nothing and posts no event. write() also
        // passes its state check before any connection exists.
        this.mState = STATE_CONNECTED;
        this.mNotifyHandlerThread = new HandlerThread("SerialBluetoothDevice::Background");
        this.mNotifyHandlerThread.start();
        this.mNotifyHandler = new Handler(this.mNotifyHandlerThread.getLooper());
    }


    /** To receive Callback **/
    public void setOnConnectionStateListener(OnConnectionStateListener onConnectionStateListener) {
        this.mOnConnectionStateListener = onConnectionStateListener;
    }

    public interface OnConnectionStateListener {
        void onConnectionStateEvent(SerialBluetoothDevice serialBluetoothDevice, int state);
    }

    public interface OnReadListener {
        void onReadEvent(SerialBluetoothDevice serialBluetoothDevice, byte[] buffer, int bytes, BTDevice mBtDevice);
    }

    public int getState() {
        return this.mState;
    }

    /**
     * Posts an event only when the value actually changes, so repeated reports of the same state
     * are dropped; it is called from the connect and read threads without a lock.
     */
    protected void setState(int state) {
        if(state != this.mState) {
            this.mState = state;
            this.onConnectionStateEvent(state);
        }
    }

    public int getReadBufferSize() {
        return mReadBufferSize;
    }

    /**
     * A non-positive size is ignored and the previous value (initially 1000) is kept.
     */
    public void setReadBufferSize(int readBufferSize) {
        if(readBufferSize <= 0) {
            return;
        }
        this.mReadBufferSize = readBufferSize;
    }

    public int getWriteBufferSize() {
        return mWriteBufferSize;
    }

    /**
     * A non-positive value is ignored here, although ConnectedThread.write(byte[], int) would take
     * one as a request to send the buffer whole.
     */
    public void setWriteBufferSize(int writeBufferSize) {
        if(writeBufferSize <= 0) {
            return;
        }
        this.mWriteBufferSize = writeBufferSize;
    }

    /**
     * The socket is stored only in connected() and not cleared by stop(), so after a disconnect
     * this still returns the last peer; before any connection it is null.
     */
    public BluetoothDevice getBluetoothDevice() {
        if(this.mBluetoothSocket != null) {
            return this.mBluetoothSocket.getRemoteDevice();
        } else {
            return null;
        }
    }

    /**
     * Start the connection service. Waits briefly after a recent connection
     * and cancels any running connect or connected thread.
     */
    public synchronized void start() {
        Log.d(TAG, "start");

        // If the last connection was made less than 3 s ago, sleeps for as long as has elapsed
        // since then: connected 1200 ms ago gives a 1200 ms pause. This holds the object lock, so
        // connect(), stop() and write() wait too.
        long duration = System.currentTimeMillis() - this.mConnectedTime;
        if(duration > 0 && duration < 3000) {
            BTUtil.sleep((int)duration);
        }

        // Cancel any thread attempting to make a connection
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }

        // Cancel any thread currently running a connection
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
    }

    /**
     * Stop all threads
     */
    public synchronized void stop() {
        Log.d(TAG, "stop");

        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }

        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
    }

    /**
     * Queued state events check the listener only when they run, so any still pending after this
     * reach no connection-state listener.
     */
    public void close() {
        disconnect();
        setOnConnectionStateListener(null);
    }

    /**
     * Initiate a connection to a remote device.
     *
     * @param device The BluetoothDevice to connect
     * @param secure Socket Security type
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        Log.d(TAG, "connect, device: " + device);

        // Cancel any thread attempting to make a connection
        if (this.mState == STATE_CONNECTING) {
            if (this.mConnectThread != null) {
                this.mConnectThread.cancel();
                this.mConnectThread = null;
            }
        }

        // Cancel any thread currently running a connection
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        // Start the thread to connect with the given device
        this.mConnectThread = new ConnectThread(device, secure);
        this.mConnectThread.start();
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socket The BluetoothSocket on which the connection was made
     * @param socketType The type of socket which was created
     */
    protected synchronized void connected(BluetoothSocket socket, final String socketType) {
        Log.d(TAG, "connected, device: " + socket.getRemoteDevice());

        // Kept so getBluetoothDevice() and the manager notification in onConnectionStateEvent can
        // name the peer.
        this.mBluetoothSocket = socket;
        this.mConnectedTime = System.currentTimeMillis();
        // Falls back to a fixed label when the remote name is not available.
        String connectedDeviceName = (this.mBluetoothSocket.getRemoteDevice().getName() != null ? mBluetoothSocket.getRemoteDevice().getName() : "Unknown Device" );
        this.mBtDevice = new BTDevice(mBluetoothSocket.getRemoteDevice().getAddress(),connectedDeviceName);
        // Cancel the thread that completed the connection
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }

        // Cancel any thread currently running a connection
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        // Start the thread to manage the connection and perform transmissions
        this.mConnectedThread = new ConnectedThread(socket, socketType);
        this.mConnectedThread.start();
    }

    /**
     * Disconnect service
     */
    public void disconnect() {
        stop();
    }

    /**
     * Encodes with the ASCII charset; if that encoding is unsupported, the error is only logged
     * and nothing is sent.
     */
    public void write(String data) {
        Log.d(TAG, "write, data: " + data);
        try {
            write(data.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Write to the ConnectedThread in an un-synchronized manner
     *
     * @param  outbytes The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public void write(byte[] outbytes) {
        Log.d(TAG, "write, posting to write thread");

        // The state check and the thread lookup happen under the lock, but the write runs outside
        // it on the calling thread. A chunked write sleeps 100 ms per chunk and would otherwise
        // block connect(), stop() and other writers.
        ConnectedThread writeThread;
        synchronized (this) {
            if (this.mState != STATE_CONNECTED) {
                return;
            }
            writeThread = this.mConnectedThread;
        }

        // Perform the write un-synchronized
        if (writeThread != null) {
            writeThread.write(outbytes);
        } else {
            Log.e(TAG, "write, unable to get write thread");
        }
    }

    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        private String mSocketType;

        /**
         * Only creates the socket; nothing connects until run(). secure picks the secure RFCOMM
         * socket, otherwise the insecure variant, and a creation failure is logged.
         */
        public ConnectThread(BluetoothDevice device, boolean secure) {
            this.mmDevice = device;
            BluetoothSocket tmp = null;
            this.mSocketType = secure ? "Secure" : "Insecure";

            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord(uuid_serial);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(uuid_serial);
                }
            } catch (Exception e) {
                Log.e(TAG, "Socket Type: " + mSocketType + " create() failed", e);
            }
            this.mmSocket = tmp;
        }

        public void run() {
            Log.i(TAG, "BEGIN mConnectThread SocketType: " + mSocketType);
            setName("ConnectThread " + mSocketType);

            // Always cancel discovery because it will slow down a connection
            mAdapter.cancelDiscovery();

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                setState(STATE_CONNECTING);

                mmSocket.connect();
            } catch (Exception e) {
                // On failure the socket is closed and the state returns to DISCONNECTED, which
                // posts an event; no retry is made.
                try {
                    this.mmSocket.close();
                } catch (Exception e2) {
                    Log.e(TAG, "unable to close() " + mSocketType + " socket during connection failure", e2);
                }
                setState(STATE_DISCONNECTED);
                return;
            }

            // Clearing the field before connected() stops connected() from cancelling this thread,
            // which would close the socket just connected. This uses mSyncConnection, not the
            // object lock that connected() takes.
            synchronized (mSyncConnection) {
                mConnectThread = null;
            }

            // Start the connected thread
            connected(this.mmSocket, this.mSocketType);
        }

        /**
         * Closing the socket makes a blocked connect() in run() throw, so the thread ends through
         * its failure path.
         */
        public void cancel() {
            try {
                this.mmSocket.close();
            } catch (Exception e) {
                Log.e(TAG, "close() of connect " + this.mSocketType + " socket failed", e);
            }
        }
    }

    /**
     * Lock taken only by ConnectThread while it clears mConnectThread.
     */
    private Object mSyncConnection = new Object();

    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        /**
         * If getting either stream fails, the error is logged and the thread starts with a null
         * stream; the read loop then fails on its first read and reports DISCONNECTED.
         */
        public ConnectedThread(BluetoothSocket socket, String socketType) {
            Log.d(TAG, "create ConnectedThread: " + socketType);
            this.mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (Exception e) {
                Log.e(TAG, "temp sockets not created", e);
            }

            this.mmInStream = tmpIn;
            this.mmOutStream = tmpOut;
        }

        public void run() {
            Log.i(TAG, "BEGIN mConnectedThread");

            int bytes;
            // Runs on this thread before the first read, so a CONNECTED event is queued before any
            // read event.
            setState(STATE_CONNECTED);

            // Keep listening to the InputStream while connected
            byte[] buffer = new byte[mReadBufferSize];

            // The state is checked only between reads; a blocked read ends when cancel() closes
            // the socket and the read throws.
            while (mState == STATE_CONNECTED) {
                try {
                    // Read from the InputStream
                    if (buffer.length != mReadBufferSize)
                        buffer = new byte[mReadBufferSize];
                    // Blocks until data arrives; bytes is the count actually filled, which may be
                    // less than the buffer length.
                    bytes = this.mmInStream.read(buffer);

                    BTUtil.logBytes(TAG, "read", buffer, bytes);

                    // Listeners receive a copy of this array, so the next read does not change
                    // what an asynchronously delivered event holds.
                    onReadEvent(buffer.clone(), bytes,mBtDevice);
                } catch (Exception e) {
                    Log.w(TAG, "read terminated, socket has been disconnected", e);
                    // Any read failure, including the one caused by cancel(), ends the loop and
                    // posts DISCONNECTED.
                    setState(STATE_DISCONNECTED);
                    break;
                }
            }
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write
         */
        public void write(byte[] buffer) {
            // Uses the current write buffer size as the chunk length.
            write(buffer, mWriteBufferSize);
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write
         * @param chunkSize The chunk size; the whole buffer is written at once if not positive
         */
        public void write(byte[] buffer, int chunkSize) {
            // bufferOffset stays 0, so chunk i starts at chunkSize * i.
            int bufferOffset = 0;
            int lengthWrite = buffer.length;

            BTUtil.logBytes(TAG, "write", buffer, buffer.length);

            try {
                // Writing data in chunks
                if (chunkSize > 0) {
                    int offset = 0;
                    int chunkCount = 0;

                    // Example: 2500 bytes with chunkSize 1000 gives chunkCount 2 and a remainder
                    // of 500. It writes bytes 0–999, then 1000–1999, then 2000–2499, sleeping 100
                    // ms after each write.
                    chunkCount = lengthWrite / chunkSize;
                    offset = lengthWrite % chunkSize;

                    for (int i = 0; i < chunkCount; i++) {
                        this.mmOutStream.write(buffer, (chunkSize * i) + bufferOffset, chunkSize);
                        sleep(100);
                    }

                    if (offset > 0) {
                        this.mmOutStream.write(buffer, (chunkCount * chunkSize) + bufferOffset, offset);
                        sleep(100);
                    }
                } else if (lengthWrite > 0) {
                    this.mmOutStream.write(buffer, 0, buffer.length);
                    sleep(100);
                }
            } catch (Exception e) {
                // A failure stops at the chunk that failed; it is only logged, and the caller is
                // not told how much was sent.
                Log.e(TAG, "write failed", e);
            }
        }

        /**
         * Closing the socket unblocks read() in run(), which then posts DISCONNECTED.
         */
        public void cancel() {
            try {
                this.mmSocket.close();
            } catch (Exception e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    /**
     * Posts to the background handler, so worker threads return at once while listeners see events
     * one at a time in posting order.
     */
    protected void onConnectionStateEvent(final int state) {
        Log.d(TAG, "onConnectionStateEvent, state: " + mStateNames.get(state));
        this.mNotifyHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onConnectionStateEvent, posting state: " + mStateNames.get(state));

                if(mOnConnectionStateListener != null) {
                    // CONNECTED and DISCONNECTED are delivered after a 1 s pause on the handler
                    // thread. This also delays every event and read queued behind them; CONNECTING
                    // is delivered at once.
                    if (state == STATE_CONNECTED || state == STATE_DISCONNECTED) {
                        BTUtil.sleep(1000);
                    }
                    mOnConnectionStateListener.onConnectionStateEvent(SerialBluetoothDevice.this, state);
                } else {
                    Log.d(TAG, "onConnectionStateEvent, no listeners");
                }


                // The manager hears only CONNECTED and DISCONNECTED, after a further 1 s pause,
                // and only once a socket has been stored. A failed attempt before any successful
                // connection therefore never reaches it.
                if(BTClassicScannerManagerImpl.getInstance().getConnectionListenerSum() > 0) {
                    if (state == STATE_CONNECTED || state == STATE_DISCONNECTED) {
                        BTUtil.sleep(1000);
                        Log.e(TAG, "==== onConnectionStateEvent, posting state: " + (state == STATE_CONNECTED ? ConnectStatus.STATE_CONNECTED : ConnectStatus.STATE_DISCONNECTED));
                        BluetoothDevice device = getBluetoothDevice();
                        if (device != null) {
                            // A fresh BTDevice is built from the socket's peer; unlike
                            // connected(), the name passed here may be null.
                            BTDevice btDevice = new BTDevice(device.getAddress(), device.getName());
                            BTClassicScannerManagerImpl.getInstance().onConnectionStatusChange(state == STATE_CONNECTED ? ConnectStatus.STATE_CONNECTED : ConnectStatus.STATE_DISCONNECTED, btDevice);
                        }
                    }
                }else{
                    Log.d(TAG, "onConnectionStateEvent, no listeners");
                }
            }
        });
    }

    /**
     * The buffer is the clone taken by the read loop, so later reads cannot change it; only the
     * first bytes entries hold data.
     */
    protected void onReadEvent(final byte[] buffer, final int bytes, final BTDevice mBtDevice) {
        Log.e(TAG, "==== onReadEvent, bytesRead: " + bytes);
        this.mNotifyHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnReadListener != null) {
                    Log.d(TAG, "onReadEvent, posting bytesRead: " + bytes);
                    mOnReadListener.onReadEvent(SerialBluetoothDevice.this, buffer, bytes,mBtDevice);
                } else {
                    Log.d(TAG, "onReadEvent, no listeners");
                }
            }
        });
    }
}
