package com.dalnono.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectWarehouse;
import com.dalnono.mainscreen.ChangeWarehouse;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Provides views to a RecyclerView for a filterable list of warehouses.
 */
public class WarehouseListRecyclerAdapter extends RecyclerView.Adapter<WarehouseListRecyclerAdapter.ViewHolder> {
    /**
     * Read by the (inner) ViewHolder's click listener; each adapter keeps its own context.
     */
    private Context mContext;
    private ArrayList<ObjectWarehouse> localDataSet;
    private ArrayList<ObjectWarehouse> baseList;
    private FilterList filterList = new FilterList();

    /**
     * Copies the list twice, so clear() and addAll() on the displayed rows leave the filter source
     * untouched.
     */
    public WarehouseListRecyclerAdapter(Context context, ArrayList<ObjectWarehouse> list) {
        mContext = context;
        localDataSet = new ArrayList<>(list);
        baseList = new ArrayList<ObjectWarehouse>(list);
    }

    /**
     * Provides a reference to the views of each list item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView textView;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // May be RecyclerView.NO_POSITION (-1) while data changes and is forwarded as
                    // is. The context must be a ChangeWarehouse, or the click throws
                    // ClassCastException.
                    int position = getAdapterPosition();
                    ((ChangeWarehouse) mContext).onItemClick(position);
                }
            });

            textView = (CheckedTextView) view.findViewById(R.id.text1);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_simple_list_item_checked, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element

        ObjectWarehouse item = localDataSet.get(position);
        if (item != null) {
            viewHolder.textView.setText(item.getWarehouseName());
            viewHolder.textView.setChecked(item.isChecked());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Swaps only the filter source, keeping the caller's list rather than a copy. Rows shown
     * change after the next filter run. Null leaves everything unchanged.
     */
    public void updateList(ArrayList<ObjectWarehouse> items) {
        if (items != null) {
            this.baseList = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Gives null for positions outside the displayed list, such as -1.
     */
    public ObjectWarehouse getItem(int position) {
        if (localDataSet != null && localDataSet.size() > 0 && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }
        return null;
    }

    /**
     * Clears only the displayed rows. An empty filter afterwards restores baseList.
     */
    public void clear() {
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectWarehouse> items) {
        localDataSet.addAll(items);
        notifyDataSetChanged();
    }

    public FilterList getFilter() {
        return filterList;
    }

    /**
     * Filtering runs on a worker thread. Publishing runs on the UI thread, where the list swap and
     * the notify happen.
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<ObjectWarehouse> items = new ArrayList<>();
            // A null or blank constraint hands back a copy of baseList, so later clear() or
            // addAll() leave it untouched.
            if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
                for (ObjectWarehouse warehouse : baseList) {
                    // Case-insensitive substring match in the default locale, e.g. "west" matches
                    // "North West".
                    if (warehouse.getWarehouseName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        items.add(warehouse);
                    }
                }
            } else {
                items = new ArrayList<>(baseList);
            }

            results.count = items.size();
            results.values = items;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            localDataSet = (ArrayList<ObjectWarehouse>) results.values;
            notifyDataSetChanged();
        }
    }
}
