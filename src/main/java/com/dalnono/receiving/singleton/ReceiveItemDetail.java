/*
 * Holds the details of one purchase-order item for receiving screens, reached through
 * initSharedManager or getSharedManager. Every data field is static, so all instances read and
 * write the same values, and a new instance does not reset them. configurePurchaseOrderItemInfo
 * copies an item's data in: lists, numbers and flags are overwritten, while strings change only
 * when the new value is non-empty. clearPurchaseOrderItemInfo resets the values and drops the
 * shared instance, so the next getSharedManager call makes a new one that sees the reset values.
 */
package com.dalnono.receiving.singleton;

import android.util.Log;

import com.dalnono.entities.EnPurchaseOrderItemInfo;
import com.dalnono.entities.EnPurchaseOrderReceiptInfo;
import com.dalnono.entities.UOMBaseObject;

import java.util.ArrayList;

/**
 * The private constructor keeps construction to the two static factory methods.
 */
public class ReceiveItemDetail {
    /**
     * The instance those factories hand out. Because the state lives in static fields, this
     * reference only decides which object callers hold, not which data they see.
     */
    private static ReceiveItemDetail sharedManager;
    private ReceiveItemDetail() {}
    /**
     * Always replaces the shared instance. Since the fields are static, the previous item's values
     * are still visible through the new instance until clearPurchaseOrderItemInfo or
     * configurePurchaseOrderItemInfo runs.
     */
    public static ReceiveItemDetail initSharedManager() {
        try {
            sharedManager = new ReceiveItemDetail();
        } catch (Exception ex) {
            Log.d("exceptionTag", ex.toString());
        }
        return sharedManager;
    }
    /**
     * Creates the instance only on the first call, or after clearPurchaseOrderItemInfo has set it
     * to null; later calls return the same object.
     */
    public static ReceiveItemDetail getSharedManager() {
        try {
            if (null == sharedManager) {
                sharedManager= new ReceiveItemDetail();
            }
        } catch (Exception ex) {
            Log.d("exceptionTag", ex.toString());
        }
        return sharedManager;
    }

    public void configurePurchaseOrderItemInfo(EnPurchaseOrderItemInfo poItemInfoObj) {
        // A null item leaves every stored value unchanged.
        if (poItemInfoObj == null) {
            return;
        }
        // Receipts, units of measure and comments are stored as the item's getters return them,
        // null included, with no emptiness check.
        this._receipts = poItemInfoObj.get_receipts();
        this._uoms = poItemInfoObj.get_uoms();
        this._comments = poItemInfoObj.get_comments();
        // Each string passes the current value as the fallback. Example: if the first item had
        // description "Bolt" and a later item's description is "", the description stays "Bolt".
        this._coreItemType = valueOrDefault(poItemInfoObj.get_coreItemType(),
                this._coreItemType);
        this._coreValue = valueOrDefault(poItemInfoObj.get_coreValue(), this._coreValue);
        this._currentCoreValue = valueOrDefault(poItemInfoObj.get_currentCoreValue(),
                this._currentCoreValue);
        this._newExpirationDate = valueOrDefault(poItemInfoObj.get_newExpirationDate(),
                this._newExpirationDate);
        this._itemDesc = valueOrDefault(poItemInfoObj.get_itemDesc(), this._itemDesc);
        this._itemNumber = valueOrDefault(poItemInfoObj.get_itemNumber(),this._itemNumber);
        this._uomDesc = valueOrDefault(poItemInfoObj.get_uomDesc(), this._uomDesc);
        this._GTIN = valueOrDefault(poItemInfoObj.get_GTIN(), this._GTIN);
        this._originalBarcode = valueOrDefault(poItemInfoObj.get_originalBarcode(),
                this._originalBarcode);
        this._expirationDate = valueOrDefault(poItemInfoObj.get_expirationDate(),
                this._expirationDate);
        this._serialNumber = valueOrDefault(poItemInfoObj.get_expirationDate(),
                this._serialNumber);
        this._purchaseOrderNumber = valueOrDefault(poItemInfoObj.get_expirationDate(),
                this._purchaseOrderNumber);
        this._productionDate = valueOrDefault(poItemInfoObj.get_expirationDate(),
                this._productionDate);

        // Numbers are copied without a check, so a 0 from the new item replaces the earlier value.
        this._significantDigits = poItemInfoObj.get_significantDigits();
        this._uomTypeID = poItemInfoObj.get_uomTypeID();
        this._baseConversionFactor = poItemInfoObj.get_baseConversionFactor();
        this._purchaseOrderItemID = poItemInfoObj.get_purchaseOrderItemID();
        this._poStatusID = poItemInfoObj.get_poStatusID();
        this._itemID = poItemInfoObj.get_itemID();
        this._shelfLife = poItemInfoObj.get_shelfLife();
        this._defaultQty = poItemInfoObj.get_defaultQty();
        this._quantity = poItemInfoObj.get_quantity();
        this._quantityOrdered = poItemInfoObj.get_quantityOrdered();
        this._quantityReceived = poItemInfoObj.get_quantityReceived();
        this._quantityDamaged = poItemInfoObj.get_quantityDamaged();
        this._quantityMissing = poItemInfoObj.get_quantityMissing();

        // Flags are copied as they are, so false from the new item clears an earlier true.
        this._isExpirationDateReadOnly = poItemInfoObj.isExpirationDateReadOnly();
        this._hasAttributes = poItemInfoObj.is_hasAttributes();
        this._hasDamageAttributes = poItemInfoObj.is_hasDamageAttributes();
        this._hasInventoryAttributes = poItemInfoObj.is_hasInventoryAttributes();
        this._hasReceiptAttributes = poItemInfoObj.is_hasReceiptAttributes();
        this._expirationDateReadOnly = poItemInfoObj.is_expirationDateReadOnly();
        this._isGs1Barcode = poItemInfoObj.isGS1Barcode();
        this._allowSerialRangeReceiving = poItemInfoObj.is_allowSerialRangeReceiving();
    }

