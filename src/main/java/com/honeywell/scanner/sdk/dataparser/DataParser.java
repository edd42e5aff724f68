/*
 * Rebuilds scanner replies from a byte stream that may arrive split across many chunks, and sends
 * each identified item to a single listener. parseData appends each chunk to a 100K buffer and
 * scans it. A SYN-led header with a four-byte length marks an HTAG block or a REM notification,
 * which identifySynFormatData hands to DataHandler once the full payload is present. Anywhere
 * else, a two-byte terminator pattern ends a menu reply, which identifyMenuResponse wraps as
 * MenuData. The buffer, positions and flags are static, so they persist between calls and are
 * shared by all instances. mMarkLoc is where the next call resumes, and mFinishLoc is the end of
 * the last item delivered.
 */
package com.honeywell.scanner.sdk.dataparser;

import android.util.Log;

import java.util.ArrayList;

/**
 * 数据解析类
 */
public final class DataParser {

    private static final String TAG = "Gen7BTSDKDataParser";

    /**
     * Fixed buffer capacity. The buffer is only allocated in the constructor and never grows, so
     * fillInLocalBuf discards everything when a chunk would not fit.
     */
    private static final int mDefaultBufSize = 1024 * 100;

    private static byte[] mLocalBuff;

    private static int mLocBufLen = 0; // indicates current total bytes in local buffer

    private static int mFinishLoc = -1; // -1 means no menu commands finished

    /**
     * Set by checkPatternMatch when too few bytes remain for a pattern. While it is set, parseData
     * leaves mMarkLoc behind so the short tail is scanned again once more data arrives.
     */
    private static boolean mSizeNotEnough = false;

    /**
     * True while an HTAG or REM block is being collected across calls, so the next parseData
     * finishes that block before scanning anything else.
     */
    private static boolean mSynFormatData = false;

    private static boolean mIsRemNotification = false;

    /**
     * Read two bytes at a time into mPatternForIdentify. Each pair is one terminator that ends a
     * menu reply.
     */
    private static byte[] mDefaultPatternStr =
            {(byte) 0x06, (byte) 0x40, (byte) 0x06, (byte) 0x21, (byte) 0x06, (byte) 0x2e,
             (byte) 0x15, (byte) 0x40, (byte) 0x15, (byte) 0x21, (byte) 0x15, (byte) 0x2e,
             (byte) 0x05, (byte) 0x40, (byte) 0x05, (byte) 0x21, (byte) 0x05, (byte) 0x2e};

    /**
     * Length of the pattern checkPatternMatch last matched. identifyMenuResponse advances
     * mLoopIndex by this amount.
     */
    private static int mToMoveSize = 0;

    /**
     * Filled by the constructor from mDefaultPatternStr and searched in list order.
     */
    private static ArrayList<String> mPatternForIdentify;

    /**
     * A value of 1 sends every chunk through raw. Any other value parses the chunks.
     */
    private static int mReceiveMode = 0;

    private DataParserReceiveDataCallback mListener; // only one listener for now

    /**
     * SYN, indicator byte, four length bytes and CR: the header in front of an HTAG payload.
     */
    private static int mSynFeHeaderLen = 6 + 1;

    /**
     * Payload length of the HTAG block being collected. A value of 0 means the header has not been
     * read yet, so each block's length is read only once.
     */
    private static int mDataLength = 0;

    private static int mMarkLoc = -1; //indicate the location  of the beginning part of a menu command
    /**
     * Base for combining the little-endian length bytes.
     */
    private static int mTwoHexNumber = 256;

    /**
     * Scan cursor. Because it is shared, identifySynFormatData and identifyMenuResponse can move
     * it past the data they consume.
     */
    private static int mLoopIndex = 0;

    private static int mTimeout;//how long the timeout
    private static long mLastParseTime;
    private static long mLastRTime;

    private static long mSynStartTime;

    /**
     * When set, the scan looks for two fixed four-byte replies instead of menu terminators.
     * mGetSynCResponse records that one was found.
     */
    boolean mNeedIdentifySynCResponse = false;
    boolean mGetSynCResponse = false;

    private static Object mLock;

    /**
     * Allocates a new static buffer and resets the shared positions, so a second parser discards
     * whatever the first one had buffered. The 18 pattern bytes yield nine two-byte patterns.
     */
    public DataParser() {
        Log.d(TAG, "DataParser()");
        mLocalBuff = new byte[mDefaultBufSize]; // init to default 100K size
        mLocBufLen = 0;
        resetAllFlag();
        mTwoHexNumber = 256;
        mLock = new Object();
        mPatternForIdentify = new ArrayList<String>();
        for (int i = 0; i < mDefaultPatternStr.length; i += 2) {
            String onePattern = new String(mDefaultPatternStr, i, 2);
            mPatternForIdentify.add(onePattern);
        }
    }

