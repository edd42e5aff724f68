/*
 * Shows the pick orders of one order type and opens AcPickDetail for the order that is tapped or
 * scanned. onCreate reads the extras and sets up an empty adapter with a search filter; onResume
 * then calls loadOrders, which fills the adapter from the server's job list or pick list. The
 * adapter is the one shared store: the filter, tap handling and scan lookup all read the list it
 * was last given. Opening an order forwards the JOB flag so the detail screen stays in the same
 * mode.
 */
package com.dalnono.pick;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.PickOrderRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The pick orders (or picking batches, or jobs) of one order type: search, tap or scan an order
 * to open its lines in AcPickDetail. Extras: PARAM_ORDER_TYPE (the server's order type),
 * PARAM_TITLE_KEY (the menu key whose text heads the screen), JOB (the orders are jobs).
 */
public class AcPick extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * Stays null when the screen is started without extras, and is then sent to the server as
     * null.
     */
    private String orderType;
    private boolean jobsActivity;
    private PickOrderRecyclerAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pick);

        Bundle extras = getIntent().getExtras();
        String titleKey = "MainList_mipPicking";
        if (extras != null) {
            orderType = extras.getString("PARAM_ORDER_TYPE");
            // Chooses between the jobs call and the pick list call, and is passed on to
            // AcPickDetail.
            jobsActivity = extras.getBoolean("JOB", false);
            titleKey = extras.getString("PARAM_TITLE_KEY", titleKey);
        }

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        // Without the PARAM_TITLE_KEY extra the header shows the text for "MainList_mipPicking".
        tvHeader.setText(Utilities.localizedStringForKey(this, titleKey));
        LinearLayout btnHome = (LinearLayout) findViewById(R.id.lin_button_home);
        btnHome.setOnClickListener(this);
        tvEmpty = (TextView) findViewById(R.id.tv_pick_empty);

        RecyclerView rvOrders = (RecyclerView) findViewById(R.id.rv_pick_list);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with empty lists; loadOrders replaces them once the server replies.
        adapter = new PickOrderRecyclerAdapter(this, new ArrayList<>(), -1, false, new ArrayList<>());
        rvOrders.setAdapter(adapter);

        EditText edtSearch = (EditText) findViewById(R.id.edt_pick_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every keystroke with the trimmed text, so leading or trailing
                // spaces do not change the match.
                adapter.getFilter().filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and again on each return from AcPickDetail, so the list shows
        // the progress made on that screen.
        loadOrders();
    }

    /**
     * The orders of the type, as the server has them now (progress changes with every pick).
     */
    private void loadOrders() {
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The callback reads the screen only through this weak reference, so a screen that has
        // been closed is not updated.
        final WeakReference<AcPick> activityWeakRef = new WeakReference<>(this);
        Call<ResponseBody> call = jobsActivity
                ? NetworkManager.getSharedManager(this).getService().getJobs(orderType)
                : NetworkManager.getSharedManager(this).getService().getPickList(orderType);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPick activity = activityWeakRef.get();
                // The reply is dropped if the screen has gone or is finishing, or if the shared
                // error handler reports that it dealt with the reply.
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    ArrayList<EnOrderPickSwitchInfo> orders = DataParser.getPickOrderList(
                            NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                    // Orders in more than one container show their container on each row.
                    HashSet<String> seen = new HashSet<>();
                    // Example: order numbers A, B, A give duplicates [A]; a third A adds A again,
                    // so the list holds one entry per extra container.
                    ArrayList<String> duplicates = new ArrayList<>();
                    for (EnOrderPickSwitchInfo order : orders) {
                        if (!seen.add(order.get_orderNumber())) {
                            duplicates.add(order.get_orderNumber());
                        }
                    }
                    adapter.updateListPickOrder(orders, duplicates);
                    // The empty message is cleared again as soon as a reload returns any orders.
                    tvEmpty.setText(orders.isEmpty() ? Utilities.localizedStringForKey(activity, "pick_noOrders") : "");
                } else {
                    // Any other status that the error handler did not take shows the HTTP reason
                    // phrase.
                    Utilities.showPopUp(activity, response.message());
                }
            }
        });
    }

    /**
     * Opens the order of the tapped row.
     */
    public void onItemClick(int position) {
        // Rejects positions outside the current list, which the filter can shrink.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        openOrder(adapter.getItem(position));
    }

    private void openOrder(EnOrderPickSwitchInfo order) {
        Intent intent = new Intent(this, AcPickDetail.class);
        // AcPickDetail reads this extra back with getSerializable.
        intent.putExtra("PARAM_EN_ORDER_PICK_SWITCH_INFO", order);
        intent.putExtra("JOB", jobsActivity);
        startActivity(intent);
    }

    /**
     * A scanned order number opens that order.
     */
    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        // The trimmed scan text is looked up in the adapter; when no order matches, the scan error
        // popup appears instead.
        EnOrderPickSwitchInfo order = adapter.getItem(data.trim());
        if (order != null) {
            openOrder(order);
        } else {
            Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "error_PickScanError"));
        }
    }

    @Override
    public void onClick(View v) {
        // The home button only closes this screen.
        if (v.getId() == R.id.lin_button_home) {
            finish();
        }
    }
}
