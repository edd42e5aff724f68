/*
 * Runs the screen where one pick order line is picked unit by unit or in batches, with each pick
 * carrying a core value such as a serial, lot or date that is typed or scanned into the entry row.
 * onCreate reads the order, the line, the scanned item details and the existing license-plate rows
 * from intent extras. initLayout then draws the header, quantities, list and option dialogs, and
 * configureEntryDetails wires the entry fields to enItemPODetails and lastPickedQuantity. Scans
 * from the EMDK callback, the scanner broadcast, the camera screen and the manual scan dialog all
 * reach processScanData. There ProcessScanDataAsyn classifies the barcode and either commits at
 * once or looks it up with GetOrderByBarcodeAsyn. prepareAndCommit checks the license-plate and
 * quantity rules before commitAndReturn posts the pick, and the reply either closes the screen
 * with a result or rebuilds it from the server's rows.
 */
package com.dalnono.pick;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.adapter.PickItemDetailSerialAdapter;
import com.dalnono.adapter.UOMChangeAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.DalnonoEMDKCallback;
import com.dalnono.common.EMDKScanner;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnHttpResponse;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.move.AcMoveDetails;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.network.access.HttpUtilities;
import com.dalnono.networking.NetworkManager;
import com.dalnono.print.HTMLPrintManager;
import com.dalnono.print.SsrsPrintActivity;
import com.dalnono.scan.CaptureBarcodeCamera;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.BuManagement;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.EditTextBackEvent;
import com.dalnono.utilities.Logger;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.JsonSyntaxException;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every button here, switching on the view id; that includes the rows of the
 * options dialog and the buttons of the UOM dialog. onItemClick is registered on both the
 * license-plate list and the UOM list.
 */
