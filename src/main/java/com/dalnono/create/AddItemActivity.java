/*
 * Drives a form that registers a scanned item. For a new item it creates the item on the server
 * and then posts a stock adjustment; for an existing item it only posts the adjustment. onCreate
 * reads the item from the intent extras, then initLayout builds the form and starts two background
 * fetches that fill the unit-of-measure and bin pick lists. Pickers, camera scans and scanner
 * input (didReceiveData through getBarcodeType) write into the shared objectItem and the on-screen
 * labels, and most of these changes re-run setOKButtonEnabled. Choosing a bin triggers
 * validateFromLocation, which resets the bin label if the server reports stock already there, and
 * the placeholder texts of the labels mark unset item type, UOM and bin throughout.
 */
package com.dalnono.create;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectBin;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The activity is its own click listener for buttons and rows, focus listener for the three text
 * fields, editor-action listener for the quantity field and gesture listener for the allocation
 * icon, so each callback below branches on the view or gesture that fired.
 */
public class AddItemActivity extends ScanEnabledActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	ImageView imgScan;
	ImageView imgUomTypeArrow;
	ImageView imgItemTypeArrow;
	LinearLayout linItemType;
	LinearLayout linUOMType;
	LinearLayout linCoreValue;
	ImageButton btnScan;
	Button cancelButton;
	Button okButton;
	/**
	 * Item number shown in the header and sent as the barcode when a new item is created; it comes
	 * from the barcode extra or from the passed item's number.
	 */
	private String barcodeString;
	/**
	 * The item being added; initLayout dereferences it, so it must be non-null there. Pickers and
	 * scans write core type, UOM and bin into it, and validateFromLocation overwrites its quantity
	 * and significant digits with server values.
	 */
	private ObjectCycleItem objectItem;
	private EditText etDesc;
	private EditText etCoreValue;
	private EditText etQuantity;
	private TextView tvItemType;
	private TextView tvUOMType;
	private TextView tvBinLocation;
	LinearLayout linBinNumber;
	/**
	 * Filled only when getUOMFromServer's response arrives; until then it is null and the UOM
	 * picker receives a null list.
	 */
	private ArrayList<String> uomSelectionList;
	/**
	 * Filled only by getBinsFromServer's response with the bin numbers that pass its filter; null
	 * before that.
	 */
	private ArrayList<String> binLocationList;

	LinearLayout linAllocationSetIcon;
	ImageView imgAllocationSetIcon;

	/**
	 * Non-null exactly while the date-formatting watcher is attached to etCoreValue, which lets
	 * setupCoreValueFieldForInput attach it once and detach it later.
	 */
	private TextWatcher expDateTextWatcher;

	private GestureDetector gestureDetector;
	/**
	 * Resource keys of the four tracking types offered by the item-type picker; onActivityResult
	 * compares the picker's result against these same keys.
	 */
	private ArrayList<String> itemTrackingArray;
	
	/**
	 * True when the item does not exist yet: OK then creates it first, and description, item type
	 * and UOM stay editable; otherwise those are shown locked in bold gray.
	 */
	private boolean isNewItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent.getExtras() != null)
		{
			// A barcode extra starts a fresh item carrying only that number; otherwise the
			// serialized item is used and its number becomes the barcode.
			if(intent.getStringExtra("PARAM_BARCODE_NUMBER") != null)
			{
				objectItem = new ObjectCycleItem();
				barcodeString = intent.getStringExtra("PARAM_BARCODE_NUMBER");
				objectItem.set_itemNumber(barcodeString);
			}
			else
			{
				objectItem = (ObjectCycleItem)intent.getSerializableExtra("PARAM_SCANNED_ITEM");
				if(objectItem != null)
				{
					barcodeString = objectItem.get_itemNumber();
				}
			}
			// A missing flag defaults to false, so the screen then treats the item as existing.
			isNewItem = intent.getBooleanExtra("PARAM_IS_NEW_ITEM", false);
		}

		// The content view must be set before the inset code and initLayout look up views.
		setContentView(R.layout.activity_add_item);

		// On API 35 and later the header and footer are padded by hand. The header gets the top
		// system-bar inset and the footer the larger of the bottom system-bar and keyboard insets;
		// for example, a 48 px navigation bar with the keyboard closed pads the footer by 48,
		// while an open 800 px keyboard at read time pads it by 800.
		if (Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View decorView = getWindow().getDecorView();
			// Posting defers the read until the decor view is attached and laid out, when
			// getRootWindowInsets can return non-null; the insets are read once here and not
			// tracked afterwards.
			decorView.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
				if (insets != null) {
					int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
					int bottomInset = Math.max(
							insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
							insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);

					View header = findViewById(R.id.header);
					if (header != null) {
						header.setPadding(header.getPaddingLeft(), topInset, header.getPaddingRight(), header.getPaddingBottom());
					}

					View footer = findViewById(R.id.footer);
					if (footer != null) {
						footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomInset);
					}
				}
			});
		}
		// initLayout needs both the content view and the objectItem chosen above.
		initLayout();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshes the icon each time the screen resumes, so an allocation changed in
		// ChangeAllocation shows on return.
		setAllocationSetIcon();
	}

	private void initLayout()
	{
		//tracking type selection
		itemTrackingArray = new ArrayList<>();
		itemTrackingArray.add("setupWizard_selected_basic");
		itemTrackingArray.add("setupWizard_selected_lot");
		itemTrackingArray.add("setupWizard_selected_serial");
		itemTrackingArray.add("setupWizard_selected_date");
		
		// Both fetches are asynchronous and each shows the loading dialog; the form below is built
		// at once, and the lists stay null until their responses arrive.
		getUOMFromServer();
		
		//get bin list
		getBinsFromServer();
		
		linCoreValue = findViewById(R.id.lin_item_core_value);
		LinearLayout linHomeSubMenu = findViewById(R.id.lin_button_home);
		linHomeSubMenu.setOnClickListener(this);

		LinearLayout linButtonPlaceHolder = findViewById(R.id.lin_button_placeholder);
		if(linButtonPlaceHolder != null)
		{
			linButtonPlaceHolder.setOnClickListener(this);
		}

		linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
		imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
		// Called once here and again from onResume.
		setAllocationSetIcon();
		
		//set title
		TextView title = findViewById(R.id.tvHeader);
		title.setText("Add Item");
		
		imgScan = findViewById(R.id.img_scan);
		imgScan.setOnClickListener(this);

		btnScan = findViewById(R.id.btn_scan);
		btnScan.setVisibility(View.VISIBLE);
		btnScan.setOnClickListener(this);
		btnScan.setVisibility(View.VISIBLE);
		
		cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(View.VISIBLE);
		
		okButton = findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		okButton.setVisibility(View.VISIBLE);
		
		TextView tvItemNumber = findViewById(R.id.tv_item_number);
		// Header text is the localized barcode label followed by barcodeString.
		tvItemNumber.setText(Utilities.localizedStringForKeyWithSemiColon(this, "setupWizard_itemBarcode") + " " + barcodeString);
		
		etDesc = findViewById(R.id.et_item_description);
		etDesc.setOnFocusChangeListener(this);

		// Only new items get an editable description.
		etDesc.setEnabled(isNewItem);

		if(isNewItem)
		{
			etDesc.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		else
		{
			etDesc.setTextColor(ContextCompat.getColor(this, R.color.gray_light));
			etDesc.setTypeface(null, Typeface.BOLD);
		}

		// objectItem is dereferenced here without a check, so the intent must have supplied an
		// item.
		etDesc.setText(objectItem.get_itemDescription());
		etDesc.setHint(Utilities.localizedStringForKey(this,"addItem_itemDescriptionHint"));
		// Done or Next only hides the keyboard and records that it was used; returning false lets
		// the default action, such as moving focus, still run.
		etDesc.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
				isKeyboardUsed = true;
				Utilities.hideKeyboard(AddItemActivity.this);
			}
			return false;
		});
		
		tvItemType = findViewById(R.id.tv_item_type);
		imgItemTypeArrow = findViewById(R.id.img_disclosure_indicator_item);
		linItemType = findViewById(R.id.lin_item_type);
		tvItemType.setText(Utilities.localizedStringForKey(this, "setupWizard_itemType"));

		// For existing items the type row loses its click listener and arrow, so the type cannot
		// be changed.
		if(isNewItem)
		{
			imgItemTypeArrow.setVisibility(View.VISIBLE);
			linItemType.setOnClickListener(this);
		}
		else
		{
			imgItemTypeArrow.setVisibility(View.GONE);
			tvItemType.setTextColor(ContextCompat.getColor(this, R.color.gray_light));
			tvItemType.setTypeface(null, Typeface.BOLD);
			linItemType.setOnClickListener(null);
		}
		
		// A stored core type replaces the placeholder with its tracking-type label;
		// setOKButtonEnabled treats the placeholder text itself as no type chosen.
		if(objectItem != null &&!Utilities.isBlank(this,objectItem.get_CoreItemType()))
		{
			tvItemType.setText(CoreItemType.getTrackingTypeText(objectItem.get_CoreItemType(),this));
		}
		
		etCoreValue = findViewById(R.id.et_item_core_value);
		etCoreValue.setOnFocusChangeListener(this);
		// Enter, Done or Next in the core-value field re-runs the bin check when a bin is already
		// chosen, because validateFromLocation sends the core value in its query and a new value
		// can match stock the old one did not.
		etCoreValue.setOnEditorActionListener((v, actionId, event) -> {
			if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {
				isKeyboardUsed = true;
				// The placeholder label means no bin yet, so there is nothing to check.
				if(!Utilities.isEqualIgnoreCase(this,tvBinLocation.getText().toString().trim(),Utilities.localizedStringForKey(this, "BinNumber")))
				{
					validateFromLocation();
				}
			}
				return false;
		});
		
		// The core-value row shows only for a known non-basic type; a null type hides it just as
		// basic does.
		if(objectItem.get_CoreItemType() != null && !CoreItemType.isEqualToBasicType(this,objectItem.get_CoreItemType()))
		{
			linCoreValue.setVisibility(View.VISIBLE);
		}
		else
		{
			linCoreValue.setVisibility(View.GONE);
		}
		
		// An item that already carries a core value gets the field disabled and styled like the
		// other locked fields.
		if(objectItem != null && !Utilities.isBlank(this, objectItem.get_CoreValue()))
		{
			etCoreValue.setTextColor(ContextCompat.getColor(this, R.color.gray_light));
			etCoreValue.setTypeface(null, Typeface.BOLD);
			etCoreValue.setEnabled(false);
		}
		
		// Setup the core value field so that it has the proper layout
		if(objectItem != null && objectItem.get_CoreItemType() != null) {
			// Chooses date or text input for the core-value field; that method dereferences the
			// core type, hence the null guard.
			setupCoreValueFieldForInput();
		}
		
		etQuantity = findViewById(R.id.et_item_quantity);
		etQuantity.setOnFocusChangeListener(this);
		etQuantity.setOnEditorActionListener(this);
		etQuantity.setHint(Utilities.localizedStringForKey(this, "Quantity"));
		// Existing items show their quantity formatted to their significant digits; new items
		// start at 10000, the same default onActivityResult uses outside INVENTORY setups.
		if(objectItem != null && !isNewItem)
		{
			etQuantity.setText(StringUtils.createQuantityWithSignificantDigits(objectItem.get_quantity(), objectItem.get_significantDigits()));
		}
		else
		{
			etQuantity.setText(String.valueOf(10000));
		}

		tvUOMType = findViewById(R.id.tv_uom_type);
		imgUomTypeArrow = findViewById(R.id.img_disclosure_indicator_uom);
		linUOMType = findViewById(R.id.lin_uom_type);
		tvUOMType.setText(Utilities.localizedStringForKey(this, "setupWizard_uomType"));

		// Same lock rule as the item-type row: only new items can pick a UOM.
		if(isNewItem)
		{
			imgUomTypeArrow.setVisibility(View.VISIBLE);
			linUOMType.setOnClickListener(this);
		}
		else
		{
			imgUomTypeArrow.setVisibility(View.GONE);
			tvUOMType.setTextColor(ContextCompat.getColor(this, R.color.gray_light));
			tvUOMType.setTypeface(null, Typeface.BOLD);
			linUOMType.setOnClickListener(null);
		}
		
		if(objectItem != null && !Utilities.isBlank(this,objectItem.get_uomDescription()))
		{
			tvUOMType.setText(objectItem.get_uomDescription());
		}

		tvBinLocation = findViewById(R.id.tv_bin_number);
		linBinNumber = findViewById(R.id.lin_bin_number);
		// The bin row stays clickable for every item; onClick gates it on the core value instead.
		linBinNumber.setOnClickListener(this);
		
		// Without a stored bin the localized BinNumber placeholder is shown; setOKButtonEnabled,
		// the core-value action and the scan handlers all treat that exact text as no bin.
		if(objectItem != null && objectItem.get_BinNumber() != null && !Utilities.isBlank(this,objectItem.get_BinNumber()))
		{
			tvBinLocation.setText(objectItem.get_BinNumber());
		}
		else
		{
			tvBinLocation.setText(Utilities.localizedStringForKey(this, "BinNumber"));
		}
		
		// Starting focus in the description means a camera scan returning while it still holds
		// focus fills the description.
		etDesc.requestFocus();
	}
	
	@Override
	public void onClick(View view)
	{
		// Home and cancel both just finish, leaving the result unset.
		if(view.getId() == R.id.lin_button_home)
		{
			finish();
		}
		else if((view.getId() == R.id.img_scan || view.getId() == R.id.btn_scan))
		{
			// The camera scan needs CAMERA permission; without it the permission is requested with
			// code 1001, and onRequestPermissionsResult starts the same scan once granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				// The scan runs in CaptureKeyboardActivity with rotation allowed and no beep; its
				// result comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
				IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.setCaptureActivity(CaptureKeyboardActivity.class);
				integrator.setOrientationLocked(false);
				integrator.setBeepEnabled(false);
				integrator.initiateScan();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 1001);
			}

		}
		else if(view.getId() == R.id.btn_cancel)
		{
			finish();
		}
		else if(view.getId() == R.id.btn_ok)
		{
			// New items are created first, and createNewItem posts the adjustment afterwards only
			// for a positive quantity; existing items go straight to the adjustment.
			if(isNewItem)
			{
				createNewItem();
			}
			else
			{
				addInventoryHistory();
			}
		}
		else if(view.getId() == R.id.lin_item_type)
		{
			// Request codes 75, 76 and 77 tie the item-type, UOM and bin picker launches to their
			// cases in onActivityResult.
			Intent intent = new Intent(this, TypeSelectionActivity.class);
			intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(this, "setupWizard_itemType"));
			intent.putStringArrayListExtra("typeSelectionArray", itemTrackingArray);
			startActivityForResult(intent, 75);

		}
		else if(view.getId() == R.id.lin_uom_type)
		{
			Intent intent = new Intent(this, TypeSelectionActivity.class);
			intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(this, "setupWizard_uomType"));
			// Passes uomSelectionList as getUOMFromServer left it, null if that response has not
			// arrived.
			intent.putStringArrayListExtra("typeSelectionArray", uomSelectionList);
			startActivityForResult(intent, 76);
		}
		else if(view.getId() == R.id.lin_bin_number)
		{
			// The bin picker opens only for basic items or once a core value is typed, since the
			// bin check run after picking queries stock by core value; otherwise a popup warns
			// that the core value comes first.
			if(CoreItemType.isEqualToBasicType(this,objectItem.get_CoreItemType()) || !Utilities.isBlank(this,etCoreValue.getText().toString().trim()))
			{
				Intent intent = new Intent(this, TypeSelectionActivity.class);
				intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(this, "setupWizard_BinLocation"));
				intent.putStringArrayListExtra("typeSelectionArray", binLocationList);
				startActivityForResult(intent, 77);
			}
			else
			{
				// The popup is skipped while the activity is finishing, so no dialog is attached
				// to a closing window.
				if (!this.isFinishing()) {
					Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "setupWizard_createItemsWarning_coreItem"));
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the camera request code 1001 is handled; grantResults is empty when the request is
		// interrupted, hence the length check.
		switch (requestCode) {
			case 1001: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					IntentIntegrator integrator = new IntentIntegrator(this);
					integrator.setCaptureActivity(CaptureKeyboardActivity.class);
					integrator.setOrientationLocked(false);
					integrator.setBeepEnabled(false);
					integrator.initiateScan();
				}
				break;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Gaining or losing focus in the description, core-value or quantity field re-evaluates
		// the OK button, so typed edits count once the user moves between fields.
		setOKButtonEnabled();
	}

	/**
	 * Registered only on the quantity field; returning false keeps the keyboard's default handling
	 * of the action.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		//If it's the quantity, hide keyboard
		if(view == etQuantity)
		{
			Utilities.hideKeyboard(this);
		}
		
		return false;
	}
	
	private void setOKButtonEnabled()
	{
		// Each flag compares trimmed text: matches("") is true only for an empty string, and the
		// three label checks stay true while a label still shows its localized placeholder.
		boolean isItemDescriptionEmpty = etDesc.getText().toString().trim().matches("");
		
		boolean isQuantityEmpty = etQuantity.getText().toString().trim().matches("");
		
		boolean isItemTypeEmpty = tvItemType.getText().toString().trim().matches(Utilities.localizedStringForKey(this, "setupWizard_itemType"));
		
		boolean isUOMTypeEmpty = tvUOMType.getText().toString().trim().matches(Utilities.localizedStringForKey(this, "setupWizard_uomType"));
		
		boolean isBinEmpty = tvBinLocation.getText().toString().trim().matches(Utilities.localizedStringForKey(this, "BinNumber"));
		
		// A basic type counts as no core type, because basic items carry no core value.
		boolean isCoreTypeEmpty = CoreItemType.isEqualToBasicType(this,objectItem.get_CoreItemType());

		boolean isCoreValueEmpty = etCoreValue.getText().toString().trim().matches("");

		// Core type and core value must agree: a non-basic type with a value, or basic with an
		// empty field, and every other field must be set. Example: SERIAL with S123 passes, SERIAL
		// with an empty field fails, and BASIC with a leftover S123 fails.
		boolean isValid = !isItemDescriptionEmpty && ((!isCoreValueEmpty && !isCoreTypeEmpty) || (isCoreTypeEmpty && isCoreValueEmpty)) && !isQuantityEmpty && !isItemTypeEmpty && !isUOMTypeEmpty && !isBinEmpty;
		okButton.setEnabled(isValid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Picker cases do not check resultCode; a cancelled picker yields null data or no extra
		// and leaves the chosen values unchanged.
		switch (requestCode)
		{
			case 75:
				if(data != null)
				{
					String typeName = data.getStringExtra("typeResultString");
					if(typeName != null)
					{
						String typeText = "";
						// Only a key that names a string resource is localized; any other returned
						// value leaves the label empty.
						if(getResId(typeName) != -1)
						{
							typeText = Utilities.localizedStringForKey(this, typeName);
						}
						tvItemType.setText(typeText);
						
						// Each tracking type sets objectItem's core type, shows or hides the
						// core-value row and resets the quantity. Basic, date and lot default to 0
						// in an INVENTORY setup and 10000 otherwise, and stay editable.
						if(Utilities.isEqualIgnoreCase(this,typeName, "setupWizard_selected_basic"))
						{
							objectItem.set_CoreItemType("BASIC");
							linCoreValue.setVisibility(View.GONE);
							// Disable the core value field
							etCoreValue.setEnabled(false);
							if(Utilities.isEqualIgnoreCase(this,AppPreferences.setupInfo.get_setupType(), "INVENTORY"))
							{
								etQuantity.setText("0");
							}
							else
							{
								etQuantity.setText("10000");
							}
							etQuantity.setEnabled(true);
						}
						else if(Utilities.isEqualIgnoreCase(this,typeName, "setupWizard_selected_serial"))
						{
							// Serial items are fixed at quantity 1 with the quantity field locked,
							// and the core-value field is enabled for the serial number.
							objectItem.set_CoreItemType("SERIAL");
							linCoreValue.setVisibility(View.VISIBLE);
							// Enable the core value field
							etCoreValue.setEnabled(true);
							etCoreValue.setHint(CoreItemType.getNumberTypeText("SERIAL", this));
							etQuantity.setText("1");
							etQuantity.setEnabled(false);
						}
						else if(Utilities.isEqualIgnoreCase(this,typeName, "setupWizard_selected_date"))
						{
							objectItem.set_CoreItemType("DATE");
							linCoreValue.setVisibility(View.VISIBLE);
							etCoreValue.setHint(CoreItemType.getNumberTypeText("DATE", this));
							// Enable the core value field
							etCoreValue.setEnabled(true);
							if(Utilities.isEqualIgnoreCase(this,AppPreferences.setupInfo.get_setupType(), "INVENTORY"))
							{
								etQuantity.setText("0");
							}
							else
							{
								etQuantity.setText("10000");
							}
							etQuantity.setEnabled(true);
						}
						else if(Utilities.isEqualIgnoreCase(this,typeName, "setupWizard_selected_lot"))
						{
							objectItem.set_CoreItemType("LOT");
							linCoreValue.setVisibility(View.VISIBLE);
							etCoreValue.setHint(CoreItemType.getNumberTypeText("LOT", this));
							// Enable the core value field
							etCoreValue.setEnabled(true);
							if(Utilities.isEqualIgnoreCase(this,AppPreferences.setupInfo.get_setupType(), "INVENTORY"))
							{
								etQuantity.setText("0");
							}
							else
							{
								etQuantity.setText("10000");
							}
							etQuantity.setEnabled(true);
						}

						// Setup the core value field so that it has the proper layout
						if(objectItem != null && objectItem.get_CoreItemType() != null) {
							// Re-applied after every type change, so the date watcher is attached
							// for DATE and removed for any other type.
							setupCoreValueFieldForInput();
						}
						setOKButtonEnabled();
					}
				}
				break;
				
			case 76:
				// A cancelled picker gives null data, and the label and objectItem then keep their
				// old UOM.
				String uomString = data != null ? data.getStringExtra("typeResultString") : null;
				if(uomString != null)
				{
					tvUOMType.setText(uomString);
					
					objectItem.set_uomDescription(uomString);
				}
				setOKButtonEnabled();
				break;
				case 77:
					// A picked bin goes into both the label and objectItem, then
					// validateFromLocation runs asynchronously and may reset the label if stock is
					// found there.
					if(data != null && data.getStringExtra("typeResultString")!= null)
					{

						String binString = data.getStringExtra("typeResultString");
						if(binString != null)
						{
							tvBinLocation.setText(binString);

							objectItem.set_BinNumber(binString);
							validateFromLocation();
						}
					}
					// Runs before the bin check answers; that response calls it again if it clears
					// the bin.
					setOKButtonEnabled();
					break;
				
			case IntentIntegrator.REQUEST_CODE:
			{
				// The scanned text comes from the RESULTSCAN extra. A focused description or
				// core-value field takes it raw; otherwise getBarcodeType has the server classify
				// it.
				if (resultCode == RESULT_OK) {
					EditText itemDescription = findViewById(R.id.et_item_description);

					String scanResult = data.getStringExtra("RESULTSCAN");

					if (itemDescription.hasFocus()) {
						etDesc.setText(scanResult);
					} else if (etCoreValue.hasFocus()) {
						etCoreValue.setText(scanResult);
					} else {
						getBarcodeType(scanResult);
					}

				}
			}
			break;
		}
	}
	
	//--------------- Networking Requests
	private void createNewItem()
	{
		// The weak reference lets each callback check that the activity still exists and is not
		// finishing before touching it.
		WeakReference<AddItemActivity> activityWeakRef = new WeakReference<AddItemActivity>(this);
		if (activityWeakRef.get() != null && !this.isFinishing()) {
			String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),msg);
		}
		// Sends the barcode, description, the current bin and UOM label texts and the core type;
		// core value and quantity are not part of this call and go out in addInventoryHistory.
		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().createNewItem(barcodeString, etDesc.getText().toString().trim(), tvBinLocation.getText().toString().trim(),
				tvUOMType.getText().toString().trim(), objectItem.get_CoreItemType(), "Demo");
		call.enqueue(new CallbackWithRetry<ResponseBody>(this)
		{
			@Override
			public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response)
			{

				// The dialog is dismissed before any branch, so it also closes on errors.
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				// Continues if the activity is gone or finishing, or if
				// didErrorOccurAndHandleError reports no error; a true result means that method
				// already handled the response and nothing more happens here.
				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
				{
					//On success, add the quantity or go back to the previous screen
					if(responseCode >= 200 && responseCode < 300)
					{
						// The quantity decides whether stock is also posted: 5 leads to an
						// adjustment of 5, while 0 only returns RESULT_OK. The OK button requires
						// a non-empty quantity before this can run.
						if(Float.parseFloat(etQuantity.getText().toString().trim())>0 )
						{
							addInventoryHistory();
						}
						else
						{
							// The result intent carries the boolean flag so the caller learns an
							// item was added.
							Intent intent = new Intent();
							intent.putExtra("activity_return_value_id", true);
							setResult(RESULT_OK, intent);
							activityWeakRef.get().finish();
						}
					}
					else
					{
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
						{
							String msg = response.message();
							Utilities.showPopUp(activityWeakRef.get(),msg);
						}
					}
				}
			}

			//If something went wrong during the process
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				// Retry and failure reporting come from CallbackWithRetry.
				super.onFailure(call, t);
			}
		});
	}
	
	private void addInventoryHistory()
	{
		WeakReference<AddItemActivity> activityWeakRef = new WeakReference<AddItemActivity>(this);
		if (activityWeakRef.get() != null && !this.isFinishing()) {
			String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),msg);
		}
		// Example: bin A1, item 123, an empty core field, UOM EA and quantity 5 give
		// {"BinNumber":"A1","ItemNumber":"123","CoreValue":"","UOMDesc":"EA","Qty":"5","MovementType":"Adjustment
		// In+"}; the quantity is sent as a JSON string and the movement type is fixed.
		String postString = "";
		
		// Values are quoted and escaped so that they cannot break the JSON
		postString += "{\"BinNumber\":" +  JSONObject.quote(tvBinLocation.getText().toString().trim()) + ",";
		postString += "\"ItemNumber\":" +  JSONObject.quote(objectItem.get_itemNumber()) + ",";
		postString += "\"CoreValue\":" + JSONObject.quote(etCoreValue.getText().toString().trim()) + ",";
		postString += "\"UOMDesc\":" + JSONObject.quote(tvUOMType.getText().toString().trim()) + ",";
		postString += "\"Qty\":" + JSONObject.quote(etQuantity.getText().toString().trim()) + ",";
		postString += "\"MovementType\":\"Adjustment In+\"}";

		// This blanks any value that is exactly the text null, both in user-entered values and
		// in fields the item left empty.
		postString = postString.replace("\"null\"", "\"\"");

		// The assembled text is posted as an application/json body to updateInventoryHistory.
		RequestBody body = RequestBody.create( postString, MediaType.parse("application/json"));

		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().updateInventoryHistory(body);
		call.enqueue(new CallbackWithRetry<ResponseBody>(this)
		{
			@Override
			public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response)
			{

				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
				{
					//On success, go back to the previous screen
					if(responseCode >= 200 && responseCode < 300)
					{
						// Success finishes with RESULT_OK and the flag set, the same as
						// createNewItem's zero-quantity path.
						Intent intent = new Intent();
						intent.putExtra("activity_return_value_id", true);
						setResult(RESULT_OK, intent);
						activityWeakRef.get().finish();
					}
					else
					{
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
						{
							String msg = response.message();
							Utilities.showPopUp(activityWeakRef.get(),msg);
						}
					}
				}
			}

			//If something went wrong during the process
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				super.onFailure(call, t);
			}
		});
	}
	
	/**
	 * This method will check if the bin that is entered already holds
	 * quantity of the item. If it does, a warning is shown, the bin is reset
	 * and the OK button state is updated
	 */
	private void validateFromLocation()
	{
		WeakReference<AddItemActivity> activityWeakRef = new WeakReference<AddItemActivity>(this);
		if (activityWeakRef.get() != null && !this.isFinishing()) {
			String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),msg);
		}

		// A null item number or UOM is sent as an empty string; the core value and bin come from
		// the on-screen fields, so the bin is whatever the label shows.
		String itemNumber = objectItem.get_itemNumber() != null ? objectItem.get_itemNumber() : "";
		String coreValue = etCoreValue.getText().toString().trim();
		String uomDescription = objectItem.get_uomDescription() != null ? objectItem.get_uomDescription() : "";
		String binNumber = tvBinLocation.getText().toString().trim();
		// This getBins takes item, core value, UOM and bin, while getBinsFromServer calls the form
		// with no arguments.
		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBins(itemNumber, coreValue, uomDescription, binNumber);
		call.enqueue(new CallbackWithRetry<ResponseBody>(this)
		{
			@Override
			public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response)
			{
				
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
				{
					if(responseCode >= 200 && responseCode < 300)
					{
						String respString = NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).getStringFromResponse(response);
						ObjectCycleItem item = DataParser.getCycleItem(respString);
						// A response that does not parse into an item leaves objectItem and the
						// label unchanged.
						if(item !=null)
						{
							// Copies the server's significant digits and quantity on hand into
							// objectItem, overwriting its quantity even when the server reports
							// zero.
							objectItem.set_significantDigits(item.get_significantDigits());
							//Check to see if there is stuff in the bin
							objectItem.set_quantity((float) item.get_quantityOnHand());
							if(objectItem.get_quantity() > 0)
							{
								String warningMessage;
								// The role check comes first, then the item type. Example: a user
								// without the Inventory Adjustment role adding a lot item gets
								// WarningBinHasQuantityCoreValue.
								if (AppPreferences.userRoles.contains("Inventory Adjustment")) {
									warningMessage = Utilities.localizedStringForKey(getApplicationContext(), "WarningBinHasQuantityInvAdjust");
								} else if (CoreItemType.isEqualToBasicType(getApplicationContext(), objectItem.get_CoreItemType())) {
									warningMessage = Utilities.localizedStringForKey(getApplicationContext(), "WarningBinHasQuantity");
								} else {
									warningMessage = Utilities.localizedStringForKey(getApplicationContext(), "WarningBinHasQuantityCoreValue");
								}
								if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
								{
									Utilities.showPopUp(activityWeakRef.get(),warningMessage);
								}
								// Only the label returns to the placeholder; objectItem keeps the
								// bin number set before the check, and the placeholder disables
								// the OK button again.
								tvBinLocation.setText(Utilities.localizedStringForKey(activityWeakRef.get(),"BinNumber"));
								setOKButtonEnabled();
							}
						}
					}
				}
			}

			//If something went wrong during the process
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				super.onFailure(call, t);
			}
		});
	}
	
	/**
	 * Shared by camera scans with no field focused and by scanner input from didReceiveData. The
	 * server classifies the barcode, and Utilities.getBarcodeType turns its reply into the number
	 * that picks one of three branches below.
	 */
	public void getBarcodeType(final String barcodeValue)
	{
		WeakReference<AddItemActivity> activityWeakRef = new WeakReference<AddItemActivity>(this);
		if (activityWeakRef.get() != null && !this.isFinishing()) {
			String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),msg);
		}

		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcodeValue);
		call.enqueue(new CallbackWithRetry<ResponseBody>(this) {
			@Override
			public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
				{

					if (responseCode >= 200 && responseCode < 300)
					{
						// Stays 0 when the reply cannot be parsed, which reaches the core-value
						// branch only if that field has focus and otherwise the invalid-bin popup.
						int barCodeType = 0;
						String respString = NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).getStringFromResponse(response);
						EnBarcodeExistences resultBarCodeObject = DataParser.getBarcode(respString);
						if (resultBarCodeObject != null)
						{
							barCodeType = Utilities.getBarcodeType(resultBarCodeObject);
						}
						// Type 1 is handled as a bin with the same steps as choosing one in the
						// bin picker, including the asynchronous stock check.
						if (barCodeType == 1)
						{
							//A bin barcode populates the bin location field
							tvBinLocation.setText(barcodeValue);
							objectItem.set_BinNumber(barcodeValue);
							validateFromLocation();
							setOKButtonEnabled();
						}
						else if (etCoreValue.hasFocus() || barCodeType == 8)
						{
							// A focused core-value field takes any barcode that is not type 1, and
							// type 8 goes here whatever has focus; the keyboard is hidden and
							// focus cleared.
							etCoreValue.setText(barcodeValue);
							Utilities.hideKeyboard(activityWeakRef.get(), etCoreValue);
							etCoreValue.clearFocus();
							setOKButtonEnabled();
						}
						else
						{
							//if an manual input into the bin location, show popup, clear location and set focus
							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
							{
								// Every step of this rejection sits inside the liveness guard, so
								// when the activity is closing the popup, label reset and refocus
								// are all skipped.
								String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidBinScan");
								Utilities.showPopUp(activityWeakRef.get(), msg);
								tvBinLocation.setText(Utilities.localizedStringForKey(activityWeakRef.get(), "BinNumber"));
								setOKButtonEnabled();
								tvBinLocation.requestFocus();
							}
						}
					}
					else
					{
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
						{
							String msg = response.message();
							Utilities.showPopUp(activityWeakRef.get(),msg);
						}
					}

				}

			}

			//If something went wrong during the process
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				super.onFailure(call, t);
			}
		});
	}
	
	private void getUOMFromServer()
	{
		WeakReference<AddItemActivity> activityWeakRef = new WeakReference<AddItemActivity>(this);
		if (activityWeakRef.get() != null && !this.isFinishing()) {
			String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),msg);
		}

		// A non-2xx reply shows response.message() in a popup, and the list stays as it was.
		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getUOMs("");
		call.enqueue(new CallbackWithRetry<ResponseBody>(this)
		{
			@Override
			public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response)
			{
				
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
				{
					//On success, fill the UOM selection list
					if(responseCode >= 200 && responseCode < 300)
					{
						String respString = NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).getStringFromResponse(response);
						ArrayList<UOMBaseObject> uomList = DataParser.getUOMBaseObjects(respString);
						// Any successful reply replaces the list, leaving it empty rather than
						// null when parsing fails.
						uomSelectionList = new ArrayList<String>();
						if(uomList != null)
						{
							for(UOMBaseObject object : uomList)
							{
								// The UOM picker shows these descriptions, and its choice becomes
								// both the UOM label and objectItem's UOM.
								uomSelectionList.add(object.getUomDescription());
							}
						}
					}
					else
					{
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
						{
							String msg = response.message();
							Utilities.showPopUp(activityWeakRef.get(),msg);
						}
					}
				}
			}

			//If something went wrong during the process
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				super.onFailure(call, t);
			}
		});
	}
	
	 private void getBinsFromServer() {
		 WeakReference<AddItemActivity> activityWeakRef = new WeakReference<AddItemActivity>(this);
			if (activityWeakRef.get() != null && !this.isFinishing()) {
				String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
				Utilities.showProgressDialog(activityWeakRef.get(),msg);
			}

			Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBins(
	                );
			call.enqueue(new CallbackWithRetry<ResponseBody>(this) {
				@Override
				public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

					Utilities.dismissProgressDialog();
					int responseCode = response.code();

					if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						// On success, fill the bin location list
						if (responseCode >= 200 && responseCode < 300) {
							String respString = NetworkManager.getSharedManager(AddItemActivity.this.getApplicationContext()).getStringFromResponse(response);
							ArrayList<ObjectBin> binList = DataParser
									.getBinsFromJsonArray(respString);

							// Rebuilt on each successful reply, so a later response replaces the
							// earlier list.
							binLocationList = new ArrayList<>();

							if (binList != null) {
								for (ObjectBin bin : binList) {
									// Bins named NoInv, in any letter case, are skipped and only
									// binTypeID 1 is kept. Example: A1 with type 1, noinv with
									// type 1 and B2 with type 2 give [A1].
									if (!Utilities.isEqualIgnoreCase(getApplicationContext(), bin.get_binNumber(), "NoInv")) {

										if (bin.get_binTypeID() == 1) {
											binLocationList.add(bin.get_binNumber());
										}
									}
								}
							}
						} else {
							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
								String msg = response.message();
								Utilities.showPopUp(activityWeakRef.get(), msg);
							}
						}
					}
				}

				//If something went wrong during the process
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					super.onFailure(call, t);
				}
			});
		}
	 
	 /**
	  * Reformats typed digits into a two-two-two slash mask while the core-value field has focus;
	  * only onTextChanged does work.
	  */
	 private TextWatcher getExpDateTextWatcher()
		{
			return new TextWatcher() {
	 
	     // The last text this watcher wrote, which lets it recognise and ignore its own setText
	     // call.
	     private String current = "";
	 
	     @Override
	     public void afterTextChanged(Editable editable) {
	     }
	 
	     @Override
	     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	     }
	 
	     @Override
	     public void onTextChanged(CharSequence s, int start, int before, int count) {
	         // Skips text equal to what was just written and any change while the field lacks
	         // focus, so text written while unfocused, such as the format placeholder, stays as
	         // written.
	         if (!s.toString().equals(current) && etCoreValue.hasFocus()) {
		             // Digits and dots survive, while slashes and mask letters are dropped.
		             String input = s.toString().replaceAll("[^\\d.]", "");
		             String inputOld = current.replaceAll("[^\\d.]", "");
		             
		             // Cursor estimate is the digit count plus one for each slash passed. Example:
		             // 0315 has 4 digits and passes slashes after positions 2 and 4, giving 6.
		             int cursorPos = input.length();
		             
		             for(int i=2; i<=input.length() && i<6; i += 2)
		             {
		            	 cursorPos +=1;
		             }
		             // Check if cursor was on a format char
		             if (input.equals(inputOld))
		             {
		                 // Equal digit strings before and after mean only a format character
		                 // changed, such as a deleted slash, so the estimate steps back one.
		                 cursorPos--;
		             }
		             
		             // Complete the date with the placeholder data
		             if(input.length() < 6)
		             {
		            	 // Pads with the mask's remaining letters: 0315 becomes 0315YY and is
		            	 // formatted as 03/15/YY. Anything beyond six characters is cut off by the
		            	 // substrings below.
		            	 input += "MMDDYY".substring(input.length());
		             }
		             
		             String date = String.format("%s/%s/%s", input.substring(0,2), input.substring(2, 4), input.substring(4, 6));
		             
		             
		             // Make sure cursor doesn't become negative
		             if (cursorPos < 0)
		             {
		                 cursorPos = 0;
		             }
		             
		             // current is updated before setText, so the nested onTextChanged that setText
		             // triggers sees equal text and returns.
		             current = date;
		             etCoreValue.setText(current);
		             
		             //If the cursorpos is less then the date's length, set cursor to date's length
		             if(cursorPos < current.length())
		             {
		            	 cursorPos = current.length();
		             }
		             if(cursorPos > current.length())
		             {
		            	 cursorPos = current.length();
		             }
		             
		             // The two checks above together move the cursor to the end of the formatted
		             // text whatever was estimated, for example position 8 in 03/15/YY.
		             etCoreValue.setSelection(cursorPos);
	         }
	     }
		};
		}
	 /**
	  * Looks up a field of that name in R.string by reflection and returns its resource id; a null
	  * name or one with no such field returns -1. onActivityResult uses this to tell resource keys
	  * from other returned values.
	  */
	 public static int getResId(String resName)
	 {
		 if(resName != null)
		 {
			try
			{
				Field idField = R.string.class.getField(resName);
	            return idField.getInt(null);
	        }
	        catch (Exception e)
	        {
	            return -1;
	        }
	    }
		return -1;
			
	}
	
	/**
	 * Switches the core-value field between date entry and free text to match objectItem's core
	 * type, which callers must have set non-null.
	 */
	private void setupCoreValueFieldForInput()
	{
		if(CoreItemType.isEqualToDateType(this,objectItem.get_CoreItemType()))
		{
			// If the core type is date, setup for date entry
			etCoreValue.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The null check stops a second watcher being attached when this runs again for DATE;
			// the format placeholder is written only on first attach.
			if(expDateTextWatcher == null)
			{
				expDateTextWatcher = getExpDateTextWatcher();
				etCoreValue.addTextChangedListener(expDateTextWatcher);
				// The watcher returns at once unless the field has focus, so when the field is
				// unfocused this placeholder stays as written.
				etCoreValue.setText(Utilities.localizedStringForKey(this, "dateFormat_MMDDYY"));
			}
		}
		else
		{
			// Otherwise allow letters and numbers and special characters
			etCoreValue.setInputType(InputType.TYPE_CLASS_TEXT);
			// If the format was previously date format, remove it
			if(expDateTextWatcher != null)
			{
				// Detaching the watcher and clearing the field reference lets a later DATE choice
				// attach a fresh one; text containing a slash counts as a leftover date and is
				// cleared.
				etCoreValue.removeTextChangedListener(expDateTextWatcher);
				expDateTextWatcher = null;
				if(etCoreValue.getText().toString().trim().contains("/"))
				{
					etCoreValue.setText("");
				}
			}
		}
	}

	
	
	/**
	 * Handles scanner data delivered through ScanEnabledActivity. Every line feed and carriage
	 * return is removed, so A1 followed by a carriage return and line feed is looked up as A1,
	 * then classified by getBarcodeType; null data is ignored.
	 */
	@Override
	public void didReceiveData(final String strData)
	{
		super.didReceiveData(strData);
		if(strData != null)
		{
			String data = strData;
			data = data.replace("\n", "");

			if(data.contains("\r"))
			{
				data = data.replace("\r", "");
			}
			
			getBarcodeType(data);
		}
	}

	//--------------------------------------------------------------------
	//  Allocation Helpers
	//--------------------------------------------------------------------
	private void setAllocationSetIcon()
	{
		// The icon logic runs only when both views exist in the layout.
		if(linAllocationSetIcon != null && imgAllocationSetIcon != null)
		{
			// The icon shows only when the user has allocation context enabled; it uses the filled
			// filter image when GlobalParams.allocation holds text and the disabled look
			// otherwise.
			if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
			{
				linAllocationSetIcon.setVisibility(View.VISIBLE);
				imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

				// A new detector is built on each call and the touch listener feeds it every
				// event; onDown returning true keeps the rest of the gesture coming, so taps and
				// double taps are recognised.
				gestureDetector = new GestureDetector(this, this);
				gestureDetector.setOnDoubleTapListener(this);
				linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

				if(!GlobalParams.allocation.equalsIgnoreCase(""))
				{
					imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
				}
			}
			else
			{
				// A hidden icon also drops its listeners, so touches on it do nothing.
				linAllocationSetIcon.setVisibility(View.GONE);
				linAllocationSetIcon.setOnClickListener(null);
				linAllocationSetIcon.setOnTouchListener(null);
			}
		}
	}

	/**
	 * A single tap opens ChangeAllocation with request code 1, which onActivityResult has no case
	 * for; the icon picks up any change through onResume.
	 */
	private void handleAllocationViewSingleTap()
	{
		if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
		{
			Intent intent = new Intent(AddItemActivity.this, ChangeAllocation.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * A double tap shows the current allocation in a dialog over the main container, and only when
	 * one is set.
	 */
	private void handleAllocationViewDoubleTap()
	{
		if(AppPreferences.itemUser.is_enableAllocationContext())
		{
			if(GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase(""))
			{
				RelativeLayout parentLayout = findViewById(R.id.main_container_view);
				Utilities.showAllocationSetDialog(this, GlobalParams.allocation, parentLayout);
			}
		}
	}


	//--------------------------------------------------------------------
	//  GESTURE DETECTOR
	//--------------------------------------------------------------------
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap,
		// so a double tap never also opens ChangeAllocation.
		handleAllocationViewSingleTap();
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		handleAllocationViewDoubleTap();
		return false;
	}

	/**
	 * The icon ignores the remaining callbacks; returning false leaves those events unconsumed.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	/**
	 * Returning true here is what makes the detector's onTouchEvent report the down event as
	 * consumed, so the view keeps delivering the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
}
