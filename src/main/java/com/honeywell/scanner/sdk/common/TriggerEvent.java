/*
 * Event carrying a trigger name and an integer GPIO state, both set only at construction and
 * returned as given, with no range check on the state.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class TriggerEvent extends EventObject
{

    private String  m_sTriggerName;

    private int     m_iGpioState;

    public TriggerEvent(final Object source, final String sTriggerName, final int iGpioState) {

        super(source);

        m_sTriggerName = sTriggerName;
        m_iGpioState = iGpioState;
    }

    public String getTriggerName() {

        return m_sTriggerName;
    }

    public int getGpioState() {

        return m_iGpioState;
    }
}
