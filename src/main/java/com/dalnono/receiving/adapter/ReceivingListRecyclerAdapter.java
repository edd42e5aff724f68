/*
 * Lists receiving records in a RecyclerView and narrows them with a search filter. The adapter
 * keeps two lists: baseList holds every record, and localDataSet holds the rows shown, counted and
 * bound. FilterList builds a new list from baseList and its publish step swaps it into
 * localDataSet. setFilterSearchActive picks the search mode: PO number only, or PO, item and
 * vendor matches grouped under synthetic header rows. A tapped row sends its adapter position to
 * the hosting activity, which can resolve it through getItem against the list currently shown.
 */
package com.dalnono.receiving.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnReceivingInfo;
import com.dalnono.receiving.AcReceiving;
import com.dalnono.utilities.BuManagement;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ReceivingListRecyclerAdapter extends RecyclerView.Adapter<ReceivingListRecyclerAdapter.ViewHolder> {
    /**
     * Rows on screen come from this list: its size is the item count and positions index into it.
     * A filter pass replaces it with the filtered list.
     */
    private ArrayList<EnReceivingInfo> localDataSet;
    /**
     * Unfiltered source that every filter pass reads. Only the constructor and updateList assign
     * it, so filtering never loses records.
     */
    private ArrayList<EnReceivingInfo> baseList;
    /**
     * One Filter instance, handed out by getFilter, so every filter call shares the adapter's
     * lists and mode flag.
     */
    private FilterList filterList = new FilterList();
    /**
     * The (inner) ViewHolder reads this for clicks. It must be an AcReceiving or the click cast
     * fails.
     */
    private Context mContext;
    /**
     * Read by performFiltering when a query is not blank, so set it before calling filter on the
     * object from getFilter. It has no effect until the next filter pass.
     */
    private boolean isFilterSearchActive = false;

    /**
     * Both fields start as the same list reference, so the full list is shown until a filter
     * publishes another one. getItemCount and getItem treat a null list as empty.
     */
    public ReceivingListRecyclerAdapter(Context context, ArrayList<EnReceivingInfo> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        baseList = dataSet;
    }

    /**
        Create new views (invoked by the layout manager)
        @param parent the parent view group
        @param viewType the view type
        @return the view holder for the row
    */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
        Replace the contents of a view (invoked by the layout manager)
        @param holder the view holder for the row
        @param position the position of the row
    */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        // The position refers to localDataSet, so after filtering it is a position in the filtered
        // list, header rows included.
        EnReceivingInfo info = localDataSet.get(position);
        if (info != null) {
            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            if (Utilities.isEqualIgnoreCase(mContext, info.get_statusDescription(), "SectionHeader")) {
                // Each branch sets both containers' visibility, because a recycled holder may last
                // have shown the other row kind.
                holder.linSectionView.setVisibility(View.VISIBLE);
                holder.linCellView.setVisibility(View.GONE);

                holder.tvReceiveSection.setText(info.get_poNumber());
                holder.linBackView.setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.gray_light));
            } else {
                holder.linSectionView.setVisibility(View.GONE);
                holder.linCellView.setVisibility(View.VISIBLE);

                // A non-empty shipment number takes the place of the PO number; null or "" falls
                // back to the PO number.
                if (info.get_shipmentNumber() != null && !info.get_shipmentNumber()
                        .equalsIgnoreCase("")) {
                    holder.tvReceivePoNumber.setText(info.get_shipmentNumber());
                } else {
                    holder.tvReceivePoNumber.setText(info.get_poNumber());
                }

                holder.tvReceiveStatus.setText(info.get_statusDescription());
                // The stored date is read with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as
                // MM/dd/yyyy; the conversion itself happens in BuManagement.normalizationTime.
                holder.tvReceiveShippedDate.setText(
                                                BuManagement.normalizationTime(
                                                info.get_dateShipped(),
                                                "yyyy-MM-dd'T'HH:mm:ss",
                                                "MM/dd/yyyy"));
                holder.tvReceiveVendorName.setText(info.get_vendorName());
                // With an allocation set name of "North", the line reads the localized "ownerName"
                // text, then ": North". Otherwise the line is cleared and hidden.
                if (info.get_allocationSetName() != null
                 && !info.get_allocationSetName().equalsIgnoreCase("")) {
                    String allocationSetName =
                            Utilities.localizedStringForKey(mContext, "ownerName")
                                    + ": " + info.get_allocationSetName();
                    holder.tvReceiveAllocationSetName.setText(allocationSetName);
                    holder.tvReceiveAllocationSetName.setVisibility(View.VISIBLE);
                    // The spacer is shown only while the owner line is hidden, so exactly one of
                    // the two views is visible.
                    holder.tvReceiveSpacer.setVisibility(View.GONE);
                } else {
                    holder.tvReceiveAllocationSetName.setText("");
                    holder.tvReceiveAllocationSetName.setVisibility(View.GONE);
                    holder.tvReceiveSpacer.setVisibility(View.VISIBLE);
                }

                // The background is set on every bind, gray for rows in process and white
                // otherwise, so a recycled row never keeps an earlier row's colour.
                if (Utilities.isEqualIgnoreCase(mContext, "Receiving in Process", info.get_statusDescription())) {
                    holder.linBackView.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.gray_light));
                } else {
                    holder.linBackView.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }
    }

    /**
        @return the size of the dataset (invoked by the layout manager)
    */
    @Override
    public int getItemCount() {
        if (localDataSet == null) {
            return 0;
        }
        return localDataSet.size();
    }

    /**
        @return the item
    */
    public EnReceivingInfo getItem(int position) {
        // Returns null when there are no rows. For a position outside the list, ArrayList.get
        // throws IndexOutOfBoundsException.
        if (localDataSet == null || localDataSet.isEmpty()) {
            return null;
        }
        return localDataSet.get(position);
    }

    /**
        Update current list
        @param enReceivingInfoInfo list to replace current list
    */
    public void updateList(ArrayList<EnReceivingInfo> enReceivingInfoInfo) {
        // A null list is ignored and the current rows stay. Otherwise both lists are replaced, so
        // any filtered view is dropped until the filter runs again.
        if (enReceivingInfoInfo != null) {
            localDataSet = enReceivingInfoInfo;
            baseList = enReceivingInfoInfo;
            notifyDataSetChanged();
        }
    }

    /**
        Set if a filter search is active
        @param val boolean to set isFilterSearchActive
    */
    public void setFilterSearchActive(boolean val) {
        isFilterSearchActive = val;
    }

    public FilterList getFilter() {
        return filterList;
    }

    /**
        let user perform filtering
    */
    public class FilterList extends Filter {
        /**
         * Builds the new row list from baseList using a case-insensitive substring match. Filter
         * runs this off the UI thread and passes the result to publishResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            ArrayList<EnReceivingInfo> listFiltered = new ArrayList<>();
            // A null or blank query returns baseList itself rather than a copy, so localDataSet
            // points back at the full list.
            if (charSequence == null
                    || StringUtils.isBlank(charSequence.toString())) {
                listFiltered = baseList;
                results.count = listFiltered.size();
                results.values = listFiltered;
            } else {
                if (isFilterSearchActive) {
                    // The three headers are new objects on each pass. Each one enters the result
                    // only before the first record that matches in its section.
                    EnReceivingInfo poSection = new EnReceivingInfo();
                    poSection.set_poNumber("PO Number");
                    poSection.set_statusDescription("SectionHeader");

                    EnReceivingInfo itemNumberSection = new EnReceivingInfo();
                    itemNumberSection.set_poNumber("Item Number");
                    itemNumberSection.set_statusDescription("SectionHeader");

                    EnReceivingInfo vendorNumberSection = new EnReceivingInfo();
                    vendorNumberSection.set_poNumber("Vendor Number");
                    vendorNumberSection.set_statusDescription("SectionHeader");

                    // The three passes run in a fixed order: PO, item, then vendor. With query
                    // "12", a record with PO "PO-123" and vendor number "V12" appears twice: once
                    // under "PO Number" and once under "Vendor Number".
                    for (EnReceivingInfo item : baseList) {
                        if (item.get_poNumber() != null &&
                            item.get_poNumber().toLowerCase().contains(
                                charSequence.toString().toLowerCase())) {
                            if (!listFiltered.contains(poSection)) {
                                listFiltered.add(poSection);
                            }
                            listFiltered.add(item);
                        }
                    }
                    for (EnReceivingInfo item : baseList) {
                        // Matches against the record's items text, so a query can find a PO by an
                        // item number it contains.
                        if (item.get_items() != null &&
                            item.get_items().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            if (!listFiltered.contains(itemNumberSection)) {
                                listFiltered.add(itemNumberSection);
                            }
                            listFiltered.add(item);
                        }
                    }
                    for (EnReceivingInfo item : baseList) {
                        // A record counts once in this section if either its vendor number or its
                        // vendor name contains the query.
                        if ((item.get_vendorNumber() != null &&
                            item.get_vendorNumber().toLowerCase().contains(
                                    charSequence.toString().toLowerCase()))
                                || (item.get_vendorName() != null
                                && item.get_vendorName().toLowerCase().contains(
                                        charSequence.toString().toLowerCase()))) {
                            if (!listFiltered.contains(vendorNumberSection)) {
                                listFiltered.add(vendorNumberSection);
                            }
                            listFiltered.add(item);
                        }
                    }
                    results.count = listFiltered.size();
                    results.values = listFiltered;
                } else {
                    // Plain search matches the PO number only and adds no header rows, so every
                    // row in the result is a real record.
                    for (EnReceivingInfo item : baseList) {
                        if (item.get_poNumber() != null &&
                            item.get_poNumber().toLowerCase().contains(
                                charSequence.toString().toLowerCase())) {
                            listFiltered.add(item);
                        }
                    }
                    results.count = listFiltered.size();
                    results.values = listFiltered;
                }
            }
            return results;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Filter calls this on the UI thread. The displayed list becomes the list built in
            // performFiltering, then every row is rebound.
            localDataSet = (ArrayList<EnReceivingInfo>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
        Provide a reference to the type of views that you are using (custom ViewHolder)
    */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linBackView;
        private final LinearLayout linSectionView;
        private final LinearLayout linCellView;
        private final TextView tvReceiveSection;
        private final TextView tvReceivePoNumber;
        private final TextView tvReceiveShippedDate;
        private final TextView tvReceiveStatus;
        private final TextView tvReceiveVendorName;
        private final TextView tvReceiveAllocationSetName;
        private final TextView tvReceiveSpacer;

        /**
            Constructor for configuring the ViewHolder
            @param receiveListItemView the view used by the view holder
        */
        public ViewHolder(View receiveListItemView) {
            super(receiveListItemView);
            // Define click listener for the ViewHolder's View
            receiveListItemView.setOnClickListener(view ->
                    ((AcReceiving) mContext).onItemClick(getAdapterPosition()));
            linBackView = (LinearLayout) receiveListItemView.findViewById(R.id.back);
            linSectionView = (LinearLayout) receiveListItemView.findViewById(R.id.sectionHeader);
            linCellView = (LinearLayout) receiveListItemView.findViewById(R.id.cellLayout);
            tvReceiveSection = (TextView) receiveListItemView.findViewById(
                    R.id.tv_receive_section_header);
            tvReceivePoNumber = (TextView) receiveListItemView.findViewById(
                    R.id.tv_receive_po_number);
            tvReceiveShippedDate = (TextView) receiveListItemView.findViewById(
                    R.id.tv_receive_date);
            tvReceiveStatus = (TextView) receiveListItemView.findViewById(R.id.tv_receive_status);
            tvReceiveVendorName = (TextView) receiveListItemView.findViewById(
                    R.id.tv_receive_vendor_name);
            tvReceiveAllocationSetName = (TextView) receiveListItemView.findViewById(
                    R.id.tv_receive_allocationset_name);
            tvReceiveSpacer = (TextView) receiveListItemView.findViewById(R.id.tv_receive_spacer);
        }
    }
}
