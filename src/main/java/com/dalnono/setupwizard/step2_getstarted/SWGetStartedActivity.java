/*
 * Shows the setup wizard's get-started screen and routes its four buttons. The labels depend on
 * the shared AppPreferences.setupInfo. Setup now either goes straight to updateSetup or, for
 * CANNED or SAMPLE setups, asks for confirmation and runs deleteSetup, which continues into
 * updateSetup. Demo data opens SWNavigationActivity with no network call, and skip posts a
 * completion flag through setCompletion before going to MainActivity. Each successful response
 * replaces AppPreferences.setupInfo with the parsed body, so later screens read the server's
 * latest state.
 */
package com.dalnono.setupwizard.step2_getstarted;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SWGetStartedActivity extends ScanEnabledActivity implements View.OnClickListener{

    private Button buttonSetupNow;
    private TextView tvHeader;
    private TextView tvContinueLabel;
    LinearLayout buttonLogout;
    Button buttonUseDemoData;
    Button buttonSkipSetup;
    /**
     * True when bin or item setup is already complete. configureLabels reads it, and the network
     * callbacks recompute it after replacing setupInfo.
     */
    private Boolean inProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sw_get_started_activity);
        // Reads the shared setupInfo, so it must be non-null before this screen is created.
        inProgress = AppPreferences.setupInfo.get_binSetupComplete() || AppPreferences.setupInfo.get_itemSetupComplete();
        // initLayout must come first, because configureLabels writes to the text views it binds.
        initLayout();
        configureLabels();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initLayout() {

        // Each button is forced visible and sends its clicks to onClick, which tells them apart by
        // view id.
        buttonLogout = findViewById(R.id.lin_button_logout);
        buttonLogout.setVisibility(View.VISIBLE);
        buttonLogout.setOnClickListener(this);

        buttonSetupNow = findViewById(R.id.activity_setup_now_button);
        buttonSetupNow.setVisibility(View.VISIBLE);
        buttonSetupNow.setOnClickListener(this);

        buttonUseDemoData = findViewById(R.id.activity_use_demo_data_button);
        buttonUseDemoData.setVisibility(View.VISIBLE);
        buttonUseDemoData.setOnClickListener(this);

        buttonSkipSetup = findViewById(R.id.activity_skip_setup_button);
        buttonSkipSetup.setVisibility(View.VISIBLE);
        buttonSkipSetup.setOnClickListener(this);

        tvHeader = findViewById(R.id.tv_header);
        tvContinueLabel = findViewById(R.id.tv_continue_label);
    }

    /**
     * The defaults come first and are then overridden. For example, bin complete with setup type
     * INVENTORY gives the welcome-back header, the continue-setup button and the items-inventory
     * reminder. With only items complete, the inventory reminder is shown instead. With neither
     * complete, the get-started title and description stay.
     */
    private void configureLabels() {

        tvHeader.setText(Utilities.localizedStringForKey(this, "setupWizard_getStartedTitle"));
        tvContinueLabel.setText(Utilities.localizedStringForKey(this, "setupWizard_getStartedDesc"));

        if (inProgress) {
            tvHeader.setText(Utilities.localizedStringForKey(this, "setupWizard_welcomeBackTitle"));
            // The button text changes only for a returning user whose setup type matches
            // INVENTORY. Other types keep the layout's button text.
            if (Utilities.isEqualIgnoreCase(this, AppPreferences.setupInfo.get_setupType(),"INVENTORY"))
                buttonSetupNow.setText(Utilities.localizedStringForKey(this, "setupWizard_continueSetupButton"));
        }

        //if completion already set, show different label
        if (AppPreferences.setupInfo.get_binSetupComplete())
            tvContinueLabel.setText(Utilities.localizedStringForKey(this, "setupWizard_itemsInventoryReminder"));
        else if (AppPreferences.setupInfo.get_itemSetupComplete())
            tvContinueLabel.setText(Utilities.localizedStringForKey(this, "setupWizard_inventoryReminder"));
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.lin_button_logout) {
            // Asks the user to confirm exit, with localized Yes and No labels.
            Utilities.closeApp(this, getResources().getString(R.string.MessageConfirmExit), 2, Utilities.localizedStringForKey(this, "Yes"), Utilities.localizedStringForKey(this, "No"));
        } else if (view.getId() == R.id.activity_setup_now_button) {

            // CANNED or SAMPLE setups show the remove-data warning first. Confirming runs
            // deleteSetup, and cancelling does nothing, which leaves the user on this screen.
            if (Utilities.isEqualIgnoreCase(this, AppPreferences.setupInfo.get_setupType(),"CANNED") ||
                    Utilities.isEqualIgnoreCase(this, AppPreferences.setupInfo.get_setupType(),"SAMPLE")) {
                Runnable confirm = this::deleteSetup;
                Runnable cancel = () -> {};
                Utilities.showActionPopUp(this, Utilities.localizedStringForKey(this, "setupWizard_removeDataWarning"), null, confirm, cancel);
            } else {
                updateSetup();
            }

        } else if (view.getId() == R.id.activity_use_demo_data_button) {

            // finish removes this screen, so going back from the wizard does not return here.
            startActivity(new Intent(this, SWNavigationActivity.class));
            finish();

        } else if (view.getId() == R.id.activity_skip_setup_button) {
            // Skipping marks the INVENTORY setup complete on the server. Navigation happens only
            // after a successful response.
            setCompletion("INVENTORY", "true");
        }
    }

    /**
     * Shows a loading dialog, posts the INVENTORY setup type, and on a 2xx response stores the
     * returned setup info and opens SWNavigationActivity.
     */
    private void updateSetup() {

        // The callback reaches the activity only through this reference and checks for null or
        // finishing before any UI work.
        WeakReference<SWGetStartedActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        NetworkManager networkManager = NetworkManager.getSharedManager(getApplicationContext());

        networkManager.getService()
                .updateSetup("INVENTORY")
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Dismissed before any branching, so every response closes the dialog,
                        // whether it succeeds or fails.
                        Utilities.dismissProgressDialog();
                        int code = response.code();

                        // The body runs when the activity is gone or finishing, or when the error
                        // handler reports no error. Because of short-circuiting, the error handler
                        // is called only with a live activity. When the activity is gone, a 2xx
                        // response still updates setupInfo, but nothing is shown.
                        if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
                                !(NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))) {

                            // Only 200 to 299 counts as success. For example, 204 stores the
                            // parsed body, while 304 falls through to the message popup.
                            if (code >= 200 && code < 300) {

                                //update the setup info
                                AppPreferences.setupInfo = DataParser.getSetupInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                                inProgress = AppPreferences.setupInfo.get_binSetupComplete() || AppPreferences.setupInfo.get_itemSetupComplete();

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    Intent intent = new Intent(activityWeakRef.get(), SWNavigationActivity.class);
                                    activityWeakRef.get().startActivity(intent);
                                    finish();
                                }

                            } else {

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    // The popup shows the HTTP status message rather than the
                                    // body.
                                    String message = response.message();
                                    Utilities.showPopUp(activityWeakRef.get(), message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Removes the existing setup on the server with the same dialog and response checks as
     * updateSetup. On success it immediately starts updateSetup, so a confirmed reset takes two
     * requests in sequence.
     */
    private void deleteSetup() {

        WeakReference<SWGetStartedActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }
        NetworkManager networkManager = NetworkManager.getSharedManager(getApplicationContext());

        networkManager.getService()
                .deleteSetup()
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        int code = response.code();

                        if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
                                !(NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))) {

                            if (code >= 200 && code < 300) {
                                //update the setup info
                                AppPreferences.setupInfo = DataParser.getSetupInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                                inProgress = AppPreferences.setupInfo.get_binSetupComplete() || AppPreferences.setupInfo.get_itemSetupComplete();
                                // Overwrites the parsed setup type locally with INVENTORY before
                                // the follow-up request is sent.
                                AppPreferences.setupInfo.set_setupType("INVENTORY");

                                if (Utilities.isEqualIgnoreCase(activityWeakRef.get(), "INVENTORY", "INVENTORY")) {
                                    updateSetup();
                                } else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    Intent intent = new Intent(activityWeakRef.get(), SWNavigationActivity.class);
                                    activityWeakRef.get().startActivity(intent);
                                    finish();
                                }
                            } else {

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    String message = response.message();
                                    Utilities.showPopUp(activityWeakRef.get(), message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Posts the given type and value pair without a loading dialog. On a 2xx response it stores
     * the returned setup info and leaves for the main screen.
     */
    private void setCompletion(String type, String value) {

        WeakReference<SWGetStartedActivity> activityWeakRef = new WeakReference<>(this);

        NetworkManager networkManager = NetworkManager.getSharedManager(getApplicationContext());

        networkManager.getService()
                .updateSetup(type, value)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        int code = response.code();
                        if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
                                !(NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))) {

                            if (code >= 200 && code < 300) {
                                //update the setup info
                                AppPreferences.setupInfo = DataParser.getSetupInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));

                                // Runs even when the activity is gone or finishing, because only
                                // the error branch checks the weak reference.
                                visibleMainView();
                            } else {

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    String message = response.message();
                                    Utilities.showPopUp(activityWeakRef.get(), message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    //return to the main screen
    private void visibleMainView() {

        // This activity finishes right after starting MainActivity, and request code 10 is not
        // read anywhere in this class.
        Intent intent = new Intent(this, MainActivity.class);
        startActivityForResult(intent, 10);
        finish();
    }

}
