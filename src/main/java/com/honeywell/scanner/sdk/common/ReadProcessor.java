/*
 * Receives bytes from a reader connection on a background thread into a circular buffer and splits
 * them into event messages and command responses. run reads into the free part of the ring and
 * then calls parseNextMsg until it reports nothing complete. Events start with an event tag and
 * end with the owner's end-of-message bytes; each is parsed into the event queue's reused tail
 * node and queued. Text up to the prompt is copied into the shared response buffer for a waiting
 * command. All helpers share the inclusive start and end indexes and totalLength, and handle data
 * that wraps past the buffer end; connection errors release a pending command and reopen the link
 * through the owner, and a failed reopen stops the loop.
 */
package com.honeywell.scanner.sdk.common;

/**
 * Implements Runnable so start can run it on a dedicated thread; the buffer state below is touched
 * only by that thread, while isRunning is also written by callers of stop.
 */
class ReadProcessor implements Runnable
{
	private BasicBRIReader 	owner;
	/**
	 * Replaced by reconnect when the owner reopens the link, so reads after a reconnect go to the
	 * new connection.
	 */
	private IReaderConnection conn;
	private ResponseBuffer 	responseBuffer;
	private EventQueue 		eventQueue;
	
	private int readBufferSize;
	/**
	 * Circular receive buffer of readBufferSize bytes; valid data runs from m_iDataStartIndex to
	 * m_iDataEndIndex and wraps past the last slot when the end index is below the start index.
	 */
	private byte[] rawReadBuffer;
	/**
	 * Inclusive indexes of the first and last buffered bytes; both are 0 for an empty buffer and
	 * for a one-byte buffer alike, so emptiness is tested through totalLength instead.
	 */
	private int m_iDataStartIndex;
	private int m_iDataEndIndex;
	/**
	 * Raised by each receive and lowered in removeMessage, but every read of it in this class is a
	 * zero test, so it acts as the empty flag; it is reset to 0 together with both indexes.
	 */
	private int totalLength;
	/**
	 * Event being filled: the tail node taken from eventQueue in processEvent, into which the
	 * parse methods write their fields.
	 */
	private BasicReaderEvent brEvent;
	/**
	 * End-of-message bytes that close every event, taken from the owner so findMsgEnd and the
	 * length sums follow the reader's setting.
	 */
	private byte [] eventEnd;

	/**
	 * Bytes that end a command response; everything from the data start through these bytes is
	 * treated as one response.
	 */
	private byte[] prompt = BRIConstants.PROMPT;
	private Thread myThread;
	
	private static final byte[] eventTriggerStart = BRIConstants.EVENT_TRIGGER_START;
	private static final byte[] eventRadioStart = BRIConstants.EVENT_RADIO_START;
	private static final byte[] triggerNameEnd = BRIConstants.TRIGGER_NAME_END;
	/**
	 * Volatile so a stop from another thread is seen by the read loop at its next check.
	 */
	volatile boolean isRunning = false;	
	
	public ReadProcessor(BasicBRIReader srcOwner)
	{
		// References are copied from the owner here, so its connection, response buffer, event
		// queue, read buffer size and eventEOM need to be set up before construction.
		owner = srcOwner;		
		conn = srcOwner.conn;

		// reference common data buffer
		responseBuffer = srcOwner.responseBuffer;
		eventQueue = srcOwner.eventQueue;
		readBufferSize = srcOwner.getReadBufferSize();
		rawReadBuffer = new byte[readBufferSize];
		
		m_iDataStartIndex = 0;
		m_iDataEndIndex = 0;
		totalLength = 0;
		brEvent = null;
		
		eventEnd = srcOwner.eventEOM;
	}

	public void start()
	{
		// myThread is never cleared, so only the first call creates a thread and later calls, even
		// after stop, do nothing.
		if (myThread == null)
		{
			myThread = new Thread(this);
			myThread.start();
		}
	}
	
	public boolean isRunning() 
	{
		return isRunning;
	}

    public void stop()
    {
        // Only clears the flag and informs the owner; run sees it at its next pass, and any
        // exception raised after that makes run break out instead of reporting it.
        isRunning = false;
        owner.setReadThreadStatus(false);
    }

