package com.dalnono.entities;

/**
 * A plate or item waiting to be put away (for staging, a picked LP: its number in _itemNumber),
 * and whether the user has selected it.
 */
public class EnPutAway {
	private String _itemNumber;
	private String _itemDesc;
	private String _binNumber;
	private String _coreValue;
	private String _coreItemType;
	private int _significantDigits;
	private double _qty;
	private String _uomDescription;
	private boolean _selected;

	public String get_itemNumber() {
		return _itemNumber;
	}
	public String get_itemDesc() {
		return _itemDesc;
	}
	public String get_binNumber() {
		return _binNumber;
	}
	public String get_coreValue() {
		return _coreValue;
	}
	public String get_coreItemType() {
		return _coreItemType;
	}
	public int get_significantDigits() {
		return _significantDigits;
	}
	public double get_qty() {
		return _qty;
	}
	public String get_uomDescription() {
		return _uomDescription;
	}
	public boolean is_selected() {
		return _selected;
	}
	public void set_selected(boolean selected) {
		_selected = selected;
	}
}
