/*
 * Pairs a header string with a sub string for one selectable type entry, plus a default flag.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class TypeSelectionObject implements Serializable {
	
	private String headerString;
	private String subString;
	private boolean defaultObject;
	
	/**
	 * Only the two strings are taken here; defaultObject stays false until setDefaultObject is
	 * called.
	 */
	public TypeSelectionObject(String headerString, String subString) {
		this.headerString = headerString;
		this.subString = subString;
	}

	public String getHeaderString() {
		return headerString;
	}

	public void setHeaderString(String headerString) {
		this.headerString = headerString;
	}

	public String getSubString() {
		return subString;
	}

	public void setSubString(String subString) {
		this.subString = subString;
	}

	public boolean isDefaultObject() {
		return defaultObject;
	}

	public void setDefaultObject(boolean defaultObject) {
		this.defaultObject = defaultObject;
	}
	
	

}