	@Override
	public void run() 
	{
		// Each pass reads into the largest free region of the ring, appends what arrives and
		// parses as many complete messages as it can; errors go to handleError and the loop goes
		// on unless stopped.
		isRunning = true;
		
		int startIndex = 0;
		int length = 0;
		
		totalLength = 0;
		while(isRunning)
		{
			try
			{
				int receivedLen = 0;
				BasicBRIReader.logger.logTrace("ReadProcessor - wait", Logger.SEVERITY_DEBUG);
				if (0 == totalLength) // buffer empty, start at beginning
				{
					m_iDataStartIndex = 0;
					m_iDataEndIndex = 0;
					startIndex = 0;
					length = readBufferSize;
				}
				else if (m_iDataEndIndex < m_iDataStartIndex)
				{
					if ( (length = m_iDataStartIndex - m_iDataEndIndex - 1) > 0)
						startIndex = m_iDataEndIndex + 1;
					else
					{
						// No gap left: the buffered data is dropped and the overflow is reported,
						// after which the loop resumes with an empty buffer.
						m_iDataEndIndex = m_iDataStartIndex = totalLength =  0;
						throw new BasicReaderException(BasicReaderException.BEX_READ_BUFFER_OVERFLOW);
					}
				}
				else
				{
					// Not wrapped: read after the end first; when the end sits in the last slot,
					// read into the slots before the start, e.g. size 100 with data 10..99 gives
					// 10 bytes at 0..9, after which the data wraps.
					length = readBufferSize - m_iDataEndIndex - 1;
					if (length > 0)
						startIndex = m_iDataEndIndex + 1;
					else if ( (length = m_iDataStartIndex) > 0)
					{
						startIndex = 0;
					}
					else 
					{ // buffer full
						m_iDataEndIndex = m_iDataStartIndex = totalLength =  0;
						throw new BasicReaderException(BasicReaderException.BEX_READ_BUFFER_OVERFLOW);
					}
				}
				// A return of zero or less is treated as a closed connection.
				receivedLen = conn.receive(rawReadBuffer, startIndex, length);
				// parseNextMsg returns false once nothing more is complete, so a partial message
				// stays buffered until a later read finishes it.
				if(receivedLen > 0)
				{
					totalLength += receivedLen;
					// A read at 0 is either into an empty buffer or a wrap into the front, so the
					// new end counts from 0; otherwise it extends the old end.
					if (startIndex == 0)
						m_iDataEndIndex = receivedLen - 1;					
					else
						m_iDataEndIndex = m_iDataEndIndex + receivedLen;		
					
					while(parseNextMsg());
				}
				else
				{
					BasicBRIReader.logger.logTrace("ReadProcessor - connection closed", Logger.SEVERITY_ERROR);
					// Reported only while running, so a stopped processor does not start a
					// reconnect.
					if(isRunning) handleError(new BasicReaderException(BasicReaderException.BEX_READER_NOT_CONNECTED));
				}
			}
			catch(BasicReaderException bre)
			{
				if(isRunning)
				{
					BasicBRIReader.logger.logTrace("ReadProcessor - BasicReaderException, "+ bre.getMessage(), Logger.SEVERITY_ERROR);
					handleError(bre);
				}
				else
					break;
			}
			catch(Throwable e)
			{
				// Any other failure, such as the RuntimeException from parseTriggerFields, is
				// reported as a generic BEX_ERROR, which handleError only records.
				if(isRunning)
				{
					if (Logger.logEnabled) BasicBRIReader.logger.logTrace("ReadProcessor - Exception, " + e.getMessage(), Logger.SEVERITY_ERROR);
					else e.printStackTrace();
					handleError(new BasicReaderException(BasicReaderException.BEX_ERROR));
				}
				else
					break;
			}
		} 
		
		BasicBRIReader.logger.logTrace("ReadProcessor - thread exits", Logger.SEVERITY_DEBUG);
	}

	void handleError(BasicReaderException bre)
	{
		// Every error is recorded on responseBuffer; only socket, I/O and not-connected errors
		// release a waiting command and try a reconnect, and other codes such as the buffer
		// overflow leave the loop running.
		responseBuffer.setError(bre);
		int errorCode = bre.getErrorCode();
		if ((errorCode == BasicReaderException.BEX_SOCKET_EXCEPTION) ||
			(errorCode == BasicReaderException.BEX_IO_EXCEPTION) ||
			(errorCode == BasicReaderException.BEX_READER_NOT_CONNECTED)
			)
		{
			// if a command is waiting for response, notify command to fail
			if (responseBuffer.responseReady())
				responseBuffer.responseComplete();

			// try reconnect
			if (!reconnect())
			{
				// A failed reopen ends the loop from inside the read thread.
				stop();
			}
		}
	}
	
	private boolean reconnect()
	{
		IReaderConnection newConn = owner.reopen();
		if (newConn != null)
		{
			// The buffer is emptied with the new connection, so bytes of a message cut off by the
			// failure are dropped rather than joined with data from the new link.
			conn = newConn;		
			m_iDataEndIndex = 0;
			m_iDataStartIndex = 0;
			totalLength = 0;
			return true;
		}
		BasicBRIReader.logger.logTrace("ReadProcessor - reconnect failed", Logger.SEVERITY_ERROR);
		return false;
	}

	// return end index of pattern, else return -1 if not found
	private int compare(byte [] pattern, int startIndex)
	{
		// Matches pattern only as a prefix at startIndex, and fails early when fewer buffered
		// bytes remain from startIndex to the data end than the pattern holds.
		if ((pattern.length == 0) ||
				(pattern.length > getDataLength(startIndex, m_iDataEndIndex))) 
			return -1;
		
		if (startIndex + pattern.length <= readBufferSize)
		{
			for (int i = 0; i < pattern.length; i++)
			{
				if (pattern[i] != rawReadBuffer[startIndex + i])
					return -1;
			}
			return startIndex + pattern.length - 1;
		}
		else
		{
			// The pattern crosses the buffer end: e.g. size 100, startIndex 98 and length 4
			// compare slots 98, 99, 0 and 1 and return 1.
			int loopCount = readBufferSize - startIndex;
			for (int i = 0; i < loopCount; i++)
			{
				if (pattern[i] != rawReadBuffer[startIndex + i])
					return -1;
			}
			// remainder of the pattern wraps to the start of the buffer
			for (int i = 0; i < pattern.length - loopCount; i++)
			{
				if (pattern[loopCount + i] != rawReadBuffer[i])
					return -1;
			}
			return pattern.length - loopCount - 1;
		}
	}
	
