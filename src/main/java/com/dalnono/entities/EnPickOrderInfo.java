/*
 * Carries the settings and contents of one order being picked: identifiers, flags for staging,
 * signatures and shipping, and two lists that link line items (EnPickOrderItemInfo) to license
 * plates (EnPickLPInfo). Most members are plain accessors over fields that default to 0, false or
 * null. The linking work is in setupOrderContainerDetails, which should run after both lists are
 * assigned. It hands the plate list to every item and rebuilds the license plate strings from the
 * plates' bin numbers. A few getters translate stored values: three nullable Boolean flags
 * collapse to false, and the allow-pick-without-scan text is turned into a label.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class EnPickOrderInfo  implements Serializable {
    /**
     * Stream version for Java serialisation; objects written with a different value fail to
     * deserialise.
     */
    private static final long serialVersionUID = 111111L;
    private int _orderSetID;
    private int _orderID;
    private String _orderNumber;
    /**
     * Line items of the order. get_items and get_orderContainerDetails both return this same list,
     * and setupOrderContainerDetails replaces it with a new list holding the same items.
     */
    private ArrayList<EnPickOrderItemInfo> _orderContainerDetails;
    /**
     * Plate records for the order; get_orderLPBinNumber searches it, and
     * setupOrderContainerDetails passes it to every item and derives _licensePlates from it.
     */
    private ArrayList<EnPickLPInfo> _orderLicensePlates;
    private ArrayList<String> _orderComment;
    private String _companyName;
    private double _totalItemQuantity;
    private String _stagingBinNumber;
    private boolean _allowMultiContainer;
    /**
     * Container this order refers to; get_orderLPBinNumber compares it with each plate's container
     * ID.
     */
    private int _orderContainerID;
    private String _customerPONumber;
    private String _companyCity;
    /**
     * Filled by setupOrderContainerDetails with the bin number of each plate, one entry per plate
     * in plate order, and replaced on every such call.
     */
    private ArrayList<String> _licensePlates;
    private boolean _bypassWipBin;
    private boolean _lpPickingRequired;
    private boolean _allowLpAffinity;
    private int _scanType;
    private String _scanTypeAsString;
    private boolean _disallowStagingBinOverride;
    private int _postPickAction;
    private String _postPickActionAsString;
    /**
     * Kept as raw text; get_allowPickWithoutScan maps the numeric and boolean spellings to labels
     * when it is read.
     */
    private String _allowPickWithoutScan;
    private boolean _allowPartialStage;
    private boolean _allowMultiSelectForStage;
    private boolean _containerDocsRequired;
    private boolean _finalDocsRequired;

    private int _orderTypeID;
    private boolean _allowUnpickAll;
    private boolean _allowStagingPartialPicks;
    private boolean _autoStageBatchContainers;
    private boolean _requireScanLpForStage;
    private boolean _skipExternalSignature;
    private boolean _skipInternalSignature;
    private boolean _ediInd;
    private boolean _requireExternalSignature;
    private boolean _requireInternalSignature;
    private boolean _requireShippingExternalSignature;
    private boolean _requireShippingInternalSignature;
    private boolean _requireStagingExternalSignature;
    private boolean _requireStagingInternalSignature;
    private boolean _hasExternalSignature;
    private boolean _hasInternalSignature;
    private boolean _shouldDisplayComments;
    /**
     * Boxed so it can hold null; unlike the other boxed flags, its getter returns null unchanged.
     */
    private Boolean _useBasicShipping;

    private boolean _itemExpandedByDefault;
    private String _containerStatusDesc;
    private int _containerStatusID;
    private double _tearWeight;
    private double _actualContainerWeight;
    private double _calcContainerWeight;
    private boolean _multiContainer;
    private int _customerID;
    private int _customerShipID;
    private boolean _containerLevelTrackingEnabled;
    private int _tempContainerID;
    private boolean _disAllowLpCreationForPick;
    private boolean _disAllowFullLPPick;
    private String _allocationSetName;
    private boolean _allowBackorder;
    /**
     * Boxed flag that may stay null, as may _disAllowShortShip and _requireSSCCScan; each of their
     * is_ getters returns false for null.
     */
    private Boolean _autoBackorderShorts;
    private boolean _baseProductInd;
    private int _batchLicensePlateBinID;
    private String _batchLicensePlateBinNumber;
    private String _batchNumber;
    private String _destinationDesc;
    private String _destinationWarehouseName;
    private Boolean _disAllowShortShip;
    private String _orderTypeCode;
    private String _orderTypeDescription;
    private int _pickingBatchID;
    private boolean _reqWeightVerifyInd;
    private Boolean _requireSSCCScan;
    private boolean _reuseLp;
    private int _stagingBinID;
    private double _totalNumContainers;
    private double _totalNumOrderContainers;
    private double _totalNumOrders;
    private double _totalRemainingContainers;
    private double _totalRemainingOrderContainers;
    private double _totalRemainingOrders;
    private double _totalWeight;
    private int _ucc128Code;
    private String _vendorShipmentNumber;
    private boolean _weighModeInd;
    private String _zoneDesc;
    private int _zoneID;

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

    /**
     * Leaves every list null and every flag false; setupOrderContainerDetails treats the null
     * lists as empty.
     */
    public EnPickOrderInfo() {
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it show through.
     * Plates stay null until set_orderLicensePlates is called, and setupOrderContainerDetails
     * should run after that to link the two.
     */
    public EnPickOrderInfo(int orderSetId, ArrayList<EnPickOrderItemInfo> orderContainerDetails){
        _orderSetID = orderSetId;
        _orderContainerDetails = orderContainerDetails;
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
     * Alias for get_orderContainerDetails: returns the same list object, which can still be null
     * if nothing has assigned it.
     */
    public ArrayList<EnPickOrderItemInfo> get_items() {
        return _orderContainerDetails;
    }

    public ArrayList<EnPickLPInfo> get_orderLicensePlates() {
        return _orderLicensePlates;
    }

    /**
     * Returns the bin number of the first plate whose container ID equals this order's. It returns
     * an empty string when the plate list is null or nothing matches. Plate IDs read as 0 when
     * unset, so with _orderContainerID at 0 such a plate matches. For example, plates with
     * container IDs 7 and 0 and an order value of 0 yield the second plate's bin number. A
     * matching plate with no bin number also yields an empty string.
     */
    public String get_orderLPBinNumber() {
        String result = "";
        if(_orderLicensePlates != null){
            for (EnPickLPInfo info : _orderLicensePlates) {
                if (info.get_orderContainerID() == _orderContainerID) {
                    result = info.get_binNumber();
                    break;
                }
            }
        }
        return result;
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

    public boolean get_containerDocsRequired(){
        return _containerDocsRequired;
    }

    public void set__containerDocsRequired(boolean _containerDocsRequired){
        this._containerDocsRequired = _containerDocsRequired;
    }

    public boolean get_finalDocsRequired(){
        return _finalDocsRequired;
    }

    public void set_finalDocsRequired(boolean _finalDocsRequired){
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

    public void set_orderTypeID(int _orderTypeId) {
        this._orderTypeID = _orderTypeId;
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

    public void set_orderContainerDetails(ArrayList<EnPickOrderItemInfo> orderContainerDetails) {
        this._orderContainerDetails = orderContainerDetails;
    }
    /**
     * Should run after the details and plates are assigned, since it reads both; a null field is
     * treated as an empty list. Each call rebuilds _licensePlates from scratch and replaces
     * _orderContainerDetails with a new list, so a caller still holding the old list no longer
     * shares it with this object. Plates set after this call reach neither the items nor
     * _licensePlates until it runs again.
     */
    public void setupOrderContainerDetails(){
        ArrayList<EnPickOrderItemInfo> result;
        ArrayList<EnPickOrderItemInfo> input = new ArrayList<>();
        if(_orderContainerDetails != null){
            input = _orderContainerDetails;
        }

        // With no plates set, every item receives the same fresh empty list and _licensePlates
        // ends up empty.
        ArrayList<EnPickLPInfo> lps = new ArrayList<>();
        if(_orderLicensePlates != null){
            lps = _orderLicensePlates;
        }

        // Rebuilt rather than appended to, so repeat calls do not duplicate entries. For example,
        // three plates whose bin numbers are A1, A2 and unset give A1, A2 and an empty string,
        // because the plate getter turns null into an empty string.
        _licensePlates = new ArrayList<>();
        for (EnPickLPInfo lp : lps) {
            _licensePlates.add(lp.get_binNumber());
        }

        result = new ArrayList<>();
        // Each item is passed the same plate list object, not a copy, with no filtering by
        // container.
        for (EnPickOrderItemInfo item : input) {
            item.set_orderLicensePlates(lps);
            result.add(item);
        }
        // The new list holds the same item objects in their original order, and after this call
        // the field is non-null even if it was null before.
        _orderContainerDetails = result;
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

    public boolean is_requireStagingExternalSignature() {
        return _requireStagingExternalSignature;
    }

    public void set_requireStagingExternalSignature(boolean _requireStagingExternalSignature) {
        this._requireStagingExternalSignature = _requireStagingExternalSignature;
    }

    public boolean is_requireStagingInternalSignature() {
        return _requireStagingInternalSignature;
    }

    public void set_requireStagingInternalSignature(boolean _requireStagingInternalSignature) {
        this._requireStagingInternalSignature = _requireStagingInternalSignature;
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
     * Maps the raw setting without regard to case: null or empty gives an empty string, "0" or
     * "false" gives "NotAllowed", "1" or "true" gives "Allow", and any other text is returned as
     * stored. For example "TRUE" yields "Allow", while " 1" with a leading space is not trimmed
     * and comes back unchanged.
     */
    public String get_allowPickWithoutScan() {
        if(_allowPickWithoutScan == null || _allowPickWithoutScan.equalsIgnoreCase("")){
            return "";
        }
        if(_allowPickWithoutScan.equalsIgnoreCase("0") || _allowPickWithoutScan.equalsIgnoreCase("false")){
            return "NotAllowed";
        }
        else if(_allowPickWithoutScan.equalsIgnoreCase("1") || _allowPickWithoutScan.equalsIgnoreCase("true")){
            return "Allow";
        }
        return _allowPickWithoutScan;
    }

    public void set_allowPickWithoutScan(String _allowPickWithoutScan) {
        this._allowPickWithoutScan = _allowPickWithoutScan;
    }

    /**
     * Null until setupOrderContainerDetails or set_licensePlates assigns it.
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

    /**
     * May return null when the flag was never set; unboxing the result into a boolean then throws
     * NullPointerException.
     */
    public Boolean is_useBasicShipping() {
        return _useBasicShipping;
    }

    public void set_useBasicShipping(Boolean _useBasicShipping) {
        this._useBasicShipping = _useBasicShipping;
    }

    public boolean is_itemExpandedByDefault() {
        return _itemExpandedByDefault;
    }

    public void set_itemExpandedByDefault(boolean _itemExpandedByDefault) {
        this._itemExpandedByDefault = _itemExpandedByDefault;
    }

    public boolean is_allowBackorder() {
        return _allowBackorder;
    }

    public void set_allowBackorder(boolean _allowBackorder) {
        this._allowBackorder = _allowBackorder;
    }

    /**
     * Returns false for null, so an unset flag and an explicit false read the same, and the
     * Boolean result is never null.
     */
    public Boolean is_disAllowShortShip(){
        if(_disAllowShortShip != null){
            return _disAllowShortShip;
        }else {
            return false;
        }
    }

    public void set_disAllowShortShip(Boolean _disAllowShortShip){
        this._disAllowShortShip = _disAllowShortShip;
    }

    public Boolean is_autoBackorderShorts(){
        if(_autoBackorderShorts != null){
            return _autoBackorderShorts;
        }else {
            return false;
        }
    }

    public void set_autoBackorderShorts(Boolean _autoBackorderShorts){
        this._autoBackorderShorts = _autoBackorderShorts;
    }

    public Boolean is_requireSSCCScan(){
        if(_requireSSCCScan != null){
            return _requireSSCCScan;
        }else {
            return false;
        }
    }

    public void set_requireSSCCScan(Boolean _requireSSCCScan){
        this._requireSSCCScan = _requireSSCCScan;
    }

    public String get_orderTypeCode(){
        return this._orderTypeCode;
    }

    public void set_orderTypeCode(String _orderTypeCode) {
        this._orderTypeCode = _orderTypeCode;
    }

    public String get_destinationWarehouseName() {
        return _destinationWarehouseName;
    }

    public void set_destinationWarehouseName(String _destinationWarehouseName) {
        this._destinationWarehouseName = _destinationWarehouseName;
    }

    public String get_allocationSetName() {
        return _allocationSetName;
    }

    public void set_allocationSetName(String _allocationSetName) {
        this._allocationSetName = _allocationSetName;
    }

    public String get_batchNumber() {
        return this._batchNumber;
    }

    public void set_batchNumber(String _batchNumber) {
        this._batchNumber = _batchNumber;
    }

    public int get_pickingBatchID() {
        return this._pickingBatchID;
    }

    public void set_pickingBatchID(int _pickingBatchID) {
        this._pickingBatchID = _pickingBatchID;
    }

    public String get_batchLicensePlateBinNumber() {
        return _batchLicensePlateBinNumber;
    }

    public void set_batchLicensePlateBinNumber(String _batchLicensePlateBinNumber) {
        this._batchLicensePlateBinNumber = _batchLicensePlateBinNumber;
    }

    public int get_batchLicensePlateBinID() {
        return _batchLicensePlateBinID;
    }

    public void set_batchLicensePlateBinID(int _batchLicensePlateBinID) {
        this._batchLicensePlateBinID = _batchLicensePlateBinID;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
