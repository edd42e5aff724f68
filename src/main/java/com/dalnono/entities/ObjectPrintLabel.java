package com.dalnono.entities;

import com.dalnono.utilities.Utilities;

import java.io.Serializable;

/**
 * A class of Print Label parts of the application
 */
public class ObjectPrintLabel implements Serializable {
	/**
	 * Fixed at 1, so the serialized form is matched by field name.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * _id, _isSelected and OriginalIndex are written by neither objectToString nor
	 * packObjectToString.
	 */
	private int _id;
	/**
	 * _isSelected is a primitive boolean behind Boolean accessors, so getIsSelected never returns
	 * null.
	 */
	private boolean _isSelected;

	private String OrderNumber;
	private String BinNumber;
	private String ItemNumber;
	private String ItemDescription;
	private String CoreValue;
	/**
	 * Quantity and ConsumeQuantity are separate fields. objectToString writes Quantity, while
	 * packObjectToString writes ConsumeQuantity under the key Quantity.
	 */
	private float Quantity;
	private String MasterSerial;
	private String SSCC;
	private String UOMDesc;
	private String DocumentTitle;
	private String ReportPath;
	private String AllocationSetName;
	private boolean Landscape;
	/**
	 * OrderLicensePlateDetailAttributeID goes into objectToString, and OrderLicensePlateDetailID
	 * goes into packObjectToString. Both read as 0 when never set.
	 */
	private int OrderLicensePlateDetailAttributeID;
	private int OrderLicensePlateDetailID;
	private float ConsumeQuantity;
	private int OriginalIndex;

	/**
	 * Setting a order number
	 * @param OrderNumber order number of the label
	 */
	public void setOrderNumber(String OrderNumber) {
		this.OrderNumber = OrderNumber;
	}

	/**
	 * Getting an order number
	 * @return order number
	 */
	public String getOrderNumber() {
		return this.OrderNumber;
	}

	/**
	 * Setting a bin number
	 * @param BinNumber bin number of the label
	 */
	public void setBinNumber(String BinNumber) {
		this.BinNumber = BinNumber;
	}

	/**
	 * Getting a bin number
	 * @return bin number
	 */
	public String getBinNumber() {
		return this.BinNumber;
	}

	/**
	 * Setting a item number
	 * @param ItemNumber item number of the label
	 */
	public void setItemNumber(String ItemNumber) {
		this.ItemNumber = ItemNumber;
	}

	/**
	 * Getting an item number
	 * @return item number
	 */
	public String getItemNumber() {
		return this.ItemNumber;
	}

	/**
	 * Setting an item description
	 * @param ItemDescription item description of the label
	 */
	public void setItemDescription(String ItemDescription) {
		this.ItemDescription = ItemDescription;
	}

	/**
	 * Getting an item description
	 * @return item description
	 */
	public String getItemDescription() {
		return this.ItemDescription;
	}

	/**
	 * Setting a core value of the label
	 * @param CoreValue core value of the label
	 */
	public void setCoreValue(String CoreValue) {
		this.CoreValue = CoreValue;
	}

	/**
	 * Getting a core value
	 * @return core value
	 */
	public String getCoreValue() {
		return this.CoreValue;
	}

	/**
	 * Setting quantity value
	 * @param Quantity quantity value
	 */
	public void setQuantity(float Quantity) {
		this.Quantity = Quantity;
	}

	/**
	 * Getting current quantity
	 * @return current quantity
	 */
	public float getQuantity() {
		return this.Quantity;
	}

	/**
	 * Setting master serial number
	 * @param MasterSerial master serial number
	 */
	public void setMasterSerial(String MasterSerial) {
		this.MasterSerial = MasterSerial;
	}

	/**
	 * Getting master serial number
	 * @return master serial number
	 */
	public String getMasterSerial() {
		return this.MasterSerial;
	}

