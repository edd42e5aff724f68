package com.honeywell.scanner.sdk.common;

/**
 * Consumer thread for EventQueue that dispatches reader events to the owning BasicBRIReader.
 */
class EventProcessor implements Runnable {

	/** the parent BasicReader */
	private BasicBRIReader owner;
	
	/** our thread */
	private Thread myThread;
	
	/** the status of our thread */
	private boolean isRunning;
	
	/** the event queue */
	private EventQueue eventQueue;
	
	public EventProcessor(BasicBRIReader owner) {
		this.owner = owner;
		this.isRunning = false;		
		this.eventQueue = owner.eventQueue;
	}
	
	/**
	 * Start our thread
	 *
	 */
	public void start() {
		// A thread is created only once. After stop(), calling start() again does not launch a new
		// one, because myThread is never cleared.
		if (myThread == null) {
			myThread = new Thread(this);
			// Runs one step above normal priority, so dispatch is favoured over ordinary threads.
			myThread.setPriority(Thread.NORM_PRIORITY + 1);
			myThread.start();
		}
	}
	
	/**
	 * Stop our thread
	 *
	 */
	public void stop() {
		this.isRunning = false;
		// The interrupt wakes dequeue(), which returns null and ends the loop.
		if (myThread != null)
			myThread.interrupt();
	}
	
	/**
	 * Handle error
	 *
	 */
	private void handleError() {
		this.isRunning = false;
	}
	
	public void run() {
		isRunning = true;
		
		// If we've been asked to automatically listen for trigger presses, issue the read now
		if (owner.m_fAutoPollTriggerEvents) {
			try { 
				// Call to the owner
				owner.readyForNextTriggerEvent();
			} catch (BasicReaderException e) {
				BasicBRIReader.logger.logTrace("EventProcessor - send triggerwait error, " + e.getMessage(), Logger.SEVERITY_ERROR);
			}
		}						

		// Loop until thread stopped or interrupted
		while (isRunning) {
			
			// Wait for next event
			BasicBRIReader.logger.logTrace("EventProcessor - wait", Logger.SEVERITY_DEBUG);
			BasicReaderEvent be = eventQueue.dequeue();		
			BasicBRIReader.logger.logTrace("EventProcessor - awake", Logger.SEVERITY_DEBUG);
			
			// We were interrupted ... exit break
			if (be == null) {
				// dequeue() returns null only when interrupted.
				isRunning = false;
				continue;							
			}
				
			try 
			{	
				// Have an event ... process it based on type
				int iEvtType = be.getEventType();
				
				switch (iEvtType) 
				{
				// These events are sent off to the parent and re-arm the trigger poll
				case BasicReaderEvent.EVT_TRIGGER:
				case BasicReaderEvent.EVT_READER_RECONNECTED:
					// For these two types, the next trigger read is requested only after listeners
					// have run.
					owner.fireAsyncReaderEvent(be);
					if (owner.m_fAutoPollTriggerEvents) 
						owner.readyForNextTriggerEvent();
					break;
					
				// These events are only sent off to the parent
				case BasicReaderEvent.EVT_RADIO:
				case BasicReaderEvent.EVT_DCE:
				case BasicReaderEvent.EVT_TAG:
				case BasicReaderEvent.EVT_BATTERY:
				case BasicReaderEvent.EVT_THERMAL:
				case BasicReaderEvent.EVT_RESET:
				case BasicReaderEvent.EVT_TRIGGERACTION:
				case BasicReaderEvent.EVT_ANTFAULT:
				case BasicReaderEvent.EVT_NXPALARM:
				case BasicReaderEvent.EVT_READER_RECONNECTING:
				case BasicReaderEvent.EVT_READER_DISCONNECTED:
					owner.fireAsyncReaderEvent(be);
					break;
				// Unlisted types are dropped, but the slot is still released in finally.
				default:
					break;
				}
			}
			catch (BasicReaderException e) {
				BasicBRIReader.logger.logTrace("EventProcessor - error, " + e.getMessage(), Logger.SEVERITY_ERROR);
			} 
			catch (Throwable e) { 
				BasicBRIReader.logger.logTrace("EventProcessor - error, " + e.getMessage(), Logger.SEVERITY_ERROR);	
			}
			finally {
				// Release event back to the queue										
				eventQueue.releaseEvent();
			}
		}
		// Exit
		BasicBRIReader.logger.logTrace("EventProcessor - thread exits", Logger.SEVERITY_DEBUG);
	}	

}
