/*
 * Lets the user choose, type, scan, rename or delete a server environment, then sends sign-in down
 * the path that matches its authentication type. On creation it may first ask for Bluetooth
 * permissions. After that, handleCreateEnvironmentSetupActivity sets up the scan broadcast profile
 * and records device details in GlobalParams. If an environment is already saved, it opens that
 * environment's login screen at once, and it builds the layout in either case. environmentList and
 * environmentNameList are kept index-aligned, so a position picked in TypeSelectionActivity maps
 * back to an EnvironmentObject; createListWithEnvironments rebuilds both from AppPreferences. On
 * sign-in, the two configured cloud URLs start MSAL B2C sign-in, and any other URL is sent to the
 * server, whose reply selects Active Directory, local credentials or an invalid-URL warning.
 */
package com.dalnono.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.DatabaseHandler;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.entities.TypeSelectionObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.B2CConfiguration;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends ScanEnabledActivity so that hardware scans reach didReceiveData. It also acts as the
 * click listener for the scan, drop-down, edit, delete and sign-in controls.
 */
public class EnvironmentSetupActivity  extends ScanEnabledActivity implements View.OnClickListener {
    LinearLayout linBack;
    Button okButton;
    ImageButton endpointEditButton;
    ImageButton endpointDeleteButton;
    TextView headerView;
    LinearLayout linAllocationSetIcon;

    private AutoCompleteTextView environmentTextField;
    private LinearLayout dummyFocus;
    EditText environmentNameTextField;
    LinearLayout environmentDropDownButton;

    /**
     * The environment currently shown and acted on. It is null when nothing is saved and after
     * showURLWarning; after a delete it is a new, empty object.
     */
    private EnvironmentObject environmentObject;
    /**
     * Parsed environments. A position here must match the same position in environmentNameList,
     * because a selection index coming back from TypeSelectionActivity is used directly on this
     * list.
     */
    ArrayList<EnvironmentObject> environmentList = new ArrayList<>();
    /**
     * Name/URL pairs passed to TypeSelectionActivity, in the same order as environmentList.
     */
    ArrayList<TypeSelectionObject> environmentNameList = new ArrayList<>();
    /**
     * Serialized environments that are written back through AppPreferences.saveEnvironments;
     * rebuilt by createListWithEnvironments and updateListWithEnvironments.
     */
    private Set<String> environmentSet;
    /**
     * Position of environmentObject in environmentList, found by a case-insensitive URL match when
     * edit or delete starts; -1 when there is no match.
     */
    private int environmentIndex;
    /**
     * Progress dialog shared by the B2C and Active Directory sign-in flows; whichever
     * authentication callback finishes dismisses it.
     */
    ProgressDialog dialog;

