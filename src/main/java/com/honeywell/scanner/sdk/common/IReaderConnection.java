package com.honeywell.scanner.sdk.common;

/**
 * Transport contract for the reader. In BtReaderConnection, send calls on an unopened connection,
 * or with a null or empty buffer, return without error. receive passes back -1 at end of stream.
 * close may be called repeatedly. sendWithDelay differs from send by writing and flushing one byte
 * at a time with pauses.
 */
interface IReaderConnection {
	/**
	 * Open a connection.
	 * 
	 * @throws BasicReaderException
	 *             If the connection cannot be opened
	 */
	public void open() throws BasicReaderException;

	/**
	 * Send a system command to the RFID reader.
	 * <p>
	 * Output stream writes all the command in one shot.
	 * </p>
	 * 
	 * @param cmdBuf
	 *            command buffer to send
	 * @throws BasicReaderException
	 *             I/O error occurs while writing this command
	 */
	public void send(byte[] cmdBuf) throws BasicReaderException ;
	
	/**
	 * Sends a system command to the RFID reader.
	 * <P>
	 * Write to output stream byte by byte and flush every time.
	 * </P>
	 * 
	 * @param cmdBuf
	 *            command to send
	 * @throws BasicReaderException
	 *             I/O error occurs while writing this command
	 */
	public void sendWithDelay(byte[] cmdBuf) throws BasicReaderException ;
	/**
	 * Receive a system response from the RFID reader.
	 * 
	 * @param dataBuf
	 *            The array to receive data
	 * @param offset
	 *            start position in the destination array
	 * @return the number of bytes read
	 * @throws BasicReaderException
	 *             I/O error occurs while reading from the input stream
	 */
	public int receive(byte[] dataBuf, int offset) throws BasicReaderException;

	/**
	 * Receive a command response from the RFID reader
	 * 
	 * @param dataBuf
	 *            The array to receive data
	 * @param offset
	 *            The offset in the destination array buf at which to store the
	 *            bytes
	 * @param len
	 *            maximum amount of data to read
	 * @return the number of bytes read
	 * @throws BasicReaderException
	 *             <ul>
	 *             <li>offset is larger than buf.length of bytes</li>
	 *             <li>I/O error occurs while reading from the input stream</li>
	 *             </ul>
	 */
	public int receive(byte[] dataBuf, int offset, int len)
			throws BasicReaderException;

	/**
	 * Closes the connection with the RFID reader.
	 * 
	 * @throws BasicReaderException
	 */
	public void close() throws BasicReaderException;
}
