/*
 * Lets the user pick the carrier's shipping method, then chains asynchronous steps before the
 * plates screen. onCreate reads the extras, builds the views and loads the methods for the carrier
 * and order. A tap or a scanned name sets selectedShipMethod, and updateShipMethodForOrder saves
 * it. Only after a 2xx save does checkForCustomAttributes run, which either opens the attributes
 * screen (request 123) or goes straight to openLicensePlates. An OK result from 123 also leads to
 * openLicensePlates. An OK result from 44 copies the order number into this screen's own result
 * and finishes, so the number reaches the order list.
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
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CustomAttributesActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ShipCarrierObject;
import com.dalnono.entities.ShipMethodObject;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.ship.adapters.ShipMethodRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Method selection step of the ship flow, from ShipCarriersActivity (request 44) with the order
 * (shipOrderObjectKey), its carrier (shipCarrierObjectKey) and shipBaseActivityKey. The carrier's
 * methods are listed, its default highlighted; a method picked by tap or by scanned name is saved
 * on the order, then the ship options are asked for when the user's settings prompt for custom
 * attributes and the server defines editable ones (CustomAttributesActivity, request 123), and
 * the order's license plates follow (ShipLPEditActivity, request 44). A successful request 44
 * hands the order number back to the caller.
 */
