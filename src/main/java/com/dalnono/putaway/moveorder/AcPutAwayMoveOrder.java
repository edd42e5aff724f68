/*
 * Lets the user select move order lines and put them away in one post, with a list mode and a
 * summary mode on one screen. loadLines fetches the lines, either those in binNumber or the
 * server's directed list, and shows them for selection; showingSummary switches between that list
 * and the summary. OK in the list runs startSummary and chooseBins, which give each selected line
 * a to-bin, pausing through offerBins and onActivityResult for PutAwayBinSelectActivity when a
 * line has no destination bin, with nextLine marking where to resume. OK in the summary runs
 * postSummary; a successful post or a cancel reloads the list.
 */
package com.dalnono.putaway.moveorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnPutAwayBin;
import com.dalnono.entities.ObjectItemPutAwayMove;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.putaway.moveorder.adapter.PutAwayMoveOrderRecyclerAdapter;
import com.dalnono.putaway.moveorder.adapter.PutAwayMoveOrderSummaryRecyclerAdapter;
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
 * Puts move orders' stock away to its destinations. From the main menu's Put Away Move: the move
 * order lines waiting in a bin (GET api/putaway/inventory), the user's WIP bin first, a scanned
 * bin next. With PARAM_DIRECTED_PUT_AWAY true (Directed Put Away): every line the server directs
 * to be put away at the site (GET api/putaway/bins). Tapped lines are selected; OK takes each to
 * its destination bin, or a line directed to a zone to the bin picked in PutAwayBinSelectActivity
 * (the bins GET api/putaway?itemNumber&binNumber offers). The summary lists the lines with their
 * bins, and OK there posts them (POST api/putaway; directed: POST api/putaway/bins).
 */
