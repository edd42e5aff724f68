/*
 * Shows a list of items loaded from the server and turns a scanned barcode into an item screen.
 * Barcodes come from the camera through ZXing or from a hardware scanner through didReceiveData.
 * Either way they reach checkBarCodeType, which either opens AddItemActivity for a new item with
 * request 9999 or calls checkItem to open an existing one. When request 9999 returns,
 * onActivityResult clears the list and calls getItems again. scannedBarcodeString is set before
 * each lookup and read again in the lookup's callback, and an optional allocation icon in the
 * header reacts to single and double taps through a GestureDetector.
 */
package com.dalnono.create;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.create.adapter.ItemsListRecyclerAdapter;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * List of items.
 */

public class ItemActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Items shown in the list, filled by getItems and emptied only when request 9999 returns;
     * entries whose item number is already present are not added again.
     */
    private ArrayList<ObjectCreateListItem> allItemsArrayList;
    private RecyclerView itemsListView;
    ItemsListRecyclerAdapter itemsListRecyclerAdapter = null;
    ImageView imgScan;
    ImageButton btnScan;
    /**
     * Last scanned barcode, read later by the checkBarCodeType callback for the new-item extra.
     * The hardware path stores it upper-cased, while the camera path stores it in the case the
     * scanner returned.
     */
    private String scannedBarcodeString;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Created only when the allocation icon is enabled, and rebuilt each time setAllocationSetIcon
     * runs, including on every onResume.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allItemsArrayList = new ArrayList<ObjectCreateListItem>();

        setContentView(R.layout.activity_item_list);

        // Android 15+: apply window insets as padding for the edge-to-edge layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The insets are read inside post so the decor view is attached; before that
            // getRootWindowInsets returns null and no padding is applied.
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The bottom padding is whichever is taller, the navigation bar or the
                    // keyboard: with a 48 px bar and a 300 px keyboard it is 300. The value is
                    // read once, when the posted task runs.
                    int bottomInset = Math.max(insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
                    
                    // Apply top padding to header
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), topInset, header.getPaddingRight(), header.getPaddingBottom());
                    }
                    
                    // Apply bottom padding to footer
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomInset);
                    }
                }
            });
        }

        // The layout must be set up before getItems, because the response callback sets an adapter
        // on itemsListView.
        initLayout();

        getItems();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the icon when returning from another screen, such as ChangeAllocation, so a
        // changed GlobalParams.allocation shows here.
        setAllocationSetIcon();
    }

    private void initLayout() {

        ((LinearLayout) findViewById(R.id.lin_button_home)).setOnClickListener(this);
        // The null check lets layouts without this button still load.
        LinearLayout linButtonSwitch = findViewById(R.id.lin_button_placeholder);
        if (linButtonSwitch != null) {
            linButtonSwitch.setOnClickListener(this);
        }

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);

        // The fields it needs were assigned just above; without them it returns early and leaves
        // the icon untouched.
        setAllocationSetIcon();

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedStringForKey(this, "MainList_ItemViewController"));
        imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        btnScan = (ImageButton) findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);

        itemsListView = (RecyclerView) findViewById(R.id.activity_item_list_view);
        itemsListView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemsListView.addItemDecoration(dividerItemDecoration);

        Button btnCancel = ((Button) findViewById(R.id.btn_cancel));
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Home and cancel both close the screen; the two scan views either open the camera scanner
        // or ask for the camera permission first.
        int viewId = view.getId();
        if (viewId == R.id.lin_button_home || viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.img_scan || viewId == R.id.btn_scan) {
            // With the permission held, the scan starts at once and its result comes back to
            // onActivityResult under IntentIntegrator.REQUEST_CODE.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
                scanIntegrator.setOrientationLocked(false);

                // Start the activity to scan and get back the result in onActivityResult
                scanIntegrator.setBeepEnabled(false); // disabling the default beep sound that is normally provided by
                // ZXing
                scanIntegrator.initiateScan();
            } else {
                // The request goes out on every tap while the permission is missing.
                // 1001 must match the code checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android may deliver an empty grantResults array when the request is interrupted, which
        // is why the length is checked before reading the first entry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan is started here for request 1001 only when the camera permission was granted.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
            scanIntegrator.setOrientationLocked(false);

            // Start the activity to scan and get back the result in onActivityResult
            scanIntegrator.setBeepEnabled(false); // disabling the default beep sound that is normally provided by
            // ZXing
            scanIntegrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 from ChangeAllocation has no case here, so it is ignored; the icon is
        // refreshed by onResume instead.
        switch (requestCode) {
            case 9999:
                // Any result code from the new-item screen triggers a reload. Clearing the list
                // first keeps isItemInList from matching entries of the old load, and detaching
                // the adapter hides the stale rows while the request runs.
                allItemsArrayList.clear();
                itemsListView.setAdapter(null);
                getItems();
                break;
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The extra is read only for RESULT_OK, so a cancelled scan does nothing; the
                    // barcode is passed on upper-cased.
                    scannedBarcodeString = data.getStringExtra("RESULTSCAN");
                    if (scannedBarcodeString != null) {
                        checkBarCodeType(scannedBarcodeString.toUpperCase());
                    }
                }
                break;
        }
    }

    /**
     * Method to perform network request for getting all the items available for creating cycles.
     */
    private void getItems() {

        // Every UI step below checks this reference, so no dialog or popup is shown once the
        // activity is gone or finishing.
        final WeakReference<ItemActivity> activityWeakRef = new WeakReference<ItemActivity>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }
        // prepare call in Retrofit 2.0
        Call<ResponseBody> itemsCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getItems();

        // asynchronous call
        itemsCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first so the dialog closes on every response, including the early
                // return.
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                // When the shared error handler reports it has dealt with the response, nothing
                // more happens here. While the activity is finishing the handler is skipped and
                // the status check below still runs.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
                        && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ArrayList<ObjectCreateListItem> listItems = DataParser.getAllItemsFromJsonArray(responseString);
                    if (listItems != null) {
                        int arrayLength = listItems.size();
                        // At most 2500 parsed items are considered: with 3000 returned, only the
                        // first 2500 are checked and added.
                        if (listItems.size() >= 2500) {
                            arrayLength = 2500;
                        }
                        for (int i = 0; i < arrayLength; i++) {
                            ObjectCreateListItem item = listItems.get(i);
                            // Duplicates are matched by item number without regard to case, and
                            // the first copy is kept. For example, "ab1" followed by "AB1" adds
                            // only "ab1", which is then marked as not new.
                            if (!isItemInList(item.get_ItemNumber())) {
                                allItemsArrayList.add(item);
                            }
                        }
                    }

                    // A new adapter is built over the same list on each load; if parsing returned
                    // null, the list shows whatever it already holds.
                    itemsListRecyclerAdapter = new ItemsListRecyclerAdapter(activityWeakRef.get(), allItemsArrayList);
                    itemsListView.setAdapter(itemsListRecyclerAdapter);
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        // The popup shows the HTTP reason phrase of the response, not a localized
                        // text.
                        String message = response.message();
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

    /**
     * Looks up the type of the scanned barcode and opens the matching item screen.
     */
    public void checkBarCodeType(String itemNumber) {

        // Same guard pattern as in getItems: dialogs and popups appear only while the activity is
        // alive and not finishing.
        final WeakReference<ItemActivity> activityWeakRef = new WeakReference<ItemActivity>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        Call<ResponseBody> barcodeTypeCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(itemNumber);

        // asynchronous call
        barcodeTypeCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                // The type stays 0 when the body cannot be parsed into a barcode, so such a
                // response is handled like an unknown barcode.
                int barcodeType = 0;
                if (statusCode >= 200 && statusCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    EnBarcodeExistences objBarcode = DataParser.getBarcode(responseString);
                    if (objBarcode != null) {
                        barcodeType = Utilities.getBarcodeType(objBarcode);
                    }

                    // 0: unknown barcode, so a new item is created for it
                    if (barcodeType == 0) {
                        // The new item gets scannedBarcodeString rather than the itemNumber
                        // argument. Starting it with 9999 makes onActivityResult reload the list
                        // when it closes.
                        Intent createCycleIntent = new Intent(getApplicationContext(), AddItemActivity.class);
                        createCycleIntent.putExtra("PARAM_BARCODE_NUMBER", scannedBarcodeString);
                        createCycleIntent.putExtra("PARAM_IS_NEW_ITEM", true);
                        startActivityForResult(createCycleIntent, 9999);
                    } else if (barcodeType == 3 || barcodeType == 4) {
                        // Types 3 and 4 lead to a second request for the item's details; every
                        // other non-zero type gets the not-an-item popup.
                        checkItem(itemNumber);
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_BarcodeNotItem");
                            Utilities.showPopUp(activityWeakRef.get(), message);
                        }
                    }
                } else {
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        // Any non-2xx status is reported with the same not-an-item message.
                        String message = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_BarcodeNotItem");
                        Utilities.showPopUp(activityWeakRef.get(), message);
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
     * Fetches the item registered under the barcode and opens AddItemActivity in edit mode with
     * the parsed item. A fresh progress dialog is shown because checkBarCodeType dismissed its own
     * before calling here. The screen is opened with plain startActivity, so returning from it
     * does not reload the list.
     */
    public void checkItem(String itemNumber) {

        final WeakReference<ItemActivity> activityWeakRef = new WeakReference<ItemActivity>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String message = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), message);
        }

        Call<ResponseBody> itemCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getItemDetailWithBarcode(itemNumber);

        // asynchronous call
        itemCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // The parsed item is passed as an extra as returned by the parser, with no
                    // null check here.
                    ObjectCycleItem scanneditem = DataParser.getCycleItem(responseString);
                    Intent createCycleIntent = new Intent(getApplicationContext(), AddItemActivity.class);
                    createCycleIntent.putExtra("PARAM_SCANNED_ITEM", scanneditem);
                    createCycleIntent.putExtra("PARAM_IS_NEW_ITEM", false);
                    startActivity(createCycleIntent);

                } else {
                    // A non-2xx reply means the barcode did not resolve to an item, so the same
                    // not-an-item message as in checkBarCodeType is shown.
                    if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String message = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_BarcodeNotItem");
                        Utilities.showPopUp(activityWeakRef.get(), message);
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
     * Whether the item number is already in the current list; a found item is marked as not new.
     */
    private boolean isItemInList(String itemNumber) {
        // Linear scan of the current list, called once per incoming item, so a load of n items
        // costs about n squared comparisons.
        for (ObjectCreateListItem item : allItemsArrayList) {
            // Comparison goes through Utilities with this activity as context; the loop stops at
            // the first match.
            if (Utilities.isEqualIgnoreCase(ItemActivity.this, item.get_ItemNumber(), itemNumber)) {
                item.set_IsNewBin(false);
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalnono.common.ScanEnabledActivity#didReceiveData(java.lang.String)
     */
    @Override
    public void didReceiveData(String event) {
        // Line breaks sent by the scanner are stripped before the lookup: "ab12\r\n" becomes
        // "AB12".
        super.didReceiveData(event);
        if (event != null) {
            event = event.replace("\n", "");
            if (event.contains("\r")) {
                event = event.replace("\r", "");
            }
            // Stored before the request so the checkBarCodeType callback can read it for the
            // new-item extra.
            scannedBarcodeString = event;

            scannedBarcodeString = scannedBarcodeString.toUpperCase();

            checkBarCodeType(scannedBarcodeString);
        }
    }

    /**
     * Shows the allocation icon only when the current user has the allocation context enabled, and
     * hides it and removes its listeners otherwise. It starts with the disabled image and switches
     * to the active one when an allocation is set.
     */
    private void setAllocationSetIcon() {
        // Returns early when the layout lacks the icon views, so the method can be called from
        // onResume without further checks.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) {
            return;
        }

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(LinearLayout.VISIBLE);
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The touch listener returns what the detector returns; because onDown returns true,
            // the view keeps receiving the rest of the gesture.
            linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

            // A non-empty allocation switches to the active image: "" keeps the disabled one, any
            // other value shows the filled filter.
            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            linAllocationSetIcon.setVisibility(LinearLayout.GONE);
            // Both listeners are cleared so a hidden icon keeps no gesture handling from an
            // earlier enabled state.
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }

    }

    /**
     * Opens ChangeAllocation with request code 1 when the allocation context is enabled; the
     * result itself is not read, and onResume shows the new state.
     */
    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext()) {
            return;
        }
        Intent changeAllocationsIntent = new Intent(this, ChangeAllocation.class);
        startActivityForResult(changeAllocationsIntent, 1);
    }

    /**
     * Shows the current allocation in a dialog over main_container_view; it does nothing when the
     * context is off or no allocation is set.
     */
    private void handleAllocationViewDoubleTap() {
        if (!AppPreferences.itemUser.is_enableAllocationContext()) {
            return;
        }
        // Both null and an empty allocation mean nothing is set, so there is nothing to show.
        if (GlobalParams.allocation == null || GlobalParams.allocation.equalsIgnoreCase("")) {
            return;
        }

        RelativeLayout relPopupLayout = (RelativeLayout) findViewById(R.id.main_container_view);
        Utilities.showAllocationSetDialog(ItemActivity.this, GlobalParams.allocation, relPopupLayout);
    }

    /**
     * GestureDetector fires this only after the double-tap timeout has passed with no second tap,
     * so a double tap never also opens ChangeAllocation.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Called on the second tap of a double tap; onSingleTapConfirmed is not fired for that
        // gesture.
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // Returning false here leaves the events inside a double tap unhandled, so only
        // onDoubleTap acts on it.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Must return true: if the first down event is not consumed, the touch listener loses the
        // rest of the gesture and no tap callback runs.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Flings on the icon are ignored; returning false leaves them unhandled.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Scrolls are ignored as well, so dragging on the icon triggers nothing.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Left false because taps are handled in onSingleTapConfirmed, which can tell them apart
        // from double taps.
        return false;
    }
}
