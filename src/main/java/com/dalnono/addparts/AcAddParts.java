/*
 * Lets the user look up a part by typing, scanning with the camera, or entering a code in a
 * scanner dialog, then opens the matching detail screen for the selected job. Every entry path
 * ends in getBarcodeType, or first goes through a GS1 lookup when the user setting asks for it.
 * That service call reports what the barcode may be, and processResults sends it on to a
 * license-plate or item lookup. When several types match, the user picks one in a separate screen,
 * so the barcode waits in barcodeString until onActivityResult delivers the choice.
 */
package com.dalnono.addparts;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectItem;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * User can search and select items to add
 * 
 */
public class AcAddParts extends ScanEnabledActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Both the scan image and this button start the same camera or dialog scan in onClick.
	 */
	ImageButton btnScan;
	private EditText etSearch;
	Button btnCancel;
	Button btnOk;
	ImageView imgScan;
	TextView headerTitleLabel;
	TextView tvJobNumber;
	TextView tvCustomerValue;
	LinearLayout linBack;
	/**
	 * Text last submitted for lookup, always copied back from etSearch so the field and this value
	 * agree.
	 */
	private String scannedString;
	/**
	 * Barcode kept while the type-selection screen is open, so the chosen type can later be paired
	 * with it in onActivityResult.
	 */
	private String barcodeString;
	TextView tvSelect;
	/**
	 * Job passed in by the launching screen; it may be null, in which case the labels show only
	 * their captions.
	 */
	private EnPickOrderInfo selectedJob;
	LinearLayout linAllocationSetIcon;
	ImageView imgAllocationSetIcon;
	/**
	 * Rebuilt every time setAllocationSetIcon runs while allocation context is on, and it feeds
	 * taps on the allocation icon to this activity's gesture callbacks.
	 */
	private GestureDetector gestureDetector;

	// **********************************************************************************************
	// ************************************* Life Cycle of Activity
	// **************************************
	// **********************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_parts);
		// This code handles top and bottom system bars insets
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// The decor view is posted to so the root insets are read after the view is attached;
			// before that getRootWindowInsets can return null.
			final View content = getWindow().getDecorView();
			content.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(content);
				if (insets != null) {
					int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
					// The footer takes the larger of the navigation bar and keyboard insets, so it
					// sits above an open keyboard. With a 48 px bar and a 300 px keyboard, the
					// padding becomes 300.
					int bottomInset = Math.max(
							insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
							insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
					);

					View header = findViewById(R.id.header);
					if (header != null) {
						int leftPadding = header.getPaddingLeft();
						int topPadding = topInset;
						int rightPadding = header.getPaddingRight();
						int bottomPadding = header.getPaddingBottom();
						// Only the top padding is replaced; the header keeps its other padding
						// values from the layout.
						header.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
					}

					View footer = findViewById(R.id.footer);
					if (footer != null) {
						int leftPadding = footer.getPaddingLeft();
						int topPadding = footer.getPaddingTop();
						int rightPadding = footer.getPaddingRight();
						int bottomPadding = bottomInset;
						footer.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
					}
				}
			});
		}
		// selectedJob is read from the launching intent, which is kept when the activity is
		// recreated, so the labels and the detail screens get it in both cases.
		if (savedInstanceState == null) {
			Intent activityIntent = getIntent();
			if (activityIntent.getExtras() != null) {
				this.selectedJob = (EnPickOrderInfo) activityIntent
						.getSerializableExtra("addPartsExtraKeySelectedJob");
			}
		} else {
			this.selectedJob = (EnPickOrderInfo) getIntent()
					.getSerializableExtra("addPartsExtraKeySelectedJob");
		}

		// Runs after selectedJob is set because the header labels read it.
		intLayout();
	}

	/**
	 * Binds the views, fills in the localized texts, and attaches the click and search listeners;
	 * onCreate calls it once.
	 */
	private void intLayout() {
		headerTitleLabel = (TextView) findViewById(R.id.tvHeader);
		headerTitleLabel.setText(Utilities.localizedStringForKey(this,
				"partdetail_title"));

		linBack = (LinearLayout) findViewById(R.id.lin_button_home);
		linBack.setOnClickListener(this);
		imgScan = (ImageView)findViewById(R.id.img_scan);
		btnScan = (ImageButton)findViewById(R.id.btn_scan);
		imgScan.setVisibility(View.VISIBLE);
		btnScan.setVisibility(View.VISIBLE);

		LinearLayout linPlaceholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
		if (linPlaceholder != null) {
			linPlaceholder.setOnClickListener(this);
		}

		tvJobNumber = (TextView) findViewById(R.id.tv_add_parts_number);
		String strNumber = Utilities.localizedStringForKey(this,
				"rd_title_JobNumber") + ": ";
		String strCustomer = Utilities.localizedStringForKey(this,
				"addParts_customerName") + ": ";
		// Without a job, both labels keep just their caption and the trailing ": ".
		if (selectedJob != null) {
			strNumber = Utilities.localizedStringForKey(this,
					"rd_title_JobNumber")
					+ ": " + selectedJob.get_orderNumber();
			strCustomer = Utilities.localizedStringForKey(this,
					"addParts_customerName") + ": " + selectedJob.get_companyName();
		}
		tvJobNumber.setText(strNumber);

		tvCustomerValue = (TextView) findViewById(R.id.tv_add_parts_customer_name);
		tvCustomerValue.setText(strCustomer);

		// Footer Elements
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setVisibility(View.VISIBLE);
		etSearch = (EditText) findViewById(R.id.et_add_parts_search);
		tvSelect = (TextView) findViewById(R.id.tv_add_parts_tile);
		tvSelect.setText(Utilities.localizedStringForKey(this,
				"Select"));
		etSearch.setHint(Utilities.localizedStringForKey(this, "part_search_title"));
		btnOk.setText(Utilities.localizedStringForKey(this,
				"OK"));

		imgScan.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		btnScan.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
		imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
		setAllocationSetIcon();
		// Pressing the keyboard's search action submits the text like OK does, and also sets the
		// inherited isKeyboardUsed flag first.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					isKeyboardUsed = true;
					scannedString = String.valueOf(etSearch.getText());
					getBarcodeType(scannedString);

				}
				// Returning false lets the default editor handling of the action go on.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the allocation icon on return, for example after the ChangeAllocation screen
		// that a single tap opens.
		setAllocationSetIcon();
	}

	// **********************************************************************************************
	// ******************************** Other Button click Handling *********************************
	// **********************************************************************************************

	@Override
	public void onClick(View clickedView) {
		if (clickedView.getId() == R.id.btn_cancel
				|| clickedView.getId() == R.id.lin_button_home) {
			finish();
		} else if (clickedView.getId() == R.id.btn_ok) {
			scannedString = String.valueOf(etSearch.getText());
			getBarcodeType(scannedString);
		} else if(clickedView.getId() == R.id.img_scan
				|| clickedView.getId() == R.id.btn_scan){
			// Scanning does nothing when no user preferences are loaded, because the scan mode
			// comes from them.
			if(AppPreferences.itemUser != null) {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					// The permission is requested only when the system says no rationale is
					// needed; otherwise this tap does nothing.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1001); // Some arbitrary number
					}
				}
				else {
					// A user setting chooses between the in-app scanner dialog and the ZXing
					// camera capture. The camera result comes back through onActivityResult under
					// IntentIntegrator.REQUEST_CODE.
					if(AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
						showPopUpForScanner();
					}else {
						IntentIntegrator integrator = new IntentIntegrator(this);
						integrator.setCaptureActivity(CaptureKeyboardActivity.class);
						integrator.setOrientationLocked(false);
						integrator.setBeepEnabled(false);
						integrator.initiateScan();
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant for the 1001 request made in onClick continues the scan, with the same two
		// modes as a tap after permission.
		if (requestCode == 1001 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Some arbitrary number used above
			// This reads AppPreferences.itemUser without the null check that onClick does.
			if(AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
				showPopUpForScanner();
			}else {
				IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.setCaptureActivity(CaptureKeyboardActivity.class);
				integrator.setOrientationLocked(false);
				integrator.setBeepEnabled(false);
				integrator.initiateScan();
			}
		}
	}


	// ************************************************************
	// ************ Activity's Callback Methods ***********************
	// ************************************************************

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Result of the type-selection screen started in getBarcodeType. The chosen type is paired
		// with the barcode saved in barcodeString.
		case 75:
			if (resultCode == RESULT_OK) {
				String typeResult = data.getStringExtra("typeResultString");
				if (typeResult != null) {
					processResults(barcodeString, typeResult);
				}
			}
			break;
		// A detail screen started by processLPFromResponseString or processItemFromResponseString
		// returned OK. This screen then also closes with OK, passing success back to its own
		// caller.
		case ACTIVITY_RETURN_PICK_LIST_EVENT:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		case IntentIntegrator.REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The capture activity returns the code under the RESULTSCAN key. It is routed
				// through didReceiveData so the GS1 setting applies to camera scans too.
				String barCode = data.getStringExtra("RESULTSCAN");
				etSearch.setText(barCode);
				scannedString = String.valueOf(etSearch.getText());
				didReceiveData(scannedString);
			}
			break;

		// Other request codes, including 1 from the allocation single tap, need no handling here.
		default:
			break;
		}
	}

	/*
	 * Shows a dialog in which a barcode can be scanned or typed in.
	 */
	public void showPopUpForScanner(){
		final Dialog dialogBox;
		// The dialog is local, and every listener below dismisses it after submitting or
		// cancelling.
		dialogBox = new Dialog(this, R.style.Dialog_NoTitle);
		dialogBox.setContentView(R.layout.dialogscanner);
		final EditText etScan = (EditText) dialogBox.findViewById(R.id.etScan);
		if(AppPreferences.itemUser != null) {
			// TYPE_NULL stops the soft keyboard from editing the scan field, so when this setting
			// is on, text arrives only from key events.
			if(AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry())
				etScan.setInputType(InputType.TYPE_NULL);
		}
		final EditText etHiddenField = (EditText) dialogBox.findViewById(R.id.etHiddenField);
		// The hidden field takes no input itself; it acts as a trigger when focus moves into it.
		etHiddenField.setInputType(InputType.TYPE_NULL);
		etHiddenField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Gaining focus submits the trimmed scan text the same way the OK button does. The
				// scan field is then cleared and refocused before the dialog closes.
				if (b) {
					etSearch.setText(etScan.getText().toString().trim());
					scannedString = String.valueOf(etSearch.getText());
					getBarcodeType(scannedString);
					etScan.setText("");
					etScan.requestFocus();
					dialogBox.dismiss();
				}
			}
		});
		Button buttonOK = (Button) dialogBox.findViewById(R.id.dialogButtonOK);
		buttonOK.setText(Utilities.localizedStringForKey(this, "OK"));
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText(etScan.getText().toString().trim());
				scannedString = String.valueOf(etSearch.getText());
				getBarcodeType(scannedString);
				etScan.setText("");
				etScan.requestFocus();
				dialogBox.dismiss();
			}
		});
		Button buttonCancel = (Button) dialogBox.findViewById(R.id.dialogButtonCancel);
		buttonCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBox.dismiss();
			}
		});
		dialogBox.show();
	}

	/**
	 * Call service to get the GS1 info of the scanned barcode
	 *
	 */
	private void callRequestWithAltBarcode(final String barcode) {
		final WeakReference<AcAddParts> activityWeakRef = new WeakReference<>(
				AcAddParts.this);
		// The weak reference guards the UI: the progress dialog and popups are shown only while
		// the activity exists and is not finishing.
		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = Utilities.localizedStringForKey(this,
					"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}

		NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeGS1(barcode).enqueue(new CallbackWithRetry<ResponseBody>(this) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				final int statusCode = response.code();

				if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
					// When the shared error handler reports that it handled the response,
					// processing stops here.
					if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						return;
					}
				}

                if (statusCode >= 200 && statusCode < 300) {
					String responseBodyStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
					ObjectGS1 objectGS1 = DataParser.getGS1Info(responseBodyStr);
					// An item number that is null or empty counts as missing.
					if (objectGS1 != null && objectGS1.isGs1Barcode() && (objectGS1.getItemNumber() == null ||
									objectGS1.getItemNumber().equalsIgnoreCase(""))) {
						final String maskedBarcode = barcode.replace("\n", "");
						// The view is changed inside runOnUiThread because etSearch must be
						// updated on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								etSearch.setText(maskedBarcode);
								scannedString = String.valueOf(etSearch.getText());
								getBarcodeType(scannedString);
							}
						});
					} else if (objectGS1 != null && objectGS1.isGs1Barcode()) {
						String itemNumberStr = Utilities.getGS1ItemIdentificationString(objectGS1.getItemNumber(), objectGS1.getCoreValue());
						callRequestWithItem(itemNumberStr);
					} else {
						final String maskedBarcode = barcode.replace("\n", "");
                        Runnable runnable = new Runnable() {
                            @Override
							public void run() {
                                etSearch.setText(maskedBarcode);
                                scannedString = String.valueOf(etSearch.getText());
                                getBarcodeType(scannedString);
                            }
                        };
                        runOnUiThread(runnable);
					}
				} else {
                    final String maskedBarcode = barcode.replace("\n", "");
                    Runnable runnable = new Runnable() {
                        @Override
						public void run() {
                            etSearch.setText(maskedBarcode);
                            scannedString = String.valueOf(etSearch.getText());
                            getBarcodeType(scannedString);
                        }
                    };
                    runOnUiThread(runnable);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Failures are left entirely to CallbackWithRetry.
				super.onFailure(call, t);
			}
		});
	}

	/**
	 * Call service to get the type of the scanned barcode
	 *
	 */
	public void getBarcodeType(final String barcode) {
		final WeakReference<AcAddParts> activityWeakRef = new WeakReference<>(
				AcAddParts.this);
		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = Utilities.localizedStringForKey(
					activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}

		NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcode).enqueue(new CallbackWithRetry<ResponseBody>(this) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				final int statusCode = response.code();

				if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
					if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						return;
					}
				}

                if (statusCode >= 200 && statusCode < 300) {
					String responseBodyStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

					// Only these four type names are accepted from the reply; processResults maps
					// LP to a license-plate lookup and the other three to an item lookup.
					ArrayList<String> checked = new ArrayList<>();
					checked.add("LP");
					checked.add("ItemIdentification");
					checked.add("Item");
					checked.add("UOM");

					ArrayList<String> barcodesArray = Utilities.getBarcodeType(DataParser.getBarcode(responseBodyStr), checked);
					if (barcodesArray.size() == 1) {
						processResults(barcode, barcodesArray.get(0));
					} else if (barcodesArray.size() > 1) {
						// Saved before the selection screen starts, because the result comes back
						// later in a separate onActivityResult call.
						barcodeString = barcode;
						Intent typeSelectionIntent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
						typeSelectionIntent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(), "title_whatIsThisBarcode"));
						typeSelectionIntent.putStringArrayListExtra("typeSelectionArray", barcodesArray);
						startActivityForResult(typeSelectionIntent, 75);
					} else {
						//SHOW ERROR POP UP
						if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
							String barcodeError = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1") + " " + barcode + " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
							Utilities.showPopUp(activityWeakRef.get(), barcodeError);
						}
					}
				} else {
                    // A non-2xx reply that the shared handler did not take shows the HTTP reason
                    // phrase in a popup.
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
	}

	/*
	 * Method is used to process the barcode according to its selected type.
	 * It will show a Pop up if the type is neither LP nor Item.
	 */

	private void processResults(final String barcode, final String type) {

		// The names are compared without regard to case, so "lp" and "LP" both go to the
		// license-plate lookup.
		if (type.equalsIgnoreCase("LP")) {
			callRequestWithLP(barcode);
		} else if (type.equalsIgnoreCase("Item") || type.equalsIgnoreCase("UOM") || type.equalsIgnoreCase("ItemIdentification")) {
			callRequestWithItem(barcode);
		}else{
			Utilities.showPopUp(this,
					Utilities.localizedStringForKey(this, "jobpart_validateItemOrLP"));
		}
	}

	/**
	 * Set by callRequestWithLP and read by processLPFromResponseString, which must run after it is
	 * assigned.
	 */
	private EnAPLicensePlateObject lpObject;

	/**
	 * Method is used to call the service to get LPObject for the LP
	 * 
	 * @param licensePlate
	 */
	public void callRequestWithLP(String licensePlate) {
		final WeakReference<AcAddParts> activityWeakRef = new WeakReference<>( this);
		if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}

		NetworkManager.getSharedManager(getApplicationContext()).getService().getBinInfo(licensePlate).enqueue(new CallbackWithRetry<ResponseBody>(this) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				final int statusCode = response.code();

				if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
					if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						return;
					}
				}

                if (statusCode >= 200 && statusCode < 300) {
					String responseBodyStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
					lpObject = DataParser.getAPLicensePlateObject(responseBodyStr);
					// A null parse result and a plate with no contents get the same warning.
					if(lpObject == null || lpObject.isEmpty()){
						if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
							Utilities.showPopUp(activityWeakRef.get(),
									Utilities.localizedStringForKey(activityWeakRef.get(), "warning_addPartsLPIsEmpty"));
						}
					}else{
						processLPFromResponseString();
					}
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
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
	 * Request code shared by the LP and item detail screens; onActivityResult treats both the
	 * same.
	 */
	private final static int ACTIVITY_RETURN_PICK_LIST_EVENT = 11;

	/**
	 * Sends the stored plate and the selected job to the LP detail screen.
	 */
	private void processLPFromResponseString() {
		Intent intent = new Intent(this, AcLPAddJobParts.class);
		intent.putExtra("addPartsExtraKeyLP", lpObject);
		intent.putExtra("addPartsExtraKeySelectedJob", selectedJob);
		startActivityForResult(intent, ACTIVITY_RETURN_PICK_LIST_EVENT);
	}

	/**
	 * Set by callRequestWithItem just before processItemFromResponseString sends it on.
	 */
	private ObjectItem itemObject;

	/**
	 * Method is used to call the service to get ItemObject for the scanned barcode
	 *
	 * @param barcode
	 */
	public void callRequestWithItem(String barcode) {
		final WeakReference<AcAddParts> activityWeakRef = new WeakReference<>( this);
		if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}

		NetworkManager.getSharedManager(getApplicationContext()).getService().getItemDetailWithBarcode(barcode).enqueue(new CallbackWithRetry<ResponseBody>(this) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				final int statusCode = response.code();

				if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
					if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						return;
					}
				}
				if (statusCode >= 200 && statusCode < 300) {
					String responseBodyStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
					itemObject = DataParser.getAPItemObject(responseBodyStr);
					processItemFromResponseString();
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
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
	 * Sends the stored item and the selected job to the item detail screen.
	 */
	private void processItemFromResponseString() {
		Intent intent = new Intent(this, AcItemAddJobParts.class);
		intent.putExtra("addPartsExtraKeyItem", itemObject);
		intent.putExtra("addPartsExtraKeySelectedJob", selectedJob);
		startActivityForResult(intent, ACTIVITY_RETURN_PICK_LIST_EVENT);
	}

	@Override
	public void didReceiveData(String barcodeData) {
		super.didReceiveData(barcodeData);
		if(barcodeData != null) {
			// This reads AppPreferences.itemUser without a null check.
			if (AppPreferences.itemUser.is_useGs1Barcode()) {
				callRequestWithAltBarcode(Utilities.getGS1FormattedString(barcodeData));
				return;
			} else {
                final String maskedBarcode = barcodeData.replace("\n", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etSearch.setText(maskedBarcode);
                        scannedString = String.valueOf(etSearch.getText());
                        getBarcodeType(scannedString);
                    }
                });
            }
        }
	}

	/**
	 * Shows the allocation icon and attaches the gesture handling only when allocation context is
	 * on. The disabled drawable is the default, and the active one replaces it when
	 * GlobalParams.allocation is not empty. When the setting is off, the icon is hidden and its
	 * listeners are removed.
	 */
	private void setAllocationSetIcon(){
		// This can run from onResume before the views are bound, so missing views end the call.
		if(linAllocationSetIcon == null || imgAllocationSetIcon == null)
			return;
		if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()){
			linAllocationSetIcon.setVisibility(View.VISIBLE);
			imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

			gestureDetector = new GestureDetector(this, this);
			gestureDetector.setOnDoubleTapListener(this);
			// Touches go to the gesture detector so that single and double taps trigger different
			// actions.
			linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
			if(!GlobalParams.allocation.equalsIgnoreCase("")){
				imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
			}
		}else{
			linAllocationSetIcon.setVisibility(View.GONE);
			linAllocationSetIcon.setOnClickListener(null);
			linAllocationSetIcon.setOnTouchListener(null);
		}
	}

	/**
	 * A single tap opens ChangeAllocation. The new value shows up through the icon refresh in
	 * onResume, not through a result handler.
	 */
	private void handleAllocationViewSingleTap(){
		if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
			Intent changeAllocation = new Intent(this, ChangeAllocation.class);
			startActivityForResult(changeAllocation, 1);
		}
	}

	/**
	 * A double tap shows the current allocation, but only when one is set.
	 */
	private void handleAllocationViewDoubleTap(){
		if(AppPreferences.itemUser.is_enableAllocationContext()){
			if(GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
				RelativeLayout main_container_view = (RelativeLayout) findViewById(R.id.main_container_view);
				Utilities.showAllocationSetDialog(AcAddParts.this, GlobalParams.allocation, main_container_view);
			}
		}
	}

	@Override
	public boolean onSingleTapConfirmed(@NonNull MotionEvent motionEvent) {
		handleAllocationViewSingleTap();
		return false;
	}

	@Override
	public boolean onDoubleTap(@NonNull MotionEvent motionEvent) {
		handleAllocationViewDoubleTap();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(@NonNull MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onDown(@NonNull MotionEvent motionEvent) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent motionEvent, @NonNull MotionEvent motionEvent1, float v, float v1) {
		return false;
	}

	@Override
	public void onLongPress(@NonNull MotionEvent motionEvent) {}

	@Override
	public boolean onScroll(MotionEvent motionEvent, @NonNull MotionEvent motionEvent1, float v, float v1) {
		return false;
	}

	@Override
	public void onShowPress(@NonNull MotionEvent motionEvent) {}

	@Override
	public boolean onSingleTapUp(@NonNull MotionEvent motionEvent) {
		return false;
	}
}