    /**
     * Without a listener, each identified item is only logged, but the positions still advance
     * past it.
     */
    public void setListener(final DataParserReceiveDataCallback listener) {
        mListener = listener;
    }

    /**
     * Marks the chunk as EDT_RAW and hands it to the listener unparsed, without touching the
     * buffer.
     */
    public void passThroughData(SData rawData) {
        rawData.mDataType = SData.EDT_RAW;
        if (mListener != null) {
            mListener.onDataReceived(rawData);
        } else {
            Log.d(TAG, "Can't pass through data because of null call back pointer!");
        }
    }

    /**
     * Each call first resumes a pending HTAG block, then walks from mMarkLoc (or 0) to the end of
     * the buffer. Before any early return inside the scan, mMarkLoc is set so the next chunk
     * continues there. Only a full pass reaches cleanUpLocalBuf.
     */
    public void parseData(SData rawData) {

        mLastParseTime = System.currentTimeMillis();
        mLastRTime = System.currentTimeMillis();
        if (rawData.getSize() == 0) {
            Log.d(TAG, "Parsedata size is zero");
            return;
        }

        // Pass-through mode skips buffering entirely, so nothing already in the buffer is parsed
        // while it is on.
        if (mReceiveMode == 1) {
            passThroughData(rawData);
            return;
        }

        // A chunk that does not fit empties the buffer and resets all marks, so both the partial
        // item and this chunk are lost.
        if (!fillInLocalBuf(rawData)) {
            Log.d(TAG, "fillInLocalBuf failed and exit now!");
            return;
        }
        Log.d(TAG, String.format("parseData bufSize= %d", mLocBufLen));

        mLoopIndex = 0;

        if (mMarkLoc != -1) {
            mLoopIndex = mMarkLoc;
        }

        boolean findAnyMatch = false;

        // This block's payload was incomplete last time. mLoopIndex has just been moved to
        // mMarkLoc, the SYN of that block, and the stored length is reused.
        if (mSynFormatData) {
            if (!identifySynFormatData(mLocBufLen)) {
                return;
            } else {
                mSynFormatData = false;
                mIsRemNotification = false;
            }
        }

        while (mLoopIndex < mLocBufLen) {

            if (mLocalBuff[mLoopIndex] == 22) {
                //SYN followed by 0xfe or 0x7e, four length bytes and CR starts HTAG format data.
                if ((mLocBufLen - mLoopIndex) < mSynFeHeaderLen) {
                    // Fewer than mSynFeHeaderLen bytes follow this SYN, so its index is kept and
                    // the scan waits for more data. Passing this check is what keeps the reads at
                    // +1 through +6 inside the filled part of the buffer.
                    mMarkLoc = mLoopIndex;
                    return;
                } else if ((((mLocalBuff[mLoopIndex + 1] & 0xff) == 254)
                        || (mLocalBuff[mLoopIndex + 1] == 126)) && (mLocalBuff[mLoopIndex + 6] == 13)) {
                    // The flag stays set if identifySynFormatData finds the payload incomplete, so
                    // the next call resumes this block.
                    mSynFormatData = true;
                    findAnyMatch = identifySynFormatData(mLocBufLen);
                    if (!findAnyMatch) {
                        return;
                    } else {
                        mSynFormatData = false;
                        if (mIsRemNotification) {
                            Log.d(TAG, "Rem Notification is true, can't happen!!!");
                            mIsRemNotification = false;
                        }
                    }
                } else if (mLocalBuff[mLoopIndex + 1] == 82) {
                    // Same header shape with byte 82 after SYN marks a REM notification, which is
                    // decoded by identifyRemNotification instead of identifyData. A SYN that
                    // matches neither form is skipped as a single byte.
                    if (mLocalBuff[mLoopIndex + 6] == 13) {
                        mSynFormatData = true;
                        mIsRemNotification = true;
                        findAnyMatch = identifySynFormatData(mLocBufLen);
                        if (!findAnyMatch) {
                            Log.d(TAG, "can't identify the REM format end.");
                            return;
                        } else {
                            mSynFormatData = false;
                            mIsRemNotification = false;
                        }
                    }
                }
            } else if (mNeedIdentifySynCResponse) {
                // Needs four bytes from this index, so a shorter tail is marked and waits for the
                // next chunk.
                if (mLocalBuff[mLoopIndex] == 6) {
                    if ((mLocBufLen - mLoopIndex) < 4) {
                        mMarkLoc = mLoopIndex;
                        return;
                    } else if (mLocalBuff[mLoopIndex + 1] == 21) {
                        if ((mLocalBuff[mLoopIndex + 2] & 0xff) == 94 && (mLocalBuff
                                                                                  [mLoopIndex + 3
                                ]
                                                                          & 0xff) ==
                            95
                                ) {
                            Log.d(TAG, "Identify the [SYN]C[CR] response!");
                            // The four matched bytes count as consumed. The method returns
                            // immediately without cleanUpLocalBuf, so any bytes after them stay
                            // buffered for the next call.
                            mFinishLoc = mLoopIndex + 4;
                            Log.d(TAG, String.format("0x5F mFinishLoc= %d", mFinishLoc));
                            mMarkLoc = mFinishLoc;
                            // indicate we have get the syn c response and exit
                            mGetSynCResponse = true;
                            return;
                        } else if ((mLocalBuff[mLoopIndex + 2] & 0xff) == 222
                                && (mLocalBuff[mLoopIndex + 3] & 0xff) == 223) {
                            Log.d(TAG, "Identify the [SYN]C[CR] response!");
                            mFinishLoc = mLoopIndex + 4;
                            Log.d(TAG, String.format("0xDF mFinishLoc= %d", mFinishLoc));
                            mMarkLoc = mFinishLoc;
                            // indicate we have get the syn c response and exit
                            mGetSynCResponse = true;
                            return;
                        }
                    }
                }
            } else {
                // Otherwise each byte position is tried as the start of a terminator pattern.
                findAnyMatch = identifyMenuResponse();
            }

            // While the tail is too short for a pattern, mMarkLoc keeps its earlier value so those
            // bytes are scanned again next time.
            if (!mSizeNotEnough) {
                mMarkLoc = mLoopIndex;
            }

            if (!findAnyMatch) {
                mLoopIndex++;
            } else {
                // the match already moved mLoopIndex past the identified data
                findAnyMatch = false;
            }
        }

        // Reached only after a full pass. The early returns above leave the buffer untouched.
        cleanUpLocalBuf(mLocBufLen);
    }

