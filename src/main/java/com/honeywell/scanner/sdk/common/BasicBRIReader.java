/*
 * Builds BRI command frames and sends them to a reader over Bluetooth, either through a
 * DeviceBTConnection or, addressed by a remote address, through a BTScannerManager. Each frame is
 * the two-byte prefix, the command bytes and BRIConstants.EOF. open() creates the event queue,
 * event processor and read processor, and marks the read thread alive; every execute overload
 * refuses to run until that flag is set. The byte-array execute overloads arm the shared
 * ResponseBuffer and then block until a reply or timeout, while the String overloads return at
 * once. reopen() retries the connection in a loop and reports each step by posting connection
 * events to the queue, which are later handed to registered listeners through
 * fireAsyncReaderEvent.
 */
package com.honeywell.scanner.sdk.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;


/**
 * Class which provides BRI communication with a Honeywell Bar Code Reader.
 * BasicBRIReader sends its commands through a DeviceBTConnection
 * or a BTScannerManager.
 */

class BasicBRIReader implements IBasicRFIDReader
    {

	/**
	 * Floor for response timeouts: setDefaultResponseTimeout and the byte-array execute overloads
	 * raise any smaller value to this one, so 3000 becomes 10000.
	 */
	private static final int MINIMAL_RESPONSE_TIMEOUT = 10000;
	/**
	 * Floor for the read buffer size: the constructors keep a requested size only if it is
	 * strictly greater, so 4000 and 5000 both end up as 5000, while 8000 is kept.
	 */
	private static final int MINIMAL_READ_BUFFER_SIZE = 5000;
	private static final int MINIMAL_EVENT_QUEUE_SIZE = 50;
	/**
	 * Prefix that initReader matches at the start of the VER reply before it parses the major and
	 * minor numbers that follow.
	 */
	private static final String PITT_VERSION_PATTERN = "Pittsburgh RFID Reader Ver ";
	private static final String VERSION_COMMAND = "VER";
	
	/**
	 * Sent as text by initReader through execute(String); the byte-array constants below hold the
	 * same kind of ATTRIB settings as raw bytes.
	 */
	private static final String CHKSUM_OFF_STR = "ATTRIB CHKSUM=OFFC9";
	private static final byte[] CHKSUM_OFF = CHKSUM_OFF_STR.getBytes();
	private static final byte[] ECHO_OFF = "ATTRIB ECHO=OFF".getBytes();
	private static final byte[] TTY_ON = "ATTRIB TTY=ON".getBytes();
	private static final byte[] ECHO_ON = "ATTRIB ECHO=ON".getBytes();

    static long lMaxLogFileSize = 8192;
    static String sLogFileName = "BasicBRIReader.log";
    static boolean fUnixEOL = true;
    /**
     * Static, so all instances share one logger; initialize() assigns it again on every
     * construction.
     */
    static Logger logger; 

    /**
     * Protocol codes that parseURI stores in ConnectionInfo.iProtocolType; PROTOCOL_UNKNOWN stays
     * in place when the scheme is neither tcp nor bt.
     */
    protected static final int PROTOCOL_UNKNOWN = 0;

protected static final int PROTOCOL_TCP = 1;
	protected static final int PROTOCOL_BLUETOOTH = 2;
	
	/**
	 * Both formats keep their initial 0 here and are only exposed through their getters.
	 */
	protected int CommandFormat = 0;
	protected int ResponseFormat = 0;
	/**
	 * Used by the execute overloads that take no timeout and by the private send helpers;
	 * setDefaultResponseTimeout keeps it at or above MINIMAL_RESPONSE_TIMEOUT.
	 */
	protected int DefaultResponseTimeout = MINIMAL_RESPONSE_TIMEOUT;
	/**
	 * The default of 10000 remains only when a constructor without a size argument is used.
	 */
	protected int ReadBufferSize = 10000;
	protected ConnectionInfo connInfo = null;
	/**
	 * Port that parseURI falls back to when a tcp URI has no port or the port text is not a
	 * number.
	 */
	protected int DefaultTCPPort = 2189;
	protected int EventQueueSize = MINIMAL_EVENT_QUEUE_SIZE;
	
	
	/** holds connection object */
    IReaderConnection conn = null;
    /** response buffer object */
    ResponseBuffer responseBuffer = null;
    /** holds the event queue */
    EventQueue eventQueue = null;    
    
    /** processes incoming data from reader */
    ReadProcessor readProcessor = null;    

    /** processes inbound events from event queue */
    EventProcessor eventProcessor = null;
    
    /**
     * Event terminator; initReader swaps it for BRIConstants.OLD_EVENT_END when the firmware
     * reports version 1.x or 2.0 to 2.11.
     */
    byte eventEOM[]= BRIConstants.EVENT_END;
    
    /**
     * Changed only through setAutoPollTriggerEvents, which also sends a poll when the flag is
     * switched on.
     */
    boolean m_fAutoPollTriggerEvents = true;
    
    /********** Lists of Listeners */
    
    private ArrayList listeners = null;
	
    private ArrayList tagListeners = null;
	
    /** List of BasicReaderEventListeners */
    private ArrayList readerEventListeners = null;

    /**
     * Scratch buffer that receives the reply to each next-trigger request; its contents are not
     * read anywhere in this class.
     */
    private byte nominalResponse[] = new byte[1000];
	
	/**
	 * Set true by open(). While it is false, every execute overload throws
	 * BEX_READ_THREAD_TERMINATED, and the reopen() retry loop stops.
	 */
	private boolean readThreadAlive;

    /**
     * Each constructor fills exactly one of these two fields and leaves the other null. The
     * overloads that take a remoteAddress send through the scanner manager; all the others send
     * through the device connection.
     */
    DeviceBTConnection basicBRIdeviceBTConnection;
    BTScannerManager basicBRIdeviceBTScannerManager;

    /**
     * Both sizes are clamped to their floors, so arguments of 20000 and 10 give ReadBufferSize
     * 20000 and EventQueueSize 50. initialize() runs before the connection is stored.
     */
    public BasicBRIReader( int readBufferSize, int eventQueueSize, DeviceBTConnection basicBRIdeviceBTConnection ) {
        if( readBufferSize > MINIMAL_READ_BUFFER_SIZE )
        {
            ReadBufferSize = readBufferSize;
        }
        else
        {
            ReadBufferSize = MINIMAL_READ_BUFFER_SIZE;
        }

        if( eventQueueSize > MINIMAL_EVENT_QUEUE_SIZE )
        {
            EventQueueSize = eventQueueSize;
        }
        else
        {
            EventQueueSize = MINIMAL_EVENT_QUEUE_SIZE;
        }
        
		initialize();
		this.basicBRIdeviceBTConnection = basicBRIdeviceBTConnection;
	}

	/**
	 * EventQueueSize keeps its default of 50; only the read buffer size is clamped.
	 */
	public BasicBRIReader( int readBufferSize , DeviceBTConnection basicBRIdeviceBTConnection ) {
		if( readBufferSize > MINIMAL_READ_BUFFER_SIZE )
		{
			ReadBufferSize = readBufferSize;
		}
		else
		{
			ReadBufferSize = MINIMAL_READ_BUFFER_SIZE;
		}

		
		initialize();
		this.basicBRIdeviceBTConnection = basicBRIdeviceBTConnection;
		
	}

	/**
	 * Both sizes keep their field defaults (10000 and 50), and only the execute overloads that
	 * take a remoteAddress have a transport to send on.
	 */
	public BasicBRIReader(BTScannerManager basicBRIdeviceBTScannerManager ) {
		
		initialize();
		this.basicBRIdeviceBTScannerManager = basicBRIdeviceBTScannerManager;
		
	}

    public BasicBRIReader( DeviceBTConnection basicBRIdeviceBTConnection )  
	{
        initialize();

        this.basicBRIdeviceBTConnection = basicBRIdeviceBTConnection;
        
    }


    public void open () throws BasicReaderException
    {
        open(null);
    }

    /**
     * Fails when conn is already set. Otherwise it creates a fresh ConnectionInfo, queue and
     * processors, sets the read-thread flag, and starts the event processor, pausing 100 ms before
     * and after the start. An interrupt during either pause is only printed, and the method
     * carries on.
     */
    public void open (String sURI) throws BasicReaderException
    { 
        if(conn != null) 
        {
            throw new BasicReaderException(BasicReaderException.BEX_READER_ALREADY_OPEN);
        }

        connInfo = new ConnectionInfo();
        /*Create Event Queue*/
        eventQueue = new EventQueue(this);
        /*Create Event Processor*/
        eventProcessor = new EventProcessor(this);

        readProcessor = new ReadProcessor(this);
        // Must be set before any execute call, because each one checks this flag first.
        this.setReadThreadStatus(true); 
        try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        eventProcessor.start();
        try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }

    /** Closes communication with the reader if there is a 
      * communication link with the reader.  If a communication
      * link exists, it shuts down the communication and closes
      * the connection object. 
      *
      * <p>If this BasicBRIReader has event processor and/or
      * read processing threads, they will be stopped.
      */
	public synchronized void close()  throws BasicReaderException                         
    {

        // Stops the event processor, then the read processor, then closes the connection. Nulling
        // each reference lets a later open() pass its conn check. The method is synchronized, so
        // it cannot interleave with the execute overloads.
        if( eventProcessor != null ) {
            eventProcessor.stop();
            eventProcessor = null;
        }               

        if( readProcessor != null ) {
            readProcessor.stop();
            readProcessor = null;
        }

        if( conn != null ) {
            conn.close();
            conn = null;
        }

        connInfo = null;

        eventQueue = null;
    }    
    
    public synchronized String execute(String cmdText)  throws BasicReaderException
    {
        return execute(cmdText, DefaultResponseTimeout);
    }
    
    public synchronized String execute(byte []remoteAddress, String cmdText)  throws BasicReaderException
    {
        return execute(remoteAddress, cmdText, DefaultResponseTimeout);
    }
    
    /**
     * Frames the command and hands it to the scanner manager, addressed by remoteAddress, without
     * waiting for a reply. It returns the fixed text "OK>" when the send succeeds, or the
     * IOException message when it fails.
     */
    public synchronized String execute(byte []remoteAddress, String cmdText, int nTimeout)  throws BasicReaderException 
    {
        byte[] cmdbyte = null;
        if(cmdText == null)
            throw new BasicReaderException(BasicReaderException.BEX_ILLEGAL_ARGUMENT_EXCEPTION);
        
            if (!getReadThreadStatus()) {
            	throw new BasicReaderException(BasicReaderException.BEX_READ_THREAD_TERMINATED);
            } 

    
        // Null is passed because this overload collects no reply bytes.
        responseBuffer.prepareResponse(null);
    
        
        ByteArrayOutputStream nOut = new ByteArrayOutputStream();    
        String response = "OK>";
        try {
            
            // command prefix: SYN 'B'
            nOut.write(new byte[]{0x16, 0x42});
            
            nOut.write(cmdText.getBytes());
            
            nOut.write(BRIConstants.EOF);
            
            cmdbyte = nOut.toByteArray();
    
                
            // new String(remoteAddress) decodes the address bytes with the platform default
            // charset.
            basicBRIdeviceBTScannerManager.sendRawData(new String(remoteAddress), cmdbyte);
    
                return response;
                } catch (IOException e) {
                    // A write failure comes back as a return value, not an exception, so callers
                    // have to compare the result with "OK>" to detect it.
                    return e.getMessage();
                }            
    }    

    /**
     * Same framing and return rule as the remoteAddress overload, but the frame goes out through
     * the DeviceBTConnection.
     */
    public synchronized String execute(String cmdText, int nTimeout)  throws BasicReaderException 
    {
        byte[] cmdbyte = null;
        if(cmdText == null)
            throw new BasicReaderException(BasicReaderException.BEX_ILLEGAL_ARGUMENT_EXCEPTION);
        
            if (!getReadThreadStatus()) {
            	throw new BasicReaderException(BasicReaderException.BEX_READ_THREAD_TERMINATED);
            } 

    
        responseBuffer.prepareResponse(null);
    
        
        ByteArrayOutputStream nOut = new ByteArrayOutputStream();    
        String response = "OK>";
        try {
            
            // Same two-byte prefix as the remoteAddress overload.
            nOut.write(new byte[]{0x16, 0x42});
            
            nOut.write(cmdText.getBytes());
            
            nOut.write(BRIConstants.EOF);
            
            cmdbyte = nOut.toByteArray();
    
            
            basicBRIdeviceBTConnection.sendRawData(cmdbyte);
            
                  return response;
                } catch (IOException e) {
                    return e.getMessage();
                }            
    }    



    
	public synchronized int execute(byte[] nCmdText, byte[] nResponse) throws BasicReaderException 
	{
		return execute(nCmdText, nResponse, DefaultResponseTimeout);
	}

    public synchronized int execute( byte []remoteAddress, byte[] nCmdText, byte[] nResponse) throws BasicReaderException     
    {
        return execute(remoteAddress, nCmdText, nResponse, DefaultResponseTimeout);    
    }
	
	/**
	 * Validates the arguments, requires a connection and a live read thread, and clamps the
	 * timeout. It then arms the response buffer with nResponse, sends the frame, and blocks in
	 * waitResponse. An error recorded by the buffer is rethrown, and an IOException is returned as
	 * -1.
	 */
	public synchronized int execute( byte[] nCmdText, byte[] nResponse, int nResponseTimeout) throws BasicReaderException 
	{
		int iRtn = -1;
		
		if (nCmdText == null || nResponse == null)
			throw new BasicReaderException(BasicReaderException.BEX_ILLEGAL_ARGUMENT_EXCEPTION);

		if( conn == null ) 
			throw new BasicReaderException(BasicReaderException.BEX_NO_CONNECTION);

		if (!getReadThreadStatus()) 
        {
			throw new BasicReaderException(BasicReaderException.BEX_READ_THREAD_TERMINATED);
		} 

		// For example, a timeout of 500 is raised to 10000.
		if( nResponseTimeout < MINIMAL_RESPONSE_TIMEOUT ) {
			nResponseTimeout = MINIMAL_RESPONSE_TIMEOUT;
		}
		
		// Armed before sending, so the buffer is ready for a reply that may arrive as soon as the
		// frame is out.
		responseBuffer.prepareResponse(nResponse);

        byte[] cmdbyte = null;
    
        ByteArrayOutputStream nOut = new ByteArrayOutputStream();
    
        try
        {
            nOut.write(new byte[]{0x16, 0x42});
            
            nOut.write(nCmdText);
            
            nOut.write(BRIConstants.EOF);
            
            cmdbyte = nOut.toByteArray();
            
            basicBRIdeviceBTConnection.sendRawData(cmdbyte);
			
			iRtn = responseBuffer.waitResponse(nResponseTimeout);

        	// propagate an error reported while waiting for the response
        	if( responseBuffer.hasError ) 
        		throw  responseBuffer.brException;
			
            return iRtn;

        } 
        catch (IOException e)
        {
            // -1 tells the caller the frame could not be written, as distinct from a count
            // returned by waitResponse.
            return -1;
        }
    }        

    /**
     * Same steps as the overload above, except that the frame goes through the scanner manager to
     * remoteAddress, whose bytes are decoded with the platform default charset.
     */
    public synchronized int execute( byte[] remoteAddress, byte[] nCmdText, byte[] nResponse, int nResponseTimeout) throws BasicReaderException 
    {
        int iRtn = -1;
        
        if (nCmdText == null || nResponse == null)
            throw new BasicReaderException(BasicReaderException.BEX_ILLEGAL_ARGUMENT_EXCEPTION);

        if( conn == null ) 
            throw new BasicReaderException(BasicReaderException.BEX_NO_CONNECTION);

        if (!getReadThreadStatus()) 
        {
            throw new BasicReaderException(BasicReaderException.BEX_READ_THREAD_TERMINATED);
        } 

        if( nResponseTimeout < MINIMAL_RESPONSE_TIMEOUT ) {
            nResponseTimeout = MINIMAL_RESPONSE_TIMEOUT;
        }
        
        responseBuffer.prepareResponse(nResponse);

        byte[] cmdbyte = null;
    
        ByteArrayOutputStream nOut = new ByteArrayOutputStream();
    
        try
        {
            nOut.write(new byte[]{0x16, 0x42});
            
            nOut.write(nCmdText);
            
            nOut.write(BRIConstants.EOF);
            
            cmdbyte = nOut.toByteArray();
            
            basicBRIdeviceBTScannerManager.sendRawData(new String(remoteAddress), cmdbyte);
            
            iRtn = responseBuffer.waitResponse(nResponseTimeout);

            // propagate an error reported while waiting for the response
            if( responseBuffer.hasError ) 
                throw  responseBuffer.brException;
            
            return iRtn;

        } 
        catch (IOException e)
        {
            return -1;
        }
    }            

    public void addReaderEventListener(BasicReaderEventListener bAddListener)
    {
        // Locks the same list that fireAsyncReaderEvent iterates. Null listeners and listeners
        // already in the list are ignored, so each one is notified at most once per event.
        synchronized (this.readerEventListeners) {
            if ((bAddListener != null) && (!this.readerEventListeners.contains(bAddListener))) {
                this.readerEventListeners.add(bAddListener);
            }
        }
    }

    public void removeReaderEventListener(BasicReaderEventListener bRemoveListener)
    {
        synchronized (this.readerEventListeners) {
            // Removing a listener that is not in the list changes nothing.
            if (bRemoveListener != null) {
                this.readerEventListeners.remove(bRemoveListener);
            }
        }
    }    
    
    public int getDefaultResponseTimeout()
    {
        return DefaultResponseTimeout;
    }

    public void setDefaultResponseTimeout( int timeout)
    {
        // For example, 5000 is stored as 10000, while 15000 is stored unchanged.
        if( timeout < MINIMAL_RESPONSE_TIMEOUT ) {
            DefaultResponseTimeout = MINIMAL_RESPONSE_TIMEOUT;
        }
        else {
            DefaultResponseTimeout = timeout;
        }

    }

    public int getCommandFormat()
    {
        return CommandFormat;
    }

    public int getResponseFormat()
    {
        return ResponseFormat;
    }

    public int getReadBufferSize()
    {
       return ReadBufferSize;  
    }   
    
    public int getEventQueueSize()
    {
        return EventQueueSize;
    }
    
/**
  *  If auto poll is turned on, which is the default behavior,
  *  the reader is asked for the next trigger event.
  *
  * @param fAutoPoll - true if auto poll is on 
  */    
    public void setAutoPollTriggerEvents(boolean fAutoPoll) throws BasicReaderException
    {
        // The flag is stored before polling; passing false sends nothing to the reader.
        m_fAutoPollTriggerEvents = fAutoPoll;
        if( fAutoPoll ) {
            readyForNextTriggerEvent();
        }
    }

    /**
     * Under the lock, it closes the current connection, posts DISCONNECTED and clears conn. It
     * then posts RECONNECTING and, every 2000 ms, tries to reopen the same connection object until
     * it succeeds or the read-thread flag is cleared. It returns null when there was no connection
     * or the wait is interrupted; otherwise it returns conn.
     */
    IReaderConnection reopen() {
        IReaderConnection oldConn = null;
        
        // close connection
        synchronized (this) {
            try {
                if(conn == null) 
                {
                    return null;
                }
                
                oldConn = conn;
                
                oldConn.close();
                logger.logTrace("BasicBRIReader - close reader connection before reopen", Logger.SEVERITY_INFO);
                addConnectioinEventToQueue(BasicReaderEvent.EVT_READER_DISCONNECTED);
                conn= null;
            }
            catch (Exception ex) {
                logger.logTrace("BasicBRIReader - reopen() closing connection error, " + ex.getMessage(), Logger.SEVERITY_WARNING);
            }
        }
        
        if (oldConn == null) {
            return null;
        }

        // try to reopen the connection
        logger.logTrace("BasicBRIReader - attempting to reopen the reader connection", Logger.SEVERITY_INFO);
        addConnectioinEventToQueue(BasicReaderEvent.EVT_READER_RECONNECTING);

        // The sleep happens outside the lock, so execute and close can run between attempts.
        while (conn==null && getReadThreadStatus()) {    
            try {
                Thread.sleep(2000);
            }
            catch (InterruptedException ex) {
                return null;
            }
            try {
                synchronized (this) {
                    // Rechecked under the lock, so a flag cleared during the sleep stops this
                    // attempt.
                    if (getReadThreadStatus()) {
                        oldConn.open();
                        conn = oldConn;
                        logger.logTrace("BasicBRIReader - reopen succeeded", Logger.SEVERITY_INFO);
                        addConnectioinEventToQueue(BasicReaderEvent.EVT_READER_RECONNECTED);
                    }
                }
            }
            catch (BasicReaderException bex) {
                // A failed attempt is only logged; the loop tries again after the next 2000 ms
                // sleep.
                logger.logTrace("BasicBRIReader - reopen failed, " + bex.getMessage(), Logger.SEVERITY_ERROR);
            }
        }    
        
        return conn;
    }
    
    /**
     * Reuses the queue's tail node: it is cleared and typed here, then queue() commits it. A
     * failure to queue is only logged. Does nothing when no eventQueue exists.
     */
    void addConnectioinEventToQueue(int evt) {
        // Read once into a local, so the null check and the two calls below use the same queue
        // even if close() clears the field in the meantime.
        EventQueue queue = eventQueue;
        if (queue == null) {
            return;
        }
        BasicReaderEvent builtInEvent = queue.getTailNode();
        builtInEvent.clear();
        builtInEvent.eventType = evt;
        
        try {
            queue.queue ();
        }
        catch (BasicReaderException bex) {
            logger.logTrace("Failed to queue a connection event, " + bex.getMessage(), Logger.SEVERITY_ERROR);
        }
    }
    
    boolean getReadThreadStatus() { 
		return readThreadAlive;	
	}
	
	void setReadThreadStatus(boolean readThreadAlive)
	{
		this.readThreadAlive = readThreadAlive;
	}

	
    /** Requests the next trigger event from the reader. */
    synchronized void readyForNextTriggerEvent()  throws BasicReaderException                    
    {
        // Does nothing without a connection; the reply lands in nominalResponse, and the returned
        // count is ignored.
        if(conn != null) 
        {
           execute(BRIConstants.NEXTTRIGGER_COMMAND, nominalResponse, DefaultResponseTimeout);
        }
    }
    
/**    
 *  Delivers an event to all reader event listeners.  Synchronizes on event
 *  listeners since can be added/removed asynchronously.
 */    
    void fireAsyncReaderEvent( BasicReaderEvent event) 
    {
        // Listeners run on the calling thread while the list is locked. The lock is reentrant, so
        // a listener that adds or removes listeners from inside receivedReaderEvent makes the
        // iterator throw ConcurrentModificationException.
        synchronized (readerEventListeners) {
            for (Iterator it=readerEventListeners.iterator(); it.hasNext();) {
                BasicReaderEventListener listener = (BasicReaderEventListener)it.next();
                listener.receivedReaderEvent( event );
            }
        }
    }
    
    /**
     * Every constructor calls this before storing its transport, so the listener lists and the
     * response buffer exist before open().
     */
    private void initialize()
    { 
        listeners = new ArrayList();
        tagListeners = new ArrayList();
        readerEventListeners = new ArrayList();
                
        logger = Logger.getInstance(); 
       responseBuffer = new ResponseBuffer ();
    }
    
    void parseURI(String uri) throws BasicReaderException {
    	int iSchemeEnd = uri.indexOf("://");
    	
    	// A missing "://" (-1) and one at the very start (0, as in "://x") are both rejected.
    	if (iSchemeEnd <= 0) {
    		throw new BasicReaderException(BasicReaderException.BEX_MALFORMED_URI);
    	}
    	
    	String sScheme = uri.substring(0, iSchemeEnd);
    	int iRest = iSchemeEnd + "://".length();

    	if(sScheme.equalsIgnoreCase("tcp")) {
	        connInfo.iProtocolType = PROTOCOL_TCP;
	        
	        int iPort = uri.indexOf(':', iRest);
	        
	        String sPort = null;
	        if (iPort > 0) {
	        	connInfo.sAddress = uri.substring(iRest, iPort);
	        	iPort = iPort+1;
	        	int iReader = uri.indexOf('#', iPort);
	        	if (iReader > 0) {
	        		sPort = uri.substring(iPort, iReader);
	        		connInfo.sReaderID = uri.substring(iReader);
	        	}
	        	else {
	        		sPort = uri.substring(iPort);
	        	}
	        }
	        else {
	        	connInfo.sAddress = uri.substring(iRest);
	        }
	        
        	if (connInfo.sAddress.length() == 0) {
        		throw new BasicReaderException(BasicReaderException.BEX_MALFORMED_URI);
        	}

	        if (sPort != null) {
	        	try {
	                connInfo.iPortNumber = Integer.parseInt(sPort);    	        		
	        	}
	        	catch (NumberFormatException ex) {
	                connInfo.iPortNumber = DefaultTCPPort;    	        		
	        	}
	        }
	        else {
                connInfo.iPortNumber = DefaultTCPPort;    	        		
	        }
    	}
        else if(sScheme.equalsIgnoreCase("bt")) {
            connInfo.iProtocolType = PROTOCOL_BLUETOOTH;
            connInfo.sAddress = uri.substring(iRest);
        	// A bt address must be exactly 17 characters long; anything shorter or longer is
        	// rejected.
        	if (connInfo.sAddress.length() != 17) {
        		throw new BasicReaderException(BasicReaderException.BEX_MALFORMED_URI);
        	}
    	}
    	
    }

    
    // Sends an empty command and waits for the reader's response
    private synchronized int emptyCommandResponse( byte[] nResponse) throws BasicReaderException     
    {
        // Sends only BRIConstants.EOF, with no prefix, then waits for a reply. It returns 0
        // without sending anything when conn is null.
        int iRtn = 0;

		if (!getReadThreadStatus()) 
        {
			throw new BasicReaderException(BasicReaderException.BEX_READ_THREAD_TERMINATED);
		} 

        if( conn != null ) {
                
            responseBuffer.prepareResponse(nResponse);
            basicBRIdeviceBTConnection.sendRawData(BRIConstants.EOF);
    
            iRtn = responseBuffer.waitResponse(DefaultResponseTimeout);
        }    
        return iRtn;
    }    

    
    private synchronized int commandWithDelayResponse( byte[] nCmdText,byte[] nResponse) throws BasicReaderException     
    {
        // Sends the raw command and the EOF as two separate writes, with no prefix, then waits for
        // the reply. It returns 0 without sending anything when conn is null.
        int iRtn = 0;

		if (!getReadThreadStatus()) 
        {
			throw new BasicReaderException(BasicReaderException.BEX_READ_THREAD_TERMINATED);
		} 

        if( conn != null ) {
                
            responseBuffer.prepareResponse(nResponse);
            basicBRIdeviceBTConnection.sendRawData(nCmdText);
            basicBRIdeviceBTConnection.sendRawData(BRIConstants.EOF);
    
            iRtn = responseBuffer.waitResponse(DefaultResponseTimeout);
        }    
        return iRtn;
    }    
        
    /**
      * If we find older FW we use a different event terminator.
      * Also turn off checksum.
      */
    private void initReader()  throws BasicReaderException                             
    { 
        // Version parsing works like this: for "Pittsburgh RFID Reader Ver 2.11 x", iStart is 27,
        // the text up to the dot gives "2", and the text up to the first space gives "11". If the
        // first space comes before the dot, substring throws, and that is caught. Without a
        // trailing space, iMinor is -1 and the parse is skipped.
        execute(CHKSUM_OFF_STR);
        String verString = execute(VERSION_COMMAND, 20000);
        if (verString.startsWith(PITT_VERSION_PATTERN)) {
            int iStart = PITT_VERSION_PATTERN.length();
            int iMajor = verString.indexOf(".", iStart);
            int iMinor = verString.indexOf(" ", iStart);
            if (iMajor >= 0 && iMinor >= 0) {
                try {
                    String sMajor = verString.substring(iStart, iMajor);
                    String sMinor = verString.substring(iMajor+1, iMinor);

                    try {
                        int iNumMajor = Integer.parseInt(sMajor);
                        int iNumMinor = Integer.parseInt(sMinor);
                        
                        // Major 1 or 2 with minor 0 to 11 counts as older firmware: 1.5 and 2.11
                        // switch the terminator, while 2.12 and 0.9 keep it.
                        if (iNumMajor > 0 && iNumMajor <= 2 
                            && iNumMinor >= 0 && iNumMinor < 12) {
                            eventEOM = BRIConstants.OLD_EVENT_END;
                            logger.logTrace("Older firmware, use event EOM that ends with OK>", Logger.SEVERITY_INFO);
                        }
                    }
                    catch (NumberFormatException ex) {
                    }
                }
                catch (IndexOutOfBoundsException ex) {
                }
            }

        }
        
   
    }
    
    /**
     * Filled in by parseURI. open() creates a fresh instance and close() drops it. The defaults
     * mean an unknown protocol with port 0 and no address.
     */
    protected class ConnectionInfo {
        protected int iProtocolType = PROTOCOL_UNKNOWN;
        protected int iPortNumber = 0;
        protected String sAddress = null;
        protected String sReaderID = null;
    }

    }
