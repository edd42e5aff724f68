/*
 * Shows put-away lines in a RecyclerView, each row giving item number and description, quantity,
 * bin location, unit of measure, and an optional core value and allocation set name. Rows come
 * from localDataSet. The search filter scans baseList by bin number, item description, item number
 * or core value and publishes the matches as the new localDataSet. The two fields start as the
 * same list object, so clear and addAll change both until a filter publishes a separate list. Taps
 * go by adapter position to the AcPutAway activity held in each ViewHolder.
 */
package com.dalnono.putaway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPutAway;
import com.dalnono.putaway.AcPutAway;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for the recyclerview in {@link AcPutAway}
 */
public class PutAwayRecyclerAdapter extends RecyclerView.Adapter<PutAwayRecyclerAdapter.ViewHolder> {
    private ArrayList<EnPutAway> localDataSet, baseList;
    private FilterList filterList = new FilterList();
    /**
     * "##.##" keeps up to two fraction digits and drops trailing zeros: 3.0 shows as 3, 12.5 as
     * 12.5 and 2.456 as 2.46.
     */
    DecimalFormat df = new DecimalFormat("##.##");
    /**
     * Holds the most recent filter result; performFiltering reassigns it on each run.
     */
    ArrayList<EnPutAway> FilteredList = new ArrayList<>();
    private Context mContext;

    /**
     * Initialize the dataset and provide context of the adapter
     *
     * @param context      the context
     * @param putAwayArray the list of put aways
     */
    public PutAwayRecyclerAdapter(Context context, ArrayList<EnPutAway> putAwayArray) {
        mContext = context;
        localDataSet = putAwayArray;
        baseList = localDataSet;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linItem;
        private final TextView tvItemDes;
        private final TextView tvQty, tvBinNumber, tvUomDes, tvCoreValue, tvAllocationSetName;
        /**
         * Set by onCreateViewHolder right after construction; the click listener reads it only
         * when a tap happens, so by then it must be an AcPutAway.
         */
        private Context context;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                ((AcPutAway) context).onItemClick(position);
            });

            linItem = view.findViewById(R.id.linItem);
            tvItemDes = view.findViewById(R.id.tvItemDes);
            tvQty = view.findViewById(R.id.tvQty);
            tvBinNumber = view.findViewById(R.id.tvBinNumber);
            tvUomDes = view.findViewById(R.id.tvUomDes);
            tvCoreValue = view.findViewById(R.id.tvCoreValue);
            tvAllocationSetName = view.findViewById(R.id.tvAllocationSetName);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_put_away, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);
        // ViewHolder is static and cannot reach the adapter's context, so the adapter passes it in
        // here.
        holder.context = mContext;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        EnPutAway putAway = localDataSet.get(position);

        if (putAway != null) {

            viewHolder.linItem.setVisibility(View.VISIBLE);

            String itemDesc = putAway.get_itemNumber() + " - " + putAway.get_itemDesc();
            viewHolder.tvItemDes.setText(itemDesc);

            viewHolder.tvQty.setText(df.format(putAway.get_qty()));

            String binNumberText = Utilities.localizedStringForKey(mContext, "Loc") + " " + putAway.get_binNumber();
            viewHolder.tvBinNumber.setText(binNumberText);

            viewHolder.tvUomDes.setText(putAway.get_uomDescription());

            // A blank core value hides the field with INVISIBLE, so the field still takes its
            // space and rows keep the same layout.
            if (StringUtils.isBlank(putAway.get_coreValue())) {
                viewHolder.tvCoreValue.setVisibility(View.INVISIBLE);
            } else {
                String coreText = CoreItemType.getHeaderText(putAway.get_coreItemType(), mContext) + " " + putAway.get_coreValue();
                viewHolder.tvCoreValue.setText(coreText);
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
            }

            // A blank name, or "Unallocated" in any letter case, hides the set name; any other
            // value is shown.
            if (!StringUtils.isBlank(putAway.get_allocationSetName()) && !putAway.get_allocationSetName().equalsIgnoreCase("Unallocated")) {
                viewHolder.tvAllocationSetName.setText(putAway.get_allocationSetName());
                viewHolder.tvAllocationSetName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvAllocationSetName.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Update the arraylist
     *
     * @param list the new base list
     */
    public void updateList(ArrayList<EnPutAway> list) {
        if (list != null) {
            // Only baseList is replaced. Rows shown and getItem keep reading localDataSet until
            // the filter next publishes, and that search then runs over the new list.
            baseList = list;
            notifyDataSetChanged();

        }
    }

    /**
     * Returns the unfiltered list, not the one on screen.
     */
    public ArrayList<EnPutAway> getList() {
        return baseList;
    }

    public EnPutAway getItem(int position) {
        if (localDataSet == null || localDataSet.isEmpty() || position < 0 || position >= localDataSet.size())
            return null;
        else
            return localDataSet.get(position);
    }

    public FilterList getFilter() {
        return filterList;
    }

    public class FilterList extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            FilteredList = new ArrayList<>();

            // The query is trimmed before the blank check, so a query of only spaces returns the
            // whole baseList. The matching below does not trim, so surrounding spaces take part in
            // the match.
            if (constraint == null || StringUtils.isBlank(constraint.toString().trim())) {
                FilteredList = baseList;
            } else {
                for (EnPutAway putAway : baseList) {
                    // Case-insensitive substring match tried on bin number, item description, item
                    // number and core value in turn; the else-if chain adds each line at most once
                    // even when several fields match.
                    if (putAway.get_binNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        FilteredList.add(putAway);
                    } else if (putAway.get_itemDesc().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        FilteredList.add(putAway);
                    } else if (putAway.get_itemNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        FilteredList.add(putAway);
                    } else if (putAway.get_coreValue().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        FilteredList.add(putAway);
                    }
                }
            }
            results.count = FilteredList.size();
            results.values = FilteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            localDataSet = (ArrayList<EnPutAway>) results.values;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // While localDataSet and baseList are the same object, this empties both, so a later blank
        // search also shows nothing.
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<EnPutAway> list) {
        // Appends to whichever list is currently displayed: after a non-blank search this is the
        // filtered list, and after a blank one it is baseList itself.
        localDataSet.addAll(list);
        notifyDataSetChanged();
    }
}
