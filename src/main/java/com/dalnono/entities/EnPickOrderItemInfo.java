/*
 * Holds one pick-order line as a serializable record: the item, ordered and picked quantities,
 * bin, scan and picking flags, comments, license plates and barcodes. Most members just read or
 * write one field. The license-plate methods do real work: they keep only the lp details whose
 * order container detail id equals this line's `_orderContainerDetailID`. They store copies of
 * those details and derive `_quantityPicked`, `_coreValue` and `_pickTaskStatusID` from them.
 * `get_barcodes` may append the item number to the stored barcode list. `isAllFieldsDefault` tells
 * whether the record is still blank.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class EnPickOrderItemInfo implements Serializable {

    /**
     * Fixed serial id; changing it makes previously serialized instances fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 6666666L;

    private String _orderNumber;
    private int _itemID;
    private String _itemNumber;
    private String _itemDescription;
    private String _coreItemType;
    private double _quantityOrdered;
    /**
     * Set directly, or recomputed from matching license-plate quantities by set_orderLicensePlates
     * and createOrderLicensePlates, which differ in when they overwrite it.
     */
    private double _quantityPicked;
    private String _unitOfMeasure;
    private String _binNumber;
    private int _binID;
    private String _allocationSetName;
    /**
     * Raw flag text as received; get_allowPickWithoutScan translates it before handing it out.
     */
    private String _allowPickWithoutScan;
    private String _binPath;
    private String _beginTime;
    private String _endTime;
    private int _orderDetailID;
    /**
     * Key for the license-plate filter: only lp details carrying this same order container detail
     * id are kept, so while it is still 0 only details with id 0 match.
     */
    private int _orderContainerDetailID;
    private boolean expanded;
    private boolean promptForQuantity;
    private int _zoneID;
    private int _pickTaskStatusID;
    private ArrayList<String> _orderDetailComment;
    private ArrayList<EnPickLPInfo> _orderLicensePlates;
    private ArrayList<BarcodeObject> _barcodes;
    private int _UOMTypeID;
    /**
     * Core values of the matching lp details joined with ", "; null until createOrderLicensePlates
     * runs or set_orderLicensePlates receives a non-empty list.
     */
    private String _coreValue;
    private boolean _allowOverPicking;
    private boolean _hasItemAttributes;
    private boolean _itemAttributesSaved;
    private int _tempContainerID;
    private boolean _defaultLp;
    private boolean _lotTrackingInd;
    /**
     * Boxed so it can stay unset; is_requireSerialScan reports an unset value as false.
     */
    private Boolean _requireSerialScan;
    private double _baseConversionFactor;
    /**
     * Copied onto every license-plate copy built from this line's matching details.
     */
    private int _SignificantDigits;
    private int _zoneNumber;
    private int _userID;
    private double _grossWeight;
    private double _origQuantityOrdered;
    private String _batchLicencePlateNumber;
    /**
     * Reset to an empty string by createOrderLicensePlates.
     */
    private String _dateExported;


    public EnPickOrderItemInfo(){}
    /**
     * Fills only the listed item, quantity, unit and bin fields; order number,
     * `_orderContainerDetailID`, flags and lists keep their defaults.
     */
    public EnPickOrderItemInfo(int itemID, String itemNumber,
                               String itemDescription, String coreItemType, double quantityOrdered,
                               double quantityPicked, String unitOfMeasure, String binNumber) {
        _itemID = itemID;
        _itemNumber = itemNumber;
        _itemDescription = itemDescription;
        _coreItemType = coreItemType;
        _quantityOrdered = quantityOrdered;
        _quantityPicked = quantityPicked;
        _unitOfMeasure = unitOfMeasure;
        _binNumber = binNumber;

    }

    public String get_itemDescription() {
        return _itemDescription;
    }

    public void set_itemDescription(String itemDescription) {
        _itemDescription = itemDescription;
    }

    public String get_itemNumber() {
        return _itemNumber;
    }

    /**
     * Normalises the stored flag ignoring case: "0" or "false" gives "NotAllowed", "1" or "TRUE"
     * gives "Allow", null or an empty string gives "", and any other text is returned unchanged.
     */
    public String get_allowPickWithoutScan() {
        if (_allowPickWithoutScan != null
                && !_allowPickWithoutScan.equalsIgnoreCase("")) {
            if (_allowPickWithoutScan.equalsIgnoreCase("0")
                    || _allowPickWithoutScan.equalsIgnoreCase("false")) {
                return "NotAllowed";
            } else if (_allowPickWithoutScan.equalsIgnoreCase("1")
                    || _allowPickWithoutScan.equalsIgnoreCase("true")) {
                return "Allow";
            } else {
                return _allowPickWithoutScan;
            }
        } else {
            return "";
        }
    }

    public void set_allowPickWithoutScan(String _allowPickWithoutScan) {
        this._allowPickWithoutScan = _allowPickWithoutScan;
    }

    public String get_orderNumber() {
        return _orderNumber;
    }

    public void set_orderNumber(String orderNumber) {
        _orderNumber = orderNumber;
    }

    public int get_itemID() {
        return _itemID;
    }

    public void set_itemID(int itemID) {
        _itemID = itemID;
    }

    public double get_quantityOrdered() {
        return _quantityOrdered;
    }

    public double get_quantityPicked() {
        return _quantityPicked;
    }

    public void set_quantityPicked(double quantityPicked) {
        _quantityPicked = quantityPicked;
    }

    public double get_baseConversionFactor() {
        return _baseConversionFactor;
    }

    public void set_baseConversionFactor(double _baseConversionFactor) {
        this._baseConversionFactor = _baseConversionFactor;
    }

    public String get_unitOfMeasure() {
        return _unitOfMeasure;
    }

    public String get_coreItemType() {
        return _coreItemType;
    }

    public void set_coreItemType(String _coreItemType) {
        this._coreItemType = _coreItemType;
    }

    public int get_orderContainerDetailID() {
        return _orderContainerDetailID;
    }

    public ArrayList<String> get_orderDetailComment() {
        return _orderDetailComment;
    }

    public void set_orderDetailComment(ArrayList<String> _orderDetailComment) {
        this._orderDetailComment = _orderDetailComment;
    }

    public int get_significantDigits() {
        return _SignificantDigits;
    }

    public int get_pickTaskStatusID() {
        return _pickTaskStatusID;
    }

    public void set_pickTaskStatusID(int _pickTaskStatusID) {
        this._pickTaskStatusID = _pickTaskStatusID;
    }

    public String get_beginTime() {
        return _beginTime;
    }

    public String get_endTime() {
        return _endTime;
    }

    public int get_orderDetailID() {
        return _orderDetailID;
    }

    public int get_binID() {
        return _binID;
    }

    public void set_binID(int binID) {
        _binID = binID;
    }

    public String get_binNumber() {
        return _binNumber;
    }

    public void set_binNumber(String _binNumber) {
        this._binNumber = _binNumber;
    }

    public String get_binPath() {
        return _binPath;
    }

    public void set_binPath(String _binPath) {
        this._binPath = _binPath;
    }

    public boolean isPromptForQuantity() {
        return promptForQuantity;
    }

    public void setPromptForQuantity(boolean promptForQuantity) {
        this.promptForQuantity = promptForQuantity;
    }

    public String get_allocationSetName() {
        return _allocationSetName;
    }

    public void set_allocationSetName(String _allocationSetName) {
        this._allocationSetName = _allocationSetName;
    }

    public boolean is_hasItemAttributes() {
        return _hasItemAttributes;
    }

    public void set_hasItemAttributes(boolean _hasExtraItemData) {
        this._hasItemAttributes = _hasExtraItemData;
    }

    public boolean is_itemAttributesSaved() {
        return _itemAttributesSaved;
    }

    public void set_itemAttributesSaved(boolean _extraItemDataSaved) {
        this._itemAttributesSaved = _extraItemDataSaved;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean is_defaultLp() {
        return _defaultLp;
    }

    public void set_defaultLp(boolean _defaultLp) {
        this._defaultLp = _defaultLp;
    }

    public boolean is_lotTrackingInd() {
        return _lotTrackingInd;
    }

    public ArrayList<EnPickLPInfo> get_orderLicensePlates() {
        return _orderLicensePlates;
    }

    /**
     * Walks every lp detail of every given plate and keeps those whose order container detail id
     * equals `_orderContainerDetailID`. It stores new EnPickLPInfo copies of them with this line's
     * significant digits, not the caller's list.
     */
    public void set_orderLicensePlates(ArrayList<EnPickLPInfo> _orderLicensePlates) {
        StringBuilder coreValue = new StringBuilder("");
        ArrayList<EnPickLPInfo> orderLP = null;
        double _totalQuantityPicked = 0;
        // A null or empty list is stored as given and leaves `_quantityPicked`, `_coreValue` and
        // `_pickTaskStatusID` as they were.
        if (_orderLicensePlates != null && _orderLicensePlates.size() > 0) {
            orderLP = new ArrayList<>();
            int orderContainerDetailID = this._orderContainerDetailID;
            for (EnPickLPInfo lp : _orderLicensePlates) {
                for (EnOrderLicensePlates orderedlp : lp.get_lpDetails()) {
                    int orderedOrderContainerDetailID = orderedlp.get_orderContainerDetailID();
                    if (orderContainerDetailID == orderedOrderContainerDetailID) {

                        // Null or empty core values are skipped and the rest joined with ", ":
                        // details with "A", "" and "B" yield "A, B".
                        if (orderedlp.get_coreValue() != null && !orderedlp.get_coreValue().equalsIgnoreCase(""))
                            if (coreValue.toString().equalsIgnoreCase(""))
                                coreValue.append(orderedlp.get_coreValue());
                            else
                                coreValue.append(", ").append(orderedlp.get_coreValue());
                        EnPickLPInfo newLP = new EnPickLPInfo(orderedlp);
                        newLP.set_significantDigits(this.get_significantDigits());
                        // Only positive quantities add to the total; a detail with 0 or a negative
                        // quantity is still kept in the list.
                        if (newLP.get_quantity() > 0) {
                            _totalQuantityPicked+=newLP.get_quantity();
                        }
                        orderLP.add(newLP);
                    }

                    // Same id test as above, so each matching detail overwrites the status and the
                    // last one in iteration order decides `_pickTaskStatusID`.
                    if (orderedOrderContainerDetailID ==
                            _orderContainerDetailID) {
                        _pickTaskStatusID = orderedlp.get_pickTaskStatusID();
                    }
                }
            }
            // Written even when nothing matched, which leaves an empty list, `_quantityPicked` 0
            // and `_coreValue` ""; matching quantities 3, 2 and 0 give 5.
            this._quantityPicked = _totalQuantityPicked;
            this._coreValue = coreValue.toString();
            this._orderLicensePlates = orderLP;
        } else

            this._orderLicensePlates = _orderLicensePlates;


    }

    public int get_UOMTypeID() {
        return _UOMTypeID;
    }

    public void set_UOMTypeID(int _UOMTypeID) {
        this._UOMTypeID = _UOMTypeID;
    }

    public String get_coreValue() {
        return _coreValue;
    }

    public String get_dateExported() {
        return _dateExported;
    }

    /**
     * Builds the same filtered copies and passes them through set_orderLicensePlates. That setter
     * filters again over the copies' own lp details and may reset the list, quantity, core value
     * and task status. The total and core value computed here are then written over what the
     * setter left.
     */
    public void createOrderLicensePlates(ArrayList<EnPickLPInfo> lps) {
        StringBuilder coreValue = new StringBuilder();
        ArrayList<EnPickLPInfo> orderLP = null;
        double _totalQuantityPicked = 0;
        // Cleared first so a null or empty input leaves no plates from an earlier call.
        _orderLicensePlates = null;
        /*
         * set LP information based on container detail id
         */
        if (lps != null && lps.size() > 0) {
            orderLP = new ArrayList<>();
            int orderContainerDetailID = this._orderContainerDetailID;
            int orderedOrderContainerDetailID;
            for (EnPickLPInfo lp : lps) {
                for (EnOrderLicensePlates orderedlp : lp.get_lpDetails()) {
                    orderedOrderContainerDetailID = orderedlp.get_orderContainerDetailID();
                    if (orderContainerDetailID == orderedOrderContainerDetailID) {

                        if (orderedlp.get_coreValue() != null && !orderedlp.get_coreValue().equalsIgnoreCase(""))
                            if (coreValue.toString().equalsIgnoreCase(""))
                                coreValue.append(orderedlp.get_coreValue());
                            else
                                coreValue.append(", ").append(orderedlp.get_coreValue());
                        EnPickLPInfo newLP = new EnPickLPInfo(orderedlp);
                        newLP.set_significantDigits(this._SignificantDigits);
                        if (newLP.get_quantity() > 0) {
                            _totalQuantityPicked+=newLP.get_quantity();
                        }
                        orderLP.add(newLP);
                    }
                }
            }
            this.set_orderLicensePlates(orderLP);
        }
        // Unlike the setter, a zero total keeps the existing `_quantityPicked`: all-zero matches
        // leave a prior 4 in place, while matches of 1.5 and 2 set it to 3.5.
        if (_totalQuantityPicked > 0) {
            _quantityPicked = _totalQuantityPicked;
        }
        // Always written, so a null or empty input or no match leaves "" instead of the previous
        // core value.
        _coreValue = coreValue.toString();
        _dateExported = "";
    }

    /**
     * Not a pure getter. When the list is non-null and non-empty and no entry matches the item
     * number, it appends a barcode for the item number to the stored list. Later calls find that
     * entry and add nothing. A null or empty list, or a null item number, comes back unchanged.
     */
    public ArrayList<BarcodeObject> get_barcodes() {
        if (_barcodes != null && !_barcodes.isEmpty() && !containsItemNumberInBarcodeList()) {
            BarcodeObject barcode = new BarcodeObject();
            barcode.set_barcodeNumber(this._itemNumber);
            this._barcodes.add(barcode);
        }
        return _barcodes;
    }

    public void set_barcodes(ArrayList<BarcodeObject> _barcodes) {
        this._barcodes = _barcodes;
    }

    public boolean is_allowOverPicking() {
        return _allowOverPicking;
    }


    public void set_allowOverPicking(boolean _allowOverPicking) {
        this._allowOverPicking = _allowOverPicking;
    }

    /**
     * Gives false when the flag was never set or was set to null.
     */
    public Boolean is_requireSerialScan() {
        if (_requireSerialScan != null) {
            return _requireSerialScan;
        } else {
            return false;
        }

    }

    public void set_requireSerialScan(Boolean _requireSerialScan) {
        this._requireSerialScan = _requireSerialScan;
    }

    public String get_batchLicencePlateNumber() {
        return _batchLicencePlateNumber;
    }

    public void set_batchLicencePlateNumber(String _batchLicencePlateNumber) {
        this._batchLicencePlateNumber = _batchLicencePlateNumber;
    }

    /**
     * Checks whether every field still holds its default value.
     *
     * @return true if no field has been set
     */
    public boolean isAllFieldsDefault() {
        // Doubles are compared with != 0, and lists count as default when null or empty, since &&
        // binds tighter than ||. `_allowOverPicking`, `_defaultLp`, `_lotTrackingInd`,
        // `_requireSerialScan` and `_batchLicencePlateNumber` are not examined, so an object with
        // only those set still returns true.
        if (this._binNumber != null || this._binPath != null ||
                this._coreItemType != null || this._orderNumber != null || this._SignificantDigits != 0 || this._orderContainerDetailID != 0
                || this._userID != 0 || this._grossWeight != 0 || this._itemDescription != null || this._tempContainerID != 0
                || this._baseConversionFactor != 0 || this._binID != 0 || this._beginTime != null || this._quantityOrdered != 0.0
                || this._endTime != null || this._unitOfMeasure != null || this._itemNumber != null || this._allowPickWithoutScan != null
                || this._quantityPicked != 0.0 || this._pickTaskStatusID != 0 || this._zoneID != 0 || this._itemID != 0
                || this._UOMTypeID != 0 || this._orderDetailID != 0 || this._zoneNumber != 0 || this._origQuantityOrdered != 0.0 ||
                this._orderDetailComment != null && !this._orderDetailComment.isEmpty() || this._orderLicensePlates != null && !this._orderLicensePlates.isEmpty() ||
                this._allocationSetName != null || this._hasItemAttributes ||
                this._itemAttributesSaved || this._barcodes != null && !this._barcodes.isEmpty() || this.promptForQuantity || this.expanded ||
                this._coreValue != null || this._dateExported != null) {
            return false;
        } else return true;

    }


    /***
     * checks if the current item number is in the barcode list;
     * also true when the item number or the barcode list is null
     *
     * @return boolean
     */
    public boolean containsItemNumberInBarcodeList() {
        // The comparison ignores case, so a barcode "abc1" counts for item number "ABC1"; a
        // non-null empty list gives false, which lets get_barcodes append.
        if (this._itemNumber != null && this._barcodes != null) {
            for (BarcodeObject barcodeObject : _barcodes) {
                if (barcodeObject.get_barcodeNumber().equalsIgnoreCase(this._itemNumber))
                    return true;
            }
            return false;
        }
        return true;
    }

}
