/*
 * Binds scanned inventory items to list rows inflated from the swipe-item layout. Each row shows
 * item number and description, location, bin sequence, core value, owner, distance, site, a
 * hold-status icon and quantity on hand. The adapter keeps its own list reference, so getCount,
 * getItem and getView all read whichever list the constructor or updateListReciver last supplied.
 * When the adapter is interactive, each row's three swipe buttons are labelled and wired to the
 * hosting activity, which receives the item at click time; Adjust launches the inventory
 * adjustment screen itself when the host is another activity. Selection is a flag stored on each
 * item, toggled by setSelectedPosition and collected by getSelectedItems.
 */
package com.dalnono.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.inventoryadj.InventoryAdjActivity;
import com.dalnono.mainscreen.MainScreenScanActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MainScreenScanAdapter extends ArrayAdapter<DetailItemObj>{

    /**
     * Used to inflate rows, look up localized strings and, through instanceof checks, reach the
     * hosting activity from the button listeners.
     */
    private Context context;
    private AppPreferences _appPrefs ;
    /**
     * When false, getView leaves the swipe buttons unlabelled and without click listeners.
     */
    private boolean isInteractive;
    private String scanType;
    private ArrayList<DetailItemObj> listItemInfos;

    /**
     * Built in the constructor around a GestureDoubleTap listener, which reports every double tap
     * as consumed.
     */
    private GestureDetector mDetector;

    public MainScreenScanAdapter(Context con, ArrayList<DetailItemObj> list, String type, boolean interactive) {
        // getView overrides the superclass version and inflates this same layout itself.
        super(con, R.layout.main_screen_item_with_swipe);
        context = con;
        listItemInfos = list;
        scanType = type;
        isInteractive = interactive;
        _appPrefs = new AppPreferences(con.getApplicationContext());

        GestureDoubleTap gestureDoubleTap = new GestureDoubleTap();
        mDetector = new GestureDetector(getContext(), gestureDoubleTap);


    }

    /**
     * return the count of adapter list
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of throwing.
        if (listItemInfos == null)
            return 0;
        else
            return listItemInfos.size();
    }

    @Override
    public DetailItemObj getItem(int position) {
        // Returns null for a null list; otherwise a position outside 0..size-1 throws
        // IndexOutOfBoundsException from ArrayList.get.
        if (listItemInfos == null)
            return null;
        else
            return listItemInfos.get(position);
    }

    /**
     * A null argument is ignored and the current list stays. Otherwise the adapter keeps the
     * caller's list object itself, not a copy, so later edits to it appear after the next
     * notifyDataSetChanged.
     */
    public void updateListReciver(ArrayList<DetailItemObj> _arrListItemDetails) {
        if (_arrListItemDetails != null) {
            new ArrayList<DetailItemObj>();
            this.listItemInfos = _arrListItemDetails;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemDetailHolder viewHolder = null;
        // Rows are recycled: a new row is inflated and its child views looked up once, then the
        // holder is stored as the view tag so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.main_screen_item_with_swipe, null);
            viewHolder = new ItemDetailHolder();

            viewHolder.linLayoutFront = (LinearLayout) convertView.findViewById(R.id.front);
            viewHolder.tvItemDescription = (TextView) convertView.findViewById(R.id.tv_main_item_description);
            viewHolder.tvItemBin = (TextView) convertView.findViewById(R.id.tv_main_bin_number);
            viewHolder.tvPrimaryIndicator = (TextView) convertView.findViewById(R.id.tv_main_primary_indicator);
            viewHolder.tvCoreValueLabel = (TextView) convertView.findViewById(R.id.tv_main_core_value_label);
            viewHolder.tvAllocationSetLabel = (TextView) convertView.findViewById(R.id.tv_main_allocationset_label);
            viewHolder.tvSiteLabel = (TextView) convertView.findViewById(R.id.tv_main_site_label);
            viewHolder.tvQtyOnHand = (TextView) convertView.findViewById(R.id.tv_main_qty_on_hand);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_main_distance);
            viewHolder.imgHoldStatus = (ImageView) convertView.findViewById(R.id.img_main_hold_status);
            viewHolder.swipeBtAcquireBarcode = (Button) convertView.findViewById(R.id.swipeBtAcquireBarcode);
            viewHolder.swipeBtAdjust = (Button) convertView.findViewById(R.id.swipeBtAdjust);
            viewHolder.swipeBtMore = (Button) convertView.findViewById(R.id.swipeBtMore);
            // Hides Adjust when the logged-in user's roles lack "Inventory Adjustment". This runs
            // only when a row is first inflated, so a recycled row keeps the visibility it got
            // then.
            if (!AppPreferences.itemUser.get_userRoles().contains("Inventory Adjustment")) {
                viewHolder.swipeBtAdjust.setVisibility(View.GONE);
            }

            // store the holder with the view.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemDetailHolder) convertView.getTag();
        }

        AppPreferences appPref = new AppPreferences(context);

        // The binding block below runs only for a non-null item.
        final DetailItemObj item = getItem(position);

        // Listeners are set again on every bind, replacing those from the row's previous position,
        // so each button acts on the position this call is binding.
        if (isInteractive) {
            viewHolder.swipeBtAcquireBarcode.setText(Utilities.localizedStringForKey(context, "Button_AcquireBarcode").toUpperCase());
            viewHolder.swipeBtAdjust.setText(Utilities.localizedStringForKey(context, "Button_Adjust").toUpperCase());
            viewHolder.swipeBtMore.setText(Utilities.localizedStringForKey(context, "More").toUpperCase());

            viewHolder.swipeBtAcquireBarcode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each listener re-reads the item by position when clicked, so it sees the
                    // list current at click time. Acquire Barcode and More do nothing when the
                    // host is not MainScreenScanActivity.
                    if (context instanceof MainScreenScanActivity) {
                        DetailItemObj item = getItem(position);
                        ((MainScreenScanActivity) context).acquireBarcode(item);
                    }
                }
            });

            viewHolder.swipeBtAdjust.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (context instanceof MainScreenScanActivity) {
                        DetailItemObj item = getItem(position);
                        ((MainScreenScanActivity) context).adjustItem(item);
                    } else {
                        // The bin number is the last segment of the bin path. For example,
                        // "A/B/07" gives "07", and a path with no "/" gives the whole path. This
                        // branch uses the bin number when the bin path is null.
                        DetailItemObj item = getItem(position);
                        String[] binPathSegments = item.getBinPath() != null ? item.getBinPath().split("/") : new String[] { item.getBinNumber() };
                        String binNumber = binPathSegments[(binPathSegments.length) - 1];

                        // The host must be an Activity for the cast below; the adjustment screen's
                        // result comes back to it under request code 50.
                        Intent adjustIntent = new Intent(context, InventoryAdjActivity.class);
                        adjustIntent.putExtra("PARAM_ITEM_NUMBER", item.getItemNumber());
                        adjustIntent.putExtra("PARAM_BIN_NUMBER", binNumber);
                        adjustIntent.putExtra("PARAM_CORE_VALUE", item.getCoreValue());
                        ((Activity)context).startActivityForResult(adjustIntent, 50);
                    }
                }
            });

            viewHolder.swipeBtMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (context instanceof MainScreenScanActivity) {
                        DetailItemObj item = getItem(position);
                        ((MainScreenScanActivity) context).openOptionDialog(item);
                    }
                }
            });
        }

        if (item != null) {
            // Item number and description are joined with " - ", e.g. "1001 - Bolt".
            viewHolder.tvItemDescription.setText(item.getItemNumber() + " - " + item.getItemDescription());

            String itemLocation = Utilities.localizedStringForKey(context, "Location") + ": ";

            // Location prefers the full bin path and falls back to the bin number, the same choice
            // the Adjust fallback makes.
            if (item.getBinPath() != null) {
                itemLocation += item.getBinPath();
                viewHolder.tvItemBin.setText(itemLocation);
            } else {
                itemLocation += item.getBinNumber();
                viewHolder.tvItemBin.setText(itemLocation);
            }


            // Cleared first because the row may be recycled from an item that had a bin sequence.
            viewHolder.tvPrimaryIndicator.setText("");

            if (item.getBinSeq() != null) {
                viewHolder.tvPrimaryIndicator.setText(item.getBinSeq());
            }

            // The core-value, owner, distance and site labels each show "<localized label>:
            // <value>" only for a non-empty value. Otherwise they become INVISIBLE, which keeps
            // their space in the row layout.
            if (item.getCoreValue() != null && !item.getCoreValue().equalsIgnoreCase("")) {
                String labelCoreplace = "";

                // The header text comes from CoreItemType for the item's core item type.
                labelCoreplace += CoreItemType.getHeaderText(item.getCoreItemType(), context) + ": ";

                labelCoreplace += item.getCoreValue();

                viewHolder.tvCoreValueLabel.setText(labelCoreplace);
                viewHolder.tvCoreValueLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
            }


            String ownerName = "";

            if (item.getAllocationSetName() != null && !item.getAllocationSetName().equalsIgnoreCase("")) {
                ownerName += Utilities.localizedStringForKey(context, "ownerName") + ": ";
                ownerName += item.getAllocationSetName();
                viewHolder.tvAllocationSetLabel.setText(ownerName);
                viewHolder.tvAllocationSetLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvAllocationSetLabel.setVisibility(View.INVISIBLE);
            }

            String distance = "";

            if (item.getDistance() != null && !item.getDistance().equalsIgnoreCase("")) {
                distance += Utilities.localizedStringForKey(context, "distance") + ": ";
                distance += item.getDistance();
                viewHolder.tvDistance.setText(distance);
                viewHolder.tvDistance.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDistance.setVisibility(View.INVISIBLE);
            }

            String site = "";

            if (item.getSite() != null && !item.getSite().equalsIgnoreCase("")) {
                site += Utilities.localizedStringForKey(context, "site") + ": ";
                site += item.getSite();
                viewHolder.tvSiteLabel.setText(site);
                viewHolder.tvSiteLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSiteLabel.setVisibility(View.INVISIBLE);
            }

            // Status 1 and any value not listed hide the icon; 2 shows one drawable, and 3 and 4
            // share another.
            switch (item.getInventoryStatusId()) {
                case 1:
                    viewHolder.imgHoldStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_manufacturing);
                    break;
                case 3:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                case 4:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                default:
                    viewHolder.imgHoldStatus.setVisibility(View.GONE);

            }


            // The quantity text is the helper's formatting of the bin quantity with the item's
            // significant digits, followed by a space and the unit description.
            double binQty = item.getBinQty();
            int sd = item.getSignificantDigits();
            String  finalQty = StringUtils.createQuantityWithSignificantDigits(binQty,sd);
            finalQty += " " + item.getUomDescription();
            viewHolder.tvQtyOnHand.setText(finalQty);
        }

        return convertView;
    }

    /**
     * Caches the child views of one row, so rebinding a recycled row needs no view lookups.
     */
    private class ItemDetailHolder {

        LinearLayout linLayoutFront;
        TextView tvItemDescription, tvItemBin, tvSiteLabel, tvQtyOnHand, tvDistance,
                tvCoreValueLabel, tvPrimaryIndicator, tvAllocationSetLabel;
        ImageView imgHoldStatus;
        Button swipeBtAcquireBarcode, swipeBtAdjust, swipeBtMore;
        Boolean isExpanded = false;
    }

    /**
     * Shows a progress dialog, then posts a cycle-count creation request for the item number and
     * quantity asynchronously; the callback below runs when the request completes.
     */
    private void createCycleCountForItem(final String itemNumber, String quantity) {
        if (context != null) {
            String loadingMsg = Utilities.localizedStringForKey(context, "loading_msg");
            Utilities.showProgressDialog(context, loadingMsg);
        }

        Call<ResponseBody> sendRequest = NetworkManager.getSharedManager(context).getService().postCreateCycleCountForItem(itemNumber, quantity);
        sendRequest.enqueue(new CallbackWithRetry<ResponseBody>(context) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                // Stays true when context is null, so the method returns without any pop-up in
                // that case. Otherwise NetworkManager reports whether it found and handled an
                // error, and a handled error also ends the method here.
                boolean status = true;
                if (context != null) {
                    status = NetworkManager.getSharedManager(context).didErrorOccurAndHandleError(context, response);
                }
                if (status) {
                    return;
                }
                // Only a response that passed the error check reaches here. A 2xx code shows the
                // localized success text plus the item number, e.g. "<text>: 1001"; any other code
                // shows the HTTP status message.
                if (statusCode >= 200 && statusCode < 300) {
                    if (context != null) {
                        String message = Utilities.localizedStringForKey(context, "cycleCount_createdSuccessForItem");
                        message = message + ": " + itemNumber;
                        Utilities.showPopUp(context, message);
                    }
                } else {
                    if (context != null) {
                        String message = response.message();
                        Utilities.showPopUp(context, message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure handling is left to CallbackWithRetry.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Flips the selected flag of the item at this position and redraws. The list must be non-null
     * and the index valid, or this throws.
     */
    public void setSelectedPosition(int position) {
        DetailItemObj item = listItemInfos.get(position);
        if(!item.isSelected())
            item.setSelected(true);
        else
            item.setSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected items in adapter order, empty if none are selected; the
     * adapter's list must be non-null.
     */
    public ArrayList<DetailItemObj> getSelectedItems() {
        ArrayList<DetailItemObj> selectedItems = new ArrayList<>();

        for(DetailItemObj selItem : listItemInfos) {
            if(selItem.isSelected())
                selectedItems.add(selItem);
        }

        return selectedItems;

    }

    /**
     * Returns true from onDoubleTap so the detector reports double taps as handled; other gestures
     * keep SimpleOnGestureListener's default of false.
     */
    public class GestureDoubleTap extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }
}
