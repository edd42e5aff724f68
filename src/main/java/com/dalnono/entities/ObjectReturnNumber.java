/*
 * Groups a return number and its order type code with the list of ObjectReturnNumberItems lines
 * under it, as a serializable bean with plain getters and setters.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectReturnNumber implements Serializable{

	private static final long serialVersionUID = -337774687588708183L;
	private String ReturnNumber, OrderTypeCode;
	/**
	 * Null until setItems is called; the getter hands back this same list, not a copy.
	 */
	private ArrayList<ObjectReturnNumberItems> Items;
	
	public String getReturnNumber() {
		return ReturnNumber;
	}
	public void setReturnNumber(String returnNumber) {
		ReturnNumber = returnNumber;
	}
	public String getOrderTypeCode() {
		return OrderTypeCode;
	}
	public void setOrderTypeCode(String orderTypeCode) {
		OrderTypeCode = orderTypeCode;
	}
	public ArrayList<ObjectReturnNumberItems> getItems() {
		return Items;
	}
	public void setItems(ArrayList<ObjectReturnNumberItems> items) {
		Items = items;
	}
	
	
	
}
