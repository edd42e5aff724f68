package com.dalnono.pick;

import android.app.Dialog;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectPickCommitParams;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    LinearLayout dummyFocus;
    Dialog dialogSSCC;

    String scannedSSCC;
    boolean commitAction = false;
    AppPreferences _appPrefs;
    private EnPickOrderInfo enPickOrderInfo;
    private EnPickOrderItemInfo enPickOrderItemInfo;
    private UOMBaseObject uomBaseObject;
    private boolean multiScan, createSerial;

    private String masterSerial;
    private String lpDefaultNumber;
    private ArrayList<EnPickLPInfo> committedListPickLPInfo;

    private double lastPickedQuantity;
    private boolean makeShort;
    private boolean shouldReturn;
    private boolean hadChangeFlag = false;

    private double itemQtyLeft;
    private ObjectPickCommitParams objectPickCommitParams;
    private boolean wasAddLinePressed;
    Button btPickItemDetailOK;
    private String version = "0.0";

    private volatile boolean preparingToCommit;
    private boolean isCommittingLine;

    int debugCommitCount = 0;
    boolean isScanSSCCPrompt = false;
    ArrayList<String> scannedSSCCSingleScanList = new ArrayList<>();

    /**
     * Ensures that pick commit calls happen sequentially to prevent duplicate commits.
     */
    public void commitAndReturn(String entryQty, boolean bReturn, boolean addLine) {
        // The flag raised below is cleared again on every exit path: the serial prompt, a missing
        // base UOM, the response, and the failure runnable. A path that returns without clearing
        // it would block every later commit.
        if (isCommitTooSoon() || isCommittingLine) {
            return; // Prevent duplicate commits
        }

        isCommittingLine = true;

        // Ensure serial validation happens before proceeding
        if (enPickOrderItemInfo.is_requireSerialScan()) {
            // A serial-required item with no master serial yet does not go to the server. The
            // arguments are kept in objectPickCommitParams, and both guard flags are dropped so
            // the next call is not refused.
            if (masterSerial == null || masterSerial.equalsIgnoreCase("")) {
                createSerial = true;
                objectPickCommitParams = new ObjectPickCommitParams(entryQty, bReturn, addLine);
                String serial = Utilities.localizedStringForKey(this, "ScanSerial");
                String pick = Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
                dialogShowMessage(serial, pick, false);
                dummyFocus.requestFocus();

                preparingToCommit = false;
                isCommittingLine = false;
                unlockOk("Commit and Return: Require Serial Scan");
                return;
            }
        }

        wasAddLinePressed = false;

        // uomId and the conversion factor are read unconditionally further down, so this exit must
        // come before any request is built.
        if (uomBaseObject == null) {
            showPopUpForAlert(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "warning_noBaseUOM"));
            preparingToCommit = false;
            isCommittingLine = false;
            unlockOk("Commit and Return: null UOMBase");
            return;
        }

        // Create a weak reference to avoid leaks
        String beginTime = String.valueOf(AppPreferences.getBeginTime());
        WeakReference<AcPickItemDetailEntry> thisRef = new WeakReference<>(this);

        // Only show the loading dialog while the activity is still alive
        if (thisRef.get() != null && !thisRef.get().isFinishing()) {
            String loadingText = Utilities.localizedStringForKey(thisRef.get(), "loading_msg");
            Utilities.showProgressDialog(thisRef.get(), loadingText);
        }

        // Prepare parameters
        int orderID = enPickOrderItemInfo.get_orderContainerDetailID();
        String selectedBin = enPickOrderItemInfo.get_binNumber();
        String itemOrderNumber = enPickOrderItemInfo.get_itemNumber();
        // The double quantity is narrowed to float for the request.
        float defaultQty = (float) lastPickedQuantity;

        // In single-scan SSCC mode each scanned SSCC is committed as one unit. For example,
        // lastPickedQuantity 5 with one SSCC scanned is sent as 1.
        if (enPickOrderInfo.is_requireSSCCScan() && !multiScan && scannedSSCC != null && !scannedSSCC.equalsIgnoreCase("")) {
            defaultQty = 1f;
        }
        int pickTaskStatus = enPickOrderItemInfo.get_pickTaskStatusID();
        String defaultLicensePlate = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
        String endTime = String.valueOf(Utilities.getTimeAsString());
        int uomId = uomBaseObject.getUomId();
        float uomReturnAmount = uomBaseObject.getConversionFactor();
        String sscc = (scannedSSCC == null) ? "" : scannedSSCC;

        // Count commit attempts for debugging
        debugCommitCount += 1;

        // Prepare API call
        Call<ResponseBody> call;

        // This picks one of four request shapes: serial or not, SSCC or not. A serial item without
        // a serial already returned above, so the else branch only handles items that need no
        // serial.
        if (enPickOrderItemInfo.is_requireSerialScan() && (masterSerial != null && !masterSerial.equalsIgnoreCase(""))) {
            // Handle serial scan case
            if (enPickOrderInfo.is_requireSSCCScan()) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrderWithSSCC(
                        orderID, selectedBin, itemOrderNumber, entryQty, String.valueOf(defaultQty), pickTaskStatus,
                        0, "false", defaultLicensePlate, beginTime, endTime, uomId, uomReturnAmount, "false", masterSerial, sscc);
            } else {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(
                        orderID, selectedBin, itemOrderNumber, entryQty, String.valueOf(defaultQty), pickTaskStatus,
                        0, "false", defaultLicensePlate, beginTime, endTime, uomId, uomReturnAmount, "false", masterSerial);
            }
        } else {
            // Handle non-serial scan case
            call = enPickOrderInfo.is_requireSSCCScan() ?
                    NetworkManager.getSharedManager(getApplicationContext()).getService().postOrderWithSSCC(
                            orderID, selectedBin, itemOrderNumber, entryQty, String.valueOf(defaultQty), pickTaskStatus,
                            0, "false", defaultLicensePlate, beginTime, endTime, uomId, uomReturnAmount, sscc) :
                    NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(
                            orderID, selectedBin, itemOrderNumber, entryQty, String.valueOf(defaultQty), pickTaskStatus,
                            0, "false", defaultLicensePlate, beginTime, endTime, uomId, uomReturnAmount);
        }

        // This captures the SSCC sent with this request. The success path nulls scannedSSCC before
        // it records the committed SSCC, so it has to read this copy.
        final String finalSscc = sscc;
        // Handle a failed commit request
        Runnable pipdeCommitResponseRunnable = new Runnable() {
            @Override
            public void run() {
                Utilities.dismissProgressDialog();

                preparingToCommit = false;
                isCommittingLine = false;
                unlockOk("Commit and Return: Failure");
                createSerial = false;
                masterSerial = "";
                objectPickCommitParams = null;
                if (thisRef.get() != null && !thisRef.get().isFinishing()) {
                    //show error msg and enter it again
                    String networkError = Utilities.localizedStringForKey(thisRef.get(), "ErrorInvalidNetwork");

                    // When an SSCC was scanned, the user chooses between two paths. "No" keeps the
                    // entry and asks for the SSCC again, unless the SSCC dialog is already open.
                    // "Yes" discards the scanned SSCCs and restores the entry from the last
                    // committed LP info.
                    if (enPickOrderInfo.is_requireSSCCScan() && (scannedSSCC!=null && !scannedSSCC.equalsIgnoreCase(""))) {
                        Runnable noThanks = () -> {
                            commitAction = true;
                            if ((dialogSSCC == null || !dialogSSCC.isShowing()) &&
                                    (thisRef.get() != null && !thisRef.get().isFinishing())) {
                                isScanSSCCPrompt = true;
                                String msg = Utilities.localizedStringForKey(thisRef.get(), "prompt_scanSSCC");
                                showPopUpForProcess(msg, "");
                            }
                        };


                        Runnable onYes = () -> {
                            scannedSSCC = null;
                            scannedSSCCSingleScanList.clear();
                            scannedSSCCSingleScanList = new ArrayList<>();
                            // Clear entries, and reset to before commit
                            setEntrySelected(false);
                            resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                        };

                        String scanSsccFailError = Utilities.localizedStringForKey(thisRef.get(), "prompt_failedScanSSCC");
                        String completeErrorMessage = networkError + "\n\n" + scanSsccFailError;
                        Utilities.showActionPopUpNoYes(thisRef.get(), completeErrorMessage,
                                null, noThanks, onYes);
                    } else {
                        scannedSSCC = null;
                        scannedSSCCSingleScanList.clear();
                        scannedSSCCSingleScanList = new ArrayList<>();
                        Utilities.showPopUp(thisRef.get(), networkError);
                    }
                }
            }
        };

        // Send the commit request
        call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), pipdeCommitResponseRunnable) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                // The OK button is re-enabled before any branch can return early.
                btPickItemDetailOK.setEnabled(true);

                preparingToCommit = false;
                isCommittingLine = false;
                int status = response.code();
                createSerial = false;
                masterSerial = "";
                objectPickCommitParams = null;

                // The handler runs only while the activity is alive, and returning true means the
                // error was already shown. If the activity is finishing, the code falls through to
                // the status checks.
                if (thisRef.get() != null && !thisRef.get().isFinishing() &&
                        NetworkManager.getSharedManager(thisRef.get()).didErrorOccurAndHandleError(thisRef.get(), response)) {
                    return;
                }

                if (status >= 200 && status < 300) {
                    scannedSSCC = null;
                    String result = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    committedListPickLPInfo = DataParser.getListPickLPInfo(result);
                    // An unparseable body ends here. The screen neither returns nor reloads, and
                    // the SSCC is not recorded.
                    if (committedListPickLPInfo == null) {
                        unlockOk("Commit and Return: null Object");
                        return;
                    }
                    _appPrefs.saveBeginTime(Utilities.getTimeAsString());

                    // The screen stays open for an overpick with add line, or in single-scan SSCC
                    // mode while fewer SSCCs are committed than the picked quantity. The count is
                    // taken before this commit's SSCC is added below. For example, with quantity
                    // 3, the third commit still sees 2 here.
                    if ((enPickOrderItemInfo.is_allowOverPicking() && addLine)
                            || (enPickOrderInfo.is_requireSSCCScan() && !multiScan && scannedSSCCSingleScanList.size()<lastPickedQuantity)) {
                        shouldReturn = false;
                    } else {
                        shouldReturn = bReturn;
                    }

                    // This copies the server's task status onto the current line, matched by
                    // orderContainerDetailID.
                    for (EnPickLPInfo lpInfo : committedListPickLPInfo) {
                        for (EnOrderLicensePlates plate : lpInfo.get_lpDetails()) {
                            if (enPickOrderItemInfo.get_orderContainerDetailID() == plate.get_orderContainerDetailID()) {
                                enPickOrderItemInfo.set_pickTaskStatusID(plate.get_pickTaskStatusID());
                            }
                        }
                    }

                    // With at most one unit left, this overrides both the decision above and the
                    // server status. The screen returns unless this is an overpick with add line,
                    // and the status is set to 3 locally.
                    if (itemQtyLeft <= 1) {
                        if (enPickOrderItemInfo.is_allowOverPicking() && addLine) {
                            shouldReturn = false;
                        } else {
                            shouldReturn = true;
                        }
                        enPickOrderItemInfo.set_pickTaskStatusID(3);
                    }
                    // If no user version is available, version keeps its previous value, which
                    // starts as "0.0".
                    if (AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null)
                        version = AppPreferences.itemUser.get_version();

                    // Remember the SSCC that was just committed
                    if (enPickOrderInfo.is_requireSSCCScan() && (finalSscc!=null && !finalSscc.equalsIgnoreCase(""))) {
                        scannedSSCCSingleScanList.add(finalSscc);
                    }

                    commitAction = false;

                    // From 9.7 on, the outcome is left to callPrinterForItemPicked. The
                    // make-short, return and reload handling below is skipped, and hadChangeFlag
                    // is not set.
                    if (Utilities.isVersionGreaterThanOrEqualToString(version, "9.7")) {
                        callPrinterForItemPicked();
                    } else if (makeShort) {
                        // No scan ssccs if make short selected
                        scannedSSCCSingleScanList.clear();
                        scannedSSCCSingleScanList = new ArrayList<>();

                        makeShortRequest();
                    } else {
                        unlockOk("Commit and Return: Return or Reload");
                        hadChangeFlag = true;
                        if (shouldReturn) {
                            // The caller receives the committed LP info and the updated line,
                            // which carries the status set above.
                            Intent i = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                            i.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                            i.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                            i.putExtra("orderLicensePlates", committedListPickLPInfo);
                            i.putExtra("orderContainerDetails", enPickOrderItemInfo);
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            // When the screen stays open, the entry is redrawn from the committed
                            // LP info, not from the old line.
                            setEntrySelected(false);
                            resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                        }
                    }
                } else {
                    // Any non-2xx status lands here. isCommittingLine was already cleared above,
                    // so only the serial state is reset again.
                    unlockOk("Commit and Return: Status Failure");
                    createSerial = false;
                    masterSerial = "";
                    objectPickCommitParams = null;

                    // The entry details and quantities are rebuilt so the screen shows the state
                    // from before the failed commit.
                    configureEntryDetails();
                    updateQuantityTextViews();

                    if (thisRef.get() != null && !thisRef.get().isFinishing()) {
                        // This is the HTTP reason phrase. It may be empty, in which case the popup
                        // shows only the SSCC text or nothing.
                        String error = response.message();

                        if (enPickOrderInfo.is_requireSSCCScan() && (scannedSSCC!=null && !scannedSSCC.equalsIgnoreCase(""))) {
                            Runnable noThanks = () -> {
                                commitAction = true;
                                if ((dialogSSCC == null || !dialogSSCC.isShowing()) &&
                                        (thisRef.get() != null && !thisRef.get().isFinishing())) {
                                    isScanSSCCPrompt = true;
                                    String msg = Utilities.localizedStringForKey(thisRef.get(), "prompt_scanSSCC");
                                    showPopUpForProcess(msg, "");
                                }
                            };


                            Runnable onYes = () -> {
                                scannedSSCC = null;
                                scannedSSCCSingleScanList.clear();
                                scannedSSCCSingleScanList = new ArrayList<>();
                                // Clear entries, and reset to before commit
                                setEntrySelected(false);
                                resetScannedItemWithPickLPInfo(committedListPickLPInfo);
                            };

                            String scanSsccFailError = Utilities.localizedStringForKey(thisRef.get(), "prompt_failedScanSSCC");
                            String completeErrorMessage = error + "\n\n" + scanSsccFailError;
                            Utilities.showActionPopUpNoYes(thisRef.get(), completeErrorMessage,
                                    null, noThanks, onYes);
                        } else {
                            // Clear scanned SSCCs and show the error
                            scannedSSCC = null;
                            scannedSSCCSingleScanList.clear();
                            scannedSSCCSingleScanList = new ArrayList<>();
                            Utilities.showPopUp(thisRef.get(), error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure is left entirely to CallbackWithRetry, which was given the failure
                // runnable above.
                super.onFailure(call, t);
            }
        });
    }

}
