/*
 * Exception that carries an integer error code from the BEX_ table next to its message.
 * Constructors that take a code look up their text in getMessage unless the caller supplies a
 * message. The private constructors leave the code at BEX_ERROR. Callers can tell failures apart
 * with getErrorCode, since several codes, such as BEX_NO_CONNECTION and
 * BEX_READ_THREAD_TERMINATED, are raised by the reader classes in this package.
 */
package com.honeywell.scanner.sdk.common;

/**
 * Exceptions thrown by BasicReader library classes
 *  
 */
public class BasicReaderException extends Exception {

	// Errors related to URI
    public static final int BEX_MALFORMED_URI = -61;
    
	// Errors encountered while getting viable connection
    public static final int BEX_NO_CONNECTION = -63;

    // Errors related to open BasicReader
    public static final int BEX_ILLEGAL_ARGUMENT_EXCEPTION = -10;
    /**
     * All codes are negative; the messages for these are found by getMessage below.
     */
    public static final int BEX_READER_ALREADY_OPEN = -51;
    public static final int BEX_READ_THREAD_TERMINATED = -52;
    public static final int BEX_DATA_TOO_LARGE_FOR_BUFFER = -50; 
    
    // Error related to sending commands
    public static final int BEX_EVENT_QUEUE_OVERFLOW = -59;
    public static final int BEX_READ_BUFFER_OVERFLOW = -60;
    
    // Errors related to URI specified transport types
    public static final int BEX_READER_NOT_CONNECTED = -57;
    public static final int BEX_TIMEOUT_EXCEPTION = -54;  
    public static final int BEX_UNKNOWN_HOST_EXCEPTION = -100;
    public static final int BEX_IO_EXCEPTION = -90;
    public static final int BEX_UNSUPPORTED_TRANSPORT = -64;
    public static final int BEX_CONNECT_EXCEPTION = -101;
    public static final int BEX_SOCKET_EXCEPTION = -102;    
	
	public static final int BEX_ERROR = -1;
    
    /**
     * Stays at BEX_ERROR (-1) when one of the private constructors is used.
     */
    private int m_iErrorCode = -1;
    
    /**
     * Private, so only code inside this class can build an exception without a chosen code.
     */
    private BasicReaderException() {
        super(getMessage(BasicReaderException.BEX_ERROR));
    }

    private BasicReaderException(String sMsg) {
        super(sMsg);
    }

    public BasicReaderException(int iErrorCode) {
        super(getMessage(iErrorCode));
        this.m_iErrorCode = iErrorCode;
    }

    public BasicReaderException(int iErrorCode, Throwable cause) {
        super(getMessage(iErrorCode), cause);
        this.m_iErrorCode = iErrorCode;
    }

    /**
     * The caller's message replaces the table text, but the code is still stored for getErrorCode.
     */
    public BasicReaderException(String sMsg, int iErrorCode) {
        super(sMsg);
        this.m_iErrorCode = iErrorCode;
    }

    public BasicReaderException(String sMsg, int iErrorCode, Throwable cause) {
        super(sMsg, cause);
        this.m_iErrorCode = iErrorCode;
    }
        
    
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return m_iErrorCode;
	}

    /**
     * Static lookup from a code to its text; this overload takes an int, so it does not replace
     * Throwable.getMessage(). Any code without a case, including BEX_ERROR, falls to the default,
     * so -1 gives "BasicReaderException, error code = -1".
     */
    protected static String getMessage(int iErrorCode) {
        switch (iErrorCode) {
            case BEX_IO_EXCEPTION:
                    return "IO exception";
            case BEX_TIMEOUT_EXCEPTION:
                    return "Timed out receiving response through transport";
            case BEX_UNKNOWN_HOST_EXCEPTION:
                return "Unknown host exception" ;
            case BEX_CONNECT_EXCEPTION:
                return "TCP connect exception" ;
            case BEX_SOCKET_EXCEPTION:
                return "TCP socket exception" ;
            case BEX_ILLEGAL_ARGUMENT_EXCEPTION:
                return "Argument is invalid";
            case BEX_MALFORMED_URI:
                return "Malformed URI string";
            case BEX_EVENT_QUEUE_OVERFLOW:
                return "Event queue overflow";
            case BEX_READ_BUFFER_OVERFLOW:
                return "Read buffer overflow";
            case BEX_UNSUPPORTED_TRANSPORT:
                return "URI specified an unsupported transport type";
            case BEX_NO_CONNECTION:
                return "No reader connection";
            case BEX_READER_NOT_CONNECTED:
        	return "The reader is off line";
            case BEX_READ_THREAD_TERMINATED:
                return "Read thread terminated";
            case BEX_READER_ALREADY_OPEN:
                return "A Reader connection is already open";
            case BEX_DATA_TOO_LARGE_FOR_BUFFER:
                return "Data too large for buffer";
            default:
                return "BasicReaderException, error code = " + iErrorCode; 
        }
    }
	

}
