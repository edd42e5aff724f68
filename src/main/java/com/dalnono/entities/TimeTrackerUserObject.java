/*
 * Describes one user in time-tracker lists: ID, name, alternate identifier, shift, start and total
 * time as text, and whether the user is active.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class TimeTrackerUserObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances.
	 */
	private static final long serialVersionUID = 1;

	private int UserID;
	private String UserName;
	private String AltIdentifier;
	private String Shift;
	private String StartTime;
	private String TotalTime;
	private boolean activeUser;

	/**
	 * Sets the active flag to false explicitly, matching the field default, so a new user counts
	 * as inactive until setActiveUser(true).
	 */
	public TimeTrackerUserObject() {
		activeUser = false;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setAltIdentifier(String altIdentifier) {
		AltIdentifier = altIdentifier;
	}

	public String getAltIdentifier() {
		return AltIdentifier;
	}

	public void setShift(String shift) {
		Shift = shift;
	}

	public String getShift() {
		return Shift;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setTotalTime(String totalTime) {
		TotalTime = totalTime;
	}

	public String getTotalTime() {
		return TotalTime;
	}

	/**
	 * The parameter shares the field's name, so "this." is needed for the field to be written.
	 */
	public void setActiveUser(boolean activeUser) {
		this.activeUser = activeUser;
	}

	public boolean isActiveUser() {
		return activeUser;
	}

}