	private int findMsgEnd(int startIndex, byte [] pattern)
	{
		// Returns the last index of the first occurrence at or after startIndex; in wrapped data
		// the tail part is scanned only when startIndex lies in it, and the front part from
		// startIndex if it lies there, else from 0.
		if (0 == totalLength) // empty buffer
			return -1;		
		
		if (m_iDataEndIndex >= m_iDataStartIndex)
		{
			for (int i = startIndex; i <= m_iDataEndIndex; i++)
			{
				if(rawReadBuffer[i] == pattern[0])
				{
					int matchEnd = compare(pattern, i);
					if (matchEnd != -1)
						return matchEnd;
				}
			}
		}
		else
		{
			for (int i = startIndex; i >= m_iDataStartIndex && i < readBufferSize; i++)
			{
				if(rawReadBuffer[i] == pattern[0])
				{
					int matchEnd = compare(pattern, i);
					if (matchEnd != -1)
						return matchEnd;
				}
			}
			for (int i = (startIndex < m_iDataStartIndex) ? startIndex : 0; i <= m_iDataEndIndex; i++)
			{
				if ( rawReadBuffer[i] == pattern[0])
				{
					int matchEnd = compare(pattern, i);
					if (matchEnd != -1)
						return matchEnd;
				}
			}
		}
		return -1;
	}

	private int parseInt(int startIndex)
	{
		// Reads ASCII decimal digits from startIndex until a non-digit or the data end, following
		// the wrap; e.g. bytes '1', '2', '=' give 12, and a non-digit first byte gives 0.
		int retVal = 0;
		if (0 == totalLength) // empty buffer
			return retVal;

		if (m_iDataEndIndex >= m_iDataStartIndex)
		{
			for (int i = startIndex; i <= m_iDataEndIndex; i++)
			{
				if(isDigit(rawReadBuffer[i]))
					retVal = retVal * 10 + (rawReadBuffer[i] - 48);	
				else
					break;
			}
		}
		else
		{
			for (int i = startIndex; i < readBufferSize; i++)
			{
				if(isDigit(rawReadBuffer[i]))
					retVal = retVal * 10 + (rawReadBuffer[i] - 48);	
				else
					return retVal;
			}
			for (int i = 0; i <= m_iDataEndIndex; i++)
			{
				if(isDigit(rawReadBuffer[i]))
					retVal = retVal * 10 + (rawReadBuffer[i] - 48);	
				else
					break;
			}
			
		}
		
		return retVal;
	}

	/**
	 * Parse the trigger event
	 * @param startIndex
	 * @param endIndex
	 */
	private void parseTriggerFields(int startIndex, int endIndex)
	{
		brEvent.eventType = BasicReaderEvent.EVT_TRIGGER;
		
		int dataIndex = seek(startIndex, BRIConstants.EVT_TRIGGER_KEYWORD.length + 1); // skip prefix and ' '
		
		// The exception leaves processEvent before the message is consumed and reaches the
		// Throwable handler in run.
		if ( dataIndex == -1 || !isInRange(dataIndex, endIndex))
			throw new RuntimeException("Trigger event parse error");
		
		int triggerNameEndIndex;
		
		// check to see if trigger name end is at the end message
		if ( (triggerNameEndIndex = findMsgEnd(dataIndex, triggerNameEnd)) != -1 &&
			  isInRange(triggerNameEndIndex, endIndex) )
		{
			// The name is the bytes before the name-end pattern, e.g. dataIndex 10 and a one-byte
			// pattern ending at 15 give 6 - 1 = 5 name bytes at 10..14.
			brEvent.triggerNameLen = getDataLength(dataIndex, triggerNameEndIndex) - triggerNameEnd.length;
			if(brEvent.triggerNameLen > 0)
			{
				// Clipping to the triggerName capacity keeps copyData from throwing its size
				// error, the only exception it raises.
				if (brEvent.triggerNameLen > brEvent.triggerName.length) brEvent.triggerNameLen = brEvent.triggerName.length;
				try
				{
					copyData(brEvent.triggerName, dataIndex, brEvent.triggerNameLen);
				}
				catch(BasicReaderException bre) {}
			}

			// The GPIO state is parsed only when bytes follow the name-end pattern and separator.
			if ((dataIndex = seek(triggerNameEndIndex, 2)) != -1) // skip trigger name end and separator '='
			{
				brEvent.gpioState = parseInt(dataIndex); // GPIO State
			}
		}
		else
		{
			// Without a name-end pattern in this message, the name runs up to the end-of-message
			// bytes and no GPIO state is set.
			brEvent.triggerNameLen = getDataLength(dataIndex, endIndex) - eventEnd.length;
			if(brEvent.triggerNameLen > 0)
			{
				if (brEvent.triggerNameLen > brEvent.triggerName.length) brEvent.triggerNameLen = brEvent.triggerName.length;
				try
				{
					copyData(brEvent.triggerName, dataIndex, brEvent.triggerNameLen);
				}
				catch(BasicReaderException bre) {}
			}
		}
	}
	
