/*
 * Connects to a reader over a TCP socket at ipAddress and port, with 2189 as the default port.
 * open creates the socket and its streams and marks the connection open. send and sendWithDelay
 * write only while the connection is open and otherwise return silently. receive blocks on the
 * input stream and must follow a successful open. Each transfer is traced through the supplied
 * Logger. Every failure is rethrown as a BasicReaderException whose code depends on the exception
 * type, with the original exception attached as the cause.
 */
package com.honeywell.scanner.sdk.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

class TCPReaderConnection implements IReaderConnection {

    static final int DEFAULT_PORT = 2189;

    private static final int SOCKET_TIMEOUT = 1000;

    private static final int MSG_BUFFER_SIZE = 100;

    private String ipAddress;

    private int port;

    private InputStream in;

    private OutputStream out;

    private Socket socket;

    private boolean connected = false;

    /**
     * Used by send, sendWithDelay and receive without a null check, so it must be supplied.
     */
    private Logger logger = null;

    public TCPReaderConnection(String ipAddress, int port, Logger logger) {
        init(ipAddress, port, logger);
    }

    public TCPReaderConnection(String ipAddress, Logger logger) {
        init(ipAddress, DEFAULT_PORT, logger);
    }

    private void init(String ipAddress, int port, Logger logger) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.logger = logger;
    }

    @Override
    public void open() throws BasicReaderException {
        try {
            // The Socket constructor resolves the host and connects, blocking until it succeeds or
            // fails.
            socket = new Socket(ipAddress, port);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            connected = true;
        } catch (UnknownHostException e) {
            throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_UNKNOWN_HOST_EXCEPTION, e);
        } catch (ConnectException e) {
            // The failed constructor assigned nothing, so socket still holds whatever an earlier
            // open left. It is closed and cleared here.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ce) {

                } finally {
                    socket = null;
                }
            }
            throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_CONNECT_EXCEPTION, e);
        } catch (IOException e) {
            // Closes whatever streams or socket were set. Close failures are ignored so that the
            // original I/O error is the one reported.
            try {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();

                if (socket != null)
                    socket.close();
            } catch (IOException ce) {
            } finally {
                in = null;
                out = null;
                socket = null;
            }
            throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
        } catch (Exception e) {
            // Catches every other exception, such as the IllegalArgumentException a port outside 0
            // to 65535 causes. When the exception has no message, its class name is used instead.
            if (e.getMessage() != null)
                throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
            else
                throw new BasicReaderException("Exception caused by " + e.getClass().getName(),
                        BasicReaderException.BEX_ERROR, e);
        }
    }

    @Override
    public void close() {
        // Closes the output stream, then the input stream, then the socket. An IOException skips
        // the remaining closes, but the connection is still marked closed. The fields keep their
        // references.
        try {
            if (out != null)
                out.close();
            if (in != null)
                in.close();
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        connected = false;
    }

    @Override
    public void send(byte[] data) throws BasicReaderException {
        // Before open or after close, the data is dropped without an error.
        if (!connected)
            return;

        try {
            // The trace is written before the write, so a traced line does not prove the bytes
            // were sent.
            logger.logIO(data, Logger.DIR_SEND);
            out.write(data);
        } catch (IOException e) {
            throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
        } catch (Exception e) {
            if (e.getMessage() != null)
                throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
            else
                throw new BasicReaderException("Exception caused by " + e.getClass().getName(),
                        BasicReaderException.BEX_ERROR, e);
        }
    }

    @Override
    public void sendWithDelay(byte[] data) throws BasicReaderException {
        if (!connected)
            return;

        if (data == null || data.length <= 0)
            return;

        // Writes one byte at a time, flushing and pausing 100 ms after each, so 10 bytes take at
        // least one second. An interrupt stops the sending with error -1.
        logger.startLogIO(Logger.DIR_SEND);
        for (int i = 0; i < data.length ; i++) {
            try {
                // Each byte is traced as it is written. If the write fails, the exception ends the
                // method and the started line is never flushed.
                logger.logIO(data[i]);
                out.write(data[i]);
                out.flush();
            } catch (IOException e) {
                throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
            } catch (Exception e) {
                if (e.getMessage() != null)
                    throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
                else
                    throw new BasicReaderException("Exception caused by " + e.getClass().getName(),
                            BasicReaderException.BEX_ERROR, e);
            }

            try {
                // The pause also follows the last byte.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new BasicReaderException("Exception caused by " + e.getClass().getName(), BasicReaderException.BEX_ERROR, e);
            }
        }
        logger.flushLogIO();
    }

    @Override
    public int receive(byte[] buffer, int offset) throws BasicReaderException {
        // Reads from offset up to the end of the buffer.
        return receive(buffer, offset, buffer.length - offset);
    }

    @Override
    public int receive(byte[] buffer, int offset, int maxLen) throws BasicReaderException {
        // Only the offset is checked here. If offset plus maxLen exceeds the buffer, read throws
        // IndexOutOfBoundsException, which is reported as BEX_ERROR.
        if (offset >= buffer.length)
            throw new BasicReaderException(BasicReaderException.BEX_READ_BUFFER_OVERFLOW);

        try {
            // Blocks until at least one byte is available and returns -1 at end of stream.
            int n = in.read(buffer, offset, maxLen);
            // For -1 the trace loop runs zero times and the prefix-only line is not written, so
            // end of stream reaches the caller untraced.
            logger.logIO(buffer, offset, n, Logger.DIR_RECV);
            return n;
        } catch (SocketException e) {
            throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_SOCKET_EXCEPTION, e);
        } catch (IOException e) {
            throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
        } catch (Exception e) {
            if (e.getMessage() != null)
                throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
            else
                throw new BasicReaderException("Exception caused by " + e.getClass().getName(),
                        BasicReaderException.BEX_ERROR, e);
        }
    }
}
