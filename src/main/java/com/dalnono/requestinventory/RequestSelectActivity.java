/*
 * Lists the items available for an inventory request, lets the user mark them, and passes the
 * marked ones to RequestQuantityActivity. onCreate reads the intent extras, builds the views, and
 * starts the item load. Marking happens in several places: row taps, the options dialog's
 * select-all and clear-all, and barcode scans, all of which flip the isSelected flag. Scans from
 * the hardware scanner or the camera both go through didReceiveData, then a GS1 lookup or a
 * barcode-type lookup, and toggle the matching item. The OK button gathers the marked items into
 * GlobalParams.consumePartsList, and a RETURN_WITH_SAVE result from the quantity screen closes
 * this screen with the same result.
 */
package com.dalnono.requestinventory;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.requestinventory.adapter.RequestSelectRecyclerAdapter;
import com.dalnono.utilities.CommentDialog;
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
 * The activity is its own click listener, search-editor listener and gesture listener, so one
 * onClick switch handles every button and the gesture callbacks serve only the allocation icon.
 */
public class RequestSelectActivity extends ScanEnabledActivity implements View.OnClickListener,
        TextView.OnEditorActionListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener{

    /**
     * Allocation-context icon container, found in initLayout and re-configured by
     * setAllocationSetIcon on creation and on each resume.
     */
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Created anew on every setAllocationSetIcon call while the allocation context is enabled; the
     * icon's touch listener forwards events to it.
     */
    private GestureDetector gestureDetector;
    /**
     * Forwarded unchanged as PARAM_LOCATION to the quantity screen; it stays null if the extra was
     * absent.
     */
    private String locationString;
    private EditText searchInputEditText;

    /* Items data */
    private ArrayList<ObjectItemConsume> allItemsArrayList;
    /**
     * Holds the loaded items; filtering and select-all act through the adapter built over
     * allItemsArrayList.
     */
    private RecyclerView itemsListView;
    /**
     * Stays null until a load returns a non-null list, which is why the text watcher and the
     * options handlers check it before use.
     */
    private RequestSelectRecyclerAdapter requestSelectRecyclerAdapter;
    private ObjectItemConsume foundItem;
    /**
     * Forwarded as PARAM_DATE only when it is non-null.
     */
    private String dateString;
    /**
     * A non-null, non-empty value makes the load use the owner or allocation endpoint instead of
     * the plain item list; a non-null value also drives the quantity copy in the OK handler.
     */
    private String ownerString;
    /**
     * Initialised to "" so these two extras are always sent as strings, even when the caller
     * supplied neither.
     */
    private String destinationBinString = "";
    private String destinationZoneString = "";

    ImageView imgScan;
    ImageButton btnScan;
    /**
     * Last barcode sent to the barcode-type lookup, overwritten on every scan.
     */
    private String scannedBarcodeString;

    /**
     * Request code for the quantity screen; onActivityResult compares against it to forward a
     * save.
     */
    private static final int SELECT_QUANTITY_REQUEST = 1;

    private static final int SCAN_FOR_LOT_NUMBER = 2;
    private static final int SCAN_FOR_BIN_NUMBER_WITH_LOT_NUMBER = 3;
    private static final int SCAN_FOR_BIN_NUMBER_WITHOUT_LOT_NUMBER = 4;
    private int anotherScan;

    /**
     * Built once in initLayout and shown again on every options tap, so its listeners are wired
     * only once.
     */
    private Dialog optionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view has to be set before initLayout, because every findViewById below
        // depends on it.
        super.onCreate(savedInstanceState);

        foundItem = new ObjectItemConsume();

        // Extras are read on every start, including recreation. Each field is set only when its
        // extra exists, so the destination bin and zone otherwise stay "".
        if (getIntent() != null) {
            Intent intent = getIntent();

            if (intent.getExtras() != null) {
                if (intent.getStringExtra("PARAM_LOCATION") != null) {
                    locationString = intent.getStringExtra("PARAM_LOCATION");
                }
                if (intent.getStringExtra("PARAM_ALLOCATIONSET") != null) {
                    ownerString = intent.getStringExtra("PARAM_ALLOCATIONSET");
                }
                if (intent.getStringExtra("PARAM_DATE") != null) {
                    dateString = intent.getStringExtra("PARAM_DATE");
                }
                if (intent.getStringExtra("PARAM_DESTINATION_BIN") != null) {
                    destinationBinString = intent.getStringExtra("PARAM_DESTINATION_BIN");
                }
                if (intent.getStringExtra("PARAM_DESTINATION_ZONE") != null) {
                    destinationZoneString = intent.getStringExtra("PARAM_DESTINATION_ZONE");
                }
            }
        }

        // Starts empty, so the OK and select-all loops can run safely before the server load
        // completes.
        allItemsArrayList = new ArrayList<>();

        setContentView(R.layout.activity_request_select);

        // ==============================================================
        // handle inset edge to edge
        // ==============================================================
        // get root view to apply insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){

            // The read is posted to the decor view so the insets are taken after the window is
            // attached; if they are still null, no padding changes.
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int topInset =
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    int bottomInset =
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;

                    int bottomInsetIme =
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

                    // The footer sits above whichever is taller, the navigation bar or the
                    // keyboard; for example, a 48 px bar with a 300 px keyboard gives 300. The
                    // value is read once, when the posted task runs.
                    bottomInset = Math.max(bottomInset, bottomInsetIme);

                    View content;
                    content = findViewById(R.id.header);
                    // Only the header's top padding takes the status-bar inset; its other sides
                    // keep their layout values.
                    if (content != null) {
                        content.setPadding(
                                content.getPaddingLeft(),
                                topInset,
                                content.getPaddingRight(),
                                content.getPaddingBottom()
                        );
                    }

                    content = findViewById(R.id.footer);
                    // apply insets to footer
                    if (content != null) {
                        content.setPadding(
                                content.getPaddingLeft(),
                                content.getPaddingTop(),
                                content.getPaddingRight(),
                                bottomInset
                        );
                    }
                }
            });
        }

        // initLayout ends by starting the network load, so the views must exist before the
        // response sets the adapter.
        initLayout();
        // Walks the whole view tree from the main container, replacing each non-EditText view's
        // touch listener, including the allocation icon's.
        setupUI(findViewById(R.id.main_container_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after setupUI has replaced the allocation icon's touch listener, so it puts
        // the gesture listener back. Running on each resume also refreshes the icon once
        // ChangeAllocation returns.
        setAllocationSetIcon();
    }

    /**
     * Wires the header, footer, search box, list and options dialog, then requests the items; it
     * must come after setContentView.
     */
    private void initLayout() {
        // Home button
        LinearLayout linButtonHome = (LinearLayout) findViewById(R.id.lin_button_home);
        linButtonHome.setOnClickListener(this);

        LinearLayout linButtonPlaceHolder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        // The placeholder may be missing from the layout; onClick has no case for its id, so a
        // click on it does nothing.
        if (linButtonPlaceHolder != null) {
            linButtonPlaceHolder.setOnClickListener(this);
        }

        // allcation set - for enableAllocationContext set
        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // This first call runs before setupUI; the call in onResume is the one that leaves the
        // gesture listener in place.
        setAllocationSetIcon();

        // Set the header text
        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "MainList_menRequestInventory"));

        // Scan buttons
        imgScan = (ImageView) findViewById(R.id.img_scan);
        btnScan = (ImageButton) findViewById(R.id.btn_scan);

        btnScan.setVisibility(View.VISIBLE);

        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);

        LinearLayout linLabelContainer = (LinearLayout) findViewById(R.id.label_container);
        TextView tvOrder = (TextView) findViewById(R.id.activity_consume_select_order_text_view);
        TextView tvJob = (TextView) findViewById(R.id.activity_consume_select_job_text_view);
        TextView tvUnit = (TextView) findViewById(R.id.activity_consume_select_unit_text_view);

        // hide labels
        linLabelContainer.setVisibility(View.GONE);
        tvOrder.setVisibility(View.GONE);
        tvJob.setVisibility(View.GONE);
        tvUnit.setVisibility(View.GONE);

        // Search input edit text
        searchInputEditText = (EditText) findViewById(R.id.searchInputEditText);
        searchInputEditText.setOnEditorActionListener(this);
        // Every text change filters the list through the adapter; before the first successful load
        // there is no adapter, so typing filters nothing.
        searchInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (requestSelectRecyclerAdapter == null) {
                    return;
                }
                requestSelectRecyclerAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recycler view for items
        itemsListView = findViewById(R.id.activity_consume_select_items_list_view);
        // A vertical linear list with a divider between rows.
        itemsListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemdecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemsListView.addItemDecoration(itemdecorator);

        // Buttons at bottom
        Button btnOptions = (Button) findViewById(R.id.btn_options);
        btnOptions.setOnClickListener(this);

        btnOptions.setVisibility(View.VISIBLE);

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        // Labelled "Next" because it leads on to the quantity step rather than saving here.
        btnOk.setText(Utilities.localizedStringForKey(this, "Next"));
        btnOk.setOnClickListener(this);
        btnOk.setVisibility(View.VISIBLE);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);

        // Setup the options dialog
        optionsDialog = CommentDialog.createDialogNoTitleCenter(this, R.layout.activity_request_select_options);

        TextView titleTextView = (TextView) optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_title_text_view);
        titleTextView.setText(Utilities.localizedStringForKey(this, "pid_btn_Options"));

        TextView cancelTextView = (TextView) optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_cancel_text_view);
        cancelTextView.setText(Utilities.localizedStringForKey(this, "pd_btn_Cancel"));
        cancelTextView.setOnClickListener(this);

        // Select all items layout
        LinearLayout selectAllLayout = (LinearLayout) optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_select_all_layout);
        TextView selectAllTextView = (TextView) optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_select_all_text_view);
        selectAllTextView.setText(Utilities.localizedStringForKey(this, "options_SelectAll"));
        selectAllLayout.setOnClickListener(this);

        // Clear all selected layout
        LinearLayout clearAllLayout = (LinearLayout) optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_clear_all_layout);
        TextView clearAllTextView = (TextView) optionsDialog.findViewById(R.id.activity_consume_select_options_dialog_clear_all_text_view);
        clearAllTextView.setText(Utilities.localizedStringForKey(this, "options_ClearAll"));
        clearAllLayout.setOnClickListener(this);

        // Called last so the list view already exists when the callback attaches the adapter.
        loadRequestItemsFromServer();
    }

    /**
     * This method will set up all the views to close the keyboard when user touches outside
     * the view of the EditText
     * @param view The view to set up the listener in
     */
    public void setupUI(View view) {

        // Guard against the case where the edit text is checked
        if (!(view instanceof EditText)) {
            // Returning false lets the touch continue to the view's normal handling; the listener
            // only hides the keyboard first.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Utilities.hideSoftKeyboard(RequestSelectActivity.this);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Covers only the children present at this moment; list rows bound later by the
            // RecyclerView are not given the listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case returns, so cases never fall through except the two scan ids, which share one
        // path.
        int viewId = view.getId();

        switch (viewId) {
            // header home button
            case R.id.lin_button_home:
                finish();
                return;
            // footer select items button
            case R.id.btn_ok:
                ArrayList<ObjectItemConsume> selectedItemsList = new ArrayList<>();

                // Selection is read from the full item list, not from the filtered rows, so items
                // hidden by the search stay selected.
                for (int itemIndex = 0; itemIndex < allItemsArrayList.size(); itemIndex++) {
                    ObjectItemConsume currentItem = allItemsArrayList.get(itemIndex);
                    if (currentItem.getIsSelected()) {
                        // With an owner set, the item's quantity becomes its consume quantity, so
                        // an item with quantity 5 is requested as 5. Without an owner, or at
                        // quantity 0, it keeps the 1 set at load time.
                        if (ownerString != null && currentItem.getQuantity() > 0) {
                            currentItem.setConsumeQuantity(currentItem.getQuantity());
                        }
                        selectedItemsList.add(currentItem);
                    }
                }

                // An empty selection shows a prompt and keeps the screen open.
                if (selectedItemsList.size() > 0) {

                    Intent showItemsListIntent = new Intent(this, RequestQuantityActivity.class);
                    showItemsListIntent.putExtra("PARAM_LOCATION", locationString);

                    if (ownerString != null) {
                        showItemsListIntent.putExtra("PARAM_ALLOCATIONSET", ownerString);
                    }
                    if (dateString != null) {
                        showItemsListIntent.putExtra("PARAM_DATE", dateString);
                    }
                    showItemsListIntent.putExtra("PARAM_DESTINATION_BIN", destinationBinString);
                    showItemsListIntent.putExtra("PARAM_DESTINATION_ZONE", destinationZoneString);

                    // Set the global selectedItemsList
                    GlobalParams.consumePartsList = selectedItemsList;

                    // The quantity screen reads the selection from GlobalParams rather than from
                    // the intent, so the list must be stored before this call.
                    startActivityForResult(showItemsListIntent, SELECT_QUANTITY_REQUEST);
                } else {
                    if (!this.isFinishing()) {
                        Utilities.showPopUp(this, Utilities.localizedStringForKey(this,
                                "consumeMsg_SelectAtLeastOneItem"));
                    }
                }
                return;
            // footer cancel button
            case R.id.btn_cancel:
                finish();
                return;
            // footer options button
            case R.id.btn_options:
                optionsDialog.show();
                return;
            // options dialog cancel
            case R.id.activity_consume_select_options_dialog_cancel_text_view:
                optionsDialog.dismiss();
                return;
            // options dialog select all
            case R.id.activity_consume_select_options_dialog_select_all_layout:
                // Marks every loaded item, including rows the current search hides, then redraws
                // the list.
                for (int itemIndex = 0; itemIndex < allItemsArrayList.size(); itemIndex++) {
                    ObjectItemConsume currentItem = allItemsArrayList.get(itemIndex);
                    currentItem.setIsSelected(true);
                }
                optionsDialog.dismiss();
                if (requestSelectRecyclerAdapter != null) {
                    requestSelectRecyclerAdapter.notifyDataSetChanged();
                }
                return;
            // options dialog clear all
            case R.id.activity_consume_select_options_dialog_clear_all_layout:
                // Unmarks every loaded item in the same way, whatever the filter shows.
                for (int itemIndex = 0; itemIndex < allItemsArrayList.size(); itemIndex++) {
                    ObjectItemConsume currentItem = allItemsArrayList.get(itemIndex);
                    currentItem.setIsSelected(false);
                }
                optionsDialog.dismiss();
                if (requestSelectRecyclerAdapter != null) {
                    requestSelectRecyclerAdapter.notifyDataSetChanged();
                }
                return;
            // An image tap falls through into the button's case, so both views start the same
            // scan.
            case R.id.img_scan:

            case R.id.btn_scan:
                // Without camera permission, this tap does not scan. It requests the permission
                // with code 1001, and onRequestPermissionsResult starts the scan once it is
                // granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // See if user has denied permission in the past and should give a reason
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        // Both branches make the same request; either way this tap ends here and
                        // the scan starts from onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1001);
                        return;
                    } else {
                        // Just request the permission
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1001);
                        return;
                    }
                }

                //Initializing zebra scanner intent here
                IntentIntegrator integratorIntent = new IntentIntegrator(this);
                integratorIntent.setCaptureActivity(CaptureKeyboardActivity.class);
                integratorIntent.setOrientationLocked(false);
                integratorIntent.setBeepEnabled(false);
                integratorIntent.initiateScan();
                // Clearing the search text makes the text watcher re-filter with an empty string,
                // so a scanned item's row can be seen.
                searchInputEditText.setText("");
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 1001 with a first result of granted starts the scan; a denial does nothing.
        // This path does not clear the search text.
        if (requestCode == 1001 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //Initializing zebra scanner intent here
            IntentIntegrator integratorIntent = new IntentIntegrator(this);
            integratorIntent.setCaptureActivity(CaptureKeyboardActivity.class);
            integratorIntent.setOrientationLocked(false);
            integratorIntent.setBeepEnabled(false);
            integratorIntent.initiateScan();
        }
    }

    public void onItemClick(int position) {
        // A null item is ignored; otherwise its flag flips and the whole list redraws.
        ObjectItemConsume selectedItem = requestSelectRecyclerAdapter.getItem(position);
        if (selectedItem == null) {
            return;
        }

        // Toggle the item selection and then notify the adapter
        selectedItem.setIsSelected(!selectedItem.getIsSelected());
        requestSelectRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == searchInputEditText) {
            // Hides the keyboard on the search editor's action; returning false leaves the
            // editor's default handling in place.
            Utilities.hideKeyboard(this);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_QUANTITY_REQUEST) {
            // Only a save from the quantity screen closes this screen, and it passes the same code
            // to the caller; any other result leaves the selection as it was.
            if (resultCode == RequestQuantityActivity.RETURN_WITH_SAVE) {
                setResult(RequestQuantityActivity.RETURN_WITH_SAVE);
                finish();
            }
        } else if(requestCode == IntentIntegrator.REQUEST_CODE){

            // A camera scan goes through didReceiveData, the same path a hardware scan takes,
            // using the "RESULTSCAN" extra.
            if (resultCode == Activity.RESULT_OK) {
                scannedBarcodeString = data.getStringExtra("RESULTSCAN");
                didReceiveData(scannedBarcodeString);

            }else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled scan clears the search text, which also resets the filter.
                searchInputEditText.setText("");
            }
        }
    }

    /**
     * Asks the server to decode a GS1 barcode; the argument is already the GS1-formatted string
     * from didReceiveData, and every fallback reuses that string.
     */
    private void callRequestWithAltBarcode(String barcode) {
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) &&
                (!((RequestSelectActivity) (activityWeakRef.get())).isFinishing())) {
            // The progress dialog is shown only while the activity is alive; the response
            // dismisses it whatever happens.
            String localizedStr = Utilities.localizedStringForKey(this, "loading_msg");

            Utilities.showProgressDialog(this, localizedStr);
        }

        Call<ResponseBody> responseBodyCall = NetworkManager.getSharedManager(this.getApplicationContext())
                .getService().getBarcodeGS1(barcode);

        responseBodyCall.enqueue(new CallbackWithRetry<ResponseBody>(this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();

                int statusCode = response.code();

                // The body runs when the shared handler reports no error. The first two checks
                // short-circuit, so the handler is not called once the activity is gone or
                // finishing.
                if ((activityWeakRef.get() == null) ||
                        (((RequestSelectActivity) activityWeakRef.get()).isFinishing()) ||
                        !(NetworkManager.getSharedManager(getApplicationContext()).
                                didErrorOccurAndHandleError(activityWeakRef.get(), response))) {

                    if ((statusCode >= 200) && (statusCode < 300)) {
                        String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                        ObjectGS1 theGs1 = DataParser.getGS1Info(jsonStr);
                        // A GS1 code without an item number is resolved by the barcode-type lookup
                        // instead.
                        if (theGs1.isGs1Barcode() && (theGs1.getItemNumber() == null || theGs1.getItemNumber().equalsIgnoreCase(""))) {
                            scannedBarcodeString = barcode;
                            getBarcodeType(scannedBarcodeString);
                        }else if (theGs1.isGs1Barcode()) {
                            // The first item whose number matches, ignoring case, is toggled; with
                            // no match, nothing happens.
                            for(ObjectItemConsume item : allItemsArrayList) {
                                if(item.getItemNumber().equalsIgnoreCase(theGs1.getItemNumber())){
                                    item.setIsSelected(!item.getIsSelected());
                                    requestSelectRecyclerAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } else {
                            // A code that is not GS1, or a response that is not 2xx, falls back to
                            // the barcode-type lookup.
                            scannedBarcodeString = barcode;
                            getBarcodeType(scannedBarcodeString);
                        }
                    } else {
                        scannedBarcodeString = barcode;
                        getBarcodeType(scannedBarcodeString);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> request, Throwable throwable) {
                // Failures are left to CallbackWithRetry.
                super.onFailure(request, throwable);
            }
        });
    }

    /**
     * Looks up what kind of barcode this is; only type 3 leads to a toggle, of the item whose
     * number equals the barcode ignoring case.
     */
    public void getBarcodeType(String barcode) {
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) &&
                (!((RequestSelectActivity) (activityWeakRef.get())).isFinishing())) {
            String localizedStr = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");

            Utilities.showProgressDialog(activityWeakRef.get(), localizedStr);
        }

        Call<ResponseBody> responseBodyCall = NetworkManager.getSharedManager(this.getApplicationContext())
                .getService().getBarcodeType(barcode);

        responseBodyCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();

                int statusCode = response.code();
                if ((activityWeakRef.get() == null) ||
                        (((RequestSelectActivity) (activityWeakRef.get())).isFinishing()) ||
                        !(NetworkManager.getSharedManager(getApplicationContext()).
                                didErrorOccurAndHandleError(activityWeakRef.get(), response))) {

                    if ((statusCode >= 200) && (statusCode < 300)) {
                        String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        EnBarcodeExistences enBarcodeExistences = DataParser.getBarcode(jsonStr);

                        // A null parse leaves the type at 0, so no item is toggled.
                        int barcodeType = 0;
                        if(enBarcodeExistences != null){
                            barcodeType = Utilities.getBarcodeType(enBarcodeExistences);
                        }
                        // For any other type the call ends silently; a type-3 barcode matching no
                        // item also changes nothing.
                        if (barcodeType == 3) {
                            for(ObjectItemConsume item : allItemsArrayList) {
                                if(item.getItemNumber().equalsIgnoreCase(barcode)){
                                    item.setIsSelected(!item.getIsSelected());
                                    requestSelectRecyclerAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }else if (activityWeakRef.get() != null && !((RequestSelectActivity) (activityWeakRef.get())).isFinishing()) {
                        String errorMessage;
                        errorMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(),
                                errorMessage);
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
     * Loads the selectable items; the endpoint depends on ownerString and on the user's server
     * version.
     */
    private void loadRequestItemsFromServer() {
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) &&
                (!((RequestSelectActivity) (activityWeakRef.get())).isFinishing())) {
            String localizedStr = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");

            Utilities.showProgressDialog(activityWeakRef.get(), localizedStr);
        }

        Call<ResponseBody> responseBodyCall;

        // A null or empty owner takes the plain item list.
        if (ownerString != null && !ownerString.equalsIgnoreCase("")) {
            // A missing user or version counts as "0.0", which is below "9.9" and so selects the
            // owner endpoint.
            String appVersion = "0.0";
            if ((AppPreferences.itemUser != null) && (AppPreferences.itemUser.get_version() != null)) {
                appVersion = AppPreferences.itemUser.get_version();
            }

            if (Utilities.isVersionGreaterThanOrEqualToString(appVersion, "9.9")) {
                responseBodyCall = NetworkManager.getSharedManager(this.getApplicationContext())
                        .getService().getItemsWithAllocation(ownerString);
            } else {
                responseBodyCall = NetworkManager.getSharedManager(this.getApplicationContext())
                        .getService().getItemsWithOwner(ownerString);
            }
        } else {
            responseBodyCall = NetworkManager.getSharedManager(this.getApplicationContext())
                    .getService().getItems();
        }

        responseBodyCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();

                int statusCode = response.code();
                if ((activityWeakRef.get() == null) ||
                        (((RequestSelectActivity) (activityWeakRef.get())).isFinishing()) ||
                        !(NetworkManager.getSharedManager(getApplicationContext()).
                                didErrorOccurAndHandleError(activityWeakRef.get(), response))) {

                    if ((statusCode >= 200) && (statusCode < 300)) {
                        String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        // The response replaces the whole list, dropping any earlier selection.
                        allItemsArrayList = DataParser.getItemsFromJsonArray(jsonStr);
                        if (allItemsArrayList != null) {

                            // Make sure all quantity and selected checkboxes are clean
                            for (ObjectItemConsume item : allItemsArrayList) {
                                // Every item starts unselected with a consume quantity of 1,
                                // whatever the server sent.
                                item.setIsSelected(false);
                                item.setConsumeQuantity(1);
                            }

                            // A new adapter is built over the new list on each load, so the old
                            // one is no longer shown.
                            requestSelectRecyclerAdapter = new RequestSelectRecyclerAdapter(RequestSelectActivity.this, allItemsArrayList);
                            itemsListView.setAdapter(requestSelectRecyclerAdapter);
                        } else {
                            // A null parse leaves an empty list and does not touch the adapter, so
                            // a first load that fails this way leaves it null.
                            allItemsArrayList = new ArrayList<>();
                        }
                    } else if ((activityWeakRef.get() != null) && !((RequestSelectActivity) (activityWeakRef.get())).isFinishing()) {
                        String errorMessage;
                        errorMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(),
                                errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                super.onFailure(call, t);
            }
        });
    }

    private boolean checkForItem(String itemNumber, ArrayList<ObjectItemConsume> itemList) {
        for (ObjectItemConsume item : itemList) {
            if (item.getItemNumber().equalsIgnoreCase(itemNumber)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void didReceiveData(String data) {

        // The superclass handles the scan first; a null scan then stops here.
        super.didReceiveData(data);

        if (data != null) {

            if (AppPreferences.itemUser.is_useGs1Barcode()) {

                // With GS1 enabled, the scan is formatted and sent to the GS1 lookup rather than
                // the type lookup.
                callRequestWithAltBarcode(Utilities.getGS1FormattedString(data));
            } else {
                // Line breaks sent by the scanner are removed, so "ABC123\r\n" is looked up as
                // "ABC123".
                String barcode = data.replace("\n", "");

                if (barcode.contains("\r")) {
                    barcode = barcode.replace("\r", "");
                }

                scannedBarcodeString = barcode;
                getBarcodeType(barcode);
            }
        }
    }

    private void setAllocationSetIcon(){
        // The views may not exist yet, since this also runs from onResume.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) return;

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            // The icon starts in its inactive form and turns active only when an allocation is
            // set.
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The listener returns the detector's result; because onDown returns true, the touch
            // is claimed and later taps reach the detector.
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            // With the allocation context off, the icon is hidden and both its listeners are
            // cleared, so it ignores taps.
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            // Opens ChangeAllocation; when it returns, onResume redraws the icon from
            // GlobalParams.allocation.
            Intent changeAllocationIntent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(changeAllocationIntent, 1);
        }
    }

    private void handleAllocationViewDoubleTap() {
        // Nothing is shown unless the allocation context is on and an allocation is set.
        if (!AppPreferences.itemUser.is_enableAllocationContext() || GlobalParams.allocation == null || GlobalParams.allocation.equalsIgnoreCase("")) {
            return;
        }

        RelativeLayout mainContainerView = (RelativeLayout) findViewById(R.id.main_container_view);
        // The dialog is attached to the main container, which the cast expects to be a
        // RelativeLayout.
        Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainContainerView);
    }

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        // Returning true keeps the detector receiving the rest of the gesture; with false, the
        // icon would never see its taps.
        return true;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {

    }

    @Override
    public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This fires only once the double-tap timeout passes without a second tap, so a single tap
        // and a double tap never both act.
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap shows the current allocation instead of opening the change screen.
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
