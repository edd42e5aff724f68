/*
 * Represents one line of a return: a reason, free-text notes and a job number, plus the
 * ObjectReturnNumberItemDetail describing the item returned.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectReturnNumberItems implements Serializable{
	private static final long serialVersionUID = -337774687588708183L; 
	private String ReasonDescription,Notes,JobNumber;
	/**
	 * Null until setItem is called; the getter returns this same object, so changes made through
	 * it reach this line.
	 */
	private ObjectReturnNumberItemDetail Item;
	
	
	public String getReasonDescription() {
		return ReasonDescription;
	}
	public void setReasonDescription(String reasonDescription) {
		ReasonDescription = reasonDescription;
	}
	public String getNotes() {
		return Notes;
	}
	public void setNotes(String notes) {
		Notes = notes;
	}
	public String getJobNumber() {
		return JobNumber;
	}
	public void setJobNumber(String jobNumber) {
		JobNumber = jobNumber;
	}
	public ObjectReturnNumberItemDetail getItem() {
		return Item;
	}
	public void setItem(ObjectReturnNumberItemDetail item) {
		Item = item;
	}
	
	
}
