/*
 * Event holding a trigger state, which the nested constants define as RELEASED (0) or PRESSED (1).
 * The constructor is package-private, so only this package creates these events.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class ReaderTriggerStateEvent extends EventObject {
	
	private int mTriggerState;
	
	public class TriggerStates {
		public static final int RELEASED = 0;
	    public static final int PRESSED = 1;

	    /**
	     * Private, so the constants holder is never instantiated.
	     */
	    private TriggerStates() {
	    }
	}
	
    ReaderTriggerStateEvent(Object source, int triggerState) {
        super(source);
        mTriggerState = triggerState;
    }
    
    public int getTriggerState() {
    	return mTriggerState;
    }
}
