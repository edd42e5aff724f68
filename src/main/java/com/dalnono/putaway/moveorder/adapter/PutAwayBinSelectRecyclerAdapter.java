/*
 * Binds put-away bins to rows of item_list_put_away_bin and looks up bins for the selection
 * screen. Each row shows the bin path or number, a sequence label and a quantity. A tap on a row
 * casts the adapter's context to PutAwayBinSelectActivity and calls its onItemClick with the row
 * position. getItem and getItemPosition let that activity turn a row index or a scanned bin number
 * into a bin.
 */
package com.dalnono.putaway.moveorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnPutAwayBin;
import com.dalnono.putaway.moveorder.PutAwayBinSelectActivity;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PutAwayBinSelectRecyclerAdapter extends RecyclerView.Adapter<PutAwayBinSelectRecyclerAdapter.ViewHolder>  {

    /**
     * Overwritten on each onBindViewHolder call, so it holds whichever bin was bound last.
     */
    EnPutAwayBin item;

    /**
     * Held by reference rather than copied; only updateList replaces it.
     */
    private ArrayList<EnPutAwayBin> localDataSet;
    /**
     * The context this adapter was built with. Row clicks cast it
     * to PutAwayBinSelectActivity.
     */
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBinNumber;
        private final TextView tvBinSeq;
        private final TextView tvBinQty;

        public ViewHolder(View view) {
            super(view);

            // The position is read at click time, so it matches where the row sits now, not where
            // it was first bound.
            view.setOnClickListener(v -> ((PutAwayBinSelectActivity) mContext).onItemClick(getAdapterPosition()));
            tvBinNumber = view.findViewById(R.id.tvBinNumber);
            tvBinSeq = view.findViewById(R.id.tvBinSeq);
            tvBinQty = view.findViewById(R.id.tvBinQty);
        }
    }

    public PutAwayBinSelectRecyclerAdapter(Context context, ArrayList<EnPutAwayBin> dataSet) {
        mContext = context;
        localDataSet = dataSet;
    }

    @Override
    public PutAwayBinSelectRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_put_away_bin, viewGroup, false);

        return new PutAwayBinSelectRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PutAwayBinSelectRecyclerAdapter.ViewHolder viewHolder, final int position) {
        item = localDataSet.get(position);
        if (item != null) {

            String binName;
            // A non-blank path is shown first; otherwise the bin number is shown.
            if (item.get_binPath() != null && !Utilities.isBlank(mContext, item.get_binPath())) {
                binName = item.get_binPath();
            } else {
                binName = item.get_binNumber();
            }

            viewHolder.tvBinNumber.setText(binName);

            // Only the codes P and S get a label; any other code, or null, clears the text.
            if (item.get_binSeq() != null && item.get_binSeq().equals("P")) {
                viewHolder.tvBinSeq.setText("Primary");
            } else if (item.get_binSeq() != null && item.get_binSeq().equals("S")) {
                viewHolder.tvBinSeq.setText("Secondary");
            } else {
                viewHolder.tvBinSeq.setText("");
            }

            String sBinQty;
            // A quantity with no decimal point gets ".00" added after the Qty label, e.g. "5" is
            // shown as 5.00, while "5.5" is kept as it is.
            if (!item.get_binQtyDisplay().contains(".")) {
                sBinQty = mContext.getResources().getString(R.string.Qty) + " " + item.get_binQtyDisplay() + ".00";
            } else {
                sBinQty = mContext.getResources().getString(R.string.Qty) + " " + item.get_binQtyDisplay();
            }
            viewHolder.tvBinQty.setText(sBinQty);
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public EnPutAwayBin getItem(int position) {

        // Returns null instead of throwing for an empty list or an out-of-range position, e.g. -1
        // or size().
        if (localDataSet == null || localDataSet.isEmpty() || position < 0 || position >= localDataSet.size())
            return null;
        else
            return localDataSet.get(position);
    }

    public int getItemPosition(String selectedBin) {
        for (EnPutAwayBin bin : localDataSet) {
            // Compares only the bin number, not the path, and ignores case; a null bin number
            // never matches. The first match ends the search, and indexOf returns the index of the
            // first element equal to it.
            if (selectedBin.equalsIgnoreCase(bin.get_binNumber())) {
                // Return the index of the matched bin
                return localDataSet.indexOf(bin);
            }
        }
        // -1 when no bin matches
        return -1;
    }

    public void updateList(ArrayList<EnPutAwayBin> updatedList) {
        // A null list is ignored and the current list is kept; otherwise every row is rebound.
        if (updatedList != null) {
            localDataSet = updatedList;
            notifyDataSetChanged();
        }
    }
}
