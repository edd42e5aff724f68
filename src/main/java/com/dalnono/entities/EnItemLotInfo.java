package com.dalnono.entities;

/**
 * The item a scanned barcode stands for, as the item lookup by barcode (api/item) returns it: the
 * item, the core value when the barcode was one, and the unit of measure it counts in.
 */
public class EnItemLotInfo {

	private String _itemNumber;
	private String _CoreValue;
	private String _uomDescription;
	private int _significantDigits;
	private int _uomTypeID;

	public String get_itemNumber() {
		return _itemNumber;
	}

	public String get_CoreValue() {
		return _CoreValue;
	}

	public String get_uomDescription() {
		return _uomDescription;
	}

	public int get_significantDigits() {
		return _significantDigits;
	}

	public int get_uomTypeID() {
		return _uomTypeID;
	}
}
