/*
 * Signs a user in by chaining four asynchronous requests: the user's sites, then the user, then
 * the language texts, then the setup info. Each callback starts the next step only on a 2xx
 * response and stops with a pop-up otherwise. Fields carry state from one step to the next.
 * listObjectEndpoints and endpointsUserName record which user the site list belongs to, and
 * selectedWarehouse holds the chosen site. From these, onLoginPressed decides whether the next
 * press fetches sites or signs in. signIn needs the site list first, because it redirects
 * NetworkManager to the chosen site's endpoint before getUser runs.
 */
package com.dalnono.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;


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
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * On-premise login (environments with AuthType LocalCredentials): user name, PIN and site.
 * The server lists the sites of the user; the chosen one's endpoint becomes the server URL, and
 * the requests then carry "Bearer " + Base64(user:PIN:site). After the user, the language
 * texts and the setup info are loaded, the main screen opens under request 10; its result 1
 * exits, 0 (also a plain back) logs out and 74 logs out to switch warehouse: with the switching
 * flag set, the user signs in again at once, with the saved PIN, to the site ChangeWarehouse saved.
 */
public class LoginActivity extends ScanEnabledActivity implements View.OnClickListener {

    // The signed-in user, also read by the older move screens.
    public static ObjectUser itemUser;

    /**
     * Persistent store for the user name, PIN, site and authorization value. These are written as
     * the login steps succeed and cleared on logout.
     */
    private AppPreferences _appPrefs;
    private LanguagePreferences languagePrefs;
    private EditText edtUserName;
    private EditText edtPin;
    private Button btnLogin;
    private LinearLayout warehouseSpinnerLayout;
    /**
     * The drop-down of site names, backed by warehouseList.
     */
    private Spinner warehouseSpinner;

