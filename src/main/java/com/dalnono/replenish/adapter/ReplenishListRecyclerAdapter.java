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
import com.dalnono.entities.EnReplenishItem;
import com.dalnono.replenish.AcReplenishList;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Provides views to a RecyclerView for a filterable list of replenish items, backed directly by the given list.
 */
public class ReplenishListRecyclerAdapter extends RecyclerView.Adapter<ReplenishListRecyclerAdapter.ViewHolder> {
    /**
     * Read by the (inner) ViewHolder's click listener; each adapter keeps its own context.
     */
    private Context mContext;
    /**
     * Both start as the caller's list instance, uncopied. Changes the caller makes show after a
     * notify.
     */
    private ArrayList<EnReplenishItem> baseList, localDataSet;
    private final FilterList filterList = new FilterList();
    /**
     * Holds the most recently bound item, replaced on every bind.
     */
    EnReplenishItem item;

    public ReplenishListRecyclerAdapter(Context context, ArrayList<EnReplenishItem> items) {
        mContext = context;
        localDataSet = items;
        baseList = items;
    }

    /**
     * Provides a reference to the views of each list item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvUOM;
        private final TextView tvItemNumber;
        private final TextView tvQty;
        private final TextView tvLocation;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View

            view.setOnClickListener(v -> {
                // Can be RecyclerView.NO_POSITION (-1) while data changes. The context must be an
                // AcReplenishList, otherwise the click throws ClassCastException.
                int position = getAdapterPosition();
                ((AcReplenishList) mContext).onItemClick(position);
            });

            tvItemNumber = (TextView) view.findViewById(R.id.tv_replenish_item_number);
            tvQty = (TextView) view.findViewById(R.id.tv_replenish_qty);
            tvLocation = (TextView) view.findViewById(R.id.tv_replenish_location);
            tvUOM = (TextView) view.findViewById(R.id.tv_replenish_uom);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.replenish_list_item, viewGroup, false);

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
            // Always formats with 0 significant digits, regardless of the item.
            viewHolder.tvQty.setText(StringUtils.createQuantityWithSignificantDigits(item.get_qty(), 0));
            String locationText = item.get_binNumber();
            viewHolder.tvLocation.setText(locationText);
            // Shown as number and description, e.g. "A100 - Widget".
            String itemText = item.get_itemNumber() + " - " + item.get_itemDesc();
            viewHolder.tvItemNumber.setText(itemText);
            viewHolder.tvUOM.setText(item.get_uomDescription());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /*
     * Get replenish item for particular adapter position
     */
    public EnReplenishItem getItem(int position) {
        // Unchecked: -1 or a position past the end throws IndexOutOfBoundsException.
        return localDataSet.get(position);
    }

    /**
     * Sets both lists so the filter searches the new data too. Null gives two separate empty
     * lists.
     */
    public void updateList(ArrayList<EnReplenishItem> items) {
        if (items != null) {
            this.localDataSet = items;
            this.baseList = items;
        } else {
            this.localDataSet = new ArrayList<>();
            this.baseList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public FilterList getFilter() {
        return filterList;
    }

    /**
     * Filtering runs on a worker thread. publishResults swaps the list on the UI thread.
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<EnReplenishItem> items = new ArrayList<>();
            if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
                for (EnReplenishItem replenishItem : baseList) {
                    // Matches on item number or description, case-insensitively. For example,
                    // "wid" matches description "Widget".
                    if (replenishItem.get_itemNumber().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            replenishItem.get_itemDesc().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        items.add(replenishItem);
                    }
                }
            } else {
                // A blank constraint shows baseList itself again.
                items = baseList;
            }

            results.count = items.size();
            results.values = items;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            localDataSet = (ArrayList<EnReplenishItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
