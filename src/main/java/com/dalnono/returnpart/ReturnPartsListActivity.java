/*
 * Runs a parts return in two phases, both driven by the returnNumber field. While that field is
 * blank, any typed or scanned value is looked up as a return number by getReturnDetails. A
 * successful lookup stores the number, relabels the input and fills the adapter with the return's
 * lines. After that, each value goes to getBarcodeType, which opens either the license plate step
 * or, through getItemDetails, the item form, and passes the return number along either way. Every
 * server step shows a progress dialog, runs asynchronously and checks that the activity is alive
 * before touching the UI; submitReturn closes the screen after a successful send.
 */
package com.dalnono.returnpart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.ObjectReturnNumber;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.returnpart.adapter.ReturnNumberRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Returning parts, from the main menu's Return tile (no extras) and from ReturnPartsItemActivity
 * after a line was added (PARAM_RETURN_NUMBER). Without a return number the user first scans or
 * types one; then a scanned license plate opens ReturnPartsLpActivity and a scanned item opens
 * ReturnPartsItemActivity, and the return's lines are listed. OK submits the return, which puts
 * its parts back into stock.
 */
public class ReturnPartsListActivity extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Null or blank until a return has been found. search uses it to tell a return number from a
     * barcode, and the OK button requires it.
     */
    private String returnNumber;
    private TextView tvReturnNumber;
    private TextView tvSearchLabel;
    private EditText etSearch;
    private ReturnNumberRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_parts_list);
        // Absent when the screen is opened from the main menu, in which case the first input is
        // taken as a return number.
        returnNumber = getIntent().getStringExtra("PARAM_RETURN_NUMBER");

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "ReturnPartMain_lbl_header", "Return Parts"));
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedOrDefault(this, "Submit", "SUBMIT"));
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
        tvReturnNumber = findViewById(R.id.tv_return_number);
        tvSearchLabel = findViewById(R.id.tv_return_search_label);
        etSearch = findViewById(R.id.et_return_search);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Records in the flag inherited from ScanEnabledActivity that this search was
                // typed rather than scanned.
                isKeyboardUsed = true;
                search(etSearch.getText().toString().trim());
            }
            // Returning false lets the editor's default handling of the action run as well.
            return false;
        });

        // Starts empty; rows come only from a successful getReturnDetails.
        adapter = new ReturnNumberRecyclerAdapter(this, new ArrayList<>());
        RecyclerView rvItems = findViewById(R.id.rv_return_items);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(adapter);

        showReturnNumber();
        // With a return number passed in, the lines are fetched from the server right away instead
        // of being carried over.
        if (StringUtils.isNotBlank(returnNumber)) {
            getReturnDetails(returnNumber);
        }
    }

    /**
     * Before a return is chosen the field takes its number, then the license plate or item to
     * return.
     */
    private void showReturnNumber() {
        if (StringUtils.isBlank(returnNumber)) {
            tvReturnNumber.setText("");
            tvSearchLabel.setText(Utilities.localizedOrDefault(this, "ReturnPartMain_txt_placeholder", "Return number"));
        } else {
            tvReturnNumber.setText(Utilities.localizedOrDefault(this, "LPReturnPart_lbl_returnTitle", "Return") + ": " + returnNumber);
            tvSearchLabel.setText(Utilities.localizedOrDefault(this, "ReturnPartsBeginScan", "Scan a license plate or item to return"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // OK does nothing until a return number is known.
            if (StringUtils.isNotBlank(returnNumber)) {
                submitReturn();
            }
        } else if (v.getId() == R.id.btn_scan) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            // Scanning uses CaptureKeyboardActivity, and its result comes back in
            // onActivityResult.
            integrator.setCaptureActivity(CaptureKeyboardActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The value is read from the RESULTSCAN extra and then handled like any other scan.
            didReceiveData(data.getStringExtra("RESULTSCAN"));
        }
    }

    @Override
    public void didReceiveData(String barcode) {
        if (barcode != null) {
            // Trailing line-end characters are stripped and the value is trimmed, e.g. "ABC\r\n "
            // becomes "ABC".
            String value = Utilities.trimEOLCharacters(barcode).trim();
            // Posted to the UI thread, since this touches the text field and starts the lookup no
            // matter which thread delivered the scan.
            runOnUiThread(() -> {
                // Showing the scanned value in the field makes a scan look the same as typed
                // input.
                etSearch.setText(value);
                search(value);
            });
        }
    }

    private void search(String value) {
        // Empty or whitespace-only input is ignored, so no request is sent.
        if (StringUtils.isBlank(value)) {
            return;
        }
        // This is the phase switch: without a return, the input is a return number; with one, it
        // is a barcode to classify.
        if (StringUtils.isBlank(returnNumber)) {
            getReturnDetails(value);
        } else {
            getBarcodeType(value);
        }
    }

    /**
     * Shows the return's lines; an unknown return number is refused.
     */
    private void getReturnDetails(final String number) {
        final WeakReference<ReturnPartsListActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReturnDetails(number)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        ReturnPartsListActivity activity = activityWeakRef.get();
                        // Nothing more happens when the activity is gone, finishing, or the shared
                        // handler has already dealt with an error response.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        ObjectReturnNumber returnOrder = null;
                        // A non-2xx status leaves returnOrder null and leads to the "does not
                        // exist" popup rather than the server's message.
                        if (response.code() >= 200 && response.code() < 300) {
                            returnOrder = DataParser.getReturnNumber(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                        }
                        // The field is cleared before the result is checked, so the next entry
                        // starts empty whether or not the lookup worked.
                        etSearch.setText("");
                        if (returnOrder == null || returnOrder.getReturnNumber() == null) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "ReturnPartMain_aler_invalidReturn",
                                    "This return number does not exist."));
                            return;
                        }
                        // Stores the number as the server returned it, not the text entered; from
                        // now on search treats input as barcodes.
                        returnNumber = returnOrder.getReturnNumber();
                        showReturnNumber();
                        // Replaces the adapter's rows with this return's lines.
                        adapter.updateList(returnOrder.getItems());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * A license plate goes to the license plate step, an item to the line form.
     */
    private void getBarcodeType(final String barcode) {
        final WeakReference<ReturnPartsListActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcode)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        ReturnPartsListActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // For a non-2xx status the server's reason phrase is shown and nothing is
                        // opened.
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        // Utilities.getBarcodeType gets the parsed barcode and the four accepted
                        // type names; the list it returns decides the branch below.
                        ArrayList<String> types = Utilities.getBarcodeType(DataParser.getBarcode(
                                NetworkManager.getSharedManager(activity).getStringFromResponse(response)),
                                new ArrayList<>(Arrays.asList("LP", "ItemIdentification", "Item", "UOM")));
                        // LP is checked first, so a code that matches both a license plate and an
                        // item goes to the license plate step.
                        if (types.contains("LP")) {
                            Intent intent = new Intent(activity, ReturnPartsLpActivity.class);
                            intent.putExtra("PARAM_RETURN_NUMBER", returnNumber);
                            intent.putExtra("PARAM_ITEM_SCAN", barcode);
                            startActivity(intent);
                        } else if (!types.isEmpty()) {
                            getItemDetails(barcode);
                        } else {
                            // An empty list means the code matched none of the types; the message
                            // puts the barcode between two localized halves.
                            Utilities.showPopUp(activity, Utilities.localizedStringForKey(activity, "ErrorAmbiguousScan_part1") + " " + barcode
                                    + " " + Utilities.localizedStringForKey(activity, "ErrorAmbiguousScan_part2"));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    private void getItemDetails(final String barcode) {
        final WeakReference<ReturnPartsListActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getItemDetailWithBarcode(barcode)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        ReturnPartsListActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // A non-2xx status or a body that parses to no item both lead to the popup
                        // with the response's reason phrase.
                        ObjectItem item = response.code() >= 200 && response.code() < 300
                                ? DataParser.getItemLotInfo(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                        if (item == null) {
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        Intent intent = new Intent(activity, ReturnPartsItemActivity.class);
                        // The form gets the server's item number rather than the scanned text,
                        // along with the whole ObjectItem under objectitem and the current return
                        // number.
                        intent.putExtra("PARAM_ITEM_SCAN", item.get_itemNumber());
                        intent.putExtra("PARAM_ORDER", "ITEM");
                        intent.putExtra("PARAM_RETURN_NUMBER", returnNumber);
                        intent.putExtra("objectitem", item);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Sends the return: its parts go back into stock.
     */
    private void submitReturn() {
        final WeakReference<ReturnPartsListActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // Sends only the return number; the lines were already added to the return on the server
        // by the earlier screens.
        NetworkManager.getSharedManager(getApplicationContext()).getService().updateReturn(returnNumber)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        ReturnPartsListActivity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // activity::finish is passed to the popup as its block, so the screen
                            // closes through the popup instead of right away.
                            Utilities.showPopUpWithBlock(activity, Utilities.localizedOrDefault(activity, "ReturnPart_alert_uploadDone",
                                    "The return has been sent."), activity::finish);
                        } else {
                            // A failed submit keeps the screen open with the server's reason, so
                            // the user can press OK again.
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }
}
