/*
 * Shows the lines of one pick order or batch and starts AcPickItemDetailEntry for the line to
 * pick. loadOrder fetches the order, and showOrder stores it in enPickOrderInfo, overlays any bins
 * kept in fetchedBins and fills the adapter. A tap, a bin-then-item scan or a line chosen on the
 * batch screen all go through lookUpItem, which asks the server about the barcode in the line's
 * bin before the line screen opens. The results of that screen update lpDefaultNumber and
 * fetchedBins, clear scannedBin and reload the order. Until the first load succeeds,
 * enPickOrderInfo is null, so scans are ignored and the options do nothing.
 */
package com.dalnono.pick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.PickDetailRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The lines of one pick order (or picking batch). Scan a line's bin, then its item, or tap a
 * line, to pick it in AcPickItemDetailEntry; the options list a batch's lines (AcBatchItemDetail)
 * and stage the picked plates (AcStagedPick). Extras: PARAM_EN_ORDER_PICK_SWITCH_INFO (the order
 * chosen in AcPick), JOB.
 */
public class AcPickDetail extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * The three request codes let onActivityResult tell which child screen returned.
     */
    private static final int REQUEST_PICK_LINE = 36;
    private static final int REQUEST_BATCH_LINES = 38;
    private static final int REQUEST_STAGE = 39;

    private EnOrderPickSwitchInfo selectedOrder;
    private EnPickOrderInfo enPickOrderInfo;
    private boolean jobsActivity;
    /**
     * Stays null until a line screen returns a default LP, and is then passed to every line opened
     * afterwards.
     */
    private String lpDefaultNumber;
    // the bin scanned last; an item scan picks the line of that bin
    private String scannedBin = "";
    // lines whose next bin the line screen has fetched (refreshNextBin false), by their detail
    // ID: they keep that bin over the one the order is read with
    private final Map<Integer, EnPickOrderItemInfo> fetchedBins = new HashMap<>();
    private PickDetailRecyclerAdapter adapter;
    private TextView tvOrderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pick_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedOrder = (EnOrderPickSwitchInfo) extras.getSerializable("PARAM_EN_ORDER_PICK_SWITCH_INFO");
            jobsActivity = extras.getBoolean("JOB", false);
        }

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        // The header text depends only on the JOB extra; the order number is shown separately once
        // the order loads.
        tvHeader.setText(Utilities.localizedStringForKey(this, jobsActivity ? "jid_lbl_title" : "pd_title_PickDetail"));
        LinearLayout btnHome = (LinearLayout) findViewById(R.id.lin_button_home);
        btnHome.setOnClickListener(this);
        Button btnOptions = (Button) findViewById(R.id.btn_options);
        btnOptions.setText(Utilities.localizedStringForKey(this, "Options"));
        btnOptions.setOnClickListener(this);
        tvOrderNumber = (TextView) findViewById(R.id.tv_pd_order_number);

        RecyclerView rvLines = (RecyclerView) findViewById(R.id.rv_pd_lines);
        rvLines.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickDetailRecyclerAdapter(this, new ArrayList<>(), null, false, false,
                getResources().getDisplayMetrics().widthPixels);
        rvLines.setAdapter(adapter);

        // The order is loaded here, not in onResume; later reloads come only from
        // onActivityResult.
        loadOrder();
    }

    /**
     * The order (or batch) with its lines and plates, as the server holds them now.
     */
    private void loadOrder() {
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        final WeakReference<AcPickDetail> activityWeakRef = new WeakReference<>(this);
        // A nonzero picking batch ID loads the whole batch, otherwise the single order container
        // is loaded by its ID.
        Call<ResponseBody> call = selectedOrder.get_pickingBatchID() != 0
                ? NetworkManager.getSharedManager(this).getService().getBatchOrder(selectedOrder.get_pickingBatchID(), "true", null, false, false)
                : NetworkManager.getSharedManager(this).getService().getOrderByID(selectedOrder.get_orderContainerID(), "true");
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPickDetail activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // A non-2xx status and a reply the parser cannot turn into an order both end in
                // the same "not available" popup.
                EnPickOrderInfo info = response.code() >= 200 && response.code() < 300
                        ? DataParser.getEnPickOrderInfo(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                if (info == null) {
                    Utilities.showPopUp(activity, Utilities.localizedStringForKey(activity, "warning_objectNotAvailable"));
                    return;
                }
                activity.showOrder(info);
            }
        });
    }

    private void showOrder(EnPickOrderInfo info) {
        enPickOrderInfo = info;
        // Batches are headed by their batch number, single orders by their order number.
        String number = selectedOrder.get_pickingBatchID() != 0 ? info.get_batchNumber() : info.get_orderNumber();
        tvOrderNumber.setText(Utilities.localizedStringForKey(this, "pd_lbl_PickRequest") + " " + number);
        adapter.updateEnPickOrderInfo(info);
        adapter.setLpList(info.get_orderLicensePlates());
        if (info.get_orderContainerDetails() != null) {
            for (EnPickOrderItemInfo line : info.get_orderContainerDetails()) {
                EnPickOrderItemInfo fetched = fetchedBins.get(line.get_orderContainerDetailID());
                if (fetched != null) {
                    line.set_binID(fetched.get_binID());
                    line.set_binNumber(fetched.get_binNumber());
                    line.set_binPath(fetched.get_binPath());
                }
            }
        }
        // An order without lines shows an empty list, not the previous one.
        adapter.updateList(info.get_orderContainerDetails() == null ? new ArrayList<>() : info.get_orderContainerDetails());
    }

    /**
     * A tapped line opens for picking (its item looked up in its bin), whatever its status.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        EnPickOrderItemInfo line = adapter.getItem(position);
        // A tap sends the item number as the barcode, and the click action makes lookUpItem open
        // this exact line even when it is already picked.
        lookUpItem(line.get_itemNumber(), line, "wowClickActionType");
    }

    /**
     * A bin of an open line is remembered; an item then opens the line of that item (in that
     * bin). Anything else is not a pick scan.
     */
    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        final String barcode = data.trim();
        // Scans that arrive before the order has loaded are dropped without a message.
        if (enPickOrderInfo == null || enPickOrderInfo.get_orderContainerDetails() == null) {
            return;
        }
        // The scan is first tried as a bin number. If any open line is in that bin it is only
        // remembered, and nothing opens until an item is scanned.
        EnPickOrderItemInfo binLine = openLine(barcode, null);
        if (binLine != null) {
            scannedBin = binLine.get_binNumber();
            return;
        }
        EnPickOrderItemInfo itemLine = null;
        for (EnPickOrderItemInfo line : enPickOrderInfo.get_orderContainerDetails()) {
            // With no bin scanned, the first open line of the order is used; only its bin matters,
            // because the server reply decides the item.
            if (isOpen(line) && (StringUtils.isBlank(scannedBin) || line.get_binNumber().equalsIgnoreCase(scannedBin))) {
                itemLine = line;
                break;
            }
        }
        if (itemLine == null) {
            Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "error_PickScanError"));
            return;
        }
        // The scan action makes the callback pick the open line of the returned item in that bin,
        // which may differ from itemLine.
        lookUpItem(barcode, itemLine, "wowScanActionType");
    }

    private static boolean isOpen(EnPickOrderItemInfo line) {
        // Example: ordered 5 and picked 4 is open unless the task status is 3; picked 5 is closed
        // whatever the status.
        return line.get_pickTaskStatusID() != 3 && line.get_quantityPicked() < line.get_quantityOrdered();
    }

    /**
     * The first open line in the bin (and of the item, when given).
     */
    private EnPickOrderItemInfo openLine(String binNumber, String itemNumber) {
        for (EnPickOrderItemInfo line : enPickOrderInfo.get_orderContainerDetails()) {
            // Bin and item numbers are compared without regard to case, and the first match in
            // list order wins.
            if (isOpen(line) && binNumber.equalsIgnoreCase(line.get_binNumber())
                    && (itemNumber == null || itemNumber.equalsIgnoreCase(line.get_itemNumber()))) {
                return line;
            }
        }
        return null;
    }

    /**
     * Asks the server what the barcode is in the line's bin for this order, and opens the line
     * of that item in that bin.
     */
    private void lookUpItem(final String barcode, final EnPickOrderItemInfo line, final String action) {
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        final WeakReference<AcPickDetail> activityWeakRef = new WeakReference<>(this);
        // The order container ID and order type ID are sent as text, together with the line's bin
        // number.
        NetworkManager.getSharedManager(this).getService().getOrderByBarcode(barcode,
                String.valueOf(enPickOrderInfo.get_orderContainerID()),
                "", line.get_binNumber(), "", String.valueOf(enPickOrderInfo.get_orderTypeID()))
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcPickDetail activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        EnItemPODetails details = response.code() >= 200 && response.code() < 300
                                ? DataParser.getItemPurchaseOrderDetails(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                        // A reply without an item number gives no line. A click keeps the line
                        // that was passed in; a scan looks for an open line of the returned item
                        // in the same bin.
                        EnPickOrderItemInfo itemLine = details == null || StringUtils.isBlank(details.getItemNumber()) ? null
                                : "wowClickActionType".equals(action) ? line : activity.openLine(line.get_binNumber(), details.getItemNumber());
                        if (itemLine == null) {
                            // The popup appears when the item is unknown or when that bin has no
                            // open line for it.
                            Utilities.showPopUp(activity, Utilities.localizedStringForKey(activity, "warning_unablePickReturnPreviousScreen"));
                            return;
                        }
                        activity.openLine(itemLine, details, barcode, action);
                    }
                });
    }

    private void openLine(EnPickOrderItemInfo line, EnItemPODetails details, String barcode, String action) {
        // Plates of this line are gathered from every license plate group of the order by matching
        // the line's detail ID.
        ArrayList<EnOrderLicensePlates> linePlates = new ArrayList<>();
        if (enPickOrderInfo.get_orderLicensePlates() != null) {
            for (EnPickLPInfo lpInfo : enPickOrderInfo.get_orderLicensePlates()) {
                for (EnOrderLicensePlates plate : lpInfo.get_lpDetails()) {
                    if (plate.get_orderContainerDetailID() == line.get_orderContainerDetailID()) {
                        linePlates.add(plate);
                    }
                }
            }
        }
        Intent intent = new Intent(this, AcPickItemDetailEntry.class);
        intent.putExtra("PARAM_SCANNED_BARCODE", barcode);
        intent.putExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO", line);
        intent.putExtra("PARAM_EN_PURCHASE_ORDER_INFO", enPickOrderInfo);
        intent.putExtra("PARAM_EN_ORDER_PICK_SWITCH_INFO", selectedOrder);
        intent.putExtra("PARAM_EN_ITEM_PO_DETAILS", details);
        intent.putExtra("PARAM_EN_PICK_INFO_ORDER_NUMBER", enPickOrderInfo.get_orderNumber());
        intent.putExtra("PARAM_EN_PICK_INFO_DEFAULT_LP", lpDefaultNumber);
        intent.putExtra("JOB", jobsActivity);
        intent.putExtra("wowPreviousActionType", action);
        // True only when the line was opened from a scan; taps and batch-line choices send false.
        intent.putExtra("PARAM_WAS_SCANNED", "wowScanActionType".equals(action));
        intent.putExtra("PARAM_LIST_EN_PICK_LP_DETAILS", linePlates);
        // The reply comes back under REQUEST_PICK_LINE whether the pick was saved or cancelled.
        startActivityForResult(intent, REQUEST_PICK_LINE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_LINE) {
            // The line screen returns the default LP, the order's plates and the line as picked,
            // with whether its next bin is still to be refreshed; the order is read again for the
            // rest.
            if (data != null) {
                if (data.hasExtra("PARAM_LP_DEFAULT")) {
                    lpDefaultNumber = data.getStringExtra("PARAM_LP_DEFAULT");
                }
                if (data.hasExtra("lpDefault")) {
                    // If both keys are present, "lpDefault" wins because it is read second.
                    lpDefaultNumber = data.getStringExtra("lpDefault");
                }
                if (data.hasExtra("orderContainerDetails")) {
                    EnPickOrderItemInfo line = (EnPickOrderItemInfo) data.getSerializableExtra("orderContainerDetails");
                    // A missing flag counts as true, so the kept bin is dropped and the server's
                    // bin is used again.
                    if (data.getBooleanExtra("refreshNextBin", true)) {
                        fetchedBins.remove(line.get_orderContainerDetailID());
                    } else {
                        fetchedBins.put(line.get_orderContainerDetailID(), line);
                    }
                }
            }
            // This runs for every result code, so the next item scan without a new bin scan looks
            // in the first open line's bin.
            scannedBin = "";
            loadOrder();
        } else if (requestCode == REQUEST_BATCH_LINES && resultCode == RESULT_OK && data != null
                && data.hasExtra("orderContainerDetails")) {
            EnPickOrderItemInfo line = (EnPickOrderItemInfo) data.getSerializableExtra("orderContainerDetails");
            // A line chosen on the batch screen opens as if it had been tapped.
            lookUpItem(line.get_itemNumber(), line, "wowClickActionType");
        } else if (requestCode == REQUEST_STAGE) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("PARAM_STAGE_TO")) {
                // The staging location is reported only on RESULT_OK with a destination, but the
                // order is reloaded in every case.
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "pd_lbl_StagedTo") + " " + data.getStringExtra("PARAM_STAGE_TO"));
            }
            loadOrder();
        }
    }

    /**
     * Options: the batch's lines, staging.
     */
    private void showOptions() {
        // Before the order loads there is no batch ID or order to pass on, so the button does
        // nothing.
        if (enPickOrderInfo == null) {
            return;
        }
        String[] options = {Utilities.localizedOrDefault(this, "BatchPickingItemDetail_title", "Batch lines"),
                Utilities.localizedOrDefault(this, "pd_lbl_Stage", "Stage")};
        new AlertDialog.Builder(this).setItems(options, (dialog, which) -> {
            // The first entry opens the batch lines and the second opens staging, in the same
            // order as the labels.
            if (which == 0) {
                Intent intent = new Intent(this, AcBatchItemDetail.class);
                intent.putExtra("PARAM_PICKING_BATCH_ID", enPickOrderInfo.get_pickingBatchID());
                intent.putExtra("Jobs", jobsActivity);
                startActivityForResult(intent, REQUEST_BATCH_LINES);
            } else {
                Intent intent = new Intent(this, AcStagedPick.class);
                intent.putExtra("PARAM_ORDER_CONTAINER_DETAIL", enPickOrderInfo);
                intent.putExtra("PARAM_PICKING_BATCH_ID", enPickOrderInfo.get_pickingBatchID());
                startActivityForResult(intent, REQUEST_STAGE);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Home closes this screen; Options opens the choice dialog.
        if (v.getId() == R.id.lin_button_home) {
            finish();
        } else if (v.getId() == R.id.btn_options) {
            showOptions();
        }
    }
}
