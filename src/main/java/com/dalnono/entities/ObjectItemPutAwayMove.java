package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Put-away or move line. Its fields are set through the underscore accessors and sent with
 * stringForObject, whose keys are the field names including the leading underscore.
 */
public class ObjectItemPutAwayMove implements Serializable {

    /**
     * Same number as in the other entity classes. It only has to stay unchanged for this class so
     * that earlier serialized instances still read back.
     */
    private static final long serialVersionUID = -9198049905986156509L;
    private boolean _selected = false;
    private String _itemNumber;
    private String _binNumber;
    private String _uomDescription;
    private String _coreValue;
    private String _itemDesc;
    private String _qtyDisplay;
    private String _coreItemType;
    private int _itemID;
    private int _inventoryStatusID;
    private String _requestNumber;

    private String _destinationBinNumber;
    private String _destinationZoneDescription;
    private int _orderLicensePlateDetailID;
    private int _orderContainerDetailID;
    private String _orderNumber;
    private String _allocationSetName;
    private int _significantDigits;

    private double _qty;
    private boolean _forcedPutAwayInd;
    /**
     * _isLP and _retainLP start false, and stringForObject always writes them as true/false
     * literals.
     */
    private boolean _isLP = false;
    private boolean _retainLP = false;
    /**
     * Starts at 1, not 0, so get_consumeQuantity() returns 1 for a line whose quantity was never
     * set.
     */
    private double _consumeQuantity = 1;
    private String _toBinNumber;
    /**
     * Null until set_barcodes is called. The setter keeps the caller's list and the getter returns
     * that same list, so a change made through either side is seen by both.
     */
    private ArrayList<String> _barcodes;

    /**
     * Getter of the item number property.
     *
     * @return Item Number : String
     */
    public String get_itemNumber() {
        return _itemNumber;
    }

    /**
     * Setter of the item number property.
     *
     * @param value : String
     */
    public void set_itemNumber(String value) {
        _itemNumber = value;
    }

    /**
     * Getter of the bin number property.
     *
     * @return Bin Number : String
     */
    public String get_binNumber() {
        return _binNumber;
    }

    /**
     * Setter of the bin number property.
     *
     * @param value : String
     */
    public void set_binNumber(String value) {
        _binNumber = value;
    }

    /**
     * Getter of the item description property.
     *
     * @return Item Description : String
     */
    public String get_itemDesc() {
        return _itemDesc;
    }

    /**
     * Setter of the item description property.
     *
     * @param value : String
     */
    public void set_itemDesc(String value) {
        _itemDesc = value;
    }

    /**
     * Getter of the item core value property.
     *
     * @return Core Value : String
     */
    public String get_coreValue() {
        return _coreValue;
    }

    /**
     * Setter of the item core value property.
     *
     * @param value : String
     */
    public void set_coreValue(String value) {
        _coreValue = value;
    }

    /**
     * Getter of the item core type property.
     *
     * @return Core Type : String
     */
    public String get_coreItemType() {
        return _coreItemType;
    }

    /**
     * Setter of the item core type property.
     *
     * @param value : String
     */
    public void set_coreItemType(String value) {
        _coreItemType = value;
    }

    /**
     * Getter of the request display quantity property.
     *
     * @return Quantity Display : String
     */
    public String get_qtyDisplay() {
        return _qtyDisplay;
    }

    /**
     * Setter of the request display quantity property.
     *
     * @param value : String
     */
    public void set_qtyDisplay(String value) {
        _qtyDisplay = value;
    }

    /**
     * Getter of the request UOM description.
     *
     * @return UOM Description : String
     */
    public String get_uomDescription() {
        return _uomDescription;
    }

    /**
     * Setter of the request UOM description.
     *
     * @param value : String
     */
    public void set_uomDescription(String value) {
        _uomDescription = value;
    }

    /**
     * Getter of the request number.
     *
     * @return Request Number : String
     */
    public String get_requestNumber() {
        return _requestNumber;
    }

    /**
     * Setter of the request number.
     *
     * @param value : String
     */
    public void set_requestNumber(String value) {
        _requestNumber = value;
    }

    /**
     * Getter of the destination bin number.
     *
     * @return Destination Bin Number : String
     */
    public String get_destinationBinNumber() {
        return _destinationBinNumber;
    }

    /**
     * Setter of the destination bin number.
     *
     * @param value : String
     */
    public void set_destinationBinNumber(String value) {
        _destinationBinNumber = value;
    }

