/*
 * Carries one thermal report from an event source: an integer state, its text form and a raw
 * temperature string, all set in the constructor and returned unchanged by the getters, with
 * getTemperatureCelsius parsing a number out of that string.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class ThermalEvent extends EventObject
{

    private static final String STR_CELSIUS_SYMBOL = "C";

    public class ThermalStates {

        public static final int UNKNOWN   = 0;
        public static final int NORMAL    = 1;
        public static final int OVERTEMP  = 2;

        private ThermalStates() {}
    }

    private int m_iThermalState;

    private String m_sThermalState;

    private String m_sTemperature;


    public ThermalEvent(
            final Object source,
            final int iThermalState,
            final String sThermalState,
            final String sTemperature) {

        super(source);

        m_iThermalState = iThermalState;
        m_sThermalState = sThermalState;
        m_sTemperature = sTemperature;
    }

    public int getThermalState() {

        return m_iThermalState;
    }

    public String getThermalStateString() {

        return m_sThermalState;
    }

    public String getTemperature() {

        return m_sTemperature;
    }

    /**
     * Drops a trailing "C" and parses what is left, so "45C" gives 45. A null string, a string
     * without the suffix, or a remainder that is not an integer such as "45.5C" or a lone "C"
     * gives -1, the same value a "-1C" reading returns.
     */
    public int getTemperatureCelsius() {

        if ((m_sTemperature != null) && (m_sTemperature.endsWith(STR_CELSIUS_SYMBOL))) {
            String sCelsius;

            sCelsius = m_sTemperature.substring(0, m_sTemperature.length() - (STR_CELSIUS_SYMBOL.length()));

            try {
                return Integer.parseInt(sCelsius);
            } catch(NumberFormatException nfe) {

                return -1;
            }
        }

        return -1;
    }
}
