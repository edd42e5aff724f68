/*
 * Event reporting an RF power error, with its source and the antenna ID fixed at construction.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class RFPowerErrorEvent extends EventObject {
    private int m_iAntennaID;
    public RFPowerErrorEvent(Object source, int iAntennaID) {
        super(source);
        m_iAntennaID = iAntennaID;
    }

    public int getAntennaID() {
        return m_iAntennaID;
    }
}
