/*
 * Carries one replenishment line as a serializable record: item id, number and description, unit
 * description, bin, scanned barcode, quantity, replenish and status ids, user, begin and end
 * times, core item type and a max-quantity flag. Every member only reads or writes its own field,
 * with no checks or conversion.
 */
package com.dalnono.entities;

import java.io.Serializable;

/**
 * Has no explicit constructor, so every field starts at 0, null or false until its setter is
 * called.
 */
public class EnReplenishItem implements Serializable {

    private static final long serialVersionUID = -7008759123045294670L;

    /**
     * Ids here are held as doubles; an int id assigned to them widens exactly, and reading one
     * back as an int needs an explicit cast.
     */
    private double _itemID;
    private String _itemNumber;
    private String _itemDesc;
    private String _uomDescription;
    private String _binNumber;
    private double _replenishID;
    private String _barCodeNumber;
    private double _userID;

    private double _replenishStatusID;
    private double _qty;
    /**
     * Stored only; this class applies no limit to `_qty` itself.
     */
    private boolean _enforceMaxQuantity;
    /**
     * Times are kept as the strings supplied, with no parsing or format check.
     */
    private String _beginTime;
    private String _endTime;
    private String _coreItemType;

    public String get_barCodeNumber() {
        return _barCodeNumber;
    }

    public void set_barCodeNumber(String _barCodeNumber) {
        this._barCodeNumber = _barCodeNumber;
    }

    public double get_userID() {
        return _userID;
    }

    public void set_userID(double _userID) {
        this._userID = _userID;
    }

    public double get_qty() {
        return _qty;
    }

    public void set_qty(double _qty) {
        this._qty = _qty;
    }

    public String get_itemNumber() {
        return _itemNumber;
    }

    public void set_itemNumber(String _itemNumber) {
        this._itemNumber = _itemNumber;
    }

    public boolean get_enforceMaxQuantity() {
        return _enforceMaxQuantity;
    }

    public void set_enforceMaxQuantity(boolean enforceMaxQuantity) {
        this._enforceMaxQuantity = enforceMaxQuantity;
    }

    public String get_itemDesc() {
        return _itemDesc;
    }

    public void set_itemDesc(String itemDesc) {
        this._itemDesc = itemDesc;
    }

    public double get_replenishID() {
        return _replenishID;
    }

    public void set_replenishID(double replenishID) {
        this._replenishID = replenishID;
    }

    public String get_uomDescription() {
        return _uomDescription;
    }

    public void set_uomDescription(String uomDescription) {
        this._uomDescription = uomDescription;
    }

    public String get_binNumber() {
        return _binNumber;
    }

    public void set_binNumber(String binNumber) {
        this._binNumber = binNumber;
    }

    public double get_itemID() {
        return _itemID;
    }

    public void set_itemID(double _itemID) {
        this._itemID = _itemID;
    }

    public double get_replenishStatusID() {
        return _replenishStatusID;
    }

    public void set_replenishStatusID(double _replenishStatusID) {
        this._replenishStatusID = _replenishStatusID;
    }

    public String get_endTime() {
        return _endTime;
    }

    public void set_endTime(String _endTime) {
        this._endTime = _endTime;
    }

    public String get_coreItemType() {
        return _coreItemType;
    }

    public void set_coreItemType(String _coreItemType) {
        this._coreItemType = _coreItemType;
    }

    public String get_beginTime() {
        return _beginTime;
    }

    public void set_beginTime(String _beginTime) {
        this._beginTime = _beginTime;
    }

}
