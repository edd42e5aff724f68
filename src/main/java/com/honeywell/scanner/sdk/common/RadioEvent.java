/*
 * Event carrying a radio duty-cycle time-left value, fixed at construction and read through its
 * getter. Its unit is not defined here.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class RadioEvent extends EventObject {
    private int m_iRadioDutyCycleTimeleft = 0;

    public RadioEvent(Object source, int timeLeft) {
        super(source);
        m_iRadioDutyCycleTimeleft = timeLeft;
    }

    public int getRadioDutyCycleTimeleft() {
        return m_iRadioDutyCycleTimeleft;
    }

}
