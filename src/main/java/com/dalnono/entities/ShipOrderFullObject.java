/*
 * Holds one shipping order in full for picking, staging and signature screens: order identity,
 * many boolean workflow switches, totals, item lines and LP records. It is a plain serializable
 * container, so most members only store and return values. Two methods derive data.
 * setupOrderContainerDetails reads the stored item list and LP list, builds _licensePlates from
 * the LP bin numbers, and hands the LP list to every item. It needs set_orderContainerDetails and
 * set_orderLicensePlates to have been called first. get_allowPickWithoutScan turns the raw stored
 * text into "", "NotAllowed", "Allow" or the original value.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipOrderFullObject implements Serializable {

	/**
	 * The stream identity Java serialization checks when reading this class back; changing it
	 * makes previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 111111L;

	private int _orderID;
	private int _orderTypeID;
	private int _orderContainerID;
	private int _postPickAction;
	private boolean _multiContainer;
	private String _orderNumber;
	private int _customerID;
	private boolean _lpPickingRequired;
	private String _postPickActionAsString;
	private boolean _containerDocsRequired;
	private boolean _finalDocsRequired;
	private boolean _baseProductInd;
	private boolean _ediInd;
	private boolean _bypassWipBin;
	private boolean _autoStageBatchContainers;
	private boolean _allowMultiContainer;
	private boolean _allowLpAffinity;
	/**
	 * Stored as whatever text was set; callers only see it through get_allowPickWithoutScan, which
	 * turns numeric and boolean spellings into labels.
	 */
	private String _allowPickWithoutScan;
	private boolean _allowUnpickAll;
	private boolean _reqWeightVerifyInd;
	private boolean _allowPartialStage;
	private boolean _requireScanLpForStage;
	private String _orderTypeCode;
	private String _orderTypeDescription;
	private boolean _disallowStagingBinOverride;
	private boolean _allowStagingPartialPicks;
	private boolean _allowMultiSelectForStage;

	private boolean _requireExternalSignature;
	private boolean _requireInternalSignature;
	private boolean _requireShippingExternalSignature;
	private boolean _requireShippingInternalSignature;

	private boolean _skipExternalSignature;
	private boolean _skipInternalSignature;

	private boolean _hasExternalSignature;
	private boolean _hasInternalSignature;
	private double _calcContainerWeight;
	private String _companyCity;
	private double _tearWeight;
	private double _actualContainerWeight;
	private int _ucc128Code;
	private boolean _disAllowLpCreationForPick;
	private boolean _disAllowFullLPPick;

	private boolean _weighModeInd;
	private boolean _shouldDisplayComments;
	/**
	 * Returned by both get_items and get_orderContainerDetails, and replaced by
	 * setupOrderContainerDetails with a new list holding the same items in the same order.
	 */
	private ArrayList<EnPickOrderItemInfo> _orderContainerDetails;
	private ArrayList<EnPickLPInfo> _orderLicensePlates;
	/**
	 * Bin numbers taken from the LP records, filled by setupOrderContainerDetails or
	 * set_licensePlates; null until one of them runs.
	 */
	private ArrayList<String> _licensePlates;
	private boolean _reuseLp;
	private ArrayList<String> _orderComment;
	private String _customerPONumber;
	private String _companyName;
	private String _vendorShipmentNumber;
	private int _scanType;
	private int _stagingBinID;
	private String _stagingBinNumber;
	private String _scanTypeAsString;
	private int _containerStatusID;
	private String _containerStatusDesc;
	private double _totalNumContainers;
	private double _totalRemainingContainers;
	private double _totalWeight;
	private int _orderSetID;
	private double _totalItemQuantity;
	private double _totalNumOrders;
	private double _totalRemainingOrders;
	private double _totalNumOrderContainers;
	private double _totalRemainingOrderContainers;
	private boolean _containerLevelTrackingEnabled;
	private String _destinationDesc;
	private int _customerShipID;
	private String _zoneDesc;
	private int _zoneID;
	private int _tempContainerID;

	public boolean is_allowPartialStage() {
		return _allowPartialStage;
	}

	public void set_allowPartialStage(boolean _allowPartialStage) {
		this._allowPartialStage = _allowPartialStage;
	}

	public boolean is_requireScanLpForStage() {
		return _requireScanLpForStage;
	}

	public void set_requireScanLpForStage(boolean _requireScanLpForStage) {
		this._requireScanLpForStage = _requireScanLpForStage;
	}

	public boolean is_allowMultiSelectForStage() {
		return _allowMultiSelectForStage;
	}

	public void set_allowMultiSelectForStage(boolean _allowMultiSelectForStage) {
		this._allowMultiSelectForStage = _allowMultiSelectForStage;
	}

	public int get_orderContainerID() {
		return _orderContainerID;
	}

	public int get_orderSetID() {
		return _orderSetID;
	}

	public void set_orderSetID(int _orderSetID) {
		this._orderSetID = _orderSetID;
	}

	public String get_stagingBinNumber() {
		return _stagingBinNumber;
	}

	public void set_stagingBinNumber(String _stagingBinNumber) {
		this._stagingBinNumber = _stagingBinNumber;
	}

	public String get_orderNumber() {
		return _orderNumber;
	}

	public void set_orderNumber(String _orderNumber) {
		this._orderNumber = _orderNumber;
	}

	/**
	 * Returns the same list object as get_orderContainerDetails, so changes made through either
	 * are seen by both.
	 */
	public ArrayList<EnPickOrderItemInfo> get_items() {
		return _orderContainerDetails;
	}

	public ArrayList<EnPickLPInfo> get_orderLicensePlates() {
		return _orderLicensePlates;
	}

	public void set_orderLicensePlates(ArrayList<EnPickLPInfo> _orderLicensePlates) {
		this._orderLicensePlates = _orderLicensePlates;
	}

	public ArrayList<String> get_orderComment() {
		return _orderComment;
	}

	public void set_orderComment(ArrayList<String> _orderComment) {
		this._orderComment = _orderComment;
	}

	public String get_companyName() {
		return _companyName;
	}

	public void set_companyName(String _companyName) {
		this._companyName = _companyName;
	}

	public double get_totalItemQuantity() {
		return _totalItemQuantity;
	}

	public boolean get_lpPickingRequired() {
		return _lpPickingRequired;
	}

	public void set_lpPickingRequired(boolean _lpPickingRequired) {
		this._lpPickingRequired = _lpPickingRequired;
	}

	public boolean get_allowLpAffinity() {
		return _allowLpAffinity;
	}

	public void set_allowLpAffinity(boolean _allowLpAffinity) {
		this._allowLpAffinity = _allowLpAffinity;
	}

	public String get_scanTypeAsString() {
		return _scanTypeAsString;
	}

	public void set_scanTypeAsString(String _scanTypeAsString) {
		this._scanTypeAsString = _scanTypeAsString;
	}

	public boolean get_disallowStagingBinOverride() {
		return _disallowStagingBinOverride;
	}

	public String get_postPickActionAsString() {
		return _postPickActionAsString;
	}

	public boolean get_containerDocsRequired() {
		return _containerDocsRequired;
	}

	/**
	 * Writes the flag read by get_containerDocsRequired; the method name has a doubled underscore,
	 * so callers must use that exact spelling.
	 */
	public void set__containerDocsRequired(boolean __containerDocsRequired) {
		this._containerDocsRequired = __containerDocsRequired;
	}

	public boolean get_finalDocsRequired() {
		return _finalDocsRequired;
	}

	public void set_finalDocsRequired(boolean _finalDocsRequired) {
		this._finalDocsRequired = _finalDocsRequired;
	}

	public int get_orderID() {
		return _orderID;
	}

	public void set_orderID(int _orderID) {
		this._orderID = _orderID;
	}

	public int get_orderTypeID() {
		return _orderTypeID;
	}

	public void set_orderTypeID(int _orderTypeID) {
		this._orderTypeID = _orderTypeID;
	}

	public boolean get_allowUnpickAll() {
		return _allowUnpickAll;
	}

	public void set_allowUnpickAll(boolean _allowUnpickAll) {
		this._allowUnpickAll = _allowUnpickAll;
	}

	public boolean get_allowStagingPartialPicks() {
		return _allowStagingPartialPicks;
	}

	public void set_allowStagingPartialPicks(boolean _allowStagingPartialPicks) {
		this._allowStagingPartialPicks = _allowStagingPartialPicks;
	}

	public boolean get_autoStageBatchContainers() {
		return _autoStageBatchContainers;
	}

	public void set_autoStageBatchContainers(boolean _autoStageBatchContainers) {
		this._autoStageBatchContainers = _autoStageBatchContainers;
	}

	public ArrayList<EnPickOrderItemInfo> get_orderContainerDetails() {
		return _orderContainerDetails;
	}

	public void set_orderContainerDetails(ArrayList<EnPickOrderItemInfo> _orderContainerDetails) {
		this._orderContainerDetails = _orderContainerDetails;
	}

	/**
	 * Prepares the object after both lists are loaded. It fills _licensePlates with one bin number
	 * per LP record in list order, with duplicates kept, then gives each item the order's LP list
	 * and stores a rebuilt item list. Example: two LP records with bins "A1" and "B2" and three
	 * items give _licensePlates ["A1", "B2"], and each of the three items receives that two-entry
	 * LP list. Calling it again rebuilds _licensePlates from scratch instead of appending.
	 */
	public void setupOrderContainerDetails() {
		// Locals point at the current field lists, not copies, so the items changed below are the
		// same objects the field already holds.
		ArrayList<EnPickOrderItemInfo> listToSet = _orderContainerDetails;
		ArrayList<EnPickLPInfo> lpListToSet = _orderLicensePlates;

		// Set the order LP list
		_licensePlates = new ArrayList<String>();
		// Throws NullPointerException if no LP list was set; an empty LP list gives an empty
		// _licensePlates.
		for (EnPickLPInfo lpInfo : _orderLicensePlates) {
			_licensePlates.add(lpInfo.get_binNumber());
		}

		// Add the LP list to each order container detail object
		ArrayList<EnPickOrderItemInfo> innerListToSet = new ArrayList<EnPickOrderItemInfo>();

		// Every item gets the same LP list object; a null item list throws NullPointerException
		// here, after _licensePlates has already been replaced.
		for (EnPickOrderItemInfo itemInfo : listToSet) {
			itemInfo.set_orderLicensePlates(lpListToSet);
			innerListToSet.add(itemInfo);
		}

		// The new list has the same items in the original order, so the field ends up with equal
		// contents in a fresh list object.
		listToSet = innerListToSet;
		_orderContainerDetails = listToSet;

	}

	public boolean is_skipExternalSignature() {
		return _skipExternalSignature;
	}

	public void set_skipExternalSignature(boolean _skipExternalSignature) {
		this._skipExternalSignature = _skipExternalSignature;
	}

	public boolean is_skipInternalSignature() {
		return _skipInternalSignature;
	}

	public void set_skipInternalSignature(boolean _skipInternalSignature) {
		this._skipInternalSignature = _skipInternalSignature;
	}

	public boolean is_requireExternalSignature() {
		return _requireExternalSignature;
	}

	public void set_requireExternalSignature(boolean _requireExternalSignature) {
		this._requireExternalSignature = _requireExternalSignature;
	}

	public boolean is_requireInternalSignature() {
		return _requireInternalSignature;
	}

	public void set_requireInternalSignature(boolean _requireInternalSignature) {
		this._requireInternalSignature = _requireInternalSignature;
	}

	public boolean is_requireShippingExternalSignature() {
		return _requireShippingExternalSignature;
	}

	public void set_requireShippingExternalSignature(boolean _requireShippingExternalSignature) {
		this._requireShippingExternalSignature = _requireShippingExternalSignature;
	}

	public boolean is_requireShippingInternalSignature() {
		return _requireShippingInternalSignature;
	}

	public void set_requireShippingInternalSignature(boolean _requireShippingInternalSignature) {
		this._requireShippingInternalSignature = _requireShippingInternalSignature;
	}

	public boolean is_hasExternalSignature() {
		return _hasExternalSignature;
	}

	public void set_hasExternalSignature(boolean _hasExternalSignature) {
		this._hasExternalSignature = _hasExternalSignature;
	}

	public boolean is_hasInternalSignature() {
		return _hasInternalSignature;
	}

	public void set_hasInternalSignature(boolean _hasInternalSignature) {
		this._hasInternalSignature = _hasInternalSignature;
	}

	public boolean is_shouldDisplayComments() {
		return _shouldDisplayComments;
	}

	public void set_shouldDisplayComments(boolean _shouldDisplayComments) {
		this._shouldDisplayComments = _shouldDisplayComments;
	}

	/**
	 * Maps the stored text to a label. The checks ignore case and run in order. Null or "" gives
	 * "". "0" or "false" gives "NotAllowed", and "1" or "true" gives "Allow". Anything else comes
	 * back unchanged. Example: "TRUE" gives "Allow", "0" gives "NotAllowed", and "Prompt" gives
	 * "Prompt".
	 */
	public String get_allowPickWithoutScan() {
		String toReturn = _allowPickWithoutScan;

		// Handling null first keeps the later equalsIgnoreCase calls on the field from throwing.
		if (toReturn == null || toReturn.equalsIgnoreCase("")) {
			return "";
		}
		if (_allowPickWithoutScan.equalsIgnoreCase("0") || _allowPickWithoutScan.equalsIgnoreCase("false")) {
			return "NotAllowed";
		}
		if (_allowPickWithoutScan.equalsIgnoreCase("1") || _allowPickWithoutScan.equalsIgnoreCase("true")) {
			return "Allow";
		}

		// Values already in label form, such as "Allow", pass through here as they are.
		return toReturn;
	}

	public void set_allowPickWithoutScan(String _allowPickWithoutScan) {
		this._allowPickWithoutScan = _allowPickWithoutScan;
	}

	/**
	 * Null until setupOrderContainerDetails or set_licensePlates has run.
	 */
	public ArrayList<String> get_licensePlates() {
		return _licensePlates;
	}

	public void set_licensePlates(ArrayList<String> _licensePlates) {
		this._licensePlates = _licensePlates;
	}

	public boolean is_bypassWipBin() {
		return _bypassWipBin;
	}

	public void set_bypassWipBin(boolean _bypassWipBin) {
		this._bypassWipBin = _bypassWipBin;
	}

	public String get_orderTypeCode() {
		return _orderTypeCode;
	}

	public void set_orderTypeCode(String _orderTypeCode) {
		this._orderTypeCode = _orderTypeCode;
	}

	/**
	 * Exposes the serialization constant so callers can compare stream versions without
	 * reflection.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
