/*
 * Bundles one time-tracker task with two user lists, the active users and the available users. The
 * constructor makes both lists empty and non-null, so callers can add to them at once; the setters
 * may later replace them.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeTrackerResponseObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances.
	 */
	private static final long serialVersionUID = 1;

	private int Identity;
	private String TaskNumber;
	private String TaskDescription;
	private String WarehouseName;
	private String TotalTime;

	private ArrayList<TimeTrackerUserObject> ActiveUsers;
	private ArrayList<TimeTrackerUserObject> AvailableUsers;

	/**
	 * Starting with empty lists means getActiveUsers and getAvailableUsers do not return null
	 * unless a setter later stores null.
	 */
	public TimeTrackerResponseObject() {
		ActiveUsers = new ArrayList<TimeTrackerUserObject>();
		AvailableUsers = new ArrayList<TimeTrackerUserObject>();
	}

	public void setIdentity(int identity) {
		Identity = identity;
	}

	public int getIdentity() {
		return Identity;
	}

	public void setTaskNumber(String taskNumber) {
		TaskNumber = taskNumber;
	}

	public String getTaskNumber() {
		return TaskNumber;
	}

	public void setTaskDescription(String taskDescription) {
		TaskDescription = taskDescription;
	}

	public String getTaskDescription() {
		return TaskDescription;
	}

	public void setWarehouseName(String warehouseName) {
		WarehouseName = warehouseName;
	}

	public String getWarehouseName() {
		return WarehouseName;
	}

	public void setTotalTime(String totalTime) {
		TotalTime = totalTime;
	}

	public String getTotalTime() {
		return TotalTime;
	}

	public ArrayList<TimeTrackerUserObject> getActiveUsers() {
		return ActiveUsers;
	}

	/**
	 * Replaces the list with the caller's reference, so the object and the caller then share one
	 * list.
	 */
	public void setActiveUsers(ArrayList<TimeTrackerUserObject> activeUsers) {
		ActiveUsers = activeUsers;
	}

	public ArrayList<TimeTrackerUserObject> getAvailableUsers() {
		return AvailableUsers;
	}

	public void setAvailableUsers(ArrayList<TimeTrackerUserObject> availableUsers) {
		AvailableUsers = availableUsers;
	}

}
