/*
 * Wraps a Bluetooth RFCOMM serial link to one device named by its MAC address. open must run
 * first: it resolves the device, creates an insecure socket, connects and caches both streams, and
 * only then sets mConnected so that send and sendWithDelay will write. receive reads from the
 * cached input stream, and close releases the streams and the socket. Each failure surfaces as a
 * BasicReaderException whose BEX_ code depends on the exception type, and all sent and received
 * bytes are passed to the Logger.
 */
package com.honeywell.scanner.sdk.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Locale;
import java.util.UUID;

class BtReaderConnection implements IReaderConnection {
	/**
	 * Address as given by the caller; open upper-cases it before looking up the device.
	 */
	private String mBtMacAddr = null;
	//Logging for debug
	private Logger mLogger = null;
	
	/**
	 * Fetched once in the constructor; on a device without Bluetooth the platform returns null,
	 * and open then fails through its generic catch as BEX_ERROR.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket  mSocket           = null;
	private OutputStream     mOutStream        = null;
	private InputStream      mInStream         = null;
	
	/**
	 * Set only at the end of a fully successful open and cleared by close; send and sendWithDelay
	 * return without writing while it is false, but receive does not consult it.
	 */
	private boolean          mConnected        = false;
	
	public BtReaderConnection(String btMacAddr, Logger logger) {
		this.mBtMacAddr  = btMacAddr;
		this.mLogger = logger;
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	/**
	 * @see IReaderConnection#open()
	 */
	public void open() throws BasicReaderException {
        BluetoothDevice remoteDevice;
        // Serial Port Profile UUID
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        
        // Outer try: a BasicReaderException from the steps inside passes through unchanged, while
        // anything else, such as a NullPointerException from a null address, is wrapped as
        // BEX_ERROR.
        try {
        try {
			// The platform accepts only upper-case hex digits in an address, so 00:11:aa:bb:cc:dd
			// would be rejected without this; a malformed address raises IllegalArgumentException,
			// reported as BEX_ILLEGAL_ARGUMENT_EXCEPTION.
			remoteDevice = mBluetoothAdapter.getRemoteDevice(mBtMacAddr.toUpperCase(Locale.getDefault()));
		} catch (IllegalArgumentException e) {
			throw new BasicReaderException(BasicReaderException.BEX_ILLEGAL_ARGUMENT_EXCEPTION); // invalid bt address
		}

        // Get an insecure RFCOMM BluetoothSocket to connect with the given BluetoothDevice.
        try {
        	mSocket = remoteDevice.createInsecureRfcommSocketToServiceRecord(uuid);
        }
        catch(IOException ioe) {
        	throw new BasicReaderException(ioe.getMessage(), BasicReaderException.BEX_CONNECT_EXCEPTION, ioe);
        }
    		
        // Discovery slows the connection process, so it is cancelled before connecting
        mBluetoothAdapter.cancelDiscovery();
        
        // Make a connection to the BluetoothSocket. If this fails, then an IOException will be thrown.
        try {
        	// Blocks until the link is up or the attempt fails.
        	mSocket.connect();
        } 
        catch (IOException e) {
        	// A failed connect still holds the socket, so it is closed before reporting; a close
        	// error is dropped so the connect error is the one thrown.
        	try {
        		mSocket.close();
        	}
        	catch(IOException ioe) {}
        	
        	throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_CONNECT_EXCEPTION, e);
        }

        // Get the BluetoothSocket streams
        try {
            mOutStream = mSocket.getOutputStream();
            mInStream = mSocket.getInputStream();
        } 
        catch (IOException e) {
        	throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
        }
        }
        catch(BasicReaderException e) {
        	throw e;
        }
        catch(Exception e) {
        	if (e.getMessage() != null) {
        		throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
        	}
        	else
        	{
        		throw new BasicReaderException("Exception caused by " + e.getClass().getName(), BasicReaderException.BEX_ERROR, e);
        	}        	
        }
        mConnected = true;
	}

