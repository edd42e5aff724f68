/*
 * Shows a list of put-away bins in a RecyclerView, each row giving the bin's path or number, a
 * Primary or Secondary label and a quantity. Rows are read from localDataSet, which starts as the
 * same list object as baseList. The nested filter searches baseList by bin number and swaps
 * localDataSet for the matching list, so the full list stays available for the next search. Row
 * taps are passed by adapter position to the hosting AcPutAwayBin activity, so the context given
 * to the constructor must be that activity. getItem maps that position back to a bin in the
 * current filtered list.
 */
package com.dalnono.putaway.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnPutAwayBin;
import com.dalnono.putaway.AcPutAwayBin;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Adapter for the recyclerview in {@link AcPutAwayBin}
 */
public class PutAwayBinRecyclerAdapter extends RecyclerView.Adapter<PutAwayBinRecyclerAdapter.ViewHolder> {
    /**
     * localDataSet is what rows display and getItem returns; baseList is the unfiltered list every
     * search starts from.
     */
    private ArrayList<EnPutAwayBin> localDataSet, baseList;
    private FilterList filterList = new FilterList();
    private Context mContext;

    /**
     * Initialize the dataset and provide context of the adapter
     *
     * @param context the context
     * @param dataSet the list of put away bins
     */
    public PutAwayBinRecyclerAdapter(Context context, ArrayList<EnPutAwayBin> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        // Both fields point to the same list object, so changes to the caller's list show in both
        // until a filter result replaces localDataSet.
        baseList = localDataSet;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBinNumber;
        private final TextView tvBinSeq;
        private final TextView tvBinQty;

        public ViewHolder(View view) {
            super(view);

            // getAdapterPosition is read at click time, so the reported index matches the row's
            // current place in the displayed list, which getItem can resolve.
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                ((AcPutAwayBin) mContext).onItemClick(position);
            });

            tvBinNumber = view.findViewById(R.id.tvBinNumber);
            tvBinSeq = view.findViewById(R.id.tvBinSeq);
            tvBinQty = view.findViewById(R.id.tvBinQty);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_put_away_bin, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        Log.d("ADAPTER_POSITION", "Position: " + position);
        EnPutAwayBin putAwayBin = localDataSet.get(position);

        if (putAwayBin != null) {

            // A bin path that is present and not blank is preferred over the bin number; for
            // example, a null path falls back to the Bin text plus the bin number.
            if (putAwayBin.get_binPath() != null && !Utilities.isBlank(mContext, putAwayBin.get_binPath())) {
                String binNumberText = mContext.getResources().getString(R.string.Bin) + " " + putAwayBin.get_binPath();
                viewHolder.tvBinNumber.setText(binNumberText);
            } else {
                String binNumberText = mContext.getResources().getString(R.string.Bin) + " " + putAwayBin.get_binNumber();
                viewHolder.tvBinNumber.setText(binNumberText);
            }
            // Only the exact codes "P" and "S" get a label; any other value, or null, clears the
            // text so a recycled row does not keep an earlier label.
            if (putAwayBin.get_binSeq() != null && putAwayBin.get_binSeq().equals("P")) {
                viewHolder.tvBinSeq.setText("Primary");
            } else if (putAwayBin.get_binSeq() != null && putAwayBin.get_binSeq().equals("S")) {
                viewHolder.tvBinSeq.setText("Secondary");
            } else {
                viewHolder.tvBinSeq.setText("");
            }

            // A quantity without a decimal point gets ".00" appended, so "5" shows as 5.00 while
            // "5.5" is shown unchanged.
            if(!putAwayBin.get_binQtyDisplay().contains(".")){
                String binQtyText = mContext.getResources().getString(R.string.Qty) + " " + putAwayBin.get_binQtyDisplay() + ".00";
                viewHolder.tvBinQty.setText(binQtyText);
            }else{
                String binQtyText = mContext.getResources().getString(R.string.Qty) + " " + putAwayBin.get_binQtyDisplay();
                viewHolder.tvBinQty.setText(binQtyText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet == null? 0 : localDataSet.size();
    }

    /**
     * Returns null rather than throwing for an out-of-range position, such as -1 from a row no
     * longer bound.
     */
    public EnPutAwayBin getItem(int position){
        if(localDataSet == null || localDataSet.isEmpty() || position < 0 || position >= localDataSet.size())
            return null;
        else
            return localDataSet.get(position);
    }

    /**
     * Update the arraylist
     */
    public void updateList(ArrayList<EnPutAwayBin> putAwayBins) {
        if (putAwayBins != null) {
            localDataSet = putAwayBins;
            // A new list resets both fields, dropping any filter in effect; a null list is
            // ignored.
            baseList = localDataSet;
            notifyDataSetChanged();
        }
    }

    public FilterList getFilter() {
        return filterList;
    }

    public class FilterList extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<EnPutAwayBin> filteredList = new ArrayList<>();

            // A null or blank query yields baseList itself, not a copy.
            if(constraint == null || StringUtils.isBlank(constraint.toString())) {
                filteredList = baseList;
            }else {
                for (EnPutAwayBin bin : baseList) {
                    // Case-insensitive substring match on the bin number only; for example, "a1"
                    // matches "BA12".
                    if (bin.get_binNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(bin);
                    }
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering, so the list swap and refresh happen
            // where RecyclerView expects changes.
            localDataSet = (ArrayList<EnPutAwayBin>) results.values;
            notifyDataSetChanged();
        }
    }
}