public class AcPickItemDetailSerial extends EngagementActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String orderNumber;
    /**
     * Order header from the intent. It must be present, because onCreate reads its scan type
     * without a check. Its LP flags, container id and order type feed prepareAndCommit and the
     * barcode lookups.
     */
    private EnPickOrderInfo enPickOrderInfo;
    /**
     * The order line being picked: ordered and picked quantities, bin, item number, UOM type and
     * significant digits. resetScannedItemWithPickLPInfo writes the server's picked total back
     * into it, and its quantityOrdered is the ceiling that prepareAndCommit enforces.
     */
    private EnPickOrderItemInfo enPickOrderItemInfo;
    /**
     * Rows shown by pickItemDetailSerialAdapter. onCreate replaces this initial empty list with
     * the intent extra, RefreshItemPODetailsAsyn appends a row, and resetScannedItemWithPickLPInfo
     * swaps in the rows the server returns for this line. print reads its first row, and
     * enableOptions enables printing only when the list is not empty.
     */
    private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<EnOrderLicensePlates>();
    /**
     * Recreated by every setListData call, so row selections do not survive a call to initLayout.
     */
    private PickItemDetailSerialAdapter pickItemDetailSerialAdapter;

    /**
     * Details of the item being entered; the entry row is hidden while this is null. The text
     * watchers write the typed core value and quantity into it, and GetOrderByBarcodeAsyn and
     * RefreshItemPODetailsAsyn update or replace it from their lookups.
     */
    private EnItemPODetails enItemPODetails;

    /**
     * On-hand quantity and UOM definition that match the order line's UOM type. A non-null
     * uomBaseObject is what lets ProcessScanDataAsyn commit a barcode of type 8 or 4 directly
     * instead of looking it up first.
     */
    private UOMQuantityObject uomQuantityObject;
    private UOMBaseObject uomBaseObject;

    /**
     * Set after the server accepts a change: a commit, a short or a next-location request. Cancel
     * then returns RESULT_OK instead of RESULT_CANCELED.
     */
    private boolean hadChangeFlag = false;

    private TextView tvPickItemDetailLeft;
    private TextView tvPickItemDetailPicked;

    ImageView imgPickItemDetailInfo;
    /**
     * License plate sent with each commit and each short. When LP picking is required with
     * affinity, prepareAndCommit asks for an LP scan while this is blank. It is filled by a
     * successful LP creation, or by an accepted LP scan of barcode type 2.
     */
    private String lpDefaultNumber;
    /**
     * When true, enableOptions refuses Undo on the last list row. RefreshItemPODetailsAsyn clears
     * it when its lookup does not return a 2xx status.
     */
    private boolean wasScanned = false;
    /**
     * initLayout compares this with "wowClickActionType", ignoring case, to decide whether OK
     * starts enabled, so the extra has to be present.
     */
    private String previousAction;

    /**
     * itemQtyLeft is itemQtyToPick minus itemQtyPicked and is clamped at zero wherever it is
     * computed; for example, 10 to pick with 12 picked gives 0, not -2. It bounds the Done-key
     * entry and decides whether a commit closes the screen.
     */
    private double itemQtyToPick;
    private double itemQtyPicked;
    private double itemQtyLeft;

    /**
     * Selects the job titles instead of the pick request titles for the header and the number
     * label.
     */
    private boolean jobsActivity = false;
    /**
     * True unless the order's scan type text is exactly "SingleScan". In multi-scan mode each pick
     * is one unit with the quantity field locked, and the progress dialogs of the lookups and of
     * next-location are skipped.
     */
    private boolean multiScan;

    //Header
    TextView tvHeader;
    LinearLayout linBack;
    private LinearLayout linScan;

    /**
     * Set by populateCoreValueFromScannedBarcode so that further calls are dropped while a lookup
     * and commit are in flight. The commitAndReturn callbacks clear it on a response, an
     * unparseable reply or a network failure.
     */
    boolean isCommittingLine;
    /**
     * True while the next scan is to be read as a license plate. dialogShowMessage sets it
     * whenever it shows. Its Cancel button, an accepted or created LP, and an item scan error
     * clear it. While it is set, GetOrderByBarcodeAsyn looks the barcode up without item, bin or
     * core value and sends the result to its LP branch.
     */
    private boolean createLp;
    AppPreferences _appPrefs;

    TextView tvPickItemDetailNumber;
    TextView tvItemDetailLocation;
    TextView tvPickItemDetailName;
    TextView tvItemDetailCoreValue;
    TextView tvItemDetailQtyToPick;
    ListView lvPickItemDetail;
    Button btPickItemDetailOK;
    Button btPickItemDetailCancel;
    Button btPickItemDetailOption;
    boolean addNewLineMode = true;
    /**
     * Result code passed to setResult when the next-location lookup succeeds; it is used in place
     * of RESULT_OK or RESULT_CANCELED.
     */
    int NEXT_LOCATION = 10;

    // Dialog Option
    TextView tvDialogCancel;
    TextView tvDialogOptionLabel;

    private Dialog dialogOptions;
    private LinearLayout linLayoutPrint;
    private LinearLayout linLayoutNextLocation;
    private LinearLayout linLayoutUndo;
    private LinearLayout linLayoutShort;
    private LinearLayout linLayoutAddLine;
    private LinearLayout linLayoutUOM;

    // Dialog UOM Options
    Button uomCancelButton;
    Button uomOKButton;
    private ListView lvUOMList;
    private Dialog dialogUOM;
    TextView tvDialogUOMLabel;
    UOMChangeAdapter uomChangeAdapter;

    private ImageView imgUOMDialog;
    private ImageView imgAddLineDialog;
    private ImageView imgShortDialog;
    private ImageView imgUndoDialog;
    private ImageView imgGetNextLocation;
    private ImageView imgPrintDialog;

    TextView tvPrintOption;
    TextView tvGetNextLocation;
    TextView tvUndoOption;
    TextView tvShortOption;
    TextView tvAddLineOption;
    TextView tvUOMOption;

    //Entry
    LinearLayout linFront;
    LinearLayout linEntryContainer;
    TextView tvEntryLocationLabel;
    EditText edtEntryCoreValue;
    TextView tvEntryQuantityLabel;
    EditTextBackEvent edtEntryQuantity;
    /**
     * Toggled by tapping the entry row; here it only decides the row's highlight color.
     */
    boolean isScannedItemSelected = false;

    /**
     * True after a scanner-arrival broadcast and false after a removal broadcast. While it is
     * false, OK in dialogShowMessage opens the camera or the manual scan dialog so an LP can be
     * entered.
     */
    private boolean isConnectSocket;
    private boolean canShowScanButton = true;

    /**
     * True while the activity is resumed (it is also set in onCreate and onActivityResult) and
     * false after onPause. Most dialogs and popups are shown only while it is true, so none are
     * attached to a paused screen.
     */
    private boolean activityIsRunning = false;

    /**
     * Marks that the current barcode came from a scanner, the camera or the scan dialog.
     * GetOrderByBarcodeAsyn auto-commits a serial item only while this is set, and resets it after
     * handling the item.
     */
    public boolean barcodeFromScanOrTextEntry = false;

    /**
     * The quantity that commitAndReturn sends. quantityWatcher and the Done key keep it in step
     * with the quantity field. It is forced to 1 for an item that arrives with a core value.
     * prepareAndCommit, addLineButtonPressed and the LP branch refuse to commit when it is zero or
     * less.
     */
    private double lastPickedQuantity;

    /**
     * Kept so configureEntryDetails can remove its previous watchers before adding new ones. That
     * method runs again after every lookup and reset, and without the removal the watchers would
     * pile up so that each edit fired several of them.
     */
    private TextWatcher quantityWatcher;
    private TextWatcher coreValueWatcher;

    /**
     * Reads every input before initLayout runs, because the layout code dereferences
     * enPickOrderInfo, enPickOrderItemInfo, previousAction and the LP list. EMDK scanning is set
     * up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityIsRunning = true;
        setContentView(R.layout.ac_pick_item_details_serial);
        _appPrefs = new AppPreferences(getApplicationContext());
        // Stored as the begin time of this visit; commitAndReturn saves a fresh one through
        // _appPrefs after each parsed success.
        _appPrefs.saveBeginTime(Utilities.getTimeAsString());
        // getExtras() is used without a null check, so the intent must carry extras.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("PARAM_EN_PURCHASE_ORDER_ITEM_INFOS")) {
            enPickOrderItemInfo = (EnPickOrderItemInfo) bundle.get("PARAM_EN_PURCHASE_ORDER_ITEM_INFOS");
        }
        if (bundle.containsKey("PARAM_EN_PURCHASE_ORDER_INFOS")) {
            enPickOrderInfo = (EnPickOrderInfo) bundle.get("PARAM_EN_PURCHASE_ORDER_INFOS");
        }
        if (bundle.containsKey("PARAM_EN_ITEM_PO_DETAILS")) {
            enItemPODetails = (EnItemPODetails) bundle.get("PARAM_EN_ITEM_PO_DETAILS");

            // UOM choice: a single on-hand entry is taken as it is. With several entries, the one
            // whose UOM type equals the order line's wins, and the last one wins if more than one
            // matches. If none matches, both UOM fields stay null, and later barcodes of type 8 or
            // 4 then go through the lookup path instead of a direct commit.
            if (enItemPODetails != null && enItemPODetails.getQuantityOnHandByUOM() != null && enItemPODetails.getQuantityOnHandByUOM().size() > 0) {
                if (enItemPODetails.getQuantityOnHandByUOM().size() == 1) {
                    uomQuantityObject = enItemPODetails.getQuantityOnHandByUOM().get(0);
                    uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), enItemPODetails);
                } else {
                    //use the UOM of the order line
                    for (UOMQuantityObject uomQuantityObj : enItemPODetails.getQuantityOnHandByUOM()) {
                        if (uomQuantityObj.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
                            uomQuantityObject = uomQuantityObj;
                            uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), enItemPODetails);
                        }
                    }
                }
            }
        }
        if (bundle.containsKey("PARAM_EN_PICK_INFO_ORDER_NUMBER")) {
            orderNumber = bundle.getString("PARAM_EN_PICK_INFO_ORDER_NUMBER");
        }
        if (bundle.containsKey("PARAM_EN_PICK_INFO_DEFAULT_LP")) {
            lpDefaultNumber = bundle.getString("PARAM_EN_PICK_INFO_DEFAULT_LP");
        }
        if (bundle.containsKey("JOB")) {
            jobsActivity = bundle.getBoolean("JOB");
        }
        if (bundle.containsKey("wowPreviousActionType")) {
            previousAction = bundle.getString("wowPreviousActionType");
        }
        if (bundle.containsKey("PARAM_WAS_SCANNED")) {
            wasScanned = bundle.getBoolean("PARAM_WAS_SCANNED");
        }

        // Replaces the empty list the field starts with by the rows passed from the caller.
        listEnPickLPDetails = (ArrayList<EnOrderLicensePlates>) getIntent().getExtras().getSerializable("PARAM_LIST_EN_PICK_LP_DETAILS");
        // Any scan type text other than exactly "SingleScan" turns on multi-scan mode.
        multiScan = !enPickOrderInfo.get_scanTypeAsString().equals("SingleScan");

        initLayout();

        setupUI(findViewById(R.id.main_container_view));
        // Probes for the EMDK manager class. Without it, the ClassNotFoundException is only
        // logged, and scans come through the broadcast receiver, the camera or the dialog instead.
        // Scanner results are handed to AsyncDataUpdate so that they reach processScanData from
        // onPostExecute.
        try {
            Class.forName("com.symbol.emdk.EMDKManager");
            EMDKScanner.initInstance(getApplicationContext(), new DalnonoEMDKCallback() {
                @Override
                public void emdkCallbackCall(Object result) {
                    new AsyncDataUpdate().execute((String) result);
                }
            });
        } catch (ClassNotFoundException e1) {
            Log.d("exceptionTag", e1.toString());
        }
    }

    /**
     * Linear search of the item's UOM list for the first entry whose UOM id equals the given type
     * id; returns null when none matches. For example, type id 3 against UOMs with ids 1, 3 and 3
     * returns the first id-3 entry.
     */
    private UOMBaseObject uomBaseObjectForUOMTypeID(int uomTypeID, EnItemPODetails itemPODetails) {
        UOMBaseObject uomBaseObj = null;

        for (UOMBaseObject object : itemPODetails.getUOMs()) {
            if (object.getUomId() == uomTypeID) {
                uomBaseObj = object;
                break;
            }
        }
        return uomBaseObj;
    }

    /**
     * Builds or rebuilds the whole screen from the current fields: header, entry row, quantities,
     * list adapter and both dialogs. It is called again after RefreshItemPODetailsAsyn and
     * resetScannedItemWithPickLPInfo, so every listener and dialog is recreated each time. Its
     * last block can start a commit.
     */
    public void initLayout() {
        linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
        linBack.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(this);
        linScan = (LinearLayout) findViewById(R.id.lin_buton_scan);
        linScan.setOnClickListener(this);
        // The scan button starts hidden; a scanner-removal broadcast or showButtonScan makes it
        // visible.
        linScan.setVisibility(View.GONE);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvPickItemDetailNumber = (TextView) findViewById(R.id.tv_pid_order_number);

        linFront = (LinearLayout) findViewById(R.id.front);
        linEntryContainer = (LinearLayout) findViewById(R.id.lin_entry_container);
        linEntryContainer.setOnClickListener(this);
        tvEntryLocationLabel = (TextView) findViewById(R.id.tv_pid_entry_location_label);
        edtEntryCoreValue = (EditText) findViewById(R.id.et_pid_entry_core_value);
        tvEntryQuantityLabel = (TextView) findViewById(R.id.tv_pid_entry_quantity_label);
        edtEntryQuantity = (EditTextBackEvent) findViewById(R.id.et_pid_entry_quantity);

        // configureEntryDetails dereferences enItemPODetails, so without item details the entry
        // row is hidden instead.
        if (enItemPODetails != null) {
            configureEntryDetails();
        } else {
            linFront.setVisibility(View.GONE);
        }

        String requestKey;
        if (jobsActivity) {
            tvHeader.setText(Utilities.localizedStringForKey(this, "jid_lbl_title"));
            requestKey = Utilities.localizedStringForKey(this, "rd_title_JobNumber");
        } else {
            tvHeader.setText(Utilities.localizedStringForKey(this, "pid_title_PickItemDetail"));
            requestKey = Utilities.localizedStringForKey(this, "pd_lbl_PickRequest");
        }

        tvPickItemDetailNumber.setText(requestKey + " " + orderNumber);

        imgPickItemDetailInfo = (ImageView) findViewById(R.id.img_pid_info_button);
        // The info icon appears only when the line has detail comments; clicking it shows them
        // joined one per line.
        if (enPickOrderItemInfo != null && enPickOrderItemInfo.get_orderDetailComment().size() > 0) {
            imgPickItemDetailInfo.setVisibility(View.VISIBLE);
            imgPickItemDetailInfo.setOnClickListener(this);
        } else {
            imgPickItemDetailInfo.setVisibility(View.GONE);
        }
        tvPickItemDetailName = (TextView) findViewById(R.id.tv_pid_item_number_label);
        tvItemDetailCoreValue = (TextView) findViewById(R.id.tv_pid_core_value_label);
        tvItemDetailLocation = (TextView) findViewById(R.id.tv_pid_bin_number_label);
        tvItemDetailQtyToPick = (TextView) findViewById(R.id.tv_pid_qty_to_pick_label);
        tvPickItemDetailPicked = (TextView) findViewById(R.id.tv_pid_picked_quantity_label);
        tvPickItemDetailLeft = (TextView) findViewById(R.id.tv_pid_left_quantity_label);
        lvPickItemDetail = (ListView) findViewById(R.id.lv_pid_table);

        btPickItemDetailOK = (Button) findViewById(R.id.btn_ok);
        btPickItemDetailOK.setText(Utilities.localizedStringForKey(this, "OK"));
        btPickItemDetailOK.setOnClickListener(this);
        // OK is disabled only when the previous action was a click action and no item details
        // arrived; every other case enables it.
        btPickItemDetailOK.setEnabled(!previousAction.equalsIgnoreCase("wowClickActionType") || enItemPODetails != null);
        btPickItemDetailCancel = (Button) findViewById(R.id.btn_cancel);
        btPickItemDetailCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        btPickItemDetailCancel.setOnClickListener(this);
        btPickItemDetailOption = (Button) findViewById(R.id.btn_options);
        btPickItemDetailOption.setText(Utilities.localizedStringForKey(this, "pid_btn_Options"));
        btPickItemDetailOption.setOnClickListener(this);

        // Everything below, including both dialogs, is built only when the order line is known;
        // onClick checks dialogOptions for null before showing or dismissing it.
        if (enPickOrderItemInfo != null) {
            if (StringUtils.isNotBlank(enPickOrderItemInfo.get_itemDescription()) && StringUtils.isNotBlank(enPickOrderItemInfo.get_itemNumber())) {
                tvPickItemDetailName.setText(enPickOrderItemInfo.get_itemNumber() + " - " + enPickOrderItemInfo.get_itemDescription());
            }

            tvItemDetailCoreValue.setText(CoreItemType.getTrackingTypeText(enPickOrderItemInfo.get_coreItemType(), this));

            // The quantity labels are formatted with the line's significant digits after a cast to
            // float. Example: ordered 10 and picked 4 gives Qty To Pick 10, Picked 4 and Left 6.
            itemQtyToPick = enPickOrderItemInfo.get_quantityOrdered();
            String quantityToPickString = Utilities.localizedStringForKey(this, "pid_lbl_QtyToPick") + ": " + StringUtils.createQuantityWithSignificantDigits((float) itemQtyToPick, enPickOrderItemInfo.get_significantDigits()) + " " + enPickOrderItemInfo.get_unitOfMeasure();

            tvItemDetailQtyToPick.setText(quantityToPickString);

            itemQtyPicked = enPickOrderItemInfo.get_quantityPicked();
            String pickedQuantityString = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits((float) itemQtyPicked, enPickOrderItemInfo.get_significantDigits());
            tvPickItemDetailPicked.setText(pickedQuantityString);

            itemQtyLeft = itemQtyToPick - itemQtyPicked;
            if (itemQtyLeft < 0) {
                itemQtyLeft = 0;
            }
            lvPickItemDetail = (ListView) findViewById(R.id.lv_pid_table);
            // setListData runs after itemQtyLeft is computed, because it uses that value to choose
            // the default picked quantity.
            setListData();
            //Set Quantity Left
            String leftQuantityString = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits((float)itemQtyLeft, enPickOrderItemInfo.get_significantDigits());
            tvPickItemDetailLeft.setText(leftQuantityString);
            // The location line needs both the order info and a non-blank bin. Otherwise the text
            // is cleared, so a rebuilt screen does not keep an old bin.
            if (enPickOrderInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_binNumber())) {
                tvItemDetailLocation.setText(Utilities.localizedStringForKey(this, "dmg_lbl_Location") + ": " + enPickOrderItemInfo.get_binNumber());
            }else {
                tvItemDetailLocation.setText("");
            }

            // Set dialog option
            dialogOptions = CommentDialog.createDialogNoTitleCenter(this, R.layout.dialog_pick_item_details_option);
            tvDialogCancel = (TextView) dialogOptions.findViewById(R.id.tvDialogCancel);
            tvDialogCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
            tvDialogCancel.setOnClickListener(this);

            tvDialogOptionLabel = (TextView) dialogOptions.findViewById(R.id.tv_option_dialog_label);
            tvDialogOptionLabel.setText(Utilities.localizedStringForKey(this, "pid_btn_Options"));

            linLayoutPrint = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_print);
            imgPrintDialog = (ImageView) dialogOptions.findViewById(R.id.img_print_labels);
            tvPrintOption = (TextView) dialogOptions.findViewById(R.id.tv_print_option);
            tvPrintOption.setText(Utilities.localizedStringForKey(this, "pid_lbl_PrintLabels"));
            linLayoutPrint.setOnClickListener(this);

            linLayoutNextLocation = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_next_location);
            imgGetNextLocation = (ImageView) dialogOptions.findViewById(R.id.img_get_next_location);
            tvGetNextLocation = (TextView) dialogOptions.findViewById(R.id.tv_get_next_location);
            tvGetNextLocation.setText(Utilities.localizedStringForKey(this, "pid_lbl_GetNextLocation"));
            linLayoutNextLocation.setOnClickListener(this);

            linLayoutUndo = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_undo);
            imgUndoDialog = (ImageView) dialogOptions.findViewById(R.id.img_undo_labels);
            tvUndoOption = (TextView) dialogOptions.findViewById(R.id.tv_undo_option);
            tvUndoOption.setText(Utilities.localizedStringForKey(this, "options_Undo"));
            linLayoutUndo.setOnClickListener(this);

            linLayoutShort = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_short);
            imgShortDialog =(ImageView) dialogOptions.findViewById(R.id.img_short);
            tvShortOption = (TextView) dialogOptions.findViewById(R.id.tv_short_option);
            tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Short"));
            linLayoutShort.setOnClickListener(this);

            linLayoutAddLine = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_add_line);
            imgAddLineDialog = (ImageView) dialogOptions.findViewById(R.id.img_add_line);
            tvAddLineOption = (TextView) dialogOptions.findViewById(R.id.tv_add_line);
            tvAddLineOption.setText(Utilities.localizedStringForKey(this, "options_AddLine"));
            linLayoutAddLine.setOnClickListener(this);

            linLayoutUOM = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_uom);
            imgUOMDialog = (ImageView) dialogOptions.findViewById(R.id.img_uom);
            tvUOMOption = (TextView) dialogOptions.findViewById(R.id.tv_uom);
            tvUOMOption.setText(Utilities.localizedStringForKey(this, "options_UOM"));
            linLayoutUOM.setOnClickListener(this);

            // Set dialog UOM
            dialogUOM = CommentDialog.createDialogNoTitleCenter(this, R.layout.dialog_pick_uom_quantity);
            uomCancelButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_Cancel);
            uomCancelButton.setText(Utilities.localizedStringForKey(this, "Cancel"));
            uomCancelButton.setOnClickListener(this);
            uomOKButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_OK);
            uomOKButton.setText(Utilities.localizedStringForKey(this, "OK"));
            uomOKButton.setOnClickListener(this);
            lvUOMList = (ListView) dialogUOM.findViewById(R.id.lv_uom_list);
            lvUOMList.setOnItemClickListener(this);
            tvDialogUOMLabel = (TextView) dialogUOM.findViewById(R.id.tv_uom_dialog_label);
            tvDialogUOMLabel.setText(Utilities.localizedStringForKey(this, "chooseQuantityUOM"));

            //commit an item that arrived with a core value right away
            if (enItemPODetails != null && enItemPODetails.getCoreValue() != null && !enItemPODetails.getCoreValue().equalsIgnoreCase("")) {
                // The quantity is forced to 1 so that prepareAndCommit's zero check passes.
                // defaultReturn is false, so the screen stays open unless commitAndReturn finds
                // one unit or less left. resetScannedItemWithPickLPInfo clears the core value
                // before it calls initLayout again, which keeps this block from committing the
                // same value twice.
                lastPickedQuantity = 1;
                prepareAndCommit(enItemPODetails.getCoreValue(), false);
            }
        }
    }

    /**
     * Wires the entry row to enItemPODetails according to the item's core type, then fills in the
     * initial quantity and core value. It runs from initLayout and again after lookups and resets,
     * so it first detaches the watchers it added last time. Setting text on either field fires
     * these watchers, so most setText calls below also update enItemPODetails and
     * lastPickedQuantity.
     */
    private void configureEntryDetails() {
        // Configure editTexts and other fields
        if (quantityWatcher != null) edtEntryQuantity.removeTextChangedListener(quantityWatcher);
        if (coreValueWatcher != null) edtEntryCoreValue.removeTextChangedListener(coreValueWatcher);
        edtEntryQuantity.addTextChangedListener(quantityWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is cleared so Double.valueOf never receives just a dot; clearing it
                // fires this watcher again with empty text, which records 0. Text such as "2.5" is
                // stored as 2.5, and an empty field stores 0.0.
                if (s != null && s.length() == 1) {
                    //Validate input
                    if (s.toString().equalsIgnoreCase(".")) {
                        //Empty the text
                        edtEntryQuantity.setText("");
                        s = "";
                    }
                }
                if (s != null && !s.toString().equalsIgnoreCase("")) {
                    enItemPODetails.setPickedQuantity(Double.valueOf(s.toString()));
                } else {
                    enItemPODetails.setPickedQuantity(0.0);
                }

                lastPickedQuantity = enItemPODetails.getPickedQuantity();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Reacts only to the Done action. It returns false so the default editor handling still
        // runs.
        edtEntryQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field is shown as "0" and recorded as a zero quantity.
                    if (edtEntryQuantity.getText().toString().equals("")) {
                        edtEntryQuantity.setText("0");
                        lastPickedQuantity = 0;
                    } else {
                        lastPickedQuantity = Double.parseDouble(edtEntryQuantity.getText().toString());
                    }

                    // The upper bound is the smaller of the quantity left and the remaining order
                    // quantity capped at stock on hand. Example: ordered 10, picked 4, on hand 3
                    // gives min(6, 3) = 3 against 6 left, so an entry of 8 is cut to 3.
                    float maxPickQuantity = (float)enPickOrderItemInfo.get_quantityOrdered() - (float)enPickOrderItemInfo.get_quantityPicked();
                    if (maxPickQuantity > enItemPODetails.getQuantityOnHand()) {
                        maxPickQuantity = (float)enItemPODetails.getQuantityOnHand();
                    }

                    double compare = Math.min(itemQtyLeft, maxPickQuantity);
                    double value = Double.parseDouble(edtEntryQuantity.getText().toString());
                    if (value > compare) {
                        // Needed to display the  Quantity Entered > Quantity OnHand and limit the entry qty to OnHand
                        Utilities.dialogShow(Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "picking_maxQuantityEntered"), AcPickItemDetailSerial.this);
                        value = compare;
                        edtEntryQuantity.setText(BuManagement.formatDecimal(value));
                    }
                    // lastPickedQuantity takes the capped value. The setText above has already
                    // pushed the same value through quantityWatcher.
                    lastPickedQuantity = value;

                    Utilities.hideKeyboard(AcPickItemDetailSerial.this);
                    // Recomputes the labels from itemQtyPicked, which the entry does not change.
                    // Left therefore shows the line's remaining quantity, not the amount that
                    // would remain after this entry.
                    updateQuantityTextViews();
                    edtEntryQuantity.clearFocus();
                }

                return false;
            }
        });

        // Serial and lot items take the core value exactly as typed, copied into enItemPODetails
        // on every change.
        if (CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType()) || CoreItemType.isEqualToLotType(this, enItemPODetails.getCoreItemType())) {
            edtEntryCoreValue.addTextChangedListener(coreValueWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    enItemPODetails.setCoreValue(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (CoreItemType.isEqualToDateType(this, enItemPODetails.getCoreItemType())) {
            // Date items use a numeric keyboard and a watcher that masks input as MM/DD/YY,
            // filling missing digits with the matching letters of "MMDDYY".
            edtEntryCoreValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtEntryCoreValue.addTextChangedListener(coreValueWatcher = new TextWatcher() {
                private String current = "";
                private String mmddyy = "MMDDYY";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The equality check with current stops the watcher's own setText from
                    // re-entering. The focus check leaves programmatic fills, which are made while
                    // the field is unfocused, unformatted.
                    if (!s.toString().equals(current)) {
                        if (edtEntryCoreValue.hasFocus()) {
                            String clean = s.toString().replaceAll("[^\\d.]", "");
                            String cleanC = current.replaceAll("[^\\d.]", "");

                            int cl = clean.length();
                            int sel = cl;
                            // Cursor position: one slot per digit, plus one for each completed
                            // pair among the first two pairs. Typing "12" gives sel 2 + 1 = 3,
                            // just past the first slash of "12/DD/YY". Deleting that slash leaves
                            // the digits "12" unchanged, so sel steps back to 2.
                            for (int i = 2; i <= cl && i < 6; i += 2) {
                                sel++;
                            }
                            //Step back when the digits did not change
                            if (clean.equals(cleanC)) sel--;

                            // Pads to six characters, then formats. "1205" becomes "1205YY" and is
                            // shown as "12/05/YY"; any digits beyond six are dropped by
                            // substring(4, 6).
                            if (clean.length() < 6) {
                                clean = clean + mmddyy.substring(clean.length());
                            }

                            clean = String.format("%s/%s/%s", clean.substring(0, 2),
                                                  clean.substring(2, 4),
                                                  clean.substring(4, 6));
                        /*
                         * sel sometimes refers to parts of the date (MM, YY) that are
                         * not yet entered (entered as MM or MM/DD). Set it to the
                         * earliest possible editable position (0)
                         */
                            if (sel < 0) sel = 0;

                            current = clean;
                            edtEntryCoreValue.setText(current);
                            edtEntryCoreValue.setSelection(sel < current.length() ? sel : current.length());

                            // The masked text, placeholders included, is what enItemPODetails
                            // stores as the core value.
                            enItemPODetails.setCoreValue(current);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // A negative picked quantity is replaced. Multi-scan uses 1 and locks the quantity field;
        // single scan uses the whole on-hand quantity.
        if (enItemPODetails.getPickedQuantity() < 0) {
            if (multiScan) {
                enItemPODetails.setPickedQuantity(1.0);
                edtEntryQuantity.setEnabled(false);
            }
            else enItemPODetails.setPickedQuantity(enItemPODetails.getQuantityOnHand());
        }

        String locationString = Utilities.localizedStringForKey(this, "pid_grd_Location") + ": " + enItemPODetails.getBinNumber();
        tvEntryLocationLabel.setText(locationString);

        // The item arrived with a core value, so it is shown. Multi-scan locks the quantity at 1.
        // Single scan shows the smaller of the on-hand and picked quantities; for example, 3 on
        // hand and 5 picked shows 3.
        if (enItemPODetails.getCoreValue() != null && !enItemPODetails.getCoreValue().equalsIgnoreCase("")) {
            edtEntryCoreValue.setText(enItemPODetails.getCoreValue());
            if (multiScan) {
                edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1.0f, enItemPODetails.getSignificantDigits()));
                edtEntryQuantity.setEnabled(false);
                edtEntryCoreValue.setEnabled(true);
            } else {
                if (enItemPODetails.getQuantityOnHand() < enItemPODetails.getPickedQuantity()) {
                    edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits((float)enItemPODetails.getQuantityOnHand(), enItemPODetails.getSignificantDigits()));
                } else {
                    edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits((float)enItemPODetails.getPickedQuantity(), enItemPODetails.getSignificantDigits()));
                }
                edtEntryCoreValue.setEnabled(true);
            }

            // For an enabled, visible core field, a non-serial value is written back to
            // enItemPODetails, while a serial keeps the focus on the core field. Otherwise the
            // focus moves to the quantity field.
            if (edtEntryCoreValue.isEnabled() && edtEntryCoreValue.getVisibility() == View.VISIBLE) {
                if (!CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType()) && !edtEntryCoreValue.getText().toString().equalsIgnoreCase("")) {
                    enItemPODetails.setCoreValue(edtEntryCoreValue.getText().toString());
                } else {
                    edtEntryCoreValue.requestFocus();
                }
            } else {
                edtEntryQuantity.requestFocus();
            }
        } else {
            // No core value yet. Basic items have no core field at all. They start at 1 in
            // multi-scan mode, or otherwise at the remaining order quantity capped by stock; for
            // example, 10 ordered, 4 picked and 3 on hand shows 3.
            if (CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType())) {
                edtEntryCoreValue.setEnabled(false);
                edtEntryCoreValue.setHint("");
                edtEntryCoreValue.setVisibility(View.GONE);
                if (multiScan) {
                    edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1.0f, 0));
                    edtEntryQuantity.setEnabled(false);
                } else {
                    float quantityToDisplay = (float)enPickOrderItemInfo.get_quantityOrdered() - (float)enPickOrderItemInfo.get_quantityPicked();
                    if (quantityToDisplay > enItemPODetails.getQuantityOnHand()) {
                        quantityToDisplay = (float)enItemPODetails.getQuantityOnHand();
                    }
                    edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(quantityToDisplay, enItemPODetails.getSignificantDigits()));
                }
                edtEntryQuantity.requestFocus();
            } else {
                // Serial items are picked one unit at a time with the quantity locked. Other
                // tracked types hide the quantity row, and clearing that field records a zero
                // quantity through quantityWatcher.
                if (CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType())) {
                    edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1.0f, 0));
                    edtEntryQuantity.setEnabled(false);
                    edtEntryCoreValue.setEnabled(true);
                } else {
                    edtEntryCoreValue.setHint(CoreItemType.getHintText(enItemPODetails.getCoreItemType(), this));
                    edtEntryQuantity.setText("");
                    edtEntryQuantity.setVisibility(View.GONE);
                    tvEntryQuantityLabel.setVisibility(View.GONE);
                }
                // Clearing the core field fires coreValueWatcher. For serial and lot items it
                // clears the core value in enItemPODetails; the date watcher ignores the change
                // unless the field has focus.
                edtEntryCoreValue.setText("");
                edtEntryCoreValue.requestFocus();
            }
        }
    }

    /**
     * On each resume, calls EMDKScanner.initInstance again and starts its scanner, then listens
     * for the scanner arrival, removal and decoded-data broadcasts. The one receiver is registered
     * with three filters, and the single unregisterReceiver call in onPause removes all three.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityIsRunning = true;
        // Initiate scanner if the device supports EMDK
        try {
            Class.forName("com.symbol.emdk.EMDKManager");
            EMDKScanner.initInstance(getApplicationContext(), new DalnonoEMDKCallback() {
                @Override
                public void emdkCallbackCall(Object result) {
                    new AsyncDataUpdate().execute((String) result);
                }
            });
            EMDKScanner.getInstance().initScanner();
        } catch (ClassNotFoundException e1) {
            Log.d("exceptionTag", e1.toString());
        }
        // Register for scan receivers
        IntentFilter scannerArrivalFilter = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
        registerReceiver(_newItemsReceiver, scannerArrivalFilter);
        IntentFilter scannerRemovalFilter = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
        registerReceiver(_newItemsReceiver, scannerRemovalFilter);
        IntentFilter decodedDataFilter = new IntentFilter(SingleEntryApplication.NOTIFY_DECODED_DATA);
        registerReceiver(_newItemsReceiver, decodedDataFilter);
        // Paired with the decreaseViewCount call in onPause.
        SingleEntryApplication.getApplicationInstance().increaseViewCount(); // resume: increase
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsRunning = false;
        unregisterReceiver(_newItemsReceiver);
        SingleEntryApplication.getApplicationInstance().decreaseViewCount(); // pause: decrease
    }

    /**
     * A scanner arrival marks the socket scanner as connected. A removal shows the on-screen scan
     * button and marks it as disconnected. Decoded data has its end-of-line characters trimmed and
     * is sent through AsyncDataUpdate into processScanData.
     */
    private final BroadcastReceiver _newItemsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL)) {
                isConnectSocket = true;
                canShowScanButton = true;
            } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL)) {
                linScan.setVisibility(View.VISIBLE);
                isConnectSocket = false;
                canShowScanButton = true;
            } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_DECODED_DATA)) {
                char[] data = intent.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODEDDATA);
                String message = Utilities.trimEOLCharacters(new String(data));

                AsyncDataUpdate task = new AsyncDataUpdate();
                task.execute(message);
            }
        }
    };

    public double getQtyLeft() {
        return itemQtyLeft;
    }

    /**
     * Decides which rows of the options dialog are enabled and swaps each icon to its normal or
     * disabled drawable. Next and Short start enabled, while Undo, Print and Add Line start
     * disabled and are switched on only by their own conditions.
     */
    public void enableOptions(ArrayList<Integer> listPositionSelected) {
        boolean enableNext = true;
        boolean enableShort = true;
        boolean enableUndo = false;
        boolean enablePrint = false;
        boolean enableAddLine = false;

        // Add Line needs some text in the core value field.
        if (edtEntryCoreValue != null && !edtEntryCoreValue.getText().toString().equalsIgnoreCase("")) {
            enableAddLine = true;
        }
        //Disable print option if there are no lp details
        if (listEnPickLPDetails.size() > 0) {
            enablePrint = true;
        }
        //Get Next and Short are disabled for pick task status 3
        if (enPickOrderItemInfo.get_pickTaskStatusID() == 3) {
            enableNext = false;
            enableShort = false;
        }

        // Undo example: with three rows, itemQtyPicked above 0 and wasScanned true, selecting row
        // 1 enables Undo, but selecting row 2, the last one, does not. With wasScanned false, any
        // single selected row enables it. Two or more selected rows never do.
        if (listPositionSelected != null) {
            //Undo needs one selected row; for a scanned item that row may not be the last one
            if (itemQtyPicked > 0 && listPositionSelected.size() == 1 && (!wasScanned || (wasScanned && (pickItemDetailSerialAdapter.getSelectedPosition().get(0) != (listEnPickLPDetails.size() - 1))))) {
                enableUndo = true;
            }
        }

        // The adapter's add-line flag is cleared each time the options dialog is prepared.
        pickItemDetailSerialAdapter.isAddLineEnabled = false;

        if(enablePrint) {
            linLayoutPrint.setEnabled(true);
            imgPrintDialog.setImageResource(R.drawable.option_print);
        }else {
            linLayoutPrint.setEnabled(false);
            imgPrintDialog.setImageResource(R.drawable.option_print_disabled);
        }

        if(enableNext) {
            linLayoutNextLocation.setEnabled(true);
            imgGetNextLocation.setImageResource(R.drawable.option_get_next_location);
        }else{
            linLayoutNextLocation.setEnabled(false);
            imgGetNextLocation.setImageResource(R.drawable.option_get_next_location_disabled);
        }

        if( enableUndo) {
            linLayoutUndo.setEnabled(true);
            imgUndoDialog.setImageResource(R.drawable.option_undo);
        }else{
            linLayoutUndo.setEnabled(false);
            imgUndoDialog.setImageResource(R.drawable.option_undo_disabled);
        }

        if(enableShort) {
            linLayoutShort.setEnabled(true);
            imgShortDialog.setImageResource(R.drawable.option_zero_count);
        } else {
            linLayoutShort.setEnabled(false);
            imgShortDialog.setImageResource(R.drawable.option_zero_count_disabled);
        }

        if(enableAddLine) {
            linLayoutAddLine.setEnabled(true);
            imgAddLineDialog.setImageResource(R.drawable.option_add_line);
        } else {
            linLayoutAddLine.setEnabled(false);
            imgAddLineDialog.setImageResource(R.drawable.option_add_line_disabled);
        }

        //The UOM option is always disabled
        linLayoutUOM.setEnabled(false);
        imgUOMDialog.setImageResource(R.drawable.option_add_line_disabled);
    }

    /**
     * Resets the adapter's add-line flag, the same step enableOptions performs.
     */
    private void checkForAddLine () {
        pickItemDetailSerialAdapter.isAddLineEnabled = false;
    }

    /**
     * Walks the view tree recursively. Every view except EditText and SwipeListView gets a touch
     * listener that returns false, which leaves the touch to its normal handling.
     */
    public void setupUI(View view) {
        // Set up a touch listener for non-text views.
        if (!(view instanceof EditText) && !(view instanceof SwipeListView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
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

    /**
     * Prints a label for the item using the core value of the first license-plate row, so the list
     * must not be empty; enableOptions turns Print off in that case. With SSRS printing,
     * SsrsPrintActivity is opened with a one-item list; otherwise HTMLPrintManager prints
     * directly, including the bin and UOM.
     */
    private void print() {
        String itemNumber = enPickOrderItemInfo.get_itemNumber();
        String itemDescription = enPickOrderItemInfo.get_itemDescription();
        String coreValue = listEnPickLPDetails.get(0).get_coreValue();
        String binNumber = enPickOrderItemInfo.get_binNumber();
        String uom = enPickOrderItemInfo.get_unitOfMeasure();
        if (AppPreferences.itemUser.is_ssrsPrintingEnabled()) {
            Intent printLabelIntent = new Intent(this, SsrsPrintActivity.class);
            ObjectItem itemToAdd = new ObjectItem();
            itemToAdd.set_itemNumber(itemNumber);
            itemToAdd.set_CoreValue(coreValue);
            itemToAdd.set_uomDescription(uom);
            ArrayList<ObjectItem> item = new ArrayList<>();
            item.add(itemToAdd);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PARAM_REQUEST_TYPE_ITEM", item);
            printLabelIntent.putExtras(bundle);
            startActivity(printLabelIntent);
        } else {
            new HTMLPrintManager();
            HTMLPrintManager.getInstance().printLabel(
                    this,
                    itemNumber, itemDescription, coreValue, binNumber, uom);
        }
    }

    /**
     * Sets the default picked quantity before building the adapter. It is 1 when both the item's
     * and the UOM's on-hand quantities are below the quantity left, otherwise the whole quantity
     * left, and multi-scan forces 1. Left 5 with 3 on hand and 2 UOM on hand gives 1; 6 on hand
     * gives 5. configureEntryDetails reads this value when it runs after initLayout, as in
     * resetScannedItemWithPickLPInfo.
     */
    private void setListData() {
        if (enItemPODetails != null && uomQuantityObject != null) {
            if (enItemPODetails.getQuantityOnHand() < itemQtyLeft && uomQuantityObject.getQuantityOnHand() < itemQtyLeft) {
                enItemPODetails.setPickedQuantity(1.0);
            } else {
                enItemPODetails.setPickedQuantity(itemQtyLeft);
            }
            if (multiScan) {
                enItemPODetails.setPickedQuantity(1.0);
            }
        }

        // A new adapter over the current row list and item details.
        pickItemDetailSerialAdapter = new PickItemDetailSerialAdapter(this, enPickOrderItemInfo, listEnPickLPDetails, enItemPODetails);
        lvPickItemDetail.setAdapter(pickItemDetailSerialAdapter);
        lvPickItemDetail.setOnItemClickListener(this);
        lvPickItemDetail.setFocusable(true);
        lvPickItemDetail.setLongClickable(true);
    }

    /**
     * Hands the clicked position to the adapter; enableOptions, the undo message and
     * runMoveForUndo read its selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        pickItemDetailSerialAdapter.setSelectedPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pid_info_button:
                if (enPickOrderItemInfo != null && enPickOrderItemInfo.get_orderDetailComment().size() > 0) {
                    ArrayList<String> detailComments = enPickOrderItemInfo.get_orderDetailComment();
                    StringBuilder strBuilder = new StringBuilder();
                    for (String s : detailComments) {
                        strBuilder.append(s).append("\n");
                    }
                    if (activityIsRunning) {
                        CommentDialog.showErrorDialog(this, strBuilder.toString(), "Comments");
                    }
                }
                break;
            // Tapping the entry row clears the list selections and toggles the row's highlight.
            case R.id.lin_entry_container:
                pickItemDetailSerialAdapter.clearSelectedPosition();
                setEntrySelected(!isScannedItemSelected);
                break;
            case R.id.btn_options:
                // With nothing selected, the options act on the entry row when it is visible,
                // otherwise on the first list row.
                ArrayList<EnOrderLicensePlates> selectedLines = pickItemDetailSerialAdapter.getAllSelectedItems();
                if (selectedLines != null && selectedLines.size() == 0) {
                    if (enItemPODetails != null && linFront.getVisibility() == View.VISIBLE) {
                        setEntrySelected(true);
                    } else if (listEnPickLPDetails.size() > 0) {
                        pickItemDetailSerialAdapter.setSelectedPosition(0);
                    }
                }

                if (dialogOptions != null){
                    ArrayList<Integer> listPositionSelected = pickItemDetailSerialAdapter.getSelectedPosition();
                    enableOptions(listPositionSelected);
                    dialogOptions.show();
                }
                break;
            case R.id.btn_cancel:
                // Cancel reports RESULT_OK if the server accepted any change during this visit.
                if (hadChangeFlag) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.btn_ok:

                // An empty core value closes without committing, except for a basic item, which
                // has no core value. The result is whatever was set earlier, or RESULT_CANCELED if
                // nothing was.
                String lastCoreValue = edtEntryCoreValue.getText().toString();
                if (lastCoreValue.equalsIgnoreCase("") && (enItemPODetails == null || !CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType()))) {
                    finish();
                } else {
                    prepareAndCommit(lastCoreValue, true);
                }
                break;
            // Home closes without calling setResult, leaving whatever result was set earlier.
            case R.id.lin_buton_home:
                Utilities.hideKeyboard(AcPickItemDetailSerial.this);
                finish();
                break;
            case R.id.lin_buton_scan:
                // The scan button opens either the manual scan dialog or the camera; the camera
                // answers through onActivityResult with request code 23.
                if (AppPreferences.itemUser != null) {
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView())
                        showPopUpForScanner();
                    else {
                        Intent intent = new Intent(this, CaptureBarcodeCamera.class);
                        intent.putExtra("SCREEN TO SCREEN", 25);
                        startActivityForResult(intent, 23);
                    }
                }
                break;
            case R.id.tvDialogCancel:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                break;
            case R.id.lin_layout_print:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                print();
                break;
            case R.id.lin_layout_next_location:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                callRequestGetNextLocation();
                break;
            case R.id.lin_layout_undo:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                undoButtonPressed();
                break;
            // Short runs ShortAsyn, which closes the screen on success.
            case R.id.lin_layout_short:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                new ShortAsyn(this).execute();
                break;
            case R.id.lin_layout_add_line:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                addLineButtonPressed(edtEntryCoreValue.getText().toString());
                break;
            case R.id.lin_layout_uom:
                if (dialogOptions != null)
                    dialogOptions.dismiss();
                uomButtonPressed();
                break;
            case R.id.btn_UOM_Cancel:
                if (dialogUOM != null)
                    dialogUOM.dismiss();
                break;
        }
    }

    /**
     * Only request 23, the camera scan, is handled here; a scan that returns without RESULT_OK is
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityIsRunning = true;
        switch (requestCode) {
            case 23:
                if (resultCode == RESULT_OK) {
                    String message = data.getStringExtra("RESULTSCAN");
                    barcodeFromScanOrTextEntry = true;
                    processScanData(message);
                }
                break;
        }
    }

    /**
     * Show pop up for scanner
     */
    public void showPopUpForScanner() {
        // Shows a dialog for entering a barcode by hand. OK, or focus reaching the hidden field,
        // processes the text and closes the dialog. When the text-entry preference is set, the
        // visible field gets InputType.TYPE_NULL.
        if (activityIsRunning) {
            final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogscanner);
            final EditText edt = (EditText) dialog.findViewById(R.id.etScan);
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
                edt.setInputType(InputType.TYPE_NULL);
            }
            final EditText hiddenTxt = (EditText) dialog.findViewById(R.id.etHiddenField);
            hiddenTxt.setInputType(InputType.TYPE_NULL);
            // Moving focus into the hidden field has the same effect as pressing OK.
            hiddenTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        processScanData(edt.getText().toString());
                        edt.setText("");
                        edt.requestFocus();
                        dialog.dismiss();
                    }
                }
            });
            Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonOk.setText(Utilities.localizedStringForKey(this, "OK"));
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processScanData(edt.getText().toString());
                    edt.setText("");
                    edt.requestFocus();
                    dialog.dismiss();
                }
            });
            Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
            dialogButtonCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Recomputes itemQtyLeft from itemQtyPicked and refreshes the Picked and Left labels; 10 to
     * pick and 4 picked shows 4 and 6. itemQtyPicked is set only in initLayout, so between
     * rebuilds these labels keep the same numbers.
     */
    public void updateQuantityTextViews() {
        double picked = itemQtyPicked;
        itemQtyLeft = itemQtyToPick - picked;
        if (itemQtyLeft < 0) {
            itemQtyLeft = 0;
        }

        //Set Quantity picked
        String pickedQuantityString = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits((float)picked, enPickOrderItemInfo.get_significantDigits());
        tvPickItemDetailPicked.setText(pickedQuantityString);

        //Set Quantity Left
        String leftQuantityString = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits((float)itemQtyLeft, enPickOrderItemInfo.get_significantDigits());
        tvPickItemDetailLeft.setText(leftQuantityString);

    }

    /**
     * Works like updateQuantityTextViews but previews an extra amount. With 10 to pick and 4
     * picked, a change of 3 shows Picked 7 and Left 3, and a change of 8 shows Left 0. It also
     * stores that Left value in itemQtyLeft, which the Done-key bound and the commit return rule
     * read.
     */
    public void updateQuantityTextViewsForUOMPick(double pickedChange) {
        double picked = itemQtyPicked + pickedChange;
        itemQtyLeft = itemQtyToPick - picked;
        if (itemQtyLeft < 0) {
            itemQtyLeft = 0;
        }

        //Set Quantity picked
        String pickedQuantityString = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits((float)picked, enPickOrderItemInfo.get_significantDigits());
        tvPickItemDetailPicked.setText(pickedQuantityString);

        //Set Quantity Left
        String leftQuantityString = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits((float)itemQtyLeft, enPickOrderItemInfo.get_significantDigits());
        tvPickItemDetailLeft.setText(leftQuantityString);

    }

    /**
     * Plain warning with one OK button that only dismisses it; shown only while the activity is
     * running.
     */
    public void showPopUp(Context mContext, String strMessages) {
        if (activityIsRunning) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);
            TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text2.setText(strMessages);
            dialog.setCanceledOnTouchOutside(false);
            LanguagePreferences langPref = new LanguagePreferences(mContext);
            Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonOk.setText(Utilities.localizedStringForKey(this, "OK"));
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Like showPopUp, except that OK also reopens the UOM choice through uomButtonPressed.
     */
    public void showPopUpForUOM(Context mContext, String strMessages) {
        if (activityIsRunning) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);
            TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text2.setText(strMessages);
            dialog.setCanceledOnTouchOutside(false);
            LanguagePreferences langPref = new LanguagePreferences(mContext);
            Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonOk.setText(Utilities.localizedStringForKey(this, "OK"));
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    uomButtonPressed();
                }
            });

            dialog.show();
        }
    }

    /**
     * Yes/No confirmation for an undo. Yes opens the move screen through runMoveForUndo before the
     * dialog closes; No only closes it.
     */
    public void showPopUpForUndo(Context mContext, String strMessages) {
        if (activityIsRunning) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);
            TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text2.setText(strMessages);
            LanguagePreferences langPref = new LanguagePreferences(mContext);
            Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonOk.setVisibility(View.GONE);

            Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonNo);
            dialogButtonNo.setText(langPref.getPreferencesString("NO", "NO"));
            dialogButtonNo.setVisibility(View.VISIBLE);
            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button dialogButtonYes = (Button) dialog.findViewById(R.id.dialogButtonYes);
            dialogButtonYes.setText(langPref.getPreferencesString("YES", "YES"));
            dialogButtonYes.setVisibility(View.VISIBLE);

            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //run Move
                    runMoveForUndo();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Message dialog used to ask for an LP scan or to report a wrong scan. Showing it sets
     * createLp, so the next scan is read as a license plate unless Cancel is pressed or the caller
     * clears the flag. OK opens the scan dialog or the camera only when no socket scanner is
     * connected.
     */
    public void dialogShowMessage(final String message, final Activity activity) {
        if (activityIsRunning) {
            final Dialog dialog = new Dialog(activity, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvScantitle2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            tvScantitle2.setText(message);
            Button btDialogOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
            btDialogOk.setVisibility(View.VISIBLE);

            Button btDialogYes = (Button) dialog.findViewById(R.id.dialogButtonYes);
            btDialogYes.setVisibility(View.GONE);
            Button btDialogNo = (Button) dialog.findViewById(R.id.dialogButtonNo);
            btDialogNo.setVisibility(View.VISIBLE);
            btDialogNo.setText(Utilities.localizedStringForKey(this, "Cancel"));
            createLp = true;
            btDialogNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    createLp = false;
                    dialog.dismiss();
                }
            });
            btDialogOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!isConnectSocket) {
                        if (AppPreferences.itemUser != null) {
                            if (AppPreferences.itemUser.is_openCameraScanAsAlertView())
                                showPopUpForScanner();
                            else {
                                Intent intentScan = new Intent(AcPickItemDetailSerial.this, CaptureBarcodeCamera.class);
                                startActivityForResult(intentScan, 23);
                            }
                        }
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Posts one pick for the order line through the Retrofit service. It sends the given core
     * value, lastPickedQuantity as a float string, the line's bin, item, status and UOM type, the
     * default LP or empty text, and a conversion factor of 1. A progress dialog stays up until a
     * callback arrives, and the reply decides whether the screen closes or reloads.
     */
    public void commitAndReturn(final String coreValue, final boolean defaultReturn) {
        String msg = Utilities.localizedStringForKey(this, "loading_msg");
        if (activityIsRunning) {
            Utilities.showProgressDialog(this, msg);
        }

        int orderContainerDetailId = enPickOrderItemInfo.get_orderContainerDetailID();
        String binNumber = enPickOrderItemInfo.get_binNumber();
        String itemNumber = enPickOrderItemInfo.get_itemNumber();
        float quantity = (float)lastPickedQuantity;
        int pickTaskStatusId = enPickOrderItemInfo.get_pickTaskStatusID();
        int orderLicensePlateDetailId = 0;
        String isUnpick = "false";
        String licensePlateNumber = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
        String beginTime = String.valueOf(AppPreferences.getBeginTime());
        String endTime = String.valueOf(Utilities.getTimeAsString());
        int pickedUOMTypeID = enPickOrderItemInfo.get_UOMTypeID();
        float pickedConversionFactor = 1;

        Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().postOrder(orderContainerDetailId, binNumber, itemNumber, coreValue, String.valueOf(quantity),
                pickTaskStatusId, orderLicensePlateDetailId, isUnpick, licensePlateNumber, beginTime,
                endTime, pickedUOMTypeID, pickedConversionFactor);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                // Codes of 600 and above go to showPaymentErrorDialog with the response message.
                if (statusCode >= 600) {
                    if (activityIsRunning) {
                        String responseString = response.message();
                        Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, responseString, statusCode);
                    }
                } else if (statusCode == 200) {

                    String responseString = NetworkManager.getSharedManager(AcPickItemDetailSerial.this).getStringFromResponse(response);
                    ArrayList<EnPickLPInfo> listPickLPInfo = DataParser.getListPickLPInfo(responseString);
                    // A 200 body that does not parse only clears the commit guard and leaves the
                    // screen as it is.
                    if (listPickLPInfo == null) {
                        isCommittingLine = false;
                        return;
                    }
                    _appPrefs.saveBeginTime(Utilities.getTimeAsString());
                    boolean shouldReturn = defaultReturn;
                    // itemQtyLeft still holds the value computed before this commit. With 1 left,
                    // a one-unit commit closes the screen even when defaultReturn is false; with 3
                    // left, the screen reloads instead.
                    if (itemQtyLeft <= 1) {
                        shouldReturn = true;
                    }
                    Log.d("Scanning Log", "Commit here. Return " + (shouldReturn ? "true" : "false") + " with barcode: " + coreValue);

                    hadChangeFlag = true;
                    // On return the caller gets RESULT_OK; otherwise the screen is rebuilt from
                    // the server's license-plate rows.
                    if (shouldReturn) {
                        Intent intent = new Intent(AcPickItemDetailSerial.this, AcPickDetail.class);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        resetScannedItemWithPickLPInfo(listPickLPInfo);
                    }
                } else if (activityIsRunning) {
                    // Only 200 counts as success; other codes below 600 show the response message
                    // and are reported to analytics.
                    String responseString = response.message();
                    Utilities.sendAnalyticsForErrorViewName(getApplicationContext(), "Error_PickItemDetail", responseString, "commitAndReturn", response);
                    Utilities.showPopUp(AcPickItemDetailSerial.this, null, responseString);
                }
                // Reached on every response path except the early return above, which clears the
                // guard itself.
                isCommittingLine = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (activityIsRunning) {
                    Utilities.dismissProgressDialog();
                    String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorInvalidNetwork");
                    Utilities.showPopUp(AcPickItemDetailSerial.this, null, msg);
                }
                isCommittingLine = false;
            }
        });
    }

    /**
     * Rebuilds the line from the server's reply to a commit. It keeps the LP rows whose container
     * detail id matches this line, sums their positive quantities and writes the total back as
     * quantityPicked. Rows belonging to other lines in the reply are ignored.
     */
    private void resetScannedItemWithPickLPInfo(ArrayList<EnPickLPInfo> listPickLPInfo) {
        String lots = "";
        double quantityPicked = 0;
        ArrayList<EnOrderLicensePlates> pickItems = new ArrayList<>();
        String orderDetailID = String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID());

        for (EnPickLPInfo enPickLPInfo : listPickLPInfo) {
            for (EnOrderLicensePlates enOrderLicensePlate : enPickLPInfo.get_lpDetails()) {
                String subOrderDetailId = String.valueOf(enOrderLicensePlate.get_orderContainerDetailID());
                if (orderDetailID.equalsIgnoreCase(subOrderDetailId)) {
                    // Joins the non-empty core values into one text with the core type's header
                    // first, for example the header followed by " A, B".
                    if (!enOrderLicensePlate.get_coreValue().equalsIgnoreCase("")) {
                        if (lots.equalsIgnoreCase("")) {
                            final String label = CoreItemType.getHeaderText(enItemPODetails.getCoreItemType(), this);
                            lots += label + " " + enOrderLicensePlate.get_coreValue();
                        } else {
                            lots += ", " + enOrderLicensePlate.get_coreValue();
                        }
                    }
                    // Zero or negative quantities are left out of the total; rows of 2, 3 and 0
                    // give 5.
                    if (enOrderLicensePlate.get_quantity() > 0) {
                        quantityPicked += enOrderLicensePlate.get_quantity();
                    }
                    pickItems.add(enOrderLicensePlate);
                }
            }
        }

        // When the total reaches the ordered quantity, the screen closes with RESULT_OK. finish()
        // only schedules the close, so the rebuild below still runs.
        if (quantityPicked >= enPickOrderItemInfo.get_quantityOrdered()) {
            Intent intent = new Intent(this, AcPickDetail.class);
            setResult(RESULT_OK, intent);
            finish();
        }

        Log.d("Scanning Log", "Reset Item. Quantity " + String.valueOf(quantityPicked));
        enPickOrderItemInfo.set_quantityPicked(quantityPicked);
        listEnPickLPDetails = pickItems;
        // Clearing the core value stops initLayout from committing it again and starts the entry
        // row empty.
        enItemPODetails.setCoreValue("");
        if (multiScan)
            enItemPODetails.setPickedQuantity(1.0);

        if (enItemPODetails.getQuantityOnHandByUOM() != null) {
            for (UOMQuantityObject uomQuantityObj : enItemPODetails.getQuantityOnHandByUOM()) {
                if (uomQuantityObj.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
                    uomQuantityObject = uomQuantityObj;
                    uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), enItemPODetails);
                }
            }
        }

        // initLayout recomputes the quantities and the default picked quantity; the
        // configureEntryDetails call after it refreshes the entry fields from that value.
        initLayout();
        configureEntryDetails();
    }

    /**
     * Runs barcode classification off the caller's thread: a new thread starts
     * ProcessScanDataAsyn. onPreExecute runs on that new thread, which is why ProcessScanDataAsyn
     * posts its progress dialog through runOnUiThread.
     */
    private void processScanData(final String barcode) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final ProcessScanDataAsyn mLoadDataTask = new ProcessScanDataAsyn(AcPickItemDetailSerial.this, barcode);
                // From Honeycomb on, THREAD_POOL_EXECUTOR lets the task run alongside other tasks;
                // older versions use plain execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mLoadDataTask.execute();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Asks the server for the next bin for this line. A 200 reply marks the visit as changed and
     * closes the screen with result code NEXT_LOCATION, passing the container detail id, bin id
     * and bin number as extras. The progress dialog is skipped in multi-scan mode.
     */
    public void callRequestGetNextLocation() {
        if (!multiScan) {

            String msg = Utilities.localizedStringForKey(this, "loading_msg");
            if (activityIsRunning) {
                Utilities.showProgressDialog(this, msg);
            }
        }
        String orderContainerDetailID = String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID());
        String binNumber = String.valueOf(enPickOrderItemInfo.get_binNumber());
        String orderContainerID = String.valueOf(enPickOrderInfo.get_orderContainerID());

        try {

            Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService().
                    getBinFromOrder(orderContainerDetailID, binNumber, orderContainerID);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Utilities.dismissProgressDialog();
                    int statusCode = response.code();
                    if (statusCode >= 600) {
                        String responseString = response.message();
                        if (activityIsRunning) {
                            Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, responseString, statusCode);
                        }

                    } else if (statusCode == 200) {
                        String responseString = NetworkManager.getSharedManager(AcPickItemDetailSerial.this).getStringFromResponse(response);

                        hadChangeFlag = true;
                        EnLPNumber enLPNumber = DataParser.getBinLPNumber(responseString);
                        Intent intent = new Intent(AcPickItemDetailSerial.this, AcPickDetail.class);
                        intent.putExtra("nextLocation", true);
                        intent.putExtra("orderContainerDetailID", enPickOrderItemInfo.get_orderContainerDetailID());
                        intent.putExtra("binID", enLPNumber.get_binID());
                        intent.putExtra("binNumber", enLPNumber.get_binNumber());
                        setResult(NEXT_LOCATION, intent);
                        finish();

                    } else if (activityIsRunning) {
                        String responseString = response.message();
                        Utilities.sendAnalyticsForErrorViewName(getApplicationContext(), "Error_PickItemDetailAdapter", responseString, "callRequestGetNextLocation", response);
                        Utilities.showPopUp(AcPickItemDetailSerial.this, null, responseString);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    if (activityIsRunning) {
                        Utilities.dismissProgressDialog();
                        String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorInvalidNetwork");
                        Utilities.showPopUp(AcPickItemDetailSerial.this, null, msg);
                    }
                }
            });


        } catch (Exception e) {
            // An exception while building the call shows a fixed message and dismisses the
            // progress dialog.
            if (activityIsRunning) {
                Log.d("exceptionTag", e.toString());
                Utilities.dismissProgressDialog();
                Utilities.showPopUp(this, null, "Request failed. Please try again");
            }
        }
    }

    /**
     * Shows the scan button only when it is allowed and the device has no EMDK scanner. Otherwise
     * the button becomes INVISIBLE and keeps its space, unlike the GONE used in initLayout.
     */
    public void showButtonScan(boolean state) {
        if (canShowScanButton && state) {
            if (!AppPreferences.getEMDKExists()) {
                linScan.setVisibility(View.VISIBLE);
            }
        } else {
            linScan.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Looks a barcode up in the entered item's bin on a background thread and replaces
     * enItemPODetails with the result. A 2xx reply adds a license-plate row built from the new
     * details, reselects the UOM and rebuilds the screen. Codes of 600 and above show the payment
     * error dialog. Any other status clears wasScanned and rebuilds. The result code then selects
     * a message, and 0 shows none.
     */
    private class RefreshItemPODetailsAsyn extends AsyncTask<Void, Void, Integer> {
        Context context;
        String response;
        EnHttpResponse httpResponse;
        String barcode;

        public RefreshItemPODetailsAsyn(Context mContext, String barcode) {
            context = mContext;
            this.barcode = barcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                if (activityIsRunning && !multiScan) {
                    String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "loading_msg");
                    if (activityIsRunning) {
                        Utilities.showProgressDialog(AcPickItemDetailSerial.this, msg);
                    }
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // 0 success, 1 no network, 2 failure, 3 URI syntax error
            Integer result = 0;
            if (!Utilities.isConnected(context))
                result = 1;
            else {
                try {
                    if (!isCancelled()) {
                        // get barcode
                        NetParameter[] netParameters = {
                                new NetParameter("barcodeNumber", barcode),
                                new NetParameter("orderContainerId", String.valueOf(enPickOrderInfo.get_orderContainerID())),
                                new NetParameter("itemNumber" , ""),
                                new NetParameter("binNumber" , enItemPODetails.getBinNumber()),
                                new NetParameter("coreValue", ""),
                                new NetParameter("orderTypeID", String.valueOf(enPickOrderInfo.get_orderTypeID()))
                        };

                        // HttpNetServices returns the reply directly, so the call blocks; it runs
                        // here, off the UI thread.
                        httpResponse = HttpNetServices.Instance.getOrderByBarcode(netParameters);
                        response = httpResponse.getResponse();
                        enItemPODetails = DataParser.getItemPurchaseOrderDetails(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 2;
                    // Connection-type exceptions map to 1, the network message, and
                    // URISyntaxException maps to 3, the ambiguous-scan message. Any other failure
                    // stays 2 and shows the raw response text.
                    if (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof ClientProtocolException || e instanceof ConnectTimeoutException || e instanceof UnknownHostException || e instanceof MalformedURLException) {
                        result = 1;
                    } else if (e instanceof URISyntaxException) {
                        result = 3;
                    }

                }
            }


            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Utilities.dismissProgressDialog();
            if (!isCancelled()) {

                if (httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 300) {
                    EnOrderLicensePlates newLPDetails = new EnOrderLicensePlates();
                    newLPDetails.set_binNumber(enItemPODetails.getBinNumber());
                    newLPDetails.set_itemID(enItemPODetails.getItemID());
                    newLPDetails.set_coreValue(enItemPODetails.getCoreValue());
                    newLPDetails.set_orderContainerDetailID(enPickOrderItemInfo.get_orderContainerDetailID());
                    newLPDetails.set_quantity(enItemPODetails.getQuantityOnHand());
                    listEnPickLPDetails.add(newLPDetails);

                    if (enItemPODetails.getQuantityOnHandByUOM() != null) {
                        for (UOMQuantityObject uomQuantityObj : enItemPODetails.getQuantityOnHandByUOM()) {
                            if (uomQuantityObj.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
                                uomQuantityObject = uomQuantityObj;
                                uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), enItemPODetails);
                            }
                        }
                    }
                    initLayout();
                } else if (httpResponse != null && httpResponse.getStatusCode() >= 600) {
                    if (activityIsRunning) {
                        Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, httpResponse.getResponse(), httpResponse.getStatusCode());
                    }
                    return;
                }
                else {
                    wasScanned = false;
                    initLayout();
                }

                switch (result) {
                    case 0:

                        break;
                    case 1:

                        String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorInvalidNetwork");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msg, "RefreshItemPODetailsAsyn", httpResponse);
                        showPopUp(context, msg);
                        break;
                    case 3:
                        String strErrorScan = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorAmbiguousScan");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strErrorScan, "RefreshItemPODetailsAsyn", httpResponse);
                        showPopUp(context, strErrorScan);
                        break;

                    case 4:
                        String strUnSupport = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "rd_invalid_barcode_msg");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strUnSupport, "RefreshItemPODetailsAsyn", httpResponse);
                        showPopUp(context, strUnSupport);
                        break;

                    default:
                        String msgFail = response;
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgFail, "RefreshItemPODetailsAsyn", httpResponse);
                        showPopUp(context, msgFail);
                        break;
                }
            }

        }
    }

    /**
     * Shorts the line by posting a zero quantity with pickTaskStatusId "3" and no core value;
     * enableOptions disables Short and Get Next for that same status. A 2xx reply closes the
     * screen with RESULT_OK. An exception leaves httpResponse null, which leads to the generic
     * error dialog.
     */
    private class ShortAsyn extends AsyncTask<Void, Void, Integer> {
        Context context;
        EnHttpResponse httpResponse;
        String data;

        public ShortAsyn(Context mContext) {
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                if (activityIsRunning && !multiScan) {
                    String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "loading_msg");
                    if (activityIsRunning) {
                        Utilities.showProgressDialog(AcPickItemDetailSerial.this, msg);
                    }
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... barcodes) {
            Integer result = 0;
            boolean cancelled = isCancelled();
            try {

                if (!cancelled) {

                    NetParameter[] netParameters = {
                            new NetParameter("orderContainerDetailId", String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID())),
                            new NetParameter("BinNumber" , enPickOrderItemInfo.get_binNumber()),
                            new NetParameter("itemNumber" , enPickOrderItemInfo.get_itemNumber()),
                            new NetParameter("coreValue", ""),
                            new NetParameter("quantity", "0"),
                            new NetParameter("pickTaskStatusId", "3"),
                            new NetParameter("orderLicensePlateDetailId", "0"),
                            new NetParameter("isUnpick", "false"),
                            new NetParameter("lpNumber", StringUtils.isNotBlank(lpDefaultNumber)? lpDefaultNumber : ""),
                            new NetParameter("beginTime",  String.valueOf(AppPreferences.getBeginTime())),
                            new NetParameter("endTime", String.valueOf(Utilities.getTimeAsString())),
                            new NetParameter("pickedUOMTypeID", String.valueOf(enPickOrderItemInfo.get_UOMTypeID())),
                            new NetParameter("pickedConversionFactor", "1")
                    };

                    // A blocking call, run in doInBackground.
                    httpResponse = HttpNetServices.Instance.postOrder(netParameters);
                    data = httpResponse.getResponse();
                }
            } catch (Exception e) {
                result = 2;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Utilities.dismissProgressDialog();
            if (!isCancelled()) {
                if (httpResponse != null && httpResponse.getStatusCode() >= 600) {
                    if (activityIsRunning) {
                        Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, httpResponse.getResponse(), httpResponse.getStatusCode());
                    }
                    return;
                }
                if (httpResponse != null && (httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 300)) {

                    hadChangeFlag = true;
                    Intent intent = new Intent(AcPickItemDetailSerial.this, AcPickDetail.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String msgs = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "Error");
                    Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgs, "ShortAsyn", httpResponse);
                    if (activityIsRunning) {
                        CommentDialog.showErrorDialog(context, msgs, null);
                    }
                    Log.e("Dalnono", "ShortAsyn #onPostExecute: " + result);
                }
            } else {
                // A cancelled task also reports the generic error and logs the result code.
                String msgs = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "Error");
                Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgs, "ShortAsyn", httpResponse);
                if (activityIsRunning) {
                    CommentDialog.showErrorDialog(context, msgs, null);
                }
                Log.e("Dalnono", "ZeroCountAsyn #onPostExecute: " + result);
            }

        }
    }

    /**
     * Prepares the undo confirmation. It selects the first row if nothing is selected, joins the
     * selected rows' core values with no separator, and sums their quantities; two rows "A" and
     * "B" of 1 each read "AB" with Quantity 2.
     */
    private void undoButtonPressed() {
        checkSelectedItems();
        String coreValues = "";
        double totalUndoQty = 0;

        ArrayList<EnOrderLicensePlates> selectedItems = pickItemDetailSerialAdapter.getAllSelectedItems();

        for (EnOrderLicensePlates currentItem : selectedItems) {
            if (coreValues.matches("")) {
                coreValues = currentItem.get_coreValue();
            } else {
                coreValues += currentItem.get_coreValue();
            }
            totalUndoQty += currentItem.get_quantity();
        }

        coreValues += "\n";
        String itemnumber = enPickOrderItemInfo.get_itemNumber() + " " + enPickOrderItemInfo.get_itemDescription() + "\n";
        final String label = CoreItemType.getHeaderText(enPickOrderItemInfo.get_coreItemType(), this);
        final String totalUndoString = StringUtils.createQuantityWithSignificantDigits((float) totalUndoQty, enPickOrderItemInfo.get_significantDigits());
        String alertMessageString = "Are you sure you want to undo Item " +
                itemnumber + label +
                " " +
                coreValues + " Quantity: " +
                totalUndoString;
        showPopUpForUndo(this, alertMessageString);

    }

    /**
     * Starts the move screen for the first selected row with request code 73, passing the line's
     * item, UOM, bin and core type along with the row itself. It needs at least one selected row.
     */
    private void runMoveForUndo() {
        ArrayList<EnOrderLicensePlates> selectedItems = pickItemDetailSerialAdapter.getAllSelectedItems();

        EnOrderLicensePlates plates = selectedItems.get(0);

        Intent moveItemIntent = new Intent(this, AcMoveDetails.class);
        moveItemIntent.putExtra("wowMoveType", 7);
        moveItemIntent.putExtra("barcodeType", 3);
        moveItemIntent.putExtra("moveExtraKeyItemNumber", enPickOrderItemInfo.get_itemNumber());
        moveItemIntent.putExtra("moveExtraKeyItemDescription", enPickOrderItemInfo.get_itemDescription());
        moveItemIntent.putExtra("moveExtraKeyUnitOfMeasure", enPickOrderItemInfo.get_unitOfMeasure());
        moveItemIntent.putExtra("moveExtraKeyCoreItemType", enPickOrderItemInfo.get_coreItemType());
        moveItemIntent.putExtra("moveExtraKeyBinNumber", enPickOrderItemInfo.get_binNumber());
        moveItemIntent.putExtra("moveExtraKeyUOMID", enPickOrderItemInfo.get_UOMTypeID());
        moveItemIntent.putExtra("moveExtraKeyOrderLP", selectedItems.get(0));
        Utilities.startAnalyticsForMoveTransaction(this, enPickOrderItemInfo.get_itemNumber(), "Item", "runMoveForUndo", "UndoPick");
        startActivityForResult(moveItemIntent, 73);

    }


    /**
     * Commits the current entry with defaultReturn false after refusing a zero quantity.
     * commitAndReturn can still close the screen when one unit or less was left.
     */
    public void addLineButtonPressed(final String coreValue) {

        addNewLineMode = true;
        if (lastPickedQuantity <= 0) {
            if (activityIsRunning) {
                String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "WarningEntryOfZero");
                Utilities.showPopUp(AcPickItemDetailSerial.this, null, msg);
            }
        } else {
            prepareAndCommit(coreValue, false);
        }
    }

    /**
     * Fills the UOM dialog from the item's on-hand-per-UOM list and its UOM list; nothing happens
     * when either list is null.
     */
    private void uomButtonPressed() {

        if (enItemPODetails.getQuantityOnHandByUOM() != null && enItemPODetails.getUOMs() != null) {
            uomChangeAdapter = new UOMChangeAdapter(this, R.id.lv_uom_list, enItemPODetails.getQuantityOnHandByUOM(), enItemPODetails.getUOMs(), false);
            lvUOMList.setAdapter(uomChangeAdapter);
            dialogUOM.show();
        }
    }

    /**
     * Falls back to the first row when nothing is selected and the order has license plates.
     */
    private void checkSelectedItems() {
        ArrayList<Integer> selectedPositions = pickItemDetailSerialAdapter.getSelectedPosition();

        // select the first row when nothing is selected
        if (selectedPositions.size() == 0 && enPickOrderInfo.get_orderLicensePlates().size() > 0) {
            pickItemDetailSerialAdapter.setSelectedPosition(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates a license plate for the order from a scanned LP barcode. The parameters are built in
     * onPreExecute, only while the activity is running. An empty response body counts as success,
     * and any text in the body is treated as the error message.
     */
    private class CreateLicensePlateAsyn extends AsyncTask<Void, Void, Integer> {
        Context context;
        EnHttpResponse httpResponse;
        String response;
        String barcode;
        NetParameter[] netParameters;

        public CreateLicensePlateAsyn(Context mContext, String mBarcode) {
            context = mContext;
            barcode = mBarcode;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                if(activityIsRunning) {
                    if (!multiScan) {
                        String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "loading_msg");
                        if (activityIsRunning) {
                            Utilities.showProgressDialog(AcPickItemDetailSerial.this, msg);
                        }
                    }
                    netParameters = new NetParameter[]{
                            new NetParameter("orderContainerId", String.valueOf(enPickOrderInfo.get_orderContainerID())),
                            new NetParameter("lpNumber", barcode)
                    };
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // 0 success, 1 no network, 2 failure, 5 JSON error
            Integer result = 0;
            if (!Utilities.isConnected(context))
                result = 1;
            else {
                try {
                    if (!isCancelled()) {
                        httpResponse = HttpNetServices.Instance.postOrder(netParameters);

                        response = httpResponse.getResponse();
                        // A blank body gives 0; any text gives 2, which the default branch shows.
                        // A JsonSyntaxException gives 5, which also falls to the default branch.
                        if (StringUtils.isBlank(response)) {
                            result = 0;
                        } else {
                            result = 2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    result = 2;
                    if (e instanceof JsonSyntaxException) {
                        result = 5;
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Utilities.dismissProgressDialog();
            if (!isCancelled()) {
                if (httpResponse != null && httpResponse.getStatusCode() >= 600) {
                    if (activityIsRunning) {
                        Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, httpResponse.getResponse(), httpResponse.getStatusCode());
                    }
                    return;
                }
                switch (result) {
                    // On success the upper-cased LP becomes lpDefaultNumber, and it is returned to
                    // the caller as "lpDefault" when LP affinity is allowed. createLp is cleared.
                    // The pending pick is not committed here, so the next commit uses this LP.
                    case 0:
                        setResult(RESULT_OK);
                        if (enPickOrderInfo.get_allowLpAffinity()) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("lpDefault", barcode.toUpperCase());
                            setResult(RESULT_OK, resultIntent);
                        }
                        lpDefaultNumber = barcode.toUpperCase();
                        createLp = false;
                        break;
                    case 1:
                        String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorInvalidNetwork");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msg, "CreateLicensePlateAsyn", httpResponse);
                        showPopUp(context, msg);
                        break;

                    default:
                        String msgs = httpResponse != null ? httpResponse.getResponse() : Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "Error");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgs, "CreateLicensePlateAsyn", httpResponse);
                        showPopUp(context, msgs);
                        break;
                }
            }
        }
    }

    /**
     * Public entry for a scanned core value. It is ignored while isCommittingLine is set;
     * otherwise it starts a type-8 lookup that passes false for commitAndReturn.
     */
    public void populateCoreValueFromScannedBarcode(String barcode) {
        if (!isCommittingLine) {
            barcodeFromScanOrTextEntry = true;
            isCommittingLine = true;
            GetOrderByBarcodeAsyn getOrderByBarcodeAsyn = new GetOrderByBarcodeAsyn(this, barcode, 8, false);
            getOrderByBarcodeAsyn.execute();
        }
    }

    /**
     * Looks a barcode up against the order and acts on the result, either as an LP while createLp
     * is set or as the item being picked. The commitAndReturn field is the defaultReturn passed on
     * when the LP branch commits.
     */
    private class GetOrderByBarcodeAsyn extends AsyncTask<Void, Void, Integer> {
        Context context;
        String response;
        String barcode;
        String coreValue;
        EnHttpResponse httpResponse;
        int barcodeType;
        boolean commitAndReturn;
        EnItemPODetails scannedItem;


        public GetOrderByBarcodeAsyn(Context mContext, String barcode, int barcodeType, boolean commitAndReturn) {
            context = mContext;
            this.barcode = barcode;
            this.barcodeType = barcodeType;
            this.commitAndReturn = commitAndReturn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                if(activityIsRunning) {
                    if (!multiScan) {
                        String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "loading_msg");
                        if (activityIsRunning) {
                            Utilities.showProgressDialog(AcPickItemDetailSerial.this, msg);
                        }
                    }
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // 0 success, 1 no network, 2 failure, 3 URI syntax error
            Integer result = 0;
            if (!Utilities.isConnected(context))
                result = 1;
            else {
                try {
                    if (!isCancelled()) {
                        coreValue = "";

                        NetParameter[] netParameters = {
                                new NetParameter("barcodeNumber", barcode),
                                new NetParameter("orderContainerId", String.valueOf(enPickOrderInfo.get_orderContainerID())),
                                new NetParameter("itemNumber", ""),
                                new NetParameter("binNumber", ""),
                                new NetParameter("coreValue", ""),
                                new NetParameter("orderTypeID", String.valueOf(enPickOrderInfo.get_orderTypeID()))
                        };

                        // Outside LP mode the lookup is narrowed to the line's item and bin. For
                        // barcode types 8 and 4, the barcode is also sent as the core value and
                        // stored in enItemPODetails immediately. In LP mode only the barcode, the
                        // order and the order type are sent.
                        if (!createLp) {
                            if (barcodeType == 8 || barcodeType == 4) {
                                enItemPODetails.setCoreValue(barcode);
                                coreValue = barcode;
                                netParameters[0] = new NetParameter("barcodeNumber", barcode);
                                netParameters[2] = new NetParameter("itemNumber", enPickOrderItemInfo.get_itemNumber());
                                netParameters[3] = new NetParameter("binNumber", enPickOrderItemInfo.get_binNumber());
                                netParameters[4] = new NetParameter("coreValue", barcode);
                            } else {
                                netParameters[2] = new NetParameter("itemNumber", enPickOrderItemInfo.get_itemNumber());
                                netParameters[3] = new NetParameter("binNumber", enPickOrderItemInfo.get_binNumber());
                            }
                        }

                        httpResponse = HttpNetServices.Instance.getOrderByBarcode(netParameters);
                        response = httpResponse.getResponse();

                        // A reply that does not parse into item details counts as failure 2, and
                        // its raw text is shown.
                        scannedItem = DataParser.getItemPurchaseOrderDetails(response);
                        if (scannedItem != null) {
                            result = 0;
                        } else {
                            result = 2;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result = 2;

                    if (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof ClientProtocolException || e instanceof ConnectTimeoutException || e instanceof UnknownHostException || e instanceof MalformedURLException) {
                        result = 1;
                    } else if (e instanceof URISyntaxException) {
                        result = 3;
                    }

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Utilities.dismissProgressDialog();
            if (!isCancelled()) {
                if (httpResponse != null && httpResponse.getStatusCode() >= 600) {
                    if (activityIsRunning) {
                        Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, httpResponse.getResponse(), httpResponse.getStatusCode());
                    }
                    return;
                }
                switch (result) {
                    case 0:


                        // LP branch. A barcode that the server marks as a new bin creates a
                        // license plate. An existing one is accepted: it is returned as
                        // "lpDefault" when affinity is allowed and is kept as lpDefaultNumber only
                        // for barcode type 2. The pick is then committed directly through
                        // commitAndReturn with the looked-up core value, which forces a return
                        // when nothing is left.
                        if (createLp) {
                            if (scannedItem.isIsNewBin()) {
                                CreateLicensePlateAsyn createLicensePlateAsyn = new CreateLicensePlateAsyn(AcPickItemDetailSerial.this, barcode.toUpperCase());
                                createLicensePlateAsyn.execute();
                            } else {
                                if (enPickOrderInfo.get_allowLpAffinity()) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("lpDefault", barcode.toUpperCase());
                                    setResult(RESULT_OK, resultIntent);
                                }
                                if (barcodeType == 2) {
                                    lpDefaultNumber = barcode;
                                }
                                createLp = false;
                                if (lastPickedQuantity <= 0) {
                                    if (activityIsRunning) {
                                        String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "WarningEntryOfZero");
                                        Utilities.showPopUp(AcPickItemDetailSerial.this, null, msg);
                                    }
                                } else if (itemQtyLeft <= 0) {
                                    commitAndReturn(scannedItem.getCoreValue(), true);
                                } else {
                                    commitAndReturn(scannedItem.getCoreValue(), commitAndReturn);
                                }
                            }
                        } else {

                            // Item branch. The UOM is chosen as in onCreate, except that the
                            // single-entry shortcut here tests the size of the UOM list.
                            if (scannedItem != null && scannedItem.getUOMs() != null && scannedItem.getUOMs().size() > 0 && scannedItem.getQuantityOnHandByUOM() != null && scannedItem.getQuantityOnHandByUOM().size() > 0) {
                                if (scannedItem.getUOMs().size() == 1) {
                                    uomQuantityObject = scannedItem.getQuantityOnHandByUOM().get(0);
                                    uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), scannedItem);
                                } else {
                                    //use the UOM of the order line
                                    for (UOMQuantityObject uomQuantityObj : scannedItem.getQuantityOnHandByUOM()) {
                                        if (uomQuantityObj.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
                                            uomQuantityObject = uomQuantityObj;
                                            uomBaseObject = uomBaseObjectForUOMTypeID(uomQuantityObject.getUomTypeID(), scannedItem);
                                        }
                                    }
                                }
                            }

                            // An empty bin number or bin path shows the new-bin error and closes
                            // the screen. Null values skip this check, and the item and core value
                            // checks below.
                            if ((scannedItem.getBinNumber() != null && scannedItem.getBinNumber().equalsIgnoreCase("")) || (scannedItem.getBinPath() != null && scannedItem.getBinPath().equalsIgnoreCase(""))) {
                                final String strErrorScan = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorPickNewBin");
                                Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strErrorScan, "GetOrderByBarcodeAsyn", httpResponse);
                                showPopUp(context, strErrorScan);
                                finish();
                            } else if (scannedItem.getItemNumber() != null && (scannedItem.getItemNumber().equalsIgnoreCase("") || !scannedItem.getItemNumber().equalsIgnoreCase(enPickOrderItemInfo.get_itemNumber()))) {
                                // A blank item number, or one other than the line's, is a wrong
                                // scan; the list is redrawn and nothing is committed.
                                final String strErrorScan = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorPickWrongScan");
                                Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strErrorScan, "GetOrderByBarcodeAsyn", httpResponse);
                                showPopUp(context, strErrorScan);
                                pickItemDetailSerialAdapter.notifyDataSetChanged();
                            } else if (scannedItem.getCoreValue() != null && scannedItem.getCoreValue().equalsIgnoreCase("")) {
                                // An empty core value from the server is treated as a wrong scan
                                // as well.
                                final String strErrorScan = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorPickWrongScan");
                                Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strErrorScan, "GetOrderByBarcodeAsyn", httpResponse);
                                showPopUp(context, strErrorScan);
                                pickItemDetailSerialAdapter.notifyDataSetChanged();
                            } else {
                                if (enItemPODetails == null) {
                                    if (activityIsRunning) {
                                        Utilities.showPopUp(AcPickItemDetailSerial.this, null, Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "warning_objectNotAvailable"));
                                        Utilities.sendAnalyticsForErrorViewName(AcPickItemDetailSerial.this, "Error_PickDetail", "enItemPODetails is null", "sendToServer");
                                        // send error and return
                                        finish();
                                    }
                                } else {
                                    // For a serial of type 8 or 4, the scanned barcode becomes the
                                    // core value. A core value from the server then overrides it
                                    // when stock is on hand. The server's on-hand quantity
                                    // replaces the local one before the entry row is reconfigured.
                                    if ((barcodeType == 8 || barcodeType == 4) && scannedItem.getCoreItemType() != null && scannedItem.getCoreItemType().equalsIgnoreCase("SERIAL")) {
                                        enItemPODetails.setCoreValue(barcode);
                                    }

                                    if (scannedItem.getQuantityOnHand() > 0 && scannedItem.getCoreValue() != null && !scannedItem.getCoreValue().equalsIgnoreCase("")) {
                                        enItemPODetails.setCoreValue(scannedItem.getCoreValue());
                                    }
                                    enItemPODetails.setQuantityOnHand(scannedItem.getQuantityOnHand());
                                    configureEntryDetails();
                                    pickItemDetailSerialAdapter.updateListReceiver(listEnPickLPDetails);

                                    //if item is a serial item and a barcode was scanned or entered
                                    if (scannedItem.getCoreItemType() != null && scannedItem.getCoreItemType().equalsIgnoreCase("SERIAL") && barcodeFromScanOrTextEntry) {
                                        // A scanned serial is committed at once. With nothing
                                        // left, it commits and returns if a quantity is set.
                                        // Otherwise, for types 8 and 4, it goes through
                                        // addLineButtonPressed, which keeps the screen open unless
                                        // one unit or less remains.
                                        if (itemQtyLeft <= 0) {
                                            if (lastPickedQuantity <= 0) {
                                                if (activityIsRunning) {
                                                    String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "WarningEntryOfZero");
                                                    Utilities.showPopUp(AcPickItemDetailSerial.this, null, msg);
                                                }
                                                break;
                                            } else {
                                                prepareAndCommit(scannedItem.getCoreValue(), true);
                                            }
                                        } else {
                                            if ((barcodeType == 8 || barcodeType == 4) && scannedItem.getCoreItemType() != null && scannedItem.getCoreItemType().equalsIgnoreCase("SERIAL")) {
                                                addLineButtonPressed(scannedItem.getCoreValue());
                                            }
                                        }
                                    }

                                    // Cleared so that later manual edits are not handled as scans.
                                    barcodeFromScanOrTextEntry = false;
                                }
                            }
                        }
                        break;

                    case 1:
                        String msgNetwork = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorInvalidNetwork");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgNetwork, "GetOrderByBarcodeAsyn", httpResponse);
                        showPopUp(context, msgNetwork);
                        break;

                    case 3:
                        String strErrorAmbiguous = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorAmbiguousScan");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strErrorAmbiguous, "GetOrderByBarcodeAsyn", httpResponse);
                        showPopUp(context, strErrorAmbiguous);
                        break;

                    // Failure 2 shows the server's raw text.
                    case 2:
                        String msgFail = response;
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgFail, "GetOrderByBarcodeAsyn", httpResponse);
                        showPopUp(context, msgFail);
                        break;
                }
            }


        }
    }

    /**
     * Classifies a barcode through the getBarcode service and routes it. The service's text is
     * wrapped in a response with status 200, and Utilities.getBarcodeType turns the parsed barcode
     * into a type. A type of -1 means none was set, and the raw response is shown.
     */
    private class ProcessScanDataAsyn extends AsyncTask<Void, Void, Integer> {

        Context context;
        String response;
        EnHttpResponse httpResponse;
        int barcodeType = -1;
        String barcode;

        public ProcessScanDataAsyn(Context mContext, String barcode) {
            context = mContext;
            this.barcode = barcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                if (activityIsRunning && !multiScan) {
                    if (activityIsRunning) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "loading_msg");
                                Utilities.showProgressDialog(AcPickItemDetailSerial.this, msg);
                            }
                        });
                    }
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // 0 success, 1 no network, 2 failure, 3 URI syntax error
            Integer result = 0;
            if (!Utilities.isConnected(context))
                result = 1;
            else {
                try {
                    if (!isCancelled()) {
                        // get barcode
                        NetParameter[] netParameters = {
                                new NetParameter("barcode", barcode)
                        };

                        httpResponse = new EnHttpResponse(200, HttpNetServices.Instance.getBarcode(netParameters));
                        response = httpResponse.getResponse();
                        Logger.error("LoadPickDetailAsyn #getBarcode #response:" + response);
                        barcodeType = Utilities.getBarcodeType(DataParser.getBarcode(response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 2;
                    if (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof ClientProtocolException || e instanceof ConnectTimeoutException || e instanceof UnknownHostException || e instanceof MalformedURLException) {
                        result = 1;
                    } else if (e instanceof URISyntaxException) {
                        result = 3;
                    }

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // doInBackground and onPreExecute ran off the UI thread, so the dismiss is posted
            // through runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Utilities.dismissProgressDialog();
                }
            });
            if (!isCancelled()) {
                if (httpResponse != null && httpResponse.getStatusCode() >= 600) {
                    if (activityIsRunning) {
                        Utilities.showPaymentErrorDialog(AcPickItemDetailSerial.this, httpResponse.getResponse(), httpResponse.getStatusCode());
                    }
                    return;
                }
                switch (result) {
                    case 0:
                        if (barcodeType != -1) {
                            // These four barcode types are rejected here. The message names an LP
                            // error while an LP scan is awaited and an item error otherwise.
                            // dialogShowMessage sets createLp; it is cleared again after the item
                            // error, so only an awaited LP scan keeps the next scan an LP.
                            if (barcodeType == 0 || barcodeType == 1 || barcodeType == 6 || barcodeType == 7) {
                                if (createLp) {
                                    String invalidLP = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "BatchPickingPick_lblPickMessageLPScanError");
                                    Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", invalidLP, "ProcessScanDataAsyn", httpResponse);
                                    dialogShowMessage(invalidLP, AcPickItemDetailSerial.this);
                                } else {
                                    String invalidItem = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "BatchPickingPick_lblPickMessageItemScanError");
                                    Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", invalidItem, "ProcessScanDataAsyn", httpResponse);
                                    dialogShowMessage(invalidItem, AcPickItemDetailSerial.this);
                                    createLp = false;
                                }
                            } else if ((barcodeType == 8 || barcodeType == 4) && uomBaseObject != null) {
                                edtEntryCoreValue.setText(barcode);
                                Log.d("Scanning Log", "Barcode Type Lot. Barcode sent:" + barcode);
                                if (itemQtyLeft <= 0) {
                                    prepareAndCommit(barcode, true);
                                } else {
                                    addLineButtonPressed(barcode);
                                }
                                barcodeFromScanOrTextEntry = false;
                            } else {
                                // Every other type is looked up, with commitAndReturn true.
                                GetOrderByBarcodeAsyn mLoadDataTask = new GetOrderByBarcodeAsyn(AcPickItemDetailSerial.this, barcode, barcodeType, true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    mLoadDataTask.execute();
                                }
                            }

                        } else {
                            String msgFail = response;
                            Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgFail, "ProcessScanDataAsyn", httpResponse);
                            showPopUp(context, msgFail);
                        }
                        break;

                    case 1:
                        final String msgNetwork = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorInvalidNetwork");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgNetwork, "ProcessScanDataAsyn", httpResponse);
                        showPopUp(context, msgNetwork);
                        break;

                    case 3:
                        final String strErrorScan = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ErrorAmbiguousScan");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", strErrorScan, "ProcessScanDataAsyn", httpResponse);
                        showPopUp(context, strErrorScan);
                        break;

                    case 7:
                        final String invalidLP = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "BatchPickingPick_lblPickMessageLPScanError");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", invalidLP, "ProcessScanDataAsyn", httpResponse);
                        dialogShowMessage(invalidLP, AcPickItemDetailSerial.this);
                        break;

                    case 8:
                        final String invalidItem = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "BatchPickingPick_lblPickMessageItemScanError");
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", invalidItem, "ProcessScanDataAsyn", httpResponse);
                        dialogShowMessage(invalidItem, AcPickItemDetailSerial.this);
                        break;

                    default:
                        String msgFail = response;
                        Utilities.sendAnalyticsForErrorViewName(context, "Error_PickItemDetail", msgFail, "ProcessScanDataAsyn", httpResponse);
                        showPopUp(context, msgFail);
                        break;
                }
            }
        }
    }

    /**
     * Gate before commitAndReturn, checked in order. LP picking with affinity and no default LP,
     * or LP picking without affinity, asks for an LP scan; dialogShowMessage sets createLp, so the
     * commit happens once GetOrderByBarcodeAsyn accepts the LP. Next, a zero quantity is refused,
     * and a quantity that would overshoot the order is cut back.
     */
    private void prepareAndCommit(String coreValue, boolean defaultReturn) {
        if (enPickOrderInfo.get_lpPickingRequired() && enPickOrderInfo.get_allowLpAffinity() && StringUtils.isBlank(lpDefaultNumber)) {
            String message = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ScanLP");
            dialogShowMessage(message, AcPickItemDetailSerial.this);
        } else if (enPickOrderInfo.get_lpPickingRequired() && !enPickOrderInfo.get_allowLpAffinity()) {
            String message = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "ScanLP");
            dialogShowMessage(message, AcPickItemDetailSerial.this);
        } else if (lastPickedQuantity <= 0) {
            if (activityIsRunning) {
                String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "WarningEntryOfZero");
                Utilities.showPopUp(AcPickItemDetailSerial.this, null, msg);
            }
        } else if ((lastPickedQuantity + enPickOrderItemInfo.get_quantityPicked()) > enPickOrderItemInfo.get_quantityOrdered()) {
            // Overshoot example: ordered 10, picked 8 and an entry of 3 gives 11, which is more
            // than 10. After the warning, the block puts the difference, 2, into the quantity
            // field, and quantityWatcher copies it into lastPickedQuantity. Nothing is committed
            // until the user commits again.
            Runnable updatePickedLine = new Runnable() {
                @Override
                public void run() {
                    String updatedQuantity = "" + (enPickOrderItemInfo.get_quantityOrdered() - enPickOrderItemInfo.get_quantityPicked());
                    edtEntryQuantity.setText(updatedQuantity);
                }
            };

            if (activityIsRunning) {
                String msg = Utilities.localizedStringForKey(AcPickItemDetailSerial.this, "picking_maxQuantityEntered");
                Utilities.showPopUpWithBlock(AcPickItemDetailSerial.this, null, msg, updatePickedLine);
            }

        } else {
            commitAndReturn(coreValue, defaultReturn);
        }
    }

    /**
     * Stores the entry-row selection; the row is painted blue while selected and white otherwise.
     */
    public void setEntrySelected(boolean isSelected) {
        isScannedItemSelected = isSelected;
        setEntryBackgroundColor();
    }

    private void setEntryBackgroundColor() {
        if (isScannedItemSelected) {
            linEntryContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
        } else {
            linEntryContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    //Passes scanned data on to processScanData on the UI thread
    private class AsyncDataUpdate extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Passes the text through unchanged; the work happens in onPostExecute on the UI
            // thread.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is dropped. Otherwise the scan flag is set before the barcode is
            // processed.
            if (result != null) {
                barcodeFromScanOrTextEntry = true;
                processScanData(result);
            }
        }
    }
}
