/*
 * Turns a connected Bluetooth socket into a scanner link that parses incoming bytes and sends menu
 * commands. Bytes read by the serial base class arrive in onReadEvent and go into a
 * DataCollection. The parsed results come back through onDataReceived, because the constructor
 * registers this object as the parser's listener. When Utils accepts the device address, the
 * constructor sends one P_INFO;DECHDR1 query, and onDataReceived holds back replies to it until
 * mScannerInitialized is set. Everything else goes to the BTClassicScannerManagerImpl singleton
 * along with the raw-data flag, while outgoing menu commands are wrapped by MenuHandler and
 * written through sendRawData.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.common.DeviceInfo;
import com.honeywell.scanner.sdk.common.ReturnCode;
import com.honeywell.scanner.sdk.dataparser.DataCollection;
import com.honeywell.scanner.sdk.dataparser.DataParserReceiveDataCallback;
import com.honeywell.scanner.sdk.dataparser.MenuData;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;
import com.honeywell.scanner.sdk.dataparser.SData;
import com.honeywell.scanner.sdk.util.Utils;

public class HoneywellBTScanner extends SerialBluetoothDevice implements DataParserReceiveDataCallback, GeneralBTScanner {
    private static final String TAG = "HoneywellBTScanner";
    /**
     * Parser for incoming bytes; setReceivedDataMode skips its update while this is null, so it
     * must be created first.
     */
    DataCollection mDataCollection = null;
    private int mReceivedDataMode = 1;
    /**
     * Kept in step with mReceivedDataMode (mode 0 gives false, mode 1 gives true) and passed to
     * the manager with every forwarded SData.
     */
    private boolean mReturnRawData = true;
    /**
     * False while the startup query is outstanding; onDataReceived sets it, and only
     * initScanenrCommand clears it again.
     */
    private boolean mScannerInitialized = false;
    private BluetoothSocket msocket;
    /**
     * Filled through insertInfo from P_INFO replies, and only from menu-type data.
     */
    private DeviceInfo mScannerInfo;

    public HoneywellBTScanner(Context context, BluetoothSocket msocket) {
        super(context, null, null);
        this.connected(msocket, "secure");
        this.msocket = msocket;
        // The parser and its listener are set up before the startup query is sent, so its replies
        // can be parsed and routed to onDataReceived.
        this.mDataCollection = new DataCollection();
        this.mDataCollection.setListener(this);
        this.mScannerInfo = new DeviceInfo();
        this.setReceivedDataMode(1);
        // If the address check fails no query is sent, yet onDataReceived still treats replies
        // containing P_INFO or DECHDR1 as startup replies until a DECHDR1 one sets the flag.
        if (Utils.isHoneywellDevice(this.mBtDevice.getAddress())) {
            this.initScanenrCommand();
        }

    }

    public BluetoothSocket getBTSocket() {
        return this.msocket;
    }

    public ReturnCode setReceivedDataMode(int mode) {
        // Only 0 and 1 are accepted, and any other value returns Error_Parameter with nothing
        // changed; with a null parser the mode is not stored but Success is still returned.
        if (mode != 0 && mode != 1) {
            return ReturnCode.Error_Parameter;
        } else {
            if (this.mDataCollection != null) {
                this.mReceivedDataMode = mode;
                this.mDataCollection.setReceiveMode(this.mReceivedDataMode);
                if (this.mReceivedDataMode == 0) {
                    this.mReturnRawData = false;
                } else {
                    this.mReturnRawData = true;
                }
            }

            return ReturnCode.Success;
        }
    }

    public ReturnCode setConfiguration(CommandBuilder builder) {
        // No builder is ever applied: null gives Error_Parameter and any other builder gives
        // Error_Not_Supported.
        return builder == null ? ReturnCode.Error_Parameter : ReturnCode.Error_Not_Supported;
    }

    public ReturnCode sendMenuCommand(String menuCommand) {
        return this.sendMenuCommand(menuCommand, false);
    }

    public ReturnCode sendMenuCommand(String menuCommand, boolean permanent) {
        // Commands shorter than six characters are not sent but still return Success, and the
        // result of sendRawData is not passed back.
        if (menuCommand.length() >= 6) {
            byte b;
            // permanent selects MenuHandler.EMT_ROM, otherwise EMT_RAM, as the type given to
            // buildMenuCmd.
            if (permanent) {
                b = MenuHandler.EMT_ROM;
            } else {
                b = MenuHandler.EMT_RAM;
            }

            this.sendRawData(MenuHandler.buildMenuCmd(menuCommand, MenuHandler.EMH_M, b).getBytes());
        }

        return ReturnCode.Success;
    }

    public ReturnCode sendRawData(byte[] rawData) {
        // An empty array gives Error_Parameter, and a null array throws NullPointerException when
        // its length is read.
        if (rawData.length == 0) {
            return ReturnCode.Error_Parameter;
        } else {
            this.write(rawData);
            return ReturnCode.Success;
        }
    }

    public void setConnectionStateListener(SerialBluetoothDevice.OnConnectionStateListener listener) {
        super.setOnConnectionStateListener(listener);
    }

    public String getBTAddress() {
        return this.mBtDevice != null ? this.mBtDevice.getAddress() : "";
    }

    public String getDeviceName() {
        return this.mBtDevice != null ? this.mBtDevice.getName() : "";
    }

    /**
     * Integer.toHexString works on the sign-extended int, so negative bytes print as eight hex
     * digits; for example -1 becomes 0xffffffff(-1) and 10 becomes 0xa(10).
     */
    private String bytesToHexString(byte[] src) {
        if (src == null) {
            return "[]";
        } else {
            String tmp = "";

            for(int i = 0; i < src.length; ++i) {
                tmp = tmp + "0x" + Integer.toHexString(src[i]) + "(" + src[i] + ") ";
            }

            tmp = tmp.trim();
            return "[" + tmp + "]";
        }
    }

    public void onDataReceived(SData data) {
        if (data.mDataType == SData.EDT_MENU) {
            MenuData readData = (MenuData)data;
            Log.d("HoneywellBTScanner", "Receive menu data " + data.getByteData());
            String info = new String(readData.getByteData());
            // A P_INFO menu reply is stored in mScannerInfo. Before initialization it is
            // swallowed, and if it also contains DECHDR1 it sets mScannerInitialized.
            if (info.indexOf("P_INFO") != -1) {
                this.mScannerInfo.insertInfo(readData);
                Log.e("HoneywellBTScanner", "onDataReceived initilize scanner receive P_INFO menu");
                info = new String(readData.getByteData());
                if (info.indexOf("DECHDR1") != -1) {
                    Log.e("HoneywellBTScanner", "onDataReceived initilize scanner receive D_HEADER menu");
                    if (!this.mScannerInitialized) {
                        this.mScannerInitialized = true;
                        return;
                    }
                } else if (!this.mScannerInitialized) {
                    return;
                }
            }

            // Menu replies that reach here either lack P_INFO or arrived after initialization; a
            // DECHDR1 reply still sets a clear flag and is then swallowed.
            info = new String(readData.getByteData());
            if (info.indexOf("DECHDR1") != -1) {
                Log.e("HoneywellBTScanner", "onDataReceived initilize scanner receive D_HEADER menu");
                if (!this.mScannerInitialized) {
                    this.mScannerInitialized = true;
                    return;
                }
            }
        } else if (!this.mScannerInitialized) {
            String info = new String(data.getByteData());
            if (info.indexOf("P_INFO") != -1) {
                Log.e("HoneywellBTScanner", "onDataReceived initilize scanner receive P_INFO " + info);
                if (info.indexOf("DECHDR1") != -1) {
                    this.mScannerInitialized = true;
                    Log.e("HoneywellBTScanner", "onDataReceived initilize scanner receive D_HEADER");
                }

                return;
            }

            if (info.indexOf("DECHDR1") != -1) {
                this.mScannerInitialized = true;
                Log.e("HoneywellBTScanner", "onDataReceived initilize scanner receive D_HEADER111");
                return;
            }
        }

        // Everything not swallowed above, including all data once initialized, reaches the manager
        // with this device and the raw-data flag.
        BTClassicScannerManagerImpl.getInstance().onDataReceivedCallback(data, this.mBtDevice, this.mReturnRawData);
    }

    protected void onReadEvent(byte[] buffer, int length, BTDevice device) {
        Bundle data = new Bundle();
        // Only the first length bytes of the read buffer are valid, so they are copied out before
        // parsing.
        byte[] readData = new byte[length];

        for(int i = 0; i < readData.length; ++i) {
            readData[i] = buffer[i];
        }

        data.putByteArray("dataBytes", readData);
        Log.e("HoneywellBTScanner", "==== onReadEvent: " + readData);
        this.mDataCollection.insetData(readData);
    }

    private void initScanenrCommand() {
        // The flag is cleared before the query goes out, so onDataReceived recognises the replies
        // and holds them back.
        this.mScannerInitialized = false;
        this.sendRawData(MenuHandler.buildMenuCmd("P_INFO;DECHDR1", MenuHandler.EMH_M, MenuHandler.EMT_ROM).getBytes());
    }
}
