/*
 * Displays cycle count bins in a RecyclerView, greys out completed ones, and narrows the list by
 * bin number text. Two references drive it: baseList is the full list that filtering reads, and
 * localDataSet is the list that binding, counting and getItem read. The constructor and updateList
 * point both at the same list. performFiltering builds a narrowed list from baseList, and
 * publishResults swaps only localDataSet, so positions from clicks and getItem refer to whatever
 * list is currently shown. Row taps go to the hosting AcCycleCount screen by adapter position.
 */
package com.dalnono.cyclecount.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.cyclecount.AcCycleCount;
import com.dalnono.entities.ObjectInstanceRealTimeBin;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CycleCountRecyclerAdapter extends RecyclerView.Adapter<CycleCountRecyclerAdapter.ViewHolder> {

    /**
     * Read by the (inner) ViewHolder's click listener; each adapter keeps its own context.
     */
    private Context mContext;
    /**
     * List currently shown; after filtering it may be a narrowed list, and every position indexes
     * into it.
     */
    private ArrayList<ObjectInstanceRealTimeBin> localDataSet;
    /**
     * Unfiltered list that every filter pass starts from; only the constructor and updateList
     * replace it.
     */
    private ArrayList<ObjectInstanceRealTimeBin> baseList;
    private FilterList filterList = new FilterList();
    /**
     * Overwritten on every bind, so it holds only the row bound most recently.
     */
    ObjectInstanceRealTimeBin item;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout lnItem;
        private final TextView tvBinNumber;
        private final TextView tvBinDes;
        private final TextView tvBinStatus;

        private final TextView tvCoreValue;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View

            if (AppPreferences.itemUser != null && !AppPreferences.itemUser.get_isForceCycleCountScan()){
                // The listener is attached only when a user is loaded and forced scanning is off,
                // so rows ignore taps under forced scanning. The context is cast to AcCycleCount
                // at tap time, so the adapter has to be built with that screen. The position is
                // read when the tap happens, so it follows rows that moved since binding.
                view.setOnClickListener(view1 -> ((AcCycleCount)mContext).onItemClick(getAdapterPosition()));
            }

            lnItem = (LinearLayout) view.findViewById(R.id.lnCycleCountItem);
            tvBinNumber = (TextView) view.findViewById(R.id.tvBinNumber);
            tvBinDes = (TextView) view.findViewById(R.id.tvBinDescription);
            tvBinStatus = (TextView) view.findViewById(R.id.tvBinStatus);
            tvCoreValue = (TextView) view.findViewById(R.id.tvCoreValue);
        }

    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param context the cycle count screen that receives item clicks
     * @param dataSet the bins to populate views to be used
     *                by RecyclerView.
     */
    public CycleCountRecyclerAdapter(Context context, ArrayList<ObjectInstanceRealTimeBin> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        baseList = localDataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CycleCountRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cycle_count_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        // Reads from localDataSet, so while a filter is active the position is relative to the
        // filtered list.
        item = localDataSet.get(position);


        if (item != null) {
            // INVISIBLE rather than GONE, so the hidden value still keeps its space in the row
            // layout.
            viewHolder.tvCoreValue.setVisibility(View.INVISIBLE);
            String status = item.get_binStatus();
            // The label text is set on every bind; the visibility chosen below decides whether it
            // shows.
            viewHolder.tvBinStatus.setText(Utilities.localizedStringForKey(mContext, "Completed"));
            // Both branches set visibility and background because a recycled view keeps the
            // previous row's look. A status equal to "C" gives a grey row with the completed
            // label, and any other status gives a white row with the label hidden.
            if (!Utilities.isEqualIgnoreCase(mContext, "C", status)) {
                viewHolder.tvBinStatus.setVisibility(View.GONE);
                viewHolder.lnItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                viewHolder.tvBinStatus.setVisibility(View.VISIBLE);
                viewHolder.lnItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_completed));
            }

            viewHolder.tvBinNumber.setText(item.get_binNumber());
            viewHolder.tvBinDes.setText(item.get_binDesc());
        }
    }

    // Return the size of your dataSet (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ObjectInstanceRealTimeBin getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list is replaced by two empty lists, so getItemCount and the filter never read null.
     * A non-null list becomes both the base and the shown list, which drops any active filter
     * until the filter runs again.
     */
    public void updateList(ArrayList<ObjectInstanceRealTimeBin> dataSet) {
        if (dataSet != null) {
            localDataSet = dataSet;
            baseList = dataSet;
        } else {
            localDataSet = new ArrayList<ObjectInstanceRealTimeBin>();
            baseList = new ArrayList<ObjectInstanceRealTimeBin>();
        }
        notifyDataSetChanged();
    }

    public FilterList getFilter() {
        return filterList;
    }

    public class FilterList extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<ObjectInstanceRealTimeBin> filteredList = new ArrayList<>();

            // A null or blank constraint returns baseList itself, not a copy, so publishResults
            // shows the full list again.
            if (constraint != null && !StringUtils.isBlank(constraint.toString().trim())) {
                for (ObjectInstanceRealTimeBin item : baseList) {
                    // Pattern.quote makes the text match literally, and CASE_INSENSITIVE with
                    // find() gives a substring test; for example "a1" matches bin "BA1-02". Only
                    // the blank check trims, so the untrimmed text is matched here and a leading
                    // space has to appear in the bin number.
                    Pattern pattern = Pattern.compile(Pattern.quote(constraint.toString()), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(item.get_binNumber());
                    if (matcher.find()) {
                        filteredList.add(item);
                    }
                }
            } else {
                filteredList = baseList;
            }
            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the main thread, so swapping the shown list and notifying
            // happens where RecyclerView expects updates; baseList stays untouched for the next
            // pass.
            localDataSet = (ArrayList<ObjectInstanceRealTimeBin>) results.values;
            notifyDataSetChanged();
        }
    }
}
