package com.dalnono.pick;
import android.app.Dialog;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.OnSwipeTouchListener;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

/**
 * Screen for entering picked quantities against one pick, move or job order line. It handles its
 * own clicks and gestures.
 */
public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    //UI
    RelativeLayout linFront;
    LinearLayout linEntryContainer;

    ImageButton btnScan;

    //header
    TextView tvHeader;
    ImageView imgScan;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;


    LinearLayout linBack; //back button
    // main items on screen


    TextView tvPickItemDetailNumber;

    LinearLayout dummyFocus;


    //entry area
    TextView tvEntryLocationLabel;
    EditText edtEntryQuantity;
    EditText edtEntryCoreValue;
    Button btnEntryAddLine;
    ImageView imgPickItemDetailInfo;

    TextView tvPickItemDetailName;
    TextView tvItemDetailCoreValue;
    TextView tvItemDetailLocation;
    TextView tvItemDetailAllocation;

    TextView tvItemDetailQtyToPick;
    TextView tvItemDetailCurrentPickUOM;
    private TextView tvPickItemDetailPicked;
    private TextView tvPickItemDetailLeft;


    RecyclerView lvPickItemDetail;

    //Dialog variables
    private Dialog dialogOptions;
    private LinearLayout linLayoutPrint;
    private ImageView imgPrintDialog;
    private ImageView imgGetNextLocation;
    TextView tvGetNextLocation;
    private LinearLayout linLayoutAddLine;
    private ImageView imgAddLineDialog;
    private LinearLayout linLayoutUOM;
    private ImageView imgUOMDialog;
    private LinearLayout linLayoutNextLocation;
    private LinearLayout linLayoutUndo;
    private ImageView imgUndoDialog;
    private LinearLayout linLayoutShort;
    private ImageView imgShortDialog;
    TextView tvDialogCancel;

    //Dialog Options
    TextView tvDialogOptionLabel;

    TextView tvPrintOption;
    TextView tvUndoOption;
    TextView tvUOMOption;

    TextView tvShortOption;
    TextView tvAddLineOption;

    //Buttons
    Button btPickItemDetailOK;
    Button btPickItemDetailCancel;
    Button btPickItemDetailOption;


    //Variables
    boolean hasDisplayedComments = false;
    private Dialog dialogUOM;
    private UOMBaseObject uomBaseObject;
    private boolean multiScan;
    Button uomCancelButton;
    Button uomOKButton;
    TextView tvDialogUOMLabel;
    private String previousAction;
    private EnItemPODetails enItemPODetails;

    private String orderNumber;
    private EnPickOrderItemInfo enPickOrderItemInfo;
    private double itemQtyToPick;
    private double itemQtyPicked;
    private double itemQtyLeft;
    private EnPickOrderInfo enPickOrderInfo;
    private EnOrderPickSwitchInfo selectedOrder;

    private boolean jobsActivity = false;

    private double lastPickedQuantity;
    private String lpDefaultNumber;

    /**
     * Finds and fills every view for the current line. Fields such as enPickOrderItemInfo,
     * enItemPODetails, previousAction, multiScan and orderNumber must be set before this runs.
     * enPickOrderItemInfo and previousAction are dereferenced without a null check.
     */
    public void initLayout() {
        dummyFocus = (LinearLayout) findViewById(R.id.dummyFocus);
        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        // Not every layout has this placeholder, so a missing view is skipped.
        if(linearLayout != null)
            linearLayout.setOnClickListener(this);

        //allocation set icon
        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // Runs only after both allocation icon views are found.
        setAllocationSetIcon();

        //scan button in header
        imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        imgScan.setVisibility(View.VISIBLE);

        btnScan = (ImageButton)findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);

        btnScan.setVisibility(View.VISIBLE);

        tvHeader = (TextView) findViewById(R.id.tvHeader);

        tvPickItemDetailNumber = (TextView) findViewById(R.id.tv_pid_order_number);

        linFront = (RelativeLayout) findViewById(R.id.front);
        LinearLayout frontDividerView = (LinearLayout) findViewById(R.id.frontDivider);

        //entry area

        btnEntryAddLine = (Button)findViewById(R.id.btn_entry_add_line);
        btnEntryAddLine.setOnClickListener(this);
        linEntryContainer = (LinearLayout) findViewById(R.id.lin_entry_container);
        linEntryContainer.setOnClickListener(this);
        // Swipes on the entry row go to the left and right swipe handlers. A tap is handled as
        // nothing here.
        linEntryContainer.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                onRightSwipe(linEntryContainer);
            }
            public void onSwipeLeft() {
                onLeftSwipe(linEntryContainer);
            }
            public void onTap() {}
        });

        tvEntryLocationLabel = (TextView) findViewById(R.id.tv_pid_entry_location_label);
        edtEntryCoreValue = (EditText) findViewById(R.id.et_pid_entry_core_value);
        edtEntryCoreValue.setShadowLayer(edtEntryCoreValue.getTextSize(), 0.0f, 0.0f, 0);

        //change the edit text label depending on coreitem type
        String hint = CoreItemType.getHintText(enPickOrderItemInfo.get_coreItemType(), this);
        edtEntryCoreValue.setHint(hint);

        edtEntryQuantity = (EditText) findViewById(R.id.et_pid_entry_quantity);
        // Number class with no decimal flag, so the keypad offers whole numbers only, with no sign
        // or decimal point.
        edtEntryQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtEntryQuantity.setShadowLayer(edtEntryQuantity.getTextSize(), 0.0f, 0.0f, 0);

        if(enItemPODetails != null) {

            // A picking batch ID of zero means the order has no allocation batch.
            boolean allocationExists = enPickOrderInfo != null && enPickOrderInfo.get_pickingBatchID() != 0;

            // For multi-scan with no allocation batch and a basic core type, the manual entry row
            // is hidden.
            if(multiScan && !allocationExists && CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType()))
            {
                linFront.setVisibility(View.GONE);
                frontDividerView.setVisibility(View.GONE);
            }
            configureEntryDetails();
        } else {
            // Without PO details there is nothing to enter against, so the entry row is always
            // hidden.
            linFront.setVisibility(View.GONE);
            frontDividerView.setVisibility(View.GONE);
        }

        //style title header
        String labelLocalize;

        // A MOV order type, in any letter case, takes priority over the jobs flag for the titles.
        if(selectedOrder != null && selectedOrder.get_orderTypeCode() != null && selectedOrder.get_orderTypeCode().equalsIgnoreCase("MOV") ) {
            tvHeader.setText(Utilities.localizedStringForKey(this,"MainList_menMoveItemDetail"));
            labelLocalize = Utilities.localizedStringForKey(this,"pd_lbl_MoveRequest");

        }else {
            if(jobsActivity) {
                tvHeader.setText(Utilities.localizedStringForKey(this,"jid_lbl_title"));
                labelLocalize = Utilities.localizedStringForKey(this,"rd_title_JobNumber");
            } else {
                tvHeader.setText(Utilities.localizedStringForKey(this,"pid_title_PickItemDetail"));
                labelLocalize = Utilities.localizedStringForKey(this, "pd_lbl_PickRequest");

            }
        }

        // orderNumber is appended as it is, so a null order number shows as the text "null".
        labelLocalize =  labelLocalize + " " + orderNumber;
        tvPickItemDetailNumber.setText(labelLocalize);

        imgPickItemDetailInfo = (ImageView) findViewById(R.id.img_pid_info_button);

        if(enPickOrderItemInfo != null && enPickOrderItemInfo.get_orderDetailComment() != null && !enPickOrderItemInfo.get_orderDetailComment().isEmpty()) {
            imgPickItemDetailInfo.setVisibility(View.VISIBLE);
            imgPickItemDetailInfo.setOnClickListener(this);

            //click the button for user
            if(!hasDisplayedComments && AppPreferences.itemUser.is_showPickItemComments()) {
                // This runs before the item labels, list and buttons below are looked up. The info
                // handler must not rely on them during this first pass.
                onClick(imgPickItemDetailInfo);
            }
        } else {
            imgPickItemDetailInfo.setVisibility(View.GONE);
        }

        tvPickItemDetailName = (TextView) findViewById(R.id.tv_pid_item_number_label);
        tvItemDetailCoreValue = (TextView) findViewById(R.id.tv_pid_core_value_label);
        tvItemDetailLocation = (TextView) findViewById(R.id.tv_pid_bin_number_label);
        tvItemDetailAllocation = (TextView) findViewById(R.id.tv_pid_allocation_label);
        tvItemDetailQtyToPick = (TextView) findViewById(R.id.tv_pid_qty_to_pick_label);
        tvItemDetailCurrentPickUOM = (TextView) findViewById(R.id.tv_pid_current_pick_uom_label);
        tvPickItemDetailPicked = (TextView) findViewById(R.id.tv_pid_picked_quantity_label);
        tvPickItemDetailLeft = (TextView) findViewById(R.id.tv_pid_left_quantity_label);
        lvPickItemDetail = (RecyclerView) findViewById(R.id.lv_pid_table);

        lvPickItemDetail.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        lvPickItemDetail.addItemDecoration(itemDecor);


        btPickItemDetailOK = (Button) findViewById(R.id.btn_ok);
        btPickItemDetailOK.setText(Utilities.localizedStringForKey(this,"OK"));
        btPickItemDetailOK.setOnClickListener(this);
        btPickItemDetailOK.setVisibility(View.VISIBLE);
        // OK is disabled only when the previous action was "wowClickActionType" and no PO details
        // were given. Any other action leaves it enabled.
        boolean enabled = !previousAction.equalsIgnoreCase("wowClickActionType") || enItemPODetails != null;
        btPickItemDetailOK.setEnabled(enabled);

        btPickItemDetailCancel = (Button) findViewById(R.id.btn_cancel);
        btPickItemDetailCancel.setOnClickListener(this);
        btPickItemDetailCancel.setVisibility(View.VISIBLE);

        btPickItemDetailOption = (Button) findViewById(R.id.btn_options);
        btPickItemDetailOption.setOnClickListener(this);
        btPickItemDetailOption.setVisibility(View.VISIBLE);

        // Everything from here on, including both dialogs, is built only when line info exists.
        // Otherwise dialogOptions and dialogUOM stay null.
        if(enPickOrderItemInfo != null) {

            //set up name of item
            if(StringUtils.isNotBlank(enPickOrderItemInfo.get_itemNumber())) {
                if(StringUtils.isNotBlank(enPickOrderItemInfo.get_itemDescription())) {
                    String text = enPickOrderItemInfo.get_itemNumber() + " - " + enPickOrderItemInfo.get_itemDescription();
                    tvPickItemDetailName.setText(text);

                } else {
                    String text = enPickOrderItemInfo.get_itemNumber();
                    tvPickItemDetailName.setText(text);
                }
            }

            //set up core value-serial, lot, nil
            tvItemDetailCoreValue.setText(CoreItemType.getTrackingTypeText(enPickOrderItemInfo.get_coreItemType(),this));

            //set up quantity to pick
            itemQtyToPick = enPickOrderItemInfo.get_quantityOrdered();
            // The ordered quantity is rounded to the line's significant digits and followed by its
            // unit of measure.
            String text = Utilities.localizedStringForKey(this,"pid_lbl_QtyToPick") + ": " + StringUtils.createQuantityWithSignificantDigits(itemQtyToPick, enPickOrderItemInfo.get_significantDigits()) + " " + enPickOrderItemInfo.get_unitOfMeasure();
            tvItemDetailQtyToPick.setText(text);

            tvItemDetailCurrentPickUOM.setVisibility(View.GONE);
            //pid_lbl_CurrentPickUOM
            if(AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan && uomBaseObject != null && enItemPODetails != null
                    && enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID()) {
                tvItemDetailCurrentPickUOM.setVisibility(View.VISIBLE);
                // The max quantity is shown unformatted, unlike the significant-digit quantities
                // around it.
                String currentUOMText = Utilities.localizedStringForKey(this,"pid_lbl_CurrentPickUOM") + ": " + uomBaseObject.getMaxQuantity() + " "
                        + enItemPODetails.getUomDescription();

                tvItemDetailCurrentPickUOM.setText(currentUOMText);
            }
            //set up quantity picked
            itemQtyPicked = enPickOrderItemInfo.get_quantityPicked();
            String textPicked = Utilities.localizedStringForKey(this,"pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits(itemQtyPicked, enPickOrderItemInfo.get_significantDigits());
            tvPickItemDetailPicked.setText(textPicked);

            //set up quantity left
            itemQtyLeft = itemQtyToPick - itemQtyPicked;
            if (itemQtyLeft < 0d) {
                itemQtyLeft = 0d;
            }

            // Runs after the to-pick, picked and left totals for this line are assigned.
            setListData();

            String textLeft = Utilities.localizedStringForKey(this,"rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits(itemQtyLeft, enPickOrderItemInfo.get_significantDigits());
            tvPickItemDetailLeft.setText(textLeft);

            //set up location
            if(enPickOrderItemInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_binPath())) {
                String locationText = Utilities.localizedStringForKey(this,"dmg_lbl_Location") + ": " + enPickOrderItemInfo.get_binPath();
                tvItemDetailLocation.setText(locationText);
            } else if(enPickOrderItemInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_binNumber())) {
                String locationText = Utilities.localizedStringForKey(this,"dmg_lbl_Location") + ": " + enPickOrderItemInfo.get_binNumber();
                tvItemDetailLocation.setText(locationText);
            } else {
                tvItemDetailLocation.setText("");
            }

            // The allocation label takes no space at all when there is no allocation set name.
            if(enPickOrderItemInfo != null && StringUtils.isNotBlank(enPickOrderItemInfo.get_allocationSetName())) {
                tvItemDetailAllocation.setVisibility(View.VISIBLE);
                String allocationText = Utilities.localizedStringForKey(this,"MessagePrompt_Allocation") + ": " + enPickOrderItemInfo.get_allocationSetName();
                tvItemDetailAllocation.setText(allocationText);
            } else {
                tvItemDetailAllocation.setVisibility(View.GONE);
                tvItemDetailAllocation.setText("");
            }

            //Dialog options
            dialogOptions = CommentDialog.createDialogNoTitleCenter(this,R.layout.dialog_pick_item_details_option);
            tvDialogCancel = (TextView) dialogOptions.findViewById(R.id.tvDialogCancel);
            tvDialogCancel.setText(Utilities.localizedStringForKey(this,"Cancel"));
            tvDialogCancel.setOnClickListener(this);

            tvDialogOptionLabel = (TextView) dialogOptions.findViewById(R.id.tv_option_dialog_label);
            tvDialogOptionLabel.setText(Utilities.localizedStringForKey(this,"pid_btn_Options"));


            //Dialog print
            linLayoutPrint = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_print);
            imgPrintDialog = (ImageView) dialogOptions.findViewById(R.id.img_print_labels);
            tvPrintOption = (TextView) dialogOptions.findViewById(R.id.tv_print_option);
            tvPrintOption.setText(Utilities.localizedStringForKey(this,"pid_lbl_PrintLabels"));
            linLayoutPrint.setOnClickListener(this);

            //Dialog next location
            linLayoutNextLocation = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_next_location);
            imgGetNextLocation = (ImageView) dialogOptions.findViewById(R.id.img_get_next_location);
            tvGetNextLocation = (TextView) dialogOptions.findViewById(R.id.tv_get_next_location);
            tvGetNextLocation.setText(Utilities.localizedStringForKey(this,"pid_lbl_GetNextLocation"));
            linLayoutNextLocation.setOnClickListener(this);


            //Dialog undo
            linLayoutUndo = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_undo);
            imgUndoDialog = (ImageView) dialogOptions.findViewById(R.id.img_undo_labels);
            tvUndoOption = (TextView) dialogOptions.findViewById(R.id.tv_undo_option);
            tvUndoOption.setText(Utilities.localizedStringForKey(this,"options_Undo"));
            linLayoutUndo.setOnClickListener(this);


            //Dialog short item
            linLayoutShort = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_short);
            imgShortDialog = (ImageView) dialogOptions.findViewById(R.id.img_short);
            tvShortOption = (TextView) dialogOptions.findViewById(R.id.tv_short_option);
            tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Short"));
            linLayoutShort.setOnClickListener(this);



            //Dialog add line
            linLayoutAddLine = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_add_line);
            imgAddLineDialog = (ImageView) dialogOptions.findViewById(R.id.img_add_line);
            tvAddLineOption = (TextView) dialogOptions.findViewById(R.id.tv_add_line);
            tvAddLineOption.setText(Utilities.localizedStringForKey(this, "options_AddLine"));
            linLayoutAddLine.setOnClickListener(this);


            //Dialog UOM
            linLayoutUOM = (LinearLayout) dialogOptions.findViewById(R.id.lin_layout_uom);
            imgUOMDialog = (ImageView) dialogOptions.findViewById(R.id.img_uom);
            tvUOMOption = (TextView) dialogOptions.findViewById(R.id.tv_uom);
            tvUOMOption.setText(Utilities.localizedStringForKey(this, "options_UOM"));
            linLayoutUOM.setOnClickListener(this);


            //UOM Dialog
            dialogUOM = CommentDialog.createDialogNoTitleCenter(this,R.layout.dialog_pick_uom_quantity);
            uomCancelButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_Cancel);
            uomCancelButton.setText(Utilities.localizedStringForKey(this,"Cancel"));
            uomCancelButton.setOnClickListener(this);

            uomOKButton = (Button) dialogUOM.findViewById(R.id.btn_UOM_OK);
            uomOKButton.setText(Utilities.localizedStringForKey(this, "OK"));
            uomOKButton.setOnClickListener(this);

            tvDialogUOMLabel = (TextView) dialogUOM.findViewById(R.id.tv_uom_dialog_label);
            tvDialogUOMLabel.setText(Utilities.localizedStringForKey(this,"chooseQuantityUOM"));


            //if serial and scan was used
            if(enItemPODetails != null && ((CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType()) || multiScan)) && enItemPODetails.getCoreValue() != null && !enItemPODetails.getCoreValue().equalsIgnoreCase("")) {
                // The auto-commit happens only when LP picking is not required, or when LP
                // affinity is allowed and a default LP number is present. enPickOrderInfo must be
                // non-null once this point is reached.
                if(!enPickOrderInfo.get_lpPickingRequired() || (enPickOrderInfo.get_allowLpAffinity() && !StringUtils.isBlank(lpDefaultNumber))) {
                    // A single scan always counts as exactly one unit. The field and
                    // lastPickedQuantity are kept equal before committing.
                    edtEntryQuantity.setText("1");
                    lastPickedQuantity = 1;
                    // Runs last, after every view and dialog above exists, so the commit can
                    // update them.
                    prepareAndCommit(enItemPODetails.getCoreValue(), false, false);
                }
            }
        }

    }

}
