/*
 * Lists what can be received, lets the user filter or search it, and opens the right receiving
 * screen for the chosen row. loadList and searchServer both fill the list through showRows, which
 * applies the receive-inventory restriction. openRow routes by the row's shipment number:
 * shipments go to openLicensePlate, everything else to openPurchaseOrder. A purchase order with
 * several lines goes through a picker, and its lines wait in pendingPoNumber and pendingLines
 * until onActivityResult gets the chosen index. Returning from either receiving screen reloads the
 * list.
 */
package com.dalnono.receiving;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.EnPO;
import com.dalnono.entities.EnPurchaseOrderItemInfo;
import com.dalnono.entities.EnReceivingInfo;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.receiverinventory.AcReceiverInventoryDetails;
import com.dalnono.receiving.adapter.ReceivingListRecyclerAdapter;
import com.dalnono.receiving.singleton.ReceiveItemDetail;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The purchase orders and shipments waiting to be received (GET api/po). From the main menu's
 * Receiving it lists both; with PARAM_RECEIVE_INVENTORY true (Receive Inventory) only the
 * shipments. Typing in the search box filters the list by PO, item or vendor; the search key, or
 * a scan, asks the server (api/po/filter), which finds license plates too, and a scan that finds
 * one row opens it. A purchase order opens the receipt of one of its lines
 * (AcReceiveItemDetailEntry, the line picked in TypeSelectionActivity when there are several); a
 * shipment opens the receipt of its whole license plate (AcReceiverInventoryDetails). The list is
 * loaded again when they return.
 */
