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

/**
 * Item detail entry screen for picking.
 */
public class AcPickItemDetailEntry extends ScanEnabledActivity  implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	TextView tvHeader;
	RelativeLayout linFront;
	LinearLayout linBack;
	LinearLayout dummyFocus;
	Dialog dialogSSCC;
	
	String lpToCreate;
	private String lpDefaultNumber;
	private String orderNumber;
	private boolean createLp;
	private boolean createSerial;	 
	private EnOrderPickSwitchInfo selectedOrder;
	private ArrayList<EnPickLPInfo> committedListPickLPInfo;
	private EnItemPODetails enItemPODetails;
	private EnPickOrderItemInfo enPickOrderItemInfo;
	private UOMQuantityObject uomQuantityObject;
	private UOMBaseObject uomBaseObject;
	private boolean hadChangeFlag = false;
	private boolean jobsActivity = false;
	private boolean makeShort = false;
	private boolean shortWithLP = false;
	private boolean shouldReturn = false;
	/**
	 * Stays "0.0" unless a logged-in user with a non-null version is present.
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
	private double itemQtyLeft;
	private double itemQtyPicked;
	private double itemQtyToPick;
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
	private String masterSerial;
	private Dialog messageDialog;
	private boolean multiScan;
	private ObjectPickCommitParams objectPickCommitParams;
	private PickItemDetailEntryRecyclerAdapter pickItemDetailEntryRecyclerAdapter;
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
	private boolean isCommittingLine = false;
	private boolean shouldBackOrderShort = false;
	private boolean displayedBackOrderPrompt = false;
	private boolean wasAddLinePressed = false;
	int debugCommitCount = 0;
	
	String barcodeString;
	boolean isScannedItemSelected = false;
	boolean wasScanned = false;
	boolean barcodeFromScanOrTextEntry = false;
	boolean isAddLineShowing = false;
	
	String scannedSSCC;
	String itemBarcode;
	ArrayList<String> scannedSSCCSingleScanList = new ArrayList<>();
	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
	
	/**
	 * Volatile, so a write made on one thread is visible to reads on other threads.
	 */
	private volatile boolean preparingToCommit = false;
	
	boolean commitAction = false;
	boolean hasDisplayedComments = false;
	
	private long lastCommitTime = 0;
	
	// Re-enables the OK button if it stays disabled for too long
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Five seconds, in milliseconds, before okUnlockFallback force-enables the OK button.
	 */
	private static final long OK_BTN_FALLBACK_MS = 5000L; // safety re-enable timeout

	/**
	 * Runs on the main looper and only acts if OK is still disabled when it fires. A button that
	 * was already re-enabled is left alone, and a logging failure cannot stop the unlock.
	 */
	private final Runnable okUnlockFallback = () -> {
		if (btPickItemDetailOK != null && !btPickItemDetailOK.isEnabled()) {
			btPickItemDetailOK.setEnabled(true);
			try { Log.w("Unlock Cycle", "btOk auto-unlocked by fallback timer"); } catch (Throwable ignored) {}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call, including the posted inset code and setupUI
		// below.
		setContentView(R.layout.ac_pick_item_details_serial);

		// Insets are read inside post() because root insets can be null until the decor view is
		// attached. They are read once and not updated when the insets change later.
		if (Build.VERSION.SDK_INT >= 35) { // Android 15+
			final View decor = getWindow().getDecorView();
			decor.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
				if (insets != null) {
					int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
					// Uses the larger of the system bar and keyboard bottom insets, so the footer
					// clears whichever is taller while the keyboard is open.
					int bottomInset = Math.max(
							insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
							insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
					);

					View header = findViewById(R.id.header);
					if (header != null) {
						// Replaces the header's top padding with the inset instead of adding to
						// it, so running this again does not stack padding.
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

		_appPrefs = new AppPreferences(getApplicationContext());
		// A new begin time is saved every time this screen is created, overwriting any previous
		// value.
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
			
			if (enPickOrderInfo != null && enPickOrderInfo.get_scanTypeAsString() != null) {
				// Any scan type other than exactly "SingleScan" enables multi-scan. A missing
				// order or scan type leaves multiScan false.
				multiScan = !(enPickOrderInfo.get_scanTypeAsString().equals("SingleScan"));
			}

			if (b.containsKey("PARAM_EN_ORDER_PICK_SWITCH_INFO")) {
				selectedOrder = (EnOrderPickSwitchInfo)b.get("PARAM_EN_ORDER_PICK_SWITCH_INFO");
			}
			if (b.containsKey("PARAM_EN_ITEM_PO_DETAILS")) {
				enItemPODetails = (EnItemPODetails)b.get("PARAM_EN_ITEM_PO_DETAILS");				
				if (enItemPODetails != null && enItemPODetails.getUOMs() != null && !enItemPODetails.getUOMs().isEmpty()) {
					// With a single on-hand entry, it is kept only if its UOM type matches the
					// order line's. Otherwise it is dropped and a warning is shown, which leaves
					// both UOM fields null.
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
						// With several entries, the last matching one wins. If none match,
						// uomQuantityObject and uomBaseObject stay null.
						for (UOMQuantityObject quantityObject : enItemPODetails.getQuantityOnHandByUOM()) {
							// Barcode UOM association applies only to single-scan orders. It
							// matches the item detail's UOM type instead of the order line's.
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
		
		// Replaces the field's initial empty list. Received plates A, B, C end up stored as C, B,
		// A.
		ArrayList<EnOrderLicensePlates> tempListEnPickLPDetails = (ArrayList<EnOrderLicensePlates>) getIntent().getExtras().getSerializable("PARAM_LIST_EN_PICK_LP_DETAILS");
		listEnPickLPDetails = new ArrayList<>();
		for (EnOrderLicensePlates enPickLPDetails : tempListEnPickLPDetails) {
			// Inserted at the front, so the list ends up in reverse order
			listEnPickLPDetails.add(0, enPickLPDetails);
		}
		
		initLayout();		
		setupUI(findViewById(R.id.main_container_view));		
	}
	
	/**
	 * The allocation set icon is refreshed on every resume, not only when the screen is first
	 * created.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setAllocationSetIcon();
	}
	
	boolean isScanSSCCPrompt = false;

}
