package com.dalnono.entities;

import java.io.Serializable;

/**
 * The item a scanned barcode stands for, as the item lookup by barcode returns it. Only the
 * fields the screens read are kept; both read null when the barcode matched no item.
 * Serializable: the item list hands it to the add item screen (PARAM_SCANNED_ITEM).
 */
public class ObjectCycleItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _itemNumber;
	private String _CoreValue;
	private String _itemDescription;
	// BASIC, LOT, SERIAL or DATE
	private String _CoreItemType;
	private String _uomDescription;
	private String _BinNumber;
	// The quantity the add item screen starts from, and what it found in the chosen bin
	private float _quantity;
	// The quantity of the item in the bin asked for (api/bins), and its decimals
	private double _quantityOnHand;
	private int _significantDigits;

	public String get_itemNumber() {
		return _itemNumber;
	}

	public void set_itemNumber(String itemNumber) {
		_itemNumber = itemNumber;
	}

	public String get_CoreValue() {
		return _CoreValue;
	}

	public String get_itemDescription() {
		return _itemDescription;
	}

	public String get_CoreItemType() {
		return _CoreItemType;
	}

	public void set_CoreItemType(String coreItemType) {
		_CoreItemType = coreItemType;
	}

	public String get_uomDescription() {
		return _uomDescription;
	}

	public void set_uomDescription(String uomDescription) {
		_uomDescription = uomDescription;
	}

	public String get_BinNumber() {
		return _BinNumber;
	}

	public void set_BinNumber(String binNumber) {
		_BinNumber = binNumber;
	}

	public float get_quantity() {
		return _quantity;
	}

	public void set_quantity(float quantity) {
		_quantity = quantity;
	}

	public double get_quantityOnHand() {
		return _quantityOnHand;
	}

	public int get_significantDigits() {
		return _significantDigits;
	}

	public void set_significantDigits(int significantDigits) {
		_significantDigits = significantDigits;
	}
}
