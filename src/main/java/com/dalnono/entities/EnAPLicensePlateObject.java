/*
 * Serializable holder describing a license plate bin: its own number, path, description, type and
 * IDs, related parent, top and first bins, a level, pick sequence, master shipper counts,
 * warehouse, active flag and run number. Each field has a plain getter and setter with no
 * validation, so unset ints read as 0, booleans as false, the double as 0.0 and strings as null.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnAPLicensePlateObject implements Serializable{

	private String BinNumber;
	/**
	 * Several fields share one declaration; BinPathID is stored as text, unlike the int ID fields.
	 */
	private String BinPathID, BinPath, BinDescription;
	/**
	 * Parent and top bin IDs plus the master shipper LP count, all int and 0 until set.
	 */
	private int BinTypeID, ParentBinID, TopBinID, MasterShipperLPCount;
	/**
	 * Level, first and top bin types, pick sequence and the bin's own ID, all int and 0 until set.
	 */
	private int HLevel, TopBinTypeID, FirstBinTypeID, PickSequence, FirstBinID, BinID;
	/**
	 * Read by isEmpty() but written by set_isEmpty(), so the getter and setter follow different
	 * naming patterns.
	 */
	private boolean isEmpty;
	/**
	 * Stored as a double, unlike the other IDs, and setWarehouseID takes a double too.
	 */
	private double WarehouseID;
	private String FirstBinNumber;
	private int MasterShipperItemCount;
	private String TopBinNumber;
	/**
	 * Read through isActiveInd; false until set.
	 */
	private boolean ActiveInd;
	private String ParentBinNumber;
	private int ParentBinTypeID;
	private String RunNumber;

	public String getBinNumber() {
		return BinNumber;
	}

	public void setBinNumber(String mBinNumber) {
		this.BinNumber = mBinNumber;
	}

	public String getBinPathID() {
		return BinPathID;
	}

	public void setBinPathID(String mBinPathID) {
		this.BinPathID = mBinPathID;
	}

	public int getBinTypeID() {
		return BinTypeID;
	}

	public void setBinTypeID(int binTypeID) {
		this.BinTypeID = binTypeID;
	}

	public String getBinPath() {
		return BinPath;
	}

	public void setBinPath(String mBinPath) {
		this.BinPath = mBinPath;
	}

	public String getBinDescription() {
		return BinDescription;
	}

	public void setBinDescription(String mBinDescription) {
		this.BinDescription = mBinDescription;
	}

	public int getParentBinID() {
		return ParentBinID;
	}

	public void setParentBinID(int mParentBinID) {
		this.ParentBinID = mParentBinID;
	}

	public int getTopBinID() {
		return TopBinID;
	}

	public void setTopBinID(int topBinID) {
		this.TopBinID = topBinID;
	}

	public int getMasterShipperLPCount() {
		return MasterShipperLPCount;
	}

	public void setMasterShipperLPCount(int masterShipperLPCount) {
		this.MasterShipperLPCount = masterShipperLPCount;
	}

	/**
	 * Getter and setter keep the capital H of the field name.
	 */
	public int getHLevel() {
		return HLevel;
	}

	public void setHLevel(int mHLevel) {
		this.HLevel = mHLevel;
	}

	public int getTopBinTypeID() {
		return TopBinTypeID;
	}

	public void setTopBinTypeID(int topBinTypeID) {
		this.TopBinTypeID = topBinTypeID;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void set_isEmpty(boolean mIsEmpty) {
		this.isEmpty = mIsEmpty;
	}

	public double getWarehouseID() {
		return WarehouseID;
	}

	public void setWarehouseID(double warehouseId) {
		this.WarehouseID = warehouseId;
	}

	public String getFirstBinNumber() {
		return FirstBinNumber;
	}

	public void setFirstBinNumber(String firstBinNumber) {
		this.FirstBinNumber = firstBinNumber;
	}

	public int getMasterShipperItemCount() {
		return MasterShipperItemCount;
	}

	public void setMasterShipperItemCount(int masterShipperItemCount) {
		this.MasterShipperItemCount = masterShipperItemCount;
	}

	public String getTopBinNumber() {
		return TopBinNumber;
	}

	public void setTopBinNumber(String topBinNumber) {
		this.TopBinNumber = topBinNumber;
	}

	public boolean isActiveInd() {
		return ActiveInd;
	}

	public void setActiveInd(boolean activeInd) {
		this.ActiveInd = activeInd;
	}

	public String getParentBinNumber() {
		return ParentBinNumber;
	}

	public void setParentBinNumber(String mParentBinNumber) {
		this.ParentBinNumber = mParentBinNumber;
	}

	public int getParentBinTypeID() {
		return ParentBinTypeID;
	}

	public void setParentBinTypeID(int mParentBinTypeID) {
		this.ParentBinTypeID = mParentBinTypeID;
	}

	public String getRunNumber() {
		return RunNumber;
	}

	public void setRunNumber(String mRunNumber) {
		this.RunNumber = mRunNumber;
	}

	public int getFirstBinTypeID() {
		return FirstBinTypeID;
	}

	public void setFirstBinTypeID(int firstBinTypeID) {
		this.FirstBinTypeID = firstBinTypeID;
	}

	public int getPickSequence() {
		return PickSequence;
	}

	public void setPickSequence(int pickSequence) {
		this.PickSequence = pickSequence;
	}

	public int getFirstBinID() {
		return FirstBinID;
	}

	public void setFirstBinID(int mFirstBinID) {
		this.FirstBinID = mFirstBinID;
	}

	public int getBinID() {
		return BinID;
	}

	public void setBinID(int mBinID) {
		this.BinID = mBinID;
	}

}
