/*
 * Takes one item's bin, lot or serial value (tracked items only), quantity and note, and adds that
 * quantity to a job. OK runs checkAndAdd, which checks the fields locally and then hands off to
 * checkOnHand. checkOnHand asks the server what the bin holds of this item, lot and unit. Only
 * when the quantity fits does it build a single part line with AcLPAddJobParts.partLine and pass
 * it to AcLPAddJobParts.addToJob, which validates the job number and posts the line. Scans arrive
 * through didReceiveData and go to the focused field, with the bin as the default.
 */
package com.dalnono.addparts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.ObjectItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import org.json.JSONArray;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An item's parts to add to a job, opened by AcAddParts (request 11) with addPartsExtraKeyItem
 * (ObjectItem) and addPartsExtraKeySelectedJob (EnPickOrderInfo, null when no job was selected:
 * the user then types or scans the job number). The user gives the bin the parts come from, their
 * lot or serial and the quantity; OK adds them to the job (the quantity leaves the bin) and
 * returns RESULT_OK.
 */
public class AcItemAddJobParts extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * The item from the intent; its number, unit and core type drive the labels, the on-hand query
     * and the part line.
     */
    private ObjectItem item;
    private EditText etJob;
    private EditText etBin;
    private EditText etCoreValue;
    private EditText etQty;
    private EditText etNote;
    /**
     * True when the item's core type is not the basic type. The lot or serial row is then shown
     * and must be filled, and its value is sent; otherwise "" is sent.
     */
    private boolean tracked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_job_parts_item);
        item = (ObjectItem) getIntent().getSerializableExtra("addPartsExtraKeyItem");
        EnPickOrderInfo selectedJob = (EnPickOrderInfo) getIntent().getSerializableExtra("addPartsExtraKeySelectedJob");

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "jobpart_detail_title", "Add Parts"));
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_job_parts_item)).setText(
                Utilities.localizedOrDefault(this, "itemAddJobParts_item", "Item") + ": " + item.get_itemNumber());
        // initJobField fills and disables the job field when a job was preselected. The disabled
        // state later keeps scans from overwriting it.
        etJob = AcLPAddJobParts.initJobField(this, selectedJob);
        ((TextView) findViewById(R.id.tv_job_parts_bin_label)).setText(Utilities.localizedOrDefault(this, "itemAddJobParts_scanLocation", "Scan the location"));
        etBin = findViewById(R.id.et_job_parts_bin);
        tracked = !CoreItemType.isEqualToBasicType(this, item.get_CoreItemType());
        findViewById(R.id.lin_job_parts_core_value).setVisibility(tracked ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_job_parts_core_value_label)).setText(CoreItemType.getHeaderText(item.get_CoreItemType(), this));
        etCoreValue = findViewById(R.id.et_job_parts_core_value);
        // The lot field starts with the item's own core value, so a known lot needs no typing.
        etCoreValue.setText(item.get_CoreValue());
        ((TextView) findViewById(R.id.tv_job_parts_qty_label)).setText(
                Utilities.localizedOrDefault(this, "Qty", "Qty") + " (" + item.get_uomDescription() + ")");
        etQty = findViewById(R.id.et_job_parts_qty);
        etNote = findViewById(R.id.et_job_parts_note);
        etNote.setHint(Utilities.localizedOrDefault(this, "hint_manageParts_Notes", "Notes"));
        // The bin field gets the focus so that a first scan with no field chosen lands there.
        etBin.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            checkAndAdd();
        }
    }

    /**
     * A scan fills the field being edited (job, bin or lot), else the bin.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) {
            return;
        }
        // Line-end characters the scanner appends are stripped first, then surrounding whitespace.
        String value = Utilities.trimEOLCharacters(barcodeData).trim();
        // Views may only be changed on the UI thread; runOnUiThread posts there when the scan is
        // delivered on another thread.
        runOnUiThread(() -> {
            View focused = getCurrentFocus();
            // Focus on the job or lot field sends the scan there. Focus anywhere else (quantity,
            // note, or nothing) sends it to the bin, so scanning while in the quantity field fills
            // the bin.
            EditText target = focused == etJob || focused == etCoreValue ? (EditText) focused : etBin;
            // A disabled target, such as a preselected job, keeps its value.
            if (target.isEnabled()) {
                target.setText(value);
            }
        });
    }

    private void checkAndAdd() {
        final String bin = etBin.getText().toString().trim();
        // An untracked item always sends an empty core value, even if the hidden field holds text.
        final String coreValue = tracked ? etCoreValue.getText().toString().trim() : "";
        double quantity;
        // Text that does not parse, including an empty field, becomes 0. For example, "abc" gives
        // 0, and the quantity check below then rejects it with the greater-than-zero message.
        try {
            quantity = Double.parseDouble(etQty.getText().toString().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        // The checks run in order and only the first failure is shown. The job number is not
        // checked here; addToJob checks it after the on-hand check.
        if (bin.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "itemAddJobParts_scanLocation", "Scan the location"));
        } else if (tracked && coreValue.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "jobpart_lotNumber_message", "Please enter the lot or serial number."));
        } else if (quantity <= 0) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "jobpart_ValidateQuantityGreaterThanZero", "The quantity must be greater than zero."));
        } else {
            checkOnHand(bin, coreValue, quantity);
        }
    }

    /**
     * No more than the bin holds can be added.
     */
    private void checkOnHand(final String bin, final String coreValue, final double quantity) {
        // The callback reaches the activity only through this weak reference. It gives up if the
        // screen has been collected or is finishing when the answer comes.
        final WeakReference<AcItemAddJobParts> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The server is asked for the stock of this item, lot and unit in the given bin.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getBins(item.get_itemNumber(), coreValue, item.get_uomDescription(), bin)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is dismissed before any early return, so every path closes
                        // it.
                        Utilities.dismissProgressDialog();
                        AcItemAddJobParts activity = activityWeakRef.get();
                        // didErrorOccurAndHandleError shows its own message when it reports an
                        // error, so nothing more is done here.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        ObjectCycleItem onHand = DataParser.getCycleItem(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                        // Only a quantity above the on-hand amount is refused; an equal amount
                        // passes. For example, 5 requested against 3 on hand shows the on-hand
                        // message with 3 formatted to the item's significant digits.
                        if (quantity > onHand.get_quantityOnHand()) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "jobpart_ValidateQuantityOnHand",
                                    "The quantity is more than is on hand.") + " (" + Utilities.localizedOrDefault(activity, "manageParts_qtyOnHand", "On hand")
                                    + ": " + StringUtils.createQuantityWithSignificantDigits(onHand.get_quantityOnHand(), onHand.get_significantDigits()) + ")");
                            return;
                        }
                        JSONArray lines = new JSONArray();
                        // A single line: this bin, item, lot and unit, with the quantity that
                        // partLine will send negated.
                        lines.put(AcLPAddJobParts.partLine(bin, item.get_itemNumber(), coreValue, item.get_uomDescription(), quantity,
                                etNote.getText().toString().trim()));
                        // The job text is read when the answer arrives, so an edit made during the
                        // call is used.
                        AcLPAddJobParts.addToJob(activity, etJob.getText().toString().trim(), lines);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left to CallbackWithRetry's handling.
                        super.onFailure(call, t);
                    }
                });
    }
}
