/*
 * Collects the details of one item in a setup wizard step and saves them to the server:
 * description, tracking type, unit of measure, core value, quantity and bin. onActivityCreated
 * builds the working ObjectCreateListItem from the host's new item number or takes the host's
 * opened item. initLayout then fills the views from that item and locks some of them, and getBins
 * loads the bin list used by the bin picker and by the scan check. Picker screens report back
 * through onActivityResult under request codes 75, 76 and 77, and some entered core values and
 * bins are checked against the server. validateTextFields warns about the first missing field;
 * createNewItem posts the item and, on success, chains into addInventory, which posts the quantity
 * and moves the wizard on.
 */
package com.dalnono.setupwizard.step5_items;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.ObjectItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One click listener serves the scan icon, the bin row, the item type row and the UOM row, and
 * onClick tells them apart by view id. Every view is looked up through the host activity's
 * findViewById rather than through the inflated layout, so those lookups only find anything once
 * the layout is attached to the host.
 */
public class SWCreateItemActivity extends SWActivity implements View.OnClickListener {

    /**
     * Holds either a fresh item built from getNewItemNumber() or the item handed over by
     * getOpenedItem().
     */
    private ObjectCreateListItem currentItem;
    private TextView tvItemBarcode;
    private TextView tvItemType;
    private TextView tvUOMType;
    private EditText etQty;
    private EditText etItemDescription;
    private EditText etCoreValue;
    private TextView tvBinLocation;
    private ImageView imgScan;
    private LinearLayout linUOMType;
    private LinearLayout linItemType;
    private LinearLayout linCoreValue;
    /**
     * Filled by getBins with the sorted numbers of bins whose type ID is 1, leaving out "NoInv".
     * It stays null until that request succeeds, so a bin picker opened earlier gets a null list
     * and a scan made earlier is rejected as invalid.
     */
    private ArrayList<String> binNumbers;
    private ImageView imgItemTypeArrow;
    private ImageView imgUomTypeArrow;
    private ImageView binLocationArrow;

    /**
     * Created once in initLayout for etCoreValue but attached only when DATE is picked in
     * onActivityResult. Each type branch removes it first, so at most one copy is attached, and no
     * other type keeps the date mask.
     */
    private TextWatcher expDateTextWatcher;

