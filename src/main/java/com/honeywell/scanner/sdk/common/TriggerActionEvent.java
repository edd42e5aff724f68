/*
 * Event pairing a trigger's name with the response string of its action; both are set only in the
 * constructor and the two getters return them as given.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class TriggerActionEvent extends EventObject
{

    private String  m_sTriggerName;

    private String  m_sActionResponse;

    public TriggerActionEvent(final Object source, final String sTriggerName, final String sActionResponse) {

        super(source);

        m_sTriggerName      = sTriggerName;
        m_sActionResponse   = sActionResponse;
    }

    public String getTriggerName() {

        return m_sTriggerName;
    }

    public String getActionResponseString() {

        return m_sActionResponse;
    }
}