    /**
     * Getter of the request  destination zone description.
     *
     * @return Destination Zone Description : String
     */
    public String get_destinationZoneDescription() {
        return _destinationZoneDescription;
    }

    /**
     * Setter of the request destination zone description.
     *
     * @param value : String
     */
    public void set_destinationZoneDescription(String value) {
        _destinationZoneDescription = value;
    }

    /**
     * Getter of the request order number.
     *
     * @return Order Number : String
     */
    public String get_orderNumber() {
        return _orderNumber;
    }

    /**
     * Setter of the request order number.
     *
     * @param value : String
     */
    public void set_orderNumber(String value) {
        _orderNumber = value;
    }

    /**
     * Getter of the request allocation set name.
     *
     * @return Allocation Set Name : String
     */
    public String get_allocationSetName() {
        return _allocationSetName;
    }

    /**
     * Setter of the request allocation set name.
     *
     * @param value : String
     */
    public void set_allocationSetName(String value) {
        _allocationSetName = value;
    }

    /**
     * Getter of the inventory status ID property.
     *
     * @return Inventory Status ID : int
     */
    public int get_inventoryStatusID() {
        return _inventoryStatusID;
    }

    /**
     * Setter of the inventory status ID property.
     *
     * @param value : int
     */
    public void set_inventoryStatusID(int value) {
        _inventoryStatusID = value;
    }

    /**
     * Getter of the Item ID.
     *
     * @return Item ID : int
     */
    public int get_itemID() {
        return _itemID;
    }

    /**
     * Setter of the Item ID.
     *
     * @param value : int
     */
    public void set_itemID(int value) {
        _itemID = value;
    }

    /**
     * Getter of the Significant Digits.
     *
     * @return Significant Digits : int
     */
    public int get_significantDigits() {
        return _significantDigits;
    }

    /**
     * Setter of the Significant Digits.
     *
     * @param value : int
     */
    public void set_significantDigits(int value) {
        _significantDigits = value;
    }

    /**
     * Getter of the Order License Plate Detail ID.
     *
     * @return Order License Plate Detail ID : int
     */
    public int get_orderLicensePlateDetailID() {
        return _orderLicensePlateDetailID;
    }

    /**
     * Setter of the Order License Plate Detail ID.
     *
     * @param value : int
     */
    public void set_orderLicensePlateDetailID(int value) {
        _orderLicensePlateDetailID = value;
    }

    /**
     * Getter of the order container detail ID.
     *
     * @return Order Container Detail ID : int
     */
    public int get_orderContainerDetailID() {
        return _orderContainerDetailID;
    }

    /**
     * Setter of the order container detail ID.
     *
     * @param value : int
     */
    public void set_orderContainerDetailID(int value) {
        _orderContainerDetailID = value;
    }

    /**
     * Getter of the request quantity.
     *
     * @return Quantity : double
     */
    public double get_qty() {
        return _qty;
    }

    /**
     * Setter of the request quantity.
     *
     * @param value : double
     */
    public void set_qty(double value) {
        _qty = value;
    }

    /**
     * Getter of the forced put away indicator.
     *
     * @return Forced Put Away Indicator : boolean
     */
    public boolean is_forcedPutAwayInd() {
        return _forcedPutAwayInd;
    }

    /**
     * Setter of the forced put away indicator.
     *
     * @param value : boolean
     */
    public void set_forcedPutAwayInd(boolean value) {
        _forcedPutAwayInd = value;
    }

    /**
     * Getter of the item selection indicator.
     *
     * @return Selected : boolean
     */
    public boolean is_selected() {
        return _selected;
    }

    /**
     * Setter of the item selection indicator.
     *
     * @param value : boolean
     */
    public void set_selected(boolean value) {
        _selected = value;
    }

    /**
     * Getter of the Is Lp indicator.
     *
     * @return Is Lp : boolean
     */
    public boolean is_isLP() {
        return _isLP;
    }

    /**
     * Setter of the Is Lp indicator.
     *
     * @param value : boolean
     */
    public void set_isLP(boolean value) {
        _isLP = value;
    }

    /**
     * Getter of the retain Lp indicator.
     *
     * @return Retain Lp : boolean
     */
    public boolean is_retainLP() {
        return _retainLP;
    }

    /**
     * Setter of the retain Lp indicator.
     *
     * @param value : boolean
     */
    public void set_retainLP(boolean value) {
        _retainLP = value;
    }

    /**
     * Getter of the consume quantity property.
     *
     * @return Consume Quantity : double
     */
    public double get_consumeQuantity() {
        return _consumeQuantity;
    }

