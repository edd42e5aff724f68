/*
 * Holds an allocation set, or owner, and its parent, mapped to and from JSON keys by Gson, plus a
 * checked flag for selection. Both the set and its parent have a name pair and an ID pair. Each
 * getter collapses a pair into one value: it prefers the allocation-set field, falls back to the
 * owner field, and returns an empty string or 0 when both are null. OwnerName and OwnerID are
 * filled only by Gson, because setOwnerName and setOwnerID write into the allocation-set fields.
 */
package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjectAllocationSet implements Serializable {
	private static final long serialVersionUID = -6040791657697554827L;

	@SerializedName("OwnerName")
	private String OwnerName;
	@SerializedName("AllocationSetName")
	private String AllocationSetName;
	@SerializedName("OwnerID")
	private Integer OwnerID;
	@SerializedName("AllocationSetID")
	private Integer AllocationSetID;

	@SerializedName("ParentOwnerName")
	private String ParentOwnerName;
	@SerializedName("ParentAllocationSetName")
	private String ParentAllocationSetName;
	@SerializedName("ParentOwnerID")
	private Integer ParentOwnerID;
	@SerializedName("ParentAllocationSetID")
	private Integer ParentAllocationSetID;

	/**
	 * Package-private, unlike the other fields; Gson still maps it to the "isChecked" key.
	 */
	@SerializedName("isChecked")
	boolean isChecked;

	/**
	 * With OwnerName "P" and no AllocationSetName the result is "P". When both are present,
	 * AllocationSetName wins. When both are null the result is "".
	 */
	public String getAllocationSetName() {
		String tempString = "";
		if (OwnerName != null) {
			tempString = OwnerName;
		}
		if (AllocationSetName != null) {
			tempString = AllocationSetName;
		}
		return tempString;
	}

	public void setAllocationSetName(String allocationSetName) {
		AllocationSetName = allocationSetName;
	}

	/**
	 * Writes AllocationSetName, the same field setAllocationSetName writes, so whichever of the
	 * two runs last decides the value.
	 */
	public void setOwnerName(String ownerName) {
		AllocationSetName = ownerName;
	}

	/**
	 * Uses the same precedence for IDs: AllocationSetID, then OwnerID, then 0. Each Integer is
	 * unboxed only after its null check.
	 */
	public int getAllocationSetID() {
		int id = 0;
		if (OwnerID != null) {
			id = OwnerID;
		}
		if (AllocationSetID != null) {
			id = AllocationSetID;
		}
		return id;
	}

	public void setAllocationSetID(Integer allocationSetID) {
		AllocationSetID = allocationSetID;
	}

	public void setOwnerID(Integer ownerID) {
		AllocationSetID = ownerID;
	}

	public String getParentAllocationSetName() {
		String tempString = "";
		if (ParentOwnerName != null) {
			tempString = ParentOwnerName;
		}
		if (ParentAllocationSetName != null) {
			tempString = ParentAllocationSetName;
		}
		return tempString;
	}

	public void setParentAllocationSetName(String parentAllocationSetName) {
		ParentAllocationSetName = parentAllocationSetName;
	}

	public void setParentOwnerName(String parentOwnerName) {
		ParentOwnerName = parentOwnerName;
	}

	public int getParentAllocationSetID() {
		int id = 0;
		if (ParentOwnerID != null) {
			id = ParentOwnerID;
		}
		if (ParentAllocationSetID != null) {
			id = ParentAllocationSetID;
		}
		return id;
	}

	/**
	 * Takes an int that is autoboxed into the Integer field, so this setter can never reset the
	 * parent ID to null.
	 */
	public void setParentAllocationSetID(int parentAllocationSetID) {
		ParentAllocationSetID = parentAllocationSetID;
	}

	public void setParentOwnerID(int parentOwnerID) {
		ParentAllocationSetID = parentOwnerID;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

}
