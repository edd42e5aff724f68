/*
 * Loads one bin's lines of a cycle count and sends counts for them, reloading after each change.
 * onCreate builds the layout before the first loadCount, so the adapter and filter field exist
 * when the response arrives. Lines reach askCount by a tap or by a scan the server resolves, and
 * every write (a line's count, found stock, zero count, full license plate, completion) goes
 * through send, which reloads the lines or, for the completion, ends the screen. Adapter calls sit
 * behind protected hooks so AcCycleCountBinPath can show the same lines through its own adapter.
 */
package com.dalnono.cyclecount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.cyclecount.adapter.CycleCountLocationRecyclerAdapter;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.ObjectCountCycleCurrent;
import com.dalnono.entities.ObjectCycleCount;
import com.dalnono.entities.ObjectCycleItemDetail;
import com.dalnono.entities.ObjectInstanceRealTimeBin;
import com.dalnono.inventoryhistory.InventoryHistoryActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Counts the items of one bin (extra PARAM_CYCLE_COUNT_BIN, an ObjectInstanceRealTimeBin) of a
 * "Location" count, rows through CycleCountLocationRecyclerAdapter. A tap on a line (or a scan
 * of its item, lot or serial) asks its count; stock found that the bin did not list is counted
 * from its scan. With "Select" on, taps select lines, which "Zero Count" counts as none. A
 * scanned license plate of the bin is counted as full. "Complete" completes the count and
 * returns RESULT_OK. The info icon opens the line's inventory history. When the user's setting
 * forces scanning, a line is counted by its scan only.
 */
