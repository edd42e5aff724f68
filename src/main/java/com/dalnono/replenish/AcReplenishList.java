/*
 * Lists the pending replenishments from getReplenishList and lets the user pick one by tap, by
 * scanning its item number, or after narrowing the list with the filter box. The list is loaded in
 * onResume, so it is fetched on first display and again each time the screen comes back, including
 * after AcItemLookUp closes. The fetched rows go into the shared `items` list that the adapter was
 * built with. Picking a row sends that EnReplenishItem to AcItemLookUp, which does the actual
 * replenishment. Network callbacks hold the activity weakly and drop answers once it is gone or
 * finishing.
 */
package com.dalnono.replenish;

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
import com.dalnono.entities.EnReplenishItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.replenish.adapter.ReplenishListRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The replenishments to do: pick faces that need an item (ReplenishListRecyclerAdapter). A tap on
 * one, or a scan of its item number, opens AcItemLookUp (PARAM_REPLENISH_ITEM) to choose where to
 * take the item from; the list loads again when it returns.
 */
public class AcReplenishList extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * This is the request code for the look-up screen. The list refreshes through onResume rather
     * than through the result.
     */
    private static final int REQUEST_LOOKUP = 61;

    /**
     * Final and refilled in place. It is the same list object the adapter receives in initLayout
     * and again through updateList.
     */
    private final ArrayList<EnReplenishItem> items = new ArrayList<>();
    private ReplenishListRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list_activity);
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume, not only on creation, so returning from AcItemLookUp
        // shows the list as the server now has it.
        loadReplenishList();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menReplenish", "Replenish"));
        ((TextView) findViewById(R.id.tv_list_title)).setText(Utilities.localizedOrDefault(this, "Replenish_lblScanItemToReplenish", "Choose or scan the item to replenish"));
        Button btnBack = findViewById(R.id.btn_cancel);
        btnBack.setText(Utilities.localizedOrDefault(this, "Back", "BACK"));
        btnBack.setOnClickListener(this);

        RecyclerView rvItems = findViewById(R.id.rv_list);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the live items list, and its filter works on the rows it holds.
        adapter = new ReplenishListRecyclerAdapter(this, items);
        rvItems.setAdapter(adapter);

        EditText edtFilter = findViewById(R.id.edt_filter);
        edtFilter.setHint(Utilities.localizedOrDefault(this, "Filter_Items", "Filter items"));
        // Only afterTextChanged does any work. The other two callbacks are required by
        // TextWatcher.
        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is sent on each change. An empty text is passed to the
                // filter as it is.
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

    private void loadReplenishList() {
        final WeakReference<AcReplenishList> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The weak reference is taken so the queued callback does not keep a closed screen alive.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReplenishList().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before any early return, so it never stays on screen.
                Utilities.dismissProgressDialog();
                AcReplenishList activity = activityWeakRef.get();
                // The answer is dropped if the activity was collected or is finishing, or if
                // NetworkManager has already reported an error for this response.
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // The list is cleared before refilling, so each resume replaces the rows
                    // rather than adding duplicates.
                    items.clear();
                    items.addAll(DataParser.getReplenishItems(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                    adapter.updateList(items);
                } else {
                    // Non-2xx answers show the server's reason phrase and leave the previous rows
                    // on screen.
                    Utilities.showPopUp(activity, response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retries and error reporting are left to CallbackWithRetry.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Positions are those the adapter reports, and anything outside its range is ignored. The scan
     * handler also calls this with an index from its own loop.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= adapter.getItemCount()) return;
        Intent intent = new Intent(this, AcItemLookUp.class);
        // AcItemLookUp reads this back with getSerializableExtra under the same key.
        intent.putExtra("PARAM_REPLENISH_ITEM", adapter.getItem(position));
        startActivityForResult(intent, REQUEST_LOOKUP);
    }

    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        // Line-end characters and surrounding spaces are stripped, so "ITEM1\n" is matched as
        // "ITEM1".
        String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        // Only the rows the adapter currently reports are searched, with case ignored. The first
        // match opens, so among duplicate item numbers only the earliest row is used.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).get_itemNumber().equalsIgnoreCase(barcode)) {
                onItemClick(i);
                return;
            }
        }
        // Reached only when no row matched. The scanned text is shown so the user sees what was
        // read.
        Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "Replenish_InvalidScanMsg", "Nothing to replenish for") + ": " + barcode);
    }
}
