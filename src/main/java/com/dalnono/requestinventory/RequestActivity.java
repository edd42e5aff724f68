/*
 * Collects the inputs for an inventory request and hands them to the request selection screen: a
 * source site, an optional allocation set and date, and, when the user setting allows it, a
 * destination bin or zone. onCreate reads the logged-in user's settings, picks one of two layouts,
 * builds the views in initLayout, and then either locks the owner field to the session allocation
 * or fetches allocation sets. Sites, zones, allocation sets and bin checks are asynchronous server
 * calls whose callbacks fill drop-down adapters or set the shared isValidDestination flag.
 * currentEditText tracks the focused field, and didReceiveData writes camera or hardware scans
 * into it. Next packs the inputs into intent extras, and a save result from the next screen
 * reloads the site list.
 */
package com.dalnono.requestinventory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.ObjectAllocationSet;
import com.dalnono.entities.ObjectWarehouse;
import com.dalnono.entities.ObjectZoneInfo;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.EditTextBackEvent;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import io.intercom.android.sdk.Intercom;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own listener for several roles: onClick dispatches on the clicked view's id,
 * onItemClick re-evaluates the Next button after a drop-down pick, the gesture callbacks handle
 * taps on the allocation icon, and onEditorAction reacts to the zone field's IME action.
 */
public class RequestActivity extends ScanEnabledActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, TextView.OnEditorActionListener {
    /**
     * Passed to startActivityForResult for the request selection screen and matched in
     * onActivityResult, where a save result triggers a site reload.
     */
    private static final int REQUEST_SELECT_REQUEST = 100;

    private EditText dateInputTextView;
    /**
     * The bin, zone, owner or date field that currently has focus, or null when none does;
     * didReceiveData writes scanned text here, so a scan taken while no tracked field is focused
     * is dropped.
     */
    private EditText currentEditText;
    private AutoCompleteTextView locationInputAutoCompleteTextView, ownerInputAutoCompleteTextView, zoneInputAutoCompleteTextView;
    private Button btOptions, nextButton;
    private TextView ownerLabel, dateLabel;
    TextView tvDialogCancel, tvDialogOptionLabel, tvViewRequests;
    private ImageView imgViewRequestsDialog;
    ImageView imgAllocationSetIcon, imgScan;
    ImageButton btnScan;
    LinearLayout linAllocationSetIcon, linOptionsRow;
    private LinearLayout linLayoutViewRequests, ownerLayout, dateLabelLayout;
    private ImageButton locationInputOpenButton, zoneInputOpenButton, ownerInputOpenButton;
    private EditTextBackEvent destinationBinInputTextView;

    /**
     * Read from the user in onCreate before initLayout runs, because initLayout uses it to decide
     * whether the bin and zone rows are shown and whether zones are loaded.
     */
    private boolean requestInventoryAllowDestinationSelection;
    /**
     * True only after the server confirms the typed bin or the WIP button fills in the user's own
     * bin; any text change in the bin field and the start of checkDestinationBin set it back to
     * false.
     */
    private boolean isValidDestination = false;
    private AppPreferences _appPrefs;
    private GestureDetector gestureDetector;

    private Dialog dialogOptions;
    /**
     * Stays "0.0" when no user or no user version is available, which falls below every version
     * threshold checked in this class.
     */
    private String version = "0.0";
    /**
     * Kept so that an incoming scan can close an open picker before writing the scanned value into
     * a field.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Names of sites the user may request from; it is the backing list of the location drop-down
     * adapter and loadSitesFromServer clears and refills it on each successful load.
     */
    ArrayList<String> siteList = new ArrayList<>();
    /**
     * Backing list of the owner drop-down; retrieveAllocationSets appends one name per allocation
     * set it receives.
     */
    ArrayList<String> ownerListArray = new ArrayList<>();
    ArrayAdapter<String> ownerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the scan support set up by ScanEnabledActivity is in place
        // before any views are created.
        super.onCreate(savedInstanceState);

