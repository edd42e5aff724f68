package com.dalnono.entities;

/**
 * A line of what a license plate holds: item, bin, quantity (as shown) and unit of measure.
 */
public class EnBinLPNumber {
	private String _itemNumber;
	private String _itemDescription;
	private String _binNumber;
	private String _quantityDisplay;
	private String _uomDescription;

	public String get_itemNumber() {
		return _itemNumber;
	}
	public String get_itemDescription() {
		return _itemDescription;
	}
	public String get_binNumber() {
		return _binNumber;
	}
	public String get_quantityDisplay() {
		return _quantityDisplay;
	}
	public String get_uomDescription() {
		return _uomDescription;
	}
}
