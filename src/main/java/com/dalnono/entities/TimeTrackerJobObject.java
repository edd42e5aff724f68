/*
 * Describes one time-tracker job: job and warehouse IDs, finished-good item, allocation set, bin,
 * core value, MO number and two LP quantities. It is a plain serializable container with one
 * setter and one getter per field and no derived values.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class TimeTrackerJobObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances.
	 */
	private static final long serialVersionUID = 1;

	private int JobID;
	private String FinishedGoodItemNumber;
	private String AllocationSetName;
	private String BinNumber;
	private String CoreValue;
	/**
	 * Quantities are floats, so fractional values are kept; no relation between per-LP quantity
	 * and quantity to create is checked here.
	 */
	private float QuantityPerLP;
	private float QuantityToCreate;
	private String MONumber;
	private String WarehouseName;
	private int WarehouseID;

	public void setMONumber(String mONumber) {
		MONumber = mONumber;
	}

	public String getMONumber() {
		return MONumber;
	}

	public void setWarehouseName(String warehouseName) {
		WarehouseName = warehouseName;
	}

	public String getWarehouseName() {
		return WarehouseName;
	}

	public void setFinishedGoodItemNumber(String finishedGoodItemNumber) {
		FinishedGoodItemNumber = finishedGoodItemNumber;
	}

	public String getFinishedGoodItemNumber() {
		return FinishedGoodItemNumber;
	}

	public void setBinNumber(String binNumber) {
		BinNumber = binNumber;
	}

	public String getBinNumber() {
		return BinNumber;
	}

	public void setQuantityToCreate(float quantityToCreate) {
		QuantityToCreate = quantityToCreate;
	}

	public float getQuantityToCreate() {
		return QuantityToCreate;
	}

	public void setQuantityPerLP(float quantityPerLP) {
		QuantityPerLP = quantityPerLP;
	}

	public float getQuantityPerLP() {
		return QuantityPerLP;
	}

	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}

	public String getCoreValue() {
		return CoreValue;
	}

	public void setAllocationSetName(String allocationSetName) {
		AllocationSetName = allocationSetName;
	}

	public String getAllocationSetName() {
		return AllocationSetName;
	}

	/**
	 * The parameter has the same name as the field, so "this." is required; without it the
	 * assignment would only change the parameter.
	 */
	public void setWarehouseID(int WarehouseID) {
		this.WarehouseID = WarehouseID;
	}

	public int getWarehouseID() {
		return WarehouseID;
	}

	public void setJobID(int jobID) {
		JobID = jobID;
	}

	public int getJobID() {
		return JobID;
	}

}