	/**
	 * Parse radio event
	 * @param startIndex
	 * @param endIndex
	 */
	private void parseRadioFields(int startIndex, int endIndex) 
	{
		// Becomes EVT_RADIO only when the duty cycle keyword, one of the two time-left keywords
		// and a value position inside the message are all found; otherwise processEvent discards
		// the event.
		brEvent.eventType = BasicReaderEvent.EVT_UNKNOWN;
		int dataIndex = seek(startIndex, BRIConstants.EVT_RADIO_KEYWORD.length + 1); // skip prefix and ' '
		if ( (dataIndex == -1 || !isInRange(dataIndex, endIndex))) 
			return;

		/* check duty cycle */
		if (compare(BRIConstants.DUTY_CYCLE_KEYWORD, dataIndex) == -1)
			return;

		// Moves past the duty cycle keyword and one separator byte, where a time-left keyword must
		// start.
		if ( (dataIndex = seek(dataIndex, BRIConstants.DUTY_CYCLE_KEYWORD.length + 1)) == -1 || !isInRange(dataIndex, endIndex))
			return;
		
		/* check timeleft */
		int timeLeftindex = -1;
		if ((compare(BRIConstants.TIMELEFT_KEYWORD, dataIndex)) != -1) // = TimeLeft
			timeLeftindex = seek(dataIndex, BRIConstants.TIMELEFT_KEYWORD.length + 1);
		else if ((compare(BRIConstants.TIMELEFT_KEYWORD_869, dataIndex)) != -1)
			timeLeftindex = seek(dataIndex, BRIConstants.TIMELEFT_KEYWORD_869.length + 1);
		else
		{
			return; //invalid radio event
		}
		
		if (timeLeftindex != -1 && isInRange(timeLeftindex, endIndex))
		{
			brEvent.eventType = BasicReaderEvent.EVT_RADIO;
			brEvent.radioDutyCycleTimeleft = parseInt(timeLeftindex); // Timeleft in second
		}
	}

	/**
	 * Parse DCE event
	 * @param startIndex
	 * @param endIndex
	 */
	private void parseDCEFields(int startIndex, int endIndex)
	{
		brEvent.eventType = BasicReaderEvent.EVT_DCE;

		int dataIndex = seek(startIndex, BRIConstants.EVT_DCE_KEYWORD.length + 1); // skip prefix and ' '
		if ( (dataIndex == -1 || !isInRange(dataIndex, endIndex))) 
			return;
		
		// The first space after the keyword start splits the DCE keyword from its data.
		int delimiterIndex = searchChars(dataIndex, new byte [] {' '}, true, null);
		int keywordLen = 0;
		int eventDataLen = 0; 
		if ( (delimiterIndex == -1 || !isInRange(delimiterIndex, endIndex)) )
		{
			// No space inside this message: everything before the end-of-message bytes is the
			// keyword.
			keywordLen = getDataLength(dataIndex, endIndex) - eventEnd.length;
			eventDataLen = -1; // no separator, so only the keyword is kept below
			delimiterIndex = 0;
		}
		else
		{
			// The keyword length excludes the space; the data starts one byte past it and runs to
			// the end-of-message bytes.
			keywordLen = getDataLength(dataIndex, delimiterIndex) - 1;
			delimiterIndex = seek(delimiterIndex, 1);
			if (delimiterIndex != -1 && isInRange(delimiterIndex, endIndex))
			{
				eventDataLen = getDataLength(delimiterIndex, endIndex) - eventEnd.length;				
			}	
			else
			{
				delimiterIndex = 0; 
				eventDataLen = 0;
			}
		}
		
		if (keywordLen > 0)
		{
			// compare is a prefix test at dataIndex, so the order of these tests decides the type
			// when one keyword begins with another; unsupported types are dropped by processEvent.
			if (compare(BRIConstants.DCE_EVENT_HEARTBEAT, dataIndex) != -1)
			{
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
			}
			else if (compare(BRIConstants.DCE_EVENT_READERINFO, dataIndex) != -1)
			{
				// READERINFO
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
			}
			else if (compare(BRIConstants.DCE_EVENT_FIXEDATTRIB, dataIndex) != -1)
			{
				// FIXEDATTRIB
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
			}
			else if (compare(BRIConstants.DCE_EVENT_DCEVERSION, dataIndex) != -1)
			{
				// DCEVER
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
			}
			else if (compare(BRIConstants.DCE_EVENT_SHUTDOWN, dataIndex) != -1)
			{
				// SHUTDOWN
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_SHUTDOWN;
			}
			else if (compare(BRIConstants.DCE_EVENT_BUTTON, dataIndex) != -1)
			{
				// BUTTONPRESS
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_BUTTON;
			}
			else if (compare(BRIConstants.DCE_EVENT_DEVICE, dataIndex) != -1)
			{
				// DEVICECONNECT or DEVICEDISCONNECT
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_DEVICE;
			}
			else if (compare(BRIConstants.DCE_EVENT_BARCODE, dataIndex) != -1)
			{
				// BARCODE event
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_BARCODE;
			}
			else
			{
				// Example: keyword 'ABC' with data 'xyz' gives 3 + 3 + 1 = 7 bytes copied as 'ABC
				// xyz'; with no space, -1 + 3 + 1 leaves just the keyword.
				brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNKNOWN;
				eventDataLen += keywordLen + 1; // keyword, separator and data all kept as event data
				delimiterIndex = dataIndex; // copy from the start of the keyword
			}
			// Known types copy only the data after the space; with no space eventDataLen stays -1
			// and nothing is copied for them.
			if (eventDataLen > 0 && brEvent.dceEventType != 0)
			{
				if (eventDataLen > brEvent.triggerName.length) eventDataLen = brEvent.triggerName.length;
				try
				{
					copyData(brEvent.triggerName, delimiterIndex, eventDataLen);
				}
				catch(BasicReaderException bre) {}
				brEvent.triggerNameLen = eventDataLen;
			}
		}

	}

