/*
 * Holds one LP record of a shipping order: its IDs, bin, gross weight, three dimensions, item text
 * and two status flags. It is a plain serializable container in which each getter returns what its
 * setter stored.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ShipOrderLPObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks deserialization of previously
	 * written instances.
	 */
	private static final long serialVersionUID = 465168745621354L;

	private int _orderLicensePlateID;
	private int _orderContainerID;
	private int _binID;
	/**
	 * Weight and dimensions use float; no unit is fixed or converted here, so values pass through
	 * as given.
	 */
	private float _grossWeight;
	private float _length;
	private float _width;
	private float _height;
	private String _binNumber;
	/**
	 * Item information is kept as a single string, not a list, and is never parsed by this class.
	 */
	private String _items;
	private boolean _defaultLp;
	private boolean _attributesComplete;

	public boolean is_defaultLp() {
		return _defaultLp;
	}

	public void set_defaultLp(boolean _defaultLp) {
		this._defaultLp = _defaultLp;
	}

	public boolean is_attributesComplete() {
		return _attributesComplete;
	}

	public void set_attributesComplete(boolean _attributesComplete) {
		this._attributesComplete = _attributesComplete;
	}

	public int get_orderLicensePlateID() {
		return _orderLicensePlateID;
	}

	public void set_orderLicensePlateID(int _orderLicensePlateID) {
		this._orderLicensePlateID = _orderLicensePlateID;
	}

	public int get_orderContainerID() {
		return _orderContainerID;
	}

	public void set_orderContainerID(int _orderContainerID) {
		this._orderContainerID = _orderContainerID;
	}

	public int get_binID() {
		return _binID;
	}

	public void set_binID(int _binID) {
		this._binID = _binID;
	}

	public float get_grossWeight() {
		return _grossWeight;
	}

	public void set_grossWeight(float _grossWeight) {
		this._grossWeight = _grossWeight;
	}

	public float get_length() {
		return _length;
	}

	public void set_length(float _length) {
		this._length = _length;
	}

	public float get_width() {
		return _width;
	}

	public void set_width(float _width) {
		this._width = _width;
	}

	public float get_height() {
		return _height;
	}

	public void set_height(float _height) {
		this._height = _height;
	}

	public String get_binNumber() {
		return _binNumber;
	}

	public void set_binNumber(String value) {
		this._binNumber = value;
	}

	public String get_items() {
		return _items;
	}

	public void set_items(String value) {
		this._items = value;
	}

}
