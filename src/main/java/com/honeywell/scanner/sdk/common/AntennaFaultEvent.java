package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

/**
 * The AntennaFaultEvent object is the event that is sent
 * to an AntennaFaultEventListener when an antenna fault occurs.
 *
 */

public class AntennaFaultEvent extends EventObject
{
	/**
	 * Kept exactly as passed in, with no range check.
	 */
	private int m_iAntennaID;
	
	
	/**
	 * This constructor creates an AntennaFaultEvent Object used to send a
	 * Antenna fault event
	 *
	 * @param source The instance that is sending the event
	 * @param antennaID the antenna on which the fault occurred
	 * 
	 */
	public AntennaFaultEvent(Object source, int antennaID) {
		// EventObject throws IllegalArgumentException for a null source, so every event has a
		// sender.
		super(source);
		
		// The parent class constructor sets the 'source' OBJECT variable in EventObject
		m_iAntennaID = antennaID;
	}

	 /**
     *  Returns the antenna ID on which the fault occurred.
     * @return the antennaID on which the fault occurred
     *
     */
	public int getAntennaID()
	{
		return m_iAntennaID;
	}
}
