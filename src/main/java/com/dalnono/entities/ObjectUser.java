package com.dalnono.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the server sends it (GET api/user): identity, client, WIP bin,
 * warehouses, roles and the options that change how the screens behave.
 */
public class ObjectUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _userID;
	private String _username;
	private String _emailAddress;
	private String _clientName;
	// The user's WIP bin: its ID (as text) and its number.
	private String _userBin;
	private String _userBinNumber;
	private String[] _userWarehouses;
	private List<String> _userRoles;
	private boolean _persistLogin;
	private boolean _enableAllocationContext;
	private boolean _allocationAllowEditing;
	private boolean _openCameraScanAsAlertView;
	private boolean _openCameraScanAsAlertViewTextEntry;
	// Rejected inventory (status 4) is drawn with the blue icon.
	private boolean _rejectIsBlue;
	// Scans are GS1 barcodes the server parses; a barcode may stand for one unit of measure.
	private boolean _useGs1Barcode;
	private boolean _allowBarcodeUOMAssociation;
	// Items may be moved off a license plate, not only the whole plate.
	private boolean _moveOffLicensePlate;
	// the server's version, and the pick settings of the user's client
	private String _version;
	private boolean _promptForQuantity;
	private boolean _showPickItemComments;
	private boolean _allowUnshorting;
	private boolean _requireLPPrefix;
	private boolean _ssrsPrintingEnabled;
	private boolean _forceFullLPPick;
	private boolean _allowOrderItemDetailsFullLPPick;
	private boolean _orderShowIncompleteLinesFirst;
	// Cycle counts: bins and items are chosen by a scan only.
	private boolean _isForceCycleCountScan;
	// Custom attributes are asked for; items with them show their attribute icon.
	private boolean _promptForCustomAttributes;
	// The consume parts / refurb write-off settings of the user's client: which inputs are shown
	// or required, and the signatures asked for before a consumption is saved.
	private boolean _swapConsumeLabels;
	private boolean _requireDropDownUse;
	private boolean _requireJobNumber;
	private boolean _consumptionRequireUserWIP;
	private boolean _isConsumptionValidateUnit;
	private boolean _consumptionValidateList;
	private boolean _consumptionHideAdjustmentType;
	private boolean _consumptionHideNotes;
	private boolean _consumptionHideUnit;
	private boolean _consumptionRequireScan;
	private boolean _consumptionRequireInternalSignature;
	private boolean _consumptionRequireExternalSignature;
	private boolean _consumptionUnallocateUnused;
	// Inventory requests: the destination bin or zone is chosen; the signed-in site may be the source.
	private boolean _requestInventoryAllowDestinationSelection;
	private boolean _requestInventoryAllowSameSite;
	// Shipping: the carrier's default method is taken without showing the method screen.
	private boolean _hideShippingMethodScreen;
	// Holds need a hold type and reason code.
	private boolean _holdsRequireReasonCode;
	// Where image attributes are kept: "Server" (loaded through the server) or "Blob" (a URL).
	private String _fileStorageType;

	public int get_userID() {
		return _userID;
	}

	public String get_username() {
		return _username;
	}

	public String get_emailAddress() {
		return _emailAddress;
	}

	public String get_clientName() {
		return _clientName;
	}

	public String get_userBin() {
		return _userBin;
	}

	public String get_userBinNumber() {
		return _userBinNumber;
	}

	public String[] get_userWarehouses() {
		return _userWarehouses;
	}

	public List<String> get_userRoles() {
		return _userRoles;
	}

	public boolean get_persistLogin() {
		return _persistLogin;
	}

	public boolean is_enableAllocationContext() {
		return _enableAllocationContext;
	}

	public boolean is_allocationAllowEditing() {
		return _allocationAllowEditing;
	}

	public boolean get_isForceCycleCountScan() {
		return _isForceCycleCountScan;
	}

	public boolean is_promptForCustomAttributes() {
		return _promptForCustomAttributes;
	}

	public boolean is_rejectIsBlue() {
		return _rejectIsBlue;
	}

	public boolean is_openCameraScanAsAlertView() {
		return _openCameraScanAsAlertView;
	}

	public boolean is_openCameraScanAsAlertViewTextEntry() {
		return _openCameraScanAsAlertViewTextEntry;
	}

	public String get_version() {
		return _version;
	}

	public boolean is_promptForQuantity() {
		return _promptForQuantity;
	}

	public boolean is_allowBarcodeUOMAssociation() {
		return _allowBarcodeUOMAssociation;
	}

	public boolean is_moveOffLicensePlate() {
		return _moveOffLicensePlate;
	}

	public boolean is_showPickItemComments() {
		return _showPickItemComments;
	}

	public boolean get_allowUnshorting() {
		return _allowUnshorting;
	}

	public boolean is_requireLPPrefix() {
		return _requireLPPrefix;
	}

	public boolean is_useGs1Barcode() {
		return _useGs1Barcode;
	}

	public boolean is_ssrsPrintingEnabled() {
		return _ssrsPrintingEnabled;
	}

	public boolean is_forceFullLPPick() {
		return _forceFullLPPick;
	}

	public boolean is_allowOrderItemDetailsFullLPPick() {
		return _allowOrderItemDetailsFullLPPick;
	}

	public boolean is_orderShowIncompleteLinesFirst() {
		return _orderShowIncompleteLinesFirst;
	}

	public boolean get_swapConsumeLabels() {
		return _swapConsumeLabels;
	}

	public boolean is_requireDropDownUse() {
		return _requireDropDownUse;
	}

	public boolean is_requireJobNumber() {
		return _requireJobNumber;
	}

	public boolean is_consumptionRequireUserWIP() {
		return _consumptionRequireUserWIP;
	}

	public boolean is_isConsumptionValidateUnit() {
		return _isConsumptionValidateUnit;
	}

	public boolean is_consumptionValidateList() {
		return _consumptionValidateList;
	}

	public boolean is_consumptionHideAdjustmentType() {
		return _consumptionHideAdjustmentType;
	}

	public boolean is_consumptionHideNotes() {
		return _consumptionHideNotes;
	}

	public boolean is_consumptionHideUnit() {
		return _consumptionHideUnit;
	}

	public Boolean get__consumptionRequireScan() {
		return _consumptionRequireScan;
	}

	public boolean is_consumptionRequireInternalSignature() {
		return _consumptionRequireInternalSignature;
	}

	public boolean is_consumptionRequireExternalSignature() {
		return _consumptionRequireExternalSignature;
	}

	public boolean is_consumptionUnallocateUnused() {
		return _consumptionUnallocateUnused;
	}


	public boolean is_requestInventoryAllowDestinationSelection() {
		return _requestInventoryAllowDestinationSelection;
	}

	public boolean is_requestInventoryAllowSameSite() {
		return _requestInventoryAllowSameSite;
	}

	public boolean is_hideShippingMethodScreen() {
		return _hideShippingMethodScreen;
	}

	public String get_fileStorageType() {
		return _fileStorageType;
	}

	public boolean is_holdsRequireReasonCode() {
		return _holdsRequireReasonCode;
	}
}
