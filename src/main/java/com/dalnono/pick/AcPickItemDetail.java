/*
 * Drives the detail screen for one pick order line. It shows the ordered, picked and remaining
 * quantities, the lines already picked and an options dialog, and it turns barcode scans and
 * quantity entries into pick postings. Intent extras read in onCreate fill the order, line and
 * item fields. initLayout turns those into labels, a UOM choice and a fresh PickItemDetailAdapter,
 * and it runs again after each commit that keeps the screen open. Scans arrive from a broadcast
 * receiver, an EMDK callback, the camera activity or a typed pop-up, and go through
 * processScanData to ProcessScanDataAsyn for a barcode type. From there they go straight to
 * prepareAndCommit or through GetOrderByBarcodeAsyn first; prepareAndCommit hands the request to
 * PickClickOkAsyn, which finishes with RESULT_OK or rebuilds the lines. The tasks and dialogs
 * share mutable fields such as mLeft, lastPickedQuantity, uomBaseObject, createLp and
 * isPickingByUOM, so the order in which these are set and cleared matters.
 */
package com.dalnono.pick;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.adapter.PickItemDetailAdapter;
import com.dalnono.adapter.UOMChangeAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AnalyticsActivity;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.DalnonoEMDKCallback;
import com.dalnono.common.EMDKScanner;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnHttpResponse;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.move.AcMoveDetails;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.network.access.HttpUtilities;
import com.dalnono.networking.NetworkManager;
import com.dalnono.print.HTMLPrintManager;
import com.dalnono.print.SsrsPrintActivity;
import com.dalnono.scan.CaptureBarcodeCamera;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Logger;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity is the click listener for its own buttons and for the rows and buttons of both
 * dialogs. It is also the item click listener for the pick line list and the UOM list, so onClick
 * and onItemClick dispatch on view ids and positions coming from all of them.
 */