    /**
     * This gives holdingValue when
     * value is null or exactly empty, and value otherwise. A whitespace-only string such as " "
     * counts as a value and is returned.
     */
    public String valueOrDefault(String value, String holdingValue) {
        // equalsIgnoreCase("") is true only for the empty string, so this test matches isEmpty on
        // a non-null value.
        if (null == value || value.equalsIgnoreCase("")) {
            return holdingValue;
        }
        return value;
    }

    /**
     * Nulls every list and string field and zeroes every number. It sets the two read-only flags,
     * _hasAttributes, the GS1 flag and the serial-range flag to false.
     */
    public void clearPurchaseOrderItemInfo() {
        this._receipts = null;
        this._uoms = null;
        this._comments = null;
        this._coreItemType = null;
        this._coreValue = null;
        this._currentCoreValue = null;
        this._newExpirationDate = null;
        this._itemDesc = null;
        this._itemNumber = null;
        this._uomDesc = null;
        this._GTIN = null;
        this._originalBarcode = null;
        this._expirationDate = null;
        this._serialNumber = null;
        this._purchaseOrderNumber = null;
        this._productionDate = null;
        this._significantDigits = 0;
        this._uomTypeID = 0;
        this._baseConversionFactor = 0;
        this._purchaseOrderItemID = 0;
        this._poStatusID = 0;
        this._shelfLife = 0;
        this._itemID = 0;
        this._defaultQty = 0;
        this._quantity = 0;
        this._quantityOrdered = 0;
        this._quantityReceived = 0;
        this._quantityDamaged = 0;
        this._quantityMissing = 0;

        this._isExpirationDateReadOnly = false;
        this._hasAttributes = false;
        this._expirationDateReadOnly = false;
        this._isGs1Barcode = false;
        this._allowSerialRangeReceiving = false;

        // Dropping the instance makes the next getSharedManager call build a new one, which reads
        // the values just reset.
        sharedManager = null;
    }

    /**
     * Every accessor below works on the static fields, so a setter call through any instance is
     * seen by all others.
     */
    public ArrayList<EnPurchaseOrderReceiptInfo> get_receipts() {
        return _receipts;
    }

    public void set_receipts(ArrayList<EnPurchaseOrderReceiptInfo> _receipts) {
        this._receipts = _receipts;
    }

    public ArrayList<UOMBaseObject> get_uoms() {
        return _uoms;
    }

    public void set_uoms(ArrayList<UOMBaseObject> _uoms) {
        this._uoms = _uoms;
    }

    public String get_coreItemType() {
        return _coreItemType;
    }

    public void set_coreItemType(String _coreItemType) {
        this._coreItemType = _coreItemType;
    }

    public String get_coreValue() {
        return _coreValue;
    }

    public void set_coreValue(String _coreValue) {
        this._coreValue = _coreValue;
    }

