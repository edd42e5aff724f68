/*
 * Wraps a connected Bluetooth socket in a framed command link. Each outgoing command becomes a
 * high-level frame carrying a sequence number, a packet control byte with a three-bit frame
 * number, a 16-bit checksum, STX/ETX delimiters and DLE escaping. sendRawData and both
 * sendMenuCommand overloads go through sendIscpCommand, which builds the frame from
 * mSequenceNumber, mFrameNumber and mFirstSend, writes it, pauses through BTUtil.sleep and then
 * advances those counters. disconnect sends a closing command and resets the counters, so the next
 * connection starts with a first-packet frame. Incoming bytes are not unframed: onReadEvent wraps
 * them in SData and forwards them as raw data to the BTClassicScannerManagerImpl singleton, and
 * data-mode and configuration changes return Error_Not_Supported.
 */
package com.honeywell.scanner.sdk.bt.classicbt.connect;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.common.ReturnCode;
import com.honeywell.scanner.sdk.dataparser.SData;
import com.honeywell.scanner.sdk.util.BTUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntermecBTScanner extends SerialBluetoothDevice implements GeneralBTScanner {
    private static final String TAG = "IntermecBTScanner";
    private static final byte DLE = 16;
    /**
     * Added to an escaped byte after DLE, so STX 2 is sent as DLE then 66, ETX 3 as DLE then 67,
     * and DLE 16 as DLE then 80.
     */
    private static final byte DLE_MOD = 64;
    private static final byte STX = 2;
    private static final byte ETX = 3;
    private static final byte GID_MF = 96;
    private static final byte MF_SYMBID = 64;
    private static final byte GID_PROT = 97;
    private static final byte PROT_TYPE = 64;
    private static final byte GID_RS = 99;
    private static final byte RS_BAUDRATE = 64;
    private static final byte RS_PARITY = 67;
    private static final byte RS_NBITS = 66;
    private static final byte RS_NSTOPBITS = 68;
    private static final byte GID_IPRM = 115;
    private static final byte IPRM_DATAFORMAT = 64;
    private static final byte IPRM_BCDFORMAT = 78;
    private static final byte IPRM_EV_SMOD = 65;
    private static final byte IPRM_EV_OSR = 66;
    private static final byte IPRM_EV_EASYSETLABEL = 67;
    private static final byte IPRM_EV_PREPROCESSING = 68;
    private static final byte IPRM_EV_WAKEUP = 69;
    private static final byte IPRM_EV_UD = 70;
    private static final byte IPRM_EV_SRS = 71;
    private static final byte IPRM_EV_ERS = 72;
    private static final byte IPRM_EV_SU = 73;
    private static final byte IPRM_EV_TP = 74;
    private static final byte IPRM_EV_TR = 75;
    private static final byte IPRM_EV_BT = 76;
    private static final byte IPRM_EV_BATS = 77;
    private static final byte IPRM_EV_STRUCTURED_APPEND = 80;
    private static final byte IPRM_GET_CONNECTED_BT_DEVICES = 79;
    private static final byte TRIGGER_GID = 48;
    private static final byte EVENT = 97;
    private static final byte TRIGGER_PRESSED = 33;
    private static final byte TRIGGER_RELEASED = 34;
    private static final byte ENABLE = 1;
    private static final byte DISABLE = 0;
    private static final byte DATA_FORMAT = 100;
    private static final byte ZERO_SN = 0;
    private static final String STRING_NULL = "null";
    private static final byte[] resultDone = new byte[]{81, 0};
    /**
     * Body of the low-level frame built by sendAck, placed after STX and the acknowledged sequence
     * number.
     */
    private static final byte[] lowLevelAck = new byte[]{6, 0};
    private static final byte[] lastCheckSum = new byte[]{0, 0};
    /**
     * Default command sent by disconnect() before the link is closed.
     */
    private static final byte[] iscpDisconnect = new byte[]{65, 102, -59, 0, 6, 0, 0, 0, 0, 0, 0};
    private static final byte[] controlPermission1 = new byte[]{75, 99, 64, 0};
    private static final byte[] controlPermission2 = new byte[]{75, 99, 64, 0};
    private static final byte[] controlPermission3 = new byte[]{75, 99, 66, 0};
    private static final byte[] controlPermission4 = new byte[]{75, 99, 67, 0};
    private static final byte[] controlPermission5 = new byte[]{75, 99, 68, 0};
    private static final byte[] controlPermission6 = new byte[]{75, 115, 64, 0};
    private static final byte[] controlPermission7 = new byte[]{75, 115, 67, 0};
    private static final byte[] controlPermission8 = new byte[]{75, 115, 78, 0};
    private static final byte[] controlPermission9 = new byte[]{75, 97, 64, 0};
    private static final byte[] controlPermission10 = new byte[]{75, 96, -64, 0};
    private static final byte[] controlPermission11 = new byte[]{75, 96, -63, 0};
    private static final byte[] controlPermission12 = new byte[]{75, 96, 64, 0};
    private BluetoothSocket msocket;
    /**
     * True until the first frame after construction or disconnect is sent; that frame resets
     * mFrameNumber to 0 and gets an extra 8 in its control byte.
     */
    private boolean mFirstSend = true;
    /**
     * Advances by one per sent frame and wraps as an unsigned byte; held as a signed byte, it runs
     * 127, -128, ..., -1, 0.
     */
    private byte mSequenceNumber = 0;
    /**
     * Cycles from 0 to 7 and fills the low three bits of the packet control byte.
     */
    private int mFrameNumber = 0;

    public IntermecBTScanner(Context context, BluetoothSocket socket) {
        super(context, null, null);
        // No startup command is sent here, so the first sendIscpCommand call produces the
        // first-packet frame.
        this.connected(socket, "secure");
        this.msocket = socket;
    }

    public BluetoothSocket getBTSocket() {
        return this.msocket;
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

    public ReturnCode setReceivedDataMode(int mode) {
        return ReturnCode.Error_Not_Supported;
    }

    public ReturnCode setConfiguration(CommandBuilder config) {
        return ReturnCode.Error_Not_Supported;
    }

    public ReturnCode sendMenuCommand(String menuCommand) {
        // Menu commands go out as the string's default-charset bytes inside the same framing, and
        // the overload below ignores permanent.
        return this.sendRawData(menuCommand.getBytes());
    }

    public ReturnCode sendMenuCommand(String menuCommand, boolean permanent) {
        return this.sendRawData(menuCommand.getBytes());
    }

    public ReturnCode sendRawData(byte[] rawData) {
        // Always reports Success, since no acknowledgement is awaited; a null array throws when
        // buildFrameHL iterates it.
        this.sendIscpCommand(rawData);
        return ReturnCode.Success;
    }

    protected void onReadEvent(byte[] buffer, int length, BTDevice device) {
        Log.d("IntermecBTScanner", "onReadEvent");
        Bundle data = new Bundle();
        // Only the first length bytes are copied, and they are forwarded with the raw flag set and
        // their framing and escapes intact.
        byte[] readData = new byte[length];

        for(int i = 0; i < readData.length; ++i) {
            readData[i] = buffer[i];
        }

        data.putByteArray("dataBytes", readData);
        SData sData = new SData(length);
        sData.copyData(readData);
        BTClassicScannerManagerImpl.getInstance().onDataReceivedCallback(sData, this.mBtDevice, true);
    }

    private byte getReturnSN(byte[] resPacket) {
        byte sequenceNumberByte = 0;
        // The sequence number is the byte after STX. If it was escaped, that byte is DLE and the
        // next holds the number plus 64; for example hex 02 10 42 gives 2.
        if (resPacket[1] == DLE) {
            sequenceNumberByte = (byte)(resPacket[2] - DLE_MOD);
        } else {
            sequenceNumberByte = resPacket[1];
        }

        return sequenceNumberByte;
    }

    private void sendAck(byte sequenceNumber) {
        // Produces STX, the sequence number, 6, 0, ETX with escaping, so sequence 5 gives 02 05 06
        // 00 03; BTUtil.sleep(200) follows the write.
        byte[] lowlevelFrame = this.buildFrameLL(lowLevelAck, sequenceNumber);
        BTUtil.logBytes("IntermecBTScanner", "TX: ack = ", lowlevelFrame, lowlevelFrame.length);
        this.write(lowlevelFrame);
        BTUtil.sleep(200);
    }

    public void disconnect(byte[] iscpDisconnect) {
        Log.d("IntermecBTScanner", "Enter sendIscpAndDisconnect()");
        // The closing command goes out as a normal framed command and advances the counters. These
        // are reset after the base class closes the link, so the next connection starts from
        // sequence 0 with a first-packet frame.
        this.sendIscpCommand(iscpDisconnect);
        super.disconnect();
        this.mSequenceNumber = 0;
        this.mFrameNumber = 0;
        this.mFirstSend = true;
    }

    public void disconnect() {
        Log.d("IntermecBTScanner", "Enter disconnect()");
        this.disconnect(iscpDisconnect);
    }

    private void sendIscpCommand(byte[] iscpCommand) {
        Log.d("IntermecBTScanner", "Enter sendIscpCommand");
        // The frame uses the counters as they stand now, because they advance only after the write
        // and BTUtil.sleep(500).
        byte[] highlevelFrme = this.buildFrameHL(iscpCommand, this.mFirstSend);
        BTUtil.logBytes("IntermecBTScanner", "TX: HLFrame = ", highlevelFrme, highlevelFrme.length);
        this.write(highlevelFrme);
        BTUtil.sleep(500);
        // buildFrameHL sets mFrameNumber to 0 for the first frame, so the next frame gets 1, then
        // 2 up to 7, then 0 again.
        this.mFrameNumber = ++this.mFrameNumber % 8;
        this.mSequenceNumber = (byte)(++this.mSequenceNumber % 256);
        this.mFirstSend = false;
    }

    private byte[] buildFrameHL(byte[] sdata, boolean firstPacket) {
        List<Byte> outlst = new ArrayList();
        // The sequence number, payload and control byte are what the checksum covers; STX is
        // inserted at index 0 only after the checksum is computed.
        outlst.add(this.mSequenceNumber);

        for(byte data : sdata) {
            outlst.add(data);
        }

        if (firstPacket) {
            this.mFrameNumber = 0;
        }

        // Frame number n (0 to 7) gives control 96 | n, and a first packet adds 8, giving for
        // example 104 for frame 0.
        byte iscpPacketControl = (byte)(96 | this.mFrameNumber);
        if (firstPacket) {
            iscpPacketControl = (byte)(iscpPacketControl + 8);
        }

        outlst.add(iscpPacketControl);
        // Checksum: sum of the running byte sums, modulo 65536.
        long sum = 0L;
        long runningSum = 0L;

        for(int i = 0; i < outlst.size(); ++i) {
            // Masking with 255 counts each byte as 0 to 255. For example, seq 0, payload {65} and
            // a first packet give bytes 0, 65, 104, running sums 0, 65, 169 and sum 234. The
            // checksum bytes are then 0 and 234, and the frame is hex 02 00 41 68 00 EA 03.
            runningSum += (long)outlst.get(i) & 255L;
            sum += runningSum;
        }

        long checkSum = sum % 65536L;
        outlst.add(0, STX);
        // High checksum byte first, then low byte, both before ETX.
        outlst.add((byte)((int)(checkSum >> 8)));
        outlst.add((byte)((int)(checkSum & 255L)));
        outlst.add(ETX);
        byte[] outbuf = new byte[outlst.size()];
        int count = 0;

        for(Iterator iterator = outlst.iterator(); iterator.hasNext(); ++count) {
            byte data = (Byte)iterator.next();
            outbuf[count] = data;
        }

        // Escaping runs last and treats sequence, payload, control and checksum bytes alike, so
        // each escaped value adds one byte to the frame.
        return this.addDleToFrame(outbuf);
    }

    private byte[] buildFrameLL(byte[] text, byte ack) {
        // The low-level frame has no checksum or packet control byte: just STX, the given byte,
        // the text and ETX.
        List<Byte> outlst = new ArrayList();
        outlst.add(STX);
        outlst.add(ack);

        for(byte data : text) {
            outlst.add(data);
        }

        outlst.add(ETX);
        byte[] outbuf = new byte[outlst.size()];
        int count = 0;

        for(Iterator iterator = outlst.iterator(); iterator.hasNext(); ++count) {
            byte data = (Byte)iterator.next();
            outbuf[count] = data;
        }

        return this.addDleToFrame(outbuf);
    }

    // Escapes STX, ETX and DLE bytes between the frame delimiters with DLE + (byte + 64).
    private byte[] addDleToFrame(byte[] inbuf) {
        List<Byte> outlst = new ArrayList();
        // The first and last bytes are taken as delimiters and copied unescaped. Every byte
        // between them equal to STX, ETX or DLE becomes two bytes, so a checksum byte 3 becomes
        // hex 10 43.
        outlst.add(inbuf[0]);

        for(int i = 1; i < inbuf.length - 1; ++i) {
            if (inbuf[i] != STX && inbuf[i] != ETX && inbuf[i] != DLE) {
                outlst.add(inbuf[i]);
            } else {
                outlst.add(DLE);
                outlst.add((byte)(inbuf[i] + DLE_MOD));
            }
        }

        outlst.add(inbuf[inbuf.length - 1]);
        byte[] outbuf = new byte[outlst.size()];
        int count = 0;

        for(Iterator iterator = outlst.iterator(); iterator.hasNext(); ++count) {
            byte data = (Byte)iterator.next();
            outbuf[count] = data;
        }

        return outbuf;
    }

    // Reverses the DLE escaping done by addDleToFrame.
    private byte[] removeDleFromFrame(byte[] inbuf, int inlth) {
        Log.d("IntermecBTScanner", "Enter removeDleFromFrame");
        List<Byte> outlst = new ArrayList();
        // inlth is the count of valid bytes, so inbuf may be longer; the byte at index 0 and the
        // one at inlth - 1 are kept as delimiters.
        outlst.add(inbuf[0]);
        boolean dleFound = false;

        for(int i = 1; i < inlth - 1; ++i) {
            // A DLE is dropped and the byte after it is reduced by 64, so hex 10 43 becomes 03.
            if (dleFound) {
                dleFound = false;
                outlst.add((byte)(inbuf[i] - DLE_MOD));
            } else {
                if (inbuf[i] == DLE) {
                    dleFound = true;
                    continue;
                }

                outlst.add(inbuf[i]);
            }
        }

        outlst.add(inbuf[inlth - 1]);
        Log.d("IntermecBTScanner", "outlst.size = " + outlst.size());
        int outbufSize = outlst.size();
        byte[] retbuf = new byte[outbufSize];
        int count = 0;

        for(Iterator iterator = outlst.iterator(); iterator.hasNext(); ++count) {
            byte data = (Byte)iterator.next();
            retbuf[count] = data;
        }

        BTUtil.logBytes("IntermecBTScanner", "retbuf: = ", retbuf, outbufSize);
        return retbuf;
    }

    private boolean byteContains(byte[] whole, byte[] quest) {
        // Searches for quest as a contiguous run in whole. At each position whose byte equals
        // quest[0] it compares all of quest, and running past the end of whole counts as a
        // mismatch.
        if (quest.length > whole.length) {
            return false;
        } else {
            for(int i = 0; i < whole.length; ++i) {
                if (whole[i] == quest[0]) {
                    int j = i;
                    boolean contains = true;

                    for(int k = 0; k < quest.length; ++k) {
                        if (j < whole.length && quest[k] == whole[j]) {
                            ++j;
                        } else {
                            contains = false;
                        }
                    }

                    if (contains) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
