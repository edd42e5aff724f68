/*
 * Carries a session's connection context (user, warehouse, client and endpoint URL) as a
 * Serializable bean whose accessors store and return values without checks.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectEndpoint implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String _userName;
	private String _warehouseName;
	private String _endPointURL;
	/**
	 * A boxed Integer reads as null until set, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	private Integer _clientID;
	private String _clientName;

	public String get_userName() {
		return _userName;
	}

	public void set_userName(String _userName) {
		this._userName = _userName;
	}

	public String get_warehouseName() {
		return _warehouseName;
	}

	public void set_warehouseName(String _warehouseName) {
		this._warehouseName = _warehouseName;
	}

	public String get_endPointURL() {
		return _endPointURL;
	}

	public void set_endPointURL(String _endPointURL) {
		this._endPointURL = _endPointURL;
	}

	public Integer get_clientID() {
		return _clientID;
	}

	public void set_clientID(Integer _clientID) {
		this._clientID = _clientID;
	}

	public String get_clientName() {
		return _clientName;
	}

	public void set_clientName(String _clientName) {
		this._clientName = _clientName;
	}

}