	/**
	 * @see IReaderConnection#send(byte[])
	 */
	public void send(byte[] cmdBuf) throws BasicReaderException {
		// A null buffer, an empty buffer or a connection that is not open returns without writing
		// or logging.
		if(mConnected && cmdBuf != null && cmdBuf.length > 0) {
			try{ 
				// IO Logging
				mLogger.logIO(cmdBuf, Logger.DIR_SEND);
				mOutStream.write(cmdBuf);
			}
			catch (IOException e){
				throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
			}
			catch (Exception e) {
	        	if (e.getMessage() != null) {
	        		throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
	        	}
	        	else {
	        		throw new BasicReaderException("Exception caused by " + e.getClass().getName(), BasicReaderException.BEX_ERROR, e);
	        	}        	
			}
		}
	}

	/**
	 * @see IReaderConnection#sendWithDelay(byte[])
	 */
	public void sendWithDelay (byte[] cmdBuf) throws BasicReaderException {
		int i = 0;

		if(mConnected && cmdBuf != null && cmdBuf.length > 0) {
			//Logging IO starts here
			mLogger.startLogIO(Logger.DIR_SEND);
			// Each byte is logged, written and flushed on its own, then followed by a 100 ms
			// pause, the last byte included, so a 5-byte command takes at least 500 ms.
			for (i=0;i<cmdBuf.length;i++){
				try{
					//Logging IO per character
					mLogger.logIO(cmdBuf[i]);
					mOutStream.write(cmdBuf[i]);
					mOutStream.flush();
				}
				catch (IOException e){
					throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
				}
				catch (Exception e) {
					if (e.getMessage() != null) {
						throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
					}
					else
					{
						throw new BasicReaderException("Exception caused by " + e.getClass().getName(), BasicReaderException.BEX_ERROR, e);
					}        	
				}

				try {
				Thread.sleep(100);
				} catch (InterruptedException e) {
					// Restores the interrupt flag before turning the interruption into BEX_ERROR,
					// so callers can still see it.
					Thread.currentThread().interrupt();
					throw new BasicReaderException("Exception caused by " + e.getClass().getName(), BasicReaderException.BEX_ERROR, e);
				}
			}	
			
			//Flushes IO once sending complete
			mLogger.flushLogIO();
		}
	}
	
	/**
	 * @see IReaderConnection#receive(byte[], int)
	 */
	public int receive(byte[] dataBuf, int offset) throws BasicReaderException {
		// Asks for at most the room left after offset: with a 64-byte buffer and offset 10, up to
		// 54 bytes.
		return receive(dataBuf, offset, dataBuf.length - offset);
	}

	/**
	 * @see IReaderConnection#receive(byte[], int, int)
	 */
	public int receive(byte[] dataBuf, int offset, int len) throws BasicReaderException {

		// An offset at or past the end is rejected here; other out-of-range arguments are rejected
		// by read itself and surface as BEX_ERROR.
		if (offset >= dataBuf.length) {
			// Offset is out of the buffer bound.
			throw new BasicReaderException(BasicReaderException.BEX_READ_BUFFER_OVERFLOW);
		}
		
		try {
			// Blocks until data arrives; a result of -1 at end of stream is passed to the logger
			// and returned unchanged.
			int length = mInStream.read(dataBuf, offset, len);		
			// Logging
			mLogger.logIO(dataBuf, offset, length, Logger.DIR_RECV);
			return length;
		}
		catch (SocketException e) {
			throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_SOCKET_EXCEPTION, e);
		}
		catch (IOException e){
			throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_IO_EXCEPTION, e);
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
				throw new BasicReaderException(e.getMessage(), BasicReaderException.BEX_ERROR, e);
			}
			else
			{
				throw new BasicReaderException("Exception caused by " + e.getClass().getName(), BasicReaderException.BEX_ERROR, e);
			}        	
		}
	}

	/**
	 * @see IReaderConnection#close()
	 */
	public void close() throws BasicReaderException {
		try {
			// Each resource is closed only if present and then nulled, so a second close, or a
			// close before open, skips it.
			if (mOutStream != null) {
				try {
					// Pending output is flushed first; errors here are ignored so that the input
					// stream and socket are still closed.
					mOutStream.flush();
					mOutStream.close();
				}
				catch (IOException ignoredOut) {
				}
				mOutStream = null;
			}
			if (mInStream != null) {
				mInStream.close();
				mInStream = null;
			}
            if (mSocket != null) {
            	mSocket.close();
            	mSocket = null;
            }			
		} 
		catch (IOException ignored) {
		}
		// Reached even when a close failed, so the connection counts as closed afterwards.
		mConnected = false;
	}
}