public class AcPickItemDetail extends AnalyticsActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	//UI ELEMENTS
	SwipeListView lvPickItemDetail;
	TextView tvHeader, tvPickItemDetailName, tvPickItemDetailNumber,
			tvItemDetailCoreValue, tvItemDetailLocation, tvItemDetailQtyToPick;
	private TextView tvItemDetailUom;
	private TextView tvPickItemDetailPicked, tvPickItemDetailLeft;
	Button btPickItemDetailOK, btPickItemDetailCancel, btPickItemDetailOption;
	ImageView imgPickItemDetailInfo;

	//PRIVATE DATA ATTRIBUTES
	private PickItemDetailAdapter mAdapter;
	/**
	 * True for every scan type except the exact string "SingleScan". When set, the tasks skip
	 * their progress dialogs, each new line starts at a picked quantity of 1, and adding a line is
	 * disabled.
	 */
	private boolean multiScan;
	private EnPickOrderItemInfo mEnPickOrderItemInfo;
	private EnPickOrderInfo mEnPickOrderInfo;
	private EnItemPODetails mEnItemPODetails;
	private String mOrderNumber;
	private String mDefaultLPNumber;
	/**
	 * mQtyToPick is the ordered quantity and mPick is the quantity picked before this screen
	 * opened. mLeft is their difference, clamped at zero, and is recomputed as the current line is
	 * entered: with 10 ordered and 4 picked, entering 3 leaves 3.
	 */
	private double mLeft, mQtyToPick, mPick;
	// Store list receipt
	private ArrayList<EnOrderLicensePlates> mListEnPickLPDetails = new ArrayList<EnOrderLicensePlates>();
	private String strLoading;
	/**
	 * Set by the scanner arrival and removal broadcasts. While true, the OK button of the license
	 * plate prompt opens no scan entry, and the next scan is left to the connected scanner's
	 * broadcasts.
	 */
	private boolean isConnectSocket;
	private String textLeft, textQtyToPick, textPick, textUOM, textLocation;
	/**
	 * Set after a successful pick post, short pick or next-location lookup, so that Cancel reports
	 * RESULT_OK instead of RESULT_CANCELED to the calling activity.
	 */
	private boolean hadChangeFlag = false;
	private boolean wasScanned = false;
	private boolean jobsActivity = false;
	AppPreferences _appPrefs;
	private String previousAction;
	/**
	 * True from onCreate, onResume or onActivityResult until onPause. Every dialog and progress
	 * spinner here is shown only while it is set, so a task that finishes after the screen is
	 * paused shows nothing.
	 */
	private boolean activityIsRunning = false;
	private boolean canShowScanButton = true;
	/**
	 * Quantity of the line about to be posted, pushed in through setLastPickedQuantity. Both paths
	 * that reach commitDataAndReturn refuse a value of zero or less. UOM picks overwrite it with
	 * the UOM count just before the request is built.
	 */
	private double lastPickedQuantity;
	public boolean isAddLineShowing = false;
	/**
	 * Set whenever the license plate prompt is shown. Cleared when the prompt is cancelled or
	 * after a plate has been handled. While set, GetOrderByBarcodeAsyn sends the barcode without
	 * item, bin or core value and handles the answer as a plate scan.
	 */
	private boolean createLp;
	private String defaultLP;
	/**
	 * Marks the current lookup as coming from a real scan or typed entry. GetOrderByBarcodeAsyn
	 * auto-commits serial items only when this is set, and clears it afterwards.
	 */
	public boolean barcodeFromScanOrTextEntry = false;
	private String origScannedCoreValue;

	//LINEAR LAYOUTS
	LinearLayout linBack;
	private LinearLayout linScan;
	private LinearLayout linLayoutUOM;
	private LinearLayout linLayoutPrint;
	private LinearLayout linLayoutNextLocation;
	private LinearLayout linLayoutUndo;
	private LinearLayout linLayoutShort;
	private LinearLayout linLayoutAddLine;
	
	//DIALOGS
	private Dialog dialogUOM;
	private Dialog dialogOptions;
	
	//IMAGE VIEWS
	private ImageView imgPrintDialog;
	private ImageView imgGetNextLocation;
	private ImageView imgUndoDialog;
	private ImageView imgShortDialog;
	private ImageView imgAddLineDialog;
	private ImageView imgUOMDialog;
	
	
	//TEXTVIEWS
	TextView tvDialogUOMLabel;
	TextView tvDialogOptionLabel;
	TextView tvPrintOption;
	TextView tvGetNextLocation;
	TextView tvUndoOption;
	TextView tvShortOption;
	TextView tvAddLineOption;
	TextView tvUOMOption;
	TextView tvDialogCancel;
	
	//BUTTONS
	Button uomCancelButton;
	Button uomOKButton;
	
	//LIST VIEW
	private ListView lvUOMList;
	
	//UOM ATTRIBUTES
	private UOMBaseObject uomBaseObject;
	private UOMQuantityObject uomQuantityObj;
	private UOMChangeAdapter uomChangeAdapter;
	/**
	 * The UOM dialog's OK sets these three together. prepareAndCommit and the plate path in
	 * GetOrderByBarcodeAsyn then post pickingUOMQuantity and the UOM of pickingUOMBaseObject
	 * instead of the line values. They clear isPickingByUOM once the request is queued.
	 */
	boolean isPickingByUOM = false;
	double pickingUOMQuantity = 0;
	UOMBaseObject pickingUOMBaseObject = null;
	
	//BOOLEANS
	private boolean shouldReturnAfterCommit;
	/**
	 * Guards populateCoreValueFromScannedBarcode so that only one lookup-and-commit runs at a
	 * time. It is cleared at the end of PickClickOkAsyn.onPostExecute.
	 */
	boolean isCommittingLine;
	
	//MODES
	boolean addNewLineMode = true;
	/**
	 * Result code sent back when the next-location lookup succeeds. The value 10 differs from
	 * RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell the three outcomes apart.
	 */
	int NEXT_LOCATION = 10;

	// Set Base Object
	public void setUomBaseObject(UOMBaseObject uomBaseObj) {
		// The activity and the adapter each keep a reference and are updated together. Otherwise
		// the adapter's display and the UOM sent with the next commit would refer to different
		// objects.
		this.uomBaseObject = uomBaseObj;
		mAdapter.uomBaseObject = uomBaseObj;
	}

	/**
	 * Besides storing the choice, copies its on-hand amount into the item details. setListData and
	 * the new-line builders read that amount as the default line quantity.
	 */
	public void setUomQuantityObject(UOMQuantityObject uomQtyObj) {
		this.uomQuantityObj = uomQtyObj;
		mEnItemPODetails.setQuantityOnHand(uomQtyObj.getQuantityOnHand());
		mAdapter.uomQuantityObject = uomQtyObj;
	}

	// find UOMBase by uomTypeID
	private UOMBaseObject uomBaseObjectForUOMTypeID(int uomTypeID,
			EnItemPODetails enItemPODetails) {

		// find uomBaseObject with matching typeID;
		UOMBaseObject uomObject = null;
		// loop through base objects...
		for (UOMBaseObject baseObject : enItemPODetails.getUOMs()) {
			// Linear search over the item's UOM list for the first entry with the given type id.
			// The list must not be null, because the for-each loop dereferences it.
			if (baseObject.getUomId() == uomTypeID) {
				uomObject = baseObject;
				break;
			}
		}
		// Returns null when no entry matches or the list is empty. Callers store the result as
		// uomBaseObject, whose id and conversion factor are read when a commit request is built.
		return uomObject;
	}

	public void setEnItemPODetails(EnItemPODetails it) {
		this.mEnItemPODetails = it;
	}

	public void setLastPickedQuantity(double quantity) {
		// checkForAddLine runs first, so it sees mLeft from before this quantity. Labels and mLeft
		// are only recomputed here when not picking by UOM, because the UOM path updates them
		// itself with the converted quantity.
		checkForAddLine();

		if (!isPickingByUOM)
			updateQuantityTextViews(quantity);
		mEnItemPODetails.setPickedQuantity(quantity);
		lastPickedQuantity = quantity;
	}

	public double getLastPickedQuantity() {
		return lastPickedQuantity;
	}

	
	//BROADCAST RECEIVER
	private final BroadcastReceiver _newItemsReceiver = new BroadcastReceiver() {

		// One receiver handles three actions. Arrival marks a scanner as connected, and removal
		// shows the scan button again. Decoded data is trimmed of end-of-line characters and
		// passed through AsyncDataUpdate to processScanData.
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL)) {
				isConnectSocket = true;
				canShowScanButton = true;

			} else if (intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_SCANNER_REMOVAL)) {
				linScan.setVisibility(View.VISIBLE);
				isConnectSocket = false;
				canShowScanButton = true;
			} else if (intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_DECODED_DATA)) {

				char[] data = intent
						.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODEDDATA);
				String message = Utilities.trimEOLCharacters(new String(data));
				new AsyncDataUpdate().execute(message);
			}

		}

	};
	
	/**
	 * Requires launch extras and a non-null order info, because multiScan reads it directly.
	 * getMultipleLanguage must run before initLayout, since initLayout concatenates the strings it
	 * loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityIsRunning = true;
		setContentView(R.layout.ac_pick_item_details);

		_appPrefs = new AppPreferences(this.getApplicationContext());
		// The start time saved here is sent as beginTime with each pick post and is reset after
		// each successful post. Each posted line therefore covers the time since the previous post
		// or since the screen opened.
		_appPrefs.saveBeginTime(Utilities.getTimeAsString());

		//gather data from previous activities
		Bundle extras = getIntent().getExtras();
		// Each of these extras is read only when present, so an absent key leaves its field at the
		// default. mEnPickOrderInfo and previousAction are still dereferenced later without a null
		// check.
		if (extras.containsKey("PARAM_EN_PURCHASE_ORDER_ITEM_INFOS")) {
			mEnPickOrderItemInfo = (EnPickOrderItemInfo) extras
					.get("PARAM_EN_PURCHASE_ORDER_ITEM_INFOS");
		}

		if (extras.containsKey("PARAM_EN_PURCHASE_ORDER_INFOS")) {
			mEnPickOrderInfo = (EnPickOrderInfo) extras
					.get("PARAM_EN_PURCHASE_ORDER_INFOS");
		}
		if (extras.containsKey("PARAM_EN_ITEM_PO_DETAILS")) {
			mEnItemPODetails = (EnItemPODetails) extras
					.get("PARAM_EN_ITEM_PO_DETAILS");
		}

		if (extras.containsKey("PARAM_EN_PICK_INFO_ORDER_NUMBER")) {
			mOrderNumber = extras.getString("PARAM_EN_PICK_INFO_ORDER_NUMBER");
		}
		if (extras.containsKey("PARAM_EN_PICK_INFO_DEFAULT_LP")) {
			mDefaultLPNumber = extras.getString("PARAM_EN_PICK_INFO_DEFAULT_LP");
		}
		if (extras.containsKey("JOB")) {
			jobsActivity = extras.getBoolean("JOB");
		}

		if (extras.containsKey("wowPreviousActionType")) {
			previousAction = extras.getString("wowPreviousActionType");
		}

		if (extras.containsKey("PARAM_WAS_SCANNED")) {
			wasScanned = extras.getBoolean("PARAM_WAS_SCANNED");
		}

		// Read without a containsKey check, unlike the extras above. A missing extra gives null,
		// which is then handed to the adapter.
		mListEnPickLPDetails = (ArrayList<EnOrderLicensePlates>) getIntent()
				.getExtras().getSerializable("PARAM_LIST_EN_PICK_LP_DETAILS");

		// Any scan type other than exactly "SingleScan", including a different letter case, counts
		// as multi-scan, because equals is case-sensitive.
		multiScan = !mEnPickOrderInfo.get_scanTypeAsString().equals("SingleScan");

		getMultipleLanguage();
		initLayout();
		// Set up touch listener for non-text box views.
		setupUI(findViewById(R.id.pick_item_detail_parent));
	}

	/**
	 * Builds or rebuilds the whole screen: labels, quantities, UOM choice, a new adapter through
	 * setListData, and new options and UOM dialogs. It runs from onCreate and again after commits
	 * and refreshes that keep the screen open, so it is written to be called repeatedly.
	 */
	public void initLayout() {
		linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
		linBack.setVisibility(View.VISIBLE);
		linBack.setOnClickListener(this);

		linScan = (LinearLayout) findViewById(R.id.lin_buton_scan);
		linScan.setOnClickListener(this);
		linScan.setVisibility(View.GONE);

		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvPickItemDetailNumber = (TextView) findViewById(R.id.tvPickItemDetailNumber);

		String title;
		// Jobs and pick requests differ only in the header text and in the label shown before the
		// order number.
		if (jobsActivity) {
			tvHeader.setText(Utilities.localizedStringForKey(this,
					"jid_lbl_title"));
			title = Utilities.localizedStringForKey(this,
					"rd_title_JobNumber");
		} else {
			tvHeader.setText(Utilities.localizedStringForKey(this,
					"pid_title_PickItemDetail"));
			title = Utilities.localizedStringForKey(this,
					"pd_lbl_PickRequest");
		}
		tvPickItemDetailNumber
				.setText(title + " " + mOrderNumber);

		// touch button comment
		imgPickItemDetailInfo = (ImageView) findViewById(R.id.imgPickItemDetailInfo);
		// The info icon and its click handler are set up only when the line has at least one
		// comment.
		if (mEnPickOrderItemInfo != null
				&& mEnPickOrderItemInfo.get_orderDetailComment().size() > 0) {
			imgPickItemDetailInfo.setVisibility(View.VISIBLE);
			imgPickItemDetailInfo.setOnClickListener(this);
		} else {
			imgPickItemDetailInfo.setVisibility(View.GONE);
		}

		tvPickItemDetailName = (TextView) findViewById(R.id.tvPickItemDetailName);
		tvItemDetailCoreValue = (TextView) findViewById(R.id.tv_item_detail_core_value);

		tvItemDetailLocation = (TextView) findViewById(R.id.tv_item_detail_location);
		tvItemDetailQtyToPick = (TextView) findViewById(R.id.tv_item_detail_qty_to_pick);

		tvPickItemDetailPicked = (TextView) findViewById(R.id.tvPickItemDetailPicked);
		tvPickItemDetailLeft = (TextView) findViewById(R.id.tvPickItemDetailLeft);
		lvPickItemDetail = (SwipeListView) findViewById(R.id.lvPickItemDetail);

		btPickItemDetailOK = (Button) findViewById(R.id.btn_pick_item_detail_Ok);
		btPickItemDetailOK.setText(Utilities.localizedStringForKey(this, "OK"));
		btPickItemDetailOK.setOnClickListener(this);

		// Disable the ok button when the item was clicked and no item
		// details were returned.
		if (previousAction.equalsIgnoreCase("wowClickActionType")
				&& mEnItemPODetails == null) {
			btPickItemDetailOK.setEnabled(false);
		} else
			btPickItemDetailOK.setEnabled(true);

		btPickItemDetailCancel = (Button) findViewById(R.id.btn_pick_item_detail_Cancel);
		btPickItemDetailCancel.setText(Utilities.localizedStringForKey(this,
				"Cancel"));
		btPickItemDetailCancel.setOnClickListener(this);

		btPickItemDetailOption = (Button) findViewById(R.id.btn_pick_item_detail_Option);
		btPickItemDetailOption.setText(Utilities.localizedStringForKey(this,
				"pid_btn_Options"));
		btPickItemDetailOption.setOnClickListener(this);

		// Without line info the method stops here. The quantity labels, adapter, dialogs and UOM
		// objects below are then not set up.
		if (mEnPickOrderItemInfo == null) {
			return;
		}
		if (StringUtils.isNotBlank(mEnPickOrderItemInfo.get_itemDescription())
				&& StringUtils.isNotBlank(mEnPickOrderItemInfo
						.get_itemNumber())) {
			tvPickItemDetailName.setText(mEnPickOrderItemInfo.get_itemNumber()
					+ " - " + mEnPickOrderItemInfo.get_itemDescription());
		}

		// BASIC items get no tracking label. Every other core item type gets the tracking text for
		// its type.
		if (mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
				"BASIC")) {
			tvItemDetailCoreValue.setText("");
		} else {
			tvItemDetailCoreValue.setText(CoreItemType.getTrackingTypeText(
					mEnPickOrderItemInfo.get_coreItemType(), this));
		}

		// set text Quantity To Pick
		mQtyToPick = mEnPickOrderItemInfo.get_quantityOrdered();
		// Shows the ordered quantity, formatted to the line's significant digits, followed by the
		// unit of measure. For 10 ordered in EA: the localized label, a colon, the formatted 10,
		// then EA.
		String strQuantity = textQtyToPick
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits(
						(float) mQtyToPick,
						mEnPickOrderItemInfo.get_significantDigits()) + " "
				+ mEnPickOrderItemInfo.get_unitOfMeasure();
		tvItemDetailQtyToPick.setText(strQuantity);

		// set text Picked
		mPick = mEnPickOrderItemInfo.get_quantityPicked();
		String strPicked = textPick
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits(
						(float) mPick, mEnPickOrderItemInfo.get_significantDigits());
		tvPickItemDetailPicked.setText(strPicked);

		// set text Left
		mLeft = mQtyToPick - mPick;

		// don't go below 0
		if (mLeft < 0) {
			// A line that is already over-picked, say 12 picked of 10 ordered, would give -2. It
			// is clamped to 0, so the label shows 0 and the add-line rules, which need mLeft > 0,
			// stay off.
			mLeft = 0;
		}

		// set up UOM objects
		if (mEnItemPODetails != null && mEnItemPODetails.getQuantityOnHandByUOM() != null
				&& mEnItemPODetails.getQuantityOnHandByUOM().size() > 0) {

			// With one quantity-by-UOM entry, that entry is used as is. With several, the entry
			// matching the line's UOM type is chosen and its on-hand is copied to the item. If
			// none matches, uomQuantityObj and uomBaseObject keep their earlier values.
			if (mEnItemPODetails.getQuantityOnHandByUOM().size() == 1) {

				// no UOM selection required...pick the lone UOMQuantity
				// Object
				uomQuantityObj = mEnItemPODetails.getQuantityOnHandByUOM()
						.get(0);
				uomBaseObject = uomBaseObjectForUOMTypeID(
						uomQuantityObj.getUomTypeID(), mEnItemPODetails);

			} else {
				// loop through UOMQuantityObjects...
				for (UOMQuantityObject uomQty : mEnItemPODetails
						.getQuantityOnHandByUOM()) {
					// find an object that matches for the selected item
					// UOM

					if (uomQty.getUomTypeID() == mEnPickOrderItemInfo.get_UOMTypeID()) {
						uomQuantityObj = uomQty;
						mEnItemPODetails.setQuantityOnHand(uomQuantityObj
								.getQuantityOnHand());
						uomBaseObject = uomBaseObjectForUOMTypeID(
								uomQuantityObj.getUomTypeID(),
								mEnItemPODetails);
						break;
					}
				}
			}
		} else if (wasScanned) {
			// A scanned entry with no on-hand-by-UOM data cannot be matched to a UOM. The user is
			// told, and an analytics error is sent with a small JSON-style payload holding the
			// order and item numbers.
			Utilities.showPopUp(AcPickItemDetail.this, null,
					"There is no Base UOM set for this object.");
			String data = "{\"OrderNumber\":\"" + mOrderNumber
					+ "\",\"ItemNumber\":\""
					+ mEnPickOrderItemInfo.get_itemNumber() + "\",}";
			Utilities.sendAnalyticsForErrorViewName(AcPickItemDetail.this,
					"Error_PickItemDetail", data, "initLayout");
		}

		lvPickItemDetail = (SwipeListView) findViewById(R.id.lvPickItemDetail);
		// setListData sets the initial line quantity from the mLeft computed above and creates the
		// adapter. It must run before any use of mAdapter below.
		setListData();

		// Called unconditionally, so the adapter may receive null UOM objects when no entry was
		// found.
		mAdapter.setUOMObjects(uomBaseObject, uomQuantityObj);

		String strLeft = textLeft
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits(
						(float) mLeft, mEnPickOrderItemInfo.get_significantDigits());
		tvPickItemDetailLeft.setText(strLeft);

		// set text Location
		if (mAdapter.getLastItem() != null
				&& StringUtils.isNotBlank(mAdapter.getLastItem()
						.get_binNumber())) {
			// The bin of the last list line takes precedence over the line's own bin, so the
			// location label follows the newest line.
			tvItemDetailLocation.setText(textLocation + ": "
					+ mAdapter.getLastItem().get_binNumber());
		} else if (mEnPickOrderInfo != null
				&& StringUtils.isNotBlank(mEnPickOrderItemInfo
						.get_binNumber())) {
			tvItemDetailLocation.setText(textLocation + ": "
					+ mEnPickOrderItemInfo.get_binNumber());
		} else {
			tvItemDetailLocation.setText("");
		}

		// dialog options
		dialogOptions = CommentDialog.createDialogNoTitleCenter(this,
				R.layout.dialog_pick_item_details_option);

		// The options dialog is recreated on each layout pass. Each row registers this activity as
		// its click listener, and configureOptions enables or disables the rows right before the
		// dialog is shown.
		tvDialogCancel = (TextView) dialogOptions
				.findViewById(R.id.tvDialogCancel);
		tvDialogCancel
				.setText(Utilities.localizedStringForKey(this, "Cancel"));
		tvDialogCancel.setOnClickListener(this);

		tvDialogOptionLabel = (TextView) dialogOptions
				.findViewById(R.id.tv_option_dialog_label);
		tvDialogOptionLabel.setText(Utilities.localizedStringForKey(this,
				"pid_btn_Options"));

		linLayoutPrint = (LinearLayout) dialogOptions
				.findViewById(R.id.lin_layout_print);
		imgPrintDialog = (ImageView) dialogOptions
				.findViewById(R.id.img_print_labels);
		tvPrintOption = (TextView) dialogOptions
				.findViewById(R.id.tv_print_option);
		tvPrintOption.setText(Utilities.localizedStringForKey(this,
				"pid_lbl_PrintLabels"));
		linLayoutPrint.setOnClickListener(this);

		linLayoutNextLocation = (LinearLayout) dialogOptions
				.findViewById(R.id.lin_layout_next_location);
		imgGetNextLocation = (ImageView) dialogOptions
				.findViewById(R.id.img_get_next_location);
		tvGetNextLocation = (TextView) dialogOptions
				.findViewById(R.id.tv_get_next_location);
		tvGetNextLocation.setText(Utilities.localizedStringForKey(this,
				"pid_lbl_GetNextLocation"));
		linLayoutNextLocation.setOnClickListener(this);

		linLayoutUndo = (LinearLayout) dialogOptions
				.findViewById(R.id.lin_layout_undo);
		imgUndoDialog = (ImageView) dialogOptions
				.findViewById(R.id.img_undo_labels);
		tvUndoOption = (TextView) dialogOptions.findViewById(R.id.tv_undo_option);
		tvUndoOption.setText(Utilities.localizedStringForKey(this, "options_Undo"));
		linLayoutUndo.setOnClickListener(this);

		linLayoutShort = (LinearLayout) dialogOptions
				.findViewById(R.id.lin_layout_short);
		imgShortDialog = (ImageView) dialogOptions.findViewById(R.id.img_short);
		tvShortOption = (TextView) dialogOptions.findViewById(R.id.tv_short_option);
		tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Short"));
		linLayoutShort.setOnClickListener(this);

		linLayoutAddLine = (LinearLayout) dialogOptions
				.findViewById(R.id.lin_layout_add_line);
		imgAddLineDialog = (ImageView) dialogOptions
				.findViewById(R.id.img_add_line);
		tvAddLineOption = (TextView) dialogOptions.findViewById(R.id.tv_add_line);
		tvAddLineOption.setText(Utilities.localizedStringForKey(this, "options_AddLine"));
		linLayoutAddLine.setOnClickListener(this);

		linLayoutUOM = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_uom);
		imgUOMDialog = (ImageView) dialogOptions.findViewById(R.id.img_uom);
		tvUOMOption = (TextView) dialogOptions.findViewById(R.id.tv_uom);
		tvUOMOption.setText(Utilities.localizedStringForKey(this, "options_UOM"));
		linLayoutUOM.setOnClickListener(this);

		// dialog UOM
		dialogUOM = CommentDialog.createDialogNoTitleCenter(this, R.layout.dialog_pick_uom_quantity);

		// The UOM dialog's buttons also go through onClick. Its OK handler reads the selection
		// from uomChangeAdapter, which uomButtonPressed creates each time the dialog opens.
		uomCancelButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_Cancel);
		uomCancelButton.setText(Utilities.localizedStringForKey(this, "Cancel"));
		uomCancelButton.setOnClickListener(this);

		uomOKButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_OK);
		uomOKButton.setText(Utilities.localizedStringForKey(this, "OK"));
		uomOKButton.setOnClickListener(this);

		lvUOMList = (ListView) dialogUOM.findViewById(R.id.lv_uom_list);
		// Taps in the UOM list go to the same onItemClick as the pick lines, which passes the
		// position to the pick line adapter.
		lvUOMList.setOnItemClickListener(this);
		tvDialogUOMLabel = (TextView) dialogUOM.findViewById(R.id.tv_uom_dialog_label);
		tvDialogUOMLabel.setText(Utilities.localizedStringForKey(this, "chooseQuantityUOM"));

		// auto fill serial tracking
		if (mEnItemPODetails != null && mEnItemPODetails.getCoreValue() != null
				&& !mEnItemPODetails.getCoreValue().equalsIgnoreCase("")
				&& CoreItemType
						.isEqualToSerialType(this, mEnItemPODetails.getCoreItemType())) {
			// A serial-type item that arrives with a core value already filled is committed at
			// once as a single unit, and the screen stays open. resetScannedItemWithPickLPInfo
			// clears the core value before calling initLayout again, so this commit does not
			// repeat on that path.
			lastPickedQuantity = 1;
			prepareAndCommit(mEnItemPODetails.getCoreValue(), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityIsRunning = true;

		// EMDK Scanner Init
		try {
			// Probes for the EMDK library. On devices without it, ClassNotFoundException is caught
			// and ignored, and scanning is left to the broadcast, camera and pop-up paths.
			Class.forName("com.symbol.emdk.EMDKManager");

			// EMDK scan data arrives through this callback and goes through AsyncDataUpdate, the
			// same route as decoded broadcast data.
			EMDKScanner.initInstance(getApplicationContext(),
					new DalnonoEMDKCallback() {

						@Override
						public void emdkCallbackCall(Object data) {
							new AsyncDataUpdate().execute((String) data);
						}
					});
			EMDKScanner.getInstance().initScanner();
		} catch (ClassNotFoundException e) {
		}

		// The same receiver is registered once per action. The single unregisterReceiver call in
		// onPause removes all three registrations.
		IntentFilter newItemsFilter = new IntentFilter(
				SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
		registerReceiver(_newItemsReceiver, newItemsFilter);

		IntentFilter scannerRemoval = new IntentFilter(
				SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
		registerReceiver(_newItemsReceiver, scannerRemoval);

		IntentFilter decodedData = new IntentFilter(
				SingleEntryApplication.NOTIFY_DECODED_DATA);
		registerReceiver(_newItemsReceiver, decodedData);

		// Paired with decreaseViewCount in onPause so the application's count of visible views
		// stays balanced.
		SingleEntryApplication.getApplicationInstance().increaseViewCount();
	}

	@Override
	protected void onPause() {
		super.onPause();

		activityIsRunning = false;
		// After this, scans that arrive while the screen is paused are no longer delivered to this
		// activity.
		unregisterReceiver(_newItemsReceiver);

		SingleEntryApplication.getApplicationInstance().decreaseViewCount();
	}

	/**
	 * Loads localized labels into fields. initLayout and the quantity label updates concatenate
	 * these, so this must run first.
	 */
	public void getMultipleLanguage() {
		textUOM = Utilities.localizedStringForKey(this, "UnitOfMeasure");
		textLocation = Utilities.localizedStringForKey(this, "dmg_lbl_Location");
		textLeft = Utilities.localizedStringForKey(this, "rid_lbl_Left");
		textQtyToPick = Utilities.localizedStringForKey(this, "pid_lbl_QtyToPick");
		textPick = Utilities.localizedStringForKey(this, "pid_lbl_Picked");
		strLoading = Utilities.localizedStringForKey(this, "spinner_loading_data");
	}

	public double getQtyLeft() {
		return mLeft;
	}

	/**
	 * Decides, for the current state and selection, which option rows are enabled. It swaps each
	 * row's icon to the matching enabled or disabled drawable and also pushes the add-line flag
	 * into the adapter. It is called right before the options dialog is shown.
	 */
	public void configureOptions(ArrayList<Integer> listPositionSelected) {

		// print
		boolean enablePrint;
		// tracked items need a line to take the core value from
		if (!mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
				"BASIC")
				&& !(mListEnPickLPDetails.size() > 0)) {
			// For tracked items, print reads the core value from the first line, so print is only
			// enabled when at least one line exists.
			enablePrint = false;
		} else {
			enablePrint = true;
		}

		boolean enableNext;
		// Status id 3 is the value ShortAsyn posts. Lines in that status get neither next location
		// nor short.
		if (mEnPickOrderItemInfo.get_pickTaskStatusID() == 3) {

			enableNext = false;
		} else {
			enableNext = true;
		}

		boolean enableUOM;
		// Serial items never offer a UOM change. Other items offer it only when there is more than
		// one UOM quantity entry.
		if (mEnItemPODetails != null
				&& mEnItemPODetails.getCoreItemType().equalsIgnoreCase(
						"SERIAL")) {
			enableUOM = false;
		} else if (mEnItemPODetails != null
				&& mEnItemPODetails.getQuantityOnHandByUOM() != null
				&& mEnItemPODetails.getQuantityOnHandByUOM().size() > 1) {
			enableUOM = true;
		} else {
			enableUOM = false;
		}

		boolean enableUndo = false;
		if (listPositionSelected != null) {

			// Undo needs something already picked and exactly one selected line. For a scanned
			// entry the selected line must also not be the last one. Example: scanned with three
			// lines, selecting index 2 disables undo, while index 1 enables it when mPick > 0.
			if (mPick > 0 && listPositionSelected.size() == 1
					&& ((wasScanned && 
						  mAdapter.getSelectedPosition().get(0) != mListEnPickLPDetails
							.size() - 1) || !wasScanned)) {
				enableUndo = true;
			} else {
				enableUndo = false;
			}

		}

		boolean enableShort;
		if (mEnPickOrderItemInfo.get_pickTaskStatusID() == 3) {
			enableShort = false;

		} else {
			enableShort = true;
		}

		boolean enableAddLine;

		// disable for serial and multi-scan
		// enable based on a couple of conditions
		if (mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
				"SERIAL")
				|| !previousAction
						.equalsIgnoreCase("wowScanActionType")
				|| mLeft <= 0 || multiScan || mEnItemPODetails.getUOMs() == null) {
			// Adding a line is off for serial items, when the screen was not opened by a scan,
			// when nothing is left, in multi-scan, or when the item has no UOM list.
			// mEnItemPODetails must be non-null when the earlier conditions are all false.
			enableAddLine = false;
		} else {
			enableAddLine = true;
		}

		// The adapter keeps its own add-line flag. checkForAddLine updates the same field while
		// quantities are being entered.
		mAdapter.isAddLineEnabled = enableAddLine;

		if (enablePrint) {
			linLayoutPrint.setEnabled(true);
			imgPrintDialog
					.setImageResource(R.drawable.option_print);
		} else {
			linLayoutPrint.setEnabled(false);
			imgPrintDialog
					.setImageResource(R.drawable.option_print_disabled);
		}

		if (enableNext) {
			linLayoutNextLocation.setEnabled(true);
			imgGetNextLocation
					.setImageResource(R.drawable.option_get_next_location);
		} else {
			linLayoutNextLocation.setEnabled(false);
			imgGetNextLocation
					.setImageResource(R.drawable.option_get_next_location_disabled);
		}

		if (enableUndo) {
			linLayoutUndo.setEnabled(true);
			imgUndoDialog.setImageResource(R.drawable.option_undo);
		} else {
			linLayoutUndo.setEnabled(false);
			imgUndoDialog
					.setImageResource(R.drawable.option_undo_disabled);
		}

		if (enableShort) {
			linLayoutShort.setEnabled(true);
			imgShortDialog
					.setImageResource(R.drawable.option_zero_count);
		} else {
			linLayoutShort.setEnabled(false);
			imgShortDialog
					.setImageResource(R.drawable.option_zero_count_disabled);
		}

		if (enableAddLine) {
			linLayoutAddLine.setEnabled(true);
			imgAddLineDialog
					.setImageResource(R.drawable.option_add_line);
		} else {
			linLayoutAddLine.setEnabled(false);
			imgAddLineDialog
					.setImageResource(R.drawable.option_add_line_disabled);
		}

		// enable UOM change
		if (enableUOM) {

			linLayoutUOM.setEnabled(true);
			// The UOM row reuses the add-line icons for both its enabled and disabled states.
			imgUOMDialog.setImageResource(R.drawable.option_add_line);

		} else {
			linLayoutUOM.setEnabled(false);
			imgUOMDialog
					.setImageResource(R.drawable.option_add_line_disabled);
		}
	}

	/**
	 * Same rule as the add-line part of configureOptions, without the UOM list check.
	 * setLastPickedQuantity calls it to refresh the adapter flag as quantities change.
	 */
	private void checkForAddLine() {
		boolean enableAddLine;

		// disable for serial and multi-scan
		// enable based on a couple of conditions
		if (mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
				"SERIAL")
				|| !previousAction
						.equalsIgnoreCase("wowScanActionType")
				|| mLeft <= 0 || multiScan) {
			enableAddLine = false;
		} else {
			enableAddLine = true;
		}
		mAdapter.isAddLineEnabled = enableAddLine;
	}

	/**
	 * Walks the whole view tree depth-first from the given root.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views.
		if (!(view instanceof EditText) && !(view instanceof SwipeListView)) {
			// The listener returns false, leaving each touch unconsumed so the view's normal
			// handling still runs. EditText and SwipeListView views get no listener, but the
			// children of a SwipeListView are still visited.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	// print
	private void print() {
		// Builds label data from the order line. For tracked items the core value comes from the
		// first list line, which configureOptions guards by disabling print when the list is
		// empty.
		String itemNumber = mEnPickOrderItemInfo.get_itemNumber();
		String description = mEnPickOrderItemInfo.get_itemDescription();
		String coreValue = "";

		// get coreValue if not basic
		if (!mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
				"BASIC")) {
			EnOrderLicensePlates enOrderLP = mListEnPickLPDetails.get(0);
			coreValue = enOrderLP.get_coreValue();
		}
		String location = mEnPickOrderItemInfo.get_binNumber();
		String uom = mEnPickOrderItemInfo.get_unitOfMeasure();

		// AppPreferences.itemUser must be set here. When is_ssrsPrintingEnabled is true, the item
		// is packed as a one-element ObjectItem list for SsrsPrintActivity. Otherwise
		// HTMLPrintManager prints directly and also gets the description and location.
		if (AppPreferences.itemUser.is_ssrsPrintingEnabled()) {
			
			Intent intentReceiverPrint = new Intent(this, SsrsPrintActivity.class);

			ObjectItem objItem = new ObjectItem();
			objItem.set_itemNumber(itemNumber);
			objItem.set_CoreValue(coreValue);
			objItem.set_uomDescription(uom);
			

			ArrayList<ObjectItem> list = new ArrayList<ObjectItem>();
			list.add(objItem);

			Bundle extraData = new Bundle();
			extraData.putSerializable("PARAM_REQUEST_TYPE_ITEM", list);
			intentReceiverPrint.putExtras(extraData);
			startActivity(intentReceiverPrint);
			
		} else {
			HTMLPrintManager.getInstance().printLabel(this, itemNumber,
					description, coreValue, location, uom);
		}

	}

	/**
	 * Chooses the starting quantity for the line being entered. It then builds a new adapter over
	 * the current lists and wires the list's click and swipe handling.
	 */
	private void setListData() {
		// get quantity on hand
		if (mEnItemPODetails != null && uomQuantityObj != null) {

			// If either the item's or the UOM's on-hand covers mLeft, the line starts at mLeft;
			// otherwise it starts at the UOM's on-hand. Example: 6 left with 10 on hand gives 6; 6
			// left with 4 on hand in both gives 4.
			if (mEnItemPODetails.getQuantityOnHand() >= mLeft
					|| uomQuantityObj.getQuantityOnHand() >= mLeft) {
				mEnItemPODetails.setPickedQuantity(mLeft);
			} else {
				// A serial item with zero on-hand still starts at 1 rather than 0.
				if (uomQuantityObj.getQuantityOnHand() == 0
						&& mEnPickOrderItemInfo.get_coreItemType()
								.equalsIgnoreCase("SERIAL")) {
					mEnItemPODetails.setPickedQuantity(1);
				} else {
					mEnItemPODetails.setPickedQuantity(uomQuantityObj
							.getQuantityOnHand());
				}

			}

			// Multi-scan overrides the choice above, so each scan starts as a single unit.
			if (multiScan) {
				mEnItemPODetails.setPickedQuantity(1);
			}
			
		}
		// A new adapter is created on every call. State held only by the previous adapter is not
		// carried over.
		mAdapter = new PickItemDetailAdapter(this, mEnPickOrderInfo, mEnPickOrderItemInfo,
				mListEnPickLPDetails, mEnItemPODetails, wasScanned, multiScan);

		// set up uomBaseObject, uomQuantityObj
		if (uomBaseObject != null && uomQuantityObj != null)
			mAdapter.setUOMObjects(uomBaseObject, uomQuantityObj);

		lvPickItemDetail.setAdapter(mAdapter);
		lvPickItemDetail.setOnItemClickListener(this);
		lvPickItemDetail.setFocusable(true);
		// A swipe only reaches the base listener when the add-line conditions hold: not serial,
		// opened by a scan, something left, and single scan. The outer isAddLineShowing field
		// records whether a row has been opened.
		lvPickItemDetail.setSwipeListViewListener(new BaseSwipeListViewListener(){
			
			@Override
			public void onClickFrontView(int position) {
				mAdapter.setSelectedPosition(position);
			}
			
			@Override
			public void onStartOpen(int position, int action, boolean right)
			{
				boolean isAddLineShowing = !mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
						"SERIAL")
						&& previousAction
						.equalsIgnoreCase("wowScanActionType")
						&& mLeft > 0 && !multiScan;
				
				if(isAddLineShowing)
				{
					super.onStartOpen(position, action,right);
					AcPickItemDetail.this.isAddLineShowing = true;
				}
			}
			
			@Override
			public void onOpened(int position, boolean toRight)
			{

				boolean isAddLineShowing = !mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
						"SERIAL")
						&& previousAction
						.equalsIgnoreCase("wowScanActionType")
						&& mLeft > 0 && !multiScan;
				
				if(isAddLineShowing)
				{
					super.onOpened(position - 1, toRight);
				}
			}
				
			
			@Override
			public void onClosed(int position, boolean fromRight)
			{

				boolean isAddLineShowing = !mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
						"SERIAL")
						&& previousAction
						.equalsIgnoreCase("wowScanActionType")
						&& mLeft > 0 && !multiScan;

				if(isAddLineShowing)
				{
					super.onClosed(position, fromRight);
					AcPickItemDetail.this.isAddLineShowing = false;
				}

				// Runs on every close, whether or not the swipe was allowed.
				Utilities.hideKeyboard(AcPickItemDetail.this);
			}			
		});			
		
		lvPickItemDetail.setLongClickable(true);
		// Rows open only by swiping, not by long press.
		lvPickItemDetail.setSwipeOpenOnLongPress(false);


	}

	/**
	 * Both the pick line list and the UOM dialog list report taps here. Only the pick line
	 * adapter's selection is changed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.setSelectedPosition(position);
	}

	/**
	 * Dispatches clicks from the screen buttons and from the rows and buttons of the options and
	 * UOM dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPickItemDetailInfo:
			if (mEnPickOrderItemInfo != null
					&& mEnPickOrderItemInfo.get_orderDetailComment().size() > 0) {
				ArrayList<String> strComment = mEnPickOrderItemInfo
						.get_orderDetailComment();

				// Comments are joined one per line for the dialog text.
				StringBuilder strBuilder = new StringBuilder();
				for (String comment : strComment) {
					strBuilder.append(comment).append("\n");
				}
				if (activityIsRunning) {
					CommentDialog.showErrorDialog(AcPickItemDetail.this,
							strBuilder.toString(), "Comments");
				}
			}
			break;

		case R.id.btn_pick_item_detail_Option:
			
			ArrayList<EnOrderLicensePlates> selectedLines = mAdapter.getAllSelectedItems();
			
			if (selectedLines != null){
				// With no selection, the last line is selected so the options reflect the line
				// being edited.
				if (selectedLines.size() == 0 && mListEnPickLPDetails.size() > 0) {
					mAdapter.setSelectedPosition(mListEnPickLPDetails.size() - 1);
				}
			}

			if (dialogOptions != null) {
				// enable options for the selection
				ArrayList<Integer> listPositionSelected = mAdapter.getSelectedPosition();
				// Enablement is recomputed every time the dialog opens, because quantities and
				// selection change between openings.
				configureOptions(listPositionSelected);

				dialogOptions.show();
			}
			break;
		case R.id.btn_pick_item_detail_Cancel: {

			// After any successful post, Cancel still reports RESULT_OK, so work already posted
			// from this screen is not reported as cancelled.
			if (hadChangeFlag)
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
			finish();
			break;
		}
		case R.id.btn_pick_item_detail_Ok: {

			// OK on a tracked item with no core value, or with the placeholder "MM/DD/YY", closes
			// without posting. Otherwise the last line's core value is posted and the screen
			// returns. The adapter must have a last line here.
			boolean isCoreTrackingBasic = mEnPickOrderItemInfo.get_coreItemType()
					.equalsIgnoreCase("BASIC");
			
			String coreValue = mAdapter.getLastItem().get_coreValue();

			if (!isCoreTrackingBasic && (coreValue == null || coreValue.equalsIgnoreCase("") ||  coreValue.equalsIgnoreCase("MM/DD/YY"))) {
					finish();
			} else {
				
				prepareAndCommit(coreValue, true);
			}

			break;
		}
		case R.id.lin_buton_home:
			Utilities.hideKeyboard(this);
			finish();
			break;

		case R.id.lin_buton_scan:
			// scan via pop up or camera
			if (AppPreferences.itemUser != null) {
				// Depending on the user setting, scanning opens the in-app entry pop-up or the
				// camera activity. The camera result comes back through onActivityResult with
				// request code 23.
				if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
					showPopUpForScanner(this);
				} else {
					Intent scanIntent = new Intent(this,
							CaptureBarcodeCamera.class);
					scanIntent.putExtra("SCREEN TO SCREEN", 25);

					startActivityForResult(scanIntent, 23);
				}
			}
			break;
		case R.id.tvDialogCancel:
			if (dialogOptions != null)
				dialogOptions.dismiss();
			break;

		case R.id.lin_layout_print:
			if (dialogOptions != null) {
				dialogOptions.dismiss();
			}

			print();
			break;

		case R.id.lin_layout_next_location:
			if (dialogOptions != null) {
				dialogOptions.dismiss();
			}

			// get next location
			callRequestGetNextLocation();
			break;

		case R.id.lin_layout_undo:
			if (dialogOptions != null) {
				dialogOptions.dismiss();
			}
			undoButtonPressed();
			break;

		// Short posts a zero-quantity pick for the line. On success the screen closes with
		// RESULT_OK.
		case R.id.lin_layout_short:
			if (dialogOptions != null) {
				dialogOptions.dismiss();
			}

			// short pick
			new ShortAsyn(this).execute();
			break;

		case R.id.lin_layout_add_line:
			if (dialogOptions != null) {
				dialogOptions.dismiss();
			}
			addLineButtonPressed(null);
			break;

		case R.id.lin_layout_uom:
			if (dialogOptions != null) {
				dialogOptions.dismiss();
			}

			uomButtonPressed();

			break;

		case R.id.btn_UOM_Cancel:
			if (dialogUOM != null) {
				dialogUOM.dismiss();
			}
			break;

		case R.id.btn_UOM_OK:

			// if UOM selected, proceed with pick
			if (dialogUOM != null) {

				// The selected base UOM comes from the adapter built in uomButtonPressed. With
				// nothing selected, the user is told and the pick stops.
				uomBaseObject = uomChangeAdapter.getmSelectedBaseItem();
				// grab UOM item currently selected and calculate UOM quantity

				if (uomBaseObject == null) {

					String msg = Utilities.localizedStringForKey(this,
							"UOMCurrentNotFound");
					showPopUp(this, msg);
					break;
				}
				int uomQuantity = uomChangeAdapter.getSelectedQuantity();

				// check against max quantity
				if (uomQuantity > uomBaseObject.getMaxQuantity()) {

					// Above the UOM's maximum, the selection is discarded and the warning's OK
					// reopens the UOM dialog through showPopUpForUOM.
					String msg = Utilities.localizedStringForKey(this,
							"uomWarning_cannotExceedMaximum");
					showPopUpForUOM(this, msg);
					uomBaseObject = null;

					if (dialogUOM != null) {
						dialogUOM.dismiss();
					}
					break;
				} else {
					if (dialogUOM != null) {
						dialogUOM.dismiss();
					}
				}
				
				// The count is converted to base units for display: 2 chosen with a factor of 12
				// gives 24. The int cast drops any fraction of the factor, so a factor of 2.5
				// counts as 2.
				int adaptedQuantity = uomQuantity * (int)uomBaseObject.getConversionFactor();
				mAdapter.updateLastItemQuantity(adaptedQuantity);
				updateQuantityTextViewsForUOMPick(adaptedQuantity);

				// if choose 0 then warning
				if (uomQuantity <= 0) {
					// By the time this warning shows, the line and labels already hold the zero
					// quantity.
					String msg = Utilities.localizedStringForKey(this,
							"WarningEntryOfZero");
					Utilities.showPopUp(AcPickItemDetail.this, null, msg);
					break;
				}

				// now run pick as though we had entered manually
				isPickingByUOM = true;
				// The request carries the count in the chosen UOM, not the converted amount,
				// together with that UOM's id and factor. shouldReturnAfterCommit is set just
				// below from mLeft <= 0.
				pickingUOMQuantity = (double) uomQuantity;
				pickingUOMBaseObject = uomBaseObject;
				// return after commit when nothing is left
				shouldReturnAfterCommit = mLeft <= 0;

				// run the pick call
				if (previousAction
						.equalsIgnoreCase("wowScanActionType")
						&& mLeft > 0 && !multiScan) {
					// shouldReturnAfterCommit is false whenever mLeft > 0, so prepareAndCommit
					// keeps the screen open in that case whatever is passed here. With nothing
					// left, execution reaches the call with doReturn true.
					prepareAndCommit(mEnItemPODetails.getCoreValue(), false);
				} else {
					prepareAndCommit(mEnItemPODetails.getCoreValue(), true);
				}


			}

			// Reached only after the commit has started, because every earlier exit breaks out of
			// the switch. A selected quantity of zero shows the not-found message here as well.
			if (dialogUOM != null) {
				dialogUOM.dismiss();
				uomChangeAdapter.getmSelectedQuantityItem();
				int uomQuantity = uomChangeAdapter.getSelectedQuantity();

				if (uomQuantity == 0){
					String msg = Utilities.localizedStringForKey(this,
							"UOMCurrentNotFound");
					showPopUp(this, msg);
				}
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityIsRunning = true;
		switch (requestCode) {
		case 23:
			// Request code 23 is the camera scan. Only an OK result is processed, and the value is
			// marked as coming from a real scan before it is looked up.
			String scanData = data.getStringExtra("RESULTSCAN");
			if (resultCode == Activity.RESULT_OK) {
				barcodeFromScanOrTextEntry = true;
				processScanData(scanData);
			}
			break;

		}
	}

	// Do nothing!
	public void lotFieldSelected(EditText edtField) {
		
	}

	/**
	 * Shows a small entry dialog while the activity is running. Typed text is submitted either by
	 * OK or when focus moves into the hidden field; both paths clear the field and dismiss the
	 * dialog.
	 */
	public void showPopUpForScanner(final Context mContext) {
		if (activityIsRunning) {
			final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
			dialog.setContentView(R.layout.dialogscanner);
			final EditText edit = (EditText) dialog.findViewById(R.id.etScan);
			if (AppPreferences.itemUser != null) {
				if (AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
					// TYPE_NULL keeps the soft keyboard from opening for the entry field.
					edit.setInputType(InputType.TYPE_NULL);
				}
			}

			// cursor hidden field on scanner dialog
			final EditText hiddenTxt = (EditText) dialog
					.findViewById(R.id.etHiddenField);
			hiddenTxt.setInputType(InputType.TYPE_NULL);
			// Focus reaching the hidden field submits the entry exactly like OK. The hidden field
			// itself takes no input.
			hiddenTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						// Unlike AsyncDataUpdate and onActivityResult, this path does not set
						// barcodeFromScanOrTextEntry, so the flag keeps whatever value it had.
						processScanData(edit.getText().toString());
						edit.setText("");
						edit.requestFocus();
						dialog.dismiss();
					}
				}
			});

			LanguagePreferences language = new LanguagePreferences(mContext);
			Button btDialogOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
			btDialogOk.setText(Utilities.localizedStringForKey(this, "OK"));
			btDialogOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					processScanData(edit.getText().toString());
					edit.setText("");
					edit.requestFocus();
					dialog.dismiss();
				}
			});
			Button btDialogCancel = (Button) dialog
					.findViewById(R.id.dialogButtonCancel);
			btDialogCancel.setText(Utilities.localizedStringForKey(this,
					"Cancel"));
			btDialogCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.show();
		}
		
	}

	// update mLeft and the new pick quantity of lastItem upon adding
		// quantity
	public void updateQuantityTextViews(double quantity) {

		// quantity is the amount of the line being entered, added to what was picked before the
		// screen opened. Ordered 10, picked 4, entering 3 shows 7 picked and 3 left.
		double newPick = mPick + quantity;
		// During a UOM pick, mLeft is set by updateQuantityTextViewsForUOMPick and is only clamped
		// here.
		if (!isPickingByUOM) {
			mLeft = mQtyToPick - newPick;
		}

		if (mLeft < 0) {
			mLeft = 0;
		}
		// update quantity picked
		String strNewPicked = textPick
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits(
						(float) newPick, mEnPickOrderItemInfo.get_significantDigits());
		tvPickItemDetailPicked.setText(strNewPicked);

		// update quantity Left
		String strNewLeft = textLeft
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits((float) mLeft,
						mEnPickOrderItemInfo.get_significantDigits());
		tvPickItemDetailLeft.setText(strNewLeft);

	}

	// update mLeft and text views for UOM Quantity
	public void updateQuantityTextViewsForUOMPick(double quantity) {

		double newPick = mPick + quantity;
		// Always recomputes mLeft from the converted quantity: 30 ordered, none picked, and 24
		// base units leaves 6.
		mLeft = mQtyToPick - newPick;

		if (mLeft < 0) {
			mLeft = 0;
		}
		// update quantity picked
		String strNewPicked = textPick
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits(
						(float) newPick, mEnPickOrderItemInfo.get_significantDigits());
		tvPickItemDetailPicked.setText(strNewPicked);

		// update quantity Left
		String strNewLeft = textLeft
				+ ": "
				+ StringUtils.createQuantityWithSignificantDigits((float) mLeft,
						mEnPickOrderItemInfo.get_significantDigits());
		tvPickItemDetailLeft.setText(strNewLeft);

	}

	// pop up on screen with message
	public void showPopUp(final Context mContext, String strMessages) {

		// A plain warning with one OK button. Touches outside the dialog do not close it.
		if (activityIsRunning) {
			final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
			dialog.setContentView(R.layout.dialogwarning);

			TextView tvMessage = (TextView) dialog.findViewById(R.id.tvScanTitle2);
			tvMessage.setText(strMessages);

			// set other properties of the dialog
			dialog.setCanceledOnTouchOutside(false);
			LanguagePreferences language = new LanguagePreferences(mContext);
			Button btDialogOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
			btDialogOk.setText(Utilities.localizedStringForKey(this, "OK"));

			btDialogOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.show();
		}
	}

	public void showPopUpForUOM(final Context mContext, String strMessages) {

		if (activityIsRunning) {
			final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
			dialog.setContentView(R.layout.dialogwarning);

			TextView tvMessage = (TextView) dialog.findViewById(R.id.tvScanTitle2);
			tvMessage.setText(strMessages);

			// set other properties of the dialog
			dialog.setCanceledOnTouchOutside(false);
			LanguagePreferences language = new LanguagePreferences(mContext);
			Button btDialogOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
			btDialogOk.setText(Utilities.localizedStringForKey(this, "OK"));

			btDialogOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reopening the UOM dialog after the warning lets the user choose again
					// without going back through the options dialog.
					dialog.dismiss();

					// bring up the UOM dialog again
					uomButtonPressed();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Yes/No confirmation for undo. The OK button is hidden, No only closes the dialog, and Yes
	 * starts runMoveForUndo before closing.
	 */
	public void showPopUpForUndo(final Context mContext, String strMessages) {

		if (activityIsRunning) {
			final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
			dialog.setContentView(R.layout.dialogwarning);

			TextView tvMessage = (TextView) dialog.findViewById(R.id.tvScanTitle2);
			tvMessage.setText(strMessages);

			LanguagePreferences language = new LanguagePreferences(mContext);

			Button btDialogOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
			btDialogOk.setVisibility(View.GONE);

			// button no
			Button btDialogNo = (Button) dialog.findViewById(R.id.dialogButtonNo);
			// Button labels come from language preferences, with the English words as fallback.
			btDialogNo.setText(language.getPreferencesString("NO", "NO"));
			btDialogNo.setVisibility(View.VISIBLE);
			btDialogNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			// button yes
			Button btDialogYes = (Button) dialog.findViewById(R.id.dialogButtonYes);
			btDialogYes.setText(language.getPreferencesString("YES", "YES"));
			btDialogYes.setVisibility(View.VISIBLE);
			btDialogYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					runMoveForUndo();

					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	/**
	 * License plate prompt, used when a plate must be scanned before posting. Showing it sets
	 * createLp so the next scan is handled as a plate; Cancel clears the flag again.
	 */
	public void dialogShowMessage(String strMsg, Activity activity) {

		if (activityIsRunning) {
			final Dialog dialogwarning = new Dialog(activity,
					R.style.Dialog_NoTitle);
			dialogwarning.setContentView(R.layout.dialogwarning);

			// set other properties of the dialog
			dialogwarning.setCanceledOnTouchOutside(false);

			// TextView
			TextView tvScanMessage = (TextView) dialogwarning
					.findViewById(R.id.tvScanTitle2);
			tvScanMessage.setText(strMsg);

			// Button OK
			Button btDialogOk = (Button) dialogwarning
					.findViewById(R.id.dialogButtonOK);
			btDialogOk.setVisibility(View.VISIBLE);

			// Button Yes
			Button btDialogYes = (Button) dialogwarning
					.findViewById(R.id.dialogButtonYes);
			btDialogYes.setVisibility(View.GONE);

			// Button Cancel
			Button btDialogCancel = (Button) dialogwarning
					.findViewById(R.id.dialogButtonNo);
			btDialogCancel.setVisibility(View.VISIBLE);
			btDialogCancel.setText(Utilities.localizedStringForKey(this,
					"Cancel"));

			createLp = true;

			btDialogCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createLp = false;
					dialogwarning.dismiss();
				}
			});

			btDialogOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialogwarning.dismiss();

					// With a scanner connected, nothing opens here. Otherwise the user setting
					// chooses the entry pop-up or the camera, whose result returns with request
					// code 23.
					if (!isConnectSocket) {
						// if Camera can run
						if (AppPreferences.itemUser != null) {
							if (AppPreferences.itemUser
									.is_openCameraScanAsAlertView()) {
								showPopUpForScanner(getApplicationContext());
							} else {
								Intent scanIntent = new Intent(
										AcPickItemDetail.this,
										CaptureBarcodeCamera.class);
								startActivityForResult(scanIntent, 23);
							}

						}
					}

				}
			});

			dialogwarning.show();
		}

	}

	// Run the final commit
	private void commitDataAndReturn(NetParameter[] netParameters,
			boolean shouldReturn) {
		// Queues the pick post. On API 11 and later, executeOnExecutor with the thread pool is
		// used, because plain execute runs tasks one at a time on a single serial executor there.
		Log.d("scanningTag", "commitDataAndReturn ");
		PickClickOkAsyn mLoadDataTask = new PickClickOkAsyn(this, netParameters, shouldReturn);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mLoadDataTask.execute();
		}
	}

	/**
	 * Rebuilds the lines after a post that keeps the screen open, using only the first LP info in
	 * the response. It keeps the details for this order line, totals their positive quantities as
	 * picked, appends a new blank line for the next entry and re-runs initLayout.
	 */
	private void resetScannedItemWithPickLPInfo(
			ArrayList<EnPickLPInfo> listPickLPInfo) {

		String lots = "";
		double currentPickedAmount = 0;
		ArrayList<EnOrderLicensePlates> listLp = new ArrayList<>();
		// Details for other order lines are dropped by comparing orderContainerDetailID values as
		// strings.
		String orderDetailID = String.valueOf(mEnPickOrderItemInfo
				.get_orderContainerDetailID());

		// The response must contain at least one LP info. Only the first one is read.
		EnPickLPInfo enPickLPInfo = listPickLPInfo.get(0);

		// Loop through PickLPDetailInfos collection and recalculate
		// picked quantity - lots fields that have quantity greater than 0
		for (int index = 0; index < enPickLPInfo.get_lpDetails().size(); index++) {

			EnOrderLicensePlates EnOrderLP = enPickLPInfo.get_lpDetails().get(index);

			String subOrderDetailID = String.valueOf(EnOrderLP
					.get_orderContainerDetailID());

			if (orderDetailID.equalsIgnoreCase(subOrderDetailID)) {
				if (!EnOrderLP.get_coreValue().equalsIgnoreCase("")) {
					// Add the last line item to the specs
					if (lots.equalsIgnoreCase("")) {
						String strHeaderText = CoreItemType
								.getHeaderText(mEnItemPODetails.getCoreItemType(),
										this);
						lots += (strHeaderText + " " + EnOrderLP
								.get_coreValue());
					} else {
						lots += (", " + EnOrderLP.get_coreValue());
					}
				}

				// Lines with zero or negative quantity are kept but not counted: details of 2, 0
				// and 3 give a picked total of 5.
				if (EnOrderLP.get_quantity() > 0) {
					currentPickedAmount += EnOrderLP.get_quantity();
				}

				// get listPickLPDetails
				listLp.add(EnOrderLP);
			}

		}

		// case finish pick
		if (currentPickedAmount >= mEnPickOrderItemInfo.get_quantityOrdered()) {
			// When the total reaches the ordered quantity, the screen finishes with RESULT_OK.
			// finish() does not return from this method, so the rebuild below still runs.
			Intent intentPickDetail = new Intent(this, AcPickDetail.class);
			setResult(RESULT_OK, intentPickDetail);
			finish();
		}

		// update picked quantity and lines
		mEnPickOrderItemInfo
				.set_quantityPicked(currentPickedAmount);
		// The list is replaced by a new one. initLayout at the end builds a new adapter over it.
		mListEnPickLPDetails = listLp;

		// reset the core value
		mEnItemPODetails.setCoreValue("");

		// The core value was cleared just above, so the new line starts empty and the serial
		// auto-commit at the end of initLayout does not fire again. Multi-scan lines restart at
		// one unit.
		if (multiScan) {
			mEnItemPODetails.setPickedQuantity(1);
		}

		//
		// Add into LP details a new line item with the item details
		//
		EnOrderLicensePlates newLPDetails = new EnOrderLicensePlates();
		newLPDetails.set_binNumber(mEnItemPODetails.getBinNumber());
		newLPDetails.set_itemID(mEnItemPODetails.getItemID());

		newLPDetails.set_coreValue(mEnItemPODetails.getCoreValue());
		newLPDetails
				.set_orderContainerDetailID(mEnPickOrderItemInfo
						.get_orderContainerDetailID());
		newLPDetails.set_quantity(mEnItemPODetails.getQuantityOnHand());

		// Add new line
		mListEnPickLPDetails.add(newLPDetails);

		// find uomBaseObject with matching typeID;

		// loop through UOMQuantityObjects...
		if (mEnItemPODetails.getQuantityOnHandByUOM() != null) {
			// Re-selects the UOM entry that matches the line's UOM type. Unlike initLayout there
			// is no single-entry shortcut here, and a missing list only raises a warning for
			// scanned entries.
			for (UOMQuantityObject uomQty : mEnItemPODetails
					.getQuantityOnHandByUOM()) {
				// find an object that matches for the selected item
				// UOM

				if (uomQty.getUomTypeID() == mEnPickOrderItemInfo.get_UOMTypeID()) {
					uomQuantityObj = uomQty;
					mEnItemPODetails.setQuantityOnHand(uomQuantityObj
							.getQuantityOnHand());
					uomBaseObject = uomBaseObjectForUOMTypeID(
							uomQuantityObj.getUomTypeID(), mEnItemPODetails);
					break;

				}
			}
		} else if (wasScanned)
			if (uomBaseObject == null || uomQuantityObj == null) {
				Utilities.showPopUp(AcPickItemDetail.this, null,
						"There is no Base UOM set for this object.");
				String data = "{\"OrderNumber\":\"" + mOrderNumber
						+ "\",\"ItemNumber\":\""
						+ mEnPickOrderItemInfo.get_itemNumber() + "\",}";
				Utilities.sendAnalyticsForErrorViewName(
						AcPickItemDetail.this, "Error_PickItemDetail", data,
						"resetScannedItemWithPickLPInfo");
			}

		// initial layout again
		initLayout();
	}

	/**
	 * Starts ProcessScanDataAsyn from a new background thread rather than from the caller's
	 * thread.
	 */
	private void processScanData(final String barcode) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Because execute is called from this worker thread, the task's onPreExecute also
				// runs on it. That is why the task posts its progress dialog through
				// runOnUiThread.
				ProcessScanDataAsyn mLoadDataTask = new ProcessScanDataAsyn(
						AcPickItemDetail.this, barcode);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mLoadDataTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mLoadDataTask.execute();
				}

			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}

	private class AsyncDataUpdate extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The background step only passes the value through. The task exists to deliver the
			// value in onPostExecute, where null values are dropped.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {

			// manual entry
			if (result != null) {
				// Marks the value as a real scan before it is looked up.
				barcodeFromScanOrTextEntry = true;
				processScanData(result);
			}

		}
	}

	/**
	 * Asks the server to classify a scanned barcode, then routes it by type. Plate and item
	 * barcodes are rejected here, serial core values are committed or added as a line, and every
	 * other type goes to GetOrderByBarcodeAsyn.
	 */
	private class ProcessScanDataAsyn extends AsyncTask<Void, Void, Integer> {

		Context mContext;
		String mBarcode;
		String barcodeString;
		EnHttpResponse mHttpResponse;
		/**
		 * -1 means no type was determined. It stays -1 when the background step is skipped or
		 * throws before the type is read.
		 */
		int barcodeType = -1;

		public ProcessScanDataAsyn(Context context, String barcode) {
			this.mContext = context;
			this.mBarcode = barcode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled() && activityIsRunning) {
				if (!multiScan) {
					if (activityIsRunning == true) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String msg = Utilities.localizedStringForKey(
										AcPickItemDetail.this, "loading_msg");
								Utilities.showProgressDialog(
										AcPickItemDetail.this, msg);
							}
						});
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// Result codes: 0 for success, 1 for no connection or a connection-level exception, 2
			// for any other exception, and 3 for a URISyntaxException.
			int valueReturn = 0;
			if (!Utilities.isConnected(mContext)) {
				return 1;
			}

			try {
				if (!isCancelled()) {
					Log.d("scanningTag",
							"ProcessScanDataAsyn " + mBarcode);

					NetParameter[] netParamerter = { new NetParameter(
							"barcode", mBarcode) };

					// The service's response text is wrapped with a fixed status of 200.
					mHttpResponse = new EnHttpResponse(200, HttpNetServices.Instance
							.getBarcode(netParamerter));
					barcodeString = mHttpResponse.getResponse();

					Logger.error("LoadPickDetailAsyn #getBarcode #response:"
							+ barcodeString);

					barcodeType = Utilities.getBarcodeType(DataParser.getBarcode(barcodeString));
				}
			} catch (Exception e) {

				Utilities.trackException(AcPickItemDetail.this, mTracker, e);

				e.printStackTrace();

				valueReturn = 2;
				if (e instanceof SocketTimeoutException
						|| e instanceof SocketException
						|| e instanceof ClientProtocolException
						|| e instanceof ConnectTimeoutException
						|| e instanceof UnknownHostException
						|| e instanceof MalformedURLException) {
					valueReturn = 1;
				} else if (e instanceof URISyntaxException) {
					valueReturn = 3;
				}
			}
			return valueReturn;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The spinner is dismissed whatever the result.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Utilities.dismissProgressDialog();
				}
			});

			if (!isCancelled()) {

				// Status codes of 600 or more go to showPaymentErrorDialog and end all further
				// handling of the scan.
				if (mHttpResponse != null
						&& mHttpResponse.getStatusCode() >= 600) {
					if (activityIsRunning) {
						Utilities.showPaymentErrorDialog(AcPickItemDetail.this,
								mHttpResponse.getResponse(),
								mHttpResponse.getStatusCode());
					}
					return;
				}
				switch (result) {
				case 0: {

					if (barcodeType != -1) {

						// Barcode types 0, 1, 6 and 7 are refused on this screen. The message
						// depends on whether a plate is being asked for; both messages use
						// dialogShowMessage, which sets createLp again.
						if (barcodeType == 0
								|| barcodeType == 1
								|| barcodeType == 6
								|| barcodeType == 7) {
							// DISALLOW ITEM NUMBER AND LP NUMBER SCANNING FROM SINGLE PICK LINE DETAIL SCREEN
							
							if(createLp) {
								String msgString = Utilities.localizedStringForKey(
										AcPickItemDetail.this, "BatchPickingPick_lblPickMessageLPScanError");
								
								Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgString, "ProcessScanDataAsyn", mHttpResponse);
								dialogShowMessage(msgString, AcPickItemDetail.this);
							}
							
							else {
								String msgString = Utilities.localizedStringForKey(
										AcPickItemDetail.this, "BatchPickingPick_lblPickMessageItemScanError");
								
								Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgString, "ProcessScanDataAsyn", mHttpResponse);
								dialogShowMessage(msgString, AcPickItemDetail.this);
							}
							
							
						} 
						else if ((barcodeType == 8 || barcodeType == 4)
								&& mEnPickOrderItemInfo.get_coreItemType()
										.equalsIgnoreCase("SERIAL") && uomBaseObject != null) {
							
								// For a serial item with a UOM set, types 8 and 4 are used
								// directly as core values. With nothing left, the pick is posted
								// and the screen returns; otherwise a line is added, which posts
								// and keeps the screen open.
								if (mLeft <= 0) {
									prepareAndCommit((mBarcode), true);
								} else {
									addLineButtonPressed(mBarcode);
								}
								// Reset here because this path skips GetOrderByBarcodeAsyn, which
								// otherwise clears the flag.
								barcodeFromScanOrTextEntry = false;
						} 
						else {
							// for serial items allow detection of core
							// values and send commit

							GetOrderByBarcodeAsyn mLoadDataTask = new GetOrderByBarcodeAsyn(
									AcPickItemDetail.this, mBarcode, barcodeType,
									true);
							// Other types are looked up against the order. Passing true means a
							// later commit from the plate path may close the screen while quantity
							// is still left.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								mLoadDataTask
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								mLoadDataTask.execute();
							}
						}

					} else {
						// With no recognised type, the server's response text is shown as the
						// error.
						String msgFail = barcodeString;

						Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgFail, "ProcessScanDataAsyn", mHttpResponse);
						showPopUp(mContext, msgFail);
					}
					break;
				}
				case 3: {
					String strErrorScan = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "ErrorAmbiguousScan");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", strErrorScan, "ProcessScanDataAsyn", mHttpResponse);
					showPopUp(mContext, strErrorScan);
					break;
				}
				// Codes 7 and 8 map to the plate and item scan errors. Codes 1 and 2 fall to the
				// default case and show the raw response text.
				case 7:
					
					String msgString = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "BatchPickingPick_lblPickMessageLPScanError");
					
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgString, "ProcessScanDataAsyn", mHttpResponse);
					dialogShowMessage(msgString, AcPickItemDetail.this);
					break;
					
				case 8:
					
					msgString = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "BatchPickingPick_lblPickMessageItemScanError");
					
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgString, "ProcessScanDataAsyn", mHttpResponse);
					dialogShowMessage(msgString, AcPickItemDetail.this);
					break;
				default: {
					String msgFail = barcodeString;

					
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgFail, "ProcessScanDataAsyn", mHttpResponse);
					showPopUp(mContext, msgFail);
					break;
				}
				}
			}
		}
	}

	/**
	 * Looks up a barcode against the order container. When createLp is set, it completes a license
	 * plate step; otherwise it checks the scanned item against the line, applies it to the last
	 * list line and may commit.
	 */
	private class GetOrderByBarcodeAsyn extends AsyncTask<Void, Void, Integer> {

		Context mContext;
		String mBarcode;
		EnHttpResponse mHttpResponse;
		String mResponse;
		int mType;
		String coreValue;
		EnItemPODetails scannedItemDetail;
		/**
		 * Used as the shouldReturn value for the plate-path commit when quantity is still left.
		 */
		boolean commitAndReturn = false;

		public GetOrderByBarcodeAsyn(Context context, String barcode, int type,
				boolean commitAndReturn) {
			this.mContext = context;
			this.mBarcode = barcode;
			this.mType = type;
			this.commitAndReturn = commitAndReturn;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled() && activityIsRunning) {
				if (!multiScan) {
					if (activityIsRunning == true) {
						String msg = Utilities.localizedStringForKey(
								AcPickItemDetail.this, "loading_msg");
						Utilities.showProgressDialog(AcPickItemDetail.this, msg);
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// Returns 0 when item details were parsed, and 2 when the response parsed to null or
			// another exception occurred. Returns 1 without connection or on connection errors,
			// and 3 on a URISyntaxException.
			int valueReturn = 0;
			if (! Utilities.isConnected(mContext))
			{
				return 1;
			}

			Log.d("scanningTag", "GetOrderByBarcodeAsyn1 " + mBarcode);

			try {
				if (!isCancelled()) {

					// coreValue stays empty unless the barcode is a type 8 or 4 core value outside
					// the plate step. The later commits post this field.
					coreValue = "";
					NetParameter[] netParamerter = new NetParameter[] {
							new NetParameter("barcodeNumber", mBarcode),
							new NetParameter("orderContainerId", String
									.valueOf(mEnPickOrderInfo
											.get_orderContainerID())),
							new NetParameter("itemNumber", ""),
							new NetParameter("binNumber", ""),
							new NetParameter("coreValue", ""),
							new NetParameter("orderTypeID", String
									.valueOf(mEnPickOrderInfo
											.get_orderTypeID())), };

					// In the plate step only barcode, container and order type are sent. Otherwise
					// the line's item number and bin are added; for types 8 and 4 the barcode is
					// also sent as core value and stored on the item and adapter before the call.
					if (!createLp) {

						// Barcode is Core Value
						if (mType == 8 || mType == 4) {
							mEnItemPODetails.setCoreValue(mBarcode);
							coreValue = mBarcode;
							mAdapter.updateScannedItem(mEnItemPODetails);

							netParamerter[0] = new NetParameter("barcodeNumber", mBarcode);
							netParamerter[2] = new NetParameter("itemNumber", mEnPickOrderItemInfo.get_itemNumber());
							netParamerter[3] = new NetParameter("binNumber", mEnPickOrderItemInfo.get_binNumber());

							// add to coreValue
							netParamerter[4] = new NetParameter("coreValue", mBarcode);

						} else {
							netParamerter[2] = new NetParameter("itemNumber",
									mEnPickOrderItemInfo.get_itemNumber());
							netParamerter[3] = new NetParameter("binNumber",
									mEnPickOrderItemInfo.get_binNumber());
						}
					}

					mHttpResponse = HttpNetServices.Instance.getOrderByBarcode(netParamerter);
					mResponse = mHttpResponse.getResponse();

					// A null parse result becomes result 2, which shows the raw response.
					scannedItemDetail = DataParser
							.getItemPurchaseOrderDetails(mResponse);
					if (scannedItemDetail == null) {
						return 2;
					} else {
						return 0;
					}

				}
			} catch (Exception e) {

				Utilities.trackException(AcPickItemDetail.this, mTracker, e);

				e.printStackTrace();

				valueReturn = 2;
				if (e instanceof SocketTimeoutException
						|| e instanceof SocketException
						|| e instanceof ClientProtocolException
						|| e instanceof ConnectTimeoutException
						|| e instanceof UnknownHostException
						|| e instanceof MalformedURLException) {
					valueReturn = 1;
				} else if (e instanceof URISyntaxException) {
					valueReturn = 3;
				}
			}
			return valueReturn;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			Utilities.dismissProgressDialog();

			if (!isCancelled()) {

				if (mHttpResponse != null
						&& mHttpResponse.getStatusCode() >= 600) {
					if (activityIsRunning) {
						Utilities.showPaymentErrorDialog(AcPickItemDetail.this,
								mHttpResponse.getResponse(),
								mHttpResponse.getStatusCode());
					}
					return;
				}

				Log.d("scanningTag", "GetOrderByBarcodeAsyn2 " + mBarcode);

				switch (result) {

				case 0: {

					/*
					 * If we're creating LP, set flag and set bin and lp numbers
					 * in event there's subsequent use
					 */
					if (createLp) {

						// A plate barcode in a new bin creates the plate on the server, in
						// uppercase, through CreateLicensePlateAsyn. No line is posted on this
						// path.
						if (scannedItemDetail.isIsNewBin()) {
							CreateLicensePlateAsyn mLoadDataTask = new CreateLicensePlateAsyn(
									AcPickItemDetail.this, mBarcode.toUpperCase());
							mLoadDataTask.execute();
						} else {

							// With LP affinity, the plate is passed back to the caller in the
							// result intent under "lpDefault".
							if (mEnPickOrderInfo.get_allowLpAffinity()) {
								Intent intent = new Intent();
								intent.putExtra("lpDefault",
										mBarcode.toUpperCase());
								setResult(RESULT_OK, intent);
							}

							// Only type 2 replaces the default plate number posted as lpNumber.
							// Other types keep the earlier one.
							if (mType == 2)
								mDefaultLPNumber = mBarcode;

							// Clearing createLp here means the next scan is handled as an item
							// scan again.
							createLp = false;

							// UOM choice is redone as in initLayout, except that the matching
							// entry's on-hand is copied onto scannedItemDetail instead of the item
							// details.
							if (mEnItemPODetails != null
									&& mEnItemPODetails
											.getQuantityOnHandByUOM() != null
									&& mEnItemPODetails
											.getQuantityOnHandByUOM().size() > 0) {
								if (mEnItemPODetails
										.getQuantityOnHandByUOM().size() == 1) {

									// no UOM selection required...pick the lone
									// UOMQuantity Object
									uomQuantityObj = mEnItemPODetails
											.getQuantityOnHandByUOM().get(0);
									uomBaseObject = uomBaseObjectForUOMTypeID(
											uomQuantityObj.getUomTypeID(),
											mEnItemPODetails);

								} else {
									// loop through UOMQuantityObjects...
									for (UOMQuantityObject uomQty : mEnItemPODetails
											.getQuantityOnHandByUOM()) {
										// find an object that matches for the
										// selected item UOM

										if (uomQty.getUomTypeID() == mEnPickOrderItemInfo
												.get_UOMTypeID()) {
											uomQuantityObj = uomQty;
											scannedItemDetail
													.setQuantityOnHand(uomQuantityObj
															.getQuantityOnHand());
											uomBaseObject = uomBaseObjectForUOMTypeID(
													uomQuantityObj
															.getUomTypeID(),
													mEnItemPODetails);
											break;

										}
									}
								}

								mAdapter.setUOMObjects(uomBaseObject,
										uomQuantityObj);
							} else if (wasScanned)
								if (uomBaseObject == null
										|| uomQuantityObj == null) {
									Utilities.showPopUp(AcPickItemDetail.this, null,
											"There is no Base UOM set for this object.");
									String data = "{\"OrderNumber\":\""
											+ mOrderNumber
											+ "\",\"ItemNumber\":\""
											+ mEnPickOrderItemInfo
													.get_itemNumber() + "\",}";
									Utilities.sendAnalyticsForErrorViewName(AcPickItemDetail.this,
											"Error_PickItemDetail", data,
											"GetOrderByBarcodeAsyn CreateLP");
								}

							mAdapter.getLastItem();

							// dont' pick 0
							if (lastPickedQuantity <= 0) {
								String msg = Utilities.localizedStringForKey(
										AcPickItemDetail.this,
										"WarningEntryOfZero");
								Utilities.showPopUp(AcPickItemDetail.this, null,
										msg);
								break;
							}

							// check if picking by UOM
							if (isPickingByUOM) {
								// UOM picks post the UOM count and the UOM chosen in the dialog.
								lastPickedQuantity = pickingUOMQuantity;
								uomBaseObject = pickingUOMBaseObject;
							}

							// Built like prepareAndCommit's request, but with the line's own bin
							// instead of the last list line's. coreValue is empty here because the
							// plate step skipped setting it.
							NetParameter[] netParameters = new NetParameter[] {
									new NetParameter("orderContainerDetailId",
											String.valueOf(mEnPickOrderItemInfo
													.get_orderContainerDetailID())),
									new NetParameter("BinNumber",
											mEnPickOrderItemInfo.get_binNumber()),
									new NetParameter("itemNumber",
											mEnPickOrderItemInfo.get_itemNumber()),
									new NetParameter("coreValue",
											StringUtils.isNotBlank(coreValue) ? coreValue
													: ""),
									new NetParameter("quantity",
											String.valueOf(lastPickedQuantity)),
									new NetParameter("pickTaskStatusId",
											String.valueOf(mEnPickOrderItemInfo
													.get_pickTaskStatusID())),
									new NetParameter(
											"orderLicensePlateDetailId", "0"),
									new NetParameter("isUnpick", "false"),
									new NetParameter(
											"lpNumber",
											StringUtils
													.isNotBlank(mDefaultLPNumber) ? mDefaultLPNumber
													: ""),
									new NetParameter("beginTime", String
											.valueOf(AppPreferences
													.getBeginTime())),
									new NetParameter("endTime", String
											.valueOf(Utilities.getTimeAsString())),
									new NetParameter("pickedUOMTypeID", String
											.valueOf(uomBaseObject.getUomId())),
									new NetParameter("pickedConversionFactor",
											String.valueOf(uomBaseObject
													.getConversionFactor())) };

							// If it isn't serial tracked or picked by UOM, OR
							// if nothing is left, pick and return
							if ((!isPickingByUOM && !mEnPickOrderItemInfo
									.get_coreItemType().equalsIgnoreCase(
											"SERIAL"))
									|| !(mLeft > 0)) {
								// The screen closes when nothing is left. Otherwise, non-UOM and
								// non-serial picks follow commitAndReturn, while UOM or serial
								// picks with quantity left stay open for another scan. Example: a
								// serial item with 3 left posts and stays.
								if (mLeft <= 0)
									commitDataAndReturn(netParameters, true);
								else
									commitDataAndReturn(netParameters,
											commitAndReturn);
							} else {
								// if it is, then commit data but reload
								// preparing for another scan
								commitDataAndReturn(netParameters, false);
							}

							// UOM pick is done
							isPickingByUOM = false;
						}
					} else {

						// check if the item is valid for entering the screen...
						Log.d("scanningTag", "GetOrderByBarcodeAsyn3 " + mBarcode);

						// Reached outside the plate step: the scanned item is checked and then
						// applied to the line being entered.
						origScannedCoreValue = scannedItemDetail
								.getCoreValue();

						// UOM setup mirrors initLayout but works on scannedItemDetail. It decides
						// the single-entry case by the size of the UOM list rather than the
						// quantity list.
						if (scannedItemDetail != null
								&& scannedItemDetail.getUOMs() != null
								&& scannedItemDetail.getUOMs().size() > 0
								&& scannedItemDetail
										.getQuantityOnHandByUOM() != null
								&& scannedItemDetail
										.getQuantityOnHandByUOM().size() > 0) {

							// initialize UOMQuantityObject and base object
							// based on picked item UOM
							if (scannedItemDetail.getUOMs().size() == 1) {

								// no UOM selection required...pick the lone
								// UOMQuantity Object
								uomQuantityObj = scannedItemDetail
										.getQuantityOnHandByUOM().get(0);
								uomBaseObject = uomBaseObjectForUOMTypeID(
										uomQuantityObj.getUomTypeID(),
										scannedItemDetail);

							} else {
								// loop through UOMQuantityObjects...
								for (UOMQuantityObject uomQty : scannedItemDetail
										.getQuantityOnHandByUOM()) {
									// find an object that matches for the
									// selected item UOM

									if (uomQty.getUomTypeID() == mEnPickOrderItemInfo
											.get_UOMTypeID()) {
										uomQuantityObj = uomQty;
										scannedItemDetail
												.setQuantityOnHand(uomQuantityObj
														.getQuantityOnHand());
										uomBaseObject = uomBaseObjectForUOMTypeID(
												uomQuantityObj.getUomTypeID(),
												scannedItemDetail);
										break;

									}
								}
							}

							mAdapter.setUOMObjects(uomBaseObject,
									uomQuantityObj);

						} else if (wasScanned) {
							if (uomBaseObject == null || uomQuantityObj == null) {
								Utilities.showPopUp(AcPickItemDetail.this, null,
										"There is no Base UOM set for this object.");
								String data = "{\"OrderNumber\":\""
										+ mOrderNumber
										+ "\",\"ItemNumber\":\""
										+ mEnPickOrderItemInfo.get_itemNumber()
										+ "\",}";
								Utilities.sendAnalyticsForErrorViewName(
										AcPickItemDetail.this,
										"Error_PickItemDetail", data,
										"GetOrderByBarcodeAsyn Else");
							}
						}

						// A scanned item with an empty bin number or bin path is refused and the
						// screen closes. showPopUp runs first, but finish() follows immediately.
						if ((scannedItemDetail.getBinNumber() != null && scannedItemDetail
								.getBinNumber().equalsIgnoreCase(""))
								|| (scannedItemDetail.getBinPath() != null && scannedItemDetail
										.getBinPath().equalsIgnoreCase(""))) {
							String strErrorScan = Utilities
									.localizedStringForKey(
											AcPickItemDetail.this,
											"ErrorPickNewBin");
							Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", strErrorScan, "GetOrderByBarcodeAsyn", mHttpResponse);
							showPopUp(mContext, strErrorScan);
							finish();
							break;
						} else if (scannedItemDetail.getItemNumber() != null
								&& (scannedItemDetail.getItemNumber()
										.equalsIgnoreCase("") || !scannedItemDetail
										.getItemNumber()
										.equalsIgnoreCase(
												mEnPickOrderItemInfo
														.get_itemNumber()))) {
							// An item number that is empty or differs from the line's, compared
							// ignoring case, is refused and the list is redrawn. A null item
							// number passes this check.
							String strErrorScan = Utilities
									.localizedStringForKey(
											AcPickItemDetail.this,
											"ErrorPickWrongScan");
							Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", strErrorScan, "GetOrderByBarcodeAsyn", mHttpResponse);
							showPopUp(mContext, strErrorScan);
							mAdapter.notifyDataSetChanged();
							break;
						} else if (scannedItemDetail.getCoreValue() != null
								&& scannedItemDetail.getCoreValue()
										.equalsIgnoreCase("")
								&& scannedItemDetail.getCoreItemType() != null
								&& !scannedItemDetail.getCoreItemType()
										.equalsIgnoreCase("BASIC")) {
							// A tracked item whose scan produced no core value is refused the same
							// way. BASIC items pass this check.
							String strErrorScan = Utilities
									.localizedStringForKey(
											AcPickItemDetail.this,
											"ErrorPickWrongScan");
							Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", strErrorScan, "GetOrderByBarcodeAsyn", mHttpResponse);
							showPopUp(mContext, strErrorScan);
							mAdapter.notifyDataSetChanged();
							break;
						} else {

							// check if there was a previous line, like the add
							// Line was selected
							EnOrderLicensePlates enPickDetailItemPODetails = mAdapter
									.getLastItem();

							Log.d("scanningTag", "GetOrderByBarcodeAsyn4 "
									+ mBarcode);

							// Without a last line there is nothing to apply the scan to, so the
							// user is warned and the screen closes.
							if (enPickDetailItemPODetails == null) {
								Utilities.showPopUp(
										AcPickItemDetail.this,
										null,
										Utilities
												.localizedStringForKey(
														AcPickItemDetail.this,
														"warning_objectNotAvailable"));
								Utilities.sendAnalyticsForErrorViewName(AcPickItemDetail.this, "Error_PickDetail", "lastItem is null", "sendToServer");
								finish();
								break;
							}

							// barcode type is a core value:
							// here we set the coreValue directly
							if (((mType == 8) || (mType == 4))
									&& scannedItemDetail.getCoreItemType()
											.equalsIgnoreCase(
													"SERIAL")) {
								// For serial core-value scans, the barcode itself becomes the
								// line's core value unless the response below supplies another
								// one.
								enPickDetailItemPODetails
										.set_coreValue(mBarcode);
							}

							// Have to acquire a selected item
							// Setting the scanned values to the item selected
							// details

							if (scannedItemDetail.getQuantityOnHand() > 0
									&& scannedItemDetail.getCoreValue() != null
									&& !scannedItemDetail.getCoreValue()
											.equalsIgnoreCase("")) {
								// A non-empty core value from the server replaces it only when the
								// scanned item has stock on hand. The line quantity is then set to
								// that on-hand amount.
								enPickDetailItemPODetails
										.set_coreValue(scannedItemDetail
												.getCoreValue());

							}

							// Set the quantity
							enPickDetailItemPODetails
									.set_quantity(scannedItemDetail
											.getQuantityOnHand());

							// Update the local detail list also
							mListEnPickLPDetails.set(
									mListEnPickLPDetails.size() - 1,
									enPickDetailItemPODetails);

							// Notify the receiver detail adapter
							mAdapter.updateScannedItem(scannedItemDetail);
							// The updated last line replaces the list's last element. The adapter
							// then receives both the scanned details and the list before it
							// redraws.
							mAdapter.updateListReceiver(mListEnPickLPDetails);
							mAdapter.notifyDataSetChanged();

							// commit to server if needed
							if (scannedItemDetail.getCoreItemType()
									.equalsIgnoreCase("SERIAL")
									&& barcodeFromScanOrTextEntry) {

								// Serial scans commit automatically. With nothing left and no
								// over-picking, the pick is posted and the screen returns;
								// otherwise a core-value scan is added as a new line, which posts
								// and keeps the screen open.
								if (!scannedItemDetail.isAllowOverPicking()
										&& mLeft <= 0) {
									mAdapter.getLastItem();

									// dont' pick 0
									if (lastPickedQuantity <= 0) {
										String msg = Utilities
												.localizedStringForKey(
														AcPickItemDetail.this,
														"WarningEntryOfZero");
										Utilities.showPopUp(
												AcPickItemDetail.this, null, msg);
										break;
									}

									prepareAndCommit(coreValue, true);
								} else {

									/*
									 * A serial core value was scanned: add
									 * another line for the quantity left
									 */
									if (((mType == 8) || (mType == 4))
											&& scannedItemDetail
													.getCoreItemType()
													.equalsIgnoreCase(
															"SERIAL")) {
										addLineButtonPressed(coreValue);
									}
								}

								// Cleared so that a later lookup not started by a scan does not
								// auto-commit.
								barcodeFromScanOrTextEntry = false;
							}

							// refresh the list for multi-scan
							if (multiScan) {
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					break;
				}
				case 2: {
					// Only code 2 shows a message. Codes 1 and 3 end without one.
					String msgFail = mResponse;
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgFail, "GetOrderByBarcodeAsyn", mHttpResponse);
					showPopUp(mContext, msgFail);
					break;
				}
				}
			}
		}
	}

	/**
	 * Fetches the item details again by barcode for the current bin and replaces mEnItemPODetails
	 * with the parsed result. On a 2xx status it appends a fresh line built from those details and
	 * re-runs initLayout.
	 */
	private class RefreshItemPODetailsAsyn extends AsyncTask<Void, Void, Integer> {

		Context mContext;
		String mBarcode;
		EnHttpResponse mHttpResponse;
		String mResponse;

		public RefreshItemPODetailsAsyn(Context context, String barcode) {
			this.mContext = context;
			this.mBarcode = barcode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled() && activityIsRunning) {
				if (!multiScan) {
					String msg = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "loading_msg");
					if (activityIsRunning) {
						Utilities.showProgressDialog(AcPickItemDetail.this, msg);
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			int valueReturn = 0;
			if (! Utilities.isConnected(mContext))
			{
				return 1;
			}

			Log.d("scanningTag", "RefreshItemPODetailsAsyn " + mBarcode);

			try {
				if (!isCancelled()) {
					// Unlike GetOrderByBarcodeAsyn, the bin comes from the current item details,
					// and item number and core value are sent empty.
					NetParameter[] netParamerter = new NetParameter[] {
							new NetParameter("barcodeNumber", mBarcode),
							new NetParameter("orderContainerId", String
									.valueOf(mEnPickOrderInfo
											.get_orderContainerID())),
							new NetParameter("itemNumber", ""),
							new NetParameter("binNumber", mEnItemPODetails
									.getBinNumber()),
							new NetParameter("coreValue", ""),
							new NetParameter("orderTypeID", String
									.valueOf(mEnPickOrderInfo
											.get_orderTypeID())), };

					mHttpResponse = HttpNetServices.Instance.getOrderByBarcode(netParamerter);
					mResponse = mHttpResponse.getResponse();

					mEnItemPODetails = DataParser
							.getItemPurchaseOrderDetails(mResponse);
				}
			} catch (Exception e) {

				Utilities.trackException(AcPickItemDetail.this, mTracker, e);

				e.printStackTrace();

				valueReturn = 2;
				if (e instanceof SocketTimeoutException
						|| e instanceof SocketException
						|| e instanceof ClientProtocolException
						|| e instanceof ConnectTimeoutException
						|| e instanceof UnknownHostException
						|| e instanceof MalformedURLException) {
					valueReturn = 1;
				} else if (e instanceof URISyntaxException) {
					valueReturn = 3;
				}
			}
			return valueReturn;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			Utilities.dismissProgressDialog();

			if (!isCancelled()) {

				// Only a 2xx status adds the line. Other statuses below 600 clear wasScanned and
				// re-run the layout for serial items.
				if (mHttpResponse.getStatusCode() >= 200
						&& mHttpResponse.getStatusCode() < 300) {

					// Add a new line item with the refreshed item details
					EnOrderLicensePlates newLPDetails = new EnOrderLicensePlates();
					newLPDetails.set_binNumber(mEnItemPODetails.getBinNumber());
					newLPDetails.set_itemID(mEnItemPODetails.getItemID());
					newLPDetails.set_coreValue(mEnItemPODetails.getCoreValue());
					newLPDetails
							.set_orderContainerDetailID(mEnPickOrderItemInfo
									.get_orderContainerDetailID());
					newLPDetails.set_quantity(mEnItemPODetails.getQuantityOnHand());
					mListEnPickLPDetails.add(newLPDetails);

					// loop through UOMQuantityObjects...
					if (mEnItemPODetails.getQuantityOnHandByUOM() != null) {
						for (UOMQuantityObject uomQty : mEnItemPODetails
								.getQuantityOnHandByUOM()) {
							// find an object that matches for the selected
							// item UOM

							if (uomQty.getUomTypeID() == mEnPickOrderItemInfo.get_UOMTypeID()) {
								uomQuantityObj = uomQty;
								mEnItemPODetails.setQuantityOnHand(uomQuantityObj
										.getQuantityOnHand());
								uomBaseObject = uomBaseObjectForUOMTypeID(
										uomQuantityObj.getUomTypeID(), mEnItemPODetails);
								break;
							}
						}
					} else if (wasScanned)
						if (uomBaseObject == null || uomQuantityObj == null) {
							Utilities.showPopUp(AcPickItemDetail.this, null,
									"There is no Base UOM set for this object.");
							String data = "{\"OrderNumber\":\"" + mOrderNumber
									+ "\",\"ItemNumber\":\""
									+ mEnPickOrderItemInfo.get_itemNumber() + "\",}";
							Utilities.sendAnalyticsForErrorViewName(
									AcPickItemDetail.this, "Error_PickItemDetail", data,
									"RefreshItemPODetailsAsyn");
						}

					initLayout();
				} else {
					if (mHttpResponse != null
							&& mHttpResponse.getStatusCode() >= 600) {
						if (activityIsRunning) {
							Utilities.showPaymentErrorDialog(AcPickItemDetail.this,
									mHttpResponse.getResponse(),
									mHttpResponse.getStatusCode());
						}
						return;
					}

					wasScanned = false;
					if (mEnPickOrderItemInfo.get_coreItemType()
							.equalsIgnoreCase("SERIAL")) {
						initLayout();
					}
				}

				// After the status handling, the result code still selects a message: 1 for
				// network, 3 for an ambiguous scan, 4 for an unsupported barcode, and the raw
				// response for any other non-zero code.
				switch (result) {
				case 0:
					break;
				case 1: {
					String msg = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "ErrorInvalidNetwork");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msg, "RefreshItemPODetailsAsyn", mHttpResponse);
					showPopUp(mContext, msg);
					break;
				}
				case 3: {
					String strErrorScan = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "ErrorAmbiguousScan");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", strErrorScan, "RefreshItemPODetailsAsyn", mHttpResponse);
					showPopUp(mContext, strErrorScan);
					break;
				}
				case 4: {
					String strUnSupport = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "rd_invalid_barcode_msg");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", strUnSupport, "RefreshItemPODetailsAsyn", mHttpResponse);
					showPopUp(mContext, strUnSupport);
					break;
				}
				default: {
					String msgFail = mResponse;
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgFail, "RefreshItemPODetailsAsyn", mHttpResponse);
					showPopUp(mContext, msgFail);
					break;
				}
				}
			}
		}
	}

	/**
	 * Posts one pick line. A response that is not blank is parsed into LP infos, which drive
	 * resetScannedItemWithPickLPInfo when the screen stays open.
	 */
	private class PickClickOkAsyn extends AsyncTask<Void, Void, Integer> {

		Context mContext;
		NetParameter[] netParameters;
		EnHttpResponse httpResponse;
		String response;
		boolean shouldReturn;
		ArrayList<EnPickLPInfo> listPickLPInfo = new ArrayList<EnPickLPInfo>();

		public PickClickOkAsyn(Context context, NetParameter[] netParameters,
				boolean shouldReturn) {
			this.mContext = context;
			this.netParameters = netParameters;
			this.shouldReturn = shouldReturn;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!multiScan) {
				String msg = Utilities.localizedStringForKey(
						AcPickItemDetail.this, "loading_msg");
				if (activityIsRunning) {
					Utilities.showProgressDialog(AcPickItemDetail.this, msg);
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			int valueReturn = 0;
			// Result codes: 0 when posted and parsed, 1 without connection, 2 for a blank response
			// or an exception, and 5 for a Gson JsonSyntaxException while parsing.
			if (! Utilities.isConnected(mContext))
			{
				return 1;
			}
			Log.d("scanningTag", "PickClickOkAsyn ");
			try {
				if (!isCancelled()) {

					httpResponse = HttpNetServices.Instance
							.postOrder(netParameters);
					response = httpResponse.getResponse();

					if (!StringUtils.isBlank(response)) {
						listPickLPInfo = DataParser
								.getListPickLPInfo(response);
					} else {

						return 2;
					}
				}
			} catch (Exception e) {


				Utilities.trackException(AcPickItemDetail.this, mTracker, e);

				e.printStackTrace();

				valueReturn = 2;
				if (e instanceof JsonSyntaxException) {
					valueReturn = 5;
				}
			}

			return valueReturn;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			Utilities.dismissProgressDialog();
			if (!isCancelled()) {
				if (httpResponse != null
						&& httpResponse.getStatusCode() >= 600) {
					if (activityIsRunning) {
						Utilities.showPaymentErrorDialog(AcPickItemDetail.this,
								httpResponse.getResponse(),
								httpResponse.getStatusCode());
					}
					return;
				}
				switch (result) {
				case 0: {

					// A new begin time starts the timing of the next line.
					_appPrefs.saveBeginTime(Utilities.getTimeAsString());

					hadChangeFlag = true;

					// The screen stays only when asked to and quantity is left. Otherwise it
					// finishes with RESULT_OK and an intent naming AcPickDetail as data.
					if (!shouldReturn && mLeft > 0) {
						/*
						 * remove old lp details and replace with the last
						 * confirmed details
						 */
						resetScannedItemWithPickLPInfo(listPickLPInfo);
					} else {
						Intent intentPickDetail = new Intent(AcPickItemDetail.this,
								AcPickDetail.class);
						setResult(RESULT_OK, intentPickDetail);
						finish();
					}
					break;
				}
				case 1: {
					String msg = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "ErrorInvalidNetwork");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msg, "PickClickOkAsyn", httpResponse);
					showPopUp(mContext, msg);
					break;
				}
				default: {
					// Failures show the server's response text when there is one. A failure before
					// any response shows nothing.
					if (httpResponse != null) {
						String msgs = httpResponse.getResponse();
						Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgs, "PickClickOkAsyn", httpResponse);
						showPopUp(mContext, msgs);
					}
					break;
				}
				}
			}
			
			// Lets populateCoreValueFromScannedBarcode start again. The early return for status
			// codes of 600 or more leaves before this line.
			isCommittingLine = false;

		}
	}


	/**
	 * Creates a license plate for the order container. Unlike the other tasks, a blank response
	 * means success, and any text is treated as the error message.
	 */
	private class CreateLicensePlateAsyn extends
			AsyncTask<Void, Void, Integer> {
		private Context mContext;
		private NetParameter[] netParameters;
		EnHttpResponse httpResponse;
		String response;
		String barcode;

		public CreateLicensePlateAsyn(Context context, String barcode) {
			this.mContext = context;
			this.barcode = barcode;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!isCancelled()) {
				if (activityIsRunning) {

					if (!multiScan) {
						String msg = Utilities.localizedStringForKey(
								AcPickItemDetail.this, "loading_msg");
						if (activityIsRunning) {
							Utilities.showProgressDialog(AcPickItemDetail.this,
									msg);
						}
					}
					// The request is built here, and only while the activity is running.
					netParameters = new NetParameter[] {
							new NetParameter("orderContainerId", String
									.valueOf(mEnPickOrderInfo
											.get_orderContainerID())),
							new NetParameter("lpNumber", barcode) };
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int result = 0;
			if(! Utilities.isConnected(mContext))
			{
				return 1;
			}
			try {
				if (!isCancelled()) {

					httpResponse = HttpNetServices.Instance
							.postOrder(netParameters);
					response = httpResponse.getResponse();

					// Example: an empty body gives 0 and stores the plate; a body with text gives
					// 2, and that text is shown to the user.
					if (StringUtils.isBlank(response)) {
						result = 0;
					} else {
						result = 2;
					}
				}
			} catch (Exception e) {
				Utilities.trackException(AcPickItemDetail.this, mTracker, e);
				e.printStackTrace();
				result = 2;
				if (e instanceof JsonSyntaxException) {
					result = 5;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Utilities.dismissProgressDialog();
			if (!isCancelled()) {
				if (httpResponse != null
						&& httpResponse.getStatusCode() >= 600) {
					if (activityIsRunning) {
						Utilities.showPaymentErrorDialog(AcPickItemDetail.this,
								httpResponse.getResponse(),
								httpResponse.getStatusCode());
					}
					return;
				}
				switch (result) {
				case 0: {
					// With LP affinity, the second setResult replaces the first with an intent
					// carrying the uppercase plate.
					setResult(RESULT_OK);
					if (mEnPickOrderInfo.get_allowLpAffinity()) {
						Intent intent = new Intent();
						intent.putExtra("lpDefault", barcode.toUpperCase());
						setResult(RESULT_OK, intent);
					}
					// The plate becomes the default lpNumber for later posts. createLp is cleared,
					// so the next scan is handled as an item again.
					mDefaultLPNumber = barcode.toUpperCase();
					createLp = false;

					break;
				}
				case 1: {
					// No network error
					String msg = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "ErrorInvalidNetwork");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msg, "CreateLicensePlateAsyn", httpResponse);
					showPopUp(mContext, msg);
					break;
				}

				default: {
					String msgs = httpResponse.getResponse();
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgs, "CreateLicensePlateAsyn", httpResponse);
					showPopUp(mContext, msgs);
					break;
				}
				}
			}
		}
	}

	/**
	 * Shorts the line by posting quantity 0 with pick task status 3 and a conversion factor of 1
	 * in the line's own UOM. A response that is not blank counts as success and closes the screen.
	 */
	private class ShortAsyn extends AsyncTask<Void, Void, Integer> {

		Context mContext;
		EnHttpResponse httpResponse;
		String data;

		public ShortAsyn(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled() && activityIsRunning) {
				if (!multiScan) {
					String msg = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "loading_msg");
					if (activityIsRunning) {
						Utilities.showProgressDialog(AcPickItemDetail.this, msg);
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... barcodes) {
			Integer valueReturn = 0;

			try {
				if (!isCancelled()) {
					// No connectivity check is made first. Any exception, including a network one,
					// becomes result 2.
					NetParameter[] netParameters = new NetParameter[] {
							new NetParameter("orderContainerDetailId", String
									.valueOf(mEnPickOrderItemInfo
											.get_orderContainerDetailID())),
							new NetParameter("BinNumber", mEnPickOrderItemInfo
									.get_binNumber()),
							new NetParameter("itemNumber", mEnPickOrderItemInfo
									.get_itemNumber()), new NetParameter("coreValue", ""),
							new NetParameter("quantity", "0"),
							new NetParameter("pickTaskStatusId", "3"),
							new NetParameter("orderLicensePlateDetailId", "0"),
							new NetParameter("isUnpick", "false"),
							new NetParameter("lpNumber",
									StringUtils.isNotBlank(mDefaultLPNumber) ? mDefaultLPNumber
											: ""),
							new NetParameter("beginTime", String
									.valueOf(AppPreferences.getBeginTime())),
							new NetParameter("endTime", String
									.valueOf(Utilities.getTimeAsString())),
							new NetParameter("pickedUOMTypeID", String
									.valueOf(mEnPickOrderItemInfo
											.get_UOMTypeID())),
							new NetParameter("pickedConversionFactor", "1") };
					httpResponse = HttpNetServices.Instance
							.postOrder(netParameters);
					data = httpResponse.getResponse();

					if (!StringUtils.isBlank(data)) {
						valueReturn = 0;
					} else {
						valueReturn = 2;
					}
				}
			} catch (Exception e) {
				Utilities.trackException(AcPickItemDetail.this, mTracker, e);
				valueReturn = 2;
			}

			return valueReturn;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Utilities.dismissProgressDialog();

			if (!isCancelled()) {
				if (httpResponse != null
						&& httpResponse.getStatusCode() >= 600) {
					if (activityIsRunning) {
						Utilities.showPaymentErrorDialog(AcPickItemDetail.this,
								httpResponse.getResponse(),
								httpResponse.getStatusCode());
					}
					return;
				}
				// Success marks the screen as changed and returns RESULT_OK.
				if (result == 0) {
					hadChangeFlag = true;

					Intent intentPickDetail = new Intent(AcPickItemDetail.this,
							AcPickDetail.class);
					setResult(RESULT_OK, intentPickDetail);
					finish();

				} else {
					// short failed
					String msgs = Utilities.localizedStringForKey(
							AcPickItemDetail.this, "Error");
					Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgs, "ShortAsyn", httpResponse);
					if (activityIsRunning) {
						CommentDialog.showErrorDialog(mContext, msgs, null);
					}

					Log.e("Dalnono", "ShortAsyn #onPostExecute: " + result);
				}
			} else {
				// A cancelled task also reports the generic error.
				String msgs = Utilities.localizedStringForKey(
						AcPickItemDetail.this, "Error");
				Utilities.sendAnalyticsForErrorViewName(mContext, "Error_PickItemDetail", msgs, "ShortAsyn", httpResponse);
				if (activityIsRunning) {
					CommentDialog.showErrorDialog(mContext, msgs, null);
				}

				Log.e("Dalnono", "ZeroCountAsyn #onPostExecute: " + result);
			}
		}
	}

	/**
	 * Asks the server for the next bin for this line through the shared Retrofit service. The
	 * callbacks dismiss the spinner started here.
	 */
	public void callRequestGetNextLocation() {

		if (jobsActivity) {
		}

		if (! multiScan){
			String msg = Utilities.localizedStringForKey(AcPickItemDetail.this, "loading_msg");
			if (activityIsRunning) {
				Utilities.showProgressDialog(AcPickItemDetail.this, msg);
			}
		}

		// Get parameters for function GetBinFromOrder
		String orderContainerDetailId = String
				.valueOf(mEnPickOrderItemInfo.get_orderContainerDetailID());
		String binNumber = String.valueOf(mEnPickOrderItemInfo.get_binNumber());
		String orderContainerId = String.valueOf(mEnPickOrderInfo
				.get_orderContainerID());

		Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().getBinFromOrder(
				orderContainerDetailId, binNumber, orderContainerId);
		// enqueue runs the call asynchronously. On Android, Retrofit delivers the callbacks on the
		// main thread, so they can update views directly.
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int statusCode = response.code();
				// Status 600 or more goes to showPaymentErrorDialog, and 200 finishes with
				// NEXT_LOCATION. Any other status shows the response message and sends an
				// analytics error.
				if (statusCode >= 600) {
					String message = response.message();
					if (activityIsRunning) {
						Utilities.showPaymentErrorDialog(AcPickItemDetail.this, message, statusCode);
					}
				} else if (statusCode == 200) {
					String responeString = NetworkManager.getSharedManager(AcPickItemDetail.this).getStringFromResponse(response);
					
					hadChangeFlag = true;
					
					// The parsed bin id and bin number go back in the result intent, together with
					// the line's orderContainerDetailID and a nextLocation flag.
					EnLPNumber enLPNumber = DataParser.getBinLPNumber(responeString);
					
					// send back to previous activity pick detail and update view
					// and reset the scanned item and list of
					// orderContainerDetailID
					Intent updatePickDetailIntent = new Intent(AcPickItemDetail.this, AcPickDetail.class);
					
					updatePickDetailIntent.putExtra("nextLocation", true);
					updatePickDetailIntent.putExtra("orderContainerDetailID",
							mEnPickOrderItemInfo.get_orderContainerDetailID());
					updatePickDetailIntent.putExtra("binID",
							enLPNumber.get_binID());
					updatePickDetailIntent.putExtra("binNumber",
							enLPNumber.get_binNumber());

					setResult(NEXT_LOCATION, updatePickDetailIntent);
					finish();
					
					
				} else {
					String message = response.message();

					Utilities.sendAnalyticsForErrorViewName(getApplicationContext(), "Error_PickItemDetailAdapter",
							message, "callRequestGetNextLocation", response);

					Utilities.showPopUp(AcPickItemDetail.this, null, message);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable error) {
				// Transport failures are tracked and shown as the invalid network message.
				Utilities.dismissProgressDialog();
				Utilities.trackException(AcPickItemDetail.this, mTracker, error);

				// show network error
				String msg = Utilities.localizedStringForKey(
						AcPickItemDetail.this, "ErrorInvalidNetwork");
				Utilities.showPopUp(AcPickItemDetail.this, null, msg);
			}
		});
	}

	public void showButtonScan(boolean state) {

		// Hidden when not allowed or not requested. When requested, the button is made visible
		// only if no EMDK scanner exists; otherwise it keeps its current visibility.
		if (!canShowScanButton || !state) {
			linScan.setVisibility(View.INVISIBLE);
		} else {

			if (!AppPreferences.getEMDKExists()) {
				linScan.setVisibility(View.VISIBLE);

			}
		}
	}

	public boolean isCanShowScanButton() {
		return canShowScanButton;
	}

	public void setCanShowScanButton(boolean set) {
		this.canShowScanButton = set;
	}

	/**
	 * Ask for confirmation before undoing the selected lines
	 */
	private void undoButtonPressed() {
		
		String strMsg;
		String coreValues = "";
		double totalUndoQty = 0;

		int position = 0;
		
		// checkSelectedItems selects the first line when nothing is selected and the order has
		// license plates. items.get below needs at least one selected item.
		checkSelectedItems();
		ArrayList<EnOrderLicensePlates> items = mAdapter.getAllSelectedItems();
		EnOrderLicensePlates item = items.get(position);

		// Core values of all selected lines are concatenated with no separator, and their
		// quantities are summed: lines of 2 and 3 give a quantity of 5.
		for (EnOrderLicensePlates currentItem : items) {

			if (coreValues.matches("")) {
				coreValues = currentItem.get_coreValue();
			} else {
				coreValues += currentItem.get_coreValue();
			}
			totalUndoQty += currentItem.get_quantity();
		}
		coreValues = coreValues + "\n";
		String lblItem = mEnPickOrderItemInfo.get_itemNumber() + " "
				+ mEnPickOrderItemInfo.get_itemDescription() + "\n";

		if (mEnPickOrderItemInfo.get_coreItemType().equalsIgnoreCase(
				"BASIC") && coreValues.matches("")) {
			String qty = StringUtils
					.createQuantityWithSignificantDigits(
							(float) totalUndoQty,
							mEnPickOrderItemInfo
									.get_significantDigits());
			strMsg = "Are you sure you want to undo Item " + lblItem
					+ " Quantity: " + qty;
		} else {

			String lblHeader = CoreItemType
					.getHeaderText(mEnPickOrderItemInfo.get_coreItemType(), this);
			String qty = StringUtils
					.createQuantityWithSignificantDigits(
							(float) totalUndoQty,
							mEnPickOrderItemInfo
									.get_significantDigits());
			strMsg = "Are you sure you want to undo Item " + lblItem + lblHeader
					+ " " + coreValues + " Quantity: " + qty;
		}

		// pop up confirmation dialog
		showPopUpForUndo(this, strMsg);
	}

	/**
	 * Undo is carried out by the move screen. This starts AcMoveDetails with request code 73,
	 * passing the first selected line plus the order line's item, UOM, tracking type and bin as
	 * extras.
	 */
	private void runMoveForUndo() {

		int position = 0;
		
		ArrayList<EnOrderLicensePlates> items = mAdapter.getAllSelectedItems();
		EnOrderLicensePlates item = items.get(position);

		Intent moveItemIntent = new Intent(AcPickItemDetail.this,
				AcMoveDetails.class);
		moveItemIntent.putExtra("wowMoveType", 7);
		moveItemIntent.putExtra("barcodeType", 3);
		moveItemIntent.putExtra("moveExtraKeyItemNumber",
				mEnPickOrderItemInfo.get_itemNumber());
		moveItemIntent.putExtra("moveExtraKeyItemDescription",
				mEnPickOrderItemInfo.get_itemDescription());
		moveItemIntent.putExtra("moveExtraKeyUnitOfMeasure",
				mEnPickOrderItemInfo.get_unitOfMeasure());
		moveItemIntent.putExtra("moveExtraKeyCoreItemType",
				mEnPickOrderItemInfo.get_coreItemType());
		moveItemIntent.putExtra("moveExtraKeyBinNumber",
				mEnPickOrderItemInfo.get_binNumber());
		moveItemIntent.putExtra("moveExtraKeyUOMID",
				mEnPickOrderItemInfo.get_UOMTypeID());
		moveItemIntent.putExtra("moveExtraKeyOrderLP",
				items.get(0));
		Utilities.startAnalyticsForMoveTransaction(this,
				mEnPickOrderItemInfo.get_itemNumber(), "Item",
				"runMoveForUndo", "UndoPick");
		startActivityForResult(moveItemIntent, 73);
	}

	/**
	 * Commits the current line and keeps the screen open so another line can be entered. A null
	 * core value falls back to the item's core value.
	 */
	public void addLineButtonPressed(String coreValue) {

		if (coreValue == null) {
			coreValue = mEnItemPODetails.getCoreValue();
		}
		// set the flag for new line
		addNewLineMode = true;

		mAdapter.getLastItem();

		// dont' pick 0
		if (lastPickedQuantity <= 0) {
			// A quantity of zero or less is refused before anything is posted.
			String msg = Utilities.localizedStringForKey(AcPickItemDetail.this,
					"WarningEntryOfZero");
			Utilities.showPopUp(AcPickItemDetail.this, null, msg);
			return;
		}

		// commit and stay on screen
		prepareAndCommit(coreValue, false);

	}

	private void uomButtonPressed() {
		
		// Needs both the quantity-by-UOM list and the UOM list. If either is missing, the dialog
		// is not shown.
		if (mEnItemPODetails.getQuantityOnHandByUOM() == null || mEnItemPODetails.getUOMs() == null)
			return;
		
		// get data for UOM Dialog

		uomChangeAdapter = new UOMChangeAdapter(this, R.id.lv_uom_list,
				mEnItemPODetails.getQuantityOnHandByUOM(),
				mEnItemPODetails.getUOMs(), false);

		// A new UOMChangeAdapter is created for each opening, and the OK handler reads its
		// selection.
		lvUOMList.setAdapter(uomChangeAdapter);
		dialogUOM.show();

	}

	
	// select the first line when nothing is selected
	private void checkSelectedItems() {
		
		// Only the order's license plate list is checked, not the lines on screen, when deciding
		// whether to select position 0.
		ArrayList<Integer> selected = mAdapter.getSelectedPosition();
		
		if (selected.size() == 0){
			if (mEnPickOrderInfo.get_orderLicensePlates().size()>0){
				mAdapter.setSelectedPosition(0);
			}
			else if (mEnItemPODetails != null){
			}
		}
		
	}
	
	
	// orientation change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Runs a core value lookup as a type 8 barcode that does not close the screen on commit.
	 * isCommittingLine blocks further calls until PickClickOkAsyn finishes.
	 */
	public void populateCoreValueFromScannedBarcode(String text) {
		
		if (!isCommittingLine) {
			barcodeFromScanOrTextEntry = true;
			isCommittingLine = true;
			// Started with plain execute, unlike the other lookups in this class, so it runs on
			// the serial executor.
			GetOrderByBarcodeAsyn getOrderByBarcodeAsyn = new GetOrderByBarcodeAsyn(
					this, text, 8, false);

			getOrderByBarcodeAsyn.execute();
		}
		
	}
	
	/*
	 * check the LP and quantity, then post the pick
	 */
	private void prepareAndCommit(String coreValue, boolean doReturn) {
		
		// When plates are required, posting waits for a plate: with affinity only when no default
		// plate is known, and without affinity every time. The prompt sets createLp, and nothing
		// is posted.
		if (mEnPickOrderInfo.get_lpPickingRequired()
				&& mEnPickOrderInfo.get_allowLpAffinity()
				&& StringUtils.isBlank(mDefaultLPNumber)) {
			String msg = Utilities.localizedStringForKey(AcPickItemDetail.this, "ScanLP");
			dialogShowMessage(msg, AcPickItemDetail.this);
		} else
			if (mEnPickOrderInfo.get_lpPickingRequired() && !mEnPickOrderInfo.get_allowLpAffinity()) {
			
			String msg = Utilities.localizedStringForKey(AcPickItemDetail.this, "ScanLP");
			dialogShowMessage(msg, AcPickItemDetail.this);
		}

		else {
		Log.d("scanningTag", "prepareAndCommit " + coreValue);
		
		// dont' pick 0
		if (lastPickedQuantity <= 0) {
			// A quantity of zero or less is refused with a warning.
			String msg = Utilities.localizedStringForKey(AcPickItemDetail.this,
					"WarningEntryOfZero");
			Utilities.showPopUp(AcPickItemDetail.this, null, msg);
			return;
		}
		
		//check for allowed over picking
		if ((lastPickedQuantity + mEnPickOrderItemInfo.get_quantityPicked()) > mEnPickOrderItemInfo.get_quantityOrdered()){
			
			// Over-picking check: 10 ordered, 8 already picked and 4 entered gives 12 > 10. Unless
			// the item allows over-picking, the pop-up's OK sets the last line to 10 - 8 = 2 and
			// nothing is posted.
			if (!mEnItemPODetails.isAllowOverPicking()) {
				
				
				Runnable runOnClickOk = new Runnable(){

					@Override
					public void run() {
						// set last items quantity to Left
						mAdapter.updateLastItemQuantity(mEnPickOrderItemInfo.get_quantityOrdered() - mEnPickOrderItemInfo.get_quantityPicked());
						
						
					}
					
				};

				// pop up on screen with message
				String msg = Utilities.localizedStringForKey(AcPickItemDetail.this,
						"picking_maxQuantityEntered");

				Utilities.showPopUpWithBlock(this, null, msg, runOnClickOk);
				return;

			}
		}
		
		// check if picking by UOM
		if (isPickingByUOM) {
			// UOM picks post the UOM count and the UOM chosen in the dialog in place of the line
			// values.
			lastPickedQuantity = pickingUOMQuantity;
			uomBaseObject = pickingUOMBaseObject;
		}

		
		// The bin comes from the last list line. The quantity is the double as text, so 3 is sent
		// as "3.0". uomBaseObject must be set, because its id and factor are read.
		NetParameter[] netParameters = new NetParameter[] {
				new NetParameter("orderContainerDetailId", String.valueOf(mEnPickOrderItemInfo.get_orderContainerDetailID())),
				new NetParameter("BinNumber", mAdapter.getLastItem().get_binNumber()),
				new NetParameter("itemNumber", mEnPickOrderItemInfo.get_itemNumber()),
				new NetParameter("coreValue", StringUtils.isNotBlank(coreValue) ? coreValue : ""),
				new NetParameter("quantity", String.valueOf(lastPickedQuantity)),
				new NetParameter("pickTaskStatusId", String.valueOf(mEnPickOrderItemInfo.get_pickTaskStatusID())),
				new NetParameter("orderLicensePlateDetailId", "0"),
				new NetParameter("isUnpick", "false"),
				new NetParameter("lpNumber", StringUtils.isNotBlank(mDefaultLPNumber) ? mDefaultLPNumber : ""),
				new NetParameter("beginTime", String.valueOf(AppPreferences.getBeginTime())),
				new NetParameter("endTime", String.valueOf(Utilities.getTimeAsString())),
				new NetParameter("pickedUOMTypeID", String.valueOf(uomBaseObject.getUomId())),
				new NetParameter("pickedConversionFactor",String.valueOf(uomBaseObject.getConversionFactor())) };


			// stay on screen when picking by UOM with quantity left
			if (isPickingByUOM && !shouldReturnAfterCommit) {
				// A UOM pick whose shouldReturnAfterCommit is false, meaning quantity was left
				// when OK was pressed, stays open whatever doReturn says. Both branches clear
				// isPickingByUOM once the post is queued.
				commitDataAndReturn(netParameters, false);
				isPickingByUOM = false;
			} else {
				commitDataAndReturn(netParameters, doReturn);
				isPickingByUOM = false;
			}

		}
	}
}
