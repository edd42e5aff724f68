/*
 * Displays pick orders as rows in a RecyclerView and narrows them with a text filter. The adapter
 * keeps two list references: baseList is the full set last supplied, and localDataSet is what is
 * currently shown. The filter searches baseList and, on publish, swaps localDataSet for the
 * matches, while updateListPickOrder replaces both when given a non-null list. Each row shows the
 * batch number or the order number, a container label for order numbers in the duplicates list,
 * and a background shade chosen from the percent complete. A tap passes the row's adapter position
 * to the hosting AcPick, which can resolve it through getItem.
 */
package com.dalnono.pick.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.pick.AcPick;
import com.dalnono.utilities.BuManagement;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PickOrderRecyclerAdapter extends RecyclerView.Adapter<PickOrderRecyclerAdapter.ViewHolder>
{
    /**
     * Each adapter keeps its own context. ViewHolder (inner) clicks cast it to AcPick.
     */
    private Context mContext;
    /**
     * Overwritten by every onBindViewHolder call, so it only ever holds the order of the most
     * recently bound row, not a selection.
     */
    EnOrderPickSwitchInfo pickOrder;
    /**
     * The list that is actually displayed: getItemCount, getItem and binding all read it, so after
     * filtering, positions refer to the filtered matches.
     */
    private ArrayList<EnOrderPickSwitchInfo> localDataSet;
    /**
     * Unfiltered source that performFiltering searches; a blank query publishes this same list
     * object back as the displayed list.
     */
    private ArrayList<EnOrderPickSwitchInfo> baseList;
    /**
     * One Filter instance is created per adapter, and getFilter always hands out this same
     * instance.
     */
    private FilterList filterList = new FilterList();
    /**
     * Order numbers that appear in more than one container; binding checks membership here to
     * decide whether to show the container label.
     */
    private ArrayList<String> duplicatesList;

    /**
     * Initialize the dataset of the Adapter
     *
     * @param dataSet list of pick orders to populate views to be used by RecyclerView
     * @param duplicatesOrderNumbers order numbers that exist in more than one container
     */
    public PickOrderRecyclerAdapter(Context context, ArrayList<EnOrderPickSwitchInfo> dataSet, int selectedPosition,
            boolean disableItemClick, ArrayList<String> duplicatesOrderNumbers)
    {
        mContext = context;
        localDataSet = dataSet;
        // Both fields point at the same list object the caller passed in, so until a filter
        // publishes, changes made to either are seen through both.
        baseList = dataSet;
        duplicatesList = duplicatesOrderNumbers;
    }

    // Create new views (invoked by the layout manager)
    @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the parent
        // is passed only so the layout params resolve.
        View   view       = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pick_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position)
    {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        pickOrder = localDataSet.get(position);
        if (pickOrder != null)
        {
            /*
             * Pick order
             *  --> Batch number (if there is one)
             *  --> Order number
             */
            String batchNumber = pickOrder.get_batchNumber();
            // A non-empty batch number takes precedence: batch "B12" on order "O5" shows "B12"
            // with the batch icon, while an empty or null batch shows "O5" and hides the icon.
            // Both branches set visibility because holders are reused across rows.
            if (batchNumber != null && !batchNumber.isEmpty()) // Batch Number
            {
                // Set the Batch number as title
                viewHolder.tvPickOrderNumber.setText(batchNumber);

                // Set the batch icon
                viewHolder.imgBatchPickingIcon.setVisibility(View.VISIBLE);
            }
            else // Order number
            {
                // Set the order number as title
                viewHolder.tvPickOrderNumber.setText(pickOrder.get_orderNumber());

                // Hide the batch icon
                viewHolder.imgBatchPickingIcon.setVisibility(View.GONE);
            }

            // Pick Container
            viewHolder.tvPickContainer.setText("");

            // Show container label only for orders that exist in more than 1 container
            if (duplicatesList.contains(pickOrder.get_orderNumber()))
            {
                // For an order number in the duplicates list with container ID 7, the label reads
                // "| " + localized "Container" + ": 7". Other rows keep the empty text set just
                // before.
                String containerLabel = "| " + Utilities.localizedStringForKey(mContext, "Container") + ": "
                        + pickOrder.get_orderContainerID();
                viewHolder.tvPickContainer.setText(containerLabel);
            }

            // Requested/Delivery date
            String dateStr = BuManagement
                    .convertDatePattern(pickOrder.get_requestedDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy");

            // The requested delivery date arrives as yyyy-MM-dd'T'HH:mm:ss and is shown as
            // MM/dd/yyyy through BuManagement.convertDatePattern.
            viewHolder.tvPickOrderDate.setText(dateStr);

            // Order Name
            viewHolder.tvPickOrderSubName.setText(pickOrder.get_customerName());

            /*
             * Progress
             *  --> % Complete
             *  --> Background color
             */
            int complete = pickOrder.get_orderContainerPercentComplete();

            // Set the default color as white
            viewHolder.linPickOrderFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            // Three bands: 0 or below is not started (white, no text), 1 to 99 is in progress
            // (light gray), and 100 or more is completed (gray). For example, 45 shows "45% " plus
            // the localized "Complete" on light gray.
            if (complete > 0) // In Progress or Completed
            {
                // Set progress text
                String progress = complete + "% " + Utilities.localizedStringForKey(mContext, "pick_txt_Complete");
                viewHolder.tvPickOrderComplete.setText(progress);

                if (complete >= 100) // Completed
                {
                    // Set the completed color
                    viewHolder.linPickOrderFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
                }
                else // In Progress
                {
                    // Set the in progress color
                    viewHolder.linPickOrderFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_light));
                }
            }
            else // Not started
            {
                viewHolder.tvPickOrderComplete.setText("");
                // Text and colour are reset here because a reused holder may still show a previous
                // row's progress.
                viewHolder.linPickOrderFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }

            // Batch picking icon
            String batchIconTint = complete > 0 ? "#F8F8F9" : "#84767A";
            // The batch icon gets one tint for orders with progress and another for orders not
            // started, so it stays visible against the different backgrounds.
            ImageViewCompat
                    .setImageTintList(viewHolder.imgBatchPickingIcon, ColorStateList.valueOf(Color.parseColor(batchIconTint)));

            // Owner Name
            if (pickOrder.get_allocationSetName() != null && !pickOrder.get_allocationSetName()
                    .equalsIgnoreCase(""))
            {
                // The owner line appears only for a non-empty allocation set name. Otherwise it is
                // cleared, so a reused row does not keep another order's owner.
                String allocationSetName =
                        Utilities.localizedStringForKey(mContext, "ownerName") + ": " + pickOrder.get_allocationSetName();
                viewHolder.tvPickAllocationSetName.setText(allocationSetName);
            }
            else
            {
                viewHolder.tvPickAllocationSetName.setText("");
            }

            // Destination Warehouse Name
            if (pickOrder.get_destinationWarehouseName() != null && !pickOrder.get_destinationWarehouseName()
                    .equalsIgnoreCase(""))
            {
                viewHolder.tvPickDestinationWarehouse.setText(pickOrder.get_destinationWarehouseName());
            }
            else
            {
                viewHolder.tvPickDestinationWarehouse.setText("");
            }

            // Warehouse Zone
            String zoneText = Utilities.localizedStringForKey(mContext, "Zone") + ": " + pickOrder.get_zoneDescription();
            // The zone line is always set, with the localized "Zone" label before the description.
            viewHolder.tvPickOrderZone.setText(zoneText);
        }
    }

    /**
     * Counts the displayed list, so while a filter is applied only the matches are counted.
     */
    @Override public int getItemCount()
    {
        return localDataSet.size();
    }

    /**
     * The position indexes the displayed list, which matches the adapter position that row clicks
     * pass to AcPick.
     */
    public EnOrderPickSwitchInfo getItem(int position)
    {
        return localDataSet.get(position);
    }

    /**
     * Scans the displayed list in order and returns the first order whose number matches ignoring
     * case. It returns null when nothing matches, including orders hidden by the current filter.
     */
    public EnOrderPickSwitchInfo getItem(String ordernumber)
    {
        EnOrderPickSwitchInfo ret = null;
        for (EnOrderPickSwitchInfo info : localDataSet)
        {
            if (info.get_orderNumber().equalsIgnoreCase(ordernumber))
            {
                ret = info;
                break;
            }
        }

        return ret;
    }

    /**
     * Non-static inner class so the click listener can reach the adapter's mContext; it caches the
     * row's views so binding skips repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView     tvPickOrderNumber;
        private final ImageView    imgBatchPickingIcon;
        private final TextView     tvPickContainer;
        private final TextView     tvPickOrderDate;
        private final TextView     tvPickOrderComplete;
        private final TextView     tvPickOrderSubName;
        private final TextView     tvPickOrderZone;
        private final TextView     tvPickAllocationSetName;
        private final TextView     tvPickDestinationWarehouse;
        private final LinearLayout linPickOrderFront;

        public ViewHolder(View view)
        {
            super(view);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(final View view)
                {
                    // The context must be an AcPick or this cast throws. getAdapterPosition
                    // returns RecyclerView.NO_POSITION when the holder is no longer bound to a
                    // position.
                    final AcPick acPick = (AcPick) mContext;
                    acPick.onItemClick(getAdapterPosition());
                }
            });

            linPickOrderFront = (LinearLayout) view.findViewById(R.id.front);
            tvPickOrderNumber = (TextView) view.findViewById(R.id.tv_pick_order_number);
            imgBatchPickingIcon = (ImageView) view.findViewById(R.id.img_batch_picking_icon);
            tvPickContainer = (TextView) view.findViewById(R.id.tv_pick_container);
            tvPickOrderDate = (TextView) view.findViewById(R.id.tv_pick_date);
            tvPickOrderComplete = (TextView) view.findViewById(R.id.tv_pick_order_complete);
            tvPickOrderSubName = (TextView) view.findViewById(R.id.tv_pick_order_desc);
            tvPickOrderZone = (TextView) view.findViewById(R.id.tv_pick_order_zone);
            tvPickAllocationSetName = (TextView) view.findViewById(R.id.tv_pick_allocationset_name);
            tvPickDestinationWarehouse = (TextView) view.findViewById(R.id.tv_pick_destination_warehouse);
        }
    }

    /**
     * A non-null list replaces both the displayed and base lists, which discards any applied
     * filter. A null list only empties the display, so baseList keeps the earlier orders for later
     * filtering.
     */
    public void updateListPickOrder(ArrayList<EnOrderPickSwitchInfo> orders, ArrayList<String> duplicatesList)
    {
        if (orders != null)
        {
            localDataSet = new ArrayList<>();
            ArrayList<EnOrderPickSwitchInfo> dataSet = new ArrayList<>();
            localDataSet = orders;
            baseList = orders;
        }
        else
        {
            localDataSet = new ArrayList<>();
        }

        // Resetting to an empty list first means a null argument gives rows without container
        // labels, and binding can still call contains safely.
        this.duplicatesList = new ArrayList<>();

        if (duplicatesList != null)
        {
            this.duplicatesList = duplicatesList;
        }

        notifyDataSetChanged();
    }
    /**
     * Callers use filter(query) on this instance; Android's Filter runs performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    public FilterList getFilter()
    {
        return filterList;
    }

    public class FilterList extends Filter
    {
        @Override protected FilterResults performFiltering(CharSequence charSequence)
        {
            FilterResults results = new FilterResults();
            ArrayList<EnOrderPickSwitchInfo> filterList = new ArrayList<>();
            // A null or blank query publishes baseList itself, which restores the full list.
            if (charSequence == null || StringUtils.isBlank(charSequence.toString()))
            {
                filterList = baseList;
            }
            else
            {
                for (EnOrderPickSwitchInfo info : baseList)
                {
                    // Matching is a case-insensitive substring test on order number, customer name
                    // or batch number: the query "ab" matches order "XAB1". A null batch number
                    // never matches, while order number and customer name are dereferenced
                    // directly.
                    String query          = charSequence.toString().toLowerCase();
                    String batchNumber    = info.get_batchNumber();
                    boolean batchMatch    = batchNumber != null && batchNumber.toLowerCase().contains(query);

                    if (info.get_orderNumber().toLowerCase().contains(query) || info.get_customerName().toLowerCase().contains(query) || batchMatch)
                    {
                        filterList.add(info);
                    }
                }
            }

            results.count = filterList.size();
            results.values = filterList;

            return results;
        }

        @Override protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            // The cast matches what performFiltering stored in values; replacing the list and
            // refreshing everything makes positions follow the filtered result.
            localDataSet = (ArrayList<EnOrderPickSwitchInfo>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