        // The flag is copied only when both the user and the user's version are present; otherwise
        // destination selection stays off and version stays "0.0".
        _appPrefs = new AppPreferences(this);
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null) {
            version = AppPreferences.itemUser.get_version();
            requestInventoryAllowDestinationSelection = AppPreferences.itemUser.is_requestInventoryAllowDestinationSelection();
        }

        // Conditionally load the appropriate layout based on user preference
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_swapConsumeLabels()) {
            setContentView(R.layout.activity_request_swapped);
        } else {
            setContentView(R.layout.activity_request);
        }

        // Android 15+ (API 35) edge-to-edge support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The work is posted to the decor view so it runs after the view is attached; before
            // that, getRootWindowInsets can return null and no padding would be applied.
            final android.view.View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                androidx.core.view.WindowInsetsCompat insets =
                        androidx.core.view.ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int statusTop = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()).top;
                    // The footer is padded by the larger of the navigation bar and keyboard
                    // heights, for example 48 px with the keyboard closed, or 800 px when an 800
                    // px keyboard is showing at the moment the insets are read.
                    int navBottom = Math.max(
                            insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.ime()).bottom);

                    // Header: pad top for status bar
                    android.view.View header = findViewById(R.id.header);
                    if (header != null) {
                        // Only the top padding is replaced; the other three sides keep the values
                        // from the layout.
                        header.setPadding(header.getPaddingLeft(), statusTop,
                                header.getPaddingRight(), header.getPaddingBottom());
                    }

                    // Footer: pad bottom for nav bar
                    android.view.View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(),
                                footer.getPaddingRight(), navBottom);
                    }
                }
            });
        }

        // Must run before the allocation block below, which uses ownerLayout, ownerLabel,
        // dateLabelLayout and the owner input found here.
        initLayout();

        /**
         * Adding allocation related stuff - starts
         * */
        if (Utilities.isVersionGreaterThanOrEqualToString(version, "9.6")) {
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                //set the allocation/ownerName from session
                ownerLayout.setVisibility(View.VISIBLE);
                String ownerName = Utilities.localizedStringForKey(this, "ownerName")+":";
                ownerLabel.setText(ownerName);
                ownerInputAutoCompleteTextView.setText(GlobalParams.allocation);
                // The owner field and its open button are disabled and the button hidden, so the
                // session allocation is the only owner that can be sent with the request.
                ownerInputAutoCompleteTextView.setEnabled(false);
                ownerInputOpenButton.setEnabled(false);
                ownerInputOpenButton.setVisibility(View.GONE);

                //date select
                dateLabelLayout.setVisibility(View.VISIBLE);
                String date = Utilities.localizedStringForKey(this, "Date") + ":";
                dateLabel.setText(date);
                // The date row is shown together with the fixed owner, mirroring what
                // retrieveAllocationSets does after a successful load.
                dateInputTextView.setVisibility(View.VISIBLE);
            } else
                retrieveAllocationSets();
        }
        /**
         * Adding allocation related stuff - ends
         * */
        setupUI(findViewById(R.id.main_container_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon after returning from ChangeAllocation, which may have changed
        // GlobalParams.allocation.
        setAllocationSetIcon();
    }

    /**
     * Looks up and configures every view of the screen, shows the destination rows only when the
     * user setting allows it, and starts the site and zone loads that fill the drop-downs.
     */
    private void initLayout() {

        LinearLayout linButtonHome = findViewById(R.id.lin_button_home);
        linButtonHome.setOnClickListener(this);

        // Set up placeholder button, if the layout has one
        LinearLayout linButtonPlaceholder = findViewById(R.id.lin_button_placeholder);
        // One of the two layouts may have no placeholder button, so a null lookup is tolerated
        // here.
        if (linButtonPlaceholder != null) {
            linButtonPlaceholder.setOnClickListener(this);
        }

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        // Installs the gesture listener on the allocation icon; setupUI later replaces that
        // listener, and onResume, which runs after onCreate, installs it again.
        setAllocationSetIcon();

        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "MainList_menRequestInventory"));

        imgScan = findViewById(R.id.img_scan);
        imgScan.setVisibility(View.VISIBLE);
        imgScan.setOnClickListener(this);

        btnScan = findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);

        btOptions = findViewById(R.id.btn_options);
        btOptions.setOnClickListener(this);

        // Setup location input
        locationInputOpenButton = findViewById(R.id.activity_consume_location_input_open_button);
        locationInputOpenButton.setOnClickListener(this);
        TextView locationLabel = findViewById(R.id.activity_consume_location_label);
        locationLabel.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Loc"));
        locationInputAutoCompleteTextView = findViewById(R.id.activity_consume_location_input);
        locationInputAutoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_edt_white));
        if (locationInputAutoCompleteTextView != null) {
            locationInputAutoCompleteTextView.setOnItemClickListener(this);
            // The location field is disabled for typing; its value comes from loadSitesFromServer
            // or from picking an entry in the drop-down opened by the open button.
            locationInputAutoCompleteTextView.setEnabled(false);
        }


        // Setup allocation/owner input
        ownerInputAutoCompleteTextView = findViewById(R.id.activity_consume_allocation_set_input);
        ownerInputAutoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_edt_white));
        ownerInputOpenButton = findViewById(R.id.activity_consume_allocation_set_input_open_button);
        ownerInputOpenButton.setOnClickListener(this);
        ownerLayout = findViewById(R.id.activity_consume_allocation_set_layout);
        // Hidden until onCreate applies the session allocation or retrieveAllocationSets receives
        // a non-empty list.
        ownerLayout.setVisibility(View.GONE);
        ownerLabel = findViewById(R.id.activity_consume_allocation_set_label);
        if (ownerInputAutoCompleteTextView != null) {
            ownerInputAutoCompleteTextView.setOnItemClickListener(this);
        }


        // Setup destination bin layout
        LinearLayout destinationBin = findViewById(R.id.activity_destination_bin_layout);
        // Bin and zone rows start hidden and are shown below only when destination selection is
        // allowed.
        destinationBin.setVisibility(View.GONE);
        TextView destinationBinLabel = findViewById(R.id.activity_destination_bin_label);
        destinationBinInputTextView = findViewById(R.id.activity_destination_bin_input);
        Button destinationWIP = findViewById(R.id.activity_destination_bin_wip_button);

        // Setup destination zone layout
        LinearLayout destinationZone = findViewById(R.id.activity_destination_zone_layout);
        destinationZone.setVisibility(View.GONE);
        TextView destinationZoneLabel = findViewById(R.id.activity_destination_zone_label);
        zoneInputAutoCompleteTextView = findViewById(R.id.activity_destination_zone_input);
        zoneInputAutoCompleteTextView.setOnEditorActionListener(this);
        // Bin and zone are alternative destinations, so picking a zone from the list clears the
        // bin.
        zoneInputAutoCompleteTextView.setOnItemClickListener((adapterView, view, i, l) -> destinationBinInputTextView.setText(""));
        zoneInputAutoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_edt_white));
        zoneInputOpenButton = findViewById(R.id.activity_destination_zone_input_open_button);
        // Shown by loadZonesFromServer only when the server returns more than one zone.
        zoneInputOpenButton.setVisibility(View.GONE);

        // show bin and zone layouts conditionally if user setting 'requestInventoryAllowDestinationSelection' = true
        if (requestInventoryAllowDestinationSelection) {
            destinationBin.setVisibility(View.VISIBLE);
            destinationBinLabel.setText(Utilities.localizedStringForKey(this, "lbl_destinationBinNumber"));
            // The watcher invalidates any earlier bin check on every edit, so the next focus loss
            // or IME back press checks the new value with the server.
            destinationBinInputTextView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    isValidDestination = false;
                }
            });
            // The WIP button fills in the user's own bin number; its click is handled in onClick
            // without a server check.
            destinationWIP.setText(Utilities.localizedStringForKey(this, "button_WIP"));
            destinationWIP.setOnClickListener(this);

            destinationZone.setVisibility(View.VISIBLE);
            destinationZoneLabel.setText(Utilities.localizedStringForKey(this, "lbl_destinationZone"));

            // Zones are fetched only when destination selection is allowed, since the zone row is
            // hidden otherwise.
            loadZonesFromServer();
        }

        // Use version to determine if we show or hide the options button
        String userVersion = (AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null) ?
                AppPreferences.itemUser.get_version() : "0.0";

        // configureOptionsDisplay at the end of this method sets the options button's visibility
        // again after this check.
        if (Utilities.isVersionGreaterThanOrEqualToString(userVersion, "10.2")) {
            btOptions.setVisibility(View.VISIBLE);
        } else {
            btOptions.setVisibility(View.INVISIBLE);
        }

        /**
         * Adding date layout as per version 9.6 - starts
         * */
        dateInputTextView = findViewById(R.id.activity_consume_date_input);
        dateLabel = findViewById(R.id.activity_consume_date_label);
        dateLabelLayout = findViewById(R.id.activity_consume_date_layout);
        dateLabelLayout.setVisibility(View.GONE);

        // Holds the current moment plus one day; adding to DAY_OF_YEAR rolls across month and year
        // ends, so the 31st of a month becomes the 1st of the next.
        final Calendar selectedTime = new GregorianCalendar();
        selectedTime.add(Calendar.DAY_OF_YEAR, 1);
        selectedTime.setTime(selectedTime.getTime());
        // On finger release the soft keyboard is suppressed and a picker is opened for this field;
        // returning false lets the touch continue, so the field still takes focus and becomes
        // currentEditText.
        dateInputTextView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                dateInputTextView.setShowSoftInputOnFocus(false);
                datePickerDialog = Utilities.loadDatePicker(RequestActivity.this, dateInputTextView);
            }
            return false;
        });

        // Losing focus triggers a server check of the bin unless it is already known valid;
        // gaining focus marks the field as the scan target and clears the zone, since only one
        // destination is used.
        destinationBinInputTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {

                if (!isValidDestination)
                    checkDestinationBin();
                currentEditText = null;
            } else {
                currentEditText = (EditText) view;
                zoneInputAutoCompleteTextView.setText(""); // if bin input gets selected, then clear out input for zone
            }
        });

        // The IME back key can hide the keyboard while the field keeps focus, so the same check
        // runs here that focus loss would run.
        destinationBinInputTextView.setOnEditTextImeBackListener((view, keyCode) -> {
            if (!isValidDestination)
                checkDestinationBin();
            currentEditText = null;
        });
        // Zone, owner and date fields only track focus for scans; unlike the bin field they are
        // not validated when focus leaves.
        zoneInputAutoCompleteTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                currentEditText = (EditText) view;
            } else
                currentEditText = null;
        });

        ownerInputAutoCompleteTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                currentEditText = (EditText) view;
            } else
                currentEditText = null;
        });

        dateInputTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                currentEditText = (EditText) view;
            } else
                currentEditText = null;
        });

        // TYPE_NULL shows no keyboard, so the date can only be set through the picker.
        dateInputTextView.setInputType(InputType.TYPE_NULL);

        /**
         * Adding date layout as per version 9.6 - ends
         * */

        if (Utilities.isVersionGreaterThanOrEqualToString(userVersion, "9.6")) {
            // From version 9.6 the date row is shown with an empty field, so no date is sent
            // unless the user picks one.
            dateLabelLayout.setVisibility(View.VISIBLE);
            DateFormat df = new DateFormat();
            String formattedDate = String.valueOf(DateFormat.format("MM/dd/yy", selectedTime.getTime()));
            dateInputTextView.setText("");
        }

        Button btCancel = findViewById(R.id.btn_cancel);
        btCancel.setOnClickListener(this);
        btCancel.setVisibility(View.VISIBLE);

        nextButton = findViewById(R.id.btn_ok);
        nextButton.setText(Utilities.localizedStringForKey(this, "Next"));
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.VISIBLE);
        // Next starts enabled only when the location already has text; onItemClick and
        // loadSitesFromServer update it later.
        nextButton.setEnabled(locationInputAutoCompleteTextView == null || !locationInputAutoCompleteTextView.getText().toString().trim().equalsIgnoreCase(""));


        // On a new instance siteList starts empty, so the sites are fetched from the server; with
        // entries present, version 9.9 and later leave the location blank for the user to choose,
        // while older versions preselect the first site.
        if (!siteList.isEmpty()) {
            if (Utilities.isVersionGreaterThanOrEqualToString(userVersion, "9.9")) {
                locationInputAutoCompleteTextView.setText("");
            } else {
                // pre-populate with the first location
                locationInputAutoCompleteTextView.setText(siteList.get(0));
            }
            locationInputOpenButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        } else {
            loadSitesFromServer();
        }



        // Builds the options dialog now so it exists before the first tap on the options button.
        configureOptionsDisplay();
    }


    /**
     * Builds the options dialog and places its entries into rows; the three lists are parallel, so
     * index i of each refers to the same option.
     */
    public void configureOptionsDisplay() {

        initOptions();
        ArrayList<LinearLayout> linLayouts = new ArrayList<>();
        ArrayList<TextView> tvs = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        linLayouts.add(linLayoutViewRequests);
        tvs.add(tvViewRequests);
        labels.add("options_ViewRequests");

        // Hides the options button when no option is listed.
        if (linLayouts.isEmpty()) {
            btOptions.setVisibility(View.INVISIBLE);
            return;
        }
        createOptionsUI(linLayouts, tvs, labels);
        btOptions.setVisibility(View.VISIBLE);

    }

    private void initOptions() {
        // Creates a new dialog on each call and rebinds the dialog fields to its views; the Cancel
        // label and the view-requests row route their clicks to onClick.
        dialogOptions = CommentDialog.createDialogNoTitleCenter(this, R.layout.options_dialog);

        tvDialogCancel = dialogOptions.findViewById(R.id.tvDialogCancel);
        tvDialogCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        tvDialogCancel.setOnClickListener(this);

        tvDialogOptionLabel = dialogOptions.findViewById(R.id.tv_option_dialog_label);
        tvDialogOptionLabel.setText(Utilities.localizedStringForKey(this, "pid_btn_Options"));

        linLayoutViewRequests = dialogOptions.findViewById(R.id.lin_layout_view_requests);
        imgViewRequestsDialog = dialogOptions.findViewById(R.id.img_view_requests);
        tvViewRequests = dialogOptions.findViewById(R.id.tv_view_requests_option);
        tvViewRequests.setText(Utilities.localizedStringForKey(this, "options_ViewRequests"));
        linLayoutViewRequests.setOnClickListener(this);

    }


    /**
     * Moves each option into row i / 3 of the dialog, so indexes 0 to 2 fill row A, 3 to 5 row B
     * and 6 row C; five row ids allow at most fifteen options.
     */
    private void createOptionsUI(ArrayList<LinearLayout> linLayouts, ArrayList<TextView> tvLabels, ArrayList<String> labelStrings) {
        int[] rowResources = {R.id.optionsRowA, R.id.optionsRowB, R.id.optionsRowC, R.id.optionsRowD, R.id.optionsRowE};
        int max = 3;//only 3 options on the dialog per row
        for (int i = 0; i < linLayouts.size(); i++) {
            LinearLayout option = linLayouts.get(i);
            int whichRow = i / max;
            linOptionsRow = dialogOptions.findViewById(rowResources[whichRow]);
            ((LinearLayout)option.getParent()).removeView(option);// detach the option from its current parent before moving it into the row
            linOptionsRow.addView(option);
            option.setVisibility(View.VISIBLE);
            // Labels are re-applied from the localized keys, so the passed labels must be valid
            // string keys.
            tvLabels.get(i).setText(Utilities.localizedStringForKey(this, labelStrings.get(i)));
        }


    }

    /**
     * Enables the view-requests option with its normal icon for user version 10.2 and later and
     * disables it with a greyed icon otherwise; it requires a logged-in user and runs just before
     * the dialog is shown.
     */
    public void configureOptions() {

        if (Utilities.isVersionGreaterThanOrEqualToString(AppPreferences.itemUser.get_version(), "10.2")) {
            linLayoutViewRequests.setEnabled(true);
            imgViewRequestsDialog.setImageResource(R.drawable.option_history);
        } else {
            linLayoutViewRequests.setEnabled(false);
            imgViewRequestsDialog.setImageResource(R.drawable.option_history_disabled);
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupUI(View view) {
        // Runs once for every visited view, so the keyboard is also hidden when the walk starts.
        Utilities.hideSoftKeyboard(this);

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener((v, event) -> {
                // Hide the keyboard
                Utilities.hideSoftKeyboard(RequestActivity.this);
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            Utilities.hideKeyboard(this);
            finish();
            return;
        }

        if (v.getId() == R.id.activity_consume_location_input_open_button) {
            locationInputAutoCompleteTextView.showDropDown();
            return;
        }
        if (v.getId() == R.id.activity_consume_allocation_set_input_open_button) {
            ownerInputAutoCompleteTextView.showDropDown();
            return;
        }
        if (v.getId() == R.id.activity_destination_zone_input_open_button) {
            zoneInputAutoCompleteTextView.showDropDown();
            return;
        }
        if (v.getId() == R.id.activity_destination_bin_wip_button) {
            // The user's own bin is accepted as valid without a server lookup, and the zone is
            // cleared because only one destination is used.
            String userBinNumber = AppPreferences.itemUser.get_userBinNumber();
            destinationBinInputTextView.setText(userBinNumber);
            isValidDestination = true;
            zoneInputAutoCompleteTextView.setText(""); // if user bin is selected, then clear out input for zone
            return;
        }


        if (v.getId() == R.id.btn_options) {
            // configureOptions runs before show so the enabled state of the view-requests option
            // matches the user's version.
            if (dialogOptions != null) {
                configureOptions();
                dialogOptions.show();
            }
        } else if (v.getId() == R.id.btn_ok) {


            // Builds the hand-off to the request selection screen; each value below is trimmed and
            // uppercased before it is attached.
            Intent nextScreenIntent = new Intent(this, RequestSelectActivity.class);

            // When destination selection is allowed, at least one of bin or zone must be filled:
            // bin " a12 " with an empty zone passes as "A12", while both empty shows a warning and
            // stops; both extras are attached, empty or not.
            if (requestInventoryAllowDestinationSelection) {

                String destinationBin = destinationBinInputTextView.getText().toString().trim().toUpperCase();
                String destinationZone = zoneInputAutoCompleteTextView.getText().toString().trim().toUpperCase();

                // look for either destinationBin or destinationZone to have a value to pass along
                if (destinationBin.equalsIgnoreCase("") && destinationZone.equalsIgnoreCase("")) {
                    Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "warning_requestMissingBinOrZone"));
                    return;
                }
                nextScreenIntent.putExtra("PARAM_DESTINATION_BIN", destinationBin);
                nextScreenIntent.putExtra("PARAM_DESTINATION_ZONE", destinationZone);
            }

            // Sent as entered, for example " site b " becomes "SITE B"; onItemClick and
            // loadSitesFromServer control whether Next can be tapped with an empty location.
            String location = locationInputAutoCompleteTextView.getText().toString().trim().toUpperCase();
            nextScreenIntent.putExtra("PARAM_LOCATION", location);

            /*
             * adding allocation/Owner name and date - starts
             * */

            if(ownerLayout.getVisibility()==View.VISIBLE) {
                // The owner is sent only while its row is visible, which happens from version 9.6
                // after a session allocation or a successful allocation set load.
                String allocationtxt = ownerInputAutoCompleteTextView.getText().toString().trim().toUpperCase();
                nextScreenIntent.putExtra("PARAM_ALLOCATIONSET", allocationtxt);
            }

            if(dateLabelLayout.getVisibility()==View.VISIBLE) {
                // An untouched date field sends an empty string, since its text is cleared when
                // the row is set up.
                String dateText = dateInputTextView.getText().toString().trim().toUpperCase();
                nextScreenIntent.putExtra("PARAM_DATE", dateText);
            }

            /**Adding allocation and date related stuff - ends*/

            Bundle bundle = new Bundle();
            bundle.putString("location", location);

            // The result returns to onActivityResult under REQUEST_SELECT_REQUEST.
            startActivityForResult(nextScreenIntent, REQUEST_SELECT_REQUEST);

        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan){
            // Scanning is offered only when a user is loaded; without one the tap does nothing.
            if (AppPreferences.itemUser != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The permission is requested on every tap while it is missing. Request code
                    // 1001 must match the check in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                } else {
                    // The user setting chooses between the in-app scanner dialog and the camera
                    // scan screen.
                    if(AppPreferences.itemUser.is_openCameraScanAsAlertView()){
                        showPopUpForScanner();
                    }else {
                        // Starts the barcode scan with a custom capture screen, without an
                        // orientation lock or beep; the result comes back to onActivityResult
                        // under IntentIntegrator.REQUEST_CODE.
                        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                        scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
                        scanIntegrator.setOrientationLocked(false);
                        scanIntegrator.setBeepEnabled(false);
                        scanIntegrator.initiateScan();
                    }
                }

            }
        } else if (v.getId() == R.id.tvDialogCancel) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
        } else if (v.getId() == R.id.lin_layout_live_support) {
            // The options dialog is closed before the Intercom messenger opens over the screen.
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            Intercom.client().displayMessenger();
        } else if (v.getId() == R.id.lin_layout_view_requests) {
            // The options dialog is closed before the requests list screen starts; no result is
            // expected back.
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

            Intent viewRequestsIntent = new Intent(this, ViewRequestActivity.class);
            startActivity(viewRequestsIntent);


        }
    }


    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (tv == zoneInputAutoCompleteTextView && !zoneInputAutoCompleteTextView.getText().toString().equalsIgnoreCase("")) {
            destinationBinInputTextView.setText("");
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(AppPreferences.itemUser.is_openCameraScanAsAlertView() ){
                showPopUpForScanner();
            }else {
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
                scanIntegrator.setOrientationLocked(false);
                scanIntegrator.setBeepEnabled(false);
                scanIntegrator.initiateScan();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        nextButton.setEnabled(locationInputAutoCompleteTextView == null || !locationInputAutoCompleteTextView.getText().toString().trim().equalsIgnoreCase(""));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_SELECT_REQUEST:
                if(resultCode==RequestQuantityActivity.RETURN_WITH_SAVE) {
                    if (locationInputAutoCompleteTextView != null)
                        loadSitesFromServer();
                }
                break;
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned text is read from the "RESULTSCAN" extra, so a RESULT_OK reply
                    // is expected to carry data.
                    String scanResult = data.getStringExtra("RESULTSCAN");//grab the scan result
                    didReceiveData(scanResult);
                }
        }
    }


    /**
     * Loads the owner choices, using the allocations endpoint for version 9.9 and later and the
     * owners endpoint before that; a non-empty result shows the owner and date rows and fills the
     * drop-down, an empty one leaves them hidden, and a non-2xx reply shows the server message and
     * hides the owner row.
     */
    private void retrieveAllocationSets() {
        // The weak reference is checked before showing the progress dialog and before popups so
        // nothing is shown for an activity that is gone or finishing.
        final WeakReference<RequestActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        Call<ResponseBody> getOwnershipTypesCall;

        if (Utilities.isVersionGreaterThanOrEqualToString(AppPreferences.itemUser.get_version(), "9.9")) {
            getOwnershipTypesCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getAllocations();
        } else {
            getOwnershipTypesCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getOwners();
        }

        getOwnershipTypesCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The progress dialog is closed first so it goes away on every response path,
                // including the early error return.
                Utilities.dismissProgressDialog();

                // Check for error and return if error occurred
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                int statusCode = response.code();
                // Any 2xx code counts as success, for example 200 or 204; 304 or 401 takes the
                // error branch.
                if (statusCode >= 200 && statusCode < 300) {
                    ArrayList<ObjectAllocationSet> resultList = DataParser.getAllocationSets(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    if (resultList != null && !resultList.isEmpty()) {

                        for (ObjectAllocationSet allocationSets : resultList) {
                            ownerListArray.add(allocationSets.getAllocationSetName());
                        }
                        ownerLayout.setVisibility(View.VISIBLE);
                        String ownerName = Utilities.localizedStringForKey(activityWeakRef.get(), "ownerName")+":";
                        ownerLabel.setText(ownerName);

                        ownerInputOpenButton.setEnabled(true);
                        ownerInputOpenButton.setVisibility(View.VISIBLE);

                        // Show the date input
                        dateLabelLayout.setVisibility(View.VISIBLE);
                        String date = Utilities.localizedStringForKey(activityWeakRef.get(), "Date")+":";
                        dateLabel.setText(date);
                        dateInputTextView.setVisibility(View.VISIBLE);


                        // The adapter is built over ownerListArray itself, so later changes to
                        // that list show in the drop-down once the adapter is notified.
                        ownerAdapter = new ArrayAdapter<>(RequestActivity.this, R.layout.custom_simple_dropdown_item, ownerListArray);
                        ownerInputAutoCompleteTextView.setAdapter(ownerAdapter);
                    }
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                        ownerLayout.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Loads zone descriptions for the destination zone field; the result count decides the UI,
     * with several zones giving a drop-down, one zone a fixed prefill and none a blank field.
     */
    private void loadZonesFromServer() {
        final WeakReference<RequestActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        Call<ResponseBody> getZoneInfo = NetworkManager.getSharedManager(getApplicationContext()).getService().getZoneInfo();
        getZoneInfo.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();
                // Proceeds when the activity is gone or finishing, or when the network manager
                // reports no error; a reported error is handled there and nothing else happens.
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (statusCode >= 200 && statusCode < 300) {
                        ArrayList<ObjectZoneInfo> zoneInfo = DataParser.getZoneInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));

                        ArrayList<String> zoneDescriptionArray = new ArrayList<>();
                        for(ObjectZoneInfo result : zoneInfo) {
                            zoneDescriptionArray.add(result.get_zoneDescription());
                        }
                        // With three zones, for example, the open button appears, the first
                        // description is prefilled and all three go into the drop-down; a
                        // prefilled zone already satisfies the bin-or-zone check in onClick.
                        if (zoneInfo.size() > 1) {
                            zoneInputOpenButton.setVisibility(View.VISIBLE);
                            // The click listener is attached here because the button becomes
                            // usable only once more than one zone exists.
                            zoneInputOpenButton.setOnClickListener(activityWeakRef.get());
                            zoneInputAutoCompleteTextView.setText(zoneDescriptionArray.get(0));
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(RequestActivity.this, R.layout.custom_simple_dropdown_item, zoneDescriptionArray);
                            zoneInputAutoCompleteTextView.setAdapter(adapter);
                        } else if (zoneInfo.size() == 1) {
                            // A single zone is prefilled with no drop-down, since there is nothing
                            // else to choose.
                            zoneInputAutoCompleteTextView.setText(zoneDescriptionArray.get(0));
                            zoneInputOpenButton.setVisibility(View.GONE);
                        } else {
                            zoneInputOpenButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMessage = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);

            }
        });

    }

    /**
     * The flag is cleared before the request, so an earlier true result cannot outlive a new bin
     * value. An empty bin is not looked up.
     */
    private void checkDestinationBin() {
        isValidDestination = false;

        String destinationBin = destinationBinInputTextView.getText().toString().trim();
        if (destinationBin.isEmpty()) {
            return;
        }

        final WeakReference<RequestActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        // The bin is looked up as trimmed text without uppercasing, whereas onClick sends it
        // uppercased.
        Call<ResponseBody> getBinInfo = NetworkManager.getSharedManager(getApplicationContext()).getService().getBinInfo(destinationBin);
        getBinInfo.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (statusCode >= 200 && statusCode < 300) {
                        EnAPLicensePlateObject license = DataParser.getAPLicensePlateObject(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                        // A bin counts as valid only when the parsed object exists, its warehouse
                        // id is non-zero and its bin number is non-empty; the zone is then cleared
                        // so the bin becomes the destination.
                        if (license != null && license.getWarehouseID() != 0 && license.getBinNumber() != null && !license.getBinNumber().equalsIgnoreCase("")) {
                            isValidDestination = true;
                            zoneInputAutoCompleteTextView.setText(""); // if valid bin is selected, clear zone input value.
                        } else {
                            // The invalid-bin popup and field reset are skipped when the activity
                            // is gone or finishing.
                            if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
                                return;
                            }

                            // Clearing the field also fires the text watcher, which keeps
                            // isValidDestination false.
                            destinationBinInputTextView.setText("");
                            String errorMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_invalidDestinationBin");
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                        }
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            // A non-2xx reply clears the bin as well, so an unchecked value is not
                            // left in the field.
                            destinationBinInputTextView.setText("");
                            String errorMessage = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);

            }
        });

    }


    /**
     * Loads the sites the user may request from and resets the location field and Next button to
     * match; an empty list leads to a popup that closes the screen.
     */
    private void loadSitesFromServer() {

        final WeakReference<RequestActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        Call<ResponseBody> getWarehousesCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getSites();
        getWarehousesCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();
                // The early return covers errors the network manager reports and handles while the
                // activity is still alive.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    ArrayList<ObjectWarehouse> warehouses = DataParser.getWarehousesFromJsonArray(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    if (warehouses != null) {

                        siteList.clear();
                        for (ObjectWarehouse warehouse : warehouses) {
                            // A site is kept when it allows inventory requests and either differs
                            // from the user's current site or same-site requests are allowed; with
                            // current site "A", sites A and B both allowing requests and same-site
                            // off, the list becomes just B.
                            if (warehouse.isAllowInventoryRequests()) {
                                if (!warehouse.getWarehouseName().equalsIgnoreCase(_appPrefs.getSite()) || AppPreferences.itemUser.is_requestInventoryAllowSameSite()) {
                                    siteList.add(warehouse.getWarehouseName());
                                }
                            }
                        }

                        if (siteList.isEmpty()) {
                            String errorMessage = Utilities.localizedStringForKey(RequestActivity.this, "request_noSitesAllowRequests");

                            // finish is passed as the popup's completion block, so the screen
                            // closes once the user dismisses the message.
                            Runnable runnable = () -> finish();
                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                Utilities.showPopUpWithBlock(activityWeakRef.get(), errorMessage, runnable);
                            }
                            return;
                        }
                        // Version 9.9 and later leave the location empty for the user to pick;
                        // older versions preselect the first site.
                        if (Utilities.isVersionGreaterThanOrEqualToString(version, "9.9")) {
                            locationInputAutoCompleteTextView.setText("");
                        } else {
                            locationInputAutoCompleteTextView.setText(siteList.get(0));
                        }

                        // Next is disabled first and re-enabled below only when the location has
                        // text, so from version 9.9 it stays off until a site is picked and
                        // onItemClick turns it back on.
                        nextButton.setEnabled(false);
                        // The adapter wraps siteList, which was just refilled above.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(RequestActivity.this, R.layout.custom_simple_dropdown_item, siteList);
                        locationInputAutoCompleteTextView.setAdapter(adapter);
                        if (siteList.isEmpty()) {
                            locationInputOpenButton.setVisibility(View.GONE);
                        } else {
                            locationInputOpenButton.setVisibility(View.VISIBLE);
                        }

                        if (!locationInputAutoCompleteTextView.getText().toString().trim().equalsIgnoreCase("")) {
                            nextButton.setEnabled(true);
                        }
                    }
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        // A non-2xx reply shows the server's status message, leaving the previous
                        // site list in place.
                        String errorMessage = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);

            }
        });

    }


    @SuppressLint("StringFormatInvalid")
    public void showPopUpForScanner(){
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);
        EditText etScanValue = dialog.findViewById(R.id.etScan);
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
            etScanValue.setInputType(InputType.TYPE_NULL);
        }
        EditText etHideKeyboard = dialog.findViewById(R.id.etHiddenField);
        // TYPE_NULL keeps the keyboard closed when focus moves to the hidden field, which then
        // dismisses the dialog through its focus listener.
        etHideKeyboard.setInputType(InputType.TYPE_NULL);
        etHideKeyboard.setOnFocusChangeListener((view, b) -> {
            if (b) {
                dialog.dismiss();
            }
        });
        Button btnOk = dialog.findViewById(R.id.dialogButtonOK);
        btnOk.setText(Utilities.localizedStringForKey(this, "OK"));

        btnOk.setOnClickListener(view -> dialog.dismiss());
        Button btnCancel = dialog.findViewById(R.id.dialogButtonCancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        btnCancel.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void didReceiveData(String scanResults) {
        super.didReceiveData(scanResults);
        // An open date picker is closed and released before the scanned value is applied to a
        // field.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        if (scanResults != null) {
            // Line breaks from the scanner are removed, so "BIN7\n" becomes "BIN7".
            scanResults = scanResults.replace("\n", "");
            if (currentEditText != null) {
                currentEditText.setText(scanResults);
                // A scanned bin is checked right away, since no focus change follows to trigger
                // the check; setText has already cleared the valid flag through the watcher.
                if(currentEditText.equals(destinationBinInputTextView)){
                    checkDestinationBin();
                }
            }
        }
    }

    /**
     * To set the Allocation Set Icons
     */
    private void setAllocationSetIcon() {
        // Shows the icon only when allocation context is enabled for the user: the disabled filter
        // image by default, the active one when a session allocation is set, with taps routed
        // through a GestureDetector.
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
                //Setup gestures
                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);
                // The touch listener returns the detector's result, so onDown returning true keeps
                // the rest of the gesture coming to this view.
                linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
                if(!GlobalParams.allocation.equalsIgnoreCase("")) {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                linAllocationSetIcon.setVisibility(View.GONE);
                // When allocation context is off, both listeners are removed so the hidden icon
                // reacts to nothing.
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    //Allocation Sets Related Stuff - Start

    /**
     * To handle the Single Tap of AllocationSetLayout
     */
    private void handleAllocationViewSingleTap() {
        // A single tap opens ChangeAllocation with request code 1; the new allocation is shown
        // when onResume refreshes the icon.
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent changeAllocationIntent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(changeAllocationIntent, 1);
        }
    }

    /**
     * To Handle Double Tap of AllocationSetLayout
     */
    private void handleAllocationViewDoubleTap() {
        // A double tap shows the current allocation in a dialog over the main container, but only
        // when a non-empty allocation is set.
        if (AppPreferences.itemUser.is_enableAllocationContext()
                && GlobalParams.allocation != null
                && !GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout rlLayout = findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, rlLayout);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // onSingleTapConfirmed fires only after the double-tap window has passed, so a double tap
        // does not also open ChangeAllocation.
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Runs on the second tap of a double tap and shows the current allocation.
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // The separate events within a double tap are not used; onDoubleTap alone acts on it.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true for the down event claims the gesture; with false the view would not
        // receive the later events and no tap would be detected.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Single taps are acted on in onSingleTapConfirmed, not here.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Scrolls, long presses and flings on the icon are ignored.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    //Allocation Sets Related Stuff - End
}
