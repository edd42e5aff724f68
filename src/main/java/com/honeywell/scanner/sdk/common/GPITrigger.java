package com.honeywell.scanner.sdk.common;

/**
 * This class wraps the underlying BRI command support for 
 * configuring a GPI trigger.  The text string associated with the
 * trigger may be sent directly for advanced users or simply used as 
 * a device management object.<P>
 * 
 * The GPILineStates class defines the GPI inputs which can be used, in combination,
 * to trigger an action within the reader module.
 * <P>
 * The inputLineStates take on the following hex values:
 * <BR>00 - No inputs specified.
 * <BR>01 - INPUT_1 active high.
 * <BR>02 - INPUT_1 active low.
 * <BR>04 - INPUT_2 active high.
 * <BR>08 - INPUT_2 active low.
 * <BR>10 - INPUT_3 active high.
 * <BR>20 - INPUT_3 active low.
 * <BR>40 - INPUT_4 active high.
 * <BR>80 - INPUT_4 active low.
 * <BR>
 * <BR>Example: 11 (INPUT_1_HIGH | INPUT_3_HIGH)
 * <BR>Example: 81 (INPUT_4_LOW | INPUT_1_HIGH).
 * <P>
 */
public class GPITrigger {
	/**
	 * Leading and trailing spaces in these constants supply the separators between command fields.
	 */
	private static final String BRI_TRIGGER_CMD_STR = "TRIGGER ";
	private static final String BRI_GPIOEDGE_STR = " GPIOEDGE ";
	private static final String BRI_FILTER_STR = " FILTER ";
	private static final String BRI_ACTION_STR = " ACTION ";
	
	private int m_iInputLineStates;
	
	private String m_sTriggerName;
	private int m_iDelay;
	private String m_sActionName;
	
	/**
	 * GPILines defines the GPI input lines which can be configured, in combination, as detectable
	 * triggers.
	 */
	private class GPILines {
		
		/**
		 * Port bits, one per input, forming the 4-bit values written after GPIOEDGE.
		 */
		public static final int INPUT_1 = 0x1;
		public static final int INPUT_2 = 0x2;
		public static final int INPUT_3 = 0x4;
		public static final int INPUT_4 = 0x8;
	}
	
	/**
	 * GPILineMasks defines masks which can be used to create low and high GPI input sets.
	 * 
	 */
	private class GPILineMasks {
		public static final int INPUT_1_HIGH = 0x1;
		/**
		 * Each LOW mask is the 4-bit complement of its line; 0xE clears only INPUT_1 from the high
		 * mask.
		 */
		public static final int INPUT_1_LOW = 0xE;
		public static final int INPUT_2_HIGH = 0x2;
		public static final int INPUT_2_LOW = 0xD;
		public static final int INPUT_3_HIGH = 0x4;
		public static final int INPUT_3_LOW = 0xB;
		public static final int INPUT_4_HIGH = 0x8;
		public static final int INPUT_4_LOW = 0x7;
	}
	
	/**
	 * GPILineStates defines the GPI inputs which can be used, in combination, to trigger an action.
	 */
	public class GPILineStates {
		
		/** Input 1 active high, rising edge */
		public static final int INPUT_1_HIGH = GPILines.INPUT_1;
		
		/** Input 1 active low, falling edge */
		public static final int INPUT_1_LOW = GPILines.INPUT_1 << 1;
		
		/** Input 2 active high, rising edge */
		public static final int INPUT_2_HIGH = GPILines.INPUT_2 << 1;
		
		/** Input 2 active low, falling edge */
		public static final int INPUT_2_LOW = GPILines.INPUT_2 << 2;
		
		/** Input 3 active high, rising edge  */
		public static final int INPUT_3_HIGH = GPILines.INPUT_3 << 2;
		
		/** Input 3 active low, falling edge  */
		public static final int INPUT_3_LOW = GPILines.INPUT_3 << 3;
		
		/** Input 4 active high, rising edge  */
		public static final int INPUT_4_HIGH = GPILines.INPUT_4 << 3;
		
		/** Input 4 active low, falling edge  */
		public static final int INPUT_4_LOW = GPILines.INPUT_4 << 4;
	}
	
	/**
	 * Creates a new instance of GPITrigger with the specified trigger name. For 
	 * use when deleting a GPI trigger.
	 * 
	 * @param triggerName	the name for the trigger
	 */
	public GPITrigger(String triggerName) {
		m_iDelay = 0;
		m_sActionName = "";
		m_sTriggerName = triggerName;
		// Only the name matters for deletion; INPUT_1_LOW just gives toString a valid state.
		m_iInputLineStates = GPILineStates.INPUT_1_LOW;
	}
	
