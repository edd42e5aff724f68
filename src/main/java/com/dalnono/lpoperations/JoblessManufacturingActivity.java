/*
 * Runs a screen that creates a manufactured inventory record that is not tied to a job. The user
 * picks a bin from a spinner filled by the server, then enters an MO number, an item number, a
 * core value when the item type needs one, a quantity, a license plate and, when allocation sets
 * were loaded, an owner. The item number is checked on the server through validateKitItem, and the
 * returned item drives which fields show and whether Create is enabled. Pressing Create may first
 * collect custom attributes in another activity; the record is posted after that or directly.
 * Typed and scanned input go to whichever field last took focus, and an optional GS1 lookup can
 * fill the item number and core value together. The fields item, activeEditText, ownerListArray,
 * gs1CoreValue and isValidatingItem are shared by the network callbacks and the view listeners.
 */
package com.dalnono.lpoperations;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnKitItemInfo;
import com.dalnono.entities.ObjectAllocationSet;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Besides the scanning base class, the activity handles its own clicks and gestures; the gesture
 * callbacks are wired only to the allocation-set icon in setAllocationSetIcon.
 */
public class JoblessManufacturingActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Bin picker filled by getManufactureBins; its selected text is sent as the bin when posting,
     * and enableOKButton keeps Create disabled while nothing is selected.
     */
    private Spinner spnLocation;
    private EditText etMONumber, etItemNumber, etCoreValue, etQuantity, etLPNumber;
    private AutoCompleteTextView etOwnerName;
    private ImageButton btnScan, btnOwnerName;
    private ImageView imgScan;
    TextView tvHeader, tvMONumber, tvCoreValue,tvItemDescription, tvQuantity, tvLPNumber, tvItemNumber;
    /**
     * Item returned by the last successful validateKitItem call, or null before that or after a
     * failed lookup; a null item keeps Create disabled and hides the core value row.
     */
    private EnKitItemInfo item;
    /**
     * Field that last gained focus; scanned data is written here, and onActivityResult falls back
     * to etItemNumber when no field has taken focus yet.
     */
    private EditText activeEditText;
    /**
     * Bin numbers from the last successful bin response; a new list is built on each response.
     */
    private ArrayList<String> mfgBinList;
    Button btnOK, btnCancel;
    LinearLayout linBack;
    /**
     * Owner names for the owner field, filled by retrieveAllocationSets with the localized
     * unallocated entry first. When it is non-empty, the allocation row is shown the next time
     * configureLabels runs, and the post call includes the owner name.
     */
    private ArrayList<String> ownerListArray = new ArrayList<>();
    /**
     * Adapter over ownerListArray, created in the allocation-set response and attached to
     * etOwnerName.
     */
    ArrayAdapter<String> ownerAdapter ;

    /**
     * Rebuilt every time setAllocationSetIcon runs, which happens in configureButtons and in
     * onResume.
     */
    private GestureDetector gestureDetector;
    ImageView imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;