	/**
	 * Parse tag event
	 * @param startIndex
	 * @param endIndex
	 */
	private void parseTagData(int startIndex, int endIndex)
	{
		brEvent.eventType = BasicReaderEvent.EVT_TAG;
		int dataIndex = seek(startIndex, BRIConstants.EVT_TAG_KEYWORD.length + 1); // skip prefix and ' '
		if ( (dataIndex == -1 || !isInRange(dataIndex, endIndex)))
			return;

		// Tag data is everything after the keyword and space up to the end-of-message bytes, kept
		// in triggerName and clipped to its capacity.
		int dataLen = getDataLength(dataIndex, endIndex) - eventEnd.length;
		if (dataLen > 0)
		{
			if (dataLen > brEvent.triggerName.length) dataLen = brEvent.triggerName.length;
			try
			{
				copyData(brEvent.triggerName, dataIndex, dataLen);
			}
			catch(BasicReaderException bre) {}
			brEvent.triggerNameLen = dataLen;
		}
	}

	/**
	 * Parse other events
	 * @param startIndex
	 * @param endIndex
	 * @param evType
	 * @param keywordLen
	 */
	private void getEventData(int startIndex, int endIndex, int evType, int keywordLen) 
	{
		// Shared by event types that carry only a text payload; keywordLen is the length of the
		// keyword matched in parseNextMsg, and the payload goes into triggerName as for tags.
		brEvent.eventType = evType;
		int dataIndex = seek(startIndex, keywordLen + 1); // skip prefix and ' '
		if ( (dataIndex == -1 || !isInRange(dataIndex, endIndex)) )
			return;

		int eventDataLen = getDataLength(dataIndex, endIndex) - eventEnd.length;
		if ( eventDataLen > 0)
		{
			if (eventDataLen > brEvent.triggerName.length) eventDataLen = brEvent.triggerName.length;
			try
			{
				copyData(brEvent.triggerName, dataIndex, eventDataLen);
			}
			catch(BasicReaderException bre) {}
			brEvent.triggerNameLen = eventDataLen;
		}
	}
	
	// move the start index past the current message and any following CR/LF bytes
	private void advanceToNextMessage(int currentIndex)
	{
		byte crlf[] = {(byte)'\r', (byte)'\n'};
		
		// Callers have consumed everything from the data start through currentIndex, so moving the
		// start index is enough; totalLength keeps its value since only its zero state is tested.
		int nextDataIndex = seek(currentIndex, 1);
		if (-1 != nextDataIndex)
		{
			// The next message starts at the first byte that is neither CR nor LF.
			if (-1 == (m_iDataStartIndex = searchChars(nextDataIndex, crlf, false, null)))
				m_iDataEndIndex = m_iDataStartIndex = totalLength = 0; // nothing left but CR/LF
		}
		else 
			m_iDataEndIndex = m_iDataStartIndex = totalLength = 0;
	}
	
	// handles the case where data wraps around the end of the buffer (m_iDataEndIndex < m_iDataStartIndex).
	// startPos: pointed at first byte to remove, endPos: pointed at last byte to be removed 
	private void removeMessage(int startPos, int endPos)
	{
		// Cuts out a message that does not begin at the data start, keeping the bytes before it in
		// place, such as a partial command response.
		int eventLen = getDataLength(startPos, endPos);
		if (Logger.logEnabled)
		{
			StringBuffer sb = new StringBuffer(64)
					.append("RP-remove MsgStart="+startPos)
					.append(" MsgEnd="+endPos)
					.append(" len="+eventLen);
			BasicBRIReader.logger.logTrace(sb.toString(),Logger.SEVERITY_DEBUG);
		}
		
		// The message is the last data, so only the end index moves back to the byte before it.
		if(endPos == m_iDataEndIndex)
		{
			if (m_iDataEndIndex >= m_iDataStartIndex)
				m_iDataEndIndex = startPos > 0 ? startPos - 1 : 0;
			else // m_iDataEndIndex < m_iDataStartIndex
				m_iDataEndIndex = (startPos > 0 ? startPos : readBufferSize) - 1;
		}
		else if (m_iDataEndIndex >= m_iDataStartIndex)
		{
			// shift the data after the message down to startPos
			int moveLen;
			// Example: data 0..49 with a message at 20..29 moves 20 bytes from 30..49 to 20..39
			// and sets the end to 39.
			if ((moveLen = m_iDataEndIndex - endPos) > 0)
			{
				System.arraycopy(rawReadBuffer, endPos + 1, rawReadBuffer, startPos, moveLen);
				m_iDataEndIndex = startPos + moveLen - 1;
			}
		}
		else if (startPos < m_iDataStartIndex)
		{
			// message lies in the wrapped part at the start of the buffer
			int moveLen;
			if ((moveLen = m_iDataEndIndex - endPos) > 0)
			{
				System.arraycopy(rawReadBuffer, endPos + 1, rawReadBuffer, startPos, moveLen);
				m_iDataEndIndex = startPos + moveLen - 1;
			}
		}
		else
		{
			// remaining data wraps around the buffer end, use responseBuffer.dataBuffer as temp
			int remainLen;
			// Bytes after the message cross the buffer end, so they are staged at the start of
			// responseBuffer.dataBuffer and written back from startPos with a wrap; e.g. size 100,
			// data 80..9, message 85..89: 20 bytes go to 85..99 and 0..4, and the end becomes 4.
			if ((remainLen = getDataLength(endPos, m_iDataEndIndex) - 1) > 0)
			{
				int index = -1;
				if ( (index = seek(endPos, 1)) != -1)
				{
					responseBuffer.ensureDataBufferCapacity(remainLen);
					try
					{
						copyData(responseBuffer.dataBuffer, index, remainLen);
						int len = Math.min(readBufferSize - startPos, remainLen);                         
						System.arraycopy(responseBuffer.dataBuffer, 0, rawReadBuffer, startPos, len);
						remainLen -= len;
						if (remainLen > 0)
						{
							System.arraycopy(responseBuffer.dataBuffer, len, rawReadBuffer, 0, remainLen);                         
							m_iDataEndIndex = remainLen - 1;
						}
						else
						{
							m_iDataEndIndex = len + startPos - 1;						
						}
					}
					catch (BasicReaderException e) {}
				}
			}
		}
		totalLength -= (eventLen);			//minus eventLen because events need to be removed
	}