	/**
	 * Creates a new instance of GPITrigger with the specified trigger name and trigger input
	 * line states.
	 * @param triggerName	the name for the trigger
	 * @param inputLineStates	the GPI input lines used to define the trigger
	 */
	public GPITrigger(String triggerName, int inputLineStates) {
		m_iDelay = 0;
		m_sActionName = "";
		m_sTriggerName = triggerName;
		// Not validated. Bits above 0x80 are ignored by toString.
		m_iInputLineStates = inputLineStates;
	}
	
	public String getTriggerName() {
		return m_sTriggerName;
	}
	
	public void setTriggerName(String triggerName) {
		m_sTriggerName = triggerName;
	}
	
	public int getInputLineStates() {
		return m_iInputLineStates;
	}
	
	public void setInputLineStates(int inputLineStates) {
		m_iInputLineStates = inputLineStates;
	}
	public int getDelay(){
		return m_iDelay;
	}
		
	public void setDelay(int iDelay) {
		m_iDelay = iDelay;
	}
	
	public String getActionName() {
		return m_sActionName;
	}
		
	public void setActionName(String sActionName){
		// Must not be null, because toString calls length() on it.
		m_sActionName = sActionName;
	}
	
	/** 
	 * Converts the GPI trigger into a text BRI command for passing to the device.
	 */
	public String toString() {
		// Example: 0x81 (INPUT_4_LOW | INPUT_1_HIGH) gives ports 9 and high mask 1. That yields
		// TRIGGER "name" GPIOEDGE 9 1 FILTER 0.
		int iInputPorts = 0;
		int iHighMask = 0;
		
		// Each used line is added to the port set; a low state clears the line from the high mask
		if ((m_iInputLineStates & GPILineStates.INPUT_1_HIGH) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_1;
			iHighMask |= GPITrigger.GPILines.INPUT_1;
		}
		// Checked after the HIGH bit for the same line. If both bits are set, the line ends up
		// low.
		if ((m_iInputLineStates & GPILineStates.INPUT_1_LOW) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_1;
			iHighMask &= GPITrigger.GPILineMasks.INPUT_1_LOW;
		}
		
		if ((m_iInputLineStates & GPILineStates.INPUT_2_HIGH) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_2;
			iHighMask |= GPITrigger.GPILines.INPUT_2;
		}
		if ((m_iInputLineStates & GPILineStates.INPUT_2_LOW) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_2;
			iHighMask &= GPITrigger.GPILineMasks.INPUT_2_LOW;
		}
		
		if ((m_iInputLineStates & GPILineStates.INPUT_3_HIGH) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_3;
			iHighMask |= GPITrigger.GPILines.INPUT_3;
		}
		if ((m_iInputLineStates & GPILineStates.INPUT_3_LOW) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_3;
			iHighMask &= GPITrigger.GPILineMasks.INPUT_3_LOW;
		}
		
		if ((m_iInputLineStates & GPILineStates.INPUT_4_HIGH) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_4;
			iHighMask |= GPITrigger.GPILines.INPUT_4;
		}
		if ((m_iInputLineStates & GPILineStates.INPUT_4_LOW) > 0) {
			iInputPorts |= GPITrigger.GPILines.INPUT_4;
			iHighMask &= GPITrigger.GPILineMasks.INPUT_4_LOW;
		}
		
		//TRIGGER "trigger name" GPIOEDGE input_lines high_mask FILTER delay [ACTION "sequence name"]
		
		StringBuffer sb = new StringBuffer(BRI_TRIGGER_CMD_STR);
		sb.append("\"");
		sb.append(m_sTriggerName);
		sb.append("\"");
		
		sb.append(BRI_GPIOEDGE_STR);
		// Written in decimal, so ports 0xC appear as 12.
		sb.append(iInputPorts);
		sb.append(' ');	
		sb.append(iHighMask);
		
		sb.append(BRI_FILTER_STR);
		sb.append(m_iDelay);

		// The ACTION clause is added only for a non-empty action name.
		if (m_sActionName.length() > 0) {
			sb.append(BRI_ACTION_STR);
			sb.append("\"");
			sb.append(m_sActionName);
			sb.append("\"");
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns a text command to delete this trigger.
	 * 
	 * @return the BRI command to delete the trigger
	 */
	String getDeleteTriggerCommand() {
		// Just TRIGGER "name", with no GPIOEDGE or FILTER clause, e.g. TRIGGER "t1".
		StringBuffer sb = new StringBuffer(BRI_TRIGGER_CMD_STR);
		sb.append("\"");
		sb.append(m_sTriggerName);
		sb.append("\"");
		
		return sb.toString();
	}
}
