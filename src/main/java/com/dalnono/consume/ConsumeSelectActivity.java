/*
 * Loads the stock held on one bin or license plate and lets the user pick which items to consume
 * before moving on to the quantity screen. Creation reads the order, job, unit, bin, type, note
 * and function key from the launch intent. getBinInfo then resolves the bin,
 * loadInventoryFromServer fills the list, and initLayout builds the views only once the bin reply
 * has arrived. Items are picked by tapping rows, through the options dialog, by a scan that the
 * server classifies, or by a typed barcode looked up as an item; matches use item number, core
 * value or license plate path. The selection goes to ConsumeQuantityActivity through
 * GlobalParams.consumePartsList, and a save result from that screen is passed back before this one
 * finishes.
 */
package com.dalnono.consume;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.consume.adapter.ConsumeSelectRecyclerAdapter;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.entities.ObjectUser;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click, editor-action and gesture listeners itself, so one instance handles every
 * button, the search field's enter key and taps on the allocation icon; the fields below carry
 * state between the chained network callbacks.
 */
public class ConsumeSelectActivity extends ScanEnabledActivity implements View.OnClickListener, TextView.OnEditorActionListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Request code for the quantity screen. handleAllocationViewSingleTap starts its screen with
     * the same literal 1, so both results reach the same branch of onActivityResult.
     */
    private static final int SELECT_QUANTITY_REQUEST = 1;
    /**
     * Values 2 to 4 are not request codes: they are stored in anotherScan to choose the prompt
     * that showPopUpForAnotherScan shows before a follow-up scan.
     */
    private static final int SCAN_FOR_LOT_NUMBER = 2;
    private static final int SCAN_FOR_BIN_NUMBER_WITH_LOT_NUMBER = 3;
    private static final int SCAN_FOR_BIN_NUMBER_WITHOUT_LOT_NUMBER = 4;

    /**
     * Launch extras, kept as read so they can be forwarded to the quantity screen; unitString may
     * have been blanked when it equalled the bin.
     */
    String orderNumber;
    private String jobString;
    private String unitString;
    private String typeString;
    private String noteString;
    private String binString;
    /**
     * Last scanned code after line breaks are stripped; processResults and the type-picker result
     * read it back, because the picker returns only the chosen type.
     */
    private String scannedBarcodeString;

    private Dialog optionsDialog;
    private EditText searchInputEditText;
    RecyclerView itemsListView;
    private ConsumeSelectRecyclerAdapter consumeSelectRecyclerAdapter;
    /**
     * True only after Consume all or a matching LP scan; Select all and Clear all reset it, and it
     * is sent to the quantity screen as PARAM_SHOULD_CONSUME_ALL.
     */
    boolean shouldConsumeAll = false;

    /**
     * The list shown and selected from: either the GlobalParams.consumePartsList object itself or
     * a fresh list filled from the bin inventory, so selection changes here also mark that shared
     * list's items.
     */
    private ArrayList<ObjectItemConsume> allItemsArrayList;
    /**
     * Whole parsed inventory reply, including items with a quantity of zero or less that are not
     * copied into allItemsArrayList.
     */
    ArrayList<ObjectItemConsume> consumeInventoryResponseList = new ArrayList<>();
    /**
     * Boxed and null until getBinInfo succeeds; initLayout unboxes it, so initLayout must not run
     * before it is set.
     */
    private Boolean scanIsRequired;
    /**
     * Bin or license plate resolved from PARAM_BIN; its ID keys the inventory request.
     */
    private EnAPLicensePlateObject objBin;
    /**
     * Item from the last successful barcode lookup, with its barcode set to the string that was
     * sent; the matching methods read it instead of taking a parameter.
     */
    private ObjectItemConsume foundItem;
    /**
     * Set to one of the SCAN_FOR values when several list items match and another scan is needed,
     * and reset to -1 whenever a scanner result returns.
     */
    private int anotherScan;
    ImageView btnScan, imgScan, imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;
    /**
     * Rebuilt in setAllocationSetIcon; reports single and double taps on the allocation icon back
     * to this activity.
     */
    private GestureDetector gestureDetector;
    /**
     * PARAM_FUNCTION_KEY; initLayout calls equals on it, so the launch intent must carry it.
     */
    private String intentFunctionKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_select);
        // On API 35 and up, header and footer padding is taken from the window insets so they
        // clear the status bar and the navigation bar or keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View decorView = getWindow().getDecorView();
            // Posted so the decor view is attached and laid out, since getRootWindowInsets can
            // return null before that; the insets are read once here, and later changes are not
            // applied.
            decorView.post(() -> {

                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;

                    // Get keyboard height if visible
                    int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

                    // Or get nav bar height if no keyboard
                    int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;

                    // Use the larger of the two for bottom padding
                    int bottomPadding = Math.max(navBarHeight, keyboardHeight);
                    // Only the header's top and the footer's bottom change; the other sides keep
                    // their layout padding. For example, with a 63 px navigation bar and no
                    // keyboard, the footer gets max(63, 0) = 63 px of bottom padding.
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
                                bottomPadding
                        );
                    }
                }
            });
        }
        {
            // The launch intent is kept across recreation, so its extras are read on every create.
            Intent intent = getIntent();
            // Without extras every field stays null, and initLayout's check of intentFunctionKey
            // then has nothing to compare.
            if (intent.getExtras() != null) {
                orderNumber = intent.getStringExtra("PARAM_ORDER");
                jobString = intent.getStringExtra("JOB");
                unitString = intent.getStringExtra("PARAM_UNIT");
                binString = intent.getStringExtra("PARAM_BIN");
                // Both PARAM_UNIT and PARAM_BIN are upper-cased here, so whenever extras are
                // present both must be present too. When the unit equals the bin, ignoring case,
                // the unit is blanked, which hides the unit line and sends an empty unit on to the
                // quantity screen.
                if(unitString.toUpperCase().equals(binString.toUpperCase())){
                    unitString="";
                }
                typeString = intent.getStringExtra("PARAM_TYPE");
                noteString = intent.getStringExtra("PARAM_NOTE");
                intentFunctionKey = intent.getStringExtra("PARAM_FUNCTION_KEY");
            }
        }
        // A refurb write-off, or no shared list, starts from an empty list that
        // loadInventoryFromServer fills. Otherwise the list left in GlobalParams.consumePartsList
        // is reused, and since loadInventoryFromServer fills only an empty list, a non-empty
        // shared list is not replaced by the bin inventory.
        if (GlobalParams.consumePartsList == null || Utilities.isEqualIgnoreCase(this, intentFunctionKey, "MainList_menRefurbWriteOff")) {
            allItemsArrayList = new ArrayList<>();
        } else {
            allItemsArrayList = GlobalParams.consumePartsList;
        }
        // Everything else waits on this request: its reply loads the inventory, reads
        // scanIsRequired and builds the layout, so until it succeeds the views have no listeners
        // and the list has no adapter.
        getBinInfo(binString);
    }


    @Override
    public void onResume() {
        super.onResume();
        // setAllocationSetIcon does nothing while its views are still null, as on a resume before
        // the bin reply has arrived; later resumes, such as a return from the allocation screen,
        // refresh the icon.
        setAllocationSetIcon();
    }


    /**
     * Runs from the getBinInfo success callback. It finds the views, wires every listener to this
     * activity, creates the adapter over allItemsArrayList and builds the options dialog.
     */
    private void initLayout() {
        LinearLayout homeButtonLayout = findViewById(R.id.lin_button_home);
        homeButtonLayout.setOnClickListener(this);
        LinearLayout placeholderButtonLay = findViewById(R.id.lin_button_placeholder);
        // The placeholder button is optional in the layout, hence the null check; the home button
        // is assumed present.
        if(placeholderButtonLay != null){placeholderButtonLay.setOnClickListener(this);}

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // Called here because the earlier onResume ran before these views were looked up.
        setAllocationSetIcon();

        TextView headerTextView = findViewById(R.id.tvHeader);
        // The write-off key picks the header title here and, further down, shows the bin instead
        // of the unit.
        if(intentFunctionKey.equals("MainList_menRefurbWriteOff")) {
            headerTextView.setText(Utilities.localizedStringForKey(this, "MainList_menRefurbWriteOff"));
        }else {
            headerTextView.setText(Utilities.localizedStringForKey(this, "MainList_menConsumeParts"));
        }
        imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        btnScan= (ImageView) findViewById(R.id.btn_scan);
        // The scan button is always shown.
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);
        btnScan.setVisibility(View.VISIBLE);

        // Set the order.
        TextView orderTextView = findViewById(R.id.activity_consume_select_order_text_view);
        // orderNumber is appended as is, so a missing PARAM_ORDER shows the text null.
        String orderText = Utilities.localizedStringForKey(this, "label_consumeMain_order") + ": " + orderNumber;
        orderTextView.setText(orderText);

        // Show the job text view if a job number was provided, otherwise hide the text view.
        TextView jobTextView = findViewById(R.id.activity_consume_select_job_text_view);
        TextView unitTextView = findViewById(R.id.activity_consume_select_unit_text_view);
        if (StringUtils.isNotBlank(jobString)) {
            String jobText = Utilities.localizedStringForKey(this, "label_consume_jobNumber") + ": " + jobString;
            jobTextView.setText(jobText);
        }
        else {
            jobTextView.setVisibility(View.GONE);
        }

        // Show the bin for a refurb write-off, else the unit if one was provided, else hide the text view.
        if(intentFunctionKey.equals("MainList_menRefurbWriteOff")) {
            // Upper-cased for display only; binString itself is forwarded unchanged.
            String binText = Utilities.localizedStringForKey(this, "label_consume_bin") + ": " + binString.toUpperCase();
            unitTextView.setText(binText);
        }else if (StringUtils.isNotBlank(unitString))
        {
            String unitText = Utilities.localizedStringForKey(this, "label_consume_unit") + ": " + unitString;
            unitTextView.setText(unitText);
        }
        else{
            unitTextView.setVisibility(View.GONE);
        }

        searchInputEditText = (EditText) findViewById(R.id.searchInputEditText);
        // Set the editor actions for when the user types in a barcode and presses enter.
        searchInputEditText.setOnEditorActionListener(this);

        // Set the text change listener so we can search as we type.
        searchInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the list with the current filter.
                if (consumeSelectRecyclerAdapter != null) {
                    // consumeSelectRecyclerAdapter is assigned further down in this method, so the
                    // check covers any text change before that.
                    consumeSelectRecyclerAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        });

        // TYPE_NULL stops the soft keyboard from opening on the search field when a scan is
        // required.
        if(scanIsRequired) {
            searchInputEditText.setInputType(InputType.TYPE_NULL);
        }

        itemsListView = findViewById(R.id.activity_consume_select_items_list_view);
        itemsListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemsListView.addItemDecoration(dividerItemDecoration);

        // The adapter is given allItemsArrayList, which may still be empty here;
        // loadInventoryFromServer later passes the filled list through updateList.
        consumeSelectRecyclerAdapter = new ConsumeSelectRecyclerAdapter(this, allItemsArrayList);

        itemsListView.setAdapter(consumeSelectRecyclerAdapter);

        Button optionsButton = (Button) findViewById(R.id.btn_options);
        optionsButton.setOnClickListener(this);
        optionsButton.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE, so the button keeps its place in the footer while Consume
        // all, Select all and Clear all are unavailable.
        if(scanIsRequired) {
            optionsButton.setVisibility(View.INVISIBLE);
        }

        Button saveButton = (Button) findViewById(R.id.btn_ok);
        saveButton.setText(Utilities.localizedStringForKey(this, "Next"));
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.VISIBLE);

        Button cancelbtn = (Button) findViewById(R.id.btn_cancel);
        cancelbtn.setOnClickListener(this);
        cancelbtn.setVisibility(View.VISIBLE);

        // Built once; its rows call back into onClick, which tells them apart by view ID.
        optionsDialog = CommentDialog.createDialogNoTitleCenter(this, R.layout.activity_consume_select_options);

        TextView optionsTitleTextView = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_title_text_view);
        optionsTitleTextView.setText(Utilities.localizedStringForKey(this, "pid_btn_Options"));

        TextView optionsCancelTextView = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_cancel_text_view);
        optionsCancelTextView.setText(Utilities.localizedStringForKey(this, "pd_btn_Cancel"));
        optionsCancelTextView.setOnClickListener(this);

        LinearLayout consumeAllLayout = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_consume_all_layout);
        TextView consumeAllTextView = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_consume_all_text_view);
        consumeAllTextView.setText(Utilities.localizedStringForKey(this, "options_ConsumeAll"));
        consumeAllLayout.setOnClickListener(this);

        LinearLayout selectAllLayout = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_select_all_layout);
        TextView selectAllTextView = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_select_all_text_view);
        selectAllTextView.setText(Utilities.localizedStringForKey(this, "options_SelectAll"));
        selectAllLayout.setOnClickListener(this);

        LinearLayout clearAllLayout = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_clear_all_layout);
        TextView clearAllTextView = optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_clear_all_text_view);
        clearAllTextView.setText(Utilities.localizedStringForKey(this, "options_ClearAll"));
        clearAllLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID for the footer buttons, the scan icons and the options-dialog
        // rows.
        if (view.getId() == R.id.lin_button_home) {
            finish();
        } else if ((view.getId() == R.id.img_scan)||(view.getId() == R.id.btn_scan)) {
            // Without camera permission, the scan starts from onRequestPermissionsResult instead,
            // under request code 1001.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // The permission is requested on every tap while it is missing.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        1001);
            } else {
                // CaptureKeyboardActivity returns the code in the RESULTSCAN extra, which
                // onActivityResult reads under IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
            // Cleared on every scan tap, which also passes an empty string to the list filter
            // through the text watcher.
            searchInputEditText.setText("");
        } else if (view.getId() == R.id.btn_options) {
            if (optionsDialog != null) {
                optionsDialog.show();
            }
        } else if (view.getId() == R.id.activity_consume_select_options_dialog_cancel_text_view) {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }
        } else if (view.getId() == R.id.activity_consume_select_options_dialog_consume_all_layout) {

            // Set the selection of the item.
            for (int i = 0; i < allItemsArrayList.size(); i++) {
                ObjectItemConsume item = allItemsArrayList.get(i);
                item.setIsSelected(true);
            }

            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }

            // Consume all and Select all select the same items; they differ only in this flag,
            // which goes to the quantity screen.
            shouldConsumeAll = true;

            // Tell the adapter the data changed.
            consumeSelectRecyclerAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.activity_consume_select_options_dialog_select_all_layout) {
            // Set the selection of the item.
            for (int i = 0; i < allItemsArrayList.size(); i++) {
                ObjectItemConsume item = allItemsArrayList.get(i);
                item.setIsSelected(true);
            }

            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }

            shouldConsumeAll = false;

            // Tell the adapter the data changed.
            consumeSelectRecyclerAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.activity_consume_select_options_dialog_clear_all_layout) {
            // Set the selection of the item.
            for (int i = 0; i < allItemsArrayList.size(); i++) {
                ObjectItemConsume item = allItemsArrayList.get(i);
                item.setIsSelected(false);
            }

            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }

            // Clear all unselects every item, including those selected by scans or taps.
            shouldConsumeAll = false;

            // Tell the adapter the data changed.
            consumeSelectRecyclerAdapter.notifyDataSetChanged();
        }
        else if (view.getId() == R.id.btn_cancel) {
            finish();
        } else if (view.getId() == R.id.btn_ok) {
            // Only selected items go forward. They are stored in GlobalParams.consumePartsList
            // rather than in the intent, and onCreate reuses that list when this screen is created
            // again outside write-off mode.
            ArrayList<ObjectItemConsume> selectedItemsArrayList = new ArrayList<>();
            for (int i = 0; i < allItemsArrayList.size(); i++) {
                ObjectItemConsume itemConsume = allItemsArrayList.get(i);
                if (itemConsume.getIsSelected()) {
                    selectedItemsArrayList.add(itemConsume);
                }
            }

            // For example, with three listed items of which one is selected, one item is stored
            // and the quantity screen opens; with none selected, the select-at-least-one popup is
            // shown instead.
            if (!selectedItemsArrayList.isEmpty()) {
                Intent intent = new Intent(this, ConsumeQuantityActivity.class);
                // The forwarded extras are the values read in onCreate, except that the unit may
                // have been blanked; shouldConsumeAll is added from the options dialog or an LP
                // scan.
                intent.putExtra("PARAM_ORDER", orderNumber);
                intent.putExtra("PARAM_UNIT", unitString);
                intent.putExtra("JOB", jobString);
                intent.putExtra("PARAM_BIN", binString);
                intent.putExtra("PARAM_TYPE", typeString);
                intent.putExtra("PARAM_NOTE", noteString);
                intent.putExtra("PARAM_SHOULD_CONSUME_ALL", shouldConsumeAll);
                intent.putExtra("PARAM_FUNCTION_KEY", intentFunctionKey);

                GlobalParams.consumePartsList = selectedItemsArrayList;

                // The result comes back to onActivityResult, which finishes this screen only on
                // RETURN_WITH_SAVE.
                startActivityForResult(intent, SELECT_QUANTITY_REQUEST);
            } else {
                // The popup is skipped while the activity is finishing.
                if (!isFinishing()) {
                    String title = getResources().getString(R.string.consumeMsg_SelectAtLeastOneItem);
                    Utilities.showPopUp(ConsumeSelectActivity.this, title);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since only one permission is requested; a denial
        // does nothing, and the next scan tap asks again.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // The scanner starts for request 1001 once the camera permission is granted.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CaptureKeyboardActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }
    }
    /**
     * Called by the adapter when a row is tapped. The position is resolved by the adapter's
     * getItem and only that row is redrawn; a second tap unselects, and shouldConsumeAll is left
     * as it is.
     */
    public void onItemClick(int position) {
        // Retrieve the item.
        final ObjectItemConsume itemConsume = consumeSelectRecyclerAdapter.getItem(position);

        if (itemConsume != null) {
            // Set the selection of the item.
            itemConsume.setIsSelected(!itemConsume.getIsSelected());

            // Tell the adapter the data changed.
            consumeSelectRecyclerAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any editor action on the search field looks up the trimmed text directly as an item
        // barcode, without the barcode-type check that scans go through; returning false lets the
        // default action still run.
        if (view == searchInputEditText) {
            // If enter or next is pressed, search and hide the keyboard.
            retrieveItemDataFromServer(searchInputEditText.getText().toString().trim());

            Utilities.hideKeyboard(this);
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three flows return here: the quantity screen, the barcode-type picker under 75, and the
        // scanner.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_QUANTITY_REQUEST) {
            // A save on the quantity screen is passed on to this screen's caller and this screen
            // closes; any other result leaves it open with its selection unchanged.
            if (resultCode == ConsumeQuantityActivity.RETURN_WITH_SAVE) {
                setResult(ConsumeQuantityActivity.RETURN_WITH_SAVE);
                finish();
            }
        } else if (requestCode == 75) {
            // The type picker returns only the type; the barcode is the scan kept in
            // scannedBarcodeString.
            if (resultCode == RESULT_OK) {
                processResults(scannedBarcodeString, data.getStringExtra("typeResultString"));
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner hands back its text in RESULTSCAN; it is stored before
                // didReceiveData runs so that processResults can reuse it.
                scannedBarcodeString = data.getStringExtra("RESULTSCAN");
                didReceiveData(scannedBarcodeString);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                searchInputEditText.setText("");
            }
            // Any scanner return, success or cancel, clears the pending follow-up scan state.
            anotherScan = -1;
        }
    }
    /**
     * Selects every item on the scanned LP, ignoring case: its bin path is the LP or ends in
     * "/LP". For example, "lp1" matches "B-01/LP1" but not "B-01/LP10". Any hit also sets
     * shouldConsumeAll.
     */
    private void getMatchingListItemsForLP(String barcode)
    {
        boolean itemFound = false;
        for (int i=0; i<allItemsArrayList.size(); i++)
        {
            ObjectItemConsume item = allItemsArrayList.get(i);
            String lpFound = item.getBinPath().toUpperCase();
            if (lpFound.equals(barcode.toUpperCase()) || lpFound.endsWith("/" + barcode.toUpperCase()))
            {
                itemFound = true;
                item.setIsSelected(true);
                shouldConsumeAll = true;
            }
        }
        // The list is redrawn only when something matched; an unmatched LP scan changes nothing
        // and shows no message.
        if (itemFound)
            consumeSelectRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the list items that foundItem matches, to decide whether one more scan is needed
     * before selecting. Example: the server returns item A100 with no core value for barcode A100,
     * and the list holds A100 with core value L1 and A100 with core value L2. Both match, so with
     * a scan required and a non-basic type the user is asked to scan the lot; with no scan
     * required, selectMatchingItems selects both.
     */
    private void getMatchingListItemsForFoundItem()
    {
        // Get the items which matches the found item number.
        ArrayList<ObjectItemConsume> matchedItemsArrayList = new ArrayList<>();

        for (ObjectItemConsume itemConsume : allItemsArrayList) {
            // If the found item has a core value, match the core value.
            if (foundItem.getCoreValue() == null || foundItem.getCoreValue().equalsIgnoreCase("")) {
                // No core value.
                if (itemConsume.getItemNumber().equals(foundItem.getItemNumber()) || itemConsume.getItemNumber().equals(foundItem.get_barcode()) || itemConsume.getCoreValue().equals(foundItem.get_barcode()))
                    matchedItemsArrayList.add(itemConsume);
            } else {
                // With a core value, both the item number and the core value must be equal.
                if (itemConsume.getItemNumber().equals(foundItem.getItemNumber()) && itemConsume.getCoreValue().equals(foundItem.getCoreValue())) {
                    matchedItemsArrayList.add(itemConsume);
                }
            }
        }

        // Several matches with a scan required: a non-basic item without a core value asks for a
        // lot scan, an empty bin number asks for a bin scan, and anything else selects directly.
        if (matchedItemsArrayList.size() > 1 && scanIsRequired) {
            if (!CoreItemType.isEqualToBasicType(this, foundItem.getCoreItemType())) {
                if (foundItem.getCoreValue() == null || foundItem.getCoreValue().isEmpty()) {
                    anotherScan = SCAN_FOR_LOT_NUMBER;
                    showPopUpForAnotherScan(ConsumeSelectActivity.this);
                } else if (foundItem.getBinNumber().isEmpty()) {
                    anotherScan = SCAN_FOR_BIN_NUMBER_WITH_LOT_NUMBER;
                    showPopUpForAnotherScan(ConsumeSelectActivity.this);
                } else
                    selectMatchingItems();
            } else {
                if (foundItem.getBinNumber().isEmpty()) {
                    anotherScan = SCAN_FOR_BIN_NUMBER_WITH_LOT_NUMBER;
                    showPopUpForAnotherScan(ConsumeSelectActivity.this);
                } else
                    selectMatchingItems();
            }
        }

        // call selectMatchingItems() if a match is found
        if(matchedItemsArrayList.size() == 1 || (matchedItemsArrayList.size() > 1 && !scanIsRequired))
        {
            // One match, or several when no scan is required, selects at once; several matches
            // with a scan required were handled above and do not reach this call.
            selectMatchingItems();
        }
        else if (matchedItemsArrayList.isEmpty())
        {
            // No match.
            Utilities.showPopUp(ConsumeSelectActivity.this,Utilities.localizedStringForKey(ConsumeSelectActivity.this, "scanNone_invalidItem_msg"));
        }
    }

    /**
     * Selects from the whole list, not only the counted matches, and compares ignoring case. A
     * first pass matches the item number, plus the core value when foundItem has one; only if that
     * finds nothing does a second pass match the scanned barcode against each item's number or
     * core value. Selection only adds, so earlier choices stay selected.
     */
    private void selectMatchingItems(){

        boolean itemFound = false;

        // Select the items matching the found item number.
        for (ObjectItemConsume itemConsume : allItemsArrayList) {
            // See if the found item has a core value. If it does, we're looking for a core item value (CORE ITEM).
            // Match on the core value.
            if (foundItem.getCoreValue() == null || foundItem.getCoreValue().equalsIgnoreCase("")) {
                // The found value does not have a core value (BASIC ITEM).
                if (itemConsume.getItemNumber().equalsIgnoreCase(foundItem.getItemNumber())) {
                    itemConsume.setIsSelected(true);
                    itemFound = true;
                }
            } else {
                // The found item has a core value. See if any items match on the item number and core value.
                if (itemConsume.getItemNumber().equalsIgnoreCase(foundItem.getItemNumber()) && itemConsume.getCoreValue().equalsIgnoreCase(foundItem.getCoreValue())) {
                    itemConsume.setIsSelected(true);
                    itemFound = true;
                }

            }
        }

        //select core matches
        if (!itemFound) {
            for (ObjectItemConsume itemConsume : allItemsArrayList) {
                if (itemConsume.getItemNumber().equalsIgnoreCase(foundItem.get_barcode())||itemConsume.getCoreValue().equalsIgnoreCase(foundItem.get_barcode())) {
                    itemConsume.setIsSelected(true);
                    itemFound = true;
                }
            }
        }
        // Redrawn only when at least one item was selected.
        if (itemFound){
            consumeSelectRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the prompt for anotherScan and, on OK, starts the scanner the same way as the scan
     * button, asking for camera permission first when it is missing. The scan that follows goes
     * through onActivityResult and didReceiveData like any other, so it is looked up and matched
     * on its own.
     */
    public void showPopUpForAnotherScan(Context context) {
        String message = "";
        switch (anotherScan) {
            case SCAN_FOR_LOT_NUMBER: {
                message = Utilities.localizedStringForKey(this, "MessageScanForLotNumber");
                break;
            }
            case SCAN_FOR_BIN_NUMBER_WITH_LOT_NUMBER:
            // The two bin values share one message; any other value of anotherScan leaves the
            // message empty.
            case SCAN_FOR_BIN_NUMBER_WITHOUT_LOT_NUMBER: {
                message = Utilities.localizedStringForKey(this, "MessageScanForBinNumber");
                break;
            }
        }

        // The passed context is used only to build the dialog; the strings and the permission
        // check use this activity.
        final Dialog dialog = new Dialog(context, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogwarning);

        TextView scanTitle = dialog.findViewById(R.id.tvScanTitle2);
        scanTitle.setText(message);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setText(Utilities.localizedStringForKey(this, "OK"));
        dialogButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        1001);
            } else {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        });

        dialog.show();
    }

    /**
     * Used when the user has GS1 barcodes enabled: asks the server to decode the formatted
     * barcode, then looks up an item. A GS1 reply with an item number becomes an item
     * identification string built from that number and its core value; a non-GS1 reply, one
     * without an item number, or a non-2xx status looks up the barcode as sent. This path does not
     * check for an LP barcode.
     */
    private void callRequestWithAltBarcode(String barcode) {
        // The weak reference is checked before the progress dialog is shown and before errors are
        // handled, so neither happens once the activity is gone or finishing.
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(this, "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeGS1(barcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog is dismissed before any check, so it closes on every
                // response.
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    // When the network manager reports that it handled an error, the reply is
                    // dropped here; this check runs only while the activity is alive.
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }

                if (responseCode >= 200 && responseCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ObjectGS1 gs1Object = DataParser.getGS1Info(responseString);

                    if (gs1Object != null && gs1Object.isGs1Barcode()) {
                        if (gs1Object.getItemNumber() == null || gs1Object.getItemNumber().equalsIgnoreCase("")) {
                            retrieveItemDataFromServer(barcode);
                        } else {
                            String gs1ItemBarcode = Utilities.getGS1ItemIdentificationString(gs1Object.getItemNumber(), gs1Object.getCoreValue());
                            retrieveItemDataFromServer(gs1ItemBarcode);
                        }
                    } else {
                        retrieveItemDataFromServer(barcode);
                    }
                } else {
                    retrieveItemDataFromServer(barcode);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure handling is left to CallbackWithRetry; nothing here falls back to an
                // item lookup.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Asks the server which kinds of object this barcode could be, keeps the five kinds this
     * screen handles, and routes from there. One kind goes straight to processResults, several
     * open the type picker under request code 75, and none shows the ambiguous-scan message. For
     * example, a barcode that is both an LP and an Item opens the picker, and the choice returns
     * through onActivityResult together with scannedBarcodeString.
     */
    public void getBarcodeType(final String barcode) {
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }
                if (responseCode >= 200 && responseCode< 300) {
                    String stringFromResponse = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    EnBarcodeExistences barcodesFromServer = DataParser.getBarcode(stringFromResponse);

                    ArrayList<String> acceptableBarcodeTypes = new ArrayList<>();
                    acceptableBarcodeTypes.add("LP");
                    acceptableBarcodeTypes.add("ItemIdentification");
                    acceptableBarcodeTypes.add("Item");
                    acceptableBarcodeTypes.add("UOM");
                    acceptableBarcodeTypes.add("GTIN");

                    // Utilities.getBarcodeType narrows the server's answer to the accepted kinds.
                    ArrayList<String> filteredBarcodeTypes = Utilities.getBarcodeType(barcodesFromServer, acceptableBarcodeTypes);

                    if (filteredBarcodeTypes.size() == 1){
                        processResults(barcode, filteredBarcodeTypes.get(0));
                    }else if (filteredBarcodeTypes.size() > 1) {
                        // The picker is built with the application context, but
                        // startActivityForResult is called on this activity, so its result still
                        // comes back here under 75.
                        Intent intent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
                        intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(), "title_whatIsThisBarcode"));
                        intent.putStringArrayListExtra("typeSelectionArray", filteredBarcodeTypes);
                        startActivityForResult(intent, 75);
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1") + " " + barcode + " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
                            Utilities.showPopUp(activityWeakRef.get(), message);
                        }
                    }
                } else {
                    // Non-2xx replies that the network manager did not handle show the HTTP status
                    // message.
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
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
     * Comparisons ignore case. The four item-like kinds look up scannedBarcodeString instead of
     * the barcode argument, and both callers pass the value held in that field; an LP selects the
     * list items on that plate, and any other kind shows the invalid-scan message.
     */
    private void processResults(String barcode, String barcodeType) {
        if (barcodeType.equalsIgnoreCase("Item") ||
                barcodeType.equalsIgnoreCase("ItemIdentification")
                || barcodeType.equalsIgnoreCase("UOM")
                || barcodeType.equalsIgnoreCase("GTIN")) {
            retrieveItemDataFromServer(scannedBarcodeString);
        } else if (barcodeType.equalsIgnoreCase("LP")) {
            getMatchingListItemsForLP(barcode);
        }
        else {
            Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "ErrorInvalidScan"));
        }
    }

    /**
     * Resolves PARAM_BIN to a bin object. On success it chains the inventory request, reads the
     * scan-required setting from AppPreferences.itemUser and builds the layout; a null parse
     * result or an error reply leaves the screen without listeners or adapter.
     */
    public void getBinInfo(String LpBarcode) {
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getBinInfo(LpBarcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }
                if (responseCode >= 200 && responseCode< 300) {
                    String stringFromResponse = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    objBin = DataParser.getAPLicensePlateObject(stringFromResponse);
                    if (objBin != null) {
                        // The inventory request is only enqueued here; its reply is handled later
                        // on the main thread, after initLayout below has created the adapter that
                        // loadInventoryFromServer updates.
                        loadInventoryFromServer(objBin.getBinID());
                        ObjectUser itemUser = AppPreferences.itemUser;
                        // scanIsRequired must be set before initLayout unboxes it; itemUser is
                        // expected to be non-null here.
                        scanIsRequired=itemUser.get__consumptionRequireScan();
                        initLayout();
                    }
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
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
     * Fetches the stock for the bin ID and fills allItemsArrayList only while it is still empty,
     * keeping items with a quantity above zero, each unselected with a consume quantity of 1. For
     * example, a reply with quantities 5, 0 and 2 adds two items. A list carried over through
     * GlobalParams is left as it is and only redrawn.
     */
    public void loadInventoryFromServer(int binId) {
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getInventory(binId).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }
                if (responseCode >= 200 && responseCode< 300) {
                    String stringFromResponse = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    consumeInventoryResponseList = DataParser.getItemsFromJsonArray(stringFromResponse);
                    ArrayList<ObjectItemConsume> listFromService = consumeInventoryResponseList;

                    if (allItemsArrayList.isEmpty() && listFromService != null) {
                        for (int i = 0; i < listFromService.size(); i++) {
                            ObjectItemConsume item = listFromService.get(i);
                            if(item.getQuantity()>0) {
                                item.setIsSelected(false);
                                item.setConsumeQuantity(1);
                                allItemsArrayList.add(item);
                            }
                        }
                    }

                    // Redrawn even when nothing was added; a null parse result just leaves the
                    // list as it was.
                    consumeSelectRecyclerAdapter.updateList(allItemsArrayList);
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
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
     * Looks a barcode up as an item and, when the reply parses, stores it in foundItem with the
     * barcode it was found by, then matches it against the list. Called from a typed search, from
     * processResults for item-like kinds, and from the GS1 path.
     */
    public void retrieveItemDataFromServer(String barcode) {
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getItemDetailWithBarcode(barcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                        return;
                }

                if (responseCode >= 200 && responseCode< 300) {
                    String responseStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // The parsed item may be null.
                    ObjectItemConsume item = DataParser.getItemFromJsonObject(responseStr);
                    if (item != null)
                        item.set_barcode(barcode);

                    // foundItem is replaced even with null, so a failed parse clears the last
                    // found item.
                    foundItem= item;

                    // An empty barcode, such as a blank search submitted with enter, does not
                    // start matching, and neither does an unparsed reply; neither case shows a
                    // message.
                    if (foundItem != null && !foundItem.get_barcode().isEmpty()) {
                        getMatchingListItemsForFoundItem();
                    }
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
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
    public void didReceiveData(String barcode) {
        super.didReceiveData(barcode);
        if(barcode != null)
        {
            // With GS1 enabled, the code is formatted and decoded by the server, skipping both the
            // barcode-type check and the line-break stripping below; itemUser must be set here.
            if(AppPreferences.itemUser.is_useGs1Barcode()) {
                //set formatted barcode, if need.
                String formatedBarcode = Utilities.getGS1FormattedString(barcode);
                callRequestWithAltBarcode(formatedBarcode);
            } else{
                // Line breaks from the scanner are removed before the code is stored and
                // classified; for example, "A100\r\n" becomes "A100".
                barcode=barcode.replace("\n","");
                if(barcode.contains("\r")){
                    barcode=barcode.replace("\r","");
                }
                scannedBarcodeString = barcode;
                getBarcodeType(barcode);
            }
        }
    }

    /**
     * Shows the allocation icon only when the user has allocation context enabled: the filled icon
     * when an allocation is set, the disabled one otherwise. Touches are routed through a new
     * gesture detector on each call; when allocation context is off, the icon is hidden and its
     * listeners removed.
     */
    private void setAllocationSetIcon(){
        if(linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);

                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                // Instantiate the gesture detector with the
                // application context and an implementation of
                // GestureDetector.OnGestureListener
                gestureDetector = new GestureDetector(this, this);

                // Set the gesture detector as the double tap
                // listener.
                gestureDetector.setOnDoubleTapListener(this);
                // Returning the detector's result passes onDown's true back for the first touch,
                // so the view keeps receiving the rest of the gesture.
                linAllocationSetIcon.setOnTouchListener((v, event) -> {
                    // Dispatches to onSingleTapConfirmed() or onDoubleTap().
                    return gestureDetector.onTouchEvent(event);
                });

                // An empty GlobalParams.allocation keeps the disabled icon set above.
                if(!GlobalParams.allocation.equalsIgnoreCase("")){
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
     * Opens the allocation picker under request code 1, which onActivityResult treats as the
     * quantity screen's code, so this screen closes only if the picker returns RETURN_WITH_SAVE.
     */
    private void handleAllocationViewSingleTap(){
        if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Shows the current allocation over the main container, only when allocation context is
     * enabled and an allocation is set.
     */
    private void handleAllocationViewDoubleTap(){
        if(AppPreferences.itemUser.is_enableAllocationContext() && (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase(""))) {
            final RelativeLayout mainContainerLayout = (RelativeLayout)findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainContainerLayout);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Must return true: GestureDetector returns this value for the first touch, and the touch
        // listener passes it on, so the icon keeps receiving the events that make up a tap or
        // double tap.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e){
        handleAllocationViewSingleTap();
        return false;
    }
}
