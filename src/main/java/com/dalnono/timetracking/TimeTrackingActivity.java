/*
 * Lets a user choose one of the site's open jobs, lists the users of that job's time tracking task
 * and clocks the selected user in or out. getJobs fills the job list and the spinner. Choosing a
 * job calls getTask, and the task's answer goes through taskCallback into showTask, which stores
 * the task and refills the user list. Start or Stop posts through clockInOrOut, and the same
 * callback redraws the list from the server's new answer. The task from the last answer and the
 * adapter's selection are shared between these steps, so a clock-in or clock-out can only follow a
 * shown task.
 */
package com.dalnono.timetracking;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.TimeTrackerJobObject;
import com.dalnono.entities.TimeTrackerResponseObject;
import com.dalnono.entities.TimeTrackerUserObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.timetracking.adapters.TimeTrackingRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.FilterResultListener;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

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
 * Time tracking, from the main menu's Track Time tile (no extras): the user picks a job of the
 * site, sees its users (those clocked in to it first) and clocks the selected one in (Start) or
 * out (Stop). The search field, or a scanned badge, filters the users by name or identifier; a
 * single match is selected.
 */
public class TimeTrackingActivity extends ScanEnabledActivity implements View.OnClickListener, FilterResultListener {

    /**
     * Read once in onCreate and sent with the job list request, the task lookup and every clock-in
     * or clock-out entry.
     */
    private String site;
    private Spinner spnJob;
    private TextView tvTotal;
    private EditText etSearch;
    private Button btnStart;
    private TimeTrackingRecyclerAdapter adapter;
    /**
     * Its order matches the spinner's entries because the spinner is built from it in the same
     * loop, so a spinner position indexes it directly; only getJobs adds to it.
     */
    private final ArrayList<TimeTrackerJobObject> jobs = new ArrayList<>();
    /**
     * Null until the first task answer arrives; clockInOrOut reads its task number, which Start
     * can only reach once showTask has filled the list.
     */
    private TimeTrackerResponseObject task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_tracking);
        site = new AppPreferences(this).getSite();

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menTrackTime", "Track Time"));
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_time_job_label)).setText(Utilities.localizedOrDefault(this, "label_trackTimeTo", "Track time to"));
        spnJob = findViewById(R.id.spn_time_job);
        spnJob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the spinner's adapter selects its first entry, so loading the jobs also
                // loads the first job's task.
                getTask(jobs.get(position).getMONumber());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.time_job_dropdown_open_button).setOnClickListener(this);
        tvTotal = findViewById(R.id.tv_time_total);
        ((TextView) findViewById(R.id.tv_time_search_label)).setText(Utilities.localizedOrDefault(this, "User", "User"));
        etSearch = findViewById(R.id.et_time_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches with the trimmed text; the adapter reports the number of matches back
                // through onFilterResultCount.
                adapter.getFilter().filter(s.toString().trim());
            }
        });
        btnStart = findViewById(R.id.btn_ok);
        btnStart.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);

        // A null role list counts as no role, so the adapter is built with false.
        boolean isFullAdmin = AppPreferences.userRoles != null && AppPreferences.userRoles.contains("Full Admin");
        adapter = new TimeTrackingRecyclerAdapter(this, new ArrayList<>(), isFullAdmin);
        adapter.setFilterResultListener(this);
        RecyclerView rvUsers = findViewById(R.id.rv_time_users);
        rvUsers.setLayoutManager(new LinearLayoutManager(this));
        rvUsers.setAdapter(adapter);
        // No user is selected yet, so Start begins disabled.
        setEnableStartButton();
        getJobs();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.time_job_dropdown_open_button) {
            spnJob.performClick();
        } else if (v.getId() == R.id.btn_ok) {
            // The button is enabled only when exactly one user is selected, so element 0 exists.
            clockInOrOut(adapter.getSelectedItems().get(0));
        }
    }

    /**
     * A scanned badge is searched for.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData != null) {
            // Runs on the UI thread so that the text can be set, and setting it fires the search
            // watcher, which filters the list by the badge.
            runOnUiThread(() -> etSearch.setText(Utilities.trimEOLCharacters(barcodeData).trim()));
        }
    }

    public void onItemClick(int position) {
        // Negative positions are ignored and leave the selection unchanged.
        if (position >= 0) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * Start clocks the selected user in, Stop (for a user clocked in) out.
     */
    public void setEnableStartButton() {
        boolean oneSelected = adapter.getSelectedCount() == 1;
        btnStart.setEnabled(oneSelected);
        // The label reads Stop only for a single selected user who is clocked in to the task;
        // otherwise it reads Start, even while the button is disabled.
        boolean active = oneSelected && adapter.getSelectedItems().get(0).isActiveUser();
        btnStart.setText(active ? Utilities.localizedOrDefault(this, "Stop", "STOP") : Utilities.localizedOrDefault(this, "Start", "START"));
    }

    @Override
    public void onFilterResultCount(int count) {
        // Each new filter result drops the old selection. One match with non-blank search text is
        // selected automatically: typing "ann" with only one matching user selects row 0. With
        // blank text a single remaining user is not selected, and the button is only refreshed.
        adapter.clearSelectedPositions();
        if (count == 1 && StringUtils.isNotBlank(etSearch.getText().toString())) {
            adapter.setSelectedPosition(0);
        } else {
            setEnableStartButton();
        }
    }

    private void getJobs() {
        final WeakReference<TimeTrackingActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // Asks for the site's jobs with "Open" as the second argument.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getTimeTrackerJobs(site, "Open")
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        TimeTrackingActivity activity = activityWeakRef.get();
                        // The activity is held weakly, so an answer that arrives after the screen
                        // has gone, or one whose error the network manager has already handled, is
                        // dropped.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // Any status outside 200–299 shows the server's message and leaves the
                        // spinner empty.
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, response.message());
                            return;
                        }
                        jobs.addAll(DataParser.getTimeTrackerJobs(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                        // The spinner lists only the job numbers, and their order follows jobs.
                        ArrayList<String> numbers = new ArrayList<>();
                        for (TimeTrackerJobObject job : jobs) {
                            numbers.add(job.getMONumber());
                        }
                        ArrayAdapter<String> jobsAdapter = new ArrayAdapter<>(activity, R.layout.custom_simple_dropdown_item, numbers);
                        jobsAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
                        spnJob.setAdapter(jobsAdapter);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    private void getTask(String jobNumber) {
        final WeakReference<TimeTrackingActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The first argument is null; the lookup goes by job number and site.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getTimeTrackerTasks(null, jobNumber, site)
                .enqueue(taskCallback(activityWeakRef));
    }

    private void clockInOrOut(TimeTrackerUserObject user) {
        JSONObject entry = new JSONObject();
        try {
            // Built from the task last shown and the chosen user's name; a JSONException is
            // swallowed, and the entry is sent with whatever was put before it.
            entry.put("TaskNumber", task.getTaskNumber());
            entry.put("WarehouseName", site);
            entry.put("UserName", user.getUserName());
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(entry.toString(), MediaType.parse("application/json"));
        final WeakReference<TimeTrackingActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        (user.isActiveUser() ? NetworkManager.getSharedManager(getApplicationContext()).getService().postTimeTrackerStop(body)
                : NetworkManager.getSharedManager(getApplicationContext()).getService().postTimeTrackerStart(body))
                .enqueue(taskCallback(activityWeakRef));
    }

    /**
     * The task's answer (looked up, or after a start or stop) shows its users and time.
     */
    private CallbackWithRetry<ResponseBody> taskCallback(final WeakReference<TimeTrackingActivity> activityWeakRef) {
        return new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                TimeTrackingActivity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // A non-2xx status and an answer that does not parse both give null, and both show
                // the response message without touching the shown task.
                TimeTrackerResponseObject answer = response.code() >= 200 && response.code() < 300
                        ? DataParser.getTimeTrackerResponse(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : null;
                if (answer == null) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                showTask(answer);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        };
    }

    private void showTask(TimeTrackerResponseObject answer) {
        // Replacing the task here means the next Start or Stop uses the task number of the latest
        // answer.
        task = answer;
        ArrayList<TimeTrackerUserObject> users = new ArrayList<>();
        // Clocked-in users are flagged and listed first, then the available ones: active [A] and
        // available [B, C] give A (Stop), B, C.
        for (TimeTrackerUserObject user : answer.getActiveUsers()) {
            user.setActiveUser(true);
            users.add(user);
        }
        users.addAll(answer.getAvailableUsers());
        adapter.updateList(users);
        tvTotal.setText(Utilities.localizedOrDefault(this, "label_totalTime", "Total time") + ": "
                + (answer.getTotalTime() == null ? "" : answer.getTotalTime()));
        if (StringUtils.isNotBlank(etSearch.getText().toString())) {
            // The new list is unfiltered, so a search still in the field is applied again, and its
            // single match is reselected through onFilterResultCount.
            adapter.getFilter().filter(etSearch.getText().toString().trim());
        }
        // Refreshes the button for the new list.
        setEnableStartButton();
    }
}
