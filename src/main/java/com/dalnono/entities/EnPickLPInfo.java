/*
 * Holds one pick's license plate record, where every value has two backing fields. The set_
 * setters and the copy constructor write an underscore-prefixed field, and the camel-case setters
 * write a capitalised one. Each getter starts from a default (0, 0.0, empty string, false or a new
 * empty list), copies in the underscore field if it is non-null, then the capitalised field if it
 * is non-null, so no getter returns null. EnPickOrderInfo reads the merged bin number and
 * container ID from these objects. No call order is required, because the two setter families can
 * be mixed and every read resolves them again.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * License plate data for a pick. Each value may arrive under either of two field
 * names; the capitalised one wins when both are set.
 */

public class EnPickLPInfo implements Serializable {
    /**
     * Fixed stream version for Java serialisation; changing it makes instances serialised earlier
     * fail to deserialise with InvalidClassException.
     */
    private static final long serialVersionUID = 11221L;

    /**
     * Underscore-prefixed fields, filled by the set_ setters and by the copy constructor; null
     * means unset and lets the getter fall back to its default.
     */
    private Integer _itemId;
    private Double _quantity;
    private String _coreValue;
    private String _statusDesc;
    private Integer _pickTaskStatusID;

    private Integer _orderContainerDetailID;
    private Integer _orderLicensePlateDetailID;

    private Integer _significantDigits;
    private Integer _orderLicensePlateID;
    private Integer _binID;
    /**
     * Held by reference: get_lpDetails returns this same list when it wins the merge, so changes a
     * caller makes to the returned list show up here.
     */
    private ArrayList<EnOrderLicensePlates> _lpDetails;
    private String _binNumber;
    private Integer _orderContainerID;
    private Boolean _defaultLp;
    private Float _length;

    private Float _width;

    private Float _height;

    private Float _grossWeight;

    private String _items;

    private Boolean _attributesComplete;

    /**
     * Capitalised twins of the fields above, filled only by the camel-case setters; when one is
     * non-null it overrides its underscore twin in the matching getter.
     */
    private Integer ItemId;
    private Double Quantity;
    private String CoreValue;
    private String StatusDesc;
    private Integer PickTaskStatusID;
    private Integer OrderContainerDetailID;
    private Integer OrderLicensePlateDetailID;
    private Integer SignificantDigits;
    private Integer OrderLicensePlateID;
    private Integer BinID;
    private ArrayList<EnOrderLicensePlates> LpDetails;
    private String BinNumber;
    private Integer OrderContainerID;
    private Boolean DefaultLp;
    private Float Length;

    private Float Width;

    private Float Height;

    private Float GrossWeight;
    private String Items;
    private Boolean AttributesComplete;

    public EnPickLPInfo() {
    }

    /**
     * Copies six values from the given plate into the underscore fields only. Every capitalised
     * field stays null, so these copies are what the getters return until a camel-case setter
     * overrides them. A null item throws NullPointerException on the first read. Fields not
     * copied, such as item ID and dimensions, stay unset and read as defaults.
     */
    public EnPickLPInfo(EnOrderLicensePlates item) {
        _quantity = item.get_quantity();
        _orderContainerDetailID = item.get_orderContainerDetailID();
        _orderLicensePlateDetailID = item.get_orderLicensePlateDetailID();
        _pickTaskStatusID = item.get_pickTaskStatusID();
        _binNumber = item.get_binNumber();
        _coreValue = item.get_coreValue();
    }

    /**
     * Returns a boxed Integer that is never null: with neither field set the result is 0. Because
     * 0 is also the default, a stored 0 cannot be told apart from an unset ID.
     */
    public Integer get_itemId() {
        Integer value = 0;
        if (_itemId != null) {
            value = _itemId;
        }
        if (ItemId != null) {
            value = ItemId;
        }
        return value;
    }

    /**
     * Example of the merge every getter uses: after set_quantity(5) alone the result is 5.0. After
     * a later setQuantity(3) it is 3.0, and it stays 3.0 whatever set_quantity stores afterwards,
     * since the capitalised field is checked last.
     */
    public double get_quantity() {
        double value = 0;
        if (_quantity != null) {
            value = _quantity;
        }
        if (Quantity != null) {
            value = Quantity;
        }
        return value;
    }

