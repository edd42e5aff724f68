package com.honeywell.scanner.sdk.common;

/**
 * Fixed ring of preallocated events. The producer fills getTailNode() and then calls queue(); the
 * consumer calls dequeue() and then releaseEvent(). One slot always stays empty.
 */
class EventQueue {

	/** array of event nodes */
	private BasicReaderEvent[] queue;
	
	/** the head and tail of the ring */
	private int head, tail;
	
	private int EVT_QUEUE_SIZE;
	
	public EventQueue(Object owner) {		
		EVT_QUEUE_SIZE = ((BasicBRIReader)owner).getEventQueueSize();
		queue = new BasicReaderEvent[EVT_QUEUE_SIZE];
		for (int i=0;i<EVT_QUEUE_SIZE;i++) {			
			queue[i] = new BasicReaderEvent(owner);
		}
	}
	
	public BasicReaderEvent getTailNode() {
		return queue[tail];
	}

	/**
	 * Queue the next event node
	 * @throws BasicReaderException
	 *
	 */
	public synchronized void queue() throws BasicReaderException {
		// With a size of 8, at most 7 events can be pending; the 8th queue() throws -59.
		int next = (tail + 1) % EVT_QUEUE_SIZE;
		if (next == head)
			throw new BasicReaderException(BasicReaderException.BEX_EVENT_QUEUE_OVERFLOW);
		tail = next;
		BasicBRIReader.logger.logTrace("EventQueue - notify", Logger.SEVERITY_DEBUG);
		notify();
		BasicBRIReader.logger.logTrace("EventQueue - notified", Logger.SEVERITY_DEBUG);
	}
	
	/**
	 * Get next event node head pointer
	 * @return the head event, or null if interrupted while waiting
	 */
	public synchronized BasicReaderEvent dequeue() {
		while (head == tail) {
			try {
				BasicBRIReader.logger.logTrace("EventQueue - wait", Logger.SEVERITY_DEBUG);
				// Waiting inside a loop guards against spurious wakeups.
				wait();
				BasicBRIReader.logger.logTrace("EventQueue - awake", Logger.SEVERITY_DEBUG);
			} catch (InterruptedException e) {
				BasicBRIReader.logger.logTrace("EventQueue - interrupted", Logger.SEVERITY_DEBUG);
				return null;
			}
		}				
		// Returns the head without removing it. Without releaseEvent(), the same event would be
		// returned again.
		return queue[head];
	}
	
	public synchronized void releaseEvent() {
		head = (head + 1) % EVT_QUEUE_SIZE;
	}
}