public class AcPutAwayMoveOrder extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Request code by which onActivityResult recognises the bin picked in
     * PutAwayBinSelectActivity.
     */
    private static final int REQUEST_BIN = 82;

    /**
     * Set once from the intent; it picks the endpoints for loading and posting and turns scanning
     * off.
     */
    private boolean directed;
    // Put Away Move: the bin whose move order lines are shown
    private String binNumber;
    private TextView tvHeader, tvInfo;
    private RecyclerView rvLines;
    private PutAwayMoveOrderRecyclerAdapter linesAdapter;
    /**
     * Replaced by each loadLines, so selections and chosen bins on the old objects are dropped.
     */
    private ArrayList<ObjectItemPutAwayMove> lines = new ArrayList<>();
    // The selected lines on their way to the summary, and the one waiting for its bin
    private final ArrayList<ObjectItemPutAwayMove> summary = new ArrayList<>();
    /**
     * Index in summary of the line chooseBins handles next; every line before it already has a
     * to-bin.
     */
    private int nextLine;
    /**
     * True while the summary is shown; taps and scans are ignored then, and Cancel and OK change
     * meaning.
     */
    private boolean showingSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_put_away_move_order);
        directed = getIntent().getBooleanExtra("PARAM_DIRECTED_PUT_AWAY", false);
        // Put Away Move starts with the user's own bin; with no user loaded, the bin is empty
        // text.
        binNumber = AppPreferences.itemUser == null ? "" : AppPreferences.itemUser.get_userBinNumber();
        initLayout();
        loadLines();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        tvHeader = findViewById(R.id.tvHeader);
        tvInfo = findViewById(R.id.tv_put_away_move_info);
        rvLines = findViewById(R.id.rv_put_away_move);
        rvLines.setLayoutManager(new LinearLayoutManager(this));
        rvLines.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
    }

    private void loadLines() {
        // Every reload returns to the list, which is how both Cancel in the summary and a
        // successful post end.
        showingSummary = false;
        tvHeader.setText(directed ? Utilities.localizedOrDefault(this, "MainList_menDirectedPutAway", "Directed Put Away")
                : Utilities.localizedOrDefault(this, "MainList_menPutAwayMove", "Put Away Move"));
        tvInfo.setText(directed ? Utilities.localizedOrDefault(this, "Title_SelectItems", "Select the lines to put away")
                : Utilities.localizedOrDefault(this, "Bin", "Bin") + ": " + binNumber);
        final WeakReference<AcPutAwayMoveOrder> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> call = directed
                ? NetworkManager.getSharedManager(getApplicationContext()).getService().getDirectedPutAwayBins()
                : NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAwayInventory(0, binNumber);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPutAwayMoveOrder activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    activity.lines = DataParser.getPutAwayMoveList(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                    // A line is put away whole
                    for (ObjectItemPutAwayMove line : activity.lines) {
                        line.set_consumeQuantity(line.get_qty());
                    }
                    // A new adapter per load, which onItemClick reads through linesAdapter.
                    activity.linesAdapter = new PutAwayMoveOrderRecyclerAdapter(activity, activity.lines);
                    activity.rvLines.setAdapter(activity.linesAdapter);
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
     * A tapped line is selected, or no longer.
     */
    public void onItemClick(int position) {
        ObjectItemPutAwayMove line = linesAdapter.getItem(position);
        // The adapter lookup comes first, so linesAdapter must already exist; in the summary no
        // selection changes.
        if (showingSummary || line == null) return;
        line.set_selected(!line.is_selected());
        // Only the tapped row is redrawn to show its new selection state.
        linesAdapter.notifyItemChanged(position);
    }

    /**
     * Put Away Move: a scanned bin shows its move order lines.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        // Directed mode has no bin to scan, and a scan during the summary would discard it through
        // loadLines, so both ignore scans.
        if (barcodeData == null || directed || showingSummary) return;
        String scanned = Utilities.trimEOLCharacters(barcodeData).trim();
        if (scanned.isEmpty()) return;
        // The scanned text replaces binNumber and appears in the info line once loadLines runs.
        binNumber = scanned;
        loadLines();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lin_button_home || id == R.id.btn_cancel) {
            // In the summary, Cancel and home go back to the list by loading it again from the
            // server instead of closing.
            if (showingSummary) {
                loadLines();
            } else {
                finish();
            }
        } else if (id == R.id.btn_ok) {
            if (showingSummary) {
                postSummary();
            } else {
                startSummary();
            }
        }
    }

    private void startSummary() {
        // Cleared first, so pressing OK again rebuilds the summary from the current selection.
        summary.clear();
        for (ObjectItemPutAwayMove line : lines) {
            // The summary holds the same objects as lines, so a to-bin set later also changes the
            // list's lines.
            if (line.is_selected()) summary.add(line);
        }
        if (summary.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "consumeMsg_SelectAtLeastOneItem", "Please select at least one line."));
            return;
        }
        // Bin choice always restarts from the first selected line.
        nextLine = 0;
        chooseBins();
    }

    /**
     * Gives each summary line its bin: the destination bin, or one picked for a zone. Shows the
     * summary once all have one.
     */
    private void chooseBins() {
        while (nextLine < summary.size()) {
            ObjectItemPutAwayMove line = summary.get(nextLine);
            if (StringUtils.isBlank(line.get_destinationBinNumber())) {
                offerBins(line);
                return;
            }
            line.set_toBinNumber(line.get_destinationBinNumber());
            nextLine++;
        }
        showSummary();
    }

    private void offerBins(final ObjectItemPutAwayMove line) {
        final WeakReference<AcPutAwayMoveOrder> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAwayBins(line.get_itemNumber(), line.get_binNumber())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcPutAwayMoveOrder activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        // The bins go to the picker as a Serializable list; the picker opens even
                        // when the list is empty.
                        ArrayList<EnPutAwayBin> bins = DataParser.getPutAwayBins(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                        Intent binIntent = new Intent(activity, PutAwayBinSelectActivity.class);
                        binIntent.putExtra("typeSelectionTitle", Utilities.localizedOrDefault(activity, "title_putAwayBinSelect", "Select a bin")
                                + ": " + line.get_itemNumber());
                        binIntent.putExtra("typeSelectionArray", bins);
                        activity.startActivityForResult(binIntent, REQUEST_BIN);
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
        if (requestCode != REQUEST_BIN) return;
        // A cancelled picker or a missing result object yields null.
        EnPutAwayBin bin = resultCode == RESULT_OK && data != null ? (EnPutAwayBin) data.getSerializableExtra("typeResultObject") : null;
        // With no bin nothing advances: nextLine stays, the summary is not shown and the list
        // keeps its selections, so OK restarts the choice from the first line.
        if (bin != null && nextLine < summary.size()) {
            summary.get(nextLine).set_toBinNumber(bin.get_binNumber());
            nextLine++;
            chooseBins();
        }
    }

    private void showSummary() {
        showingSummary = true;
        tvHeader.setText(directed ? Utilities.localizedOrDefault(this, "MainList_menDirectedPutAwaySummary", "Directed Put Away Summary")
                : Utilities.localizedOrDefault(this, "MainList_menPutAwayMoveSummary", "Put Away Move Summary"));
        StringBuilder bins = new StringBuilder();
        for (ObjectItemPutAwayMove line : summary) {
            // Newlines go only between entries, e.g. "A100 → B-01" then "A200 → B-07" on the next
            // line.
            if (bins.length() > 0) bins.append("\n");
            bins.append(line.get_itemNumber()).append(" → ").append(line.get_toBinNumber());
        }
        tvInfo.setText(bins.toString());
        // The info text names each item's to-bin while the summary adapter shows the same line
        // objects.
        rvLines.setAdapter(new PutAwayMoveOrderSummaryRecyclerAdapter(this, summary));
    }

    private void postSummary() {
        StringBuilder body = new StringBuilder("[");
        for (ObjectItemPutAwayMove line : summary) {
            // Each posted quantity is the line's consume quantity, which loadLines set equal to
            // its loaded quantity.
            line.set_qty(line.get_consumeQuantity());
            // A length above 1 means an object already follows the opening bracket, so commas fall
            // only between objects: two lines give [a,b].
            if (body.length() > 1) body.append(",");
            body.append(line.stringForObject());
        }
        body.append("]");
        RequestBody requestBody = RequestBody.create(body.toString(), MediaType.parse("application/json"));
        final WeakReference<AcPutAwayMoveOrder> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // Directed lines post to the directed endpoint, the others to the same put-away endpoint
        // AcPutAwayBin uses.
        Call<ResponseBody> call = directed
                ? NetworkManager.getSharedManager(getApplicationContext()).getService().postDirectedPutAwayBins(requestBody)
                : NetworkManager.getSharedManager(getApplicationContext()).getService().postPutAwayWithBody(requestBody);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPutAwayMoveOrder activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // A successful post reloads the list, so the put-away lines are fetched again
                    // and the summary closes.
                    activity.loadLines();
                } else if (response.code() == 404) {
                    // On any failure the summary stays shown, so OK posts the same lines again and
                    // Cancel returns to the list.
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "warning_PutAway_BinScannedNotAvailable", "This bin is not available for the put-away."));
                } else {
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "PutAwayTransfer_msgPutAwayFailed", response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
