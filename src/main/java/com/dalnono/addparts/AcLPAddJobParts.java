/*
 * Shows what a license plate holds and adds all of it to a job in one post. onCreate starts
 * getLPItems, which fills lpItems and the list from the server. OK turns every entry into a part
 * line carrying its full bin quantity and calls addToJob. addToJob, postParts, initJobField and
 * partLine are static and shared with AcItemAddJobParts. addToJob first confirms the number is a
 * valid JOB order. postParts then stamps OrderNumber on each line and posts the array to
 * consumeInventory. Success sets RESULT_OK and finishes whichever activity started the call.
 */
package com.dalnono.addparts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A license plate's parts to add to a job, opened by AcAddParts (request 11) with
 * addPartsExtraKeyLP (EnAPLicensePlateObject) and addPartsExtraKeySelectedJob (EnPickOrderInfo,
 * null when no job was selected: the user then types or scans the job number). Shows what the
 * plate holds; OK adds all of it to the job (its stock is used on the job) and returns RESULT_OK.
 */
public class AcLPAddJobParts extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * The plate from the intent; its bin number is what the plate's contents are requested by and
     * what the header shows.
     */
    private EnAPLicensePlateObject lpObject;
    private EditText etJob;
    private EditText etNote;
    /**
     * Filled only by getLPItems. Until its answer arrives the list is empty, and OK then sends an
     * empty array.
     */
    private final ArrayList<DetailItemObj> lpItems = new ArrayList<>();
    /**
     * One display string per lpItems entry, in the same order.
     */
    private ArrayAdapter<String> itemsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_job_parts_lp);
        lpObject = (EnAPLicensePlateObject) getIntent().getSerializableExtra("addPartsExtraKeyLP");
        EnPickOrderInfo selectedJob = (EnPickOrderInfo) getIntent().getSerializableExtra("addPartsExtraKeySelectedJob");

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "jobpart_licensePlate_title", "License Plate"));
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_job_parts_lp)).setText(lpObject.getBinNumber());
        etJob = initJobField(this, selectedJob);
        etNote = findViewById(R.id.et_job_parts_note);
        etNote.setHint(Utilities.localizedOrDefault(this, "hint_manageParts_Notes", "Notes"));

        // The adapter starts on its own empty list, which add() later appends to.
        itemsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_job_parts_lp_items)).setAdapter(itemsAdapter);
        getLPItems();
    }

    /**
     * The job field: the selected job's number, fixed, or empty for the user to fill.
     */
    static EditText initJobField(Activity activity, EnPickOrderInfo selectedJob) {
        ((TextView) activity.findViewById(R.id.tv_job_parts_job_label)).setText(Utilities.localizedOrDefault(activity, "rd_title_JobNumber", "Job number"));
        // Both screens' layouts must contain tv_job_parts_job_label and et_job_parts_job, since
        // each calls this with itself.
        EditText etJob = activity.findViewById(R.id.et_job_parts_job);
        etJob.setHint(Utilities.localizedOrDefault(activity, "hint_manageParts_Job", "Job number"));
        // With no selected job, the field stays empty and editable with a hint. With one, it holds
        // that order number and is disabled, and both screens then ignore scans for it.
        if (selectedJob != null) {
            etJob.setText(selectedJob.get_orderNumber());
            etJob.setEnabled(false);
        }
        return etJob;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            JSONArray lines = new JSONArray();
            // Each line uses the entry's own bin and its whole bin quantity, so the full content
            // of the plate is consumed. The one note is repeated on every line.
            for (DetailItemObj item : lpItems) {
                lines.put(partLine(item.getBinNumber(), item.getItemNumber(), item.getCoreValue(), item.getUomDescription(),
                        item.getBinQty(), etNote.getText().toString().trim()));
            }
            addToJob(this, etJob.getText().toString().trim(), lines);
        }
    }

    /**
     * A scan is the job's number.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        // Only the job field takes scans, and only when no job was preselected.
        if (barcodeData != null && etJob.isEnabled()) {
            runOnUiThread(() -> etJob.setText(Utilities.trimEOLCharacters(barcodeData).trim()));
        }
    }

    private void getLPItems() {
        final WeakReference<AcLPAddJobParts> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The plate's contents are requested by the plate's bin number.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getBinLPInfo(lpObject.getBinNumber())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Dismissed first so that every return path below closes the dialog.
                        Utilities.dismissProgressDialog();
                        AcLPAddJobParts activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        // addAll appends. getLPItems runs once, from onCreate, so entries are not
                        // duplicated.
                        lpItems.addAll(DataParser.getBinItemInfo(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                        for (DetailItemObj item : lpItems) {
                            // Each row reads as item number, " - ", and description. The lot or
                            // serial follows after two spaces only when it is not blank, then the
                            // quantity formatted with the item's significant digits and its unit.
                            itemsAdapter.add(item.getItemNumber() + " - " + item.getItemDescription()
                                    + (StringUtils.isNotBlank(item.getCoreValue()) ? "  " + item.getCoreValue() : "")
                                    + "  " + StringUtils.createQuantityWithSignificantDigits(item.getBinQty(), item.getSignificantDigits())
                                    + " " + item.getUomDescription());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left to CallbackWithRetry's handling.
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * A part used on a job: the quantity leaves the bin or license plate (sent negative).
     */
    static JSONObject partLine(String binNumber, String itemNumber, String coreValue, String uom, double quantity, String note) {
        // OrderNumber is not set here; postParts adds it to every line once the job is known.
        JSONObject line = new JSONObject();
        try {
            line.put("BinNumber", binNumber);
            line.put("ItemNumber", itemNumber);
            // A null core value is sent as "" so the key is always present.
            line.put("CoreValue", coreValue == null ? "" : coreValue);
            line.put("UOMDesc", uom);
            // Every line takes the session-wide allocation set from GlobalParams.
            line.put("AllocationSetName", GlobalParams.allocation);
            // The quantity is negated and sent as text: 2.5 becomes "-2.5", meaning 2.5 leaves the
            // bin.
            line.put("Qty", String.valueOf(-quantity));
            line.put("ERPShortCode", "default");
            line.put("Note", note);
        } catch (JSONException ignored) {
        }
        // All keys are non-null constants and all values are strings, so put does not fail here
        // and the line always holds its keys.
        return line;
    }

    /**
     * Checks that the job exists, then adds the lines to it and closes the screen with
     * RESULT_OK.
     */
    static void addToJob(final Activity screen, final String job, final JSONArray lines) {
        // A blank job shows the job-number hint as the message and sends nothing, so no dialog is
        // opened.
        if (StringUtils.isBlank(job)) {
            Utilities.showPopUp(screen, Utilities.localizedOrDefault(screen, "hint_manageParts_Job", "Job number"));
            return;
        }
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(screen);
        Utilities.showProgressDialog(screen, Utilities.localizedStringForKey(screen, "loading_msg"));
        // The job is checked against the server as an order of type "JOB" before anything is
        // consumed.
        NetworkManager.getSharedManager(screen.getApplicationContext()).getService().getValidOrderType(job, "JOB")
                .enqueue(new CallbackWithRetry<ResponseBody>(screen) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        Activity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, response.message());
                        } else if (!Boolean.parseBoolean(NetworkManager.getSharedManager(activity).getStringFromResponse(response))) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "ReturnPartDetail_alert_jobInvalid",
                                    "This job number is not valid."));
                        } else {
                            // The live activity from the weak reference is passed on, so
                            // postParts' callback finishes the screen that is still open.
                            postParts(activity, job, lines);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    private static void postParts(Activity screen, String job, JSONArray lines) {
        try {
            // Every line gets the job upper-cased, so "j12" becomes "J12". The caller's array is
            // changed in place.
            for (int i = 0; i < lines.length(); i++) {
                lines.getJSONObject(i).put("OrderNumber", job.toUpperCase());
            }
        } catch (JSONException ignored) {
        }
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(screen);
        Utilities.showProgressDialog(screen, Utilities.localizedStringForKey(screen, "loading_msg"));
        // The whole array goes in one request body as a JSON array.
        RequestBody body = RequestBody.create(lines.toString(), MediaType.parse("application/json"));
        NetworkManager.getSharedManager(screen.getApplicationContext()).getService().consumeInventory(body)
                .enqueue(new CallbackWithRetry<ResponseBody>(screen) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        Activity activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // Only a 2xx answer finishes the screen with RESULT_OK. Any other answer
                        // shows the server's message and leaves the screen open so the user can
                        // try again.
                        if (response.code() >= 200 && response.code() < 300) {
                            activity.setResult(RESULT_OK);
                            activity.finish();
                        } else {
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left to CallbackWithRetry's handling.
                        super.onFailure(call, t);
                    }
                });
    }
}
