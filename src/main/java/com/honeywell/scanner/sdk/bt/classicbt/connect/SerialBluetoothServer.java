/*
 * Listens for incoming serial-port (RFCOMM) connections on two server sockets, one secure and one
 * insecure, each served by its own AcceptThread. start() launches whichever threads are not
 * running, and each thread loops on accept(). Every accepted socket goes to onAccept(), which
 * forwards it to the registered listener. onAccept() is synchronized on the server, so callbacks
 * from the two threads never overlap and wait while start() or stop() runs. stop() cancels both
 * threads by closing their server sockets, which makes a blocked accept() throw and the loop end.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.honeywell.scanner.sdk.util.BTUtil;

import java.util.UUID;

public class SerialBluetoothServer {
    private static final String TAG = "SerialBluetoothServer";
    /**
     * Same serial-port UUID that SerialBluetoothDevice uses for outgoing connections.
     */
    private static final UUID uuid_serial = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private OnAcceptListener mOnAcceptListener = null;
    private Context mContext;

    // Threads
    private AcceptThread mInsecureAcceptThread;
    private AcceptThread mSecureAcceptThread;

    /**
     * The context must be set before start(), since each AcceptThread gets the Bluetooth adapter
     * through it.
     */
    public SerialBluetoothServer(Context context) {
        this.mContext = context;
    }

    public void setOnAcceptListener(OnAcceptListener onAcceptListener) {
        this.mOnAcceptListener = onAcceptListener;
    }

    public interface OnAcceptListener {
        void onAccept(BluetoothSocket bluetoothSocket, boolean secure);
    }

    public void close() {
        Log.d(TAG, "close");

        stop();
    }

    protected Context getContext() {
        return this.mContext;
    }

    /* Synchronized */
    public synchronized void start() {
        Log.e(TAG, "==== start");

        // A thread is created only when none is running, so repeated start() calls do not open a
        // second listening socket.
        if (this.mSecureAcceptThread == null || !this.mSecureAcceptThread.isAlive()) {
            this.mSecureAcceptThread = new AcceptThread(true);
            this.mSecureAcceptThread.start();
        }

        if (this.mInsecureAcceptThread == null || !this.mInsecureAcceptThread.isAlive()) {
            this.mInsecureAcceptThread = new AcceptThread(false);
            this.mInsecureAcceptThread.start();
        }
    }

    public synchronized void stop() {
        Log.d(TAG, "stop");

        if (this.mSecureAcceptThread != null) {
            this.mSecureAcceptThread.cancel();
            this.mSecureAcceptThread = null;
        }

        if (this.mInsecureAcceptThread != null) {
            this.mInsecureAcceptThread.cancel();
            this.mInsecureAcceptThread = null;
        }
    }

    /**
     * Runs on the accepting thread; this class never closes an accepted socket, so the listener is
     * left to manage it.
     */
    protected synchronized void onAccept(BluetoothSocket socket, boolean secure) {
        Log.e(TAG, "==== onAccept, device: " + socket.getRemoteDevice());

        if(mOnAcceptListener != null) {
            Log.e(TAG, "==== mOnAcceptListener != null");
            mOnAcceptListener.onAccept(socket, secure);
        } else {
            Log.e(TAG, "==== mOnAcceptListener == null");
        }
    }

    /**
     * This thread runs while listening for incoming connections and hands
     * each accepted connection to the listener. It runs until cancelled
     * or until accepting fails.
     */
    private class AcceptThread extends Thread {
        // The local server socket
        private final BluetoothServerSocket mServerSocket;
        private final BluetoothAdapter mAdapter;
        private String mSecureName = "";
        /**
         * Set by cancel(), possibly from another thread, and checked by run() between accepts.
         */
        private boolean mCancelled = false;
        private boolean mSecure;

        /**
         * Opens the listening socket in the constructor, before the thread runs; failing to get
         * the adapter or to listen leaves mServerSocket null.
         */
        public AcceptThread(boolean secure) {
            BluetoothServerSocket tmp = null;

            this.mSecure = secure;

            this.mSecureName = (secure ? "secure" : "insecure");
            setName("AcceptThread, " + this.mSecureName);

            // Gets Bluetooth Adapter
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            this.mAdapter = bluetoothManager.getAdapter();

            // Create a new listening server socket
            if (this.mAdapter != null) {
                Log.e(TAG, "mAdapter ==== " + this.mAdapter.getName());
                try {
                    if (this.mSecure) {
                        // Both sockets use the same service name and UUID; only the security of
                        // the link differs.
                        tmp = this.mAdapter.listenUsingRfcommWithServiceRecord("spp",uuid_serial);
                    } else {
                        tmp = this.mAdapter.listenUsingInsecureRfcommWithServiceRecord("spp",
                                uuid_serial);
                    }
                } catch (Exception e) {
                    Log.e(TAG, getName() + ", " + "listen failed", e);
                }
            } else {
                Log.e(TAG, getName() + ", unable to get bluetooth adapter");
            }
            this.mServerSocket = tmp;
        }

        public void run() {
            Log.e(TAG, getName() + ", BEGIN ==== ");
            BluetoothSocket socket = null;

            while (!this.mCancelled) {
                // Without a server socket the thread marks itself cancelled and exits at once, so
                // the next start() creates a new one.
                if(this.mServerSocket == null) {
                    this.mCancelled = true;
                    continue;
                }

                try {
                    socket = this.mServerSocket.accept();
                } catch(Exception e) {
                    // An exception after cancel() is the expected result of closing the socket.
                    // Any other failure cancels the thread and ends the loop, and the next start()
                    // can create a replacement.
                    if(this.mCancelled) {
                        Log.d(TAG, getName() + ", accept cancelled", e);
                    } else {
                        Log.w(TAG, getName() + ", accept failed", e);
                        cancel();
                    }
                    socket = null;
                }

                if(socket != null) {
                    Log.e(TAG, getName() + ", onAccept ==== " + socket);
                    onAccept(socket, this.mSecure);
                    // Waits 2 s after each handoff before accepting again; only this thread waits,
                    // and the thread of the other security type keeps listening.
                    BTUtil.sleep(2000);
                }
            }
            Log.e(TAG, getName() + ", END ====");
        }

        /**
         * Sets the flag before closing, so run() treats the exception from the closed socket as a
         * cancellation rather than a failure.
         */
        public void cancel() {
            Log.d(TAG, getName() + ", cancel");

            this.mCancelled = true;
            if(this.mServerSocket != null) {
                try {
                    this.mServerSocket.close();
                } catch (Exception e) {
                    Log.d(TAG, getName() + ", failed to close server socket", e);
                }
            }
        }
    }
}
