/*
 * Holds one item lookup result. Most fields are read-only. Only the lot, the quantity on hand and
 * the significant digits have setters, so those three are the only values a caller can overwrite
 * after the object is filled.
 */
package com.dalnono.entities;

/**
 * An item as the older move screens look it up (api/item, api/bins): its lot, bin, quantity on
 * hand and unit.
 */
public class EnItemNumber {
	private String _itemNumber;
	private String _itemDescription;
	private String _BinNumber;
	private String _LotNumber;
	private double _quantityOnHand;
	private int _significantDigits;
	private String _uomDescription;
	private int _uomTypeID;
	private boolean _LotTrackingInd;
	private boolean _licensePlateInd;

	public String get_itemNumber() {
		return _itemNumber;
	}

	public String get_itemDescription() {
		return _itemDescription;
	}

	public String get_BinNumber() {
		return _BinNumber;
	}

	public String get_LotNumber() {
		return _LotNumber;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed here; without it the
	 * parameter would be assigned to itself and the field would stay unchanged.
	 */
	public void set_LotNumber(String _LotNumber) {
		this._LotNumber = _LotNumber;
	}

	public double get_quantityOnHand() {
		return _quantityOnHand;
	}

	public void set_quantityOnHand(double _quantityOnHand) {
		this._quantityOnHand = _quantityOnHand;
	}

	public int get_significantDigits() {
		return _significantDigits;
	}

	public void set_significantDigits(int _significantDigits) {
		this._significantDigits = _significantDigits;
	}

	public String get_uomDescription() {
		return _uomDescription;
	}

	public int get_uomTypeID() {
		return _uomTypeID;
	}

	public boolean is_LotTrackingInd() {
		return _LotTrackingInd;
	}

	public boolean is_licensePlateInd() {
		return _licensePlateInd;
	}
}
