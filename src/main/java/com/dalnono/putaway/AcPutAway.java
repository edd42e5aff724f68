/*
 * Lists the stock waiting to be put away and sends the user on to put one record away. onCreate
 * builds the screen with an empty list, then loadList fetches the records; showRecords installs a
 * new adapter each time, which the search box's TextWatcher filters as the user types. A scan asks
 * the server for matching records and either opens the single match or shows the matches as the
 * list. Each record is opened in AcPutAwayBin through openPutAway, and onActivityResult reloads
 * the list whenever that screen returns.
 */
package com.dalnono.putaway;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnPutAway;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.putaway.adapter.PutAwayRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The stock waiting to be put away at the site (GET api/putaway), from the main menu's Put Away.
 * The search box filters it by bin, item or lot; a scan asks the server (api/putaway?barcode) and
 * opens the one record it finds. A tapped record opens AcPutAwayBin (extra PARAM_PUT_AWAY, the
 * EnPutAway), which puts it away; the list is loaded again when it returns.
 */
public class AcPutAway extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Request code by which onActivityResult recognises the return from AcPutAwayBin.
     */
    private static final int REQUEST_PUT_AWAY = 81;

    private EditText edtSearch;
    private TextView tvEmpty;
    private RecyclerView rvPutAway;
    /**
     * Replaced by every showRecords call; the TextWatcher, loadList and onItemClick all read the
     * current one through this field.
     */
    private PutAwayRecyclerAdapter putAwayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_put_away);
        initLayout();
        loadList();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "putAway_title_PutAway", "Put Away"));
        tvEmpty = findViewById(R.id.tv_put_away_empty);
        tvEmpty.setText(Utilities.localizedOrDefault(this, "putAway_itemNotAvailable", "Nothing is waiting to be put away."));
        rvPutAway = findViewById(R.id.rv_put_away);
        rvPutAway.setLayoutManager(new LinearLayoutManager(this));
        rvPutAway.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // An empty adapter is installed before the TextWatcher is added, so typing before the
        // first load filters an empty list rather than finding no adapter.
        showRecords(new ArrayList<>());

        edtSearch = findViewById(R.id.edt_put_away_search);
        edtSearch.setHint(Utilities.localizedOrDefault(this, "PutAway_WhatToPutAway", "Filter by bin, item or lot"));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each change of the text, clearing it included.
                putAwayAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showRecords(ArrayList<EnPutAway> records) {
        putAwayAdapter = new PutAwayRecyclerAdapter(this, records);
        rvPutAway.setAdapter(putAwayAdapter);
        // The empty message depends on the records given, not on what the filter leaves visible.
        tvEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home) {
            finish();
        }
    }

    private void loadList() {
        final WeakReference<AcPutAway> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAway().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPutAway activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // A reload creates a new adapter that shows every record, so the current
                    // search text is applied to it again; a blank search leaves the full list.
                    activity.showRecords(DataParser.getPutAwayList(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                    String search = activity.edtSearch.getText().toString();
                    if (!StringUtils.isBlank(search)) {
                        activity.putAwayAdapter.getFilter().filter(search);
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
     * A scanned item, bin, license plate or lot: the one record found opens; with several, the
     * list shows them.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        // Null scans, and scans that are empty after trimming line ends and spaces, are ignored
        // without a request.
        if (barcodeData == null) return;
        final String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        if (barcode.isEmpty()) return;
        final WeakReference<AcPutAway> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAway(barcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPutAway activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                ArrayList<EnPutAway> found = DataParser.getPutAwayList(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                if (found.isEmpty()) {
                    // The trimmed barcode is appended to the message so the user sees what was
                    // looked up.
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "putAway_barcodeNotAvailable", "Nothing to put away was found for") + ": " + barcode);
                } else if (found.size() == 1) {
                    activity.openPutAway(found.get(0));
                } else {
                    // Several matches replace the list; the search text is not applied to them,
                    // and the next loadList brings the whole list back.
                    activity.showRecords(found);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * A null from getItem is ignored.
     */
    public void onItemClick(int position) {
        EnPutAway putAway = putAwayAdapter.getItem(position);
        if (putAway != null) openPutAway(putAway);
    }

    private void openPutAway(EnPutAway putAway) {
        Intent binIntent = new Intent(this, AcPutAwayBin.class);
        // The whole record goes as a Serializable extra, which AcPutAwayBin reads from
        // PARAM_PUT_AWAY.
        binIntent.putExtra("PARAM_PUT_AWAY", putAway);
        startActivityForResult(binIntent, REQUEST_PUT_AWAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded whatever the result code, so it is fresh after a put-away and after
        // a back press alike.
        if (requestCode == REQUEST_PUT_AWAY) {
            loadList();
        }
    }
}
