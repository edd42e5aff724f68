package com.honeywell.scanner.sdk.common;

/**
 * The BRIParserException class is used to notify when the BRIParser encounters an error parsing
 * a BRI response.
 *
 */

public class BRIParserException extends Exception {
	
    /**
     * The BUFFER_TOO_SMALL error code
     * is returned when the buffer is too small for data.
     */
	public final static int BUFFER_TOO_SMALL = 2;
	/**
     * The PARSING_ERROR error code.
     * is returned when the BRIParser could not parse a message properly
     */
	public final static int PARSING_ERROR = 1;
	 /**
     * The BRI_KEYWORD_NOT_ALLOWED error code
     * Returned when a conflicting BRI keyword is used.
     */
	public final static int BRI_KEYWORD_NOT_ALLOWED = 3;
    /**
     * The BRI_MISMATCHED_PARENTHESES error code
     * Returned when the left and right parentheses do not balance in a BRI command
     */
	public final static int BRI_MISMATCHED_PARENTHESES = 4;

    /**
     * The COMMAND_ERROR error code
     * Returned when reader returns a command error in the BRI response
     */
    public final static int COMMAND_ERROR = 20;
    
    /**
     * The OUT_OF_MEMORY_ERROR error code
     * Returned when the reader's BRI response indicates an out of memory error
     */
    public final static int OUT_OF_MEMORY_ERROR = 21;

    /**
     * The error code returned via the exception when a checksum computation and validation fails
     */
    public final static int CHECKSUM_ERROR = 22;
    
    /**
     * The error code returned via the exception for a display command error.
     */
    public final static int DISPLAY_ERROR = 23;
    	
	/**
	 * Kept separately from the message, so the String constructor can pair any text with any code.
	 */
	private int m_iErrorCode;

	/**
     * The BRIParserException constructor
     * @param iErrorCode a BRIParserException error code corresponding to one of the static error codes defined in BRIParserException
     * 
     */
	public BRIParserException(int iErrorCode) {
		// getMessage is static, so it may run before super. The message text is derived from the
		// code.
		super(getMessage(iErrorCode));
		m_iErrorCode = iErrorCode;
	}

	/**
     * The BRIParserException constructor
     * @param strMessage a message associated with the exception
     * @param iErrorCode a BRIParserException error code corresponding to one of the static error codes defined in BRIParserException
     * 
     */
	 public BRIParserException(String strMessage, int iErrorCode)
     {
          // No text is derived here. getMessage() returns strMessage, which can differ from
          // getMessage(iErrorCode).
          super(strMessage);
          m_iErrorCode = iErrorCode;
     }
	/**
     * Gets the ErrorCode. <br>
     * @return The error code representing this type of exception
     */
     public int getErrorCode()
     {
          return m_iErrorCode;
     }
     /**
      * Get the error message associated with an error code
      * @param iErrorCode int value corresponding to a BRIparser error code
      * 
      */
	 public static String getMessage(int iErrorCode) {
			// Only codes 1 to 4, 20 and 21 have their own text. CHECKSUM_ERROR, DISPLAY_ERROR and
			// any unknown code fall to default, so 22 gives "BRIParserException, error code = 22".
			switch(iErrorCode) {
			case BRIParserException.PARSING_ERROR:
				return "Parsing error";
			case BRIParserException.BUFFER_TOO_SMALL:
				return "Buffer is too small for the data";
			case BRIParserException.BRI_KEYWORD_NOT_ALLOWED:
				return "A conflicting BRI keyword is used";
			case BRIParserException.BRI_MISMATCHED_PARENTHESES:
				return "Mismatched parentheses";
            case BRIParserException.COMMAND_ERROR:
                return "Reader response indicates command error";
            case BRIParserException.OUT_OF_MEMORY_ERROR:
                return "Reader response indicates out of memory error";
			default:
				return "BRIParserException, error code = " + iErrorCode;
			}
		}
}
