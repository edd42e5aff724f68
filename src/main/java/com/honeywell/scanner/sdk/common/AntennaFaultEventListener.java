package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

/**
 * The AntennaFaultEventListener interface receives notifications regarding antenna faults.
 *
 */

public interface AntennaFaultEventListener extends
EventListener {
	 /**
     * The receivedAntennaFaultEvent method <br>
     * is called when a antenna event is received
     * @param event AntennaFaultEvent the event on which the fault occurred
     *
     */
    void receivedAntennaFaultEvent(AntennaFaultEvent event);
}