    /**
     * The string key last returned by the item type picker (request 75). It is compared against
     * the setupWizard_selected_* keys to choose the core type.
     */
    String itemTypeSelection;
    /**
     * The string key last returned by the UOM picker (request 76). Only its localized text is
     * kept, in tvUOMType, and validation and both save calls read the UOM back from that label.
     */
    String uomSelection;
    LinearLayout linBinNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout without attaching it to the container. The individual views are found
     * later, in initLayout, through the host activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sw_create_item_activity, container, false);
    }

    /**
     * Runs after the host exists, because both the working item and several view rules come from
     * SWNavigationActivity's state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-null new item number means a fresh item; otherwise the host's opened item replaces
        // this blank object entirely.
        currentItem = new ObjectCreateListItem();
        if(((SWNavigationActivity)getActivity()).getNewItemNumber() != null){
            currentItem.set_ItemNumber(((SWNavigationActivity)getActivity()).getNewItemNumber());
            // The true flag is what lets initLayout enable description, item type and UOM editing.
            // An opened item keeps whatever flag it carries.
            currentItem.set_IsNewBin(true);
            // Empty strings rather than null, because initLayout calls equalsIgnoreCase on the
            // core type directly and treats empty bin, description, type, value and UOM as "not
            // set yet".
            currentItem.set_BinNumber("");
            currentItem.set_ItemDescription("");
            currentItem.set_CoreItemType("");
            currentItem.set_CoreValue("");
            currentItem.set_UomDescription("");

            // For an INVENTORY setup the starting on-hand quantity is 0; for any other setup type
            // it is 10000. initLayout writes this number into the quantity field for non-serial
            // items.
            if(AppPreferences.setupInfo.get_setupType().equalsIgnoreCase("INVENTORY")){
                currentItem.set_QuantityOnHand(0);
            } else {
                currentItem.set_QuantityOnHand(10000f);
            }
        }
        else {
            // For an opened item, its existing bin, description, type, value and UOM decide which
            // controls initLayout shows as locked.
            currentItem = ((SWNavigationActivity)getActivity()).getOpenedItem();
        }



        // initLayout must follow the currentItem assignment because every view reads from it.
        // getBins is asynchronous, so binNumbers is still null when the screen first appears.
        initLayout();
        getBins();
    }

    /**
     * The view fields are dropped with the view. The bin and core value checks test tvBinLocation
     * and etCoreValue for null before use, so a response that arrives after this point does not
     * touch them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvItemBarcode = null;
        tvItemType = null;
        tvUOMType = null;
        etQty = null;
        etItemDescription = null;
        etCoreValue = null;
        tvBinLocation = null;
        linItemType = null;
        linCoreValue = null;
        linUOMType = null;
        imgScan = null;
        imgItemTypeArrow = null;
        imgUomTypeArrow = null;
        binLocationArrow = null;
    }

    /**
     * Makes the root view focusable and focused so that it receives hardware key events. It also
     * re-enables the navigation buttons each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is matched, so a single back press calls handleActivityBack
                // once with this step's id and consumes the event. Other keys return false and go
                // on to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((SWNavigationActivity)getActivity()).handleActivityBack(SWNavigationActivity.STEP_CREATE_ITEM);
                    return true;
                }
                return false;
            }
        });
        // The buttons are enabled after the 750 ms delay in enableNextButtons, not immediately.
        enableNextButtons();
    }

    /**
     * Fills every view from currentItem. A control that cannot be changed for this item is
     * disabled, greyed and set in bold, and the click listeners that open pickers are attached
     * only where a choice is still allowed.
     */
    private void initLayout()
    {
        // The quantity listener uses this weak reference to skip its popup once the host is gone
        // or finishing.
        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        TextView tv = (TextView)getActivity().findViewById(R.id.tv_title);

        // The title is chosen in this order: a preset bin gives the update-quantity title, a
        // preset description gives the add-item title, and anything else gives the create title.
        // For example, a fresh item has an empty bin and an empty description, so it gets the
        // create title.
        if(currentItem.get_BinNumber() != null && currentItem.get_BinNumber().length() > 0)
            tv.setText(Utilities.localizedStringForKey(getActivity(),"setupWizard_updateQuantityTitle"));
        else if(currentItem.get_ItemDescription() != null && currentItem.get_ItemDescription().length() > 0)
            tv.setText(Utilities.localizedStringForKey(getActivity(),"setupWizard_addItemTitle"));
        else
            tv.setText(Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemTitle"));

        tvItemBarcode = (TextView)getActivity().findViewById(R.id.tv_item_barcode);
        String barcodeString = Utilities.localizedStringForKey(getActivity(),"setupWizard_itemBarcode") + ": " + currentItem.get_ItemNumber();
        tvItemBarcode.setText(barcodeString);

        etItemDescription = null;
        etItemDescription = (EditText)getActivity().findViewById(R.id.et_item_description);
        etItemDescription.setText(currentItem.get_ItemDescription());
        // The description can be edited only for a new item. A locked field is greyed and bold,
        // which is the same style given to each locked control below.
        etItemDescription.setEnabled(currentItem.get_IsNewBin());
        etItemDescription.setHint(Utilities.localizedStringForKey(getContext(), "addItem_itemDescriptionHint"));
        if (!etItemDescription.isEnabled()) {
            etItemDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            etItemDescription.setTypeface(null, Typeface.BOLD);
        }
        // Returning false lets the keyboard's default editor action go ahead, so Done on the
        // description does nothing special.
        etItemDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                return false;
            }
        });
        etItemDescription.requestFocus();

        tvItemType = (TextView)getActivity().findViewById(R.id.tv_item_type);
        imgItemTypeArrow = (ImageView)getActivity().findViewById(R.id.img_disclosure_indicator_item);
        linItemType = (LinearLayout)getActivity().findViewById(R.id.lin_item_type);
        // Only a new item can open the item type picker; for other items the row gets no click
        // listener.
        tvItemType.setEnabled(currentItem.get_IsNewBin());
        if(tvItemType.isEnabled()){
            linItemType.setOnClickListener(this);
        }
        tvItemType.setText(Utilities.localizedStringForKey(getContext(), "setupWizard_itemType"));
        if(currentItem.get_IsNewBin()){
            imgItemTypeArrow.setVisibility(View.VISIBLE);
        } else {
            imgItemTypeArrow.setVisibility(View.GONE);
        }

        // A stored core type shows its tracking text. Without one, a host that offers exactly one
        // tracking option forces BASIC: the arrow is hidden, the click is removed, and the item
        // gets the BASIC type with an empty value. tvItemType stays enabled in that case, so it is
        // not greyed.
        if (currentItem.get_CoreItemType() != null && !currentItem.get_CoreItemType().equalsIgnoreCase("")) {
            tvItemType.setText(CoreItemType.getTrackingTypeText(currentItem.get_CoreItemType(), getActivity()));
        } else {
            if(((SWNavigationActivity)getActivity()).getItemTrackingArray().size() == 1){
                tvItemType.setText(CoreItemType.getTrackingTypeText("BASIC", getActivity()));
                imgItemTypeArrow.setVisibility(View.GONE);
                linItemType.setOnClickListener(null);
                currentItem.set_CoreItemType("BASIC");
                currentItem.set_CoreValue("");
            }
        }

        // Here the label is greyed only when it was disabled because the item is not new.
        if (!tvItemType.isEnabled()) {
            tvItemType.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            tvItemType.setTypeface(null, Typeface.BOLD);
        }

        tvUOMType = (TextView)getActivity().findViewById(R.id.tv_uom_type);
        tvUOMType.setEnabled(currentItem.get_IsNewBin());
        imgUomTypeArrow = (ImageView)getActivity().findViewById(R.id.img_disclosure_indicator_uom);
        linUOMType = (LinearLayout)getActivity().findViewById(R.id.lin_uom_type);
        tvUOMType.setText(Utilities.localizedStringForKey(getContext(), "setupWizard_itemUOMTitle"));
        if(tvUOMType.isEnabled()){
            linUOMType.setOnClickListener(this);
        }
        if(currentItem.get_IsNewBin()){
            imgUomTypeArrow.setVisibility(View.VISIBLE);
        } else {
            imgUomTypeArrow.setVisibility(View.GONE);
        }

        // A stored UOM description is shown as it is. Without one, a UOM selection of 0 fixes the
        // label to the localized "each" text and disables it, so the greying below applies.
        // onClick offers "case" only when the selection is 1.
        if (currentItem.get_UomDescription() != null && !currentItem.get_UomDescription().equalsIgnoreCase("")) {
            tvUOMType.setText(currentItem.get_UomDescription());
        } else {
            if(((SWNavigationActivity)getActivity()).getItemUOMSelection() == 0){
                tvUOMType.setText(Utilities.localizedStringForKey(getContext(), "setupWizard_uomEach"));
                imgUomTypeArrow.setVisibility(View.GONE);
                tvUOMType.setEnabled(false);
                linUOMType.setOnClickListener(null);
            }
        }

        if (!tvUOMType.isEnabled()) {
            tvUOMType.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            tvUOMType.setTypeface(null, Typeface.BOLD);
        }

        linCoreValue = (LinearLayout)getActivity().findViewById(R.id.lin_core_value);
        etCoreValue = (EditText)getActivity().findViewById(R.id.et_core_value);

        // The core value row is shown only for LOT, serial and date types. BASIC hides it, and so
        // does an empty type, which a fresh item keeps until a type is picked. The direct
        // equalsIgnoreCase call needs a non-null core type.
        if(!currentItem.get_CoreItemType().equalsIgnoreCase("LOT") && !CoreItemType.isEqualToSerialType(getActivity(), currentItem.get_CoreItemType())
                && !CoreItemType.isEqualToDateType(getActivity(), currentItem.get_CoreItemType())) {
            linCoreValue.setVisibility(View.GONE);
        } else {
            linCoreValue.setVisibility(View.VISIBLE);
        }

        etCoreValue.setText(currentItem.get_CoreValue());
        etCoreValue.setHint(CoreItemType.getHintText(currentItem.get_CoreItemType(),getActivity()));

        // A stored core value locks the field, so an opened item's lot, serial or date cannot be
        // edited here.
        if(currentItem.get_CoreValue() != null && currentItem.get_CoreValue().length() > 0)
            etCoreValue.setEnabled(false);

        if (!etCoreValue.isEnabled()) {
            etCoreValue.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            etCoreValue.setTypeface(null, Typeface.BOLD);
        }

        // The watcher is only built here. It reformats input only after the DATE branch of
        // onActivityResult attaches it.
        expDateTextWatcher = getExpDateTextWatcher(etCoreValue);

        // On Done with non-blank text, the value goes to validateUniqueCoreValue for the server
        // checks. Any editor action then hides the keyboard and clears etQty's focus. etQty is
        // assigned further down, before any editor action can fire.
        etCoreValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == EditorInfo.IME_ACTION_DONE){
                    if(!etCoreValue.getText().toString().trim().equalsIgnoreCase("")) {
                        validateUniqueCoreValue();
                    }
                }
                Utilities.hideKeyboard(getActivity());
                etQty.clearFocus();
                return false;
            }
        });

        etQty = (EditText)getActivity().findViewById(R.id.et_item_qty);

        if(AppPreferences.setupInfo.get_setupType().equalsIgnoreCase("INVENTORY"))
        {
            etQty.setText("0");
        }
        else {
            etQty.setText(Utilities.localizedStringForKey(activityWeakRef.get(),"label_placeholderTenThousand"));
        }

        // Focusing the field empties it, so typing starts from nothing. Leaving it without typing
        // leaves it blank, and validateTextFields rejects a blank quantity.
        etQty.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
                etQty.setText("");
        });

        // On Done for a serial type, a quantity above 1 brings up the warning (only while the host
        // is alive) and resets the field to 1. For example, "5" becomes "1". For other types Done
        // just hides the keyboard and drops focus.
        etQty.setOnEditorActionListener((v, id, keyEvent) -> {

            if(id == EditorInfo.IME_ACTION_DONE){
                if(CoreItemType.isEqualToSerialType(getActivity(),currentItem.get_CoreItemType())){
                    if(Integer.parseInt(etQty.getText().toString().trim()) > 1){

                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
                            Utilities.showPopUp(activityWeakRef.get(),Utilities.localizedStringForKey(activityWeakRef.get(),"warning_serialQuantityGreaterThan"));

                        etQty.setText("1");
                    }
                }
            }

            Utilities.hideKeyboard(getActivity());
            etQty.clearFocus();

            return false;
        });

        // Show quantity set to 1 to indicate unique item
        if(CoreItemType.isEqualToSerialType(getActivity(), currentItem.get_CoreItemType())){
            // A serial item is shown with a quantity of one and the field is disabled. Any other
            // type shows the item's on-hand quantity, for example 10000 for a new item in a
            // non-inventory setup.
            etQty.setText(StringUtils.createQuantityWithSignificantDigits(1.0, 0));
            etQty.setEnabled(false);
        } else {
            etQty.setText(StringUtils.createQuantityWithSignificantDigits(currentItem.get_QuantityOnHand(), 0));
        }

        etQty.setHint(Utilities.localizedStringForKey(getActivity(),"Quantity"));

        // A preset bin locks the row: the click listener is removed, the label is disabled and the
        // arrow is hidden. The scan icon is hidden a few steps below for the same reason.
        linBinNumber = (LinearLayout)getActivity().findViewById(R.id.lin_bin_number);
        linBinNumber.setOnClickListener(this);
        tvBinLocation = (TextView)getActivity().findViewById(R.id.tv_bin_number);
        binLocationArrow = (ImageView)getActivity().findViewById(R.id.img_disclosure_indicator_bin);

        if(currentItem.get_BinNumber() != null && currentItem.get_BinNumber().length() > 0){
            linBinNumber.setOnClickListener(null);
            tvBinLocation.setEnabled(false);
            binLocationArrow.setVisibility(View.GONE);
        }

        tvBinLocation.setText(currentItem.get_BinNumber());

        // With no bin yet, the label shows the localized "setupWizard_BinLocation" text instead,
        // which validateTextFields reads as no bin chosen.
        if(currentItem.get_BinNumber() == null || currentItem.get_BinNumber().equalsIgnoreCase(""))
            tvBinLocation.setText(Utilities.localizedStringForKey(getActivity(),"setupWizard_BinLocation"));

        if (!tvBinLocation.isEnabled()) {
            tvBinLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            tvBinLocation.setTypeface(null, Typeface.BOLD);
        }

        // The scan icon is hidden whenever the bin label is disabled. Its click listener is
        // attached either way.
        imgScan = (ImageView)getActivity().findViewById(R.id.img_scan);
        if(!tvBinLocation.isEnabled())
            imgScan.setVisibility(View.GONE);
        imgScan.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Request codes: 75 is item type, 76 is UOM, 77 is bin, REQUEST_CAMERA_PERMISSION is the
        // camera permission, and IntentIntegrator.REQUEST_CODE is a scan. onActivityResult and
        // onRequestPermissionsResult depend on these values.
        switch(view.getId()) {
            case R.id.img_scan:

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // The permission is asked for on every click while it is missing, and the scan
                    // waits for the result.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            SWNavigationActivity.REQUEST_CAMERA_PERMISSION);

                    return;
                }

                // Starts the scan with CaptureKeyboardActivity, orientation unlocked and the beep
                // off. The result returns to onActivityResult under IntentIntegrator.REQUEST_CODE.
                // onRequestPermissionsResult repeats the same setup after a grant.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();

                break;
            case R.id.lin_bin_number:
                // Sends the current binNumbers to the picker, which is null before getBins
                // succeeds. The chosen bin comes back as "typeResultString" under request 77.
                Intent intent = new Intent(getActivity(), SWTypeSelectionActivity.class);
                intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(getActivity(),"setupWizard_BinLocation"));
                intent.putStringArrayListExtra("typeSelectionArray", binNumbers);
                startActivityForResult(intent, 77);

                break;
            case R.id.lin_item_type:
                // The item type picker lists the host's tracking array. The key it returns is
                // matched against the setupWizard_selected_* keys in onActivityResult.
                ArrayList<String> itemTrackingArray = ((SWNavigationActivity)getActivity()).getItemTrackingArray();
                Intent itemTypeIntent = new Intent(getActivity(), SWTypeSelectionActivity.class);
                itemTypeIntent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(getActivity(),"setupWizard_itemType"));
                itemTypeIntent.putStringArrayListExtra("typeSelectionArray", itemTrackingArray);
                startActivityForResult(itemTypeIntent, 75);

                break;
            case R.id.lin_uom_type:

                int itemUOMSelection = ((SWNavigationActivity)getActivity()).getItemUOMSelection();

                // The entries are string resource keys, not display text. "each" is always
                // offered, "case" is added only when the host's UOM selection is 1, and
                // onActivityResult localizes whichever key comes back.
                ArrayList<String> uomArray = new ArrayList<>();
                uomArray.add("setupWizard_uomEach");
                if(itemUOMSelection == 1){
                    uomArray.add("setupWizard_uomCase");
                }


                Intent uomIntent = new Intent(getActivity(), SWTypeSelectionActivity.class);
                uomIntent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(getActivity(),"setupWizard_uomType"));
                uomIntent.putStringArrayListExtra("typeSelectionArray", uomArray);
                startActivityForResult(uomIntent, 76);

                break;
        }

    }

    /**
     * Only the camera request code is handled here; other codes fall through doing nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the answer to the camera request made in onClick with REQUEST_CAMERA_PERMISSION.
        switch (requestCode) {
            case SWNavigationActivity.REQUEST_CAMERA_PERMISSION: {
                // An empty result array or a denial ends the flow silently. The user can tap the
                // scan icon again, which asks for the permission again.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    /**
     * Each case keeps the screen and currentItem in step with one picker or scan result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so backing out of a picker or a scan leaves every field as it
        // was.
        if(resultCode == Activity.RESULT_OK) {

            String returnedResult;

            switch (requestCode) {
                case IntentIntegrator.REQUEST_CODE:
                    // A scanned bin is accepted only if it appears in binNumbers. A scan made
                    // before the bins load, or of a bin that is not listed, shows
                    // ErrorInvalidBinScan and keeps the current bin. Unlike the picker, an
                    // accepted scan does not run the lot, date or basic server checks.
                    returnedResult = data.getStringExtra("RESULTSCAN");

                    if (binNumbers != null && binNumbers.contains(returnedResult)) {
                        tvBinLocation.setText(returnedResult);
                        currentItem.set_BinNumber(returnedResult);
                    } else {
                        Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(), "ErrorInvalidBinScan"));
                    }
                    break;
                case 75:
                    // getResId checks by reflection that the key names an R.string entry. If it
                    // does, the label shows the key's localized text; if not, the label is set to
                    // an empty string.
                    itemTypeSelection = data.getStringExtra("typeResultString");
                    int resId = getResId(itemTypeSelection);
                    String resIdString = "";
                    if(resId != -1){
                        resIdString = Utilities.localizedStringForKey(getActivity(), itemTypeSelection);
                    }
                    tvItemType.setText(resIdString);

                    // Each branch sets the core type code, shows or hides the core value row, sets
                    // the input type and the date watcher, and resets the quantity. BASIC also
                    // clears and disables the core value. A key that matches no branch changes
                    // only the label and leaves the core type as it was.
                    if(itemTypeSelection.equalsIgnoreCase("setupWizard_selected_basic")){
                        currentItem.set_CoreItemType("BASIC");
                        linCoreValue.setVisibility(View.GONE);
                        etCoreValue.setEnabled(false);
                        etCoreValue.removeTextChangedListener(expDateTextWatcher);
                        etCoreValue.setText("");
                        etCoreValue.setInputType(InputType.TYPE_CLASS_TEXT);
                        if(AppPreferences.setupInfo.get_setupType().equalsIgnoreCase("INVENTORY"))
                        {
                            etQty.setText("0");
                        }
                        else {
                            etQty.setText(Utilities.localizedStringForKey(getActivity(),"label_placeholderTenThousand"));
                        }
                        etQty.setEnabled(true);
                    } else if (itemTypeSelection.equalsIgnoreCase("setupWizard_selected_serial")){
                        // Serial items always have a quantity of 1
                        currentItem.set_CoreItemType("SERIAL");
                        linCoreValue.setVisibility(View.VISIBLE);
                        etCoreValue.setEnabled(true);
                        etCoreValue.setHint(CoreItemType.getNumberTypeText("SERIAL", getActivity()));
                        // The date watcher is removed so that a serial number typed after
                        // switching away from DATE is not forced into the date mask.
                        etCoreValue.removeTextChangedListener(expDateTextWatcher);
                        etCoreValue.setInputType(InputType.TYPE_CLASS_TEXT);
                        etQty.setText("1");
                        etQty.setEnabled(false);
                    } else if (itemTypeSelection.equalsIgnoreCase("setupWizard_selected_date")){
                        currentItem.set_CoreItemType("DATE");
                        linCoreValue.setVisibility(View.VISIBLE);
                        etCoreValue.setHint(CoreItemType.getNumberTypeText("DATE", getActivity()));
                        etCoreValue.setEnabled(true);
                        etCoreValue.removeTextChangedListener(expDateTextWatcher);
                        // Removing before adding keeps a single date watcher attached when DATE is
                        // picked more than once in a row.
                        etCoreValue.addTextChangedListener(expDateTextWatcher);
                        // Number input makes the keyboard offer digits, and the watcher turns them
                        // into the slash-separated mask.
                        etCoreValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if(AppPreferences.setupInfo.get_setupType().equalsIgnoreCase("INVENTORY"))
                        {
                            etQty.setText("0");
                        }
                        else {
                            etQty.setText(Utilities.localizedStringForKey(getActivity(),"label_placeholderTenThousand"));
                        }
                        etQty.setEnabled(true);
                    } else if (itemTypeSelection.equalsIgnoreCase("setupWizard_selected_lot")){
                        currentItem.set_CoreItemType("LOT");
                        linCoreValue.setVisibility(View.VISIBLE);
                        etCoreValue.setHint(CoreItemType.getNumberTypeText("LOT", getActivity()));
                        etCoreValue.setEnabled(true);
                        etCoreValue.removeTextChangedListener(expDateTextWatcher);
                        etCoreValue.setInputType(InputType.TYPE_CLASS_TEXT);
                        if(AppPreferences.setupInfo.get_setupType().equalsIgnoreCase("INVENTORY"))
                        {
                            etQty.setText("0");
                        }
                        else {
                            etQty.setText(Utilities.localizedStringForKey(getActivity(),"label_placeholderTenThousand"));
                        }
                        etQty.setEnabled(true);
                    }

                    break;
                case 76:
                    // The UOM choice changes only the label; currentItem's UOM description is not
                    // updated. The save calls send this label text.
                    uomSelection = data.getStringExtra("typeResultString");
                    String resString = Utilities.localizedStringForKey(getActivity(), uomSelection);
                    tvUOMType.setText(resString);
                    break;
                case 77:
                    // The picked bin is stored on both the label and currentItem. For a lot or
                    // date item with a core value already typed, the pair is checked against the
                    // server. For BASIC, the check is whether the item already sits in that bin. A
                    // serial item is not rechecked here.
                    String bin = data.getStringExtra("typeResultString");
                    tvBinLocation.setText(bin);
                    currentItem.set_BinNumber(bin);

                    if ((!etCoreValue.getText().toString().trim().equalsIgnoreCase("")) && ((CoreItemType.isEqualToLotType(getActivity(), currentItem.get_CoreItemType()))
                            || (CoreItemType.isEqualToDateType(getActivity(), currentItem.get_CoreItemType())))) {
                        validateCoreValue(etCoreValue.getText().toString().trim());

                    } else if (CoreItemType.isEqualToBasicType(getActivity(), currentItem.get_CoreItemType())){
                        validateBasicItem();
                    }
                    break;
            }
        }
    }

    /**
     * Reformats the text of et into a two-digit, two-digit, two-digit mask separated by slashes,
     * keeping only digits and dots and filling missing places with the mask letters. Its state
     * field current holds the last text this watcher wrote.
     */
    private TextWatcher getExpDateTextWatcher(final EditText et){
        return new TextWatcher() {
            // The last text this watcher set. Comparing against it stops the setText below from
            // re-entering and reformatting its own output.
            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals(current)) {

                    // Text set while the field has no focus is left alone, so values put in from
                    // code without focus keep their form.
                    if(et.hasFocus()){
                        // Strips everything but digits and dots from both the new text and the
                        // last formatted text. The leftover mask letters and slashes therefore
                        // never count as input.
                        String clean = s.toString().trim().replaceAll("[^\\d.]", "");
                        String cleanC = current.replaceAll("[^\\d.]", "");

                        int cl = clean.length();
                        int sel = cl;
                        // The cursor moves one place past each slash that the typed digits have
                        // reached. For example, "0312" has 4 characters, the loop adds 1 at i=2
                        // and 1 at i=4, so the cursor ends at 6, just after "03/12/".
                        for (int i = 2; i <= cl && i < 6; i += 2) {
                            sel++;
                        }
                        //Fix for pressing delete next to a forward slash
                        if (clean.equals(cleanC)) sel--;

                        // Pad unfinished input with the date mask
                        if (clean.length() < 6){
                            // Fills the missing places from the mask. "0312" becomes "0312YY",
                            // which formats as "03/12/YY". When one slash is deleted from
                            // "03/12/YY", the cleaned text is still "0312", so the step above
                            // pulls the cursor back to 5, before the slash.
                            clean = clean + "MMDDYY".substring(clean.length());
                        }

                        // Only the first six kept characters are used, so any extra input is
                        // dropped. For example, "0312245" becomes "03/12/24".
                        clean = String.format("%s/%s/%s", clean.substring(0, 2),
                                clean.substring(2, 4),
                                clean.substring(4, 6));

                        sel = sel < 0 ? 0 : sel;
                        current = clean;
                        et.setText(current);
                        // The cursor is kept within the new text's length, so setSelection never
                        // gets a position past the end.
                        et.setSelection(sel < current.length() ? sel : current.length());
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    /**
     * Looks up a field of R.string by name through reflection and returns its int id. It returns
     * -1 for a null name or for any lookup or access failure, and logs the failure.
     */
    public static int getResId(String resName) {

        if(resName == null)
            return -1;

        try {
            Field idField = R.string.class.getField(resName);
            return idField.getInt(null);
        } catch (Exception e) {
            Log.e("MyTag", "Failure to get string id.", e);
            return -1;
        }
    }

    /**
     * Reports the flag set to true for a new item number in onActivityCreated, or the opened
     * item's own flag.
     */
    public boolean isCurrentItemNew(){
        return currentItem.get_IsNewBin();
    }

    /**
     * Enables both host navigation buttons after 750 ms, using a Handler on the calling thread's
     * looper. The null check skips this if the screen has been detached from its host by then.
     * Each validation failure calls this, so the buttons come back after every warning.
     */
    private void enableNextButtons(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((SWNavigationActivity) getActivity()).setNavButtonsEnabled(true, true);
                }
            }
        }, 750);
    }

    /**
     * Checks, in this order, description, core type, core value (except for BASIC), quantity, UOM
     * and bin. The first failure shows its warning, re-enables navigation and returns false; true
     * means every check passed.
     */
    public boolean validateTextFields(){

        if(StringUtils.isBlank(etItemDescription.getText().toString().trim())){
            Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemsWarning_itemDesc"));
            enableNextButtons();
            return false;
        }

        // The core type comes from currentItem, not from the label. A fresh item with no type
        // picked, and more than one tracking option, fails here.
        if(StringUtils.isBlank(currentItem.get_CoreItemType())) {
            Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemsWarning_coreItem"));
            enableNextButtons();
            return false;
        } else if (!CoreItemType.isEqualToBasicType(getActivity(), currentItem.get_CoreItemType())){
            if(StringUtils.isBlank(etCoreValue.getText().toString().trim())){
                Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemsWarning_coreItem"));
                enableNextButtons();
                return false;
            }
        }

        // A blank quantity is always rejected, and zero only while the bin can still be chosen.
        // With a preset bin, zero is accepted.
        if(etQty.getText().toString().trim().equalsIgnoreCase("0") || StringUtils.isBlank(etQty.getText().toString().trim())){
            if(tvBinLocation.isEnabled() || StringUtils.isBlank(etQty.getText().toString().trim())){
                Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemsWarning_quantity"));
                enableNextButtons();
                return false;
            }
        }

        // The literal "UOM" and the localized UOM title are treated the same as no UOM chosen.
        if(StringUtils.isBlank(tvUOMType.getText().toString().trim()) || tvUOMType.getText().toString().trim().equalsIgnoreCase("UOM")
                || tvUOMType.getText().toString().trim().equalsIgnoreCase(Utilities.localizedStringForKey(getActivity(),"setupWizard_itemUOMTitle"))){
            Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemsWarning_uomType"));
            enableNextButtons();
            return false;
        }

        // A bin counts as chosen only when the label no longer shows the localized
        // "setupWizard_BinLocation" text. validateBasicItem puts that text back when it rejects a
        // bin.
        if(tvBinLocation.getText().toString().trim().equalsIgnoreCase(Utilities.localizedStringForKey(getActivity(),"setupWizard_BinLocation"))){
            Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(),"setupWizard_createItemsWarning_binNumber"));
            enableNextButtons();
            return false;
        }

        return true;
    }

    /**
     * First of two save requests. It creates the item and, after a 2xx response, calls
     * addInventory. Item number and core type come from currentItem; description, bin and UOM are
     * read from the views as shown.
     */
    public void createNewItem(){
        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        String itemNum = currentItem.get_ItemNumber();
        String itemDesc = etItemDescription.getText().toString().trim();
        String binNum = tvBinLocation.getText().toString().trim();
        String uomType = tvUOMType.getText().toString().trim();
        String coreType = currentItem.get_CoreItemType();
        // This fixed string is sent as the location for every item created here.
        String location = "Demo";

        // Run the query to create the item
        NetworkManager.getSharedManager(getActivity()).getService().createNewItem(itemNum, itemDesc, binNum, uomType, coreType, location).enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The progress dialog is dismissed on every response before the status is looked
                // at. addInventory then shows its own dialog.
                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    // While the host is alive, an error that didErrorOccurAndHandleError reports
                    // as handled stops processing here. When the host is gone this check is
                    // skipped, and the status code alone decides what happens next.
                    if (NetworkManager.getSharedManager(getActivity()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                // Only a 2xx response moves on to the quantity request. Any other status shows the
                // response message while the host is alive.
                if (statusCode >= 200 && statusCode < 300) {
                    // Success!
                    addInventory();
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String responseError = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), responseError);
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
     * Second step of saving: posts the quantity for the item in the chosen bin. On success it
     * moves the wizard to the items step (STEP_ITEMS).
     */
    public void addInventory(){
        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        // Every value is read from the screen at call time. The core value is empty for BASIC,
        // because choosing BASIC clears the field. "Absolute Quantity" is sent as the adjustment
        // type.
        String binNum = tvBinLocation.getText().toString().trim();
        String itemNum = currentItem.get_ItemNumber();
        String coreVal = etCoreValue.getText().toString().trim();
        String uomType = tvUOMType.getText().toString().trim();
        // Parses the field as a float, so "10000" is sent as 10000.0. validateTextFields rejects a
        // blank quantity, which Float.parseFloat would not accept.
        float qty = Float.parseFloat(etQty.getText().toString().trim());
        String type = "Absolute Quantity";


        // Run the query to post the inventory adjustment
        NetworkManager.getSharedManager(getActivity()).getService().postInventoryAdj(binNum, itemNum, coreVal, uomType, qty, type)
            .enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    if (NetworkManager.getSharedManager(getActivity()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                        return;
                    }
                }

                if (statusCode >= 200 && statusCode < 300) {
                    // Success!

                    ((SWNavigationActivity)getActivity()).showFragmentActivity(SWNavigationActivity.STEP_ITEMS);

                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String responseError = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), responseError);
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
     * Runs after Done in the core value field. It asks the server for the value's barcode type,
     * rejects some types, and then starts the check for the item's tracking type. A BASIC item
     * gets no further check.
     */
    private void validateUniqueCoreValue(){

        String coreVal = etCoreValue.getText().toString().trim();
        // A blank value skips the network call entirely.
        if(coreVal.equalsIgnoreCase("")){
            return;
        }

        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        // Run the query to return barcode type
        NetworkManager.getSharedManager(getActivity()).getService().getBarcodeType(coreVal).enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                // Processing continues when the host is gone, or when the error handler did not
                // take the response. Short-circuit evaluation means the handler is called only
                // with a live host.
                if(activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (statusCode >= 200 && statusCode < 300) {
                        // Success!

                        String jsonString;
                        jsonString = NetworkManager.getSharedManager(getActivity()).getStringFromResponse(response);

                        EnBarcodeExistences barcodeExistences = null;
                        barcodeExistences = DataParser.getBarcode(jsonString);

                        // If the response does not parse into barcode data, the type stays 0,
                        // which the check below accepts.
                        int type = 0;

                        if (barcodeExistences != null) {
                            type = Utilities.getBarcodeType(barcodeExistences);
                        }

                        // Handed to the popup helper together with the warning. It clears the
                        // rejected value, refocuses the field and brings the keyboard back if the
                        // host is still alive.
                        final Runnable clearCoreVal = new Runnable() {
                            public void run() {
                                etCoreValue.setText("");
                                etCoreValue.requestFocus();

                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
                                    Utilities.showKeyboard(activityWeakRef.get());
                            }
                        };

                        // Only barcode types 0, 8 and 4 go on to the tracking checks. For example,
                        // a type of 3 brings up warning_notValidCoreValue and clears the field.
                        if (type != 0 && type != 8 && type != 4) {
                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                String notValidCoreVal = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_notValidCoreValue");
                                Utilities.showPopUpWithBlock(activityWeakRef.get(), notValidCoreVal, clearCoreVal);
                            }
                        } else {
                            // Serial values are checked for duplicates by validateSerial. Lot
                            // values are checked for a bin conflict once a bin is chosen. Date
                            // values are just stored on currentItem.
                            if (CoreItemType.isEqualToSerialType(getActivity(), currentItem.get_CoreItemType())) {
                                if (coreVal.length() > 0) {
                                    validateSerial(coreVal);
                                }
                            } else if (CoreItemType.isEqualToLotType(getActivity(), currentItem.get_CoreItemType())) {
                                // A bin counts as chosen when the label is neither blank nor the
                                // localized placeholder text. Until then the lot value is only
                                // stored, and the bin picker's result triggers the check later.
                                if (tvBinLocation != null && (!tvBinLocation.getText().toString().trim().equalsIgnoreCase("")) && (!tvBinLocation.getText().toString().trim().equalsIgnoreCase(Utilities.localizedStringForKey(getContext(), "setupWizard_BinLocation")))) {
                                    validateCoreValue(coreVal);
                                } else {
                                    currentItem.set_CoreValue(coreVal);
                                }
                            } else if (CoreItemType.isEqualToDateType(getActivity(), currentItem.get_CoreItemType())) {
                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    currentItem.set_CoreValue(coreVal);
                                }
                            }
                        }
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String responseError = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), responseError);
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
     * Checks whether the item already has this serial number. A match clears the field and warns
     * ErrorSerialExists, while a non-2xx response shows nothing here.
     */
    private void validateSerial(final String serial){

        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        // The lookup barcode is the item number with the serial appended, for example item "A100"
        // and serial "55" give "A10055".
        String barcode = currentItem.get_ItemNumber();

        barcode += serial;

        // Run the query to get item from barcode
        NetworkManager.getSharedManager(getActivity()).getService().getItemDetailWithBarcode(barcode).enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                // Same guard as the other checks: a handled error stops here, and a missing host
                // skips the handler.
                if(activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (statusCode >= 200 && statusCode < 300) {
                        // Success!

                        String jsonString;
                        jsonString = NetworkManager.getSharedManager(getActivity()).getStringFromResponse(response);

                        ObjectCycleItem cycleItem;
                        cycleItem = DataParser.getCycleItem(jsonString);

                        String modItemNum = cycleItem.get_itemNumber();
                        String modCoreVal = cycleItem.get_CoreValue();
                        boolean itemNumExist = false;
                        boolean serialExist = false;

                        // Both comparisons ignore case, and a null field from the parsed item
                        // counts as no match.
                        if(modItemNum != null && modItemNum.equalsIgnoreCase(currentItem.get_ItemNumber()))
                            itemNumExist = true;

                        if(modCoreVal != null && modCoreVal.equalsIgnoreCase(serial))
                            serialExist = true;

                        // A duplicate is reported only if the item is still serial-tracked when
                        // the response arrives. The null check on etCoreValue covers a view
                        // destroyed while the request was out.
                        if(itemNumExist && serialExist && CoreItemType.isEqualToSerialType(getActivity(), currentItem.get_CoreItemType())) {
                            if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && etCoreValue != null) {
                                Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorSerialExists"));
                                etCoreValue.requestFocus();
                                Utilities.showKeyboard(activityWeakRef.get());
                                etCoreValue.setText("");
                            }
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
     * Fetches the item's records with closeBins "true" and closeLocations "false", sent as
     * strings, and reports when any record holds the same bin and core value that the screen shows
     * now.
     */
    private void validateCoreValue(final String coreVal){

        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        // Only the item number identifies the request. Bin and core value are compared locally
        // once the response is in.
        String itemNumber = currentItem.get_ItemNumber();
        String closeBins = "true";
        String closeLocations = "false";

        // Run the query to get item details from barcode
        NetworkManager.getSharedManager(getActivity()).getService().getBarcodeItemDetails(itemNumber, closeBins, closeLocations).enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if(activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (statusCode >= 200 && statusCode < 300) {
                        // Success!

                        String jsonString;
                        jsonString = NetworkManager.getSharedManager(getActivity()).getStringFromResponse(response);

                        ArrayList<ObjectItem> itemBins;
                        itemBins = DataParser.getBarcodeItemDetails(jsonString);

                        // The comparison uses the label and field text as they are when the
                        // response arrives. The loop stops when the views were destroyed in the
                        // meantime.
                        for (ObjectItem item : itemBins) {

                            if (tvBinLocation == null || etCoreValue == null) {
                                break;
                            }
                            String binNum = tvBinLocation.getText().toString().trim();
                            String coreValue = etCoreValue.getText().toString().trim();
                            String modBin = item.get_BinNumber();
                            String modCoreVal = item.get_CoreValue();

                            // Both parts must match, ignoring case. For example, bin "A1" with lot
                            // "L7" clashes only with a record that has "A1" and "L7", not with
                            // "A1" and "L8". The first clash clears the core value and ends the
                            // loop.
                            if (binNum.equalsIgnoreCase(modBin) && coreValue.equalsIgnoreCase(modCoreVal)) {
                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "setupWizard_itemInBinWithCoreValue"));
                                    etCoreValue.requestFocus();
                                    Utilities.showKeyboard(activityWeakRef.get());
                                    etCoreValue.setText("");
                                }
                                break;
                            }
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
     * Uses the same item query as validateCoreValue but compares bins only, because a BASIC item
     * has no core value to tell two records in one bin apart.
     */
    private void validateBasicItem(){

        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        String itemNumber = currentItem.get_ItemNumber();
        String closeBins = "true";
        String closeLocations = "false";

        // Run the query to get item details from barcode
        NetworkManager.getSharedManager(getActivity()).getService().getBarcodeItemDetails(itemNumber, closeBins, closeLocations).enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                if(activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

                    if (statusCode >= 200 && statusCode < 300) {
                        // Success!

                        String jsonString;
                        jsonString = NetworkManager.getSharedManager(getActivity()).getStringFromResponse(response);

                        ArrayList<ObjectItem> itemBins;
                        itemBins = DataParser.getBarcodeItemDetails(jsonString);

                        for (ObjectItem item : itemBins) {

                            if (tvBinLocation == null) {
                                break;
                            }
                            String binNum = tvBinLocation.getText().toString().trim();
                            String modBin = item.get_BinNumber();

                            // A record whose bin matches the chosen one, ignoring case, means the
                            // item is already in that bin.
                            if (binNum.equalsIgnoreCase(modBin)) {
                                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "setupWizard_itemInBin"));
                                    // Puts back the placeholder text and clears the stored bin, so
                                    // validateTextFields blocks saving until another bin is
                                    // picked.
                                    tvBinLocation.setText(Utilities.localizedStringForKey(activityWeakRef.get(), "setupWizard_BinLocation"));
                                    currentItem.set_BinNumber("");
                                }
                                break;
                            }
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
     * Loads every bin. The full list goes to the host through setBinsList, while binNumbers keeps
     * only the bins offered here.
     */
    private void getBins(){
        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>((SWNavigationActivity)getActivity());

        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        // Run the query to get all bins
        NetworkManager.getSharedManager(getActivity()).getService().getBins().enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Utilities.dismissProgressDialog();
                int statusCode = response.code();

                // Unlike the other checks, this one hands getActivity() to the error handler
                // rather than the weak reference.
                if(activityWeakRef.get() == null || activityWeakRef.get().isFinishing() || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(getActivity(), response)) {

                    if (statusCode >= 200 && statusCode < 300) {
                        // Success!

                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                            String jsonString;
                            jsonString = NetworkManager.getSharedManager(activityWeakRef.get()).getStringFromResponse(response);
                            // A fresh list replaces binNumbers on each successful load. If parsing
                            // yields null, it stays empty rather than null, and every scan is then
                            // rejected.
                            binNumbers = new ArrayList<>();
                            ArrayList<ObjectCreateListBin> binsList = DataParser.getAllBinsFromJsonArray(jsonString);
                            ((SWNavigationActivity)getActivity()).setBinsList(binsList);

                            // The null list is still passed to the host in that case.
                            if(binsList != null){

                                for(int i = 0; i < binsList.size(); i++){

                                    ObjectCreateListBin bin = binsList.get(i);

                                    int binType = bin.getBinTypeID();

                                    // A bin is offered only when its type ID is 1 and its number
                                    // is not "NoInv", ignoring case.
                                    if(binType == 1 && !(bin.getBinNumber().equalsIgnoreCase("NoInv"))) {

                                        binNumbers.add(bin.getBinNumber());
                                    }

                                }

                            }

                            // Sorting is plain string order, so "B10" comes before "B2".
                            Collections.sort(binNumbers);

                        }
                    } else {
                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String responseError = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), responseError);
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
     * Writes incoming text into whichever of description, quantity or core value has focus, after
     * removing "\n" characters. For example, "ABC\n" becomes "ABC". A null result is ignored, and
     * so is text that arrives while none of the three fields has focus.
     */
    @Override
    public void didReceiveData(String result)
    {
        if(result != null)
            result = result.replace("\n","");
        else
            return;

        // Only one field receives the text, checked in this order. Text written into a focused
        // core value field that has the date watcher attached is put into the date mask.
        if(etItemDescription.hasFocus())
        {
            etItemDescription.setText(result);
        }
        else if(etQty.hasFocus())
        {
            etQty.setText(result);
        }
        else if(etCoreValue.hasFocus())
        {
            etCoreValue.setText(result);
        }
    }
}
