/*
 * Serializable data holder for an owner and its parent owner, each with a numeric ID and a name;
 * Gson maps JSON keys that match the field names exactly onto these fields, and the getters and
 * setters just read and write them.
 */
package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjectOwner implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -6040791657697554827L;

	@SerializedName("OwnerID")
	private int OwnerID;

	@SerializedName("OwnerName")
	private String OwnerName; 

	@SerializedName("ParentOwnerName")
	private String ParentOwnerName; 

	@SerializedName("ParentOwnerID")
	private int ParentOwnerID;

	public String getOwnerName() {
		return OwnerName;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	public int getOwnerID() {
		return OwnerID;
	}

	public void setOwnerID(int ownerID) {
		OwnerID = ownerID;
	}

	public String getParentOwnerName() {
		return ParentOwnerName;
	}

	public void setParentOwnerName(String parentOwnerName) {
		ParentOwnerName = parentOwnerName;
	}

	public int getParentOwnerID() {
		return ParentOwnerID;
	}

	public void setParentOwnerID(int parentOwnerID) {
		ParentOwnerID = parentOwnerID;
	}


}
