/*
 * Maps data formatting actions between three forms: an integer code, a display name and the enum
 * constant. valueOf(int) and stringOf turn a code or a name into a constant. value() and
 * toString() give them back, so each constant round-trips through both forms. Codes fall into
 * bands: 1–5 send data, 21–25 move the cursor, 41–42 replace, 51–52 remove, 61 key event and 71
 * send.
 */
package com.eltalia.barcode;

public enum DataFormattingAction{

	  None(0),
	  Send_All_Data_That_Remains_And_Skip_Last(1),
	  Send_All_Data_That_Remains(2),
	  Send_Data_Up_To_Specific(3),
	  Send_Data_Up_To(4),
	  Send_Data_Next(5),  
	  Move_Cursor_To_Specific(21),  
	  Move_Cursor_To_Start(22),
	  Move_Cursor_To_End(23),
	  Move_Cursor_To_Next(24),
	  Move_Cursor_To(25),
	  Replace_Data(41),
	  Replace_Char(42),
	  Remove_Data(51),
	  Remove_Char(52),
	  Send_KeyEvent(61),	  
	  Send(71);
	  
	  /**
	   * Overloads the built-in valueOf(String). Any unlisted code, including 0 and negatives,
	   * yields None instead of throwing, so valueOf(6) returns None.
	   */
	  public static DataFormattingAction valueOf(int _index){
		  switch(_index){
		  	case 1: return Send_All_Data_That_Remains_And_Skip_Last;		  	
		  	case 2: return Send_All_Data_That_Remains;
		  	case 3: return Send_Data_Up_To_Specific;
		  	case 4: return Send_Data_Up_To;
		  	case 5: return Send_Data_Next;		  	
		  	case 21: return Move_Cursor_To_Specific;
		  	case 22: return Move_Cursor_To_Start;
		  	case 23: return Move_Cursor_To_End;
		  	case 24: return Move_Cursor_To_Next;
		  	case 25: return Move_Cursor_To;
		  	case 41: return Replace_Data;
		  	case 42: return Replace_Char;
		  	case 51: return Remove_Data;
		  	case 52: return Remove_Char;
		  	case 61: return Send_KeyEvent;
		  	case 71: return Send;
		  	default: return None;		  	
		  }
	  }
	  
	  /**
	   * Matches the display names produced by toString, not the constant identifiers. "send data
	   * up to" gives Send_Data_Up_To, but "Send_Data_Up_To" gives None. Each test compares the
	   * whole string ignoring case, so "Send Data Up To Specific" never matches the shorter "Send
	   * Data Up To". Null, empty or unknown text gives None.
	   */
	  public static DataFormattingAction stringOf(String name){
		  if(name != null){
			  if(name.compareToIgnoreCase("Send All Data That Remains and Skip Last") == 0){
				  return Send_All_Data_That_Remains_And_Skip_Last;
			  }
			  else if(name.compareToIgnoreCase("Send All Data That Remains") == 0){
				  return Send_All_Data_That_Remains;
			  }
			  else if(name.compareToIgnoreCase("Send Data Up To Specific") == 0){
				  return Send_Data_Up_To_Specific;
			  }
			  else if(name.compareToIgnoreCase("Send Data Up To") == 0){
				  return Send_Data_Up_To;
			  }
			  else if(name.compareToIgnoreCase("Send Data Next") == 0){
				  return Send_Data_Next;
			  }
			  else if(name.compareToIgnoreCase("Move Cursor To Specific") == 0){
				  return Move_Cursor_To_Specific;
			  }
			  else if(name.compareToIgnoreCase("Move Cursor To Start") == 0){
				  return Move_Cursor_To_Start;
			  }
			  else if(name.compareToIgnoreCase("Move Cursor To End") == 0){
				  return Move_Cursor_To_End;
			  }
			  else if(name.compareToIgnoreCase("Move Cursor To Next") == 0){
				  return Move_Cursor_To_Next;
			  }
			  else if(name.compareToIgnoreCase("Move Cursor To") == 0){
				  return Move_Cursor_To;
			  }
			  else if(name.compareToIgnoreCase("Replace Data") == 0){
				  return Replace_Data;
			  }
			  else if(name.compareToIgnoreCase("Replace Char") == 0){
				  return Replace_Char;
			  }
			  else if(name.compareToIgnoreCase("Remove Data") == 0){
				  return Remove_Data;
			  }
			  else if(name.compareToIgnoreCase("Remove Char") == 0){
				  return Remove_Char;
			  }
			  else if(name.compareToIgnoreCase("Send KeyEvent") == 0){
				  return Send_KeyEvent;
			  }
			  else if(name.compareToIgnoreCase("Send") == 0){
				  return Send;
			  }
		  }
		  return None;
	  }
	  
	  
	  /**
	   * The code given in each constant's declaration. When a constant is added, valueOf(int),
	   * stringOf and toString must be extended to match.
	   */
	  private final int value;
	  private DataFormattingAction(int valTypeNo) { value = valTypeNo; }	  
	  public int value() { return value; }
	  
	  /**
	   * Returns the display name that stringOf accepts. None, code 0, maps to an empty string,
	   * which stringOf maps back to None. Because toString is overridden, name() is the way to get
	   * the constant identifier.
	   */
	  public String toString(){	  
		  switch(value){
		  	case 1: return "Send All Data That Remains and Skip Last";
		  	case 2: return "Send All Data That Remains";
		  	case 3: return "Send Data Up To Specific";
		  	case 4: return "Send Data Up To";
		  	case 5: return "Send Data Next";		  	
		  	case 21: return "Move Cursor To Specific";
		  	case 22: return "Move Cursor To Start";
		  	case 23: return "Move Cursor To End";
		  	case 24: return "Move Cursor To Next";
		  	case 25: return "Move Cursor To";
		  	case 41: return "Replace Data";
		  	case 42: return "Replace Char";
		  	case 51: return "Remove Data";
		  	case 52: return "Remove Char";
		  	case 61: return "Send KeyEvent";
		  	case 71: return "Send";
		  	default: return "";		  	
		  }
	  }
};
