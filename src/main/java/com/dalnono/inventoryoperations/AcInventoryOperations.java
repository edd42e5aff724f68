/*
 * Activity where the user picks a bin for inventory operations. The bin can be typed, scanned
 * through the camera or a scanner dialog, or taken from the user's WIP bin. getBinInfo turns the
 * bin number into a bin object. loadInventoryFromServer then fetches that bin's inventory into the
 * shared GlobalParams.itemInventoryOperations list, sets each line's select quantity to its bin
 * quantity, and opens AcInventoryOperationsSelect with the bin ID. isPullingData blocks a new
 * lookup while the two chained requests are running. When allocation context is enabled, an
 * allocation icon handles gestures: a single tap opens ChangeAllocation and a double tap shows the
 * current allocation.
 */
package com.dalnono.inventoryoperations;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalnono.common.SearchInputEditText;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.ObjectItemInventoryOperations;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * AcInventoryOperations.java
 * <p/>
 * Activity for Inventory Operations
 *
 */
public class AcInventoryOperations extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    //Label & Button
    TextView tvHeader, binLabel;
    /**
     * Labelled "Next" and enabled only while binField holds text, through the TextWatcher in
     * configureLabels.
     */
    Button btnOK;
    /**
     * Fills binField with the user's own bin number and looks it up; intLayout also presses it
     * when an allocation is already set.
     */
    Button binWIPButton;
    SearchInputEditText binField;
    /**
     * Takes focus from binField so the field is no longer focused before the keyboard is hidden.
     */
    LinearLayout dummyFocus;
    /**
     * Set by getBinInfo before its request goes out. Cleared when the inventory request answers,
     * when the bin lookup gets a non-2xx code, or when either request's failure action runs.
     */
    boolean isPullingData = false;
    LinearLayout linBack;
    ImageButton btnScan;
    ImageView imgScan, imgAllocationSetIcon;

    LinearLayout linAllocationSetIcon;

    /**
     * Rebuilt each time setAllocationSetIcon enables the icon. It routes the icon's touches to the
     * tap callbacks at the end of this class.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_inventory_ops);

        // From this SDK level on, the header and footer are padded by the system insets so their
        // content stays clear of the status bar, the navigation bar and the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            // Posted so that it runs once the decor view is attached; before that,
            // getRootWindowInsets can return null.
            rootView.post(() -> {

                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // Uses the larger of the navigation bar and the keyboard height. Example: bars
                    // 48 px and keyboard 600 px give a 600 px footer padding, so the footer sits
                    // above the keyboard.
                    int bottomInset = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );

                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(
                                header.getPaddingLeft(),
                                topInset,
                                header.getPaddingRight(),
                                header.getPaddingBottom()
                        );
                    }

                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(
                                footer.getPaddingLeft(),
                                footer.getPaddingTop(),
                                footer.getPaddingRight(),
                                bottomInset
                        );
                    }
                }
            });
        }

        // Empties the shared inventory and selection lists so nothing from an earlier bin carries
        // into this screen.
        GlobalParams.itemInventoryOperations.clear();
        GlobalParams.itemInventoryOperationsSelected.clear();

        // intLayout may fire the WIP button, and with it a network request. setupUI then adds
        // keyboard-hiding touch listeners across the whole view tree.
        intLayout();
        setupUI(findViewById(R.id.main_container_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user setting and GlobalParams.allocation on every return to this screen,
        // for example after ChangeAllocation. It also reattaches the gesture touch listener after
        // setupUI has set its own listeners in onCreate.
        setAllocationSetIcon();
    }

    private void intLayout() {
        configureLabels();
        configureButtons();
        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        imgScan = (ImageView) findViewById(R.id.img_scan);
        btnScan = (ImageButton) findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        linBack.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);

        // The placeholder is optional in the layout, so it is wired only when present.
        LinearLayout linPlaceholder = findViewById(R.id.lin_button_placeholder);
        if (linPlaceholder != null) {
            linPlaceholder.setOnClickListener(this);
        }

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();
        // configureButtons has already run, so binWIPButton exists here. A non-empty allocation
        // starts a lookup of the user's bin right away.
        if(!GlobalParams.allocation.equalsIgnoreCase("")){
            binWIPButton.callOnClick();
        }
    }

    private void configureButtons() {
        btnOK = (Button) findViewById(R.id.btn_ok);
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setText(Utilities.localizedStringForKey(AcInventoryOperations.this, "Next"));
        btnOK.setOnClickListener(this);
        // Starts disabled because binField starts empty.
        btnOK.setEnabled(false);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(this);

        binWIPButton = (Button) findViewById(R.id.activity_bin_wip_button);
        binWIPButton.setEnabled(true);
        binWIPButton.setOnClickListener(this);
    }

    private void configureLabels() {
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        String strLabel = Utilities.localizedStringForKey(AcInventoryOperations.this, "MainList_menInventoryOps");
        tvHeader.setText(strLabel);

        binLabel = (TextView) findViewById(R.id.activity_bin_label);
        strLabel = Utilities.localizedStringForKeyWithSemiColon(AcInventoryOperations.this, "Bin");
        binLabel.setText(strLabel);

        binField = (SearchInputEditText) findViewById(R.id.activity_bin_input);
        dummyFocus = (LinearLayout) findViewById(R.id.dummyFocus);
        strLabel = Utilities.localizedStringForKey(AcInventoryOperations.this, "scan_enter_bin");
        binField.setHint(strLabel);
        binField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key, the IME Done action or the IME Next action all submit the
                // bin.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    isKeyboardUsed = true;
                    String strBin = binField.getText().toString().trim();
                    // Focus moves to the dummy view before the keyboard is hidden, so binField
                    // does not stay focused.
                    dummyFocus.requestFocus();
                    Utilities.hideKeyboard(AcInventoryOperations.this);
                    // A blank entry only hides the keyboard and does not start a lookup.
                    if (!Utilities.isBlank(AcInventoryOperations.this, strBin))
                        getBinInfo(strBin);
                }
                // Returns false, so the event is not marked as consumed and the default editor
                // action still runs.
                return false;
            }
        });

        binField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables OK exactly when the field is non-empty. A field holding only spaces also
                // counts as non-empty here.
                btnOK.setEnabled(!s.toString().equalsIgnoreCase(""));
            }
        });
    }

    /**
     * Recursive: it walks the whole tree under the given view and puts a touch listener on every
     * view that is not an EditText. setOnTouchListener replaces any listener the view already had.
     */
    public void setupUI(View view) {
        {
            //Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        v.performClick();
                        Utilities.hideSoftKeyboard(AcInventoryOperations.this);
                        // Returning false lets the view go on handling the touch normally.
                        return false;
                    }
                });
            }
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void getBinInfo(String binNumberGet) {
        // Returns at once while a lookup or inventory load is in progress, so repeated taps or
        // scans cannot overlap.
        if (isPullingData)
            return;
        // Each use of the activity through the reference is preceded by a finishing check, so no
        // dialog is shown on a closing activity.
        WeakReference<AcInventoryOperations> activityWeakRef
                = new WeakReference<AcInventoryOperations>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String waitMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), waitMessage);
        }
        isPullingData = true;

        final Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBinInfo(binNumberGet);

        // Passed to CallbackWithRetry as its failure action. It dismisses the dialog, shows a
        // network error and clears isPullingData, so a new lookup can start.
        Runnable doOnAllAttemptsFailed = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    String strMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(activityWeakRef.get(), strMsg);
                }
                isPullingData = false;
            }
        };

        call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), doOnAllAttemptsFailed) {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    // When the network manager reports that it handled an error, this callback
                    // stops here. The finishing check skips that call when the activity is
                    // closing.
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }
                // On success the parsed bin's ID starts the inventory request. isPullingData stays
                // set so that request is covered too, and loadInventoryFromServer clears it when
                // it answers.
                if (code >= 200 && code < 300) { // success
                    EnAPLicensePlateObject objBin = DataParser.getAPLicensePlateObject(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    if (objBin != null)
                        loadInventoryFromServer(objBin.getBinID());

                } else {
                    // A rejected bin empties the field, which also disables OK through the
                    // watcher, and the HTTP status message is shown.
                    binField.setText("");
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
                    }
                    isPullingData = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    //loadInventoryFromServer receives the bin ID
    public void loadInventoryFromServer(int binID) {
        WeakReference<AcInventoryOperations> activityWeakRef
                = new WeakReference<AcInventoryOperations>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String waitMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), waitMessage);
        }

        final Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBinsInventory(binID);

        Runnable doOnAllAttemptsFailed = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    String strMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                    Utilities.showPopUp(activityWeakRef.get(), strMsg);
                }
                isPullingData = false;
            }
        };

        call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), doOnAllAttemptsFailed) {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }
                if (code >= 200 && code < 300) { // success
                    String response_bin_inventory = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // The old list is emptied, then the reference is replaced with the freshly
                    // parsed list from the response body.
                    GlobalParams.itemInventoryOperations.clear();
                    //parse data
                    GlobalParams.itemInventoryOperations = DataParser.getBinInventoryOpsObjects(response_bin_inventory);
                    // Every line starts fully selected. Example: a bin quantity of 12 gives a
                    // select quantity of 12.
                    for (ObjectItemInventoryOperations o : GlobalParams.itemInventoryOperations) {
                        o.setSelectQuantity(o.getBinQty());
                    }
                    //move to next page
                    dummyFocus.requestFocus();
                    Utilities.hideKeyboard(activityWeakRef.get());
                    // Clears the field before leaving, so returning from the next screen shows an
                    // empty field with OK disabled.
                    binField.setText("");
                    Intent intent = new Intent(AcInventoryOperations.this, AcInventoryOperationsSelect.class);
                    intent.putExtra("PARAM_BIN_ID", binID);
                    // The result for 49377 is not read in onActivityResult; the next screen works
                    // on the shared GlobalParams lists.
                    startActivityForResult(intent, 49377);
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
                    }
                }
                // Cleared on both the success and the error branch, which ends the lookup chain.
                isPullingData = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only IntentIntegrator.REQUEST_CODE with RESULT_OK is read as a scan result. Results for 49377 and
        // for ChangeAllocation (1) go only to the base class.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            // The scanner's text comes back in the "RESULTSCAN" extra and goes through the same
            // path as a hardware scan.
            didReceiveData(data.getStringExtra("RESULTSCAN"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            Utilities.hideKeyboard(this);
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // Sends the trimmed field text straight to getBinInfo. The button is only enabled when
            // the field is non-empty.
            getBinInfo(binField.getText().toString().trim());
        } else if (v.getId() == R.id.activity_bin_wip_button) {
            // The user's own bin number is written into the field, which enables OK through the
            // watcher, and is looked up at once.
            String binVal = AppPreferences.itemUser.get_userBinNumber();
            binField.setText(binVal);
            getBinInfo(binVal);
        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {
            // Scanning needs the user's settings to choose a scanner mode, so with no user loaded
            // the tap does nothing.
            if (AppPreferences.itemUser == null) {
                return;
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The request goes out on every tap while the permission is missing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                return;
            } else {
                // The user's setting chooses between the in-app scanner dialog and the camera
                // capture screen.
                if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                    showPopUpForScanner();
                } else {
                    // Opens the camera scanner in CaptureKeyboardActivity, with rotation allowed
                    // and no beep. The result returns through onActivityResult under
                    // IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.initiateScan();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera permission request answered; the scanner opens only when it was granted
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Opens the same scanner that onClick would have opened if the permission had already
            // been granted.
            if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                showPopUpForScanner();
            } else {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    /**
     * Shows a dialog with a scan field, a hidden field, and OK and Cancel buttons. Cancel only
     * closes it, while OK, or focus reaching the hidden field, clears the scan field and closes
     * it.
     */
    public void showPopUpForScanner() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);
        final EditText edittext = (EditText) dialog.findViewById(R.id.etScan);

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
            // TYPE_NULL stops the soft keyboard from opening for the scan field.
            edittext.setInputType(InputType.TYPE_NULL);
        }
        EditText etHiddenField = (EditText) dialog.findViewById(R.id.etHiddenField);
        // The hidden field never opens a keyboard. When focus reaches it, the scan field is
        // cleared and the dialog closes, the same as pressing OK.
        etHiddenField.setInputType(InputType.TYPE_NULL);
        etHiddenField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext.setText("");
                    edittext.requestFocus();
                    dialog.dismiss();
                }
            }
        });
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setText(Utilities.localizedStringForKey(this, "OK"));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("");
                edittext.requestFocus();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void didReceiveData(String strScannedBarcode) {
        // The base class sees each scan first. Null or empty input stops after that.
        super.didReceiveData(strScannedBarcode);
        if (strScannedBarcode != null && !strScannedBarcode.equalsIgnoreCase("")) {
            // Line breaks from the scanner are removed, e.g. "B-01\n" becomes "B-01".
            strScannedBarcode = strScannedBarcode.replace("\n", "");
            final String finalStrScannedBarcode = strScannedBarcode;

            // Posted to the UI thread so the field update and the request setup run there,
            // whatever thread delivers the scan.
            runOnUiThread(new Runnable() {
                public void run() {
                    binField.setText(finalStrScannedBarcode);
                    getBinInfo(finalStrScannedBarcode);
                }
            });
        }
    }


    private void setAllocationSetIcon(){
        // Both views are optional in the layout. Without them this method does nothing.
        if(linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);
                // The disabled filter image is shown by default. It switches to the normal image
                // only when an allocation is set.
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);
                // The lambda returns what the detector returns. onDown returns true, so the icon
                // keeps getting the rest of each gesture and taps can be recognised.
                linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

                if(!GlobalParams.allocation.equalsIgnoreCase(""))
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            } else {
                // With allocation context off, the icon is hidden and no click or touch handling
                // is left on it.
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    private void handleAllocationViewSingleTap(){
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intent = new Intent(this, ChangeAllocation.class);
            // Request code 1 is not handled in onActivityResult. The icon's state is refreshed in
            // onResume instead.
            startActivityForResult(intent, 1);
        }
    }

    private void handleAllocationViewDoubleTap(){
        // Shows the allocation dialog only when one is set. The dialog is anchored to the main
        // container.
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")){
            RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, ll);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true claims the gesture from its first touch, which the detector needs in
        // order to report single and double taps.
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

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Runs only after the double-tap timeout passes with no second tap, so a double tap never
        // also opens ChangeAllocation.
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
}
