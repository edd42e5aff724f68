/*
 * Keeps the item, bin and core value fields in step with a server stock look-up. onCreate fills
 * the fields from the extras, then loads the reason codes and the stock. Each field losing focus,
 * and each scan outside the quantity field, runs getInventory again, which records the three
 * values as inventoryKey and clears the loaded stock before asking the server. A reply whose key
 * no longer matches inventoryKey is dropped, so only the latest look-up fills inventory.
 * saveAdjustment posts only when the fields still equal inventoryKey and stock was loaded, and
 * every network callback reaches the screen through a WeakReference and does nothing once it is
 * gone or finishing.
 */
package com.dalnono.inventoryadj;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.InventoryAdjObject;
import com.dalnono.entities.ObjectReason;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sets the quantity of an item (with its lot, serial or date) in a bin, with a reason code. Opened
 * from the main menu with nothing filled in, or from the main screen's look-up with
 * PARAM_ITEM_NUMBER, PARAM_BIN_NUMBER and PARAM_CORE_VALUE (request 50). Item and bin are typed
 * or scanned; once both are there the quantity on hand is shown. Saving returns RESULT_OK.
 */
public class InventoryAdjActivity extends ScanEnabledActivity implements View.OnClickListener {

    private EditText edtItem, edtBin, edtCoreValue, edtNewQuantity;
    private TextView tvQuantityOnHand;
    private LinearLayout linCoreValue;
    private Spinner spinnerReason;
    /**
     * Filled from the reasons reply in the server's order; the spinner shows each reason's EDI
     * short code at the same position, and the selected code is what a save sends.
     */
    private final ArrayList<ObjectReason> reasons = new ArrayList<>();
    // The stock of the item in the bin, once loaded
    private InventoryAdjObject inventory;
    // The item, bin and core value of the latest stock look-up
    private String inventoryKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLayout must run before the extras are read, because it assigns the EditText fields
        // they are written into.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_adj_activity);
        initLayout();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "" default keeps a missing extra from putting null into the field.
            edtItem.setText(extras.getString("PARAM_ITEM_NUMBER", ""));
            edtBin.setText(extras.getString("PARAM_BIN_NUMBER", ""));
            edtCoreValue.setText(extras.getString("PARAM_CORE_VALUE", ""));
        }
        // Stock is looked up after the extras are in the fields, so an opening from the look-up
        // shows the quantity on hand at once; with no extras, item and bin are empty and
        // getInventory only clears the display.
        getReasons();
        getInventory();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "InventoryAdjustment_Name", "Inventory Adjustment"));
        ((TextView) findViewById(R.id.tv_adj_item_label)).setText(Utilities.localizedOrDefault(this, "Item", "Item"));
        ((TextView) findViewById(R.id.tv_adj_bin_label)).setText(Utilities.localizedOrDefault(this, "Location", "Location"));
        ((TextView) findViewById(R.id.tv_adj_new_quantity_label)).setText(Utilities.localizedOrDefault(this, "InventoryAdjustment_lblNewQty", "New quantity"));
        ((TextView) findViewById(R.id.tv_adj_reason_label)).setText(Utilities.localizedOrDefault(this, "InventoryAdjustment_lblReasonCode", "Reason code"));

        edtItem = findViewById(R.id.edt_adj_item);
        edtBin = findViewById(R.id.edt_adj_bin);
        edtCoreValue = findViewById(R.id.edt_adj_core_value);
        edtNewQuantity = findViewById(R.id.edt_adj_new_quantity);
        tvQuantityOnHand = findViewById(R.id.tv_adj_quantity_on_hand);
        linCoreValue = findViewById(R.id.lin_adj_core_value);
        spinnerReason = findViewById(R.id.spinner_adj_reason);

        // Leaving the item, bin or core value field looks the stock up again.
        View.OnFocusChangeListener reload = (view, hasFocus) -> {
            // Only losing focus triggers it; the look-up runs even if the text did not change,
            // blanking the quantity on hand until the reply comes.
            if (!hasFocus) getInventory();
        };
        edtItem.setOnFocusChangeListener(reload);
        edtBin.setOnFocusChangeListener(reload);
        edtCoreValue.setOnFocusChangeListener(reload);

        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Home and Cancel both leave without saving and return RESULT_CANCELED.
        if (view.getId() == R.id.lin_button_home || view.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.btn_ok) {
            saveAdjustment();
        }
    }

    /**
     * A scan goes into the field that has the focus (the item field when none has), and the
     * stock is looked up again.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        View focused = getCurrentFocus();
        // With no focused EditText (for example a button has focus), the scan is taken as an item
        // number.
        EditText target = focused instanceof EditText ? (EditText) focused : edtItem;
        // End-of-line characters a scanner appends are cut first, then surrounding blanks.
        target.setText(Utilities.trimEOLCharacters(barcodeData).trim());
        // The new quantity is not part of the look-up key, so a scan into that field leaves the
        // loaded stock alone.
        if (target != edtNewQuantity) getInventory();
    }

    private void getReasons() {
        final WeakReference<InventoryAdjActivity> activityWeakRef = new WeakReference<>(this);
        // The screen is alive here, so the retry callback gets a live reference; the reply handler
        // still checks the weak reference, since the screen may finish before the reply.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReasons().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                InventoryAdjActivity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // A non-2xx reply leaves the spinner without items, and a later save then sends a
                // null reason.
                if (response.code() >= 200 && response.code() < 300) {
                    // Clearing first makes the list mirror the latest reply instead of adding to
                    // an earlier one.
                    reasons.clear();
                    reasons.addAll(DataParser.getReasonsFromJsonArray(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                    ArrayList<String> codes = new ArrayList<>();
                    for (ObjectReason reason : reasons) {
                        codes.add(reason.getEdiShortCode());
                    }
                    // Codes keep the order of reasons, so spinner position i is reasons.get(i).
                    ArrayAdapter<String> reasonAdapter = new ArrayAdapter<>(activity, R.layout.custom_simple_dropdown_item, codes);
                    reasonAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
                    spinnerReason.setAdapter(reasonAdapter);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Looks up the quantity on hand of the item in the bin, once both are filled in.
     */
    private void getInventory() {
        final String itemNumber = edtItem.getText().toString().trim();
        final String binNumber = edtBin.getText().toString().trim();
        // The newline separators keep different splits apart: item "A" with bin "BC" gives
        // "A\nBC\n", item "AB" with bin "C" gives "AB\nC\n".
        final String key = itemNumber + "\n" + binNumber + "\n" + edtCoreValue.getText().toString().trim();
        // Key and stock are reset before the empty check, so clearing a field also forgets the old
        // stock and a save then reports no inventory.
        inventoryKey = key;
        inventory = null;
        tvQuantityOnHand.setText("");
        // The core value may be empty; the look-up still runs on item and bin alone.
        if (itemNumber.isEmpty() || binNumber.isEmpty()) return;

        final WeakReference<InventoryAdjActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getInventoryAdjInfo("", itemNumber, binNumber, edtCoreValue.getText().toString().trim(), "")
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        InventoryAdjActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // Drops stale replies: if a look-up for bin B1 is out when the bin is
                        // changed to B2, inventoryKey now ends in B2 and B1's reply is ignored.
                        if (!key.equals(activity.inventoryKey)) return;
                        if (response.code() >= 200 && response.code() < 300) {
                            activity.showInventory(DataParser.getInventoryAdjObject(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                        } else {
                            // The localized text is used when present, otherwise the server's
                            // status message.
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "InventoryAdjustment_msgNoInventory", response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    private void showInventory(InventoryAdjObject inventoryAdjObject) {
        inventory = inventoryAdjObject;
        // A reply that parses to null leaves the quantity blank and inventory null.
        if (inventory == null) return;
        tvQuantityOnHand.setText(Utilities.localizedOrDefault(this, "InventoryAdjustment_lblToChange", "On hand") + ": "
                + StringUtils.createQuantityWithSignificantDigits(inventory.getQuantityOnHand(), inventory.getSignificantDigits())
                + " " + inventory.getUomDescription());
        // The core value row is shown only for items whose type is not BASIC, labelled for that
        // type (lot, serial or date); a hidden field's text still counts in the key.
        boolean tracked = !CoreItemType.isEqualToBasicType(this, inventory.getCoreItemType());
        linCoreValue.setVisibility(tracked ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_adj_core_value_label)).setText(CoreItemType.getHeaderText(inventory.getCoreItemType(), this));
    }

    /**
     * Checks the fields, then sends the new quantity with the reason.
     */
    private void saveAdjustment() {
        String itemNumber = edtItem.getText().toString().trim();
        String binNumber = edtBin.getText().toString().trim();
        String coreValue = edtCoreValue.getText().toString().trim();
        if (itemNumber.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjustment_alert_missItem", "Please enter an item."));
            return;
        }
        if (binNumber.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjustment_alert_missLoc", "Please enter a location."));
            return;
        }
        // The fields changed since the last look-up (for example a bin typed and OK pressed before
        // focus left the field); a fresh look-up starts and OK must be pressed again once it
        // returns.
        if (!(itemNumber + "\n" + binNumber + "\n" + coreValue).equals(inventoryKey)) {
            getInventory();
            return;
        }
        // Reached while the look-up is still pending, after it failed, or when it found nothing.
        if (inventory == null) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjustment_msgNoInventory", "No inventory found."));
            return;
        }
        // A tracked item needs its lot, serial or date; a BASIC item may be saved with the field
        // empty.
        if (!CoreItemType.isEqualToBasicType(this, inventory.getCoreItemType()) && coreValue.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjustment_alert_missLot", "Please enter the lot, serial or date."));
            return;
        }
        float newQuantity;
        try {
            newQuantity = Float.parseFloat(edtNewQuantity.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a number shows the field's label as the message.
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjustment_lblNewQty", "New quantity"));
            return;
        }
        // Zero passes, so a bin's quantity can be set to nothing.
        if (newQuantity < 0) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjustment_msgNegativeNetQty", "The quantity cannot be negative."));
            return;
        }
        // The float is widened to double and compared exactly: on hand 5.0 and "5" typed give the
        // unchanged message and nothing is sent.
        if (newQuantity == inventory.getQuantityOnHand()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "InventoryAdjusment_NoChange", "The quantity is unchanged."));
            return;
        }
        String reason = spinnerReason.getSelectedItem() == null ? null : spinnerReason.getSelectedItem().toString();

        final WeakReference<InventoryAdjActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .postInventoryAdj(binNumber, itemNumber, coreValue, inventory.getUomDescription(), newQuantity, reason)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        InventoryAdjActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // The screen closes with RESULT_OK only from the pop-up's block, after
                            // the user dismisses the message.
                            Utilities.showPopUpWithBlock(activity, Utilities.localizedOrDefault(activity, "InventoryAdjustment_lbl_Changed", "Quantity changed"), () -> {
                                activity.setResult(RESULT_OK);
                                activity.finish();
                            });
                        } else {
                            // On failure the screen stays open with its fields, so the save can be
                            // tried again.
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }
}