	// process only one event from queue
	private boolean processEvent(int startIndex, int evType)
	{
		// Without its end-of-message bytes the event is incomplete; returning false stops the
		// parse loop until more data arrives.
		int endIndex = findMsgEnd(startIndex, eventEnd);
		if(endIndex < 0) // not found
			return false;

		boolean discardEvent = false;
		// The tail node is filled in place and joins the queue only through eventQueue.queue(); a
		// discarded event leaves it to be cleared and reused next time.
		brEvent = eventQueue.getTailNode(); // reuse the tail node of the event queue
		brEvent.clear();
		
		switch (evType)
		{
			case BasicReaderEvent.EVT_DCE: // DCE
			{
				parseDCEFields(startIndex, endIndex);
				if (brEvent.dceEventType == BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED) // do not queue
					discardEvent = true;				
			}
			break;
			case 5: // tag data
			{
				parseTagData(startIndex, endIndex);
			}
			break;
			case BasicReaderEvent.EVT_TRIGGER: // trigger
				parseTriggerFields(startIndex, endIndex);
			break;
			case BasicReaderEvent.EVT_RADIO: // radio
			{
				parseRadioFields(startIndex, endIndex);
				
				if (BasicReaderEvent.EVT_UNKNOWN == brEvent.eventType) // invalid radio event
					discardEvent = true;				
				break;
			}
			case BasicReaderEvent.EVT_RF_POWER_ERROR:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_RF_POWER_ERROR_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_BATTERY:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_BATTERY_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_THERMAL:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_THERMAL_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_RESET:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_RESET_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_TRIGGERACTION:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_TRIGGERACTION_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_ANTFAULT:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_ANTFAULT_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_NXPALARM:
				getEventData(startIndex, endIndex,evType, BRIConstants.EVT_NXPALARM_KEYWORD.length);
				break;
			case BasicReaderEvent.EVT_ANTENNA_FAULT: // reported with event type 11
				// Both antenna fault keywords are queued under EVT_ANTFAULT, so queued events do
				// not tell them apart.
				getEventData(startIndex, endIndex, BasicReaderEvent.EVT_ANTFAULT, BRIConstants.EVT_ANTENNAFAULT_KEYWORD.length);
				break;
			default:
				discardEvent = true;
		}
		
		if (!discardEvent)
		{
			try
			{
				eventQueue.queue();
			}
			catch(BasicReaderException bre) 
			{
				if (Logger.logEnabled) BasicBRIReader.logger.logTrace("ReadProcessor - processEvent queuing event error, " + bre.getMessage(), Logger.SEVERITY_ERROR);
				else System.out.println("ReadProcessor - processEvent queuing event error, " + bre.getMessage());
			}
		}
		// Discarded events are consumed too; an event at the data start is skipped by moving the
		// start, one found later is cut out so the bytes before it stay for
		// processCommandResponse.
		if(startIndex == m_iDataStartIndex)
			advanceToNextMessage(endIndex);
		else
			removeMessage(startIndex, endIndex);
		
		return true;
	}

	private boolean processCommandResponse(boolean commandResponseReady)
	{
		// Once the prompt is present, everything through it is consumed whether or not a command
		// waits, so unsolicited responses are dropped.
		int promptIndex = findMsgEnd(m_iDataStartIndex, prompt);
		if (promptIndex < 0)
			return false;	

		if (commandResponseReady) {
			// Leading CR/LF bytes are not part of the response.
			byte[] crlf = { 0x0d, 0x0a }; // skip cr lf
			int crlfIndex = searchChars(m_iDataStartIndex, crlf, false, null);
			if (-1 == (m_iDataStartIndex = crlfIndex)) {
				m_iDataEndIndex = m_iDataStartIndex = totalLength = 0;
				return false;
			}
			else {
				// Counts from the first non-CR/LF byte through the last prompt byte, so the prompt
				// is included in the copied response.
				int dataLen = getDataLength(crlfIndex, promptIndex);
				// A caller-supplied array is used as is and a larger response is reported as an
				// error with length 0; otherwise the internal dataBuffer is grown to fit.
				if (responseBuffer.data != null) {
					try {
						responseBuffer.length = copyData(responseBuffer.data, m_iDataStartIndex, dataLen);
					} catch (BasicReaderException bre) {
						responseBuffer.length = 0;
						responseBuffer.setError(bre);
					}
				} else {
					// copy data to data buffer
					try {
						responseBuffer.ensureDataBufferCapacity(dataLen);
						responseBuffer.length = copyData(responseBuffer.dataBuffer, m_iDataStartIndex, dataLen);
					} catch (BasicReaderException bre) {
						responseBuffer.length = 0;
						responseBuffer.setError(bre);
					}
				}
				// Completed even after a copy error, so the waiting command is released and can
				// read the error.
				responseBuffer.responseComplete();
			}
		}
		advanceToNextMessage(promptIndex);
		return true;
		
	}
	
