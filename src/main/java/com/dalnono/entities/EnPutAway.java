package com.dalnono.entities;

import java.io.Serializable;

/**
 * Stock waiting to be put away: an item (with its lot, serial or date) in a bin, in a unit of
 * measure. The JSON names are the field names.
 */
public class EnPutAway implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _itemNumber;
    private String _itemDesc;
    private String _binNumber;
    private String _uomDescription;
    private String _coreValue;
    private String _coreItemType;
    private String _allocationSetName;
    private double _qty;
    private int _significantDigits;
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

    public String get_uomDescription() {
        return _uomDescription;
    }

    public String get_coreValue() {
        return _coreValue;
    }

    public String get_coreItemType() {
        return _coreItemType;
    }

    public String get_allocationSetName() {
        return _allocationSetName;
    }

    public double get_qty() {
        return _qty;
    }

    public int get_significantDigits() {
        return _significantDigits;
    }

    public boolean is_selected() {
        return _selected;
    }

    public void set_selected(boolean value) {
        _selected = value;
    }
}
