package com.dalnono.entities;

/**
 * The item a scanned barcode stands for, as the item lookup by barcode returns it. Only the
 * fields the screens read are kept; both read null when the barcode matched no item.
 */
public class ObjectCycleItem {

	private String _itemNumber;
	private String _CoreValue;

	public String get_itemNumber() {
		return _itemNumber;
	}

	public String get_CoreValue() {
		return _CoreValue;
	}
}