//==========================================================================================
    //region Initialization
    //==========================================================================================
    String gs1CoreValue;
    /**
     * True while an item validation request is pending, so extra triggers from Enter and focus
     * loss are dropped until the response or error arrives.
     */
    private boolean isValidatingItem = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs its own setup before this layout is inflated and the views are
        // looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobless_manufacturing_activity);

        // On API 35 and later, content can draw behind the system bars. The padding is applied in
        // a post to the decor view so that the root window insets exist by the time they are read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View decorView = getWindow().getDecorView();

            decorView.post(() -> {
                WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(decorView);
                if (insetsCompat != null) {
                    int statusBarHeight = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The bottom padding uses the larger of the navigation bar and keyboard
                    // insets; for example, a 48 px bar with a 300 px keyboard open gives 300. It
                    // is computed once, when this posted task runs.
                    int bottomInset = Math.max(insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom);

                    // Apply the padding
                    View headerLayout = findViewById(R.id.header);
                    if (headerLayout != null) {
                        headerLayout.setPadding(headerLayout.getPaddingLeft(), statusBarHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
                    }

                    View footerLayout = findViewById(R.id.footer);
                    if (footerLayout != null) {
                        footerLayout.setPadding(footerLayout.getPaddingLeft(), footerLayout.getPaddingTop(), footerLayout.getPaddingRight(), bottomInset);
                    }
                }
            });
        }

        // Builds the views and starts the bin request before the allocation sets are requested.
        initLayout();
        // Owners and allocation sets are only requested when the signed-in user reports version
        // 9.6 or later; the null checks stop the version comparison when there is no user or
        // version.
        if(AppPreferences.itemUser !=null &&  AppPreferences.itemUser.get_version()!=null &&  Utilities.isVersionGreaterThanOrEqualToString(AppPreferences.itemUser.get_version(), "9.6")) {
            retrieveAllocationSets();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the allocation icon when the screen returns, for example after
        // ChangeAllocation closes.
        setAllocationSetIcon();
    }

    private void initLayout(){
        // Clearing the item first makes configureLabels hide the core row and makes enableOKButton
        // disable Create.
        item = null;
        setupView();
        getManufactureBins();
        LinearLayout linButtonPlaceHolder = findViewById(R.id.lin_button_placeholder);
        if (linButtonPlaceHolder != null) {
            linButtonPlaceHolder.setOnClickListener(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupView(){

        // The order matters: configureButtons binds btnOK and the spinner, and configureLabels
        // then binds the text fields through configureTextFields, so enableOKButton can read all
        // of them. setupView runs again after each validation, which rebinds the views and
        // replaces their listeners.
        configureButtons();
        configureLabels();
        enableOKButton();
    }

    private void configureButtons() {


        spnLocation = findViewById(R.id.spnLocation);
        ImageButton ibtnLocation = findViewById(R.id.location_dropdown_open_button);
        ibtnLocation.setOnClickListener(this);

        btnOK = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        linBack = findViewById(R.id.lin_button_home);
        imgScan = findViewById(R.id.img_scan);
        btnScan = findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        btnOwnerName = findViewById(R.id.text_manufacturing_allocationset_button);
        // The confirm button is relabeled with the localized "Create" text instead of its layout
        // text.
        btnOK.setText(Utilities.localizedStringForKey(this,"Create"));

        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spnLocation.setEnabled(true);

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOK.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnOwnerName.setOnClickListener(this);
        // Create starts disabled; enableOKButton at the end of setupView decides its real state.
        btnOK.setEnabled(false);
        linBack.setVisibility(View.VISIBLE);

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        // Shows or hides the allocation icon as soon as its views are bound, before onResume runs.
        setAllocationSetIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void configureTextFields() {
        // The listeners below hold only a weak reference to the activity and check that it is not
        // finishing before showing popups or the keyboard.
        final WeakReference<JoblessManufacturingActivity> contextRef = new WeakReference<>(this);

        etMONumber = findViewById(R.id.etMONumber);
        etItemNumber = findViewById(R.id.etItemNumber);
        etCoreValue = findViewById(R.id.etCoreValue);
        etQuantity = findViewById(R.id.etQuantity);
        etLPNumber = findViewById(R.id.etLPNumber);
        etOwnerName = findViewById(R.id.text_manufacturing_allocationset);
        etOwnerName.setHint(Utilities.localizedStringForKey(this, "ownerName"));
        // Gives the owner suggestions dropdown a white background.
        etOwnerName.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_edt_white));
        // Focusing the owner field makes it the target for scanned data.
        etOwnerName.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                activeEditText = etOwnerName;
            }
        });

        // Returning false from each editor listener leaves the key event or IME action unconsumed,
        // so the default handling, such as moving focus to the next field, still happens.
        etMONumber.setOnEditorActionListener((v, actionId, event) -> {
            // Enter key or IME "next"/"done" action
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                // The flag is inherited from the base class and is set whenever input is confirmed
                // from the keyboard.
                isKeyboardUsed = true;
                enableOKButton();
            }
            return false;
        });
        // Gaining focus only records the target field; losing focus re-checks whether Create can
        // be enabled.
        etMONumber.setOnFocusChangeListener((v, focused) -> {
            if (focused) {
                activeEditText = etMONumber;
                return;
            }

            enableOKButton();
        });

        // Enter or next/done on the item number starts validation. Losing focus with text also
        // validates, so one edit can trigger both; isValidatingItem drops the second call while
        // the first is pending.
        etItemNumber.setOnEditorActionListener((v, actionId, event) -> {
            // Enter key or IME "next"/"done" action
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                isKeyboardUsed = true;
                validateKitItem(etItemNumber.getText().toString().trim());
            }
            return false;
        });
        etItemNumber.setOnFocusChangeListener((v, focused) -> {
            if (!focused) {
                if (!etItemNumber.getText().toString().trim().isEmpty()) {
                    validateKitItem(etItemNumber.getText().toString().trim());
                }
            }
            // Focusing the item field records it as the scan target and makes sure both scan
            // controls are visible.
            if (focused) {
                activeEditText = etItemNumber;
                imgScan.setVisibility(View.VISIBLE);
                btnScan.setVisibility(View.VISIBLE);
            }
        });

        // Confirming a core value moves on to quantity and reopens the keyboard there.
        etCoreValue.setOnEditorActionListener((v, actionId, event) -> {
            // Enter key or IME "next"/"done" action
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                isKeyboardUsed = true;
                etQuantity.requestFocus();
                if(contextRef.get() != null && !contextRef.get().isFinishing()){
                    Utilities.showKeyboard(contextRef.get());
                }
                enableOKButton();
            }
            return false;
        });

        // Same pattern as the MO number: record the target field on focus, re-check Create on
        // blur.
        etCoreValue.setOnFocusChangeListener((v, focused) -> {
            if (focused) {
                activeEditText = etCoreValue;
                return;
            }
            enableOKButton();
        });

        // For a serial item, a quantity above one triggers a warning popup and is reset to "1";
        // for example, entering "3" shows the warning and leaves "1". The check is skipped while
        // the field is blank or no item has been validated.
        etQuantity.setOnEditorActionListener((v, actionId, event) -> {
            // Enter key or IME "next"/"done" action
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                isKeyboardUsed = true;
                if (!Utilities.isBlank(this, etQuantity.getText().toString().trim()) && item != null) {
                    if (CoreItemType.isEqualToSerialType(this, item.getCoreItemType()) && Float.parseFloat(etQuantity.getText().toString().trim()) > 1) {
                        if(contextRef.get() != null && !contextRef.get().isFinishing()){
                            String message = Utilities.localizedStringForKey(contextRef.get(), "warning_serialQuantityGreaterThan");
                            Utilities.showPopUp(contextRef.get(), message);
                        }

                        etQuantity.setText("1");
                    }
                }
                // Focus then moves on to the license plate field with the keyboard shown.
                etLPNumber.requestFocus();
                Utilities.showKeyboard(this);
                enableOKButton();
            }
            return false;
        });

        // Losing focus applies the same serial-quantity rule, so the limit holds even when the
        // user taps away instead of pressing Enter.
        etQuantity.setOnFocusChangeListener((v, focused) -> {
            if (focused) {
                activeEditText = etQuantity;
                return;
            }
            if (!Utilities.isBlank(this, etQuantity.getText().toString().trim()) && item != null) {
                if (CoreItemType.isEqualToSerialType(this, item.getCoreItemType()) && Float.parseFloat(etQuantity.getText().toString().trim()) > 1) {
                    if(contextRef.get() != null && !contextRef.get().isFinishing()){
                        String message = Utilities.localizedStringForKey(contextRef.get(), "warning_serialQuantityGreaterThan");
                        Utilities.showPopUp(contextRef.get(), message);
                    }

                    etQuantity.setText("1");
                }
            }
            enableOKButton();
        });

        // License plate input only records the target field and re-checks Create; it has no other
        // validation here.
        etLPNumber.setOnEditorActionListener((v, actionId, event) -> {
            // Enter key or IME "next"/"done" action
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                isKeyboardUsed = true;
                enableOKButton();
            }
            return false;
        });
        etLPNumber.setOnFocusChangeListener((v, focused) -> {
            if (focused) {
                activeEditText = etLPNumber;
                return;
            }
            enableOKButton();
        });

        etItemNumber.setHint(Utilities.localizedStringForKey(this,"ItemNumber"));
        // A non-basic item type gets a type-specific hint. For a basic or absent item, the core
        // text is cleared, so a value left from an earlier item is dropped when setupView runs
        // after validation.
        if(item != null && item.getCoreItemType() != null && !CoreItemType.isEqualToBasicType(this, item.getCoreItemType())) {
            etCoreValue.setHint(CoreItemType.getHintText(item.getCoreItemType(), this));
        } else {
            etCoreValue.setText("");
        }
        etQuantity.setHint(Utilities.localizedStringForKey(this,"Quantity"));
        etLPNumber.setHint(Utilities.localizedStringForKey(this,"LicensePlate"));
    }

    private void configureLabels() {
        tvHeader = findViewById(R.id.tvHeader);

        // The core value row is shown only for a validated item whose type is not basic.
        LinearLayout linCoreValue  = findViewById(R.id.linCoreValue);

        LinearLayout lnAllocationSet = findViewById(R.id.lnAllocationSet);
        // The allocation row starts hidden and is shown again below only when owners have already
        // been loaded.
        lnAllocationSet.setVisibility(View.GONE);

        tvMONumber = findViewById(R.id.tvMONumber);
        tvItemDescription = findViewById(R.id.tvItemDescription);
        tvItemNumber = findViewById(R.id.tvItemNumber);

        TextView tvLocation = findViewById(R.id.tvLocation);
        TextView tvAllocationSet = findViewById(R.id.tvAllocationSet);
        tvCoreValue = findViewById(R.id.tvCoreValue);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvLPNumber = findViewById(R.id.tvLPNumber);

        tvHeader.setText(Utilities.localizedStringForKey(this, "MainList_menManufacturing"));
        tvMONumber.setText(Utilities.localizedStringForKeyWithSemiColon(this,"MONumber"));
        tvItemNumber.setText(Utilities.localizedStringForKeyWithSemiColon(this,"ItemNumber"));
        tvLocation.setText(Utilities.localizedStringForKeyWithSemiColon(this,"pd_lbl_Location"));
        tvAllocationSet.setText(Utilities.localizedStringForKeyWithSemiColon(this,"label_AllocationSet"));


        // Fills the item description and core header from the validated item; with no item, both
        // are cleared and the core row stays hidden.
        if (item != null) {
            tvItemDescription.setText(item.getItemDescription());

            if(item.getCoreItemType()!=null && !CoreItemType.isEqualToBasicType(this, item.getCoreItemType())) {
                linCoreValue.setVisibility(View.VISIBLE);
                // The core label is the type's header text followed by a colon.
                String str = CoreItemType.getHeaderText(item.getCoreItemType(), this) + ":";
                tvCoreValue.setText(str);
            } else {
                linCoreValue.setVisibility(View.GONE);
                tvCoreValue.setText("");
            }
        } else {
            tvItemDescription.setText("");
            linCoreValue.setVisibility(View.GONE);
            tvCoreValue.setText("");
        }


        // The row is shown only when ownerListArray has entries. Because the owner request
        // finishes after the first setupView, the row appears on a later setupView, such as the
        // one after item validation.
        if (!ownerListArray.isEmpty()){
            btnOwnerName .setVisibility(View.VISIBLE);
            lnAllocationSet.setVisibility(View.VISIBLE);

        } else {
            lnAllocationSet.setVisibility(View.GONE);
        }

        tvQuantity.setText(Utilities.localizedStringForKeyWithSemiColon(this,"Quantity"));

        tvLPNumber.setText(Utilities.localizedStringForKeyWithSemiColon(this,"LicensePlate"));

        // Text fields are configured last, so each rebuild of the labels also rebinds the fields
        // and their listeners.
        configureTextFields();
    }
    //endregion

