package com.dalnono.entities;

/**
 * A class of LP parts of the application
 */
public class ObjectLicensePlateInfo {
	/**
	 * Unlike the other entity classes, this class is not Serializable and builds its own JSON
	 * through getJSONString. Every primitive field starts at 0, 0.0 or false, and getJSONString
	 * writes those defaults for anything never set.
	 */
	private int _binID = 0;
	private String _binNumber;
	private int _parentBinID = 0;
	private String _barcodeNumber;
	/**
	 * _onHold, _holdReason and _adminRequiredToClear are independent fields. A null _holdReason is
	 * written as "" even when _onHold is true.
	 */
	private boolean _active = false;
	private boolean _onHold = false;
	/**
	 * _JOBAssociated and _JOBID are set separately. Nothing here keeps them consistent, and
	 * getJSONString writes both as given.
	 */
	private boolean _JOBAssociated = false;
	private int _JOBID = 0;
	private String _holdReason;
	private boolean _adminRequiredToClear = false;
	/**
	 * _qtyPerLP is the only double field, so it is the only numeric value written with a decimal
	 * point.
	 */
	private double _qtyPerLP = 0.0;
	private int _uomTypeID = 0;
	private boolean _hasInventory = false;
	private boolean _hasAttributes = false;
	private int _itemID = 0;
	private int _recJobId = 0;
	private boolean _manufacturedInd = false;
	private int _significantDigits = 0;
	private int _topBinTypeID = 0;
	private String _itemNumber;
	private String _coreItemType;
	private String _coreValue;

