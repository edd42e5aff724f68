/*
 * Shows the plates of one order and finishes its shipment. onCreate reads the order, carrier and
 * optional method extras, builds the views, then loads the plates. lpList and the adapter's
 * selection are the shared state: each successful reload replaces the list and clears the
 * selection, and the Move and pack screens receive the current list. The first successful load
 * flips firstTime, so later loads send false. A successful finishShipment sets RESULT_OK with the
 * order number and closes the screen; ShipMethodActivity passes that result back to the order
 * list.
 */
package com.dalnono.ship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.ShipCarrierObject;
import com.dalnono.entities.ShipMethodObject;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.ship.adapters.ShipLPEditRecyclerAdapter;
import com.dalnono.ship.pack.PackActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The license plates of the order being shipped (last step of the ship flow, request 44 from the
 * method or carrier screen, with shipOrderObjectKey, shipCarrierObjectKey and
 * shipMethodObjectKey). Rows are selected by tap; Move takes the selected plates onto another
 * plate of the order (ShipLPMoveActivity, request 45); a row's look-up opens the plate to pack its
 * lines onto another (PackActivity, request 46); both reload the plates. Ship, once confirmed,
 * finishes the shipment and hands the order number back (RESULT_OK, PARAM_ORDER_NUMBER).
 */