//==========================================================================================
    //region Networking
    //==========================================================================================
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        // Home and Cancel both hide the keyboard and close the screen without saving.
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            Utilities.hideKeyboard(this);
            finish();

        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {

            // Scanning needs a signed-in user and camera permission. When permission is missing
            // and the system says no rationale is needed, it is requested with code 1001 and the
            // scan resumes in onRequestPermissionsResult; when a rationale should be shown, no
            // request is made and the tap does nothing.
            if(AppPreferences.itemUser != null){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                    }
                } else {
                    // The user setting chooses between the in-app scanner dialog and the camera
                    // capture screen.
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                        showPopUpForScanner();
                        return;
                    }

                    // The camera scan is launched through the ZXing integrator with the app's
                    // capture activity, unlocked orientation and no beep; its result returns in
                    // onActivityResult under IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                    scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    scanIntegrator.setOrientationLocked(false);
                    scanIntegrator.setBeepEnabled(false);
                    scanIntegrator.initiateScan();
                }
            }

        } else if (v.getId() == R.id.btn_ok) {
            Utilities.hideKeyboard(this);
            // Create does not post directly: checkForCustomAttributes either posts or opens the
            // attributes screen first.
            checkForCustomAttributes(etCoreValue.getText().toString().trim());

        } else if (v.getId() == R.id.text_manufacturing_allocationset_button) {
            // The side button opens the owner suggestions without the user having to type.
            etOwnerName.showDropDown();

        } else if (v.getId() ==R.id.location_dropdown_open_button) {
            // The side button opens the bin spinner as if it had been tapped.
            spnLocation.performClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Continues the scan from onClick once camera permission code 1001 is granted, taking the
        // same dialog-or-camera branch.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Check if this is a granted camera permission request
            if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                showPopUpForScanner();
                return;
            }

            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
            scanIntegrator.setOrientationLocked(false);
            scanIntegrator.setBeepEnabled(false);
            scanIntegrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the custom attributes screen started by checkForCustomAttributes; only an OK
        // result posts the record, so cancelling there leaves the form unsaved.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) { // Activity.RESULT_OK
                // Custom attributes were handled, so proceed with posting
                postManufacturingItem();
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //retrieve scan result
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text is read from the RESULTSCAN extra of the returned intent.
                String scanResult = data.getStringExtra("RESULTSCAN");
                if (activeEditText == null) {
                    activeEditText = etItemNumber;
                }
                // The text is shown in the target field at once, then didReceiveData routes it
                // again, which for the item field also starts validation.
                activeEditText.setText(scanResult);
                didReceiveData(scanResult);
            }
        }
    }

    private void retrieveAllocationSets() {
        final WeakReference<JoblessManufacturingActivity> activityWeakRef = new WeakReference<>(this);
        // A loading dialog is shown only while the activity is still alive.
        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        Call<ResponseBody> call;
        // Servers at version 9.9 or later are asked for allocations, older ones for owners; both
        // replies are parsed as allocation sets.
        if(Utilities.isVersionGreaterThanOrEqualToString(AppPreferences.itemUser.get_version(), "9.9") ){
            call = NetworkManager.getSharedManager(this.getApplicationContext()).getService().getAllocations();
        } else {
            call = NetworkManager.getSharedManager(this.getApplicationContext()).getService().getOwners();

        }

        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                // didErrorOccurAndHandleError is consulted only while the activity is alive; when
                // it reports an error, it has already dealt with it and the response is ignored
                // here.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
                        && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                int responseCode = response.code();
                if (responseCode >= 200 && responseCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ArrayList<ObjectAllocationSet> allocationSets = DataParser.getAllocationSets(responseString);

                    // The localized unallocated entry always comes first, so any 2xx reply leaves
                    // the list non-empty even when no sets parse. For example, sets A and B give
                    // [Unallocated, A, B], with Unallocated preselected.
                    ownerListArray.add(Utilities.localizedStringForKey(activityWeakRef.get(), "tag_Unallocated"));
                    if (allocationSets != null) {
                        for (ObjectAllocationSet allocationSet : allocationSets) {
                            ownerListArray.add(allocationSet.getAllocationSetName());
                        }
                    }

                    ownerAdapter = new ArrayAdapter<>(activityWeakRef.get(), R.layout.custom_simple_dropdown_item, ownerListArray);
                    etOwnerName.setAdapter(ownerAdapter);

                    if (!ownerListArray.isEmpty()) {
                        // Passing false to setText fills in the default owner without filtering or
                        // popping up the suggestion list.
                        etOwnerName.setText(ownerListArray.get(0), false);
                    }

                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                    }
                    return;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    /**
     * Loads the manufacturing bins into the location spinner. Create depends on this, since
     * enableOKButton needs a selected bin.
     */
    public void getManufactureBins() {
        final WeakReference<JoblessManufacturingActivity> contextRef = new WeakReference<>(this);
        if(contextRef.get() != null && !contextRef.get().isFinishing()){
            String loadingMessage = Utilities.localizedStringForKey(contextRef.get(), "loading_msg");
            Utilities.showProgressDialog(contextRef.get(), loadingMessage);
        }

        // The try only covers building and enqueuing the request; response errors are handled
        // inside the callback.
        try {
            NetworkManager.getSharedManager(this.getApplicationContext()).getService().getMFGBins().enqueue(new CallbackWithRetry<ResponseBody>(contextRef.get()) {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Utilities.dismissProgressDialog();
                    int responseCode = response.code();
                    // A handled server error stops here, after the loading dialog is dismissed.
                    if (contextRef.get() != null && !contextRef.get().isFinishing()
                            && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextRef.get(), response)) {
                        return;
                    }

                    if (responseCode >= 200 && responseCode < 300) {
                        String responseBody = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        mfgBinList = new ArrayList<>();
                        // Each bin comes from the bin number of a parsed license plate object.
                        ArrayList<EnAPLicensePlateObject> aplpObjects = DataParser.getAPLPObjectFromJsonArray(responseBody);

                        if (aplpObjects != null) {
                            for (EnAPLicensePlateObject object : aplpObjects) {
                                mfgBinList.add(object.getBinNumber());
                            }
                            // The adapter is replaced only when parsing returns a list; otherwise
                            // the spinner keeps its previous contents, which on first load means
                            // no selection and a disabled Create.
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(JoblessManufacturingActivity.this, R.layout.custom_simple_dropdown_item, mfgBinList);
                            spnLocation.setAdapter(spinnerArrayAdapter);

                            if (!mfgBinList.isEmpty()) {
                                // The first bin is preselected so Create can be enabled without
                                // opening the spinner.
                                spnLocation.setSelection(0);
                            }
                        }
                    } else {
                        if (contextRef.get() != null && !contextRef.get().isFinishing()) {
                            String errorMessage = response.message();
                            Utilities.showPopUp(contextRef.get(), errorMessage);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } catch (Exception ex) {
            // A failure while setting up the request is logged, the loading dialog is closed, and
            // a generic request-failed popup is shown.
            Log.d("exceptionTag", ex.toString());
            Utilities.dismissProgressDialog();
            if (contextRef.get() != null && !contextRef.get().isFinishing()) {
                Utilities.showPopUp(contextRef.get(),
                        Utilities.localizedStringForKey(contextRef.get(), "warning_requestFailed"));
            }
        }
    }

    /**
     * Looks up an item number on the server, stores the result in item, moves focus to the next
     * field to fill, and rebuilds the view through setupView.
     */
    public void validateKitItem(final String itemNumber) {
        // The pending GS1 core value is taken and reset before the debounce check, so even a
        // dropped call consumes it.
        final String gs1Value = gs1CoreValue;
        gs1CoreValue = null;
        if (isValidatingItem) return; // debounce parallel triggers
        isValidatingItem = true;

        WeakReference<JoblessManufacturingActivity> activityWeakRef = new WeakReference<>(this);

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(JoblessManufacturingActivity.this.getApplicationContext()).getService().validateKitItem(itemNumber);
        // Handed to CallbackWithRetry as its error action; it closes the loading dialog, releases
        // the validation guard and shows a network error popup.
        Runnable errorRetry = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();
                isValidatingItem = false;
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    String errorMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                }
            }
        };
        // This callback gets the application context, while the other requests in this class pass
        // the activity.
        call.enqueue(new CallbackWithRetry<ResponseBody>(JoblessManufacturingActivity.this.getApplicationContext(), errorRetry) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    // A handled server error also releases the guard, so the next Enter or blur
                    // can validate again.
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        isValidatingItem = false;
                        return;
                    }
                }

                if (responseCode >= 200 && responseCode < 300) { // success
                    String responseBody = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    item = DataParser.getKitItemInfo(responseBody);

                    // A response without an item number means the value is not a kit item: the
                    // item is cleared, a warning is shown, and the item field is emptied and
                    // focused for another try.
                    if(item == null || item.getItemNumber() == null) {
                        item = null;
                        String warning = Utilities.localizedStringForKey(getApplicationContext(), "ErrorNotKitItem");
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            Utilities.showPopUp(activityWeakRef.get(), warning);
                        }
                        etItemNumber.setText("");
                        etItemNumber.requestFocus();
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            Utilities.showKeyboard(activityWeakRef.get());
                        }
                    }

                    // Non-basic types need a core value, and serial types are fixed to a quantity
                    // of one. A GS1 core value from the scan fills the core field and moves focus
                    // to quantity; otherwise the keyboard opens on the core field.
                    if (item != null && (!CoreItemType.isEqualToBasicType(getApplicationContext(), item.getCoreItemType()))) { // core item type other than BASIC
                        if ((CoreItemType.isEqualToSerialType(getApplicationContext(), item.getCoreItemType()))) {
                            etQuantity.setText("1");
                        }

                        etCoreValue.requestFocus();

                        // Logic related to gs1 here
                        if (gs1Value != null && !gs1Value.equalsIgnoreCase("")) {
                            etCoreValue.setText(gs1Value);
                            etQuantity.requestFocus();
                        } else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            Utilities.showKeyboard(activityWeakRef.get());
                        }
                    } else {
                        // A basic item needs no core value, so input goes straight to quantity.
                        etQuantity.requestFocus();

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            Utilities.showKeyboard(activityWeakRef.get());
                        }
                    }
                    // Rebuilding the view applies the new item to the labels, core row, hints and
                    // Create button.
                    setupView();

                } else { // failure
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String responseMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), responseMessage);
                    }
                }

                // Released after both the success and the non-2xx paths.
                isValidatingItem = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the filled-in form to the server and, on success, shows a message that closes the
     * screen.
     */
    private void postManufacturingItem() {
        final WeakReference<JoblessManufacturingActivity> activityWeakRef = new WeakReference<>(this);

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        // getSelectedItem is not null-checked here; this path is reached from Create, which
        // enableOKButton enables only with a bin selected.
        String selectedBin = spnLocation.getSelectedItem().toString().trim();
        String itemNumber = etItemNumber.getText().toString().trim();
        String coreValue = etCoreValue.getText().toString().trim();
        String quantity = etQuantity.getText().toString().trim();
        String moNumber = etMONumber.getText().toString().trim();
        String licensePlate = etLPNumber.getText().toString().trim();
        String ownerName = etOwnerName.getText().toString().trim();

        Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().postManufacturingItem(selectedBin,itemNumber,coreValue,quantity,moNumber,licensePlate);

        // Once the owner list is loaded, the call that also sends the owner name replaces the
        // six-field call.
        if(!ownerListArray.isEmpty()){
            call = NetworkManager.getSharedManager(this).getService().postManufacturingItem(selectedBin,itemNumber,coreValue,quantity,moNumber,licensePlate,ownerName);
        }
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
                        && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300) {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String message = Utilities.localizedStringForKey(activityWeakRef.get(), "AddMfgInv_msgMfgSuccess");
                        // A successful post shows a confirmation that also closes the screen.
                        Utilities.showPopUpAndCloseView(activityWeakRef.get(), message);
                    }
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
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
     * Decides whether custom attributes must be collected before posting. It reads item without a
     * null check; it is reached from Create, which is enabled only with a validated item, or from
     * onActivityResult.
     */
    private void checkForCustomAttributes(String coreValue) {

        final WeakReference<JoblessManufacturingActivity> activityWeakRef = new WeakReference<>(this);

        String objectID = item.getItemNumber();
        String objectDescription = item.getItemDescription();
        String objectTypeStr = item.getCoreItemType();

        // Header for the attributes screen, such as "A100 - Widget" for item A100 described as
        // Widget.
        String detailHeader = objectID + " - " + objectDescription;
        String objectRef = coreValue;

        HashMap<String, String> additionalParams = new HashMap<>();
        String subHeader = "";

        // Non-basic items add a subheader pairing the type's header text with the value, such as
        // "Lot: L7".
        if (!CoreItemType.isEqualToBasicType(this, objectTypeStr)) {
            subHeader = CoreItemType.getHeaderText(objectTypeStr, this) + ": " + coreValue;
        }

        // When the user is not prompted for custom attributes, posting happens at once without a
        // request.
        if (!AppPreferences.itemUser.is_promptForCustomAttributes()) {
            postManufacturingItem();
            return;
        }

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        Call<ResponseBody> call;
        // The core value is sent as the object reference only when it is not blank.
        if ((objectRef != null) && !Utilities.isBlank(this, objectRef)) {
            call = NetworkManager.getSharedManager(this.getApplicationContext()).getService().getAttributes(objectID, objectTypeStr, objectRef);
        } else {
            call = NetworkManager.getSharedManager(this.getApplicationContext()).getService().getAttributes(objectID, objectTypeStr);
        }

        final String subHeaderFinal = subHeader;
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
                        && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300) {

                    String responseBody = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                    // A null, "null" or unreadable body parses as an empty list.
                    ArrayList<ObjectAttribute> attributesList = DataParser.getAttributesList(responseBody);
                    // Nothing is posted when the list comes back null.
                    if (attributesList != null) {
                        int numberEditable;
                        // Only the editable attributes decide whether the user has to be prompted.
                        numberEditable = CustomAttributesActivity.customAttributesHasEditableItems(attributesList);
                        if (numberEditable > 0) {
                            //Prompt the user for editable items
                            Intent intent = new Intent(getApplicationContext(), CustomAttributesActivity.class);
                            Bundle bundle = new Bundle();
                            // Style 0, the item identity, headers, attribute list and an empty
                            // extra-parameter map are passed to the attributes screen.
                            bundle.putInt("attributeScreenStyleKey", 0);
                            bundle.putString("PARAM_OBJECT_ID", objectID);
                            bundle.putString("PARAM_OBJECT_TYPE", objectTypeStr);
                            bundle.putString("PARAM_OBJECT_REFERENCE", objectRef);
                            bundle.putString("PARAM_DETAIL_HEADER", detailHeader);
                            bundle.putString("PARAM_DETAIL_SUB_HEADER", subHeaderFinal);
                            bundle.putParcelableArrayList("attributeArrayListKey", attributesList);
                            bundle.putSerializable("attributeAdditionalParamsKey", additionalParams);

                            intent.putExtras(bundle);

                            // Request code 123 sends the result back to onActivityResult, which
                            // posts on an OK result.
                            startActivityForResult(intent, 123);


                        } else {
                            // With no editable attributes there is nothing to ask, so the record
                            // is posted directly.
                            postManufacturingItem();
                            return;
                        }
                    }

                } else {

                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                    }
                    return;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
    //endregion