	/**
	 * Convert the LP details to JSON form
	 * @return json form of the LP details as a String
	 */
	public String getJSONString() {
		// Keys match the Java field names, leading underscore included, and are written in
		// declaration order. Strings go through escapeQuotes, so a null or empty value becomes ""
		// rather than JSON null. Numbers use Java's own formatting, so an int 7 is written as 7.
		String jsonString = "";
		jsonString += "{\"_binID\":";
		jsonString += get_binID();
		jsonString += ",";
		jsonString += "\"_binNumber\":";
		// For example, a bin number of A"1 is written as "A\"1".
		jsonString += "\"" + escapeQuotes(get_binNumber()) + "\"";
		jsonString += ",";
		jsonString += "\"_parentBinID\":";
		jsonString += get_parentBinID();
		jsonString += ",";
		jsonString += "\"_barcodeNumber\":";
		jsonString += "\"" + escapeQuotes(get_barcodeNumber()) + "\"";
		jsonString += ",";
		jsonString += "\"_active\":";
		// Booleans are written as bare true or false, without quotes.
		jsonString += (is_active() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_onHold\":";
		jsonString += (is_onHold() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_JOBAssociated\":";
		jsonString += (is_JOBAssociated() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_JOBID\":";
		jsonString += get_JOBID();
		jsonString += ",";
		jsonString += "\"_holdReason\":";
		jsonString += "\"" + escapeQuotes(get_holdReason()) + "\"";
		jsonString += ",";
		jsonString += "\"_adminRequiredToClear\":";
		jsonString += (is_adminRequiredToClear() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_qtyPerLP\":";
		// _qtyPerLP is a double, so a quantity of 12 is written as 12.0. Both forms are valid JSON
		// numbers.
		jsonString += get_qtyPerLP();
		jsonString += ",";
		jsonString += "\"_uomTypeID\":";
		jsonString += get_uomTypeID();
		jsonString += ",";
		jsonString += "\"_hasInventory\":";
		jsonString += (is_hasInventory() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_hasAttributes\":";
		jsonString += (is_hasAttributes() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_itemID\":";
		jsonString += get_itemID();
		jsonString += ",";
		jsonString += "\"_recJobId\":";
		jsonString += get_recJobId();
		jsonString += ",";
		jsonString += "\"_manufacturedInd\":";
		jsonString += (is_manufacturedInd() ? "true" : "false");
		jsonString += ",";
		jsonString += "\"_significantDigits\":";
		jsonString += get_significantDigits();
		jsonString += ",";
		jsonString += "\"_topBinTypeID\":";
		jsonString += get_topBinTypeID();
		jsonString += ",";
		jsonString += "\"_itemNumber\":";
		jsonString += "\"" + escapeQuotes(get_itemNumber()) + "\"";
		jsonString += ",";
		jsonString += "\"_coreItemType\":";
		jsonString += "\"" + escapeQuotes(get_coreItemType()) + "\"";
		jsonString += ",";
		jsonString += "\"_coreValue\":";
		jsonString += "\"" + escapeQuotes(get_coreValue()) + "\"";
		// _coreValue is the last pair and has no trailing comma. A field appended after it needs a
		// comma written before its key.
		jsonString += "}";

		return jsonString;
	}

	private String escapeQuotes(String inputSring) {
		// equalsIgnoreCase("") is true only for the empty string, so this is a null-or-empty
		// check.
		if (inputSring != null && !inputSring.equalsIgnoreCase("")) {
			// Each double quote becomes a backslash followed by a quote, so 12"x4 becomes 12\"x4.
			// All other characters pass through unchanged.
			return inputSring.replace("\"", "\\\"");
		}
		// Null and empty both give "", so the JSON output cannot tell them apart.
		return "";

	}

	/**
	 * Getting a LP bin ID
	 * @return a LP bin ID
	 */
	public int get_binID() {
		return _binID;
	}

	/**
	 * Setting a LP bin ID
	 * @param _binID a LP bin ID
	 */
	public void set_binID(int _binID) {
		this._binID = _binID;
	}

	/**
	 * Getting a LP bin number
	 * @return a LP bin number
	 */
	public String get_binNumber() {
		return _binNumber;
	}

	/**
	 * Setting a LP bin number
	 * @param _binNumber a LP bin number
	 */
	public void set_binNumber(String _binNumber) {
		this._binNumber = _binNumber;
	}

	/**
	 * Getting a LP parent bin ID
	 * @return a LP bin ID
	 */
	public int get_parentBinID() {
		return _parentBinID;
	}

	/**
	 * Setting a LP parent bin ID
	 * @param _parentBinID a LP parent bin ID
	 */
	public void set_parentBinID(int _parentBinID) {
		this._parentBinID = _parentBinID;
	}

	/**
	 * Getting a LP barcode number
	 * @return a LP barcode number
	 */
	public String get_barcodeNumber() {
		return _barcodeNumber;
	}

	/**
	 * Setting a LP barcode number
	 * @param _barcodeNumber a LP barcode number
	 */
	public void set_barcodeNumber(String _barcodeNumber) {
		this._barcodeNumber = _barcodeNumber;
	}

	/**
	 * Getting a LP active status
	 * @return true - if the LP is active, false - if the LP is not active
	 */
	public boolean is_active() {
		return _active;
	}

	/**
	 * Setting a LP active status
	 * @param _active a LP active status
	 */
	public void set_active(boolean _active) {
		this._active = _active;
	}

	/**
	 * Getting a LP hold status
	 * @return true - LP is on hold, false - LP is not on hold
	 */
	public boolean is_onHold() {
		return _onHold;
	}

	/**
	 * Setting a LP hold status
	 * @param _onHold a LP hold status
	 */
	public void set_onHold(boolean _onHold) {
		this._onHold = _onHold;
	}

	/**
	 * Getting LP job status
	 * @return true - if the job is associated, false - if the job is not associated
	 */
	public boolean is_JOBAssociated() {
		return _JOBAssociated;
	}

	/**
	 * Setting LP job status
	 * @param _JOBAssociated a LP job status
	 */
	public void set_JOBAssociated(boolean _JOBAssociated) {
		this._JOBAssociated = _JOBAssociated;
	}

	/**
	 * Getting LP job ID
	 * @return a LP job ID
	 */
	public int get_JOBID() {
		return _JOBID;
	}

	/**
	 * Setting LP job ID
	 * @param _JOBID a LP job ID
	 */
	public void set_JOBID(int _JOBID) {
		this._JOBID = _JOBID;
	}

	/**
	 * Getting LP hold reason
	 * @return a LP hold reason
	 */
	public String get_holdReason() {
		return _holdReason;
	}

	/**
	 * Setting LP hold reason
	 * @param _holdReason a LP hold reason
	 */
	public void set_holdReason(String _holdReason) {
		this._holdReason = _holdReason;
	}

	/**
	 * Getting LP admin clearance status
	 * @return true - LP requires admin clearance, false - LP does not require any admin clearance
	 */
	public boolean is_adminRequiredToClear() {
		return _adminRequiredToClear;
	}

	/**
	 * Setting LP admin clearance status
	 * @param _adminRequiredToClear a LP admin clearance status
	 */
	public void set_adminRequiredToClear(boolean _adminRequiredToClear) {
		this._adminRequiredToClear = _adminRequiredToClear;
	}

	/**
	 * Getting Qty per LP
	 * @return a qty per LP
	 */
	public double get_qtyPerLP() {
		return _qtyPerLP;
	}

	/**
	 * Setting LP qty per LP
	 * @param _qtyPerLP a qty per LP
	 */
	public void set_qtyPerLP(double _qtyPerLP) {
		this._qtyPerLP = _qtyPerLP;
	}

	/**
	 * Getting a LP UOM ID
	 * @return a LP UOM ID
	 */
	public int get_uomTypeID() {
		return _uomTypeID;
	}

	/**
	 * Setting a LP UOM ID
	 * @param _uomTypeID a LP UOM ID
	 */
	public void set_uomTypeID(int _uomTypeID) {
		this._uomTypeID = _uomTypeID;
	}

	/**
	 * Getting LP inventory status
	 * @return true - LP has a inventory, false - LP does not have any inventory
	 */
	public boolean is_hasInventory() {
		return _hasInventory;
	}

	/**
	 * Setting LP inventory status
	 * @param _hasInventory a LP inventory status
	 */
	public void set_hasInventory(boolean _hasInventory) {
		this._hasInventory = _hasInventory;
	}

	/**
	 * Getting LP attributes status
	 * @return true - if the LP has attributes, false - if the LP  does not have attributes
	 */
	public boolean is_hasAttributes() {
		return _hasAttributes;
	}

	/**
	 * Setting a LP attribute status
	 * @param _hasAttributes a LP attribute status
	 */
	public void set_hasAttributes(boolean _hasAttributes) {
		this._hasAttributes = _hasAttributes;
	}

	/**
	 * Getting a LP item ID
	 * @return a LP item ID
	 */
	public int get_itemID() {
		return _itemID;
	}

	/**
	 * Setting LP item ID
	 * @param _itemID a LP item ID
	 */
	public void set_itemID(int _itemID) {
		this._itemID = _itemID;
	}

	/**
	 * Getting a LP rec job ID
	 * @return a LP rec job ID
	 */
	public int get_recJobId() {
		return _recJobId;
	}

	/**
	 * Setting a LP rec job ID
	 * @param _recJobId a LP rec job ID
	 */
	public void set_recJobId(int _recJobId) {
		this._recJobId = _recJobId;
	}

	/**
	 * Getting a LP manufactured status
	 * @return true - if the LP has manufactured item, false - if LP has not any manufacture item
	 */
	public boolean is_manufacturedInd() {
		return _manufacturedInd;
	}

	/**
	 * Setting a manufactured status of the LP
	 * @param _manufacturedInd a manufactured status of the LP
	 */
	public void set_manufacturedInd(boolean _manufacturedInd) {
		this._manufacturedInd = _manufacturedInd;
	}

	/**
	 * Getting significant value of the LP
	 * @return a significant value of the LP
	 */
	public int get_significantDigits() {
		return _significantDigits;
	}

	/**
	 * Setting a significant digits of the LP
	 * @param _significantDigits a significant digits of the LP
	 */
	public void set_significantDigits(int _significantDigits) {
		this._significantDigits = _significantDigits;
	}

	/**
	 * Getting a top LP bin type ID
	 * @return a top LP bin type ID
	 */
	public int get_topBinTypeID() {
		return _topBinTypeID;
	}

	/**
	 * Setting a top bin type ID for the LP item
	 * @param _topBinTypeID a top bin type ID for the LP item
	 */
	public void set_topBinTypeID(int _topBinTypeID) {
		this._topBinTypeID = _topBinTypeID;
	}

	/**
	 * Getting a LP item number
	 * @return a LP item number
	 */
	public String get_itemNumber() {
		return _itemNumber;
	}

	/**
	 * Setting a LP item number
	 * @param _itemNumber a LP item number
	 */
	public void set_itemNumber(String _itemNumber) {
		this._itemNumber = _itemNumber;
	}

	/**
	 * Getting a LP core item type
	 * @return a LP core item type
	 */
	public String get_coreItemType() {
		return _coreItemType;
	}

	/**
	 * Setting a LP core item type
	 * @param _coreItemType a LP core item type
	 */
	public void set_coreItemType(String _coreItemType) {
		this._coreItemType = _coreItemType;
	}

	/**
	 * Getting a LP core value
	 * @return a LP core value
	 */
	public String get_coreValue() {
		return _coreValue;
	}

	/**
	 * Setting a LP core value
	 * @param _coreValue a LP core value
	 */
	public void set_coreValue(String _coreValue) {
		this._coreValue = _coreValue;
	}

}