	/**
	 * Setting a SSCC value
	 * @param SSCC a SSCC value
	 */
	public void setSSCC(String SSCC) {
		this.SSCC = SSCC;
	}

	/**
	 * Getting SSCC value
	 * @return SSCC value
	 */
	public String getSSCC() {
		return this.SSCC;
	}

	/**
	 * Setting UOM description of the label
	 * @param UOMDesc UOM description of the label
	 */
	public void setUOMDesc(String UOMDesc) {
		this.UOMDesc = UOMDesc;
	}

	/**
	 * Getting UOM description
	 * @return UOM description
	 */
	public String getUOMDesc() {
		return this.UOMDesc;
	}

	/**
	 * Setting document title
	 * @param DocumentTitle document title
	 */
	public void setDocumentTitle(String DocumentTitle) {
		this.DocumentTitle = DocumentTitle;
	}

	/**
	 * Getting document title
	 * @return document title
	 */
	public String getDocumentTitle() {
		return this.DocumentTitle;
	}

	/**
	 * Setting report path of the label
	 * @param ReportPath report path of the label
	 */
	public void setReportPath(String ReportPath) {
		this.ReportPath = ReportPath;
	}

	/**
	 * Getting report path
	 * @return report path
	 */
	public String getReportPath() {
		return this.ReportPath;
	}

	/**
	 * Setting a allocation set name of the label
	 * @param AllocationSetName allocation set name of the label
	 */
	public void setAllocationSetName(String AllocationSetName) {
		this.AllocationSetName = AllocationSetName;
	}

	/**
	 * Getting a allocation set name
	 * @return allocation set name
	 */
	public String getAllocationSetName() {
		return this.AllocationSetName;
	}

	/**
	 * Setting page orientation
	 * @param Landscape indication that the page orientation, true or false
	 */
	public void setLandscape(boolean Landscape) {
		this.Landscape = Landscape;
	}

	/**
	 * Check the label is printing as landscape mode or not
	 * @return true - if the label is printing as the landscape mode, false - if the label is not printing as the landscape mode
	 */
	public boolean isLandscape() {
		return this.Landscape;
	}

	/**
	 * Setting order license plate detail attribute ID of the label
	 * @param OrderLicensePlateDetailAttributeID order license plate detail attribute ID of the label
	 */
	public void setOrderLicensePlateDetailAttributeID(
			int OrderLicensePlateDetailAttributeID) {
		this.OrderLicensePlateDetailAttributeID = OrderLicensePlateDetailAttributeID;
	}

	/**
	 * Getting a order license plate detail attribute ID
	 * @return a order license plate detail attribute ID
	 */
	public int getOrderLicensePlateDetailAttributeID() {
		return this.OrderLicensePlateDetailAttributeID;
	}

	/**
	 * Setting order license plate detail ID of the label
	 * @param OrderLicensePlateDetailID order license plate detail ID of the label
	 */
	public void setOrderLicensePlateDetailID(int OrderLicensePlateDetailID) {
		this.OrderLicensePlateDetailID = OrderLicensePlateDetailID;
	}

	/**
	 * Getting a order license plate detail ID
	 * @return a order license plate detail ID
	 */
	public int getOrderLicensePlateDetailID() {
		return this.OrderLicensePlateDetailID;
	}

	/**
	 * Is this a selected label or not
	 * @return true - if the label is selected, false - if the label is not selected
	 */
	public Boolean getIsSelected() {
		return this._isSelected;
	}

	/**
	 * Setting label selection
	 * @param isSelected label selection
	 */
	public void setIsSelected(Boolean isSelected) {
		// The argument is unboxed into a primitive, so passing null throws NullPointerException.
		this._isSelected = isSelected;
	}

	/**
	 * Getting a label ID
	 * @return a label ID
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * Setting a label ID
	 * @param _id a label ID
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Getting a currently consuming quantity
	 * @return a currently consuming quantity
	 */
	public float getConsumeQuantity() {
		return ConsumeQuantity;
	}