    /**
     * Appends the chunk after the bytes already held. Example: with 100000 bytes held there are
     * 102400 - 100000 = 2400 free. A 500-byte chunk is copied to index 100000 and mLocBufLen
     * becomes 100500. A 3000-byte chunk instead empties the buffer and returns false.
     */
    private boolean fillInLocalBuf(SData rawData) {

        if (rawData.getSize() == 0) {
            Log.d(TAG, "null data pointer exit now.");
            return false;
        }

        int dstPos = mLocBufLen;
        int byteSize = rawData.getSize();

        if (byteSize < 0 || byteSize > mLocalBuff.length - dstPos) {
            Log.d(TAG, String.format("local buffer can't hold %d more bytes, discard buffered data", byteSize));
            mLocBufLen = 0;
            resetAllFlag();
            return false;
        }

        System.arraycopy(rawData.getByteData(), 0, mLocalBuff, dstPos, byteSize);

        Log.d(TAG, String.format("srcPos=0 dstPos = %d. byteSize = %d", dstPos, byteSize));

        mLocBufLen += byteSize;

        return true;
    }

    /**
     * Does nothing until more than 51200 bytes are buffered. Once any item has been identified,
     * the bytes up to the last finish point are dropped, the rest moves to the front, and all
     * marks are cleared.
     */
    private void cleanUpLocalBuf(int bfSize) {
        // Below this size nothing moves, so consumed items stay at the front and new chunks keep
        // appending after them.
        if (bfSize <= 50 * 1024) {
            Log.d(TAG, "no need to clean up local buff");
            return;
        }

        Log.d(TAG, String.format("cleanUpLocalBuf mFinishLoc= %d", mFinishLoc));

        if (-1 != mFinishLoc) {
            //any menu command has been parsed and data need to be clear up
            Log.d(TAG, String.format("bfSize = %d. mFinishLoc = %d bfSize - mFinishLoc = %d", bfSize,
                                           mFinishLoc, (bfSize - mFinishLoc)
                                          ));
            if ((bfSize - mFinishLoc) == 0) {
                //move all of them
                mLocBufLen = 0;
                Log.d(TAG, "In cleanUpLocalBuf: clear the buff");
            }
            // Example: with 60000 bytes held and the last item ending at 55000, the 5000
            // unconsumed bytes move to index 0. Both marks are cleared, so the next scan starts at
            // 0.
            mLocBufLen = bfSize - mFinishLoc;
            System.arraycopy(mLocalBuff, mFinishLoc, mLocalBuff, 0, mLocBufLen);
            mFinishLoc = -1;
            mMarkLoc = -1;
            return;
        }

        //any data above 10000K will be passed back without identification

        if (bfSize > (10000 * 1024)) {
            Log.d(TAG, "buf size bigger than 10000K!");
            SData dataToPass = new SData(bfSize);
            dataToPass.mDataType = 4;
            dataToPass.copyData(mLocalBuff, 0, bfSize);
            if (mListener != null) {
                mListener.onDataReceived(dataToPass);
            } else {
                Log.d(TAG, "null call back pointer!");
            }
            resetAllFlag();
        }
    }

