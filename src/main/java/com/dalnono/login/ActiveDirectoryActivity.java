/*
 * Runs sign-in for a warehouse tablet app. A Microsoft identity (MSAL) token is acquired
 * interactively or silently and cached in B2CConfiguration.CURRENT_RESULT. Its ID token fetches
 * the endpoint list that feeds the client and warehouse spinners. Once a client and warehouse are
 * chosen, by the user or automatically, wowSignIn stores an authorization header and endpoint URL,
 * then chains getUser_2, getLanguage and Intercom registration before MainActivity starts with
 * request code 10. State is shared through static fields on AppPreferences, GlobalParams and
 * B2CConfiguration, so CURRENT_RESULT must be set before retrieveEndpoints or
 * getAuthorizationHeader runs.
 */
package com.dalnono.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.entities.ObjectEndpoint;
import com.dalnono.entities.ObjectSettingLanguage;
import com.dalnono.entities.ObjectUser;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.B2CConfiguration;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.honeywell.aidc.AidcManager;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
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
 * Login screen that also serves as click listener for the login button, home button and both
 * dropdown-open buttons, and receives MainActivity's result in onActivityResult.
 */
public class ActiveDirectoryActivity extends ScanEnabledActivity implements View.OnClickListener {
    private Button btnLogin;
    private Spinner clientSpinner, warehouseSpinner;
    private LinearLayout clientSpinnerLayout, warehouseSpinnerLayout;
    private AppPreferences _appPrefs;
    private LanguagePreferences languagePrefs;

    /**
     * Parallel to clientIDs, index for index. When there is more than one client, index 0 holds
     * the "Select Client" placeholder paired with ID 0.
     */
    private ArrayList<String> clientNames;
    private ArrayList<Integer> clientIDs;
    /**
     * Warehouse names for selectedClientID, sorted case-insensitively, with "Select Site" at index
     * 0 when more than one remains.
     */
    private List<String> warehouseList;
    /**
     * Parsed server endpoints, one per client and warehouse pair; the source for both spinners and
     * for the URL chosen in wowSignIn.
     */
    private ArrayList<ObjectEndpoint> listObjectEndpoints;

    /**
     * Current choice, read by getAuthorizationHeader, wowSignIn and getLanguage, which persists
     * it. It stays null until a spinner choice, a single-option default or a restored preference
     * sets it.
     */
    private Integer selectedClientID;
    private String selectedClientName;
    private String selectedWarehouse;
    ProgressDialog dialog;

    /**
     * Static so the culture strings fetched in getLanguage are reachable from
     * createLanguagePackage and from other classes.
     */
    public static List<ObjectSettingLanguage> objectSettingLanguage;
    // ===========
    // === AD ===
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private static final String[] SCOPES = {"Files.Read"};