    public String get_coreValue() {
        String value = "";
        if (_coreValue != null) {
            value = _coreValue;
        }
        if (CoreValue != null) {
            value = CoreValue;
        }
        return value;
    }

    public String get_statusDesc() {
        String value = "";
        if (_statusDesc != null) {
            value = _statusDesc;
        }
        if (StatusDesc != null) {
            value = StatusDesc;
        }
        return value;
    }

    public int get_pickTaskStatusID() {
        int value = 0;
        if (_pickTaskStatusID != null) {
            value = _pickTaskStatusID;
        }
        if (PickTaskStatusID != null) {
            value = PickTaskStatusID;
        }
        return value;
    }

    public int get_orderContainerDetailID() {
        int value = 0;
        if (_orderContainerDetailID != null) {
            value = _orderContainerDetailID;
        }
        if (OrderContainerDetailID != null) {
            value = OrderContainerDetailID;
        }
        return value;
    }

    public int get_orderLicensePlateDetailID() {

        int value = 0;
        if (_orderLicensePlateDetailID != null) {
            value = _orderLicensePlateDetailID;
        }
        if (OrderLicensePlateDetailID != null) {
            value = OrderLicensePlateDetailID;
        }
        return value;
    }

    public int get_significantDigits() {
        int value = 0;
        if (_significantDigits != null) {
            value = _significantDigits;
        }
        if (SignificantDigits != null) {
            value = SignificantDigits;
        }
        return value;
    }

    public int get_orderLicensePlateID() {
        int value = 0;
        if (_orderLicensePlateID != null) {
            value = _orderLicensePlateID;
        }
        if (OrderLicensePlateID != null) {
            value = OrderLicensePlateID;
        }
        return value;
    }

    public int get_binID() {
        int value = 0;
        if (_binID != null) {
            value = _binID;
        }
        if (BinID != null) {
            value = BinID;
        }
        return value;
    }

    /**
     * When either list is set, that list object itself is returned, not a copy. When both are null
     * a fresh empty list is built on each call, so items added to it are lost and never stored on
     * this object.
     */
    public ArrayList<EnOrderLicensePlates> get_lpDetails() {
        ArrayList<EnOrderLicensePlates> value = new ArrayList<>();
        if (_lpDetails != null) {
            value = _lpDetails;
        }
        if (LpDetails != null) {
            value = LpDetails;
        }
        return value;
    }

    public String get_binNumber() {
        String value = "";
        if (_binNumber != null) {
            value = _binNumber;
        }
        if (BinNumber != null) {
            value = BinNumber;
        }
        return value;
    }

    public int get_orderContainerID() {
        int value = 0;
        if (_orderContainerID != null) {
            value = _orderContainerID;
        }
        if (OrderContainerID != null) {
            value = OrderContainerID;
        }
        return value;
    }

    /**
     * Defaults to false. A capitalised false overrides an underscore true, because the getter
     * checks whether a field is set, not what it holds.
     */
    public boolean is_defaultLp() {
        boolean result = false;
        if (_defaultLp != null) {
            result = _defaultLp;
        }
        if (DefaultLp != null) {
            result = DefaultLp;
        }
        return result;
    }

    public float get_length() {
        float value = 0;
        if (_length != null) {
            value = _length;
        }
        if (Length != null) {
            value = Length;
        }
        return value;
    }

    public float get_width() {
        float value = 0;
        if (_width != null) {
            value = _width;
        }
        if (Width != null) {
            value = Width;
        }
        return value;
    }

    public float get_height() {
        float value = 0;
        if (_height != null) {
            value = _height;
        }
        if (Height != null) {
            value = Height;
        }
        return value;
    }

    public float get_grossWeight() {
        float value = 0;
        if (_grossWeight != null) {
            value = _grossWeight;
        }
        if (GrossWeight != null) {
            value = GrossWeight;
        }
        return value;
    }

    public String get_items() {
        String value = "";
        if (_items != null) {
            value = _items;
        }
        if (Items != null) {
            value = Items;
        }
        return value;
    }

