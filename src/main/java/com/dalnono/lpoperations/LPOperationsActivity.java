/*
 * Drives a screen for acting on a single license plate. A code that is typed, camera-scanned or
 * entered in a dialog goes through didReceiveData to getLPDetails, and the parsed result in
 * licensePlateInfo decides which action buttons setupForValidLP enables. The hold, destroy and
 * activate actions each send a Retrofit request through NetworkManager, then reload the plate or
 * clear the screen when the request succeeds. Activation runs as a chain: an optional quantity
 * dialog, then item attributes, then plate attributes, with each attribute screen returning
 * through onActivityResult under request code 123. There, the activatingItemFirst and
 * usingAttributesButton flags choose the next step.
 */
package com.dalnono.lpoperations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.CustomAttributesActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ObjectHoldType;
import com.dalnono.entities.ObjectLicensePlateInfo;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.mainscreen.MainScreenScanActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.DecimalDigitsInputFilter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * LPOperationsActivity
 * <p>
 * The purpose of this Activity is to handle LP Operations
 */

public class LPOperationsActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * linBack - LinearLayout to provide back navigation
     * edtLPNumber - The EditText where data entry is provided
     * btnScan - Button to initiate scanning with camera
     * btnCancel - Button to cancel out of this screen
     * btnDestroyLicensePlate - Button to destroy the LP
     * btnHold - Button to place the LP on hold
     * btnLicensePlateDetails - Button to view LP details
     * btnActivityManufacturing - Button to activate a job based LP
     * btnAttributes - Button to display attributes page
     */
    LinearLayout linBack;

    private EditText edtLPNumber;
    private Button btnDestroyLicensePlate;
    private Button btnHold;
    private Button btnLicensePlateDetails;
    private Button btnActivityManufacturing;
    ImageButton btnScan;
    Button btnCancel;
    private Button btnAttributes;
    LinearLayout linHoldType;
    Spinner spinnerHoldType;
    Spinner spinnerReason;

    /**
     * licensePlateInfo - Object used to hold data parsed from the LP response
     */
    private ObjectLicensePlateInfo licensePlateInfo;
    TextView tvHeader;
    /**
     * Hold types fetched by getHoldDetails. configHoldTypeDropDown builds holdList from this list
     * in the same order, so a spinner position indexes both lists alike.
     */
    ArrayList<ObjectHoldType> holdTypeObjectList = new ArrayList<>();
    /**
     * Descriptions shown in the hold-type spinner. The list is rebuilt on each
     * configHoldTypeDropDown call and compared against the plate's hold reason when a row is
     * selected.
     */
    ArrayList<String> holdList = new ArrayList<>();
    /**
     * Reason codes of the chosen hold type, or a single "---" placeholder when no type applies.
     */
    ArrayList<String> reasonList = new ArrayList<>();
    /**
     * Set once in intLayout from the user's settings. When true, holds go through the
     * spinner-based placeLPOnHold overload and the hold-type row is shown; otherwise the hold
     * button toggles the plate's current on-hold state.
     */
    boolean holdsRequireReasonCode = false;
    /**
     * True while the item-level attribute step of activation is running. onActivityResult uses it
     * to move on to the plate-level attribute check instead of activating directly.
     */
    boolean activatingItemFirst = false;
    /**
     * True when the plate attribute screen was reached from the Attributes button, so that
     * returning from it, or finding no editable attributes, does not activate the plate.
     */
    boolean usingAttributesButton = false;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    ImageView imgScan;
    /**
     * Takes focus after keyboard entry so the plate number field gives it up.
     */
    private LinearLayout dummyFocus;
    /**
     * Created in setAllocationSetIcon and fed the touches made on the allocation icon.
     */
    private GestureDetector gestureDetector;

    /**
     * AppPreferences _appPrefs - Preference class for getting/setting necessary values normally found in shared prefs
     */
    private AppPreferences _appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_operations_activity);

        // On API 35 and later the header and footer are padded by hand. The header's top padding
        // gets the system-bar inset, and the footer's bottom padding gets the larger of the
        // system-bar and keyboard insets. Posting to the decor view defers the work until the view
        // can report root insets. When those insets are still null, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // Example: a 48 px navigation bar with the keyboard closed gives 48. If a 700
                    // px keyboard is open when this runs, the IME inset wins and the footer is
                    // lifted to 700.
                    int bottomInset = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );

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

        // _appPrefs must exist before intLayout runs, because the hold-type request started there
        // reads the site from it.
        _appPrefs = new AppPreferences(this);
        intLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the allocation icon every time the screen comes back. The allocation may have
        // changed in ChangeAllocation, which a single tap on the icon opens.
        setAllocationSetIcon();
    }

    /**
     * intLayout
     * <p>
     * Initializes UI views and variables
     */
    private void intLayout() {

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "MainList_menLPOperations"));
        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setVisibility(View.VISIBLE);
        dummyFocus = (LinearLayout) findViewById(R.id.dummyFocus);

        // The placeholder button is optional in the layout, so it is wired to onClick only when it
        // is found.
        LinearLayout linBtnPlaceHolder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if (linBtnPlaceHolder != null) {
            linBtnPlaceHolder.setOnClickListener(this);
        }
        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        imgScan = (ImageView) findViewById(R.id.img_scan);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnScan = (ImageButton) findViewById(R.id.btn_scan);

        btnScan.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        btnHold = (Button) findViewById(R.id.btnHold);
        // Hold stays disabled until a plate is loaded and setupForValidLP decides based on the
        // plate's inventory.
        btnHold.setEnabled(false);
        btnActivityManufacturing = (Button) findViewById(R.id.btnActivityManufacturing);
        btnDestroyLicensePlate = (Button) findViewById(R.id.btnDestroyLicensePlate);
        btnLicensePlateDetails = (Button) findViewById(R.id.btnLicensePlateDetails);
        btnAttributes = findViewById(R.id.attributes_button);
        edtLPNumber = (EditText) findViewById(R.id.edtLPNumber);
        // Only the no-suggestions flag is set, so the keyboard offers no word suggestions while
        // plate codes are typed.
        edtLPNumber.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // localized strings
        edtLPNumber.setHint(Utilities.localizedStringForKey(this, "EnterOrScanLicensePlate"));
        btnHold.setText(Utilities.localizedStringForKey(this, "lpOps_button_updateHoldStatus"));
        btnActivityManufacturing.setText(Utilities.localizedStringForKey(this, "lpOps_button_activateManufacturing"));
        btnDestroyLicensePlate.setText(Utilities.localizedStringForKey(this, "lpOps_button_destroyLicensePlates"));
        btnLicensePlateDetails.setText(Utilities.localizedStringForKey(this, "lpOps_button_licensePlateDetails"));

        linBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);

        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnHold.setOnClickListener(this);
        btnActivityManufacturing.setOnClickListener(this);
        btnDestroyLicensePlate.setOnClickListener(this);
        btnLicensePlateDetails.setOnClickListener(this);

        btnAttributes.setOnClickListener(this);
        // Attributes stays off until getLPDetails reports that the loaded plate has attributes.
        btnAttributes.setEnabled(false);
        btnAttributes.setText(Utilities.localizedStringForKey(this, "options_Attributes"));
        linHoldType = (LinearLayout) findViewById(R.id.lin_hold_type);
        ImageButton typeDropdown = (ImageButton) findViewById(R.id.type_dropdown_open_button);
        typeDropdown.setOnClickListener(this);
        spinnerHoldType = (Spinner) findViewById(R.id.spinner_hold_type);

        // Initial listener: it maps the selected position into holdTypeObjectList and loads that
        // type's reasons. configHoldTypeDropDown later replaces this listener, or removes it when
        // no plate is loaded.
        spinnerHoldType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ObjectHoldType holdTypeForAssignment = holdTypeObjectList.get(position);

                configReasonDropDown(holdTypeForAssignment);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ImageButton reasonDropdown = (ImageButton) findViewById(R.id.reason_dropdown_open_button);
        reasonDropdown.setOnClickListener(this);
        spinnerReason = (Spinner) findViewById(R.id.spinner_reason);

        // A missing user counts as not requiring reason codes. That hides the hold-type row and
        // skips loading hold types.
        holdsRequireReasonCode = (AppPreferences.itemUser != null) && AppPreferences.itemUser.is_holdsRequireReasonCode();
        showHoldTypes(holdsRequireReasonCode);
        if (holdsRequireReasonCode) {
            // get hold types and reason codes
            getHoldDetails();
        }

        // Search, Done and Next from the keyboard each submit the trimmed text through
        // didReceiveData. Focus then moves to dummyFocus and the keyboard closes. Returning false
        // leaves the editor's default action handling in place.
        edtLPNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                // isKeyboardUsed is not declared in this class. Setting it here marks that this
                // entry came from the keyboard.
                isKeyboardUsed = true;
                String lpNumberText = edtLPNumber.getText().toString().trim();
                // call method to receive data
                didReceiveData(lpNumberText);
                dummyFocus.requestFocus();
                Utilities.hideKeyboard(this, edtLPNumber);
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        int btnID = view.getId();
        // Home and Cancel both close the screen after hiding the keyboard.
        if (btnID == R.id.lin_button_home || btnID == R.id.btn_cancel) {
            Utilities.hideKeyboard(this);
            finish();
        } else if (btnID == R.id.img_scan || btnID == R.id.btn_scan) {
            // Scanning needs a signed-in user, whose settings choose between the in-app scan
            // dialog and the ZXing capture screen. Results from the capture screen come back in
            // onActivityResult under IntentIntegrator.REQUEST_CODE.
            if (AppPreferences.itemUser != null) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // request camera permission; the request goes out on every tap while the
                    // permission is missing.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1001);
                } else {
                    // Permission Approved
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                        showPopUpForScanner();
                    } else {
                        // Capture runs in CaptureKeyboardActivity, with rotation allowed and the
                        // beep turned off.
                        IntentIntegrator integrator = new IntentIntegrator(LPOperationsActivity.this);
                        integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                        integrator.setOrientationLocked(false);
                        integrator.setBeepEnabled(false);
                        integrator.initiateScan();
                    }
                }
            }
        } else if (btnID == R.id.btnHold) {
            // The hold button is only enabled while a plate is loaded, and both calls depend on
            // licensePlateInfo. With reason codes, the new status comes from the spinners.
            // Otherwise the request asks for the opposite of the current flag: a plate on hold is
            // sent false, and a free plate is sent true.
            if (holdsRequireReasonCode) {
                placeLPOnHold(licensePlateInfo.get_binNumber());
            } else {
                placeLPOnHold(licensePlateInfo.get_binNumber(), !licensePlateInfo.is_onHold());
            }
        } else if (btnID == R.id.btnActivityManufacturing) {
            // Clearing the field and disabling the buttons first keeps other actions unavailable
            // while the activation dialogs run. licensePlateInfo itself is kept, and the dialog's
            // Cancel restores the buttons through setupForValidLP.
            setupForInvalidLP();
            showAlert(this);
        } else if (btnID == R.id.btnDestroyLicensePlate) {
            // Destroying needs confirmation. Only the positive action calls destroyLP with the
            // loaded plate's bin number; the negative action does nothing.
            Utilities.showActionPopUp(this, Utilities.localizedStringForKey(this, "alert_deleteLP"), null, () -> destroyLP(licensePlateInfo.get_binNumber()), () -> {});

        } else if (btnID == R.id.btnLicensePlateDetails) {
            // Details use the text in the field rather than licensePlateInfo, and a blank field
            // does nothing. The extras open MainScreenScanActivity on this plate, in license plate
            // mode and non-interactive.
            String lpNumber = edtLPNumber.getText().toString().trim();
            // Launch main screen in LP details mode
            if (!Utilities.isBlank(this, lpNumber)) {
                Intent lpDetailScreen = new Intent(this, MainScreenScanActivity.class);
                lpDetailScreen.putExtra("ScanType", "License Plate");
                lpDetailScreen.putExtra("PARAM_SCANNED_ITEM", lpNumber);
                lpDetailScreen.putExtra("PARAM_BARCODE_TYPE", "LP");
                lpDetailScreen.putExtra("PARAM_IS_ITEM_OR_LP", "true");
                lpDetailScreen.putExtra("PARAM_IS_INTERACTIVE", false);
                startActivity(lpDetailScreen);
            }
        } else if (btnID == R.id.attributes_button) {
            // Marking the Attributes button as the source stops the shared attribute flow from
            // activating the plate afterwards.
            usingAttributesButton = true;
            checkForCustomAttributesForButtonPressed();
        } else if (btnID == R.id.type_dropdown_open_button) {
            // The arrow buttons beside the two spinners only open the matching spinner.
            spinnerHoldType.performClick();
        } else if (btnID == R.id.reason_dropdown_open_button) {
            spinnerReason.performClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code used for the camera permission request in onClick. The scanner
        // opens only when the camera permission was granted.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // This is the same scanner choice as onClick's granted branch. It runs as soon as the
            // user grants camera access, so no second tap is needed.
            if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                showPopUpForScanner();
            } else {
                IntentIntegrator integrator = new IntentIntegrator(LPOperationsActivity.this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 123 is the custom attributes screen, opened by both attribute checks. Only
        // RESULT_OK continues the activation chain; other result codes end it here.
        switch (requestCode) {
            case 123:
                if (resultCode == RESULT_OK) {
                    // After the item-level attributes, the plate-level ones are checked next.
                    // Trace: Activate, item attributes saved, return here with activatingItemFirst
                    // true, flag cleared, checkForCustomAttributesForButtonPressed, no editable
                    // plate attributes, activateJobBasedLP.
                    if (activatingItemFirst) {
                        activatingItemFirst = false;
                        checkForCustomAttributesForButtonPressed();
                    } else {
                        // Returning from the plate-level screen activates the plate unless that
                        // screen was opened from the Attributes button. The flag is reset in
                        // either case.
                        if (!usingAttributesButton) {
                            activateJobBasedLP();
                        }
                        usingAttributesButton = false;
                    }
                }
                break;
            case IntentIntegrator.REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // The capture screen delivers the code under RESULTSCAN. The code is shown
                        // in the field and then looked up.
                        String scannedValue = data.getStringExtra("RESULTSCAN");
                        edtLPNumber.setText(scannedValue);
                        didReceiveData(scannedValue);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void showPopUpForScanner() {
        // Dialog-based scanning: the code lands in etScan. Pressing OK, or focus reaching the
        // hidden field, copies the trimmed text to the plate field, looks it up, clears etScan and
        // closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);
        final EditText etScan = dialog.findViewById(R.id.etScan);
        if ((AppPreferences.itemUser != null) && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
            // TYPE_NULL keeps the soft keyboard from opening for the scan field under this
            // preference.
            etScan.setInputType(InputType.TYPE_NULL);
        }
        EditText etHiddenField = dialog.findViewById(R.id.etHiddenField);
        // The hidden field never opens a keyboard; its only role here is its focus listener.
        etHiddenField.setInputType(InputType.TYPE_NULL);
        etHiddenField.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus submits the scan exactly as the OK button does.
            if (hasFocus) {
                edtLPNumber.setText(etScan.getText().toString().trim());
                didReceiveData(etScan.getText().toString().trim());
                etScan.setText("");
                etScan.requestFocus();
                dialog.dismiss();
            }
        });

        Button dialogOkButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogOkButton.setText(Utilities.localizedStringForKey(this, "OK"));
        dialogOkButton.setOnClickListener(view -> {
            edtLPNumber.setText(etScan.getText().toString().trim());
            didReceiveData(etScan.getText().toString().trim());
            etScan.setText("");
            etScan.requestFocus();
            dialog.dismiss();
        });

        Button dialogCancelButton = dialog.findViewById(R.id.dialogButtonCancel);
        dialogCancelButton.setText(Utilities.localizedStringForKey(this, "Cancel"));
        // Cancel closes the dialog without looking anything up.
        dialogCancelButton.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * getLPDetails <GET>
     *
     * @param barcode - barcode value from scanner
     *                <p>
     *                Fetches the license plate info for the scanned barcode
     */

    public void getLPDetails(final String barcode) {
        // The weak reference is checked before each dialog, so nothing is shown on an activity
        // that is finishing.
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        // Fetches the plate info for the raw barcode; a successful reply replaces
        // licensePlateInfo.
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getLicensePlateInfo(barcode);
        // The runnable handed to CallbackWithRetry dismisses the progress dialog, reapplies the
        // button states from whatever licensePlateInfo currently holds, and shows the network
        // error text.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();
                setupForValidLP();
                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    String errStr = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(activityWeakRef.get(), errStr);
                }
            }
        };

        call.enqueue(new CallbackWithRetry<ResponseBody>(this.getApplicationContext(), runnable) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    // didErrorOccurAndHandleError gets the first look at each response while the
                    // activity is alive. When it reports an error, the callback stops here and the
                    // buttons are not changed.
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String jsonString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // If parsing yields null, licensePlateInfo becomes null, but no button state
                    // is updated in this callback.
                    licensePlateInfo = DataParser.getLicensePlateInfo(jsonString);
                    if (licensePlateInfo != null) {
                        // The Attributes button follows the plate's own has-attributes flag,
                        // whether or not the bin number check below passes.
                        btnAttributes.setEnabled(licensePlateInfo.is_hasAttributes());
                        // A bin number marks a single matched plate. Without one, the scan is
                        // reported as ambiguous, the field is cleared and the actions are
                        // disabled. For barcode 1234, the message is the first localized part,
                        // 1234 and the second part, joined by spaces.
                        if (licensePlateInfo.get_binNumber() != null) {
                            // get the kit assembly info for active job based LPs
                            getKitAssemblyDetails(licensePlateInfo.get_binNumber(), licensePlateInfo.get_JOBID());

                            // Button states are set immediately, while the kit assembly request is
                            // still running; a successful kit reply changes nothing on screen.
                            setupForValidLP();
                        } else {
                            setupForInvalidLP();
                            if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                                String ambiguousPart1 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
                                String ambiguousPart2 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
                                String ambiguousMsg = ambiguousPart1 + " " + barcode + " " + ambiguousPart2;
                                Utilities.showPopUp(activityWeakRef.get(), ambiguousMsg);
                            }
                        }
                    }
                } else {
                    if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                        // A non-2xx reply leaves licensePlateInfo untouched, so the previous
                        // plate's buttons are reapplied and the HTTP reason text is shown.
                        setupForValidLP();
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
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
     * getHoldDetails
     * <p>
     * Retrieves hold types and their matching reason codes
     */
    private void getHoldDetails() {

        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        // Hold types are loaded per site, using the site stored in the saved preferences.
        String site = _appPrefs.getSite();
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getHoldTypes(site);
        call.enqueue(new CallbackWithRetry<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String jsonString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ArrayList<ObjectHoldType> holdTypeList = DataParser.getHoldTypeList(jsonString);

                    if (holdTypeList != null) {

                        // New types are appended to the existing list. configHoldTypeDropDown then
                        // rebuilds the spinner, which shows only "---" if no plate has been loaded
                        // yet.
                        holdTypeObjectList.addAll(holdTypeList);

                        configHoldTypeDropDown();
                    }

                } else {
                    String message = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Requests kit assembly details for the plate's bin and job, with a fixed 100.00 argument.
     * Only the HTTP status is used: success is logged with the response message, and failure shows
     * that message in a popup. The progress dialog is shared with getLPDetails, which started this
     * request.
     */
    public void getKitAssemblyDetails(String binNumber, int jobID) {
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().getKitAssemblyDetails(binNumber, jobID, 100.00);
        call.enqueue(new CallbackWithRetry<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                String message = response.message();
                if (statusCode >= 200 && statusCode < 300) {
                    Log.d("SUCCESS", message);
                } else {
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * placeLPOnHold <PUT>
     *
     * @param binNumber - the LP's bin number
     * @param onHold    - the hold status to set
     *                  <p>
     *                  Sets or removes the LP's status to on hold
     */
    public void placeLPOnHold(String binNumber, boolean onHold) {
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        // The flag goes to the service as the string "true" or "false". On success, the plate is
        // reloaded by its bin number, so the button label switches between placing on hold and
        // removing from hold.
        NetworkManager.getSharedManager(this).getService().updateLPHoldStatus(binNumber, onHold ? "true" : "false").enqueue(new CallbackWithRetry<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (statusCode >= 200 && statusCode < 300) {
                    getLPDetails(licensePlateInfo.get_binNumber());
                } else {
                    String message = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    // Updates the LP's hold status using the selected hold type and reason code
    private void placeLPOnHold(String binNumber) {
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        // A selection equal to the localized hold-type or reason title is sent as an empty string,
        // so a title row never reaches the server as a value.
        String holdType, reason;
        holdType = spinnerHoldType.getSelectedItem().toString();
        if (Utilities.isEqualIgnoreCase(this, holdType, Utilities.localizedStringForKey(this, "lpOps_holdTypeTitle"))) {
            holdType = "";
        }
        reason = spinnerReason.getSelectedItem().toString();
        if (Utilities.isEqualIgnoreCase(this, reason, Utilities.localizedStringForKey(this, "lpOps_reasonTitle"))) {
            reason = "";
        }

        NetworkManager.getSharedManager(this).getService().updateLPHoldStatus(binNumber, holdType, reason).enqueue(new CallbackWithRetry<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (statusCode >= 200 && statusCode < 300) {
                    // Success reloads the plate. That re-runs setupForValidLP, which reselects the
                    // plate's new hold type in the spinner.
                    getLPDetails(licensePlateInfo.get_binNumber());
                } else {
                    String message = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * activateJobBasedLP <POST>
     * <p>
     * Changes the LP state to activated
     */

    public void activateJobBasedLP() {
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        // The body is the whole plate as JSON, including any quantity entered in
        // loadQuantityAlert. That quantity reaches the server only through this request.
        RequestBody body = RequestBody.create(licensePlateInfo.getJSONString(), MediaType.parse("application/json"));
        Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().activateJobBasedLP(body);
        // The runnable given to CallbackWithRetry dismisses the progress dialog, restores the
        // buttons that were cleared when activation began, and shows the network error.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();
                setupForValidLP();
                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    String errStr = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(activityWeakRef.get(), errStr);
                }
            }
        };

        call.enqueue(new CallbackWithRetry<ResponseBody>(this.getApplicationContext(), runnable) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                // Success shows the activated message and reloads the plate, which drives the
                // buttons from its new state. Failure restores the buttons for the unchanged plate
                // and shows the HTTP reason text.
                if (statusCode >= 200 && statusCode < 300) {
                    String successMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "AddMfgInv_msgLPActivatedSuccess");
                    Utilities.showPopUp(activityWeakRef.get(), successMessage);
                    getLPDetails(licensePlateInfo.get_binNumber());
                } else {
                    setupForValidLP();
                    String message = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * destroyLP
     *
     * @param binNumber - the LP's bin number
     *                  <p>
     *                  Performs server operation to destroy the license plate
     */
    public void destroyLP(String binNumber) {
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        NetworkManager.getSharedManager(this).getService().destroyLP(binNumber).enqueue(new CallbackWithRetry<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                // After a destroy, the plate is dropped entirely: licensePlateInfo becomes null
                // and the field is cleared, so any action needs a new lookup first.
                if (statusCode >= 200 && statusCode < 300) {
                    licensePlateInfo = null;
                    setupForInvalidLP();
                } else {
                    String message = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * setupForInvalidLP
     * <p>
     * Sets UI elements to an invalid state
     */
    private void setupForInvalidLP() {
        // Clears the field and disables the four action buttons. The Attributes button and the
        // hold spinners keep their current state.
        edtLPNumber.setText("");
        btnHold.setEnabled(false);
        btnActivityManufacturing.setEnabled(false);
        btnDestroyLicensePlate.setEnabled(false);
        btnLicensePlateDetails.setEnabled(false);
    }

    /**
     * setupForValidLP
     * <p>
     * Sets UI elements to a valid state
     */
    private void setupForValidLP() {
        // A null plate falls back to setupForInvalidLP.
        if (licensePlateInfo != null) {
            // Without reason codes, hold works as a toggle. It is usable only for plates with
            // inventory, and its label names the action that a tap would take.
            btnHold.setEnabled(licensePlateInfo.is_hasInventory());
            if (licensePlateInfo.is_onHold()) {
                btnHold.setText(Utilities.localizedStringForKey(this, "lpOps_button_removeFromHold"));
            } else {
                btnHold.setText(Utilities.localizedStringForKey(this, "lpOps_button_placeOnHold"));
            }
            // Rebuilding the dropdown enables the hold button when hold types are present. The
            // reason-code branch below disables it again until the user picks a different type.
            configHoldTypeDropDown();

            if (holdsRequireReasonCode) {
                btnHold.setEnabled(false);
                btnHold.setText(Utilities.localizedStringForKey(this, "lpOps_button_updateHoldStatus"));
                // Selects the spinner row for the plate's current hold: a matching description, or
                // "Active" when the hold reason is empty. If several rows match, the last one
                // stays selected. The reason spinner is then reset to the disabled "---"
                // placeholder.
                for (ObjectHoldType objectHoldType : holdTypeObjectList) {
                    if (licensePlateInfo.get_holdReason().equalsIgnoreCase(objectHoldType.getStatusDesc()) || (licensePlateInfo.get_holdReason().equalsIgnoreCase("") && objectHoldType.getStatusDesc().equalsIgnoreCase("Active"))) {
                        // this is currently set hold type for LP
                        int propIndex = holdTypeObjectList.indexOf(objectHoldType);
                        spinnerHoldType.setSelection(propIndex);
                        configReasonDropDown(null);
                    }
                }
            }

            // only enable activate button for job based LPs without qty
            btnActivityManufacturing.setEnabled((licensePlateInfo.get_JOBID() > 0) && !licensePlateInfo.is_hasInventory());
            // can't delete LP with quantity or already active license
            btnDestroyLicensePlate.setEnabled(!licensePlateInfo.is_hasInventory() && !licensePlateInfo.is_active());
            // Details require inventory, the same condition as the toggle-style hold button.
            btnLicensePlateDetails.setEnabled(licensePlateInfo.is_hasInventory());
        } else {
            setupForInvalidLP();
        }
    }

    /**
     * showAlert
     *
     * @param mContext
     *                 Alert dialog to display message
     */
    public void showAlert(Context mContext) {
        // Offers three choices after the activate button. Cancel restores the buttons cleared in
        // onClick, Activate goes straight to the attribute checks with the current quantity, and
        // Update asks for a new quantity first.
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogwarning);

        TextView tvScanTitle2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
        // The first line holds the current-quantity label and the plate's quantity; the update
        // question follows on the next line.
        String msg1 = Utilities.localizedStringForKey(this, "lpOps_alert_currentQuantity") + " " +
                licensePlateInfo.get_qtyPerLP() + "\n";
        String msg2 = Utilities.localizedStringForKey(this, "lpOps_alert_updateQuantity");
        tvScanTitle2.setText(msg1 + msg2);

        Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonNo);
        dialogButtonNo.setVisibility(View.VISIBLE);

        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setVisibility(View.VISIBLE);

        Button dialogButtonYes = (Button) dialog.findViewById(R.id.dialogButtonYes);
        dialogButtonYes.setVisibility(View.VISIBLE);

        dialogButtonNo.setTextSize(16);
        dialogButtonNo.setText(Utilities.localizedStringForKey(mContext, "settings_btn_Cancel"));
        dialogButtonNo.setOnClickListener(view -> {
            setupForValidLP();
            dialog.dismiss();
        });
        dialogButtonOK.setTextSize(16);
        dialogButtonOK.setText(Utilities.localizedStringForKey(mContext, "lpOps_button_activate"));
        dialogButtonOK.setOnClickListener(view -> {
            dialog.dismiss();
            checkForCustomAttributes();
        });
        dialogButtonYes.setTextSize(16);
        dialogButtonYes.setText(Utilities.localizedStringForKey(mContext, "lpOps_button_update"));
        dialogButtonYes.setOnClickListener(view -> {
            dialog.dismiss();
            loadQuantityAlert();
        });
        dialog.show();
    }

    /**
     * loadQuantityAlert
     * <p>
     * Shows a dialog to enter a new quantity for the LP
     */
    public void loadQuantityAlert() {
        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.customer);

        TextView tvScanTitle1 = (TextView) dialog.findViewById(R.id.tvScanTitle1);
        tvScanTitle1.setText(Utilities.localizedStringForKey(this, "lpOps_alert_enterNewQuantity"));

        final EditText etScan = (EditText) dialog.findViewById(R.id.etScan);
        // Fewer than one significant digit means whole numbers only. Otherwise decimals are
        // allowed, and DecimalDigitsInputFilter is built with the same digit count.
        if (licensePlateInfo.get_significantDigits() < 1) {
            // set to integer number format
            etScan.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            // set to decimal number format
            etScan.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] fa = new InputFilter[1];
            fa[0] = new DecimalDigitsInputFilter(licensePlateInfo.get_significantDigits());
            etScan.setFilters(fa);
        }

        // The field starts with the current quantity formatted to the plate's significant digits,
        // with the cursor at the end so it can be edited straight away.
        etScan.setText(StringUtils.createQuantityWithSignificantDigits(licensePlateInfo.get_qtyPerLP(), licensePlateInfo.get_significantDigits()));
        etScan.setEnabled(true);
        Utilities.showKeyboard(this);
        etScan.setSelection(etScan.getText().length());

        Button dialogOkButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogOkButton.setText(Utilities.localizedStringForKey(this, "OK"));
        Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        // Only OK is offered in this dialog.
        dialogCancelButton.setVisibility(View.GONE);
        dialogOkButton.setOnClickListener(view -> {
            // set the new quantity without saving to the server
            if (licensePlateInfo != null) {
                // The entered value is parsed as a float and stored only in licensePlateInfo.
                // activateJobBasedLP sends it later as part of the plate JSON.
                licensePlateInfo.set_qtyPerLP(Float.parseFloat(etScan.getText().toString().trim()));

                dialog.dismiss();
                checkForCustomAttributes();
            } else {
                // Without a loaded plate, the dialog closes with a warning and the activation
                // chain stops.
                dialog.dismiss();
                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    String noItemInfo = Utilities.localizedStringForKey(this, "warning_noLPInfo");
                    Utilities.showPopUp(activityWeakRef.get(), noItemInfo);
                }
            }
        });

        dialog.show();
    }

    private void showHoldTypes(boolean toShow) {
        // The hold-type row is visible only when reason codes are required.
        if (toShow) {
            linHoldType.setVisibility(View.VISIBLE);
        } else {
            linHoldType.setVisibility(View.GONE);
        }
    }

    private void configHoldTypeDropDown() {
        // Rebuilds holdList from holdTypeObjectList in order, so spinner position N always
        // corresponds to holdTypeObjectList.get(N).
        if (holdTypeObjectList != null) {
            List<String> objectDescriptionList = new ArrayList<>();
            for (ObjectHoldType objectHoldType : holdTypeObjectList) {
                objectDescriptionList.add(objectHoldType.getStatusDesc());
            }
            holdList = (ArrayList<String>) objectDescriptionList;
        }

        // With no plate, the spinner shows a single disabled "---" row, loses its listener, and
        // hold is disabled. A selection therefore cannot index into holdTypeObjectList.
        if (licensePlateInfo == null) {
            ArrayList<String> defaultList = new ArrayList<>();
            defaultList.add("---");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LPOperationsActivity.this, R.layout.custom_simple_dropdown_item, defaultList);
            adapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
            spinnerHoldType.setAdapter(adapter);
            btnHold.setEnabled(false);
            spinnerHoldType.setEnabled(false);
            spinnerHoldType.setOnItemSelectedListener(null);
            // reset the reason list
            configReasonDropDown(null);
        } else {
            // A plate with no hold types, such as when reason codes are not required and nothing
            // was fetched, leaves the spinners and the hold button as they are.
            if ((holdTypeObjectList == null) || holdTypeObjectList.isEmpty()) {
                return;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, holdList);
            adapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
            spinnerHoldType.setAdapter(adapter);

            // Hold is enabled here; setupForValidLP disables it again right after this call when
            // reason codes apply.
            btnHold.setEnabled(true);
            spinnerHoldType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // check to see if current hold reason is the same as the selected, and if so, disable
                    String selectedRow = holdList.get(position);
                    // Example: an empty hold reason together with the "Active" row counts as the
                    // current status, so no reasons are offered and hold stays off. Picking any
                    // other row loads its reasons and enables hold when the plate has inventory.
                    if (licensePlateInfo.get_holdReason().equalsIgnoreCase(selectedRow) || (licensePlateInfo.get_holdReason().equalsIgnoreCase("") && selectedRow.equalsIgnoreCase("Active"))) {
                        configReasonDropDown(null);
                        btnHold.setEnabled(false);
                    } else {
                        ObjectHoldType holdTypeForAssignment = holdTypeObjectList.get(position);

                        // continue with reason list selection
                        configReasonDropDown(holdTypeForAssignment);
                        btnHold.setEnabled(licensePlateInfo.is_hasInventory());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // The reason spinner starts with the first type's codes before any selection callback
            // arrives.
            spinnerHoldType.setEnabled(true);
            // continue with reason list selection
            configReasonDropDown(holdTypeObjectList.get(0));
        }
    }

    private void configReasonDropDown(ObjectHoldType selectedHoldType) {
        // Real reasons need both a hold type and a loaded plate. If either is missing, the spinner
        // gets a single disabled "---" row.
        if ((selectedHoldType != null) && (licensePlateInfo != null)) {
            reasonList = selectedHoldType.getReasonCodes();
            spinnerReason.setEnabled(true);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, reasonList);
            adapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
            spinnerReason.setAdapter(adapter);

        } else {
            reasonList = new ArrayList<>();
            reasonList.add("---");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_simple_dropdown_item, reasonList);
            adapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
            spinnerReason.setAdapter(adapter);

            spinnerReason.setEnabled(false);
        }
    }

    /**
     * checkForCustomAttributes
     * <p>
     * Calls service to determine if any custom attributes are associated with this item
     */
    private void checkForCustomAttributes() {
        // Marks the item-level step, so a RESULT_OK from the attribute screen moves on to the
        // plate-level check.
        activatingItemFirst = true;
        String objectID = licensePlateInfo.get_itemNumber();
        String objectType = licensePlateInfo.get_coreItemType();
        String objectReference = licensePlateInfo.get_coreValue();
        String detailHeader = licensePlateInfo.get_itemNumber();
        HashMap<String, String> additionalParams = new HashMap<>();

        String subHeaderText;
        // Basic item types get no sub-header. Other types show their header text and core value
        // joined as "Header: value".
        if (CoreItemType.isEqualToBasicType(this, licensePlateInfo.get_coreItemType())) {
            subHeaderText = "";
        } else {
            subHeaderText = CoreItemType.getHeaderText(licensePlateInfo.get_coreItemType(), this) + ": " + licensePlateInfo.get_coreValue();
        }

        // Item attributes are fetched only when the user's settings ask for prompting and the
        // plate has an item number. Otherwise activation goes ahead directly, skipping both
        // attribute steps.
        if (AppPreferences.itemUser.is_promptForCustomAttributes() && objectID != null) {

            final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
            if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
                Utilities.showProgressDialog(activityWeakRef.get(), msg);
            }

            Call<ResponseBody> call;
            // A null or blank core value uses the two-argument request; otherwise the reference is
            // sent as well.
            if (objectReference == null || Utilities.isBlank(this, objectReference)) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectID, objectType);
            } else {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectID, objectType, objectReference);
            }

            // The runnable given to CallbackWithRetry clears the step flag, restores the buttons
            // and shows the network error. Activation does not run on this path.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Utilities.dismissProgressDialog();
                    activatingItemFirst = false;
                    setupForValidLP();
                    if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                        String errStr = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                        Utilities.showPopUp(activityWeakRef.get(), errStr);
                    }
                }
            };

            call.enqueue(new CallbackWithRetry<ResponseBody>(this.getApplicationContext(), runnable) {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Utilities.dismissProgressDialog();
                    int statusCode = response.code();

                    if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                        if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }
                    }

                    if (statusCode >= 200 && statusCode < 300) {
                        String jsonString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        // A null, "null" or unreadable body parses as an empty list.
                        ArrayList<ObjectAttribute> attributeArrayList = DataParser.getAttributesList(jsonString);
                        // Only a list with editable entries opens CustomAttributesActivity under
                        // request 123. With none, the plate-level check runs immediately.
                        if ((attributeArrayList != null) && (CustomAttributesActivity.customAttributesHasEditableItems(attributeArrayList) > 0)) {

                            Intent i = new Intent(LPOperationsActivity.this, CustomAttributesActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("attributeScreenStyleKey", 0);
                            extras.putString("PARAM_OBJECT_ID", objectID);
                            extras.putString("PARAM_OBJECT_TYPE", objectType);
                            extras.putString("PARAM_OBJECT_REFERENCE", objectReference);
                            extras.putString("PARAM_DETAIL_HEADER", detailHeader);
                            extras.putString("PARAM_DETAIL_SUB_HEADER", subHeaderText);
                            extras.putParcelableArrayList("attributeArrayListKey", attributeArrayList);
                            // additionalParams is always empty here; it is created empty and never
                            // filled.
                            extras.putSerializable("attributeAdditionalParamsKey", additionalParams);
                            i.putExtras(extras);
                            startActivityForResult(i, 123);
                        } else {
                            activatingItemFirst = false;
                            checkForCustomAttributesForButtonPressed();
                        }

                    } else {
                        // An error reply ends the chain while the activity is alive: the flag is
                        // cleared, the buttons are restored, and the reason is shown.
                        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                            activatingItemFirst = false;
                            setupForValidLP();
                            String message = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            activatingItemFirst = false;
            activateJobBasedLP();
        }
    }

    /**
     * checkForCustomAttributesForButtonPressed <GET>
     * <p>
     * Calls service to determine if any custom attributes are associated with this license plate
     */
    private void checkForCustomAttributesForButtonPressed() {

        // Plate-level attributes are keyed by the bin number, with type "LicensePlate" and no
        // reference. This method serves both the Attributes button and the end of the activation
        // chain, and usingAttributesButton tells them apart.
        String objectID = licensePlateInfo.get_binNumber();
        String objectType = "LicensePlate";
        String objectReference = "";
        String detailHeader = licensePlateInfo.get_binNumber();
        HashMap<String, String> additionalParams = new HashMap<>();


        final WeakReference<LPOperationsActivity> activityWeakRef = new WeakReference<>(this);
        if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        Call<ResponseBody> call;
        if (Utilities.isBlank(this, objectReference)) {
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectID, objectType);
        } else {
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectID, objectType, objectReference);
        }

        // Unlike the other fallbacks, this runnable leaves the buttons alone. It only clears the
        // attributes flag and reports the network error.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();
                usingAttributesButton = false;

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    String errStr = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(activityWeakRef.get(), errStr);
                }
            }
        };

        call.enqueue(new CallbackWithRetry<ResponseBody>(this.getApplicationContext(), runnable) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String jsonString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // A null, "null" or unreadable body parses as an empty list.
                    ArrayList<ObjectAttribute> attributeArrayList = DataParser.getAttributesList(jsonString);
                    // Editable attributes open the attribute screen, and onActivityResult
                    // completes whatever this flow started.
                    if ((attributeArrayList != null) && (CustomAttributesActivity.customAttributesHasEditableItems(attributeArrayList) > 0)) {

                        Intent i = new Intent(LPOperationsActivity.this, CustomAttributesActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("attributeScreenStyleKey", 0);
                        extras.putString("PARAM_OBJECT_ID", objectID);
                        extras.putString("PARAM_OBJECT_TYPE", objectType);
                        extras.putString("PARAM_OBJECT_REFERENCE", objectReference);
                        extras.putString("PARAM_DETAIL_HEADER", detailHeader);
                        extras.putString("PARAM_DETAIL_SUB_HEADER", "");
                        extras.putParcelableArrayList("attributeArrayListKey", attributeArrayList);
                        extras.putSerializable("attributeAdditionalParamsKey", additionalParams);
                        i.putExtras(extras);
                        startActivityForResult(i, 123);
                    } else {
                        // No editable attributes: activation proceeds unless the check came from
                        // the Attributes button.
                        if (!usingAttributesButton) {
                            activateJobBasedLP();
                        }
                        usingAttributesButton = false;
                    }

                } else {
                    // An error reply still activates the plate on the activation path, before the
                    // reason is shown.
                    if (!usingAttributesButton) {
                        activateJobBasedLP();
                    }
                    usingAttributesButton = false;

                    if ((activityWeakRef.get() != null) && !activityWeakRef.get().isFinishing()) {
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void didReceiveData(final String barcode) {
        // The base class sees the raw barcode first.
        super.didReceiveData(barcode);
        if (barcode != null) {
            // Only line feeds are removed; for example, "LP100\n" becomes "LP100". Other
            // whitespace stays.
            final String scannedValue = barcode.replace("\n", "");
            // The work runs on the UI thread because it updates views, so callers on any thread
            // can use this method.
            runOnUiThread(() -> {
                edtLPNumber.setText(scannedValue);
                getLPDetails(scannedValue);
            });
        }
    }

    private void setAllocationSetIcon() {
        if ((linAllocationSetIcon != null) && (imgAllocationSetIcon != null)) {
            // With allocation context enabled, the icon is shown and taps go through
            // gestureDetector. The dimmed image switches to the normal one when
            // GlobalParams.allocation is non-empty.
            if ((AppPreferences.itemUser != null) && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);
                // The touch listener returns the detector's result. Because onDown returns true,
                // the detector keeps receiving the rest of each gesture.
                linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
                if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                // Otherwise the icon is hidden and both of its listeners are removed.
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    private void handleAllocationViewSingleTap() {
        if ((AppPreferences.itemUser != null) && AppPreferences.itemUser.is_enableAllocationContext()) {
            // Request code 1 has no case in onActivityResult; onResume refreshes the icon when
            // this screen returns.
            Intent i = new Intent(this, ChangeAllocation.class);
            startActivityForResult(i, 1);
        }
    }

    private void handleAllocationViewDoubleTap() {
        // The allocation dialog opens only when an allocation is set.
        if (AppPreferences.itemUser.is_enableAllocationContext() && (GlobalParams.allocation != null) && (!GlobalParams.allocation.equalsIgnoreCase(""))) {
            RelativeLayout mainView = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Single taps are confirmed only after the double-tap window has passed, so a double tap
        // never also opens ChangeAllocation.
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true claims the gesture; without that, the detector would get no further
        // events and could not report taps.
        return true;
    }

    /**
     * Flings, scrolls, long presses and show-press events are ignored.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
}
