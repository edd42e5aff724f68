/*
 * Carries one zone's ID, description, picking priority and unit-of-measure teardown flag, mapped
 * to JSON through Gson annotations and also Java-serializable.
 */
package com.dalnono.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjectZoneInfo implements Serializable {

	private static final long serialVersionUID = -6183753621916549183L;
	
	/**
	 * Gson reads and writes this field under the key _zoneID, so renaming the Java field keeps the
	 * JSON key unchanged; the same holds for the three fields below.
	 */
	@SerializedName("_zoneID")
	private int _zoneID;
	
	@SerializedName("_zoneDescription")
	private String _zoneDescription;
	
	@SerializedName("_pickingPriority")
	private int _pickingPriority;
	
	@SerializedName("_allowUomTeardown")
	private boolean _allowUomTeardown;

	public int get_zoneID() {
		return _zoneID;
	}

	public void set_zoneID(int _zoneID) {
		this._zoneID = _zoneID;
	}

	public String get_zoneDescription() {
		return _zoneDescription;
	}

	public void set_zoneDescription(String _zoneDescription) {
		this._zoneDescription = _zoneDescription;
	}

	public int get_pickingPriority() {
		return _pickingPriority;
	}

	public void set_pickingPriority(int _pickingPriority) {
		this._pickingPriority = _pickingPriority;
	}

	/**
	 * Returns false when the key was absent from the JSON, since Gson leaves a missing primitive
	 * at its default.
	 */
	public boolean is_allowUomTeardown() {
		return _allowUomTeardown;
	}

	public void set_allowUomTeardown(boolean _allowUomTeardown) {
		this._allowUomTeardown = _allowUomTeardown;
	}
}
