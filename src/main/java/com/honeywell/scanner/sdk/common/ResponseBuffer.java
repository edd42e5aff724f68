/*
 * Hands a response from a receiving thread to a thread waiting for it. prepareResponse arms the
 * buffer and clears the length and any error. The receiver fills data or dataBuffer and length,
 * may record a failure with setError, and then calls responseComplete. That call clears the armed
 * flag and wakes the thread blocked in waitResponse, which returns the length. Callers must arm
 * the buffer before waiting, or waitResponse returns at once.
 */
package com.honeywell.scanner.sdk.common;

class ResponseBuffer {

    byte data[] = null;

    /**
     * Bytes received for the current response; prepareResponse resets it and waitResponse returns
     * it.
     */
    int length = 0;

    byte[] dataBuffer = null;

    private boolean readyAndWaitingForData = false;

    boolean hasError = false;

    BasicReaderException brException = null;

    public ResponseBuffer() {
    }

    public String getResponseMessage() throws BasicReaderException {
        if (dataBuffer != null)
            return new String(dataBuffer, 0, length);
        else
            return null;
    }

    /**
     * Replaces the array, without copying its old contents, with one 256 bytes larger than
     * requested: asking for 300 when 256 are held gives a 556-byte array.
     */
    public void ensureDataBufferCapacity(int len) {
        if ((dataBuffer == null) || (dataBuffer.length < len))
            dataBuffer = new byte[256 + len];
    }

    public synchronized boolean responseReady() {
        return readyAndWaitingForData;
    }

    public synchronized void prepareResponse(byte[] data) {
        this.data = data;
        length = 0;
        hasError = false;
        brException = null;
        readyAndWaitingForData = true;
    }

    public synchronized void responseComplete() {
        readyAndWaitingForData = false;
        BasicBRIReader.logger.logTrace("ResponseBuffer - notify", Logger.SEVERITY_DEBUG);
        notify();
        BasicBRIReader.logger.logTrace("ResponseBuffer - notified", Logger.SEVERITY_DEBUG);
    }

    public synchronized void setError(BasicReaderException e) {
        hasError = true;
        brException = e;
    }

    public synchronized int waitResponse(int timeoutMSec) throws BasicReaderException {
        // If the buffer is not armed, there is nothing to wait for and the current length is
        // returned at once.
        if (readyAndWaitingForData) {
            long startTime = System.currentTimeMillis();
            try {
                long waitTime = timeoutMSec;
                // Waits until responseComplete clears the flag. If timeoutMSec passes first, raises
                // -54.
                while (readyAndWaitingForData) {
                    if (timeoutMSec != 0) {
                        // The remaining time is recomputed on each pass because wait can return
                        // before the full period. A timeout of 0 skips this, and wait(0) blocks
                        // until notified.
                        waitTime = timeoutMSec - (System.currentTimeMillis() - startTime);
                        if (waitTime <= 0) {
                            // response timeout
                            throw new BasicReaderException(BasicReaderException.BEX_TIMEOUT_EXCEPTION);
                        }
                    }
                    BasicBRIReader.logger.logTrace("ResponseBuffer - wait", Logger.SEVERITY_DEBUG);
                    wait(waitTime);
                    BasicBRIReader.logger.logTrace("ResponseBuffer - awake", Logger.SEVERITY_DEBUG);
                }
            } catch (InterruptedException e) {
                BasicBRIReader.logger.logTrace("ResponseBuffer - interrupted", Logger.SEVERITY_DEBUG);
                // Restores the interrupt status so the caller can still see the interrupt.
                Thread.currentThread().interrupt();
                throw new BasicReaderException(BasicReaderException.BEX_TIMEOUT_EXCEPTION);
            }
        }
        readyAndWaitingForData = false;

        return length;
    }

    /**
     * Returns 0 only when fx.length equals rfLen and the first rfLen bytes of rf match fx;
     * otherwise it returns -1. rf must hold at least fx.length bytes.
     */
    public static int compare(byte[] rf, int rfLen, byte[] fx) {
        if (fx.length != rfLen)
            return -1;

        for (int i = 0; i < fx.length; i++) {
            if (fx[i] != rf[i])
                return -1;
        }
        return 0;
    }
}