public class ShipMethodActivity extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * May be null: the header then skips the order line, and orderID() sends 0 in its place.
     */
    ShipOrderObject shipOrder;
    /**
     * Read without a null check in retrieveMethodsFromServer, so the caller must supply it.
     */
    ShipCarrierObject shipCarrier;
    /**
     * Passed on to the plates screen only when it was received.
     */
    String shippingBaseActivity;
    /**
     * Set just before every save; read later for the attributes title and by the plates intent.
     * The 13.0+ branch of checkForCustomAttributes uses its carrier, not shipCarrier.
     */
    ShipMethodObject selectedShipMethod;

    ShipMethodRecyclerAdapter shipMethodRecyclerAdapter;
    /**
     * Replaced on each successful load; taps index into it and scans search it, so both act on
     * what the adapter shows.
     */
    ArrayList<ShipMethodObject> methodList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_method_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("shipOrderObjectKey")) {
            shipOrder = (ShipOrderObject) bundle.getSerializable("shipOrderObjectKey");
        }
        if (bundle != null && bundle.containsKey("shipCarrierObjectKey")) {
            shipCarrier = (ShipCarrierObject) bundle.getSerializable("shipCarrierObjectKey");
        }
        if (bundle != null && bundle.containsKey("shipBaseActivityKey")) {
            shippingBaseActivity = bundle.getString("shipBaseActivityKey");
        }

        initLayout();
        // Runs after initLayout, because the callback updates the adapter that initLayout creates.
        retrieveMethodsFromServer();
    }

    private void initLayout() {
        LinearLayout linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.GONE);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "ship_buttonCancel"));
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "ship_titleMethods"));

        TextView tvShipment = (TextView) findViewById(R.id.tv_ship_method_order_number);
        TextView tvCarrier = (TextView) findViewById(R.id.tv_ship_method_carrier);
        if (shipOrder != null) {
            tvShipment.setText(Utilities.localizedStringForKey(this, "ship_labelShipment") + ": " + shipOrder.getOrderNumber());
        }
        if (shipCarrier != null) {
            tvCarrier.setText(Utilities.localizedStringForKey(this, "ship_labelCarrier") + ": " + shipCarrier.getName());
        }

        RecyclerView lvMethods = (RecyclerView) findViewById(R.id.lvShipMethodList);
        lvMethods.setLayoutManager(new LinearLayoutManager(this));
        lvMethods.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        shipMethodRecyclerAdapter = new ShipMethodRecyclerAdapter(this, methodList);
        lvMethods.setAdapter(shipMethodRecyclerAdapter);
    }

    @Override
    public void onClick(View v) {
        // finish() without setResult gives the caller RESULT_CANCELED, so nothing further happens
        // in the order list.
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            Utilities.hideKeyboard(this);
            finish();
        }
    }

    /**
     * A tapped method is saved on the order.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= methodList.size()) {
            return;
        }
        // Every valid tap sends its own save request, even when it picks the same method as
        // before.
        selectedShipMethod = methodList.get(position);
        updateShipMethodForOrder();
    }

    /**
     * A scanned method name picks that method, as a tap on its row would; other scans are left
     * alone.
     */
    @Override
    public void didReceiveData(final String data) {
        super.didReceiveData(data);
        if (data == null) {
            return;
        }
        // The newlines are removed and the result trimmed, and trim also drops a trailing carriage
        // return. For example, "GROUND\r\n" becomes "GROUND", which matches a method named
        // "Ground" because the comparison ignores case.
        String name = data.replace("\n", "").trim();
        for (ShipMethodObject method : methodList) {
            if (method.getShippingMethodName().equalsIgnoreCase(name)) {
                selectedShipMethod = method;
                // The save opens a progress dialog and later starts activities, so it is posted to
                // the UI thread; runOnUiThread runs it at once when already on that thread.
                runOnUiThread(this::updateShipMethodForOrder);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed attributes screen moves on to the plates; a cancel stays here with the
        // method already saved.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            openLicensePlates();
        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // The order number from ShipLPEditActivity is relayed unchanged, so the order list can
            // show it.
            intent.putExtra("PARAM_ORDER_NUMBER", data.getStringExtra("PARAM_ORDER_NUMBER"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void openLicensePlates() {
        Intent intent = new Intent(ShipMethodActivity.this, ShipLPEditActivity.class);
        intent.putExtra("shipOrderObjectKey", shipOrder);
        intent.putExtra("shipCarrierObjectKey", shipCarrier);
        intent.putExtra("shipMethodObjectKey", selectedShipMethod);
        if (shippingBaseActivity != null) {
            intent.putExtra("shipBaseActivityKey", shippingBaseActivity);
        }
        startActivityForResult(intent, 44);
    }

    //--------------------------------------
    // Networking
    //--------------------------------------

    private int orderID() {
        // 0 stands in for a missing order in the methods request and the method save.
        return shipOrder != null ? shipOrder.getOrderID() : 0;
    }

    public void retrieveMethodsFromServer() {
        final WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

        NetworkManager.getSharedManager(getApplicationContext()).getService().getShipMethodsList(shipCarrier.getName(), orderID()).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                if (contextWeakRef.get() == null || ((Activity) contextWeakRef.get()).isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // The adapter is handed the same list reference that taps index into, so a
                    // position maps to the method shown in that row.
                    methodList = DataParser.getShipMethodObjectList(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    shipMethodRecyclerAdapter.updateList(methodList);
                } else {
                    Utilities.showPopUp(contextWeakRef.get(), response.message());
                }
            }
        });
    }

    /**
     * Saves selectedShipMethod on the order and, on success, goes on to the ship options.
     */
    public void updateShipMethodForOrder() {
        final WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

        // The method is saved on the server by its name and the order ID.
        NetworkManager.getSharedManager(this).getService().updateOrderShipMethod(selectedShipMethod.getShippingMethodName(), orderID()).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                if (contextWeakRef.get() == null || ((Activity) contextWeakRef.get()).isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    // The attributes step runs only after the method was saved.
                    checkForCustomAttributes();
                } else {
                    Utilities.showPopUp(contextWeakRef.get(), response.message());
                }
            }
        });
    }

    /**
     * The ship options are asked for only when the user's settings prompt for custom attributes
     * and the server has editable ones for the order; otherwise the license plates come next.
     */
    private void checkForCustomAttributes() {
        // With no user or with prompting turned off, no attributes request is made and the plates
        // open at once.
        if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_promptForCustomAttributes()) {
            openLicensePlates();
            return;
        }
        final WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

        // The attributes are keyed by the order number, not the order ID, with an empty string
        // when there is no order.
        final String objectId = (shipOrder != null) ? shipOrder.getOrderNumber() : "";
        final String detailHeader = Utilities.localizedStringForKey(this, "ship_orderNumber") + ": " + objectId;
        // As on the carrier screen: servers from 13.0 on key the ship options by carrier, older
        // ones by method.
        final String screenTitle;
        // A missing version is compared as "0.0" and takes the older branch. For example, "12.5"
        // gives a title built from the method name, and "13.0" or later a title built from the
        // method's carrier.
        if (Utilities.isVersionGreaterThanOrEqualToString(AppPreferences.itemUser.get_version() != null ? AppPreferences.itemUser.get_version() : "0.0", "13.0")) {
            screenTitle = selectedShipMethod.getCarrier() + " " + Utilities.localizedStringForKey(this, "ship_options");
        } else {
            screenTitle = selectedShipMethod.getShippingMethodName() + " " + Utilities.localizedStringForKey(this, "ship_options");
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectId, screenTitle).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                if (contextWeakRef.get() == null || ((Activity) contextWeakRef.get()).isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response)) {
                    return;
                }
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(contextWeakRef.get(), response.message());
                    return;
                }
                String responseBodyString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                ArrayList<ObjectAttribute> attributeList = null;
                // A body that is null or the literal text "null" counts as no attributes and leads
                // to the plates.
                if (responseBodyString != null && !responseBodyString.equalsIgnoreCase("null")) {
                    attributeList = DataParser.getAttributesList(responseBodyString);
                }
                // Only a positive count of editable attributes opens the screen; a list with only
                // read-only ones, or none, goes to the plates.
                if (attributeList != null && CustomAttributesActivity.customAttributesHasEditableItems(attributeList) > 0) {
                    Intent intent = new Intent(ShipMethodActivity.this, CustomAttributesActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("attributeScreenStyleKey", 0);
                    extras.putString("PARAM_SCREEN_TITLE", screenTitle);
                    extras.putString("PARAM_OBJECT_ID", objectId);
                    // screenTitle is sent as the object type too, the same string that keyed the
                    // getAttributes request.
                    extras.putString("PARAM_OBJECT_TYPE", screenTitle);
                    extras.putString("PARAM_DETAIL_HEADER", detailHeader);
                    extras.putParcelableArrayList("attributeArrayListKey", attributeList);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 123);
                } else {
                    openLicensePlates();
                }
            }
        });
    }
}