public class AcReceiving extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a picked line from a return from a
     * receiving screen.
     */
    private static final int REQUEST_LINE = 76;
    private static final int REQUEST_RECEIVE = 77;

    private EditText edtSearch;
    private TextView tvEmpty;
    private ReceivingListRecyclerAdapter receivingAdapter;
    private boolean receiveInventory;
    // The purchase order whose line is being picked, and its lines
    private String pendingPoNumber;
    /**
     * Starts empty, so a picker result that arrives before any lines were loaded fails the index
     * check.
     */
    private ArrayList<EnPurchaseOrderItemInfo> pendingLines = new ArrayList<>();
    // A scan opens the row it finds
    private boolean openSingleResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receiving);
        // Decides whether showRows keeps only rows that have a shipment number.
        receiveInventory = getIntent().getBooleanExtra("PARAM_RECEIVE_INVENTORY", false);
        initLayout();
        // The full list is requested as soon as the screen opens.
        loadList();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(receiveInventory
                ? Utilities.localizedOrDefault(this, "MainList_menReceiveInventory", "Receive Inventory")
                : Utilities.localizedOrDefault(this, "MainList_menReceiving", "Receiving"));
        tvEmpty = findViewById(R.id.tv_receiving_empty);
        tvEmpty.setText(Utilities.localizedOrDefault(this, "re_poEmpty_msg", "There is nothing to receive."));

        RecyclerView rvReceiving = findViewById(R.id.rv_receiving);
        rvReceiving.setLayoutManager(new LinearLayoutManager(this));
        rvReceiving.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        receivingAdapter = new ReceivingListRecyclerAdapter(this, new ArrayList<>());
        rvReceiving.setAdapter(receivingAdapter);

        edtSearch = findViewById(R.id.edt_receiving_search);
        edtSearch.setHint(Utilities.localizedOrDefault(this, "re_txt_Search", "Search PO, item, vendor or LP"));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the rows already loaded, without asking the server.
                receivingAdapter.setFilterSearchActive(true);
                receivingAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The search or done key asks the server instead, without opening a single result; an
        // empty box reloads the full list.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                searchServer(v.getText().toString().trim(), false);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home) {
            finish();
        }
    }

    /**
     * A scan asks the server for the purchase orders and shipments of the barcode.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        // A scan that is blank after trimming is ignored.
        if (barcode.isEmpty()) return;
        searchServer(barcode, true);
    }

    private void loadList() {
        final WeakReference<AcReceiving> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReceiveList().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcReceiving activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // After a reload the current search text is applied again, so a refreshed list
                    // stays filtered.
                    activity.showRows(DataParser.getReceivingList(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                    String search = activity.edtSearch.getText().toString();
                    if (!StringUtils.isBlank(search)) {
                        activity.receivingAdapter.getFilter().filter(search);
                    }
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
     * The purchase orders and shipments the server finds for text (PO, item, vendor, shipment or
     * license plate). With openSingle, one row found is opened.
     */
    private void searchServer(String text, boolean openSingle) {
        // An empty search falls back to the full list.
        if (text.isEmpty()) {
            loadList();
            return;
        }
        // Kept in a field because the response callback reads it later; only scans set it true.
        openSingleResult = openSingle;
        final WeakReference<AcReceiving> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getFilteredPOList(text).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcReceiving activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    ArrayList<EnReceivingInfo> rows = activity.showRows(DataParser.getReceivingList(
                            NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                    // With a scan, one row found opens at once and none found shows "not found"
                    // with the scanned text; several rows, or a typed search, are only listed.
                    if (activity.openSingleResult && rows.size() == 1) {
                        activity.openRow(rows.get(0));
                    } else if (activity.openSingleResult && rows.isEmpty()) {
                        Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "scan_notFound", "Not found") + ": " + text);
                    }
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
     * Shows the rows (the shipments only when receiving inventory) and returns them.
     */
    private ArrayList<EnReceivingInfo> showRows(ArrayList<EnReceivingInfo> rows) {
        ArrayList<EnReceivingInfo> shown = new ArrayList<>();
        for (EnReceivingInfo row : rows) {
            // Outside receive-inventory mode every row is kept; in it, only rows with a non-blank
            // shipment number.
            if (!receiveInventory || StringUtils.isNotBlank(row.get_shipmentNumber())) shown.add(row);
        }
        // The local filter flag is switched off before new rows arrive, so the list shows them
        // unfiltered.
        receivingAdapter.setFilterSearchActive(false);
        receivingAdapter.updateList(shown);
        tvEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        return shown;
    }

    /**
     * A tapped row opens its receipt; section headers do nothing.
     */
    public void onItemClick(int position) {
        // A negative position is ignored.
        if (position < 0) return;
        EnReceivingInfo info = receivingAdapter.getItem(position);
        // Rows whose status description is "SectionHeader" are headings in the list, not orders,
        // so taps on them are ignored.
        if (info == null || Utilities.isEqualIgnoreCase(this, info.get_statusDescription(), "SectionHeader")) return;
        openRow(info);
    }

    private void openRow(EnReceivingInfo info) {
        // A non-blank shipment number sends the row to the license plate receipt; otherwise the PO
        // number is used.
        if (StringUtils.isNotBlank(info.get_shipmentNumber())) {
            openLicensePlate(info.get_lpNumber(), info.get_shipmentNumber());
        } else {
            openPurchaseOrder(info.get_poNumber());
        }
    }

    /**
     * Loads the lines of the purchase order; one line opens at once, several are offered to pick.
     */
    private void openPurchaseOrder(final String poNumber) {
        final WeakReference<AcReceiving> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedOrDefault(this, "rd_retrievePO_msg", "Retrieving the purchase order..."));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getPO(poNumber).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcReceiving activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // Any non-2xx answer shows the reason phrase and opens nothing.
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                ArrayList<EnPurchaseOrderItemInfo> lines = DataParser.getPurchaseOrderItemInfoList(
                        NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                // No lines gives a message, one line opens directly, and more lines go to the
                // picker.
                if (lines.isEmpty()) {
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "re_poEmpty_msg", "There is nothing to receive."));
                } else if (lines.size() == 1) {
                    activity.openLine(poNumber, lines.get(0));
                } else {
                    // Stored until the picker returns, because its result carries only an index
                    // into these lines.
                    activity.pendingPoNumber = poNumber;
                    activity.pendingLines = lines;
                    ArrayList<String> labels = new ArrayList<>();
                    for (EnPurchaseOrderItemInfo line : lines) {
                        // Each label reads item, description, then received over ordered in the
                        // line's unit, e.g. "A100 - Bolt (2 / 10 EA)"; the label order matches
                        // pendingLines.
                        labels.add(line.get_itemNumber() + " - " + line.get_itemDesc() + " ("
                                + StringUtils.createQuantityWithSignificantDigits(line.get_quantityReceived(), line.get_significantDigits()) + " / "
                                + StringUtils.createQuantityWithSignificantDigits(line.get_quantityOrdered(), line.get_significantDigits()) + " "
                                + line.get_uomDesc() + ")");
                    }
                    Intent lineIntent = new Intent(activity, TypeSelectionActivity.class);
                    lineIntent.putExtra("typeSelectionTitle", Utilities.localizedOrDefault(activity, "PO", "PO") + " " + poNumber);
                    lineIntent.putStringArrayListExtra("typeSelectionArray", labels);
                    activity.startActivityForResult(lineIntent, REQUEST_LINE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void openLine(String poNumber, EnPurchaseOrderItemInfo line) {
        // The shared line is cleared and then loaded with this line before the entry screen opens
        // and reads it.
        ReceiveItemDetail.getSharedManager().clearPurchaseOrderItemInfo();
        ReceiveItemDetail.getSharedManager().configurePurchaseOrderItemInfo(line);
        Intent entryIntent = new Intent(this, AcReceiveItemDetailEntry.class);
        entryIntent.putExtra("PARAM_PO_NUMBER", poNumber);
        startActivityForResult(entryIntent, REQUEST_RECEIVE);
    }

    /**
     * Loads the purchase orders arriving on the license plate (one from servers before 9.8) and
     * opens their receipt.
     */
    private void openLicensePlate(String lpNumber, final String shipmentNumber) {
        // With no user or no version, "0.0" is used, which counts as older than 9.8 and so takes
        // the one-PO call.
        String version = "0.0";
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null) {
            version = AppPreferences.itemUser.get_version();
        }
        // Chooses both the endpoint and how the answer is parsed below.
        final boolean single = Utilities.isVersionLessThanString(version, "9.8");
        final WeakReference<AcReceiving> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> call = single
                ? NetworkManager.getSharedManager(getApplicationContext()).getService().getLPNumber(lpNumber)
                : NetworkManager.getSharedManager(getApplicationContext()).getService().getMultiplePOForLPNumber(lpNumber);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcReceiving activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // Any non-2xx answer is reported as an invalid license plate.
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, activity.getString(R.string.Bin_messageBoxTitleInvalidLP));
                    return;
                }
                String answer = NetworkManager.getSharedManager(activity).getStringFromResponse(response);
                ArrayList<EnPO> poList = new ArrayList<>();
                // The single answer is one PO, added only when it parses; otherwise the answer is
                // a list of POs.
                if (single) {
                    EnPO po = DataParser.getPO(answer);
                    if (po != null) poList.add(po);
                } else {
                    poList = DataParser.getPOList(answer);
                }
                // The details screen gets the parsed PO list and the row's shipment number.
                Intent receiveIntent = new Intent(activity, AcReceiverInventoryDetails.class);
                receiveIntent.putExtra("PO Object", poList);
                receiveIntent.putExtra("PARAM_EN_RECEIVING_INFO_SHIPMENT_NUMBER", shipmentNumber);
                activity.startActivityForResult(receiveIntent, REQUEST_RECEIVE);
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
        // The picker's index is read with -1 as the default when it is missing.
        if (requestCode == REQUEST_LINE && resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra("typeResultInt", -1);
            // Indices outside the stored lines are ignored, including the -1 default.
            if (index >= 0 && index < pendingLines.size()) {
                openLine(pendingPoNumber, pendingLines.get(index));
            }
        } else if (requestCode == REQUEST_RECEIVE) {
            loadList();
        }
    }
}
