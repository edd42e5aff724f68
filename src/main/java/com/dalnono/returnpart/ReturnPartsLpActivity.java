/*
 * Shows what one license plate holds and turns a tapped line into a return line. onCreate reads
 * the return and plate numbers from the intent, fills the labels, attaches an empty adapter and
 * then calls getReturnLP. The callback of getReturnLP replaces the adapter's list with the plate
 * items parsed from the response. onItemClick reads a line from that same adapter and passes it,
 * with the return number, to ReturnPartsItemActivity.
 */
package com.dalnono.returnpart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.ObjectLPItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.returnpart.adapter.ReturnPartsListRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The license plate step of a return, opened by ReturnPartsListActivity for a scanned plate
 * (PARAM_RETURN_NUMBER, PARAM_ITEM_SCAN the plate). Lists what the plate holds; a tapped line is
 * marked and opens ReturnPartsItemActivity with it, to be added to the return.
 */
public class ReturnPartsLpActivity extends ScanEnabledActivity implements View.OnClickListener {

    private String returnNumber;
    private String lpNumber;
    private ReturnPartsListRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_parts_lp);
        // getStringExtra gives null when an extra is absent; the labels then show "null" through
        // string concatenation.
        returnNumber = getIntent().getStringExtra("PARAM_RETURN_NUMBER");
        lpNumber = getIntent().getStringExtra("PARAM_ITEM_SCAN");

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "ReturnPartMain_lbl_header", "Return Parts"));
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_return_lp)).setText(lpNumber);
        ((TextView) findViewById(R.id.tv_return_lp_label)).setText(
                Utilities.localizedOrDefault(this, "LPReturnPart_lbl_returnTitle", "Return") + ": " + returnNumber);

        // The list starts empty so the view is ready before the request; getReturnLP fills it
        // later.
        adapter = new ReturnPartsListRecyclerAdapter(this, new ArrayList<>());
        RecyclerView rvItems = findViewById(R.id.rv_return_lp_items);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(adapter);
        // Runs on every onCreate, so a re-created screen loads the plate again.
        getReturnLP();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void getReturnLP() {
        // The pending call holds only a weak reference to the screen, and the callback checks it
        // before using the screen.
        final WeakReference<ReturnPartsLpActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReturnLP(lpNumber)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Dismissed before any check, so the dialog also goes away when the
                        // callback returns early.
                        Utilities.dismissProgressDialog();
                        ReturnPartsLpActivity activity = activityWeakRef.get();
                        // When the shared manager reports that it has already handled an error
                        // response, nothing more is done here.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // Only a 2xx answer is parsed; any other code shows its HTTP status
                        // message in a pop-up.
                        if (response.code() >= 200 && response.code() < 300) {
                            adapter.updateList(DataParser.getLPItems(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                        } else {
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left to CallbackWithRetry.
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * A tapped line of the plate goes to the return's line form, prefilled with it.
     */
    public void onItemClick(int position) {
        // A negative position, such as -1 from a list that has changed, is ignored.
        if (position < 0) {
            return;
        }
        ObjectLPItem line = adapter.getItem(position);
        // Marks the tapped line as selected, so it still shows as marked when the user comes back
        // to this screen.
        adapter.setSelectedPosition(position);
        // Copies the plate line's fields onto a new ObjectItem; the line's quantity becomes its
        // quantity on hand.
        ObjectItem item = new ObjectItem();
        item.set_itemNumber(line.getItemNumber());
        item.set_CoreItemType(line.getCoreItemType());
        item.set_CoreValue(line.getCoreValue());
        item.set_uomDescription(line.getUOM());
        item.set_BinNumber(line.getBinNumber());
        item.set_quantityOnHand(line.getQuantity());
        item.set_significantDigits(line.getSignificantDigits());

        Intent intent = new Intent(this, ReturnPartsItemActivity.class);
        // The item number is sent twice: here as a plain string and again inside the prefilled
        // ObjectItem.
        intent.putExtra("PARAM_ITEM_SCAN", line.getItemNumber());
        intent.putExtra("PARAM_ORDER", "LP");
        intent.putExtra("PARAM_RETURN_NUMBER", returnNumber);
        intent.putExtra("objectitem", item);
        // This screen is not finished, so Back from the item screen returns to the plate list.
        startActivity(intent);
    }
}
