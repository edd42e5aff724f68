package com.dalnono.entities;

/**
 * One stock record of an item in a bin, as the barcode lookup returns it (one entry per bin and
 * core value). Only the fields the screens read are kept.
 */
public class ObjectItem implements java.io.Serializable {

	private String _itemNumber;
	private String _itemDescription;
	private String _uomDescription;
	private String _BinNumber;
	// bin/license plate of a record on a license plate, else the bin
	private String _binPath;
	private String _CoreItemType;
	private String _CoreValue;
	private double _binQty;
	private int _significantDigits;
	private double _quantityOnHand;

	public String get_itemNumber() {
		return _itemNumber;
	}

	public String get_uomDescription() {
		return _uomDescription;
	}

	/**
	 * The quantity on hand where the record is (a returned part: in its bin or on its license
	 * plate).
	 */
	public double get_quantityOnHand() {
		return _quantityOnHand;
	}

	public void set_quantityOnHand(double quantityOnHand) {
		_quantityOnHand = quantityOnHand;
	}

	public void set_significantDigits(int significantDigits) {
		_significantDigits = significantDigits;
	}

	public void set_BinNumber(String binNumber) {
		_BinNumber = binNumber;
	}

	public void set_CoreItemType(String coreItemType) {
		_CoreItemType = coreItemType;
	}

	public String get_binPath() {
		return _binPath;
	}

	public String get_BinNumber() {
		return _BinNumber;
	}

	public String get_CoreItemType() {
		return _CoreItemType;
	}

	public String get_CoreValue() {
		return _CoreValue;
	}

	/**
	 * The quantity on hand in this record's bin.
	 */
	public double get_binQty() {
		return _binQty;
	}

	public int get_significantDigits() {
		return _significantDigits;
	}

	/**
	 * The same record as an existing item of the setup wizard's lists: the bin quantity becomes the
	 * quantity on hand, and it is not a new item.
	 */
	public ObjectCreateListItem convertToCreateListItem() {
		ObjectCreateListItem item = new ObjectCreateListItem();
		item.set_ItemNumber(_itemNumber);
		item.set_ItemDescription(_itemDescription);
		item.set_UomDescription(_uomDescription);
		item.set_BinNumber(_BinNumber);
		item.set_CoreItemType(_CoreItemType);
		item.set_CoreValue(_CoreValue);
		item.set_QuantityOnHand((float) _binQty);
		item.set_SignificantDigits(_significantDigits);
		item.set_IsNewBin(false);
		return item;
	}

	public void set_itemNumber(String itemNumber) {
		_itemNumber = itemNumber;
	}

	public void set_CoreValue(String coreValue) {
		_CoreValue = coreValue;
	}

	public void set_uomDescription(String uomDescription) {
		_uomDescription = uomDescription;
	}
}
