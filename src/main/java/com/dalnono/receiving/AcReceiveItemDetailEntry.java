/*
 * Shows one purchase order line from the shared ReceiveItemDetail, lets the user post a receipt,
 * undo receipts or report damage, and redraws after each change. onCreate reads the PO number,
 * builds the views in initLayout, then showLine fills them from the shared line. Each action
 * validates its input on the screen first and then sends one request. Every successful answer goes
 * through showAnswer, which replaces the shared line with the server's version and calls showLine
 * again. The receipt adapter owns the tapped selection, and the undo and damage buttons follow it
 * through resetSelectedList.
 */
package com.dalnono.receiving;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.adapter.ReceivingItemDetailEntryAdapter;
import com.dalnono.adapter.UOMChangeReceiveAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPurchaseOrderItemInfo;
import com.dalnono.entities.EnPurchaseOrderReceiptInfo;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.receiving.singleton.ReceiveItemDetail;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives one purchase order line, which AcReceiving put in ReceiveItemDetail (extra
 * PARAM_PO_NUMBER, its purchase order): the quantity in a unit of measure (the UOM button lists
 * the line's units through UOMChangeReceiveAdapter), the lot, serial or date of a tracked item,
 * and the bin, typed or scanned. Receive commits it (POST api/po); no more than is left to
 * receive. The line's receipts are listed below (ReceivingItemDetailEntryAdapter); tapped ones
 * can be undone (DELETE api/po), or one of them reported damaged (POST api/po with
 * purchaseOrderItemShipId). Each answer is the line as it now stands. Back returns RESULT_OK.
 */
public class AcReceiveItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener {

    private String poNumber;
    private TextView tvItem, tvQuantities;
    private EditText edtQuantity, edtCoreValue, edtBin;
    private LinearLayout linCoreValue;
    private Button btnUom, btnUndo, btnDamage;
    /**
     * Holds the receipt rows and which of them are tapped; undo, damage and the button states all
     * read the selection from here.
     */
    private ReceivingItemDetailEntryAdapter receiptAdapter;
    // The unit the quantity is received in
    private UOMBaseObject selectedUom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receive_item_detail_entry);
        // Only the PO number comes through the intent and is sent with each receipt; the line
        // itself is read from the shared ReceiveItemDetail.
        poNumber = getIntent().getStringExtra("PARAM_PO_NUMBER");
        initLayout();
        // The layout must be built first, because showLine writes into the views that initLayout
        // looks up.
        showLine();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "rid_title_ReceiveItemDetail", "Receive Item"));
        ((TextView) findViewById(R.id.tv_rid_quantity_label)).setText(Utilities.localizedOrDefault(this, "rid_lbl_QtyToReceive", "Quantity to receive"));
        ((TextView) findViewById(R.id.tv_rid_bin_label)).setText(Utilities.localizedOrDefault(this, "rid_lbl_Location", "Bin"));
        ((TextView) findViewById(R.id.tv_rid_receipts_label)).setText(Utilities.localizedOrDefault(this, "rid_lbl_Received", "Received"));
        tvItem = findViewById(R.id.tv_rid_item);
        tvQuantities = findViewById(R.id.tv_rid_quantities);
        edtQuantity = findViewById(R.id.edt_rid_quantity);
        edtCoreValue = findViewById(R.id.edt_rid_core_value);
        edtBin = findViewById(R.id.edt_rid_bin);
        linCoreValue = findViewById(R.id.lin_rid_core_value);

        btnUom = findViewById(R.id.btn_rid_uom);
        btnUom.setOnClickListener(this);
        Button btnReceive = findViewById(R.id.btn_rid_receive);
        btnReceive.setText(Utilities.localizedOrDefault(this, "re_lbl_Receive", "RECEIVE"));
        btnReceive.setOnClickListener(this);
        btnUndo = findViewById(R.id.btn_rid_undo);
        btnUndo.setText(Utilities.localizedOrDefault(this, "rid_lbl_Undo", "UNDO"));
        btnUndo.setOnClickListener(this);
        btnDamage = findViewById(R.id.btn_rid_damage);
        btnDamage.setText(Utilities.localizedOrDefault(this, "rid_lbl_Damage", "DAMAGE"));
        btnDamage.setOnClickListener(this);

        ListView lvReceipts = findViewById(R.id.lv_rid_receipts);
        receiptAdapter = new ReceivingItemDetailEntryAdapter(this);
        lvReceipts.setAdapter(receiptAdapter);
        // A tap only passes the position to the adapter, which keeps the selection that
        // confirmUndo and askDamage later read back.
        lvReceipts.setOnItemClickListener((parent, view, position, id) -> receiptAdapter.setSelectedPosition(position));
    }

    /**
     * Shows the line as ReceiveItemDetail holds it: what is ordered, received and left, the
     * lot/serial/date field of tracked items, the unit and the receipts.
     */
    private void showLine() {
        // Every value is read fresh from the shared line, so calling this again after the line is
        // replaced redraws the whole screen.
        ReceiveItemDetail line = ReceiveItemDetail.getSharedManager();
        int digits = line.get_significantDigits();
        tvItem.setText(line.get_itemNumber() + " - " + line.get_itemDesc());
        // All three quantities use the line's significant digits; "left" is ordered minus
        // received, shown in the line's own unit description.
        tvQuantities.setText(Utilities.localizedOrDefault(this, "ReceivingASNItemEdit_lblOrderedQty", "Ordered") + ": "
                + StringUtils.createQuantityWithSignificantDigits(line.get_quantityOrdered(), digits) + "   "
                + Utilities.localizedOrDefault(this, "rid_lbl_Received", "Received") + ": "
                + StringUtils.createQuantityWithSignificantDigits(line.get_quantityReceived(), digits) + "   "
                + Utilities.localizedOrDefault(this, "rid_lbl_Left", "Left") + ": "
                + StringUtils.createQuantityWithSignificantDigits(quantityLeft(), digits) + " " + line.get_uomDesc());

        // Only items whose core type is not the basic type need a lot, serial or date; the label
        // and hint follow the same core type, and receive checks the same condition.
        boolean tracked = !CoreItemType.isEqualToBasicType(this, line.get_coreItemType());
        linCoreValue.setVisibility(tracked ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_rid_core_value_label)).setText(CoreItemType.getHeaderText(line.get_coreItemType(), this));
        edtCoreValue.setHint(CoreItemType.getHintText(line.get_coreItemType(), this));

        // Picks the unit that matches the line's unit id, or else the first listed unit. With
        // units [EA id 1, CS id 2] and line unit 2, EA is taken first, then CS matches and the
        // loop stops. With line unit 3, nothing matches and EA stays.
        selectedUom = null;
        if (line.get_uoms() != null) {
            for (UOMBaseObject uom : line.get_uoms()) {
                if (selectedUom == null || uom.getUomId() == line.get_uomTypeID()) selectedUom = uom;
                if (uom.getUomId() == line.get_uomTypeID()) break;
            }
        }
        // Falls back to the line's own unit text when the line lists no units.
        btnUom.setText(selectedUom == null ? line.get_uomDesc() : selectedUom.getUomDescription());
        receiptAdapter.notifyDataSetChanged();
        // Brings undo and damage in line with the adapter's current selection after the list is
        // refreshed.
        resetSelectedList();
    }

    private double quantityLeft() {
        ReceiveItemDetail line = ReceiveItemDetail.getSharedManager();
        // Received can exceed ordered, and then this is negative; any positive quantity with a
        // positive factor then fails the check in receive.
        return line.get_quantityOrdered() - line.get_quantityReceived();
    }

    /**
     * Undo needs a receipt tapped, damage exactly one; the adapter calls this on every tap.
     */
    public void resetSelectedList() {
        int selected = receiptAdapter.getSelectedPosition().size();
        btnUndo.setEnabled(selected > 0);
        btnDamage.setEnabled(selected == 1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Home always returns RESULT_OK, whatever was received on this screen.
        if (id == R.id.lin_button_home) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.btn_rid_uom) {
            chooseUom();
        } else if (id == R.id.btn_rid_receive) {
            receive();
        } else if (id == R.id.btn_rid_undo) {
            confirmUndo();
        } else if (id == R.id.btn_rid_damage) {
            askDamage();
        }
    }

    /**
     * A scan goes into the field that has the focus; the bin field when none has.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        View focused = getCurrentFocus();
        // A scan while the quantity field has focus replaces the quantity; with no focused
        // EditText it fills the bin. Line-end characters and spaces are stripped first.
        EditText target = focused instanceof EditText ? (EditText) focused : edtBin;
        target.setText(Utilities.trimEOLCharacters(barcodeData).trim());
    }

    /**
     * The line's units of measure, each with the most that can be received in it; the one tapped
     * becomes the unit and its quantity the quantity.
     */
    private void chooseUom() {
        ArrayList<UOMBaseObject> uoms = ReceiveItemDetail.getSharedManager().get_uoms();
        // A line without units gets no dialog, so the button does nothing.
        if (uoms == null || uoms.isEmpty()) return;
        final UOMChangeReceiveAdapter uomAdapter = new UOMChangeReceiveAdapter(this, R.layout.uom_change_item, uoms);
        ListView lvUoms = new ListView(this);
        lvUoms.setAdapter(uomAdapter);
        // A quantity field keeps its focus through layouts; losing it would drop the choice.
        lvUoms.setItemsCanFocus(true);
        new AlertDialog.Builder(this)
                .setTitle(Utilities.localizedOrDefault(this, "rid_lbl_UOM", "Unit of measure"))
                .setView(lvUoms)
                .setPositiveButton(Utilities.localizedOrDefault(this, "OK", "OK"), (dialog, which) -> {
                    // If no unit was tapped, OK leaves the unit and the quantity unchanged.
                    if (uomAdapter.getmSelectedBaseItem() != null) {
                        selectedUom = uomAdapter.getmSelectedBaseItem();
                        btnUom.setText(selectedUom.getUomDescription());
                        // This overwrites whatever quantity was typed with the adapter's quantity
                        // for the chosen unit.
                        edtQuantity.setText(String.valueOf(uomAdapter.getSelectedQuantity()));
                    }
                })
                .setNegativeButton(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"), null)
                .show();
    }

    private void receive() {
        final ReceiveItemDetail line = ReceiveItemDetail.getSharedManager();
        double quantity;
        try {
            // Empty or non-numeric text becomes 0, so it is caught by the quantity check below
            // instead of throwing.
            quantity = Double.parseDouble(edtQuantity.getText().toString().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        String coreValue = edtCoreValue.getText().toString().trim();
        String binNumber = edtBin.getText().toString().trim();
        // The checks run in order: quantity, then lot/serial/date, then bin, then over-receipt.
        // The first one that fails shows its message and no request is sent.
        if (quantity <= 0) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "rid_empty_qty_msg", "Please enter the quantity to receive."));
            return;
        }
        if (!CoreItemType.isEqualToBasicType(this, line.get_coreItemType()) && coreValue.isEmpty()) {
            String message = CoreItemType.getMissingErrorText(line.get_coreItemType(), this);
            // Uses the built-in English text when the core type supplies no message for a missing
            // value.
            Utilities.showPopUp(this, message.isEmpty() ? "Please enter the lot, serial or date." : message);
            return;
        }
        if (binNumber.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "ReceivingPO_msgMustSelectBin", "Please enter the bin to receive into."));
            return;
        }
        // Without a chosen unit the quantity counts one to one.
        double factor = selectedUom == null ? 1 : selectedUom.getConversionFactor();
        // Compares the quantity in base terms with what is left; the small margin absorbs
        // floating-point rounding. With 10 left and factor 12, quantity 1 gives 12, which is
        // refused; quantity 0.5 gives 6, which passes.
        if (quantity * factor > quantityLeft() + 0.000001) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "receive_item_detail_qty_message", "The quantity is more than is left to receive."));
            return;
        }

        // The callback holds only a weak reference, so a closed screen can be collected while the
        // request is in flight.
        final WeakReference<AcReceiveItemDetailEntry> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The quantity is sent as typed, in the chosen unit, together with that unit's id and
        // factor. A missing GTIN or original barcode is sent as an empty string.
        NetworkManager.getSharedManager(getApplicationContext()).getService().commitReceiveItemDetail(poNumber,
                String.valueOf(line.get_purchaseOrderItemID()), binNumber, String.valueOf(quantity), coreValue, "",
                line.get_GTIN() == null ? "" : line.get_GTIN(), line.get_originalBarcode() == null ? "" : line.get_originalBarcode(),
                String.valueOf(selectedUom == null ? line.get_uomTypeID() : selectedUom.getUomId()), String.valueOf(factor))
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcReceiveItemDetailEntry activity = activityWeakRef.get();
                        // Stops if the screen is gone or closing, or if the network manager
                        // reports that it already dealt with an error in the response.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // Quantity and lot/serial/date are cleared after a receipt, but the
                            // bin stays for the next one.
                            activity.edtQuantity.setText("");
                            activity.edtCoreValue.setText("");
                            activity.showAnswer(response);
                        } else if (response.code() == 404) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "ErrorBinNotFound", "Bin not found") + ": " + binNumber);
                        } else {
                            // For other codes the server's reason phrase is the fallback text when
                            // no localized message exists.
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "rid_createError_msg", response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures are left to CallbackWithRetry's own handling.
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * The line as the server now has it, after a receipt, an undo or a damage.
     */
    private void showAnswer(Response<ResponseBody> response) {
        // Replaces the shared line with the one parsed from the answer, so showLine sees the new
        // received quantity and receipts.
        EnPurchaseOrderItemInfo info = DataParser.getPurchaseOrderItemInfo(NetworkManager.getSharedManager(this).getStringFromResponse(response));
        ReceiveItemDetail.getSharedManager().configurePurchaseOrderItemInfo(info);
        // Clearing the selection before the redraw lets resetSelectedList in showLine disable undo
        // and damage.
        receiptAdapter.clearSelectedPosition();
        showLine();
    }

    private void confirmUndo() {
        // The selection is captured at the tap; the confirmation acts on this list even if the
        // selection changes before the user answers.
        final ArrayList<EnPurchaseOrderReceiptInfo> receipts = receiptAdapter.getSelectedItems();
        if (receipts.isEmpty()) return;
        Utilities.showActionPopUp(this, Utilities.localizedOrDefault(this, "rid_unreceipt_alert_msg_noLot_Part1", "Do you want to undo the selected receipts?"),
                Utilities.localizedOrDefault(this, "rid_unreceipt_alert_title", "Undo receipt"), () -> undo(receipts), null);
    }

    private void undo(ArrayList<EnPurchaseOrderReceiptInfo> receipts) {
        // The selected receipt objects are sent as a JSON array in the request body.
        RequestBody body = RequestBody.create(DataParser.convertObjectToString(receipts), MediaType.parse("application/json"));
        final WeakReference<AcReceiveItemDetailEntry> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedOrDefault(this, "undoing_msg", "Undoing..."));
        NetworkManager.getSharedManager(getApplicationContext()).getService().undoReceiveItemDetail(body).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcReceiveItemDetailEntry activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    activity.showAnswer(response);
                } else {
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "rid_deleteError_msg", response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Asks how much of the tapped receipt is damaged, then reports it.
     */
    private void askDamage() {
        final ArrayList<EnPurchaseOrderReceiptInfo> receipts = receiptAdapter.getSelectedItems();
        // Damage is only offered for exactly one tapped receipt; any other count does nothing.
        if (receipts.size() != 1) return;
        final EditText edtDamaged = new EditText(this);
        // Brings up a numeric keyboard that allows decimals.
        edtDamaged.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this)
                .setTitle(Utilities.localizedOrDefault(this, "ReceivingPOItems_lblEnterQuantityDamaged", "Quantity damaged"))
                .setView(edtDamaged)
                .setPositiveButton(Utilities.localizedOrDefault(this, "OK", "OK"), (dialog, which) -> {
                    String quantity = edtDamaged.getText().toString().trim();
                    // Only empty text is rejected here; anything else is sent as typed.
                    if (quantity.isEmpty()) {
                        Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "rid_dmg_empty_qty", "Please enter the damaged quantity."));
                    } else {
                        damage(receipts.get(0), quantity);
                    }
                })
                .setNegativeButton(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"), null)
                .show();
    }

    private void damage(EnPurchaseOrderReceiptInfo receipt, String quantity) {
        final WeakReference<AcReceiveItemDetailEntry> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The receipt is identified by its ship id; the damaged quantity goes as the text the user
        // entered.
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .postReceivingDamage(String.valueOf(receipt.get_purchaseOrderItemShipID()), quantity)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcReceiveItemDetailEntry activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            activity.showAnswer(response);
                        } else {
                            // Non-2xx answers show the server's reason phrase with no localized
                            // fallback.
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
