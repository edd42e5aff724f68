/*
 * Callback interface that receives NxpAlarmEvent notifications.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventListener;

public interface NxpAlarmEventListener extends EventListener {
    public void receivedNxpAlarmEvent(NxpAlarmEvent nxpAlarmEvent);
}