    /**
     * Clears every mark and the pending HTAG state, but not mLocBufLen. Callers that drop the
     * data, such as fillInLocalBuf and identifySynFormatData, also set mLocBufLen to 0 themselves.
     */
    private static void resetAllFlag() {
        Log.d(TAG, "resetAllFlag: mFinishLoc = -1");
        mSynFormatData = false;
        mIsRemNotification = false;
        mMarkLoc = -1;
        mFinishLoc = -1;
        mDataLength = 0;
        mLoopIndex = 0;
    }

    /**
     * On a pattern match at mLoopIndex, the reply runs from the end of the previous item up to and
     * including the pattern. Example: for the first item with a pattern at 40, mLoopIndex becomes
     * 42 and mFinishLoc goes from -1 to 0. Bytes 0 to 41 (size 42) become one item, and then
     * mFinishLoc and mMarkLoc both move to 42.
     */
    private boolean identifyMenuResponse() {
        mToMoveSize = 0;
        boolean isFound = checkPatternMatch(mLoopIndex, mLocBufLen); // can be extended to find the data attribute
        if (isFound) {
            mLoopIndex = mLoopIndex + mToMoveSize;
            if (-1 == mFinishLoc) {
                mFinishLoc = 0;
            }
            int size = mLoopIndex - mFinishLoc;
            if (mSynFormatData) {
                //this means the large list barcode/image has been already parsed
                //but one menu command terminator found behind them :)
                Log.d(TAG, "barcode or image already found, now with one menu terminator!");
                // In this case those bytes go out unparsed as type 4 data instead of as a
                // MenuData, and the HTAG flags are cleared.
                SData dataToPass = new SData(size);
                dataToPass.mDataType = 4;
                dataToPass.copyData(mLocalBuff, mFinishLoc, size);

                if (mListener != null) {
                    mListener.onDataReceived(dataToPass);
                } else {
                    Log.d(TAG, "null call back pointer!");
                }
                mSynFormatData = false;
                mIsRemNotification = false;
            } else {
                MenuData menuData = new MenuData(size);
                menuData.copyData(mLocalBuff, mFinishLoc, size);
                // The MenuData is still delivered when its attributes cannot be filled; the
                // failure is only logged.
                boolean attributeFound = menuData.fillAllAttributes();
                if (!attributeFound) {
                    Log.d(TAG, "can't fill in the attributes for this menu response!");
                }
                Log.d(TAG, "Successfully identified one menu response!");
                if (mListener != null) {
                    mListener.onDataReceived(menuData);
                } else {
                    Log.d(TAG, "null call back pointer!");
                }
            }
            mFinishLoc = mLoopIndex;
            Log.d(TAG, String.format("identifyMenuResponse mFinishLoc= %d", mFinishLoc));
            mMarkLoc = mFinishLoc;
            return true;
        }
        return false;
    }

