/*
 * Holds one item record as plain fields, each with a getter and setter, and no logic linking any
 * of them. It implements Serializable, so instances can be written with Java serialization. On a
 * new object every int is 0, every boolean false and every String null until a setter runs.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnAPItemObject implements Serializable{

    private int _classID;
    /**
     * IDs are plain ints; 0 is also the value of an unset field, so code here cannot tell an unset
     * ID from a real 0.
     */
    private int _TempContainerID;
    private int _OrderContainerDetailID;
    private int _itemID;
    private String _itemNumber;
    private String _itemDescription;
    /**
     * Nothing ties this flag to _LotNumber, which can be set or left null either way.
     */
    private boolean _LotTrackingInd;
    private String _LotNumber;
    /**
     * _uomTypeID and _uomDescription are set separately and are not kept in step by this class.
     */
    private int _uomTypeID;
    private String _uomDescription;
    private int _orderLicensePlateDetailID;
    /**
     * The license-plate flag and the license-plate and container IDs are independent; the class
     * enforces no rule such as an ID being set only when the flag is true.
     */
    private boolean _licensePlateInd;
    private int _orderContainerID;
    private int _BinID;
    /**
     * Double precision here, while ObjectBinItemsQty and ObjectMainScreenItem hold bin quantities
     * as float.
     */
    private double _quantityOnHand;
    private boolean _fullPalletInd;
    /**
     * Kept as a raw String; no date parsing or format check happens here.
     */
    private String _originationDate;
    private boolean _InventoryTrackingInd;
    /**
     * _binPath, _BinNumber and _parentBinNumber are independent Strings; setting one never updates
     * the others.
     */
    private String _binPath;
    private String _BinNumber;
    private String _parentBinNumber;
    /**
     * Held next to _BinID as a second bin reference; the class neither compares nor copies between
     * them.
     */
    private int _toBinID;
    private boolean _receivingPlacementRestrictionInd;
    /**
     * Only stored; nothing in this class rounds _quantityOnHand by it.
     */
    private int _significantDigits;
    /**
     * The ID and its description each have their own setter, so the two can disagree.
     */
    private int _inventoryStatusID;
    private String _inventoryStatusDesc;
    private int _UserID;
    /**
     * Stored as a String, so characters such as leading zeros are kept as given.
     */
    private String _barCodeNumber;
    private boolean _unPick;
    /**
     * None of the setters below validates its argument.
     */
    public int get_classID() {
        return _classID;
    }

    public void set_classID(int _classID) {
        this._classID = _classID;
    }

    public int get_toBinID() {
        return _toBinID;
    }

    public void set_toBinID(int _toBinID) {
        this._toBinID = _toBinID;
    }

    public int get_OrderContainerDetailID() {
        return _OrderContainerDetailID;
    }

    public void set_OrderContainerDetailID(int _OrderContainerDetailID) {
        this._OrderContainerDetailID = _OrderContainerDetailID;
    }

    /**
     * Accessor names copy each field's capitalization, so this is get_BinID while the path
     * accessor is get_binPath; callers must use the exact spelling.
     */
    public int get_BinID() {
        return _BinID;
    }

    public void set_BinID(int _BinID) {
        this._BinID = _BinID;
    }

    public int get_UserID() {
        return _UserID;
    }

    public void set_UserID(int _UserID) {
        this._UserID = _UserID;
    }

    public int get_orderLicensePlateDetailID() {
        return _orderLicensePlateDetailID;
    }

    public void set_orderLicensePlateDetailID(int _orderLicensePlateDetailID) {
        this._orderLicensePlateDetailID = _orderLicensePlateDetailID;
    }


    public String get_inventoryStatusDesc() {
        return _inventoryStatusDesc;
    }

    public void set_inventoryStatusDesc(String _inventoryStatusDesc) {
        this._inventoryStatusDesc = _inventoryStatusDesc;
    }

    public String get_binPath() {
        return _binPath;
    }

    public void set_binPath(String _binPath) {
        this._binPath = _binPath;
    }

    /**
     * Boolean accessors use the is_ prefix rather than get_.
     */
    public boolean is_receivingPlacementRestrictionInd() {
        return _receivingPlacementRestrictionInd;
    }

    public void set_receivingPlacementRestrictionInd(boolean _receivingPlacementRestrictionInd) {
        this._receivingPlacementRestrictionInd = _receivingPlacementRestrictionInd;
    }

    public int get_significantDigits() {
        return _significantDigits;
    }

    public void set_significantDigits(int _significantDigits) {
        this._significantDigits = _significantDigits;
    }

    public int get_inventoryStatusID() {
        return _inventoryStatusID;
    }

    public void set_inventoryStatusID(int _inventoryStatusID) {
        this._inventoryStatusID = _inventoryStatusID;
    }

    public String get_LotNumber() {
        return _LotNumber;
    }

    public void set_LotNumber(String _LotNumber) {
        this._LotNumber = _LotNumber;
    }

    public int get_orderContainerID() {
        return _orderContainerID;
    }

    public void set_orderContainerID(int _orderContainerID) {
        this._orderContainerID = _orderContainerID;
    }

    public String get_BinNumber() {
        return _BinNumber;
    }

    public void set_BinNumber(String _BinNumber) {
        this._BinNumber = _BinNumber;
    }

    public boolean is_licensePlateInd() {
        return _licensePlateInd;
    }

    public void set_licensePlateInd(boolean _licensePlateInd) {
        this._licensePlateInd = _licensePlateInd;
    }

    public int get_uomTypeID() {
        return _uomTypeID;
    }

    public void set_uomTypeID(int _uomTypeID) {
        this._uomTypeID = _uomTypeID;
    }

    public boolean is_InventoryTrackingInd() {
        return _InventoryTrackingInd;
    }

    public void set_InventoryTrackingInd(boolean _InventoryTrackingInd) {
        this._InventoryTrackingInd = _InventoryTrackingInd;
    }

    public String get_barCodeNumber() {
        return _barCodeNumber;
    }

    public void set_barCodeNumber(String _barCodeNumber) {
        this._barCodeNumber = _barCodeNumber;
    }

    public String get_itemNumber() {
        return _itemNumber;
    }

    public void set_itemNumber(String _itemNumber) {
        this._itemNumber = _itemNumber;
    }

    public boolean is_LotTrackingInd() {
        return _LotTrackingInd;
    }

    public void set_LotTrackingInd(boolean _LotTrackingInd) {
        this._LotTrackingInd = _LotTrackingInd;
    }

    public double get_quantityOnHand() {
        return _quantityOnHand;
    }

    public void set_quantityOnHand(double _quantityOnHand) {
        this._quantityOnHand = _quantityOnHand;
    }

    public int get_TempContainerID() {
        return _TempContainerID;
    }

    public void set_TempContainerID(int _TempContainerID) {
        this._TempContainerID = _TempContainerID;
    }

    public boolean is_fullPalletInd() {
        return _fullPalletInd;
    }

    public void set_fullPalletInd(boolean _fullPalletInd) {
        this._fullPalletInd = _fullPalletInd;
    }

    public String get_originationDate() {
        return _originationDate;
    }

    public void set_originationDate(String _originationDate) {
        this._originationDate = _originationDate;
    }

    public String get_parentBinNumber() {
        return _parentBinNumber;
    }

    public void set_parentBinNumber(String _parentBinNumber) {
        this._parentBinNumber = _parentBinNumber;
    }

    public int get_itemID() {
        return _itemID;
    }

    public void set_itemID(int _itemID) {
        this._itemID = _itemID;
    }

    public String get_itemDescription() {
        return _itemDescription;
    }

    public void set_itemDescription(String _itemDescription) {
        this._itemDescription = _itemDescription;
    }

    public String get_uomDescription() {
        return _uomDescription;
    }

    public void set_uomDescription(String _uomDescription) {
        this._uomDescription = _uomDescription;
    }

    /**
     * Returns false until set_unPick(true) runs.
     */
    public boolean is_unPick() {
        return _unPick;
    }

    public void set_unPick(boolean _unPick) {
        this._unPick = _unPick;
    }

}
