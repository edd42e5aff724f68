package com.dalnono.pick;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.ChangeUOMActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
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

public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private double lastPickedQuantity;

    private String lpDefaultNumber;
    private EnPickOrderInfo enPickOrderInfo;
    private EnPickOrderItemInfo enPickOrderItemInfo;
    private EnItemPODetails enItemPODetails;

    private boolean hadChangeFlag = false;
    private ArrayList<EnPickLPInfo> committedListPickLPInfo;
    private boolean shortWithLP = false;
    private String masterSerial;
    private boolean shouldBackOrderShort = false;
    private boolean displayedBackOrderPrompt = false;
    private boolean wasAddLinePressed = false;

    private boolean multiScan;

    public void makeShortRequest() {
        // The prompt runs once per short; promptForBackOrder sets displayedBackOrderPrompt before
        // calling back into this method, so the re-entry skips this branch instead of prompting
        // again forever.
        if (enPickOrderInfo.is_allowBackorder() && !displayedBackOrderPrompt) {
            promptForBackOrder();
            // This runs after promptForBackOrder returns, which in the auto-backorder case is
            // after the re-entrant request has already been queued.
            unlockOk("Make Short");
            return;
        }
        shortWithLP = false;
        // Resetting the flag makes the next short on this screen prompt again.
        displayedBackOrderPrompt = false;
        WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);
        if (!multiScan && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);

        }

        boolean unshort = false;
        // Status 3 is what a successful short sets below, so a shorted line is unshorted instead
        // when the user is allowed to.
        if (enPickOrderItemInfo.get_pickTaskStatusID() == 3 && AppPreferences.itemUser.get_allowUnshorting()) {
            unshort = true;
        }

        Call<ResponseBody> call;
        final boolean enableUnShort = unshort;
        if (unshort) {
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postUnshort(enPickOrderItemInfo.get_orderContainerDetailID());
        } else if (enPickOrderInfo.is_allowBackorder()) {
            int orderContainerDetailId = enPickOrderItemInfo.get_orderContainerDetailID();
            String binNumber = enPickOrderItemInfo.get_binNumber();
            String itemNumber = enPickOrderItemInfo.get_itemNumber();
            String licensePlate = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
            String beginTime = String.valueOf(AppPreferences.getBeginTime());
            String endTime = String.valueOf(Utilities.getTimeAsString());
            int uomTypeID = enPickOrderItemInfo.get_UOMTypeID();
            String backOrderShort = shouldBackOrderShort ? "true" : "false";

            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId,
                    binNumber,
                    itemNumber,
                    "",
                    "0",
                    3,
                    0,
                    "false",
                    licensePlate,
                    beginTime,
                    endTime,
                    uomTypeID,
                    1.0F,
                    backOrderShort);

            // When a master serial is present, this call replaces the one built above.
            if (enPickOrderItemInfo.is_requireSerialScan() && masterSerial != null && !masterSerial.equalsIgnoreCase("")) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId, binNumber, itemNumber, "", "0", 3, 0, "false", licensePlate, beginTime, endTime, uomTypeID, 1.0F, "false", masterSerial);
            }
        } else {
            int orderContainerDetailId = enPickOrderItemInfo.get_orderContainerDetailID();
            String binNumber = enPickOrderItemInfo.get_binNumber();
            String itemNumber = enPickOrderItemInfo.get_itemNumber();
            String licensePlate = StringUtils.isNotBlank(lpDefaultNumber) ? lpDefaultNumber : "";
            String beginTime = String.valueOf(AppPreferences.getBeginTime());
            String endTime = String.valueOf(Utilities.getTimeAsString());
            int uomTypeID = enPickOrderItemInfo.get_UOMTypeID();

            call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId,
                    binNumber,
                    itemNumber,
                    "",
                    "0",
                    3,
                    0,
                    "false",
                    licensePlate,
                    beginTime,
                    endTime,
                    uomTypeID,
                    1.0F);
            if (enPickOrderItemInfo.is_requireSerialScan() && masterSerial != null && !masterSerial.equalsIgnoreCase("")) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().postOrder(orderContainerDetailId,
                        binNumber,
                        itemNumber,
                        "",
                        "0",
                        3,
                        0,
                        "false",
                        licensePlate,
                        beginTime,
                        endTime,
                        uomTypeID,
                        1.0F,
                        "false",
                        masterSerial);
            }

        }
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();

                // The server error handler is only consulted while the activity is alive. If the
                // activity is gone, the response is still applied.
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || !NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    unlockOk("Make Short");
                    if (code >= 200 && code < 300) {
                        // An unshort keeps this empty list; only a short replaces it with the
                        // license plates parsed from the response.
                        ArrayList<EnPickLPInfo> orderLicensePlates = DataParser.getListPickLPInfo("[]"); // Dummy object sent when no API data exists
                        // Status 1 follows an unshort; a short overwrites it with 3 just below.
                        enPickOrderItemInfo.set_pickTaskStatusID(1);
                        if (!enableUnShort) {
                            String dataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                            orderLicensePlates = DataParser.getListPickLPInfo(dataString);
                            enPickOrderItemInfo.set_pickTaskStatusID(3);
                        }
                        hadChangeFlag = true;

                        Intent pickDetailIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                        pickDetailIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                        pickDetailIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
                        pickDetailIntent.putExtra("orderLicensePlates", orderLicensePlates);
                        pickDetailIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                        // The caller receives the updated line and plates through this result;
                        // finishing closes the entry screen.
                        setResult(RESULT_OK, pickDetailIntent);
                        finish();
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

                            String errorMessage = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The base callback handles the failure; the unlock is still needed so Make Short
                // can be pressed again.
                super.onFailure(call, t);
                unlockOk("Make Short");
            }
        });


    }

    private void promptForBackOrder() {
        String backOrderPrompt = Utilities.localizedStringForKey(this, "Prompt_backOrder");
        // The flag must be set before either path calls makeShortRequest, or the re-entry would
        // prompt again.
        displayedBackOrderPrompt = true;
        // With auto-backorder the short is always sent as a backorder, without asking.
        if (enPickOrderInfo.is_autoBackorderShorts()) {
            shouldBackOrderShort = true;
            makeShortRequest();
        } else {
            // Both answers send the short; the answer only decides the backorder flag.
            Utilities.showActionPopUpNoYes(this, backOrderPrompt, null, () -> {
                shouldBackOrderShort = true;
                makeShortRequest();
            }, () -> {
                shouldBackOrderShort = false;
                makeShortRequest();
            });
        }
    }

    //Add Line Button Pressed
    public void addLineButtonPressed(String lpNumber) {
        // The flag is set even when the quantity is rejected below.
        wasAddLinePressed = true;
        // A quantity of zero or less is rejected with a warning, and nothing is committed.
        if (lastPickedQuantity <= 0) {  // Make sure a zero quantity isn't sent to the server.
            if (!isFinishing()) {
                String lpEntryZeroString = Utilities.localizedStringForKey(this, "WarningEntryOfZero");
                Utilities.showPopUp(this, lpEntryZeroString);
            }
        } else {
            prepareAndCommit(lpNumber, false, true);
        }
    }

    private void uomButtonPressed() {
        // With no UOM list there is nothing to choose from, so the button does nothing.
        if (null != enItemPODetails.getUOMs()) {
            Intent intent = new Intent(this, ChangeUOMActivity.class);
            intent.putExtra("uomQuantityListKey", enItemPODetails.getQuantityOnHandByUOM());
            intent.putExtra("uomBaseListKey", enItemPODetails.getUOMs());
            intent.putExtra("moveExtraKeySignificantDigits", enItemPODetails.getSignificantDigits());
            // Request code 152 identifies the UOM result when the chooser returns.
            startActivityForResult(intent, 152);
        }
    }

    public void callRequestGetNextLocation() {
        WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);

        // As with shorting, no progress dialog is shown in multi-scan mode.
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && !multiScan) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        String orderContainerDetailID = String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID());
        String binNumber = String.valueOf(enPickOrderItemInfo.get_binNumber());
        String orderContainerID = String.valueOf(enPickOrderInfo.get_orderContainerID());
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getBinFromOrder(orderContainerDetailID, binNumber, orderContainerID);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();


                // As in makeShortRequest, the result is applied even if the activity has already
                // gone.
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    if (code >= 200 && code < 300) {
                        String binDataString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                        hadChangeFlag = true;
                        EnLPNumber binLPNumber = DataParser.getBinLPNumber(binDataString);
                        Intent pickDetailIntent = new Intent(AcPickItemDetailEntry.this, AcPickDetail.class);
                        // The line takes its bin ID, number and path from the server's answer, so
                        // the caller shows the next location.
                        enPickOrderItemInfo.set_binID(binLPNumber.get_binID());
                        enPickOrderItemInfo.set_binNumber(binLPNumber.get_binNumber());
                        enPickOrderItemInfo.set_binPath(binLPNumber.get_binPath());

                        pickDetailIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
                        // The next bin has already been fetched here, so the caller is told not to
                        // refresh it again.
                        pickDetailIntent.putExtra("refreshNextBin", false);
                        // The caller gets the plates already committed on this screen, unchanged.
                        pickDetailIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
                        pickDetailIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);
                        setResult(RESULT_OK, pickDetailIntent);
                        finish();
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorMessage = response.message();
                            Utilities.showPopUp(activityWeakRef.get(), errorMessage);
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


}