	private boolean parseNextMsg() throws BasicReaderException
	{
		// Returns true after consuming one message so run calls it again; the first event tag
		// anywhere in the buffer is handled before any response, so a complete response ahead of
		// an unfinished event waits for that event's end.
		if (0 == totalLength) // empty buffer
			return false;

		// Read before parsing, so a response is delivered only to a command that was already
		// waiting.
		boolean commandRespReady = responseBuffer.responseReady();
		int eventStartIndex = -1;
		byte[] tagKeyword = BRIConstants.EVENT_TAG;
		BasicBRIReader.logger.logTrace("ReadProcessor - parseNextMsg",Logger.SEVERITY_DEBUG);
		
		// first, search for event tag
		{
			if (m_iDataEndIndex >= m_iDataStartIndex)
			{
				for(int i = m_iDataStartIndex; i <= m_iDataEndIndex; ++i)
					if ((rawReadBuffer[i] == tagKeyword[0]) && (compare(tagKeyword, i) != -1))
					{
						eventStartIndex = i;
						break;
					}
			}
			else
			{
				for(int i = m_iDataStartIndex; i < readBufferSize; ++i)
					if ((rawReadBuffer[i] == tagKeyword[0]) && (compare(tagKeyword, i) != -1))
					{
						eventStartIndex = i;
						break;
					}
				if (-1 == eventStartIndex)
				{
					for(int i = 0; i <= m_iDataEndIndex; ++i)
						if ((rawReadBuffer[i] == tagKeyword[0]) && (compare(tagKeyword, i) != -1))
						{
							eventStartIndex = i;
							break;
						}				
				}
			}
		}

		if (-1 != eventStartIndex)
		{
			// Each keyword is matched where the event tag starts; since compare matches prefixes,
			// a keyword that begins with another must be tested before it.
			if (compare(BRIConstants.EVT_TRIGGERACTION_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_TRIGGERACTION);
			}
			else if (compare(BRIConstants.EVT_TRIGGER_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_TRIGGER);
			}
			else if (compare(BRIConstants.EVT_RADIO_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_RADIO);
			}
			else if (compare(BRIConstants.EVT_DCE_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_DCE);
			}
			else if (compare(BRIConstants.EVT_TAG_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_TAG);
			}
			else if (compare(BRIConstants.EVT_BATTERY_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_BATTERY);
			}
			else if (compare(BRIConstants.EVT_THERMAL_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_THERMAL);
			}
			else if (compare(BRIConstants.EVT_RESET_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_RESET);
			}
			else if (compare(BRIConstants.EVT_ANTFAULT_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_ANTFAULT);
			}
			else if (compare(BRIConstants.EVT_ANTENNAFAULT_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_ANTENNA_FAULT);
			}
			else if (compare(BRIConstants.EVT_NXPALARM_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_NXPALARM);
			}
			else if (compare(BRIConstants.EVT_RF_POWER_ERROR_KEYWORD, eventStartIndex) != -1)
			{
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_RF_POWER_ERROR);
			}
			else // default case, unknown event is discarded
			{
				// An unmatched event is still consumed through processEvent's default case, so it
				// cannot block the buffer.
				return processEvent(eventStartIndex, BasicReaderEvent.EVT_UNKNOWN);	
			}
		}
		// tag event not found continue to look for command response
		return processCommandResponse(commandRespReady);
	}

	private int getDataLength(int startIndex, int endIndex)
	{
		if (0 == totalLength) // empty buffer
			return 0;

		int iCount;
		// Counts startIndex..endIndex inclusive, wrapping only when the data wraps and endIndex is
		// below startIndex; e.g. size 100, 95 to 4 gives 100 - 95 + 4 + 1 = 10.
		if (m_iDataEndIndex >= m_iDataStartIndex || endIndex >= startIndex)
		{
			iCount = endIndex - startIndex + 1;
		}
		else // m_iDataEndIndex < m_iDataStartIndex
		{
			iCount = readBufferSize - startIndex + endIndex + 1;
		}
		if (iCount < 0)
			iCount = 0;
		return iCount;
	}

	// return startIndex + offset (wrapped around the buffer) if not past the data end, else return -1
	private int seek(int startIndex, int offset)
	{
		if (0 == totalLength) // empty buffer
			return -1;
			
		// Example with size 100 and data 90..5: seek(98, 4) wraps to 2, inside the data; seek(98,
		// 10) gives 8, past the end, so -1.
		if (m_iDataEndIndex >= m_iDataStartIndex)
		{
			int retVal = startIndex + offset; 
			return (retVal <= m_iDataEndIndex) ? retVal : -1;
		}

		// m_iDataEndIndex < m_iDataStartIndex
		int retVal = startIndex + offset;
		if (retVal >= readBufferSize)
		{
			retVal -= readBufferSize;
			if (retVal > m_iDataEndIndex)
				return -1;
		}
		return retVal;
	}

	private int searchChars(int index, byte [] chars, boolean find1Char, int[] charsOffset)
	{
		// With find1Char true finds the first byte equal to any of chars, otherwise the first
		// equal to none; wrapped data is searched to the buffer end, then from 0 to the data end.
		// Every caller in this class passes null for charsOffset.
		if (0 == totalLength) // empty buffer
			return -1;

		int retVal = -1;
		int offset = 0;
		if (m_iDataEndIndex > m_iDataStartIndex)
		{
			retVal =  searchCharsNoWrap(index, m_iDataEndIndex, chars, find1Char);
			if (-1 != retVal)
				offset = retVal - index; // get the length difference if retVal is valid
		}
		else // m_iDataEndIndex <= m_iDataStartIndex
		{
			retVal =  searchCharsNoWrap(index, readBufferSize- 1, chars, find1Char);
			if (-1 == retVal)
			{
				retVal =  searchCharsNoWrap(0, m_iDataEndIndex, chars, find1Char);
				offset = readBufferSize - index + retVal;
			}
			else
				offset = retVal - index; // get the length difference if retVal is valid
		}
		if (charsOffset != null && charsOffset.length > 0)
			charsOffset[0] = offset;
		return retVal;
	}

	private int searchCharsNoWrap(int startIndex, int endIndex, byte [] chars, boolean find1Char)
	{
		int retVal = -1;
		if (find1Char)
		{
			boolean found = false;
			while(!found && (startIndex <= endIndex))
			{
				for (int i = 0; i < chars.length; i++)
				{
					if (rawReadBuffer[startIndex] == chars[i])
					{
						found = true;
						retVal = startIndex;
						break;
					}
				}
				startIndex++;
			}
		}
		else // find first byte matching none of the chars
		{
			while(startIndex <= endIndex)
			{
				int i;
				for (i = 0; i < chars.length; i++)
				{
					if (rawReadBuffer[startIndex] == chars[i])
						break;
				}
				if (i == chars.length)
				{
					retVal = startIndex;
					break;
				}
				startIndex++;
			}
		}
		return retVal;
	}

	private boolean isInRange(int endIndex, int readEndIndex)
	{
		// Tests whether an index lies in the data from the start index through readEndIndex; with
		// start 90 and readEndIndex 5, indexes 95 and 3 are in range and 50 is not.
		if (0 == totalLength) // empty buffer
			return false;

		if (readEndIndex >= m_iDataStartIndex) // data does not wrap: start ... readEndIndex
			return endIndex <= readEndIndex;
		else // data spans over end of buffer: start ... end of buffer, start of buffer ... readEndIndex
			return endIndex >= m_iDataStartIndex || endIndex <= readEndIndex;
	}
	// return bytes copied; throws if the destination buffer is too small
	private int copyData(byte [] destBuff, int startIndex, int copyLen) throws BasicReaderException
	{
		int retVal = 0;
		// The capacity check uses the requested length before any clipping, so callers clip to the
		// destination size first; the copy is then cut short at the data end and the real count
		// returned.
		if (copyLen > destBuff.length)
			throw new BasicReaderException(BasicReaderException.BEX_DATA_TOO_LARGE_FOR_BUFFER); // not enough data buffer
		
		if (0 == totalLength) // empty buffer
			return retVal;
			
		if (m_iDataEndIndex >= m_iDataStartIndex)
		{
			if (startIndex + copyLen > m_iDataEndIndex + 1)
				copyLen = m_iDataEndIndex - startIndex + 1; // copy remaining
			System.arraycopy(rawReadBuffer, startIndex, destBuff, 0, copyLen);
			retVal = copyLen;
		}	
		else // m_iDataEndIndex < m_iDataStartIndex	
		{	
			if (startIndex >= m_iDataStartIndex)	// case: data... endofbuffer ... startofbuffer ... dataend	
			{
				// Copies the tail up to the buffer end, then the front part, limited to the bytes
				// through the data end.
				if (startIndex + copyLen > readBufferSize)	
				{	
					int copyLen1 = readBufferSize - startIndex;	
					System.arraycopy(rawReadBuffer, startIndex, destBuff, 0, copyLen1);
					if (copyLen - copyLen1 > m_iDataEndIndex + 1)	
						copyLen = copyLen1 + m_iDataEndIndex + 1;	
					System.arraycopy(rawReadBuffer, 0, destBuff, copyLen1, copyLen - copyLen1);
					retVal = copyLen;	
				}	
				else	
				{	
					System.arraycopy(rawReadBuffer, startIndex, destBuff, 0, copyLen);
					retVal = copyLen;	
				}	
			}	
			else // startIndex < m_iDataStartIndex	
			{	
				if (startIndex + copyLen > m_iDataEndIndex + 1)	
					copyLen = m_iDataEndIndex - startIndex + 1; // copy remaining	
				System.arraycopy(rawReadBuffer, startIndex, destBuff, 0, copyLen);
				retVal = copyLen;	
			}	
		}
		return retVal;
	}

	private boolean isDigit(byte b)
	{
		// Only ASCII '0' to '9' count, which lets parseInt subtract 48, the code of '0', to get
		// each digit value.
		return b >= '0' && b <= '9';
	}
}
