package com.dalnono.move;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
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
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnItemLotInfo;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectItem;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.mainscreen.MainScreenSearchActivity;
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
 * The activity is its own click listener for the buttons and its own gesture listener; the gesture
 * callbacks only receive touches on the allocation icon, because setAllocationSetIcon attaches the
 * detector there and nowhere else.
 */
public class AcMove extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Comes from the "wowMoveType" intent extra and is 0 when that is absent. configureLabels
     * titles 1 as Get, 2 as Put and any other value as Move. A value of 2 also loads the user's
     * bin at start and adds the bin checks in processResults, callRequestWithLP,
     * callRequestWithItem and checkBinStatus. The value is forwarded to each move screen opened
     * from here.
     */
    private int moveType;
    Button btnOK, btnCancel;
    LinearLayout linBack;
    /**
     * Bin id whose inventory checkBinStatus, checkInventoryStatusForBin and
     * checkInventoryStatusForWipBin request. It is set from the user's bin preference (in
     * intLayout for a Put and again in callRequestWithItem) or from the record loaded in
     * getBinIDWithType, so each check uses whichever of these ran last.
     */
    private int binID;
    /**
     * Running sum of the bin quantities that checkBinStatus adds up; once it is positive, that
     * call replaces the global detail list with the rows it just parsed.
     */
    private float totalMoveQty;
    /**
     * The code that processResults and the bin and license plate steps act on. getBarcodeType
     * stores its argument here when the server answers, so a type picked later in the chooser
     * screen (request 75) is applied to that same code.
     */
    private String scannedBarCode;

    /**
     * The server's GS1 parse of the last code sent through callRequestWithAltBarcode;
     * callRequestWithItem reads it to decide where the unit of measure extras come from.
     */
    ObjectGS1 gs1Object;

    ImageButton btnScan, btnSearch;
    ImageView imgScan;
    /**
     * Set by didReceiveData when it accepts input; while it is true, further input is dropped.
     * getBarcodeType clears it when it starts its request and again when that request answers or
     * fails.
     */
    boolean callRunning;
    TextView tvHeader, tvSelect, tvNote;
    private EditText edtSelect;
    private final boolean hasShownEmptyWipWarning = false;
    /**
     * Chosen in the license plate popup in processResults; true opens AcMoveLPItems instead of
     * AcMoveDetails, and the value is also sent as the "FLAG ACTIVE" extra.
     */
    private boolean shouldDisplayLPItems = false;
    /**
     * Core value of the last item found by callRequestWithItem, forwarded to the details screen.
     */
    private String coreValue = "";

    /**
     * Last bin or license plate record parsed from a lookup, sent to each move screen as
     * "binInfoKey". It starts as an empty object, so callRequestWithBin has something to send even
     * before any lookup has stored a value.
     */
    EnAPLicensePlateObject binInfo = new EnAPLicensePlateObject();

    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Created in setAllocationSetIcon, and only when allocation context is enabled.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_layout);

        // From Android 15 (VANILLA_ICE_CREAM) edge-to-edge drawing is enforced for apps targeting
        // it, so the header and footer are padded by the system bar sizes to keep their content
        // out from under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View decorView = getWindow().getDecorView();

            // Posting waits until the decor view is attached; before that getRootWindowInsets
            // returns null and nothing would be padded.
            decorView.post(() -> {
                WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(decorView);
                if (insetsCompat != null) {
                    final int statusBarInset = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer's bottom padding is the larger of the navigation bar and keyboard
                    // insets at the moment this runs: for example 48 px of navigation bar with no
                    // keyboard gives 48, and an open 800 px keyboard gives 800.
                    final int navigationBarInset = Math.max(insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).bottom, insetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom);

                    // Only the header's top padding and the footer's bottom padding change; the
                    // other sides keep their layout values. Either view may be absent from the
                    // layout, hence the null checks.
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(
                                header.getPaddingLeft(),
                                statusBarInset,
                                header.getPaddingRight(),
                                header.getPaddingBottom()
                        );
                    }

                    View panel = findViewById(R.id.footer);
                    if (panel != null) {
                        panel.setPadding(
                                panel.getPaddingLeft(),
                                panel.getPaddingTop(),
                                panel.getPaddingRight(),
                                navigationBarInset
                        );
                    }
                }
            });
        }

        // The launching intent is kept when the activity is recreated, so it is read on both starts.
        Intent iin = getIntent();
        Bundle b = iin.getExtras();

        // Without extras moveType keeps its default 0, which the screen treats as a plain Move.
        if (b != null) {
            moveType = iin.getIntExtra("wowMoveType", 0);
        }

        // Starts on the full-move path; only the license plate popup in processResults sets it to
        // true.
        shouldDisplayLPItems = false;

        // Must run after moveType is read, since configureLabels picks the titles from it and
        // intLayout starts the Put inventory check.
        intLayout();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Redraws the allocation icon each time the screen returns to the front, so a change made
        // in ChangeAllocation, whose result is not handled in onActivityResult, still shows up.
        setAllocationSetIcon();
    }

    private void intLayout() {

        // Buttons are set up before the text watcher below is added, because the watcher enables
        // btnOK on every text change.
        configureLabels();
        configureButtons();

        LinearLayout btnPlaceHolder = findViewById(R.id.lin_button_placeholder);
        if (btnPlaceHolder != null) {
            btnPlaceHolder.setOnClickListener(this);
        }

        linBack = findViewById(R.id.lin_button_home);
        imgScan = findViewById(R.id.img_scan);
        btnScan = findViewById(R.id.btn_scan);
        btnSearch = findViewById(R.id.search);

        btnScan.setVisibility(View.VISIBLE);
        linBack.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);

        linBack.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);

        setAllocationSetIcon();

        edtSelect = findViewById(R.id.edtItem);
        edtSelect.setText("");
        edtSelect.setHint(Utilities.localizedStringForKey(this, "part_search_move_title"));
        // The keyboard's search action submits the trimmed text and marks isKeyboardUsed, a flag
        // not declared in this class; blank text is ignored. Returning false leaves the default
        // handling of the action in place.
        edtSelect.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!edtSelect.getText().toString().trim().isEmpty()) {
                    isKeyboardUsed = true;
                    didReceiveData(edtSelect.getText().toString().trim());
                }
            }
            return false;
        });

        edtSelect.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // OK is enabled whenever the field holds any character, even only spaces; onClick
                // trims again and ignores blank text, so such a tap does nothing.
                btnOK.setEnabled(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // For a Put the user's own bin is loaded into binID at once and
        // checkInventoryStatusForWipBin warns if it holds no inventory; the screen stays usable
        // either way.
        if (moveType == 2) {
            binID = Integer.parseInt(AppPreferences.itemUser.get_userBin());
            checkInventoryStatusForWipBin();
        }
    }

    /**
     * Both buttons go to onClick: Cancel closes the screen and OK submits the field's trimmed
     * text.
     */
    private void configureButtons() {

        btnCancel = findViewById(R.id.btn_cancel);
        btnOK = findViewById(R.id.btn_ok);
        btnOK.setText(Utilities.localizedStringForKey(this, "OK"));
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);
        btnOK.setVisibility(View.VISIBLE);
    }

    private void configureLabels() {

        tvHeader = findViewById(R.id.tvHeader);
        tvSelect = findViewById(R.id.tvSelect);
        tvNote = findViewById(R.id.tvNote);

        // The header and the label always show the same string; Move is the default for moveType
        // values other than 1 and 2.
        String headerText = Utilities.localizedStringForKey(this, "mv_title_Move");
        String labelText = Utilities.localizedStringForKey(this, "mv_title_Move");

        switch (moveType) {

            case 1:
                headerText = Utilities.localizedStringForKey(this, "mv_title_Get");
                labelText = Utilities.localizedStringForKey(this, "mv_title_Get");
                break;

            case 2:
                headerText = Utilities.localizedStringForKey(this, "mv_title_Put");
                labelText = Utilities.localizedStringForKey(this, "mv_title_Put");
                break;
        }

        tvHeader.setText(headerText);
        tvSelect.setText(labelText);
        tvNote.setText(Utilities.localizedStringForKey(this, "note_moveInstructions"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 150 (the move screens) and 1 (ChangeAllocation) have no case here, so
        // their results are ignored.
        switch (requestCode) {

            // Camera scan: the code arrives in the "RESULTSCAN" extra, is kept in scannedBarCode
            // and submitted. A cancelled scan does nothing.
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    scannedBarCode = data.getStringExtra("RESULTSCAN");
                    didReceiveData(scannedBarCode);
                }
                break;

            // Type chooser opened by getBarcodeType when more than one type matched. The chosen
            // type goes to processResults, which applies it to scannedBarCode as stored when the
            // classification answered.
            case 75:
                if (resultCode == RESULT_OK) {
                    String barcodeTypeStr = data.getStringExtra("typeResultString");
                    if (barcodeTypeStr != null) {
                        processResults(barcodeTypeStr);
                    }
                }
                break;

            // Search screen opened from onClick: the picked value replaces the field's text and is
            // then submitted like a scan.
            case 31:
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra("RESULTSCAN");
                    edtSelect.setText(address);
                    didReceiveData(address);
                }
        }
    }

    @Override
    public void onClick(View v) {

        // Home and Cancel both close the screen; only Home hides the keyboard first.
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(AcMove.this);
            finish();
        } else if (v.getId() == R.id.search) {
            // Search needs text to search for; the trimmed field content goes as the "Item" extra
            // and the pick returns under request 31.
            if (!edtSelect.getText().toString().trim().isEmpty()) {
                Intent intent = new Intent(AcMove.this, MainScreenSearchActivity.class);
                intent.putExtra("Item", edtSelect.getText().toString().trim());
                startActivityForResult(intent, 31);
            }
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            if (!edtSelect.getText().toString().trim().equalsIgnoreCase("")) {
                didReceiveData(edtSelect.getText().toString().trim());
            }
        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {

            // The user's settings choose the scanner style, so with no user object loaded the scan
            // controls do nothing.
            if (AppPreferences.itemUser != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The request is made on every tap, whether or not a rationale is due.
                    // Directly request the permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                } else {
                    // Permission already granted
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                        showPopUpForScanner();
                    } else {
                        // Starts the ZXing camera scan in CaptureKeyboardActivity with rotation
                        // allowed and no beep; the result returns to onActivityResult under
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
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1001 is the camera permission request made from onClick. The scanner starts only
            // when the permission was granted.
            case 1001: {
                    // An empty result array means the request was interrupted; that or a denial
                    // leaves the scanner closed. Otherwise the same choice between dialog and
                    // camera scan as in onClick follows.
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) break;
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
    }

    /**
     * Sends the code to the server's GS1 parser and picks the next step from the answer. A GS1
     * code that carries an item number skips classification and goes straight to
     * callRequestWithItem. A GS1 code with no item number, any other code, and any non-2xx answer
     * are shown in the field and classified by getBarcodeType. For a non-GS1 code, when the user
     * allows barcode UOM association and the parse returned an original barcode, that original is
     * classified instead of the formatted one.
     */
    private void callRequestWithAltBarcode(final String barCode) {

        // Callbacks look the activity up through this weak reference and check isFinishing before
        // showing dialogs, so no popup is opened on a screen that is closing.
        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(this, "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBarcodeGS1(barCode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                // The body runs when didErrorOccurAndHandleError returns false, meaning it handled
                // no error. If the activity is gone or finishing, the short-circuit skips that
                // check and the body still runs.
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);

                        gs1Object = DataParser.getGS1Info(result);

                        // The server recognised GS1 but found no item number in it, so the raw
                        // code goes through normal classification.
                        if (gs1Object != null && gs1Object.isGs1Barcode() && (gs1Object.getItemNumber() == null || gs1Object.getItemNumber().equalsIgnoreCase(""))) {

                            Runnable updateTask = () -> edtSelect.setText(barCode);
                            runOnUiThread(updateTask);

                            AcMove.this.getBarcodeType(barCode);
                        } else if (gs1Object != null && gs1Object.isGs1Barcode()) {
                            // The lookup string is built from the GS1 item number and core value;
                            // it is not classified, since the GS1 parse already identified an
                            // item.
                            String scannedValue = com.dalnono.utilities.Utilities.getGS1ItemIdentificationString(gs1Object.getItemNumber(), gs1Object.getCoreValue());
                            callRequestWithItem(scannedValue, "Item"); // Call the method for item data
                        } else {
                            Runnable updateTask = () -> edtSelect.setText(barCode);
                            runOnUiThread(updateTask);

                            // Reached when the code is not GS1 or the parse returned nothing.
                            if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {
                                if (gs1Object != null && gs1Object.getOriginalBarcode() != null) {

                                    AcMove.this.getBarcodeType(gs1Object.getOriginalBarcode());

                                } else {

                                    AcMove.this.getBarcodeType(barCode);
                                }
                            } else {
                                AcMove.this.getBarcodeType(barCode);
                            }
                        }
                    } else {

                        Runnable updateTask = () -> edtSelect.setText(barCode);
                        runOnUiThread(updateTask);

                        AcMove.this.getBarcodeType(barCode);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Asks the server which kinds of record the code could be, and passes the parsed answer with
     * the eight names below to Utilities.getBarcodeType to get the candidate types. When Item is
     * among them, ItemIdentification and UOM are dropped, since processResults sends all three to
     * the same item lookup. One remaining type is routed at once, several open the chooser under
     * request 75, and none, or a non-2xx answer, shows an ambiguous-scan message. For example,
     * Item and UOM reduce to Item; Bin, Item and UOM reduce to Bin and Item and open the chooser.
     */
    public void getBarcodeType(final String barCode) {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            // The dialog goes through runOnUiThread because this method is also called from
            // network callbacks.
            runOnUiThread(() -> Utilities.showProgressDialog(activityWeakRef.get(), strNotification));
            // Clearing it here means new input is accepted again while this request is still
            // pending.
            callRunning = false;
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBarcodeType(barCode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                // Stored first so that processResults, whether called now or after the chooser
                // returns, acts on this code.
                scannedBarCode = barCode;
                callRunning = false;

                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {
                        String barcodeString = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);

                        ArrayList<String> searchTypeArray = new ArrayList<>();
                        searchTypeArray.add("Bin");
                        searchTypeArray.add("LP");
                        searchTypeArray.add("ItemIdentification");
                        searchTypeArray.add("Item");
                        searchTypeArray.add("UOM");
                        searchTypeArray.add("PO");
                        searchTypeArray.add("Order");
                        searchTypeArray.add("GTIN");

                        ArrayList<String> barcodeTypeArray = com.dalnono.utilities.Utilities.getBarcodeType(DataParser.getBarcode(barcodeString), searchTypeArray);

                        // GTIN is not dropped, so Item together with GTIN still opens the chooser
                        // even though both lead to callRequestWithItem.
                        if (barcodeTypeArray.contains("Item")) {
                            if (barcodeTypeArray.contains("ItemIdentification")) {
                                barcodeTypeArray.remove("ItemIdentification");
                            }
                            if (barcodeTypeArray.contains("UOM")) {
                                barcodeTypeArray.remove("UOM");
                            }
                        }

                        if (barcodeTypeArray.size() == 1) {
                            String strBarcodeType = barcodeTypeArray.get(0);

                            processResults(strBarcodeType);
                        } else if (barcodeTypeArray.size() > 1) {
                            Intent intent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
                            intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(), "title_whatIsThisBarcode"));
                            intent.putStringArrayListExtra("typeSelectionArray", barcodeTypeArray);
                            startActivityForResult(intent, 75);
                        } else {

                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                                // The message puts the scanned code between two localized halves.
                                String ambiguousScanMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1") + " " + barCode + " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
                                Utilities.showPopUp(activityWeakRef.get(), ambiguousScanMsg);
                            }
                        }
                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                            String ambiguousScanMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1") + " " + barCode + " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
                            Utilities.showPopUp(activityWeakRef.get(), ambiguousScanMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callRunning = false;
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Routes one barcode type to the step that handles it; a value matching none of the names here
     * is ignored. PO, Order, Lot and Ambiguous cannot be moved and get a validation popup. The
     * four item-like types look the item up with scannedBarCode. A bin or license plate goes
     * through getBinIDWithType, which also checks the bin's inventory, except that for a Put
     * without the move-off-license-plate setting a bin goes straight to callRequestWithBin and a
     * plate to callRequestWithLP.
     */
    private void processResults(String barcodeTypeStr) {


        if (barcodeTypeStr.equalsIgnoreCase("Ambiguous") || barcodeTypeStr.equalsIgnoreCase("PO") || barcodeTypeStr.equalsIgnoreCase("Order") || barcodeTypeStr.equalsIgnoreCase("Lot")) {
            if (!isFinishing())
                Utilities.showPopUp(AcMove.this, Utilities.localizedStringForKey(AcMove.this, "part_validate_code"));
        } else if (barcodeTypeStr.equalsIgnoreCase("Item") || barcodeTypeStr.equalsIgnoreCase("ItemIdentification") || barcodeTypeStr.equalsIgnoreCase("UOM") || barcodeTypeStr.equalsIgnoreCase("GTIN")) {
            AcMove.this.callRequestWithItem(AcMove.this.scannedBarCode, barcodeTypeStr);
        } else if (barcodeTypeStr.equalsIgnoreCase("LP")) {

            // With the move-off-license-plate setting the user is asked first: the first action
            // keeps the full-move path (shouldDisplayLPItems false), the second opens the plate's
            // item list (true). Both then look the plate up as type 2, for a Put as well.
            if (AppPreferences.itemUser.is_moveOffLicensePlate()) {
                Utilities.showActionPopUpNoYes(AcMove.this, Utilities.localizedStringForKey(AcMove.this, "BinTransfer_msgMovingFullLP"), null,
                        () -> {
                            shouldDisplayLPItems = false;
                            getBinIDWithType(scannedBarCode, 2);
                        },
                        () -> {
                            shouldDisplayLPItems = true;
                            getBinIDWithType(scannedBarCode, 2);
                        });
            } else {
                if (moveType != 2) {
                    getBinIDWithType(scannedBarCode, 2);
                } else {
                    callRequestWithLP(scannedBarCode);
                }
            }

        } else if (barcodeTypeStr.equalsIgnoreCase("Bin")) {
            if (moveType != 2) {
                getBinIDWithType(scannedBarCode, 1);
            } else {
                callRequestWithBin(scannedBarCode);
            }
        }
    }

    /**
     * Loads the plate's record and compares its parent bin number with the user's bin number,
     * ignoring case, with a missing parent counted as "". A Get of a plate already in the user's
     * bin is refused. A Put of a plate sitting elsewhere opens AcMoveDetails as barcodeType 1 with
     * the plate's record. A Put of a plate already in the user's bin fetches the user's bin record
     * and sends that instead. Other cases open the same screens with the plate's own record. For
     * example, user bin "wip-1" and parent "WIP-1" match, so a Get is refused.
     */
    private void callRequestWithLP(String barcodeForDetails) {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBinInfo(barcodeForDetails).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                int responseCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);

                        AcMove.this.binInfo = DataParser.getAPLicensePlateObject(result);

                        String bin = AppPreferences.itemUser.get_userBinNumber().toUpperCase();
                        String parent = binInfo.getParentBinNumber() == null ? "" : binInfo.getParentBinNumber().toUpperCase();

                        if (bin.equalsIgnoreCase(parent) && AcMove.this.moveType == 1) {
                            Utilities.dismissProgressDialog();

                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                                Utilities.showPopUp(activityWeakRef.get(),
                                        Utilities.localizedStringForKey(activityWeakRef.get(), "moveWarning_isInWip"));
                            }
                        } else if (!bin.equalsIgnoreCase(parent) && AcMove.this.moveType == 2) {
                            Utilities.dismissProgressDialog();
                            // The field is cleared and OK disabled before each move screen opens,
                            // so the next input starts from an empty field.
                            edtSelect.setText("");
                            btnOK.setEnabled(false);
                            Intent intent = new Intent(AcMove.this, AcMoveDetails.class);
                            intent.putExtra("wowMoveType", AcMove.this.moveType);
                            intent.putExtra("barcodeType", 1);
                            intent.putExtra("BARCODE MOVE", barcodeForDetails);
                            intent.putExtra("binInfoKey", binInfo);
                            startActivityForResult(intent, 150);
                        } else if (AcMove.this.moveType == 2) {

                            // This branch has not dismissed the first request's progress dialog;
                            // the nested response below dismisses it.
                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
                                Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
                            }

                            // The user's bin number is looked up as a record, and its result
                            // replaces binInfo, so the screen opened below gets the user's bin
                            // rather than the plate.
                            NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getService().getBinInfo(bin).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                                @Override
                                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                    Utilities.dismissProgressDialog();

                                    int responseCode = response.code();
                                    if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                                        if (responseCode >= 200 && responseCode < 300) {

                                            String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);

                                            AcMove.this.binInfo = DataParser.getAPLicensePlateObject(result);

                                            if (AcMove.this.binInfo != null) {
                                                edtSelect.setText("");
                                                btnOK.setEnabled(false);
                                                Intent intent;
                                                if (shouldDisplayLPItems) {
                                                    intent = new Intent(AcMove.this, AcMoveLPItems.class);
                                                    intent.putExtra("wowMoveType", AcMove.this.moveType);
                                                } else {
                                                    intent = new Intent(AcMove.this, AcMoveDetails.class);
                                                    intent.putExtra("wowMoveType", AcMove.this.moveType);
                                                    intent.putExtra("barcodeType", 2);
                                                }
                                                // Here and in the last branch the plate code is
                                                // upper-cased; the barcodeType 1 path above sends it
                                                // as scanned.
                                                intent.putExtra("BARCODE MOVE", barcodeForDetails.toUpperCase());
                                                intent.putExtra("binInfoKey", binInfo);
                                                intent.putExtra("FLAG ACTIVE", shouldDisplayLPItems);
                                                startActivityForResult(intent, 150);
                                            }
                                        } else {

                                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                                String errorMsg = response.message();
                                                Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                    super.onFailure(call, t);
                                }
                            });
                        } else {
                            Utilities.dismissProgressDialog();
                            edtSelect.setText("");
                            btnOK.setEnabled(false);
                            Intent intent;
                            if (shouldDisplayLPItems) {
                                intent = new Intent(AcMove.this, AcMoveLPItems.class);
                                intent.putExtra("wowMoveType", AcMove.this.moveType);
                            } else {
                                intent = new Intent(AcMove.this, AcMoveDetails.class);
                                intent.putExtra("wowMoveType", AcMove.this.moveType);
                                intent.putExtra("barcodeType", 2);
                            }
                            intent.putExtra("BARCODE MOVE", barcodeForDetails.toUpperCase());
                            intent.putExtra("binInfoKey", binInfo);
                            intent.putExtra("FLAG ACTIVE", shouldDisplayLPItems);
                            startActivityForResult(intent, 150);
                        }
                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            // A non-2xx answer shows the response's HTTP status message as the
                            // popup text; the other lookups follow the same pattern.
                            String errorMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Looks the code up as an item; an answer without an item number shows a could-not-locate
     * warning. On success binID is reset from the user's bin preference and the core value kept. A
     * Put then goes to checkInventoryStatusForBin to confirm the item is in the user's bin; any
     * other move opens AcMoveDetails as barcodeType 3 with the item number, core value,
     * significant digits, the base barcode type and the unit of measure.
     */
    private void callRequestWithItem(final String barCode, final String barcodeTypeStr) {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getItemDetailWithBarcode(barCode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);
                        EnItemLotInfo itemLotInfo = DataParser.getEnItemLotInfo(result);
                        if (itemLotInfo != null && itemLotInfo.get_itemNumber() != null) {
                            String bin = AppPreferences.itemUser.get_userBinNumber();
                            // Reset to 0 first so that an unparseable preference leaves 0 instead
                            // of an older bin id; the error popup is shown but the flow still
                            // continues.
                            binID = 0;
                            try {
                                binID = Integer.parseInt(AppPreferences.itemUser.get_userBin());
                            } catch (Exception e) {
                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    String errorMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "error_invalidUserData");
                                    Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                                }
                            }

                            AcMove.this.coreValue = itemLotInfo.get_CoreValue();

                            if (AcMove.this.moveType == 2) {
                                checkInventoryStatusForBin(itemLotInfo, bin);
                            } else {
                                edtSelect.setText("");
                                btnOK.setEnabled(false);

                                Intent intent = new Intent(getApplicationContext(), AcMoveDetails.class);
                                intent.putExtra("wowMoveType", AcMove.this.moveType);
                                intent.putExtra("barcodeType", 3);
                                intent.putExtra("BARCODE MOVE", itemLotInfo.get_itemNumber().toUpperCase());
                                intent.putExtra("moveExtraKeyCoreValue", AcMove.this.coreValue);
                                intent.putExtra("moveExtraKeySignificantDigits", itemLotInfo.get_significantDigits());
                                intent.putExtra("moveExtraKeyBaseBarcodeType", barcodeTypeStr);

                                // With barcode UOM association and a GS1 parse that named an item,
                                // the item's unit of measure is first copied onto gs1Object and
                                // sent from there; otherwise it is sent straight from the item
                                // record.
                                if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {
                                    if (gs1Object != null && gs1Object.getItemNumber() != null) {

                                        gs1Object.setUOMDesc(itemLotInfo.get_uomDescription());
                                        gs1Object.setUOMTypeID(itemLotInfo.get_uomTypeID());

                                        intent.putExtra("moveExtraKeyUnitOfMeasure", gs1Object.getUOMDesc());
                                        intent.putExtra("moveExtraKeyUOMID", gs1Object.getUOMTypeID());
                                    } else {
                                        intent.putExtra("moveExtraKeyUnitOfMeasure", itemLotInfo.get_uomDescription());
                                        intent.putExtra("moveExtraKeyUOMID", itemLotInfo.get_uomTypeID());
                                    }
                                } else {
                                    intent.putExtra("moveExtraKeyUnitOfMeasure", itemLotInfo.get_uomDescription());
                                    intent.putExtra("moveExtraKeyUOMID", itemLotInfo.get_uomTypeID());

                                }
                                // An item lookup loads no bin record, so binInfo here is whatever
                                // the last bin or plate lookup stored, or the initial empty
                                // object.
                                intent.putExtra("binInfoKey", binInfo);
                                startActivityForResult(intent, 150);
                            }
                        } else {

                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                String errorMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_couldNotLocateItem");
                                Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                            }
                        }

                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Makes no request: opens AcMoveDetails as barcodeType 1 with whatever binInfo the last lookup
     * stored, or the empty object created with the activity. For a Put, processResults calls it
     * directly, so binInfo then comes from an earlier step. A null binInfo, which only a parser
     * returning null can produce, shows an empty-item message instead.
     */
    private void callRequestWithBin(String barcodeForDetails) {
        if (binInfo != null) {
            edtSelect.setText("");
            btnOK.setEnabled(false);
            Intent intent = new Intent(AcMove.this, AcMoveDetails.class);
            intent.putExtra("wowMoveType", AcMove.this.moveType);
            intent.putExtra("barcodeType", 1);
            intent.putExtra("BARCODE MOVE", barcodeForDetails.toUpperCase());
            intent.putExtra("binInfoKey", binInfo);
            startActivityForResult(intent, 150);
        } else {
            if (!isFinishing())
                Utilities.showPopUp(AcMove.this, Utilities.localizedStringForKey(getApplicationContext(), "rid_empty_item_msg"));
        }
    }

    /**
     * Loads the record for a scanned bin (barcodeType 1) or license plate (2), stores it in
     * binInfo and its id in binID, then hands the same barcodeType to checkBinStatus, which uses
     * it to choose callRequestWithBin or callRequestWithLP. A null record ends the flow with no
     * message.
     */
    private void getBinIDWithType(final String barcode, final int barcodeType) {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBinInfo(barcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);
                        binInfo = DataParser.getAPLicensePlateObject(result);
                        if (binInfo != null) {

                            // A Get may not start from a bin of type 8 unless the scanned code
                            // equals the user's bin number, ignoring case. For example, scanning
                            // "B-7" of type 8 while the user's bin is "W-1" is refused; scanning
                            // "w-1" passes.
                            boolean scanningGetBin = AcMove.this.moveType == 1 && barcodeType == 1 && binInfo.getBinTypeID() == 8 && !barcode.equalsIgnoreCase(AppPreferences.itemUser.get_userBinNumber());

                            if (!scanningGetBin) {

                                binID = binInfo.getBinID();

                                checkBinStatus(barcodeType);

                            } else {

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    Utilities.showPopUp(activityWeakRef.get(),
                                            Utilities.localizedStringForKey(AcMove.this, "scanInvalidBin_msg"));
                                }
                            }
                        }

                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Fetches the inventory of binID and parses the same answer twice, into detail rows and into
     * items. The rows' quantities are added to totalMoveQty, and when the sum is positive the rows
     * become the global detail list. The flow continues to the bin or plate step chosen by
     * barcodeType if the bin holds items or this is a Put; otherwise a not-in-bin warning is
     * shown. A null row list stops here without a message.
     */
    private void checkBinStatus(final int barcodeType) {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBinsInventory(binID).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);
                        ArrayList<DetailItemObj> detailInfo = DataParser.getBinItemInfo(result);
                        ArrayList<ObjectItem> itemInfo = DataParser.getBarcodeItemDetails(result);
                        if (detailInfo != null) {
                            for (int j = 0; j < detailInfo.size(); j++) {
                                // Example: rows of 3 and 0 add 3 to whatever totalMoveQty already
                                // held.
                                totalMoveQty = totalMoveQty + detailInfo.get(j).getBinQty();
                            }

                            if (totalMoveQty > 0) {

                                // clear() empties the old list object in place before the field is
                                // pointed at the new one, so any other holder of the old list also
                                // sees it empty.
                                GlobalParams.detailItemObj.clear();
                                GlobalParams.detailItemObj = detailInfo;
                            }
                            // && binds tighter than ||, so this reads as (items non-null and
                            // non-empty) or Put.
                            if (itemInfo != null && !itemInfo.isEmpty() || AcMove.this.moveType == 2) {

                                if (barcodeType == 1) {
                                    callRequestWithBin(AcMove.this.scannedBarCode);
                                } else {
                                    callRequestWithLP(AcMove.this.scannedBarCode);
                                }
                            } else {

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    Utilities.showPopUp(activityWeakRef.get(),
                                            Utilities.localizedStringForKey(activityWeakRef.get(), "moveWarning_notInBin"));
                                }
                            }
                        }

                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Called only for a Put, after callRequestWithItem found the item, to confirm the item lies in
     * the user's bin. It fetches binID's inventory and looks for a row whose item number and bin
     * path both equal the item and binStr, ignoring case. A match opens AcMoveDetails as
     * barcodeType 3, with the unit of measure taken from the item record; no match, or an empty or
     * null inventory, shows a not-in-WIP warning.
     */
    private void checkInventoryStatusForBin(final EnItemLotInfo itemLotInfo, final String binStr) {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBinsInventory(binID).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);
                        ArrayList<DetailItemObj> detailInfo = DataParser.getBinItemInfo(result);
                        if (detailInfo != null && !detailInfo.isEmpty() || AcMove.this.moveType != 2) {
                            if (detailInfo != null) {
                                boolean flag_ok = false;
                                for (DetailItemObj dio : detailInfo) {
                                    // Example: item "ABC-1" with user bin "WIP-1" matches a row of
                                    // "abc-1" at "wip-1"; the same item at another bin path does
                                    // not count.
                                    if (dio.getItemNumber().equalsIgnoreCase(itemLotInfo.get_itemNumber())
                                            && dio.getBinPath().equalsIgnoreCase(binStr)) {
                                        flag_ok = true;
                                        break;
                                    }
                                }

                                if (AcMove.this.moveType == 2 && !flag_ok) {
                                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                        String errorMsg = Utilities.localizedStringForKey(AcMove.this, "moveWarning_notInWip");
                                        Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                                    }
                                } else {
                                    edtSelect.setText("");
                                    btnOK.setEnabled(false);
                                    Intent intent = new Intent(getApplicationContext(), AcMoveDetails.class);
                                    intent.putExtra("wowMoveType", AcMove.this.moveType);
                                    intent.putExtra("barcodeType", 3);
                                    intent.putExtra("BARCODE MOVE", itemLotInfo.get_itemNumber().toUpperCase());
                                    intent.putExtra("moveExtraKeyCoreValue", AcMove.this.coreValue);
                                    intent.putExtra("moveExtraKeySignificantDigits", itemLotInfo.get_significantDigits());
                                    intent.putExtra("moveExtraKeyUnitOfMeasure", itemLotInfo.get_uomDescription());
                                    intent.putExtra("moveExtraKeyUOMID", itemLotInfo.get_uomTypeID());
                                    intent.putExtra("binInfoKey", binInfo);
                                    startActivityForResult(intent, 150);
                                }
                            }
                        } else {

                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                Utilities.showPopUp(activityWeakRef.get(),
                                        Utilities.localizedStringForKey(activityWeakRef.get(), "moveWarning_notInWip"));
                            }
                        }

                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Runs from intLayout for a Put: fetches the user's bin inventory and only warns when it holds
     * no items; nothing is stored and the screen stays usable.
     */
    private void checkInventoryStatusForWipBin() {

        final WeakReference<AcMove> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String strNotification = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), strNotification);
        }

        NetworkManager.getSharedManager(this.getApplicationContext()).getService().getBinsInventory(binID).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (responseCode >= 200 && responseCode < 300) {

                        String result = NetworkManager.getSharedManager(AcMove.this.getApplicationContext()).getStringFromResponse(response);
                        ArrayList<ObjectItem> itemInfo = DataParser.getBarcodeItemDetails(result);
                        if (itemInfo == null || itemInfo.isEmpty()) {

                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                String errorMsg = Utilities.localizedStringForKey(AcMove.this, "moveWarning_noInventory");
                                Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                            }
                        }
                    } else {

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Opens a text-entry dialog as the alternative to the camera scanner. Tapping OK, or focus
     * reaching the hidden field, copies the trimmed text into edtSelect and closes the dialog;
     * nothing is submitted, so the user still taps OK or the keyboard search action. Cancel closes
     * it without changes.
     */
    public void showPopUpForScanner() {

        Dialog dialog = new Dialog(AcMove.this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);

        final EditText etScan = dialog.findViewById(R.id.etScan);
        // With this setting the scan field gets TYPE_NULL, which keeps the soft keyboard from
        // opening for it.
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
            etScan.setInputType(InputType.TYPE_NULL);
        }

        EditText etHiddenField = dialog.findViewById(R.id.etHiddenField);
        // The hidden field takes no typed text; it serves only as a focus target that finishes the
        // entry.
        etHiddenField.setInputType(InputType.TYPE_NULL);
        etHiddenField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                edtSelect.setText(etScan.getText().toString().trim());
                etScan.setText("");
                etScan.requestFocus();
                dialog.dismiss();
            }
        });
        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setText(Utilities.localizedStringForKey(this, "OK"));
        dialogButton.setOnClickListener(v -> {
            edtSelect.setText(etScan.getText().toString().trim());
            etScan.setText("");
            etScan.requestFocus();
            dialog.dismiss();
        });

        Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        dialogButtonCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Entry point for typed, scanned and searched codes; input arriving while callRunning is true
     * is dropped, and the inherited handling runs first. Line breaks are stripped, so "AB\n12"
     * becomes "AB12". With the GS1 setting the code is reformatted and sent to
     * callRequestWithAltBarcode; otherwise the value is echoed into the field and classified by
     * getBarcodeType.
     */
    @Override
    public void didReceiveData(String results) {
        if (!callRunning) {
            callRunning = true;
            super.didReceiveData(results);

            if (results != null) {
                String barcodeResult = results.replace("\n", "");

                if (AppPreferences.itemUser.is_useGs1Barcode()) {

                    barcodeResult = Utilities.getGS1FormattedString(barcodeResult);
                    callRequestWithAltBarcode(barcodeResult);

                } else {

                    // An empty code can arrive after stripping, for example a scan of only a line
                    // break; the field's text is used instead, and if that is blank too nothing is
                    // sent.
                    if (barcodeResult.equalsIgnoreCase("")) {
                        if (edtSelect.getText().toString().trim().equalsIgnoreCase("")) {
                            return;
                        }
                        barcodeResult = edtSelect.getText().toString().trim();
                    }

                    String finalBarcodeResult = barcodeResult;
                    runOnUiThread(() -> edtSelect.setText(finalBarcodeResult));

                    getBarcodeType(barcodeResult);
                }
            }
        }
    }

    /**
     * Shows the icon only when the user has allocation context enabled, with the active image when
     * an allocation is set and the disabled image otherwise. A new gesture detector is attached on
     * every call, that is at creation and on each resume; with the feature off the icon is hidden
     * and its listeners removed. The null checks cover layouts without the icon.
     */
    private void setAllocationSetIcon() {
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);

                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);
                // The listener returns the detector's answer; because onDown returns true, the
                // first touch is consumed and the view keeps receiving the rest of the gesture.
                linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

                if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    /**
     * Opens ChangeAllocation under request 1; onResume redraws the icon once it closes.
     */
    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intentCA = new Intent(this, ChangeAllocation.class);
            startActivityForResult(intentCA, 1);
        }
    }

    /**
     * Shows the current allocation in a dialog over the main container; with no allocation set, a
     * double tap does nothing.
     */
    private void handleAllocationViewDoubleTap() {
        if (AppPreferences.itemUser.is_enableAllocationContext()) {
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                RelativeLayout containerView = findViewById(R.id.main_container_view);
                Utilities.showAllocationSetDialog(this, GlobalParams.allocation, containerView);
            }
        }
    }

    /**
     * Called only after the double-tap timeout passes without a second tap, so a double tap does
     * not also open the allocation screen.
     */
    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
        // The events inside a double tap are not needed; onDoubleTap alone handles it.
        return false;
    }

    /**
     * Must return true: otherwise the touch stream stops after the first event and no tap
     * callbacks fire.
     */
    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        return true;
    }

    /**
     * Fling, scroll, long press and show press are not used by the icon; the false returns leave
     * those events unconsumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent e) {

    }

    /**
     * Single taps are handled in onSingleTapConfirmed instead, so they can be told apart from
     * double taps.
     */
    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        return false;
    }

}
