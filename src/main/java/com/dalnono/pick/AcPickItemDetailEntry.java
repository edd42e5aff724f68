/*
 * Runs the item-level pick screen: the user enters a quantity and, for tracked items, a serial,
 * lot or date value, and the screen posts picks for one order line. Intent extras fill the fields,
 * and initLayout with configureEntryDetails builds the entry row, labels and option dialogs. Scans
 * and typed values go through didReceiveData or the editor actions, then getBarcodeType,
 * processResults and getOrderByBarcode. Commits then pass through prepareAndCommit's local checks
 * into commitAndReturn's post. Shared flags (preparingToCommit, isCommittingLine, createLp,
 * createSerial, commitAction, isScanSSCCPrompt, makeShort) carry state across async callbacks and
 * dialogs. The OK button is locked per press and released by unlockOk or a 5 s fallback, and
 * results go back to AcPickDetail through setResult extras.
 */
package com.dalnono.pick;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectPickCommitParams;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.pick.adapter.PickItemDetailEntryRecyclerAdapter;
import com.dalnono.utilities.Utilities;
import java.util.ArrayList;
import android.text.InputType;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.dalnono.entities.CoreItemType;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.OnSwipeTouchListener;
import com.dalnono.utilities.StringUtils;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import com.dalnono.common.CaptureKeyboardActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import android.content.Context;
import com.dalnono.common.ChangeUOMActivity;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import java.lang.ref.WeakReference;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import android.app.Activity;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import java.util.Objects;
import androidx.core.content.ContextCompat;
import com.dalnono.entities.ObjectItem;
import com.dalnono.move.AcMoveDetails;
import com.dalnono.print.HTMLPrintManager;
import com.dalnono.print.SsrsPrintActivity;
import com.dalnono.utilities.GlobalParams;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.dalnono.entities.PrintEventParamsObject;
import com.dalnono.entities.PrintJobObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.print.PrintActivity;

/**
 * Item detail entry screen for picking.
 */
