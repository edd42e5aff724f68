package com.honeywell.scanner.sdk.common;

/**
 * Interface for BasicRFIDReader.
 */
interface IBasicRFIDReader {

	/**
	 * The MSG_FORMAT_BRI response format supports proprietary BRI-formatted messages.
	 */
	public static final int MSG_FORMAT_BRI = 0;

	/**
	 * Closes the connection to the RFID reader.
	 * 
	 * <p>
	 * Disconnects the RFID reader from a previously opened connection, and frees
	 * associated host resources.
	 * </p>
	 */
	public void close() throws BasicReaderException;

	/**
	 * Executes a BRI command
	 * 
	 * @param command
	 *            The BRI ASCII command to send.
	 * 
	 * @return The response message.
	 */
	public String execute(String command) throws BasicReaderException;

	/**
	 * Executes a command to the RFID reader.
	 * 
	 * <p>
	 * Executes a command to the RFID reader and wait for a response for a
	 * specified time.
	 * </p>
	 * 
	 * @param command
	 *            The commands to send.
	 * @param millis
	 *            The read timeout value in milliseconds.
	 * 
	 * @return The command response returned from the RFID reader.
	 * @throws BasicReaderException 
	 *             Thrown if the command fails.
	 */
	public String execute(String command, int millis) throws BasicReaderException;

	/**
	 * Executes a command to the RFID reader.
	 * 
	 * @param command
	 *            Binary command bytes to send.
	 * @param response
	 *            Byte array provided to hold the response.
	 *            
	 * @return Length of the valid response bytes.
	 * @throws BasicReaderException
	 *             Thrown if the command fails.
	 */
	public int execute(byte[] command, byte[] response)
			throws BasicReaderException;

	/**
	 * Executes a command to the RFID reader.
	 * 
	 * <p>
	 * This executes a command to the RFID reader and wait for a response for a
	 * specified time.
	 * </p>
	 * 
	 * @param command
	 *            Binary command bytes to send.
	 * @param response
	 *            Byte array provided to hold the response.
	 * @param millis
	 *            Desired timeout value to wait for response.
	 *            
	 * @return Length of the valid response bytes.
	 * @throws BasicReaderException
	 *             Thrown if the command fails.
	 */
	public int execute(byte[] command, byte[] response, int millis)
			throws BasicReaderException;

	/**
	 * Executes a command to the RFID reader. 
	 * 
	 * @param command
	 *            Binary command bytes to send.
	 * @param response
	 *            Byte array provided to hold the response.
	 * @param desiredResponse
	 *            Desired response to wait for.
	 *            
	 * @return Length of the valid response bytes.
	 * @throws BasicReaderException
	 *             Thrown if the command fails.
	 */
	public int execute(byte[] command, byte[] response, byte[] desiredResponse)
			throws BasicReaderException;

	/**
	 * Indicates the currently supported command format.
	 * 
	 * @return An integer representing one of the supported command formats.
	 * 
	 * @see #MSG_FORMAT_BRI
	 */
	public int getCommandFormat();	

	/**
	 * Gets the response format for future commands.
	 * 
	 * @return An integer representing the current response format.
	 * 
	 * @see #MSG_FORMAT_BRI
	 */
	public int getResponseFormat();	

	/**
	 * Opens a connection to a RFID reader.
	 * 
	 * @param connectionStr
	 *        Connection string compatible with the target RFID reader.
	 */
	public void open(String connectionStr) throws BasicReaderException;
}
