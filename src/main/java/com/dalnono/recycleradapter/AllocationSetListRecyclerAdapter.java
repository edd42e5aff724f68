package com.dalnono.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectAllocationSet;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Provides views to a RecyclerView for a filterable list of allocation sets.
 */
public class AllocationSetListRecyclerAdapter extends RecyclerView.Adapter<AllocationSetListRecyclerAdapter.ViewHolder> {
    /**
     * Reached by the inner ViewHolder; each adapter keeps its own context.
     */
    private Context mContext;
    private ArrayList<ObjectAllocationSet> localDataSet;
    private ArrayList<ObjectAllocationSet> baseList;
    private FilterList filterList = new FilterList();

    /**
     * Both lists are separate copies of the caller's list, so clear() and addAll() on the
     * displayed rows leave the filter source intact.
     */
    public AllocationSetListRecyclerAdapter(Context context, ArrayList<ObjectAllocationSet> list) {
        mContext = context;
        localDataSet = new ArrayList<>(list);
        baseList = new ArrayList<ObjectAllocationSet>(list);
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
                    // Can be RecyclerView.NO_POSITION (-1) during a data change and is passed on
                    // unchanged. The context must be a ChangeAllocation or the click throws
                    // ClassCastException.
                    int position = getAdapterPosition();
                    ((ChangeAllocation) mContext).onItemClick(position);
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

        ObjectAllocationSet item = localDataSet.get(position);
        if (item != null) {
            viewHolder.textView.setText(item.getAllocationSetName());
            viewHolder.textView.setChecked(item.isChecked());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Replaces only the filter source and keeps the caller's list itself, not a copy. The
     * displayed rows change on the next filter run. Null is ignored.
     */
    public void updateList(ArrayList<ObjectAllocationSet> items) {
        if (items != null) {
            this.baseList = items;
            notifyDataSetChanged();
        }
    }


    /**
     * Returns null for any out-of-range position, including -1.
     */
    public ObjectAllocationSet getItem(int position) {
        if (localDataSet != null && localDataSet.size() > 0 && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }
        return null;
    }

    /**
     * Empties only the displayed rows. A blank filter afterwards shows baseList again.
     */
    public void clear() {
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectAllocationSet> items) {
        localDataSet.addAll(items);
        notifyDataSetChanged();
    }

    public FilterList getFilter() {
        return filterList;
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, so the list
     * swap and the notify happen on the UI thread.
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<ObjectAllocationSet> items = new ArrayList();
            // A null or blank constraint returns a copy of baseList, so clear() and addAll()
            // leave baseList intact.
            if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
                for (ObjectAllocationSet allocationSet : baseList) {
                    // Case-insensitive substring match in the default locale, e.g. "ab" matches
                    // "Main Abc".
                    if (allocationSet.getAllocationSetName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        items.add(allocationSet);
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
            localDataSet = (ArrayList<ObjectAllocationSet>) results.values;
            notifyDataSetChanged();
        }
    }
}
