package com.honeywell.scanner.sdk.common;

/**
 * The BRIReaderException class is thrown when once of the Reader methods
 * fails due to an error.
 *
 */

public class BRIReaderException extends java.lang.Exception {

    /**
     * The ERROR error code
     */
    final static private int ERROR = -1;
    /**
     * The CONTINUOUS_READ_NOT_STARTED error code
     * is returned when continuous reading has not been started.
     */
    final static public int CONTINUOUS_READ_NOT_STARTED = -10;
    
 	private int m_iErrorCode;
    /**
     * Both private constructors set the code to ERROR (-1), which code outside this class cannot
     * name.
     */
    @SuppressWarnings("unused")
	private BRIReaderException() {
		// The text comes from BasicReaderException.getMessage, not from this class's switch.
		this(BasicReaderException.getMessage(ERROR));
	}

    @SuppressWarnings("unused")
	private BRIReaderException(String message) {
		super(message);
        m_iErrorCode = ERROR;
        
	}
    
    /**
     * The BRIReaderException constructor
     * @param errorCode a BRIReaderException error code
     * 
     */
    public BRIReaderException(int errorCode) {
		super(getMessage(errorCode));
		m_iErrorCode = errorCode;
	}
 
    /**
     * The BRIReaderException constructor
     * @param message a custom message associated with the exception
     * @param errorCode a BRIReaderException error code
     * 
     */
    public BRIReaderException(String message, int errorCode) {
        // The message is used as given and is not checked against the code.
        super(message);
        m_iErrorCode = errorCode;
    }

    /**
     * Gets the error code associated with this exception.
      * 
     */
    public int getErrorCode() {
        return m_iErrorCode;
    }

    /**
     * Gets the message associated with an error code
     * @param errorCode a BRIReaderException error code
     * @return a message describing the error code
     */
    protected static String getMessage(int errorCode) {
        // Only CONTINUOUS_READ_NOT_STARTED (-10) has its own text. Any other code, ERROR included,
        // yields text such as "BRIReaderException, error code = -1".
        switch(errorCode) {
            case CONTINUOUS_READ_NOT_STARTED:
                return "A continuous read with the polling option has not been started";
                    
            default:
                return "BRIReaderException, error code = " + errorCode;
        }
   }

    
}