    // The sites of the user whose name was looked up last.
    private ArrayList<ObjectEndpoint> listObjectEndpoints;
    /**
     * The name the current listObjectEndpoints was fetched for. onLoginPressed compares it
     * case-insensitively, so editing the user name forces a new site lookup.
     */
    private String endpointsUserName;
    /**
     * Spinner rows, sorted by name. When there is more than one site, index 0 is the placeholder,
     * so a spinner position indexes this list and not listObjectEndpoints.
     */
    private List<String> warehouseList = new ArrayList<>();
    /**
     * Null means no site is chosen. The value goes into the authorization string and is saved as
     * the site once login succeeds.
     */
    private String selectedWarehouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);


        // Built on the application context, so the preferences object does not hold this screen.
        _appPrefs = new AppPreferences(getApplicationContext());
        // Nothing of an earlier session is read before this login fills them again.
        AppPreferences.itemUser = new ObjectUser();
        AppPreferences.setupInfo = new ObjectSetupInfo();
        // The shared static instance is rebuilt as well as this screen's own languagePrefs.
        // getLanguage writes the texts through the local one.
        AppPreferences.languagePreferences = new LanguagePreferences(getApplicationContext());
        languagePrefs = new LanguagePreferences(getApplicationContext());
        initLayout();
    }

    /**
     * Labels take localized texts with English fallbacks. The user name is prefilled from the last
     * login; logout saves it as empty.
     */
    private void initLayout() {
        LinearLayout linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);

        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setVisibility(View.INVISIBLE);

        LinearLayout allocationButton = findViewById(R.id.linAllocationSetIcon);
        // The layout may lack this view, hence the null check.
        if (allocationButton != null)
            allocationButton.setVisibility(View.GONE);

        TextView header = findViewById(R.id.tvHeader);
        header.setText(Utilities.localizedOrDefault(LoginActivity.this, "login_title_Login", "Login"));
        TextView tvUserLabel = findViewById(R.id.tv_user_label);
        tvUserLabel.setText(Utilities.localizedOrDefault(LoginActivity.this, "login_lbl_Login", "User"));
        TextView tvPinLabel = findViewById(R.id.tv_pin_label);
        tvPinLabel.setText(Utilities.localizedOrDefault(LoginActivity.this, "login_lbl_Pin", "PIN"));
        TextView tvSiteLabel = findViewById(R.id.tv_site_label);
        tvSiteLabel.setText(Utilities.localizedOrDefault(LoginActivity.this, "login_lbl_Site", "Site"));

        edtUserName = findViewById(R.id.edt_username);
        edtPin = findViewById(R.id.edt_pin);
        edtUserName.setText(_appPrefs.getUsername());

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setText(Utilities.localizedOrDefault(LoginActivity.this, "login_btn_Login", "SIGN IN"));
        btnLogin.setOnClickListener(this);

        warehouseSpinner = findViewById(R.id.warehouse_spinner);
        warehouseSpinnerLayout = findViewById(R.id.warehouse_dropdown_linearlayout);
        ImageButton warehouseSpinnerButton = findViewById(R.id.warehouse_dropdown_open_button);
        warehouseSpinnerButton.setOnClickListener(this);
        // Stays hidden until a lookup returns more than one site.
        warehouseSpinnerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_button_home) {
            // Back to the environment screen.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (id == R.id.warehouse_dropdown_open_button) {
            // The arrow button opens the same drop-down as tapping the spinner itself.
            warehouseSpinner.performClick();
        } else if (id == R.id.btn_login) {
            onLoginPressed();
        }
    }

    /**
     * Checks in order: blank name, blank PIN, a missing site list or one fetched for another name,
     * and no site chosen. Only when all pass does it sign in. A first press for "ann" with no list
     * only calls getWarehouses("ann"). The next press, or the automatic call after a one-site
     * list, reaches signIn. If the name is changed to "bob", the list belongs to "ann", so sites
     * are fetched again.
     */
    private void onLoginPressed() {
        String userName = edtUserName.getText().toString().trim();
        String pin = edtPin.getText().toString().trim();
        if (StringUtils.isBlank(userName)) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(LoginActivity.this, "login_empty_User", "Please enter your user name."));
            edtUserName.requestFocus();
        } else if (StringUtils.isBlank(pin)) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(LoginActivity.this, "login_empty_PIN", "Please enter your PIN."));
            edtPin.requestFocus();
        } else if (listObjectEndpoints == null || !userName.equalsIgnoreCase(endpointsUserName)) {
            getWarehouses(userName);
        } else if (StringUtils.isBlank(selectedWarehouse)) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(LoginActivity.this, "login_empty_Site", "Please select a site."));
        } else {
            signIn(userName, pin);
        }
    }

    /**
     * Asks the server for the sites of the user. One site signs in at once; several fill the
     * site list for the user to choose.
     */
    private void getWarehouses(final String userName) {
        // The callback reaches the screen only through this reference, and isHandled drops the
        // response once the screen is gone.
        final WeakReference<LoginActivity> activityWeakRef = new WeakReference<>(this);
        // Without a service there is nothing to call, so it returns before any progress dialog is
        // shown.
        if (NetworkManager.getSharedManager(getApplicationContext()).getService() == null) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(LoginActivity.this, "ErrorInvalidNetwork", "Network error. Please try again."));
            return;
        }
        // Reads the switching flag before the callback clears it, so a warehouse switch shows its
        // own progress text.
        Utilities.showProgressDialog(this, AppPreferences.isSwitchingWarehouse()
                ? Utilities.localizedOrDefault(LoginActivity.this, "login_switching_warehouse_smg", "Switching warehouse...")
                : Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().firstLoginWarehouses(userName);
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isHandled(activityWeakRef, response))
                    return;

                ArrayList<ObjectEndpoint> endpoints = new ArrayList<>();
                // A non-2xx response leaves the list empty and ends in the same invalid-user
                // pop-up as a user with no sites.
                if (response.code() >= 200 && response.code() < 300) {
                    endpoints = DataParser.getObjectEndpoints(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                }
                if (endpoints.isEmpty()) {
                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedOrDefault(LoginActivity.this, "login_invalid_User_Or_PIN_msg", "Invalid user or PIN."));
                    return;
                }
                // The list and its user name are stored before configureWarehouseSpinner, which
                // reads listObjectEndpoints.
                listObjectEndpoints = endpoints;
                endpointsUserName = userName;
                configureWarehouseSpinner();
                // A warehouse switch signs in to the saved site, which the list has selected.
                boolean switchingWarehouse = AppPreferences.isSwitchingWarehouse();
                // Cleared before any automatic sign-in, so later lookups, for example after the
                // name is edited, wait for the user again.
                _appPrefs.setSwitchingWarehouse(false);
                // With one site, configureWarehouseSpinner has already selected it, so
                // onLoginPressed passes every check and signs in using the name and PIN still in
                // the fields. On a switch, selectedWarehouse is non-null only if the saved site
                // matched an entry; otherwise the user must pick.
                if (warehouseList.size() == 1 || (switchingWarehouse && selectedWarehouse != null)) {
                    onLoginPressed();
                } else {
                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedOrDefault(LoginActivity.this, "login_multi_rec_msg", "Please select a site."));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * For example, sites "North", "east" and "West" sort to [east, North, West] and gain the
     * placeholder: [Select Site, east, North, West]. A saved site of "north" then selects index 2.
     */
    private void configureWarehouseSpinner() {
        // A new list each time, so names from an earlier user never remain.
        warehouseList = new ArrayList<>();
        for (ObjectEndpoint endpoint : listObjectEndpoints) {
            warehouseList.add(endpoint.get_warehouseName());
        }
        Collections.sort(warehouseList, String.CASE_INSENSITIVE_ORDER);
        // Reset so a selection made in an earlier list cannot carry over to this one.
        selectedWarehouse = null;
        if (warehouseList.size() == 1) {
            selectedWarehouse = warehouseList.get(0);
            warehouseSpinnerLayout.setVisibility(View.GONE);
            return;
        }
        // Index 0 is the placeholder, greyed and not selectable.
        warehouseList.add(0, Utilities.localizedOrDefault(LoginActivity.this, "login_selectSite", "Select Site"));
        // Position 0 cannot be chosen and is drawn grey; real sites are drawn black.
        ArrayAdapter<String> warehouseAdapter = new ArrayAdapter<String>(this, R.layout.custom_simple_dropdown_item, warehouseList) {
            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
                tv.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
                return tv;
            }
        };
        warehouseAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
        warehouseSpinner.setAdapter(warehouseAdapter);
        warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder maps to null, so pressing sign in prompts for a site.
                selectedWarehouse = position > 0 ? warehouseList.get(position) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The site of the last login is chosen again when the user has it.
        int index = 0;
        // Starts at 1 to skip the placeholder. If names repeat, the last match wins; with no
        // match, index stays 0 and nothing is selected.
        for (int i = 1; i < warehouseList.size(); i++) {
            if (warehouseList.get(i).equalsIgnoreCase(_appPrefs.getSite())) {
                index = i;
            }
        }
        warehouseSpinner.setSelection(index);
        // Set directly as well, so the field is right at once without waiting on the selection
        // listener.
        selectedWarehouse = index > 0 ? warehouseList.get(index) : null;
        warehouseSpinnerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Points the app at the chosen site's server and checks the user and PIN there.
     */
    private void signIn(String userName, String pin) {
        // Stored before the requests to the site's server. The value is Base64 of name, PIN and
        // site joined by colons.
        _appPrefs.saveAuthorization("Bearer " + Base64.encodeBytes((userName + ":" + pin + ":" + selectedWarehouse).getBytes()));
        // The first entry whose name matches case-insensitively and has a URL is used. With no
        // match, the URL is left as it was and getUser goes to the server already configured.
        for (ObjectEndpoint endpoint : listObjectEndpoints) {
            if (Utilities.isEqualIgnoreCase(this, endpoint.get_warehouseName(), selectedWarehouse)
                    && StringUtils.isNotBlank(endpoint.get_endPointURL())) {
                new DatabaseHandler(this).addURL(this, endpoint.get_endPointURL());
                _appPrefs.saveURLFirstLogin(endpoint.get_endPointURL());
                // Runs after the URL is stored; the getUser request below goes through the manager
                // this sets up.
                NetworkManager.initSharedManager(this);
                break;
            }
        }
        getUser(userName, pin);
    }

    /**
     * On 2xx it fills the static user and the global bin and warehouse values, saves the PIN and
     * moves on to getLanguage. On 401 or 403 the stored authorization is cleared. The site list
     * stays, so the next press signs in straight away.
     */
    private void getUser(final String userName, final String pin) {
        final WeakReference<LoginActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().getUser();
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isHandled(activityWeakRef, response))
                    return;

                int code = response.code();
                if (code >= 200 && code < 300) {
                    AppPreferences.itemUser = DataParser.getUser(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    itemUser = AppPreferences.itemUser;
                    GlobalParams.userWIP = AppPreferences.itemUser.get_userBinNumber();
                    if (StringUtils.isNotBlank(AppPreferences.itemUser.get_userBin())) {
                        try {
                            // A non-numeric bin is only logged, and userWIPBinID keeps whatever
                            // value it held before.
                            GlobalParams.userWIPBinID = Integer.parseInt(AppPreferences.itemUser.get_userBin());
                        } catch (NumberFormatException nfe) {
                            Log.d("exceptionTag", nfe.toString());
                        }
                    }
                    GlobalParams.userWarehouse = selectedWarehouse;
                    // Saved only after the server accepted it. A warehouse switch and changePin in
                    // MainActivity read it back.
                    _appPrefs.savePIN(pin);
                    getLanguage();
                } else if (code == 401 || code == 403) {
                    _appPrefs.saveAuthorization("");
                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedOrDefault(LoginActivity.this, "login_invalid_User_Or_PIN_msg", "Invalid user or PIN."));
                } else {
                    Utilities.showPopUp(activityWeakRef.get(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Texts are asked for in the device language code, such as "en".
     */
    private void getLanguage() {
        final WeakReference<LoginActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        final String languageInputMode = Locale.getDefault().getLanguage();
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().getCultureInfo(languageInputMode);
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isHandled(activityWeakRef, response))
                    return;

                if (response.code() >= 200 && response.code() < 300) {
                    List<ObjectSettingLanguage> texts = DataParser.getCultureInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    // An empty list keeps the texts saved earlier, but the language mode is still
                    // recorded.
                    if (!texts.isEmpty()) {
                        languagePrefs.savePreferences(texts);
                    }
                    languagePrefs.saveLanguageMode(languageInputMode);

                    AppPreferences.userRoles = AppPreferences.itemUser.get_userRoles();
                    // Saves the user name as the server returned it. The site is saved only at
                    // this point, and ChangeWarehouse compares against it.
                    _appPrefs.saveUsername(AppPreferences.itemUser.get_username());
                    _appPrefs.saveSite(selectedWarehouse);
                    _appPrefs.savePersistLogin(AppPreferences.itemUser.get_persistLogin());
                    getSetupInfo();
                } else {
                    Utilities.showPopUp(activityWeakRef.get(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Last step. The PIN field is cleared before the main screen opens, so the PIN is not shown
     * when the user returns here.
     */
    private void getSetupInfo() {
        final WeakReference<LoginActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().getSetupInfo();
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isHandled(activityWeakRef, response))
                    return;

                if (response.code() >= 200 && response.code() < 300) {
                    AppPreferences.setupInfo = DataParser.getSetupInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    edtPin.setText("");
                    // Request code 10 is the one onActivityResult accepts.
                    startActivityForResult(new Intent(LoginActivity.this, MainActivity.class), 10);
                } else {
                    Utilities.showPopUp(activityWeakRef.get(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request are ignored, and so is any result code not tested below.
        if (requestCode != 10) return;
        if (resultCode == MainActivity.RESULT_EXIT) {
            // Exit
            finish();
        } else if (resultCode == RESULT_CANCELED || resultCode == MainActivity.RESULT_SWITCH_WAREHOUSE) {
            // Logout, or logout to sign in to another warehouse; for that the user, PIN and
            // site stay saved.
            boolean switchingWarehouse = resultCode == MainActivity.RESULT_SWITCH_WAREHOUSE && AppPreferences.isSwitchingWarehouse();
            // A switch needs both code 74 and the flag ChangeWarehouse set. Otherwise this is a
            // plain logout, and name, PIN and site are erased too.
            _appPrefs.saveAuthorization("");
            if (!switchingWarehouse) {
                _appPrefs.saveUsername("");
                _appPrefs.savePIN("");
                _appPrefs.saveSite("");
            }
            _appPrefs.saveClient("");
            _appPrefs.savePersistLogin(false);
            AppPreferences.itemUser = new ObjectUser();
            itemUser = null;
            // Clearing the list forces onLoginPressed to fetch sites again. On a switch, that
            // fetch sees the flag still set, preselects the site ChangeWarehouse saved, and signs
            // in without a tap.
            listObjectEndpoints = null;
            endpointsUserName = null;
            selectedWarehouse = null;
            edtUserName.setText(switchingWarehouse ? _appPrefs.getUsername() : "");
            edtPin.setText(switchingWarehouse ? _appPrefs.getPIN() : "");
            warehouseSpinnerLayout.setVisibility(View.GONE);
            if (switchingWarehouse) {
                onLoginPressed();
            }
        }
    }

    /**
     * Closes the progress dialog; true when the screen is gone or the shared error handling
     * (session expired, payment) took the response.
     */
    private boolean isHandled(WeakReference<LoginActivity> activityWeakRef, Response<ResponseBody> response) {
        // Dismissed before the checks, so the dialog never stays open on any return path.
        Utilities.dismissProgressDialog();
        return activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response);
    }

}
