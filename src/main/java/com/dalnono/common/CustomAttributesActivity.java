/*
 * Shows the custom attributes of one object, either editable (screen style 0) or read-only, and
 * returns the edited values to the calling activity. Attributes come from the start intent or from
 * a server fetch. They are regrouped so that image attributes sharing a description merge into one
 * entry placed last. Each attribute gets an inflated row whose map in customAttributesFields is
 * keyed by name plus type. Camera scans, hardware scanner data and date pickers write into
 * currentTextField, and getNextTextField walks customAttributesArray through currentFieldIndex. On
 * OK, local photos are queued for upload, the non-image values are sent as JSON, and server
 * validation errors are shown under the matching rows.
 */
package com.dalnono.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ObjectAttributeError;
import com.dalnono.entities.ObjectAttributeImage;
import com.dalnono.entities.ObjectAttributeInvalid;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.networking.images.ImageUploadQueue;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own click listener for the buttons, scan controls and lock icons. It is also the
 * gesture listener for the allocation-set icon, where single-tap-confirmed and double-tap start
 * actions and onDown keeps the gesture alive.
 */
public class CustomAttributesActivity extends ScanEnabledActivity implements
        View.OnClickListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    ImageView imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;
    /**
     * Attributes in display order. After rebuildCustomAttributes it holds the non-image attributes
     * first and the merged image attributes last. currentFieldIndex and getNextTextField count
     * positions in this list.
     */
    ArrayList<ObjectAttribute> customAttributesArray = new ArrayList<>();
    /**
     * One HashMap per displayed row, holding Key (name plus type), Description, Value, HoldValue,
     * Required and Field (the inflated view). ObjectID attributes get no row, so an index here
     * need not equal the attribute's index in customAttributesArray.
     */
    ArrayList<Object> customAttributesFields = new ArrayList<>();

    /**
     * Error entries from the last failed commit, each a HashMap with Key, Description and Values,
     * where Values is the list of ObjectAttributeError from the server.
     */
    ArrayList<Object> errorList = new ArrayList<>();

    /**
     * Receives scanned or picked values. When it is null, didReceiveData shows a "select a text
     * field" prompt in edit mode and didReturnInputBarcode drops the scan.
     */
    EditText currentTextField;
    boolean shouldEndEditing = false;
    /**
     * Rebuilt on every OK press from the local file paths of image attributes, then handed to the
     * upload queue by commitImageAttributes.
     */
    ArrayList<ObjectAttributeImage> attributeImageList = new ArrayList<>();

    // Top Layout Variables
    TextView tvHeader, titleLabel, itemNumberLabel, lotLabel, lotValueLabel, quantityLabel, locationLabel, primaryBinLabel, holdStatusLabel, allocationSetLabel, lastLabel;
    Button okButton, cancelButton;
    ImageView imgScan;
    ImageButton btnScan;
    LinearLayout linBack;

    // Attributes Layout Variables
    int screenStyle = 0; //0 is editing, anything else is viewing
    /**
     * Set from screenStyle in onCreate. Every edit-versus-view branch reads this flag, except
     * configureButtons, which tests screenStyle directly.
     */
    boolean isEditable = false;
    /**
     * Kept so that didReceiveData can dismiss an open picker before it writes scanner data into a
     * field.
     */
    DatePickerDialog datePickerDialog;
    ScrollView scrollView;
    LinearLayout linContainer;
    /**
     * Focus target used by getNextTextField once it runs past the last attribute.
     */
    private LinearLayout dummyLayout;

    /**
     * Index in customAttributesArray of the attribute being edited, or -1 before any field is
     * chosen. configureLabels autofocuses a blank field only while this is still negative, so at
     * most one field takes focus per build.
     */
    int currentFieldIndex = -1;

    int imageAttributeCount = 0;

    // Data Variables
    String objectID = "";
    String objectType = "";
    /**
     * Optional. A blank or null value makes the fetch use the two-argument request, and the commit
     * sends an empty string in place of null.
     */
    String objectReference = "";
    String screenTitle = "";

    /**
     * Extra context from the caller, read by key: attrQuantity, attrLocation, attrPrimaryBin,
     * attrHoldStatus, attrAllocationSet and shelfLife. It may stay null, and its readers test it
     * for null first.
     */
    HashMap<String, Object> additionalParams;

    String detailHeader = "";
    String detailSubHeader = "";

    /**
     * Set by createImageFile to the new file's absolute path and read when the camera or gallery
     * copy finishes. It is one shared slot, so it always refers to the most recently created file.
     */
    private String currentPhotoPath; //Used for capturing images
    /**
     * Set from a thumbnail grid's tag (the attribute name, with any leading '*' removed) or from
     * the preview result. createImageFile embeds it, without spaces, in the photo file name.
     */
    private String currentTagValue; //Holds the Description for Image Attributes

    /**
     * Created anew on each setAllocationSetIcon call while allocation context is enabled.
     */
    private GestureDetector gestureDetector;

    /**
     * Reads the start intent's extras and then builds the screen. getExtras must not be null,
     * because each key is probed on the bundle directly.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_attributes);

        //From API level 35, pad header and footer for the system bars and the keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            // The insets are read in a posted runnable, once the decor view is attached and can
            // report root insets. If they are still null, the padding stays as laid out.
            final View content = getWindow().getDecorView();
            content.post(() -> {
                final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(content);
                if (insets == null) return;

                int insetsTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                int insetsBottomSystem = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                int insetsBottomIme = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                // The footer sits above whichever is taller, the navigation bar or the keyboard.
                // Example: a 48 px bar and an 800 px keyboard give 800 px of bottom padding.
                int finalBotInset = Math.max(insetsBottomSystem, insetsBottomIme);

                View mainHeader = findViewById(R.id.header);
                if (mainHeader != null) {
                    mainHeader.setPadding(mainHeader.getPaddingLeft(),
                            insetsTop,
                            mainHeader.getPaddingRight(),
                            mainHeader.getPaddingBottom());
                }

                View mainFooter = findViewById(R.id.footer);
                if (mainFooter != null) {
                    mainFooter.setPadding(mainFooter.getPaddingLeft(),
                            mainFooter.getPaddingTop(),
                            mainFooter.getPaddingRight(),
                            finalBotInset);
                }
            });
        }

        //Determine whether to display screen in editable or read-only form
        screenStyle = 0;
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("attributeScreenStyleKey")) {
            screenStyle = extras.getInt("attributeScreenStyleKey");
        }
        // A missing key leaves style 0, so the screen is editable by default. Any other value
        // makes it read-only.
        isEditable = (screenStyle == 0) ? true : false;

        //Get intent extras
        if (extras.containsKey("PARAM_OBJECT_ID")) {
            objectID = extras.getString("PARAM_OBJECT_ID");
        }
        if (extras.containsKey("PARAM_OBJECT_TYPE")) {
            objectType = extras.getString("PARAM_OBJECT_TYPE");
        }
        if (extras.containsKey("PARAM_OBJECT_REFERENCE")) {
            objectReference = extras.getString("PARAM_OBJECT_REFERENCE");
        }

        // A title extra that is present but null falls back to the same localized default.
        screenTitle = Utilities.localizedStringForKey(this, "CustomAttribute_lbl_header");
        if (extras.containsKey("PARAM_SCREEN_TITLE")) {
            screenTitle = extras.getString("PARAM_SCREEN_TITLE");
            if (screenTitle == null) {
                screenTitle = Utilities.localizedStringForKey(this, "CustomAttribute_lbl_header");
            }
        }

        if (extras.containsKey("PARAM_DETAIL_HEADER")) {
            detailHeader = extras.getString("PARAM_DETAIL_HEADER");
        }

        if (extras.containsKey("PARAM_DETAIL_SUB_HEADER")) {
            detailSubHeader = extras.getString("PARAM_DETAIL_SUB_HEADER");
        }

        // A non-empty list passed by the caller makes initLayout build rows at once instead of
        // fetching from the server.
        customAttributesArray = new ArrayList<>();
        if (extras.containsKey("attributeArrayListKey")) {
            customAttributesArray = extras.getParcelableArrayList("attributeArrayListKey");
        }

        if (extras.containsKey("attributeAdditionalParamsKey")) {
            // Unchecked cast, so the caller must store a HashMap under this key.
            additionalParams = (HashMap<String, Object>) extras.getSerializable("attributeAdditionalParamsKey");
        }

        // Runs after all extras are read, because it chooses between local data and a server fetch
        // by looking at customAttributesArray.
        initLayout();



    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the allocation icon whenever the screen comes back, so a change made on the
        // ChangeAllocation screen started by a single tap shows up.
        setAllocationSetIcon();
    }



    /**
     * Binds the scroll container, then either builds rows from the passed attributes at once or
     * fetches them and builds when the reply arrives. For a non-empty list,
     * rebuildCustomAttributes always runs before setUpView, because the row order depends on the
     * regrouping.
     */
    private void initLayout() {

        LinearLayout linButtonPlaceholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if (linButtonPlaceholder != null) {
            linButtonPlaceholder.setOnClickListener(this);
        }
        scrollView = findViewById(R.id.scroll_attributes);
        scrollView.setVisibility(View.VISIBLE);

        linContainer = (LinearLayout) findViewById(R.id.lin_container_attributes);
        dummyLayout = (LinearLayout) findViewById(R.id.dummyFocus);

        if (customAttributesArray != null && customAttributesArray.size() >= 1) {
            currentTextField = null;
            rebuildCustomAttributes();
            setUpView();
        } else {
            // The weak reference lets the callback check whether the activity is gone or finishing
            // before it shows or touches anything.
            WeakReference<CustomAttributesActivity> activityWeakRef = new WeakReference<CustomAttributesActivity>(this);
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                String pleaseWaitMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
                Utilities.showProgressDialog(activityWeakRef.get(), pleaseWaitMsg);
            }

            // A null or blank reference selects the two-argument request; otherwise the reference
            // is sent as a third argument.
            Call<ResponseBody> call = (objectReference == null || Utilities.isBlank(CustomAttributesActivity.this, objectReference)) ?
                    NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectID, objectType) :
                    NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectID, objectType, objectReference);
            call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Utilities.dismissProgressDialog();

                    int responseCode = response.code();

                    // The body is handled when the activity is gone or finishing, or when
                    // didErrorOccurAndHandleError returns false. Otherwise the shared handler has
                    // already dealt with the error.
                    if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                            || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        // Treat any 2xx response as success.
                        if (responseCode >= 200 && responseCode < 300) {
                            String jsonString = NetworkManager.getSharedManager(CustomAttributesActivity.this.getApplicationContext()).getStringFromResponse(response);
                            // The parsed list replaces the current one. The attribute section
                            // title and break are shown only when at least one attribute came
                            // back.
                            customAttributesArray = DataParser.getAttributesList(jsonString);

                            if (customAttributesArray.size() >= 1) {
                                rebuildCustomAttributes();
                                TextView tvAttributeTitle = findViewById(R.id.tv_attribute_title_label);
                                LinearLayout llAttributeBreak = findViewById(R.id.lin_attribute_break);
                                tvAttributeTitle.setVisibility(View.VISIBLE);
                                llAttributeBreak.setVisibility(View.VISIBLE);
                                tvAttributeTitle.setText(Utilities.localizedStringForKey(CustomAttributesActivity.this, "CustomAttribute_lbl_header"));
                            }

                            currentTextField = null;
                            // Runs even for an empty list, so the buttons and header labels are
                            // still configured.
                            setUpView();
                        } else {
                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                String errMsg = response.message();
                                Utilities.showPopUp(activityWeakRef.get(), errMsg);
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

         // Bound after the build or fetch has started. setAllocationSetIcon returns early while
         // either view is null, which also covers calls from onResume.
         imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
         linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
         setAllocationSetIcon();
    }


    /**
     * Regroups the list: non-image attributes keep their order and come first. Image attributes
     * whose descriptions match ignoring case collapse into the first one seen, and its
     * AttributeImageList gathers their values. Example: Text A, Image P1 "Photo" with url1, Date
     * B, Image P2 "photo" with url2 becomes A, B, P1, with P1 holding [url1, url2].
     */
    private void rebuildCustomAttributes() {
        ArrayList<ObjectAttribute> normalizedAttributes = new ArrayList<>();
        ArrayList<ObjectAttribute> imageAttributes = new ArrayList<>();

        //First, split attributes into 2 arrays
        for (ObjectAttribute attribute : customAttributesArray) {
            if (!Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "IMAGE")) {
                normalizedAttributes.add(attribute);
            } else {
                // The first image attribute creates its list. An empty value adds no URL, so an
                // image attribute with no stored picture starts with an empty list.
                if (imageAttributes.size() == 0) {
                    if (attribute.AttributeImageList == null) {
                        attribute.AttributeImageList = new ArrayList<>();
                    }
                    // Add image URL to AttributeImageList
                    if (!attribute.getObjectValue().equalsIgnoreCase("")) {
                        attribute.AttributeImageList.add(attribute.getObjectValue());
                    }
                    imageAttributes.add(attribute);
                } else { //Image array is not empty, so check for a match
                    boolean matchFound = false;
                    for (ObjectAttribute anAttribute : imageAttributes) {
                        String attributeDescription = anAttribute.getObjectDescription();
                        if (attributeDescription.equalsIgnoreCase(attribute.getObjectDescription())) {
                            // A later attribute with the same description appends its value,
                            // without the empty check, to the list of the attribute kept. The
                            // later attribute itself is dropped.
                            anAttribute.AttributeImageList.add(attribute.getObjectValue());
                            matchFound = true;
                            break;
                        }
                    }
                    //Haven't found a match so add new image dataset to array
                    if (!matchFound) {
                        if (attribute.AttributeImageList == null) {
                            attribute.AttributeImageList = new ArrayList<>();
                        }
                        // Add image URL to AttributeImageList
                        if (!attribute.getObjectValue().equalsIgnoreCase("")) {
                            attribute.AttributeImageList.add(attribute.getObjectValue());
                        }
                        imageAttributes.add(attribute);
                    }
                }
            }
        }

        //Second, recombine the attributes into main array
        customAttributesArray = normalizedAttributes;
        // Only image attributes that did not match an earlier description are appended here, so
        // each description appears once.
        customAttributesArray.addAll(imageAttributes);
    }

    /**
     * createLabels must run first, because configureLabels walks the field maps that createLabels
     * fills.
     */
    private void setUpView() {
        createLabels();
        configureButtons();
        configureLabels();
    }

    /**
     * Inflates one row per attribute except ObjectID, using the checkbox, image-grid or text
     * layout according to data type. Each view is tagged with the attribute's description, which
     * getNextTextField later passes to findViewWithTag.
     */
    private void createLabels() {
        lastLabel = itemNumberLabel;

        //Create custom labels and add them to view
        customAttributesFields = new ArrayList<>();
        for (ObjectAttribute attribute : customAttributesArray) {
            if (!Utilities.isEqualIgnoreCase(this, attribute.getObjectName(), "ObjectID")) {
                //Build a template that will be added to the view, the label will be blank at this point
                if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "BOOLEAN")) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View checkboxView = inflater.inflate(R.layout.custom_attributes_checkbox_edit, linContainer, false);
                    checkboxView.setTag(attribute.getObjectDescription());
                    addToContainer(attribute, checkboxView);
                } else if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "IMAGE")) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View editableView = inflater.inflate(R.layout.custom_attributes_button_edit, linContainer, false);
                    editableView.setTag(attribute.getObjectDescription());
                    addToContainer(attribute, editableView);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View editableView = inflater.inflate(R.layout.custom_attributes_field_edit, linContainer, false);
                    editableView.setTag(attribute.getObjectDescription());
                    addToContainer(attribute, editableView);
                }
            }
        }
    }

    /**
     * Chooses the starting value: the attribute's value when set, else its default, else empty.
     * INTEGER and DECIMAL values go through Double.parseDouble and removeExcessZeroes, so a
     * non-numeric stored value throws NumberFormatException.
     */
    private void addToContainer(ObjectAttribute attribute, View view) {

        String fieldValue = (attribute.getObjectDefaultValue() == null || Utilities.isEqualIgnoreCase(this, attribute.getObjectDefaultValue(), "")) ? "" : attribute.getObjectDefaultValue();
        if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "INTEGER") ||
                Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "DECIMAL")) {
            if (!Utilities.isEqualIgnoreCase(this, attribute.getObjectValue(), "")) {
                String rawValue = attribute.getObjectValue();
                fieldValue = Utilities.removeExcessZeroes(Double.parseDouble(rawValue));
            }
        } else if (attribute.getObjectValue() != null && !Utilities.isEqualIgnoreCase(this, attribute.getObjectValue(), "")) {
            fieldValue = attribute.getObjectValue();
        }

        // An attribute reporting isLocked also gets its hold flag set, so its row starts with the
        // locked icon.
        if(attribute.isLocked()){
            attribute.setObjectLocked(attribute.isLocked());
        }

        Map<String, Object> fieldMap = new HashMap<>();
        // Name plus type is the key used by every row lookup: getPositionOfField,
        // getFieldIndexForKey, getAttributeIndexForFieldKey and the image result handlers.
        // Example: name "Color" and type "LOT" give "ColorLOT". Matching ignores case, so two keys
        // differing only in case resolve to the first row.
        fieldMap.put("Key", attribute.getObjectName() + attribute.getObjectType());
        fieldMap.put("Description", attribute.getObjectDescription());
        fieldMap.put("Value", fieldValue);
        fieldMap.put("HoldValue", attribute.isObjectLocked());
        fieldMap.put("Required", attribute.isRequired());
        fieldMap.put("Field", view);
        // Views are added in list order, which is the order rebuildCustomAttributes produced.
        linContainer.addView(view);
        customAttributesFields.add(fieldMap);
    }

    /**
     * Both scan controls start the camera scanner. In view mode OK becomes INVISIBLE, which keeps
     * its space in the layout, while back and cancel stay active.
     */
    private void configureButtons() {
        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);

        imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        imgScan.setVisibility(View.VISIBLE);

        btnScan = (ImageButton) findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);
        btnScan.setVisibility(View.VISIBLE);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText(Utilities.localizedStringForKey(this, "OK"));
        okButton.setOnClickListener(this);

        if (screenStyle == 0) {
            linBack.setVisibility(View.VISIBLE);
            linBack.setEnabled(true);
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            linBack.setVisibility(View.VISIBLE);
            linBack.setEnabled(true);
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the header labels from the extras and additionalParams, hiding each label whose value
     * is missing. It then fills every row for edit or view mode.
     */
    private void configureLabels() {
        tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(screenTitle);

        itemNumberLabel = findViewById(R.id.tv_item_number_label);
        lotLabel = findViewById(R.id.tv_core_value_label);
        quantityLabel = findViewById(R.id.tv_quantity_label);
        locationLabel = findViewById(R.id.tv_location_label);
        primaryBinLabel = findViewById(R.id.tv_primary_bin_label);
        holdStatusLabel = findViewById(R.id.tv_hold_status_label);
        allocationSetLabel = findViewById(R.id.tvAllocationSetLabel);

        // Item Number
        if (detailHeader == null || Utilities.isBlank(CustomAttributesActivity.this, detailHeader)) {
            itemNumberLabel.setVisibility(View.GONE);
        } else {
            itemNumberLabel.setText(detailHeader);
        }

        // Lot Number
        if (detailSubHeader == null || Utilities.isBlank(CustomAttributesActivity.this, detailSubHeader)) {
            lotLabel.setVisibility(View.GONE);
        } else {
            lotLabel.setText(detailSubHeader);
        }

        // Quantity
        if (additionalParams != null && additionalParams.get("attrQuantity") != null) {
            String quantityString = Utilities.localizedStringForKey(this, "Quantity") + ": " + additionalParams.get("attrQuantity");
            if (quantityLabel != null)
                quantityLabel.setText(quantityString);
        } else {
            if (quantityLabel != null)
                quantityLabel.setVisibility(View.GONE);
        }

        // Location
        if (additionalParams != null && additionalParams.get("attrLocation") != null) {
            String locationString = Utilities.localizedStringForKey(this, "Location") + ": " + additionalParams.get("attrLocation");
            locationLabel.setText(locationString);
        } else {
            locationLabel.setVisibility(View.GONE);
        }

        // Primary/Secondary Bin
        if (additionalParams != null && additionalParams.get("attrPrimaryBin") != null) {
            // Only "P", in any case, counts as primary; any other value shows the secondary text.
            String keyStringID = additionalParams.get("attrPrimaryBin").toString().equalsIgnoreCase("P") ? "hint_BinSeq_Primary" : "hint_BinSeq_Secondary";
            String primaryString = Utilities.localizedStringForKey(this, keyStringID) + " " + Utilities.localizedStringForKey(this, "Bin");
            primaryBinLabel.setText(primaryString);
        } else {
            primaryBinLabel.setVisibility(View.GONE);
        }

        // Hold Status
        if (additionalParams != null && additionalParams.get("attrHoldStatus") != null) {
            // attrHoldStatus must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            String inventoryStatusString = Utilities.getInventoryStatusString(this, Integer.parseInt(additionalParams.get("attrHoldStatus").toString()));
            String holdStatusString = Utilities.localizedStringForKey(this, "HoldStatus") + ": " + inventoryStatusString;
            holdStatusLabel.setText(holdStatusString);
        } else {
            holdStatusLabel.setVisibility(View.GONE);
        }

        // Allocation Set
        if (additionalParams != null && (additionalParams.get("attrAllocationSet") != null && !additionalParams.get("attrAllocationSet").toString().equalsIgnoreCase(""))) {
            // An empty allocation-set string hides the label, the same as an absent value.
            String allocationSetString = Utilities.localizedStringForKey(this, "ownerName") + ": " + additionalParams.get("attrAllocationSet");
            allocationSetLabel.setText(allocationSetString);
        } else {
            allocationSetLabel.setVisibility(View.GONE);
        }

        // Each row's map drives its labels. The attribute is found again by key, because rows and
        // attributes sit at different indexes when an ObjectID attribute was skipped.
        for (Object dict : customAttributesFields) {

            HashMap fieldDict = (HashMap) dict;

            String description = (String) fieldDict.get("Description");

            if (description == null) {
                description = "";
            }

            // Prefix required attributes with '*'
            boolean isRequiredField = (boolean) fieldDict.get("Required");
            // Example: a required "Color" becomes "*Color". The tag set on the editable layout
            // below carries that star, which is why lockValue strips a leading '*'.
            description = isRequiredField ? "*" + description : description;

            String fieldValue = (String) fieldDict.get("Value");

            boolean hold = (boolean) fieldDict.get("HoldValue");

            if (fieldValue == null) {
                fieldValue = "";
            }
            fieldValue.replace("\\", "\\\\");
            final View view = (View) fieldDict.get("Field");
            // The attribute is found in customAttributesArray by the field's key, so position
            // indexes the attribute list.
            final int position = getAttributeIndexForFieldKey((String) fieldDict.get("Key"));
            final ObjectAttribute attribute = customAttributesArray.get(position);

            TextView tvFieldLabel = view.findViewById(R.id.tvFieldLabel);
            String fieldTitle = description + ":";
            tvFieldLabel.setText(fieldTitle);

            TextView tvValueLabel = view.findViewById(R.id.tvFieldValue);
            final LinearLayout linEditableFields = view.findViewById(R.id.linEditableFields);
            final String theKey = (String) fieldDict.get("Key");

            // lockValue reads this tag from the lock icon's parent layout to find which attribute
            // was clicked.
            linEditableFields.setTag(description);

            // Edit mode hides the plain value label and shows the input controls.
            if (isEditable) {
                tvValueLabel.setText("");
                tvValueLabel.setVisibility(View.GONE);
                linEditableFields.setVisibility(View.VISIBLE);
                String fieldKeyboard = attribute.getObjectDataType();

                if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "BOOLEAN")) {
                    CheckBox etFieldValue = linEditableFields.findViewById(R.id.etFieldValue);
                    ImageView lock_image_holder = linEditableFields.findViewById(R.id.imgLock);
                    etFieldValue.setEnabled(true);
                    etFieldValue.setChecked(Utilities.stringToBool(fieldValue));
                    // A held value shows the locked icon with the control disabled. The icon's
                    // click reaches onClick, which sends the imgLock id to lockValue.
                    if(hold){
                        etFieldValue.bringToFront();
                        lock_image_holder.setImageResource(R.drawable.button_locked);
                        etFieldValue.setEnabled(false);
                    } else {
                        lock_image_holder.setImageResource(R.drawable.button_unlocked);
                        etFieldValue.setEnabled(true);
                    }
                    lock_image_holder.setOnClickListener(this);

                } else if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "IMAGE")) {
                    // Image rows hide the capture and preview buttons, the button row and the
                    // error area. updateThumbnails supplies the camera tile and one tile per image
                    // in their place.
                    tvValueLabel.setVisibility(View.GONE);
                    LinearLayout linImageFields = view.findViewById(R.id.linEditableFields);
                    linImageFields.setVisibility(View.VISIBLE);
                    linImageFields.setTag(description);

                    //Do not display capture and preview buttons
                    Button btnCapture = view.findViewById(R.id.btnCapture);
                    btnCapture.setVisibility(View.GONE);
                    btnCapture.setEnabled(false);

                    Button btnPreview = view.findViewById(R.id.btnPreview);
                    btnPreview.setVisibility(View.GONE);
                    btnPreview.setEnabled(false);

                    //Do not display button row
                    LinearLayout linDisplayButton = view.findViewById(R.id.linDisplayButton);
                    linDisplayButton.setVisibility(View.GONE);

                    //Do not display error fields
                    LinearLayout linErrorFields = view.findViewById(R.id.linErrorFields);
                    linErrorFields.setVisibility(View.GONE);

                    updateThumbnails(view, attribute);


                } else {
                    EditText etFieldValue = linEditableFields.findViewById(R.id.etFieldValue);
                    ImageView lock_image_holder = linEditableFields.findViewById(R.id.imgLock);
                    // Only the first blank text field of a build gets focus and the keyboard.
                    // After that, currentFieldIndex is no longer negative, so later blank fields
                    // are left alone.
                    if (Utilities.isBlank(CustomAttributesActivity.this, fieldValue) && currentFieldIndex < 0) {
                        currentTextField = etFieldValue;
                        currentFieldIndex = position;
                        currentTextField.requestFocus();
                        Utilities.showKeyboard(this);
                    }

                    // Data types other than INTEGER, DECIMAL and DATE keep the layout's own input
                    // type.
                    if (Utilities.isEqualIgnoreCase(this, fieldKeyboard, "INTEGER")) {
                        etFieldValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (Utilities.isEqualIgnoreCase(this, fieldKeyboard, "DECIMAL")) {
                        etFieldValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }


                    // DATE fields get no keyboard: the input type becomes TYPE_NULL and a touch
                    // opens the date picker. A blank date is prefilled by
                    // createExpirationDateForAttribute when additionalParams is present.
                    if (Utilities.isEqualIgnoreCase(this, fieldKeyboard, "DATE")) {
                        String expirationDate = "";
                        if (additionalParams != null && Utilities.isBlank(CustomAttributesActivity.this, fieldValue)) {
                            expirationDate = createExpirationDateForAttribute();
                            fieldValue = expirationDate;
                        }
                        etFieldValue.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, android.view.MotionEvent event) {
                                // Only the finger-up event opens the picker. Returning true
                                // consumes every touch, so the field never handles a normal tap.
                                // The runnable passed to loadDatePicker starts the camera scan.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    etFieldValue.setShowSoftInputOnFocus(false);
                                    currentTextField = etFieldValue;
                                    currentFieldIndex = position;
                                    Runnable runnable = () -> loadCameraScan();
                                     datePickerDialog = Utilities.loadDatePicker(CustomAttributesActivity.this, etFieldValue, null, runnable);
                                }
                                return true;
                            }
                        });
                        etFieldValue.setInputType(InputType.TYPE_NULL);
                    }

                    etFieldValue.setEnabled(true);

                    etFieldValue.setText(fieldValue);
                    etFieldValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Focus gained by any means makes this field the scan target and
                                // places the cursor at the length of the trimmed text.
                                currentTextField = (EditText) v;
                                currentFieldIndex = position;
                                etFieldValue.setSelection(etFieldValue.getText().toString().trim().length());
                            }
                        }
                    });
                    etFieldValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Next, Done and the plain Enter key (IME_NULL) all advance. Returning
                            // false also lets the default editor action run.
                            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                                getNextTextField();
                            }
                            return false;
                        }


                    });

                    if(hold){
                        etFieldValue.bringToFront();
                        lock_image_holder.setImageResource(R.drawable.button_locked);
                        etFieldValue.setEnabled(false);
                    } else {
                        lock_image_holder.setImageResource(R.drawable.button_unlocked);
                        etFieldValue.setEnabled(true);
                    }


                    lock_image_holder.setOnClickListener(this);
                }
            } else {
                // Read-only image rows keep the thumbnail grid without its capture, preview and
                // error parts. updateThumbnails leaves out the camera tile here because isEditable
                // is false.
                if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "IMAGE")) {
                    tvValueLabel.setVisibility(View.GONE);
                    LinearLayout linImageFields = view.findViewById(R.id.linEditableFields);
                    linImageFields.setVisibility(View.VISIBLE);
                    linImageFields.setTag(description);

                    //Do not display capture and preview buttons
                    Button btnCapture = view.findViewById(R.id.btnCapture);
                    btnCapture.setVisibility(View.GONE);
                    btnCapture.setEnabled(false);

                    Button btnPreview = view.findViewById(R.id.btnPreview);
                    btnPreview.setVisibility(View.GONE);
                    btnPreview.setEnabled(false);

                    //Do not display error fields
                    LinearLayout linErrorFields = view.findViewById(R.id.linErrorFields);
                    linErrorFields.setVisibility(View.GONE);

                    updateThumbnails(view, attribute);
                } else {
                    // Read-only non-image rows show the value right-aligned in the plain label.
                    linEditableFields.setVisibility(View.GONE);
                    tvValueLabel.setText(fieldValue);
                    tvValueLabel.setVisibility(View.VISIBLE);
                    tvValueLabel.setGravity(Gravity.END);
                }
            }

            view.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        }
    }

    /**
     * Routes clicks by view id. Every row's lock icon shares the imgLock id, so lockValue works
     * out the row from the clicked view itself.
     */
    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLock:
                lockValue(v);
                break;
            case R.id.btn_cancel:
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.btn_ok:
                navArmed = true;
                //Clear error list
                for (Object fieldDict : customAttributesFields) {
                    // Errors from the previous attempt are cleared on every row before the new
                    // commit.
                    HashMap fd = (HashMap) fieldDict;
                    View view = (View) fd.get("Field");
                    LinearLayout linErrorFields = view.findViewById(R.id.linErrorFields);
                    linErrorFields.setVisibility(View.GONE);
                    TextView tvErrorLabel = view.findViewById(R.id.tvErrorLabel);
                    tvErrorLabel.setText("");
                }

                attributeImageList = new ArrayList<>();
                //Check required Image Attributes
                for (ObjectAttribute attribute : customAttributesArray) {
                    if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "IMAGE")) {
                        if (attribute.isRequired()) {
                            // A required image is satisfied by either a server image URL or a
                            // local file. The first required image missing both stops the whole
                            // commit with a popup naming the attribute.
                            if (attribute.ImageBitmapList.size() == 0 && attribute.AttributeImageList.size() == 0) {
                                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "required_Attribute_Image") + attribute.getObjectName());
                                return;
                            }
                        }
                    }
                }

                // Only local files are collected for upload; images that came from the server as
                // URLs are not sent again.
                for (ObjectAttribute attribute : customAttributesArray) {
                    if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "IMAGE")) {
                        if (attribute.ImageBitmapList != null) {
                            for (String filePath : attribute.ImageBitmapList) {
                                ObjectAttributeImage objectAttributeImage = new ObjectAttributeImage();
                                objectAttributeImage.setObjectName(attribute.getObjectName());
                                objectAttributeImage.setObjectType(attribute.getObjectType());
                                objectAttributeImage.setImageBitmapPath(filePath);
                                attributeImageList.add(objectAttributeImage);
                            }
                        }
                    }
                }

                // Queues the uploads and sends the values in one step. The activity result is set
                // later, by commitUpdatedCustomAttributes.
                commitImageAttributes();
                break;
            case R.id.btn_scan:
            case R.id.img_scan:
               loadCameraScan();
                break;
            case R.id.lin_button_home:
                // Back finishes without calling setResult itself.
                Utilities.hideKeyboard(this);
                this.finish();
                break;
            default:
        }
    }

    /**
     * Does nothing without a logged-in user. Without camera permission it asks under request code
     * 1001, and onRequestPermissionsResult starts the scan once permission is granted. Otherwise
     * it starts the scanner at once, and the result arrives under IntentIntegrator.REQUEST_CODE.
     */
    private void loadCameraScan() {
        if (AppPreferences.itemUser == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        } else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CaptureKeyboardActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }
    }

    /**
     * Continues the two permission flows. Code 1001 from loadCameraScan starts the scanner only if
     * permission was granted. Code 1003 from captureImageButtonPressed always shows the
     * image-source prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android returns when the request is interrupted, counts as
        // denied.
        boolean cameraGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch(requestCode) {
            case 1001:
                if (!cameraGranted) {
                    break;
                }
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
                break;
            case 1003:
                // Without the camera permission only the gallery is offered.
                Utilities.showActionPopUp(this, Utilities.localizedStringForKey(this, "Prompt_imageSource"), cameraGranted ? Utilities.localizedStringForKey(this, "button_camera") : null, Utilities.localizedStringForKey(this, "button_gallery"), Utilities.localizedStringForKey(this, "Cancel"), null, () -> dispatchTakePictureIntent(), () -> dispatchChoosePictureIntent(), null);
                break;
        }
    }

    /**
     * Handles four request codes. 301 comes from the preview screen and removes one image.
     * TAKE_PICTURE_BUTTON_PRESSED and CHOOSE_PICTURE_BUTTON_PRESSED add a local file to the
     * matching image attribute. The scanner code fills the current field.
     */
    @SuppressLint("QueryPermissionsNeeded")
    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301: {
                String imageType = "";
                int currentImageIndex = 0;
                ObjectAttribute attribute = new ObjectAttribute();
                View view = new View(this);
                if (resultCode == Activity.RESULT_OK) {
                    //Get image URL(s)
                    ArrayList<Object> carray;
                    // The preview screen returns which list was shown ("attributeImageUrlListKey"
                    // or "attributeImageFilePathListKey"), the index in it and the attribute name.
                    // These mirror the extras openPreviewWindow sent.
                    carray = (ArrayList<Object>) data.getSerializableExtra("attributeImageFilePathListKey");
                    currentImageIndex = data.getIntExtra("attributeImageIndexKey", 0);
                    imageType = data.getStringExtra("attributeImageTypeKey");
                    currentTagValue = data.getStringExtra("attributeItemDescriptionKey");

                    // Each pass reassigns view to the row of the attribute being tested. When the
                    // name test breaks the loop, view is that attribute's row.
                    for (ObjectAttribute object : customAttributesArray) {
                        String attributeKey = object.getObjectName() + object.getObjectType();
                        for (Object fieldDict : customAttributesFields) {
                            HashMap fd = (HashMap) fieldDict;
                            String fieldKey = (String) fd.get("Key");
                            if (Utilities.isEqualIgnoreCase(this, attributeKey, fieldKey)) {
                                view = (View) fd.get("Field");
                            }
                        }

                        if (Utilities.isEqualIgnoreCase(CustomAttributesActivity.this, object.getObjectName(), currentTagValue)) {
                            attribute = object;
                            break;
                        }
                    }
                    // Example: closing the preview of a tile tagged
                    // "attributeImageFilePathListKey:1" removes the second local file. The total
                    // then differs from ImageCount, so updateThumbnails rebuilds the grid.
                    if (imageType.equalsIgnoreCase("attributeImageUrlListKey")) {
                        if (attribute != null && attribute.AttributeImageList != null && attribute.AttributeImageList.size() != 0) {
                            attribute.AttributeImageList.remove(currentImageIndex);
                        } else {
                            return;
                        }
                    } else {
                        if (imageType.equalsIgnoreCase("attributeImageFilePathListKey")) {
                            if (attribute != null && attribute.ImageBitmapList != null && attribute.ImageBitmapList.size() != 0) {
                                attribute.ImageBitmapList.remove(currentImageIndex);
                            } else {
                                return;
                            }
                        }
                    }
                    updateThumbnails(view, attribute);
                }

                break;
            }
            case TAKE_PICTURE_BUTTON_PRESSED: {
                if (resultCode == Activity.RESULT_OK) {
                    // createImageFile embeds the tag without spaces in the file name, so both
                    // tests below use the space-free form. Example: tag "Damage Photo" gives
                    // "DamagePhoto". It must appear in currentPhotoPath and equal the attribute
                    // name once spaces and a leading '*' are removed.
                    String tagValue = stripSpaces(currentTagValue);
                    if (tagValue.isEmpty()) {
                        Log.w("CA", "currentTagValue is null/empty; cannot match image to attribute");
                        return;
                    }
                    for (ObjectAttribute object : customAttributesArray) {
                        String attributeKey = object.getObjectName() + object.getObjectType();
                        for (Object fieldDict : customAttributesFields) {
                            HashMap fd = (HashMap) fieldDict;
                            String fieldKey = (String) fd.get("Key");
                            if (Utilities.isEqualIgnoreCase(this, attributeKey, fieldKey)) {
                                View fieldView = (View) fd.get("Field");
                                if (object.ImageBitmapList == null) {
                                    object.ImageBitmapList = new ArrayList<>();
                                }
                                String objectName = stripSpaces(object.getObjectName()).replaceFirst("^\\*", "");
                                // The photo file name contains the attribute name it was taken for
                                if (currentPhotoPath.contains(tagValue) && tagValue.equalsIgnoreCase(objectName)) {
                                    // Only the first matching attribute takes the photo, and the
                                    // method returns there.
                                    object.ImageBitmapList.add(currentPhotoPath);
                                    updateThumbnails(fieldView, object);
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case CHOOSE_PICTURE_BUTTON_PRESSED: {
                if (resultCode == Activity.RESULT_OK) {
                    // The copy runs off the main thread in CopyImageTask, which matches the file
                    // to an attribute when it finishes.
                    Uri fileUri = data.getData();
                    new CopyImageTask().execute(fileUri);
                }
                break;
            }
            case IntentIntegrator.REQUEST_CODE: {
                // Barcode scan result
                if (data == null) {
                    // A null intent shows the scan-failed popup, whatever the result code.
                    Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "error_scanFailed"));
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned text is written only if a text field is selected; see
                    // didReturnInputBarcode.
                    didReturnInputBarcode(data.getStringExtra("RESULTSCAN"));
                }
                break;
            }
        }
    }

    /**
     * Copies a gallery image into an app-owned file on a worker thread, then attaches the new path
     * to the matching image attribute on the main thread. createImageFile sets currentPhotoPath
     * during the copy, and onPostExecute reads that same field.
     */
    private class CopyImageTask extends AsyncTask<Uri, Void, File> {

        @Override
        protected File doInBackground(Uri... uris) {
            File destinationFile = null;
            if (uris.length > 0) {
                Uri sourceUri = uris[0];
                try {
                    // The gallery flag adds "FROMGALLERY_" to the file name. Any IOException
                    // yields null, and onPostExecute then does nothing.
                    destinationFile = createImageFile(true);
                    copyImageContent(sourceUri, destinationFile);
                } catch (IOException e) {
                    Log.e("Exception", "Error with Exception: " + e);
                    destinationFile = null;
                }
            }
            return destinationFile;
        }

        @Override
        protected void onPostExecute(File destinationFile) {
            if (destinationFile != null) {
                for (ObjectAttribute object : customAttributesArray) {
                    String attributeKey = object.getObjectName() + object.getObjectType();
                    for (Object fieldDict : customAttributesFields) {
                        HashMap fd = (HashMap) fieldDict;
                        String fieldKey = (String) fd.get("Key");
                        if (Utilities.isEqualIgnoreCase(CustomAttributesActivity.this, attributeKey, fieldKey)) {
                            View view = (View) fd.get("Field");

                            if (object.ImageBitmapList == null) {
                                object.ImageBitmapList = new ArrayList<>();
                            }

                            // currentTagValue must be set before the task runs;
                            // captureImageButtonPressed sets it when the camera tile is tapped.
                            String tagValue = currentTagValue.replaceAll("\\s+", "");
                            String objectName = object.getObjectName().replaceAll("\\s+", "");
                            objectName = objectName.replaceFirst("^\\*", "");

                            // Check if the currentPhotoPath contains the tag value and if it matches the objectName
                            if (currentPhotoPath.contains(tagValue) && tagValue.equalsIgnoreCase(objectName)) {
                                object.ImageBitmapList.add(currentPhotoPath);
                                updateThumbnails(view, object);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes a camera-scanned value into the selected field and moves on to the next one. When no
     * field is selected, the value is dropped.
     */
    public void didReturnInputBarcode(String barcodeString) {
        if (currentTextField != null) {
            currentTextField.setText(barcodeString);
            getNextTextField();
        }
    }

    /**
     * Fetches an image attribute from the server and displays it in a dialog.
     *
     * @param retrieveURL The URL of the image attribute to fetch.
     */
    private void getImageForAttribute(String retrieveURL) {
        // Shows a progress dialog while the image downloads. The reply bytes are decoded with
        // BitmapFactory and shown in a dialog. An IOException while reading the body leaves no
        // dialog and no message.
        WeakReference<CustomAttributesActivity> activityWeakRef = new WeakReference<CustomAttributesActivity>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String pleaseWaitMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), pleaseWaitMsg);
        }
        Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().getImageForAttribute(retrieveURL);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (responseCode >= 200 && responseCode < 300) {
                        String successCode = response.message();
                        try {
                            byte[] imageByteArray = response.body().bytes();
                            Bitmap attributeImage = BitmapFactory.decodeByteArray(imageByteArray,0, imageByteArray.length);
                            Utilities.showImageDialog(activityWeakRef.get(),attributeImage);
                        } catch (IOException e) {

                        }
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errMsg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(),errMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call,t);
            }
        });

    }

    /**
     * Serializes the row values and posts them. On success it clears every unlocked value before
     * returning the list. On a non-2xx reply it maps the server's validation errors back onto
     * rows.
     */
    private void commitUpdatedCustomAttributes() {
        WeakReference<CustomAttributesActivity> activityWeakRef = new WeakReference<CustomAttributesActivity>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String pleaseWaitMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), pleaseWaitMsg);
        }
        String attributesDataString = createAttributesDataString();
        // An empty string means there are no non-image attributes. Nothing is posted, and the list
        // is returned as a success with shouldHoldValue set.
        if (attributesDataString.equalsIgnoreCase("")) {
            navigateWithGrace(() -> {
                Intent returnIntent = new Intent();
                returnIntent.putParcelableArrayListExtra("attributeArrayListKey", customAttributesArray);
                returnIntent.putExtra("shouldHoldValue", true);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }, 300);
            // No request follows on this path, so the progress dialog shown above is dismissed
            // here.
            Utilities.dismissProgressDialog();
            return;
        }
        RequestBody requestBody = RequestBody.create(attributesDataString,MediaType.parse("application/json"));
        if (objectReference == null) {
            objectReference = "";
        }
        Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().commitAttributes(objectID, objectReference, requestBody);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (responseCode >= 200 && responseCode < 300) {
                        // Clearing happens before the list goes back, so the caller receives held
                        // values only, along with shouldHoldValue true.
                        for (ObjectAttribute attribute : customAttributesArray) {
                            if(!attribute.isObjectLocked()) {
                                attribute.setObjectValue("");
                            }
                        }
                        navigateWithGrace(() -> {
                            Intent returnIntent = new Intent();
                            returnIntent.putParcelableArrayListExtra("attributeArrayListKey", customAttributesArray);
                            returnIntent.putExtra("shouldHoldValue", true);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }, 400);
                    } else {
                        // failString starts as the raw error body. It is replaced by the localized
                        // validation warning only when the body parses into invalid objects.
                        String streamString = NetworkManager.getSharedManager(CustomAttributesActivity.this).getStringFromErrorResponse(response);
                        String failString = streamString;
                        String validationString = Utilities.localizedStringForKey(CustomAttributesActivity.this.getApplicationContext(), "warning_validationCheckAttributes");

                        errorList.clear();
                        try {
                            for (ObjectAttributeInvalid attrInvalid : DataParser.getAttributeException(streamString).getInvalidObjects()) {
                                HashMap<String, Object> errorDict = new HashMap<>();

                                errorDict.put("Key", attrInvalid.getObjectName() + attrInvalid.getObjectType());
                                errorDict.put("Description", attrInvalid.getObjectDescription());
                                errorDict.put("Values", attrInvalid.getValidator().getImportExceptions());

                                // errorList is a field and is cleared before each failed commit's
                                // entries are added.
                                errorList.add(errorDict);
                            }
                            displayErrorsInCustomAttribute(errorList);
                            failString = validationString;
                        } catch (Exception e) {
                            // A body that fails to parse skips the row errors, and the raw body is
                            // shown instead.
                            Log.d("exceptionTag", "");
                        }

                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            Utilities.showPopUp(activityWeakRef.get(), failString);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call,t);
            }
        });
    }



    /**
     * Advances currentFieldIndex, skipping BOOLEAN and IMAGE attributes by recursion, and focuses
     * the next text row. Past the end, it parks focus on dummyLayout and hides the keyboard.
     * Example: from index 0 in [Text, Boolean, Image], it steps to 1, then 2, then 3, which is
     * past the size.
     */
    private void getNextTextField() {
        try {
            //Advance the index ahead
            currentFieldIndex++;
            if (currentFieldIndex < customAttributesArray.size()) {
                ObjectAttribute nextAttribute = customAttributesArray.get(currentFieldIndex);

                if (Utilities.isEqualIgnoreCase(this, nextAttribute.getObjectDataType(), "BOOLEAN") ||
                        (Utilities.isEqualIgnoreCase(this, nextAttribute.getObjectDataType(), "IMAGE"))) {

                    //Skip the boolean and image types because they don't have an editText
                    getNextTextField();
                    return;
                }
                //Find the next EditText field
                String description = nextAttribute.getObjectDescription();
                // The row is found by the description tag set in createLabels. Any exception
                // during the lookup lands in the catch and ends the same way as running past the
                // last field.
                View view = linContainer.findViewWithTag(description);
                EditText etFieldValue = view.findViewById(R.id.etFieldValue);
                currentTextField = etFieldValue;
                etFieldValue.requestFocus();
                if (Utilities.isEqualIgnoreCase(CustomAttributesActivity.this, nextAttribute.getObjectDataType(), "DATE")) {
                    etFieldValue.setShowSoftInputOnFocus(false);
                    currentTextField = etFieldValue;
                    // When a date is picked, the callback advances again, so a run of DATE rows is
                    // walked one picker at a time.
                    datePickerDialog = Utilities.loadDatePicker(CustomAttributesActivity.this, etFieldValue, () -> getNextTextField());
                    return;
                }
                Utilities.showKeyboard(CustomAttributesActivity.this,currentTextField);
                return;
            }
        } catch (Exception e) {
            Log.d("exceptionTag", e.toString());
        }
        //Removing the cursor from editText fields so that hardware scanner does not double add the scanned value.
        dummyLayout.requestFocus();
        Utilities.hideKeyboard(CustomAttributesActivity.this);
    }


    /**
     * Needs additionalParams to be non-null, which its one caller checks. A missing or zero
     * shelfLife gives an empty string, and the stored value must be an Integer for the cast to
     * succeed.
     */
    private String createExpirationDateForAttribute() {
        String expirationDateString = "";
        int shelfLife = (additionalParams.get("shelfLife") == null) ? 0 : (int) additionalParams.get("shelfLife");

        if (shelfLife != 0) {
            expirationDateString = Utilities.stringByAddingshelfLifeDate(shelfLife);
        }
        return expirationDateString;
    }

    /**
     * For each error, finds the row by key and shows the joined messages in red under it; errors
     * whose key has no row are skipped. Example: messages "Too long" and "Invalid" for key
     * "ColorLOT" appear as two lines under that row.
     */
    @SuppressLint("ResourceAsColor")
    private void displayErrorsInCustomAttribute(ArrayList<Object> theErrorList) {
        for (Object error : theErrorList) {
            HashMap errorElement = (HashMap) error;
            String elementKey = (String) errorElement.get("Key");
            int atIndex = getPositionOfField(elementKey);
            if (atIndex >= 0) {
                // Join the error messages for this field
                ArrayList<ObjectAttributeError> theValidation = (ArrayList<ObjectAttributeError>) errorElement.get("Values");
                StringBuilder errorString = new StringBuilder("");
                for (ObjectAttributeError errorObject : theValidation) {
                    errorString.append(errorObject.getErrorMessage());

                    // Skip adding a new line to the last error message.
                    if (!errorObject.equals(theValidation.get(theValidation.size() - 1))) {
                        errorString.append("\n");
                    }

                }
                HashMap fieldDict = (HashMap) customAttributesFields.get(atIndex);

                View view = (View) fieldDict.get("Field");

                LinearLayout linErrorFields = view.findViewById(R.id.linErrorFields);
                linErrorFields.setVisibility(View.VISIBLE);

                TextView tvErrorLabel = view.findViewById(R.id.tvErrorLabel);
                tvErrorLabel.setTextColor(ContextCompat.getColor(this, R.color.red));
                tvErrorLabel.setText(errorString.toString());
                }
            }
        }

        /**
         * Index in customAttributesFields of the first row whose key matches ignoring case, or -1
         * when none does.
         */
        private int getPositionOfField ( final String atKey){
            for (Object fieldDict : customAttributesFields) {
                HashMap fd = (HashMap) fieldDict;
                String fieldKey = (String) fd.get("Key");
                if (Utilities.isEqualIgnoreCase(this, fieldKey, atKey)) {
                    return customAttributesFields.indexOf(fieldDict);
                }
            }
            return -1;
        }

        /**
         * Receives hardware scanner input. An open date picker is closed first, so the value goes
         * into the current text field.
         */
        @Override
        public void didReceiveData (String receivedDataString){
            super.didReceiveData(receivedDataString);

            // Handle date picker dialog
            if (datePickerDialog != null && datePickerDialog.isShowing()) {
                datePickerDialog.dismiss();
                datePickerDialog = null;
            }

            if (receivedDataString != null) {
                String cleanedDataString = receivedDataString.replace("\n", "");
                // With GS1 enabled, the raw string, newlines included, goes to
                // getGS1FormattedString; otherwise only the newlines are removed.
                // AppPreferences.itemUser must be set at this point.
                final String finReceivedDataString = AppPreferences.itemUser.is_useGs1Barcode() ? Utilities.getGS1FormattedString(receivedDataString) : cleanedDataString;

                final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);
                // runOnUiThread keeps the view changes on the main thread, whichever thread
                // delivers the data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTextField != null) {
                            currentTextField.setText(finReceivedDataString.trim());
                            getNextTextField();
                        } else {
                            // cursor is not in a text field
                            if (currentTextField == null && isEditable) {
                                // Only editable screens prompt; a read-only screen ignores the
                                // scan.
                                Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "error_selectTextField"));
                            }

                        }
                    }
                });
            }

        }
        /**
         * Returns how many attributes the list holds. Every entry counts, whatever its type or
         * lock state, so three attributes give 3.
         */
        public static int customAttributesHasEditableItems (ArrayList <ObjectAttribute> attributesToCheck){
            int isEditable = 0;
            for (ObjectAttribute theAttribute : attributesToCheck) {
                isEditable = isEditable + 1;
            }
            return isEditable;
        }

        /**
         * Shows the allocation icon only when a user is logged in and allocation context is
         * enabled; otherwise it hides the icon and removes its listeners. The icon starts with the
         * disabled image and switches to the enabled one when GlobalParams.allocation is
         * non-empty.
         */
        private void setAllocationSetIcon () {
            if (linAllocationSetIcon == null || imgAllocationSetIcon == null) {
                return;
            }

            if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
                return;
            }

            linAllocationSetIcon.setVisibility(View.VISIBLE);
            imgAllocationSetIcon.setImageResource(R.drawable.filter_set_disabled);

            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // Touches go to the gesture detector, which calls back the tap methods further down.
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_set_enabled);
            }
        }

        private void handleAllocationViewSingleTap () {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                Intent changeAllocationIntent = new Intent(this, ChangeAllocation.class);
                // Request code 1 has no case in onActivityResult. onResume refreshes the icon when
                // this screen comes back instead.
                startActivityForResult(changeAllocationIntent, 1);
            }
        }

        private void handleAllocationViewDoubleTap () {
            // Reached only through the touch listener that setAllocationSetIcon installs while
            // itemUser is present. It shows a dialog only when an allocation set is chosen.
            if (AppPreferences.itemUser.is_enableAllocationContext()){
                if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                    RelativeLayout relativeLayout = findViewById(R.id.main_container_view);
                    Utilities.showAllocationSetDialog(this, GlobalParams.allocation, relativeLayout);
                }
            }
        }

        /**
         * Fires only after the double-tap window has passed, so a double tap does not also open
         * ChangeAllocation.
         */
        @Override
        public boolean onSingleTapConfirmed (MotionEvent e){
            handleAllocationViewSingleTap();
            return false;
        }

        @Override
        public boolean onDoubleTap (MotionEvent e) {
            handleAllocationViewDoubleTap();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent (MotionEvent e){
            return false;
        }

        /**
         * The touch listener returns the detector's result, and the detector keeps receiving a
         * gesture only if down returns true. Returning false here would stop both tap callbacks.
         */
        @Override
        public boolean onDown (MotionEvent e){
            return true;
        }

        @Override
        public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            return false;
        }

        @Override
        public void onShowPress (MotionEvent e){

        }

        @Override
        public boolean onSingleTapUp (MotionEvent e){
            return false;
        }

        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            return false;
        }

        @Override
        public void onLongPress (MotionEvent e){

        }

    /**
     * Opens the preview screen for one thumbnail. The grid's tag is the attribute name and the
     * tile's tag is "<list key>:<index>". Example: "attributeImageUrlListKey:0" previews the first
     * server image. The same values come back under request code 301 so the image can be removed.
     */
    private void openPreviewWindow(View v) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);

        GridLayout parent = (GridLayout) v.getParent();
        String currentObjectName = (String) parent.getTag();

        String tag = (String) v.getTag();
        String[] tagParts = tag.split(":");
        String theKey = tagParts[0];              //theKey is used to determine which array to get the image path from
        int currentTagInt = Integer.parseInt(tagParts[1]);

        String imagePath = "";
        // If no IMAGE attribute has that name, the preview still starts, but without the image
        // extras.
        for (ObjectAttribute object : customAttributesArray) {
            String tempValue = object.getObjectName();
            if (Utilities.isEqualIgnoreCase(this, tempValue, currentObjectName)) {
                if (Utilities.isEqualIgnoreCase(this, object.getObjectDataType(), "IMAGE")) {
                        if (theKey.equalsIgnoreCase("attributeImageUrlListKey")) {
                            imagePath = object.AttributeImageList.get(currentTagInt);
                        } else {
                            imagePath = object.ImageBitmapList.get(currentTagInt);
                        }

                    intent.putExtra("attributeImageFilePathKey", imagePath);
                    intent.putExtra("attributeImageIndexKey", currentTagInt);
                    intent.putExtra("attributeImageTypeKey", theKey);
                    intent.putExtra("attributeItemDescriptionKey", tempValue);
                    intent.putExtra("attributeObjectIDKey", objectID);
                    intent.putExtra("attributeObjectTypeKey", objectType);
                    intent.putExtra("attributeObjectReferenceKey", objectReference);
                    intent.putExtra("holdValue", object.isLocked());
                    break;
                }
            }
        }
        startActivityForResult(intent, 301);
    }

    /**
     * Records which attribute the next photo belongs to, without its leading '*', then asks for an
     * image source. Without camera permission it requests it under 1003, and
     * onRequestPermissionsResult shows the prompt, offering the camera only if permission was
     * granted.
     */
    private void captureImageButtonPressed(View view) {
        GridLayout parent = (GridLayout) view.getParent();
        currentTagValue = (String) parent.getTag();

        if (currentTagValue.charAt(0) == '*') {
            currentTagValue = currentTagValue.substring(1);//removing * from description as * does not need to be sent to imagenaming method
        }

        // Checks camera permission before offering image sources
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1003);
        } else {
            Utilities.showActionPopUp(this, Utilities.localizedStringForKey(this, "Prompt_imageSource"), Utilities.localizedStringForKey(this, "button_camera") , Utilities.localizedStringForKey(this, "button_gallery"), Utilities.localizedStringForKey(this, "Cancel"), null, () -> dispatchTakePictureIntent(), () -> dispatchChoosePictureIntent(), null);

        }
    }

    /**
     * Toggles hold for the row whose lock icon was clicked. It flips HoldValue in the row map
     * whose key equals the description, and the lock flag of the attribute with that description.
     * A text row changes icon and enabled state only while it holds text, even though the
     * attribute's flag has already flipped.
     */
    private void lockValue(View view) {
        ImageView view_holder = (ImageView)view;
        LinearLayout parent = (LinearLayout)(view.getParent());
        String description = (String)(parent.getTag());
        if (description.charAt(0) == '*') {
            description = description.substring(1);//removing * from description.
        }
        boolean new_lock_state = false;
        for (Object field : customAttributesFields) {
            HashMap dict = (HashMap)field;
            String field_key = (String) dict.get("Key");

            if (Utilities.isEqualIgnoreCase(this, field_key, description)) {
                boolean lockState = (boolean)dict.get("HoldValue");
                new_lock_state = !lockState;
                dict.put("HoldValue", new_lock_state);
                break;
            }
        }

        ObjectAttribute update_attribute = null;
        for (ObjectAttribute attribute: customAttributesArray) {
            if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDescription(), description)) {
                update_attribute = attribute;
                boolean lockState = attribute.isObjectLocked();
                // The attribute's own previous flag decides new_lock_state, replacing the value
                // taken from the row map.
                new_lock_state = !lockState;
                attribute.setObjectLocked(new_lock_state);
                break;
            }
        }
        // Attributes reporting isLocked keep their views unchanged.
        if (!(update_attribute.isLocked())) {
            View view_to_update = parent.findViewById(R.id.etFieldValue);
            if (Utilities.isEqualIgnoreCase(this, update_attribute.getObjectDataType(), "BOOLEAN")) {
                if (new_lock_state) {
                    CheckBox edit_view = (CheckBox)view_to_update;
                    edit_view.bringToFront();
                    view_holder.setImageResource(R.drawable.button_locked);
                    edit_view.setEnabled(false);
                } else {
                    view_holder.bringToFront();
                    view_holder.setImageResource(R.drawable.button_unlocked);
                    CheckBox edit_view = (CheckBox)view_to_update;
                    edit_view.setEnabled(true);
                }
            } else {
                EditText edit_field = (EditText)view_to_update;
                String field_text = edit_field.getText().toString().trim();
                if (!Utilities.isBlank(CustomAttributesActivity.this, field_text)) {
                    if (new_lock_state) {
                        edit_field.bringToFront();
                        view_holder.setImageResource(R.drawable.button_locked);
                        edit_field.setEnabled(false);
                    } else {
                        view_holder.bringToFront();
                        view_holder.setImageResource(R.drawable.button_unlocked);
                        edit_field.setEnabled(true);
                    }
                }

            }
        }
    }

    /**
     * Copies each row's current input into its attribute and builds a JSON array by hand, one
     * object per attribute, skipping IMAGE and ObjectID. The last character is cut to drop the
     * trailing comma before "]" is added. Example: with no entries the builder holds only "[";
     * cutting it leaves "", which is returned as nothing to send.
     */
    private String createAttributesDataString() {
        StringBuilder dataString = new StringBuilder("[");
        for (ObjectAttribute attribute : customAttributesArray) {
            if (attribute.getObjectDataType().equalsIgnoreCase("IMAGE") || Utilities.isEqualIgnoreCase(this, attribute.getObjectName(), "ObjectID")) {
                continue;
            }
            String description = attribute.getObjectName();
            String objectType = attribute.getObjectType();
            String theKey = description + objectType;
            // The row is found with the same name-plus-type key that addToContainer stored.
            int fieldIndex = getFieldIndexForKey(theKey);
            HashMap fieldMap = (HashMap) customAttributesFields.get(fieldIndex);
            View view = (View) fieldMap.get("Field");
            if (view != null) {
                if(Utilities.isEqualIgnoreCase(this, attribute.getObjectDataType(), "BOOLEAN")) {
                    CheckBox currentCheckBox = view.findViewById(R.id.etFieldValue);
                    // Checkboxes are sent as the strings "true" or "false".
                    attribute.setObjectValue("false");
                    if (currentCheckBox.isChecked()){
                        attribute.setObjectValue("true");
                    }
                } else {
                    EditText currentEditText = view.findViewById(R.id.etFieldValue);
                    // Text input is trimmed before it is stored on the attribute.
                    String fieldValue = currentEditText.getText().toString().trim();
                    attribute.setObjectValue(fieldValue);
                }
            }

            // Name, description, value and number pass through escapeQuotes. Type, data type, data
            // length and Required are written as they are.
            dataString.append("{")
                    .append("\"ObjectType\":\"").append(emptyIfNull(attribute.getObjectType())).append("\",")
                    .append("\"ObjectName\":\"").append(escapeQuotes(attribute.getObjectName())).append("\",")
                    .append("\"ObjectDescription\":\"").append(escapeQuotes(attribute.getObjectDescription())).append("\",")
                    .append("\"ObjectDataType\":\"").append(attribute.getObjectDataType()).append("\",")
                    .append("\"ObjectDataLength\":\"").append(emptyIfNull(attribute.getObjectDataLength())).append("\",")
                    .append("\"ObjectValue\":\"").append(escapeQuotes(attribute.getObjectValue())).append("\",")
                    .append("\"ObjectNumber\":\"").append(attribute.getObjectNumber() != null ? escapeQuotes(attribute.getObjectNumber()) : "").append("\",")
                    .append("\"Required\":\"").append(attribute.isRequired() ? "true" : "false").append("\"},");
        }
        StringBuilder removedComma = new StringBuilder(dataString.substring(0, dataString.length() - 1));
        if (removedComma.length() <= 0) {
            return "";
        }
        removedComma.append("]");
        return removedComma.toString();
    }

    /**
     * Null or empty gives "". Backslashes are doubled before quotes are escaped, so the
     * backslashes added for quotes are not doubled again. Example: He said "hi" becomes He said
     * \"hi\".
     */
    private String escapeQuotes(String input) {
        if (input == null || input.equalsIgnoreCase("")) {
            return "";
        }
        // Escape backslashes and double quotes so the value stays valid inside a JSON string
        return input.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Index of the first row whose key matches ignoring case, or -1 when none does.
     */
    private int getFieldIndexForKey(String key) {
        for (Object field : customAttributesFields) {
            HashMap theField = (HashMap) field;
            String fieldKey = (String) theField.get("Key");
            if (Utilities.isEqualIgnoreCase(this, fieldKey, key)) {
                return customAttributesFields.indexOf(field);
            }
        }
        return -1;
    }

    /**
     * Matches on description rather than on the name-plus-type key, returning the first match's
     * index or -1.
     */
    private int getAttributeIndexForKey(String key) {
        for (ObjectAttribute attribute : customAttributesArray) {
            if (Utilities.isEqualIgnoreCase(this, attribute.getObjectDescription(), key)) {
                return customAttributesArray.indexOf(attribute);
            }
        }
        return -1;
    }

    /*** IMAGE ATTRIBUTE METHODS ***/
    private class AsyncDataUpdate extends AsyncTask<Void, Void, Drawable> {
        /**
         * URL of a server image, loaded into imgView once the download finishes.
         */
        String link;
        ImageView imgView;

        public AsyncDataUpdate(String link, ImageView imgView) {
            this.link = link;
            this.imgView = imgView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WeakReference<Context> activityWeakRef = new WeakReference<Context>(CustomAttributesActivity.this);
        }

        /**
         * Fetches the URL's content on the worker thread and decodes it into a Drawable. Any
         * exception is logged and yields null, which leaves the tile's placeholder icon.
         */
        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                URL url;
                url = new URL(link);

                InputStream input = (InputStream) url.getContent();
                Drawable d = Drawable.createFromStream(input, "src name");
                input.close();
                return d;
            } catch (Exception e) {
                Log.d("tag", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Dismisses the shared progress dialog whether or not the download succeeded.
            Utilities.dismissProgressDialog();
            if (result != null) {
                imgView.setImageDrawable(result);
            }
        }
    }

    /**
     * Request codes for the camera and the gallery, distinct from the 301 used for the preview
     * screen.
     */
    private static final int TAKE_PICTURE_BUTTON_PRESSED = 300;
    private static final int CHOOSE_PICTURE_BUTTON_PRESSED = 303;

    //Create file for saving picture and feed it directly to picture-taking Intent
    private File createImageFile(boolean fromGallery) throws IOException {
        // Builds the file name from a timestamp and the space-free tag, which the result handlers
        // later look for in currentPhotoPath. Example: tag "Damage Photo" from the gallery gives
        // the prefix "JPEG_<timestamp>_DamagePhoto_FROMGALLERY_". createTempFile then adds a
        // unique part and ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fNameSuffix = "_";
        if (fromGallery) {
            fNameSuffix += "FROMGALLERY_";
        }

        String tValue = currentTagValue.replaceAll("\\s+", "");

        String imageFileName = "JPEG_" + timeStamp + "_" + tValue + fNameSuffix;
        // getExternalFilesDir points at the app's own Pictures directory, so no storage permission
        // is needed for these files.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Sets the shared currentPhotoPath as a side effect. The camera and gallery handlers read
        // the path from there rather than from a return value.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Copies in 1 KB chunks. If the resolver returns no stream, nothing is written and the
     * destination stays the empty file createTempFile made.
     */
    private void copyImageContent(Uri sourceUri, File destinationFile) throws IOException {
        InputStream is = getContentResolver().openInputStream(sourceUri);
        if (is != null) {
            FileOutputStream fos = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }

            is.close();
            fos.close();
        }
    }

    /**
     * Starts the camera only if some activity can handle the capture intent and the target file
     * was created. The camera writes to the FileProvider URI, and the result handler reads the
     * file through currentPhotoPath.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go.
            File imageFile = null;
            try {
                imageFile = createImageFile(false);
            } catch (IOException ex) {
                // Error occurred while creating the File.

            }
            // Continue only if the File was successfully created.
            if (imageFile != null) {

                Uri photoUri = FileProvider.getUriForFile(this, "com.dalnono.androidtablet.download.fileprovider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Grants the camera app read and write access to the file URI.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, TAKE_PICTURE_BUTTON_PRESSED);

            }
        }
    }
    private void dispatchChoosePictureIntent() {
        // The picked item's content URI arrives in onActivityResult under
        // CHOOSE_PICTURE_BUTTON_PRESSED.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(choosePictureIntent, CHOOSE_PICTURE_BUTTON_PRESSED);
    }

    /**
     * Image uploads are queued first (ImageUploadWorker, tagged with this screen's upload session,
     * whose observer shows each outcome; a failure cancels the grace navigation), but the
     * attribute commit is sent right away without waiting for them.
     */
    private void commitImageAttributes() {
        // Each local file becomes its own queued upload, carrying the attribute's type and name
        // plus this screen's object ID and reference.
        for (ObjectAttributeImage image : attributeImageList) {
            ImageUploadQueue.enqueueWithSession(this, image.getImageBitmapPath(), image.getObjectType(), image.getObjectName(), objectID, objectReference, uploadSessionTag, true, false);
        }
        commitUpdatedCustomAttributes();
    }


    /**
     * Uploads the files in attributeImageList one after another, starting at index. Each callback
     * starts the next upload whether the last one succeeded or failed, and the chain ends when
     * index reaches the list size. Example: with two images, call 0 posts the first, its callback
     * calls 1, and that callback calls 2, which does nothing.
     */
    private void storeImageAttribute(int index){
        if (attributeImageList.size() > index) {
            ObjectAttributeImage objectAttributeImage = attributeImageList.get(index);
            WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);
            try {
                File imageFile = new File(objectAttributeImage.getImageBitmapPath());
                FileInputStream fis = new FileInputStream(imageFile.toString());
                BufferedInputStream bis = new BufferedInputStream(fis);
                byte[] attributeImage = getBytes(bis);
                RequestBody requestBody = RequestBody.create(attributeImage, MediaType.parse("application/octet-stream"));

                Call<ResponseBody> call = NetworkManager.getSingleManager(this).getService().postStoreImageAttributes(
                        objectAttributeImage.getObjectType(),
                        objectAttributeImage.getObjectName(),
                        objectID,
                        objectReference,
                        requestBody);

                call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        Log.d("", "");
                        storeImageAttribute(index + 1);//call this function recursively
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("", "");
                        storeImageAttribute(index + 1);//continue with the next image
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns all the bytes. It does not close the
     * stream.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Removes all whitespace, not only spaces; null gives "". Example: " Damage Photo" gives
     * "DamagePhoto".
     */
    private static String stripSpaces(String input){
        if(input==null){
            return "";
        }
        return input.replaceAll("\\s+", "");
    }

    /**
     * String.valueOf writes non-string values, such as numbers, in their text form.
     */
    private static String emptyIfNull(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Index in customAttributesArray of the first attribute whose name plus type matches ignoring
     * case, or -1. Row keys were built the same way in addToContainer, so a row built from the
     * current list finds its attribute.
     */
    private int getAttributeIndexForFieldKey(String key) {
        for (int i = 0; i < customAttributesArray.size(); i++) {
            ObjectAttribute attribute = customAttributesArray.get(i);
            if (Utilities.isEqualIgnoreCase(this, attribute.getObjectName() + attribute.getObjectType(), key)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Rebuilds an image row's grid when its image total differs from the cached ImageCount, or
     * when it has no images. Tiles are added after layout, once the grid's width is known: the
     * camera tile first in edit mode, then server images by URL, then local files.
     */
    private void updateThumbnails(View view, ObjectAttribute attribute) {
        if (view != null) {
            // A zero total always rebuilds, so an empty editable row still gets its camera tile.
            if (attribute.ImageCount != (attribute.AttributeImageList.size() + attribute.ImageBitmapList.size()) || ((attribute.AttributeImageList.size() + attribute.ImageBitmapList.size()) == 0)) {
                GridLayout lin = view.findViewById(R.id.linDisplayGrid);
                // The grid's tag is the attribute name, which captureImageButtonPressed and
                // openPreviewWindow read from a tile's parent.
                lin.setTag(attribute.getObjectName());
                lin.removeAllViews();

                final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

                ViewTreeObserver vto = lin.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the grid is filled once per call rather
                        // than on every later layout pass.
                        lin.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int width = lin.getMeasuredWidth();

                        // ImageCount changes only here, inside the callback, so two calls made
                        // before a layout pass both rebuild.
                        attribute.ImageCount = attribute.AttributeImageList.size() + attribute.ImageBitmapList.size();

                        int divideby = 4;
                        // Four tiles per row after reserving 35 px for margins. Example: a width
                        // of 835 px gives floor((835 - 35) / 4) = 200 px squares.
                        int size = (int) Math.floor(((float) width - (8 * 4 + 3)) / (float) divideby);

                        LinearLayout.LayoutParams theParams = new LinearLayout.LayoutParams(size, size);
                        theParams.setMargins(4, 5, 4, 5);
                        theParams.gravity = Gravity.CENTER_HORIZONTAL;

                        if (isEditable) {
                            ImageView img = new ImageView(activityWeakRef.get());
                            img.setLayoutParams(theParams);
                            img.setBackgroundColor(ContextCompat.getColor(activityWeakRef.get(),R.color.gray_light));
                            img.setImageResource(R.drawable.attr_camera_icon);
                            lin.addView(img);

                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    captureImageButtonPressed(v);
                                }
                            });

                            img.setEnabled(true);
                        }
                        for (int idx = 0; idx < attribute.ImageCount; idx++) {
                            ImageView img = new ImageView(activityWeakRef.get());
                            img.setLayoutParams(theParams);
                            img.setBackgroundColor(ContextCompat.getColor(activityWeakRef.get(),R.color.gray_light));
                            img.setImageResource(R.drawable.attr_viewimage_icon);
                            lin.addView(img);

                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPreviewWindow(v);
                                }
                            });


                            // The first indexes cover server URLs, downloaded in the background;
                            // the rest map to local files. Example: 2 URLs and 1 file give tags
                            // "attributeImageUrlListKey:0", "attributeImageUrlListKey:1" and
                            // "attributeImageFilePathListKey:0".
                            if (idx >= 0 && idx < attribute.AttributeImageList.size()) {
                                img.setTag("attributeImageUrlListKey" + ":" + idx);
                                String link = attribute.AttributeImageList.get(idx);
                                new CustomAttributesActivity.AsyncDataUpdate(link, img).execute();
                            } else if (idx >= attribute.AttributeImageList.size() && idx < attribute.ImageCount) {
                                int currentTag = idx - attribute.AttributeImageList.size();
                                img.setTag("attributeImageFilePathListKey" + ":" + currentTag);
                                String theURI = attribute.ImageBitmapList.get(currentTag);
                                // Local files are shown straight from their path, with no
                                // download.
                                img.setImageURI(Uri.parse(new File(theURI).toString()));
                            }
                        }
                    }
                });
            }
        }
    }
}
