/*
 * Holds one purchase order line under receipt as read-only data: every field has only a getter,
 * and nothing here derives one value from another. Quantities, dates and core values each live in
 * their own field, so whoever fills the object must keep any link between them, such as ordered
 * against received and missing.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A purchase order line being received: the item, what was ordered, received, damaged and is
 * missing, its receipts and the units of measure it can be received in. The JSON names are the
 * field names.
 */
public class EnPurchaseOrderItemInfo implements Serializable {
    /**
     * Fixed at 1, so a serialized line still reads back after a compatible change to the field
     * set.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike EnPO.PODetails, these three lists start as null, so their getters return null unless
     * the object was filled with them; check before iterating.
     */
    private ArrayList<EnPurchaseOrderReceiptInfo> _receipts;
    private ArrayList<UOMBaseObject> _uoms;
    private ArrayList<String> _comments;
    private String _coreItemType;
    private String _coreValue;
    /**
     * Held apart from _coreValue; the class neither compares nor syncs the two.
     */
    private String _currentCoreValue;
    /**
     * Separate from _expirationDate below; setting one never touches the other.
     */
    private String _newExpirationDate;
    private String _itemDesc;
    private String _itemNumber;
    private String _uomDesc;
    private String _GTIN;
    private String _originalBarcode;
    private String _expirationDate;
    private int _significantDigits;
    private int _uomTypeID;
    private int _purchaseOrderItemID;
    private int _poStatusID;
    private int _itemID;
    private int _shelfLife;
    private double _baseConversionFactor;
    private double _defaultQty;
    /**
     * Each quantity is a double, and this class checks neither its sign nor its range.
     */
    private double _quantity;
    private double _quantityOrdered;
    private double _quantityReceived;
    private double _quantityDamaged;
    private double _quantityMissing;
    /**
     * Two independent read-only flags with nearly the same name; they are filled and read
     * separately and may disagree.
     */
    private boolean _isExpirationDateReadOnly;
    private boolean _expirationDateReadOnly;
    private boolean _hasAttributes;
    private boolean _hasDamageAttributes;
    private boolean _hasInventoryAttributes;
    private boolean _hasReceiptAttributes;
    private boolean _isGS1Barcode;
    private boolean _allowSerialRangeReceiving;

    /**
     * Returns the list itself, not a copy, so changes made through it alter this object.
     */
    public ArrayList<EnPurchaseOrderReceiptInfo> get_receipts() {
        return _receipts;
    }

    public ArrayList<UOMBaseObject> get_uoms() {
        return _uoms;
    }

    public ArrayList<String> get_comments() {
        return _comments;
    }

    public String get_coreItemType() {
        return _coreItemType;
    }

    public String get_coreValue() {
        return _coreValue;
    }

    public String get_currentCoreValue() {
        return _currentCoreValue;
    }

    public String get_newExpirationDate() {
        return _newExpirationDate;
    }

    public String get_itemDesc() {
        return _itemDesc;
    }

    public String get_itemNumber() {
        return _itemNumber;
    }

    public String get_uomDesc() {
        return _uomDesc;
    }

    public String get_GTIN() {
        return _GTIN;
    }

    public String get_originalBarcode() {
        return _originalBarcode;
    }

    public String get_expirationDate() {
        return _expirationDate;
    }

    public int get_significantDigits() {
        return _significantDigits;
    }

    public int get_uomTypeID() {
        return _uomTypeID;
    }

    public int get_purchaseOrderItemID() {
        return _purchaseOrderItemID;
    }

    public int get_poStatusID() {
        return _poStatusID;
    }

    public int get_itemID() {
        return _itemID;
    }

    public int get_shelfLife() {
        return _shelfLife;
    }

    public double get_baseConversionFactor() {
        return _baseConversionFactor;
    }

    public double get_defaultQty() {
        return _defaultQty;
    }

    public double get_quantity() {
        return _quantity;
    }

    public double get_quantityOrdered() {
        return _quantityOrdered;
    }

    public double get_quantityReceived() {
        return _quantityReceived;
    }

    public double get_quantityDamaged() {
        return _quantityDamaged;
    }

    public double get_quantityMissing() {
        return _quantityMissing;
    }

    /**
     * Reads _isExpirationDateReadOnly; is_expirationDateReadOnly below reads the other flag.
     */
    public boolean isExpirationDateReadOnly() {
        return _isExpirationDateReadOnly;
    }

    public boolean is_expirationDateReadOnly() {
        return _expirationDateReadOnly;
    }

    public boolean is_hasAttributes() {
        return _hasAttributes;
    }

    public boolean is_hasDamageAttributes() {
        return _hasDamageAttributes;
    }

    public boolean is_hasInventoryAttributes() {
        return _hasInventoryAttributes;
    }

    public boolean is_hasReceiptAttributes() {
        return _hasReceiptAttributes;
    }

    /**
     * Breaks the is_ naming of its neighbours and reads _isGS1Barcode.
     */
    public boolean isGS1Barcode() {
        return _isGS1Barcode;
    }

    public boolean is_allowSerialRangeReceiving() {
        return _allowSerialRangeReceiving;
    }
}