    public String get_currentCoreValue() {
        return _currentCoreValue;
    }

    public void set_currentCoreValue(String _currentCoreValue) {
        this._currentCoreValue = _currentCoreValue;
    }

    public String get_newExpirationDate() {
        return _newExpirationDate;
    }

    public void set_newExpirationDate(String _newExpirationDate) {
        this._newExpirationDate = _newExpirationDate;
    }

    public String get_itemDesc() {
        return _itemDesc;
    }

    public void set_itemDesc(String _itemDesc) {
        this._itemDesc = _itemDesc;
    }

    public String get_itemNumber() {
        return _itemNumber;
    }

    public void set_itemNumber(String _itemNumber) {
        this._itemNumber = _itemNumber;
    }

    public String get_uomDesc() {
        return _uomDesc;
    }

    public void set_uomDesc(String _uomDesc) {
        this._uomDesc = _uomDesc;
    }

    public ArrayList<String> get_comments() {
        return _comments;
    }

    public void set_comments(ArrayList<String> _comments) {
        this._comments = _comments;
    }

    public String get_GTIN() {
        return _GTIN;
    }

    public void set_GTIN(String _GTIN) {
        this._GTIN = _GTIN;
    }

    public String get_originalBarcode() {
        return _originalBarcode;
    }

    public void set_originalBarcode(String _originalBarcode) {
        this._originalBarcode = _originalBarcode;
    }

    public String get_serialNumber() {
        return _serialNumber;
    }

    public void set_serialNumber(String _serialNumber) {
        this._serialNumber = _serialNumber;
    }

    public String get_purchaseOrderNumber() {
        return _purchaseOrderNumber;
    }

    public void set_purchaseOrderNumber(String _purchaseOrderNumber) {
        this._purchaseOrderNumber = _purchaseOrderNumber;
    }

    public String get_productionDate() {
        return _productionDate;
    }

    public void set_productionDate(String _productionDate) {
        this._productionDate = _productionDate;
    }

    public String get_expirationDate() {
        return _expirationDate;
    }

    public void set_expirationDate(String _expirationDate) {
        this._expirationDate = _expirationDate;
    }

    public int get_shelfLife() {
        return _shelfLife;
    }

    public void set_shelfLife(int _shelfLife) {
        this._shelfLife = _shelfLife;
    }

    public int get_significantDigits() {
        return _significantDigits;
    }

    public void set_significantDigits(int _significantDigits) {
        this._significantDigits = _significantDigits;
    }

    public int get_uomTypeID() {
        return _uomTypeID;
    }

    public void set_uomTypeID(int _uomTypeID) {
        this._uomTypeID = _uomTypeID;
    }

    /**
     * Stored as a double, unlike the integer IDs; clearing sets it to 0.
     */
    public double get_baseConversionFactor() {
        return _baseConversionFactor;
    }

    public void set_baseConversionFactor(double _baseConversionFactor) {
        this._baseConversionFactor = _baseConversionFactor;
    }

    public int get_purchaseOrderItemID() {
        return _purchaseOrderItemID;
    }

    public void set_purchaseOrderItemID(int _purchaseOrderItemID) {
        this._purchaseOrderItemID = _purchaseOrderItemID;
    }

    public int get_poStatusID() {
        return _poStatusID;
    }

    public void set_poStatusID(int _poStatusID) {
        this._poStatusID = _poStatusID;
    }

    public int get_itemID() {
        return _itemID;
    }

    public void set_itemID(int _itemID) {
        this._itemID = _itemID;
    }

    /**
     * Quantities are doubles, so fractional amounts keep their fraction.
     */
    public double get_defaultQty() {
        return _defaultQty;
    }

    public void set_defaultQty(double _defaultQty) {
        this._defaultQty = _defaultQty;
    }

    public double get_quantity() {
        return _quantity;
    }

    public void set_quantity(double _quantity) {
        this._quantity = _quantity;
    }

    public double get_quantityOrdered() {
        return _quantityOrdered;
    }

    public void set_quantityOrdered(double _quantityOrdered) {
        this._quantityOrdered = _quantityOrdered;
    }

    public double get_quantityReceived() {
        return _quantityReceived;
    }

    public void set_quantityReceived(double _quantityReceived) {
        this._quantityReceived = _quantityReceived;
    }

    public double get_quantityDamaged() {
        return _quantityDamaged;
    }

    public void set_quantityDamaged(double _quantityDamaged) {
        this._quantityDamaged = _quantityDamaged;
    }