    /**
     * Single-authority MSAL client built from the server's client ID, tenant and redirect URI;
     * ADAuthenticate uses it.
     */
    private IPublicClientApplication sAuthContext;
    /**
     * Multi-account MSAL client built from a raw B2C config resource; signInEmailPressed uses it.
     */
    private IMultipleAccountPublicClientApplication mAuthContext;
    private boolean isValidToken;
    /**
     * Request code for the Bluetooth prompt; onRequestPermissionsResult matches it as case 2.
     */
    int PERMISSION_ALL = 2;
    /**
     * Bluetooth permissions that are requested at runtime on API 31 and later before setup
     * continues.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.BLUETOOTH_SCAN
    };
    private AppPreferences _appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the inset code or initLayout look up any views.
        setContentView(R.layout.environment_settings_activity);

        // From API 35, system-bar and keyboard insets are applied by hand as padding on the header
        // and on the logo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = getWindow().getDecorView();
            // Posting waits until the decor view is attached; before attachment
            // getRootWindowInsets returns null and no padding would be applied.
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;

                    // The bottom padding uses the larger of the navigation bar and the keyboard,
                    // e.g. a 48px bar with an 800px keyboard open gives 800.
                    int bottomInset = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );

                    // Apply padding programmatically to the top header
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(
                                header.getPaddingLeft(),
                                topInset,
                                header.getPaddingRight(),
                                header.getPaddingBottom()
                        );
                    }

                    View imgLogo = findViewById(R.id.imgLogo);
                    if (imgLogo != null) {
                        imgLogo.setPadding(
                                imgLogo.getPaddingLeft(),
                                imgLogo.getPaddingTop(),
                                imgLogo.getPaddingRight(),
                                bottomInset
                        );
                    }
                }
            });
        }

        // On API 31 and later, setup waits for the Bluetooth prompt whenever either permission is
        // missing and continues in onRequestPermissionsResult. On older versions it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if(!hasPermissions(this,PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS,
                        PERMISSION_ALL);
            } else{
                handleCreateEnvironmentSetupActivity();
            }
        }else{
            handleCreateEnvironmentSetupActivity();
        }



    }
    /**
     * Sends DataWedge one SET_CONFIG. It creates profile EndpointEnterprise if missing, binds it
     * to every activity of this package, and resets the barcode, keystroke and intent plugins.
     * Scans then arrive as a com.dalnono.SCAN broadcast instead of typed text.
     */
    private void ensureDataWedgeProfile() {
        // 1. Setup the Profile (The "Who" and "When")
        Bundle profileConfig = new Bundle();
        profileConfig.putString("PROFILE_NAME", "EndpointEnterprise");
        profileConfig.putString("PROFILE_ENABLED", "true");
        profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

        // Bind to this specific App
        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", getPackageName());
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});
        profileConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        // 2. Configure Barcode Plugin
        Bundle barcodeConfig = new Bundle();
        barcodeConfig.putString("PLUGIN_NAME", "BARCODE");
        barcodeConfig.putString("RESET_CONFIG", "true");

        // Parameter: Explicitly set scanner to "auto" (Internal/Default)
        Bundle barcodeParams = new Bundle();
        barcodeParams.putString("scanner_selection", "auto");
        barcodeParams.putString("decoder_code128", "true");
        barcodeParams.putString("decoder_ean13", "true");
        barcodeConfig.putBundle("PARAM_LIST", barcodeParams);

        // 3. Configure Keystroke Plugin (STOP WEDGING)
        Bundle keystrokeConfig = new Bundle();
        keystrokeConfig.putString("PLUGIN_NAME", "KEYSTROKE");
        keystrokeConfig.putString("RESET_CONFIG", "true");

        Bundle keystrokeParams = new Bundle();
        keystrokeParams.putString("keystroke_output_enabled", "false"); // This prevents the text box fill
        keystrokeConfig.putBundle("PARAM_LIST", keystrokeParams);

        // 4. Configure Intent Plugin (Broadcast Action)
        Bundle intentConfig = new Bundle();
        intentConfig.putString("PLUGIN_NAME", "INTENT");
        intentConfig.putString("RESET_CONFIG", "true");

        Bundle intentParams = new Bundle();
        intentParams.putString("intent_output_enabled", "true");
        intentParams.putString("intent_action", "com.dalnono.SCAN");
        intentParams.putString("intent_delivery", "BROADCAST");
        intentConfig.putBundle("PARAM_LIST", intentParams);

        // 5. Bundle Everything
        profileConfig.putParcelableArray("PLUGIN_CONFIG", new Bundle[] { barcodeConfig, keystrokeConfig, intentConfig });

        // 6. Send to DataWedge
        Intent i = new Intent();
        i.setAction("com.symbol.datawedge.api.ACTION");
        i.putExtra("com.symbol.datawedge.api.SET_CONFIG", profileConfig);
        i.putExtra("SEND_RESULT", "LAST_RESULT");
        i.putExtra("COMMAND_IDENTIFIER", "SET_CONFIG_1");
        sendBroadcast(i);
    }
    /**
     * Handles two request codes: 2 (Bluetooth, from onCreate) and 1001 (camera, from the scan
     * button).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Setup goes ahead whatever the user answered, because grantResults is not checked for
            // this code.
            case 2 : {
                handleCreateEnvironmentSetupActivity();
                return;
            }
            // 1001 is the camera request from the scan button; the scanner starts once the prompt
            // returns with the permission granted.
            case 1001: {
                // An empty result (prompt cancelled) or a denial leaves the scanner closed.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) break;
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
            return;
        }
    }
    /**
     * Second stage of creation. It runs after the Bluetooth prompt, or straight from onCreate when
     * no prompt is needed.
     */
    private void handleCreateEnvironmentSetupActivity() {
        // This has to come first: loadCustomObjectWithKey and the list builders all read
        // _appPrefs.
        _appPrefs = new AppPreferences(getApplicationContext());
        ensureDataWedgeProfile();

        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // Avoids repeating the brand. Manufacturer "acme" with model "Acme T10" gives "Acme T10",
        // while manufacturer "Acme" with model "T10" gives "Acme T10".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            GlobalParams.deviceName = model;
        } else {
            GlobalParams.deviceName = manufacturer + " " + model;
        }
        GlobalParams.deviceVersion = android.os.Build.VERSION.SDK_INT;

        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            GlobalParams.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Exception", "Error with Exception: " + e);
        }

        environmentObject = loadCustomObjectWithKey();

        // A saved environment skips this screen and goes to the login screen for its auth type.
        // Request code 13 makes onActivityResult reload the selection and rebuild the layout when
        // that screen returns. An unknown auth type opens nothing.
        if (environmentObject != null && environmentObject.getUrl() != null && environmentObject.getUrl().length() > 0) {
            if (environmentObject.getAuthType().equalsIgnoreCase("LocalCredentials")) {
                Intent intent = new Intent(EnvironmentSetupActivity.this, LoginActivity.class);
                startActivityForResult(intent, 13);
            } else if (environmentObject.getAuthType().equalsIgnoreCase("MultiTenant")) {

                String qaURL, prodURL;
                qaURL = B2CConfiguration.b2cConfig.get("webAPI_qa");
                prodURL = B2CConfiguration.b2cConfig.get("webAPI_prod");
                GlobalParams.b2cBuildType = "QA";
                // PROD only when the saved URL equals webAPI_prod, ignoring case; every other
                // multi-tenant URL is passed on as QA.
                if (environmentObject.getUrl().equalsIgnoreCase(prodURL)) {
                    GlobalParams.b2cBuildType = "PROD";
                }
                Intent intent = new Intent(EnvironmentSetupActivity.this, CloudLoginActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("PARAM_B2C_BUILD_TYPE", GlobalParams.b2cBuildType);
                intent.putExtras(extras);
                startActivityForResult(intent, 13);
            } else if (environmentObject.getAuthType().equalsIgnoreCase("ActiveDirectory")) {
                Intent intent = new Intent(EnvironmentSetupActivity.this, ActiveDirectoryActivity.class);
                startActivityForResult(intent, 13);
            }
        }
        // Runs even when a login screen was just started, so this screen is ready when the user
        // returns to it.
        initLayout();
    }

    /**
     * Also called again on result 13. Each call finds the views again, re-attaches the listeners
     * and rebuilds both lists from preferences.
     */
    private void initLayout() {
        linBack = findViewById(R.id.lin_button_home);
        if (linBack != null)
            linBack.setVisibility(View.GONE);

        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        dummyFocus = findViewById(R.id.dummyFocus);

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        if (linAllocationSetIcon != null)
            linAllocationSetIcon.setVisibility(View.GONE);

        // The lists have to be built before configureButtons and configureLabels, because
        // addSelectedEnvironment inside it reads the just-loaded environmentObject.
        createListWithEnvironments();
        configureButtons();
        configureLabels();
    }

    /**
     * Called again after a drop-down selection so that the edit and delete buttons match the auth
     * type of the chosen entry.
     */
    private void configureButtons() {
        okButton = findViewById(R.id.btn_ok);
        environmentDropDownButton = findViewById(R.id.activity_input_open_button);

        endpointEditButton = findViewById(R.id.btn_endpoint_edit);
        endpointDeleteButton = findViewById(R.id.btn_endpoint_delete);

        okButton.setText(localizedForBlankString("login_btn_Login", "SIGN IN"));

        okButton.setOnClickListener(this);
        environmentDropDownButton.setOnClickListener(this);
        endpointEditButton.setOnClickListener(this);
        endpointDeleteButton.setOnClickListener(this);

        // Edit and delete are hidden when there is no URL, no auth type, or a multi-tenant auth
        // type, so cloud entries cannot be renamed or removed here.
        if (environmentObject == null || environmentObject.getUrl() == null || environmentObject.getUrl().length() <= 0 || environmentObject.getAuthType() == null || environmentObject.getAuthType().equalsIgnoreCase("MultiTenant")) {
            endpointEditButton.setVisibility(View.GONE);
            endpointDeleteButton.setVisibility(View.GONE);
        } else {
            endpointEditButton.setVisibility(View.VISIBLE);
            endpointDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void configureLabels() {
        headerView = findViewById(R.id.tvHeader);
        environmentNameTextField = findViewById(R.id.tv_environment_name);
        environmentTextField = findViewById(R.id.tv_environment_url);

        // Done or Next hides the keyboard and moves focus to the dummy view so the URL field loses
        // focus. Returning false still lets the default action handling run.
        environmentTextField.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                Utilities.hideKeyboard(this);
                dummyFocus.requestFocus();
            }
            return false;
        });

        headerView.setText(localizedForBlankString("settings_title_Environment", "Environment"));

        // Shows the saved name and URL, or a prompt text in the name field when nothing with a URL
        // is saved.
        if (environmentObject != null && environmentObject.getUrl() != null && environmentObject.getUrl().length() > 0) {
            environmentNameTextField.setText(environmentObject.getEnvironmentName());
            environmentTextField.setText(environmentObject.getUrl());
        } else {
            environmentNameTextField.setText(localizedForBlankString("settings_lbl_Environment", "Enter or Select Environment"));
        }
        // The name field's enabled state also serves as the edit-mode flag that
        // endpointEditButtonPressed and endpointDeleteButtonPressed test.
        environmentNameTextField.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Camera scan result from CaptureKeyboardActivity, which is read from the "RESULTSCAN"
            // extra and treated like a hardware scan.
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    didReceiveData(data.getStringExtra("RESULTSCAN"));
                }
                break;
            // Return from any login screen: the saved selection may have changed, so it is
            // reloaded and the whole layout rebuilt.
            case 13:
                environmentObject = loadCustomObjectWithKey();
                initLayout();
                break;
            // Return from TypeSelectionActivity. typeResultInt indexes environmentList directly,
            // which holds because environmentNameList was passed in the same order; a missing
            // extra gives 0.
            case 79:
                if (resultCode == RESULT_OK) {
                    int resultInt;
                    resultInt = data.getIntExtra("typeResultInt", 0);
                    environmentObject = environmentList.get(resultInt);
                    environmentNameTextField.setText(environmentObject.getEnvironmentName());
                    environmentTextField.setText(environmentObject.getUrl());

                    configureButtons();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_scan:
                // Below API 23, permissions are granted at install, so the scanner opens directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // The camera permission is requested with code 1001 whether or not a
                        // rationale is due; the scan then starts from onRequestPermissionsResult.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA}, 1001);
                            return;
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA}, 1001);
                            return;
                        }
                    } else{
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                        integrator.setOrientationLocked(false);
                        integrator.setBeepEnabled(false);
                        integrator.initiateScan();
                    }
                } else{
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.initiateScan();
                }
                break;
            case R.id.activity_input_open_button:
                onEnvironmentDropDownButtonPressed();
                break;
            case R.id.btn_endpoint_delete:
                endpointDeleteButtonPressed();
                break;
            case R.id.btn_endpoint_edit:
                endpointEditButtonPressed();
                break;
            case R.id.btn_ok:
                //Go to activity for validating credentials
                if (environmentTextField.getText().toString().trim().length() == 0) {
                    String title = localizedForBlankString("settings_blankUrl_msg", "Empty URL. Please try again.");
                    Utilities.showPopUp(this, title);
                    environmentTextField.requestFocus();
                } else if (StringUtils.isNotBlank(environmentTextField.getText().toString().trim())) {
                    validateActiveDirectory();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Hides the keyboard, then opens the picker with the current name list. The chosen index comes
     * back as request code 79.
     */
    private void onEnvironmentDropDownButtonPressed() {
        Utilities.hideKeyboard(this);
        Intent intent = new Intent(EnvironmentSetupActivity.this, TypeSelectionActivity.class);
        intent.putExtra("typeSelectionTitle", localizedForBlankString("setupWizard_itemType", "Environments"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeSelectionExpandedArray", environmentNameList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 79);
    }

    /**
     * Has two roles. Outside edit mode it asks whether to remove the selected environment. In edit
     * mode it acts as cancel: it restores the icons and the stored name and URL without saving
     * anything.
     */
    private void endpointDeleteButtonPressed() {
        if (!environmentNameTextField.isEnabled()) {
            // Finds the selected environment's position by case-insensitive URL. If nothing
            // matches, environmentIndex is left at -1.
            environmentIndex = -1;
            for (EnvironmentObject environment: environmentList) {
                if (environmentObject != null && environmentObject.getUrl() != null && environmentObject.getUrl().equalsIgnoreCase(environment.getUrl())) {
                    environmentIndex = environmentList.indexOf(environment);
                    break;
                }
            }
            // The NO action does nothing, which leaves the list and the selection unchanged.
            Runnable noOperation = new Runnable() {
                @Override
                public void run() {
                    // No operation
                }
            };
            Runnable questionOperation = new Runnable() {
                @Override
                public void run() {
                    // When no entry matched, remove(-1) throws and the exception is swallowed. The
                    // lists then stay as they were, but the fields and the saved selection are
                    // still cleared.
                    try {
                        environmentList.remove(environmentIndex);
                        environmentNameList.remove(environmentIndex);
                    } catch (Exception e) {}
                    environmentNameTextField.setText(localizedForBlankString("settings_lbl_Environment","Enter or Select Environment"));
                    environmentTextField.setText("");
                    // A new empty object rather than null, so later code that dereferences
                    // environmentObject still works.
                    environmentObject = new EnvironmentObject();
                    // Clearing the saved selection makes loadCustomObjectWithKey return null, so
                    // the next launch does not open a login screen on its own.
                    _appPrefs.saveEnvironmentObject("");
                    // Saves the shortened list. addSelectedEnvironment adds nothing back when the
                    // cleared object's URL is null or empty.
                    updateListWithEnvironments();
                }
            };
            String defaultMessage = "Would you like to remove this environment from the list?";
            String leftButtonTitle = localizedForBlankString("Yes", "YES");
            String rightButtonTitle = localizedForBlankString("No", "NO");
            String message = localizedForBlankString("alert_removeEndpoint",defaultMessage);

            Utilities.showActionPopUp(this, message, leftButtonTitle, rightButtonTitle, null, questionOperation, noOperation);
        } else {
            endpointEditButton.setImageResource(R.drawable.endpoint_edit);
            endpointEditButton.setBackgroundResource(R.drawable.button_round_corners_endpoint_blue);
            endpointDeleteButton.setImageResource(R.drawable.endpoint_delete);
            endpointDeleteButton.setBackgroundResource(R.drawable.button_round_corners_endpoint_red);

            // Cancel puts back the values stored in environmentObject, throwing away whatever was
            // typed during edit mode.
            environmentNameTextField.setText(environmentObject.getEnvironmentName());
            environmentTextField.setText(environmentObject.getUrl());
            environmentNameTextField.setEnabled(false);
            environmentNameTextField.setTextColor(Color.BLACK);
            environmentNameTextField.setBackgroundColor(Color.TRANSPARENT);
            environmentDropDownButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles edit mode. The first press turns the buttons into done and cancel and unlocks the
     * name field. The second press saves the typed name and URL into environmentObject and into
     * both lists.
     */
    private void endpointEditButtonPressed() {
        if (!environmentNameTextField.isEnabled()) {
            endpointEditButton.setImageResource(R.drawable.endpoint_done);
            endpointEditButton.setBackgroundResource(R.drawable.button_round_corners_endpoint_green);
            endpointDeleteButton.setImageResource(R.drawable.endpoint_cancel);
            endpointDeleteButton.setBackgroundResource(R.drawable.button_round_corners_endpoint_red);

            // Locates the selected entry by case-insensitive URL so the save step can replace it
            // in place; it stays -1 if there is no match.
            environmentIndex = -1;
            if (environmentList != null && environmentObject != null && environmentObject.getUrl() != null) {
                for (int i = 0; i < environmentList.size(); i++) {
                    String url= environmentList.get(i).getUrl();
                    if (url != null && url.equalsIgnoreCase(environmentObject.getUrl())) {
                        environmentIndex = i;
                        break;
                    }
                }
            }
            environmentNameTextField.setEnabled(true);
            environmentNameTextField.setTextColor(Color.BLACK);
            environmentNameTextField.setBackgroundResource(R.drawable.bg_edt_white);
            // INVISIBLE keeps the drop-down's space in the layout, while GONE removes the sign-in
            // button until editing ends.
            environmentDropDownButton.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.GONE);
        } else {
            endpointEditButton.setImageResource(R.drawable.endpoint_edit);
            endpointEditButton.setBackgroundResource(R.drawable.button_round_corners_endpoint_blue);
            endpointDeleteButton.setImageResource(R.drawable.endpoint_delete);
            endpointDeleteButton.setBackgroundResource(R.drawable.button_round_corners_endpoint_red);

            // Updates environmentObject in place from both trimmed fields and saves it as the
            // current selection.
            environmentObject.setEnvironmentName(environmentNameTextField.getText().toString().trim());
            environmentObject.setUrl(environmentTextField.getText().toString().trim());
            _appPrefs.saveEnvironmentObject(environmentObject.objectToString());

            if (environmentList == null) {
                environmentList = new ArrayList<>();
            }

            if (environmentNameList == null) {
                environmentNameList = new ArrayList<>();
            }

            // Replaces the entry at the found position, or appends it and points environmentIndex
            // at the new last slot.
            if (environmentIndex >= 0 && environmentIndex < environmentList.size()) {
                environmentList.set(environmentIndex, environmentObject);
            } else {
                environmentList.add(environmentObject);
                environmentIndex = environmentList.size() - 1;
            }

            TypeSelectionObject environmentOption = new TypeSelectionObject(environmentObject.getEnvironmentName(), environmentObject.getUrl());

            // Keeps environmentNameList aligned with environmentList. Example: at index 5 with
            // only 3 names, two blank options are added (giving size 5) and the new option lands
            // at position 5.
            if (environmentIndex >= 0 && environmentIndex < environmentNameList.size()) {
                environmentNameList.set(environmentIndex, environmentOption);
            } else if (environmentIndex == environmentNameList.size()) {
                environmentNameList.add(environmentOption);
            } else {
                while (environmentNameList.size() < environmentIndex) {
                    environmentNameList.add(new TypeSelectionObject("", ""));
                }
                environmentNameList.add(environmentOption);
            }

            // Writes the edited list to preferences before the screen leaves edit mode.
            updateListWithEnvironments();
            environmentNameTextField.setEnabled(false);
            environmentNameTextField.setTextColor(Color.BLACK);
            environmentNameTextField.setBackgroundColor(Color.TRANSPARENT);
            environmentDropDownButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the typed URL in the database and as the first-login URL before picking an
     * authentication path.
     */
    private void validateActiveDirectory() {
        DatabaseHandler db = new DatabaseHandler(this);
        db.addURL(this, environmentTextField.getText().toString().trim());
        _appPrefs.saveURLFirstLogin(environmentTextField.getText().toString().trim());

        NetworkManager.initSharedManager(this);

        String qaURL, prodURL;
        qaURL = B2CConfiguration.b2cConfig.get("webAPI_qa");
        prodURL = B2CConfiguration.b2cConfig.get("webAPI_prod");
        GlobalParams.b2cBuildType = "QA";

        // The two configured cloud URLs are handled locally: a named multi-tenant entry is saved
        // and MSAL is configured from a bundled raw config, with no server request.
        if (environmentTextField.getText().toString().trim().equalsIgnoreCase(qaURL) || environmentTextField.getText().toString().trim().equalsIgnoreCase(prodURL)) {
            // Reuses the listed entry for this URL if there is one, otherwise starts from a new
            // object.
            environmentObject = getEnvironmentForURL(environmentTextField.getText().toString().trim());

            int rawID;
            if (environmentTextField.getText().toString().trim().equalsIgnoreCase(prodURL)) {
                GlobalParams.b2cBuildType = "PROD";
                environmentObject.setEnvironmentName("Vendor Cloud");
                rawID = R.raw.msal_config_prod;
            } else {
                environmentObject.setEnvironmentName("Vendor Cloud QA");
                rawID = R.raw.msal_config_qa;
            }

            environmentObject.setUrl(environmentTextField.getText().toString().trim());
            environmentObject.setAuthType("MultiTenant");
            _appPrefs.saveEnvironmentObject(environmentObject.objectToString());
            // The entry is appended, but createListWithEnvironments then rebuilds the list from
            // preferences. It survives because it was just saved as the selection, which
            // addSelectedEnvironment adds back when the URL is not already listed.
            environmentList.add(environmentObject);

            TypeSelectionObject environmentOption = new TypeSelectionObject(environmentObject.getEnvironmentName(), environmentObject.getUrl());
            environmentNameList.add(environmentOption);
            createListWithEnvironments();

            // The MSAL client is created asynchronously; sign-in continues in signInEmailPressed
            // only after onCreated stores the client in mAuthContext.
            PublicClientApplication.createMultipleAccountPublicClientApplication(this, rawID, new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                @Override
                public void onCreated(IMultipleAccountPublicClientApplication application) {
                    mAuthContext = application;
                    signInEmailPressed();
                }

                @Override
                public void onError(MsalException exception) {
                    Utilities.showPopUp(EnvironmentSetupActivity.this, exception.toString());
                }
            });
        } else {
            // The callbacks check this reference before showing UI, so they can tell whether the
            // activity is gone or finishing.
            WeakReference<EnvironmentSetupActivity> activityWeakRef = new WeakReference<>(EnvironmentSetupActivity.this);

            // Without a network service, no server request is made and the URL is treated as a
            // local-credentials server.
            if (NetworkManager.initSharedManager(getApplicationContext()).getService() == null) {
                setupLocalCredentials();
            } else {
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
                    Utilities.showProgressDialog(activityWeakRef.get(), message);
                }
                Call<ResponseBody> call = NetworkManager.initSharedManager(getApplicationContext()).getService().getEnvironmentDetails();
                // Passed to CallbackWithRetry as the failure path: it dismisses the loading dialog
                // and falls back to local credentials.
                Runnable failureBlock = new Runnable() {
                    @Override
                    public void run() {
                        Utilities.dismissProgressDialog();
                        setupLocalCredentials();
                    }
                };

                call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(),failureBlock) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        int statusCode = response.code();
                        // The body is processed unless the activity is alive and
                        // didErrorOccurAndHandleError reports, and handles, an error.
                        if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(EnvironmentSetupActivity.this.getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            if (statusCode >= 200 && statusCode < 300) {
                                String string = NetworkManager.getSharedManager(EnvironmentSetupActivity.this.getApplicationContext()).getStringFromResponse(response);
                                // An empty body ends the flow here, with the dialog already
                                // dismissed and nothing saved.
                                if (!string.equalsIgnoreCase("")) {
                                    environmentObject = DataParser.getEnvironmentObject(string);

                                    // A response with a setup type but no client ID is handled as local credentials
                                    if ((environmentObject.getClientID() == null && string.contains("_setupType")) ||
                                            ((environmentObject.getAuthType() != null && environmentObject.getAuthType().equalsIgnoreCase("LocalCredentials")))) {
                                        // The server names local credentials. The entry is stored
                                        // under the typed URL and LoginActivity opens without a
                                        // request code, so onActivityResult does not reload on
                                        // return.
                                        if ((environmentObject.getAuthType() != null && environmentObject.getAuthType().equalsIgnoreCase("LocalCredentials"))) {
                                            environmentObject.setUrl(environmentTextField.getText().toString().trim());
                                            _appPrefs.saveEnvironmentObject(environmentObject.objectToString());
                                            environmentList.add(environmentObject);

                                            String name = environmentObject.getEnvironmentName();
                                            String url = environmentObject.getUrl();
                                            TypeSelectionObject environmentOption = new TypeSelectionObject(name, url);
                                            environmentNameList.add(environmentOption);
                                            createListWithEnvironments();

                                            Intent intent = new Intent(EnvironmentSetupActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // A reply containing "_setupType" but no client ID,
                                            // and not marked as local credentials, goes through
                                            // setupLocalCredentials, which forces the auth type to
                                            // LocalCredentials.
                                            setupLocalCredentials();
                                        }
                                    } else if (environmentObject.getClientID() == null ) {
                                        showURLWarning();
                                    } else {
                                        // Active Directory path: the server's details are stored
                                        // under the typed URL before the MSAL client is built from
                                        // them.
                                        environmentObject.setUrl(environmentTextField.getText().toString().trim());
                                        _appPrefs.saveEnvironmentObject(environmentObject.objectToString());
                                        environmentList.add(environmentObject);

                                        String name = environmentObject.getEnvironmentName();
                                        String url = environmentObject.getUrl();
                                        TypeSelectionObject environmentOption = new TypeSelectionObject(name, url);
                                        environmentNameList.add(environmentOption);
                                        createListWithEnvironments();

                                        // The authority is the public Microsoft login endpoint
                                        // plus the tenant from the reply. Token acquisition starts
                                        // in ADAuthenticate once the client exists.
                                        PublicClientApplication.create(EnvironmentSetupActivity.this, environmentObject.getClientID(),
                                                "https://login.microsoftonline.com/" + environmentObject.getADTenant(),
                                                environmentObject.getRedirectURI(),
                                                new IPublicClientApplication.ApplicationCreatedListener() {
                                                    @Override
                                                    public void onCreated(IPublicClientApplication application) {
                                                        sAuthContext = application;
                                                        ADAuthenticate();
                                                    }

                                                    @Override
                                                    public void onError(MsalException exception) {
                                                        Utilities.showPopUp(EnvironmentSetupActivity.this, exception.toString());
                                                    }
                                                });
                                    }
                                }
                            } else {
                                // Any non-2xx status falls back to local credentials.
                                setupLocalCredentials();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
            }
        }
    }

    /**
     * Saves the typed URL as a local-credentials environment and opens LoginActivity.
     * getEnvironmentForURL never returns null, so an unknown URL gets a new object.
     */
    public void setupLocalCredentials() {
        environmentObject = getEnvironmentForURL(environmentTextField.getText().toString().trim());

        if (environmentObject != null && (environmentObject.getEnvironmentName() == null || environmentObject.getEnvironmentName().length() == 0)) {
            environmentObject.setEnvironmentName(environmentTextField.getText().toString().trim());
        }

        environmentObject.setUrl(environmentTextField.getText().toString().trim());
        environmentObject.setAuthType("LocalCredentials");
        _appPrefs.saveEnvironmentObject(environmentObject.objectToString());
        environmentList.add(environmentObject);

        String name = environmentObject.getEnvironmentName();
        String url = environmentObject.getUrl();

        TypeSelectionObject environmentOption = new TypeSelectionObject(name, url);
        environmentNameList.add(environmentOption);
        // Rebuilds from preferences; the new entry comes back through addSelectedEnvironment
        // because it was just saved as the selection.
        createListWithEnvironments();

        Intent intent = new Intent(EnvironmentSetupActivity.this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * Shows the invalid-URL message. It clears the name, hides edit and delete, and sets
     * environmentObject to null so addSelectedEnvironment and the other selection checks skip it.
     */
    public void showURLWarning() {
        //Show that URL is invalid (Does not exist in our system)
        environmentNameTextField.setText("");
        endpointDeleteButton.setVisibility(View.GONE);
        endpointEditButton.setVisibility(View.GONE);
        environmentObject = null;
        Utilities.showPopUp(EnvironmentSetupActivity.this,
                localizedForBlankString("settings_not_exist_msg", "Invalid URL. Please try again."));
    }

    // Signs in the user with the email sign-in policy
    public void signInEmailPressed() {
        // The dialog is only created while the activity is alive, because showing it on a
        // finishing or destroyed activity fails.
        if (!this.isFinishing() && !this.isDestroyed()) {
            dialog = new ProgressDialog(EnvironmentSetupActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(Utilities.localizedStringForKey(this,"signingIn_msg"));
            dialog.show();
        }

        if (null == mAuthContext) {
            return;
        }

        // A persisted login, or a warehouse switch, tries the silent B2C token first, and its
        // error callback falls back to the interactive flow. Otherwise sign-in is interactive with
        // Prompt.LOGIN, which always asks for credentials.
        if (_appPrefs.getPersistLogin() || AppPreferences.isSwitchingWarehouse()) {
            final AcquireTokenSilentParameters silentParameters =
                    new AcquireTokenSilentParameters.Builder()
                            .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.EMAIL_SIGNIN_POLICY))
                            .withScopes(B2CConfiguration.getScopes())
                            .withCallback(getB2CSilentAuthenticateCallback())
                            .build();

            mAuthContext.acquireTokenSilentAsync(silentParameters);
        } else {
            final AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity(this)
                    .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.EMAIL_SIGNIN_POLICY))
                    .withScopes(B2CConfiguration.getScopes()).withPrompt(Prompt.LOGIN)
                    .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
                    .withCallback(getB2CAuthenticateCallback()).build();

            mAuthContext.acquireToken(parameters);
        }

    }


    /**
     * Callback for the silent B2C attempt. Success stores the token and opens CloudLoginActivity;
     * an error moves on to the interactive flow.
     */
    private AuthenticationCallback getB2CSilentAuthenticateCallback() {
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // cancel progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A null result or an empty access token shows an error popup instead of
                // continuing.
                if (authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()) {

                    setLocalToken(authenticationResult);

                    Intent intent = new Intent(EnvironmentSetupActivity.this, CloudLoginActivity.class);
                    startActivity(intent);

                } else {
                    Utilities.showActionPopUp(EnvironmentSetupActivity.this, localizedForBlankString("error_tokenEmpty","Error: Token Empty!"));
                }
            }

            // Silent failure retries interactively. WHEN_REQUIRED lets MSAL reuse a session when
            // login is persisted or the warehouse is switching; otherwise LOGIN forces credential
            // entry. The progress dialog stays up until the interactive callback dismisses it.
            @Override
            public void onError(MsalException exception) {
                Prompt mPrompt;
                if (_appPrefs.getPersistLogin() || AppPreferences.isSwitchingWarehouse()) {
                    mPrompt = Prompt.WHEN_REQUIRED;
                } else {
                    mPrompt = Prompt.LOGIN;
                }

                final AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                        .startAuthorizationFromActivity(EnvironmentSetupActivity.this)
                        .fromAuthority(B2CConfiguration.getAuthorityFromPolicyName(B2CConfiguration.EMAIL_SIGNIN_POLICY))
                        .withScopes(B2CConfiguration.getScopes()).withPrompt(mPrompt)
                        .withAuthorizationQueryStringParameters(B2CConfiguration.getExtraQueryParameters())
                        .withCallback(getB2CAuthenticateCallback()).build();

                mAuthContext.acquireToken(parameters);

            }

            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Callback for interactive B2C sign-in. Success stores the token and opens CloudLoginActivity;
     * error and cancel only dismiss the dialog.
     */
    private AuthenticationCallback getB2CAuthenticateCallback() {
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // cancel progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()) {

                    setLocalToken(authenticationResult);
                    Intent intent = new Intent(EnvironmentSetupActivity.this, CloudLoginActivity.class);
                    startActivity(intent);

                } else {
                    Utilities.showActionPopUp(EnvironmentSetupActivity.this, localizedForBlankString("error_tokenEmpty","Error: Token Empty!"));
                }
            }

            @Override
            public void onError(MsalException exception) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    }catch (IllegalArgumentException iae){
                        Log.d("exceptionTag", iae.toString());
                    }
                }

            }

            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("ERROR", "User cancelled login.");
            }
        };
    }

    /**
     * Active Directory counterpart of signInEmailPressed. The dialog is shown without checking
     * whether the activity is finishing.
     */
    public void ADAuthenticate() {
        dialog = new ProgressDialog(EnvironmentSetupActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(Utilities.localizedStringForKey(this,"signingIn_msg"));
        dialog.show();

        if (null == sAuthContext) {
            return;
        }

        // Reads the environment saved in preferences, which validateActiveDirectory has just
        // saved, and uses it for the authority and scopes. This local variable hides the field.
        EnvironmentObject environmentObject = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
        // The order is the reverse of the B2C check but has the same effect: interactive unless
        // login is persisted or the warehouse is switching, in which case the silent attempt comes
        // first.
        if (!_appPrefs.getPersistLogin() && !AppPreferences.isSwitchingWarehouse()) {
            final AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity(EnvironmentSetupActivity.this)
                    .fromAuthority(environmentObject.getAuthority())
                    .withScopes(B2CConfiguration.buildADScopes(environmentObject))
                    .withCallback(getADAuthenticateCallback()).build();
            sAuthContext.acquireToken(parameters);
        } else {
            final AcquireTokenSilentParameters silentParameters =
                    new AcquireTokenSilentParameters.Builder()
                            .fromAuthority(environmentObject.getAuthority())
                            .withScopes(B2CConfiguration.buildADScopes(environmentObject))
                            .withCallback(getADSilentAuthenticateCallback())
                            .build();
            sAuthContext.acquireTokenSilentAsync(silentParameters);
        }
    }

    /**
     * Callback for the silent Active Directory attempt. Success stores the token and opens
     * ActiveDirectoryActivity; an error moves on to the interactive flow.
     */
    private AuthenticationCallback getADSilentAuthenticateCallback() {
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // cancel progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()) {

                    setLocalToken(authenticationResult);

                    Intent intent = new Intent(EnvironmentSetupActivity.this, ActiveDirectoryActivity.class);
                    startActivity(intent);
                } else {
                    Utilities.showActionPopUp(EnvironmentSetupActivity.this, localizedForBlankString("error_tokenEmpty","Error: Token Empty!"));
                }
            }

            @Override
            public void onError(MsalException exception) {
                // Silent failure re-reads the saved environment and retries interactively without
                // an explicit prompt; the dialog from ADAuthenticate is still showing.
                EnvironmentObject environmentObject = DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
                final AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                        .startAuthorizationFromActivity(EnvironmentSetupActivity.this)
                        .fromAuthority(environmentObject.getAuthority())
                        .withScopes(B2CConfiguration.buildADScopes(environmentObject))
                        .withCallback(getADAuthenticateCallback()).build();
                sAuthContext.acquireToken(parameters);
            }

            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("ERROR", "User cancelled login.");
            }
        };
    }

    /**
     * Callback for interactive Active Directory sign-in. Success stores the token and opens
     * ActiveDirectoryActivity.
     */
    private AuthenticationCallback getADAuthenticateCallback() {
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // cancel progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (authenticationResult != null && !authenticationResult.getAccessToken().isEmpty()) {

                    setLocalToken(authenticationResult);

                    Intent intent = new Intent(EnvironmentSetupActivity.this, ActiveDirectoryActivity.class);
                    startActivity(intent);
                } else {
                    Utilities.showActionPopUp(EnvironmentSetupActivity.this, localizedForBlankString("error_tokenEmpty","Error: Token Empty!"));
                }
            }

            @Override
            public void onError(MsalException exception) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    }catch (IllegalArgumentException iae){
                        Log.d("exceptionTag", iae.toString());
                    }
                }

                // Only errors whose message contains this code start sign-in again through
                // ADAuthenticate, which shows a new dialog. All other errors end the flow.
                if (exception.getMessage().contains("AADB2C90091")) {
                    ADAuthenticate();
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("ERROR", "User cancelled login.");
            }
        };
    }


    /**
     * Rebuilds both lists from the saved environment strings, then makes sure the cloud entry and
     * the current selection are present. Going through a HashSet means the order can differ
     * between rebuilds, so an index is only valid for the list built at that moment.
     */
    private void createListWithEnvironments() {
        environmentList = new ArrayList<>();
        environmentNameList = new ArrayList<>();
        environmentList = new ArrayList<>();

        environmentSet = new HashSet<>(_appPrefs.getEnvironments());
        for (String objectString : environmentSet) {
            EnvironmentObject env = DataParser.getEnvironmentObject(objectString);
            environmentList.add(env);
        }

        // The names are built in a second pass over environmentList, so both lists get the same
        // order.
        for (EnvironmentObject env : environmentList) {
            TypeSelectionObject tso = new TypeSelectionObject(env.getEnvironmentName(), env.getUrl());
            environmentNameList.add(tso);
        }

        addCloudEnvironment();
        addSelectedEnvironment();
    }

    /**
     * Adds the current selection if it is missing, then saves the whole list as serialized
     * strings; entries that serialize identically collapse into one.
     */
    private void updateListWithEnvironments() {
        addSelectedEnvironment();
        environmentSet = new HashSet<>();

        for (EnvironmentObject env : environmentList) {
            environmentSet.add(env.objectToString());
        }

        _appPrefs.saveEnvironments(environmentSet);
    }


    /**
     * Appends environmentObject to both lists and to environmentSet unless a listed entry already
     * has its URL, ignoring case. The set is saved even when nothing was added.
     */
    private void addSelectedEnvironment() {
        if (environmentObject != null && environmentObject.getUrl() != null && environmentObject.getUrl().length() > 0) {

            boolean needToAdd = true;
            for (EnvironmentObject env : environmentList) {
                if (env.getUrl().equalsIgnoreCase(environmentObject.getUrl())) {
                    needToAdd = false;
                    break;
                }
            }

            if (needToAdd) {
                environmentList.add(environmentObject);
                TypeSelectionObject tso = new TypeSelectionObject(environmentObject.getEnvironmentName(), environmentObject.getUrl());
                environmentNameList.add(tso);
                environmentSet.add(environmentObject.objectToString());
            }
        }

        _appPrefs.saveEnvironments(environmentSet);
    }


    /**
     * Reads the "urlConfiguration" key from the app restrictions that a device administrator can
     * set. If it is present, that URL is added when missing; if it is absent, the built-in cloud
     * URL is added when missing.
     */
    private void addCloudEnvironment() {
        RestrictionsManager restrictionsManager = (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle appRestrictions = restrictionsManager.getApplicationRestrictions();
        if (appRestrictions.containsKey("urlConfiguration")) {
            String urlProfile = appRestrictions.getString("urlConfiguration");

            boolean needToAdd = true;
            for (EnvironmentObject env : environmentList) {
                if (env.getUrl().equalsIgnoreCase(urlProfile)) {
                    needToAdd = false;
                    break;
                }
            }

            if (needToAdd) {
                EnvironmentObject defaultEnv = new EnvironmentObject();

                // The built-in cloud URL becomes a multi-tenant entry with a preset client ID and
                // tenant. Any other managed URL becomes a local-credentials entry named after the
                // URL.
                if (urlProfile.equalsIgnoreCase("https://api.vendor.example")) {
                    defaultEnv.setEnvironmentName("Vendor Cloud");
                    defaultEnv.setAuthType("MultiTenant");
                    defaultEnv.setClientID("CLIENT_ID_PLACEHOLDER");
                    defaultEnv.setADTenant("VendorB2C.example");
                } else {
                    defaultEnv.setEnvironmentName(urlProfile);
                    defaultEnv.setAuthType("LocalCredentials");
                }
                defaultEnv.setUrl(urlProfile);

                environmentList.add(defaultEnv);
                TypeSelectionObject tso = new TypeSelectionObject(defaultEnv.getEnvironmentName(), defaultEnv.getUrl());
                environmentNameList.add(tso);
                environmentSet.add(defaultEnv.objectToString());
            }
        } else{
            // With no managed URL, the built-in cloud entry is always kept in the list.
            boolean needToAdd = true;
            for (EnvironmentObject env : environmentList) {
                if (env.getUrl().equalsIgnoreCase("https://api.vendor.example")) {
                    needToAdd = false;
                    break;
                }
            }

            if (needToAdd) {
                EnvironmentObject defaultEnv = new EnvironmentObject();
                defaultEnv.setEnvironmentName("Vendor Cloud");
                defaultEnv.setAuthType("MultiTenant");
                defaultEnv.setClientID("CLIENT_ID_PLACEHOLDER");
                defaultEnv.setADTenant("VendorB2C.example");
                defaultEnv.setUrl("https://api.vendor.example");

                environmentList.add(defaultEnv);
                TypeSelectionObject tso = new TypeSelectionObject(defaultEnv.getEnvironmentName(), defaultEnv.getUrl());
                environmentNameList.add(tso);
                environmentSet.add(defaultEnv.objectToString());
            }
        }
        // Saves environmentSet, so these additions are persisted right away.
        _appPrefs.saveEnvironments(environmentSet);
    }

    /**
     * Returns the first entry whose URL matches, ignoring case, or a new empty object. It never
     * returns null, which lets callers set fields on the result directly.
     */
    private EnvironmentObject getEnvironmentForURL(String urlString) {
        EnvironmentObject environment = new EnvironmentObject();

        for (EnvironmentObject env : environmentList) {
            if (env != null && env.getUrl() != null && env.getUrl().equalsIgnoreCase(urlString)) {
                environment = env;
                break;
            }
        }

        return environment;
    }

    /**
     * Returns the saved selection, or null when the stored string is null, empty or "{}". A null
     * result is what makes creation skip the automatic login screen.
     */
    private EnvironmentObject loadCustomObjectWithKey() {
        if (_appPrefs.getEnvironmentObject() != null && !_appPrefs.getEnvironmentObject().equalsIgnoreCase("") && !_appPrefs.getEnvironmentObject().equalsIgnoreCase("{}")) {
            return DataParser.getEnvironmentObject(_appPrefs.getEnvironmentObject());
        } else {
            return null;
        }
    }

    /**
     * Falls back to the given default when the localized lookup comes back empty, e.g. a missing
     * "login_btn_Login" key shows "SIGN IN".
     */
    private String localizedForBlankString(String key, String defaultString) {
        String string;
        string = Utilities.localizedStringForKey(EnvironmentSetupActivity.this,key);
        if (string.equalsIgnoreCase("")) {
            return defaultString;
        } else {
            return string;
        }
    }

    /**
     * Keeps the result in a static field on B2CConfiguration, where code beyond this activity can
     * reach it.
     */
    private void setLocalToken(IAuthenticationResult authenticationResult) {
        B2CConfiguration.CURRENT_RESULT = authenticationResult;
    }

    /**
     * Overrides the ScanEnabledActivity hook; onActivityResult also calls it with camera scan
     * results.
     */
    @Override
    public void didReceiveData(String barcode){
        super.didReceiveData(barcode);
        if(barcode != null){
            final String barcodeData = barcode.replace("\n", "");
            // Posts to the UI thread so the fields are updated correctly whichever thread delivers
            // the scan.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields first show the raw scan. A listed URL match replaces them with
                    // the stored name and URL and selects that entry; with no match,
                    // environmentObject is left unchanged.
                    environmentNameTextField.setText(barcodeData);
                    environmentTextField.setText(barcodeData);
                    //Let's just trust scanner data for environment and url
                    for (EnvironmentObject env: environmentList) {
                        if(env.getUrl().equalsIgnoreCase(barcodeData)) {
                            environmentObject = env;
                            environmentNameTextField.setText(environmentObject.getEnvironmentName());
                            environmentTextField.setText(environmentObject.getUrl());
                            break;
                        }
                    }
                }
            });
        }
    }
}
