/*
 * Holds one reader event: an integer type code, an optional DCE subtype, a GPIO state, a radio
 * duty-cycle value, and a payload kept in a fixed 200-byte buffer with its used length. Trigger,
 * DCE, tag and generic accessors all read that same buffer and length, so only the event type says
 * what the payload means. Instances are reused: clear() resets the type and length so that a queue
 * node can be filled again, as BasicBRIReader does before posting connection events.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

 class BasicReaderEvent extends EventObject {
	 
	    /** Unknown event. */
	    public static final int EVT_UNKNOWN = 1;
	    /** Trigger specific event. */
	    public static final int EVT_TRIGGER = 2;
	    /** Radio dce event. */
	    public static final int EVT_RADIO = 3;
	    public static final int EVT_DCE = 4;
	    public static final int EVT_TAG = 5;
	    public static final int EVT_BATTERY = 7;
	    public static final int EVT_THERMAL = 8;
	    public static final int EVT_RESET = 9;
	    public static final int EVT_TRIGGERACTION = 10;
	    public static final int EVT_ANTFAULT = 11;
	    public static final int EVT_NXPALARM = 12;
	    static final int EVT_ANTENNA_FAULT = 22;

	    /**
	     * BRI reader disconnected from the host application.
	     */
	    public final static int EVT_READER_DISCONNECTED = 24;
	    
	    /**
	     * BRI reader reconnected to the host application.
	     */
	    public final static int EVT_READER_RECONNECTED = 21;
	    
	    /**
	     * BRI reconnecting to the host application.
	     */
	    public final static int EVT_READER_RECONNECTING = 23;

	    public final static int EVT_RF_POWER_ERROR = 25;

	    /**
	     * Subtype codes for dceEventType. The private constructor prevents instances from being
	     * created outside this class; only the constants are used.
	     */
	    public class DCEEventTypes {
	    	
	    /**
	     * Unsupported event.
	     */
	   
	    static final int DCE_EVT_UNSUPPORTED      = 0;
	    /**
	     * Unknown event.
	     */
	    public static final int DCE_EVT_UNKNOWN  = 1;
	    /**
	     * Shutdown event.
	     */
	    public static final int DCE_EVT_SHUTDOWN    = 2;
	    /**
	     * Button event.
	     */
	   
	    public static final int DCE_EVT_BUTTON     = 3;
	    /**
	     * Device event.
	     */
	    public static final int DCE_EVT_DEVICE    = 4;
	    /**
	     * Barcode event.
	     */
	    public static final int DCE_EVT_BARCODE    = 5;
	    
	    private DCEEventTypes() {
	    	
	    	}
	    
	    }					 
	 int eventType;
	    /** DCE event type. */
	    int dceEventType;
	    int triggerNameLen;
	    int gpioState;
	    int radioDutyCycleTimeleft;

		
	    public static final int EVT_MAX_TRIGGER_NAME_SIZE = 200;
	    /**
	     * Shared payload buffer. Whoever sets triggerNameLen must keep it within 0 to 200, or
	     * createTriggerNameByteArray and the String getters throw index exceptions.
	     */
	    byte[] triggerName = new byte[EVT_MAX_TRIGGER_NAME_SIZE];

	    public BasicReaderEvent(Object source) {
	        super(source);
	        clear();
	    }
	    
	    /**
	     * Also sets the type to EVT_TRIGGER, so it must be called after clear(), which would
	     * otherwise reset the type.
	     */
	    void setTriggerNameLen(int triggerLen) {
	        eventType = EVT_TRIGGER;
	        triggerNameLen = triggerLen;
	    }
	    
	    void setGPIOstate( int newState) {
	    	gpioState = newState;
		}

	    void setRadioDutyCycleTimeleft(int secondsLeft) {
	        eventType = EVT_RADIO;
	        radioDutyCycleTimeleft = secondsLeft;
		}

	    /**
	     * Returns a new array of exactly triggerNameLen bytes; a length of 5 gives a 5-byte copy
	     * that later reuse of this event cannot change.
	     */
	    public byte[] createTriggerNameByteArray() 
	    {
	    	byte[] tempTriggerName = new byte[triggerNameLen];	
	    	
	    	System.arraycopy(triggerName, 0, tempTriggerName, 0, triggerNameLen);
	    	
	    	return tempTriggerName;
	    }

	    public int getEventType() {
	        return eventType;
	    }
	    
	    /**
	     * Returns the internal 200-byte array itself, not a copy, so only the first
	     * getTriggerNameLen() bytes are meaningful, and reuse of the event overwrites them.
	     */
	    public byte[] getTriggerName() {
	        return triggerName;
	    }
	    
	    /**
	     * Decodes with the platform default charset.
	     */
	    public String getTriggerNameString() {
	        return new String(triggerName, 0, triggerNameLen);
	    }
	    
	    public int getTriggerNameLen() {
	        return triggerNameLen;
	    }
	    
	    public int getGpioState() {
	        return gpioState;
	    }
	    
	    public int getRadioDutyCycleTimeleft() {
	        return radioDutyCycleTimeleft;
	    }

	    public int getDCEEventType() {
	        return dceEventType;
	    }

	    /**
	     * The DCE, tag and event accessors below return the same buffer and length as the trigger
	     * accessors.
	     */
	    public byte[] getDCEData() {
	        return triggerName;
	    }
	    
	    public String getDCEDataString() {
	        return new String(triggerName, 0, triggerNameLen);
	    }
	    
	    public int getDCEDataLen() {
	        return triggerNameLen;
	    }

	    /**
	     * @return contents of triggerName
	     */
	    public byte[] getTagData() {
	        return triggerName;
	    }
	    
	    /** 
	     * @return contents of triggerName as a string, used for events and error text
	     */
	    public String getTagDataString() {
	        return new String(triggerName, 0, triggerNameLen);
	    }
	    
	    /**
	     * @return length of triggerName used for buffer processing
	     */
	    public int getTagDataLen() {
	        return triggerNameLen;
	    }

	    public byte[] getEventData() {
	        return triggerName;
	    }
	    
	    public String getEventDataString() {
	        return new String(triggerName, 0, triggerNameLen);
	    }
	    
	    public int getEventDataLen() {
	        return triggerNameLen;
	    }
	    
	    /**
	     * Leaves the bytes in triggerName in place; they are hidden only because the length drops
	     * to 0.
	     */
	    void clear() {
	        eventType = EVT_UNKNOWN;
	        triggerNameLen = 0;
	        gpioState = 0;
	        radioDutyCycleTimeleft = 0;
	        dceEventType = DCEEventTypes.DCE_EVT_UNKNOWN;
	    }
     
	 }
