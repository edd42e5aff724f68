/*
 * Shows where else a replenishment item is stocked and lets the user replenish its pick face from
 * one of those places. onCreate reads the item from the intent, builds the list view and calls
 * loadLocations. loadLocations fills the shared `locations` list that the adapter displays. A tap
 * through onItemClick or a barcode through didReceiveData both go to replenishFrom. replenishFrom
 * refuses the item's own bin, asks the server for the item's stock at the chosen bin and, if there
 * is any, asks the user to confirm. Confirming runs postReplenish, which posts by replenish ID
 * and, after the success popup is dismissed, returns RESULT_OK.
 */
package com.dalnono.replenish;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnReplenishItem;
import com.dalnono.entities.ObjectItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.replenish.adapter.ItemLookUpRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Where the item of a replenishment (extra PARAM_REPLENISH_ITEM, an EnReplenishItem) is, besides
 * its pick face (ItemLookUpRecyclerAdapter). Tapping a location, or scanning a bin or license
 * plate, takes the item from there: the server confirms its stock there, then the replenishment
 * is posted and RESULT_OK returned.
 */
public class AcItemLookUp extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and never replaced. It supplies the item number for every request, its
     * own bin for the self-check, the quantity and unit for the prompt, and the ID for the post.
     */
    private EnReplenishItem replenishItem;
    /**
     * Final and filled in place. The adapter is built with this same list object and is also
     * handed it again through updateList after each load.
     */
    private final ArrayList<ObjectItem> locations = new ArrayList<>();
    private ItemLookUpRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list_activity);
        // The header text and every request read this item, so the extra must be present under
        // this key. AcReplenishList puts it there.
        replenishItem = (EnReplenishItem) getIntent().getSerializableExtra("PARAM_REPLENISH_ITEM");
        // initLayout must run first because the load's callback calls adapter.updateList, and the
        // adapter is created in initLayout.
        initLayout();
        loadLocations();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
        // This screen has no text filter, so the box is removed from the layout instead of only
        // being hidden.
        findViewById(R.id.edt_filter).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "lk_title_ItemLookUp", "Item Look-up"));
        ((TextView) findViewById(R.id.tv_list_title)).setText(replenishItem.get_itemNumber() + " - " + replenishItem.get_itemDesc()
                + "\n" + Utilities.localizedOrDefault(this, "Replenish_lblScanReplenishFromBin", "Choose or scan the bin to replenish from"));
        Button btnBack = findViewById(R.id.btn_cancel);
        btnBack.setText(Utilities.localizedOrDefault(this, "Back", "BACK"));
        btnBack.setOnClickListener(this);

        RecyclerView rvLocations = findViewById(R.id.rv_list);
        rvLocations.setLayoutManager(new LinearLayoutManager(this));
        rvLocations.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter receives the live locations list. Later loads change that list rather than
        // building a new one.
        adapter = new ItemLookUpRecyclerAdapter(this, locations);
        rvLocations.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Home and Back both close the screen without setResult, so the caller gets the default
        // RESULT_CANCELED.
        if (view.getId() == R.id.lin_button_home || view.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void loadLocations() {
        // The queued callback holds the activity only weakly, so it does not keep a closed screen
        // alive.
        final WeakReference<AcItemLookUp> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // An empty bin number is passed here. replenishFrom calls the same endpoint with the
        // chosen bin. Either way, the answer is parsed as a list of locations.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReplenishItem("", replenishItem.get_itemNumber())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is dismissed before any early return, so it never stays on
                        // screen.
                        Utilities.dismissProgressDialog();
                        AcItemLookUp activity = activityWeakRef.get();
                        // The answer is dropped if the activity was collected or is finishing, or
                        // if NetworkManager has already reported an error for this response.
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // The list is cleared and then refilled, so a reload replaces the old
                            // rows instead of adding to them.
                            locations.clear();
                            locations.addAll(DataParser.getBarcodeItemDetails(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                            adapter.updateList(locations);
                            // With no other locations the list stays empty, and the popup tells
                            // the user why.
                            if (locations.isEmpty()) {
                                Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "warning_replenishItemMissing", "The item is nowhere else."));
                            }
                        } else {
                            // The localized text is used when the key exists. Otherwise the
                            // server's reason phrase is shown.
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "itemLookUp_itemDidNotLoad", response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retries and error reporting are left to CallbackWithRetry.
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Takes an adapter position. Any position outside 0 to itemCount-1, such as
     * RecyclerView.NO_POSITION (-1), is ignored.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= adapter.getItemCount()) return;
        // Only the location's bin number is passed on. The stock there is checked again with the
        // server.
        replenishFrom(adapter.getItem(position).get_BinNumber());
    }

    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        // Line-end characters and surrounding spaces are stripped, so a scan of "B-12\r\n" becomes
        // "B-12".
        replenishFrom(Utilities.trimEOLCharacters(barcodeData).trim());
    }

    /**
     * Takes the item from the bin or license plate: the server gives its stock there, and the
     * user confirms the replenishment.
     */
    private void replenishFrom(final String binNumber) {
        // The comparison ignores case, so scanning "b-12" for an item whose own bin is "B-12" only
        // shows the warning and sends no request.
        if (binNumber.equalsIgnoreCase(replenishItem.get_binNumber())) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "warning_replenishPrimaryBinScan", "This is the bin being replenished."));
            return;
        }
        final WeakReference<AcItemLookUp> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The same look-up endpoint is used, now limited to the chosen bin.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getReplenishItem(binNumber, replenishItem.get_itemNumber())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcItemLookUp activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // A non-2xx answer is treated like an empty one. Both end in the "none of
                        // the item" popup below.
                        ArrayList<ObjectItem> stock = response.code() >= 200 && response.code() < 300
                                ? DataParser.getBarcodeItemDetails(NetworkManager.getSharedManager(activity).getStringFromResponse(response)) : new ArrayList<>();
                        if (stock.isEmpty()) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "warning_replenishNoQtyScannedBin", "The bin has none of the item") + ": " + binNumber);
                            return;
                        }
                        // For example: "Replenish A-01: 5 EA ITEM1 <- B-12". The quantity is the
                        // replenishment's own quantity, formatted with the significant digits of
                        // the first stock row returned.
                        String message = Utilities.localizedOrDefault(activity, "scanTransferReplenishInfo_msg", "Replenish")
                                + " " + replenishItem.get_binNumber() + ": "
                                + StringUtils.createQuantityWithSignificantDigits(replenishItem.get_qty(), stock.get(0).get_significantDigits())
                                + " " + replenishItem.get_uomDescription() + " " + replenishItem.get_itemNumber() + " <- " + binNumber;
                        // Only confirming the prompt triggers the post. Dismissing it leaves the
                        // screen open for another choice.
                        Utilities.showActionPopUp(activity, message, null, activity::postReplenish, null);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    private void postReplenish() {
        final WeakReference<AcItemLookUp> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The cast to long makes the ID text whole digits and drops any fraction.
        NetworkManager.getSharedManager(getApplicationContext()).getService().postReplenish(String.valueOf((long) replenishItem.get_replenishID()))
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcItemLookUp activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // RESULT_OK is set and the screen closed only when the user dismisses
                            // the success popup.
                            Utilities.showPopUpWithBlock(activity, Utilities.localizedOrDefault(activity, "Replenish", "Replenished") + ": " + replenishItem.get_binNumber(), () -> {
                                activity.setResult(RESULT_OK);
                                activity.finish();
                            });
                        } else {
                            // On failure the screen stays open, so the user can choose another bin
                            // or try again.
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }
}
