/*
 * Loads the open cycle-count bins from the server on every resume into one list, which the adapter
 * shows under a text filter. A tap takes its bin from the adapter, a scan matches it against the
 * loaded list, and both go through openCount, which refuses completed bins and starts the screen
 * for the bin's sequence type. Coming back from that screen resumes this one, so the list is
 * loaded again.
 */
package com.dalnono.cyclecount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.cyclecount.adapter.CycleCountRecyclerAdapter;
import com.dalnono.entities.ObjectInstanceRealTimeBin;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The bins of the open cycle counts (CycleCountRecyclerAdapter; completed ones grey). Tapping a
 * bin, or scanning it, opens its count: AcCycleCountBinPath for a "Path" count, else
 * AcCycleCountLocation, with PARAM_CYCLE_COUNT_BIN. When the user's setting forces scanning
 * (get_isForceCycleCountScan) the rows take no taps and a bin opens by its scan only.
 */
public class AcCycleCount extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Request code of the count screens; the refresh after them comes from onResume, not from
     * their result.
     */
    private static final int REQUEST_COUNT = 60;

    /**
     * Holds every bin of the last load; scans are matched against this list directly rather than
     * through the adapter.
     */
    private final ArrayList<ObjectInstanceRealTimeBin> bins = new ArrayList<>();
    private CycleCountRecyclerAdapter adapter;
    private EditText edtFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list_activity);
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also after a count: its bin may be completed now.
        loadCountList();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menCycleCount", "Cycle Count"));
        ((TextView) findViewById(R.id.tv_list_title)).setText(Utilities.localizedOrDefault(this, "BinList_lblMessageScanBin", "Scan the bin to count"));
        Button btnBack = findViewById(R.id.btn_cancel);
        btnBack.setText(Utilities.localizedOrDefault(this, "Back", "BACK"));
        btnBack.setOnClickListener(this);

        RecyclerView rvBins = findViewById(R.id.rv_list);
        rvBins.setLayoutManager(new LinearLayoutManager(this));
        rvBins.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new CycleCountRecyclerAdapter(this, bins);
        rvBins.setAdapter(adapter);

        edtFilter = findViewById(R.id.edt_filter);
        edtFilter.setHint(Utilities.localizedOrDefault(this, "Filter_Bins", "Filter bins"));
        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs on every change, including when the field is cleared.
                adapter.getFilter().filter(s.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home || view.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void loadCountList() {
        final WeakReference<AcCycleCount> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getCycleCountList().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so the dialog closes on every path, the early returns included.
                Utilities.dismissProgressDialog();
                // The weak reference lets a closed screen be collected; the response is dropped
                // when the screen is gone or finishing, or when NetworkManager reports and handles
                // an error.
                AcCycleCount activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // Refilled in place, as the adapter was built on this same list.
                    bins.clear();
                    bins.addAll(DataParser.getCycleCountBins(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                    adapter.updateList(bins);
                    // Text still in the field is applied again to the new list.
                    if (edtFilter.getText().length() > 0) adapter.getFilter().filter(edtFilter.getText().toString());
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
     * A tap on a row (the adapter gives none while scanning is forced).
     */
    public void onItemClick(int position) {
        // A negative position or one past the adapter's item count is ignored.
        if (position < 0 || position >= adapter.getItemCount()) return;
        openCount(adapter.getItem(position));
    }

    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        // Line ends a scanner appends and surrounding spaces are removed before matching.
        String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        for (ObjectInstanceRealTimeBin bin : bins) {
            // Case-insensitive; the first bin with that number is opened, and no match gives the
            // not-in-list popup.
            if (bin.get_binNumber().equalsIgnoreCase(barcode)) {
                openCount(bin);
                return;
            }
        }
        Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "error_cycleCount_notInList", "The bin is not in the count list") + ": " + barcode);
    }

    private void openCount(ObjectInstanceRealTimeBin bin) {
        // A bin with status "C", in any case, is completed and is only reported, not opened.
        if (Utilities.isEqualIgnoreCase(this, "C", bin.get_binStatus())) {
            Utilities.showPopUp(this, bin.get_binNumber() + ": " + Utilities.localizedOrDefault(this, "Completed", "Completed"));
            return;
        }
        // Only a "Path" sequence type, in any case, opens the path screen; any other value, null
        // included, opens the location screen.
        Class<?> screen = "Path".equalsIgnoreCase(bin.get_sequenceType()) ? AcCycleCountBinPath.class : AcCycleCountLocation.class;
        Intent intent = new Intent(this, screen);
        intent.putExtra("PARAM_CYCLE_COUNT_BIN", bin);
        startActivityForResult(intent, REQUEST_COUNT);
    }
}
