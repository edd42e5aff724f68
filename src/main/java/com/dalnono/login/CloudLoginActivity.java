package com.dalnono.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.Base64;
import com.dalnono.common.DatabaseHandler;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectEndpoint;
import com.dalnono.entities.ObjectSettingLanguage;
import com.dalnono.entities.ObjectSetupInfo;
import com.dalnono.entities.ObjectUser;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.step2_getstarted.SWGetStartedActivity;
import com.dalnono.utilities.B2CConfiguration;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.UnsupportedPropertyException;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.claims.ClaimsRequest;
import com.microsoft.identity.client.exception.MsalException;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Only OnClickListener is declared here; passing this activity as the barcode and trigger listener
 * in setupAidcManager compiles only because ScanEnabledActivity supplies those listener types.
 * Every button wired in initLayout sends its clicks through the single onClick switch.
 */
public class CloudLoginActivity extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * MSAL client shared by the token requests. It is null until the asynchronous
     * createMultipleAccountPublicClientApplication call reports onCreated, so B2CAuthenticate and
     * B2CResetPassword return early while it is null, and executeAlmostDonePolicy and
     * onActivityResult create it first.
     */
    private IMultipleAccountPublicClientApplication  mAuthContext;
    private static IAuthenticationResult sResult;
    private AppPreferences _appPrefs;
    private Button btnLogin;
    private LinearLayout clientSpinnerLayout, warehouseSpinnerLayout;
    private Spinner clientSpinner, warehouseSpinner;
    /**
     * Site names for the selected client, sorted ignoring case; when there is more than one, index
     * 0 holds the placeholder Select Site.
     */
    private List<String> warehouseList;
    /**
     * Parallel to clientIDs: the same index pairs a client name with its ID, and when several
     * clients exist, index 0 is the placeholder name matched with ID 0.
     */
    private ArrayList<String> clientNames;
    /**
     * Endpoints parsed from the last successful endpoint response; each entry pairs a client ID
     * and name with a warehouse name and the URL that wowSignIn saves for that pair.
     */
    private ArrayList<ObjectEndpoint> listObjectEndpoints;
    private ArrayList<Integer> clientIDs;
    /**
     * The current client and site choice, set by the spinner listeners, by the single-option
     * shortcuts or from saved preferences. wowSignIn builds the header and picks the URL from
     * these fields, and getLanguage saves them back for the next login.
     */
    private String selectedClientName;
    private Integer selectedClientID;
    private String selectedWarehouse;
    /**
     * Left empty and attached only to the almost-done policy request.
     */
    private ClaimsRequest claimsRequest = new ClaimsRequest();
    //Dev mode controls
    boolean tapped; //allows tap handler
    /**
     * Receives every touch through dispatchTouchEvent, so GestureListener can catch a double tap
     * anywhere on the screen.
     */
    GestureDetector gestureDetector;
    /**
     * Progress dialog for the MSAL requests, separate from the Utilities progress dialog used by
     * the network calls. B2CAuthenticate and executeAlmostDonePolicy replace it with a new
     * instance, and the callbacks dismiss it only while it is showing and the activity is not
     * finishing.
     */
    ProgressDialog dialog;
    /**
     * Raw MSAL configuration picked once in onCreate and reused whenever the client has to be
     * created again, after logout or before the almost-done policy.
     */
    private int configResourceID = 0;
    /**
     * Static, so the parsed language entries outlive this activity; getLanguage fills it and
     * createLanguagePackage writes it to preferences.
     */
    public static List<ObjectSettingLanguage> objectSettingLanguage;
    private LanguagePreferences languagePrefs;

    /**
     * Resets the shared state, then starts sign-in. The static user, setup and language objects
     * are reset and the layout views are found before any sign-in starts, because the MSAL and
     * network callbacks write to those objects and to the spinner and button fields. With no
     * stored token it creates the MSAL client and authenticates once the client exists. With a
     * token left in CURRENT_RESULT, it goes straight to the endpoint fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_login_activity);

        // From API 35 on, the header and footer are padded by the system-bar insets here; older
        // versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View rootView = getWindow().getDecorView();

            // Posted to the decor view so the insets are read after the view is attached; before
            // attachment the root insets are null and nothing is padded. The padding is applied
            // once, with no listener for later inset changes.
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    // Get inset heights
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The larger of the navigation-bar and keyboard insets wins. With a 48 px bar
                    // and a 300 px keyboard open at that moment, the footer gets 300 px of bottom
                    // padding.
                    int bottomInset = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );

                    // Add padding to views
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(
                                header.getPaddingLeft(),
                                topInset,
                                header.getPaddingRight(),
                                header.getPaddingBottom()
                        );
                    }

                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(
                                footer.getPaddingLeft(),
                                footer.getPaddingTop(),
                                footer.getPaddingRight(),
                                bottomInset
                        );
                    }
                }
            });
        }
        // New user and setup objects replace any left in the static AppPreferences fields from an
        // earlier session before the login chain fills them again.
        _appPrefs = new AppPreferences(getApplicationContext());
        AppPreferences.itemUser = new ObjectUser();
        AppPreferences.setupInfo = new ObjectSetupInfo();
        AppPreferences.languagePreferences = new LanguagePreferences(getApplicationContext());
        dialog = new ProgressDialog(this);
        languagePrefs = new LanguagePreferences(getApplicationContext());
        // EMDK Setup
        gestureDetector = new GestureDetector(this, new GestureListener());
        setupEMDK();
        setupAidcManager();
        initLayout();

        // Uses the QA configuration unless the saved first-login URL equals the prod web API
        // entry, compared ignoring case.
        configResourceID = R.raw.msal_config_qa;
        if(AppPreferences.getURLFirstLogin().equalsIgnoreCase(B2CConfiguration.b2cConfig.get("webAPI_prod"))){
            configResourceID = R.raw.msal_config_prod;
        }

        //region Log hash key
        PackageManager packageManager = getPackageManager();
        // Logs a Base64 SHA digest of each signing signature of the named package. A missing
        // package or digest algorithm is only logged, so startup goes on.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.dalnono.androidtablet.download",
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                Log.e("hash key", Base64.encodeBytes(md.digest(), Base64.NO_OPTIONS));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        //endregion

        if(B2CConfiguration.CURRENT_RESULT == null) {
            // With no token yet, sign-in waits for the asynchronous MSAL client creation; if
            // creation fails, only a popup is shown.
            PublicClientApplication.createMultipleAccountPublicClientApplication(this, configResourceID, new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                @Override
                public void onCreated(IMultipleAccountPublicClientApplication application) {
                    mAuthContext = application;
                    B2CAuthenticate();
                }

                @Override
                public void onError(MsalException exception) {
                    Utilities.showPopUp(CloudLoginActivity.this,"Authentication missing. Please contact ExampleSoft support.");
                }
            });
        }else{
            // A token already in CURRENT_RESULT is reused, so no MSAL request is made and the
            // endpoint fetch runs at once.
            retrieveEndpoints();
        }

    }

    /**
     * Sets up the AIDC manager, which arrives asynchronously. Its callback stores the manager and
     * a new barcode reader in GlobalParams, claims the reader, sets the trigger control mode and
     * registers this activity for barcode and trigger events. A null manager, a null reader or an
     * exception while creating the reader ends the callback before any listener is added. A failed
     * claim or an unsupported property is only logged, and setup continues.
     */
    private void setupAidcManager(){
        // Create the AidcManager providing a Context and a
        // CreatedCallback implementation.
        AidcManager.create(this, new AidcManager.CreatedCallback() {
            @Override
            public void onCreated(AidcManager aidcManager) {
                if (aidcManager == null) {
                    Log.e("InitializationError", "aidcManager is null. Cannot proceed.");
                    return;
                }

                try {
                    // Assign manager safely
                    GlobalParams.manager = aidcManager;
                    GlobalParams.barcodeReader = GlobalParams.manager.createBarcodeReader();
                    if (GlobalParams.barcodeReader == null) {
                        Log.e("BarcodeError", "Failed to create BarcodeReader: returned null");
                        return;
                    }
                } catch (NullPointerException e) {
                    Log.e("BarcodeError", "NullPointerException in createBarcodeReader: " + e.getMessage(), e);
                    return;
                } catch (Exception e) {
                    Log.e("BarcodeError", "Unexpected error in createBarcodeReader: " + e.getMessage(), e);
                    return;
                }

                // Claim scanner safely
                try {
                    // A failed claim is logged and does not stop the listener registration below.
                    GlobalParams.barcodeReader.claim();
                } catch (ScannerUnavailableException e) {
                    Log.d("exceptionTag", "Scanner unavailable: " + e);
                }

                // Register listeners
                GlobalParams.barcodeReader.addBarcodeListener(CloudLoginActivity.this);
                try {
                    // Sets the trigger mode before the trigger listener is added. If the device
                    // rejects the property, only a log line is written and the trigger listener is
                    // still added.
                    GlobalParams.barcodeReader.setProperty(BarcodeReader.PROPERTY_TRIGGER_CONTROL_MODE, BarcodeReader.TRIGGER_CONTROL_MODE_AUTO_CONTROL);
                } catch (UnsupportedPropertyException e) {
                    Log.d("exceptionTag", "Failed to apply properties: " + e);
                }
                GlobalParams.barcodeReader.addTriggerListener(CloudLoginActivity.this);
                // Optional: set supportList / unsupportList
                Map<String, Integer> supportList = new HashMap<>();
            }
        });
    }

    /**
     * Tears the scanner down in a fixed order: listeners removed, reader closed, global reference
     * cleared, then manager closed. Errors while removing listeners are swallowed, so close still
     * runs. The manager is closed only inside the reader branch, that is, when a reader was
     * present.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (GlobalParams.barcodeReader != null) {
            try {
                GlobalParams.barcodeReader.removeBarcodeListener(this);
                GlobalParams.barcodeReader.removeTriggerListener(this);
            } catch (Throwable t) {
                Log.w("exceptionTag", "Ignoring error removing scanner listeners", t);
            }

            try {
                GlobalParams.barcodeReader.close();
            } catch (RuntimeException re) {
                Log.w("exceptionTag", "Scanner service already dead during close(); ignoring", re);
            } finally {
                // The finally block clears the global reader even when close throws, so later code
                // sees no reader.
                GlobalParams.barcodeReader = null;
            }

            if (GlobalParams.manager != null) {
                try {
                    GlobalParams.manager.close();
                } catch (IllegalArgumentException ignored) { }
            }
        }
    }



    /**
     * Finds the views used by the sign-in flow, hides the controls this screen does not use, and
     * sends clicks from the home button, the login button and both dropdown-open buttons to
     * onClick. The spinner, layout and button fields are set here, so this must run before any
     * callback that changes their visibility.
     */
    private void initLayout(){
        TextView tvBuildType = findViewById(R.id.tvBuildType);
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        }catch(PackageManager.NameNotFoundException ex){
            Log.e("Exception", "Error with Exception: " + ex);
        }

        // The text is versionName, a space and the build type; for prod the view is hidden and the
        // text is the version name alone.
        String buildInfo = versionName + " " + GlobalParams.b2cBuildType;
        if(GlobalParams.b2cBuildType.equalsIgnoreCase("prod")){
            if(tvBuildType!=null)
                tvBuildType.setVisibility(View.GONE);
            buildInfo = versionName;
        }
        tvBuildType.setText(buildInfo);

        String  authority = B2CConfiguration.b2cConfig.get("authority_" + GlobalParams.b2cBuildType.toLowerCase());
        String clientId = B2CConfiguration.b2cConfig.get("clientId_" + GlobalParams.b2cBuildType.toLowerCase());

        LinearLayout button = findViewById(R.id.lin_button_home);
        button.setOnClickListener(this);

        //Scan button
        ImageView scanButton = (ImageView) findViewById(R.id.img_scan);
        // INVISIBLE hides the scan icon on this screen while keeping its space in the header
        // layout.
        scanButton.setVisibility(View.INVISIBLE);

        //Title Allocation Button - Disabled
        LinearLayout allocationButton = findViewById(R.id.linAllocationSetIcon);
        if(allocationButton != null)
            allocationButton.setVisibility(View.GONE);

        //Header
        TextView header = findViewById(R.id.tvHeader);
        // The header title comes from the localized string table, not from the layout.
        header.setText(Utilities.localizedStringForKey(this, "login_btn_Login"));

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        clientSpinner = (Spinner) findViewById(R.id.client_spinner);
        warehouseSpinner = (Spinner) findViewById(R.id.warehouse_spinner);
        clientSpinnerLayout = (LinearLayout) findViewById(R.id.client_dropdown_linearlayout);
        warehouseSpinnerLayout = (LinearLayout) findViewById(R.id.warehouse_dropdown_linearlayout);
        // The dropdown-open buttons show no list themselves; onClick forwards them to performClick
        // on the matching spinner.
        ImageButton clientSpinnerButton = (ImageButton) findViewById(R.id.client_dropdown_open_button);
        clientSpinnerButton.setOnClickListener(this);
        ImageButton warehouseSpinnerButton = (ImageButton) findViewById(R.id.warehouse_dropdown_open_button);
        warehouseSpinnerButton.setOnClickListener(this);

        //Image Logo
        ImageView logo = (ImageView) findViewById(R.id.imgLogo);

    }

    /**
     * Starts a token request for the email sign-in policy after showing the signing-in dialog.
     * Without persisted login and without a warehouse switch, it goes straight to an interactive
     * request with Prompt.LOGIN, which asks for credentials again. Otherwise it first tries a
     * silent request, and the silent callback falls back to interactive. Each call creates a new
     * dialog in the dialog field, which the callbacks later dismiss.
     */
    public void B2CAuthenticate() {
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(Utilities.localizedStringForKey(this, "signingIn_msg"));
        // Showing a dialog needs a live activity window, so it is not shown while the activity is
        // finishing.
        if (!this.isFinishing())
            dialog.show();

        if (mAuthContext == null) {
            return;
        }

        if (!_appPrefs.getPersistLogin() && !AppPreferences.isSwitchingWarehouse()) {
            AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
            .startAuthorizationFromActivity( this)
            .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.EMAIL_SIGNIN_POLICY))
            .withScopes(B2CConfiguration.getScopes())
            .withPrompt(Prompt.LOGIN)
            .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
            .withCallback(getB2CAuthenticateCallback()).build();

            mAuthContext.acquireToken(parameters);
        } else {
            /* Try a silent token request first; if it fails, getB2CSilentAuthenticateCallback
             * falls back to the interactive web sign-in.
             **/
            AcquireTokenSilentParameters parameters = new AcquireTokenSilentParameters.Builder()
            .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.EMAIL_SIGNIN_POLICY))
            .withScopes(B2CConfiguration.getScopes())
            .withCallback(getB2CSilentAuthenticateCallback()).build();

            // Silent request; both success and failure arrive in getB2CSilentAuthenticateCallback.
            mAuthContext.acquireTokenSilentAsync(parameters);

        }
    }

    /**
     * Handles the silent request. Success with a non-empty token stores it and fetches endpoints;
     * an empty token or a cancel restores the login button and hides the pickers. An error falls
     * back to an interactive request whose result goes to getB2CAuthenticateCallback.
     */
    private AuthenticationCallback getB2CSilentAuthenticateCallback() {

        return new AuthenticationCallback() {
            @Override
            public void onError(MsalException exception) {
                Prompt promptType;
                // Under persisted login or a warehouse switch, WHEN_REQUIRED lets the web sign-in
                // pass without a form while its session is still valid; otherwise LOGIN asks for
                // credentials.
                if (_appPrefs.getPersistLogin() || AppPreferences.isSwitchingWarehouse()) {
                    promptType = Prompt.WHEN_REQUIRED;
                } else {
                    promptType = Prompt.LOGIN;
                }

                AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity( CloudLoginActivity.this)
                    .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.EMAIL_SIGNIN_POLICY))
                    .withScopes(B2CConfiguration.getScopes())
                    .withPrompt(promptType)
                    .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
                    .withCallback(getB2CAuthenticateCallback()).build();

                mAuthContext.acquireToken(parameters);
            }

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                if(dialog != null && dialog.isShowing() && !isFinishing()){
                    dialog.dismiss();
                }

                // The token must be stored before retrieveEndpoints, which reads it from
                // CURRENT_RESULT for the endpoint request.
                if(authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()){
                    setLocalToken(authenticationResult);
                    retrieveEndpoints();
                } else {
                    Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_tokenEmpty"));
                    // Resets the screen to the pre-login state: only the login button is shown,
                    // and since neither picker layout is visible, a tap on it runs B2CAuthenticate
                    // again.
                    btnLogin.setVisibility(View.VISIBLE);
                    warehouseSpinner.setVisibility(View.INVISIBLE);
                    clientSpinner.setVisibility(View.INVISIBLE);
                    clientSpinnerLayout.setVisibility(View.INVISIBLE);
                    warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancel() {
                if(dialog != null && dialog.isShowing() && !isFinishing()){
                    dialog.dismiss();
                }
                Log.d("ERROR", "User cancelled login.");

                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
            }
        };
    }

        /**
         * Callback for both interactive sign-in requests made with the email policy. The weak
         * reference is checked so that UI updates are skipped once the activity is gone or
         * finishing. Success with a token continues to the endpoint fetch, as the silent path
         * does.
         */
        private AuthenticationCallback getB2CAuthenticateCallback() {

            final WeakReference<CloudLoginActivity> activityWeakRef = new WeakReference<>(this);

            return new AuthenticationCallback() {
                @Override
                public void onSuccess(IAuthenticationResult authenticationResult) {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && dialog != null && dialog.isShowing() && !isFinishing()){
                        dialog.dismiss();
                    }

                    if(authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()){
                        setLocalToken(authenticationResult);
                        retrieveEndpoints();
                        return;
                    } else {
                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                            Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_tokenEmpty"));
                            btnLogin.setVisibility(View.VISIBLE);
                            warehouseSpinner.setVisibility(View.INVISIBLE);
                            clientSpinner.setVisibility(View.INVISIBLE);
                            clientSpinnerLayout.setVisibility(View.INVISIBLE);
                            warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(MsalException exc) {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && dialog != null && dialog.isShowing() && !isFinishing()){
                        // dismiss can throw IllegalArgumentException when the dialog's window is
                        // already detached from the window manager; the exception is logged
                        // instead of ending the callback.
                        try {
                            dialog.dismiss();
                        }catch(IllegalArgumentException iae){
                            Log.d("exceptionTag", iae.toString());
                        }
                    }

                    // The MSAL message is searched for two codes: one starts the password-reset
                    // request, the other starts sign-in again. Any other error only resets the
                    // screen below.
                    if(exc.getMessage().contains("AADB2C90118")) {
                        B2CResetPassword();
                    }
                    else if (exc.getMessage().contains("AADB2C90091")) {
                        B2CAuthenticate();
                    }

                    // Runs after either branch, so the login button is shown and the pickers
                    // hidden even while a reset or new sign-in request is under way.
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                        btnLogin.setVisibility(View.VISIBLE);
                        warehouseSpinner.setVisibility(View.INVISIBLE);
                        clientSpinner.setVisibility(View.INVISIBLE);
                        clientSpinnerLayout.setVisibility(View.INVISIBLE);
                        warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void onCancel() {
                if(dialog != null && dialog.isShowing() && !isFinishing()){
                    dialog.dismiss();
                }
                    Log.d("ERROR", "User cancelled login.");
                btnLogin.setVisibility(View.VISIBLE);
                    warehouseSpinner.setVisibility(View.INVISIBLE);
                    clientSpinner.setVisibility(View.INVISIBLE);
                    clientSpinnerLayout.setVisibility(View.INVISIBLE);
                    warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                }
            };
        }

    /**
     * Interactive request against the password-reset policy with WHEN_REQUIRED; its callback
     * starts a fresh email sign-in when the reset returns a token. Returns without a request when
     * the MSAL client does not exist.
     */
    public void B2CResetPassword(){
        if (mAuthContext == null) {
            return;
        }

        AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
            .startAuthorizationFromActivity(this)
            .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.PASSWORD_RESET_POLICY))
            .withScopes(B2CConfiguration.getScopes())
            .withPrompt(Prompt.WHEN_REQUIRED)
            .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
            .withCallback(getB2CResetPasswordCallback()).build();

        mAuthContext.acquireToken(parameters);
    }

    private AuthenticationCallback getB2CResetPasswordSilentAuthenticateCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onError(MsalException exception) {
                // failed to acquire token silently, so acquire it interactively
                // First time cookie creation and WebView cause problem here hence the below code to create them
                Prompt promptType;
                if(_appPrefs.getPersistLogin()){
                    promptType = Prompt.WHEN_REQUIRED;
                } else {
                    CookieSyncManager.createInstance(CloudLoginActivity.this.getApplicationContext());
                    clearSessionCookie();
                    promptType = Prompt.LOGIN;
                }

                AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity( CloudLoginActivity.this)
                    .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.PASSWORD_RESET_POLICY))
                    .withScopes(B2CConfiguration.getScopes())
                    .withPrompt(promptType)
                    .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
                    .withCallback(getB2CResetPasswordCallback()).build();

                mAuthContext.acquireToken(parameters);
            }

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }

                if (authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()) {
                    B2CAuthenticate();
                } else {
                    Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_tokenEmpty"));
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
                Log.d("ERROR", "User cancelled login.");

                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * Result handling for the password-reset request. The reset token itself is not stored, so on
     * success B2CAuthenticate runs the normal sign-in to obtain the token used for endpoints.
     */
    private AuthenticationCallback getB2CResetPasswordCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
            if(dialog != null && dialog.isShowing() && !isFinishing()){
                dialog.dismiss();
            }

            if(authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()){
                B2CAuthenticate();
            } else {
                Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_tokenEmpty"));
            }
            }

            @Override
            public void onError(MsalException exception) {
                if(dialog != null && dialog.isShowing() && !isFinishing()){
                    dialog.dismiss();
                }

                // A failure popup is shown for each error whose message lacks this code; an error
                // carrying it only closes the dialog.
                if(!exception.getMessage().contains("AADB2C90091")) {
                    Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "change_pw_fail"));
                }
            }

            // Cancel is only logged.
            @Override
            public void onCancel() {
                Log.d("ERROR", "User cancelled login.");
            }
        };
    }

    private class AsyncDataUpdate extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... strings) {
            return strings[0];
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                didReceiveData(result);
            }
        }
    }

    /**
     * The stored result is the single source of the access token: retrieveEndpoints and
     * getAuthorizationHeader read it, onCreate skips MSAL when it is set, and logout in
     * onActivityResult clears it.
     */
    private void setLocalToken(IAuthenticationResult authenticationResult){
        B2CConfiguration.CURRENT_RESULT = authenticationResult;
    }

    /**
     * Clear the session cookies.
     */
    private void clearSessionCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private String getUniqueId(){
        if(sResult != null && sResult.getAccount() != null && sResult.getAccount().getId() != null) {
            return sResult.getAccount().getId();
        }
        return null;
    }

    /**
     * The home button returns RESULT_CANCELED to the caller and finishes. The login button either
     * continues with the current choice or restarts authentication. The two dropdown-open buttons
     * open their spinner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_button_home: {
                final Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            }
            case R.id.btn_login: {
                // Picker layouts become visible only after endpoints were loaded with a token, so
                // a visible picker means the choice can go straight to wowSignIn; with both
                // hidden, a tap requests a token first.
                if(warehouseSpinnerLayout.getVisibility() == View.VISIBLE || clientSpinnerLayout.getVisibility() == View.VISIBLE){
                    wowSignIn();
                } else {
                    B2CAuthenticate();
                }
                break;
            }
            case R.id.warehouse_dropdown_open_button: {
                warehouseSpinner.performClick();
                break;
            }
            case R.id.client_dropdown_open_button: {
                clientSpinner.performClick();
                break;
            }
        }
    }

    /**
     * Turns the current client and site choice into the saved Authorization header and endpoint
     * URL, then loads the user. The URL comes from the first endpoint whose warehouse name matches
     * the chosen site ignoring case and whose client ID equals the chosen ID. That URL is stored
     * in the database and preferences, and the shared NetworkManager is re-initialised after it is
     * stored. When no endpoint matches, nothing is stored or re-initialised, and getUser_2 still
     * runs.
     */
    private void wowSignIn(){
        // Saved before the URL loop. It reads CURRENT_RESULT, so a token must already be held.
        _appPrefs.saveAuthorization(getAuthorizationHeader());
        //Set the url based on site BEFORE validating username and password
        for(ObjectEndpoint endpoint : listObjectEndpoints) {
            // Integer.equals is false when selectedClientID is null, so with no chosen client no
            // endpoint matches.
            if (Utilities.isEqualIgnoreCase(this,endpoint.get_warehouseName(), selectedWarehouse) && endpoint.get_clientID().equals(selectedClientID)) {
                new DatabaseHandler(this).addURL(this, endpoint.get_endPointURL());
                _appPrefs.saveURLFirstLogin(endpoint.get_endPointURL());
                NetworkManager.initSharedManager(this);
                break;
            }
        }
        getUser_2();
    }

    /**
     * Joins token, client ID and site with colons. With token abc, client 7 and site North, the
     * text abc:7:North is Base64-encoded and prefixed with Bearer and a space.
     */
    private String getAuthorizationHeader() {
        return "Bearer " + Base64.encodeBytes((B2CConfiguration.CURRENT_RESULT.getAccessToken() + ":" + selectedClientID + ":" + selectedWarehouse).getBytes());
    }

    private String getAuthorizationHeader(String userName) {
        return "Bearer " +  Base64.encodeBytes(userName.getBytes());
    }

    /**
     * Keeps one entry per distinct client ID in first-seen order, with the name taken from the
     * first endpoint seen for that ID. Endpoints for clients 3, 5, 3 give IDs [0, 3, 5], with the
     * placeholder pair in front and login disabled. Endpoints that all belong to client 3 give [3]
     * and no placeholder. Must run before configureClientSpinner, which reads both lists.
     */
    private void createClientList(){
        clientNames = new ArrayList<>();
        clientIDs = new ArrayList<>();
        for(ObjectEndpoint endpoint: listObjectEndpoints) {
            if (!clientIDs.contains(endpoint.get_clientID())) {
                clientNames.add(endpoint.get_clientName());
                clientIDs.add(endpoint.get_clientID());
            }
        }
        // The size is checked before the placeholder is inserted, so the placeholder appears only
        // for two or more real clients.
        if(clientIDs.size() > 1){
            clientNames.add(0, "Select Client");
            clientIDs.add(0,0);
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Collects the warehouse name of every endpoint for selectedClientID, so a null or unmatched
     * ID yields an empty list; duplicate names are kept. Names are sorted first and the
     * placeholder is inserted afterwards, so it stays at index 0. With sites Zeta and alpha, the
     * list becomes Select Site, alpha, Zeta, and login is disabled until one is picked.
     */
    private void createWarehouseList(){
        warehouseList = new ArrayList<>();
        for(ObjectEndpoint endpoint: listObjectEndpoints) {
            if(endpoint.get_clientID().equals(selectedClientID)){
                warehouseList.add(endpoint.get_warehouseName());
            }
        }
        Collections.sort(warehouseList, String.CASE_INSENSITIVE_ORDER);

        if(warehouseList.size() > 1){
            warehouseList.add(0, "Select Site");
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Returns the first position whose text equals the target ignoring case, or 0 when none does.
     * With several sites, 0 is the placeholder, which configureWarehouseSpinner reads as no
     * selection.
     */
    private int getSpinnerIndex(Spinner spinner, String myString){
        for (int i = 0; i<spinner.getCount();i++){
            if (Utilities.isEqualIgnoreCase(this, spinner.getItemAtPosition(i).toString(),myString)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the client picker from clientNames. With several clients, it shows the picker with a
     * disabled grey placeholder row and restores a saved client. With one client, the picker is
     * hidden and that client is chosen. With none, the picker is hidden and nothing is chosen.
     */
    protected void configureClientSpinner() {
        if(clientNames.size() > 1){
            clientSpinner.setVisibility(View.VISIBLE);
            clientSpinnerLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<String> clientAdapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, clientNames){
                @Override
                public boolean isEnabled(int position){
                    // Position 0 is always the placeholder here, since this adapter is built only
                    // when clientNames has more than one entry, which happens only when
                    // createClientList inserted it.
                    if(position == 0){
                        // First element can not be selected
                        return false;
                    }
                    else {
                        return true;
                    }
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent){
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if(position == 0){
                        // Set the hint text color gray
                        tv.setTextColor(Color.GRAY);
                    }
                    else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
            clientAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
            clientSpinner.setAdapter(clientAdapter);

            // Spinner item selection Listener
            clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Placeholder picks are ignored. A real pick rebuilds the site list for that
                    // client, enables login when the client has a single site, and rebuilds the
                    // site spinner.
                    if(position > 0){
                        selectedClientID = clientIDs.get(position);
                        selectedClientName = clientNames.get(position);
                        createWarehouseList();
                        if(warehouseList .size() == 1){
                            btnLogin.setEnabled(true);
                        }
                        configureWarehouseSpinner();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

            // A saved client ID preselects its row, or row 0 when it is not in the list; the
            // fields take the saved ID and name either way, even when row 0 is shown.
            if(_appPrefs.getClientID() != null){
                int index = 0;
                for(int i = 0;i<clientIDs.size();i++){
                    if(clientIDs.get(i).equals(_appPrefs.getClientID())){
                        index = i;
                        break;
                    }
                }
                clientSpinner.setSelection(index);
                selectedClientID = _appPrefs.getClientID();
                selectedClientName = _appPrefs.getClient();
            }

        }
        else{
            // A single client is chosen without showing the picker; with no clients, both views
            // stay hidden and the selection fields keep their values.
            if(clientNames.size() == 1){
                clientSpinner.setVisibility(View.GONE);
                clientSpinnerLayout.setVisibility(View.GONE);
                selectedClientID = clientIDs.get(0);
                selectedClientName = clientNames.get(0);
            }else{
                clientSpinner.setVisibility(View.GONE);
                clientSpinnerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the site spinner from warehouseList. isEnabled and getDropDownView read the
     * warehouseList field rather than the adapter's own list, so they follow whichever list was
     * built last. A single site is chosen at once with the picker hidden. Several sites show the
     * picker and restore the saved site when one exists. An empty list changes neither visibility
     * nor selection.
     */
    protected void configureWarehouseSpinner() {
        ArrayAdapter<String> warehouseAdapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, warehouseList){
            @Override
            public boolean isEnabled(int position){
                if(warehouseList.size() > 1){
                    if(position == 0){
                        // First element is placeholder text so not selectable
                        return false;
                    }
                }
                return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(warehouseList.size() > 1 && position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        warehouseAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
        warehouseSpinner.setAdapter(warehouseAdapter);
        // Spinner item selection Listener
        warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // On selecting a spinner item
                String item = (String) parent.getItemAtPosition(position);
                // Position 0 is skipped even when it is the only real site; that case is covered
                // by the direct assignment below.
                if(position > 0){
                    btnLogin.setEnabled(true);
                    btnLogin.setVisibility(View.VISIBLE);
                    selectedWarehouse = item;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        if(warehouseList.size() == 1){
            warehouseSpinner.setVisibility(View.GONE);
            warehouseSpinnerLayout.setVisibility(View.GONE);
            selectedWarehouse = warehouseList.get(0);
        }
        else if(warehouseList.size() > 1){
            warehouseSpinner.setVisibility(View.VISIBLE);
            warehouseSpinnerLayout.setVisibility(View.VISIBLE);
            // A saved site that is not in the list gives index 0 and a null selection, which
            // blocks the unattended sign-in in retrieveEndpoints.
            if(StringUtils.isNotBlank(_appPrefs.getSite())){
                int index = getSpinnerIndex(warehouseSpinner,_appPrefs.getSite());
                warehouseSpinner.setSelection(index);
                selectedWarehouse = index > 0 ? warehouseSpinner.getItemAtPosition(index).toString() : null;
            }
        }
    }

    /**
     * Request code 10 is the screen opened by getSetupInfo. Exit finishes this activity. Cancel
     * logs out by clearing the token and the saved authorization, username, PIN, site, client name
     * and persist flag. A warehouse switch clears the same saved values but keeps CURRENT_RESULT.
     * After either clearing, the MSAL accounts are removed on a background thread and a new
     * sign-in starts, creating the MSAL client first if it is missing. Any other request code
     * toggles the soft keyboard when the MSAL client exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == MainActivity.RESULT_EXIT) {
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                // Logging Out
                B2CConfiguration.CURRENT_RESULT = null;
                _appPrefs.saveAuthorization("");
                _appPrefs.saveUsername("");
                _appPrefs.savePIN("");
                _appPrefs.saveSite("");
                _appPrefs.saveClient("");
                // Persist login is saved as false here, so the following B2CAuthenticate makes an
                // interactive LOGIN request unless AppPreferences reports a warehouse switch.
                _appPrefs.savePersistLogin(false);
                btnLogin.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                if (mAuthContext != null) {
                    // getAccounts and removeAccount are the blocking MSAL calls, so they run on
                    // the AsyncTask executor. The removal is not awaited before B2CAuthenticate
                    // below, and its failures are ignored.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<IAccount> accountList = mAuthContext.getAccounts();
                                if (!accountList.isEmpty()) {
                                    for (IAccount account : accountList) {
                                        mAuthContext.removeAccount(account);
                                    }
                                }
                            } catch (InterruptedException | MsalException e) { }
                        }
                    });
                    B2CAuthenticate();
                }else{
                    PublicClientApplication.createMultipleAccountPublicClientApplication(this, configResourceID, new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(IMultipleAccountPublicClientApplication application) {
                            mAuthContext = application;
                            B2CAuthenticate();
                        }

                        @Override
                        public void onError(MsalException exception) {
                            Utilities.showPopUp(CloudLoginActivity.this,"Authentication missing. Please contact ExampleSoft support.");
                        }
                    });
                }
            }

            // The same reset as logout, except that CURRENT_RESULT is kept.
            if (resultCode == MainActivity.RESULT_SWITCH_WAREHOUSE) {
                _appPrefs.saveAuthorization("");
                _appPrefs.saveUsername("");
                _appPrefs.savePIN("");
                _appPrefs.saveSite("");
                _appPrefs.saveClient("");
                _appPrefs.savePersistLogin(false);
                btnLogin.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                if (mAuthContext != null) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<IAccount> accountList = mAuthContext.getAccounts();
                                if (!accountList.isEmpty()) {
                                    for (IAccount account : accountList) {
                                        mAuthContext.removeAccount(account);
                                    }
                                }
                            } catch (InterruptedException | MsalException e) { }
                        }
                    });
                    B2CAuthenticate();
                }else{
                    PublicClientApplication.createMultipleAccountPublicClientApplication(this, configResourceID, new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(IMultipleAccountPublicClientApplication application) {
                            mAuthContext = application;
                            B2CAuthenticate();
                        }

                        @Override
                        public void onError(MsalException exception) {
                            Utilities.showPopUp(CloudLoginActivity.this,"Authentication missing. Please contact ExampleSoft support.");
                        }
                    });
                }
            }
        }else {
            // Toggle the soft keyboard
            if (mAuthContext != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * The detector sees each event before the child views, so a double tap is caught even over
     * views that consume touches; the result of super is still returned, so normal handling is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Feeds the dev-mode double tap.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * tapped starts false, so the first double tap opens EnvironmentSetupActivity and finishes
         * this screen.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Double tap listener for Dev Menu
            tapped = !tapped;
            if(tapped){
                CloudLoginActivity activity = CloudLoginActivity.this;
                Intent intent = new Intent(CloudLoginActivity.this, EnvironmentSetupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            return true;
        }

    }

/*
*
    *Start - login
* */

    private void retrieveEndpoints(){
        // Fetches the client and warehouse endpoints allowed for the token in CURRENT_RESULT, from
        // the QA or prod service by build type, and decides how sign-in continues. A non-empty
        // parsed list fills both pickers. One endpoint signs in at once; several wait for the user
        // unless saved state allows an unattended sign-in. An empty parsed list runs the
        // almost-done policy, an empty body shows the not-added warning, and a missing service
        // shows the network error before any request.
        final WeakReference<CloudLoginActivity> activityWeakRef = new WeakReference<>(this);

        // Without a service no request can be made, so the error is shown and no progress dialog
        // is opened.
        if (NetworkManager.getSharedManager(getApplicationContext()).getService() == null) {
            if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
                Utilities.showPopUp(activityWeakRef.get(), msg);
            }
            return;
        }
        Call<ResponseBody> request;

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        if(GlobalParams.b2cBuildType.equalsIgnoreCase("qa")) {
            request = NetworkManager.getSharedManager(getApplicationContext()).getService().getQAEndpoints(B2CConfiguration.CURRENT_RESULT.getAccessToken());
        }else{
            request = NetworkManager.getSharedManager(getApplicationContext()).getService().getProdEndpoints(B2CConfiguration.CURRENT_RESULT.getAccessToken());
        }

        // onFailure below defers to CallbackWithRetry, so transport failures are handled there.
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // if caller does something here, make sure it checks for null reference first
                Utilities.dismissProgressDialog();
                int code = response.code();
                // When the shared handler reports that it dealt with an error response, nothing
                // else is done here.
                if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    return;

                if (code >= 200 && code < 300) {
                    //get the contents of the response
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // An empty body shows a warning and stops, leaving the pickers and login
                    // button as they were.
                    if(responseString.equals("")){
                        String str = Utilities.localizedStringForKey(CloudLoginActivity.this,"warning_NotAddedToWarehouse");
                        Utilities.showActionPopUp(CloudLoginActivity.this, str);
                        return;
                    }
                    listObjectEndpoints = DataParser.getObjectEndpoints(responseString);
                    try {
                        if (listObjectEndpoints.size() > 0) {
                            createClientList();
                            configureClientSpinner();
                            createWarehouseList();
                            configureWarehouseSpinner();
                            // One endpoint means one client and one site, so both configure
                            // methods have already hidden their pickers and filled the selection,
                            // and wowSignIn can go on with no input.
                            if (listObjectEndpoints.size() == 1) {
                                wowSignIn();
                            } else {
                                // With several endpoints, sign-in continues unattended only when
                                // three things hold: login is persisted or a warehouse switch is
                                // in progress, a saved client ID exists, and a saved site exists
                                // with a warehouse selected.
                                // Otherwise the user picks from the spinners and taps login.
                                if ((_appPrefs.getPersistLogin() || AppPreferences.isSwitchingWarehouse()) && _appPrefs.getClientID() != null && StringUtils.isNotBlank(_appPrefs.getSite()) && selectedWarehouse != null) {
                                    // The pickers are shown before wowSignIn so that, if the chain
                                    // stops later, a tap on login goes back through wowSignIn with
                                    // this selection instead of requesting a new token.
                                    btnLogin.setVisibility(View.VISIBLE);
                                    clientSpinner.setVisibility(View.VISIBLE);
                                    warehouseSpinner.setVisibility(View.VISIBLE);
                                    clientSpinnerLayout.setVisibility(View.VISIBLE);
                                    warehouseSpinnerLayout.setVisibility(View.VISIBLE);
                                    wowSignIn();
                                } else {
                                    btnLogin.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // An empty list continues with the almost-done policy, whose token
                            // finishes sign-up and then runs this fetch again.
                            executeAlmostDonePolicy();
                        }
                        // The switch flag is cleared only after a non-empty body was handled; an
                        // exception from the block above skips this line.
                        _appPrefs.setSwitchingWarehouse(false);
                    } catch(Exception ex){
                        // Any exception while building the pickers or starting sign-in is reported
                        // as a network error.
                        String str = Utilities.localizedStringForKey(CloudLoginActivity.this, "ErrorNetwork");
                        Utilities.showActionPopUp(CloudLoginActivity.this, str);
                    }
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                        String msg = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), msg);
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

/*

AAD Almost Done policy and methods

 */

    private void executeAlmostDonePolicy() {
        // Requests a token from the almost-done policy with WHEN_REQUIRED and the empty claims
        // request; its callback passes the token to finishSignup. When the MSAL client is missing,
        // the dialog is closed, the client is created, and this method runs again from onCreated
        // with a new dialog. If creation fails, only the failed-token popup appears.
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(Utilities.localizedStringForKey(this, "signingIn_msg"));
        dialog.show();

        if (mAuthContext == null) {
            dialog.dismiss();
            PublicClientApplication.createMultipleAccountPublicClientApplication(this, configResourceID, new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                @Override
                public void onCreated(IMultipleAccountPublicClientApplication application) {
                    mAuthContext = application;
                    executeAlmostDonePolicy();
                }

                @Override
                public void onError(MsalException exception) {
                    Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_failedToken"));
                }
            });
            return;
        }
        AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
            .startAuthorizationFromActivity( this)
            .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.ALMOST_DONE_POLICY))
            .withScopes(B2CConfiguration.getScopes())
            .withPrompt(Prompt.WHEN_REQUIRED)
            .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
            .withCallback(getExecuteAlmostDonePolicyCallback())
            .withClaims(claimsRequest).build();

        mAuthContext.acquireToken(parameters);
    }

    private AuthenticationCallback getB2CAlmostDoneSilentAuthenticateCallback() {

        return new AuthenticationCallback() {
            @Override
            public void onError(MsalException exception) {
                // failed to acquire token silently, so acquire it interactively
                AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity( CloudLoginActivity.this)
                    .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.ALMOST_DONE_POLICY))
                    .withScopes(B2CConfiguration.getScopes())
                    .withPrompt(Prompt.LOGIN)
                    .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
                    .withCallback(getExecuteAlmostDonePolicyCallback()).build();

                mAuthContext.acquireToken(parameters);            }

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
            if(dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }

            if(authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()){
                finishSignup(authenticationResult.getAccessToken());
            } else {
                Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_tokenEmpty"));
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
            }
            }

            @Override
            public void onCancel() {
                if(dialog != null && dialog.isShowing() && !isFinishing()){
                    dialog.dismiss();
                }

                Log.d("ERROR", "User cancelled login.");

                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * Result handling for the almost-done request. A non-empty token goes to finishSignup; an
     * empty one shows the empty-token popup and returns the screen to the pre-login state.
     */
    private AuthenticationCallback getExecuteAlmostDonePolicyCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
            if(dialog != null && dialog.isShowing() && !isFinishing()){
                dialog.dismiss();
            }

            if(authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()){
                String token = authenticationResult.getAccessToken();
                finishSignup(token);
            } else {
                Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_tokenEmpty"));
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
            }
            }

            @Override
            public void onError(MsalException exc) {
                // This code closes the current dialog and restarts sign-in. Other
                // errors show the failure with the library message appended.
                if(exc.getMessage().contains("AADB2C90091")) {
                    if(dialog != null && dialog.isShowing() && !isFinishing()){
                        dialog.dismiss();
                    }
                    B2CAuthenticate();
                    return;
                } else {
                if(dialog != null && dialog.isShowing() && !isFinishing()){
                    dialog.dismiss();
                }
                // Other errors show the localized failed-token text, a colon and the MSAL message,
                // then return the screen to the pre-login state.
                Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "error_failedToken")+ ": " + exc.getMessage());
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);

                return;
                }

            }

            @Override
            public void onCancel() {
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinner.setVisibility(View.INVISIBLE);
                clientSpinner.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                Log.d("ERROR", "User cancelled login.");
            }
        };
    }

    /**
     * Writes the language entries in batches of at most 50. A batch is flushed when it reaches 50
     * entries or at the last index, so 120 entries are saved as 50, 50 and 20. The same list is
     * cleared and refilled after each save, and a failing batch is only logged before the loop
     * goes on. A null or empty list saves nothing.
     */
    public void createLanguagePackage(){
        if(objectSettingLanguage == null || objectSettingLanguage.size() == 0)
            return;

        List<ObjectSettingLanguage> listPreferences = new ArrayList<>(50);

        for(int i = 0; i < objectSettingLanguage.size(); i++){
            listPreferences.add(objectSettingLanguage.get(i));
            if(listPreferences.size() == 50 || i == objectSettingLanguage.size()-1){
                try {
                    languagePrefs.savePreferences(listPreferences);
                }catch(Exception ex){
                    Log.e("Exception", "Error with Exception: " + ex);
                }
                listPreferences.clear();
            }
        }
    }

    /**
     * Sends the almost-done token to the QA or prod finish-signup call by build type. On success,
     * the endpoint fetch runs again; that fetch uses the token in CURRENT_RESULT, not the one sent
     * here.
     */
    private void finishSignup(String token){
        final WeakReference<CloudLoginActivity> activityWeakRef = new WeakReference<>(this);

        Call<ResponseBody> request;

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        if(GlobalParams.b2cBuildType.equalsIgnoreCase("qa")) {
            request = NetworkManager.getSharedManager(getApplicationContext()).getService().finishSignUpQA(token);
        }else{
            request = NetworkManager.getSharedManager(getApplicationContext()).getService().finishSignUpProd(token);
        }
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // if caller does something here, make sure it checks for null reference first
                Utilities.dismissProgressDialog();
                int code = response.code();
                if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    return;

                if (code >= 200 && code < 300) {
                    //get the contents of the response
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    retrieveEndpoints();
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                        String msg = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), msg);
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

/*
*
* Get User
*
* */

    private void getUser_2(){
        // Loads the current user through the shared service after wowSignIn has set the header and
        // URL, and stores it in AppPreferences.itemUser, which getLanguage, getSetupInfo and
        // initializeIntercom read later. A null parse shows the network error and ends the chain.
        // Otherwise the WIP bin number, the bin ID and, for a user with exactly one warehouse,
        // that warehouse are copied into GlobalParams before getLanguage runs.
        final WeakReference<CloudLoginActivity> activityWeakRef = new WeakReference<>(this);

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().getUser();
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // if caller does something here, make sure it checks for null reference first
                Utilities.dismissProgressDialog();
                int code = response.code();
                if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    return;

                if (code >= 200 && code < 300) {
                    //get the contents of the response
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    AppPreferences.itemUser = DataParser.getUser(responseString);
                    if (AppPreferences.itemUser == null) {
                        Utilities.showActionPopUp(CloudLoginActivity.this, Utilities.localizedStringForKey(CloudLoginActivity.this, "ErrorNetwork"));
                        return;
                    }
                    GlobalParams.userWIP = AppPreferences.itemUser.get_userBinNumber();
                    try {
                        // Integer.parseInt throws NumberFormatException for null or non-numeric
                        // text, so such a bin leaves GlobalParams.userWIPBinID at its previous
                        // value.
                        GlobalParams.userWIPBinID = Integer.parseInt(AppPreferences.itemUser.get_userBin());
                    } catch (NumberFormatException nfe) {
                        Log.d("exceptionTag", nfe.toString());
                    }
                    if(AppPreferences.itemUser != null && AppPreferences.itemUser.get_userWarehouses()!= null && AppPreferences.itemUser.get_userWarehouses().length == 1){
                        GlobalParams.userWarehouse = AppPreferences.itemUser.get_userWarehouses()[0];
                    }

                    getLanguage();
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                        String msg = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), msg);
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
     * Requests culture strings for the device language code, such as en, writes them in batches
     * and records that code as the language mode. Only here, after the user is known, are the
     * username, client ID, client name, site and persist flag saved; configureClientSpinner,
     * configureWarehouseSpinner and B2CAuthenticate read those on the next login. getSetupInfo
     * follows.
     */
    private void getLanguage() {
        final WeakReference<CloudLoginActivity> activityWeakRef = new WeakReference<>(this);

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        final String languageInputMode = Locale.getDefault().getLanguage();
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().getCultureInfo(languageInputMode);

        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // if caller does something here, make sure it checks for null reference first
                Utilities.dismissProgressDialog();
                int code = response.code();
                if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    return;

                if (code >= 200 && code < 300) {
                    //get the contents of the response
                    String value = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                    objectSettingLanguage = DataParser.getCultureInfo(value);
                    createLanguagePackage();

                    languagePrefs.saveLanguageMode(languageInputMode);

                    // Reads the user stored by getUser_2, so this call must stay after it in the
                    // chain.
                    AppPreferences.userRoles = AppPreferences.itemUser.get_userRoles();
                    _appPrefs.saveUsername(AppPreferences.itemUser.get_username());
                    _appPrefs.saveClientID(selectedClientID);
                    _appPrefs.saveClient(selectedClientName);
                    _appPrefs.saveSite(selectedWarehouse);
                    _appPrefs.savePersistLogin(AppPreferences.itemUser.get_persistLogin());
                    getSetupInfo();
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                        String msg = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), msg);
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /*
*
*Get setup info
*
* */
    private void getSetupInfo(){
        // Loads setup info into AppPreferences.setupInfo and registers the user with Intercom. It
        // then opens MainActivity when inventory setup is complete, or the get-started wizard
        // otherwise; both use request code 10, whose result onActivityResult handles.
        final WeakReference<CloudLoginActivity> activityWeakRef = new WeakReference<>(this);

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().getSetupInfo();
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // if caller does something here, make sure it checks for null reference first
                Utilities.dismissProgressDialog();
                int code = response.code();
                if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    return;

                if (code >= 200 && code < 300) {
                    //get the contents of the response
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    AppPreferences.setupInfo = DataParser.getSetupInfo(responseString);
                    boolean isSetupComplete;
                    isSetupComplete = AppPreferences.setupInfo.get_inventorySetupComplete();

                    // Runs after getLanguage saved the username and client ID, which the Intercom
                    // attributes read.
                    initializeIntercom();
                    if(isSetupComplete){
                        Intent intent = new Intent(CloudLoginActivity.this, MainActivity.class);
                        startActivityForResult(intent, 10);
                    }else{
                        Intent intent = new Intent(CloudLoginActivity.this, SWGetStartedActivity.class);
                        startActivityForResult(intent, 10);
                    }
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
                        String msg = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), msg);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
/*
* Intercom init
* */

    private void initializeIntercom(){

        // Registers the user with Intercom by email address, then sends the name, the email, a
        // single company built from the client name and saved client ID, and a nested map of
        // custom attributes. It reads itemUser from getUser_2 and the username and client ID saved
        // in getLanguage, so it must run after both.
        Intercom.initialize(getApplication(),"YOUR_INTERCOM_API_KEY","YOUR_INTERCOM_APP_ID");
        Registration registration = Registration.create().withUserId(AppPreferences.itemUser.get_emailAddress());

        Intercom.client().registerIdentifiedUser(registration);
        Map<String, Object> companyAttribute = new HashMap<>();
        companyAttribute.put("name", AppPreferences.itemUser.get_clientName());
        companyAttribute.put("id", _appPrefs.getClientID());
        List<Map<String, Object>> listCompanies = new ArrayList<>();
        listCompanies.add(companyAttribute);
        Map<String, Object> customUserAttribute = new HashMap<>();
        customUserAttribute.put("UserName", _appPrefs.getUsername());
        customUserAttribute.put("UserEmail", AppPreferences.itemUser.get_emailAddress());
        customUserAttribute.put("UserID", AppPreferences.itemUser.get_userID());
        customUserAttribute.put("ClientID", _appPrefs.getClientID());
        customUserAttribute.put("ClientName", AppPreferences.itemUser.get_clientName());

        UserAttributes userAttributes = new UserAttributes.Builder()
            .withCustomAttribute("name", _appPrefs.getUsername())
            .withCustomAttribute("email", AppPreferences.itemUser.get_emailAddress())
            .withCustomAttribute("companies", listCompanies)
            .withCustomAttribute("custom_attributes", customUserAttribute)
            .build();
        Intercom.client().updateUser(userAttributes);
    }


    private void setupEMDK(){
    }
}