public class AcCycleCountLocation extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * The bin being counted; its cycle-count instance ID and bin number key every request.
     */
    protected ObjectInstanceRealTimeBin countBin;
    /**
     * Replaced by each successful loadCount.
     */
    protected ObjectCycleCount cycleCount;
    /**
     * Refilled in place on each load, as the adapter holds this same list.
     */
    protected final ArrayList<ObjectCountCycleCurrent> lines = new ArrayList<>();
    /**
     * Set only by this class's createAdapter; each hook below that reads it is overridden together
     * with it.
     */
    private CycleCountLocationRecyclerAdapter adapter;
    /**
     * While true, taps select lines for Zero Count instead of asking their count.
     */
    protected boolean multiSelect;
    private EditText edtFilter;
    private Button btnMultiSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cycle_count_location_activity);
        // Cast to the type AcCycleCount puts in this extra.
        countBin = (ObjectInstanceRealTimeBin) getIntent().getSerializableExtra("PARAM_CYCLE_COUNT_BIN");
        initLayout();
        // isFirstCall is true only here; reloads after a send pass false.
        loadCount(true);
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menCycleCount", "Cycle Count"));
        ((TextView) findViewById(R.id.tv_list_title)).setText(Utilities.localizedOrDefault(this, "cycle_currentLocation", "Location")
                + ": " + countBin.get_binNumber());

        btnMultiSelect = findViewById(R.id.btn_multi_select);
        btnMultiSelect.setOnClickListener(this);
        // btnMultiSelect must be assigned before this call, as showMultiSelect sets its label.
        showMultiSelect(false);
        Button btnZero = findViewById(R.id.btn_zero);
        btnZero.setText(Utilities.localizedOrDefault(this, "options_ZeroCount", "Zero Count"));
        btnZero.setOnClickListener(this);
        Button btnComplete = findViewById(R.id.btn_ok);
        btnComplete.setText(Utilities.localizedOrDefault(this, "Complete", "Complete"));
        btnComplete.setOnClickListener(this);

        RecyclerView rvLines = findViewById(R.id.rv_list);
        rvLines.setLayoutManager(new LinearLayoutManager(this));
        rvLines.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // createAdapter runs once, here; a subclass replaces it along with the hooks below.
        rvLines.setAdapter(createAdapter());

        edtFilter = findViewById(R.id.edt_filter);
        edtFilter.setHint(Utilities.localizedOrDefault(this, "Filter_Items", "Filter items"));
        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering goes through the hook, so a subclass's adapter is filtered the same
                // way.
                filterLines(s.toString());
            }
        });
    }

    // The rows' adapter; AcCycleCountBinPath shows them through its own.

    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new CycleCountLocationRecyclerAdapter(this, lines, countBin, cycleCount);
        return adapter;
    }

    protected void showLines() {
        adapter.updateList(lines);
    }

    protected void filterLines(String text) {
        adapter.filter(text);
    }

    protected ObjectCountCycleCurrent lineAt(int position) {
        return adapter.getItem(position);
    }

    protected void selectLine(int position) {
        if (multiSelect) {
            adapter.setMultiSelectedItem(position);
        } else {
            adapter.setSelectedItem(position);
        }
    }

    protected ArrayList<ObjectCountCycleCurrent> selectedLines() {
        return adapter.getMultiSelectedItems();
    }

    /**
     * Sets the mode and the button label: "Done" while selecting, "Select" otherwise.
     */
    private void showMultiSelect(boolean on) {
        multiSelect = on;
        btnMultiSelect.setText(on ? Utilities.localizedOrDefault(this, "Done", "Done") : Utilities.localizedOrDefault(this, "Select", "Select"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home) {
            finish();
        } else if (view.getId() == R.id.btn_multi_select) {
            showMultiSelect(!multiSelect);
            // Leaving select mode clears the selected flag on every line, not only the shown ones,
            // then redraws and applies the filter text again.
            if (!multiSelect) {
                for (ObjectCountCycleCurrent line : lines) {
                    line.set_selected(false);
                }
                showLines();
                filterLines(edtFilter.getText().toString());
            }
        } else if (view.getId() == R.id.btn_zero) {
            final ArrayList<ObjectCountCycleCurrent> selected = selectedLines();
            // Zero Count needs at least one selected line.
            if (selected.isEmpty()) {
                Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "consumeMsg_SelectAtLeastOneItem", "Please select at least one item."));
                return;
            }
            // After confirmation the selected lines go as one JSON body; on success send leaves
            // select mode and reloads.
            Utilities.showActionPopUp(this, Utilities.localizedOrDefault(this, "cycle_mess_zeroquestion", "Count the selected items as zero?"),
                    null, () -> send(NetworkManager.getSharedManager(getApplicationContext()).getService().postZeroCountForMultiple(
                            RequestBody.create(DataParser.convertObjectToString(selected), MediaType.parse("application/json"))), false), null);
        } else if (view.getId() == R.id.btn_ok) {
            // After confirmation the whole count instance is completed; completes is true, so
            // success ends the screen with RESULT_OK.
            Utilities.showActionPopUp(this, Utilities.localizedOrDefault(this, "cycle_ques_complete", "Complete the count?") + " " + countBin.get_binNumber(),
                    null, () -> send(NetworkManager.getSharedManager(getApplicationContext()).getService()
                            .postCompletedCycleCount(countBin.get_cycleCountInstanceID()), true), null);
        }
    }

    /**
     * A tap on a line: selects it, or asks its count (unless scanning is forced).
     */
    public void onItemClick(int position) {
        if (position < 0) return;
        // Forced scanning blocks only counting by tap; selecting lines for Zero Count still works.
        if (!multiSelect && AppPreferences.itemUser.get_isForceCycleCountScan()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "pd_msg_ScanItem", "Please scan the item to count it."));
            return;
        }
        selectLine(position);
        // The line is marked first, then its count asked; in select mode the tap only selects it.
        if (!multiSelect) askCount(lineAt(position), null);
    }

    /**
     * The info icon of a line: the inventory history of its item in this bin.
     */
    public void onInfoClick(int position) {
        if (position < 0) return;
        ObjectCountCycleCurrent line = lineAt(position);
        // The history is keyed by the line's item number and core value and by this bin's number.
        DetailItemObj item = new DetailItemObj();
        item.setItemNumber(line.get_itemNumber());
        item.setCoreValue(line.get_coreValue());
        item.setBinNumber(countBin.get_binNumber());
        Intent intent = new Intent(this, InventoryHistoryActivity.class);
        intent.putExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO", item);
        startActivity(intent);
    }

    /**
     * Loads the bin's lines; the first load opens the count.
     */
    protected void loadCount(boolean isFirstCall) {
        final WeakReference<AcCycleCountLocation> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // isFirstCall is sent as the text "true" or "false".
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getCycleCountListWithBin(countBin.get_cycleCountInstanceID(), countBin.get_binNumber(), String.valueOf(isFirstCall))
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcCycleCountLocation activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // The body is parsed only for 2xx answers; any other status, or a count
                        // without items, ends in the warning popup, whose fallback text is the
                        // HTTP message.
                        ObjectCycleCount count = response.code() >= 200 && response.code() < 300
                                ? DataParser.getCycleCount(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                        if (count == null || count.get_items() == null) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "warning_nullCycleCountObject", response.message()));
                            return;
                        }
                        // A successful load replaces the count and all lines, then applies the
                        // filter text again to the new list.
                        cycleCount = count;
                        lines.clear();
                        lines.addAll(count.get_items());
                        showLines();
                        filterLines(edtFilter.getText().toString());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Asks the count of a line, or of stock found by its scan (found), and sends it.
     */
    private void askCount(final ObjectCountCycleCurrent line, final ObjectCycleItemDetail found) {
        // One of line and found is expected: a listed line wins, and found is read only when line
        // is null.
        String itemNumber = line != null ? line.get_itemNumber() : found.get_itemNumber();
        String description = line != null ? line.get_itemDesc() : found.get_itemDescription();
        String coreItemType = line != null ? line.get_coreItemType() : found.get_coreItemType();
        String coreValue = line != null ? line.get_coreValue() : found.get_CoreValue();
        String message = itemNumber + " - " + description;
        // The second line appears only for a non-basic core type with a non-blank value; item "A1"
        // described as "Bolt" with a basic type shows just "A1 - Bolt".
        if (!CoreItemType.isEqualToBasicType(this, coreItemType) && !Utilities.isBlank(this, coreValue)) {
            message += "\n" + CoreItemType.getHeaderText(coreItemType, this) + " " + coreValue;
        }
        final EditText edtCount = new EditText(this);
        // A number keyboard that also allows a decimal point.
        edtCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this)
                .setTitle(Utilities.localizedOrDefault(this, "EnterScanCount", "Enter the count"))
                .setMessage(message)
                .setView(edtCount)
                .setPositiveButton(Utilities.localizedOrDefault(this, "OK", "OK"), (dialog, which) -> {
                    // The count is sent as trimmed text; an empty entry shows the prompt as a
                    // popup and sends nothing.
                    String count = edtCount.getText().toString().trim();
                    if (count.isEmpty()) {
                        Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "EnterScanCount", "Enter the count"));
                    } else if (line != null) {
                        // A listed line is updated by its own item instance ID, in the line's unit
                        // of measure.
                        send(NetworkManager.getSharedManager(getApplicationContext()).getService().postUpdateCycleCount(
                                line.get_cycleCountItemInstanceID(), count, line.get_uomDescription(), line.get_itemNumber()), false);
                    } else {
                        // Stock the bin did not list is inserted into this count instance and bin,
                        // with the scan's GTIN and original barcode.
                        send(NetworkManager.getSharedManager(getApplicationContext()).getService().postInsertCycleCount(
                                countBin.get_cycleCountInstanceID(), found.get_itemNumber(), found.get_CoreValue(), countBin.get_binNumber(),
                                count, found.get_uomDescription(), found.get_gtin(), found.get_originalBarcode()), false);
                    }
                })
                .setNegativeButton(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"), null)
                .show();
    }

    /**
     * Sends a count; then loads the lines again, or, for the completion, returns RESULT_OK.
     */
    private void send(Call<ResponseBody> request, final boolean completes) {
        final WeakReference<AcCycleCountLocation> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcCycleCountLocation activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // A non-2xx answer shows its HTTP message and leaves the lines and the mode as
                // they are.
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                } else if (completes) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                } else {
                    // After a line count, zero count or full license plate, select mode is left
                    // and the lines are reloaded with isFirstCall false.
                    activity.showMultiSelect(false);
                    activity.loadCount(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * A scanned license plate of the bin is counted full (after asking); an item, lot or serial
     * has its count asked.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        // Line ends a scanner appends and surrounding spaces are removed before matching.
        final String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        for (ObjectCountCycleCurrent line : lines) {
            // License plates are matched first, against the lines' plate numbers in any case; the
            // first match asks to count that plate as full, with no server lookup of the barcode.
            if (barcode.equalsIgnoreCase(line.get_lpNumber())) {
                Utilities.showActionPopUp(this, Utilities.localizedOrDefault(this, "CountItemRealTime_VerifyFullLPCount", "Is the license plate full?") + " " + barcode,
                        null, () -> send(NetworkManager.getSharedManager(getApplicationContext()).getService()
                                .postFullLPCount(countBin.get_cycleCountInstanceID(), barcode, "true"), false), null);
                return;
            }
        }
        final WeakReference<AcCycleCountLocation> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // Any other barcode is resolved by the server against this bin.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getCycleCountBin(barcode, countBin.get_binNumber())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcCycleCountLocation activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        ObjectCycleItemDetail found = response.code() >= 200 && response.code() < 300
                                ? DataParser.getCycleItemDetail(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                        // A result flagged as a license plate here matched no line's plate above,
                        // so it ends as invalid, like a failed answer.
                        if (found != null && !found.is_licensePlateInd()) {
                            for (ObjectCountCycleCurrent line : lines) {
                                // Matches by item number, and by core value only when the scan
                                // carried one: with lines A1/L1 and A1/L2, a scan of A1 alone
                                // counts A1/L1, and one carrying L2 counts A1/L2.
                                if (line.get_itemNumber().equalsIgnoreCase(found.get_itemNumber())
                                        && (Utilities.isBlank(activity, found.get_CoreValue()) || found.get_CoreValue().equalsIgnoreCase(line.get_coreValue()))) {
                                    activity.askCount(line, null);
                                    return;
                                }
                            }
                            // Unlisted stock is counted only when it is a basic item or the scan
                            // gave its core value; a non-basic item scanned without one is
                            // invalid.
                            if (CoreItemType.isEqualToBasicType(activity, found.get_coreItemType()) || !Utilities.isBlank(activity, found.get_CoreValue())) {
                                activity.askCount(null, found);
                                return;
                            }
                        }
                        // Reached for non-2xx answers, bodies that parse to null, license plates,
                        // and unlisted non-basic items without a core value.
                        Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "cycle_mes_scan_invalid", "Not valid for this count") + ": " + barcode);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }
}
