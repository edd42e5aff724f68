/*
 * Collects one part-return line (job, item, core value, bin, unit of measure, quantity, reason and
 * note) and posts it as a return order. Job, item, core value and bin are checked against the
 * server when they lose focus or their keyboard action fires, and also when a scanned value
 * arrives through didReceiveData, where tvFocus names the field the scan belongs to. The text
 * callbacks keep per-field verify flags and character counts that decide whether a check is due.
 * afterTextChanged and checkToEnableOKButton switch the OK button and the quantity field on and
 * off. Server answers update objectScan, which holds the current item's number, UOM, on-hand
 * quantity and significant digits and feeds stringToPost when OK is pressed.
 */
package com.dalnono.returnpart;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnUom;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.ObjectMovementType;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own listener for clicks, keys, focus, text changes, editor actions and gestures, so
 * each callback works out which field fired by comparing view ids or, for text callbacks, the hash
 * of a field's Editable with the one passed in. State is spread over fields: the CheckBlank flags
 * track which inputs hold text, the verify and countText pairs decide whether a field still needs
 * a server check, and objectScan holds the item the server last returned.
 */
public class ReturnPartsItemActivity extends ScanEnabledActivity implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    TextView tvHeader;
    LinearLayout linBack;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    private Spinner spinnerReason;
    private Spinner spinnerUOM;
    private ImageButton uomDropdownOpenButton;
    private ImageButton reasonDropdownOpenButton;
    ArrayAdapter<String> dataAdapter;
    private ArrayAdapter<String> dataAdapterUOM;
    private Button btOk;
    Button btCancel;
    private ImageView imgScan, btnScan;
    private EditText etJob, etItem, etCoreValue, etBin, etQty, etNote;
    private LinearLayout tblRowCoreValue;
    TextView textViewReturn;
    TextView tvJob;
    TextView tvCoreValue;
    TextView tvItem;
    TextView tvUOM;
    TextView tvBin;
    TextView tvQty;
    TextView tvReason;
    /**
     * True while the item, core value and quantity fields hold text; afterTextChanged sets them
     * and combines them with the core value row's visibility to enable or disable OK.
     */
    private boolean CheckBlankItem;
    private boolean CheckBlankLot;
    private boolean CheckBlankQty;
    private String returnNumber;
    private String jobNumber;
    private String itemScan;
    private ObjectItem objectScan;
    private String notes;
    /**
     * UOM entries for the current item, replaced as a whole by getUOMList; their order matches the
     * spinner's adapter, so an index found here is passed straight to setSelection.
     */
    private ArrayList<EnUom> objectItemArrayUOM = new ArrayList<EnUom>();
    /**
     * Reasons from getReasonList, in the same order as the reason spinner entries.
     */
    private ArrayList<ObjectMovementType> movementTypeList = new ArrayList<ObjectMovementType>();
    private String reasonDescription;
    private String order;
    /**
     * A verify field is 0 at start and 1 once the user has inserted or removed text in that field.
     * verifyJob becomes 2 after the server accepts the job, and verifyItem is 2 when the screen
     * opens with a known item. Each countText partner holds the field's length from the last
     * afterTextChanged and is zeroed when a check is launched, so a focus loss right after an
     * editor action does not send the same lookup twice.
     */
    private int verifyJob = 0;
    private int countTextJob;
    private int verifyItem = 0;
    private int countTextItem;
    private int verifyLot = 0;
    private int countTextLot;
    private int verifyQty = 0;
    private int countTextQty;
    /**
     * Names the field a scanned value goes to: "Job", "Item", "LOT" and "Bin" are routed by
     * didReceiveData and by the cancel branch of onActivityResult. Other values, including the
     * localized quantity label and the empty string, match none of those routes.
     */
    private String tvFocus;
    /**
     * Core item type of the current item, used by fillCoreValueWithItem to pick the invalid-value
     * message; set in initLayout and by updateCoreValueLabelTextForType.
     */
    private String coreItemType;
    /**
     * Core value text last read from the field, by the date picker callback or by
     * fillCoreValueWithItem just before it compares the field with the server's lot.
     */
    private String currentCoreValue;
    /**
     * Item number last filled by fillItemInfo; fillCoreValueWithItem rejects a core value whose
     * server item differs from it.
     */
    private String currentItemNumber;
    private GestureDetector gestureDetector;
    /**
     * Set to true just before each programmatic setSelection on the UOM spinner so the selection
     * listener keeps the quantity; the listener resets it on the next selection event.
     */
    private boolean isAutoSettingUOM = false;
    /**
     * Date picker opened for date-type core values, kept so didReceiveData can dismiss it when a
     * value arrives.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Reads the launch extras, builds the form, starts the UOM and reason lookups and fills the
     * form from the passed item. initLayout must run before fillItemInfo because it looks up every
     * view fillItemInfo writes to. The two lookups answer asynchronously, so their callbacks fill
     * the spinners later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_part_item_activity);

        // On API 35 and above the header and footer are padded from the window insets. The work is
        // posted to the decor view because getRootWindowInsets gives null until the view is
        // attached, which the null check covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View decorView = getWindow().getDecorView();
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    int systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    // The footer clears whichever is taller, the system bar or the keyboard: a 48
                    // px bar with a 300 px keyboard open gives 300.
                    int bottomInset = Math.max(systemBarsBottom, imeBottom);

                    // Apply status bar top padding to header
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
                    }

                    // Apply IME/system bars bottom padding to footer
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomInset);
                    }
                }
            });
        }

        //get message from intent
        itemScan = (String) getIntent().getExtras().get("PARAM_ITEM_SCAN");
        // The launching intent must carry extras. PARAM_ITEM_SCAN is both the UOM lookup key and,
        // in ORDER mode, the job number; objectitem is the item that initLayout and fillItemInfo
        // load.
        order = (String) getIntent().getExtras().get("PARAM_ORDER");
        returnNumber = (String) getIntent().getExtras().get("PARAM_RETURN_NUMBER");
        objectScan = (ObjectItem) getIntent().getExtras().get("objectitem");
        jobNumber = (String) getIntent().getExtras().get("JOB");
        notes = (String) getIntent().getExtras().get("PARAM_NOTE");
        reasonDescription = (String) getIntent().getExtras().get("PARAM_REQUEST_TYPE");

        // initLayout runs first because fillItemInfo and the lookup callbacks write to the views
        // it finds.
        initLayout();
        getUOMList(itemScan);
        getReasonList();
        fillItemInfo(objectScan);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the allocation icon each time the screen comes back, for example from
        // ChangeAllocation, since GlobalParams.allocation decides which image is shown.
        setAllocationSetIcon();
    }

    /**
     * Looks up the views, wires the listeners and applies the starting state from jobNumber, order
     * and objectScan. Some setText calls happen before their field's watchers are attached and
     * some after, and only the later ones run the text callbacks.
     */
    private void initLayout() {
        //init title
        tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "ReturnPartMain_lbl_header"));

        //add listener of buton back
        linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);

        // The allocation views are optional in the layout; setAllocationSetIcon returns early when
        // either is missing.
        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        LinearLayout linBackIconPlaceHolder = findViewById(R.id.lin_button_placeholder);
        if(linBackIconPlaceHolder != null) {
            linBackIconPlaceHolder.setOnClickListener(this);
        }
        setAllocationSetIcon();

        btOk = findViewById(R.id.btn_ok);
        btOk.setOnClickListener(this);
        btOk.setVisibility(View.VISIBLE);

        etQty = findViewById(R.id.et_return_parts_qty);

        imgScan = findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);

        btnScan = findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);
        btnScan.setVisibility(View.VISIBLE);

        etBin = findViewById(R.id.et_return_parts_bin_number);

        tblRowCoreValue = findViewById(R.id.lnCoreValue);
        // Hidden until an item with a non-basic core type is known. INVISIBLE keeps the row's
        // space, and the OK rules in afterTextChanged treat INVISIBLE and GONE alike as hidden.
        tblRowCoreValue.setVisibility(View.INVISIBLE);

        etItem = findViewById(R.id.et_return_parts_item);
        etJob = findViewById(R.id.et_return_parts_job);
        // A job passed in the extras is shown as it is and is not sent to checkJobNumberInput,
        // because the job watchers are attached only further down.
        if(jobNumber != null && !jobNumber.equalsIgnoreCase("")){
            etJob.setText(jobNumber);
        }
        // When order is contained in "ORDER", for example order is "ORDER", the scanned text is
        // taken as the job, focus moves to the item, and tvFocus is set so the next scan fills the
        // item.
        if("ORDER".contains(order)){
            etJob.setText(itemScan);
            etItem.requestFocus();
            tvFocus = "Item";
        }
        // Job, item and core value share the same focus, text and editor callbacks, and each of
        // their server checks starts from one of them.
        etItem.setOnFocusChangeListener(this);
        etItem.addTextChangedListener(this);
        etItem.setOnEditorActionListener(this);
        etJob.setOnFocusChangeListener(this);
        etJob.addTextChangedListener(this);
        etJob.setOnEditorActionListener(this);
        etCoreValue = findViewById(R.id.et_return_parts_core_value);
        etCoreValue.setOnFocusChangeListener(this);
        etCoreValue.addTextChangedListener(this);
        etCoreValue.setOnEditorActionListener(this);

        etBin.addTextChangedListener(this);
        etBin.setOnEditorActionListener(this);
        etBin.setOnFocusChangeListener(this);

        tvCoreValue = findViewById(R.id.tvCoreValue);

        if(objectScan != null && StringUtils.isNotBlank(objectScan.get_itemNumber())){
            //set default item number
            etItem.setText(objectScan.get_itemNumber());
            // The count and flag are reset after setText because the item watchers attached above
            // run inside it and would mark the item as typed, which would start a server lookup on
            // the first focus loss.
            countTextItem = 0;
            verifyItem = 2;

            //set value quantity for decimal place
            etQty.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(objectScan.get_significantDigits()) });

            // coreItemType is kept for later error messages; the quantity filter set just before
            // allows only the item's significant digits after the separator.
            coreItemType = objectScan.get_CoreItemType();
            // Basic items carry no core value: CheckBlankLot stays false so afterTextChanged uses
            // its hidden-row rule, and the quantity can be edited at once.
            if (CoreItemType.isEqualToBasicType(this, objectScan.get_CoreItemType())) {
                tblRowCoreValue.setVisibility(View.INVISIBLE);
                CheckBlankLot = false;
                etQty.setEnabled(true);
                etQty.addTextChangedListener(this);
                etQty.setEnabled(true);
                etQty.setOnKeyListener(this);
                etQty.setOnFocusChangeListener(this);
            } else {
                tblRowCoreValue.setVisibility(View.VISIBLE);
                //set default core value
                String coreTextHeader = CoreItemType.getHeaderText(objectScan.get_CoreItemType(), this) + ":";
                tvCoreValue.setText(coreTextHeader);

                // Date-type core values are picked from a dialog instead of being typed. The touch
                // handler consumes every event and acts only on ACTION_UP, so one tap opens one
                // dialog.
                if(CoreItemType.isEqualToDateType(this, objectScan.get_CoreItemType())) {
                    etCoreValue.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                                return true;
                            }

                            // Focusing the field runs onFocusChange, which sets tvFocus to LOT;
                            // that lets didReceiveData route a picked date, or a scan from the
                            // dialog's scan action, into the core value.
                            etCoreValue.setShowSoftInputOnFocus(false);
                            etCoreValue.requestFocus();

                            Runnable scanAction = ()->{
                                loadCameraScan();
                            };
                            // A picked date takes the same path as a scanned core value, so it is
                            // checked by getBarcodeType and fillCoreValueWithItem.
                            Runnable onDateSet = ()->{
                                String strCoreValue =  etCoreValue.getText().toString().trim();
                                currentCoreValue = strCoreValue;
                                didReceiveData(strCoreValue);
                            };
                            datePickerDialog = Utilities.loadDatePicker(ReturnPartsItemActivity.this, etCoreValue,onDateSet, scanAction);
                            return true;
                        }
                    });
                } else {
                    etCoreValue.setOnTouchListener(null);
                }

                //check std.barcode for lot and load existing lot
                if (StringUtils.isNotBlank(objectScan.get_CoreValue())) {
                    // A core value already known from a standard barcode lets the user move
                    // straight on to the bin, with quantity enabled.
                    etCoreValue.setText(objectScan.get_CoreValue());
                    countTextLot = 0;
                    CheckBlankLot = true;
                    etQty.setEnabled(true);
                    Utilities.showKeyboardHard(ReturnPartsItemActivity.this);
                    etBin.requestFocus();
                    etQty.addTextChangedListener(this);
                    etQty.setOnKeyListener(this);
                    etQty.setOnFocusChangeListener(this);
                } else {
                    //not scan std.barcode for lot
                    etCoreValue.setHint(CoreItemType.getNumberTypeText(objectScan.get_CoreItemType(), this));
                    // Without a core value the quantity stays disabled until one is entered;
                    // afterTextChanged and checkToEnableOKButton enable it later.
                    Utilities.showKeyboard(this);
                    etCoreValue.requestFocus();
                    etQty.addTextChangedListener(this);
                    etQty.setEnabled(false);
                    etQty.setOnKeyListener(this);
                    etQty.setOnFocusChangeListener(this);
                }
            }

        }
        uomDropdownOpenButton = findViewById(R.id.uom_dropdown_open_button);
        reasonDropdownOpenButton = findViewById(R.id.reason_dropdown_open_button);
        uomDropdownOpenButton.setOnClickListener(this);
        reasonDropdownOpenButton.setOnClickListener(this);

        spinnerUOM = findViewById(R.id.spn_return_part_uom);
        // A selection the user makes clears the quantity, since the number typed belonged to the
        // previous unit; programmatic selections set isAutoSettingUOM first and are let through
        // once.
        spinnerUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // Clear out quantity when the user changes the UOM
                if(!isAutoSettingUOM)
                {
                    etQty.setText("");
                }
                isAutoSettingUOM = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerReason = findViewById(R.id.spn_return_part_reason);

        etNote = findViewById(R.id.et_return_part_note);
        // The note is optional, and its watcher only re-applies the OK rules.
        etNote.addTextChangedListener(this);

        //init button cancel
        btCancel = findViewById(R.id.btn_cancel);
        //add listener of button cancel
        btCancel.setOnClickListener(this);
        btCancel.setVisibility(View.VISIBLE);

        textViewReturn = findViewById(R.id.textViewReturn);
        tvJob = findViewById(R.id.tvJob);
        tvItem = findViewById(R.id.tvItem);
        tvBin = findViewById(R.id.tvBinNumber);
        tvUOM = findViewById(R.id.tvUOM);
        tvQty = findViewById(R.id.tvQty);
        tvReason = findViewById(R.id.tvReason);

        // Shows the return number after the localized title.
        String representString = Utilities.localizedStringForKeyWithSemiColon(this, "LPReturnPart_lbl_returnTitle") + " " + returnNumber;
        textViewReturn.setText(representString);
        tvJob.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Job"));
        tvItem.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Item"));
        tvUOM.setText(Utilities.localizedStringForKeyWithSemiColon(this, "UnitOfMeasure"));
        tvBin.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Bin"));
        tvQty.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Qty"));
        tvReason.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Reason"));
        btOk.setText(Utilities.localizedStringForKey(this,"OK"));
    }

    /**
     * Stores the type and relabels the core value row with that type's header text followed by a
     * colon.
     */
    private void updateCoreValueLabelTextForType(String itemCoreType) {
        this.coreItemType = itemCoreType;
        String labelText = CoreItemType.getHeaderText(coreItemType, this) + ":";
        tvCoreValue.setText(labelText);
    }

    /**
     * Copies an item into the form and decides where focus goes. Both callers pass objectScan
     * itself, from onCreate and from getItemDetails, which is why the bin and quantity lines can
     * read objectScan while the checks read objItem. With null it only focuses the item field, and
     * in both cases it ends by re-running checkToEnableOKButton.
     */
    private void fillItemInfo(ObjectItem objItem) {
        if (notes != null && notes.length() != 0) {
            etNote.setText(notes);
        }

        if (objItem != null) {
            etItem.setText(objItem.get_itemNumber());
            etCoreValue.setText(objItem.get_CoreValue());

            // Picks the UOM position from the list loaded so far; the last matching description
            // wins and no match leaves 0. With the list EA, BOX and an item UOM of box, the index
            // is 1. On the first call the list may still be empty, and getUOMList sets the
            // position again when it answers.
            int defaultIndex = 0;//set index default
            //Setting uom
            for (EnUom objUOM : objectItemArrayUOM) {
                //set default uom again
                if (objUOM.getUomDescription().equalsIgnoreCase(objItem.get_uomDescription())) {
                    defaultIndex = objectItemArrayUOM.indexOf(objUOM);
                }
            }

            isAutoSettingUOM = true;
            spinnerUOM.setSelection(defaultIndex);

            //reload the UOM list for the item
            if (objItem.get_itemNumber().length() > 0) {
                // Records the item as currentItemNumber, which fillCoreValueWithItem compares
                // against, and refetches the UOM list for this item number.
                currentItemNumber = objItem.get_itemNumber();
                getUOMList(objItem.get_itemNumber());
            }
            //set value bin number
            if (objItem.get_BinNumber() != null && !objItem.get_BinNumber().equalsIgnoreCase("")) {
                // objItem and objectScan are the same object at both call sites, so the bin shown
                // is the item's own.
                etBin.setText(objectScan.get_BinNumber());
            }

            // Basic items hide the core row with GONE and clear any core value; an item with an
            // empty bin sends focus to the bin field.
            if (CoreItemType.isEqualToBasicType(this, objItem.get_CoreItemType())) {
                etCoreValue.setText("");
                tblRowCoreValue.setVisibility(View.GONE);
                if (objItem.get_BinNumber().equalsIgnoreCase("")) {
                    etBin.requestFocus();
                    Utilities.showKeyboardHard(this);
                }
            } else if (CoreItemType.isEqualToBasicType(this, objItem.get_CoreItemType()) == false
                    && (objItem.get_CoreValue() == null || objItem.get_CoreValue().length() == 0)) {
                // A non-basic item without a core value shows the row, relabelled for its type,
                // and asks for the value.
                updateCoreValueLabelTextForType(objItem.get_CoreItemType());
                tblRowCoreValue.setVisibility(View.VISIBLE);
                etCoreValue.requestFocus();
                Utilities.showKeyboardHard(this);
            } else {
                // Item and core value are both known here, so only the bin may still be missing.
                if (objItem.get_BinNumber().equalsIgnoreCase("")) {
                    etBin.requestFocus();
                    Utilities.showKeyboardHard(this);
                }
            }

            //set quantity
            String strQty = StringUtils.createQuantityWithSignificantDigits(objItem.get_quantityOnHand(), objectScan.get_significantDigits());
            // Starts the quantity at the full on-hand amount; onEditorAction later caps edits at
            // this amount.
            etQty.setText(strQty);
        } else {
            etItem.requestFocus();
        }
        this.checkToEnableOKButton();
    }

    /**
     * Handles the keyboard action key with the same checks a focus loss runs. The verify and count
     * test, followed by zeroing the count, means pressing Enter on an edited job such as J12
     * (count 3) checks it once, and the focus loss that may follow finds a count of 0 and does not
     * check again. Returning false lets the platform's default action, such as moving focus, still
     * run.
     */
    @Override
    public boolean onEditorAction(TextView atv, int actionId, KeyEvent event) {
        isKeyboardUsed = true;
        if (atv.getId() == R.id.et_return_parts_job) {
            if (verifyJob == 1 && countTextJob > 0) {
                countTextJob = 0;
                String strJobNumber = etJob.getText().toString().trim();
                this.checkJobNumberInput(strJobNumber);
            }
        } else if (atv.getId() == R.id.et_return_parts_item) {
            if (verifyItem == 1 && countTextItem > 0) {
                countTextItem = 0;
                String strItemNumber = etItem.getText().toString().trim();
                this.getItemDetails(strItemNumber);
            }
        } else if (atv.getId() == R.id.et_return_parts_core_value) {
            if (verifyLot == 1 && countTextLot > 0) {
                countTextLot = 0;
                String strBarcode = etCoreValue.getText().toString().trim();
                this.getBarcodeType(strBarcode);
            }
        } else if (atv.getId() == R.id.et_return_parts_bin_number) {
            // The bin is validated whenever it is not blank, without an edit flag, so each action
            // sends it to the server again.
            imgScan.setVisibility(View.INVISIBLE);
            btnScan.setVisibility(View.INVISIBLE);
            String strBinNumber = etBin.getText().toString().trim();
            if (!strBinNumber.equalsIgnoreCase("")) {
                this.validateFromLocation(strBinNumber);
            }
            tvFocus = "";
        } else if (atv.getId() == R.id.et_return_parts_qty) {
            // Caps and reformats the quantity. With 5 on hand, 7 is reset to 5 with a limit popup
            // and the method returns; 2.5 is rewritten with the item's significant digits; 0 or a
            // negative value shows the invalid-quantity popup.
            if (verifyQty == 1 && countTextQty > 0) {
                float currentQuantity = Float.parseFloat(etQty.getText().toString().trim());
                if (currentQuantity > objectScan.get_quantityOnHand()) {
                    if (!isFinishing()) {
                        String currentQuantityStr = StringUtils.createQuantityWithSignificantDigits(objectScan.get_quantityOnHand(), objectScan.get_significantDigits());
                        etQty.setText(currentQuantityStr);
                        String strMatchQtyItem = Utilities.localizedStringForKey(this, "mv_limitQty_msg");
                        Utilities.showPopUp(this, strMatchQtyItem);
                    }
                    return false;
                } else if (currentQuantity > 0) {
                    String currentQuantKeyboard = StringUtils.createQuantityWithSignificantDigits(currentQuantity, objectScan.get_significantDigits());
                    etQty.setText(currentQuantKeyboard);
                } else {
                    if (!isFinishing()) {
                        String strQtyInvalid = Utilities.localizedStringForKey(this, "ReturnPartDetail_alert_qtyInvalid");
                        Utilities.showPopUp(this, strQtyInvalid);
                        String quantityCurrrent = StringUtils.createQuantityWithSignificantDigits(currentQuantity, objectScan.get_significantDigits());
                        etQty.setText(quantityCurrrent);
                    }
                }
            }
        }
        return false;
    }

    public void enAbleBtnOK() {
        btOk.setEnabled(true);
    }

    public void disAbleBtnOK() {
        btOk.setEnabled(false);
    }

    /**
     * Identifies the field by comparing the hash of its Editable with the one passed in. A count
     * of 1 means one existing character is about to be replaced or deleted, so removing a
     * character from the item clears the core value and quantity, and removing one from the core
     * value clears the quantity, since both depend on the earlier field. Exceptions here are
     * caught and ignored.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        try {
            if (etItem.getText().hashCode() == s.hashCode()) {
                if (count == 1) {
                    verifyItem = 1;
                    etCoreValue.setText("");
                    etQty.setText("");
                }
            } else if (etCoreValue.getText().hashCode() == s.hashCode()) {
                if (count == 1) {
                    verifyLot = 1;
                    etQty.setText("");
                }
            } else if (etQty.getText().hashCode() == s.hashCode()) {
                if (count == 1) {
                    verifyQty = 1;
                }
            }else if(etJob.getText().hashCode() == s.hashCode()) {
                if (count == 1) {
                    verifyJob = 1;
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * count is the number of characters just inserted; any insertion sets the field's verify flag
     * to 1 so the next focus loss or editor action sends it to the server. Emptying the item
     * clears and disables the core value, and a one-character insert into the core value, such as
     * one typed key, clears the quantity.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (etJob.getText().hashCode() == s.hashCode()) {
            if (count > 0) {
                verifyJob = 1;
            }
        } else if (etItem.getText().hashCode() == s.hashCode()) {
            if (count > 0) {
                verifyItem = 1;
            }
            if (StringUtils.isBlank(s.toString())) {
                etCoreValue.setText("");
                etCoreValue.setEnabled(false);
            }
        } else if (etCoreValue.getText().hashCode() == s.hashCode()) {
            if (count == 1) {
                etQty.setText("");
            }
            if (count > 0) {
                verifyLot = 1;
            }
        } else if (etQty.getText().hashCode() == s.hashCode()) {
            if (count > 0) {
                verifyQty = 1;
            }
        }
    }

    /**
     * Records each field's new length in its countText field and re-applies the OK rule. OK is
     * enabled when item and quantity hold text and either the core row is visible with a core
     * value, or the row is INVISIBLE or GONE with no core value: a basic item with the row GONE,
     * item A1 and quantity 3 enables it. The bin is checked only in checkToEnableOKButton. The
     * null checks cover watchers that fire before initLayout has looked up every field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (etJob != null && etJob.getText().hashCode() == s.hashCode()) {
            countTextJob = s.length();
            // A job edit only updates the count and re-applies the OK rule; the job itself takes
            // no part in it.
            if(CheckBlankItem && CheckBlankLot && tblRowCoreValue.getVisibility() == View.VISIBLE && CheckBlankQty){
                enAbleBtnOK();
            }  else if (CheckBlankItem && !CheckBlankLot && (tblRowCoreValue.getVisibility() == View.INVISIBLE || tblRowCoreValue.getVisibility() == View.GONE) && CheckBlankQty) {
                enAbleBtnOK();
            } else {
                disAbleBtnOK();
            }
        } else if (etItem != null && etItem.getText().hashCode() == s.hashCode()) {
            countTextItem = s.length();
            // An item enables the core value field; clearing the item also empties and disables
            // the quantity.
            if (s.length() > 0) {
                CheckBlankItem = true;
                etCoreValue.setEnabled(true);
            } else {
                etQty.setText("");
                CheckBlankItem = false;
                etCoreValue.setEnabled(false);
                etQty.setEnabled(false);
            }

            if (CheckBlankItem && CheckBlankLot && tblRowCoreValue.getVisibility() == View.VISIBLE && CheckBlankQty) {
                enAbleBtnOK();
            } else if (CheckBlankItem && !CheckBlankLot && (tblRowCoreValue.getVisibility() == View.INVISIBLE || tblRowCoreValue.getVisibility() == View.GONE) && CheckBlankQty) {
                enAbleBtnOK();
            } else {
                disAbleBtnOK();
            }
        } else if (etCoreValue != null && etCoreValue.getText().hashCode() == s.hashCode()) {
            countTextLot = s.length();
            // A core value enables the quantity; clearing it empties and disables the quantity
            // again.
            if (s.length() > 0) {
                CheckBlankLot = true;
                etQty.setEnabled(true);
            } else {
                CheckBlankLot = false;
                etQty.setText("");
                etQty.setEnabled(false);
            }
            if (CheckBlankItem && CheckBlankLot && tblRowCoreValue.getVisibility() == View.VISIBLE && CheckBlankQty) {
                enAbleBtnOK();
            } else if (CheckBlankItem && !CheckBlankLot && (tblRowCoreValue.getVisibility() == View.INVISIBLE || tblRowCoreValue.getVisibility() == View.GONE) && CheckBlankQty) {
                enAbleBtnOK();
            } else {
                disAbleBtnOK();
            }
        } else if (etQty != null && etQty.getText().hashCode() == s.hashCode()) {
            // CheckBlankQty only says whether the quantity holds text; the amount itself is
            // checked in onEditorAction and onFocusChange.
            countTextQty = s.length();
            CheckBlankQty = s.length() > 0;
            if (CheckBlankItem && CheckBlankLot && tblRowCoreValue.getVisibility() == View.VISIBLE && CheckBlankQty) {
                enAbleBtnOK();
            } else if (CheckBlankItem && !CheckBlankLot && (tblRowCoreValue.getVisibility() == View.INVISIBLE || tblRowCoreValue.getVisibility() == View.GONE) && CheckBlankQty) {
                enAbleBtnOK();
            } else {
                disAbleBtnOK();
            }
        } else if (etNote != null && etNote.getText().hashCode() == s.hashCode()) {
            if (CheckBlankItem && CheckBlankLot && tblRowCoreValue.getVisibility() == View.VISIBLE && CheckBlankQty) {
                enAbleBtnOK();
            } else if (CheckBlankItem && !CheckBlankLot && (tblRowCoreValue.getVisibility() == View.INVISIBLE || tblRowCoreValue.getVisibility() == View.GONE) && CheckBlankQty) {
                enAbleBtnOK();
            } else {
                disAbleBtnOK();
            }
        }
    }

    /**
     * On focus gain a field records itself in tvFocus and, for job, item and core value, shows the
     * camera scan buttons unless AppPreferences.getEMDKExists() is true. On focus loss it hides
     * the buttons, clears tvFocus and runs the same server check as the editor action, guarded by
     * the same verify and count pair. Every call ends in checkToEnableOKButton, which also decides
     * again whether quantity is enabled.
     */
    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        if (v.getId() == R.id.et_return_parts_job) {
            if (hasFocus == true) {
                if (!AppPreferences.getEMDKExists()) {
                    imgScan.setVisibility(View.VISIBLE);
                    btnScan.setVisibility(View.VISIBLE);
                }
                tvFocus = "Job";
            } else {
                tvFocus = "";
                imgScan.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.INVISIBLE);
                if (verifyJob == 1 && countTextJob > 0) {
                    countTextJob = 0;
                    String strJobNimber = etJob.getText().toString().trim();
                    this.checkJobNumberInput(strJobNimber);
                }
            }
        } else if (v.getId() == R.id.et_return_parts_item) {
            if (hasFocus == true) {
                if (!AppPreferences.getEMDKExists()) {
                    imgScan.setVisibility(View.VISIBLE);
                    btnScan.setVisibility(View.VISIBLE);
                }
                tvFocus = "Item";
            } else {
                tvFocus = "";
                //hide the scan buttons
                imgScan.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.INVISIBLE);
                if (verifyItem == 1 && countTextItem > 0) {
                    countTextItem = 0;
                    String strItemNumber = etItem.getText().toString().trim();
                    this.getItemDetails(strItemNumber);
                }
            }
        } else if (v.getId() == R.id.et_return_parts_core_value) {
            if (hasFocus == true) {
                if (!AppPreferences.getEMDKExists()) {
                    imgScan.setVisibility(View.VISIBLE);
                    btnScan.setVisibility(View.VISIBLE);
                }
                tvFocus = "LOT";
            } else {
                tvFocus = "";
                //hide the scan buttons
                imgScan.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.INVISIBLE);
                if (verifyLot == 1 && countTextLot > 0) {
                    countTextLot = 0;
                    String strBarcode = etCoreValue.getText().toString().trim();
                    this.getBarcodeType(strBarcode);
                }
            }
        } else if (v.getId() == R.id.et_return_parts_qty) {

            if (hasFocus == true) {
                tvFocus = getResources().getString(R.string.Qty);
            } else {
                imgScan.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.INVISIBLE);
                if (verifyQty == 1 && countTextQty > 0) {
                    // On blur a positive quantity is reformatted. It is not compared against the
                    // on-hand amount here.
                    float currentQuantity = Float.parseFloat(etQty.getText().toString().trim());
                    if (currentQuantity > 0) {
                        String currentQuantityStr = StringUtils.createQuantityWithSignificantDigits(currentQuantity, objectScan.get_significantDigits());
                        etQty.setText(currentQuantityStr);
                    } else {
                        if (!isFinishing()) {
                            String strAlertQty = Utilities.localizedStringForKey(this, "ReturnPartDetail_alert_qtyInvalid");
                            Utilities.showPopUp(this, strAlertQty);
                            String quantityCurrrent = StringUtils.createQuantityWithSignificantDigits(currentQuantity, objectScan.get_significantDigits());
                            etQty.setText(quantityCurrrent);
                        }
                    }
                }
                tvFocus = "";
            }
        } else if (v.getId() == R.id.et_return_parts_bin_number) {
            if (hasFocus == true) {
                tvFocus = "Bin";
            } else {
                imgScan.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.INVISIBLE);
                // A non-blank bin is validated on every focus loss, even when it has not changed.
                String strBinNumber = etBin.getText().toString().trim();
                if (!strBinNumber.equalsIgnoreCase("")) {
                    this.validateFromLocation(strBinNumber);
                }
                tvFocus = "";
            }
        } else if (v.getId() == R.id.et_return_part_note) {
            if (hasFocus == true) {
                tvFocus = getResources().getString(R.string.Note);
            } else {
                tvFocus = "";
                //hide the scan buttons
                imgScan.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.INVISIBLE);
            }
        }
        this.checkToEnableOKButton();
    }


    /**
     * Asks the server whether a job number is valid, with the loading dialog shown meanwhile. The
     * body is read with Boolean.parseBoolean, so only the text true in any letter case counts as
     * valid, and false, an empty body or anything else clears the field and shows the invalid-job
     * popup. The callback reaches the activity through a WeakReference and skips UI work when it
     * is gone or finishing.
     */
    private void checkJobNumberInput(String value) {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getValidOrderType(value, "JOB");
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                // When the shared NetworkManager reports that it has handled an error response,
                // nothing more is done; every onResponse in this class opens with this guard.
                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    String jsonJobValid = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    boolean isValidJobNumber = Boolean.parseBoolean(jsonJobValid);
                    if (isValidJobNumber) {
                        if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                            // The job is stored in upper case, and verifyJob and countTextJob are
                            // set after setText because the job watchers run inside setText and
                            // would otherwise mark the job as edited again, sending it back to the
                            // server on the next focus loss.
                            etJob.setText(value.toUpperCase());
                            etItem.requestFocus();
                            verifyJob = 2;
                            countTextJob = 0;
                            Utilities.showKeyboard(mContext.get());
                        }
                    } else {
                        //wrong job
                        if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                            etJob.setText("");
                            etJob.requestFocus();
                            Utilities.showKeyboard(mContext.get());
                            String strJobInvalid = Utilities.localizedStringForKey(mContext.get(), "ReturnPartDetail_alert_jobInvalid");
                            Utilities.showPopUp(mContext.get(), strJobInvalid);
                        }
                    }

                } else {
                    // Non-2xx answers show the HTTP reason phrase from the response.
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are left to CallbackWithRetry's own handling, as in the other lookups
                // here.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Looks up the typed or scanned item text and, when the parsed item has an item number, stores
     * it in objectScan and refills the form through fillItemInfo. An answer without an item number
     * clears item, core value and quantity and reports an invalid item; a non-2xx answer clears
     * the same fields and shows the reason phrase.
     */
    private void getItemDetails(String ScanItemText) {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getItemDetailWithBarcode(ScanItemText);
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    String jsonItemDetail = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    objectScan = DataParser.getItemLotInfo(jsonItemDetail);
                    if (objectScan != null && objectScan.get_itemNumber().length() > 0) {
                        fillItemInfo(objectScan);
                    } else {
                        if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                            etItem.setText("");
                            etCoreValue.setText("");
                            etQty.setText("");
                            etItem.requestFocus();
                            String strErrorMessage = Utilities.localizedStringForKey(mContext.get(), "ReturnPartDetail_alert_itemNumberInvalid");
                            Utilities.showPopUp(mContext.get(), strErrorMessage);
                        }
                    }
                    // Re-evaluated after both outcomes, since the fields were either filled or
                    // cleared.
                    checkToEnableOKButton();
                } else {
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        etItem.setText("");
                        etCoreValue.setText("");
                        etQty.setText("");
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);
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
     * Asks the server how the entered core value should be read, then builds the barcode that
     * fillCoreValueWithItem looks up. A missing or unparsable answer counts as type 0 and so falls
     * to the combined form.
     */
    private void getBarcodeType(String ScanText) {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(ScanText);
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    String jsonBarcodeExistences = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    String barcode = "";
                    EnBarcodeExistences objBarcode = DataParser.getBarcode(jsonBarcodeExistences);

                    int barcodeType = objBarcode != null ? Utilities.getBarcodeType(objBarcode) : 0;

                    if (barcodeType == 4) // type 4: look up by the core value alone
                    {
                        barcode = etCoreValue.getText().toString().trim();
                    } else {
                        // Other types put the item number first: item AB12 with core value L7
                        // gives AB12L7.
                        barcode = etItem.getText().toString().trim() + etCoreValue.getText().toString().trim();
                    }
                    fillCoreValueWithItem(barcode);
                } else {
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);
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
     * Looks the barcode up as an item and accepts the core value only when the answer's item
     * number and core value equal currentItemNumber and the field's text, ignoring case. Item ab12
     * with core L7 is accepted for currentItemNumber AB12 and field text l7. A rejected answer
     * restores the previous objectScan, clears the core value, shows the type's invalid message
     * and refocuses the field.
     */
    private void fillCoreValueWithItem(String barcode) {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getItemDetailWithBarcode(barcode);
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    String jsonItemDetail = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // objectScan is replaced by this response before the match check, and the
                    // previous item is restored when the core value is rejected below.
                    ObjectItem previousItem = objectScan;
                    objectScan = DataParser.getItemLotInfo(jsonItemDetail);
                    String itemNumScan = "";
                    String LotScan = "";
                    String UomScan = "";
                    double itemQtyScan = 0;

                    if (objectScan != null && objectScan.get_itemNumber() != null) {
                        itemNumScan = objectScan.get_itemNumber();
                    }
                    if (objectScan != null && objectScan.get_CoreValue() != null) {
                        LotScan = objectScan.get_CoreValue();
                    }
                    if (objectScan != null && objectScan.get_uomDescription() != null) {
                        UomScan = objectScan.get_uomDescription();
                    }
                    // An answer with no item number or no core value is handled like a mismatch,
                    // and the core value is asked for again.
                    if (itemNumScan.equalsIgnoreCase("") || LotScan.equalsIgnoreCase("")) {
                        objectScan = previousItem;
                        if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                            etCoreValue.setText("");
                            String strError = CoreItemType.getInvalidErrorText(coreItemType, mContext.get());
                            Utilities.showPopUp(mContext.get(), strError);
                            etCoreValue.requestFocus();
                            Utilities.showKeyboardHard(ReturnPartsItemActivity.this);
                            checkToEnableOKButton();
                        }
                    } else {
                        // The UOM position follows the scanned item's description; the last match
                        // wins and no match gives 0.
                        int defaultIndex = 0;//set index default
                        //Setting uom
                        for (EnUom objUOM : objectItemArrayUOM) {
                            //set default uom again
                            if (objUOM.getUomDescription().equalsIgnoreCase(UomScan)) {
                                defaultIndex = objectItemArrayUOM.indexOf(objUOM);
                            }
                        }
                        isAutoSettingUOM = true;
                        spinnerUOM.setSelection(defaultIndex);
                        itemQtyScan = objectScan.get_quantityOnHand();
                        //Qty
                        objectScan.set_quantityOnHand(itemQtyScan);

                        // The bin is cleared because the bin lookup takes item, core value, UOM
                        // and bin together; validateFromLocation refills the quantity once a bin
                        // is entered.
                        etBin.setText("");

                        currentCoreValue = etCoreValue.getText().toString().trim();
                        // With matching item and core value, focus moves on to the bin.
                        if (itemNumScan.equalsIgnoreCase(currentItemNumber) && LotScan.equalsIgnoreCase(currentCoreValue)) {
                            if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                                checkToEnableOKButton();
                                etBin.requestFocus();
                                Utilities.showKeyboardHard(mContext.get());
                            }
                            checkToEnableOKButton();
                        } else {
                            objectScan = previousItem;
                            if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                                etCoreValue.setText("");
                                String strError = CoreItemType.getInvalidErrorText(coreItemType, mContext.get());
                                Utilities.showPopUp(mContext.get(), strError);
                                etCoreValue.requestFocus();
                                Utilities.showKeyboardHard(mContext.get());
                                checkToEnableOKButton();
                            }
                        }
                    }
                } else {
                    // A non-2xx answer clears the core value and keeps focus there for another
                    // try.
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        etCoreValue.setText(""); etCoreValue.requestFocus();
                        Utilities.showKeyboardHard(mContext.get());

                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);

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
     * Sends item, core value, selected UOM and bin to getBins, copies the returned significant
     * digits and on-hand quantity into objectScan and shows that quantity in the field. A missing
     * or unparsable answer becomes 0 on hand, which, like any value at or below 0, shows the
     * not-in-bin warning and clears the bin. objectScan must be set before this runs, since both
     * outcomes write to it.
     */
    private void validateFromLocation(String value) {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        String item = etItem.getText().toString().trim();
        String core = etCoreValue.getText().toString().trim();
        // getSelectedItem() is null while the UOM spinner has no adapter or no items, so an
        // empty UOM is sent until the UOM list has loaded.
        String uom = spinnerUOM.getSelectedItem() != null ? spinnerUOM.getSelectedItem().toString() : "";
        if(value == null){
            value = "";
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBins(item, core, uom, value);
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    String jsonCycleItem = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ObjectCycleItem objectCycleItem = DataParser.getCycleItem(jsonCycleItem);

                    objectScan.set_significantDigits(objectCycleItem != null ? objectCycleItem.get_significantDigits() : 0);
                    objectScan.set_quantityOnHand(objectCycleItem != null ? objectCycleItem.get_quantityOnHand() : 0);
                    if(objectScan.get_quantityOnHand() <= 0){
                        if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                            String strQtyBin = Utilities.localizedStringForKey(mContext.get(), "moveWarning_notInBin");
                            Utilities.showPopUp(mContext.get(), strQtyBin);
                            etBin.setText(""); etBin.requestFocus();
                            Utilities.showKeyboardHard(mContext.get());
                        }
                        return;
                    } else {
                        etQty.setText(StringUtils.createQuantityWithSignificantDigits(objectScan.get_quantityOnHand(),  objectScan.get_significantDigits()));
                    }

                    checkToEnableOKButton();
                } else {
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing())
                    {
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);

                        // A non-2xx answer sets the quantity to zero with the item's digits and
                        // clears the bin for another entry.
                        etQty.setText(StringUtils.createQuantityWithSignificantDigits(0, objectScan.get_significantDigits()));
                        etBin.setText(""); etBin.requestFocus();
                        Utilities.showKeyboardHard(mContext.get());
                    }
                    checkToEnableOKButton();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Request code 21 closes this screen. A scanner result for IntentIntegrator.REQUEST_CODE is
     * read from the RESULTSCAN extra and routed like any other scan, and cancelling the scanner
     * clears whichever field tvFocus names.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 21)
        {
            this.finish();
        }

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String barcode = data.getStringExtra("RESULTSCAN");
                this.didReceiveData(barcode);
            } else if (resultCode == RESULT_CANCELED) {
                if (Utilities.isEqualIgnoreCase(this, tvFocus, "Job") == true) {
                    etJob.setText("");
                } else if (Utilities.isEqualIgnoreCase(this, tvFocus, "Item") == true) {
                    etItem.setText("");
                } else if (Utilities.isEqualIgnoreCase(this, tvFocus, "LOT") == true) {
                    etCoreValue.setText("");
                } else if (Utilities.isEqualIgnoreCase(this, tvFocus, "Bin") == true) {
                    etBin.setText("");
                }
            }
        }
    }

    /**
     * The home link hides the keyboard before finishing, while cancel finishes directly. OK posts
     * the return, and the two arrow buttons open their spinners through performClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            this.finish();
        } else if (v.getId() == R.id.btn_cancel) {
            this.finish();
        } else if (v.getId() == R.id.btn_ok) {
            commitData();
        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {
            loadCameraScan();
        } else if (v.getId() == R.id.uom_dropdown_open_button) {
            spinnerUOM.performClick();
        } else if (v.getId() == R.id.reason_dropdown_open_button) {
            spinnerReason.performClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code used by loadCameraScan. The scanner is started here only
        // when the camera permission was granted.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Same scanner set-up as loadCameraScan: the keyboard-capable capture screen, free
            // orientation and no beep.
            IntentIntegrator callBackScan = new IntentIntegrator(this);
            callBackScan.setCaptureActivity(CaptureKeyboardActivity.class);
            callBackScan.setOrientationLocked(false);
            callBackScan.setBeepEnabled(false);
            callBackScan.initiateScan();
        }
    }
    /**
     * Fetches the units of measure for an item number and rebuilds the UOM spinner. The default
     * position is the last entry whose description is contained in objectScan's UOM description:
     * with entries BOX, EA and BOX12 and an item UOM of BOX12, both BOX and BOX12 match and
     * position 2 is chosen. isAutoSettingUOM is set first so this selection does not clear the
     * quantity.
     */
    private void getUOMList(String match) {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getUOMs(match);
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    String jsonUomList = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    objectItemArrayUOM = DataParser.getUom(jsonUomList);
                    List<String> uoms = new ArrayList<String>();
                    int index = 0;
                    for (int i = 0; i < objectItemArrayUOM.size(); i++) {
                        uoms.add(objectItemArrayUOM.get(i).getUomDescription());
                        //set index default
                        if (objectScan != null && objectScan.get_uomDescription().contains(objectItemArrayUOM.get(i).getUomDescription())) {
                            index = i;
                        }
                    }

                    // The adapter is built on the application context with the app's own dropdown
                    // layouts.
                    dataAdapterUOM = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_simple_dropdown_item, uoms);
                    dataAdapterUOM.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
                    spinnerUOM.setAdapter(dataAdapterUOM);
                    isAutoSettingUOM = true;
                    spinnerUOM.setSelection(index);

                } else {
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);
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
     * Fetches the movement types and lists their descriptions as return reasons. The position
     * whose description equals reasonDescription, ignoring case, is selected, the last such match
     * winning; when reasonDescription is null or empty the spinner stays on its first entry.
     */
    private void getReasonList() {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getMovementTypes();
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300)
                {
                    String jsonMovementTypes = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    movementTypeList = DataParser.getMovementTypes(jsonMovementTypes);
                    List<String> reasons = new ArrayList<String>();
                    int selectedIndex = 0;
                    for(int i = 0; i < movementTypeList.size(); i++) {
                        reasons.add(movementTypeList.get(i).getDescription());
                        //set index default
                        if(movementTypeList.get(i).getDescription().equalsIgnoreCase(reasonDescription)){
                            selectedIndex = i;
                        }
                    }
                    dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_simple_dropdown_item, reasons);
                    dataAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
                    spinnerReason.setAdapter(dataAdapter);
                    //select the requested reason if one was given
                    if(reasonDescription != null && reasonDescription.length() != 0){
                        spinnerReason.setSelection(selectedIndex);
                    }
                } else {
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);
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
     * Builds the request body by hand as a JSON object with ReturnNumber and a one-element Items
     * array whose entry holds reason, notes, job and a nested Item. Strings go through
     * JSONObject.quote, which adds quotes and escapes; the quantity is written as an unquoted
     * Float, so 3 is sent as 3.0 and 2.5 as 2.5. Item number and UOM come from objectScan, not
     * from the fields or the UOM spinner, and the reason spinner must have a selection.
     */
    private String stringToPost() {
        String value = "{" + "\"ReturnNumber\":" + JSONObject.quote(returnNumber) + ",";
        value += "\"Items\":[";

        value += "{";
        value += "\"ReasonDescription\":" + JSONObject.quote(spinnerReason.getSelectedItem().toString()) + ",";
        value += "\"Notes\":" + JSONObject.quote(etNote.getText().toString().trim()) + ",";
        value += "\"JobNumber\":" + JSONObject.quote(etJob.getText().toString().trim()) + ",";

        value += "\"Item\":";
        value += "{";
        value += "\"ItemNumber\":" + JSONObject.quote(objectScan.get_itemNumber()) + ",";
        value += "\"CoreValue\":" + JSONObject.quote(etCoreValue.getText().toString().trim()) + ",";
        value += "\"UomDescription\":" + JSONObject.quote(objectScan.get_uomDescription()) + ",";
        value += "\"QuantityOnHand\":" + Float.parseFloat(etQty.getText().toString().trim()) + ",";
        value += "\"BinNumber\":" + JSONObject.quote(etBin.getText().toString().trim());
        value += "}";

        value += "}";

        value += "]";
        value += "}";

        return value;
    }

    /**
     * Posts stringToPost as application/json to createReturnOrder, with the loading dialog shown
     * until the answer arrives.
     */
    private void commitData() {
        final WeakReference<Context> mContext = new WeakReference(ReturnPartsItemActivity.this);
        if (mContext.get() != null && !((Activity) mContext.get()).isFinishing()) {
            String strLoading = Utilities.localizedStringForKey(mContext.get(), "loading_msg");
            Utilities.showProgressDialog(mContext.get(), strLoading);
        }

        // JSONObject.quote already writes null values as empty strings, so the body is sent as
        // built.
        RequestBody body = RequestBody.create(stringToPost(), MediaType.parse("application/json"));
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().createReturnOrder(body);
        call.enqueue(new CallbackWithRetry<ResponseBody>(mContext.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseStatusCode = response.code();

                if(mContext.get() != null && !((Activity)mContext.get()).isFinishing() &&NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(mContext.get(), response)) {
                    return;
                }

                if (responseStatusCode >= 200 && responseStatusCode < 300) {
                    // A 2xx answer opens ReturnPartsListActivity for the same return number when
                    // there is one; this screen is not finished here.
                    if(returnNumber != null && returnNumber.length() > 0) {
                        Intent listIntent = new Intent(getApplicationContext(), ReturnPartsListActivity.class);
                        listIntent.putExtra("PARAM_RETURN_NUMBER", returnNumber);
                        startActivity(listIntent);
                    }
                } else {
                    if (mContext.get() != null && !((Activity)mContext.get()).isFinishing()) {
                        String strMessage = response.message();
                        Utilities.showPopUp(mContext.get(), strMessage);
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
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Enable the "OK" button when item, core value (if shown), bin and quantity are not blank,
     * and the quantity field when item and core value (if shown) are not blank
     */
    private void checkToEnableOKButton() {
        // isShown() is true only when the row and all its ancestors are visible, so an INVISIBLE
        // or GONE core row does not block OK. With item A1, the core row shown but empty, bin B1
        // and quantity 2, both OK and the quantity field end up disabled.
        boolean enableOk = etItem.getText().toString().trim().length() != 0;
        // Check available and empty of CoreValue
        if(etCoreValue.getText().toString().trim().length() == 0 && tblRowCoreValue.isShown()) {
            enableOk = false;
        }
        if (etBin.getText().toString().trim().length() == 0) {
            enableOk = false;
        }
        if (etQty.getText().toString().trim().length() == 0) {
            enableOk = false;
        }
        btOk.setEnabled(enableOk);

        // Check enable to qty
        boolean qtyEnableOk = etItem.getText().toString().trim().length() > 0;
        // Check available and empty of CoreValue
        if(etCoreValue.getText().toString().trim().length() == 0 && tblRowCoreValue.isShown()) {
            qtyEnableOk = false;
        }
        etQty.setEnabled(qtyEnableOk);
    }

    /**
     * Limits the digits after the first '.' or ',' to decimalDigits; filter returns null to accept
     * an edit unchanged and an empty string to drop it.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        private final int decimalDigits;

        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        /**
         * Works on the text before the edit (dest) and the inserted range of source. With
         * decimalDigits 2 and no separator yet, typing a separator into 12345 at position 2 would
         * leave 3 digits after it and is refused, while at position 3 it leaves 2 and is accepted.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Find the decimal separator
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }

            // If dot exists and we are editing after the dot,
            // applying our length restrictions
            if (dotPos >= 0) {
                if (source.equals(".") || source.equals(","))
                    return ""; // no second separator
                // An edit that ends at or before the separator changes only the whole part, so it
                // is not limited.
                if (dend <= dotPos)
                    return null; // allow everything
                // Counts the digits after the separator once the edit is applied, so a selection
                // being replaced is taken out. With decimalDigits 2, "1.2" accepts another digit
                // and "1.25" rejects it. With 0, nothing may follow the separator.
                int digitsAfter = len - dotPos - 1 - (dend - dstart) + (end - start);
                if (digitsAfter > decimalDigits)
                    return ""; // don't allow
            } else if ((source.equals(".") || source.equals(",")) && len - dend > decimalDigits) {
                // A separator is refused where more than decimalDigits digits would follow it.
                return "";
            }

            return null; // allow everything
        }
    }

    /**
     * Receives scanned values; it overrides the ScanEnabledActivity hook and is also called by
     * onActivityResult and the date picker. An open date picker is dismissed first. Line breaks
     * are removed, so L7\n becomes L7, and on the UI thread the value is written into the field
     * tvFocus names, followed by that field's server check. A blank bin is ignored, and any other
     * tvFocus value drops the value.
     */
    @Override
    public void didReceiveData(String value) {
        super.didReceiveData(value);

        if(datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        if (value != null) {
            final String displayValue = value.replace("\n", "");
            WeakReference<ReturnPartsItemActivity> weakSelf = new WeakReference<>(ReturnPartsItemActivity.this);
            runOnUiThread(() -> {
                if (Utilities.isEqualIgnoreCase(weakSelf.get(), tvFocus, "Job")) {
                    etJob.setText(displayValue);
                    this.checkJobNumberInput(displayValue);
                } else if (Utilities.isEqualIgnoreCase(weakSelf.get(), tvFocus, "Item")) {
                    etItem.setText(displayValue);
                    getItemDetails(displayValue);
                } else if (Utilities.isEqualIgnoreCase(weakSelf.get(), tvFocus, "LOT")) {
                    etCoreValue.setText(displayValue);
                    getBarcodeType(displayValue);
                } else if (Utilities.isEqualIgnoreCase(weakSelf.get(), tvFocus, "Bin")) {
                    if (!Utilities.isBlank(weakSelf.get(), displayValue)) {
                        etBin.setText(displayValue);
                        validateFromLocation(displayValue);
                    }
                }
            });
        }
    }

    /**
     * Starts the camera barcode scanner, or first requests the camera permission with code 1001.
     * onRequestPermissionsResult starts the scan once permission is granted, and the result
     * returns through onActivityResult.
     */
    private void loadCameraScan() {
        if (AppPreferences.itemUser != null) {
            if (ContextCompat.checkSelfPermission(ReturnPartsItemActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The permission is requested whether or not a rationale should be shown. Nothing
                // happens at all when no user is logged in.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ReturnPartsItemActivity.this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(ReturnPartsItemActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
                } else {
                    ActivityCompat.requestPermissions(ReturnPartsItemActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
                }
            } else {
                IntentIntegrator callBackScan = new IntentIntegrator(this);
                callBackScan.setCaptureActivity(CaptureKeyboardActivity.class);
                callBackScan.setOrientationLocked(false);
                callBackScan.setBeepEnabled(false);
                callBackScan.initiateScan();
            }
        }
    }

    /**
     * Shows the allocation icon only for a user with allocation context enabled. The image starts
     * in its disabled form and switches to the filled one when GlobalParams.allocation is
     * non-empty. Touches go through a GestureDetector so a single tap and a double tap lead to
     * different actions.
     */
    private void setAllocationSetIcon() {
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) //if null, that means this activity does not have the icon view in it
            return;
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {

            linAllocationSetIcon.setVisibility(View.VISIBLE);
            // Check for allocation set
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            linAllocationSetIcon.setOnTouchListener((v, event) -> {
                return gestureDetector.onTouchEvent(event);
            });

            if(!GlobalParams.allocation.equalsIgnoreCase(""))
            {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else
        {
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    /**
     * A single tap opens ChangeAllocation with request code 1; onResume then refreshes the icon
     * when this screen returns.
     */
    private void handleAllocationViewSingleTap()
    {
        if(AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext())
            return;

        Intent intent = new Intent(this, ChangeAllocation.class);
        startActivityForResult(intent, 1);
    }

    /**
     * A double tap shows the current allocation in a dialog attached to the main container, only
     * when one is set.
     */
    private void handleAllocationViewDoubleTap()
    {
        if(AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout baseLayout = findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, baseLayout);
        }
    }

    /**
     * GestureDetector calls this only after the double-tap window has passed without a second tap,
     * so a double tap does not also open ChangeAllocation.
     */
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
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Returning true for the down event makes the touch listener claim the gesture, so the
     * detector keeps receiving the events it needs to recognise taps.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Registered on the quantity field; returning false leaves every key to normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
