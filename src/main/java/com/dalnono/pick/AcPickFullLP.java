/*
 * Loads the contents of one license plate from the server, lists them, and on OK asks the server
 * to pick the whole plate for the order container. onCreate reads the plate, order and line from
 * the intent extras and calls loadPlate. OK stays disabled until that load succeeds, so pickPlate
 * can only run on a plate that was shown. pickPlate's response goes to returnPicked, which
 * recomputes the line's picked quantity from the returned plates and hands everything back to the
 * caller in the result intent.
 */
package com.dalnono.pick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.FullLPPickRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Picks a whole license plate for the order: shows what the plate holds and, on OK, picks it
 * all. Started by AcPickItemDetailEntry (showLPFull) with the plate ("LP Number"), the order, its
 * line and default LP; returns them with the order's plates after the pick (RESULT_OK), or
 * RESULT_CANCELED.
 */
public class AcPickFullLP extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * The plate to show and pick, from the "LP Number" extra; it is sent on both the load request
     * and the pick request.
     */
    private String lpNumber;
    private String orderNumber;
    /**
     * Passed through unchanged: sent with the pick request and put back in the result.
     */
    private String lpDefaultNumber;
    /**
     * Start time handed in by the caller; the pick request sends it together with the current time
     * taken when OK is tapped.
     */
    private String beginTime;
    private EnPickOrderInfo enPickOrderInfo;
    private EnPickOrderItemInfo enPickOrderItemInfo;
    /**
     * Kept as a field so the network callbacks can enable and disable it.
     */
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pick_full_lp);

        // getExtras is used without a null check, so the activity must be started with extras. The
        // two Serializable extras are cast without a check and must hold these types.
        Bundle extras = getIntent().getExtras();
        lpNumber = extras.getString("LP Number");
        orderNumber = extras.getString("PARAM_EN_PICK_INFO_ORDER_NUMBER");
        lpDefaultNumber = extras.getString("PARAM_EN_PICK_INFO_DEFAULT_LP");
        beginTime = extras.getString("PARAM_BEGIN_TIME");
        enPickOrderInfo = (EnPickOrderInfo) extras.getSerializable("PARAM_EN_PURCHASE_ORDER_INFO");
        enPickOrderItemInfo = (EnPickOrderItemInfo) extras.getSerializable("PARAM_EN_PURCHASE_ORDER_ITEM_INFO");

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "pick_fullLP_title"));
        LinearLayout btnHome = (LinearLayout) findViewById(R.id.lin_button_home);
        btnHome.setOnClickListener(this);
        TextView tvLpNumber = (TextView) findViewById(R.id.tv_full_lp_number);
        tvLpNumber.setText(Utilities.localizedStringForKey(this, "LP") + " " + lpNumber);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedStringForKey(this, "OK"));
        btnOk.setOnClickListener(this);
        // Disabled until loadPlate succeeds; if the load fails it stays off, and only Cancel or
        // Home can leave the screen.
        btnOk.setEnabled(false);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        btnCancel.setOnClickListener(this);

        loadPlate();
    }

    /**
     * Fetches the plate's contents for the order container and, on a 2xx response, fills the list
     * and enables OK. The callback holds only a weak reference. It returns early if the activity
     * is gone or finishing, or if the shared error handler has already dealt with the response.
     */
    private void loadPlate() {
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        final WeakReference<AcPickFullLP> activityWeakRef = new WeakReference<>(this);
        NetworkManager.getSharedManager(this).getService()
                .getLPFromOrder(String.valueOf(enPickOrderInfo.get_orderContainerID()), lpNumber)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcPickFullLP activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // A response that got past the error handler but is outside 2xx is shown
                        // as a popup with its status message.
                        if (response.code() >= 200 && response.code() < 300) {
                            RecyclerView rvPlate = (RecyclerView) activity.findViewById(R.id.rv_full_lp_list);
                            rvPlate.setLayoutManager(new LinearLayoutManager(activity));
                            rvPlate.setAdapter(new FullLPPickRecyclerAdapter(activity, DataParser.getBinLPNumbers(
                                    NetworkManager.getSharedManager(activity).getStringFromResponse(response))));
                            activity.btnOk.setEnabled(true);
                        } else {
                            Utilities.showPopUp(activity, response.message());
                        }
                    }
                });
    }

    /**
     * Picks the whole plate; the line comes back with what the plate added to it.
     */
    private void pickPlate() {
        // Disabled before the request so a second tap cannot send a second pick. Each failure path
        // below turns it back on, and success finishes the activity.
        btnOk.setEnabled(false);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        final WeakReference<AcPickFullLP> activityWeakRef = new WeakReference<>(this);
        NetworkManager.getSharedManager(this).getService()
                .postPickFullLP(enPickOrderInfo.get_orderContainerID(), lpNumber, lpDefaultNumber, beginTime, Utilities.getTimeAsString())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcPickFullLP activity = activityWeakRef.get();
                        // Unlike loadPlate, an error taken by the manager's handler re-enables OK,
                        // so the user can try the pick again.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            activity.btnOk.setEnabled(true);
                            return;
                        }
                        // plates is null for a non-2xx status and also when the parser returns
                        // null. Both cases show the status message and allow a retry.
                        ArrayList<EnPickLPInfo> plates = response.code() >= 200 && response.code() < 300
                                ? DataParser.getListPickLPInfo(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                        if (plates == null) {
                            activity.btnOk.setEnabled(true);
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        activity.returnPicked(plates);
                    }
                });
    }

    /**
     * Sets the line's picked quantity to the sum of the detail quantities that belong to this
     * line, matched by order container detail ID, over all returned plates. For example, plates
     * holding 3 and 2 of this line and 5 of another line give 5. The sum replaces the previous
     * quantityPicked instead of adding to it.
     */
    private void returnPicked(ArrayList<EnPickLPInfo> plates) {
        double picked = 0;
        for (EnPickLPInfo plate : plates) {
            for (EnOrderLicensePlates detail : plate.get_lpDetails()) {
                if (detail.get_orderContainerDetailID() == enPickOrderItemInfo.get_orderContainerDetailID()) {
                    picked += detail.get_quantity();
                }
            }
        }
        enPickOrderItemInfo.set_quantityPicked(picked);
        // The order's plates are replaced by the returned list, which is also put in the result on
        // its own.
        enPickOrderInfo.set_orderLicensePlates(plates);

        Intent result = new Intent();
        result.putExtra("orderLicensePlates", plates);
        result.putExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO", enPickOrderItemInfo);
        result.putExtra("PARAM_EN_PURCHASE_ORDER_INFO", enPickOrderInfo);
        result.putExtra("PARAM_EN_PICK_INFO_ORDER_NUMBER", orderNumber);
        result.putExtra("PARAM_EN_PICK_INFO_DEFAULT_LP", lpDefaultNumber);
        // Marks the result as coming from a scan, and passes the caller's JOB flag back unchanged,
        // or false if it was never given.
        result.putExtra("PARAM_WAS_SCANNED", true);
        result.putExtra("JOB", getIntent().getBooleanExtra("JOB", false));
        result.putExtra("wowPreviousActionType", "wowScanActionType");
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            pickPlate();
        } else if (id == R.id.btn_cancel || id == R.id.lin_button_home) {
            // Home and Cancel both leave with RESULT_CANCELED and no data, so the caller keeps
            // what it had.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
