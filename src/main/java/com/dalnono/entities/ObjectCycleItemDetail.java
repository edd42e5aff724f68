/*
 * Holds one item-and-bin record as a plain mutable bean. It covers the item and its description,
 * unit of measure, bin and container references, quantities, inventory status and barcode text.
 * There is no constructor logic and no behaviour beyond paired accessors, so each getter returns
 * exactly what its setter last stored. Until set, int and double fields read as 0, booleans as
 * false and Strings as null, so a caller cannot tell an unset number from a real zero. No method
 * checks ranges or consistency between fields; any such rules belong to the code that fills the
 * object.
 */
package com.dalnono.entities;

/**
 * Accessor names copy each field's underscore and letter case exactly, as in get_BinID beside
 * get_toBinID or get_OrderContainerDetailID beside get_orderContainerID. Renaming a field here
 * therefore means renaming the methods every caller uses.
 */
public class ObjectCycleItemDetail {
	private String _coreItemType;
	private int _uomTypeID;
	private int _OrderContainerDetailID;
	/**
	 * Boolean fields get an is_ accessor while every other type gets get_; keep that pairing when
	 * adding a flag.
	 */
	private boolean _InventoryTrackingInd;
	private int _orderLicensePlateDetailID;
	private int _toBinID;
	private int _itemID;
	/**
	 * The on-hand amount and the quantity below are independent doubles. Nothing here relates
	 * them, so a quantity larger than the on-hand value is stored without complaint.
	 */
	private double _quantityOnHand;
	private double _quantity;
	private boolean _licensePlateInd;
	private int _orderContainerID;
	private String _binPath;
	private int _BinID;
	private String _CoreValue;
	/**
	 * Stored only as given. Nothing in this class applies it to the quantity fields, rounds them
	 * or limits their digits.
	 */
	private int _significantDigits;
	private int _TempContainerID;
	/**
	 * An int, not a boolean. The class gives its values no meaning and accepts any number,
	 * including negatives.
	 */
	private int _validLotExpiration;
	private int _inventoryStatusID;
	private String _parentBinNumber;
	private String _classID;
	private boolean _unPick;
	private String _inventoryStatusDesc;
	private boolean _fullPalletInd;
	private String _itemNumber;
	private int _UserID;
	private String _uomDescription;
	private String _BinNumber;
	private boolean _receivingPlacementRestrictionInd;
	private String _itemDescription;
	private String _barCodeNumber;
    /**
     * Dates are kept as Strings with no parsing or format check, so a malformed value comes back
     * from the getter unchanged.
     */
    private String _originationDate;
    private String _expirationDate;
    /**
     * Held beside the barcode fields as independent text; setting one never fills or clears
     * another.
     */
    private String _gtin;
    private String _originalBarcode;
	
	
	public String get_coreItemType() {
		return _coreItemType;
	}
	public void set_coreItemType(String _coreItemType) {
		this._coreItemType = _coreItemType;
	}
	public int get_uomTypeID() {
		return _uomTypeID;
	}
	public void set_uomTypeID(int _uomTypeID) {
		this._uomTypeID = _uomTypeID;
	}
	public int get_OrderContainerDetailID() {
		return _OrderContainerDetailID;
	}
	public void set_OrderContainerDetailID(int _OrderContainerDetailID) {
		this._OrderContainerDetailID = _OrderContainerDetailID;
	}
	public boolean is_InventoryTrackingInd() {
		return _InventoryTrackingInd;
	}
	public void set_InventoryTrackingInd(boolean _InventoryTrackingInd) {
		this._InventoryTrackingInd = _InventoryTrackingInd;
	}
	public int get_orderLicensePlateDetailID() {
		return _orderLicensePlateDetailID;
	}
	public void set_orderLicensePlateDetailID(int _orderLicensePlateDetailID) {
		this._orderLicensePlateDetailID = _orderLicensePlateDetailID;
	}
	public int get_toBinID() {
		return _toBinID;
	}
	public void set_toBinID(int _toBinID) {
		this._toBinID = _toBinID;
	}
	public int get_itemID() {
		return _itemID;
	}
	public void set_itemID(int _itemID) {
		this._itemID = _itemID;
	}
	public double get_quantityOnHand() {
		return _quantityOnHand;
	}
	/**
	 * No validation: negative, NaN or infinite doubles are stored as they are.
	 */
	public void set_quantityOnHand(double _quantityOnHand) {
		this._quantityOnHand = _quantityOnHand;
	}
	public double get_quantity() {
		return _quantity;
	}
	/**
	 * The same holds here; a zero passed in is indistinguishable from a quantity that was never
	 * set.
	 */
	public void set_quantity(double _quantity) {
		this._quantity = _quantity;
	}
	public boolean is_licensePlateInd() {
		return _licensePlateInd;
	}
	public void set_licensePlateInd(boolean _licensePlateInd) {
		this._licensePlateInd = _licensePlateInd;
	}
	public int get_orderContainerID() {
		return _orderContainerID;
	}
	public void set_orderContainerID(int _orderContainerID) {
		this._orderContainerID = _orderContainerID;
	}
	public String get_binPath() {
		return _binPath;
	}
	public void set_binPath(String _binPath) {
		this._binPath = _binPath;
	}
	public int get_BinID() {
		return _BinID;
	}
	public void set_BinID(int _BinID) {
		this._BinID = _BinID;
	}
	public String get_CoreValue() {
		return _CoreValue;
	}
	public void set_CoreValue(String _CoreValue) {
		this._CoreValue = _CoreValue;
	}
	public int get_significantDigits() {
		return _significantDigits;
	}
	public void set_significantDigits(int _significantDigits) {
		this._significantDigits = _significantDigits;
	}
	public int get_TempContainerID() {
		return _TempContainerID;
	}
	public void set_TempContainerID(int _TempContainerID) {
		this._TempContainerID = _TempContainerID;
	}
	public int get_validLotExpiration() {
		return _validLotExpiration;
	}
	public void set_validLotExpiration(int _validLotExpiration) {
		this._validLotExpiration = _validLotExpiration;
	}
	public int get_inventoryStatusID() {
		return _inventoryStatusID;
	}
	public void set_inventoryStatusID(int _inventoryStatusID) {
		this._inventoryStatusID = _inventoryStatusID;
	}
	public String get_parentBinNumber() {
		return _parentBinNumber;
	}
	public void set_parentBinNumber(String _parentBinNumber) {
		this._parentBinNumber = _parentBinNumber;
	}
	public String get_classID() {
		return _classID;
	}
	public void set_classID(String _classID) {
		this._classID = _classID;
	}
	public boolean is_unPick() {
		return _unPick;
	}
	public void set_unPick(boolean _unPick) {
		this._unPick = _unPick;
	}
	public String get_inventoryStatusDesc() {
		return _inventoryStatusDesc;
	}
	public void set_inventoryStatusDesc(String _inventoryStatusDesc) {
		this._inventoryStatusDesc = _inventoryStatusDesc;
	}
	public boolean is_fullPalletInd() {
		return _fullPalletInd;
	}
	public void set_fullPalletInd(boolean _fullPalletInd) {
		this._fullPalletInd = _fullPalletInd;
	}
	public String get_itemNumber() {
		return _itemNumber;
	}
	public void set_itemNumber(String _itemNumber) {
		this._itemNumber = _itemNumber;
	}
	public int get_UserID() {
		return _UserID;
	}
	public void set_UserID(int _UserID) {
		this._UserID = _UserID;
	}
	public String get_uomDescription() {
		return _uomDescription;
	}
	public void set_uomDescription(String _uomDescription) {
		this._uomDescription = _uomDescription;
	}
	public String get_BinNumber() {
		return _BinNumber;
	}
	public void set_BinNumber(String _BinNumber) {
		this._BinNumber = _BinNumber;
	}
	public boolean is_receivingPlacementRestrictionInd() {
		return _receivingPlacementRestrictionInd;
	}
	/**
	 * Only a flag holder; nothing in this class reads it to restrict any other field.
	 */
	public void set_receivingPlacementRestrictionInd(
			boolean _receivingPlacementRestrictionInd) {
		this._receivingPlacementRestrictionInd = _receivingPlacementRestrictionInd;
	}
	public String get_itemDescription() {
		return _itemDescription;
	}
	public void set_itemDescription(String _itemDescription) {
		this._itemDescription = _itemDescription;
	}
	public String get_barCodeNumber() {
		return _barCodeNumber;
	}
	public void set_barCodeNumber(String _barCodeNumber) {
		this._barCodeNumber = _barCodeNumber;
	}
	public String get_originationDate() {
		return _originationDate;
	}
	public void set_originationDate(String _originationDate) {
		this._originationDate = _originationDate;
	}
	public String get_expirationDate() {
		return _expirationDate;
	}
	public void set_expirationDate(String _expirationDate) {
		this._expirationDate = _expirationDate;
	}
	public String get_gtin() {
		return _gtin;
	}
	public void set_gtin(String _gtin) {
		this._gtin = _gtin;
	}
	public String get_originalBarcode() {
		return _originalBarcode;
	}
	public void set_originalBarcode(String _originalBarcode) {
		this._originalBarcode = _originalBarcode;
	}
	

}
