/*
 * Event object signalling an Nxp alarm; it carries only its source.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class NxpAlarmEvent extends EventObject {
    public NxpAlarmEvent(Object source) {
        super(source);
    }
}
