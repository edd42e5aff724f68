/*
 * Looks up where a scanned barcode's stock is and lets the user act on each stock row. onCreate
 * reads the extras, builds the views and then starts the look-up, in that order, because the
 * look-up's response writes into the adapter and total views that initLayout creates. The server's
 * answer refills listItems, which is the list the adapter was given, and sets the three totals.
 * The public row methods open follow-up flows: a barcode dialog that scanner input fills through
 * didReceiveData, the adjustment screen (whose saved result triggers a new look-up), or a server
 * call that creates a cycle count.
 */
package com.dalnono.mainscreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.adapter.MainScreenScanAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.MainScreenSearchObject;
import com.dalnono.inventoryadj.InventoryAdjActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The look-up of a scanned barcode: where the item, bin or license plate's stock is, with its
 * totals, one row per stock record (adapter/MainScreenScanAdapter). Rows offer acquiring a
 * barcode for their unit of measure, an adjustment and a cycle count for their item.
 *
 * Extras: PARAM_SCANNED_ITEM (the barcode), ScanType (what it is, shown), PARAM_BARCODE_TYPE
 * ("Bin", "LP", "Item" or "Lot": which look-up field the barcode goes in), PARAM_IS_ITEM_OR_LP
 * (String "true": the look-up crosses sites) and PARAM_IS_INTERACTIVE (the rows' actions).
 */
public class MainScreenScanActivity extends ScanEnabledActivity implements View.OnClickListener {

    // Request code of the adjustment screen, as the row adapter uses it
    private static final int REQUEST_ADJUST = 50;

    /**
     * Set only in readExtras; shown in the header line and sent as the look-up value.
     */
    protected String scannedValue;
    private String scanType;
    private String barcodeType;
    /**
     * Kept as a String because it is passed to the server unchanged; defaults to "false".
     */
    private String isItemOrLP;
    /**
     * When false, the adapter is built without row actions and onItemClick ignores taps.
     */
    private boolean isInteractive;

    /**
     * This same list object is handed to the adapter in initLayout, and showResult clears and
     * refills it rather than replacing it. onItemClick indexes into it by list position.
     */
    protected ArrayList<DetailItemObj> listItems = new ArrayList<>();
    private MainScreenScanAdapter adapter;
    private TextView tvTotalQuantity, tvQuantityAvailable, tvQuantityOnHold;
    // The dialog of a barcode being acquired for a row's unit of measure, while it is open
    private EditText acquireBarcodeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen_scan_activity);

        // The caller must supply extras, since readExtras reads from the bundle directly. It runs
        // before initLayout, which uses scanType, scannedValue and isInteractive.
        readExtras(getIntent().getExtras());
        initLayout();
        lookUp();
    }

    /**
     * What to look up, and how, from the caller's extras.
     */
    protected void readExtras(Bundle extras) {
        scannedValue = extras.getString("PARAM_SCANNED_ITEM");
        scanType = extras.getString("ScanType", "");
        // A missing type defaults to "Item", so lookUp sends the value as an item identification.
        barcodeType = extras.getString("PARAM_BARCODE_TYPE", "Item");
        isItemOrLP = extras.getString("PARAM_IS_ITEM_OR_LP", "false");
        isInteractive = extras.getBoolean("PARAM_IS_INTERACTIVE", true);
    }

    private void initLayout() {
        LinearLayout linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);
        ImageView imgScan = findViewById(R.id.img_scan);
        // The scan icon stays hidden on this screen; scans only matter while the acquire dialog is
        // open.
        imgScan.setVisibility(View.INVISIBLE);
        Button btnBack = findViewById(R.id.btn_cancel);
        btnBack.setText(Utilities.localizedOrDefault(this, "Back", "BACK"));
        btnBack.setOnClickListener(this);

        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedOrDefault(this, "mainScreen_itemLookUpTitle", "Look-up"));
        TextView tvScanned = findViewById(R.id.tv_main_scanned);
        // For example, scanType "Bin" and value "A-01" show "Scanned Bin: A-01". With no ScanType
        // extra, the empty default leaves "Scanned : A-01".
        tvScanned.setText(Utilities.localizedOrDefault(this, "mainScreen_scanned", "Scanned") + " " + scanType + ": " + scannedValue);

        tvTotalQuantity = findViewById(R.id.tv_main_total_quantity);
        tvQuantityAvailable = findViewById(R.id.tv_main_quantity_available);
        tvQuantityOnHold = findViewById(R.id.tv_main_quantity_on_hold);

        SwipeListView listView = findViewById(R.id.lv_main_scan_list);
        adapter = new MainScreenScanAdapter(this, listItems, scanType, isInteractive);
        listView.setAdapter(adapter);
        // The tapped position is used as an index into listItems.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home || view.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * Asks the server where the scanned value's stock is: the value goes in the look-up field
     * that its barcode type names.
     */
    protected void lookUp() {
        // The callback reads the activity back through this reference and stops if it is gone or
        // finishing.
        final WeakReference<MainScreenScanActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

        // Exactly one of these three is set and the other two stay null. The comparison ignores
        // case, so "lp" or "BIN" also select binNumber. Any other type, including "Item", falls to
        // itemIdentification.
        String itemIdentification = null, binNumber = null, coreValue = null;
        if (barcodeType.equalsIgnoreCase("Bin") || barcodeType.equalsIgnoreCase("LP")) {
            binNumber = scannedValue;
        } else if (barcodeType.equalsIgnoreCase("Lot")) {
            coreValue = scannedValue;
        } else {
            itemIdentification = scannedValue;
        }
        // Both a null and an empty allocation are sent as null.
        String allocationSetName = GlobalParams.allocation == null || GlobalParams.allocation.isEmpty() ? null : GlobalParams.allocation;

        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getBarcodeItemDetails(itemIdentification, binNumber, coreValue, allocationSetName, isItemOrLP)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The progress dialog is dismissed before the early-return checks, so it
                        // also closes when the response is ignored.
                        Utilities.dismissProgressDialog();
                        MainScreenScanActivity activity = activityWeakRef.get();
                        // The null and finishing checks come first because the error handler needs
                        // a live activity. If the handler returns true, nothing more happens for
                        // this response.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // Only 2xx codes are parsed. Any other code shows the HTTP status message.
                        if (response.code() >= 200 && response.code() < 300) {
                            MainScreenSearchObject result = DataParser.getMainScreenSearchObject(
                                    NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                            activity.showResult(result);
                        } else {
                            Utilities.showPopUp(activity, response.message());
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
     * Shows the totals and the rows of a look-up; with no rows, the no-results message.
     */
    protected void showResult(MainScreenSearchObject result) {
        // A null result or null inventory leaves the list empty and the totals at 0.
        listItems.clear();
        if (result != null && result.getInventory() != null) {
            listItems.addAll(result.getInventory());
        }
        adapter.updateListReciver(listItems);

        // All three totals use the first row's digit count. With no rows, they use 0.
        int significantDigits = listItems.isEmpty() ? 0 : listItems.get(0).getSignificantDigits();
        tvTotalQuantity.setText(Utilities.localizedOrDefault(this, "label_MainScreen_TotalQuantity", "Total quantity") + ": "
                + StringUtils.createQuantityWithSignificantDigits(result == null ? 0 : result.getTotalQuantity(), significantDigits));
        tvQuantityAvailable.setText(Utilities.localizedOrDefault(this, "label_MainScreen_QuantityAvailable", "Available") + ": "
                + StringUtils.createQuantityWithSignificantDigits(result == null ? 0 : result.getQuantityAvailable(), significantDigits));
        tvQuantityOnHold.setText(Utilities.localizedOrDefault(this, "label_MainScreen_QuantityOnHold", "On hold") + ": "
                + StringUtils.createQuantityWithSignificantDigits(result == null ? 0 : result.getQuantityOnHold(), significantDigits));

        // The no-results popup appears after the totals are written, so the zero totals stay
        // visible behind it.
        if (listItems.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "comm_noResults", "No results"));
        }
    }

    /**
     * A row was tapped (here or in mainscreen/adapter/MainScreenScanRecyclerAdapter's cards): its
     * options, when the rows have actions.
     */
    public void onItemClick(int position) {
        if (isInteractive) {
            // The position must be within listItems, which holds only the rows of the last
            // look-up.
            openOptionDialog(listItems.get(position));
        }
    }

    /**
     * Asks for a barcode (typed or scanned) and gives it to the row's item in the row's unit of
     * measure.
     */
    public void acquireBarcode(final DetailItemObj item) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogscanner);
        dialog.setTitle(Utilities.localizedOrDefault(this, "mes_associate_barcode", "Scan the barcode"));
        // While this field is non-null, didReceiveData writes scans into it.
        acquireBarcodeField = dialog.findViewById(R.id.etScan);
        acquireBarcodeField.setHint(Utilities.localizedOrDefault(this, "mes_associate_barcode", "Scan the barcode"));
        EditText etHideKeyboard = dialog.findViewById(R.id.etHiddenField);
        // TYPE_NULL means focusing this hidden field brings up no soft keyboard.
        etHideKeyboard.setInputType(InputType.TYPE_NULL);

        Button btnOk = dialog.findViewById(R.id.dialogButtonOK);
        btnOk.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        btnOk.setOnClickListener(view -> {
            // The text is trimmed. A blank entry keeps the dialog open and sends nothing.
            String barcode = acquireBarcodeField.getText().toString().trim();
            if (!barcode.isEmpty()) {
                // Dismissing runs the dismiss listener, which nulls acquireBarcodeField. The
                // barcode is already held in a local variable, so it still reaches the request.
                dialog.dismiss();
                sendAcquiredBarcode(item, barcode);
            }
        });
        Button btnCancel = dialog.findViewById(R.id.dialogButtonCancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        // This runs on every kind of close (OK, Cancel or back), so later scans stop writing into
        // a closed dialog.
        dialog.setOnDismissListener(d -> acquireBarcodeField = null);
        dialog.show();
    }

    private void sendAcquiredBarcode(DetailItemObj item, final String barcode) {
        final WeakReference<MainScreenScanActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .putAcquireBarcode(item.getItemNumber(), item.getUomDescription(), barcode)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        MainScreenScanActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // On success, the acquired barcode is echoed back in the popup.
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "message_barcodeAcquired", "Barcode acquired") + ": " + barcode);
                        } else {
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Opens the adjustment of the row's item in its bin; the look-up is made again when it is
     * saved.
     */
    public void adjustItem(DetailItemObj item) {
        Intent adjustIntent = new Intent(this, InventoryAdjActivity.class);
        // The adjustment is prefilled with the row's item, bin and core value.
        adjustIntent.putExtra("PARAM_ITEM_NUMBER", item.getItemNumber());
        adjustIntent.putExtra("PARAM_BIN_NUMBER", item.getBinNumber());
        adjustIntent.putExtra("PARAM_CORE_VALUE", item.getCoreValue());
        // onActivityResult matches this request code to decide whether to look up again.
        startActivityForResult(adjustIntent, REQUEST_ADJUST);
    }

    /**
     * The row's further options: a cycle count for its item.
     */
    public void openOptionDialog(final DetailItemObj item) {
        // There is only one option, so the list listener ignores `which` and any tap creates the
        // cycle count.
        String[] options = {Utilities.localizedOrDefault(this, "options_CycleCountAdjustment", "Create cycle count")};
        new AlertDialog.Builder(this)
                .setTitle(Utilities.localizedOrDefault(this, "Options", "Options"))
                .setItems(options, (dialog, which) -> createCycleCount(item))
                .setNegativeButton(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"), null)
                .show();
    }

    private void createCycleCount(final DetailItemObj item) {
        final WeakReference<MainScreenScanActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .postCreateCycleCountForItem(item.getItemNumber(), item.getItemDescription())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        MainScreenScanActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // The success message names the item number from the captured row, not
                            // from the response.
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "cycleCount_createdSuccessForItem", "Cycle count created for item")
                                    + ": " + item.getItemNumber());
                        } else {
                            Utilities.showPopUp(activity, response.message());
                        }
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
        // A cancelled or unsaved adjustment leaves the current rows in place.
        if (requestCode == REQUEST_ADJUST && resultCode == RESULT_OK) {
            // The new look-up replaces the rows and totals with the server's current figures.
            lookUp();
        }
    }

    /**
     * A scan fills the barcode being acquired, while its dialog is open.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        // Scans are dropped when no acquire dialog is open, and so is null data.
        if (acquireBarcodeField != null && barcodeData != null) {
            // The scan replaces anything typed so far, after passing through
            // Utilities.trimEOLCharacters.
            acquireBarcodeField.setText(Utilities.trimEOLCharacters(barcodeData));
        }
    }
}
