package com.dalnono.entities;

/**
 * The item a scanned barcode stands for, as the item lookup by barcode returns it. Only the
 * fields the screens read are kept; both read null when the barcode matched no item.
 */
public class ObjectCycleItem {

	private String _itemNumber;
	private String _CoreValue;
	// The quantity of the item in the bin asked for (api/bins), and its decimals
	private double _quantityOnHand;
	private int _significantDigits;

	public String get_itemNumber() {
		return _itemNumber;
	}

	public String get_CoreValue() {
		return _CoreValue;
	}

	public double get_quantityOnHand() {
		return _quantityOnHand;
	}

	public int get_significantDigits() {
		return _significantDigits;
	}
}
