/*
 * Loads one ship order's package rows from the server into a swipe list, lets the user select rows
 * by tapping or scanning, and sends the selected rows, the order and the LP list to
 * ShipLPMoveActivity. onCreate reads the order, LP list and from-LP from the extras, wires the
 * views through initLayout, then calls getShipOrderFromServer to fill itemsArrayList. A scan
 * enters through didReceiveData and goes either through a GS1 lookup or straight to
 * getBarcodeType, which asks the server what kind of code it is; processResults and getDataBarcode
 * then mark matching rows selected. When an item or lot matches rows in several bins, foundItems
 * keeps those rows and an LP prompt asks for a second scan, which the "LP" branch of
 * processResults narrows by bin. itemsArrayList, foundItems, changingListItem and barcodeString
 * are shared across these asynchronous callbacks, all of which run their results on the activity's
 * fields.
 */
package com.dalnono.ship.pack;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.ship.ShipLPMoveActivity;
import com.dalnono.ship.adapters.PackListAdapter;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PackActivity extends  ScanEnabledActivity implements View.OnClickListener, TextView.OnEditorActionListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Row of the options dialog currently being filled by createOptionsUI; it is reassigned at
     * every third option, so options 0 to 2 land in the first row and 3 to 5 in the second.
     */
    LinearLayout linOptionsRow;
    /**
     * Built in setAllocationSetIcon only when the allocation context is enabled; it turns touches
     * on the allocation icon into the single-tap and double-tap callbacks below.
     */
    private GestureDetector gestureDetector;
    ImageView imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;

    /**
     * Read from the "shipOrderObjectKey" extra; getShipOrderFromServer reads its order number, so
     * the activity needs this extra before the first load.
     */
    private ShipOrderObject shipOrder;
    private SwipeListView itemsSwipeListView;
    /**
     * Rows shown in the list, replaced as a whole on each server load; each row's originalIndex is
     * set to its position, and the scan paths use that index to reach back into this list.
     */
    private ArrayList<ObjectPrintLabel> itemsArrayList;
    /**
     * Rows matched by the last item or lot scan. When they span bins the list is kept so the
     * following LP scan selects only among them; the other outcomes reset it to an empty list.
     */
    private ArrayList<ObjectPrintLabel> foundItems;
    /**
     * Row most recently swiped open; the plus, minus and typed-quantity handlers all change this
     * row, so it is null until the first swipe.
     */
    private ObjectPrintLabel changingListItem;
    private PackListAdapter packListAdapter;
    Button btnOptions;
    Dialog dialogOptions;
    /**
     * Sent with the order number in the package details request; stays null when the extra is
     * absent.
     */
    String fromLPNumber;
    /**
     * Passed on unchanged to ShipLPMoveActivity with each move request.
     */
    ArrayList<EnPickLPInfo> lpList = new ArrayList<>();
    /**
     * LP prompt dialog opened by dialogScanMessage; any incoming scan dismisses it, and its
     * buttons set it back to null.
     */
    Dialog dialogScanLP;
    Button okButton;
    /**
     * Holds the scanned code while SWTypeSelectionActivity (request 75) asks the user to choose
     * its type; onActivityResult hands it to processResults when the choice returns.
     */
    String barcodeString;

    TextView tvDialogCancel, tvDialogOptionLabel, tvMoveOption;
    ImageView imgMoveDialog;
    LinearLayout linLayoutMove;

    /**
     * Extras are read first, then the layout is inflated, then views are wired, and only then is
     * the list loaded, because the load's callback writes into the adapter that initLayout
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemsArrayList = new ArrayList<>();
        foundItems = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("shipOrderObjectKey")) {
                shipOrder = (ShipOrderObject) extras.getSerializable("shipOrderObjectKey");
            }
        }

        if (extras != null) {
            if (extras.containsKey("PARAM_SHIP_LP_LIST")) {
                // Unchecked cast: the extra is trusted to hold a list of EnPickLPInfo; if the key
                // is missing the field keeps its empty list.
                lpList = (ArrayList<EnPickLPInfo>) extras.getSerializable("PARAM_SHIP_LP_LIST");
            }
        }
        if (extras != null) {
            if (extras.containsKey("PARAM_SHIP_FROM_LP")) {
                fromLPNumber = (String) extras.getSerializable("PARAM_SHIP_FROM_LP");
            }
        }

        // The content view must be set before the inset adjustment and initLayout, since both look
        // up views by id.
        setContentView(R.layout.activity_pack_items);
        // for sdk 35+ we need to make adjustment for edge-to-edge display
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View decorView = this.getWindow().getDecorView();
            // Root window insets are null until the decor view is attached, so the padding work is
            // posted to run later on the UI thread; it runs once, so later keyboard changes do not
            // update the padding.
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    // The footer's bottom padding covers whichever is taller, navigation bar or
                    // keyboard; for example a 48 px bar with a 300 px keyboard open gives 300.
                    navBarHeight = Math.max(navBarHeight, keyboardHeight);

                    // Only the top padding of the header is replaced, keeping its other padding
                    // from the layout.
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), statusBarHeight,
                                header.getPaddingRight(), header.getPaddingBottom());
                    }

                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(),
                                footer.getPaddingRight(), navBarHeight);
                    }
                }
            });
        }

        // initLayout must come before the server call, because the response handler passes the new
        // list to packListAdapter.
        initLayout();
        getShipOrderFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the allocation icon when returning here, since ChangeAllocation may have
        // changed the current allocation in the meantime.
        setAllocationSetIcon();
    }

    private void initLayout() {
        // Both the image and the button open the same scan flow through onClick.
        ImageView imgScan = (ImageView)findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        imgScan.setVisibility(View.VISIBLE);

        ImageButton btnScan = (ImageButton)findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);
        btnScan.setVisibility(View.VISIBLE);
        LinearLayout layoutHome = (LinearLayout) findViewById(R.id.lin_button_home);
        layoutHome.setOnClickListener(this);

        // Placeholder button in header
        LinearLayout linButtonPlaceholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if (linButtonPlaceholder != null) {
            linButtonPlaceholder.setOnClickListener(this);
        }

        btnOptions = (Button) findViewById(R.id.btn_options);
        btnOptions.setText(Utilities.localizedStringForKey(this, "ship_options"));
        // The options button stays hidden; the options dialog is still built by
        // configureOptionsDisplay at the end of initLayout.
        btnOptions.setVisibility(View.INVISIBLE);

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // Also called from onResume, so the icon reflects the setting both on first display and
        // after returning.
        setAllocationSetIcon();

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "MainList_menPack"));

        // OK is labelled as the move action and starts the same move flow as the options dialog's
        // move entry.
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText(Utilities.localizedStringForKey(this, "options_Move"));
        okButton.setOnClickListener(this);
        // OK starts disabled; every change of the list, a tap's or a scan's selection, re-evaluates
        // it through isLineSelected.
        okButton.setEnabled(false);
        okButton.setVisibility(View.VISIBLE);

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(Utilities.localizedStringForKey(this, "Back"));
        cancelButton.setVisibility(View.VISIBLE);

        itemsSwipeListView = (SwipeListView) findViewById(R.id.activity_consume_quantity_items_swipe_list_view);

        // The adapter starts with the empty list created in onCreate; the server response later
        // passes it a replacement list through updateList.
        packListAdapter = new PackListAdapter(this, R.layout.activity_consume_quantity_list_item_swipe_view, itemsArrayList, "adapterTypeQuantity");
        itemsSwipeListView.setAdapter(packListAdapter);
        // Every notifyDataSetChanged re-checks whether any row is selected, so OK follows
        // selection changes made by scans as well as taps.
        packListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                okButton.setEnabled(isLineSelected());
            }
        });

        itemsSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
                super.onOpened(position, toRight);
                // Remembers which row is open so the plus and minus buttons and the close handler
                // below change that row.
                changingListItem = itemsArrayList.get(position);
            }

            @Override
            public void onClosed(int position,  boolean fromRight) {
                super.onClosed(position, fromRight);

                // Hiding keyboard
                Utilities.hideKeyboard(PackActivity.this);

                // The row may be off screen, in which case getViewByPosition returns a freshly
                // built view rather than the one the user typed into.
                RelativeLayout swipeListItemView = (RelativeLayout) getViewByPosition(position, itemsSwipeListView);
                EditText editTextQuantity = (EditText) swipeListItemView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);

                // Closing the swipe commits whatever quantity is in the row's field, after the
                // keyboard has been hidden.
                updateNewConsumeQuantity(editTextQuantity);
            }

            @Override
            public void onClickFrontView(int position) {

                // A tap on the row's front view toggles its selection; the swipe actions are
                // handled separately above.
                ObjectPrintLabel selection = itemsArrayList.get(position);
                if(selection != null) {
                    selection.setIsSelected(!selection.getIsSelected());
                    // The adapter is given the list again before being told it changed, so it
                    // redraws with the toggled flag.
                    packListAdapter.updateList(itemsArrayList);
                    packListAdapter.notifyDataSetChanged();

                    okButton.setEnabled(isLineSelected());
                }
            }

        });

        // Initial redraw with the empty list, then the options dialog is built once and reused.
        packListAdapter.notifyDataSetChanged();
        configureOptionsDisplay();
    }

    /**
     * The three parallel lists are matched by index: entry i of each gives the option's layout,
     * its label view and the string key for its text; one option, move, is configured.
     */
    public void configureOptionsDisplay()
    {

        // initOptions has to run first because the lists below read the views it assigns.
        initOptions();
        ArrayList<LinearLayout> linearLayouts = new ArrayList<>(Arrays.asList( linLayoutMove));
        ArrayList<TextView> textViews = new ArrayList<>(Arrays.asList( tvMoveOption));
        ArrayList<String> stringResources = new ArrayList<>(Arrays.asList("ship_buttonMove"));
        // Create UI dynamically
        createOptionsUI(linearLayouts, textViews, stringResources);

    }
    /**
     * Inflates the options dialog, localises its labels and routes the cancel label and the move
     * entry to onClick; the move entry's enabled state is set later by configDialogOption.
     */
    private void initOptions() {
        dialogOptions = CommentDialog.createDialogNoTitleCenter(this,
                R.layout.options_dialog);

        tvDialogCancel = (TextView) dialogOptions.findViewById(R.id.tvDialogCancel);
        tvDialogCancel.setText(Utilities.localizedStringForKey(this, "pd_btn_Cancel"));
        tvDialogCancel.setOnClickListener(this);

        tvDialogOptionLabel = (TextView) dialogOptions.findViewById(R.id.tv_option_dialog_label);
        tvDialogOptionLabel.setText(Utilities.localizedStringForKey(this, "pid_btn_Options"));

        linLayoutMove = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_move);
        imgMoveDialog = (ImageView) dialogOptions.findViewById(R.id.img_move);
        tvMoveOption = (TextView) dialogOptions.findViewById(R.id.tv_move_option);
        tvMoveOption.setText(Utilities.localizedStringForKey(this, "ship_buttonMove"));


        linLayoutMove.setOnClickListener(this);

    }
    /**
     * Moves each option layout out of the place where it was inflated into rows of three; with
     * five row ids this holds at most fifteen options.
     */
    private void createOptionsUI(ArrayList<LinearLayout> linearLayouts,ArrayList<TextView> textViews, ArrayList<String> stringResources) {
        int[] rowIds = {R.id.optionsRowA,R.id.optionsRowB,R.id.optionsRowC, R.id.optionsRowD, R.id.optionsRowE };
        int count = 0;

        for (int i = 0; i < linearLayouts.size(); i++) {
            // Indices 0, 3, 6 and so on start a new row and advance count to the next row id.
            if (i % 3 == 0) {
                // Start a new row
                linOptionsRow = (LinearLayout) dialogOptions.findViewById( rowIds[count]);
                count++;
            }

            LinearLayout layout = linearLayouts.get(i);

            // Remove the layout from its current parent
            LinearLayout parent = (LinearLayout) layout.getParent();
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that still has one, so the layout is detached first.
            parent.removeView(layout);

            // Add the layout to the current options row
            linOptionsRow.addView(layout);
            layout.setVisibility(View.VISIBLE);

            // The move entry starts disabled with its disabled icon; configDialogOption enables it
            // each time the dialog is shown with a selection.
            linLayoutMove.setEnabled(false);
            imgMoveDialog.setImageResource(R.drawable.option_move_disabled);

            TextView tv =  textViews.get(i);
            // The text is set again from the string key matched by index, so the label follows the
            // list passed in.
            tv.setText(Utilities.localizedStringForKey(this, stringResources.get(i)));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Home and Back both close the screen with RESULT_OK.
        if (v.getId() == R.id.lin_button_home|| v.getId() == R.id.btn_cancel) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // Sends only the rows the adapter reports as selected; request 45 makes
            // onActivityResult reload the list when the move returns RESULT_OK.
            ArrayList<ObjectPrintLabel> list =packListAdapter.getSelectedItems();
            Intent intent = new Intent(PackActivity.this, ShipLPMoveActivity.class);
            intent.putExtra("PARAM_SHIP_LP_OBJECT_MOVE_LIST", list);
            intent.putExtra("PARAM_SHIP_ORDER", shipOrder);
            intent.putExtra("PARAM_SHIP_LP_LIST", lpList);
            startActivityForResult(intent, 45);


        }else if (v.getId() == R.id.lin_layout_move) {
            // Same move launch as OK, after closing the options dialog so it is not left open
            // behind the next screen.
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            ArrayList<ObjectPrintLabel> list =packListAdapter.getSelectedItems();
            Intent intent = new Intent(PackActivity.this, ShipLPMoveActivity.class);
            intent.putExtra("PARAM_SHIP_LP_OBJECT_MOVE_LIST", list);
            intent.putExtra("PARAM_SHIP_ORDER", shipOrder);
            intent.putExtra("PARAM_SHIP_LP_LIST", lpList);
            startActivityForResult(intent, 45);


        } else if (v.getId() == R.id.activity_consume_quantity_list_item_item_plus_button)
        {
            // Adds one only while the consumed amount differs from the row quantity; for quantity
            // 5, consumed 3 becomes 4, while consumed 5 stays 5.
            if (changingListItem != null
                    && changingListItem.getQuantity()-changingListItem.getConsumeQuantity() != 0) {
                float quantity = changingListItem.getConsumeQuantity() + 1;

                changingListItem.setConsumeQuantity(quantity);
                packListAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.activity_consume_quantity_list_item_item_minus_button)
        {
            // Starting from 0 when no row is open makes the result -1, so the check below skips
            // the write and changingListItem is never dereferenced while null.
            float quantity = 0;

            if (changingListItem != null) {
                quantity = changingListItem.getConsumeQuantity();
            }

            quantity = quantity - 1;

            // Refuses to go below zero: consumed 0 stays 0, consumed 2 becomes 1.
            if (quantity >= 0) {
                changingListItem.setConsumeQuantity(quantity);
                packListAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {

            // Scanning needs a logged-in user record, because its settings choose how the scan is
            // taken.
            if (AppPreferences.itemUser != null) {
                // Without camera permission the scan waits for the request result; code 1001 is
                // handled in onRequestPermissionsResult, which then starts the same scan.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // When Android reports that a rationale should be shown, an explanation dialog
                    // comes first and its OK button makes the request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.CAMERA)) {

                        showExplanation();

                    } else {


                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1001);

                    }
                } else {
                    // User setting: true opens the in-app entry dialog, false starts the camera
                    // capture activity.
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {

                        showPopUpForScanner();

                    } else {

                        // The capture activity's result comes back through onActivityResult under
                        // IntentIntegrator's request code and is read from the "RESULTSCAN" extra.
                        IntentIntegrator integrator = new IntentIntegrator(this);

                        integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                        integrator.setOrientationLocked(false);
                        integrator.setBeepEnabled(false);
                        integrator.initiateScan();

                    }
                }
            }
        }else if (v.getId() == R.id.btn_options) {
            // The dialog is shown first and then the move entry is enabled or disabled from the
            // current selection.
            if (dialogOptions != null) {
                dialogOptions.show();
                configDialogOption();
            }
        } else if (v.getId() == R.id.tvDialogCancel) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
        }
    }

    /**
     * Enables the move entry only when the adapter reports at least one selected row, and swaps
     * its icon to match.
     */
    private void configDialogOption(){


        if (!packListAdapter.getSelectedItems().isEmpty()) {
            linLayoutMove.setEnabled(true);
            imgMoveDialog.setImageResource(R.drawable.option_move);
        }else {
            linLayoutMove.setEnabled(false);
            imgMoveDialog.setImageResource(R.drawable.option_move_disabled);

        }
    }

    /**
     * Dialog for typing or wedge-scanning a code; the code is submitted either by the OK button or
     * when focus reaches the hidden field, and both paths send the trimmed text to getBarcodeType.
     */
    public void showPopUpForScanner() {
        final Dialog dialog = new Dialog(PackActivity.this,
                R.style.Dialog_NoTitle);

        dialog.setContentView(R.layout.dialogscanner);

        final EditText etScan = (EditText) dialog
                .findViewById(R.id.etScan);

        // With the text-entry setting on, the scan field gets no soft keyboard, so input comes
        // from a hardware scanner or keyboard.
        if (AppPreferences.itemUser != null) {
            if (AppPreferences.itemUser
                    .is_openCameraScanAsAlertViewTextEntry()) {
                // TYPE_NULL keeps the soft keyboard from opening for the scan field.
                etScan.setInputType(InputType.TYPE_NULL);
            }
        }

        final EditText etHiddenField = (EditText) dialog
                .findViewById(R.id.etHiddenField);

        // The hidden field exists only to receive focus; TYPE_NULL keeps the soft keyboard from
        // opening when it does.
        etHiddenField.setInputType(InputType.TYPE_NULL);

        // Focus moving past etScan onto this field submits the code the same way as OK, so input
        // that advances focus submits without a tap.
        etHiddenField
                .setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        // An empty field is still sent on; the server lookup decides what it
                        // matches.
                        String code = etScan.getText().toString().trim();
                        getBarcodeType(code);
                        etScan.setText("");
                        etScan.requestFocus();
                        dialog.dismiss();
                    }
                });

        Button dialogButton = (Button) dialog
                .findViewById(R.id.dialogButtonOK);

        dialogButton.setText(Utilities.localizedStringForKey(this, "OK"));
        // Clears the field and returns focus to it before dismissing, the same steps as the focus
        // path above.
        dialogButton.setOnClickListener(v -> {
            String code = etScan.getText().toString().trim();
            getBarcodeType(code);
            etScan.setText("");
            etScan.requestFocus();
            dialog.dismiss();
        });

        Button dialogButtonCancel = (Button) dialog
                .findViewById(R.id.dialogButtonCancel);

        dialogButtonCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        dialogButtonCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 and IntentIntegrator's request code both carry the scanned text in the
        // "RESULTSCAN" extra, which goes through the same path as a hardware scan.
        if (requestCode == 1 || requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK here is expected to come with an Intent; the text may be null, which
                // didReceiveData ignores.
                String result = intent.getStringExtra("RESULTSCAN");
                didReceiveData(result);
            }
        } else if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                // After a completed move the rows are reloaded, which also clears every selection.
                getShipOrderFromServer();
            }
        }else if(requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // The chosen type is applied to the code saved in barcodeString before
                // SWTypeSelectionActivity was opened; no choice means nothing happens.
                String typeResult = intent.getStringExtra("typeResultString");
                if (typeResult == null){
                    return;
                }
                processResults(barcodeString,typeResult);
            }
        }
    }

    private void showExplanation() {
        // Plain-text title and message; the only button repeats the permission request with code
        // 1001.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Needed")
                .setMessage("Rationale")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(PackActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        1001));


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001: {

                // A denied or cancelled request, which arrives with an empty result array, leaves
                // the scan unstarted.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Same choice between entry dialog and camera as in onClick; the request is only
                // made from that branch after itemUser was checked non-null.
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
            return;

            default:
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Done on a quantity field commits the typed value; returning false lets the keyboard's
        // own handling of Done continue.
        if(actionId == EditorInfo.IME_ACTION_DONE){

            updateNewConsumeQuantity(v);
        }
        return false;
    }

    /**
     * Parses the field as a float, treating empty text as 0, and clamps to the row quantity: with
     * quantity 10, typing 12 stores 10. It needs changingListItem set, and Float.parseFloat throws
     * NumberFormatException on text that is not a number.
     */
    private void updateNewConsumeQuantity(View v) {

        EditText editText = (EditText) v;
        String quantityValueStr = editText.getText().toString().trim();
        float quantity;
        if (quantityValueStr.isEmpty()){
            quantity = 0;
        } else {
            quantity = Float.parseFloat(editText.getText().toString().trim());
        }

        // The row is written and the list redrawn only when the value differs from the current
        // consumed amount.
        if (quantity != changingListItem.getConsumeQuantity()) {
            if (quantity > changingListItem.getQuantity()){
                quantity = changingListItem.getQuantity();
            }
            changingListItem.setConsumeQuantity(quantity);
            packListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the on-screen row for a visible position, else a new detached view from the adapter;
     * for example first visible 10 with 6 children gives last 15, so position 12 is child 2 and
     * position 20 is built fresh.
     */
    public View getViewByPosition(int pos, SwipeListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /**
     * Requests the package rows for the order and from-LP, then replaces the list, with every row
     * starting unselected and fully consumed.
     */
    public void getShipOrderFromServer(){


        // The callback holds only a weak reference, so a pending request does not keep a closed
        // activity alive; each UI step checks that the activity still exists and is not finishing.
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
            String progressDialogMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");

            Utilities.showProgressDialog(activityWeakRef.get(), progressDialogMessage);
        }

        // Requires shipOrder from the launch extras.
        String shipOrderNumber = shipOrder.getOrderNumber();
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getShipPackageDetails(shipOrderNumber,fromLPNumber)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The progress dialog is dismissed before any other check, so it closes on
                        // every response, error or not.
                        Utilities.dismissProgressDialog();
                        int statusCode = response.code();
                        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                            // When the shared error handler reports that it dealt with the
                            // response, nothing more is done here.
                            if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                                return;
                            }
                        }

                        if (statusCode >= 200 && statusCode < 300) {
                            String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            // The parsed list replaces the field, so earlier selections and
                            // quantities are discarded.
                            itemsArrayList = DataParser.getPrintLabels(jsonStr);
                            for (ObjectPrintLabel label : itemsArrayList) {
                                // Consumed starts at the full row quantity, and every selection is
                                // cleared.
                                label.setConsumeQuantity(label.getQuantity());
                                // indexOf returns the first element equal to this label, so
                                // originalIndex matches the row's position as long as no two rows
                                // compare equal.
                                label.setOriginalIndex(itemsArrayList.indexOf(label));
                                label.setIsSelected(false);
                            }

                            // The adapter receives the new list; the scan paths later pass the
                            // same field back after changing flags.
                            packListAdapter.updateList(itemsArrayList);
                        } else {
                            if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                                String message = response.message();

                                // Non-2xx responses show the server's status message, only while
                                // the activity is still alive.
                                Utilities.showPopUp(activityWeakRef.get(), message);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left to CallbackWithRetry.
                        super.onFailure(call, t);
                    }
                });

    }
    @Override
    public void didReceiveData(String dataScanned) {
        super.didReceiveData(dataScanned);

        // A null scan is ignored.
        if (dataScanned != null) {
            // strip all forms of line breaks
            dataScanned = dataScanned.replace("\n", "");

            // A scan may arrive while the LP prompt is open; it is closed on the UI thread before
            // the scan is looked up.
            runOnUiThread(() -> {
                if (dialogScanLP != null) {
                    dialogScanLP.dismiss();
                }
            });

            // Together with the newline removal above this strips CR and LF, so "ABC\r\n" becomes
            // "ABC".
            if (dataScanned.contains("\r")) {
                dataScanned = dataScanned.replace("\r", "");
            }

            // With GS1 enabled the code is formatted and looked up as GS1 first; otherwise its
            // type is looked up directly.
            if (AppPreferences.itemUser.is_useGs1Barcode()) {
                String gs1Barcode = Utilities.getGS1FormattedString(dataScanned);
                callRequestWithAltBarcode(gs1Barcode);
            } else {
                getBarcodeType(dataScanned);
            }

        }
    }
    /**
     * Looks up a GS1 code on the server and selects rows by the item and lot it decodes to; a
     * non-2xx response or a reply with neither value falls back to getBarcodeType.
     */
    private void callRequestWithAltBarcode (String altBarcode) {

        // Final copy so the callback can fall back to the type lookup with the same code.
        final String barcode = altBarcode;

        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
            String progressDialogMessage = Utilities.localizedStringForKey(this, "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), progressDialogMessage);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getBarcodeGS1(altBarcode)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        int statusCode = response.code();

                        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                            if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                                return;
                            }
                        }

                        // Non-2xx falls back to the type lookup, which formats the code again
                        // before sending it.
                        if (statusCode < 200 || statusCode >= 300) {
                            getBarcodeType(barcode);
                        } else {
                            String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            ObjectGS1 gs1Info = DataParser.getGS1Info(jsonStr);

                            // With both item and lot present, a row matches only when both its
                            // item number and its core value equal them, ignoring case.
                            if (gs1Info.getItemNumber() != null && !gs1Info.getItemNumber().equalsIgnoreCase("") &&
                                    gs1Info.getCoreValue() != null && !gs1Info.getCoreValue().equalsIgnoreCase("")) {
                                foundItems = new ArrayList<>();
                                String lastBin = "";
                                boolean fromDifferentBins = false;
                                // The comparison bin is that of the list's first row, not of the
                                // first match; an empty list leaves it empty and finds no matches.
                                if (itemsArrayList.size() > 0) {
                                    lastBin = itemsArrayList.get(0).getBinNumber();
                                }

                                // fromDifferentBins turns true when any match's bin differs from
                                // that first row's bin; first row in bin A with two matches both
                                // in B gives true and opens the LP prompt.
                                for (ObjectPrintLabel label : itemsArrayList) {
                                    if (label.getItemNumber().equalsIgnoreCase(gs1Info.getItemNumber()) && label.getCoreValue().equalsIgnoreCase(gs1Info.getCoreValue())) {
                                        foundItems.add(label);
                                        if (!label.getBinNumber().equalsIgnoreCase(lastBin)) {
                                            fromDifferentBins = true;
                                        }
                                    }
                                }
                                // One match is selected directly through its originalIndex.
                                if (foundItems.size() == 1) {
                                    ObjectPrintLabel item = foundItems.get(0);
                                    itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                                    packListAdapter.updateList(itemsArrayList);
                                    packListAdapter.notifyDataSetChanged();
                                } else if (foundItems.size() > 1 && fromDifferentBins) {
                                    // Several matches across bins keep foundItems filled and ask
                                    // for an LP scan to choose among them.
                                    promptForLP(gs1Info.getItemNumber());
                                } else if (foundItems.size() > 1) {
                                    // Several matches in the comparison bin are all selected and
                                    // foundItems is emptied; zero matches change nothing and show
                                    // no message.
                                    for (ObjectPrintLabel item : foundItems) {
                                        itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                                    }

                                    packListAdapter.updateList(itemsArrayList);
                                    packListAdapter.notifyDataSetChanged();
                                    foundItems = new ArrayList<>();
                                }


                            } else if ((gs1Info.getItemNumber() != null && !gs1Info.getItemNumber().equalsIgnoreCase("")) &&
                                    (gs1Info.getCoreValue() == null || gs1Info.getCoreValue().equalsIgnoreCase(""))
                            ) {
                                // Only an item number: select by item through the "Item" branch.
                                processResults(gs1Info.getItemNumber(), "Item");
                            } else if ((gs1Info.getItemNumber() == null || gs1Info.getItemNumber().equalsIgnoreCase("")) &&
                                    (gs1Info.getCoreValue() != null && !gs1Info.getCoreValue().equalsIgnoreCase(""))
                            ) {
                                // Only a core value: select by lot through the "Lot" branch.
                                processResults(gs1Info.getCoreValue(), "Lot");
                            } else {
                                // Neither value: retry as an ordinary barcode.
                                getBarcodeType(barcode);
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
     * Asks the server which kinds of record the formatted code matches, keeping six kinds. One
     * kind is processed at once, several open a chooser, and none falls back to matching the raw
     * code against each row's SSCC.
     */
    public void getBarcodeType(final String barcode) {

        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
            String progressDialogMessage = Utilities.localizedStringForKey(this, "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), progressDialogMessage);
        }
        // The formatted code is what the server sees and what processResults later matches against
        // rows.
        String gs1Barcode = Utilities.getGS1FormattedString(barcode);
        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getBarcodeType(gs1Barcode)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        int statusCode = response.code();


                        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                            if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                                return;
                            }
                        }

                        boolean isScanFound = false;
                        if (statusCode >= 200 && statusCode < 300) {
                            String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            EnBarcodeExistences scanValue = DataParser.getBarcode(jsonStr);
                            // Only these six types are offered; any other kind the server reports
                            // is dropped by Utilities.getBarcodeType.
                            ArrayList<String> typeSelectionArray = new ArrayList<>();
                            typeSelectionArray.add("LP");
                            typeSelectionArray.add("ItemIdentification");
                            typeSelectionArray.add("GTIN");
                            typeSelectionArray.add("Item");
                            typeSelectionArray.add("UOM");
                            typeSelectionArray.add("Lot");
                            ArrayList<String> barcodeTypes = Utilities.getBarcodeType(scanValue, typeSelectionArray);
                            // Exactly one kind: process it directly.
                            if (barcodeTypes.size() == 1) {
                                processResults(gs1Barcode, barcodeTypes.get(0));
                            } else if (barcodeTypes.size() > 1) {
                                // Saved for onActivityResult, because the chooser returns only the
                                // type name.
                                barcodeString = gs1Barcode;
                                Intent intent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
                                intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(), "title_whatIsThisBarcode"));
                                intent.putStringArrayListExtra("typeSelectionArray", barcodeTypes);

                                startActivityForResult(intent, 75);
                            } else { // no matching barcode type, try the SSCC of the labels
                                // The SSCC comparison uses the raw barcode, not the formatted one,
                                // and selects every row that matches.
                                for (ObjectPrintLabel label : itemsArrayList) {
                                    if (label.getSSCC().equalsIgnoreCase(barcode)) {
                                        itemsArrayList.get(label.getOriginalIndex()).setIsSelected(true);
                                        isScanFound = true;
                                    }
                                }
                                // The list is redrawn only when something was selected; otherwise
                                // the ambiguous-scan message below is shown.
                                if (isScanFound) {
                                    packListAdapter.updateList(itemsArrayList);
                                    packListAdapter.notifyDataSetChanged();

                                }
                                if (!isScanFound && (activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                                    String error1 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
                                    String error2 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");

                                    String errorMsg = error1 + " " + gs1Barcode + " " + error2;

                                    Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                                }
                            }
                        } else {
                            // Non-2xx responses show the same ambiguous-scan message built around
                            // the formatted code.
                            if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {

                                String error1 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
                                String error2 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");

                                String errorMsg = error1 + " " + gs1Barcode + " " + error2;

                                Utilities.showPopUp(activityWeakRef.get(), errorMsg);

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
     * Applies a scanned value by type name, matched ignoring case, by setting selection flags in
     * itemsArrayList and redrawing the list; three types go to a server lookup, and unknown types
     * show an unsupported message.
     */
    private void processResults(String result, String type) {
        if (type.equalsIgnoreCase("LP")) {
            // More than one pending match means this LP scan answers the prompt: only those rows
            // whose bin equals the value are selected, then foundItems is emptied. For pending
            // rows in bins A and B, scanning "B" selects just the B rows.
            if (foundItems.size() > 1) {
                for (ObjectPrintLabel item : foundItems) {
                    if (item.getBinNumber().equalsIgnoreCase(result)) {
                        itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                    }
                }
                packListAdapter.updateList(itemsArrayList);
                packListAdapter.notifyDataSetChanged();
                foundItems = new ArrayList<>();
            } else {
                // Without a pending prompt, every row in the scanned bin is selected.
                for (ObjectPrintLabel label : itemsArrayList) {
                    if (label.getBinNumber().equalsIgnoreCase(result)) {
                        itemsArrayList.get(label.getOriginalIndex()).setIsSelected(true);
                    }
                }
                packListAdapter.updateList(itemsArrayList);
                packListAdapter.notifyDataSetChanged();
            }
        } else if (type.equalsIgnoreCase("Item")) {
            // Matches rows by item number only, with the same one, many-bins and many-same-bin
            // rules as the GS1 path; the bin comparison again uses the first row of the whole
            // list.
            foundItems = new ArrayList<>();
            String lastBin = "";
            boolean fromDifferentBins = false;
            if (itemsArrayList.size() > 0) {
                lastBin = itemsArrayList.get(0).getBinNumber();
            }

            for (ObjectPrintLabel label : itemsArrayList) {
                if (label.getItemNumber().equalsIgnoreCase(result)) {
                    foundItems.add(label);
                    if (!label.getBinNumber().equalsIgnoreCase(lastBin)) {
                        fromDifferentBins = true;
                    }
                }
            }
            if (foundItems.size() == 1) {
                ObjectPrintLabel item = foundItems.get(0);
                itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                packListAdapter.updateList(itemsArrayList);
                packListAdapter.notifyDataSetChanged();
            } else if (foundItems.size() > 1 && fromDifferentBins) {
                // The prompt shows this value as the item; the LP scan then returns here through
                // the "LP" branch.
                promptForLP(result);
            } else if (foundItems.size() > 1) {
                for (ObjectPrintLabel item : foundItems) {
                    itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                }
                packListAdapter.updateList(itemsArrayList);
                packListAdapter.notifyDataSetChanged();
                // Emptied so a later LP scan selects by bin across the whole list instead of among
                // these rows.
                foundItems = new ArrayList<>();
            }
        } else if (type.equalsIgnoreCase("ItemIdentification") ||
                type.equalsIgnoreCase("UOM") ||
                type.equalsIgnoreCase("GTIN")) {
            // These types need the server to resolve the code to an item and lot before rows can
            // be matched.
            getDataBarcode(result, type);
        } else if (type.equalsIgnoreCase("Lot")) {
            foundItems = new ArrayList<>();
            String lastBin = "";
            boolean fromDifferentBins = false;
            if (itemsArrayList.size() > 0) {
                lastBin = itemsArrayList.get(0).getBinNumber();
            }
            // This branch matches the scanned value against each row's lot (core value). The
            // same one, many-bins and many-same-bin rules as the "Item" branch follow.
            for (ObjectPrintLabel label : itemsArrayList) {
                if (label.getCoreValue().equalsIgnoreCase(result)) {
                    foundItems.add(label);
                    if (!label.getBinNumber().equalsIgnoreCase(lastBin)) {
                        fromDifferentBins = true;
                    }
                }
            }
            // Same three outcomes as the "Item" branch; zero matches do nothing.
            if (foundItems.size() == 1) {
                ObjectPrintLabel item = foundItems.get(0);
                itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                packListAdapter.updateList(itemsArrayList);
                packListAdapter.notifyDataSetChanged();
            } else if (foundItems.size() > 1 && fromDifferentBins) {
                promptForLP(result);
            } else if (foundItems.size() > 1) {
                for (ObjectPrintLabel item : foundItems) {
                    itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                }
                packListAdapter.updateList(itemsArrayList);
                packListAdapter.notifyDataSetChanged();
                foundItems = new ArrayList<>();
            }

        } else {
            // Reached for any other type name, including those a chooser might return beyond the
            // handled ones.
            if(!isFinishing()) {
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "scan_barcode_Unsupported"));
            }
        }
    }
    /**
     * Resolves an identification, UOM or GTIN code to an item and lot on the server, then selects
     * rows by the same rules as the GS1 path; only status 200 counts as success here, so other 2xx
     * codes show the error.
     */
    private void getDataBarcode(String scannedData, String type) {
        // Final copy for the error messages built inside the callback.
        final String scan = scannedData;
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
            String progressDialogMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), progressDialogMessage);
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService()
                .getItemDetailWithBarcode(scannedData)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();

                        int statusCode = response.code();

                        if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                            if (NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                                return;
                            }
                        }

                        if (statusCode == 200) {

                            String jsonStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            ObjectCycleItem itemToCycle = DataParser.getCycleItem(jsonStr);
                            // Both values present: a row must match item number and core value,
                            // ignoring case.
                            if (itemToCycle.get_itemNumber() != null && !itemToCycle.get_itemNumber().equalsIgnoreCase("") &&
                                    itemToCycle.get_CoreValue() != null && !itemToCycle.get_CoreValue().equalsIgnoreCase("")) {
                                // Same first-row bin comparison and three outcomes as in
                                // callRequestWithAltBarcode.
                                foundItems = new ArrayList<>();
                                String lastBin = "";
                                boolean fromDifferentBins = false;
                                if (itemsArrayList.size() > 0) {
                                    lastBin = itemsArrayList.get(0).getBinNumber();
                                }

                                for (ObjectPrintLabel label : itemsArrayList) {
                                    if (label.getItemNumber().equalsIgnoreCase(itemToCycle.get_itemNumber()) && label.getCoreValue().equalsIgnoreCase(itemToCycle.get_CoreValue())) {
                                        foundItems.add(label);
                                        if (!label.getBinNumber().equalsIgnoreCase(lastBin)) {
                                            fromDifferentBins = true;
                                        }
                                    }
                                }
                                if (foundItems.size() == 1) {
                                    ObjectPrintLabel item = foundItems.get(0);
                                    itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                                    packListAdapter.updateList(itemsArrayList);
                                    packListAdapter.notifyDataSetChanged();
                                } else if (foundItems.size() > 1 && fromDifferentBins) {
                                    promptForLP(itemToCycle.get_itemNumber());
                                } else if (foundItems.size() > 1) {
                                    for (ObjectPrintLabel item : foundItems) {
                                        itemsArrayList.get(item.getOriginalIndex()).setIsSelected(true);
                                    }

                                    packListAdapter.updateList(itemsArrayList);
                                    packListAdapter.notifyDataSetChanged();
                                    foundItems = new ArrayList<>();
                                }
                            } else if ((itemToCycle.get_itemNumber() != null && !itemToCycle.get_itemNumber().equalsIgnoreCase("")) &&
                                    (itemToCycle.get_CoreValue() == null || itemToCycle.get_CoreValue().equalsIgnoreCase(""))) {
                                // Only an item number: handled as an "Item" scan.
                                processResults(itemToCycle.get_itemNumber(), "Item");
                            } else if ((itemToCycle.get_itemNumber() == null || itemToCycle.get_itemNumber().equalsIgnoreCase("")) &&
                                    (itemToCycle.get_CoreValue() != null && !itemToCycle.get_CoreValue().equalsIgnoreCase(""))) {
                                // Only a core value: handled as a "Lot" scan.
                                processResults(itemToCycle.get_CoreValue(), "Lot");
                            } else {
                                // Neither value: show the ambiguous-scan message with the code as
                                // scanned.
                                if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {
                                    String error1 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
                                    String error2 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");

                                    String errorMsg = error1 + " " + scan + " " + error2;

                                    Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                                }
                            }

                        } else {

                            if ((activityWeakRef.get() != null) && !((PackActivity) activityWeakRef.get()).isFinishing()) {

                                String error1 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
                                String error2 = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");

                                String errorMsg = error1 + " " + scan + " " + error2;
                                Utilities.showPopUp(activityWeakRef.get(), errorMsg);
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
     * Builds the prompt text as the localised item label, a colon and the matched value, then
     * opens the LP scan dialog.
     */
    private void promptForLP(final String sku) {
        String scanDisplayLabel = Utilities.localizedStringForKey(this, "ScanLP");

        String item = Utilities.localizedStringForKey(this, "Item");
        String scanDisplayMessage = item +": "+ sku;

        dialogScanMessage(scanDisplayLabel, scanDisplayMessage, this);
    }
    public void dialogScanMessage(String label, String message, Activity mainActivity){
        // No dialog is opened on a finishing activity.
        if (isFinishing()) {
            return;
        }
        // The first Runnable cancels; the second closes the prompt and starts a scan, whose result
        // reaches processResults through didReceiveData and the "LP" type while foundItems still
        // holds the matches.
        dialogScanLP = Utilities.showScanDisplayDialog(
                this, label, message, new Runnable() {
                    @Override
                    public void run() {

                        // Cleared after dismissal so didReceiveData does not dismiss the closed
                        // dialog again.
                        dialogScanLP.dismiss();
                        dialogScanLP = null;

                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                        dialogScanLP.dismiss();

                        // Same choice of entry dialog or camera as the scan button; with no user
                        // record the prompt just closes.
                        if (AppPreferences.itemUser != null) {
                            if (AppPreferences.itemUser
                                    .is_openCameraScanAsAlertView()) {

                                showPopUpForScanner();

                            } else {

                                IntentIntegrator integrator = new IntentIntegrator(PackActivity.this);

                                integrator
                                        .setCaptureActivity(CaptureKeyboardActivity.class);
                                integrator.setOrientationLocked(false);
                                integrator.setBeepEnabled(false);
                                integrator.initiateScan();

                            }
                        }
                        dialogScanLP = null;
                    }
                });
    }
    /**
     * Configures the allocation set button based on the user settings. If
     * the allocation set view is not enabled, nothing will be displayed.
     */
    private void setAllocationSetIcon() {

        // Both views must exist in the inflated layout; otherwise the method does nothing.
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);

                // The icon shows the disabled look unless an allocation is currently set.
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                // A new detector replaces the previous one on each call, which happens on creation
                // and every resume.
                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);
                // The touch listener returns the detector's result; because onDown returns true,
                // the down event is consumed and the icon keeps receiving the rest of the gesture.
                linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

                if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                // With the allocation context off, the icon is hidden and both listeners are
                // removed.
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    private void handleAllocationViewSingleTap() {
        // Opens the allocation chooser with request code 1.
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(intent,
                    1);
        }
    }

    private void handleAllocationViewDoubleTap() {
        // Shows the current allocation only when one is set; the dialog is attached to the main
        // container view.
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {

            RelativeLayout activeView = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(PackActivity.this,
                    GlobalParams.allocation, activeView);

        }
    }

    // GestureDetector methods

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Called only after the double-tap timeout passes without a second tap, so a double tap
        // does not also trigger this.
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Fired on the second tap of a double tap.
        handleAllocationViewDoubleTap();
        return false;
    }

    private boolean isLineSelected() {
        // True as soon as one row is selected; an empty or fully unselected list gives false.
        boolean result = false;
        for (ObjectPrintLabel lineItem : itemsArrayList) {
            if (lineItem.getIsSelected()) {
                result = true;
                break;
            }
        }
        return result;
    }

    // unneeded methods from the gesture listener interfaces
    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {return false;}
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true claims the down event, without which GestureDetector would not receive
        // the later events needed to detect taps.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {}

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
}
