/*
 * Loads update notes from the server, pulls a version and a download address out of them, and
 * offers a button that opens the download after the user confirms. onCreate binds the views first
 * and then starts the request. The callback parses the reply into the updateNotes, version,
 * newVersion and updateVersionURL fields and sets didGetVersionNotes. configureLabels reads that
 * flag to choose between showing the notes and showing a warning text. A failed request, a failed
 * parse or a non-success status clears the flag, and the back control closes the screen while the
 * scan control stays hidden.
 */
package com.dalnono.updatenotes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateNotesActivity extends ScanEnabledActivity implements View.OnClickListener {

    String updateNotes = "";
    String version = "";
    String newVersion = "";
    String updateVersionURL = "";

    TextView tvHeader;
    TextView tvNewVersion;
    TextView tvUpdateDesc;
    TextView tvUpdateNotes;
    Button btnUpdate;
    LinearLayout linBack;
    LinearLayout linScan;

    /**
     * Set to true before the request and to false on each failure path; configureLabels reads it,
     * so it must be final before that call.
     */
    boolean didGetVersionNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_notes);
        initLayout();
        // Runs after initLayout because the callback's configureLabels writes to the views bound
        // there.
        checkForUpdatedVersion();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initLayout() {
        linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
        linBack.setOnClickListener(this);

        linScan = (LinearLayout) findViewById(R.id.lin_buton_scan);
        linScan.setVisibility(View.GONE);

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        tvUpdateDesc = (TextView) findViewById(R.id.tv_update_desc);
        tvUpdateNotes = (TextView) findViewById(R.id.tv_update_notes);

        btnUpdate = (Button) findViewById(R.id.btn_update);

    }

    /**
     * configure labels according to whether the version notes were loaded
     */
    private void configureLabels() {
        String updateText = "";
        if(didGetVersionNotes) {
            updateText = Utilities.localizedStringForKey(this, "alert_update_text");
            tvNewVersion.setText(newVersion);
            // The update button gets its click handler only when notes loaded; otherwise it stays
            // hidden.
            btnUpdate.setOnClickListener(this);
            btnUpdate.setVisibility(View.VISIBLE);
            // The whole reply is rendered as HTML rather than shown as raw text.
            tvUpdateNotes.setText(Html.fromHtml(updateNotes));
        }
        else {
            updateText = Utilities.localizedStringForKey(this, "warning_noVersionUpdateFile");
            tvNewVersion.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            tvUpdateNotes.setVisibility(View.GONE);
        }
        tvUpdateDesc.setText(updateText);
    }

    /**
     * onClick method
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_buton_home:
                Utilities.hideKeyboard(this);
                finish();
                break;
            case R.id.btn_update:
                // On yes, the stored download address is opened with a view intent; if starting it
                // throws, for instance when no app can handle it, a warning popup is shown
                // instead.
                Runnable positiveRunnable =  new Runnable() {
                    public void run() {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateVersionURL));
                            startActivity(i);
                        } catch (Exception e) {
                            Utilities.showPopUp(UpdateNotesActivity.this, Utilities.localizedStringForKey(UpdateNotesActivity.this,"warning_updateBlocked"));
                        }
                    }
                };

                // Saying no does nothing further.
                Runnable negativeRunnable =  new Runnable() {
                    public void run() { }
                };

                String strYes = Utilities.localizedStringForKey(UpdateNotesActivity.this, "Yes").toUpperCase();
                String strNo = Utilities.localizedStringForKey(UpdateNotesActivity.this, "No").toUpperCase();

                Utilities.showActionPopUp(UpdateNotesActivity.this, Utilities.localizedStringForKey(UpdateNotesActivity.this,"alert_update_warning_text"),
                        strYes, strNo, null, positiveRunnable, negativeRunnable);


                break;
            default:
                break;
        }

    }

    /**
     * check for updated version and display update notes
     */
    private void checkForUpdatedVersion() {
        // The weak reference lets the callback check whether this screen still exists and is not
        // finishing before showing dialogs or touching its views.
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);
        if(activityWeakRef != null && activityWeakRef.get() != null && !((UpdateNotesActivity)activityWeakRef.get()).isFinishing()) {
            Utilities.showProgressDialog(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg"));
        }
        didGetVersionNotes = true;
        NetworkManager.getURLManager(UpdateNotesActivity.this).getService().getDownloadNotes().enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode =  response.code();
                // Continues when the screen is gone or finishing, in which case the shared error
                // handler is not called, or when that handler reports that it did not handle an
                // error for this response.
                if ( activityWeakRef.get() == null  || ((UpdateNotesActivity)activityWeakRef.get()).isFinishing()
                        || ! NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if(responseCode >= 200 && responseCode < 300){
                        updateNotes = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        String versionTag = "<version>";
                        int versionTagLength = versionTag.length();
                        String urlTag = "<url>";
                        int urlTagLength = urlTag.length();

                        try {
                            // Takes the text between the tags: for "<version>abc</version>" the
                            // start is 0 + 9 = 9 and the end is 12, giving "abc". A missing
                            // closing tag gives an end index of -1, which makes substring throw
                            // and lands in the catch.
                            version = updateNotes.substring(updateNotes.indexOf(versionTag) + versionTagLength, updateNotes.indexOf("</version>"));
                            newVersion = Utilities.localizedStringForKey(getApplicationContext(), "alert_update_newVersion") + ": " + version;
                            updateVersionURL = updateNotes.substring(updateNotes.indexOf(urlTag) + urlTagLength, updateNotes.indexOf("</url>"));
                        } catch (Exception e) {
                            if(activityWeakRef != null && activityWeakRef.get() != null && !((UpdateNotesActivity)activityWeakRef.get()).isFinishing()) {
                                Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "warning_noVersionUpdateInfo"));
                            }
                            didGetVersionNotes = false;
                        }
                        // Runs even when parsing failed, so the labels then switch to the warning
                        // layout.
                        configureLabels();

                    }else if(responseCode >= 600) {
                        didGetVersionNotes = false;
                        configureLabels();
                        String message = response.message();
                        Utilities.showPaymentErrorDialog(getApplicationContext(), message, responseCode);

                    }else{
                        didGetVersionNotes = false;
                        if(activityWeakRef != null && activityWeakRef.get() != null && !((UpdateNotesActivity)activityWeakRef.get()).isFinishing()) {
                            configureLabels();
                            Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "warning_noVersionUpdateInfo"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is reported, the loading dialog closed, and the warning
                // layout shown if the screen is still alive.
                Utilities.trackException(UpdateNotesActivity.this, null, t);
                Utilities.dismissProgressDialog();
                didGetVersionNotes = false;
                if(activityWeakRef != null && activityWeakRef.get() != null && !((UpdateNotesActivity)activityWeakRef.get()).isFinishing()) {
                    configureLabels();
                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "warning_noVersionUpdateInfo"));
                }
            }
        });
    }
}
