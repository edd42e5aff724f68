/*
 * Keeps the list of orders to ship current and routes each chosen order into the ship flow.
 * onResume calls loadOrders every time the screen comes to the front, so returning from the flow
 * brings a fresh list without a separate refresh step. The search box only filters rows the
 * adapter already holds. A tap and a scan both end in openOrder, which starts the carrier step
 * under request 44. A scan that matches no loaded order number is sent to the server as a license
 * plate instead. onActivityResult reacts only to a successful request 44 that carries data, and
 * shows the shipped order's number.
 */
package com.dalnono.ship;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.ship.adapters.ShipOrderRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The orders waiting to be shipped: search them, tap one, or scan an order number or one of an
 * order's license plates, to ship that order, starting with its carrier (ShipCarriersActivity,
 * request 44). When an order has been shipped, its number comes back and the list is loaded again.
 */
public class ShipActivity extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * Holds the loaded orders and their filter; taps and scans both read rows back through it by
     * position.
     */
    private ShipOrderRecyclerAdapter adapter;
    /**
     * Shows the no-orders text only after a successful load that returned an empty list; any other
     * successful load clears it.
     */
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_order_list);

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "MainList_menShipping"));
        LinearLayout linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.GONE);
        tvEmpty = (TextView) findViewById(R.id.tv_ship_empty);

        RecyclerView lvOrders = (RecyclerView) findViewById(R.id.lvShipOrderList);
        lvOrders.setLayoutManager(new LinearLayoutManager(this));
        lvOrders.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts empty; rows appear only when loadOrders gets a 2xx response.
        adapter = new ShipOrderRecyclerAdapter(this, new ArrayList<>());
        lvOrders.setAdapter(adapter);

        EditText edtSearch = (EditText) findViewById(R.id.edt_ship_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering happens in the adapter over rows already loaded, on the trimmed text;
                // typing sends no request.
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
        // Loading here rather than in onCreate fetches the list on first show and again on every
        // return from the ship flow, so a shipped order is gone when the list reappears.
        loadOrders();
    }

    /**
     * The orders to ship, as the server has them now (a shipped order leaves the list).
     */
    private void loadOrders() {
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The response handler reads the activity through this weak reference and drops the
        // response if the activity is gone or finishing, so it never touches views of a closed
        // screen.
        final WeakReference<ShipActivity> activityWeakRef = new WeakReference<>(this);
        NetworkManager.getSharedManager(this).getService().getShippingOrders().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                ShipActivity activity = activityWeakRef.get();
                // When didErrorOccurAndHandleError returns true, the error has already been dealt
                // with there, and nothing more is done with this response.
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // Only 2xx bodies are parsed; any other code shows the server's status message and
                // leaves the current rows as they were.
                if (response.code() >= 200 && response.code() < 300) {
                    ArrayList<ShipOrderObject> orders = DataParser.getShipOrderObjectList(
                            NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                    adapter.updateListShipOrder(orders);
                    tvEmpty.setText(orders.isEmpty() ? Utilities.localizedStringForKey(activity, "ship_noOrders") : "");
                } else {
                    Utilities.showPopUp(activity, response.message());
                }
            }
        });
    }

    /**
     * Ships the order of the tapped row.
     */
    public void onItemClick(int position) {
        // Drops positions outside the adapter's current row count, such as a click that arrives
        // after the rows changed.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        openOrder(adapter.getItem(position));
    }

    private void openOrder(ShipOrderObject order) {
        Intent intent = new Intent(this, ShipCarriersActivity.class);
        intent.putExtra("shipOrderObjectKey", order);
        intent.putExtra("shipBaseActivityKey", ShipActivity.class.getSimpleName());
        // Request code 44 is the one onActivityResult checks for the shipped-order popup.
        startActivityForResult(intent, 44);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back or cancel anywhere in the flow returns without RESULT_OK, so no popup appears.
        // The order number in a successful result comes from ShipLPEditActivity and is relayed
        // unchanged by ShipMethodActivity.
        if (requestCode == 44 && resultCode == RESULT_OK && data != null) {
            Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "ship_orderShipped") + ": " + data.getStringExtra("PARAM_ORDER_NUMBER"));
        }
    }

    /**
     * A scanned order number of the list opens that order; anything else is asked for as a
     * license plate of an order to ship.
     */
    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        if (data == null) {
            return;
        }
        // Only the cleaned, trimmed barcode is compared, and without regard to case; for example,
        // a scan of " so-1001 " matches order "SO-1001".
        String barcode = Utilities.trimEOLCharacters(data).trim();
        // The first matching row wins and returns at once, so no server request is made for it.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getOrderNumber().equalsIgnoreCase(barcode)) {
                openOrder(adapter.getItem(i));
                return;
            }
        }
        // No loaded order has this number, so the barcode is looked up as a license plate.
        getShipOrderFromLP(barcode);
    }

    private void getShipOrderFromLP(final String lpNumber) {
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        final WeakReference<ShipActivity> activityWeakRef = new WeakReference<>(this);
        NetworkManager.getSharedManager(this).getService().getShipOrderFromLP(lpNumber).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                ShipActivity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                ShipOrderObject order = null;
                if (response.code() >= 200 && response.code() < 300) {
                    order = DataParser.getShipOrderObject(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                }
                // A 2xx body that parses to no order, or to an order without a number, gets the
                // same ambiguous-scan message as a non-2xx response, which names the scanned
                // value.
                if (order != null && order.getOrderNumber() != null) {
                    activity.openOrder(order);
                } else {
                    String message = Utilities.localizedStringForKey(activity, "ErrorAmbiguousScan_part1") + " " + lpNumber + " "
                            + Utilities.localizedStringForKey(activity, "ErrorAmbiguousScan_part2");
                    Utilities.showPopUp(activity, message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            finish();
        }
    }
}
