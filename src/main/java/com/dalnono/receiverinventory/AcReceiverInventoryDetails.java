/*
 * Shows the detail lines of one or more PO objects passed in by intent, lets the user scan bins or
 * items against them, and posts the receipt to the server when OK is pressed. onCreate flattens
 * the detail lines of every PO into poDetailList, which backs the RecyclerView. Each line records
 * its PO index and its index within that PO, so edits made by flat row position can be written
 * back into poList. Scans reach didReceiveData, either directly or from the camera through
 * onActivityResult, and are resolved by a GS1 lookup and/or a barcode-type lookup before
 * processResults validates a bin or scrolls to a matching line. The version string that intLayout
 * reads chooses between a single-PO post and a JSON-array post.
 */
package com.dalnono.receiverinventory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnPO;
import com.dalnono.entities.EnPODetails;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.putaway.singleton.PutAwayBins;
import com.dalnono.receiverinventory.adapter.ReceiveInventoryRecyclerAdapter;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.SwipeHelper;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcReceiverInventoryDetails extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private RecyclerView lvReceiveInventory;
    LinearLayout linBack;
    ImageButton btnScan;
    Button btnCancel;
    Button btnOK;
    TextView tvHeader;
    TextView tvShipmentNumber;
    TextView tvTitlePO;
    TextView tvTitleTotal;
    TextView tvReceivingBin;
    ImageView imgScan;
    ImageView imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;

    ReceiveInventoryRecyclerAdapter receiveInventoryRecyclerAdapter;
    String shipmentNumber;
    String barcodeString;

    private ArrayList<EnPO> poList;
    /**
     * Flat list of the detail lines of all POs, in PO order and then line order. A RecyclerView
     * row position is an index into this list, not into a PO's own detail list.
     */
    private ArrayList<EnPODetails> poDetailList;

    boolean enableShort = false;
    boolean allowsEdit = false;
    /**
     * Version of the signed-in user. It stays "0.0" until intLayout reads it from the preferences,
     * and it is compared against "9.8" to choose the PO title, the post format and the adapter's
     * behaviour.
     */
    private String version = "0.0";
    /**
     * Created again on each setAllocationSetIcon call while the allocation context is enabled, so
     * it tracks the touch listener currently set on the allocation icon.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.receiver_inventory_details_layout);

        // On this API level and above, the header and footer are padded by hand so the system bars
        // and keyboard do not cover them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootContainer = getWindow().getDecorView();
            // Posted so the insets are read after the decor view is attached, when
            // getRootWindowInsets can return real values. Before that, insets may be null and the
            // block does nothing.
            rootContainer.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootContainer);
                if (insets != null) {
                    int statusHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer takes whichever bottom inset is larger. For example, a 48px
                    // navigation bar with a 300px open keyboard gives 300. Only the top padding of
                    // the header and the bottom padding of the footer change; the other sides keep
                    // their current values.
                    int navHeight = Math.max(insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);

                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), statusHeight, header.getPaddingRight(), header.getPaddingBottom());
                    }
                    View footerContainer = findViewById(R.id.footer);
                    if (footerContainer != null) {
                        footerContainer.setPadding(footerContainer.getPaddingLeft(), footerContainer.getPaddingTop(), footerContainer.getPaddingRight(), navHeight);
                    }
                }
            });
        }
        // Must run before the version checks below, because it loads version and finds every view
        // that the following lines write to.
        intLayout();

        Bundle b = getIntent().getExtras();

        // The PO list is carried as a Serializable ArrayList under this key; without it, poList
        // stays null and the screen closes below.
        if (b != null && b.containsKey("PO Object")) {
            poList  = (ArrayList<EnPO>) b.getSerializable("PO Object");
        }

        if (b != null && b.containsKey("PARAM_EN_RECEIVING_INFO_SHIPMENT_NUMBER")) {
            shipmentNumber  = (String) b.getSerializable("PARAM_EN_RECEIVING_INFO_SHIPMENT_NUMBER");
        }

        // With no POs there is nothing to show or post, so the popup gets an action that returns
        // RESULT_OK and finishes the screen.
        if (poList == null || poList.isEmpty()) {
            Runnable closeScreenAction = () -> {
                setResult(RESULT_OK);
                finish();
            };
            Utilities.showPopUpWithBlock(AcReceiverInventoryDetails.this, Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "error_poData_missing"), closeScreenAction);
            return;
        }

        EnPO po = poList.get(0);

        // Only the first PO is checked. If it is null or has no LP number, a popup is shown and
        // onCreate stops, so the adapter and swipe helper are never set up and the list stays
        // empty.
        if (po == null || po.getLpNumber() == null) {
            Utilities.showPopUp(AcReceiverInventoryDetails.this, this.getResources().getString(R.string.Bin_messageBoxTitleInvalidLP));
            return;
        }

        // The edit flag of the first PO governs the whole screen: it is passed to the adapter and
        // decides whether rows can be swiped to add a line.
        allowsEdit = po.isAllowEdits();

        if (shipmentNumber != null && !shipmentNumber.equalsIgnoreCase("")) {
            String shipmentNumberLabel = Utilities.localizedStringForKeyWithSemiColon(AcReceiverInventoryDetails.this, "shipmentNumber") + " " + shipmentNumber;
            tvShipmentNumber.setText(shipmentNumberLabel);
            tvShipmentNumber.setVisibility(View.VISIBLE);
        }

        if (po.getBinNumber() != null && !po.getBinNumber().equalsIgnoreCase("")) {
            String receivingBinLabel = Utilities.localizedStringForKeyWithSemiColon(AcReceiverInventoryDetails.this, "receivingBin") + " " + po.getBinNumber();
            tvReceivingBin.setText(receivingBinLabel);
            tvReceivingBin.setVisibility(View.VISIBLE);
        }

        // The PO number label shows the first PO only. It appears when the user's version is below
        // 9.8 or when exactly one PO was passed; otherwise it is hidden, since one number would
        // not describe several POs.
        if (Utilities.isVersionLessThanString(version, "9.8") || poList.size() == 1) {
            String po_number = Utilities.localizedStringForKeyWithSemiColon(AcReceiverInventoryDetails.this, "PO") + " " + po.getPONumber();
            tvTitlePO.setText(po_number);
            tvTitlePO.setVisibility(View.VISIBLE);
        } else {
            tvTitlePO.setVisibility(View.GONE);
        }

        // The totals come from the first PO only, shown as received, then the localized "Of", then
        // shipped.
        String lbTotal = Utilities.localizedStringForKeyWithSemiColon(AcReceiverInventoryDetails.this, "totalLPReceived") + " " + po.getTotalLpReceived() + " " + Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "Of") + " " +  po.getTotalLpShipped();
        tvTitleTotal.setText(lbTotal);

        poDetailList = new ArrayList<EnPODetails>();

        // Each line gets its PO index and its index inside that PO's detail list. For example, PO0
        // with lines A and B, and PO1 with line C, give the flat list [A(0,0), B(0,1), C(1,0)] as
        // (parent, array) pairs. addLinePressed and the update methods rely on these pairs.
        for (EnPO poObj : poList) {
            for (EnPODetails podObj : poObj.getPODetails()) {
                int arrayPosition = poObj.getPODetails().indexOf(podObj);
                int parentPosition = poList.indexOf(poObj);
                podObj.setArrayPosition(arrayPosition);
                podObj.setParentPosition(parentPosition);
                poDetailList.add(podObj);
            }
        }

        // The adapter gets both the flat list and the PO list, so it can use the stored positions
        // to reach the owning PO.
        receiveInventoryRecyclerAdapter = new ReceiveInventoryRecyclerAdapter(this, poDetailList, poList, allowsEdit, version);
        lvReceiveInventory.setAdapter(receiveInventoryRecyclerAdapter);

        // The swipe action is attached only when editing is allowed. Swiping a row reveals one
        // button that duplicates that row through addLinePressed with the row's position.
        if (allowsEdit) {
            SwipeHelper helper = new SwipeHelper(this) {
                @Override
                public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                    underlayButtons.add(new SwipeHelper.UnderlayButton(
                            Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "options_AddLine"),
                            0,
                            Color.parseColor("#006600"),
                            AcReceiverInventoryDetails.this::addLinePressed
                    ));
                }
            };
            helper.attachToRecyclerView(lvReceiveInventory);
        }

    }
    /**
     * Clears the shared put-away bin state each time the screen comes to the front. It also
     * refreshes the allocation icon, so an allocation changed in ChangeAllocation is shown on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PutAwayBins.getSharedManager().clearPutAwayBins();
        setAllocationSetIcon();
    }

    /**
     * Loads version from the preferences, finds the views, sets the default texts and registers
     * this activity as the click listener for the back, scan, cancel and OK controls.
     */
    private void intLayout() {
        // If there is no user or no version, version keeps its "0.0" default, which compares as
        // below 9.8.
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null) {
            version = AppPreferences.itemUser.get_version();
        }

        tvHeader = findViewById(R.id.tvHeader);
        String menuTitleName = Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "MainList_menReceiveInventory");
        tvHeader.setText(menuTitleName);

        linBack = findViewById(R.id.lin_button_home);
        linBack.setVisibility(View.VISIBLE);
        LinearLayout linButtonPlaceholder = findViewById(R.id.lin_button_placeholder);
        if (linButtonPlaceholder != null) {
            linButtonPlaceholder.setOnClickListener(this);
        }

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        // Called here and again in onResume; it returns at once if either allocation view is
        // missing from the layout.
        setAllocationSetIcon();

        imgScan = findViewById(R.id.img_scan);
        imgScan.setVisibility(View.VISIBLE);
        btnScan = findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnOK = findViewById(R.id.btn_ok);
        btnOK.setVisibility(View.VISIBLE);

        lvReceiveInventory =  findViewById(R.id.lsPo);
        lvReceiveInventory.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        lvReceiveInventory.addItemDecoration(dividerItemDecoration);

        //List view title bar
        tvTitleTotal = findViewById(R.id.tvTitleTotal);
        tvShipmentNumber = findViewById(R.id.tvShipmentNumber);
        tvReceivingBin = findViewById(R.id.tvReceivingBin);
        tvTitlePO = findViewById(R.id.tvTitlePO);

        btnOK.setText(Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "OK"));
        tvTitlePO.setText(Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "PO"));
        tvTitleTotal.setText(Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "totalLPReceived"));

        // All five controls use the onClick method of this activity, which tells them apart by
        // view id.
        linBack.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    /**
     * Back and Cancel both return RESULT_OK without posting anything. Only OK submits, and the
     * scan icon and scan button start the same camera scan.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            if (Utilities.isSoftKeyboardShowing(this)) {
                Utilities.hideKeyboard(this);
            }
            setResult(RESULT_OK);
            this.finish();
        } else if((v.getId() == R.id.img_scan) || (v.getId() == R.id.btn_scan)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                // The capture screen reports its text under the "RESULTSCAN" extra, which
                // onActivityResult reads for IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();

            } else {
                // The permission is requested on every tap while it is missing.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1001);
            }
        } else if(v.getId() == R.id.btn_cancel) {
            setResult(RESULT_OK);
            this.finish();
        } else if(v.getId() == R.id.btn_ok) {
            submitReceiveInventory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The scanner is started for request 1001 only when the camera permission was granted.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Starts the same scanner setup as onClick, so a tap that first had to request the
            // permission still ends in a scan once the permission is granted.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CaptureKeyboardActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();

        }
    }

    /**
     * Inserts a copy of the tapped row directly after it, both in its PO and in the flat list. For
     * example, if PO0 holds [A,B,C] and B is at flat position 1, the copy B' takes array position
     * 2, PO0 becomes [A,B,B',C], C is renumbered to 3, and the flat list becomes [A,B,B',C]. The
     * flat index position+1 matches the PO index arrayPosition+1 because each PO's lines are
     * contiguous in the flat list.
     */
    public void addLinePressed(int position) {
        //Get position in item details

        EnPODetails podDetailObj = poDetailList.get(position);
        int oldParentPosition = podDetailObj.getParentPosition();
        int oldArrayPosition = podDetailObj.getArrayPosition();

        EnPO oldPoObj = poList.get(oldParentPosition);
        //Create Node
        EnPODetails newPodDetailsObj  = new EnPODetails();
        // The copy takes its field values from the tapped line, then gets its own positions. It
        // stays under the same parent PO.
        newPodDetailsObj.setPropertiesFromObject(podDetailObj);

        newPodDetailsObj.setArrayPosition(oldArrayPosition + 1);
        newPodDetailsObj.setParentPosition(oldParentPosition);

        //Insert add in Po
        oldPoObj.getPODetails().add(newPodDetailsObj.getArrayPosition(), newPodDetailsObj);
        // The lines after the insertion point move up by one, so their stored array positions are
        // rewritten to match their new indexes. Lines of other POs keep their positions, since
        // their PO lists did not change.
        for (int i = newPodDetailsObj.getArrayPosition() + 1; i < oldPoObj.getPODetails().size(); i++) {
            oldPoObj.getPODetails().get(i).setArrayPosition(i);
        }
        poDetailList.add(position + 1, newPodDetailsObj);

        // The adapter gets both lists again, so it renders the new row and uses the updated
        // positions.
        receiveInventoryRecyclerAdapter.updatePO(poDetailList, poList);
    }

    /**
     * Request code 75 is the barcode-type picker started from getBarcodeType, and
     * IntentIntegrator.REQUEST_CODE is the camera scan. Other results, including code 1 from
     * ChangeAllocation, are only passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // The picked type is paired with the barcode that getBarcodeType saved in
                // barcodeString before it started the picker.
                String result = data.getStringExtra("typeResultString");
                processResults(barcodeString, result);
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK) {
                String scanData = data.getStringExtra("RESULTSCAN");
                didReceiveData(scanData);
            }
        }
    }

    /**
     * For version 9.8 and above, builds a JSON array from each PO's objectToString. For example,
     * two POs give "[p0,p1]" and an empty list gives "[]". Below 9.8, it returns only the first
     * PO's string without brackets, or "" when the list is empty.
     */
    private String getPostBody(){
        StringBuilder runner = new StringBuilder("[");
        String data = "";

        if (Utilities.isVersionGreaterThanOrEqualToString(version, "9.8")) {
            for (int i = 0; i < poList.size(); i++) {
                EnPO po = poList.get(i);
                runner.append(po.objectToString());
                // The comma is skipped after the last element.
                if (i < poList.size() - 1) {
                    runner.append(",");
                }
            }
            runner.append("]");
            data = runner.toString();
        } else if (!poList.isEmpty()) {
            data = poList.get(0).objectToString();
        }

        return data;
    }

    /**
     * Shows a loading dialog and then posts the receipt. A user version below 9.8 sends the first
     * PO's ID, number and LP number as separate arguments; later versions send all POs as one JSON
     * body. On success the screen closes with RESULT_OK.
     */
    public void submitReceiveInventory() {
        // A weak reference lets the callback check whether the activity still exists and is not
        // finishing before it touches the UI.
        WeakReference<AcReceiverInventoryDetails> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        String data = "";

        Call<ResponseBody> call = null;
        if (Utilities.isVersionLessThanString(version, "9.8")) {
            EnPO po = poList.get(0);
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postReceiveInventory(String.valueOf(po.getPOID()), po.getPONumber(), po.getLpNumber());
        } else {
            // Every occurrence of the substring "null" is removed from the serialized text before
            // it is sent as application/json.
            data = getPostBody().replace("null", "");
            RequestBody body = RequestBody.create(data, MediaType.parse("application/json"));
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postReceiveInventoryList(body);
        }

        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();

                // When the network manager reports the response as an error it has already
                // handled, the callback stops. That check runs only while the activity is alive.
                if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    Runnable closeScreenAction = () -> {
                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            setResult(RESULT_OK);
                            activityWeakRef.get().finish();
                        }
                    };
                    // A non-blank response that is not literally two double-quote characters is
                    // shown to the user, and the screen closes after that popup through
                    // closeScreenAction. An empty body closes the screen at once.
                    if(!Utilities.isBlank(activityWeakRef.get(), responseString) && !Utilities.isEqualIgnoreCase(activityWeakRef.get(), responseString, "\"\"")) {
                        Utilities.showPopUpWithBlock(activityWeakRef.get(), responseString, closeScreenAction);
                    } else {
                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            setResult(RESULT_OK);
                            activityWeakRef.get().finish();
                        }
                    }
                } else {
                    // For a non-2xx status the HTTP reason phrase is shown and the screen stays
                    // open, so the user can try OK again.
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMsg = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures go to the retry base class only; no popup is raised here and the screen
                // stays open.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Writes into poList using a PO index and a detail index, which are the parent and array
     * positions stored on each flat row.
     */
    public void updateCoreValue(String coreValue, int positionPO,int positionPOD ) {
        poList.get(positionPO).getPODetails().get(positionPOD).getItem().setCoreValue(coreValue);
    }

    public void updateQty(String enteredQty, int positionPO,int positionPOD ) {
        // The text is trimmed and parsed as a double, so " 2.5 " gives 2.5. An empty or
        // non-numeric value makes Double.parseDouble throw NumberFormatException before anything
        // is stored.
        double  qty = Double.parseDouble(enteredQty.trim());
        poList.get(positionPO).getPODetails().get(positionPOD).setQty(qty);
    }

    /**
     * Asks the server which kinds of record the barcode matches, then narrows the answer to the
     * four kinds this screen handles. The number of kinds left decides what happens next.
     */
    public void getBarcodeType(final String barcode) {
        WeakReference<AcReceiverInventoryDetails> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcode);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();

                if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    EnBarcodeExistences barcodeTypeResponse = DataParser.getBarcode(responseString);
                    ArrayList<String> barcodeTypeMappings = new ArrayList<>();

                    // Only bins and the three item-related kinds are offered as candidates.
                    // processResults treats ItemIdentification and UOM the same as Item.
                    barcodeTypeMappings.add("Bin");
                    barcodeTypeMappings.add("ItemIdentification");
                    barcodeTypeMappings.add("Item");
                    barcodeTypeMappings.add("UOM");

                    ArrayList<String> typeArray = Utilities.getBarcodeType(barcodeTypeResponse, barcodeTypeMappings);

                    // With one match the barcode is handled at once. With several, the user picks
                    // one in SWTypeSelectionActivity under request code 75. With none, an
                    // ambiguous-scan message that contains the barcode is shown.
                    if (typeArray.size() == 1) {
                        processResults(barcode, typeArray.get(0));
                    } else if (typeArray.size() > 1) {
                        // Saved in a field because the picker's answer arrives later in
                        // onActivityResult, which has no other access to the scanned text.
                        barcodeString = barcode;
                        Intent typeSelectionIntent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
                        typeSelectionIntent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(), "title_whatIsThisBarcode"));
                        typeSelectionIntent.putStringArrayListExtra("typeSelectionArray", typeArray);
                        startActivityForResult(typeSelectionIntent, 75);
                    } else {
                        if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1") + " " + barcode + " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
                            Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                        }
                    }
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMsg = response.message();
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
     * Routes a resolved barcode. A bin is validated on the server and becomes the receiving bin;
     * an item kind only scrolls the list to the matching line. Any other type string gives the
     * unsupported-barcode message.
     */
    private void processResults(String result, String type) {
        if (poList.isEmpty()) {
            Utilities.showPopUp(AcReceiverInventoryDetails.this, Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "error_poData_missing"));
            return;
        }

        if (type.equalsIgnoreCase("Bin")) {
            checkBin(result);
        } else if (type.equalsIgnoreCase("Item") || type.equalsIgnoreCase("ItemIdentification") || type.equalsIgnoreCase("UOM")) {
            findItem(result);
        } else {
            Utilities.showPopUp(AcReceiverInventoryDetails.this, Utilities.localizedStringForKey(AcReceiverInventoryDetails.this, "scan_barcode_Unsupported"));
        }
    }

    /**
     * Sends the GS1-formatted scan to the server to extract an item number and core value. If the
     * answer is not a GS1 barcode or has no item number, it falls back to the general barcode-type
     * lookup with the same string.
     */
    private void sendGS1BarcodeItem(final String barcodeItem) {
        WeakReference<AcReceiverInventoryDetails> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeGS1(barcodeItem);

        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();

                if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    String GS1String = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    ObjectGS1 GS1Object = DataParser.getGS1Info(GS1String);

                    // With an item number and a core value, the scroll must match both; with an
                    // item number alone, the first match on number is enough. Neither path calls
                    // the barcode-type lookup.
                    if (GS1Object != null && GS1Object.isGs1Barcode()) {
                        if (GS1Object.getItemNumber() == null || GS1Object.getItemNumber().equalsIgnoreCase("")) {
                            getBarcodeType(barcodeItem);
                        } else {
                            if (GS1Object.getCoreValue() == null || GS1Object.getCoreValue().equalsIgnoreCase("")) {
                                findItem(GS1Object.getItemNumber());
                            } else {
                                findItemWithCoreValue(GS1Object.getItemNumber(), GS1Object.getCoreValue());
                            }
                        }
                    } else {
                        getBarcodeType(barcodeItem);
                    }
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMsg = response.message();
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
     * Compares the number case-insensitively with each line's item number and scrolls for every
     * match. With several matching lines the last scroll request wins, so the view ends near the
     * last match. Nothing happens when no line matches.
     */
    private void findItem(String itemNumber) {
        int index = -1;
        if (poDetailList == null) {
            return;
        }
        for (EnPODetails podObj : poDetailList) {
            if (itemNumber.equalsIgnoreCase(podObj.getItem().getItemNumber())) {
                index = poDetailList.indexOf(podObj);
                lvReceiveInventory.smoothScrollToPosition(index);
            }
        }
    }
    /**
     * Like findItem, but a line must match the item number and the core value, both
     * case-insensitively.
     */
    private void findItemWithCoreValue(String itemNumber, String coreValue) {
        int index = -1;
        if (poDetailList == null) {
            return;
        }
        for (EnPODetails podObj : poDetailList) {
            if (itemNumber.equalsIgnoreCase(podObj.getItem().getItemNumber()) && coreValue.equalsIgnoreCase(podObj.getItem().getCoreValue())) {
                index = poDetailList.indexOf(podObj);
                lvReceiveInventory.smoothScrollToPosition(index);
            }
        }
    }

    /**
     * Asks the server whether the scanned bin is a valid receiving bin. Only a 2xx answer changes
     * state, and a 404 is reported as an invalid barcode.
     */
    private void checkBin(final String receivingBin ) {
        WeakReference<AcReceiverInventoryDetails> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getReceivingBinValidation(receivingBin);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();

                int statusCode = response.code();

                if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (statusCode >= 200 && statusCode < 300) {
                    // Every PO gets the same bin, so the JSON body from getPostBody carries it for
                    // all of them. The label is updated to show the new bin.
                    for (EnPO poObj : poList) {
                       poObj.setBinNumber(receivingBin);
                    }

                    String receivingBinLabel = Utilities.localizedStringForKeyWithSemiColon(activityWeakRef.get(), "receivingBin") + " " + receivingBin;
                    tvReceivingBin.setText(receivingBinLabel);
                    tvReceivingBin.setVisibility(View.VISIBLE);
                } else if (statusCode == 404) {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "rd_invalid_barcode_msg");
                        Utilities.showPopUp(activityWeakRef.get(), errorMsg);
                    }
                } else {
                    if(activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                        String errorMsg = response.message();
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
     * Entry point for every scan, whether it comes from the base class or from the camera result.
     * A null barcode is ignored.
     */
    @Override
    public void didReceiveData(String barcode) {
        super.didReceiveData(barcode);

        if (barcode != null) {
            // Line breaks that the scanner adds are removed before lookup, so "ABC\n" is looked up
            // as "ABC".
            barcode = barcode.replace("\n", "");
            // When the user's settings enable GS1, the scan is first reformatted and sent to the
            // GS1 lookup. Otherwise it goes straight to the barcode-type lookup.
            if (AppPreferences.itemUser.is_useGs1Barcode()) {
                sendGS1BarcodeItem(Utilities.getGS1FormattedString(barcode));
            } else {
                getBarcodeType(barcode);
            }
        }
    }

    /**
     * Shows the allocation icon only when the user has the allocation context enabled. The
     * outlined icon is the default, and the filled icon replaces it while GlobalParams.allocation
     * is non-empty. When the context is disabled, the icon is hidden and its listeners are
     * removed.
     */
    private void setAllocationSetIcon() {
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) return;

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            // Initialize GestureDetector for handling single and double taps
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // Forward touches on the icon to the GestureDetector
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            if (!GlobalParams.allocation.equalsIgnoreCase("")){
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        }else{
            // Both listeners are cleared so a hidden icon cannot react to touches.
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    /**
     * A confirmed single tap opens ChangeAllocation. The new allocation is picked up by
     * setAllocationSetIcon in onResume, not through a result.
     */
    private void handleAllocationViewSingleTap(){
        if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()){
            Intent changeAllocationIntent = new Intent(AcReceiverInventoryDetails.this, ChangeAllocation.class);
            startActivityForResult(changeAllocationIntent, 1);

        }
    }

    /**
     * A double tap shows the current allocation in a dialog over the main container, and only when
     * an allocation is set.
     */
    private void handleAllocationViewDoubleTap(){
        if (AppPreferences.itemUser.is_enableAllocationContext() && (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase(""))) {
            RelativeLayout mainView=findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainView);
        }
    }

    /**
     * Called only after the detector has ruled out a second tap, so a double tap never also opens
     * ChangeAllocation.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override public boolean onDoubleTap(MotionEvent motionEvent) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override public boolean onDoubleTapEvent(MotionEvent motionEvent) { return false; }
    /**
     * Returning true on touch-down claims the gesture; the other callbacks are not used.
     */
    @Override public boolean onDown(MotionEvent motionEvent) { return true; }
    @Override public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) { return false; }
    @Override public void onLongPress(MotionEvent motionEvent) { }
    @Override public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) { return false; }
    @Override public void onShowPress(MotionEvent motionEvent) { }
    @Override public boolean onSingleTapUp(MotionEvent motionEvent) { return false; }
}