    /**
     * Setter of the consume quantity property.
     *
     * @param value : double
     */
    public void set_consumeQuantity(double value) {
        _consumeQuantity = value;
    }

    /**
     * Getter of the to bin number property.
     *
     * @return To Bin Number : String
     */
    public String get_toBinNumber() {
        return _toBinNumber;
    }

    /**
     * Setter of the to bin number property.
     *
     * @param value : String
     */
    public void set_toBinNumber(String value) {
        _toBinNumber = value;
    }

    /**
     * Getter of the barcodes property.
     *
     * @return Barcodes : ArrayList<String>
     */
    public ArrayList<String> get_barcodes() {
        return _barcodes;
    }

    /**
     * Setter of the barcodes property.
     *
     * @param value : ArrayList<String>
     */
    public void set_barcodes(ArrayList<String> value) {
        _barcodes = value;
    }

    /*
     * Builds a JSON string for this instance.
     * */
    public String stringForObject() {

        // _selected, _consumeQuantity and _barcodes are not written. Every entry but the last ends
        // with a comma, so a field added after _toBinNumber must take over the trailing comma.
        String objectString = "{\"_itemID\":" + _itemID + ",";
        // Fields passed through escapeQuotes never come out as JSON null, because that helper maps
        // null to "" and that is then quoted. Only _coreItemType and _qtyDisplay keep null and are
        // inserted without escaping.
        objectString += ("\"" + "_itemNumber" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_itemNumber)) + ",");
        objectString += ("\"" + "_itemDesc" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_itemDesc)) + ",");
        objectString += ("\"" + "_coreValue" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_coreValue)) + ",");
        objectString += ("\"" + "_coreItemType" + "\"" + ":" + getValueOrNullFromString(_coreItemType) + ",");
        // The double is written through string conversion, so 2 gives 2.0 and 0.5 gives 0.5.
        objectString += ("\"" + "_qty" + "\"" + ":" + _qty + ",");
        objectString += ("\"" + "_qtyDisplay" + "\"" + ":" + getValueOrNullFromString(_qtyDisplay) + ",");
        // Written as a literal true or false, without quotes.
        objectString += ("\"" + "_forcedPutAwayInd" + "\"" + ":" + (_forcedPutAwayInd ? "true" : "false") + ",");
        objectString += ("\"" + "_retainLP" + "\"" + ":" + (_retainLP ? "true" : "false") + ",");
        objectString += ("\"" + "_isLP" + "\"" + ":" + (_isLP ? "true" : "false") + ",");
        objectString += ("\"" + "_binNumber" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_binNumber)) + ",");
        objectString += ("\"" + "_uomDescription" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_uomDescription)) + ",");
        // Int fields are written as bare numbers and are 0 when never set.
        objectString += ("\"" + "_significantDigits" + "\"" + ":" + _significantDigits + ",");
        objectString += ("\"" + "_requestNumber" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_requestNumber)) + ",");
        objectString += ("\"" + "_destinationBinNumber" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_destinationBinNumber)) + ",");
        objectString += ("\"" + "_destinationZoneDescription" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_destinationZoneDescription)) + ",");
        objectString += ("\"" + "_orderNumber" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_orderNumber)) + ",");
        objectString += ("\"" + "_orderLicensePlateDetailID" + "\"" + ":" + _orderLicensePlateDetailID + ",");
        objectString += ("\"" + "_orderContainerDetailID" + "\"" + ":" + _orderContainerDetailID + ",");
        objectString += ("\"" + "_inventoryStatusID" + "\"" + ":" + _inventoryStatusID + ",");
        objectString += ("\"" + "_allocationSetName" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_allocationSetName)) + ",");
        objectString += ("\"" + "_toBinNumber" + "\"" + ":" + getValueOrNullFromString(escapeQuotes(_toBinNumber)));
        objectString += "}";

        return objectString;
    }

    /**
     * Null becomes the bare literal null. Anything else is wrapped in double quotes unchanged, so
     * B-01 becomes "B-01".
     */
    private String getValueOrNullFromString(String value) {
        return value == null ? "null" : "\"" + value + "\"";
    }

    /**
     * Null and empty both yield "". Every double quote gets a preceding backslash, so 12"x becomes
     * 12\"x.
     */
    private String escapeQuotes(String toBeEscaped) {
        return toBeEscaped == null || toBeEscaped.equalsIgnoreCase("") ? "" : toBeEscaped.replace("\"", "\\\"");
    }

}
