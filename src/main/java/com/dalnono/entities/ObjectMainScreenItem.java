/*
 * Holds one bin-and-item record for display as plain fields with getters and setters. It carries
 * the same kinds of data as ObjectBinItemsQty but stores the display quantity and bin status as
 * Strings and the lot-tracking flag as a nullable Boolean. It implements Serializable with a fixed
 * serialVersionUID.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectMainScreenItem implements Serializable {

    private static final long serialVersionUID = 1267223608504344742L;
    private int _binID;
    private String _binNumber;
    private String _binPath;
    private String _binSeq;
    /**
     * Display text is held separately from _binQty; setting one leaves the other unchanged.
     */
    private String _binQtyDisplay;
    private float _binQty;
    /**
     * Status is a String here, while ObjectBinItemsQty uses an int.
     */
    private String _binStatus;
    private int _binTypeID;
    private String _lotNumber;
    private int _itemID;
    /**
     * Only stored; nothing here applies it to _binQty.
     */
    private int _significantDigits;
    private int _inventoryStatusID;
    private String _itemNumber;
    private String _itemDescription;
    private String _uomDescription;
    /**
     * Boxed Boolean, null on a new object; unboxing that null into a boolean, as in if
     * (item.get_LotTrackingInd()), throws NullPointerException.
     */
    private Boolean _lotTrackingInd;

    /**
     * Accessor names do not match field case: get_BinID and set_BinID read and write _binID, and
     * get_LotNumber reads _lotNumber, so callers must use the accessor spelling, not the field's.
     */
    public int get_BinID() {
        return _binID;
    }

    public void set_BinID(int _BinID) {
        this._binID = _BinID;
    }

    public String get_BinNumber() {
        return _binNumber;
    }

    public void set_BinNumber(String _BinNumber) {
        this._binNumber = _BinNumber;
    }

    public String get_binPath() {
        return _binPath;
    }

    public void set_binPath(String _binPath) {
        this._binPath = _binPath;
    }

    public float get_binQty() {
        return _binQty;
    }

    /**
     * A float, so fractional values such as 0.1 are kept only approximately.
     */
    public void set_binQty(float _binQty) {
        this._binQty = _binQty;
    }

    public String get_binQtyDisplay() {
        return _binQtyDisplay;
    }

    public void set_binQtyDisplay(String _binQtyDisplay) {
        this._binQtyDisplay = _binQtyDisplay;
    }

    public String get_binSeq() {
        return _binSeq;
    }

    public void set_binSeq(String _binSeq) {
        this._binSeq = _binSeq;
    }

    public String get_binStatus() {
        return _binStatus;
    }

    public void set_binStatus(String _binStatus) {
        this._binStatus = _binStatus;
    }

    public int get_binTypeID() {
        return _binTypeID;
    }

    public void set_binTypeID(int _binTypeID) {
        this._binTypeID = _binTypeID;
    }

    public int get_inventoryStatusID() {
        return _inventoryStatusID;
    }

    public void set_inventoryStatusID(int _inventoryStatusID) {
        this._inventoryStatusID = _inventoryStatusID;
    }

    public String get_itemDescription() {
        return _itemDescription;
    }

    public void set_itemDescription(String _itemDescription) {
        this._itemDescription = _itemDescription;
    }

    public int get_itemID() {
        return _itemID;
    }

    public void set_itemID(int _itemID) {
        this._itemID = _itemID;
    }

    public String get_itemNumber() {
        return _itemNumber;
    }

    public void set_itemNumber(String _itemNumber) {
        this._itemNumber = _itemNumber;
    }

    public String get_LotNumber() {
        return _lotNumber;
    }

    public void set_LotNumber(String _LotNumber) {
        this._lotNumber = _LotNumber;
    }

    public Boolean get_LotTrackingInd() {
        return _lotTrackingInd;
    }

    public void set_LotTrackingInd(Boolean _LotTrackingInd) {
        this._lotTrackingInd = _LotTrackingInd;
    }

    public int get_significantDigits() {
        return _significantDigits;
    }

    public void set_significantDigits(int _significantDigits) {
        this._significantDigits = _significantDigits;
    }

    public String get_uomDescription() {
        return _uomDescription;
    }

    public void set_uomDescription(String _uomDescription) {
        this._uomDescription = _uomDescription;
    }
}