//==========================================================================================
    //region Utilities
    //==========================================================================================
    public void showPopUpForScanner() {
        // Opens a dialog that takes scanned text in place of the camera. Both input fields use
        // TYPE_NULL, so the soft keyboard does not open for them; submitting passes the trimmed
        // text to didReceiveData, clears the field and closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);

        final EditText etScan = dialog.findViewById(R.id.etScan);
        etScan.setInputType(InputType.TYPE_NULL);
        //Submit with Enter key
        final EditText etHiddenField = dialog.findViewById(R.id.etHiddenField);
        etHiddenField.setInputType(InputType.TYPE_NULL);
        // Focus arriving at the hidden field is treated as a submit, which is how Enter from the
        // scan field finishes input.
        etHiddenField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                didReceiveData(etScan.getText().toString().trim());

                etScan.setText("");
                focusEditText(etScan);

                dialog.dismiss();
            }
        });
        Button dialogOkButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogOkButton.setText(Utilities.localizedStringForKey(this, "OK"));
        dialogOkButton.setOnClickListener(v -> {
            didReceiveData(etScan.getText().toString().trim());

            etScan.setText("");
            focusEditText(etScan);
            dialog.dismiss();
        });

        Button btnCancel = dialog.findViewById(R.id.dialogButtonCancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        // Cancel closes the dialog without routing any data.
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Focuses a field, sets the caret, and shows the keyboard. With text present, the caret goes
     * one before the end, so "ABC" gives index 2; an empty field gives 0.
     */
    private void focusEditText(EditText edt) {
        edt.requestFocus();
        if (!edt.getText().toString().trim().isEmpty()) {
            edt.setSelection(edt.getText().length() - 1);
        } else {
            edt.setSelection(0);
        }
        Utilities.showKeyboard(this);
    }

    /**
     * Enables Create only when a validated item exists, a bin is selected, the item number is
     * filled, the core value requirement is met, and the quantity is valid.
     */
    private void enableOKButton(){
        if (item == null) {
            btnOK.setEnabled(false);
            return;
        }

        // True when no bin is selected.
        boolean noBinSelected = (spnLocation.getSelectedItem() == null || spnLocation.getSelectedItem().toString().isEmpty());
        boolean isItemNumberEmpty = etItemNumber.getText().length() <= 0;
        // The core value requirement is met when the field has text or the item type is basic.
        boolean hasRequiredCoreValue = ((item!=null && (etCoreValue.getText().length() > 0) || CoreItemType.isEqualToBasicType(this,item.getCoreItemType())));
        // Quantity is missing, or greater than one for a serial item
        boolean isQuantityInvalid = etQuantity.getText().length() <= 0 || (CoreItemType.isEqualToSerialType(this,item.getCoreItemType()) && Float.parseFloat(etQuantity.getText().toString().trim()) > 1);

        // For example, a basic item with bin B1, item X, an empty core value and quantity 2
        // enables Create; a serial item with quantity 2 does not.
        boolean shouldEnable = (!noBinSelected && !isItemNumberEmpty && hasRequiredCoreValue && !isQuantityInvalid);
        btnOK.setEnabled(shouldEnable);
    }
    //endregion

//==========================================================================================
    //region Callback
    //==========================================================================================
    @Override
    public void didReceiveData(String data) {
        // The base class sees the data first, then it is ignored here when null or blank.
        super.didReceiveData(data);

        if (data == null || Utilities.isBlank(this,data)) return;

        // Line breaks are stripped from the direct path; the GS1 path formats the raw data
        // instead.
        final String fData = data.replace("\n", "");

        // With GS1 barcodes enabled, the formatted value goes to the server lookup rather than
        // straight into a field.
        if (AppPreferences.itemUser.is_useGs1Barcode()) {
            String gs1String = Utilities.getGS1FormattedString(data);
            callRequestWithAltBarcode(gs1String);

        } else {
            // Field updates run through runOnUiThread, which executes at once when already on the
            // UI thread.
            runOnUiThread(() -> {
                if (activeEditText == etMONumber) {
                    etMONumber.setText(fData);
                    etMONumber.clearFocus();
                } else if (activeEditText == etItemNumber) {
                    etItemNumber.setText(fData);
                    etItemNumber.clearFocus();
                    validateKitItem(fData);
                } else if (activeEditText == etCoreValue) {
                    etCoreValue.setText(fData);
                    etCoreValue.clearFocus();
                } else if (activeEditText == etLPNumber) {
                    etLPNumber.setText(fData);
                    etLPNumber.clearFocus();
                } else if (activeEditText == etOwnerName) {
                    etOwnerName.setText(fData);
                    etOwnerName.clearFocus();
                }
            });

        }
    }

    /**
     * Resolves scanned data through the server GS1 lookup, then either fills the item and core
     * value from the result or treats the scan as plain text for the active field.
     */
    private void callRequestWithAltBarcode(String altBarcode) {
        final WeakReference<JoblessManufacturingActivity> activityWeakRef = new WeakReference<>(this);

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String loadingMessage = Utilities.localizedStringForKey(this, "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBarcodeGS1(altBarcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                // When the activity is gone, the error check is skipped and the response is still
                // processed.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (responseCode >= 200 && responseCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ObjectGS1 altBarObj = DataParser.getGS1Info(responseString);

                    // A GS1 result without an item number cannot fill the item, so the scanned
                    // text is placed in the active field as plain input.
                    if (altBarObj != null && altBarObj.isGs1Barcode() &&
                            (altBarObj.getItemNumber()==null || altBarObj.getItemNumber().equalsIgnoreCase(""))) {

                        String fData = altBarcode.replace("\n", "");

                        Runnable runnable = () -> {
                            if (activeEditText == etMONumber) {
                                etMONumber.setText(fData);
                                etMONumber.clearFocus();
                            } else if (activeEditText == etItemNumber) {
                                etItemNumber.setText(fData);
                                etItemNumber.clearFocus();
                                validateKitItem(fData);
                            } else if (activeEditText == etCoreValue) {
                                etCoreValue.setText(fData);
                                etCoreValue.clearFocus();
                            } else if (activeEditText == etLPNumber) {
                                etLPNumber.setText(fData);
                                etLPNumber.clearFocus();
                            }
                        };

                        runOnUiThread(runnable);

                    } else if (altBarObj != null && altBarObj.isGs1Barcode()) {
                        // The core value is stashed for validateKitItem to read. A missing value
                        // becomes an empty string, which validateKitItem treats the same as no
                        // value and so opens the keyboard on the core field.
                        gs1CoreValue = altBarObj.getCoreValue() != null ? altBarObj.getCoreValue() : "";
                        // This fills the item number no matter which field is active, and starts
                        // validation at once.
                        etItemNumber.setText(altBarObj.getItemNumber());
                        etItemNumber.clearFocus();
                        validateKitItem(altBarObj.getItemNumber());
                    } else {
                        // not a gs1
                        String fData = altBarcode.replace("\n", "");
                        Runnable runnable = () -> {
                            if (activeEditText == etMONumber) {
                                etMONumber.setText(fData);
                                etMONumber.clearFocus();
                            } else if (activeEditText == etItemNumber) {
                                etItemNumber.setText(fData);
                                etItemNumber.clearFocus();
                                validateKitItem(fData);
                            } else if (activeEditText == etCoreValue) {
                                etCoreValue.setText(fData);
                                etCoreValue.clearFocus();
                            } else if (activeEditText == etLPNumber) {
                                etLPNumber.setText(fData);
                                etLPNumber.clearFocus();
                            }
                        };
                        runOnUiThread(runnable);
                    }
                } else {
                    // A non-2xx GS1 reply also falls back to plain routing of the scanned text.
                    String fData = altBarcode.replace("\n", "");
                    Runnable runnable = () -> {
                        if (activeEditText == etMONumber) {
                            etMONumber.setText(fData);
                            etMONumber.clearFocus();
                        } else if (activeEditText == etItemNumber) {
                            etItemNumber.setText(fData);
                            etItemNumber.clearFocus();
                            validateKitItem(fData);
                        } else if (activeEditText == etCoreValue) {
                            etCoreValue.setText(fData);
                            etCoreValue.clearFocus();
                        } else if (activeEditText == etLPNumber) {
                            etLPNumber.setText(fData);
                            etLPNumber.clearFocus();
                        }
                    };
                    runOnUiThread(runnable);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);

            }
        });
    }
    //endregion


    //============================================================================================
    //AllocationSet
    //============================================================================================
    private void setAllocationSetIcon() {
        // Returns until configureButtons has bound both icon views.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) {
            return;
        }
        // The icon starts in its disabled look and switches to the active look only when a global
        // allocation is set.
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            // A new detector is attached on each call, and both single and double taps are handled
            // by this activity.
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The touch listener returns the detector's result, and onDown returns true, so the
            // view keeps receiving the rest of each gesture.
            linAllocationSetIcon.setOnTouchListener((v, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            linAllocationSetIcon.setVisibility(View.GONE);
            // With allocation context off, the icon is hidden and its listeners are removed.
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    /**
     * Opens the allocation picker; its result is not handled in onActivityResult, and the icon is
     * refreshed in onResume when the screen returns.
     */
    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(intent, 1);

        }
    }

    /**
     * Shows the current allocation in a dialog over the main container. It does nothing when
     * allocation context is off or no allocation is set.
     */
    private void handleAllocationViewDoubleTap() {
        if (!AppPreferences.itemUser.is_enableAllocationContext() || GlobalParams.allocation == null || GlobalParams.allocation.equalsIgnoreCase("")) {
            return;
        }
        RelativeLayout layout = findViewById(R.id.main_container_view);
        Utilities.showAllocationSetDialog(this, GlobalParams.allocation, layout);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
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
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }


}
