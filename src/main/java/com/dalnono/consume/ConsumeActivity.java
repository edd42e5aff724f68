/*
 * Runs the consume screen. The user enters or scans a bin location, and the server checks it in a
 * chain of calls: barcode type, then bin info, then bin inventory. A bin whose inventory is not
 * reported empty reveals the unit, job, type and note inputs. Movement types fill the type spinner
 * at creation, and the job list is fetched when the bin is accepted or a unit is left filled in;
 * it feeds the job picker and the allocation match. Next asks the server for a consumption order
 * number and opens ConsumeSelectActivity with the entered values. Scanned text from the camera,
 * the scanner dialog or didReceiveData is written into currentEditText, and clearing its focus
 * triggers the same checks as leaving the field by hand. The shared flags hasEditorAction and
 * isBinValidated stop the keyboard action and the focus handler from both validating one bin.
 */
package com.dalnono.consume;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.CustomAttributesActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.BinInventoryObject;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ObjectJob;
import com.dalnono.entities.ObjectMovementType;
import com.dalnono.entities.TypeSelectionObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ConsumeActivity extends ScanEnabledActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Bin location input. gotoListScreen reads its text again, and setupInputLayout compares it
     * with the user's own bin, so it must still hold the accepted bin when Next is pressed.
     */
    private AutoCompleteTextView locationInputAutoCompleteTextView;
    /**
     * Job input. Its text decides whether Next is enabled and is sent with the consumption order
     * request. With swapped labels it starts empty and disabled until the movement-based job reply
     * asks for a job.
     */
    private AutoCompleteTextView jobInputAutoCompleteTextView;
    /**
     * Opens TypeSelectionActivity over jobListArray. It is hidden whenever the last job load
     * produced no rows.
     */
    private ImageButton jobInputOpenButton;
    /**
     * The EditText that most recently gained focus, set only in onFocusChange. Every scan path
     * writes its result here.
     */
    private EditText currentEditText;
    /**
     * Scan triggers. onFocusChange shows them while a listened input has focus and hides them when
     * it loses focus.
     */
    private ImageView imgScan;
    private ImageButton btnScan;


    /**
     * Unit number input. setupInputLayout hides and clears it unless the bin equals the user's own
     * bin, and its trimmed text is sent with every job list request.
     */
    private EditText unitInputEditText;
    private TextView noteInputTextView;
    /**
     * Holds the movement type descriptions from getMovementTypes. Its selected item is sent as the
     * movement filter when labels are swapped, and is passed on as PARAM_TYPE.
     */
    private Spinner typeSpinner;

    /**
     * Custom attributes of the current job and unit, replaced by checkForCustomAttributes. A
     * non-empty list shows the matching details row and is handed to CustomAttributesActivity when
     * that row's button is pressed.
     */
    ArrayList<ObjectAttribute> customAttributesJob = new ArrayList<ObjectAttribute>();
    ArrayList<ObjectAttribute> customAttributesUnit = new ArrayList<ObjectAttribute>();

    /**
     * Last bin text read from the input or taken from the user's bin. After the barcode check
     * passes, getBinID receives this value upper-cased, not the argument that was given to
     * validateBinNumber.
     */
    private String locationInputString;
    /**
     * Function key from the launching intent. It selects the header, hides the WIP button, skips
     * job loading and is forwarded to the next screen. initLayout calls equals on it, so the
     * intent must carry it.
     */
    private String intentFunctionString;
    /**
     * Consumption order number with double quotes stripped. getConsumptionNumber sets it just
     * before gotoListScreen reads it.
     */
    private String orderNumber;
    /**
     * Allocation icon views. setAllocationSetIcon shows them and wires them to gestureDetector
     * when the user has allocation context enabled.
     */
    ImageView imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;
    Button detailsButton;
    Button unitDetailsButton;
    Button nextButton;
    private LinearLayout linDetails;
    private LinearLayout linUnitDetails;
    /**
     * Created in initLayout. onLoadJobsListWithResponse uses it only as a non-null check before
     * matching the allocation.
     */
    private AppPreferences _appPrefs;

    /*
     * Boolean to indicate that user scanned a barcode or entered data
     * into the text field and came from that field pressing on the keyboard "Go" or "Next" button
     */
    private boolean hasEditorAction = false;

    /*
     * Boolean to indicate that the Bin Location number was validated as an actual one from the service
     */
    private boolean isBinValidated = false;

    /*
     * Boolean to indicate that the text watchers of the bin and job fields were already added
     */
    private boolean isInputWatchersAdded = false;

    private static final int CONSUME_SELECT_REQUEST = 100;
    /**
     * User rules copied from AppPreferences.itemUser on every initLayout call. They stay false
     * when no user is loaded.
     */
    private boolean isDropDownUseRequired = false;
    private boolean isJobNumberRequired = false;
    private boolean isUserWipRequired = false;
    private boolean isConsumptionValidateUnit = false;

    /**
     * Jobs from the last job load as picker rows. Each load replaces the whole list, and it
     * reaches the picker screen through GlobalParams.typeSelectionObjectList.
     */
    ArrayList<TypeSelectionObject> jobListArray = new ArrayList<TypeSelectionObject>();
    /**
     * Recreated by setAllocationSetIcon each time the allocation icon is shown, and fed by that
     * icon's touch listener.
     */
    private GestureDetector gestureDetector;

    /**
     * Chooses the swapped or normal layout from the user's swapConsumeLabels setting before any
     * view lookup. initLayout then finds views by ID in whichever layout was set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_swapConsumeLabels()) {
            setContentView(R.layout.activity_consume_swapped);
        } else {
            setContentView(R.layout.activity_consume);
        }

        // Apply Android 15 edge-to-edge WindowInsets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = getWindow().getDecorView();
            // Posted so the insets are read after the decor view is attached. A null insets result
            // leaves the layout's own padding untouched.
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer's bottom padding takes the larger of the system bar and keyboard
                    // heights. For example, a 48px bar with an 800px keyboard gives 800, and with
                    // no keyboard it gives 48. The values are read once in this posted task.
                    int imeHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    imeHeight = Math.max(imeHeight, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);

                    // Apply to header and footer
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
                    }
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), imeHeight);
                    }
                }
            });
        }

        // Read before initLayout, which compares it without a null check.
        intentFunctionString = getIntent().getStringExtra("PARAM_FUNCTION_KEY");

        // Clear any stored signatures
        Utilities.clearSignatures();

        // Views, listeners and user rules must be in place before the movement type request below,
        // whose reply fills typeSpinner.
        initLayout();

        // set up touch listener for non-text box views to hide keyboard
        setupUI(findViewById(R.id.main_container_view));

        // Movement types load once per creation. Until the reply arrives the spinner has no
        // selection, so a job request sent earlier (for example by the WIP-required bin check in
        // initLayout) carries an empty movement type.
        getMovementTypes();
    }

    /**
     * Finds and wires every view and applies the user's rules. The bin text watcher runs it again
     * whenever the bin field is emptied, which resets labels, listeners, hints and focus.
     */
    private void initLayout() {

        _appPrefs = new AppPreferences(this.getApplicationContext());

        // Text watchers are added only on the first call. initLayout is re-run from the bin
        // watcher, so without this flag each clearing of the bin would stack another watcher on
        // the same fields.
        boolean addWatchers = !isInputWatchersAdded;
        isInputWatchersAdded = true;

        if (AppPreferences.itemUser != null) {
            isDropDownUseRequired = AppPreferences.itemUser.is_requireDropDownUse();
            isJobNumberRequired = AppPreferences.itemUser.is_requireJobNumber();
            isUserWipRequired = AppPreferences.itemUser.is_consumptionRequireUserWIP();
            isConsumptionValidateUnit = AppPreferences.itemUser.is_isConsumptionValidateUnit();
        }

        /*
         * Setup home button
         */
        LinearLayout homeButton = (LinearLayout) findViewById(R.id.lin_button_home);
        // The home button ends the screen in onClick after resetting the shared consume parts
        // list.
        homeButton.setOnClickListener(this);

        LinearLayout placeHolderButton = findViewById(R.id.lin_button_placeholder);
        // Only some layouts have a placeholder button, so the listener is set only when the view
        // exists.
        if(placeHolderButton != null){
            placeHolderButton.setOnClickListener(this);
        }

        /*
         * Allocation set icon and gesture recognizer
         */
        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        // The icon views were just found, so this call can show or hide them. onResume calls it
        // again on every return.
        setAllocationSetIcon();

        TextView headerText = (TextView) findViewById(R.id.tvHeader);
        // Refurb write-off gets its own header; any other function key shows the consume parts
        // header.
        if (intentFunctionString.equals("MainList_menRefurbWriteOff")) {
            headerText.setText(Utilities.localizedStringForKey(this, "MainList_menRefurbWriteOff"));
        } else {
            headerText.setText(Utilities.localizedStringForKey(this, "MainList_menConsumeParts"));
        }

        imgScan = (ImageView) findViewById(R.id.img_scan);
        // Scan controls start hidden, and onFocusChange reveals them when an input gains focus.
        imgScan.setVisibility(View.GONE);
        imgScan.setOnClickListener(this);

        btnScan=findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.INVISIBLE);
        btnScan.setOnClickListener(this);

        // Setup the numbers input label
        TextView locationNumberLabel = (TextView) findViewById(R.id.activity_consume_location_label);
        locationNumberLabel.setText(Utilities.localizedStringForKeyWithSemiColon(this, "label_consumeMain_binNumber"));

        TextView unitNumberLabel = (TextView) findViewById(R.id.activity_consume_unit_label);
        unitNumberLabel.setText(Utilities.localizedStringForKeyWithSemiColon(this, "label_consumeMain_unit"));

        TextView jobNumberLabel = (TextView) findViewById(R.id.activity_consume_job_label);
        jobNumberLabel.setText(Utilities.localizedStringForKeyWithSemiColon(this, "label_consumeMain_job"));

        TextView typeLabel = (TextView) findViewById(R.id.tvUOM);
        typeLabel.setText(Utilities.localizedStringForKeyWithSemiColon(this, "label_consumeMain_type"));

        TextView noteLabel = (TextView) findViewById(R.id.tvNote);
        noteLabel.setText(Utilities.localizedStringForKeyWithSemiColon(this, "Note"));

        // Setup the numbers input
        locationInputAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.activity_consume_location_input);
        locationInputAutoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_edt_white));
        locationInputAutoCompleteTextView.setHint(Utilities.localizedStringForKey(this, "label_consumeMain_binNumber"));
        locationInputAutoCompleteTextView.setOnFocusChangeListener(this);
        // The bin field takes focus first, so it is the initial scan target once its focus
        // listener fires.
        locationInputAutoCompleteTextView.requestFocus();

        locationInputAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any of these four keyboard actions validates the bin. Setting hasEditorAction
                // stops the focus-loss handler from validating the same bin again when the action
                // also moves focus away.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {

                    locationInputString = locationInputAutoCompleteTextView.getText().toString().trim();
                    hasEditorAction = true;

                    // The upper-cased text goes only to the barcode check. getBinID later
                    // upper-cases locationInputString itself.
                    validateBinNumber(locationInputString.toUpperCase());
                }

                // Returning false leaves the action to the default handling, such as moving to the
                // next field.
                return false;
            }
        });

        if (addWatchers) locationInputAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text re-evaluates Next. An emptied field marks the bin unvalidated and
                // re-runs initLayout, which in WIP-required consume mode refills and revalidates
                // the user's bin.
                if(s.length() >0) {
                    setNextButtonEnabled();
                }else{
                    isBinValidated = false;
                    initLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Show the keyboard
        Utilities.showKeyboard(this);

        // Setup the unit input
        unitInputEditText = (EditText) findViewById(R.id.activity_consume_unit_input);
        // The unit field shares the activity's focus handler, which validates the unit or loads
        // jobs when it loses focus.
        unitInputEditText.setOnFocusChangeListener(this);

        jobInputOpenButton = (ImageButton) findViewById(R.id.activity_consume_job_input_open_button);
        // Opens the job picker through onClick. onLoadJobsListWithResponse and its movement
        // variant show or hide it.
        jobInputOpenButton.setOnClickListener(this);

        linUnitDetails = (LinearLayout) findViewById(R.id.activity_consume_unit_details_layout);
        unitDetailsButton = (Button) findViewById(R.id.activity_consume_unit_details_button);
        unitDetailsButton.setText(Utilities.localizedStringForKey(this, "unitButton_details"));
        // Unit and job details buttons sit in rows that checkForCustomAttributes shows only when
        // the matching attribute list is non-empty.
        unitDetailsButton.setOnClickListener(this);

        linDetails = (LinearLayout) findViewById(R.id.activity_consume_details_layout);
        detailsButton = (Button) findViewById(R.id.activity_consume_details_button);
        detailsButton.setText(Utilities.localizedStringForKey(this, "jobButton_details"));
        detailsButton.setOnClickListener(this);

        typeSpinner = (Spinner) findViewById(R.id.activity_consume_type_spinner);

        ImageButton typeInputOpenButton = (ImageButton) findViewById(R.id.type_dropdown_open_button);
        // The arrow button beside the spinner opens it through onClick.
        typeInputOpenButton.setOnClickListener(this);

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);

        nextButton = (Button) findViewById(R.id.btn_ok);
        nextButton.setText(Utilities.localizedStringForKey(this, "Next"));
        nextButton.setOnClickListener(this);
        // Next starts visible. setNextButtonEnabled decides whether it is enabled.
        nextButton.setVisibility(View.VISIBLE);

        jobInputAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.activity_consume_job_input);
        jobInputAutoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_edt_white));
        jobInputAutoCompleteTextView.setHint(Utilities.localizedStringForKey(this, "label_consumeMain_Job_hint"));
        if(jobInputAutoCompleteTextView != null) {
            // Picking from the drop-down goes to onItemClick, and focus changes go to the shared
            // onFocusChange.
            jobInputAutoCompleteTextView.setOnFocusChangeListener(this);
            jobInputAutoCompleteTextView.setOnItemClickListener(this);

            jobInputAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // A blank job is ignored. With text, only Done or Next fetch the job's custom
                    // attributes. Every action, blank or not, hides the keyboard.
                    if (!Utilities.isBlank(ConsumeActivity.this, v.getText().toString().trim())) {

                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                            isKeyboardUsed = true;
                            checkForCustomAttributes(jobInputAutoCompleteTextView.getText().toString().trim(), "JOB");
                        }
                    }

                    // hides keyboard
                    Utilities.hideKeyboard(ConsumeActivity.this);

                    return false;
                }
            });

            if (addWatchers) jobInputAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every job edit re-evaluates Next against isJobNumberRequired.
                    setNextButtonEnabled();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // With swapped labels the job starts empty and locked.
            // onLoadJobsListFromMovementWithResponse unlocks it when the server requires a work
            // order or the user must enter a job.
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_swapConsumeLabels()) {
                jobInputAutoCompleteTextView.setText("");
                jobInputAutoCompleteTextView.setEnabled(false);
                jobInputOpenButton.setEnabled(false);
            }

            // When drop-down use is required the job can't be typed. It is filled by the picker
            // result or by the allocation match instead.
            if (isDropDownUseRequired) {
                jobInputAutoCompleteTextView.setEnabled(false);
            }
        }

        noteInputTextView = (TextView) findViewById(R.id.activity_consume_note_input);
        // Next's state is evaluated now, after the job field's text has been reset.
        setNextButtonEnabled();

        Button wipButton = (Button) findViewById(R.id.activity_consume_wip_button);
        // Refurb write-off, and consume parts for a user who must use their own WIP bin, hide the
        // WIP button. In the second case the bin is pre-filled with the user's bin, locked and
        // validated at once.
        if (intentFunctionString.equalsIgnoreCase("MainList_menRefurbWriteOff") || (intentFunctionString.equalsIgnoreCase("MainList_menConsumeParts") && isUserWipRequired)) {
            wipButton.setVisibility(View.GONE);

            if (intentFunctionString.equalsIgnoreCase("MainList_menConsumeParts") && isUserWipRequired) {
                // itemUser is non-null here, because isUserWipRequired can only be true after
                // being read from it in this method.
                locationInputString = AppPreferences.itemUser.get_userBinNumber();
                locationInputAutoCompleteTextView.setText(locationInputString);
                locationInputAutoCompleteTextView.setEnabled(false);

                validateBinNumber(locationInputString);
            }

        } else {
            // In every other mode the WIP button is shown, and pressing it fills in the user's
            // bin.
            wipButton.setVisibility(View.VISIBLE);
            wipButton.setOnClickListener(this);
        }
    }

    /**
     * Refreshes the allocation icon whenever the screen returns, so a changed
     * GlobalParams.allocation switches the filter image.
     */
    @Override
    public void onResume() {
        super.onResume();

        setAllocationSetIcon();
    }

    /**
     * Recursively gives every view that is not an EditText or Button a touch listener that hides
     * the soft keyboard. A view holds one touch listener, so this replaces any listener set
     * earlier; setAllocationSetIcon runs again in onResume, after onCreate's call here.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof Button)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.performClick();
                    // If the unit field has focus, focus moves to the job field first so the
                    // unit's focus-loss handling in onFocusChange runs.
                    if (unitInputEditText.hasFocus()) {
                        jobInputAutoCompleteTextView.requestFocus();
                    }
                    Utilities.hideSoftKeyboard(ConsumeActivity.this);
                    // Returning false lets the touch continue to the view's normal handling.
                    return false;
                }

            });
        }

        //If a view container, iterate over children
        if (view instanceof ViewGroup) {
            // Descends into containers so every nested non-input view also gets the listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Called once the bin's inventory is accepted. If the bin equals the user's own bin ignoring
     * case, the unit row appears unless hidden by settings and takes focus. Otherwise the unit row
     * is hidden, unit and job are cleared, and focus goes to the job. In both cases the type and
     * note rows follow the user's hide settings.
     */
    private void setupInputLayout() {
        LinearLayout unitLayout = (LinearLayout) findViewById(R.id.activity_consume_unit_layout);
        LinearLayout jobLayout = (LinearLayout) findViewById(R.id.activity_consume_job_layout);
        LinearLayout typeLayout = (LinearLayout) findViewById(R.id.activity_consume_type_layout);
        LinearLayout noteLayout = (LinearLayout) findViewById(R.id.activity_consume_note_layout);

        String currentUserBinNumber = (AppPreferences.itemUser != null) ? AppPreferences.itemUser.get_userBinNumber() : "";

        // Bin number input matches current user bin number?
        if (Utilities.isEqualIgnoreCase(this, locationInputAutoCompleteTextView.getText().toString().trim(), currentUserBinNumber)) {
            jobLayout.setVisibility(View.VISIBLE);
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_consumptionHideAdjustmentType()) {
                typeLayout.setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
            }
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_consumptionHideNotes()) {
                noteLayout.setVisibility(View.GONE);
            } else {
                noteLayout.setVisibility(View.VISIBLE);
            }


            // The unit row is shown only for a loaded user whose settings don't hide it. In any
            // other case it keeps its current visibility and the focus is not moved.
            if(AppPreferences.itemUser != null && !AppPreferences.itemUser.is_consumptionHideUnit()) {
                unitLayout.setVisibility(View.VISIBLE);
                unitInputEditText.requestFocus();
            }
        }
        else {
            unitLayout.setVisibility(View.GONE);
            // Clearing the unit means the job request below sends an empty unit number.
            unitInputEditText.setText("");

            jobLayout.setVisibility(View.VISIBLE);
            jobInputAutoCompleteTextView.setText("");
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_consumptionHideAdjustmentType()) {
                typeLayout.setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
            }
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_consumptionHideNotes()) {
                noteLayout.setVisibility(View.GONE);
            } else {
                noteLayout.setVisibility(View.VISIBLE);
            }
            jobInputAutoCompleteTextView.requestFocus();
        }

        // Refurb write-off and WIP-required consume parts load no job list here. Every other mode
        // fetches jobs now with the current unit and movement type.
        if(intentFunctionString.equalsIgnoreCase("MainList_menRefurbWriteOff") || (intentFunctionString.equalsIgnoreCase("MainList_menConsumeParts") && isUserWipRequired)) {

        }else{
            loadJobsListFromServer();
        }

        // The bin's keyboard-action flag is cleared now that the bin has passed validation.
        hasEditorAction = false;
    }

    /**
     * Single click handler for the views wired in initLayout, dispatched by view ID.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {

            // Leaving resets the shared consume parts list so the next session starts empty.
            GlobalParams.consumePartsList = null;
            GlobalParams.consumePartsList = new ArrayList<>();

            // hides keyboard
            Utilities.hideKeyboard(ConsumeActivity.this);

            ConsumeActivity.this.finish();
        }
        else if (v.getId() == R.id.activity_consume_job_input_open_button) {
            // Opens the filterable job picker with request code 80. The list is passed through
            // GlobalParams and is reset when the result returns.
            Intent jobPickerIntent = new Intent(this, TypeSelectionActivity.class);
            jobPickerIntent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(this, "label_consumeMain_job"));
            jobPickerIntent.putExtra("typeAllowFilter", true);
            GlobalParams.typeSelectionObjectList = jobListArray;
            startActivityForResult(jobPickerIntent, 80);
        }
        else if (v.getId() == R.id.activity_consume_wip_button) {
            // The WIP button fills in and validates the user's own bin. It does nothing once a bin
            // has been validated.
            if (!isBinValidated) {
                locationInputString = AppPreferences.itemUser.get_userBinNumber();
                locationInputAutoCompleteTextView.setText(locationInputString);

                validateBinNumber(locationInputString);
            }
        }
        else if (v.getId() == R.id.activity_consume_unit_details_button) {
            onUnitDetailsButtonPressed();
        } else if (v.getId() == R.id.activity_consume_details_button) {
            onJobDetailsButtonPressed();
        }
        else if (v.getId() == R.id.btn_cancel) {
            GlobalParams.consumePartsList = null;
            GlobalParams.consumePartsList = new ArrayList<>();

            // hides keyboard
            Utilities.hideKeyboard(ConsumeActivity.this);

            ConsumeActivity.this.finish();

        } else if (v.getId() == R.id.btn_ok) {

            // With list validation on, Next continues only when validateJobInList accepts the job.
            // A rejected job leaves the user here with the warning that method shows.
            if (AppPreferences.itemUser.is_consumptionValidateList() && !validateJobInList()) {

            } else {
                // Asks for the consumption order number. Its reply opens the list screen.
                getConsumptionNumber();
            }

        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {

            if(AppPreferences.itemUser != null) {
                // Without camera permission the scan continues in onRequestPermissionsResult under
                // request code 1001.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // The permission is requested on every tap while it is missing.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                } else {
                    // The user's settings choose the text-entry scanner dialog or the ZXing camera
                    // screen. The camera screen uses CaptureKeyboardActivity, with orientation
                    // unlocked and no beep.
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                        showPopUpForScanner();
                    } else {

                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                        integrator.setOrientationLocked(false);
                        integrator.setBeepEnabled(false);
                        integrator.initiateScan();
                    }
                }
            }
        }else if (v.getId() == R.id.type_dropdown_open_button) {

            // Opens the spinner's own drop-down.
            typeSpinner.performClick();
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * Note: It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive the empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted camera request under code 1001 continues, into the same scanner choice as
        // the scan button. A denial or an empty result array does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // camera permission request
            if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                showPopUpForScanner();
            } else {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    /**
     * Runs when a job is picked from the auto-complete drop-down. A required but blank job
     * disables Next and stops. Otherwise Next is enabled and the job's custom attributes are
     * fetched, which can reveal the job details row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // JOB selected from Dropdown
        if (isJobNumberRequired && jobInputAutoCompleteTextView != null
                && Utilities.isBlank(this, jobInputAutoCompleteTextView.getText().toString().trim())) {
            nextButton.setEnabled(false);
            return;
        }
        nextButton.setEnabled(true);

        // call custom attribute
        checkForCustomAttributes(jobInputAutoCompleteTextView.getText().toString().trim(), "JOB");

    }

    /**
     * Shared by the bin, unit and job fields. Gaining focus makes the field the scan target and
     * shows the scan controls; losing focus hides them again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            imgScan.setVisibility(View.GONE);
            btnScan.setVisibility(View.INVISIBLE);
        } else {
            // This listener is set only on EditText views and AutoCompleteTextView subclasses, so
            // the cast matches every registered field.
            currentEditText = (EditText) v;
            imgScan.setVisibility(View.VISIBLE);
            btnScan.setVisibility(View.VISIBLE);
        }

        // When the focus leaves the location number edit text
        if (v == locationInputAutoCompleteTextView && !hasFocus && !hasEditorAction && !isBinValidated) {
            // The bin is checked on focus loss only if no keyboard action already did and no bin
            // is validated yet. A blank bin is not sent to the server.
            locationInputString = locationInputAutoCompleteTextView.getText().toString().trim();

            if (!Utilities.isBlank(this, locationInputString)) {
                validateBinNumber(locationInputString.toUpperCase());
            }

        } else if(v == findViewById(R.id.activity_consume_unit_input) && !hasFocus) {

            // Leaving a non-empty unit checks it on the server when unit validation is on, and
            // that reply then loads jobs. Otherwise jobs load directly. An empty unit triggers
            // neither.
            if (isConsumptionValidateUnit && !unitInputEditText.getText().toString().trim().equalsIgnoreCase("")) {
                retrieveUnitNumberDetails(unitInputEditText.getText().toString().trim());
            } else if (!unitInputEditText.getText().toString().trim().equalsIgnoreCase("")) {
                loadJobsListFromServer();
            }
            // Next is evaluated again after leaving the unit field, whether or not a request was
            // sent.
            setNextButtonEnabled();
        }
    }

    /**
     * Routes results from the job picker (80), the ZXing scanner and the consume select screen.
     * Other request codes, such as ChangeAllocation's 1, fall through with nothing done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 80:
                if (resultCode == RESULT_OK) {
                    // The picker returns a serialized TypeSelectionObject. Its header string
                    // becomes the job text, which fires the job watcher and re-evaluates Next.
                    TypeSelectionObject result = (TypeSelectionObject) data.getSerializableExtra("typeResultObject");
                    if(result != null) {
                        jobInputAutoCompleteTextView.setText(result.getHeaderString());
                    }
                }
                // Reset whether or not a job was chosen, so the picker list is not left in
                // GlobalParams.
                GlobalParams.typeSelectionObjectList = new ArrayList<>();
                break;
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scan result goes into the focused field. Clearing its focus fires
                    // onFocusChange, so the value is validated as if the user had left the field.
                    currentEditText.setText(data.getStringExtra("RESULTSCAN"));
                    currentEditText.clearFocus();
                }
                break;
            case CONSUME_SELECT_REQUEST:
                // After a saved consumption the bin stays in place, and the unit, job and note are
                // cleared for the next entry.
                if (resultCode == ConsumeQuantityActivity.RETURN_WITH_SAVE) {
                    unitInputEditText.setText("");
                    if(jobInputAutoCompleteTextView != null) {
                        jobInputAutoCompleteTextView.setText("");
                    }
                    noteInputTextView.setText("");
                }
                break;
        }
    }

    /**
     * Checks a unit number on the server. A 2xx reply reloads jobs for the unit and fetches its
     * custom attributes. Any other reply not taken by the shared error handler shows a yes/no
     * prompt with the server message.
     */
    private void retrieveUnitNumberDetails(String unitNumber) {
        // The weak reference lets each callback check that the activity still exists and is not
        // finishing before showing dialogs. The same pattern repeats in every request method
        // below.
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getUnitNumberDetails(unitNumber).
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Dismissed first so the loader also closes on the early return below.
                        Utilities.dismissProgressDialog();

                        // The shared error handler is asked only while the activity is alive. A
                        // true result ends the callback here.
                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        int statusCode = response.code();
                        if (statusCode >= 200 && statusCode < 300) {
                            // Unit is valid: reload jobs and check its custom attributes
                            if (!unitInputEditText.getText().toString().trim().equalsIgnoreCase("")) {
                                loadJobsListFromServer();
                            }
                            checkForCustomAttributes(unitInputEditText.getText().toString().trim(), "UNIT");
                        } else {
                            String errorMessage = response.message();
                            showValidateUnitPrompt(errorMessage);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left to CallbackWithRetry.
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Loads movement types and fills the type spinner with their descriptions in server order. A
     * null parse result gives an empty spinner, and a non-2xx reply shows the server message.
     */
    private void getMovementTypes() {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        // Create call, enqueue request
        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getMovementTypes().
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        int statusCode = response.code();
                        if (statusCode >= 200 && statusCode < 300) {
                            final String jsonMovementTypesDataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            ArrayList<ObjectMovementType> movementTypes = DataParser.getMovementTypes(jsonMovementTypesDataString);
                            List<String> movementDescriptions = new ArrayList<String>();

                            if (movementTypes != null) {
                                for (int i = 0; i < movementTypes.size(); i++) {
                                    movementDescriptions.add(movementTypes.get(i).getDescription());
                                }
                            }

                            // A Spinner selects its first item once the adapter is set. That item
                            // is what later job requests and PARAM_TYPE send unless the user picks
                            // another.
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                    getApplicationContext(), R.layout.custom_simple_dropdown_item, movementDescriptions);
                            spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_simple_dropdown_list_item);
                            typeSpinner.setAdapter(spinnerArrayAdapter);
                        } else {

                            if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                String alertErrorText = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), alertErrorText);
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
     * Fetches jobs for the current unit, using an empty string when there is none. With swapped
     * labels the selected movement type is sent too and the reply is a wrapper object; otherwise
     * the reply is a plain job list. Each kind of reply goes to its own parser below.
     */
    private void loadJobsListFromServer() {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        String unitNumber = "";
        if (unitInputEditText.getText() != null) {
            unitNumber = unitInputEditText.getText().toString().trim();
        }
        String typeSpinnerItem="";
        // With no selected type, an empty movement type is sent.
        if(typeSpinner.getSelectedItem() != null){
            typeSpinnerItem=typeSpinner.getSelectedItem().toString();
        }

        // Swapped labels also send the selected movement type
        Call<ResponseBody> service;
        if(AppPreferences.itemUser.get_swapConsumeLabels()){
             service = NetworkManager.getSharedManager(getApplicationContext()).
                     getService().
                     getJobsFromServerWithMovement(unitNumber,typeSpinnerItem);
        }else{
            service = NetworkManager.getSharedManager(getApplicationContext()).
                    getService().
                    getJobsFromServer(unitNumber);
        }

        // Create call, enqueue
        service.
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        int statusCode = response.code();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        // The parser is chosen from the same swap setting as the request, so each
                        // reply goes to the parser for its own format.
                        if (statusCode >= 200 && statusCode < 300) {
                            String stringResponse = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            if (AppPreferences.itemUser.get_swapConsumeLabels()) {
                               onLoadJobsListFromMovementWithResponse(stringResponse);
                            } else {
                                onLoadJobsListWithResponse(stringResponse);
                            }
                        } else {
                            if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                String errorMessage = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), errorMessage);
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
     * Rebuilds jobListArray from a plain job list. The first job alone decides the subtitle for
     * all rows. For example, jobs A with address X then B without an address give rows (A, X) and
     * (B, null), while B first gives (B, "") and (A, "").
     */
    private void onLoadJobsListWithResponse(String jsonJobsListDataString) {

        ArrayList<ObjectJob> jobs = DataParser.getJobs(jsonJobsListDataString);
        jobListArray = new ArrayList<TypeSelectionObject>();

        if (jobs != null && !jobs.isEmpty()) {
            if (jobs.get(0).getAddress() != null) {
                for (ObjectJob jobObj : jobs) {
                    jobListArray.add(new TypeSelectionObject(jobObj.getJobNumber(), jobObj.getAddress()));
                }
            }else{
                for (ObjectJob jobObj : jobs) {
                    jobListArray.add(new TypeSelectionObject(jobObj.getJobNumber(), ""));
                }
            }
        }

        // The picker button appears only when there is at least one job.
        if(!jobListArray.isEmpty()) {
            jobInputOpenButton.setVisibility(View.VISIBLE);
        }else{
            jobInputOpenButton.setVisibility(View.GONE);
        }

        // With allocation context on, a set allocation fills the job only if it matches a loaded
        // job ignoring case. The field then gets the allocation's own spelling, and the loop stops
        // at the first match.
        if (_appPrefs != null && AppPreferences.itemUser != null) {
            if(AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                for(TypeSelectionObject t: jobListArray){
                    if(t.getHeaderString().equalsIgnoreCase(GlobalParams.allocation)){
                        jobInputAutoCompleteTextView.setText(GlobalParams.allocation);
                        break;
                    }
                }
            }
        }
        // Re-evaluated because the allocation match may have filled the job.
        setNextButtonEnabled();
    }

    //If user swapped the Job and Location Number inputs
    /*
     * The response holds a "Jobs" list and a "RequireWorkOrder" flag
     */
    private void onLoadJobsListFromMovementWithResponse(String jsonJobsListDataString) {
        // Parses the reply's Jobs value as text for DataParser.getJobs, and its RequireWorkOrder
        // flag. Any parse failure, including a missing key, logs the raw text and returns, leaving
        // jobListArray empty and the job field and buttons as they were.
        ArrayList<ObjectJob> jobs;
        jobListArray = new ArrayList<TypeSelectionObject>();
        boolean requiredWorkOrder;
        // Parse the JSON object out of the response string
        try {
            JSONObject jsonObject = new JSONObject(jsonJobsListDataString);
            jobs = DataParser.getJobs(jsonObject.getString("Jobs"));
            requiredWorkOrder = jsonObject.getBoolean("RequireWorkOrder");
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonJobsListDataString + "\"");
            return;
        }

        // A required work order, or a user rule requiring a job, unlocks the job input. Otherwise
        // the job is cleared and locked, and since isJobNumberRequired is false on that branch,
        // Next ends up enabled.
        if (requiredWorkOrder || isJobNumberRequired) {
            jobInputAutoCompleteTextView.setEnabled(true);
            jobInputOpenButton.setEnabled(true);
            setNextButtonEnabled();
        } else {
            jobInputAutoCompleteTextView.setText("");
            jobInputAutoCompleteTextView.setEnabled(false);
            jobInputOpenButton.setEnabled(false);
        }

        // The drop-down rule wins over the unlock above: the picker button stays usable, but the
        // text can't be typed.
        if (isDropDownUseRequired) {
            jobInputAutoCompleteTextView.setEnabled(false);
        }
        // Uses the same first-job address rule as onLoadJobsListWithResponse.
        if (jobs != null && !jobs.isEmpty()) {
            if (jobs.get(0).getAddress() != null) {
                for (ObjectJob jobObj : jobs) {
                    jobListArray.add(new TypeSelectionObject(jobObj.getJobNumber(), jobObj.getAddress()));
                }

            } else {
                for (ObjectJob jobObj : jobs) {
                    jobListArray.add(new TypeSelectionObject(jobObj.getJobNumber(), ""));
                }
            }

        }

        if(!jobListArray.isEmpty()) {
            jobInputOpenButton.setVisibility(View.VISIBLE);
        }else{
            jobInputOpenButton.setVisibility(View.GONE);
        }

        setNextButtonEnabled();
    }

    /**
     * Shows a dialog where a scanner or typing fills etScan. OK copies the trimmed text into
     * currentEditText, clears its focus to trigger validation, and closes the dialog; focus
     * reaching the hidden field does the same. Cancel only closes it.
     */
    public void showPopUpForScanner() {
        final Dialog dialogView = new Dialog(this, R.style.Dialog_NoTitle);
        dialogView.setContentView(R.layout.dialogscanner);
        final EditText eTScan = dialogView.findViewById(R.id.etScan);
        if(AppPreferences.itemUser != null) {
            if (AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
                // With this setting etScan gets the TYPE_NULL input type.
                eTScan.setInputType(InputType.TYPE_NULL);
            }
        }
        final EditText eTHidden=dialogView.findViewById(R.id.etHiddenField);
        eTHidden.setInputType(InputType.TYPE_NULL);
        // Reaching the hidden field, for example when focus moves on from etScan, submits the text
        // the same way as OK.
        eTHidden.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentEditText.setText(eTScan.getText().toString().trim());
                    currentEditText.clearFocus();
                    dialogView.dismiss();
                }
            }
        });


         Button btnOK = dialogView.findViewById(R.id.dialogButtonOK);
        btnOK.setText(Utilities.localizedStringForKey(ConsumeActivity.this, "OK"));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEditText.setText(eTScan.getText().toString().trim());
                currentEditText.clearFocus();
                dialogView.dismiss();
            }
        });
        Button btnCancel = dialogView.findViewById(R.id.dialogButtonCancel);
        btnCancel.setText(Utilities.localizedStringForKey(ConsumeActivity.this, "Cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    /**
     * First link of the bin chain: asks the server for the barcode's type. Types 1 and 2 are
     * accepted, type 2 only after the getOrderNumberByLP check. An accepted bin sets
     * isBinValidated and continues to getBinID; any other type shows the invalid location popup.
     */
    private void validateBinNumber(String binNumber) {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        // A null bin becomes an empty string, so the request and the inner callback always get a
        // value.
        if (binNumber == null)
            binNumber = "";
        final String binNumberString=binNumber;
        // Create call, enqueue request
        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getBarcodeType(binNumber).
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        int statusCode = response.code();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        if (statusCode >= 200 && statusCode < 300) {
                            final String jsonBarcodeDataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            EnBarcodeExistences barcode = DataParser.getBarcode(jsonBarcodeDataString);
                            // Stays 0 when the barcode can't be parsed, which leads to the
                            // rejection branch.
                            int barcodeType = 0;

                            if (barcode != null) {
                                barcodeType = Utilities.getBarcodeType(barcode);
                            }

                            // Only barcode types 1 and 2 are accepted as a location
                            if (barcodeType == 2 || barcodeType == 1) {

                                // For type 2, a 2xx from getOrderNumberByLP clears the bin and
                                // shows ErrorLPAssociatedOrder. Codes of 600 and above go to
                                // showPaymentErrorDialog, and any other code accepts the bin.
                                if (barcodeType == 2) {
                                    NetworkManager.getSharedManager(getApplicationContext()).
                                            getService().
                                            getOrderNumberByLP(binNumberString).
                                            enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                    // The loader started in validateBinNumber stays up
                                                    // through the barcode call and is closed here.
                                                    Utilities.dismissProgressDialog();

                                                    int statusCode = response.code();

                                                    if (statusCode >= 200 && statusCode < 300) {
                                                        locationInputAutoCompleteTextView.setText("");
                                                        locationInputAutoCompleteTextView.requestFocus();

                                                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                                            String alertValidNumberText = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorLPAssociatedOrder");
                                                            Utilities.showPopUp(activityWeakRef.get(), alertValidNumberText);
                                                        }
                                                        // Cleared so a newly typed bin can be checked again
                                                        // by its keyboard action.
                                                        hasEditorAction = false;
                                                    } else if (statusCode >= 600) {
                                                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                                            String errorMessage = response.message();
                                                            Utilities.showPaymentErrorDialog(activityWeakRef.get(), errorMessage, statusCode);
                                                        }
                                                    } else {
                                                        // Mark the bin as validated and fetch its details
                                                        isBinValidated = true;

                                                        // Uses locationInputString, not binNumberString, so
                                                        // the bin looked up is the field's last read value
                                                        // upper-cased.
                                                        getBinID(locationInputString.toUpperCase());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    super.onFailure(call, t);
                                                }
                                            });

                                } else {
                                    // Mark the bin as validated and fetch its details
                                    isBinValidated = true;

                                    // The loader from this method is left up. getBinID shows its
                                    // own and dismisses it when its reply arrives.
                                    getBinID(locationInputString.toUpperCase());
                                }

                            } else {
                                // Dismiss the progress dialog and warn about the invalid location
                                Utilities.dismissProgressDialog();

                                if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                    String alertValidNumberText = "";
                                    alertValidNumberText = Utilities.localizedStringForKey(activityWeakRef.get(), "Bin_messageBoxInvalidLocationScan");
                                    Utilities.showPopUp(activityWeakRef.get(), alertValidNumberText);
                                }
                            }

                        } else {
                            // A non-2xx barcode reply not taken by the error handler only closes
                            // the loader and shows no message.
                            Utilities.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Second link of the chain: resolves the bin to an object whose bin ID is passed to
     * getBinInventory. A null parse stops the chain without a message, and a non-2xx reply resets
     * hasEditorAction and shows the server message.
     */
    private void getBinID(String bin) {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        // Create call, enqueue request
        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getBinInfo(bin).
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        int statusCode = response.code();
                        if (statusCode >= 200 && statusCode < 300) {
                            final String jsonAPLicensePlateDataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            EnAPLicensePlateObject object = DataParser.getAPLicensePlateObject(jsonAPLicensePlateDataString);

                            if (object != null) {
                                getBinInventory(object.getBinID());
                            }
                        } else {
                            hasEditorAction = false;

                            if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                String alertErrorText = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), alertErrorText);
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
     * Last link of the chain. An inventory list that parses and is empty rejects the bin, except
     * in WIP-required consume parts mode, where the bin stays and only a warning is shown. Any
     * other result, including a null parse, calls setupInputLayout to reveal the inputs.
     */
    private void getBinInventory(int binID) {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        // Create call, enqueue
        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getBinsInventory(binID).
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        int statusCode = response.code();
                        if (statusCode >= 200 && statusCode < 300) {
                            final String jsonBinInventoryObjectsDataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            ArrayList<BinInventoryObject> binInventoryObjects = DataParser.getBinInventoryObjects(jsonBinInventoryObjectsDataString);


                            if (binInventoryObjects != null && binInventoryObjects.isEmpty()) {
                                // Required user WIP bin: warn about the empty WIP; otherwise clear the bin number and warn
                                if (intentFunctionString.equalsIgnoreCase("MainList_menConsumeParts") && isUserWipRequired) {
                                    if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                        String alertMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "consumeParts_warningEmptyWip");
                                        Utilities.showPopUp(activityWeakRef.get(), alertMessage);
                                    }
                                } else {
                                    // The bin is refused, so the next bin typed or scanned is
                                    // validated again (focus loss checks this flag).
                                    isBinValidated = false;
                                    locationInputAutoCompleteTextView.setText("");
                                    locationInputAutoCompleteTextView.requestFocus();

                                    if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                        String alertMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "consumeParts_warningEmptyBin");
                                        Utilities.showPopUp(activityWeakRef.get(), alertMessage);
                                    }

                                }
                                // Cleared after either warning, so the next keyboard action or
                                // focus loss starts fresh.
                                hasEditorAction = false;
                            } else {
                                setupInputLayout();
                            }
                            // Next is re-evaluated after the layout change, since setupInputLayout
                            // may have cleared the job.
                            setNextButtonEnabled();
                        } else {
                            if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                String alertErrorText = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), alertErrorText);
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
     * Called from Next after list validation. Requests a consumption order number for the job
     * text, which may be empty. A non-blank reply has its double quotes removed (for example
     * "\"A1\"" becomes A1) and opens the list screen; a blank reply does nothing.
     */
    private void getConsumptionNumber() {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        String jobNumber = jobInputAutoCompleteTextView.getText().toString().trim();

        // Create call, enqueue request
        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getConsumptionOrderNumber(jobNumber).
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        int statusCode = response.code();
                        if (statusCode >= 200 && statusCode < 300) {
                            String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                            if (responseString != null && !Utilities.isBlank(getApplicationContext(), responseString)) {
                                orderNumber = responseString.replace("\"", "");
                                gotoListScreen();
                            }
                        } else {
                            if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                String alertText = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), alertText);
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
     * Loads custom attributes for a job or unit ID. A reply that is the text null in any case
     * changes nothing. Otherwise the list for objectType is replaced and both details rows are
     * re-checked, each shown only while its list is non-empty.
     */
    private void checkForCustomAttributes(String xid, final String objectType) {
        WeakReference<ConsumeActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        // Create call, enqueue request
        NetworkManager.getSharedManager(getApplicationContext()).
                getService().
                getAttributes(xid, objectType).
                enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        int statusCode = response.code();

                        if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()
                                && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                            return;
                        }

                        if (statusCode >= 200 && statusCode < 300) {
                            String attributeString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                            if (attributeString != null && !Utilities.isEqualIgnoreCase(getApplicationContext(), attributeString, "null")) {
                                // Any objectType other than JOB or UNIT replaces neither list, but
                                // the rows are still re-checked.
                                if (objectType.equalsIgnoreCase("JOB")) {
                                    customAttributesJob = DataParser.getAttributesList(attributeString);
                                } else if (objectType.equalsIgnoreCase("UNIT")) {
                                    customAttributesUnit = DataParser.getAttributesList(attributeString);
                                }

                                if (customAttributesUnit != null && !customAttributesUnit.isEmpty()) {
                                    linUnitDetails.setVisibility(View.VISIBLE);
                                } else {
                                    linUnitDetails.setVisibility(View.GONE);

                                }
                                if (customAttributesJob != null && !customAttributesJob.isEmpty()) {
                                    linDetails.setVisibility(View.VISIBLE);
                                } else {
                                    linDetails.setVisibility(View.GONE);

                                }
                            }
                        } else {
                            if (activityWeakRef.get() != null && !(activityWeakRef.get()).isFinishing()) {
                                String alertMessage = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), alertMessage);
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
     * Builds the ConsumeSelectActivity request from the current field values and resets
     * GlobalParams.consumePartsList so the next screen starts with no parts.
     */
    private void gotoListScreen() {
        Intent intent = new Intent(this, ConsumeSelectActivity.class);
        intent.putExtra("PARAM_ORDER", orderNumber);
        intent.putExtra("PARAM_UNIT", unitInputEditText.getText().toString().trim());

        String jobNumberInputString = "";
        if(jobInputAutoCompleteTextView != null) {
            jobNumberInputString = jobInputAutoCompleteTextView.getText().toString().trim();
        }
        // Sends an empty job when the field is missing or blank.
        intent.putExtra("JOB", jobNumberInputString);

        // This local hides the field of the same name and only upper-cases the value sent. Neither
        // the field nor the input is changed.
        String locationInputString = locationInputAutoCompleteTextView.getText().toString().trim().toUpperCase();
        intent.putExtra("PARAM_BIN", locationInputString);

        // N/A is sent when the spinner has no selection, for example when no movement types came
        // back.
        String typeString = "N/A";
        if(typeSpinner.getSelectedItem() != null) {
            typeString = typeSpinner.getSelectedItem().toString();
        }
        intent.putExtra("PARAM_TYPE", typeString);

        String noteInputString = noteInputTextView.getText().toString().trim();
        intent.putExtra("PARAM_NOTE", noteInputString);
        intent.putExtra("PARAM_FUNCTION_KEY", intentFunctionString);

        GlobalParams.consumePartsList = null;
        GlobalParams.consumePartsList = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putString("consume_type", intentFunctionString);
        bundle.putString("unit_number", unitInputEditText.getText().toString().trim());
        bundle.putString("transaction_jobs", jobNumberInputString);
        bundle.putString("type_number", typeString);
        bundle.putString("bin_number", locationInputString);

        // onActivityResult handles this request code and clears the form after a save.
        startActivityForResult(intent, CONSUME_SELECT_REQUEST);
    }

    //custom attribute list
    private void onUnitDetailsButtonPressed() {
        // Opens CustomAttributesActivity in style 1 with the cached unit attributes. Object type
        // is PARAM_UNIT, and the unit number serves as both the ID and the subheader.
        String unitNumber = unitInputEditText.getText().toString().trim();
        String detailHeader = Utilities.localizedStringForKey(this, "label_consumeMain_unit") + Utilities.localizedStringForKey(ConsumeActivity.this, "space_details");
        String detailSubHeader = unitInputEditText.getText().toString().trim();

        Intent detailIntent = new Intent(this, CustomAttributesActivity.class);

        Bundle attributesBundle = new Bundle();
        attributesBundle.putInt("attributeScreenStyleKey", 1);
        attributesBundle.putString("PARAM_OBJECT_ID", unitNumber);
        attributesBundle.putString("PARAM_OBJECT_TYPE", "PARAM_UNIT");
        attributesBundle.putString("PARAM_DETAIL_HEADER", detailHeader);
        attributesBundle.putString("PARAM_DETAIL_SUB_HEADER", detailSubHeader);
        attributesBundle.putParcelableArrayList("attributeArrayListKey", customAttributesUnit);


        detailIntent.putExtras(attributesBundle);
        startActivity(detailIntent);
    }

    //custom attribute list
    private void onJobDetailsButtonPressed() {
        // Same as the unit details screen, but with object type JOB, the job text and the cached
        // job attributes.
        String jobNumber = jobInputAutoCompleteTextView.getText().toString().trim();
        String detailHeader = Utilities.localizedStringForKey(this, "label_consumeMain_job") + Utilities.localizedStringForKey(ConsumeActivity.this, "space_details");
        String detailSubHeader = jobInputAutoCompleteTextView.getText().toString().trim();
        Intent detailIntent = new Intent(this, CustomAttributesActivity.class);

        Bundle attributesBundle = new Bundle();
        attributesBundle.putInt("attributeScreenStyleKey", 1);
        attributesBundle.putString("PARAM_OBJECT_ID", jobNumber);
        attributesBundle.putString("PARAM_OBJECT_TYPE", "JOB");
        attributesBundle.putString("PARAM_DETAIL_HEADER", detailHeader);
        attributesBundle.putString("PARAM_DETAIL_SUB_HEADER", detailSubHeader);
        attributesBundle.putParcelableArrayList("attributeArrayListKey", customAttributesJob);

        detailIntent.putExtras(attributesBundle);
        startActivity(detailIntent);
    }

    /**
     * Accepts the job when it equals a loaded job ignoring case. Otherwise it shows one warning
     * for no match or another when no list is loaded, and returns false. For example, with a list
     * of J100, input j100 passes and J200 gets the no-match popup.
     */
    private boolean validateJobInList() {

        String jobInputString = jobInputAutoCompleteTextView.getText().toString().trim();

        // an empty job is accepted
        if (AppPreferences.itemUser.is_consumptionValidateList() && jobInputString.isEmpty())
            return true;

        if (jobListArray != null && !jobListArray.isEmpty()) {
            for (TypeSelectionObject t : jobListArray) {
                if (Utilities.isEqualIgnoreCase(this, jobInputString, t.getHeaderString())) {
                    // Writes back the trimmed text. The case stays as typed, not as in the list.
                    jobInputAutoCompleteTextView.setText(jobInputString);
                    return true;
                }
            }

            if (!(isFinishing())) {
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "warning_validateJob_noMatch") + " " + Utilities.localizedStringForKey(this, "label_consumeMain_job"));
            }

        } else {

            if (!(isFinishing())) {
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "warning_validateJob_noList") + " " + Utilities.localizedStringForKey(this, "label_consumeMain_job"));
            }
        }

        return false;
    }

    /**
     * Shown when the server rejects a unit. Both answers reload jobs for a non-empty unit, and yes
     * also fetches the unit's attributes. The unit text stays in the field either way.
     */
    private void showValidateUnitPrompt(String message) {
        Runnable onNoListener = () -> {
            if (!(unitInputEditText.getText().toString().trim().equalsIgnoreCase(""))) {
                loadJobsListFromServer();
            }
        };

        Runnable onYesListener = () ->  {
                if (!(unitInputEditText.getText().toString().trim().equalsIgnoreCase(""))) {
                    loadJobsListFromServer();
                }
                checkForCustomAttributes(unitInputEditText.getText().toString().trim(), "UNIT");
        };

        Utilities.showActionPopUp(this, message, null, onYesListener, onNoListener);
    }

    /**
     * Next is enabled unless a job is required and the job field is blank. For example, required
     * with "  " gives false, required with J1 gives true, and not required always gives true. A
     * missing job field also counts as enabled.
     */
    private void setNextButtonEnabled() {
        this.nextButton.setEnabled(!this.isJobNumberRequired || (jobInputAutoCompleteTextView == null || (this.isJobNumberRequired) && !Utilities.isBlank(this, jobInputAutoCompleteTextView.getText().toString().trim())));
    }

    //scanner data received
    @Override
    public void didReceiveData(String data) {
        // Only newlines are stripped, so BIN7 followed by a newline becomes BIN7. The write is
        // posted with runOnUiThread, so it runs on the UI thread whichever thread delivers the
        // data, and clearing focus then validates it.
        super.didReceiveData(data);

        if (data != null && !data.equalsIgnoreCase("")) {
            final String finalData = data.replace("\n", "");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentEditText.setText(finalData);
                    currentEditText.clearFocus();
                }
            });

        }
    }

    /**
     * Shows the allocation icon only for a user with allocation context on. The filter image is
     * disabled unless GlobalParams.allocation is non-empty, and touches go to a new
     * GestureDetector that routes taps to the handlers below. Otherwise the icon is hidden and its
     * listeners removed.
     */
    private void setAllocationSetIcon() {
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {

                linAllocationSetIcon.setVisibility(View.VISIBLE);
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
                gestureDetector = new GestureDetector(ConsumeActivity.this, this);
                gestureDetector.setOnDoubleTapListener(this);

                linAllocationSetIcon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });
                if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }

    }

    /**
     * A single tap opens ChangeAllocation with request code 1, which onActivityResult doesn't
     * match. onResume refreshes the icon when the screen returns.
     */
    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent changeAllocation = new Intent(this, ChangeAllocation.class);
            startActivityForResult(changeAllocation, 1);
        }
    }

    /**
     * A double tap shows the current allocation in a dialog over the main container, only when one
     * is set.
     */
    private void handleAllocationViewDoubleTap() {
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout mainContanierView = findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainContanierView);
        }
    }

    /**
     * GestureDetector confirms a single tap only after a double tap is ruled out, so the two
     * handlers don't both run for one gesture.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    // Gesture recognizer methods
    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true from onDown makes GestureDetector keep tracking the gesture, which is
        // needed for the tap callbacks above to fire.
        return true;
    }

    /**
     * The remaining gesture callbacks are not used and report the events as not handled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public void onShowPress(MotionEvent event) {

    }
}
