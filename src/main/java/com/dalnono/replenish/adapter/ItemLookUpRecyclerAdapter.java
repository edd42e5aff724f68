package com.dalnono.replenish.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItem;
import com.dalnono.replenish.AcItemLookUp;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Provides views to a RecyclerView for a filterable list of items, backed directly by the given list.
 */
public class ItemLookUpRecyclerAdapter extends RecyclerView.Adapter<ItemLookUpRecyclerAdapter.ViewHolder> {
    /**
     * Read by the (inner) ViewHolder's click listener. It is also used for localized labels while
     * binding.
     */
    private Context mContext;
    /**
     * Final, so filtering always searches the list given to the constructor, whatever updateList
     * later shows.
     */
    private final ArrayList<ObjectItem> baseList;
    private ArrayList<ObjectItem> localDataSet;
    /**
     * Holds the most recently bound item and is overwritten on every bind.
     */
    ObjectItem item;
    private final FilterList filterList = new FilterList();


    /**
     * Keeps the caller's list without copying. Both fields start as that same instance.
     */
    public ItemLookUpRecyclerAdapter(Context context, ArrayList<ObjectItem> items) {
        mContext = context;
        localDataSet = items;
        baseList = items;
    }

    /**
     * Provides a reference to the views of each list item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvUOM;
        private final TextView tvQty;
        private final TextView tvLocation;
        private final TextView tvCoreValue;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View

            view.setOnClickListener(v -> {
                // May be RecyclerView.NO_POSITION (-1) during updates. The context must be an
                // AcItemLookUp, or the click throws ClassCastException.
                int position = getAdapterPosition();
                ((AcItemLookUp) mContext).onItemClick(position);
            });

            tvCoreValue = (TextView) view.findViewById(R.id.tv_item_lookup_core_value);
            tvQty = (TextView) view.findViewById(R.id.tv_item_lookup_qty);
            tvLocation = (TextView) view.findViewById(R.id.tv_item_lookup_location);
            tvUOM = (TextView) view.findViewById(R.id.tv_item_lookup_uom);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_lookup_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);
        if (item != null) {
            viewHolder.tvQty.setText(String.valueOf(StringUtils.createQuantityWithSignificantDigits(item.get_binQty(), item.get_significantDigits())));
            String locationText = Utilities.localizedStringForKey(mContext, "Location") + ": " + item.get_BinNumber();
            viewHolder.tvLocation.setText(locationText);

            // A non-empty bin path takes precedence over the bin number, e.g. "Location: A/01/03"
            // instead of "Location: 103". Either branch replaces the text set just above.
            if (item.get_binPath() != null && !item.get_binPath().equalsIgnoreCase("")) {
                locationText = Utilities.localizedStringForKey(mContext, "Location") + ": " + item.get_binPath();
                viewHolder.tvLocation.setText(locationText);
            } else {
                locationText = Utilities.localizedStringForKey(mContext, "Location") + ": " + item.get_BinNumber();
                viewHolder.tvLocation.setText(locationText);
            }
            // Visibility is set in both branches because recycled holders keep the previous row's
            // state. Basic item types and blank core values hide the line.
            if (CoreItemType.isEqualToBasicType(mContext, item.get_CoreItemType()) || Utilities.isBlank(mContext, item.get_CoreValue())) {
                viewHolder.tvCoreValue.setVisibility(View.GONE);
            } else {
                String coreValText = CoreItemType.getHeaderText(item.get_CoreItemType(), mContext) + ": " + item.get_CoreValue();
                viewHolder.tvCoreValue.setText(coreValText);
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
            }
            viewHolder.tvUOM.setText(item.get_uomDescription());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /*
     * Get Bin details for particular adapter position
     */
    public ObjectItem getItem(int position) {
        // No bounds check. A position of -1 or past the end throws IndexOutOfBoundsException.
        return localDataSet.get(position);
    }

    /**
     * Changes only the displayed rows, and null becomes an empty list. The next filter call still
     * searches baseList, so its results replace this list.
     */
    public void updateList(ArrayList<ObjectItem> items) {
        if (items != null) {
            this.localDataSet = items;
        } else {
            this.localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public FilterList getFilter() {
        return filterList;
    }

    /**
     * performFiltering runs on a worker thread, and publishResults runs on the UI thread.
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<ObjectItem> items = new ArrayList<>();
            if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
                for (ObjectItem objectItem : baseList) {
                    // Matches the item number only, case-insensitively, e.g. "x1" matches "AX100".
                    if (objectItem.get_itemNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        items.add(objectItem);
                    }
                }
            } else {
                // A blank constraint shows baseList again, dropping whatever updateList set.
                items = baseList;
            }

            results.count = items.size();
            results.values = items;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            localDataSet = (ArrayList<ObjectItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