    public boolean is_attributesComplete() {
        boolean result = false;
        if (_attributesComplete != null) {
            result = _attributesComplete;
        }
        if (AttributesComplete != null) {
            result = AttributesComplete;
        }
        return result;
    }

    /**
     * Accepts null, which clears the underscore ID so the getter falls back to the capitalised
     * field or 0. The int, double, float and boolean setters cannot clear their field once it
     * holds a value.
     */
    public void set_itemId(Integer itemId) {
        this._itemId = itemId;
    }

    public void set_quantity(double quantity) {
        this._quantity = quantity;
    }

    public void set_coreValue(String coreValue) {
        this._coreValue = coreValue;
    }

    public void set_statusDesc(String statusDesc) {
        this._statusDesc = statusDesc;
    }

    public void set_pickTaskStatusID(int pickTaskStatusID) {
        this._pickTaskStatusID = pickTaskStatusID;
    }

    public void set_orderContainerDetailID(int orderContainerDetailID) {
        this._orderContainerDetailID = orderContainerDetailID;
    }

    public void set_orderLicensePlateDetailID(int orderLicensePlateDetailID) {
        this._orderLicensePlateDetailID = orderLicensePlateDetailID;
    }

    public void set_significantDigits(int significantDigits) {
        this._significantDigits = significantDigits;
    }

    public void set_orderLicensePlateID(int orderLicensePlateID) {
        this._orderLicensePlateID = orderLicensePlateID;
    }

    public void set_binID(int binID) {
        this._binID = binID;
    }

    /**
     * Stores the caller's list by reference; a null argument clears it so the getter falls back.
     */
    public void set_lpDetails(ArrayList<EnOrderLicensePlates> lpDetails) {
        this._lpDetails = lpDetails;
    }

    public void set_binNumber(String binNumber) {
        this._binNumber = binNumber;
    }

    public void set_orderContainerID(int orderContainerID) {
        this._orderContainerID = orderContainerID;
    }

    public void set_defaultLp(boolean defaultLp) {
        this._defaultLp = defaultLp;
    }

    public void set_length(float length) {
        this._length = length;
    }

    public void set_width(float width) {
        this._width = width;
    }

    public void set_height(float height) {
        this._height = height;
    }

    public void set_grossWeight(float grossWeight) {
        this._grossWeight = grossWeight;
    }

    public void set_items(String items) {
        this._items = items;
    }

    public void set_attributesComplete(boolean attributesComplete) {
        this._attributesComplete = attributesComplete;
    }

    /**
     * Camel-case setters write only the capitalised fields, so each takes precedence over the
     * matching set_ call whichever of the two ran first.
     */
    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setCoreValue(String coreValue) {
        CoreValue = coreValue;
    }

    public void setStatusDesc(String statusDesc) {
        StatusDesc = statusDesc;
    }

    public void setPickTaskStatusID(int pickTaskStatusID) {
        PickTaskStatusID = pickTaskStatusID;
    }

    public void setOrderContainerDetailID(int orderContainerDetailID) {
        OrderContainerDetailID = orderContainerDetailID;
    }

    public void setOrderLicensePlateDetailID(int orderLicensePlateDetailID) {
        OrderLicensePlateDetailID = orderLicensePlateDetailID;
    }

    public void setSignificantDigits(int significantDigits) {
        SignificantDigits = significantDigits;
    }

    public void setOrderLicensePlateID(int orderLicensePlateID) {
        OrderLicensePlateID = orderLicensePlateID;
    }

    public void setBinID(int binID) {
        BinID = binID;
    }

    public void setLpDetails(ArrayList<EnOrderLicensePlates> lpDetails) {
        LpDetails = lpDetails;
    }

    public void setBinNumber(String binNumber) {
        BinNumber = binNumber;
    }

    public void setOrderContainerID(int orderContainerID) {
        OrderContainerID = orderContainerID;
    }

    public void setDefaultLp(boolean defaultLp) {
        DefaultLp = defaultLp;
    }

    public void setLength(float length) {
        Length = length;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public void setGrossWeight(float grossWeight) {
        GrossWeight = grossWeight;
    }

    public void setItems(String items) {
        Items = items;
    }

    public void setAttributesComplete(boolean attributesComplete) {
        AttributesComplete = attributesComplete;
    }
}
