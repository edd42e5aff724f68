package com.dalnono.pick;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectPickCommitParams;
import com.dalnono.entities.PrintEventParamsObject;
import com.dalnono.entities.PrintJobObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.print.PrintActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {


    Button btPickItemDetailOK;
    DatePickerDialog datePickerDialog;
    private GestureDetector gestureDetector;
    private EnItemPODetails enItemPODetails;
    private EnPickOrderInfo enPickOrderInfo;
    private boolean createLp;
    private boolean createSerial;
    private ArrayList<EnPickLPInfo> committedListPickLPInfo;
    private ObjectPickCommitParams objectPickCommitParams;

    private boolean hadChangeFlag = false;
    private EnPickOrderItemInfo enPickOrderItemInfo;
    /**
     * Compared with the count of single-scan SSCCs to decide whether more SSCCs are needed.
     */
    private double lastPickedQuantity;
    private boolean makeShort = false;
    private boolean shouldReturn = false;
    /**
     * volatile because it is reset from network callbacks as well as UI code.
     */
    private volatile boolean preparingToCommit = false;
    private boolean isCommittingLine = false;

    private String version = "0.0";
    Dialog dialog, dialogSSCC;

    boolean isScanSSCCPrompt = false;
    String scannedSSCC;
    ArrayList<String> scannedSSCCSingleScanList = new ArrayList<>();
    String lpToCreate;
    boolean commitAction = false;
    private String lpDefaultNumber;
    private boolean multiScan;
    /**
     * Main-looper handler used by unlockOk to move network-callback calls onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog messageDialog;

    /**
     * Gets the string to use for the "Scan LP" dialog title on the Pick Item Detail Entry
     * screen. When the order belongs to a picking batch and has an order LP bin number,
     * shows the batch pick title with that bin number instead of the default "Scan LP".
     */
    private String getScanLPDialogTitle() {
        if (enPickOrderInfo != null
                && enPickOrderInfo.get_pickingBatchID() != 0) {
            String binNumber = enPickOrderInfo.get_orderLPBinNumber();
            if (binNumber != null && !binNumber.trim().isEmpty()) {
                return String.format(
                        Utilities.localizedStringForKey(this, "BatchPickingPick_lblScanLPToCompletePick"),
                        binNumber);
            }
        }
        return Utilities.localizedStringForKey(this, "ScanLP");
    }

    public  void  dialogShowMessage(String message, String titleToDisplay,boolean create) {
        if (!isFinishing()) {
            // createLp is set before the dialog shows. Cancel resets createLp, createSerial and
            // the pending commit params; the second action opens the camera and keeps them.
            createLp = create;

            messageDialog = Utilities.showScanDisplayDialog(this, message, titleToDisplay, () ->  {
                createLp = false;
                createSerial = false;
                objectPickCommitParams = null;
                if (messageDialog != null && messageDialog.isShowing()  && messageDialog.getWindow() != null){
                    messageDialog.dismiss();
                }
                messageDialog = null;
            }, () -> {
                if (messageDialog != null && messageDialog.isShowing() && messageDialog.getWindow() != null){
                    messageDialog.dismiss();
                }
                loadCameraScan();
                messageDialog = null;
            });
        }
    }

    public void showConfirmationDialogWithTitle(String title) {

        Utilities.hideKeyboard(this);
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogwarning);

        TextView tvTitle = dialog.findViewById(R.id.tvScanTitle2);
        tvTitle.setText(title);

        final Button okButton = dialog.findViewById(R.id.dialogButtonOK);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(Utilities.localizedStringForKey(this, "pd_btn_Ok"));
        final Button noButton = dialog.findViewById(R.id.dialogButtonNo);
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(Utilities.localizedStringForKey(this, "pd_btn_Cancel"));
        Button yesButton = dialog.findViewById(R.id.dialogButtonYes);
        yesButton.setVisibility(View.GONE);

        noButton.setOnClickListener((view) -> {
            dialog.dismiss();
        });

        okButton.setOnClickListener((view) -> {
            dialog.dismiss();
            // lpToCreate must be set before this dialog is shown. It is upper-cased before the
            // plate is created.
            createLicensePlate(lpToCreate.toUpperCase());
        });
        dialog.show();
    }

    public void showPopUpForAlert(Context mContext, String msgToDisplay) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);

            TextView text = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text.setText(msgToDisplay);

            dialog.setCanceledOnTouchOutside(false);

            Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonNo.setText(Utilities.localizedStringForKey(this, "OK"));
            dialogButtonNo.setOnClickListener((view) -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    public void showPopUpForProcess(String msgToDisplay, String titleToDisplay) {
        // Cancel clears isScanSSCCPrompt so later scans are read normally. The camera action
        // leaves it set, so the next received scan is still taken as the SSCC.
        dialogSSCC = Utilities.showScanDisplayDialog(this, msgToDisplay, titleToDisplay, () -> {
            isScanSSCCPrompt = false;
            dialogSSCC.dismiss();
            dialogSSCC = null;
        }, () -> {
            dialogSSCC.dismiss();
            loadCameraScan();
            dialogSSCC = null;
        });
    }

    public void showPopUpForScanner(Context mContext){
        dialog = new Dialog(this , R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);

        final EditText scanField = (EditText)dialog.findViewById(R.id.etScan);
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()){
            // TYPE_NULL keeps the soft keyboard from opening for this field.
            scanField.setInputType(InputType.TYPE_NULL);
        }
        EditText etHiddenTextbox = dialog.findViewById(R.id.etHiddenField);
        etHiddenTextbox.setInputType(InputType.TYPE_NULL);
        // Focus moving into the hidden field ends the entry the same way as OK: the trimmed text
        // is processed and the dialog closes.
        etHiddenTextbox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                getBarcodeType(scanField.getText().toString().trim());
                scanField.setText("");
                scanField.requestFocus();
                dialog.dismiss();
            }
        });

        Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonNo.setText(Utilities.localizedStringForKey(mContext, "OK"));
        dialogButtonNo.setOnClickListener((view) -> {
            getBarcodeType(scanField.getText().toString().trim());
            scanField.setText("");
            scanField.requestFocus();
            dialog.dismiss();
        });

        Button dialogButtonYes = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonYes.setText(Utilities.localizedStringForKey(mContext, "Cancel"));
        dialogButtonYes.setOnClickListener((view)->{
            dialog.dismiss();
        });

        dialog.show();
    }

    public void showPopUpForUOM(Context mContext, String msgToDisplay) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
            dialog.setContentView(R.layout.dialogwarning);

            TextView text = (TextView) dialog.findViewById(R.id.tvScanTitle2);
            text.setText(msgToDisplay);

            dialog.setCanceledOnTouchOutside(false);

            Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonNo.setText(Utilities.localizedStringForKey(this, "OK"));
            dialogButtonNo.setOnClickListener((view) -> {
                dialog.dismiss();
                // The UOM action runs only after the message is acknowledged.
                uomButtonPressed();
            });
            dialog.show();
        }
    }

    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        // A scan closes any open date picker, so the picker and the scan result are never both
        // active.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        //strip newline characters from the scanned data.
        final String sData = data.replace("\n", "");

        // dialogSSCC is dismissed on the UI thread, but the field is not cleared here.
        runOnUiThread(() -> {
            if (dialogSSCC != null) {
                dialogSSCC.dismiss();
            }
        });

        // While an SSCC prompt is pending, this scan is taken as the SSCC. The flag is cleared
        // first so only one scan is consumed this way.
        if (isScanSSCCPrompt) {
            isScanSSCCPrompt = false;
            scannedSSCC = sData ;
            onClickOKButtonHandler(false);
        } else {
            // In GS1 mode the scan goes straight to the alternate-barcode lookup. It skips
            // getBarcodeType and leaves any open messageDialog in place. itemUser must be non-null
            // here.
            if (AppPreferences.itemUser.is_useGs1Barcode()) {
                callRequestWithAltBarcode(Utilities.getGS1FormattedString(sData));
                return;
            }
            WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(this);
            runOnUiThread(() -> {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }

                // Scans are only interpreted once item details are loaded; otherwise the user is
                // told to go back.
                if (sData != null && enItemPODetails != null) {
                    getBarcodeType(sData);
                } else {
                    String errMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_unablePickReturnPreviousScreen");
                    Utilities.showPopUp(activityWeakRef.get(), errMsg);
                }

            });
        }
    }


    private void callPrinterForItemPicked() {
        // Below version 9.7 no print jobs are requested and the line finishes locally. version
        // starts at "0.0", which takes this branch until it is set to 9.7 or higher.
        if (Utilities.isVersionLessThanString(version, "9.7")) {
            if (!makeShort) {
                unlockOk("Call Printer For Item Picked: Return or Reload");
                hadChangeFlag = true;

                // When returning, AcPickDetail gets the default LP, the refresh flag, the
                // committed LPs and the updated line in the result.
                if (shouldReturn) {
                    Intent returnIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                    returnIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                    returnIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                    returnIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
                    returnIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    // When staying on the screen, entry is deselected and the screen is reset from
                    // the committed LP list for the next scan.
                    setEntrySelected(false);
                    resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                }
            } else {
                makeShortRequest();
            }

            return;
        }


        //show loading progress while requesting print jobs
        final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            final String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }


        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getPrintItemPicked(enPickOrderItemInfo.get_orderContainerDetailID());
        call.enqueue(new CallbackWithRetry<ResponseBody>(AcPickItemDetailEntry.this) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The progress dialog is closed before any outcome is handled, including errors.
                Utilities.dismissProgressDialog();
                int status_code = response.code();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response) == false) {

                    if (status_code >= 200 && status_code < 300) {
                        ArrayList<PrintJobObject> printJobObjectArrayList = DataParser.getPrintJobObjectList(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                        unlockOk("Call Printer For Item Picked"); // unlock after print jobs returned (or none)
                        if (printJobObjectArrayList.isEmpty() == false) {
                            PrintEventParamsObject printEventParamsObject = new PrintEventParamsObject();
                            printEventParamsObject.setOrderContainerDetailID(enPickOrderItemInfo.get_orderContainerDetailID());

                            // The print event targets the newest detail on a default LP; 0 is sent
                            // when there is none.
                            int orderLicensePlateDetailID = findOrderLicensePlateDetailID(committedListPickLPInfo);
                            printEventParamsObject.setOrderLicensePlateDetailID(orderLicensePlateDetailID);
                            Intent printIntent = new Intent(AcPickItemDetailEntry.this, PrintActivity.class);
                            printIntent.putExtra("PARAM_PRINT_PARAMS_OBJECT", printEventParamsObject);
                            printIntent.putExtra("PARAM_PRINT_JOBS_OBJECT", printJobObjectArrayList);
                            startActivityForResult(printIntent, 49376);
                        } else {

                            if (makeShort == false) {

                                hadChangeFlag = true;

                                if (shouldReturn) {
                                    Intent returnIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                                    returnIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                                    returnIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                                    returnIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
                                    returnIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                } else {

                                    // With SSCC scanning required and multi-scan off, each picked
                                    // unit needs its own SSCC. For example, lastPickedQuantity 3
                                    // with one SSCC in the list prompts for another scan instead
                                    // of finishing the line.
                                    if (enPickOrderInfo.is_requireSSCCScan() && !multiScan && scannedSSCCSingleScanList.size() < lastPickedQuantity) {
                                        commitAction = true;
                                        // Only one SSCC prompt at a time; a prompt that is already
                                        // showing is left as is.
                                        if (dialogSSCC == null || !dialogSSCC.isShowing()) {
                                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                                isScanSSCCPrompt = true;
                                                String msgToDisplay = Utilities.localizedStringForKey(activityWeakRef.get(), "prompt_scanSSCC");
                                                String titleToDisplay = "";
                                                showPopUpForProcess(msgToDisplay, titleToDisplay);
                                            }
                                        }
                                        // The commit flags are cleared and OK is unlocked so the
                                        // next SSCC scan can run the commit again through
                                        // onClickOKButtonHandler.
                                        preparingToCommit = false;
                                        isCommittingLine = false;
                                        unlockOk("Prepare and Commit");
                                    } else {
                                        // Once enough SSCCs are collected, the list starts empty
                                        // for the next line.
                                        scannedSSCCSingleScanList.clear();
                                        scannedSSCCSingleScanList = new ArrayList<>();

                                        setEntrySelected(false);
                                        resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                                    }
                                }
                            } else {
                                makeShortRequest();
                            }

                        }
                    } else // errors thrown on service
                    {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String msg = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The base class handles the failure; OK is unlocked so the button is not left
                // disabled until the fallback fires.
                super.onFailure(call, t);
                unlockOk("Call Printer For Item Picked: Failure");
            }
        });

    }

    /**
     * Returns the largest orderLicensePlateDetailID among details of LPs marked default. Returns 0
     * for an empty list or when no LP is default. A null list throws.
     */
    private int findOrderLicensePlateDetailID(ArrayList<EnPickLPInfo> committedListPickLPInfo) {
        enPickOrderItemInfo.get_orderContainerDetailID();
        int ret = 0;
        for (EnPickLPInfo enPickLPInfo : committedListPickLPInfo) {
            for (EnOrderLicensePlates knwnLp: enPickLPInfo.get_lpDetails()) {
                // The default check applies to the owning LP, not the detail. For example, a
                // default LP with details 12 and 40 plus a non-default LP with 55 gives 40.
                if (enPickLPInfo.is_defaultLp() && knwnLp.get_orderLicensePlateDetailID() > ret) {
                    ret = knwnLp.get_orderLicensePlateDetailID();
                }
            }
        }
        return ret;
    }

    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    private void setAllocationSetIcon() {

        // Does nothing until both views are bound.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) {
            return;
        }
        // With allocation context off, the icon is hidden and its listeners are removed so taps do
        // nothing.
        if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
            return;
        }

        linAllocationSetIcon.setVisibility(View.VISIBLE);
        imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
        // A new detector is built on each call and replaces the previous touch listener.
        gestureDetector = new GestureDetector(this,this);
        gestureDetector.setOnDoubleTapListener(this);
        linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

        // GlobalParams.allocation must be non-null here. Any non-empty allocation switches the
        // icon to the active image.
        if (GlobalParams.allocation.equalsIgnoreCase("") == false) {
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
        }

    }

    private void handleAllocationViewSingleTap(){
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent changeAllocationIntent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(changeAllocationIntent, 1);
        }
    }

    private void handleAllocationViewDoubleTap(){
        // itemUser is not null-checked here. This is reached only through the detector, which is
        // set up after itemUser was checked.
        if (AppPreferences.itemUser.is_enableAllocationContext()) {
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                RelativeLayout main_container_view = findViewById(R.id.main_container_view);
                Utilities.showAllocationSetDialog(this,GlobalParams.allocation,main_container_view);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true on down lets the detector receive the rest of the gesture; returning
        // false would mean no tap callbacks ever fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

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

    private void loadCameraScan() {
        if (AppPreferences.itemUser != null){
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, no permission request is made and no scan starts.
                if(!ActivityCompat.shouldShowRequestPermissionRationale (this, android.Manifest.permission.CAMERA)){
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1001);
                }
            }else{
                // Scans use CaptureKeyboardActivity with rotation allowed and no beep.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    /**
     * Disables OK to block a second commit while one is in flight. The button comes back at the
     * latest 5 s after the most recent lock unless unlockOk runs first.
     */
    private void lockOkAndArmFallback(String reason) {
        if (btPickItemDetailOK != null) {
            btPickItemDetailOK.setEnabled(false);

            // Schedule a hard re-enable in 5s (cancel any previous, then post fresh)
            btPickItemDetailOK.removeCallbacks(okUnlockFallback);
            btPickItemDetailOK.postDelayed(okUnlockFallback, 5_000);

            // Logging failures are swallowed so they cannot stop the lock.
            try { android.util.Log.d("Unlock Cycle", "btOk locked (" + reason + ")"); } catch (Throwable ignored) {}
        }
    }

    /**
     * Can be called from any thread; calls made off the main thread repost themselves to the main
     * looper before touching the view.
     */
    private void unlockOk(String reason) {
        if (btPickItemDetailOK == null) return;

        // Always marshal to the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> unlockOk(reason));
            return;
        }

        // Cancel any pending fallback first
        btPickItemDetailOK.removeCallbacks(okUnlockFallback);

        // Unlocking an already enabled button only cancels the fallback.
        if (!btPickItemDetailOK.isEnabled()){
            btPickItemDetailOK.setEnabled(true);
        }

        try { android.util.Log.d("Unlock Cycle", "btOk unlocked (" + reason + ")"); } catch (Throwable ignored) {}
    }

    @Override
    protected void onDestroy() {
        // Drops the pending fallback so it does not run after the activity is destroyed.
        if (btPickItemDetailOK != null) btPickItemDetailOK.removeCallbacks(okUnlockFallback);
        super.onDestroy();
    }
}