public class AcPickItemDetailEntry extends ScanEnabledActivity  implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	TextView tvHeader;
	RelativeLayout linFront;
	LinearLayout linBack;
	LinearLayout dummyFocus;
	/**
	 * SSCC scan prompt built by showPopUpForProcess and set back to null by its own buttons.
	 * Callers open a new prompt only when this is null or not showing, so two SSCC prompts are not
	 * stacked on top of each other.
	 */
	Dialog dialogSSCC;
	
	/**
	 * Barcode kept by processResults when an Ambiguous scan is offered as a new license plate. The
	 * OK button of showConfirmationDialogWithTitle upper-cases it and passes it to
	 * createLicensePlate.
	 */
	String lpToCreate;
	/**
	 * License plate that picks and shorts are posted against; blank means none and is sent as an
	 * empty string. It comes from the intent, an LP scan in getOrderByBarcode, a short-with-LP
	 * scan in processResults, or createLicensePlate. It is returned to AcPickDetail as
	 * PARAM_LP_DEFAULT.
	 */
	private String lpDefaultNumber;
	private String orderNumber;
	/**
	 * True while the next scan is expected to name a license plate. dialogShowMessage sets it from
	 * its create argument, and processResults sets it for LP or Ambiguous types. getOrderByBarcode
	 * reads it to take the LP branch instead of the item branch, and clears it there or after
	 * createLicensePlate succeeds.
	 */
	private boolean createLp;
	/**
	 * Set when commitAndReturn pauses a serial-required line to ask for a master serial. While it
	 * is set and objectPickCommitParams exists, the next scanned value is taken as masterSerial
	 * and the saved commit is replayed.
	 */
	private boolean createSerial;	 
	private EnOrderPickSwitchInfo selectedOrder;
	/**
	 * Plate data parsed from the last successful commit, or handed back by the full-LP screen. It
	 * feeds resetScannedItemWithPickLPInfo and findOrderLicensePlateDetailID, and is returned to
	 * AcPickDetail as orderLicensePlates.
	 */
	private ArrayList<EnPickLPInfo> committedListPickLPInfo;
	private EnItemPODetails enItemPODetails;
	private EnPickOrderItemInfo enPickOrderItemInfo;
	/**
	 * UOM state for the pick. uomQuantityObject holds the on-hand quantity of the chosen UOM, and
	 * uomBaseObject supplies the UOM ID and conversion factor posted with each commit. Both are
	 * chosen by matching a UOM type ID against the item's lists in onCreate, getOrderByBarcode and
	 * resetScannedItemWithPickLPInfo. With barcode UOM association in single scan, the scanned UOM
	 * is matched; otherwise the order line's UOM is matched.
	 */
	private UOMQuantityObject uomQuantityObject;
	private UOMBaseObject uomBaseObject;
	/**
	 * Set once anything has been posted. Cancel then returns RESULT_OK with the default LP and
	 * refresh flag instead of RESULT_CANCELED, so the caller reloads.
	 */
	private boolean hadChangeFlag = false;
	private boolean jobsActivity = false;
	/**
	 * Set by the Short option when a pending quantity has to be committed first. After that
	 * commit, or after the print screen closes, makeShortRequest is sent instead of returning or
	 * resetting the entry.
	 */
	private boolean makeShort = false;
	/**
	 * Set when Short needs a license plate first. processResults then takes the next LP-typed scan
	 * as lpDefaultNumber and calls makeShortRequest, and makeShortRequest clears the flag.
	 */
	private boolean shortWithLP = false;
	/**
	 * Decided in commitAndReturn's success path. True closes the screen with the committed plates;
	 * false resets the entry for another pick on the same line.
	 */
	private boolean shouldReturn = false;
	/**
	 * Server version string of the logged-in user, defaulting to 0.0. A value of 9.7 or higher
	 * sends the post-commit flow through callPrinterForItemPicked's print-job request.
	 */
	private String version = "0.0";
	private String storedBeginTime;
	
	AppPreferences _appPrefs;
	
	Button btPickItemDetailCancel;
	Button btPickItemDetailOK;
	Button btPickItemDetailOption;
	Button btnEntryAddLine;
	ImageButton btnScan;
	DatePickerDialog datePickerDialog;
	Dialog dialog;
	private Dialog dialogOptions;
	private Dialog dialogUOM;
	private boolean doubleTap;
	EditText edtEntryCoreValue;
	EditText edtEntryQuantity;
	private EnPickOrderInfo enPickOrderInfo;
	private GestureDetector gestureDetector;
	private ImageView imgAddLineDialog;
	ImageView imgAllocationSetIcon;
	private ImageView imgGetNextLocation;
	ImageView imgPickItemDetailInfo;
	private ImageView imgPrintDialog;
	ImageView imgScan;
	private ImageView imgShortDialog;
	private ImageView imgUOMDialog;
	private ImageView imgUndoDialog;
	/**
	 * Line quantities in the order line's UOM. itemQtyToPick is the ordered quantity,
	 * itemQtyPicked is read from the line, and itemQtyLeft is their difference floored at zero.
	 * Example: ordered 10 and picked 12 gives left 0, not -2.
	 */
	private double itemQtyLeft;
	private double itemQtyPicked;
	private double itemQtyToPick;
	/**
	 * Quantity the next commit posts. The quantity field's text watcher and editor action keep it
	 * in step, the UOM chooser sets it, and prepareAndCommit reads it again from the field.
	 */
	private double lastPickedQuantity;
	LinearLayout linAllocationSetIcon;
	LinearLayout linEntryContainer;
	private LinearLayout linLayoutAddLine;
	private LinearLayout linLayoutNextLocation;
	private LinearLayout linLayoutPrint;
	private LinearLayout linLayoutShort;
	private LinearLayout linLayoutUOM;
	private LinearLayout linLayoutUndo;
	RecyclerView lvPickItemDetail;
	/**
	 * Serial scanned for lines that require a serial scan. When it is non-empty, the commit and
	 * short posts use the overloads that carry it. Every commit response and commit failure resets
	 * it to empty, so each commit asks for its own serial.
	 */
	private String masterSerial;
	private Dialog messageDialog;
	/**
	 * True unless the order's scan type is SingleScan. In multi-scan mode each scan counts as one
	 * unit, the quantity field shows 1 and is disabled, and several options are turned off.
	 */
	private boolean multiScan;
	/**
	 * Arguments of a commit paused for a serial scan (core value, return flag, add-line flag).
	 * getBarcodeType or callRequestWithAltBarcode replays them once the serial arrives, and
	 * dialogShowMessage's cancel clears them.
	 */
	private ObjectPickCommitParams objectPickCommitParams;
	private PickItemDetailEntryRecyclerAdapter pickItemDetailEntryRecyclerAdapter;
	/**
	 * How this screen was opened, read from the intent. initLayout and enableOptions call
	 * equalsIgnoreCase on it, so callers must pass wowPreviousActionType. Only wowScanActionType
	 * allows Add Line, and wowClickActionType without item details disables OK.
	 */
	private String previousAction;
	TextView tvAddLineOption;
	TextView tvDialogCancel;
	TextView tvDialogOptionLabel;
	TextView tvDialogUOMLabel;
	TextView tvEntryLocationLabel;
	TextView tvGetNextLocation;
	TextView tvItemDetailAllocation;
	TextView tvItemDetailCoreValue;
	TextView tvItemDetailCurrentPickUOM;
	TextView tvItemDetailLocation;
	TextView tvItemDetailQtyToPick;
	private TextView tvPickItemDetailLeft;
	TextView tvPickItemDetailName;
	TextView tvPickItemDetailNumber;
	private TextView tvPickItemDetailPicked;
	TextView tvPrintOption;
	TextView tvShortOption;
	TextView tvUOMOption;
	TextView tvUndoOption;
	Button uomCancelButton;
	Button uomOKButton;
	/**
	 * Guard for commitAndReturn. It is set when a post starts and cleared by that method's early
	 * exits, its response handler and its failure runnable, so a second call while a post is in
	 * flight returns at once.
	 */
	private boolean isCommittingLine = false;
	/**
	 * Back-order state for makeShortRequest. The prompt is shown once per short, and its answer is
	 * kept in shouldBackOrderShort and sent as the back-order flag. displayedBackOrderPrompt is
	 * cleared again when the short request is built.
	 */
	private boolean shouldBackOrderShort = false;
	private boolean displayedBackOrderPrompt = false;
	/**
	 * Set by addLineButtonPressed and cleared when commitAndReturn proceeds. The LP branch of
	 * getOrderByBarcode reads it to commit as an added line when over-picking is allowed.
	 */
	private boolean wasAddLinePressed = false;
	/**
	 * Count of commit posts built by commitAndReturn; it is only incremented.
	 */
	int debugCommitCount = 0;
	
	/**
	 * Barcode held while the user picks its type in SWTypeSelectionActivity. Result code 75 passes
	 * it to processResults with the chosen type.
	 */
	String barcodeString;
	/**
	 * Whether the entry row, rather than a list row, is the current selection. It drives the row's
	 * pink or white background and changes how Short and Undo behave.
	 */
	boolean isScannedItemSelected = false;
	/**
	 * From the intent; when true, Undo is allowed only with a list row selected and the entry row
	 * not selected.
	 */
	boolean wasScanned = false;
	/**
	 * Set when a value came from a scan or from typed entry. After getOrderByBarcode loads the
	 * item it then commits right away, and clears the flag afterwards.
	 */
	boolean barcodeFromScanOrTextEntry = false;
	/**
	 * True while the entry row is swiped left to reveal the Add Line button. Touches on the fields
	 * and the row, and the add-line actions, swipe it back first.
	 */
	boolean isAddLineShowing = false;
	
	/**
	 * SSCC scanned for the pending commit. If SSCC scanning is required in single-scan mode, a
	 * non-empty value makes commitAndReturn post quantity 1. It is cleared after a successful post
	 * and in the error paths.
	 */
	String scannedSSCC;
	/**
	 * Item barcode passed in by the caller. For multi-scan basic items processResults commits one
	 * unit only when a new scan equals it, and otherwise rejects the scan.
	 */
	String itemBarcode;
	/**
	 * SSCCs committed so far for the current entry. While its size is below lastPickedQuantity the
	 * screen keeps asking for another SSCC. Example: quantity 3 gives three SSCC prompts and three
	 * posts of quantity 1 before the entry resets.
	 */
	ArrayList<String> scannedSSCCSingleScanList = new ArrayList<>();
	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
	
	/**
	 * Guard for prepareAndCommit. It is volatile because network callbacks clear it too. Every
	 * early exit clears it, so the next OK press can proceed.
	 */
	private volatile boolean preparingToCommit = false;
	
	/**
	 * True while an SSCC-by-SSCC sequence is running. onClickOKButtonHandler then calls
	 * commitAndReturn directly and skips prepareAndCommit's checks; a successful post sets it back
	 * to false.
	 */
	boolean commitAction = false;
	/**
	 * Stops initLayout from opening the comments dialog again when it reruns after each commit.
	 */
	boolean hasDisplayedComments = false;
	
	/**
	 * Time of the last accepted commit. isCommitTooSoon refuses commits less than one second after
	 * it.
	 */
	private long lastCommitTime = 0;
	
	// Re-enables the OK button if it stays disabled for too long
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final long OK_BTN_FALLBACK_MS = 5000L; // safety re-enable timeout

	/**
	 * Posted on the OK button by lockOkAndArmFallback, and removed by unlockOk and onDestroy. It
	 * only enables the button; preparingToCommit and isCommittingLine keep whatever values they
	 * had.
	 */
	private final Runnable okUnlockFallback = () -> {
		if (btPickItemDetailOK != null && !btPickItemDetailOK.isEnabled()) {
			btPickItemDetailOK.setEnabled(true);
			try { Log.w("Unlock Cycle", "btOk auto-unlocked by fallback timer"); } catch (Throwable ignored) {}
		}
	};
		
	/**
	 * Reads the caller's extras into fields, chooses the UOM, then builds the UI. With one on-hand
	 * UOM, that UOM must match the order line's UOM type or the user is warned and no UOM is
	 * chosen. With several, the loop keeps the last entry that matches the wanted type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pick_item_details_serial);

		// On Android 15 and later apps are drawn edge to edge. The header is padded by the status
		// bar inset and the footer by the navigation bar or keyboard inset. The work is posted to
		// the decor view so root insets exist when it runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { // Android 15+
			final View decor = getWindow().getDecorView();
			decor.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
				if (insets != null) {
					int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
					// The larger of the navigation bar and keyboard bottom insets is used, so an
					// open keyboard does not cover the footer buttons. Example: nav bar 48,
					// keyboard 300 gives 300.
					int bottomInset = Math.max(
							insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
							insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
					);

					View header = findViewById(R.id.header);
					if (header != null) {
						header.setPadding(header.getPaddingLeft(), topInset,
								header.getPaddingRight(), header.getPaddingBottom());
					}

					View footer = findViewById(R.id.footer);
					if (footer != null) {
						footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(),
								footer.getPaddingRight(), bottomInset);
					}
				}
			});
		}

		// Stores the start time of this pick. Commits and shorts post
		// AppPreferences.getBeginTime() as the begin time, and a successful commit saves a new one
		// for the next pick.
		_appPrefs = new AppPreferences(getApplicationContext());
		_appPrefs.saveBeginTime(Utilities.getTimeAsString());
		
		if(AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null) {
			version = AppPreferences.itemUser.get_version();
		}
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("PARAM_SCANNED_BARCODE")) {
				itemBarcode = b.getString("PARAM_SCANNED_BARCODE");
			}

			if (b.containsKey("PARAM_EN_PURCHASE_ORDER_ITEM_INFO")) {				
				enPickOrderItemInfo = (EnPickOrderItemInfo)b.get("PARAM_EN_PURCHASE_ORDER_ITEM_INFO");
			}
			
			if (b.containsKey("PARAM_EN_PURCHASE_ORDER_INFO")) {
				enPickOrderInfo = (EnPickOrderInfo)b.get("PARAM_EN_PURCHASE_ORDER_INFO");
			}
			
			// Any scan type other than SingleScan counts as multi-scan. With no order info or no
			// scan type, multiScan stays false.
			if (enPickOrderInfo != null && enPickOrderInfo.get_scanTypeAsString() != null) {
				multiScan = !(enPickOrderInfo.get_scanTypeAsString().equals("SingleScan"));
			}

			if (b.containsKey("PARAM_EN_ORDER_PICK_SWITCH_INFO")) {
				selectedOrder = (EnOrderPickSwitchInfo)b.get("PARAM_EN_ORDER_PICK_SWITCH_INFO");
			}
			if (b.containsKey("PARAM_EN_ITEM_PO_DETAILS")) {
				enItemPODetails = (EnItemPODetails)b.get("PARAM_EN_ITEM_PO_DETAILS");				
				if (enItemPODetails != null && enItemPODetails.getUOMs() != null && !enItemPODetails.getUOMs().isEmpty()) {
					// Single on-hand UOM: it is used only when its type equals the order line's
					// UOM type. Otherwise both UOM fields stay null and the same no-base-UOM
					// warning is shown that commitAndReturn uses.
					if (enItemPODetails.getQuantityOnHandByUOM().size() == 1) {
						uomQuantityObject = enItemPODetails.getQuantityOnHandByUOM().get(0);
						if (uomQuantityObject.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID()) {
							uomQuantityObject = null;
							showPopUpForAlert(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "warning_noBaseUOM"));	
						}						
						if (uomQuantityObject != null) {
							uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), enItemPODetails);
						}
					}
					else {
						// Several on-hand UOMs: with barcode UOM association in single scan, the
						// scanned UOM type is matched; otherwise the order line's. If nothing
						// matches, both fields stay null.
						for (UOMQuantityObject quantityObject : enItemPODetails.getQuantityOnHandByUOM()) {
							if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan) {
								if (quantityObject.getUomTypeID() == enItemPODetails.getUomTypeID()) {
									uomQuantityObject = quantityObject;
									uomBaseObject = uomBaseObjectForUOMTypeID(quantityObject.getUomTypeID(), enItemPODetails);
								}
							}
							else {
								if (quantityObject.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
									uomQuantityObject = quantityObject;
									uomBaseObject = uomBaseObjectForUOMTypeID(quantityObject.getUomTypeID(), enItemPODetails);
								}
							}
						}
					}
				}
			}
			
			if (b.containsKey("PARAM_EN_PICK_INFO_ORDER_NUMBER")) {
				orderNumber = b.getString("PARAM_EN_PICK_INFO_ORDER_NUMBER");
			}
			if (b.containsKey("PARAM_EN_PICK_INFO_DEFAULT_LP")) {
				lpDefaultNumber = b.getString("PARAM_EN_PICK_INFO_DEFAULT_LP");
			}
			if (b.containsKey("JOB")) {
				jobsActivity = b.getBoolean("JOB");
			}
			if (b.containsKey("wowPreviousActionType")) {
				previousAction = b.getString("wowPreviousActionType");
			}
			if (b.containsKey("PARAM_WAS_SCANNED")) {
				wasScanned = b.getBoolean("PARAM_WAS_SCANNED");
			}
			
		}
		
		// The LP list extra is read without a null check, so callers must always send
		// PARAM_LIST_EN_PICK_LP_DETAILS, even as an empty list.
		ArrayList<EnOrderLicensePlates> tempListEnPickLPDetails = (ArrayList<EnOrderLicensePlates>) getIntent().getExtras().getSerializable("PARAM_LIST_EN_PICK_LP_DETAILS");
		listEnPickLPDetails = new ArrayList<>();
		for (EnOrderLicensePlates enPickLPDetails : tempListEnPickLPDetails) {
			// Inserted at the front, so the list ends up in reverse order
			listEnPickLPDetails.add(0, enPickLPDetails);
		}
		
		// initLayout needs every field set above. setupUI runs after it so the views it walks
		// already exist, and it skips the views whose own listeners must stay in place.
		initLayout();		
		setupUI(findViewById(R.id.main_container_view));		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the allocation icon each time the screen comes back, for example after
		// ChangeAllocation, which may change GlobalParams.allocation.
		setAllocationSetIcon();
	}
	
	/**
	 * True while an SSCC prompt is open. didReceiveData then stores the next scan as scannedSSCC
	 * and reruns the OK path, instead of classifying the scan as a barcode.
	 */
	boolean isScanSSCCPrompt = false;


    /**
     * Binds views, fills labels from the order line, builds the options and UOM dialogs, and may
     * commit at once. resetScannedItemWithPickLPInfo runs it again after commits, so the dialogs
     * are rebuilt, click listeners are set again and labels are refreshed from the updated line.
     */
    public void initLayout() {
        dummyFocus = (LinearLayout) findViewById(R.id.dummyFocus);
        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if(linearLayout != null)
            linearLayout.setOnClickListener(this);

        //allocation set icon
        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        //scan button in header
        imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        imgScan.setVisibility(View.VISIBLE);

        btnScan = (ImageButton)findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);

        btnScan.setVisibility(View.VISIBLE);

        tvHeader = (TextView) findViewById(R.id.tvHeader);

        tvPickItemDetailNumber = (TextView) findViewById(R.id.tv_pid_order_number);

        linFront = (RelativeLayout) findViewById(R.id.front);
        LinearLayout frontDividerView = (LinearLayout) findViewById(R.id.frontDivider);

        //entry area

        btnEntryAddLine = (Button)findViewById(R.id.btn_entry_add_line);
        btnEntryAddLine.setOnClickListener(this);
        linEntryContainer = (LinearLayout) findViewById(R.id.lin_entry_container);
        linEntryContainer.setOnClickListener(this);
        linEntryContainer.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                onRightSwipe(linEntryContainer);
            }
            public void onSwipeLeft() {
                onLeftSwipe(linEntryContainer);
            }
            public void onTap() {}
        });

        tvEntryLocationLabel = (TextView) findViewById(R.id.tv_pid_entry_location_label);
        edtEntryCoreValue = (EditText) findViewById(R.id.et_pid_entry_core_value);
        edtEntryCoreValue.setShadowLayer(edtEntryCoreValue.getTextSize(), 0.0f, 0.0f, 0);

        //change the edit text label depending on coreitem type
        String hint = CoreItemType.getHintText(enPickOrderItemInfo.get_coreItemType(), this);
        edtEntryCoreValue.setHint(hint);

        edtEntryQuantity = (EditText) findViewById(R.id.et_pid_entry_quantity);
        edtEntryQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtEntryQuantity.setShadowLayer(edtEntryQuantity.getTextSize(), 0.0f, 0.0f, 0);

        // With item details, a multi-scan basic item outside a picking batch hides the entry row,
        // because such scans are committed straight from processResults. Without item details the
        // entry row is hidden.
        if(enItemPODetails != null) {

            boolean allocationExists = enPickOrderInfo != null && enPickOrderInfo.get_pickingBatchID() != 0;

            if(multiScan && !allocationExists && CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType()))
            {
                linFront.setVisibility(View.GONE);
                frontDividerView.setVisibility(View.GONE);
            }
            configureEntryDetails();
        } else {
            linFront.setVisibility(View.GONE);
            frontDividerView.setVisibility(View.GONE);
        }

        //style title header
        String labelLocalize;

        // The title depends on context: MOV orders use the move titles, job screens the job
        // titles, and everything else the pick titles. The order number is then appended to the
        // label.
        if(selectedOrder != null && selectedOrder.get_orderTypeCode() != null && selectedOrder.get_orderTypeCode().equalsIgnoreCase("MOV") ) {
            tvHeader.setText(Utilities.localizedStringForKey(this,"MainList_menMoveItemDetail"));
            labelLocalize = Utilities.localizedStringForKey(this,"pd_lbl_MoveRequest");

        }else {
            if(jobsActivity) {
                tvHeader.setText(Utilities.localizedStringForKey(this,"jid_lbl_title"));
                labelLocalize = Utilities.localizedStringForKey(this,"rd_title_JobNumber");
            } else {
                tvHeader.setText(Utilities.localizedStringForKey(this,"pid_title_PickItemDetail"));
                labelLocalize = Utilities.localizedStringForKey(this, "pd_lbl_PickRequest");

            }
        }

        labelLocalize =  labelLocalize + " " + orderNumber;
        tvPickItemDetailNumber.setText(labelLocalize);

        imgPickItemDetailInfo = (ImageView) findViewById(R.id.img_pid_info_button);

        if(enPickOrderItemInfo != null && enPickOrderItemInfo.get_orderDetailComment() != null && !enPickOrderItemInfo.get_orderDetailComment().isEmpty()) {
            imgPickItemDetailInfo.setVisibility(View.VISIBLE);
            imgPickItemDetailInfo.setOnClickListener(this);

            //click the button for user
            if(!hasDisplayedComments && AppPreferences.itemUser.is_showPickItemComments()) {
                // Opens the comments the first time the screen is built if the user preference
                // asks for it. It calls onClick directly so the same dialog code runs as for a
                // tap.
                onClick(imgPickItemDetailInfo);
            }
        } else {
            imgPickItemDetailInfo.setVisibility(View.GONE);
        }

        tvPickItemDetailName = (TextView) findViewById(R.id.tv_pid_item_number_label);
        tvItemDetailCoreValue = (TextView) findViewById(R.id.tv_pid_core_value_label);
        tvItemDetailLocation = (TextView) findViewById(R.id.tv_pid_bin_number_label);
        tvItemDetailAllocation = (TextView) findViewById(R.id.tv_pid_allocation_label);
        tvItemDetailQtyToPick = (TextView) findViewById(R.id.tv_pid_qty_to_pick_label);
        tvItemDetailCurrentPickUOM = (TextView) findViewById(R.id.tv_pid_current_pick_uom_label);
        tvPickItemDetailPicked = (TextView) findViewById(R.id.tv_pid_picked_quantity_label);
        tvPickItemDetailLeft = (TextView) findViewById(R.id.tv_pid_left_quantity_label);
        lvPickItemDetail = (RecyclerView) findViewById(R.id.lv_pid_table);

        lvPickItemDetail.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        lvPickItemDetail.addItemDecoration(itemDecor);


        btPickItemDetailOK = (Button) findViewById(R.id.btn_ok);
        btPickItemDetailOK.setText(Utilities.localizedStringForKey(this,"OK"));
        btPickItemDetailOK.setOnClickListener(this);
        btPickItemDetailOK.setVisibility(View.VISIBLE);
        // OK is disabled only when the screen was opened by a click (wowClickActionType) and no
        // item details were passed. Any other action leaves it enabled.
        boolean enabled = !previousAction.equalsIgnoreCase("wowClickActionType") || enItemPODetails != null;
        btPickItemDetailOK.setEnabled(enabled);

        btPickItemDetailCancel = (Button) findViewById(R.id.btn_cancel);
        btPickItemDetailCancel.setOnClickListener(this);
        btPickItemDetailCancel.setVisibility(View.VISIBLE);

        btPickItemDetailOption = (Button) findViewById(R.id.btn_options);
        btPickItemDetailOption.setOnClickListener(this);
        btPickItemDetailOption.setVisibility(View.VISIBLE);

        if(enPickOrderItemInfo != null) {

            //set up name of item
            if(StringUtils.isNotBlank(enPickOrderItemInfo.get_itemNumber())) {
                if(StringUtils.isNotBlank(enPickOrderItemInfo.get_itemDescription())) {
                    String text = enPickOrderItemInfo.get_itemNumber() + " - " + enPickOrderItemInfo.get_itemDescription();
                    tvPickItemDetailName.setText(text);

                } else {
                    String text = enPickOrderItemInfo.get_itemNumber();
                    tvPickItemDetailName.setText(text);
                }
            }

            //set up core value-serial, lot, nil
            tvItemDetailCoreValue.setText(CoreItemType.getTrackingTypeText(enPickOrderItemInfo.get_coreItemType(),this));

            //set up quantity to pick
            itemQtyToPick = enPickOrderItemInfo.get_quantityOrdered();
            String text = Utilities.localizedStringForKey(this,"pid_lbl_QtyToPick") + ": " + StringUtils.createQuantityWithSignificantDigits(itemQtyToPick, enPickOrderItemInfo.get_significantDigits()) + " " + enPickOrderItemInfo.get_unitOfMeasure();
            tvItemDetailQtyToPick.setText(text);

            // The current-UOM line is shown only under barcode UOM association in single scan,
            // when the scanned UOM differs from the order line's UOM. It reports the UOM's maximum
            // quantity and description.
            tvItemDetailCurrentPickUOM.setVisibility(View.GONE);
            //pid_lbl_CurrentPickUOM
            if(AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan && uomBaseObject != null && enItemPODetails != null
                    && enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID()) {
                tvItemDetailCurrentPickUOM.setVisibility(View.VISIBLE);
                String currentUOMText = Utilities.localizedStringForKey(this,"pid_lbl_CurrentPickUOM") + ": " + uomBaseObject.getMaxQuantity() + " "
                        + enItemPODetails.getUomDescription();

                tvItemDetailCurrentPickUOM.setText(currentUOMText);
            }
            //set up quantity picked
            itemQtyPicked = enPickOrderItemInfo.get_quantityPicked();
            // Picked comes from the order line; left is computed below. Example: ordered 6 and
            // picked 2 shows Picked 2 and Left 4.
            String textPicked = Utilities.localizedStringForKey(this,"pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits(itemQtyPicked, enPickOrderItemInfo.get_significantDigits());
            tvPickItemDetailPicked.setText(textPicked);

            //set up quantity left
            itemQtyLeft = itemQtyToPick - itemQtyPicked;
            // Over-picked lines never show a negative left quantity, because other checks compare
            // against itemQtyLeft <= 0 or <= 1.
            if (itemQtyLeft < 0d) {
                itemQtyLeft = 0d;
            }

            // setListData runs before the Left label is written, and it uses itemQtyLeft to seed
            // the item's picked quantity.
            setListData();

            String textLeft = Utilities.localizedStringForKey(this,"rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits(itemQtyLeft, enPickOrderItemInfo.get_significantDigits());
            tvPickItemDetailLeft.setText(textLeft);

            //set up location
            if(enPickOrderItemInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_binPath())) {
                String locationText = Utilities.localizedStringForKey(this,"dmg_lbl_Location") + ": " + enPickOrderItemInfo.get_binPath();
                tvItemDetailLocation.setText(locationText);
            } else if(enPickOrderItemInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_binNumber())) {
                String locationText = Utilities.localizedStringForKey(this,"dmg_lbl_Location") + ": " + enPickOrderItemInfo.get_binNumber();
                tvItemDetailLocation.setText(locationText);
            } else {
                tvItemDetailLocation.setText("");
            }

            if(enPickOrderItemInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_allocationSetName())) {
                tvItemDetailAllocation.setVisibility(View.VISIBLE);
                String allocationText = Utilities.localizedStringForKey(this,"MessagePrompt_Allocation") + ": " + enPickOrderItemInfo.get_allocationSetName();
                tvItemDetailAllocation.setText(allocationText);
            } else {
                tvItemDetailAllocation.setVisibility(View.GONE);
                tvItemDetailAllocation.setText("");
            }

            //Dialog options
            dialogOptions = CommentDialog.createDialogNoTitleCenter(this,R.layout.dialog_pick_item_details_option);
            // Options dialog. Each row sends its click to onClick by view ID, and enableOptions
            // sets which rows are enabled every time the dialog opens.
            tvDialogCancel = (TextView) dialogOptions.findViewById(R.id.tvDialogCancel);
            tvDialogCancel.setText(Utilities.localizedStringForKey(this,"Cancel"));
            tvDialogCancel.setOnClickListener(this);

            tvDialogOptionLabel = (TextView) dialogOptions.findViewById(R.id.tv_option_dialog_label);
            tvDialogOptionLabel.setText(Utilities.localizedStringForKey(this,"pid_btn_Options"));


            //Dialog print
            linLayoutPrint = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_print);
            imgPrintDialog = (ImageView) dialogOptions.findViewById(R.id.img_print_labels);
            tvPrintOption = (TextView) dialogOptions.findViewById(R.id.tv_print_option);
            tvPrintOption.setText(Utilities.localizedStringForKey(this,"pid_lbl_PrintLabels"));
            linLayoutPrint.setOnClickListener(this);

            //Dialog next location
            linLayoutNextLocation = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_next_location);
            imgGetNextLocation = (ImageView) dialogOptions.findViewById(R.id.img_get_next_location);
            tvGetNextLocation = (TextView) dialogOptions.findViewById(R.id.tv_get_next_location);
            tvGetNextLocation.setText(Utilities.localizedStringForKey(this,"pid_lbl_GetNextLocation"));
            linLayoutNextLocation.setOnClickListener(this);


            //Dialog undo
            linLayoutUndo = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_undo);
            imgUndoDialog = (ImageView) dialogOptions.findViewById(R.id.img_undo_labels);
            tvUndoOption = (TextView) dialogOptions.findViewById(R.id.tv_undo_option);
            tvUndoOption.setText(Utilities.localizedStringForKey(this,"options_Undo"));
            linLayoutUndo.setOnClickListener(this);


            //Dialog short item
            linLayoutShort = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_short);
            imgShortDialog = (ImageView) dialogOptions.findViewById(R.id.img_short);
            tvShortOption = (TextView) dialogOptions.findViewById(R.id.tv_short_option);
            tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Short"));
            linLayoutShort.setOnClickListener(this);



            //Dialog add line
            linLayoutAddLine = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_add_line);
            imgAddLineDialog = (ImageView) dialogOptions.findViewById(R.id.img_add_line);
            tvAddLineOption = (TextView) dialogOptions.findViewById(R.id.tv_add_line);
            tvAddLineOption.setText(Utilities.localizedStringForKey(this, "options_AddLine"));
            linLayoutAddLine.setOnClickListener(this);


            //Dialog UOM
            linLayoutUOM = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_uom);
            imgUOMDialog = (ImageView) dialogOptions.findViewById(R.id.img_uom);
            tvUOMOption = (TextView) dialogOptions.findViewById(R.id.tv_uom);
            tvUOMOption.setText(Utilities.localizedStringForKey(this, "options_UOM"));
            linLayoutUOM.setOnClickListener(this);


            //UOM Dialog
            dialogUOM = CommentDialog.createDialogNoTitleCenter(this,R.layout.dialog_pick_uom_quantity);
            // UOM quantity dialog with its own OK and Cancel; Cancel is handled in onClick and
            // dismisses it.
            uomCancelButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_Cancel);
            uomCancelButton.setText(Utilities.localizedStringForKey(this,"Cancel"));
            uomCancelButton.setOnClickListener(this);

            uomOKButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_OK);
            uomOKButton.setText(Utilities.localizedStringForKey(this, "OK"));
            uomOKButton.setOnClickListener(this);

            tvDialogUOMLabel = (TextView) dialogUOM.findViewById(R.id.tv_uom_dialog_label);
            tvDialogUOMLabel.setText(Utilities.localizedStringForKey(this,"chooseQuantityUOM"));


            //if serial and scan was used
            if(enItemPODetails != null && ((CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType()) || multiScan)) && enItemPODetails.getCoreValue() != null && !enItemPODetails.getCoreValue().equalsIgnoreCase("")) {
                // Auto-commit on entry: the item arrived with a core value and is a serial item or
                // the order is multi-scan. Quantity 1 is committed at once, except when LP picking
                // is required without affinity or without a default LP. Example: a serial scanned
                // on the previous screen with no LP requirement posts 1 for that serial.
                if(!enPickOrderInfo.get_lpPickingRequired() || (enPickOrderInfo.get_allowLpAffinity() && !StringUtils.isBlank(lpDefaultNumber))) {
                    edtEntryQuantity.setText("1");
                    lastPickedQuantity = 1;
                    prepareAndCommit(enItemPODetails.getCoreValue(), false, false);
                }
            }
        }

    }

	/**
	 * Slides the entry row left by add_line_width over 200 ms to reveal Add Line. onRightSwipe
	 * slides it back to 0, and both keep isAddLineShowing in step.
	 */
	public void onLeftSwipe(View container) {
		ObjectAnimator mover = ObjectAnimator.ofFloat(container, "translationX", -getResources().getDimensionPixelOffset(R.dimen.add_line_width));
		mover.setDuration(200);
		mover.start();

		isAddLineShowing = true;
	}

	public void onRightSwipe(View container) {

		isAddLineShowing = false;
		ObjectAnimator mover = ObjectAnimator.ofFloat(container, "translationX", 0.0f);
		mover.setDuration(200);
		mover.start();

	}

	/**
	 * Recursively gives each plain view a touch listener that calls performClick and returns
	 * false, so the touch still reaches its normal handling. Edit texts, buttons, the recycler and
	 * the entry row are skipped because a touch listener set here would replace theirs.
	 */
	public void setupUI(View view) {

		if (!(view instanceof EditText) && !(view instanceof RecyclerView) && !(view instanceof Button) && !(view.equals(linEntryContainer))) {
			view.setOnTouchListener((v, event) -> {

				v.performClick();

				return false;
			});
		}

		// If a layout container, iterate over children
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Wires the entry fields and fills them from enItemPODetails: the hint, location, default
	 * quantity, enabled state and focus. It needs enItemPODetails to be non-null and runs again
	 * after each item lookup and each failed commit. The setOn listeners replace earlier ones,
	 * while each addTextChangedListener call adds one more watcher.
	 */
	private void configureEntryDetails() {

		edtEntryQuantity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				// A lone dot is cleared so parsing never sees ".". Empty or unparsable text sets
				// the item's picked quantity to 0 instead of throwing.
				if (s != null && s.length() == 1 && s.toString().equalsIgnoreCase(".")) {
					edtEntryQuantity.setText("");
					s = "";
				}

				if (s != null && !s.toString().equalsIgnoreCase("")) {
					try {
						double result = Double.parseDouble(s.toString().trim());
						enItemPODetails.setPickedQuantity((result));
					} catch (NumberFormatException ex) {
						enItemPODetails.setPickedQuantity(0);
					}
				} else {
					enItemPODetails.setPickedQuantity(0);
				}
				// lastPickedQuantity follows the parsed field on every keystroke. Example: typing
				// 1 then 2 leaves 12 and typing a dot alone leaves 0.
				lastPickedQuantity = enItemPODetails.getPickedQuantity();


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Touching the quantity field hides Add Line first. It returns false so focus and the
		// keyboard behave normally.
		edtEntryQuantity.setOnTouchListener((v, event) -> {

			if (isAddLineShowing) {
				onRightSwipe(linEntryContainer);
			}

			return false;
		});

		// On Done, Next or Search, an empty field becomes 0. The value is then clamped as
		// described below, the keyboard hidden and the Picked and Left labels refreshed.
		edtEntryQuantity.setOnEditorActionListener((v, actionId, event) -> {
			if ((actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT)) {
				isKeyboardUsed = true;

				if (edtEntryQuantity.getText().toString().trim().isEmpty()) {
					edtEntryQuantity.setText("0");
					lastPickedQuantity = Double.parseDouble("0" );
				} else {
					lastPickedQuantity = Double.parseDouble(edtEntryQuantity.getText().toString().trim());
				}

				// The cap is ordered minus picked, limited to quantity on hand and to itemQtyLeft.
				// Example: ordered 10, picked 4, on hand 5, itemQtyLeft 3 gives a cap of 3. An
				// entry of 8 is then clamped to 3 and a popup is shown, unless over-picking is
				// allowed.
				float valueMax = (float)enPickOrderItemInfo.get_quantityOrdered() - (float)enPickOrderItemInfo.get_quantityPicked();
				if ( valueMax > enItemPODetails.getQuantityOnHand()){
					valueMax =(float) enItemPODetails.getQuantityOnHand();
				}
				double tmpMaximumItem = Math.min(itemQtyLeft,valueMax);
				double currentQty = Double.parseDouble(edtEntryQuantity.getText().toString().trim());
				if (!enItemPODetails.isAllowOverPicking() && currentQty > tmpMaximumItem) {
					currentQty = tmpMaximumItem;
					edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(currentQty, enPickOrderItemInfo.get_significantDigits()));
					edtEntryQuantity.setSelection(edtEntryQuantity.getText().length());
					Utilities.showPopUp(this, Utilities.localizedStringForKey(this,"picking_maxQuantityEntered"));
				}
				lastPickedQuantity = currentQty;
				Utilities.hideKeyboard(AcPickItemDetailEntry.this);
				updateQuantityTextViews();
			}
				// Returns false so the default editor action, such as moving focus, still happens
				// after the handling above.
				return false;
		});

		// A trimmed, non-empty core value typed into the field is classified through
		// getBarcodeType exactly like a scan, with barcodeFromScanOrTextEntry set so the lookup
		// commits afterwards.
		edtEntryCoreValue.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_GO) {

				isKeyboardUsed = true;
				String coreValue = edtEntryCoreValue.getText().toString().trim();
				if (!coreValue.isEmpty()) {
					barcodeFromScanOrTextEntry = true;
					getBarcodeType(coreValue);
				}
			}

			return false;
		});

		// For date items, a tap opens the date picker instead of the keyboard and the event is
		// consumed. A chosen date is classified like typed text, and the picker also offers the
		// camera. Other item types return false and keep normal touch handling.
		edtEntryCoreValue.setOnTouchListener((v, event) -> {

			if (isAddLineShowing) {
				onRightSwipe(linEntryContainer);
			}

			if (CoreItemType.isEqualToDateType(AcPickItemDetailEntry.this, enPickOrderItemInfo.get_coreItemType())) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					edtEntryCoreValue.setShowSoftInputOnFocus(false);

					Runnable scanRunnable = this::loadCameraScan;

					Runnable onDateSetListener = () -> {
						String _coreValue = edtEntryCoreValue.getText().toString().trim();
						if (!_coreValue.isEmpty()) {
							barcodeFromScanOrTextEntry = true;
							getBarcodeType(_coreValue);
						}
					};

					datePickerDialog = Utilities.loadDatePicker(AcPickItemDetailEntry.this, edtEntryCoreValue, onDateSetListener, scanRunnable);
				}

				return true;
			}

			return false;
		});

		// For serial and lot items each edit of the core field is copied into enItemPODetails, so
		// the value later committed is what is on screen.
		if (CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType()) || CoreItemType.isEqualToLotType(this, enItemPODetails.getCoreItemType())) {
			edtEntryCoreValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

					enItemPODetails.setCoreValue(s.toString());

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		// A negative picked quantity is replaced: single scan uses the on-hand quantity, and
		// multi-scan uses 1 with the quantity field locked.
		if (enItemPODetails.getPickedQuantity() < 0) {
			if (!multiScan)
				enItemPODetails.setPickedQuantity(enItemPODetails.getQuantityOnHand());
			else {
				enItemPODetails.setPickedQuantity(1);
				edtEntryQuantity.setEnabled(false);
			}

		}

		if ((enItemPODetails.getBinPath() != null) && (Utilities.isBlank(AcPickItemDetailEntry.this, enItemPODetails.getBinPath())))
			tvEntryLocationLabel.setText(Utilities.localizedStringForKey(this,"pid_grd_Location") + ": " + enItemPODetails.getBinPath());
		else
			tvEntryLocationLabel.setText(Utilities.localizedStringForKey(this,"pid_grd_Location") + ": " + enItemPODetails.getBinNumber());

		String hintText = CoreItemType.getHintText(enPickOrderItemInfo.get_coreItemType(), this);
		edtEntryCoreValue.setHint(hintText);

		// No core value yet. Basic items hide and disable the core field and get a default
		// quantity. Other types clear and focus the core field so the user scans the value first.
		if ((enItemPODetails.getCoreValue() == null) || (enItemPODetails.getCoreValue().equalsIgnoreCase(""))) {

			if (CoreItemType.isEqualToBasicType(AcPickItemDetailEntry.this, enPickOrderItemInfo.get_coreItemType())) {
				edtEntryCoreValue.setEnabled(false);
				edtEntryCoreValue.setHint("");
				edtEntryCoreValue.setVisibility(View.GONE);
				if (multiScan) {
					edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1, 0));
					edtEntryQuantity.setEnabled(false);
				} else {
					// Default quantity for a single-scan basic item: empty when a quantity prompt
					// is set, otherwise ordered minus picked capped at the UOM's on-hand quantity,
					// and 0 with no UOM. Example: ordered 10, picked 3, on hand 5 gives 5; on hand
					// 9 gives 7.
					if (AppPreferences.itemUser.is_promptForQuantity() || enPickOrderItemInfo.isPromptForQuantity()) {
						edtEntryQuantity.setText("");
					} else {
						float availablePickItemLeft = (float) enPickOrderItemInfo.get_quantityOrdered() - (float) enPickOrderItemInfo.get_quantityPicked();
						if (uomQuantityObject != null && availablePickItemLeft >= uomQuantityObject.getQuantityOnHand()) {
							availablePickItemLeft = (float) uomQuantityObject.getQuantityOnHand();
						} else if (uomQuantityObject == null) {
							availablePickItemLeft = 0;
						}

						if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {

							if (enItemPODetails != null && enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID() && !multiScan)
								edtEntryQuantity.setText("");
							else {
								edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(availablePickItemLeft, enItemPODetails.getSignificantDigits()));
							}
						} else {
							edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(availablePickItemLeft, enItemPODetails.getSignificantDigits()));

						}
					}
				}


				edtEntryQuantity.requestFocus();

			} else {
				// Core item type is not Basic...
				// check for multi-scan enabled
				if (!CoreItemType.isEqualToSerialType(AcPickItemDetailEntry.this, enPickOrderItemInfo.get_coreItemType()) && !multiScan) {
					// Single-scan items that are not serial hide the quantity field, so only the
					// core value is entered. Serial items and multi-scan show a locked quantity of
					// 1 and an editable core field.
					hintText = CoreItemType.getHintText(enPickOrderItemInfo.get_coreItemType(), this);
					edtEntryCoreValue.setHint(hintText);

					edtEntryQuantity.setText("");
					edtEntryQuantity.setVisibility(View.GONE);
				} else {
					// Serial type has same handling as MultiScan
					edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1, 0));
					edtEntryQuantity.setEnabled(false);
					edtEntryCoreValue.setEnabled(true);
				}
				edtEntryCoreValue.setText("");
				edtEntryCoreValue.requestFocus();
			}

		} else {

			// Core value already known. Multi-scan locks the quantity at 1, and single scan
			// computes a default quantity with the same rule as the basic branch above.
			edtEntryCoreValue.setText(enItemPODetails.getCoreValue());

			if (multiScan) {
				edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1, enItemPODetails.getSignificantDigits()));
				edtEntryQuantity.setEnabled(false);
				edtEntryCoreValue.setEnabled(true);

			} else {

				// A quantity prompt leaves the field empty for the user, except for serial items,
				// which still get the computed default.
				if (((enPickOrderItemInfo.isPromptForQuantity()) || (AppPreferences.itemUser.is_promptForQuantity())) &&
						!CoreItemType.isEqualToSerialType(AcPickItemDetailEntry.this, enItemPODetails.getCoreItemType())) {
					edtEntryQuantity.setText("");
				} else {
					float availablePickItemLeft = (float) enPickOrderItemInfo.get_quantityOrdered() - (float) enPickOrderItemInfo.get_quantityPicked();
					if (uomQuantityObject != null && availablePickItemLeft >= uomQuantityObject.getQuantityOnHand()) {
						availablePickItemLeft = (float) uomQuantityObject.getQuantityOnHand();
					} else if (uomQuantityObject == null) {
						availablePickItemLeft = 0;
					}

					if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && (enItemPODetails != null && enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID() && !multiScan)) {
						edtEntryQuantity.setText("");
					}else {

						edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(availablePickItemLeft, enItemPODetails.getSignificantDigits()));
					}
					// When nothing is left and over-picking is allowed, the field is emptied so
					// the user types the extra quantity instead of posting 0.
					if (availablePickItemLeft <= 0){
						if ((enPickOrderItemInfo.is_allowOverPicking())){
							edtEntryQuantity.setText("");
						}
					}

				}
				edtEntryCoreValue.setEnabled(true);
				edtEntryQuantity.setVisibility(View.VISIBLE);
				Utilities.requestFocus(this, edtEntryQuantity);
			}

			// If the core field is editable and visible, a non-serial value on screen is copied
			// into the item. Serial items, or an empty field, get focus on the core field so the
			// next scan lands there.
			if (edtEntryCoreValue.isEnabled() && edtEntryCoreValue.getVisibility() == View.VISIBLE) {
				if (!CoreItemType.isEqualToSerialType(AcPickItemDetailEntry.this, enItemPODetails.getCoreItemType()) && !(edtEntryCoreValue.getText().toString().trim().equalsIgnoreCase("")))
					enItemPODetails.setCoreValue(edtEntryCoreValue.getText().toString().trim());
				else
					edtEntryCoreValue.requestFocus();

			} else {
				edtEntryQuantity.requestFocus();
			}
		}
	}

	/**
	 * Seeds the item's picked quantity before building the list adapter. It is 1 when both on-hand
	 * quantities are below what is left, otherwise the full left quantity, and always 1 in
	 * multi-scan. Example: left 8 with on hand 5 and 5 gives 1; on hand 10 gives 8.
	 */
	private void setListData() {

		if (enItemPODetails != null && uomQuantityObject != null) {
			if ((enItemPODetails.getQuantityOnHand() < itemQtyLeft) && (uomQuantityObject.getQuantityOnHand() < itemQtyLeft)) {
				enItemPODetails.setPickedQuantity(1);
			} else {
				enItemPODetails.setPickedQuantity(itemQtyLeft);
			}
			if (multiScan) {
				enItemPODetails.setPickedQuantity(1);
			}
		}

		// A new adapter is built each time initLayout runs, so list selection does not survive a
		// reset.
		pickItemDetailEntryRecyclerAdapter = new PickItemDetailEntryRecyclerAdapter(AcPickItemDetailEntry.this, listEnPickLPDetails, enPickOrderItemInfo, enItemPODetails);
		lvPickItemDetail.setAdapter(pickItemDetailEntryRecyclerAdapter);
		lvPickItemDetail.setFocusable(true);
		lvPickItemDetail.setLongClickable(true);
	}

	/**
	 * Routes returning screens by request code: 37 full-LP screen, the ZXing scanner code, 49376
	 * print screen, 152 UOM chooser and 75 barcode type chooser.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 37:
				// Full-LP screen finished with OK: all order state is reloaded from its result and
				// the list is rebuilt from the returned plates. Any other result closes this
				// screen and asks AcPickDetail to refresh.
				if (resultCode == RESULT_OK) {
					committedListPickLPInfo = (ArrayList<EnPickLPInfo>) data
							.getSerializableExtra("orderLicensePlates");
					enPickOrderItemInfo = (EnPickOrderItemInfo) data.getSerializableExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO");
					enPickOrderInfo = (EnPickOrderInfo) data.getSerializableExtra("PARAM_EN_PURCHASE_ORDER_INFO");
					orderNumber = data.getStringExtra("PARAM_EN_PICK_INFO_ORDER_NUMBER");
					lpDefaultNumber = data.getStringExtra("PARAM_EN_PICK_INFO_DEFAULT_LP");
					wasScanned = data.getBooleanExtra("PARAM_WAS_SCANNED",false);
					jobsActivity = data.getBooleanExtra("JOB",false);
					previousAction = data.getStringExtra("wowPreviousActionType");

					resetScannedItemWithPickLPInfo(committedListPickLPInfo);

				} else {
                    // Return to AcPickDetail and ask it to refresh
                    Intent returnIntent;

                    returnIntent = new Intent(this, AcPickDetail.class);
                    returnIntent.putExtra("refreshPickDetail", true);
                    setResult(RESULT_OK, returnIntent);

                    finish();
				}
				break;

			case IntentIntegrator.REQUEST_CODE:
				// Cleared so the next camera request can open the scanner again;
				// onRequestPermissionsResult sets it to prevent launching two scanners.
				doubleTap = false;
				if (resultCode == RESULT_OK) {
					// The camera result takes the same path as a hardware scan, with the scan flag
					// set so the item lookup commits afterwards.
					String result = data.getStringExtra("RESULTSCAN");
					barcodeFromScanOrTextEntry = true;

					didReceiveData(result);
				}
				break;

			case 49376:
				// Print screen closed, whatever its result: a pending short is sent now. Otherwise
				// the flow resumes just as callPrinterForItemPicked would without print jobs.
				if (makeShort) {
					makeShortRequest();
				} else {
					hadChangeFlag = true;
					if (shouldReturn){
						Intent returnIntent;

						// Create the result intent and add the custom extra data
						returnIntent = new Intent(this, AcPickDetail.class);
						returnIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
						returnIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
						returnIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
						returnIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);

						setResult(RESULT_OK, returnIntent);
						finish();
					}else {
						// SSCC scanning in single scan with fewer SSCCs than units: another SSCC
						// prompt opens and the guards are released. Example: quantity 3 after one
						// SSCC shows the prompt again.
						if (enPickOrderInfo.is_requireSSCCScan() && !multiScan){
							if (scannedSSCCSingleScanList.size() < lastPickedQuantity){
								commitAction = true;
								if ((dialogSSCC == null || !dialogSSCC.isShowing()) && !isFinishing()){
									isScanSSCCPrompt = true;
                                    showPopUpForProcess(Utilities.localizedStringForKey(this,"prompt_scanSSCC"), "");
								}

                                preparingToCommit = false;
                                isCommittingLine = false;

                                unlockOk("Prepare and Commit");
								return;
							}
						}
						// All SSCCs for the entry are done, so the list is emptied before the
						// entry is reset from the committed plates.
						scannedSSCCSingleScanList.clear();
						scannedSSCCSingleScanList = new ArrayList<>();

						setEntrySelected(false);
						resetScannedItemWithPickLPInfo(committedListPickLPInfo);
					}
				}
				break;

			case 152:
				// UOM chooser returned. If no UOM came back, a not-found message is shown. A
				// quantity above the UOM's maximum without over-picking warns, and that warning's
				// OK reopens the chooser.
				if (resultCode == RESULT_OK) {
					uomBaseObject = (UOMBaseObject) data.getSerializableExtra("uomBaseSelectedKey");
					double quantity_product = data.getDoubleExtra("uomBaseQuantityKey", 0);
					if(uomBaseObject == null){
                        Utilities.showPopUp(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(this,"UOMCurrentNotFound"));
						return;
					}
					if(quantity_product > uomBaseObject.getMaxQuantity() && !enItemPODetails.isAllowOverPicking()){
						showPopUpForUOM(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(this, "uomWarning_cannotExceedMaximum"));
						uomBaseObject = null;
						return;
					}else{
						// The conversion factor is truncated to an int for this display value.
						// Example: 2 units of factor 12 show 24 and update Picked and Left; a
						// factor of 2.5 would count as 2.
						double quantityToBeUpdated = (int) uomBaseObject.getConversionFactor() * quantity_product;
						String updatedQty = StringUtils.createQuantityWithSignificantDigits(quantityToBeUpdated, enItemPODetails.getSignificantDigits());
						edtEntryQuantity.setText(updatedQty);
						updateQuantityTextViewsForUOMPick(quantityToBeUpdated);
					}
					if(quantity_product <= 0.0D) {
						Utilities.showPopUp(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(this,"WarningEntryOfZero"));
						return;
					}
					// The field is then rewritten with the UOM quantity itself, and
					// prepareAndCommit re-reads it. Example: 2 of a factor-12 UOM commits 2 with
					// that UOM's ID and factor.
					lastPickedQuantity = quantity_product;

					quantity_product = lastPickedQuantity;
					String quantityToBeUpdated = StringUtils.createQuantityWithSignificantDigits(quantity_product, enItemPODetails.getSignificantDigits());
					edtEntryQuantity.setText(quantityToBeUpdated);

					prepareAndCommit(enItemPODetails.getCoreValue(), false, false);

				}
				break;
			case 75:
				// Chosen type from the type selector goes with the stored barcodeString to
				// processResults; a cancelled selector does nothing.
				if (resultCode == RESULT_OK) {
					String result = data.getStringExtra("typeResultString");
					processResults(barcodeString, result);
				}
				break;
		}
	}

	/**
	 * Moves the adapter's selection to the given row position.
	 */
	public void onItemClick(int position) {

		pickItemDetailEntryRecyclerAdapter.setSelectedPosition(position);
	}

	/**
	 * Returns true if the next pick location should be refreshed when returning to the
	 * AcPickDetail activity.
	 */
	private boolean shouldRefreshNextBinOnReturn() {
		// Outside a picking batch this is true. Inside a batch it is true only when the line's
		// status is 3. Example: batch ID 5 with status 1 gives false.
		if (enPickOrderInfo != null &&
				enPickOrderInfo.get_pickingBatchID() != 0){
			if (enPickOrderItemInfo != null) {
				if (enPickOrderItemInfo.get_pickTaskStatusID() != 3) {
					return false;
				}
			} else {
				return false;
			}
		}

		return true;
	}

    /**
     * One dispatcher for every click listener set on this screen, including rows of the options
     * and UOM dialogs, matched by view ID.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            this.finish();

        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {
            //open scan method
            loadCameraScan();

        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel returns RESULT_OK with the default LP and refresh flag when anything was
            // posted, so AcPickDetail reloads; otherwise RESULT_CANCELED.
            if (hadChangeFlag) {
                Intent setReturnData = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                setReturnData.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                setReturnData.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                setResult(RESULT_OK, setReturnData);

            } else {
                setResult(RESULT_CANCELED);
            }
            this.finish();

        } else if (v.getId() == R.id.img_pid_info_button) {
            // Joins the line's comments, each followed by a newline, and marks them shown so
            // initLayout does not reopen them.
            if (enPickOrderItemInfo != null && !enPickOrderItemInfo.get_orderDetailComment().isEmpty()) {
                ArrayList<String> comments = enPickOrderItemInfo.get_orderDetailComment();
                StringBuilder orderComment = new StringBuilder();
                for (String comment : comments) {
                    orderComment.append(comment);
                    orderComment.append("\n");
                }

                if (!isFinishing()) {
                    hasDisplayedComments = true;
                    CommentDialog.showErrorDialog(AcPickItemDetailEntry.this, orderComment.toString(), Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "error_titleComments"));
                }
            }
        }
        else if (v.getId() == R.id.btn_ok) {
            onClickOKButtonHandler(true);


        } else if (v.getId() == R.id.btn_options) {
            // With nothing selected in the list, the entry row is selected if it is shown with
            // item details, otherwise the first list row. enableOptions then sees a selection
            // whenever one is possible.
            ArrayList<EnOrderLicensePlates> allSelected = pickItemDetailEntryRecyclerAdapter.getAllSelectedItems();
            if (allSelected != null && allSelected.isEmpty()) {
                if(enItemPODetails != null && linFront.getVisibility() == View.VISIBLE){
                    setEntrySelected(true);
                }
                else if(!listEnPickLPDetails.isEmpty()){
                    pickItemDetailEntryRecyclerAdapter.setSelectedPosition(0);
                }

            }
            if (dialogOptions != null) {
                enableOptions(pickItemDetailEntryRecyclerAdapter.getSelectedPosition());
                dialogOptions.show();
            }
        } else if (v.getId() == R.id.lin_layout_print) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            print();

        } else if (v.getId() == R.id.lin_layout_next_location) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            callRequestGetNextLocation();

        } else if (v.getId() == R.id.lin_layout_undo) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            undoButtonPressed();

        } else if (v.getId() == R.id.lin_layout_short) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

            // Short with the entry row selected: a nonzero quantity with a core value, or a basic
            // item, is committed first with makeShort set, and the short follows. If LP picking
            // needs an LP first, the scan-LP dialog opens and shortWithLP makes the next LP scan
            // send the short.
            if (isScannedItemSelected) {
                if (enItemPODetails.getPickedQuantity() != 0 && (CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType()) || !edtEntryCoreValue.getText().toString().trim().equalsIgnoreCase(""))) {
                    makeShort = true;
                    prepareAndCommit(edtEntryCoreValue.getText().toString().trim(), false, false);

                } else if (enPickOrderInfo.get_lpPickingRequired() && enPickOrderInfo.get_allowLpAffinity() && StringUtils.isBlank(lpDefaultNumber)) {
                    // The LP dialog is opened with create true, so the answering scan is read as a
                    // license plate. Focus moves to the dummy view and the keyboard is hidden so
                    // the scan is not typed into the core field.
                    String message = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
                    dialogShowMessage(getScanLPDialogTitle(), message, true);
                    dummyFocus.requestFocus();
                    shortWithLP = true;
                    Utilities.hideKeyboard(AcPickItemDetailEntry.this, edtEntryCoreValue);
                } else if (enPickOrderInfo.get_lpPickingRequired() && !enPickOrderInfo.get_allowLpAffinity()) {
                    String message = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
                    dialogShowMessage(getScanLPDialogTitle(), message, true);
                    dummyFocus.requestFocus();
                    shortWithLP = true;
                    Utilities.hideKeyboard(AcPickItemDetailEntry.this, edtEntryCoreValue);
                } else {
                    makeShortRequest();

                }
            } else{
                makeShortRequest();

            }


        } else if (v.getId() == R.id.lin_layout_add_line) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

            // Add Line from the options dialog behaves like the swipe button: the row slides back
            // first, then the current core value is committed as an added line.
            if (isAddLineShowing) {
                onRightSwipe(linEntryContainer);
            }
            addLineButtonPressed(edtEntryCoreValue.getText().toString().trim());

        } else if (v.getId() == R.id.lin_layout_uom) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            uomButtonPressed();

        } else if (v.getId() == R.id.tvDialogCancel) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

        } else if (v.getId() == R.id.btn_UOM_Cancel) {
            if (dialogUOM != null) {
                dialogUOM.dismiss();
            }

        } else if (v.getId() == R.id.btn_entry_add_line) {

            if (isAddLineShowing) {
                onRightSwipe(linEntryContainer);
            }
            addLineButtonPressed(edtEntryCoreValue.getText().toString().trim());

        } else if (v.getId() == R.id.front || v.getId() == R.id.lin_entry_container) {
            // Tapping the entry row clears any list selection and toggles the entry's own
            // selection and highlight.
            if (isAddLineShowing) {
                onRightSwipe(linEntryContainer);
            }
            pickItemDetailEntryRecyclerAdapter.clearSelectedPosition();
            setEntrySelected(!isScannedItemSelected);

        }
    }

    /**
     * Locks OK with its 5 s fallback, then commits. Non-basic items with an empty core value close
     * the screen without posting. During an SSCC sequence it goes straight to commitAndReturn;
     * otherwise through prepareAndCommit. The flag becomes the return-after-commit argument: true
     * from the OK button, false when an SSCC scan retries.
     */
    private void onClickOKButtonHandler(boolean handleMissingTare) {
        lockOkAndArmFallback("click");
        String enteredCoreValue = edtEntryCoreValue.getText().toString().trim();
        if(enteredCoreValue.equalsIgnoreCase("") && !CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType())){
            finish();
            return;
        }

        if (commitAction) {
            commitAndReturn(enteredCoreValue, handleMissingTare, false);

        } else {
            prepareAndCommit(enteredCoreValue, handleMissingTare, false);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 resumes scanning. The user preference picks the popup scanner
        // over the full-screen ZXing capture, which needs the camera permission granted.
        if(requestCode == 1001){
            if(AppPreferences.itemUser.is_openCameraScanAsAlertView()){
                showPopUpForScanner();
            }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // doubleTap blocks a second scanner launch until onActivityResult clears it on the
                // scanner's result.
                if(!doubleTap){
                    doubleTap = true;
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.initiateScan();
                }
            }
        }
    }

    /**
     * Computes six enable flags from the order, the line and the entry, then sets each options
     * row's enabled state and icon. It runs each time the options dialog opens.
     */
    public void enableOptions(ArrayList<Integer> selectedPosition) {
        //Handle Print Button
        boolean canPrint = true;
        // Print needs a basic item or at least one picked row in the list.
        if((!CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType())) && listEnPickLPDetails.isEmpty()){
            canPrint = false;
        }

        //Handle Next Location Button
        boolean canGetNextLocation = true;
        // Get Next Location is disabled only for a line at status 3 that does not allow
        // over-picking; the status test is repeated inside the condition.
        if (enPickOrderItemInfo.get_pickTaskStatusID() == 3 && (enPickOrderItemInfo.get_pickTaskStatusID() == 3 && !enPickOrderItemInfo.is_allowOverPicking())) {
            canGetNextLocation = false;
        }

        //Handle UOM Button
        boolean isScannedUOMDifferent = false;
        // Set when barcode UOM association is on and the scanned UOM differs from the order
        // line's UOM. It then blocks picking another UOM.
        if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {
            if (enItemPODetails != null) {
                if (enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID() && !multiScan) {
                    isScannedUOMDifferent = true;
                }
            }
        }

        // UOM change needs item details, a non-serial item, more than one on-hand UOM, single
        // scan, and a scanned UOM that is the same as the line's UOM.
        boolean canSelectAnotherUOM = enItemPODetails != null;
        if (enItemPODetails != null) {
            if (CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType())) {
                canSelectAnotherUOM = false;
            }
            if (canSelectAnotherUOM) {
                if ((enItemPODetails.getQuantityOnHandByUOM() == null || enItemPODetails.getQuantityOnHandByUOM().size() <= 1)) {
                    canSelectAnotherUOM = false;
                }
            }
        }
        // Multi-scan, or a scanned UOM different from the line's UOM, turns the UOM option off
        // even when several UOMs are on hand.
        if (canSelectAnotherUOM && (multiScan || isScannedUOMDifferent)) {
            canSelectAnotherUOM = false;
        }

        //To Handle Undo Button
        boolean canUNDO = selectedPosition != null && itemQtyPicked > 0 && selectedPosition.size() == 1
                && (!wasScanned || (!isScannedItemSelected && !listEnPickLPDetails.isEmpty()));

        // Undo above needs exactly one selected row and something already picked; a screen opened
        // by scan also needs a list row rather than the entry. Move orders at status 3 cannot undo
        // at all.
        if (selectedOrder != null && selectedOrder.get_orderTypeCode() != null) {
            if (selectedOrder.get_orderTypeCode().equalsIgnoreCase("MOV")) {
                if (enPickOrderItemInfo.get_pickTaskStatusID() == 3) {
                    canUNDO = false;
                }
            }
        }

        //Handle Short Button
        boolean canPerformShort = true;
        // Short is off at status 3 unless the user may unshort, and also when there is no selected
        // order or the order disallows short shipping. At status 3 the row's label reads Unshort.
        if ((enPickOrderItemInfo.get_pickTaskStatusID() == 3 && !AppPreferences.itemUser.get_allowUnshorting())) {
            canPerformShort = false;
        }
        if (selectedOrder == null || enPickOrderInfo.is_disAllowShortShip()) {
            canPerformShort = false;
        }

        //Handle AddLine Button
        boolean canAddLine = true;

        // The first test comes down to a non-basic item with a blank core value. The later tests
        // turn Add Line off for serial items, screens not opened by scan, nothing left without
        // over-picking, multi-scan, or no UOM list. Example: a lot item with a typed lot, 2 left,
        // single scan and UOMs present leaves it on.
        if(!CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType()) &&
                (CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType()) || Utilities.isBlank(this, edtEntryCoreValue.getText().toString().trim()))){
            canAddLine = false;

        } else if(CoreItemType.isEqualToSerialType(this, enPickOrderItemInfo.get_coreItemType())
                || !previousAction.equalsIgnoreCase("wowScanActionType")){
            canAddLine = false;

        } else if(!(itemQtyLeft > 0) && !enPickOrderItemInfo.is_allowOverPicking()){
            canAddLine = false;

        } else if(multiScan){
            canAddLine = false;

        } else if(enItemPODetails.getUOMs() == null){
            canAddLine = false;
        }


        // Each option row is switched between its normal and disabled icon as well as its enabled
        // state.
        if (canPrint) {
            linLayoutPrint.setEnabled(true);
            imgPrintDialog.setImageResource(R.drawable.option_print);
        } else {
            linLayoutPrint.setEnabled(false);
            imgPrintDialog.setImageResource(R.drawable.option_print_disabled);
        }
        if (canGetNextLocation) {
            linLayoutNextLocation.setEnabled(true);
            imgGetNextLocation.setImageResource(R.drawable.option_get_next_location);
        } else {
            linLayoutNextLocation.setEnabled(false);
            imgGetNextLocation.setImageResource(R.drawable.option_get_next_location_disabled);

        }
        if (canUNDO) {
            linLayoutUndo.setEnabled(true);
            imgUndoDialog.setImageResource(R.drawable.option_undo);
        } else {
            linLayoutUndo.setEnabled(false);
            imgUndoDialog.setImageResource(R.drawable.option_undo_disabled);
        }
        if (canPerformShort) {
            if (enPickOrderItemInfo.get_pickTaskStatusID() != 3) {
                tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Short"));
            } else {
                tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Unshort"));
            }
            linLayoutShort.setEnabled(true);
            imgShortDialog.setImageResource(R.drawable.option_zero_count);
        } else {
            linLayoutShort.setEnabled(false);
            imgShortDialog.setImageResource(R.drawable.option_zero_count_disabled);
        }
        if (canAddLine) {
            linLayoutAddLine.setEnabled(true);
            imgAddLineDialog.setImageResource(R.drawable.option_add_line);
        } else {
            linLayoutAddLine.setEnabled(false);
            imgAddLineDialog.setImageResource(R.drawable.option_add_line_disabled);
        }
        if (canSelectAnotherUOM) {
            linLayoutUOM.setEnabled(true);
            // The UOM row uses the add-line icons for both of its states.
            imgUOMDialog.setImageResource(R.drawable.option_add_line);
        } else {
            linLayoutUOM.setEnabled(false);
            imgUOMDialog.setImageResource(R.drawable.option_add_line_disabled);
        }
    }

    /**
     * Builds the undo confirmation from the item number and description, the selected rows' core
     * values appended without a separator, and their summed quantity. The Yes of showPopUpForUndo
     * then opens the move screen. Example: two selected rows of 2 and 3 report 5.
     */
    private void undoButtonPressed() {
        checkSelectedItems();
        StringBuilder cValue = new StringBuilder();
        double qty = 0;
        for (EnOrderLicensePlates enPickLPDetails : pickItemDetailEntryRecyclerAdapter.getAllSelectedItems()) {
            if (cValue != null && cValue.toString().matches("")) {
                cValue = new StringBuilder(enPickLPDetails.get_coreValue());
            } else {
                cValue.append(enPickLPDetails.get_coreValue());
            }
            // Quantities are summed over every selected row in the line's significant digits;
            // canUNDO only allows one selected row.
            qty += enPickLPDetails.get_quantity();
        }

        cValue.append("\n");
        String undoBlock_0 = enPickOrderItemInfo.get_itemNumber() + " " + enPickOrderItemInfo.get_itemDescription() + "\n";

        String Message = "";

        if (CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType()) && cValue.toString().matches("")) {
            String quan = StringUtils.createQuantityWithSignificantDigits(qty, enPickOrderItemInfo.get_significantDigits());
            Message = Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part1") + " " + undoBlock_0
                    + Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part2") + quan;

        } else {
            // The header text names the tracking type before the core values.
            String headerText = CoreItemType.getHeaderText(enPickOrderItemInfo.get_coreItemType(), this);
            String quan = StringUtils.createQuantityWithSignificantDigits(qty, enPickOrderItemInfo.get_significantDigits());
            Message = Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part1") + " " + undoBlock_0 + headerText
                    + " " + cValue + Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part2") + quan;
        }

        showPopUpForUndo(this, Message);

    }

    /**
     * Posts a short or an unshort for the line. If the order allows back-orders and the prompt has
     * not been shown, promptForBackOrder asks first and calls back here. On success the line's
     * status is set to 1 after an unshort or 3 after a short, and the screen returns to
     * AcPickDetail with the parsed plates.
     */
    public void makeShortRequest() {
        // The back-order prompt is shown once per short. The OK button is unlocked because the
        // user now has to answer the prompt.
        if (enPickOrderInfo.is_allowBackorder() && !displayedBackOrderPrompt) {
            promptForBackOrder();
            unlockOk("Make Short");
            return;
        }
        shortWithLP = false;
        displayedBackOrderPrompt = false;
        WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);
        // The progress dialog is shown only in single scan, so a quick sequence of scans is not
        // interrupted.
        if (!multiScan && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);

        }

        // Status 3 with unshorting allowed sends postUnshort. Otherwise postOrder sends quantity
        // "0", status 3 and factor 1, with the default LP or an empty string.
        boolean unshort = false;
        if (enPickOrderItemInfo.get_pickTaskStatusID() == 3 && AppPreferences.itemUser.get_allowUnshorting()) {
            unshort = true;
        }

        Call<ResponseBody> call;
        final boolean enableUnShort = unshort;
        if (unshort) {
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postUnshort(enPickOrderItemInfo.get_orderContainerDetailID());
        } else if (enPickOrderInfo.is_allowBackorder()) {
            int orderContainerDetailId = enPickOrderItemInfo.get_orderContainerDetailID();
            String binNumber = enPickOrderItemInfo.get_binNumber();
            String itemNumber = enPickOrderItemInfo.get_itemNumber();
            String licensePlate = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
            String beginTime = String.valueOf(AppPreferences.getBeginTime());
            String endTime = String.valueOf(Utilities.getTimeAsString());
            int uomTypeID = enPickOrderItemInfo.get_UOMTypeID();
            // The back-order answer is sent as text. The serial variant below sends "false" in
            // that position and adds masterSerial.
            String backOrderShort = shouldBackOrderShort ? "true" : "false";

            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId,
                    binNumber,
                    itemNumber,
                    "",
                    "0",
                    3,
                    0,
                    "false",
                    licensePlate,
                    beginTime,
                    endTime,
                    uomTypeID,
                    1.0F,
                    backOrderShort);

            if (enPickOrderItemInfo.is_requireSerialScan() && masterSerial != null && !masterSerial.equalsIgnoreCase("")) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId, binNumber, itemNumber, "", "0", 3, 0, "false", licensePlate, beginTime, endTime, uomTypeID, 1.0F, "false", masterSerial);
            }
        } else {
            int orderContainerDetailId = enPickOrderItemInfo.get_orderContainerDetailID();
            String binNumber = enPickOrderItemInfo.get_binNumber();
            String itemNumber = enPickOrderItemInfo.get_itemNumber();
            String licensePlate = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
            String beginTime = String.valueOf(AppPreferences.getBeginTime());
            String endTime = String.valueOf(Utilities.getTimeAsString());
            int uomTypeID = enPickOrderItemInfo.get_UOMTypeID();

            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId,
                    binNumber,
                    itemNumber,
                    "",
                    "0",
                    3,
                    0,
                    "false",
                    licensePlate,
                    beginTime,
                    endTime,
                    uomTypeID,
                    1.0F);
            if (enPickOrderItemInfo.is_requireSerialScan() && masterSerial != null && !masterSerial.equalsIgnoreCase("")) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId,
                        binNumber,
                        itemNumber,
                        "",
                        "0",
                        3,
                        0,
                        "false",
                        licensePlate,
                        beginTime,
                        endTime,
                        uomTypeID,
                        1.0F,
                        "false",
                        masterSerial);
            }

        }
        // didErrorOccurAndHandleError returning true means the shared manager has already shown
        // the error and nothing else runs. A gone or finishing activity skips that check.
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();

                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    unlockOk("Make Short");
                    if (code >= 200 && code < 300) {
                        ArrayList<EnPickLPInfo> orderLicensePlates = DataParser.getListPickLPInfo("[]"); // Dummy object sent when no API data exists
                        // Unshort result: no plates are parsed and status goes to 1. A short
                        // parses the server's plates and sets status 3.
                        enPickOrderItemInfo.set_pickTaskStatusID(1);
                        if (!enableUnShort) {
                            String dataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            orderLicensePlates = DataParser.getListPickLPInfo(dataString);
                            enPickOrderItemInfo.set_pickTaskStatusID(3);
                        }
                        // The change flag and the result extras tell AcPickDetail to refresh the
                        // line and possibly the next bin.
                        hadChangeFlag = true;

                        Intent pickDetailIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                        pickDetailIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                        pickDetailIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                        pickDetailIntent.putExtra("orderLicensePlates", orderLicensePlates);
                        pickDetailIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                        setResult(RESULT_OK, pickDetailIntent);
                        finish();
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                            String errorMessage = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                // Network failure only unlocks OK; retry and error display are left to
                // CallbackWithRetry.
                unlockOk("Make Short");
            }
        });


    }

    /**
     * Sets displayedBackOrderPrompt before re-entering makeShortRequest so the second call posts
     * instead of prompting again. Orders that back-order shorts automatically skip the question
     * and answer yes.
     */
    private void promptForBackOrder() {
        String backOrderPrompt = Utilities.localizedStringForKey(this, "Prompt_backOrder");
        displayedBackOrderPrompt = true;
        if (enPickOrderInfo.is_autoBackorderShorts()) {
            shouldBackOrderShort = true;
            makeShortRequest();
        } else {
            Utilities.showActionPopUpNoYes(this, backOrderPrompt, null, () -> {
                shouldBackOrderShort = true;
                makeShortRequest();
            }, () -> {
                shouldBackOrderShort = false;
                makeShortRequest();
            });
        }
    }

    //Add Line Button Pressed
    public void addLineButtonPressed(String coreValue) {
        // Marks the commit as an added line for getOrderByBarcode. A zero or negative quantity
        // only shows a warning; otherwise it commits with addLine true and no return, which keeps
        // the screen open for over-picks.
        wasAddLinePressed = true;
        if (lastPickedQuantity <= 0) {  // Make sure a zero quantity isn't sent to the server.
            if (!isFinishing()) {
                String lpEntryZeroString = Utilities.localizedStringForKey(this, "WarningEntryOfZero");
                Utilities.showPopUp(this, lpEntryZeroString);
            }
        } else {
            prepareAndCommit(coreValue, false, true);
        }
    }

    /**
     * Opens ChangeUOMActivity with the on-hand quantities, UOM list and significant digits. The
     * choice returns under request code 152, which validates it and commits.
     */
    private void uomButtonPressed() {
        if (null != enItemPODetails.getUOMs()) {
            Intent intent = new Intent(this, ChangeUOMActivity.class);
            intent.putExtra("uomQuantityListKey", enItemPODetails.getQuantityOnHandByUOM());
            intent.putExtra("uomBaseListKey", enItemPODetails.getUOMs());
            intent.putExtra("moveExtraKeySignificantDigits", enItemPODetails.getSignificantDigits());
            startActivityForResult(intent, 152);
        }
    }

    /**
     * Asks the server for another bin for this line. On success the line's bin ID, number and path
     * are replaced and the screen returns to AcPickDetail with refreshNextBin false.
     */
    public void callRequestGetNextLocation() {
        WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);

        // No progress dialog in multi-scan mode, matching makeShortRequest.
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && !multiScan) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        String orderContainerDetailID = String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID());
        String binNumber = String.valueOf(enPickOrderItemInfo.get_binNumber());
        String orderContainerID = String.valueOf(enPickOrderInfo.get_orderContainerID());
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBinFromOrder(orderContainerDetailID, binNumber, orderContainerID);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();


                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (code >= 200 && code < 300) {
                        String binDataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        hadChangeFlag = true;
                        EnLPNumber binLPNumber = DataParser.getBinLPNumber(binDataString);
                        Intent pickDetailIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                        // The new bin is written into the line object that is returned, so
                        // AcPickDetail receives it without another lookup.
                        enPickOrderItemInfo.set_binID(binLPNumber.get_binID());
                        enPickOrderItemInfo.set_binNumber(binLPNumber.get_binNumber());
                        enPickOrderItemInfo.set_binPath(binLPNumber.get_binPath());

                        pickDetailIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                        pickDetailIntent.putExtra("refreshNextBin", false);
                        pickDetailIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
                        pickDetailIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                        setResult(RESULT_OK, pickDetailIntent);
                        finish();
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMessage = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Ensures that pick commit calls happen sequentially to prevent duplicate commits.
     */
    public void commitAndReturn(String coreValue, boolean bReturn, boolean addLine) {
        // isCommitTooSoon runs first and records the time even when isCommittingLine then blocks.
        // Example: a second press 0.4 s after a commit returns here, and OK stays disabled until
        // unlockOk or the 5 s fallback.
        if (isCommitTooSoon() || isCommittingLine) {
            return; // Prevent duplicate commits
        }

        // The guard is set before any dialog or request, and each exit below clears it again.
        isCommittingLine = true;

        // Ensure serial validation happens before proceeding
        if (enPickOrderItemInfo.is_requireSerialScan()) {
            // Serial-required line with no master serial: the arguments are saved and a serial
            // scan is requested. The serial arrives through getBarcodeType or the GS1 path, which
            // replay the commit.
            if (masterSerial == null || masterSerial.equalsIgnoreCase("")) {
                createSerial = true;
                objectPickCommitParams = new ObjectPickCommitParams(coreValue, bReturn, addLine);
                String serial = Utilities.localizedStringForKey(this, "ScanSerial");
                String pick = Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
                dialogShowMessage(serial, pick, false);
                dummyFocus.requestFocus();

                preparingToCommit = false;
                isCommittingLine = false;
                unlockOk("Commit and Return: Require Serial Scan");
                return;
            }
        }

        wasAddLinePressed = false;

        // Without a base UOM there is no UOM ID or conversion factor to post, so the commit stops
        // with a warning. prepareAndCommit supplies an empty object beforehand, so this stop is
        // reached mainly through the commitAction path.
        if (uomBaseObject == null) {
            showPopUpForAlert(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "warning_noBaseUOM"));
            preparingToCommit = false;
            isCommittingLine = false;
            unlockOk("Commit and Return: null UOMBase");
            return;
        }

        // Create a weak reference to avoid leaks
        String beginTime = String.valueOf(AppPreferences.getBeginTime());
        WeakReference<AcPickItemDetailEntry> thisRef = new WeakReference<>(this);

        // Only show the loading dialog while the activity is still alive
        if (thisRef.get() != null && !thisRef.get().isFinishing()) {
            String loadingText = Utilities.localizedStringForKey(thisRef.get(), "loading_msg");
            Utilities.showProgressDialog(thisRef.get(), loadingText);
        }

        // Prepare parameters
        int orderContainerDetailID = enPickOrderItemInfo.get_orderContainerDetailID();
        String selectedBin = enPickOrderItemInfo.get_binNumber();
        String itemOrderNumber = enPickOrderItemInfo.get_itemNumber();
        // The posted quantity is lastPickedQuantity in the chosen UOM, except that an SSCC commit
        // in single scan posts 1, one SSCC per unit. Example: 3 units take three SSCC posts of 1.
        float defaultQty = (float) lastPickedQuantity;

        if (enPickOrderInfo.is_requireSSCCScan() && !multiScan && scannedSSCC != null && !scannedSSCC.equalsIgnoreCase("")) {
            defaultQty = 1f;
        }
        int pickTaskStatus = enPickOrderItemInfo.get_pickTaskStatusID();
        String defaultLicensePlate = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
        String endTime = String.valueOf(Utilities.getTimeAsString());
        // UOM ID and conversion factor let the server convert the posted quantity.
        int uomId = uomBaseObject.getUomId();
        float conversionFactor = uomBaseObject.getConversionFactor();
        String sscc = (scannedSSCC == null) ? "" : scannedSSCC;

        // Count commit attempts for debugging
        debugCommitCount += 1;

        // Prepare API call
        Call<ResponseBody> call;

        // Four post variants: the serial-plus-SSCC, serial-only, SSCC-only and plain forms of
        // postOrder, chosen by whether a master serial is present and the order requires SSCC
        // scans.
        if (enPickOrderItemInfo.is_requireSerialScan() && (masterSerial != null && !masterSerial.equalsIgnoreCase(""))) {
            // Handle serial scan case
            if (enPickOrderInfo.is_requireSSCCScan()) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrderWithSSCC(
                        orderContainerDetailID, selectedBin, itemOrderNumber, coreValue, String.valueOf(defaultQty), pickTaskStatus,
                        0, "false", defaultLicensePlate, beginTime, endTime, uomId, conversionFactor, "false", masterSerial, sscc);
            } else {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(
                        orderContainerDetailID, selectedBin, itemOrderNumber, coreValue, String.valueOf(defaultQty), pickTaskStatus,
                        0, "false", defaultLicensePlate, beginTime, endTime, uomId, conversionFactor, "false", masterSerial);
            }
        } else {
            // Handle non-serial scan case
            call = enPickOrderInfo.is_requireSSCCScan() ?
                    NetworkManager.getSharedManager(getApplicationContext()).getService().postOrderWithSSCC(
                            orderContainerDetailID, selectedBin, itemOrderNumber, coreValue, String.valueOf(defaultQty), pickTaskStatus,
                            0, "false", defaultLicensePlate, beginTime, endTime, uomId, conversionFactor, sscc) :
                    NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(
                            orderContainerDetailID, selectedBin, itemOrderNumber, coreValue, String.valueOf(defaultQty), pickTaskStatus,
                            0, "false", defaultLicensePlate, beginTime, endTime, uomId, conversionFactor);
        }

        // The SSCC is captured now because scannedSSCC is cleared on success before it is recorded
        // in the list.
        final String finalSscc = sscc;
        // Handle a failed commit request
        Runnable commitFailureRunnable = new Runnable() {
            @Override
            public void run() {
                // Network failure: all guards, the OK button and the serial state are released,
                // then the network error is shown.
                Utilities.dismissProgressDialog();

                preparingToCommit = false;
                isCommittingLine = false;
                unlockOk("Commit and Return: Failure");
                createSerial = false;
                masterSerial = "";
                objectPickCommitParams = null;
                if (thisRef.get() != null && !thisRef.get().isFinishing()) {
                    //show error msg and enter it again
                    String networkError = Utilities.localizedStringForKey(thisRef.get(), "ErrorInvalidNetwork");

                    // With an SSCC in play the user is offered two choices: one keeps the SSCC
                    // sequence and opens a new SSCC prompt; the other drops all scanned SSCCs and
                    // resets the entry to the committed plates.
                    if (enPickOrderInfo.is_requireSSCCScan() && (scannedSSCC!=null && !scannedSSCC.equalsIgnoreCase(""))) {
                        Runnable noThanks = () -> {
                            commitAction = true;
                            if ((dialogSSCC == null || !dialogSSCC.isShowing()) &&
                                    (thisRef.get() != null && !thisRef.get().isFinishing())) {
                                isScanSSCCPrompt = true;
                                String msg = Utilities.localizedStringForKey(thisRef.get(), "prompt_scanSSCC");
                                showPopUpForProcess(msg, "");
                            }
                        };


                        Runnable onYes = () -> {
                            scannedSSCC = null;
                            scannedSSCCSingleScanList.clear();
                            scannedSSCCSingleScanList = new ArrayList<>();
                            // Clear entries, and reset to before commit
                            setEntrySelected(false);
                            resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                        };

                        String scanSsccFailError = Utilities.localizedStringForKey(thisRef.get(), "prompt_failedScanSSCC");
                        String completeErrorMessage = networkError + "\n\n" + scanSsccFailError;
                        Utilities.showActionPopUpNoYes(thisRef.get(), completeErrorMessage,
                                null, noThanks, onYes);
                    } else {
                        scannedSSCC = null;
                        scannedSSCCSingleScanList.clear();
                        scannedSSCCSingleScanList = new ArrayList<>();
                        Utilities.showPopUp(thisRef.get(), networkError);
                    }
                }
            }
        };

        // Send the commit request
        call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), commitFailureRunnable) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP response first releases the guards, the OK button and the serial state,
                // so every later branch starts from a clean state.
                Utilities.dismissProgressDialog();
                btPickItemDetailOK.setEnabled(true);

                preparingToCommit = false;
                isCommittingLine = false;
                int status = response.code();
                createSerial = false;
                masterSerial = "";
                objectPickCommitParams = null;

                // Errors handled by the shared manager end here; the other codes are handled
                // below.
                if (thisRef.get() != null && !thisRef.get().isFinishing() &&
                        NetworkManager.getSharedManager(thisRef.get()).didErrorOccurAndHandleError(thisRef.get(), response)) {
                    return;
                }

                if (status >= 200 && status < 300) {
                    scannedSSCC = null;
                    String result = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // Plates that fail to parse stop the flow with OK unlocked and the entry left
                    // as it was.
                    committedListPickLPInfo = DataParser.getListPickLPInfo(result);
                    if (committedListPickLPInfo == null) {
                        unlockOk("Commit and Return: null Object");
                        return;
                    }
                    _appPrefs.saveBeginTime(Utilities.getTimeAsString());

                    // The screen stays open for an over-pick add line, or while SSCCs are still to
                    // be scanned. Otherwise it follows the caller's bReturn.
                    if ((enPickOrderItemInfo.is_allowOverPicking() && addLine)
                            || (enPickOrderInfo.is_requireSSCCScan() && !multiScan && scannedSSCCSingleScanList.size()<lastPickedQuantity)) {
                        shouldReturn = false;
                    } else {
                        shouldReturn = bReturn;
                    }

                    // The line's status is taken from the server's plate rows that belong to this
                    // line.
                    for (EnPickLPInfo lpInfo : committedListPickLPInfo) {
                        for (EnOrderLicensePlates plate : lpInfo.get_lpDetails()) {
                            if (enPickOrderItemInfo.get_orderContainerDetailID() == plate.get_orderContainerDetailID()) {
                                enPickOrderItemInfo.set_pickTaskStatusID(plate.get_pickTaskStatusID());
                            }
                        }
                    }

                    // itemQtyLeft still holds the quantity left before this commit. At 1 or less,
                    // the screen returns and the line is set to status 3, unless this was an
                    // over-pick add line. Example: left 1 with a commit of 1 returns; left 5 keeps
                    // the earlier choice.
                    if (itemQtyLeft <= 1) {
                        if (enPickOrderItemInfo.is_allowOverPicking() && addLine) {
                            shouldReturn = false;
                        } else {
                            shouldReturn = true;
                        }
                        enPickOrderItemInfo.set_pickTaskStatusID(3);
                    }
                    if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null)
                        version = AppPreferences.itemUser.get_version();

                    // Remember the SSCC that was just committed
                    if (enPickOrderInfo.is_requireSSCCScan() && (finalSscc!=null && !finalSscc.equalsIgnoreCase(""))) {
                        scannedSSCCSingleScanList.add(finalSscc);
                    }

                    // One SSCC step is done; the next OK press goes through prepareAndCommit again
                    // unless a new SSCC prompt sets commitAction back to true.
                    commitAction = false;

                    // Servers from version 9.7 fetch print jobs first, and
                    // callPrinterForItemPicked finishes the flow. Older ones finish here.
                    if (Utilities.isVersionGreaterThanOrEqualToString(version, "9.7")) {
                        callPrinterForItemPicked();
                    } else if (makeShort) {
                        // No scan ssccs if make short selected
                        scannedSSCCSingleScanList.clear();
                        scannedSSCCSingleScanList = new ArrayList<>();

                        // A short picked with a pending quantity goes out after that quantity is
                        // committed, and no SSCCs are carried into it.
                        makeShortRequest();
                    } else {
                        unlockOk("Commit and Return: Return or Reload");
                        hadChangeFlag = true;
                        // Return sends the committed plates and line back; staying resets the
                        // entry so the next unit can be scanned.
                        if (shouldReturn) {
                            Intent i = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                            i.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                            i.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                            i.putExtra("orderLicensePlates", committedListPickLPInfo);
                            i.putExtra("orderContainerDetails", enPickOrderItemInfo);
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            setEntrySelected(false);
                            resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                        }
                    }
                } else {
                    // HTTP error: the entry is rebuilt and the labels refreshed, then the server's
                    // message is shown. If an SSCC was involved, the same two choices as on
                    // network failure are offered.
                    unlockOk("Commit and Return: Status Failure");
                    createSerial = false;
                    masterSerial = "";
                    objectPickCommitParams = null;

                    // Rebuilding restores the fields after a rejected commit, for example bringing
                    // back the default quantity.
                    configureEntryDetails();
                    updateQuantityTextViews();

                    if (thisRef.get() != null && !thisRef.get().isFinishing()) {
                        String error = response.message();

                        if (enPickOrderInfo.is_requireSSCCScan() && (scannedSSCC!=null && !scannedSSCC.equalsIgnoreCase(""))) {
                            Runnable noThanks = () -> {
                                commitAction = true;
                                if ((dialogSSCC == null || !dialogSSCC.isShowing()) &&
                                        (thisRef.get() != null && !thisRef.get().isFinishing())) {
                                    isScanSSCCPrompt = true;
                                    String msg = Utilities.localizedStringForKey(thisRef.get(), "prompt_scanSSCC");
                                    showPopUpForProcess(msg, "");
                                }
                            };


                            Runnable onYes = () -> {
                                scannedSSCC = null;
                                scannedSSCCSingleScanList.clear();
                                scannedSSCCSingleScanList = new ArrayList<>();
                                // Clear entries, and reset to before commit
                                setEntrySelected(false);
                                resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                            };

                            String scanSsccFailError = Utilities.localizedStringForKey(thisRef.get(), "prompt_failedScanSSCC");
                            String completeErrorMessage = error + "\n\n" + scanSsccFailError;
                            Utilities.showActionPopUpNoYes(thisRef.get(), completeErrorMessage,
                                    null, noThanks, onYes);
                        } else {
                            // Clear scanned SSCCs and show the error
                            scannedSSCC = null;
                            scannedSSCCSingleScanList.clear();
                            scannedSSCCSingleScanList = new ArrayList<>();
                            Utilities.showPopUp(thisRef.get(), error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

	/**
	 * GS1 path: asks the server to parse the barcode. A GS1 code with lot, serial or date but no
	 * item number supplies the value for this line's type. Non-GS1 codes, GS1 codes with none of
	 * those values, and HTTP errors fall back to getBarcodeType. A GS1 code with an item number is
	 * used only when it equals this line's item number.
	 */
	private void callRequestWithAltBarcode(final String barcode) {
		final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);
		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), message);
		}

		Call<ResponseBody> task = NetworkManager.getSharedManager(getApplicationContext()).
				getService().getBarcodeGS1(barcode);
		task.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
						&& NetworkManager.getSharedManager(getApplicationContext())
						.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
					return;
				}

				if (responseCode >= 200 && responseCode < 300) {
					String responseString = NetworkManager.getSharedManager(getApplicationContext())
							.getStringFromResponse(response);
					ObjectGS1 objectGS1 = DataParser.getGS1Info(responseString);
					String returnValue = "";
					// Start from the generic core value, then use the lot number, the converted
					// expiration date or the serial number that matches the line's type.
					if (objectGS1.isGs1Barcode() && (objectGS1.getItemNumber() == null ||
							objectGS1.getItemNumber().equalsIgnoreCase(""))) {
						//check for serial, lot or expiration date
						if (objectGS1.getLotNumber() != null || objectGS1.getSerialNumber() != null ||
								objectGS1.getExpirationDate() != null) {
							if (objectGS1.getCoreValue() != null) {
								returnValue = objectGS1.getCoreValue();
							}

							// Date items get the GS1 expiration date converted to the text format
							// the core field expects.
							if (CoreItemType.isEqualToLotType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								returnValue = objectGS1.getLotNumber();
							} else if (CoreItemType.isEqualToDateType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								returnValue = StringUtils.convertDateTimeEnglish(objectGS1.getExpirationDate());
							} else if (CoreItemType.isEqualToSerialType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								returnValue = objectGS1.getSerialNumber();
							}

							// The item keeps the generic core value even when the field later
							// shows the type-specific value.
							if (enItemPODetails != null) {
								enItemPODetails.setCoreValue(objectGS1.getCoreValue());
							}

							// A paused serial commit takes the GS1 core value as master serial and
							// resumes through prepareAndCommit with its saved arguments.
							if (createSerial && enPickOrderItemInfo.is_requireSerialScan()
									&& objectPickCommitParams != null) {
								masterSerial = objectGS1.getCoreValue();
								prepareAndCommit(objectPickCommitParams.getCoreValue(),
										objectPickCommitParams.isShouldReturn(), objectPickCommitParams.isAddLine());
							} else if (CoreItemType.isEqualToSerialType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								// Serial items commit directly: with nothing left the commit
								// returns, otherwise it is posted as an added line and the screen
								// stays open.
								if (itemQtyLeft <= 0) {
									prepareAndCommit(returnValue, true, false);
								} else {
									addLineButtonPressed(returnValue);
								}
							} else {
								// Other types put the value in the core field and look it up as
								// barcode type 8, which commits afterwards because the scan flag
								// is still set.
								edtEntryCoreValue.setText(returnValue);
								getOrderByBarcode(returnValue, 8, true);
							}

							// The flag is cleared here because getOrderByBarcode has already read
							// it by the time the lookup starts.
							barcodeFromScanOrTextEntry = false;
						}
						//no serial, lot or expiration date: fall back to the barcode type lookup
						else {
							// The fallback runs on the UI thread, closes any scan prompt, and
							// classifies the raw barcode; without item details it shows an error
							// instead.
							WeakReference<Activity> activityWeakReference = new WeakReference<>(AcPickItemDetailEntry.this);
							runOnUiThread(() -> {
								if (messageDialog != null) {
									messageDialog.dismiss();
									messageDialog = null;
								}
								if (barcode != null && enItemPODetails != null) {
									getBarcodeType(barcode);
								} else {
									String error = Utilities.localizedStringForKey(activityWeakReference.get(),
											"warning_unablePickReturnPreviousScreen");
									Utilities.showPopUp(activityWeakReference.get(), error);
								}
							});
						}
					} else if (!objectGS1.isGs1Barcode()) {
						// Non-GS1 codes take the same fallback as GS1 codes with no lot, serial or
						// date.
						WeakReference<Activity> activityWeakReference = new WeakReference<>(AcPickItemDetailEntry.this);
						runOnUiThread(() -> {
							if (messageDialog != null) {
								messageDialog.dismiss();
								messageDialog = null;
							}
							if (barcode != null && enItemPODetails != null) {
								getBarcodeType(barcode);
							} else {
								String error = Utilities.localizedStringForKey(activityWeakReference.get(),
										"warning_unablePickReturnPreviousScreen");
								Utilities.showPopUp(activityWeakReference.get(), error);
							}
						});

					} else {
						// GS1 with an item number: only a match with this line's item continues.
						// Serial items commit with the raw barcode, and other types use the GS1
						// core value.
						if (objectGS1.getCoreValue() != null) {
							returnValue = objectGS1.getCoreValue();
						}

						// A different item number ends the flow with no message.
						if (enPickOrderItemInfo.get_itemNumber().equalsIgnoreCase(objectGS1.getItemNumber())) {
							if (enItemPODetails != null) {
								enItemPODetails.setCoreValue(objectGS1.getCoreValue());
							}

							if (createSerial && enPickOrderItemInfo.is_requireSerialScan()
									&& objectPickCommitParams != null) {
								masterSerial = objectGS1.getCoreValue();
								prepareAndCommit(objectPickCommitParams.getCoreValue(),
										objectPickCommitParams.isShouldReturn(), objectPickCommitParams.isAddLine());
							} else if (CoreItemType.isEqualToSerialType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								if (itemQtyLeft <= 0) {
									prepareAndCommit(barcode, true, false);
								} else {
									addLineButtonPressed(barcode);
								}
							} else {
								edtEntryCoreValue.setText(objectGS1.getCoreValue());
								getOrderByBarcode(returnValue, 8, true);
							}

							barcodeFromScanOrTextEntry = false;
						}
					}

				} else {
					// HTTP error from the GS1 parse: the raw barcode is still classified the usual
					// way.
					WeakReference<Activity> activityWeakReference = new WeakReference<>(AcPickItemDetailEntry.this);
					runOnUiThread(() -> {
						if (messageDialog != null) {
							messageDialog.dismiss();
							messageDialog = null;
						}
						if (barcode != null && enItemPODetails != null) {
							getBarcodeType(barcode);
						} else {
							String error = Utilities.localizedStringForKey(activityWeakReference.get(),
									"warning_unablePickReturnPreviousScreen");
							Utilities.showPopUp(activityWeakReference.get(), error);
						}
					});
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
	}

	/**
	 * Classifies a scanned or typed value. A pending serial request takes it as master serial and
	 * resumes the commit. Otherwise the server's answer is filtered to seven known types, and none
	 * becomes Ambiguous.
	 */
	public void getBarcodeType(final String barcode) {

		// The resumed commit calls commitAndReturn directly, so prepareAndCommit's quantity, LP
		// and SSCC checks are not run again.
		if (createSerial && enPickOrderItemInfo.is_requireSerialScan()
				&& objectPickCommitParams != null) {
			masterSerial = barcode;
			commitAndReturn(objectPickCommitParams.getCoreValue(),
					objectPickCommitParams.isShouldReturn(), objectPickCommitParams.isAddLine());
		} else {
			final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);
			if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
				String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "loading_msg");
				Utilities.showProgressDialog(AcPickItemDetailEntry.this, message);
			}

			Call<ResponseBody> task = NetworkManager.getSharedManager(AcPickItemDetailEntry.this).
					getService().getBarcodeType(barcode);
			task.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					Utilities.dismissProgressDialog();
					int responseCode = response.code();

					if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
							&& NetworkManager.getSharedManager(getApplicationContext())
							.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						return;
					}

					if (responseCode >= 200 && responseCode < 300) {
						String responseString = NetworkManager.getSharedManager(getApplicationContext())
								.getStringFromResponse(response);
						// Only these seven type names are kept from the server's answer; any other
						// types it reports are ignored.
						ArrayList<String> typesArray = new ArrayList<>();
						typesArray.add("Bin");
						typesArray.add("LP");
						typesArray.add("ItemIdentification");
						typesArray.add("Item");
						typesArray.add("UOM");
						typesArray.add("Lot");
						typesArray.add("GTIN");
						ArrayList<String> returnedArray = Utilities.getBarcodeType(DataParser.getBarcode(responseString), typesArray);

						// An empty result becomes Ambiguous, which processResults treats as a
						// possible new license plate or a scan error.
						if (returnedArray.isEmpty()) {
							returnedArray.add("Ambiguous");
						}

						// Lot wins when the core field has focus, so a lot scanned into that field
						// is not asked about even if the barcode also matches other types.
						if (returnedArray.size() >= 1 && returnedArray.contains("Lot")
								&& edtEntryCoreValue.hasFocus()) {
							processResults(barcode, "Lot");
						} else if (returnedArray.size() == 1) {
							processResults(barcode, returnedArray.get(0));
						} else if (returnedArray.size() > 1) {
							// Several types: the barcode is kept and the user chooses in
							// SWTypeSelectionActivity; the choice comes back under request code
							// 75.
							barcodeString = barcode;
							Intent intent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
							intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(),
									"title_whatIsThisBarcode"));
							intent.putStringArrayListExtra("typeSelectionArray", returnedArray);
							startActivityForResult(intent, 75);
						} else {
							if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
								return;
							}
							String msgTitle = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
							String msgTitle2 = msgTitle + " " + barcode
									+ " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
							Utilities.showPopUp(activityWeakRef.get(), msgTitle2);
						}
					} else {
						if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
							return;
						}

						String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					super.onFailure(call, t);
				}
			});
		}
		}

	/**
	 * Acts on one classified barcode. LP or Ambiguous may set createLp. Ambiguous and Bin lead to
	 * a license plate offer or an error. Lot or ItemIdentification on a serial line is taken as
	 * the serial. Everything else goes to multi-scan matching, short-with-LP or getOrderByBarcode.
	 */
	public void processResults(String barcode, String type) {

			// createLp is set only when no LP prefix is required, or the barcode starts with LP in
			// any case. Example: with the prefix required, lp100 sets it and 100 does not.
			if (!AppPreferences.itemUser.is_requireLPPrefix() ||
					(AppPreferences.itemUser.is_requireLPPrefix() &&
							(barcode.toUpperCase().startsWith("LP")))) {
				if (Objects.equals(type, "Ambiguous") || Objects.equals(type, "LP")) {
					createLp = true;
				}
			}

			// Ambiguous with createLp offers to create a license plate named by the barcode. A Bin
			// with createLp gets the LP scan error, and without createLp either type is a pick
			// scan error.
			if (Objects.equals(type, "Ambiguous") || Objects.equals(type, "Bin")) {
				if (!isFinishing()) {

					if (createLp) {
						if (type.equals("Ambiguous")) {
							String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "mv_locationNotfound_msg_Part1")
									+ " " + barcode.toUpperCase()
									+ " " + Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "mv_locationNotfound_msg_Part2");

							showConfirmationDialogWithTitle(message);
							lpToCreate = barcode;
						} else {
							String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"BatchPickingPick_lblPickMessageLPScanError");
							Utilities.showPopUp(this, message);
						}
					} else {
						String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"error_PickScanError");
						Utilities.showPopUp(this, message);
					}
				}
			} else if ((Objects.equals(type, "Lot") || Objects.equals(type, "ItemIdentification")) &&
					CoreItemType.isEqualToSerialType(this, enPickOrderItemInfo.get_coreItemType()) && uomBaseObject != null) {
				// A serial line with a UOM takes the value as its serial: nothing left commits and
				// returns, otherwise it is posted as an added line.
				if (itemQtyLeft <= 0) {
					prepareAndCommit(barcode, true, false);
				} else {
					addLineButtonPressed(barcode);
				}
				barcodeFromScanOrTextEntry = false;
			} else {
				if (!isFinishing()) {
					boolean matchesItem = false;

					// Multi-scan basic item: a GTIN, or a barcode equal to itemBarcode, commits
					// one unit with no core value. A different non-LP barcode is rejected.
					// Example: item barcode 123 and scan 124 shows the incorrect-barcode warning.
					if (multiScan &&
							CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType())) {
						matchesItem = true;
                    }

                    boolean correctLP = Objects.equals(type, "LP");
					if (matchesItem && Objects.equals(type, "GTIN")) {
						prepareAndCommit("", false, false);
						return;
					}

					if (matchesItem && !correctLP && (itemBarcode != null && !itemBarcode.equalsIgnoreCase("") &&
							barcode.equalsIgnoreCase(itemBarcode))) {
						prepareAndCommit("", false, false);
						return;
					}

					if (matchesItem && !correctLP && (itemBarcode != null && !itemBarcode.equalsIgnoreCase("") &&
                            !barcode.equalsIgnoreCase(itemBarcode))) {
                        Utilities.showPopUp(this,
                                Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"warning_incorrectBarcodeScan"));
                        return;
                    }
                    // A short waiting for an LP takes this LP scan as the default plate and sends
                    // the short at once.
                    if (shortWithLP && Objects.equals(type, "LP")) {
						lpDefaultNumber = barcode;
						makeShortRequest();
						return;
					}
                    // Any other case looks the barcode up as this type's numeric key and commits
                    // afterwards.
                    getOrderByBarcode(barcode, Utilities.getBarcodeTypeFromKey(type), true);
				}
			}
		}

	/**
	 * Looks up the scanned value for this order and replaces enItemPODetails with the result. LP
	 * mode creates a plate, picks a full plate or uses the plate for the pending quantity. Item
	 * mode checks the item, reselects the UOM, refreshes the entry and may commit.
	 */
	public void getOrderByBarcode(final String barcode, int barCodeType,
			final boolean commitAndReturn) {

		final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(
				AcPickItemDetailEntry.this);
		if (activityWeakRef.get() != null
				&& !activityWeakRef.get().isFinishing()) {
			Utilities.showProgressDialog(
					AcPickItemDetailEntry.this,
					Utilities.localizedStringForKey(AcPickItemDetailEntry.this,
							"loading_msg"));
		}

		String orderContainerID = String.valueOf(enPickOrderInfo
				.get_orderContainerID());
		String fromLocation = "";
		String itemNumberPickList = "";
		String coreValueStr = "";

		String orderTypeID = String.valueOf(enPickOrderInfo.get_orderTypeID());

		// Item mode sends this line's item number and bin, plus the barcode as core value for
		// types 8 and 4. LP mode sends only the barcode, order and order type.
		if (!createLp) {
			/// get location and item number from object only if user is through process order point and not lp creation
			if (barCodeType == 8 || barCodeType == 4) {

				if (enItemPODetails != null) {
					this.enItemPODetails.setCoreValue(barcode);
				}
				coreValueStr = barcode;
			}
			itemNumberPickList = enPickOrderItemInfo.get_itemNumber();
			fromLocation = enPickOrderItemInfo.get_binNumber();
		}


		Call<ResponseBody> call = NetworkManager.getSharedManager(this)
				.getService()
				.getOrderByBarcode(barcode, orderContainerID, itemNumberPickList,
						fromLocation, coreValueStr, orderTypeID);
		// With barcode UOM association the overload with the line's detail ID is used instead.
		if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {
			int orderContainerDetailID= enPickOrderItemInfo.get_orderContainerDetailID();
			call = NetworkManager
					.getSharedManager(this)
					.getService()
					.getOrderByBarcode(barcode, orderContainerID, itemNumberPickList,
							fromLocation, coreValueStr, orderTypeID,orderContainerDetailID);
		}

		final int barCodeTypeFinal = barCodeType;
		call.enqueue(new CallbackWithRetry<ResponseBody>(
						AcPickItemDetailEntry.this) {
					@Override
					public void onResponse(Call<ResponseBody> call,
										   Response<ResponseBody> response) {
						Utilities.dismissProgressDialog();

						int statusCode = response.code();

						if ((activityWeakRef.get() == null || activityWeakRef
								.get().isFinishing())
								|| !NetworkManager
								.getSharedManager(getApplicationContext())
								.didErrorOccurAndHandleError(
										activityWeakRef.get(), response)) {
							// data is OK

							String strMessage = "";
							if (statusCode >= 200 && statusCode < 300) {

								String responseString = NetworkManager
										.getSharedManager(AcPickItemDetailEntry.this)
										.getStringFromResponse(response);

								// The parsed result replaces the item details before any branch
								// below reads them.
								enItemPODetails = DataParser
										.getItemPurchaseOrderDetails(responseString);

								if (createLp) {

									// LP branch: a new bin creates a plate of that name. If the
									// plate is fully pickable and full-LP picks are allowed, the
									// whole plate is posted at once when forced, or otherwise
									// offered in AcPickFullLP.
									if (enItemPODetails.isIsNewBin()) {
										createLicensePlate(barcode
												.toUpperCase());

									} else if (AppPreferences.itemUser.is_allowOrderItemDetailsFullLPPick() && enItemPODetails.isFullyPickable()) {
										if (AppPreferences.itemUser.is_forceFullLPPick()) {

											pickFullLP(barcode.toUpperCase());

										} else {

											showLPFull(barcode.toUpperCase());
										}
									} else {
										// With LP affinity a result carrying the plate is set;
										// later setResult calls replace it.
										if (enPickOrderInfo
												.get_allowLpAffinity()) {
											Intent intent = new Intent();
											intent.putExtra("PARAM_LP_DEFAULT",
													barcode.toUpperCase());
											setResult(RESULT_OK, intent);
										}

										/****barcode type LP*******/
										if(barCodeTypeFinal == 2){
											lpDefaultNumber = barcode;
										}

										// LP mode ends here, and the pending quantity is committed
										// against the plate.
										createLp = false;
										// Calls commitAndReturn directly, so prepareAndCommit's
										// quantity and SSCC checks do not run on this path. The
										// core value comes from the item details, or from the
										// field when those are blank.
										if (lastPickedQuantity > 0) {
											String coreValue = "";

											if (enItemPODetails.getCoreValue() != null
													&& !enItemPODetails
															.getCoreValue()
															.equalsIgnoreCase(
																	"")) {
												coreValue = enItemPODetails
														.getCoreValue();
											} else {
												coreValue = edtEntryCoreValue
														.getText()
														.toString().trim();
											}

											boolean isAddline = false;

											// An add-line press is honoured here only on over-pick
											// lines, and is consumed.
											if (wasAddLinePressed&& enPickOrderItemInfo.is_allowOverPicking()) {
												wasAddLinePressed = false;
												isAddline = true;
											}
											// Nothing left forces a return; serial items stay
											// open; otherwise the caller's commitAndReturn flag
											// decides.
											if (itemQtyLeft <= 0) {

												commitAndReturn(coreValue,
														true, isAddline);
											} else {

												if (CoreItemType
														.isEqualToSerialType(
																activityWeakRef
																		.get(),
																enPickOrderItemInfo
																		.get_coreItemType())) {

													commitAndReturn(coreValue,
															false, isAddline);
												} else {

													commitAndReturn(coreValue,
															commitAndReturn,
															isAddline);
												}
											}
										}

										else {

											// Zero pending quantity only warns, leaving the plate
											// in place for the next attempt.
											if (activityWeakRef.get() == null
													|| activityWeakRef.get()
															.isFinishing()) {
												// do not show
												// anything

											} else {
												strMessage = Utilities
														.localizedStringForKey(
																activityWeakRef
																		.get(),
																"WarningEntryOfZero");
												Utilities
														.showPopUp(
																activityWeakRef
																		.get(),
																strMessage);
											}
										}
									}
								} else {
									// Item branch: the UOM is chosen again from the new details,
									// by the same rule as in onCreate. A single UOM is used as is.
									if (enItemPODetails != null
											&& enItemPODetails.getUOMs() != null
											&& !enItemPODetails.getUOMs()
													.isEmpty()
											&& enItemPODetails
													.getQuantityOnHandByUOM() != null
											&& !enItemPODetails
													.getQuantityOnHandByUOM()
													.isEmpty()) {

										if (enItemPODetails.getUOMs().size() == 1) {
											uomQuantityObject = enItemPODetails
													.getQuantityOnHandByUOM()
													.get(0);
											uomBaseObject = uomBaseObjectForUOMTypeID(
													uomQuantityObject
															.getUomTypeID(),
													enItemPODetails);

										} else {

											for (UOMQuantityObject tempUomQuantityObject : enItemPODetails
													.getQuantityOnHandByUOM()) {

												if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan){
													if(tempUomQuantityObject.getUomTypeID()==enItemPODetails.getUomTypeID()){
														uomQuantityObject = tempUomQuantityObject;
														uomBaseObject = uomBaseObjectForUOMTypeID(
																uomQuantityObject
																	.getUomTypeID(),enItemPODetails);
													}
												}
												else {
													if (tempUomQuantityObject
															.getUomTypeID() == enPickOrderItemInfo
															.get_UOMTypeID()) {
														uomQuantityObject = tempUomQuantityObject;
														uomBaseObject = uomBaseObjectForUOMTypeID(
																uomQuantityObject
																	.getUomTypeID(),enItemPODetails);
													}
												}
											}
										}
									}

									if (activityWeakRef.get() == null
											|| activityWeakRef.get()
													.isFinishing()) {
										// do not show anything

									} else {
										if ((enItemPODetails.getBinNumber() != null && enItemPODetails
												.getBinNumber()
												.equalsIgnoreCase(""))
												|| (enItemPODetails.getBinPath() != null && enItemPODetails
														.getBinPath()
														.equalsIgnoreCase(""))) {
											// Empty bin number or path: stop and close this screen.
											String message = Utilities
													.localizedStringForKey(
															activityWeakRef
																	.get(),
															"ErrorPickNewBin");
											Utilities.showPopUp(
													activityWeakRef.get(),
													message);
											finish();
											return;

										}
										// A different or empty item number rejects the scan and
										// keeps this screen. A null item number passes this check.
										if (enItemPODetails.getItemNumber() != null
												&& (enItemPODetails
														.getItemNumber()
														.equalsIgnoreCase("") || !enItemPODetails
														.getItemNumber()
														.equalsIgnoreCase(
																enPickOrderItemInfo
																		.get_itemNumber()))) {

											/*
											 * Wrong item value scanned.
											 */

											String message = Utilities
													.localizedStringForKey(
															AcPickItemDetailEntry.this,
															"warning_unablePickReturnPreviousScreen");
											Utilities.showPopUp(activityWeakRef.get(), message);

											pickItemDetailEntryRecyclerAdapter
													.notifyDataSetChanged();

											return;

										} else if (enItemPODetails
												.getCoreValue() != null
												&& enItemPODetails
														.getCoreValue()
														.equalsIgnoreCase("")) {
											// Scanned core value does not match this item.

											String message = Utilities
													.localizedStringForKey(
															AcPickItemDetailEntry.this,
															"warning_unablePickReturnPreviousScreen");
											Utilities.showPopUp(activityWeakRef.get(), message);

											pickItemDetailEntryRecyclerAdapter
													.notifyDataSetChanged();

											return;
										}

										if (enItemPODetails == null) {

											String message = Utilities
													.localizedStringForKey(
															activityWeakRef
																	.get(),
															"warning_objectNotAvailable");
											Utilities.showPopUp(
													activityWeakRef.get(),
													message);
											activityWeakRef.get().finish();
											return;
										}
										// Types 8 and 4 on serial items keep the scanned barcode
										// as the core value.
										if ((barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
												&& enItemPODetails
														.getCoreItemType() != null) {
											// set corevalue for Serial Items
											if (CoreItemType
													.isEqualToSerialType(
															AcPickItemDetailEntry.this,
															enItemPODetails
																	.getCoreItemType())) {
												enItemPODetails
														.setCoreValue(barcode);
											}
										}
										if (enItemPODetails
												.getQuantityOnHand() > 0) {

											if (enItemPODetails.getCoreValue() != null
													&& !enItemPODetails
															.getCoreValue()
															.equalsIgnoreCase(
																	"")) {
												enItemPODetails
														.setCoreValue(enItemPODetails
																.getCoreValue());
											}
										}

										enItemPODetails
												.setQuantityOnHand(enItemPODetails
														.getQuantityOnHand());

										// The entry is refilled from the new details, and the list
										// is redrawn from listEnPickLPDetails.
										configureEntryDetails();

										pickItemDetailEntryRecyclerAdapter
												.updateList(listEnPickLPDetails);
										// Scanned or typed value: with nothing left and no
										// over-picking, the pick is committed and the screen
										// returns. Serial items with types 8 or 4 are added as
										// lines. Multi-scan items that are not serial commit one
										// unit.
										if (barcodeFromScanOrTextEntry) {
											if (!enPickOrderItemInfo
													.is_allowOverPicking()
													&& itemQtyLeft <= 0) {

												prepareAndCommit(
														enItemPODetails
																.getCoreValue(),
														true, false);
											} else {

												// The barcode is sent as core value only for types 8
												// or 4 on items that are neither serial nor basic.
												// Example: a multi-scan lot item scanned as type 8
												// posts its lot; a basic item posts an empty value.
												if ((barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
														&& enItemPODetails
																.getCoreItemType() != null) {

													if (CoreItemType
															.isEqualToSerialType(
																	AcPickItemDetailEntry.this,
																	enItemPODetails
																			.getCoreItemType())) {
														addLineButtonPressed(enItemPODetails
																.getCoreValue());
													} else if (multiScan) {

														prepareAndCommit(
																!CoreItemType
																		.isEqualToSerialType(
																				AcPickItemDetailEntry.this,
																				enItemPODetails
																						.getCoreItemType())
																		&& (barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
																		&& !CoreItemType
																				.isEqualToBasicType(
																						AcPickItemDetailEntry.this,
																						enItemPODetails
																								.getCoreItemType()) ? barcode
																		: "",
																false, false);
													}
												} else {

													if (multiScan
															&& !CoreItemType
																	.isEqualToSerialType(
																			AcPickItemDetailEntry.this,
																			enItemPODetails
																					.getCoreItemType())) {

														prepareAndCommit(
																!CoreItemType
																		.isEqualToSerialType(
																				AcPickItemDetailEntry.this,
																				enItemPODetails
																						.getCoreItemType())
																		&& (barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
																		&& !CoreItemType
																				.isEqualToBasicType(
																						AcPickItemDetailEntry.this,
																						enItemPODetails
																								.getCoreItemType()) ? barcode
																		: "",
																false, false);
													}
												}
											}
											barcodeFromScanOrTextEntry = false;
										} else {

											// A lookup that did not come from a scan or typed
											// entry commits only for multi-scan items that are not
											// serial.
											if (multiScan
													&& !CoreItemType
															.isEqualToSerialType(
																	AcPickItemDetailEntry.this,
																	enItemPODetails
																			.getCoreItemType())) {

												prepareAndCommit(
														!CoreItemType
																.isEqualToSerialType(
																		AcPickItemDetailEntry.this,
																		enItemPODetails
																				.getCoreItemType())
																&& (barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
																&& !CoreItemType
																		.isEqualToBasicType(
																				AcPickItemDetailEntry.this,
																				enItemPODetails
																						.getCoreItemType()) ? barcode
																: "",
														false, false);
											}
											barcodeFromScanOrTextEntry = false;
										}
									}
								}
							} else {
								if (activityWeakRef.get() == null
										|| activityWeakRef.get().isFinishing()) {
									// do not show anything

								} else {
									strMessage = response.message();
									Utilities.showPopUp(activityWeakRef.get(), strMessage);
									// On HTTP error the core field is cleared for types 8 and 4,
									// so the next scan starts empty.
									if(barCodeTypeFinal==8||barCodeTypeFinal==4){
										edtEntryCoreValue.setText("");
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
					}

				});
	}

	/**
	 * Creates a license plate of that name on the order. On success it becomes the default plate,
	 * in upper case, and createLp is cleared.
	 */
	public void createLicensePlate(final String lpName) {

		final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(
				AcPickItemDetailEntry.this);
		if (activityWeakRef.get() != null
				&& !activityWeakRef.get().isFinishing()) {
			String strProgressMessage = Utilities.localizedStringForKey(
					activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),
					strProgressMessage);
		}

		Call<ResponseBody> call = NetworkManager
				.getSharedManager(getApplicationContext())
				.getService()
				.createLPForOrder(String.valueOf(enPickOrderInfo.get_orderContainerID()), lpName);

		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
					@Override
					public void onResponse(Call<ResponseBody> call,
										   Response<ResponseBody> response) {
						Utilities.dismissProgressDialog();
						int statusCode = response.code();

						if ((activityWeakRef.get() == null || activityWeakRef
								.get().isFinishing())
								|| !NetworkManager
								.getSharedManager(getApplicationContext())
								.didErrorOccurAndHandleError(
										activityWeakRef.get(), response)) {
							// data is OK

							String strMessage = "";
							// With LP affinity the new plate is also set as this screen's result
							// right away.
							if (statusCode >= 200 && statusCode < 300) {
								if (enPickOrderInfo.get_allowLpAffinity()) {
									Intent intent = new Intent();
									intent.putExtra("PARAM_LP_DEFAULT",
											lpName.toUpperCase());
									setResult(RESULT_OK, intent);
								}
								lpDefaultNumber = lpName.toUpperCase();
								createLp = false;

								// check if item is serialized and move to pick
								// item with core value
								if (CoreItemType
										.isEqualToSerialType(
												AcPickItemDetailEntry.this,
												enItemPODetails
														.getCoreItemType())
										&& !edtEntryCoreValue.getText()
												.toString().equalsIgnoreCase("")) {
									// Serial items with a value already typed continue the pick:
									// that value is looked up again as a scanned type-8 value,
									// which commits afterwards.
									barcodeFromScanOrTextEntry = true;

									String coreValueStr = edtEntryCoreValue
											.getText().toString().trim();
									getOrderByBarcode(coreValueStr, 8, true);

								}

							} else {
								if (activityWeakRef.get() == null
										|| activityWeakRef.get().isFinishing()) {
									// do not show anything

								} else {
									strMessage = response.message();
									Utilities.showPopUp(activityWeakRef.get(),
											strMessage);
								}
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
					}

				});
	}


	/**
	 * Posts a full-LP pick of lpNumber into lpDefaultNumber. On success the callback returns
	 * without further UI, and errors show the server's message.
	 */
	public void pickFullLP(String lpNumber)
	{
		final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

		if( activityWeakRef.get() != null && ((Activity) activityWeakRef.get()).isFinishing() == false )
		{
			// Show the loading view
			Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
		}

		// Both timestamps come from Date objects created moments apart and formatted to whole
		// seconds, so they are normally equal.
		Date currentTime = new Date();
		SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		int orderContainerId = enPickOrderInfo!=null ? enPickOrderInfo.get_orderContainerID() : 0;
		String initTime = formattedDate.format(new Date());
		String completeTime = formattedDate.format(currentTime);

		NetworkManager networkManager = NetworkManager.getSharedManager(this);

		// Order container 0 is sent when there is no order info.
		networkManager.getService().postPickFullLP(orderContainerId, lpNumber, lpDefaultNumber, initTime, completeTime).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
				// Dismiss the loading view
				Utilities.dismissProgressDialog();
				int status_code = resp.code();

				if( activityWeakRef.get() != null && ((Activity) activityWeakRef.get()).isFinishing() == false && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), resp))
				return;

				if( status_code >= 200 && status_code < 300 ) {

					if (enPickOrderInfo != null) {
						enPickOrderInfo.is_bypassWipBin();
						return;
					}
				}	// end if

				else {

					if( activityWeakRef.get() != null && ((Activity) activityWeakRef.get()).isFinishing() == false ) {

						String errorMessage = resp.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}

				}	// end else
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
	}
	/**
	 * Opens AcPickFullLP under request code 37 with the order, line, plate and begin time. The
	 * shared GlobalParams.fullLPPickItemList is replaced by the order's detail list, and every
	 * detail's license plates are set to null before the list is handed over.
	 */
	private void showLPFull(String lpNumber)
	{
		Intent lpFullIntent = new Intent(this, AcPickFullLP.class);
		lpFullIntent.putExtra("LP Number", lpNumber);
		lpFullIntent.putExtra("PARAM_ITEM_NUMBER", enPickOrderItemInfo.get_itemID());
		lpFullIntent.putExtra("PARAM_EN_PICK_INFO_ORDER_NUMBER", orderNumber);
		lpFullIntent.putExtra("PARAM_EN_PURCHASE_ORDER_INFO", enPickOrderInfo);
		lpFullIntent.putExtra("PARAM_EN_PICK_INFO_DEFAULT_LP", lpDefaultNumber);
		lpFullIntent.putExtra("CONTEXT", "ItemDetails");
		lpFullIntent.putExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO", enPickOrderItemInfo);
		lpFullIntent.putExtra("PARAM_BEGIN_TIME", String.valueOf(AppPreferences.getBeginTime()));

		// The shared list is cleared, then re-pointed at the order's details, so other screens
		// reading it see only this order.
		GlobalParams.fullLPPickItemList.clear();
		GlobalParams.fullLPPickItemList = enPickOrderInfo.get_orderContainerDetails();
		// clear the license plates of each detail before passing the list on
		for (EnPickOrderItemInfo pickItemInfo:GlobalParams.fullLPPickItemList){
			pickItemInfo.set_orderLicensePlates(null);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("PARAM_LIST_EN_PICK_LP_INFO",enPickOrderInfo.get_orderLicensePlates());
		lpFullIntent.putExtras(bundle);
		// Result code 37 reloads this screen from what the full-LP screen returns.
		startActivityForResult(lpFullIntent, 37);
	}

	/**
	 * Recomputes left as to-pick minus picked, floored at zero, and redraws both labels. Example:
	 * to pick 5, picked 7 shows Picked 7, Left 0.
	 */
	public void updateQuantityTextViews() {

		itemQtyLeft = itemQtyToPick - itemQtyPicked;

		if (itemQtyLeft < 0.0) {
			itemQtyLeft = 0.0;
		}

		String pickedlabel = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " +
				StringUtils.createQuantityWithSignificantDigits(itemQtyPicked,
						enPickOrderItemInfo.get_significantDigits());

		tvPickItemDetailPicked.setText(pickedlabel);
		String leftLabel = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " +
				StringUtils.createQuantityWithSignificantDigits(itemQtyLeft, enPickOrderItemInfo.get_significantDigits());

		tvPickItemDetailLeft.setText(leftLabel);
	}

	/**
	 * Local checks before commitAndReturn, in this order: re-entry guard, default UOM, quantity
	 * read, cap, LP requirement, zero quantity, over-pick in base units, and SSCC. Each failing
	 * check clears preparingToCommit and unlocks OK so the user can try again.
	 */
	private void prepareAndCommit(String coreValue, boolean returnAfterCommit, boolean addLine) {

		// A second call while one is in progress returns at once; the flag is cleared by each
		// failing check and by commitAndReturn's completion paths.
		if(preparingToCommit) {
			return;
		} else {
			preparingToCommit = true;
		}

		// A missing UOM is replaced by an empty UOMBaseObject, so commitAndReturn's null check
		// does not stop this path and the post carries that object's UOM ID and factor.
		if(uomBaseObject == null) {
			uomBaseObject = new UOMBaseObject();
		}

		// An empty field is written back as 0 so the parse below always has a number; the zero
		// check later stops the commit.
		if (edtEntryQuantity.getText().toString().trim().isEmpty()) {
			edtEntryQuantity.setText("0");
			lastPickedQuantity = 0;
		} else {
			lastPickedQuantity = Double.parseDouble(edtEntryQuantity.getText().toString().trim());
		}

		// Post quantity is (ordered - picked), capped at the quantity on hand
		float potentialPostQty = ((float)enPickOrderItemInfo.get_quantityOrdered() - (float)enPickOrderItemInfo.get_quantityPicked());

		if(enItemPODetails != null) {
			float postQty;
			if (potentialPostQty > enItemPODetails.getQuantityOnHand())
				postQty = (float) enItemPODetails.getQuantityOnHand();
			else
				postQty = potentialPostQty;

			potentialPostQty = postQty;
		}


		// Set max quantity depending on if over-picks are allowed
		double maxQuantity;
		// The cap is the larger of itemQtyLeft and the post quantity. Example: left 4, ordered 10,
		// picked 6 and on hand 2 give a post quantity of 2 and a cap of 4. An entry of 5 without
		// over-picking is clamped to 4 and the commit stops.
		if (itemQtyLeft > potentialPostQty) {
			maxQuantity = itemQtyLeft;
		}
		else {
			maxQuantity = potentialPostQty;
		}
		double quantity = Double.parseDouble(edtEntryQuantity.getText().toString().trim());


		//check to make sure final quantity doesn't exceed max quantity
		if ( enItemPODetails != null && !enItemPODetails.isAllowOverPicking()  && quantity > maxQuantity) {
			// The clamped value is written back and the user must press OK again to post it.
			quantity = maxQuantity;

			//set qty in textbox
			edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(quantity, enPickOrderItemInfo.get_significantDigits()));
			edtEntryQuantity.setSelection(edtEntryQuantity.getText().length());
			lastPickedQuantity = quantity;

			Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "picking_maxQuantityEntered"));
			//set flag back
			preparingToCommit = false;
			isCommittingLine = false;
			unlockOk("Prepare And Commit: Allow Over Picking");
			return;

		}

		// LP picking with affinity and no default plate, or LP picking without affinity, asks for
		// an LP scan. That scan sets createLp and commits the quantity through getOrderByBarcode.
		if(enPickOrderInfo.get_lpPickingRequired() && enPickOrderInfo.get_allowLpAffinity() && StringUtils.isBlank(lpDefaultNumber))
		{
			String descriptionString = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
			dialogShowMessage(getScanLPDialogTitle(), descriptionString, true);

			// Set focus to the dummy layout
			dummyFocus.requestFocus();

			preparingToCommit = false;
			isCommittingLine = false;
			unlockOk("Prepare And Commit: LP Default Number");
			Utilities.hideKeyboard(this, edtEntryCoreValue);

			return;
		}
		else if(enPickOrderInfo.get_lpPickingRequired() && !enPickOrderInfo.get_allowLpAffinity())
		{
			String descriptionString = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
			dialogShowMessage(getScanLPDialogTitle(), descriptionString, true);

			// Set focus to the dummy layout
			dummyFocus.requestFocus();

			preparingToCommit = false;
			isCommittingLine = false;
			unlockOk("Prepare And Commit: LP Picking and Affinity");
			Utilities.hideKeyboard(this, edtEntryCoreValue);
			return;
		}
		else if(lastPickedQuantity <= 0)
		{
			// A zero or negative quantity only warns, so no zero pick is posted.
			if(!isFinishing())
			{
				Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "WarningEntryOfZero"));
			}

			preparingToCommit = false;
			unlockOk("Prepare And Commit: Last Picked Qty <= 0");
			return;
		}

		//convert quantities to base for back end
		double qtyPickedInBase = enPickOrderItemInfo.get_quantityPicked() * enPickOrderItemInfo.get_baseConversionFactor();
		// Compares the entered quantity plus the picked quantity in base units against the ordered
		// quantity in base units. Example: factor 12, ordered 2, picked 1 gives 12 and 24. An
		// entry of 13 exceeds 24, and the popup's button refills the field with 1.0.
		double qtyOrderedInBase = enPickOrderItemInfo.get_quantityOrdered() * enPickOrderItemInfo.get_baseConversionFactor();

		//if over pick isn't allowed and the reported base quantity is greater than the ordered, come up with warning here
		if(enItemPODetails != null && (lastPickedQuantity + qtyPickedInBase) > qtyOrderedInBase) {
			// Only lines that forbid over-picking are blocked; with over-picking allowed the
			// commit continues past this check.
			if(!enItemPODetails.isAllowOverPicking()) {

				// The refill value is ordered minus picked in the line's UOM, written as a double.
				Runnable r= new Runnable() {public void run() {
					String quantityToPost = "" + (enPickOrderItemInfo.get_quantityOrdered() - enPickOrderItemInfo.get_quantityPicked());
					edtEntryQuantity.setText(quantityToPost);
				}};

				if(!isFinishing()) {
					Utilities.showPopUpWithBlock(this, Utilities.localizedStringForKey(this, "picking_maxQuantityEntered"), r);
				}

				preparingToCommit = false;
				isCommittingLine = false;
				unlockOk("Prepare and Commit");
				return;
			}
		}



		// SSCC required but none scanned: the SSCC prompt opens. The next scan sets scannedSSCC in
		// didReceiveData and calls onClickOKButtonHandler(false) to run this method again.
		if(enPickOrderInfo.is_requireSSCCScan()) {
			if(scannedSSCC == null || scannedSSCC.equalsIgnoreCase("")) {

				// Show the SSCC popup unless it is already showing
				boolean isDialogReadyToInvoke = (dialogSSCC == null || !dialogSSCC.isShowing()) && !isFinishing();
				if( isDialogReadyToInvoke)
				{
					isScanSSCCPrompt = true;

					// Get the localized string
					String promptMessage = Utilities.localizedStringForKey(this, "prompt_scanSSCC");

					showPopUpForProcess(promptMessage, "");
				}

				preparingToCommit = false;
				isCommittingLine = false;
				unlockOk("Prepare and Commit");
				return;
			}
		}


		// All checks passed. commitAndReturn owns the guards from here and clears them in its
		// completion paths.
		commitAndReturn(coreValue, returnAfterCommit, addLine);


	}

	/**
	 * Rebuilds the picked list and picked quantity for this line from server plate data. A fully
	 * picked line without over-picking returns to AcPickDetail; otherwise the entry is reset and
	 * the layout rebuilt.
	 */
	private void resetScannedItemWithPickLPInfo(ArrayList<EnPickLPInfo> pickLPInfos)
	{
		// Null plate data counts as empty, which gives picked 0 and an empty list.
		if( pickLPInfos == null ) {
			pickLPInfos = new ArrayList<>();
		}


		String coreValue = "";
		double quantityPicked = 0.0;
		String containerDetailId = String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID());

		//clear all picked items from listEnPickLPDetails
		listEnPickLPDetails.clear();
		// Populate last picks
		for( EnPickLPInfo pickLPInfo : pickLPInfos )
		{
			if( pickLPInfo == null ) {
				continue;
			}

			ArrayList<EnOrderLicensePlates> arrEnOrderLPDetails = pickLPInfo.get_lpDetails();
			for( EnOrderLicensePlates lpEntryDetails : arrEnOrderLPDetails )
			{
				// Rows are matched to this line by comparing detail IDs as strings.
				if (containerDetailId.equalsIgnoreCase(String.valueOf(lpEntryDetails.get_orderContainerDetailID()))) {
					// Append the new quantity
					if(!lpEntryDetails.get_coreValue().equalsIgnoreCase("")) {
						// Append with a comma after first value
						if (coreValue.equalsIgnoreCase("")) {

							coreValue += CoreItemType.getHeaderText(enItemPODetails.getCoreItemType(), this) + " " + lpEntryDetails.get_coreValue();

						} else {

							coreValue += ", " + lpEntryDetails.get_coreValue();

						}
					}

					// Add each quantity
					if (lpEntryDetails.get_quantity() > 0) {
						// Only positive quantities are summed, but every matching row is still
						// listed, newest first.
						quantityPicked += lpEntryDetails.get_quantity();
					}

					// newest pick first
					listEnPickLPDetails.add(0, lpEntryDetails);
				}
			}
		}

		// Update the quantity picked
		if (quantityPicked >= enPickOrderItemInfo.get_quantityOrdered() && !enPickOrderItemInfo.is_allowOverPicking())
		{
			// We were able to pick the full quantity so just go back to the list
			Intent pickDetailIntent = new Intent(this, AcPickDetail.class);
			// Example: ordered 5 with rows of 2 and 3 gives 5, which closes the screen; rows of 2
			// and 2 store 4 as picked.
			setResult(RESULT_OK, pickDetailIntent);
			finish();
			return;
		} else {
			// initLayout later reads this value back to recompute Picked and Left.
			enPickOrderItemInfo.set_quantityPicked(quantityPicked);
		}


		// Reset the entry and select the matching UOM
		enItemPODetails.setCoreValue("");
		// The core value is cleared so the next scan starts fresh; multi-scan also goes back to
		// one unit.
		if(multiScan)
			enItemPODetails.setPickedQuantity(1);

		// The UOM is chosen again from the on-hand list by the same matching rule as in onCreate.
		if (enItemPODetails.getQuantityOnHandByUOM() != null) {
			for(UOMQuantityObject quantityByUomObj : enItemPODetails.getQuantityOnHandByUOM()) {
				if(AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan){
					if(quantityByUomObj.getUomTypeID() == enItemPODetails.getUomTypeID()){
						uomQuantityObject = quantityByUomObj;
						uomBaseObject = uomBaseObjectForUOMTypeID(quantityByUomObj.getUomTypeID(),enItemPODetails);
					}
				}else {
					if (quantityByUomObj.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
						uomQuantityObject = quantityByUomObj;
						uomBaseObject = uomBaseObjectForUOMTypeID(quantityByUomObj.getUomTypeID(),enItemPODetails);
					}
				}
			}
		}

		// Details without an item number are reloaded by the line's item number as type 3, without
		// committing. Otherwise the layout and entry are rebuilt from the current state.
		if (enItemPODetails.getItemNumber() == null || enItemPODetails.getItemNumber().equalsIgnoreCase("")) {
			getOrderByBarcode(enPickOrderItemInfo.get_itemNumber(), 3, false);
		} else {
			initLayout();
			configureEntryDetails();
		}
	}

	/**
	 * Opens the move screen under request code 73 with move type 7, the line's item, UOM and bin
	 * data, the first selected row, and the order's SSCC requirement.
	 */
	private void runMoveForUndo() {
		ArrayList<EnOrderLicensePlates> allSelectedItems = pickItemDetailEntryRecyclerAdapter.getAllSelectedItems();


		Intent move = new Intent(this, AcMoveDetails.class);

		move.putExtra("wowMoveType", 7);
		move.putExtra("barcodeType", 3);
		move.putExtra("moveExtraKeyItemNumber", enPickOrderItemInfo.get_itemNumber());
		move.putExtra("moveExtraKeyItemDescription", enPickOrderItemInfo.get_itemDescription());
		move.putExtra("moveExtraKeyUnitOfMeasure", enPickOrderItemInfo.get_unitOfMeasure());
		move.putExtra("moveExtraKeyCoreItemType", enPickOrderItemInfo.get_coreItemType());
		move.putExtra("moveExtraKeyBinNumber", enPickOrderItemInfo.get_binNumber());
		move.putExtra("moveExtraKeyUOMID", enPickOrderItemInfo.get_UOMTypeID());
		move.putExtra("moveExtraKeyOrderLP", allSelectedItems.get(0));
		move.putExtra("moveExtraKeySSCCRequired", enPickOrderInfo.is_requireSSCCScan());
		startActivityForResult(move, 73);
	}

	/**
	 * Prints a label for the item. With SSRS printing enabled, one item object carrying the item
	 * number, core value and UOM goes to SsrsPrintActivity; otherwise the HTML print manager
	 * prints directly.
	 */
	private void print() {
		//Read field values
		String ItemNum = enPickOrderItemInfo.get_itemNumber();
		String ItemNumDesc = enPickOrderItemInfo.get_itemDescription();
		String CoreValue = "";
		// The core value comes from the first list row; an empty list leaves it empty instead of
		// failing.
		try {
			CoreValue = listEnPickLPDetails.get(0).get_coreValue();
		}catch (Exception ignored){

		}
		String BinNumber = enPickOrderItemInfo.get_binNumber();
		String UOM = enPickOrderItemInfo.get_unitOfMeasure();

		if(AppPreferences.itemUser.is_ssrsPrintingEnabled()) {
			Intent ssrsPrintActivityIntent = new Intent(this, SsrsPrintActivity.class);

			// item number, core value (license plate) and unit of measure are passed as label fields
			ObjectItem ssrsBinlocationObject = new ObjectItem();
			ssrsBinlocationObject.set_itemNumber(ItemNum);// item num
			ssrsBinlocationObject.set_CoreValue(CoreValue);//license plate
			ssrsBinlocationObject.set_uomDescription(UOM);//unit of measure
			ArrayList<ObjectItem> arrSsrsBinLocationObjects = new ArrayList<>();
			arrSsrsBinLocationObjects.add(ssrsBinlocationObject);

			Bundle ssrsExtras = new Bundle();
			ssrsExtras.putSerializable("PARAM_REQUEST_TYPE_ITEM", arrSsrsBinLocationObjects);
			ssrsPrintActivityIntent.putExtras(ssrsExtras);
			startActivity(ssrsPrintActivityIntent);
		} else {
			HTMLPrintManager htmlPrintManager = new HTMLPrintManager().getInstance();
			htmlPrintManager.printLabel(AcPickItemDetailEntry.this, ItemNum, ItemNumDesc, CoreValue, BinNumber, UOM);
		}
	}
	/**
	 * Single place that changes the entry selection, so the highlight always follows the flag.
	 */
	public void setEntrySelected(boolean entrySelected) {
		isScannedItemSelected = entrySelected;
		setEntryBackgroundColor();
	}

	private void setEntryBackgroundColor() {

		if (isScannedItemSelected) {
			linEntryContainer.setBackgroundColor(ContextCompat.getColor(this, com.dalnono.androidtablet.R.color.selection_half_pink));
		} else {
			linEntryContainer.setBackgroundColor(ContextCompat.getColor(this, com.dalnono.androidtablet.R.color.white));
		}
	}


	/**
	 * Selects the first row when nothing is selected and the order has license plates. The order's
	 * plates are checked, not the list on screen.
	 */
	private void checkSelectedItems() {
		if (pickItemDetailEntryRecyclerAdapter.getSelectedPosition().isEmpty() && !enPickOrderInfo.get_orderLicensePlates().isEmpty()) {
			pickItemDetailEntryRecyclerAdapter.setSelectedPosition(0);
		}
	}

	/**
	 * Check {@link #lastCommitTime} to see if piece is ready to be commited. No less than 1s is allowed.
	 *
	 * @return true if the last commit was less than a second ago.
	 */
	private boolean isCommitTooSoon() {

		// Example: commits at 10.0 s and 10.6 s; the second is refused and the stored time stays
		// 10.0. A commit at 11.2 s is accepted and becomes the new stored time.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastCommitTime) < 1000) {
			return true;
		} else {
			lastCommitTime = currentTime;
			return false;
		}
	}

	/**
	 * Returns the first UOM whose ID equals uomID, or null when none does. The item's UOM list
	 * must be non-null.
	 */
	private UOMBaseObject uomBaseObjectForUOMTypeID(int uomID, EnItemPODetails itemPODetails){
		for (UOMBaseObject uomBaseObject : itemPODetails.getUOMs()) {

			if (uomBaseObject.getUomId() == uomID)
				return uomBaseObject;
		}

		return null;
	}

	/**
	 * Shows picked plus the pending UOM quantity without storing it as picked; only itemQtyLeft is
	 * updated. Example: to pick 10, picked 4, pending 3 shows Picked 7, Left 3.
	 */
	public void updateQuantityTextViewsForUOMPick(double pickedAtUOM) {
		double picked = this.itemQtyPicked + pickedAtUOM;
		this.itemQtyLeft = this.itemQtyToPick - picked;

		if (this.itemQtyLeft < 0.0) {
			this.itemQtyLeft = 0.0;
		}

		String pickedlabel = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits(picked, this.enPickOrderItemInfo.get_significantDigits());
		this.tvPickItemDetailPicked.setText(pickedlabel);
		String leftLabel = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits(this.itemQtyLeft, this.enPickOrderItemInfo.get_significantDigits());
		this.tvPickItemDetailLeft.setText(leftLabel);
	}

	/**
	 * Popup scanner used when the camera is set to open as an alert view. OK, or focus arriving on
	 * the hidden field, sends the trimmed text to getBarcodeType and closes the popup.
	 */
	public void showPopUpForScanner() {

		if (!isFinishing()) {
			final Dialog dialog = new Dialog(this, com.dalnono.androidtablet.R.style.Dialog_NoTitle);
			dialog.setContentView(com.dalnono.androidtablet.R.layout.dialogscanner);
			final EditText inputText = (EditText) dialog.findViewById(com.dalnono.androidtablet.R.id.etScan);

			// With the text-entry option set, the scan field gets no input type, so the on-screen
			// keyboard does not open for it.
			if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
				inputText.setInputType(InputType.TYPE_NULL);
			}

			EditText hiddenEditText = (EditText) dialog.findViewById(com.dalnono.androidtablet.R.id.etHiddenField);
			hiddenEditText.setInputType(InputType.TYPE_NULL);
			// Focus reaching the hidden field submits the text just like the OK button does.
			hiddenEditText.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus) {
					getBarcodeType(inputText.getText().toString().trim());
					inputText.setText("");
					inputText.requestFocus();
					dialog.dismiss();
				}
			});
			Button btnOk = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonOK);
			btnOk.setText(Utilities.localizedStringForKey(this, "OK"));

			btnOk.setOnClickListener(v -> {
				getBarcodeType(inputText.getText().toString().trim());
				inputText.setText("");
				inputText.requestFocus();
				dialog.dismiss();
			});

			Button btnCancel = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonCancel);
			btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));

			btnCancel.setOnClickListener(v -> dialog.dismiss());

			dialog.show();
		}
	}

	/**
	 * Undo confirmation with No and Yes only. Yes opens the move screen through runMoveForUndo.
	 */
	public void showPopUpForUndo(final Context context, String undoPickStringWarningMessage) {
		if (!isFinishing()) {
			final Dialog dialog = new Dialog(context, com.dalnono.androidtablet.R.style.Dialog_NoTitle);
			dialog.setContentView(com.dalnono.androidtablet.R.layout.dialogwarning);
			TextView t = (TextView) dialog.findViewById(com.dalnono.androidtablet.R.id.tvScanTitle2);
			t.setText(undoPickStringWarningMessage);

			Button btnok = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonOK);
			btnok.setVisibility(View.GONE);
			Button btnno = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonNo);
			btnno.setText(Utilities.localizedStringForKey(this, "No"));
			btnno.setVisibility(View.VISIBLE);
			btnno.setOnClickListener(v -> dialog.dismiss());

			Button btnYes = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonYes);
			btnYes.setText(Utilities.localizedStringForKey(this, "Yes"));
			btnYes.setVisibility(View.VISIBLE);

			// The move screen is opened before the dialog closes.
			btnYes.setOnClickListener(v -> {
				runMoveForUndo();
				dialog.dismiss();
			});
			dialog.show();
		}

	}

    /**
     * Gets the string to use for the "Scan LP" dialog title on the Pick Item Detail Entry
     * screen. When the order belongs to a picking batch and has an order LP bin number,
     * shows the batch pick title with that bin number instead of the default "Scan LP".
     */
    private String getScanLPDialogTitle() {
        // Batch orders with a non-blank order LP bin use the batch title with that bin filled in;
        // all others use the plain Scan LP text.
        if (enPickOrderInfo != null
                && enPickOrderInfo.get_pickingBatchID() != 0) {
            String binNumber = enPickOrderInfo.get_orderLPBinNumber();
            if (binNumber != null && !binNumber.trim().isEmpty()) {
                return String.format(
                        Utilities.localizedStringForKey(this, "BatchPickingPick_lblScanLPToCompletePick"),
                        binNumber);
            }
        }
        return Utilities.localizedStringForKey(this, "ScanLP");
    }

    /**
     * Shows the scan prompt and sets createLp from create, so the next scan is read as a license
     * plate. Callers pass the title first and the description second. One button clears createLp,
     * createSerial and the saved commit arguments; the other opens the camera.
     */
    public  void  dialogShowMessage(String message, String titleToDisplay,boolean create) {
        if (!isFinishing()) {
            createLp = create;

            // The dialog is kept in messageDialog so didReceiveData and the GS1 fallback can close
            // it when a scan arrives.
            messageDialog = Utilities.showScanDisplayDialog(this, message, titleToDisplay, () ->  {
                createLp = false;
                createSerial = false;
                objectPickCommitParams = null;
                if (messageDialog != null && messageDialog.isShowing()  && messageDialog.getWindow() != null){
                    messageDialog.dismiss();
                }
                messageDialog = null;
            }, () -> {
                if (messageDialog != null && messageDialog.isShowing() && messageDialog.getWindow() != null){
                    messageDialog.dismiss();
                }
                loadCameraScan();
                messageDialog = null;
            });
        }
    }

    /**
     * Confirmation for creating a license plate. OK creates the plate named by lpToCreate in upper
     * case, and Cancel only closes the dialog.
     */
    public void showConfirmationDialogWithTitle(String title) {

        Utilities.hideKeyboard(this);
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogwarning);

        TextView tvTitle = dialog.findViewById(R.id.tvScanTitle2);
        tvTitle.setText(title);

        final Button okButton = dialog.findViewById(R.id.dialogButtonOK);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(Utilities.localizedStringForKey(this, "pd_btn_Ok"));
        final Button noButton = dialog.findViewById(R.id.dialogButtonNo);
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(Utilities.localizedStringForKey(this, "pd_btn_Cancel"));
        Button yesButton = dialog.findViewById(R.id.dialogButtonYes);
        yesButton.setVisibility(View.GONE);

        noButton.setOnClickListener((view) -> {
            dialog.dismiss();
        });

        // lpToCreate is set right after this dialog is shown in processResults, and the button
        // reads it only when pressed.
        okButton.setOnClickListener((view) -> {
            dialog.dismiss();
            createLicensePlate(lpToCreate.toUpperCase());
        });
        dialog.show();
    }

    /**
     * Warning with one OK button that only closes it. It cannot be dismissed by touching outside.
     */
    public void showPopUpForAlert(Context mContext, String msgToDisplay) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);

            TextView text = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text.setText(msgToDisplay);

            // Outside touches are ignored so the warning must be acknowledged.
            dialog.setCanceledOnTouchOutside(false);

            Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
            okButton.setText(Utilities.localizedStringForKey(this, "OK"));
            okButton.setOnClickListener((view) -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * SSCC prompt. One button cancels it and clears isScanSSCCPrompt; the other opens the camera
     * and keeps the prompt state, so the camera result is taken as the SSCC.
     */
    public void showPopUpForProcess(String msgToDisplay, String titleToDisplay) {
        dialogSSCC = Utilities.showScanDisplayDialog(this, msgToDisplay, titleToDisplay, () -> {
            isScanSSCCPrompt = false;
            dialogSSCC.dismiss();
            dialogSSCC = null;
        }, () -> {
            // The prompt flag stays set here, so didReceiveData treats the camera's result as the
            // SSCC.
            dialogSSCC.dismiss();
            loadCameraScan();
            dialogSSCC = null;
        });
    }

    /**
     * Variant of the popup scanner that keeps its dialog in the dialog field and takes its
     * localized texts from the given context.
     */
    public void showPopUpForScanner(Context mContext){
        dialog = new Dialog(this , R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);

        final EditText scanField = (EditText)dialog.findViewById(R.id.etScan);
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()){
            scanField.setInputType(InputType.TYPE_NULL);
        }
        EditText etHiddenTextbox = dialog.findViewById(R.id.etHiddenField);
        etHiddenTextbox.setInputType(InputType.TYPE_NULL);
        etHiddenTextbox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                getBarcodeType(scanField.getText().toString().trim());
                scanField.setText("");
                scanField.requestFocus();
                dialog.dismiss();
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        okButton.setText(Utilities.localizedStringForKey(mContext, "OK"));
        okButton.setOnClickListener((view) -> {
            getBarcodeType(scanField.getText().toString().trim());
            scanField.setText("");
            scanField.requestFocus();
            dialog.dismiss();
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        cancelButton.setText(Utilities.localizedStringForKey(mContext, "Cancel"));
        cancelButton.setOnClickListener((view)->{
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * UOM warning whose OK reopens the UOM chooser, so the user can enter a quantity within the
     * maximum.
     */
    public void showPopUpForUOM(Context mContext, String msgToDisplay) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);

            TextView text = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text.setText(msgToDisplay);

            dialog.setCanceledOnTouchOutside(false);

            Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
            okButton.setText(Utilities.localizedStringForKey(this, "OK"));
            // Reopening goes through uomButtonPressed, which needs a non-null UOM list on the
            // item.
            okButton.setOnClickListener((view) -> {
                dialog.dismiss();
                uomButtonPressed();
            });
            dialog.show();
        }
    }

    /**
     * Entry point for hardware and camera scans. An open date picker is closed first. While an
     * SSCC prompt is open the value becomes scannedSSCC. Otherwise it goes to GS1 parsing when
     * enabled, or to getBarcodeType.
     */
    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        //strip newline characters from the scanned data.
        final String sData = data.replace("\n", "");

        // Dialogs are touched only on the UI thread, since scans may arrive from another thread.
        runOnUiThread(() -> {
            if (dialogSSCC != null) {
                dialogSSCC.dismiss();
            }
        });

        // The SSCC reruns the OK path with return false, so the screen stays open while more SSCCs
        // may be needed.
        if (isScanSSCCPrompt) {
            isScanSSCCPrompt = false;
            scannedSSCC = sData ;
            onClickOKButtonHandler(false);
        } else {
            // GS1 parsing replaces the normal classification; its fallbacks call getBarcodeType
            // when the code has no usable GS1 data.
            if (AppPreferences.itemUser.is_useGs1Barcode()) {
                callRequestWithAltBarcode(Utilities.getGS1FormattedString(sData));
                return;
            }
            WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(this);
            runOnUiThread(() -> {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }

                // Without item details nothing can be picked, so the user is told to return to the
                // previous screen.
                if (sData != null && enItemPODetails != null) {
                    getBarcodeType(sData);
                } else {
                    String errMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_unablePickReturnPreviousScreen");
                    Utilities.showPopUp(activityWeakRef.get(), errMsg);
                }

            });
        }
    }


    /**
     * Post-commit step. Below version 9.7 it repeats the plain return-or-reset flow. From 9.7 it
     * fetches the print jobs for the line and, if there are any, opens PrintActivity under 49376,
     * whose return resumes in onActivityResult.
     */
    private void callPrinterForItemPicked() {
        // The older-version branch mirrors the end of commitAndReturn's success path: short,
        // return, or reset the entry.
        if (Utilities.isVersionLessThanString(version, "9.7")) {
            if (!makeShort) {
                unlockOk("Call Printer For Item Picked: Return or Reload");
                hadChangeFlag = true;

                if (shouldReturn) {
                    Intent returnIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                    returnIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                    returnIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                    returnIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
                    returnIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    setEntrySelected(false);
                    resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                }
            } else {
                makeShortRequest();
            }

            return;
        }


        //show loading progress while requesting print jobs
        final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(this);
        // The progress dialog covers the print-job request; it is dismissed in the response
        // handler.
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            final String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }


        // Print jobs are requested for this line's order container detail.
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getPrintItemPicked(enPickOrderItemInfo.get_orderContainerDetailID());
        call.enqueue(new CallbackWithRetry<ResponseBody>(AcPickItemDetailEntry.this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int status_code = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response) == false) {

                    // Jobs parsed from the response; the OK button is unlocked once they are
                    // known, whether or not there are any.
                    if (status_code >= 200 && status_code < 300) {
                        ArrayList<PrintJobObject> printJobObjectArrayList = DataParser.getPrintJobObjectList(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                        unlockOk("Call Printer For Item Picked"); // unlock after print jobs returned (or none)
                        // With jobs, PrintActivity receives the detail IDs and jobs, and the flow
                        // continues under 49376 when it closes.
                        if (printJobObjectArrayList.isEmpty() == false) {
                            PrintEventParamsObject printEventParamsObject = new PrintEventParamsObject();
                            printEventParamsObject.setOrderContainerDetailID(enPickOrderItemInfo.get_orderContainerDetailID());

                            int orderLicensePlateDetailID = findOrderLicensePlateDetailID(committedListPickLPInfo);
                            printEventParamsObject.setOrderLicensePlateDetailID(orderLicensePlateDetailID);
                            Intent printIntent = new Intent(AcPickItemDetailEntry.this, PrintActivity.class);
                            printIntent.putExtra("PARAM_PRINT_PARAMS_OBJECT", printEventParamsObject);
                            printIntent.putExtra("PARAM_PRINT_JOBS_OBJECT", printJobObjectArrayList);
                            startActivityForResult(printIntent, 49376);
                        } else {

                            // No jobs: a pending short is sent, or the screen returns, or another
                            // SSCC is requested, or the entry resets, as in onActivityResult's
                            // 49376 case.
                            if (makeShort == false) {

                                hadChangeFlag = true;

                                if (shouldReturn) {
                                    Intent returnIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                                    returnIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                                    returnIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                                    returnIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
                                    returnIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                } else {

                                    // Example: quantity 2 with one SSCC committed keeps the
                                    // sequence going and opens the SSCC prompt again.
                                    if (enPickOrderInfo.is_requireSSCCScan() && !multiScan && scannedSSCCSingleScanList.size() < lastPickedQuantity) {
                                        commitAction = true;
                                        if (dialogSSCC == null || !dialogSSCC.isShowing()) {
                                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                                isScanSSCCPrompt = true;
                                                String msgToDisplay = Utilities.localizedStringForKey(activityWeakRef.get(), "prompt_scanSSCC");
                                                String titleToDisplay = "";
                                                showPopUpForProcess(msgToDisplay, titleToDisplay);
                                            }
                                        }
                                        preparingToCommit = false;
                                        isCommittingLine = false;
                                        unlockOk("Prepare and Commit");
                                    } else {
                                        scannedSSCCSingleScanList.clear();
                                        scannedSSCCSingleScanList = new ArrayList<>();

                                        setEntrySelected(false);
                                        resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                                    }
                                }
                            } else {
                                makeShortRequest();
                            }

                        }
                    } else // errors thrown on service
                    {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String msg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                unlockOk("Call Printer For Item Picked: Failure");
            }
        });

    }

    /**
     * Returns the highest plate detail ID among rows under default-LP entries, or 0 when there are
     * none. Example: default-LP rows 15 and 22 give 22.
     */
    private int findOrderLicensePlateDetailID(ArrayList<EnPickLPInfo> committedListPickLPInfo) {
        enPickOrderItemInfo.get_orderContainerDetailID();
        int ret = 0;
        for (EnPickLPInfo enPickLPInfo : committedListPickLPInfo) {
            for (EnOrderLicensePlates knwnLp: enPickLPInfo.get_lpDetails()) {
                if (enPickLPInfo.is_defaultLp() && knwnLp.get_orderLicensePlateDetailID() > ret) {
                    ret = knwnLp.get_orderLicensePlateDetailID();
                }
            }
        }
        return ret;
    }

    /**
     * Shows the allocation icon only when allocation context is enabled. A single tap opens
     * ChangeAllocation, and a double tap shows the current allocation. The icon is filled when
     * GlobalParams.allocation is non-empty.
     */
    private void setAllocationSetIcon() {

        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) {
            return;
        }
        if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
            return;
        }

        linAllocationSetIcon.setVisibility(View.VISIBLE);
        imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
        // A new gesture detector is built on each refresh, with this activity as both listener and
        // double-tap listener.
        gestureDetector = new GestureDetector(this,this);
        gestureDetector.setOnDoubleTapListener(this);
        linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

        // The default icon is the disabled one; a set allocation switches it to the filled icon.
        if (GlobalParams.allocation.equalsIgnoreCase("") == false) {
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
        }

    }

    /**
     * Opens ChangeAllocation under request code 1; onResume refreshes the icon after it returns.
     */
    private void handleAllocationViewSingleTap(){
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent changeAllocationIntent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(changeAllocationIntent, 1);
        }
    }

    /**
     * Shows the current allocation only when one is set.
     */
    private void handleAllocationViewDoubleTap(){
        if (AppPreferences.itemUser.is_enableAllocationContext()) {
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                RelativeLayout main_container_view = findViewById(R.id.main_container_view);
                Utilities.showAllocationSetDialog(this,GlobalParams.allocation,main_container_view);
            }
        }
    }

    /**
     * Returning true from onDown lets GestureDetector keep tracking the gesture, so the tap and
     * double-tap callbacks can fire.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Fires only after the double-tap timeout passes, so one tap and a double tap never both run.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        handleAllocationViewSingleTap();
        return false;
    }
    /**
     * Double tap on the allocation icon shows the current allocation dialog.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /**
     * Asks for camera permission first under 1001; onRequestPermissionsResult then opens the
     * scanner. With permission already granted, the ZXing scanner opens at once. Without a
     * logged-in user nothing happens.
     */
    private void loadCameraScan() {
        if (AppPreferences.itemUser != null){
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1001);
            }else{
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    /**
     * Disables OK and schedules okUnlockFallback. The earlier callback is removed first, so only
     * one timer is pending and each press restarts the 5 s window.
     */
    private void lockOkAndArmFallback(String reason) {
        if (btPickItemDetailOK != null) {
            btPickItemDetailOK.setEnabled(false);

            // Schedule a hard re-enable in 5s (cancel any previous, then post fresh)
            btPickItemDetailOK.removeCallbacks(okUnlockFallback);
            // The fallback only re-enables the button; it leaves the commit guards as they are.
            btPickItemDetailOK.postDelayed(okUnlockFallback, OK_BTN_FALLBACK_MS);

            try { android.util.Log.d("Unlock Cycle", "btOk locked (" + reason + ")"); } catch (Throwable ignored) {}
        }
    }

    /**
     * May be called from network callbacks on other threads; it re-posts itself to the main
     * thread, cancels the pending fallback, and enables the button.
     */
    private void unlockOk(String reason) {
        if (btPickItemDetailOK == null) return;

        // Always marshal to the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> unlockOk(reason));
            return;
        }

        // Cancel any pending fallback first
        btPickItemDetailOK.removeCallbacks(okUnlockFallback);

        // Enabling only when disabled leaves an already-enabled button untouched.
        if (!btPickItemDetailOK.isEnabled()){
            btPickItemDetailOK.setEnabled(true);
        }

        try { android.util.Log.d("Unlock Cycle", "btOk unlocked (" + reason + ")"); } catch (Throwable ignored) {}
    }

    /**
     * The pending fallback is removed so it cannot run against the button after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (btPickItemDetailOK != null) btPickItemDetailOK.removeCallbacks(okUnlockFallback);
        super.onDestroy();
    }
}
