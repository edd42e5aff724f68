/*
 * Holds the data for one license-plate detail line, such as bin, item, linked detail IDs, quantity
 * and a core value, as a Serializable bean with no logic beyond reading and writing fields. Every
 * field except the pick-task status can be written through a setter.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnOrderLicensePlates implements Serializable {

	/**
	 * Java serialization compares this value, so changing it makes bytes written under the old
	 * value fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 1683490469180357851L;

	
	/**
	 * No setter exists for this field, so it reads 0 unless its value arrives through
	 * deserialization.
	 */
	public int get_pickTaskStatusID() {
		return _pickTaskStatusID;
	}

	private int _binID;
	public EnOrderLicensePlates()
	{
		
	}
	private String _binNumber;
	public String get_binNumber() {
		return _binNumber;
	}
	public void set_binNumber(String _binNumber) {
		this._binNumber = _binNumber;
	}
	
	private String _binPath;
	public String get_binPath() {
		return _binPath;
	}
	public void set_binPath(String _binPath) {
		this._binPath = _binPath;
	}
	
	private int _itemID;
	public int get_itemID() {
		return _itemID;
	}
	public void set_itemID(int _itemID) {
		this._itemID = _itemID;
	}


	
	private int _orderLicensePlateDetailID;
	public int get_orderLicensePlateDetailID() {
		return _orderLicensePlateDetailID;
	}
	public void set_orderLicensePlateDetailID(int _orderLicensePlateDetailID) {
		this._orderLicensePlateDetailID = _orderLicensePlateDetailID;
	}
	
	private int _orderContainerDetailID;
	public int get_orderContainerDetailID() {
		return _orderContainerDetailID;
	}
	public void set_orderContainerDetailID(int _orderContainerDetailID) {
		this._orderContainerDetailID = _orderContainerDetailID;
	}
	
	private int _pickTaskStatusID;
	
	/**
	 * A double, so fractional quantities can be stored, not only whole units.
	 */
	private double _quantity;
	public double get_quantity() {
		return _quantity;
	}
	public void set_quantity(double _quantity) {
		this._quantity = _quantity;
	}
	
	private String _coreValue;
	public String get_coreValue() {
		return _coreValue;
	}
	public void set_coreValue(String _coreValue) {
		this._coreValue = _coreValue;
	}
}