    /**
     * Null until the asynchronous PublicClientApplication.create callback fires; ADAuthenticate
     * returns early while it is null.
     */
    private IPublicClientApplication mAuthContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloud_login_activity);

        // Inset padding is applied only from the VANILLA_ICE_CREAM API level up, where the window
        // draws behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View root = getWindow().getDecorView();
            // Posting defers the work until the decor view is attached; before that
            // getRootWindowInsets can return null.
            root.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
                if (insets == null) return;

                final int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;     // statusBarHeight
                // insets from gesture navigation / nav bar
                final int gestureBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                // bottom inset when keyboard is visible (IME)
                final int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                // choose the larger so bottom content isn't obscured either by nav bar or keyboard
                final int bottomInset = Math.max(gestureBottom, imeBottom);

                final View header = findViewById(R.id.header);
                if (header != null) {
                    header.setPadding(
                            header.getPaddingLeft(),
                            topInset, // apply top inset to expand header background into the status area
                            header.getPaddingRight(),
                            header.getPaddingBottom()
                    );
                }

                final View footer = findViewById(R.id.footer);
                if (footer != null) {
                    footer.setPadding(
                            footer.getPaddingLeft(),
                            footer.getPaddingTop(),
                            footer.getPaddingRight(),
                            bottomInset // push footer content up above nav bar / keyboard
                    );
                }
            });
        }


        // AppPreferences.itemUser is reset to an empty user, so a user left from a previous
        // session is not visible while this screen runs.
        _appPrefs = new AppPreferences(getApplicationContext());
        AppPreferences.itemUser = new ObjectUser();
        AppPreferences.languagePreferences = new LanguagePreferences(getApplicationContext());

        // Placeholder dialog so the null checks in the callbacks have an object; ADAuthenticate
        // replaces it with a configured one.
        dialog = new ProgressDialog(this);

        languagePrefs = new LanguagePreferences(getApplicationContext());

        setupEMDK();
        setupAidcManager();
        initLayout();
        // Computes a SHA digest of each signing certificate of the named package and writes it to
        // the log in Base64. A missing package or digest algorithm is logged and onCreate carries
        // on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.dalnono.androidtablet.download",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeBytes(md.digest(), android.util.Base64.DEFAULT);
                Log.e("hash key", hash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // If user isn't logged in, authenticate
        if (B2CConfiguration.CURRENT_RESULT == null) {
            // With no cached token, the MSAL client is built from the stored environment's client
            // ID, the tenant authority URL and the redirect URI. Creation is asynchronous, and
            // ADAuthenticate starts only from onCreated.
            EnvironmentObject environment = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
            //@formatter:off
            PublicClientApplication.create(this, environment.getClientID(), "https://login.microsoftonline.com/" + environment.getADTenant(), environment.getRedirectURI(),
                    new IPublicClientApplication.ApplicationCreatedListener() {
                        @Override
                        public void onCreated(IPublicClientApplication iPublicClientApplication)
                        {
                            // Stored before ADAuthenticate runs, since ADAuthenticate does nothing
                            // while mAuthContext is null.
                            mAuthContext = iPublicClientApplication;
                            ADAuthenticate();
                        }

                        @Override
                        public void onError(MsalException e)
                        {
                            // A creation failure leaves mAuthContext null, so a later login press
                            // shows and dismisses the progress dialog without requesting a token.
                            Utilities.showPopUp(ActiveDirectoryActivity.this, "Authentication missing. Please contact Acme support.");
                        }
                    }
            );
            //@formatter:on
        } else {
            // A token is already cached, so MSAL setup is skipped and the endpoint list is fetched
            // straight away with the existing ID token.
            retrieveEndpoints();
        }
    }

    /**
     * The scanner manager arrives asynchronously and is published through the static
     * GlobalParams.manager for other screens to use.
     */
    private void setupAidcManager() {
        AidcManager.create(this, new AidcManager.CreatedCallback() {

            @Override
            public void onCreated(AidcManager aidcManager) {
                GlobalParams.manager = aidcManager;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The manager may not have been created yet if the callback never fired, hence the null
        // check before close.
        if (GlobalParams.manager != null)
            GlobalParams.manager.close();
    }

    /**
     * Initialize the UI screen
     */
    private void initLayout() {
        // Set the version for the about information
        String versionName = "";
        // If the package lookup fails, the build label is left empty rather than aborting layout
        // setup.
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e("Exception", "Error with Exception: " + exception);
        }

        // Header text comes from the localized string table, keyed by login_btn_Login.
        final TextView header = ((TextView) this.findViewById(R.id.tvHeader));
        header.setText(Utilities.localizedStringForKey(this, "login_btn_Login"));

        final TextView buildType = ((TextView) this.findViewById(R.id.tvBuildType));
        buildType.setText(versionName);

        btnLogin = ((Button) this.findViewById(R.id.btn_login));
        btnLogin.setOnClickListener(this);

        // App bar buttons
        final LinearLayout llHome = (LinearLayout) this.findViewById(R.id.lin_button_home);
        // Both app-bar containers send their clicks to onClick.
        final LinearLayout llPlaceHolder = (LinearLayout) this.findViewById(R.id.lin_button_placeholder);

        // The placeholder button may be missing from the layout
        if (llPlaceHolder != null) {
            llPlaceHolder.setOnClickListener(this);
        }
        llHome.setOnClickListener(this);

        // The spinner layouts start with the visibility set in the layout resource; the configure
        // methods and callbacks then set them to VISIBLE, INVISIBLE or GONE.
        this.clientSpinner = ((Spinner) this.findViewById(R.id.client_spinner));
        this.warehouseSpinner = ((Spinner) this.findViewById(R.id.warehouse_spinner));
        this.clientSpinnerLayout = ((LinearLayout) this.findViewById(R.id.client_dropdown_linearlayout));
        this.warehouseSpinnerLayout = ((LinearLayout) this.findViewById(R.id.warehouse_dropdown_linearlayout));

        // The dropdown buttons open their spinner through onClick's performClick calls.
        ImageButton clientDropdownButton = ((ImageButton) this.findViewById(R.id.client_dropdown_open_button));
        clientDropdownButton.setOnClickListener(this);

        ImageButton warehouseDropdownButton = ((ImageButton) this.findViewById(R.id.warehouse_dropdown_open_button));
        warehouseDropdownButton.setOnClickListener(this);

        ImageView imageLogo = (ImageView) this.findViewById(R.id.imgLogo);
    }


    /*
     * Acquires a token through MSAL: interactively with a login prompt,
     * or silently when the login is persisted or the warehouse is
     * being switched.
     */
    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    public void ADAuthenticate() {
        // A new dialog replaces any earlier one, and each callback dismisses this same field. The
        // interactive fallback started from the silent onError therefore closes it too.
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(Utilities.localizedStringForKey(this, "signingIn_msg"));
        dialog.show();

        // With no MSAL client yet, for example before onCreated or after onError, the dialog is
        // closed and nothing is requested.
        if (null == mAuthContext) {
            dialog.dismiss();
            return;
        }
        final EnvironmentObject environment = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
        // A prompted, interactive sign-in runs only when the user has not asked to stay logged in
        // and no warehouse switch is in progress. Otherwise a silent acquisition is tried with the
        // cached account, falling back to interactive in the silent callback's onError.
        if (!_appPrefs.getPersistLogin() && !AppPreferences.isSwitchingWarehouse()) {
            Prompt prompt = Prompt.LOGIN;
            if (_appPrefs.getPersistLogin()) {
                prompt = Prompt.SELECT_ACCOUNT;
            }
            //@formatter:off
            final AcquireTokenParameters acquireTokenParameters = new AcquireTokenParameters
                    .Builder()
                    .startAuthorizationFromActivity(this)
                    .fromAuthority(environment.getAuthority())
                    .withScopes(B2CConfiguration.buildADScopes(environment))
                    .withPrompt(prompt)
                    .withCallback(getADAuthenticateCallback())
                    .build();
            //@formatter:on
            mAuthContext.acquireToken(acquireTokenParameters);
        } else {
            //@formatter:off
            final AcquireTokenSilentParameters silentParameters = new AcquireTokenSilentParameters
                    .Builder()
                    .fromAuthority(environment.getAuthority())
                    .withScopes(B2CConfiguration.buildADScopes(environment))
                    .withCallback(getADSilentAuthenticateCallback())
                    .build();
            //@formatter:on
            mAuthContext.acquireTokenSilentAsync(silentParameters);
        }
    }

    /**
     * Handles the silent path. Success behaves like the interactive callback. A silent failure is
     * not shown to the user but turns into an interactive request, and cancelling closes the
     * screen.
     */
    private AuthenticationCallback getADSilentAuthenticateCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // The dialog may already be gone if the activity was recreated, hence the
                // isShowing check.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Check if result is not null
                if (authenticationResult != null && !authenticationResult.getAccount().getIdToken().isEmpty()) {
                    // Token is saved
                    setLocalToken(authenticationResult);
                    // The ID token is cached first because retrieveEndpoints reads it from
                    // B2CConfiguration.CURRENT_RESULT.
                    retrieveEndpoints();
                } else {
                    // With no usable token, the login button is shown again and both spinner
                    // layouts hidden so the user can retry.
                    Utilities.showActionPopUp(ActiveDirectoryActivity.this, Utilities.localizedStringForKey(ActiveDirectoryActivity.this, "error_tokenEmpty"));
                    btnLogin.setVisibility(View.VISIBLE);
                    warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                    clientSpinnerLayout.setVisibility(View.INVISIBLE);
                }
            }

            // The dialog is left open here; the interactive callback dismisses it when that
            // request ends.
            @Override
            public void onError(MsalException exception) {
                final EnvironmentObject environment = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
                // Prompt.SELECT_ACCOUNT offers the existing account when the login is persisted;
                // otherwise Prompt.LOGIN asks for credentials again.
                Prompt prompt = Prompt.LOGIN;
                if (_appPrefs.getPersistLogin()) {
                    prompt = Prompt.SELECT_ACCOUNT;
                }
                //@formatter:off
                AcquireTokenParameters acquireTokenParameters = new AcquireTokenParameters
                        .Builder()
                        .startAuthorizationFromActivity(ActiveDirectoryActivity.this)
                        .fromAuthority(environment.getAuthority())
                        .withScopes(B2CConfiguration.buildADScopes(environment))
                        .withPrompt(prompt)
                        .withCallback(getADAuthenticateCallback())
                        .build();
                //@formatter:on
                mAuthContext.acquireToken(acquireTokenParameters);
            }

            // Cancellation reports RESULT_CANCELED to the caller and closes this screen rather
            // than leaving it waiting.
            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // this is called when user cancels the flow
                Log.d("ERROR", "User cancelled login.");
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                // FLAG_ACTIVITY_CLEAR_TOP is set on the result intent passed back to the starting
                // activity.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        };
    }

    /**
     * Handles interactive acquisition. On success it caches the token and loads endpoints; on
     * failure it may retry; on cancel it closes the screen.
     */
    private AuthenticationCallback getADAuthenticateCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // Also dismisses a dialog left open by a silent attempt that fell back to this
                // callback.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Check if result is not null
                if (authenticationResult != null && !authenticationResult.getAccount().getIdToken().isEmpty()) {
                    // Token is saved
                    setLocalToken(authenticationResult);
                    // Same order as the silent path: cache the token, then fetch endpoints with
                    // it.
                    retrieveEndpoints();
                } else {
                    // An empty or missing ID token is treated as a failure and the login button is
                    // offered again.
                    Utilities.showActionPopUp(ActiveDirectoryActivity.this, Utilities.localizedStringForKey(ActiveDirectoryActivity.this, "error_tokenEmpty"));
                    btnLogin.setVisibility(View.VISIBLE);
                    warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                    clientSpinnerLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(MsalException exception) {
                // dismiss can throw IllegalArgumentException if the dialog's window is no longer
                // attached; it is logged and ignored so error handling continues.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        Log.d("exceptionTag", e.toString());
                    }
                }
                // For this error code authentication is started again from the top, which creates
                // a fresh dialog and request.
                if (exception.getMessage().contains("AADB2C90091")) {
                    ADAuthenticate();
                }
                // The login button is shown even when a retry was started, so the user can try
                // again by hand.
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
            }

            // Same as the silent callback's cancel: report RESULT_CANCELED and finish.
            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // this is called when user cancels the flow
                Log.d("ERROR", "User cancelled login.");
                btnLogin.setVisibility(View.VISIBLE);
                warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
                clientSpinnerLayout.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        };
    }

    // Keeps the authentication result for the following requests
    private void setLocalToken(final IAuthenticationResult authenticationResult) {
        // Stored in a static so retrieveEndpoints, getAuthorizationHeader and later screens can
        // read the same result.
        B2CConfiguration.CURRENT_RESULT = authenticationResult;
    }

    /**
     * When a user clicks an option, we check the view Id and then
     * based on the button that was clicked, we use case handle the
     * button press appropriately
     */
    @Override
    public void onClick(View v) {
        // Views are matched by resource ID; unknown IDs fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                // Visible spinner layouts mean endpoints are loaded, so the button signs in with
                // the current choice. When both are hidden or invisible, it restarts token
                // acquisition instead.
                if ((this.warehouseSpinnerLayout.getVisibility() == View.VISIBLE) ||
                        (this.clientSpinnerLayout.getVisibility() == View.VISIBLE)) {
                    wowSignIn();
                } else {
                    ADAuthenticate();
                }
                break;
            // Home closes the login screen with RESULT_CANCELED, the same result a cancelled
            // sign-in produces.
            case R.id.lin_button_home:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                setResult(RESULT_CANCELED, intent);
                this.finish();
                break;
            // The image buttons open their spinner's dropdown programmatically.
            case R.id.client_dropdown_open_button:
                this.clientSpinner.performClick();
                break;
            case R.id.warehouse_dropdown_open_button:
                this.warehouseSpinner.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes sign-in for the chosen client and warehouse. It needs CURRENT_RESULT,
     * selectedClientID and selectedWarehouse, because getAuthorizationHeader reads all three.
     */
    private void wowSignIn() {
        // The header is saved before the endpoint search, so it is stored even when no endpoint
        // matches.
        _appPrefs.saveAuthorization(getAuthorizationHeader());

        for (ObjectEndpoint oEndpoint : listObjectEndpoints) {
            // Warehouse names compare case-insensitively, so "north" selects an endpoint named
            // "North". Client IDs use Integer.equals, so a null selectedClientID never matches.
            if (Utilities.isEqualIgnoreCase(this, oEndpoint.get_warehouseName(), selectedWarehouse) &&
                    oEndpoint.get_clientID().equals(selectedClientID)) {
                // The chosen endpoint URL is recorded both in the database and in preferences,
                // then the shared network manager is initialized so later calls can use the stored
                // URL.
                DatabaseHandler databaseHandler = new DatabaseHandler(this);
                databaseHandler.addURL(this, oEndpoint.get_endPointURL());
                _appPrefs.saveURLFirstLogin(oEndpoint.get_endPointURL());
                NetworkManager.initSharedManager(this);
                // The first match wins; any later duplicate of the same pair is ignored.
                break;
            }
        }

        // Runs whether or not a matching endpoint was found.
        getUser_2();
    }

    /**
     * Builds the sign-in header from the ID token plus the current choice; it throws if
     * CURRENT_RESULT is null.
     */
    private String getAuthorizationHeader() {
        // Base64 of "token:clientID:warehouse". For token "abc", client 7 and warehouse "North",
        // "abc:7:North" is encoded. A null client or warehouse is joined as the text "null".
        String Hashcode = Base64.encodeBytes((B2CConfiguration.CURRENT_RESULT.getAccount().getIdToken() + ":" + selectedClientID + ":" + selectedWarehouse).getBytes());
        return "Bearer " + Hashcode;
    }

    /**
     * Builds the parallel client name and ID lists from listObjectEndpoints in endpoint order, one
     * entry per distinct client ID.
     */
    private void createClientList() {
        this.clientNames = new ArrayList<>();
        this.clientIDs = new ArrayList<>();

        for (ObjectEndpoint endpoint : listObjectEndpoints) {
            // Deduplication is by ID, so the first endpoint's name is kept for a client. Endpoints
            // with IDs 5, 5, 9 give IDs [5, 9].
            if (!clientIDs.contains(endpoint.get_clientID())) {
                // Client DNE in list yet
                this.clientNames.add(endpoint.get_clientName());
                this.clientIDs.add(endpoint.get_clientID());
            }
        }

        // Add the SELECT CLIENT item on the top of the list but disable it
        if (clientIDs.size() > 1) {
            // The placeholder is added only for two or more clients, so clientNames.size() > 1 in
            // configureClientSpinner means a placeholder is present. IDs 5 and 9 become [0, 5, 9].
            this.clientNames.add(0, "Select Client");
            this.clientIDs.add(0, 0);
            // Login stays disabled until a real client is picked. The client or warehouse listener
            // enables it again.
            this.btnLogin.setEnabled(false);
        }
    }

    /**
     * Rebuilds warehouseList from the endpoints whose client ID equals selectedClientID. With a
     * null selectedClientID the list comes out empty.
     */
    private void createWarehouseList() {
        this.warehouseList = new ArrayList<>();

        // Names are not deduplicated, so two endpoints with the same warehouse for one client give
        // two entries.
        for (ObjectEndpoint objectEndpoint : listObjectEndpoints) {
            if (objectEndpoint.get_clientID().equals(this.selectedClientID)) {
                this.warehouseList.add(objectEndpoint.get_warehouseName());
            }
        }

        // Sorting comes before the placeholder insert, so "Select Site" stays at index 0. For
        // example, "b", "A" becomes ["Select Site", "A", "b"].
        Collections.sort(this.warehouseList, String.CASE_INSENSITIVE_ORDER);
        // Add the Select Site item on the top of the list but disable it
        if (this.warehouseList.size() > 1) {
            // Added only when more than one site remains, matching the size > 1 checks in
            // configureWarehouseSpinner.
            this.warehouseList.add(0, "Select Site");
            this.btnLogin.setEnabled(false);
        }
    }

    /**
     * Returns the first position whose text equals the given text, ignoring case. It returns 0
     * when nothing matches, which is the placeholder whenever the list has more than one entry.
     */
    private int getSpinnerIndex(Spinner spinner, String spinnerItemText) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (Utilities.isEqualIgnoreCase(this, spinner.getItemAtPosition(i).toString(), spinnerItemText)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sets up the client spinner and its selection listener, then restores the saved client. A
     * single client is chosen silently and the spinner is hidden.
     */
    @SuppressWarnings({"Convert2Diamond", "ConstantConditions"})
    protected void configureClientSpinner() {
        // Size above 1 means the placeholder plus at least two clients, so the user must choose.
        if (clientNames.size() > 1) {
            this.clientSpinnerLayout.setVisibility(View.VISIBLE);

            // Position 0 is the placeholder: it cannot be picked and is drawn grey in the
            // dropdown.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, this.clientNames) {
                @Override
                public boolean isEnabled(int position) {
                    return position != 0;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView;
                    if (position == 0) {
                        //Placeholder Text Logic
                        mTextView.setTextColor(Color.GRAY); //Placeholder Text Color
                    } else {
                        mTextView.setTextColor(Color.BLACK); //Dropdown Text Color
                    }
                    return mView;
                }
            };
            adapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
            this.clientSpinner.setAdapter(adapter);
            this.clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                    // The placeholder at position 0 is ignored. A real choice rebuilds the
                    // warehouse list and reconfigures its spinner for that client.
                    if (pos > 0) {
                        selectedClientID = clientIDs.get(pos);
                        selectedClientName = clientNames.get(pos);
                        createWarehouseList();
                        // A single warehouse gets no placeholder, so login can be enabled at once.
                        if (warehouseList.size() == 1) {
                            btnLogin.setEnabled(true);
                        }
                        configureWarehouseSpinner();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Restores the saved client. If its ID is not in the list, spinnerPos stays 0 and the
            // placeholder remains shown.
            if (_appPrefs.getClientID() != null) {

                int spinnerPos = 0;
                for (int i = 0; i < clientIDs.size(); i++) {
                    if (clientIDs.get(i).equals(_appPrefs.getClientID())) {
                        spinnerPos = i;
                        break;
                    }
                }

                this.clientSpinner.setSelection(spinnerPos);
                // Set from preferences directly, not from the spinner, so it holds the saved ID
                // even when the loop found no match.
                this.selectedClientID = _appPrefs.getClientID();
                this.selectedClientName = _appPrefs.getClient();
            }
        } else if (clientNames.size() == 1) {
            // One client needs no choice: the spinner is hidden and that client is selected
            // directly.
            this.clientSpinnerLayout.setVisibility(View.GONE);
            this.selectedClientID = this.clientIDs.get(0);
            this.selectedClientName = this.clientNames.get(0);
        } else {
            // With no clients the spinner is hidden and selectedClientID is left as it was.
            this.clientSpinnerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the warehouse spinner from warehouseList and restores the saved site. It must run
     * after createWarehouseList.
     */
    @SuppressWarnings({"Convert2Diamond", "ConstantConditions"})
    protected void configureWarehouseSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, this.warehouseList) {
            @Override
            public boolean isEnabled(int position) {
                // Position 0 is blocked only when it is the "Select Site" placeholder, that is,
                // when more than one entry exists.
                if (warehouseList.size() > 1 && position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (warehouseList.size() > 1 && position == 0) {
                    //Placeholder Text Logic
                    //Placeholder Text Color
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    //Dropdown Text Color
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };

        adapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
        this.warehouseSpinner.setAdapter(adapter);
        this.warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // With more than one warehouse, index 0 is the placeholder, so only pos > 0 counts
                // as a choice and enables login.
                String selectedItem = (String) parent.getItemAtPosition(pos);
                if (pos > 0) {
                    btnLogin.setEnabled(true);

                    ActiveDirectoryActivity.this.btnLogin.setVisibility(View.VISIBLE);

                    selectedWarehouse = selectedItem;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // With one warehouse the listener's pos > 0 test never passes, so the name is taken
        // directly here.
        if (warehouseList.size() == 1) {
            this.warehouseSpinnerLayout.setVisibility(View.GONE);
            this.selectedWarehouse = this.warehouseList.get(0);
        } else if (warehouseList.size() > 1) {
            // With several warehouses the spinner is shown, and a saved site is restored if it
            // still appears in the list.
            this.warehouseSpinnerLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(_appPrefs.getSite())) {
                int spinnerPos = this.getSpinnerIndex(this.warehouseSpinner, _appPrefs.getSite());
                this.warehouseSpinner.setSelection(spinnerPos);
                // Position 0 means the saved site was not found, so the selection is cleared to
                // null. retrieveEndpoints checks for null before auto sign-in.
                this.selectedWarehouse = spinnerPos > 0 ? this.warehouseSpinner.getItemAtPosition(spinnerPos).toString() : null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the main screen started with code 10 are handled here. Result 1 closes
        // the login screen. RESULT_CANCELED or 74 clears the stored credentials and shows the
        // login button again; RESULT_CANCELED also drops the cached token.
        if (requestCode == 10) {
            // This branch does not return, so the logout checks below still run for the same
            // result code.
            if (resultCode == MainActivity.RESULT_EXIT) {
                finish();
            }
            // Logout
            if (resultCode == RESULT_CANCELED || resultCode == MainActivity.RESULT_SWITCH_WAREHOUSE) {
                if (resultCode == RESULT_CANCELED) B2CConfiguration.CURRENT_RESULT = null;
                _appPrefs.saveAuthorization("");
                _appPrefs.saveUsername("");
                _appPrefs.savePIN("");
                _appPrefs.saveSite("");
                _appPrefs.saveClient("");
                // With persist login cleared, the next ADAuthenticate takes the interactive branch
                // unless AppPreferences.isSwitchingWarehouse() reports true.
                _appPrefs.savePersistLogin(false);
                this.btnLogin.setVisibility(View.VISIBLE);
                this.clientSpinnerLayout.setVisibility(View.INVISIBLE);
                this.warehouseSpinnerLayout.setVisibility(View.INVISIBLE);
            }

        } else if (mAuthContext != null) {
            // For any other request code, once MSAL has been set up, the soft keyboard is toggled
            // with SHOW_FORCED.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Fetches the endpoint list with the cached ID token and then decides among auto sign-in,
     * restoring a saved choice or waiting for the user. It needs B2CConfiguration.CURRENT_RESULT
     * to be set.
     */
    private void retrieveEndpoints() {
        // The weak reference lets the callback check whether the activity has been collected or is
        // finishing before showing dialogs.
        final WeakReference<ActiveDirectoryActivity> activityWeakRef = new WeakReference<ActiveDirectoryActivity>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        NetworkManager networkManager = NetworkManager.getSharedManager(getApplicationContext());
        // The ID token is passed as the request argument for the endpoint lookup.
        Call<ResponseBody> resultCall = networkManager.getService().getEndpoints(B2CConfiguration.CURRENT_RESULT.getAccount().getIdToken());

        // CallbackWithRetry receives the activity; failures go to its onFailure through the super
        // call below.
        resultCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog is closed before any branch, including the server-error
                // branch.
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                // handle if there is an error returned from the server
                if (!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    // no error
                    if (statusCode >= 200 && statusCode < 300) {
                        String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        // An empty body is treated as the user having no warehouse and shown as a
                        // warning popup.
                        if (responseString.equals("")) {
                            String message = Utilities.localizedStringForKey(ActiveDirectoryActivity.this, "warning_NotAddedToWarehouse");
                            Utilities.showActionPopUp(ActiveDirectoryActivity.this, message);
                        } else {
                            listObjectEndpoints = DataParser.getObjectEndpoints(responseString);

                            try {
                                // Order matters: the client list and spinner set selectedClientID,
                                // which createWarehouseList filters on before the warehouse
                                // spinner is configured.
                                if (listObjectEndpoints.size() > 0) {
                                    createClientList();
                                    configureClientSpinner();
                                    createWarehouseList();
                                    configureWarehouseSpinner();

                                    boolean persistLogin = _appPrefs.getPersistLogin();
                                    boolean switchingWarehouse = AppPreferences.isSwitchingWarehouse();
                                    // Auto login if there is only one endpoint
                                    if (listObjectEndpoints.size() == 1) {
                                        // A single endpoint means one client and one warehouse,
                                        // both already selected by the configure methods, so
                                        // sign-in proceeds without input.
                                        wowSignIn();
                                    } else if ((persistLogin || switchingWarehouse) && (_appPrefs.getClientID() != null && StringUtils.isNotBlank(_appPrefs.getSite())) && selectedWarehouse != null) {
                                        // use existing credentials if app is set up to stay logged in
                                        btnLogin.setVisibility(View.VISIBLE);
                                        // With a remembered or switching login, a restored client,
                                        // a saved site and a resolved warehouse, the choices are
                                        // shown and signed in with immediately.
                                        clientSpinnerLayout.setVisibility(View.VISIBLE);
                                        warehouseSpinnerLayout.setVisibility(View.VISIBLE);

                                        wowSignIn();
                                    } else {
                                        // Otherwise the user picks from the spinners and presses
                                        // login, which onClick routes to wowSignIn.
                                        btnLogin.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The switching flag is cleared after one attempt, so a later
                                // ADAuthenticate goes interactive unless persist login is set. An
                                // exception above skips this line.
                                _appPrefs.setSwitchingWarehouse(false);
                            } catch (Exception e) {
                                // Any exception while building the lists or signing in is shown as
                                // a generic network error, if the activity is still active.
                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    String networkErrorMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorNetwork");
                                    Utilities.showActionPopUp(activityWeakRef.get(), networkErrorMessage);
                                }
                            }
                        }
                    } else {
                        // For a non-2xx status not handled by the network manager, the HTTP reason
                        // phrase is shown.
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String responseMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), responseMsg);
                        }
                    }
                }
            }

            // Retry and error handling are left to CallbackWithRetry.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Async task that passes its first parameter on to didReceiveData
     */
    private class AsyncDataUpdate extends AsyncTask<String, Void, String> {

        /**
         * Does no background work; it returns the first argument unchanged.
         */
        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so didReceiveData gets the string there; a null
            // string is dropped.
            if (result != null)
                didReceiveData(result);
        }
    }// end async task class


    /**
     * Saves the fetched language entries in chunks of 50. For example, 120 entries are saved as
     * chunks of 50, 50 and 20.
     */
    public void createLanguagePackage() {
        // Nothing is fetched or saved when the list is missing or empty.
        if (objectSettingLanguage == null || objectSettingLanguage.size() == 0) return;

        List<ObjectSettingLanguage> objectSettingLanguageListToAdd = new ArrayList<ObjectSettingLanguage>(50);

        for (int i = 0; i < objectSettingLanguage.size(); i++) {
            ObjectSettingLanguage settingLanguage = objectSettingLanguage.get(i);
            objectSettingLanguageListToAdd.add(settingLanguage);

            // A chunk is flushed when it reaches 50 or at the last element, which writes out the
            // final partial chunk.
            if (objectSettingLanguageListToAdd.size() == 50 || i == objectSettingLanguage.size() - 1) {
                try {
                    // A failure saving one chunk is logged, and later chunks are still attempted.
                    languagePrefs.savePreferences(objectSettingLanguageListToAdd);
                } catch (Exception exception) {
                    Log.e("Exception", "Error with Exception: " + exception);
                }

                // The same list is reused for the next chunk after each save.
                objectSettingLanguageListToAdd.clear();
            }
        }
    }

    /**
     * Second step of sign-in: loads the user record, sets user-related globals and then calls
     * getLanguage.
     */
    private void getUser_2() {
        final WeakReference<ActiveDirectoryActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        NetworkManager networkManager = NetworkManager.getSharedManager(getApplicationContext());
        // No token is passed here; the request is made through the shared manager set up in
        // wowSignIn.
        Call<ResponseBody> resultCall = networkManager.getService().getUser();

        resultCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed here even on success, because getLanguage opens its own.
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                // handle if there is an error returned from the server
                if (!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    // no error
                    if (statusCode >= 200 && statusCode < 300) {
                        AppPreferences.itemUser = DataParser.getUser(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                        // A body that does not parse into a user stops the chain with a
                        // network-error popup, so MainActivity is not opened.
                        if (AppPreferences.itemUser == null) {
                            Utilities.showActionPopUp(ActiveDirectoryActivity.this, Utilities.localizedStringForKey(ActiveDirectoryActivity.this, "ErrorNetwork"));
                            return;
                        }
                        //refresh wip location when user logs in
                        GlobalParams.userWIP = AppPreferences.itemUser.get_userBinNumber();
                        // A get_userBin that is not a decimal integer string leaves userWIPBinID
                        // unchanged.
                        try {
                            GlobalParams.userWIPBinID = Integer.parseInt(AppPreferences.itemUser.get_userBin());
                        } catch (NumberFormatException nfe) {
                            Log.d("exceptionTag", nfe.toString());
                        }

                        // A default warehouse is set only when the user has exactly one; otherwise
                        // GlobalParams.userWarehouse is left unchanged.
                        if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_userWarehouses() != null && AppPreferences.itemUser.get_userWarehouses().length == 1) {
                            GlobalParams.userWarehouse = AppPreferences.itemUser.get_userWarehouses()[0];
                        }

                        // Only a successful user fetch continues to the language step.
                        getLanguage();
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String responseMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), responseMsg);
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
     * Final sign-in step: fetches culture strings for the device language, persists the session
     * choice and opens MainActivity.
     */
    private void getLanguage() {
        final WeakReference<ActiveDirectoryActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        // Locale.getLanguage gives the language code of the device default locale, such as "en".
        final String languageInputMode = Locale.getDefault().getLanguage();
        NetworkManager networkManager = NetworkManager.getSharedManager(this.getApplicationContext());
        Call<ResponseBody> resultCall = networkManager.getService().getCultureInfo(languageInputMode);

        resultCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();

                // handle if there is an error returned from the server
                if (!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    // no error
                    if (statusCode >= 200 && statusCode < 300) {
                        // The static list is replaced and then written out in chunks by
                        // createLanguagePackage.
                        objectSettingLanguage = DataParser.getCultureInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));

                        createLanguagePackage();

                        // The language code is saved after the strings, so the stored mode matches
                        // the stored entries.
                        languagePrefs.saveLanguageMode(languageInputMode);

                        AppPreferences.userRoles = AppPreferences.itemUser.get_userRoles();
                        _appPrefs.saveUsername(AppPreferences.itemUser.get_username());
                        // Persisting the client and site here lets configureClientSpinner and
                        // configureWarehouseSpinner restore them on the next sign-in.
                        _appPrefs.saveClientID(selectedClientID);
                        _appPrefs.saveClient(selectedClientName);
                        _appPrefs.saveSite(selectedWarehouse);
                        // The persist-login flag comes from the server's user record, and it
                        // decides whether the next ADAuthenticate tries a silent acquisition.
                        _appPrefs.savePersistLogin(AppPreferences.itemUser.get_persistLogin());

                        // Must follow saveUsername and saveClientID, because initializeIntercom
                        // reads both back from preferences.
                        initializeIntercom();

                        // The progress dialog is closed only after all preferences are saved and
                        // just before the main screen opens.
                        Utilities.dismissProgressDialog();

                        Intent intent = new Intent(ActiveDirectoryActivity.this, MainActivity.class);
                        // Request code 10 is the one onActivityResult handles for exit and logout.
                        startActivityForResult(intent, 10);
                    } else {
                        Utilities.dismissProgressDialog();
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String responseMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), responseMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the earlier steps, a transport failure here also closes the progress
                // dialog before retry handling.
                Utilities.dismissProgressDialog();
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Registers the signed-in user with Intercom and sends user and client details. It needs
     * AppPreferences.itemUser and the saved username and client ID.
     */
    private void initializeIntercom() {
        // Register the signed-in user and its client with Intercom
        Intercom.initialize(this.getApplication(), "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        // The user's email address is the Intercom user ID.
        Registration registration = Registration.create().withUserId(AppPreferences.itemUser.get_emailAddress());
        Intercom.client().registerIdentifiedUser(registration);
        // The client goes in as the only company, named after the user's client with the saved
        // client ID.
        Map<String, Object> companiesMap = new HashMap<>();
        companiesMap.put("name", AppPreferences.itemUser.get_clientName());
        companiesMap.put("id", _appPrefs.getClientID());
        List<Map> companies = new ArrayList<>();
        companies.add(companiesMap);

        // Extra fields go under "custom_attributes", combining preferences with the user record.
        Map<String, Object> userAttributes = new HashMap<>();
        userAttributes.put("UserName", _appPrefs.getUsername());
        userAttributes.put("UserEmail", AppPreferences.itemUser.get_emailAddress());
        userAttributes.put("UserID", AppPreferences.itemUser.get_userID());
        userAttributes.put("ClientID", _appPrefs.getClientID());
        userAttributes.put("ClientName", AppPreferences.itemUser.get_clientName());

        UserAttributes attributes = new UserAttributes.Builder()
                .withCustomAttribute("name", _appPrefs.getUsername())
                .withCustomAttribute("email", AppPreferences.itemUser.get_emailAddress())
                .withCustomAttribute("companies", companies)
                .withCustomAttribute("custom_attributes", userAttributes)
                .build();
        // Sends the attributes for the user registered above.
        Intercom.client().updateUser(attributes);
    }

    private void setupEMDK() {
    }
}