public class ShipLPEditActivity extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * shipOrder and shipCarrier are read without null checks in initLayout and in both requests,
     * so the caller must supply both extras.
     */
    ShipOrderObject shipOrder;
    ShipCarrierObject shipCarrier;
    /**
     * Optional: when it is absent, the carrier line shows only the carrier name.
     */
    ShipMethodObject shipMethod;

    ShipLPEditRecyclerAdapter shipLPEditRecyclerAdapter;
    /**
     * Replaced as a whole on each successful reload rather than edited in place. It is passed in
     * full to the move and pack screens, and it bounds the click positions.
     */
    ArrayList<EnPickLPInfo> lpList = new ArrayList<>();
    // The first request of the plates tells the server this order's shipping starts.
    boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_lp_edit_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("shipOrderObjectKey")) {
            shipOrder = (ShipOrderObject) bundle.getSerializable("shipOrderObjectKey");
        }
        if (bundle != null && bundle.containsKey("shipCarrierObjectKey")) {
            shipCarrier = (ShipCarrierObject) bundle.getSerializable("shipCarrierObjectKey");
        }
        if (bundle != null && bundle.containsKey("shipMethodObjectKey")) {
            shipMethod = (ShipMethodObject) bundle.getSerializable("shipMethodObjectKey");
        }

        // initLayout must run first because the load callback updates the adapter that initLayout
        // creates.
        initLayout();
        retrieveLPsFromServer();
    }

    private void initLayout() {
        LinearLayout linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.GONE);

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "ship_titleLPs"));

        TextView tvShipment = (TextView) findViewById(R.id.tv_ship_lp_order_number);
        tvShipment.setText(Utilities.localizedStringForKey(this, "ship_labelShipment") + ": " + shipOrder.getOrderNumber());
        TextView tvCarrier = (TextView) findViewById(R.id.tv_ship_lp_carrier);
        tvCarrier.setText(Utilities.localizedStringForKey(this, "ship_labelCarrier") + ": " + shipCarrier.getName()
                + (shipMethod != null ? " - " + shipMethod.getShippingMethodName() : ""));

        Button btnMove = (Button) findViewById(R.id.btn_options);
        btnMove.setText(Utilities.localizedStringForKey(this, "ship_buttonMove"));
        btnMove.setOnClickListener(this);
        btnMove.setVisibility(View.VISIBLE);

        Button btnShip = (Button) findViewById(R.id.btn_ok);
        btnShip.setText(Utilities.localizedStringForKey(this, "ship_buttonShip"));
        btnShip.setOnClickListener(this);
        btnShip.setVisibility(View.VISIBLE);

        RecyclerView lvLPs = (RecyclerView) findViewById(R.id.lvShipLPList);
        lvLPs.setLayoutManager(new LinearLayoutManager(this));
        lvLPs.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        shipLPEditRecyclerAdapter = new ShipLPEditRecyclerAdapter(this, lpList);
        lvLPs.setAdapter(shipLPEditRecyclerAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            finish();
        } else if (v.getId() == R.id.btn_options) {
            // Move needs at least one selected plate; otherwise a prompt is shown and no screen
            // opens.
            if (shipLPEditRecyclerAdapter.getSelectedCount() <= 0) {
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "ship_selectLPs"));
                return;
            }
            Intent intent = new Intent(ShipLPEditActivity.this, ShipLPMoveActivity.class);
            intent.putExtra("PARAM_SHIP_ORDER", shipOrder);
            // Sends the selected plates together with the full plate list of the order.
            intent.putExtra("PARAM_SHIP_LP_MOVE_LIST", shipLPEditRecyclerAdapter.getSelectedItems());
            intent.putExtra("PARAM_SHIP_LP_LIST", lpList);
            startActivityForResult(intent, 45);
        } else if (v.getId() == R.id.btn_ok) {
            String question = Utilities.localizedStringForKey(this, "ship_confirmShip") + " " + shipOrder.getOrderNumber() + "?";
            // finishShipment is the popup's confirm action, so nothing is sent to the server
            // unless the user confirms.
            Utilities.showActionPopUp(this, question, null, this::finishShipment, null);
        }
    }

    /**
     * A tap selects the plate, or clears its selection.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= lpList.size()) {
            return;
        }
        shipLPEditRecyclerAdapter.setSelectedPosition(position);
    }

    /**
     * The look-up of a row opens its plate to pack.
     */
    public void onLookupClick(int position) {
        if (position < 0 || position >= lpList.size()) {
            return;
        }
        Intent intent = new Intent(ShipLPEditActivity.this, PackActivity.class);
        intent.putExtra("shipOrderObjectKey", shipOrder);
        intent.putExtra("PARAM_SHIP_LP_LIST", lpList);
        // The tapped plate's bin number is sent as the plate to pack from.
        intent.putExtra("PARAM_SHIP_FROM_LP", lpList.get(position).get_binNumber());
        startActivityForResult(intent, 46);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; a cancelled move or pack keeps the current list and
        // selection.
        if ((requestCode == 45 || requestCode == 46) && resultCode == RESULT_OK) {
            retrieveLPsFromServer();
        }
    }

    //--------------------------------------
    // Networking
    //--------------------------------------

    public void retrieveLPsFromServer() {
        final WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

        // Plates are fetched by the order's container ID and the carrier name, with firstTime sent
        // as the string "true" or "false".
        NetworkManager.getSharedManager(getApplicationContext()).getService().getShipLPList(shipOrder.getOrderContainerID(), shipCarrier.getName(), String.valueOf(firstTime)).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                // The referent is this activity, so the cast to Activity holds.
                if (contextWeakRef.get() == null || ((Activity) contextWeakRef.get()).isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // Cleared only after a 2xx, so a failed first load sends "true" again on the
                    // next attempt.
                    firstTime = false;
                    ArrayList<EnPickLPInfo> plates = DataParser.getListPickLPInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    // A null parse becomes an empty list, so the adapter and later intents always
                    // receive a list.
                    lpList = plates != null ? plates : new ArrayList<>();
                    // The selection holds row positions, which the new list no longer matches.
                    shipLPEditRecyclerAdapter.clearSelectedPositions();
                    shipLPEditRecyclerAdapter.updateList(lpList);
                } else {
                    Utilities.showPopUp(contextWeakRef.get(), response.message());
                }
            }
        });
    }

    /**
     * Ships the order with its plates. No printer is named here: the shipment's labels are not
     * printed from this screen.
     */
    private void finishShipment() {
        final WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

        // The shipment is finished by order ID, while the plates were loaded by container ID.
        NetworkManager.getSharedManager(getApplicationContext()).getService().finishShipment(shipOrder.getOrderID(), "", 0).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                if (contextWeakRef.get() == null || ((Activity) contextWeakRef.get()).isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    Intent intent = new Intent();
                    // This extra is what ShipMethodActivity reads on request 44 and forwards to
                    // ShipActivity's popup.
                    intent.putExtra("PARAM_ORDER_NUMBER", shipOrder.getOrderNumber());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Utilities.showPopUp(contextWeakRef.get(), response.message());
                }
            }
        });
    }
}
