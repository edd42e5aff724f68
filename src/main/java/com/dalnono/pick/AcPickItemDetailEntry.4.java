package com.dalnono.pick;
import android.app.Dialog;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.pick.adapter.PickItemDetailEntryRecyclerAdapter;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;
import java.util.ArrayList;

/**
 * Class will display the input information needed when picking item/lot needed for the given order
 */

public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private EnPickOrderItemInfo enPickOrderItemInfo;
    private EnItemPODetails enItemPODetails;
    private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
    private boolean hadChangeFlag = false;
    private boolean makeShort = false;
    private String previousAction;
    private String lpDefaultNumber;
    private EnPickOrderInfo enPickOrderInfo;
    private double itemQtyLeft;
    private double itemQtyPicked;
    private EnOrderPickSwitchInfo selectedOrder;
    private Dialog dialogOptions, dialogUOM;
    private boolean multiScan;
    private PickItemDetailEntryRecyclerAdapter pickItemDetailEntryRecyclerAdapter;
    RelativeLayout linFront;
    LinearLayout dummyFocus, linEntryContainer;
    EditText edtEntryCoreValue;
    TextView tvShortOption;
    private ImageView imgShortDialog, imgAddLineDialog, imgGetNextLocation, imgUndoDialog, imgPrintDialog, imgUOMDialog;
    private LinearLayout linLayoutShort, linLayoutAddLine, linLayoutNextLocation, linLayoutUndo, linLayoutPrint, linLayoutUOM;
    private boolean shortWithLP = false;
    boolean isScannedItemSelected = false, wasScanned = false, isAddLineShowing = false, commitAction = false;
    private boolean doubleTap;
    boolean hasDisplayedComments = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            this.finish();

        } else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {
            //open scan method
            loadCameraScan();

        } else if (v.getId() == R.id.btn_cancel) {
            // After any change, cancel still returns RESULT_OK with the default plate so the
            // calling screen can refresh. Otherwise it returns RESULT_CANCELED.
            if (hadChangeFlag) {
                Intent setReturnData = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                setReturnData.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                setReturnData.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                setResult(RESULT_OK, setReturnData);

            } else {
                setResult(RESULT_CANCELED);
            }
            this.finish();

        } else if (v.getId() == R.id.img_pid_info_button) {
            // Each comment line ends with a newline, including the last.
            if (enPickOrderItemInfo != null && !enPickOrderItemInfo.get_orderDetailComment().isEmpty()) {
                ArrayList<String> comments = enPickOrderItemInfo.get_orderDetailComment();
                StringBuilder orderComment = new StringBuilder();
                for (String comment : comments) {
                    orderComment.append(comment);
                    orderComment.append("\n");
                }

                // No dialog is shown once the activity is finishing. hasDisplayedComments is set
                // just before showing.
                if (!isFinishing()) {
                    hasDisplayedComments = true;
                    CommentDialog.showErrorDialog(AcPickItemDetailEntry.this, orderComment.toString(), Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "error_titleComments"));
                }
            }
        }
        else if (v.getId() == R.id.btn_ok) {
            // The OK button asks for a missing tare to be handled.
            onClickOKButtonHandler(true);


        } else if (v.getId() == R.id.btn_options) {
            // With nothing selected, the scanned entry (if visible) or else the first list row is
            // preselected, so enableOptions sees a selection. A null result skips this.
            ArrayList<EnOrderLicensePlates> allSelected = pickItemDetailEntryRecyclerAdapter.getAllSelectedItems();
            if (allSelected != null && allSelected.isEmpty()) {
                if(enItemPODetails != null && linFront.getVisibility() == View.VISIBLE){
                    setEntrySelected(true);
                }
                else if(!listEnPickLPDetails.isEmpty()){
                    pickItemDetailEntryRecyclerAdapter.setSelectedPosition(0);
                }

            }
            // Options are recomputed on every open, because selection and quantities change
            // between openings.
            if (dialogOptions != null) {
                enableOptions(pickItemDetailEntryRecyclerAdapter.getSelectedPosition());
                dialogOptions.show();
            }
        } else if (v.getId() == R.id.lin_layout_print) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            print();

        } else if (v.getId() == R.id.lin_layout_next_location) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            callRequestGetNextLocation();

        } else if (v.getId() == R.id.lin_layout_undo) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            undoButtonPressed();

        } else if (v.getId() == R.id.lin_layout_short) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

            if (isScannedItemSelected) {
                // With quantity already picked and either a basic item or a typed core value, the
                // short goes through the commit path with makeShort set instead of a plain short
                // request.
                if (enItemPODetails.getPickedQuantity() != 0 && (CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType()) || !edtEntryCoreValue.getText().toString().trim().equalsIgnoreCase(""))) {
                    makeShort = true;
                    prepareAndCommit(edtEntryCoreValue.getText().toString().trim(), false, false);

                } else if (enPickOrderInfo.get_lpPickingRequired() && enPickOrderInfo.get_allowLpAffinity() && StringUtils.isBlank(lpDefaultNumber)) {
                    String message = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
                    dialogShowMessage(getScanLPDialogTitle(), message, true);
                    dummyFocus.requestFocus();
                    shortWithLP = true;
                    Utilities.hideKeyboard(AcPickItemDetailEntry.this, edtEntryCoreValue);
                } else if (enPickOrderInfo.get_lpPickingRequired() && !enPickOrderInfo.get_allowLpAffinity()) {
                    String message = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
                    dialogShowMessage(getScanLPDialogTitle(), message, true);
                    dummyFocus.requestFocus();
                    shortWithLP = true;
                    Utilities.hideKeyboard(AcPickItemDetailEntry.this, edtEntryCoreValue);
                } else {
                    makeShortRequest();

                }
            } else{
                makeShortRequest();

            }


        } else if (v.getId() == R.id.lin_layout_add_line) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

            // An open add-line swipe panel is closed before adding the line.
            if (isAddLineShowing) {
                onRightSwipe(linEntryContainer);
            }
            addLineButtonPressed(edtEntryCoreValue.getText().toString().trim());

        } else if (v.getId() == R.id.lin_layout_uom) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            uomButtonPressed();

        } else if (v.getId() == R.id.tvDialogCancel) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }

        } else if (v.getId() == R.id.btn_UOM_Cancel) {
            if (dialogUOM != null) {
                dialogUOM.dismiss();
            }

        } else if (v.getId() == R.id.btn_entry_add_line) {

            if (isAddLineShowing) {
                onRightSwipe(linEntryContainer);
            }
            addLineButtonPressed(edtEntryCoreValue.getText().toString().trim());

        } else if (v.getId() == R.id.front || v.getId() == R.id.lin_entry_container) {
            // Tapping the entry clears list selection and toggles selection of the scanned entry.
            if (isAddLineShowing) {
                onRightSwipe(linEntryContainer);
            }
            pickItemDetailEntryRecyclerAdapter.clearSelectedPosition();
            setEntrySelected(!isScannedItemSelected);

        }
    }

    private void onClickOKButtonHandler(boolean handleMissingTare) {
        // This runs before the empty-value check, so the early finish path also runs after it.
        lockOkAndArmFallback("click");
        String enteredCoreValue = edtEntryCoreValue.getText().toString().trim();
        // Only basic items may be confirmed with an empty core value. For any other item an empty
        // value closes the screen without committing.
        if(enteredCoreValue.equalsIgnoreCase("") && !CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType())){
            finish();
            return;
        }

        // commitAction chooses committing directly over preparing first.
        if (commitAction) {
            commitAndReturn(enteredCoreValue, handleMissingTare, false);

        } else {
            prepareAndCommit(enteredCoreValue, handleMissingTare, false);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 resumes scanning. The user preference picks the popup scanner
        // over the full-screen ZXing capture.
        if(requestCode == 1001){
            if(AppPreferences.itemUser.is_openCameraScanAsAlertView()){
                showPopUpForScanner();
            }else{
                // doubleTap keeps a second capture from starting while it is set. This method
                // never clears it.
                if(!doubleTap){
                    doubleTap = true;
                    // ZXing capture runs in CaptureKeyboardActivity, with rotation allowed and no
                    // beep.
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.initiateScan();
                }
            }
        }
    }

    public void enableOptions(ArrayList<Integer> selectedPosition) {
        //Handle Print Button
        boolean canPrint = true;
        // Non-basic items have nothing to print until at least one plate row exists.
        if((!CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType())) && listEnPickLPDetails.isEmpty()){
            canPrint = false;
        }

        //Handle Next Location Button
        boolean canGetNextLocation = true;
        // Status 3 without over-picking disables Get Next Location.
        if (enPickOrderItemInfo.get_pickTaskStatusID() == 3 && (enPickOrderItemInfo.get_pickTaskStatusID() == 3 && !enPickOrderItemInfo.is_allowOverPicking())) {
            canGetNextLocation = false;
        }

        //Handle UOM Button
        boolean isCurrentUOMandUOMonBarCodeMatch = false;
        // Despite its name, this flag is set when barcode UOM association is on and the scanned
        // UOM differs from the order line's UOM. It then blocks picking another UOM.
        if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {
            if (enItemPODetails != null) {
                if (enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID() && !multiScan) {
                    isCurrentUOMandUOMonBarCodeMatch = true;
                }
            }
        }

        // Choosing another UOM needs scanned details for a non-serial item with more than one
        // on-hand UOM entry.
        boolean canSelectAnotherUOM = enItemPODetails != null;
        if (enItemPODetails != null) {
            if (CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType())) {
                canSelectAnotherUOM = false;
            }
            if (canSelectAnotherUOM) {
                if ((enItemPODetails.getQuantityOnHandByUOM() == null || enItemPODetails.getQuantityOnHandByUOM().size() <= 1)) {
                    canSelectAnotherUOM = false;
                }
            }
        }
        if (canSelectAnotherUOM && (multiScan || isCurrentUOMandUOMonBarCodeMatch)) {
            canSelectAnotherUOM = false;
        }

        //To Handle Undo Button
        boolean canUNDO = selectedPosition != null && itemQtyPicked > 0 && selectedPosition.size() == 1
                && (!wasScanned || (!isScannedItemSelected && !listEnPickLPDetails.isEmpty()));

        // Undo needs exactly one selected row and some quantity picked. After a scan it also needs
        // a list row chosen rather than the scanned entry. MOV orders at status 3 never allow
        // undo.
        if (selectedOrder != null && selectedOrder.get_orderTypeCode() != null) {
            if (selectedOrder.get_orderTypeCode().equalsIgnoreCase("MOV")) {
                if (enPickOrderItemInfo.get_pickTaskStatusID() == 3) {
                    canUNDO = false;
                }
            }
        }

        //Handle Short Button
        boolean canPerformShort = true;
        // At status 3 the short option turns into Unshort and needs the unshorting permission. A
        // missing selected order or disallowed short shipping always disables it.
        if ((enPickOrderItemInfo.get_pickTaskStatusID() == 3 && !AppPreferences.itemUser.get_allowUnshorting())) {
            canPerformShort = false;
        }
        if (selectedOrder == null || enPickOrderInfo.is_disAllowShortShip()) {
            canPerformShort = false;
        }

        //Handle AddLine Button
        boolean canAddLine = true;

        // Non-basic items need a typed core value. After that, serial items, a previous action
        // other than wowScanActionType, nothing left without over-picking, multi-scan or missing
        // UOMs each disable Add Line. previousAction and enItemPODetails must be set by the time
        // this runs.
        if(!CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType()) &&
                (CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType()) || Utilities.isBlank(this, edtEntryCoreValue.getText().toString().trim()))){
            canAddLine = false;

        } else if(CoreItemType.isEqualToSerialType(this, enPickOrderItemInfo.get_coreItemType())
                || !previousAction.equalsIgnoreCase("wowScanActionType")){
            canAddLine = false;

        } else if(!(itemQtyLeft > 0) && !enPickOrderItemInfo.is_allowOverPicking()){
            canAddLine = false;

        } else if(multiScan){
            canAddLine = false;

        } else if(enItemPODetails.getUOMs() == null){
            canAddLine = false;
        }


        if (canPrint) {
            linLayoutPrint.setEnabled(true);
            imgPrintDialog.setImageResource(R.drawable.option_print);
        } else {
            linLayoutPrint.setEnabled(false);
            imgPrintDialog.setImageResource(R.drawable.option_print_disabled);
        }
        if (canGetNextLocation) {
            linLayoutNextLocation.setEnabled(true);
            imgGetNextLocation.setImageResource(R.drawable.option_get_next_location);
        } else {
            linLayoutNextLocation.setEnabled(false);
            imgGetNextLocation.setImageResource(R.drawable.option_get_next_location_disabled);

        }
        if (canUNDO) {
            linLayoutUndo.setEnabled(true);
            imgUndoDialog.setImageResource(R.drawable.option_undo);
        } else {
            linLayoutUndo.setEnabled(false);
            imgUndoDialog.setImageResource(R.drawable.option_undo_disabled);
        }
        if (canPerformShort) {
            // The same option reads Short or Unshort depending on whether the task has status 3.
            if (enPickOrderItemInfo.get_pickTaskStatusID() != 3) {
                tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Short"));
            } else {
                tvShortOption.setText(Utilities.localizedStringForKey(this, "options_Unshort"));
            }
            linLayoutShort.setEnabled(true);
            imgShortDialog.setImageResource(R.drawable.option_zero_count);
        } else {
            linLayoutShort.setEnabled(false);
            imgShortDialog.setImageResource(R.drawable.option_zero_count_disabled);
        }
        if (canAddLine) {
            linLayoutAddLine.setEnabled(true);
            imgAddLineDialog.setImageResource(R.drawable.option_add_line);
        } else {
            linLayoutAddLine.setEnabled(false);
            imgAddLineDialog.setImageResource(R.drawable.option_add_line_disabled);
        }
        if (canSelectAnotherUOM) {
            linLayoutUOM.setEnabled(true);
            imgUOMDialog.setImageResource(R.drawable.option_add_line);
        } else {
            linLayoutUOM.setEnabled(false);
            imgUOMDialog.setImageResource(R.drawable.option_add_line_disabled);
        }
    }

    private void undoButtonPressed() {
        // Selected rows are checked before their values are read.
        checkSelectedItems();
        StringBuilder cValue = new StringBuilder();
        double qty = 0;
        // Core values are joined with no separator, and quantities are summed: rows of 2 and 3.5
        // give 5.5.
        for (EnOrderLicensePlates enPickLPDetails : pickItemDetailEntryRecyclerAdapter.getAllSelectedItems()) {
            if (cValue != null && cValue.toString().matches("")) {
                cValue = new StringBuilder(enPickLPDetails.get_coreValue());
            } else {
                cValue.append(enPickLPDetails.get_coreValue());
            }
            qty += enPickLPDetails.get_quantity();
        }

        cValue.append("\n");
        String undoBlock_0 = enPickOrderItemInfo.get_itemNumber() + " " + enPickOrderItemInfo.get_itemDescription() + "\n";

        String Message = "";

        if (CoreItemType.isEqualToBasicType(this, enPickOrderItemInfo.get_coreItemType()) && cValue.toString().matches("")) {
            // The total is shown with the item's significant digits.
            String quan = StringUtils.createQuantityWithSignificantDigits(qty, enPickOrderItemInfo.get_significantDigits());
            Message = Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part1") + " " + undoBlock_0
                    + Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part2") + quan;

        } else {
            String headerText = CoreItemType.getHeaderText(enPickOrderItemInfo.get_coreItemType(), this);
            String quan = StringUtils.createQuantityWithSignificantDigits(qty, enPickOrderItemInfo.get_significantDigits());
            // The message reads: part one, item number and description, header text, core values,
            // part two, then the quantity.
            Message = Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part1") + " " + undoBlock_0 + headerText
                    + " " + cValue + Utilities.localizedStringForKey(this, "rid_unreceipt_alert_msg_noLot_Part2") + quan;
        }

        showPopUpForUndo(this, Message);

    }
}