	/**
	 * Setting currently consuming quantity
	 * @param consumeQuantity a currently consuming quantity
	 */
	public void setConsumeQuantity(float consumeQuantity) {
		ConsumeQuantity = consumeQuantity;
	}

	/**
	 * Getting a original index of the label
	 * @return a original index of the label
	 */
	public int getOriginalIndex() {
		return OriginalIndex;
	}

	/**
	 * Setting a original index of the label
	 * @param originalIndex original index of the label
	 */
	public void setOriginalIndex(int originalIndex) {
		OriginalIndex = originalIndex;
	}

	/**
	 * Converting this label object to a string JSON including field and value pairs
	 * @return JSON set of string of this label
	 */
	public String objectToString() {
		// Keys are written in this fixed order, and each string goes through checkEmptyString, so
		// null and empty both become "". Quantity is a float, so 3 is written as 3.0. UOMDesc,
		// ConsumeQuantity and OrderLicensePlateDetailID are not included.
		String jsonString = "{\"OrderNumber\":\"" + checkEmptyString(this.getOrderNumber())
				+ "\",\"BinNumber\":\"" + checkEmptyString(this.getBinNumber())
				+ "\",\"ItemNumber\":\"" + checkEmptyString(this.getItemNumber())
				+ "\",\"ItemDescription\":\""
				+ checkEmptyString(this.getItemDescription())
				+ "\",\"CoreValue\":\""
				+ checkEmptyString(this.getCoreValue()) + "\",\"Quantity\":"
				+ this.getQuantity() + ",\"MasterSerial\":\""
				+ checkEmptyString(this.getMasterSerial())
				+ "\",\"SSCC\":\"" + checkEmptyString(this.getSSCC())
				+ "\",\"DocumentTitle\":\""
				+ checkEmptyString(this.getDocumentTitle())
				+ "\",\"ReportPath\":\""
				+ checkEmptyString(this.getReportPath()) 
						+ "\",\"AllocationSetName\":\"" 
						+ checkEmptyString(this.getAllocationSetName())
				+ "\",\"Landscape\":"
				+ (this.isLandscape() ? "true" : "false")
				+ ",\"OrderLicensePlateDetailAttributeID\":"
				+ this.getOrderLicensePlateDetailAttributeID() + "}";

		return jsonString;
	}

	/**
	 * Converting the pack details of this label to a JSON string
	 * @return pack details of the label
	 */
	public String packObjectToString() {
		// BinNumber is written under the key FromLPNumber, and Quantity takes its value from
		// ConsumeQuantity. As in objectToString, each string goes through checkEmptyString.
		String jsonString = "{\"FromLPNumber\":\"" + checkEmptyString(this.getBinNumber())
				+ "\",\"ItemNumber\":\"" + checkEmptyString(this.getItemNumber())
				+ "\",\"CoreValue\":\"" + checkEmptyString(this.getCoreValue())
				+ "\",\"UOMDesc\":\"" + checkEmptyString(this.getUOMDesc()) + "\",\"Quantity\":"
				+ this.getConsumeQuantity() + ",\"OrderLicensePlateDetailID\":"
				+ this.getOrderLicensePlateDetailID() + "}";

		return jsonString;
	}

	/**
	 * Check for a empty value in a String
	 * @param input String value to check for a empty string
	 * @return escaped input string value if it is not empty or just simple empty string value
	 */
	private String checkEmptyString(String input) {
		// equalsIgnoreCase("") matches only the empty string, so this is a null-or-empty check.
		if (input != null && !input.equalsIgnoreCase("")) {
			// Non-empty input is passed to Utilities.escapeQuotes; this class does no escaping of
			// its own.
			return Utilities.escapeQuotes(input);
		}
		// Null and empty both give "", so the JSON output cannot tell them apart.
		return "";
	}
}
