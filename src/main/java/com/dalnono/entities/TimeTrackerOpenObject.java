/*
 * Describes one time-tracker entry: task, warehouse, user, start, end and total times, status,
 * export state and an auto-close flag. It is a plain serializable container, and the getters
 * return exactly what the setters stored.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class TimeTrackerOpenObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances.
	 */
	private static final long serialVersionUID = 1;

	private int Identity;
	private String TaskNumber;
	private String TaskDescription;
	private String WarehouseName;
	private String EntryStatus;
	private int UserID;
	private String UserName;
	/**
	 * Times and total time are kept as text; this class neither parses them nor checks that the
	 * total matches start and end.
	 */
	private String StartTime;
	private String EndTime;
	private String TotalTime;
	/**
	 * The exported flag and ExportDate are set separately, so a maintainer must update both
	 * together; this class does not link them.
	 */
	private boolean Exported;
	private String ExportDate;
	/**
	 * Defaults to false until setAutomaticallyClosed is called.
	 */
	private boolean AutomaticallyClosed;

	public int getIdentity() {
		return Identity;
	}

	public void setIdentity(int identity) {
		this.Identity = identity;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public boolean isExported() {
		return Exported;
	}

	public void setExported(boolean exported) {
		Exported = exported;
	}

	public boolean isAutomaticallyClosed() {
		return AutomaticallyClosed;
	}

	public void setAutomaticallyClosed(boolean automaticallyClosed) {
		AutomaticallyClosed = automaticallyClosed;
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

	public void setEntryStatus(String entryStatus) {
		EntryStatus = entryStatus;
	}

	public String getEntryStatus() {
		return EntryStatus;
	}

	public void setWarehouseName(String warehouseName) {
		WarehouseName = warehouseName;
	}

	public String getWarehouseName() {
		return WarehouseName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setTotalTime(String totalTime) {
		TotalTime = totalTime;
	}

	public String getTotalTime() {
		return TotalTime;
	}

	public void setExportDate(String exportDate) {
		ExportDate = exportDate;
	}

	public String getExportDate() {
		return ExportDate;
	}

}