    public double get_quantityMissing() {
        return _quantityMissing;
    }

    public void set_quantityMissing(double _quantityMissing) {
        this._quantityMissing = _quantityMissing;
    }

    /**
     * Filled from isExpirationDateReadOnly() on the item, separately from the flag behind
     * is_expirationDateReadOnly, so the two may differ.
     */
    public boolean is_isExpirationDateReadOnly() {
        return _isExpirationDateReadOnly;
    }

    public void set_isExpirationDateReadOnly(boolean _isExpirationDateReadOnly) {
        this._isExpirationDateReadOnly = _isExpirationDateReadOnly;
    }

    public boolean is_hasAttributes() {
        return _hasAttributes;
    }

    public void set_hasAttributes(boolean _hasAttributes) {
        this._hasAttributes = _hasAttributes;
    }

    public boolean is_hasDamageAttributes() {
        return _hasDamageAttributes;
    }

    public void set_hasDamageAttributes(boolean _hasDamageAttributes) {
        this._hasDamageAttributes = _hasDamageAttributes;
    }

    public boolean is_hasReceiptAttributes() {
        return _hasReceiptAttributes;
    }

    public void set_hasReceiptAttributes(boolean _hasReceiptAttributes) {
        this._hasReceiptAttributes = _hasReceiptAttributes;
    }

    public boolean is_hasInventoryAttributes() {
        return _hasInventoryAttributes;
    }

    public void set_hasInventoryAttributes(boolean _hasInventoryAttributes) {
        this._hasInventoryAttributes = _hasInventoryAttributes;
    }

    /**
     * Filled from the item's is_expirationDateReadOnly(), independently of
     * _isExpirationDateReadOnly.
     */
    public boolean is_expirationDateReadOnly() {
        return _expirationDateReadOnly;
    }

    public void set_expirationDateReadOnly(boolean _expirationDateReadOnly) {
        this._expirationDateReadOnly = _expirationDateReadOnly;
    }

    /**
     * Filled from the item's isGS1Barcode() during configurePurchaseOrderItemInfo and cleared to
     * false by clearPurchaseOrderItemInfo.
     */
    public boolean isGS1Barcode() {
        return _isGs1Barcode;
    }

    public void setGS1Barcode(boolean _isGS1Barcode) {
        this._isGs1Barcode = _isGS1Barcode;
    }

    public boolean is_allowSerialRangeReceiving() {
        return _allowSerialRangeReceiving;
    }

    public void set_allowSerialRangeReceiving(boolean _allowSerialRangeReceiving) {
        this._allowSerialRangeReceiving = _allowSerialRangeReceiving;
    }

    /**
     * These fields are static, so their values belong to the class, not to an instance: they
     * outlive a replaced or nulled sharedManager.
     */
    private static ArrayList<EnPurchaseOrderReceiptInfo> _receipts;
    private static ArrayList<UOMBaseObject> _uoms;
    private static String _coreItemType;
    private static String _coreValue;
    private static String _currentCoreValue;
    private static String _newExpirationDate;
    private static String _itemDesc;
    private static String _itemNumber;
    private static String _uomDesc;
    private static ArrayList<String> _comments;
    private static String _GTIN;
    private static String _originalBarcode;
    private static String _serialNumber;
    private static String _purchaseOrderNumber;
    private static String _productionDate;
    private static String _expirationDate;

    /**
     * Until configured, the numbers hold Java's default of 0, the same value
     * clearPurchaseOrderItemInfo writes.
     */
    private static int _shelfLife;
    private static int _significantDigits;
    private static int _uomTypeID;
    private static double _baseConversionFactor;
    private static int _purchaseOrderItemID;
    private static int _poStatusID;
    private static int _itemID;
    private static double _defaultQty;
    private static double _quantity;
    private static double _quantityOrdered;
    private static double _quantityReceived;
    private static double _quantityDamaged;
    private static double _quantityMissing;

    /**
     * Flags default to false until configurePurchaseOrderItemInfo or a setter changes them.
     */
    private static boolean _isExpirationDateReadOnly;
    private static boolean _hasAttributes;
    private static boolean _hasDamageAttributes;
    private static boolean _hasInventoryAttributes;
    private static boolean _hasReceiptAttributes;
    private static boolean _expirationDateReadOnly;
    private static boolean _isGs1Barcode;

    private static boolean _allowSerialRangeReceiving;
}