    /**
     * Expects mLoopIndex at a SYN header. The first call for a block reads the length, and later
     * calls only check whether the payload is complete. Once it is, the payload after the seven
     * header bytes goes to DataHandler and mLoopIndex jumps past it.
     */
    private boolean identifySynFormatData(int bfSize) {
        // the first one is indicator byte and length is four byte
        if (mDataLength == 0) {
            // The length bytes are little-endian at +2 to +5. Example: 0x10 0x27 0x00 0x00 gives
            // 16 + 39 * 256 = 10000.
            mDataLength += (mLocalBuff[mLoopIndex + 2] & 0xff);
            mDataLength += (mLocalBuff[mLoopIndex + 3] & 0xff) * mTwoHexNumber;
            mDataLength += (mLocalBuff[mLoopIndex + 4] & 0xff) * mTwoHexNumber * mTwoHexNumber;
            mDataLength += (mLocalBuff[mLoopIndex + 5] & 0xff) * mTwoHexNumber * mTwoHexNumber * mTwoHexNumber;
            mSynStartTime = System.currentTimeMillis();
            Log.d(TAG, "start parse HTAG data, total length is " + Integer.toString(mDataLength) + " current " +
                              "buf has" + Integer.toString(bfSize - mLoopIndex - mSynFeHeaderLen));
            // A top length byte of 128 or more overflows the int sum into a negative value. A
            // length above capacity minus the header could never fit, even at index 0. Both cases
            // drop all buffered data.
            if (mDataLength < 0 || mDataLength > mLocalBuff.length - mSynFeHeaderLen) {
                Log.d(TAG, "HTAG data length out of range, discard buffered data");
                mLocBufLen = 0;
                resetAllFlag();
                return false;
            }
            // Move the header to the front when the block cannot fit at its current offset.
            if (mDataLength > mLocalBuff.length - mLoopIndex - mSynFeHeaderLen) {
                // Example: a header at 90000 with length 20000 leaves 102400 - 90000 - 7 = 12393
                // bytes of room, which is too little. The bytes from 90000 on move to index 0, and
                // the consumed bytes before them are gone, which is why mFinishLoc resets.
                bfSize -= mLoopIndex;
                System.arraycopy(mLocalBuff, mLoopIndex, mLocalBuff, 0, bfSize);
                mLocBufLen = bfSize;
                mLoopIndex = 0;
                mFinishLoc = -1;
            }
        }
        // Example: a header at 0 with 500 bytes held and length 1000 gives 500 - 0 - 7 = 493,
        // which is less than 1000, so it waits. mDataLength stays set, so the header is not read
        // again.
        if ((bfSize - mLoopIndex - mSynFeHeaderLen) < mDataLength) {
            mMarkLoc = mLoopIndex;
            return false;
        }

        SData dataToPass;
        if (mListener != null) {
            DataHandler dataHandler = new DataHandler();
            if (mIsRemNotification) {
                dataToPass = dataHandler.identifyRemNotification(mLocalBuff, mLoopIndex + mSynFeHeaderLen,
                                                                 mDataLength
                                                                );
            } else {
                dataToPass = dataHandler.identifyData(mLocalBuff, mLoopIndex + mSynFeHeaderLen, mDataLength);
            }
            // A zero-size result is not delivered, but the block's bytes are still counted as
            // consumed below.
            if (dataToPass.getSize() > 0) {
                Log.d(TAG,
                            "Identified HTAG format data. Time cost(ms): " + String.valueOf(System
                                    .currentTimeMillis() - mSynStartTime
                                                                                           )
                           );
                mListener.onDataReceived(dataToPass);
            } else {
                Log.d(TAG, "can't identify the data!");
            }
        } else {
            Log.d(TAG, "null call back pointer!");
        }

        // The block ends at header start + 7 + length. mDataLength returns to 0 so the next SYN's
        // header is read fresh.
        mFinishLoc = mLoopIndex + mSynFeHeaderLen + mDataLength;
        Log.d(TAG, String.format("identifySynFormatData mFinishLoc= %d", mFinishLoc));
        mMarkLoc = mLoopIndex = mFinishLoc;
        mDataLength = 0;
        return true;
    }

    /**
     * Tries the patterns in list order and stops at the first whose bytes equal those at start.
     * Both sides are built into Strings the same way, so equal bytes compare equal. A pattern
     * longer than the bytes left sets mSizeNotEnough, and a match clears it.
     */
    private static boolean checkPatternMatch(int start, int end) {
        boolean ret = false;

        for (int i = 0; i < mPatternForIdentify.size(); i++) {
            String sPattern = mPatternForIdentify.get(i);
            int patternSize = sPattern.length();

            if (patternSize <= (end - start)) {
                String newstr = new String(mLocalBuff, start, patternSize);
                if (newstr.equals(sPattern)) {
                    ret = true;
                    mToMoveSize = patternSize;
                    mSizeNotEnough = false;
                    Log.d(TAG, "Found match string " + sPattern);
                    return ret;
                }
            } else {
                mSizeNotEnough = true;
            }
        }

        return ret;
    }

    /**
     * Stored in a static field, so the mode applies to every parser until it is set again.
     */
    public final void setReceiveMode(int ReceiveMode) {

        mReceiveMode = ReceiveMode;
    }

    @Override
    protected void finalize() {
    }

}
