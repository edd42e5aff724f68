package com.dalnono.create.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * RecyclerView adapter to display the created bins list
 */

public class BinListRecyclerAdapter extends RecyclerView.Adapter<BinListRecyclerAdapter.ViewHolder>  {

    /**
     * Holds the last item bound. Every bind overwrites it, so it is not the item of any particular
     * row.
     */
    private ArrayList<ObjectCreateListBin> localDataSet;
    private ArrayList<ObjectBinType> binTypes;
    ObjectCreateListBin item;
    /**
     * View Holder class to hold and initiate views
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBinDescription;
        public ViewHolder(View view) {
            super(view);
            tvBinDescription = view.findViewById(R.id.tv_bin_description);
        }

    }

    /**
     * Constructor
     * @param mContext Activity context
     * @param localDataSet List of bins
     * @param binItems List of bin types
     */
    public BinListRecyclerAdapter(Context mContext, ArrayList<ObjectCreateListBin> localDataSet, ArrayList<ObjectBinType> binItems) {
        // The caller's list is stored as is, not copied, so the caller and this adapter share the
        // same list.
        this.localDataSet = localDataSet;
        binTypes = binItems;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BinListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.create_bin_detail, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Populate the views on every recycler view item
     * @param viewHolder ViewHolder
     * @param position Item position
     */
    @Override
    public void onBindViewHolder(BinListRecyclerAdapter.ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: "+position);
        // Get item from dataset at this position
        // Replace contents of the view with the item
        this.item = localDataSet.get(position);
        if (item != null) {
            // Holders are recycled, so the text is cleared first. A row that fails the check below
            // would otherwise keep the previous bin's text.
            viewHolder.tvBinDescription.setText("");
            String description = "";
            String binTypeDesc= "";
            // Only bins with a non-null description and a non-blank number get text. The
            // description is tested but never shown.
            if (item.getBinDescription()!=null && StringUtils.isNotBlank(item.getBinNumber())) {
                // The scan has no break, so if several bin types share the ID, the last one wins.
                // With no match the text ends in " - ". For example, number "A1" with type "Rack"
                // gives "A1 - Rack".
                for (int i = 0; i < binTypes.size(); i++) {
                    ObjectBinType binType = binTypes.get(i);
                    if (item.getBinTypeID() == binType.getBinTypeID()) {
                        binTypeDesc = binType.getBinType();
                    }
                }
                description = item.getBinNumber()+" - "+binTypeDesc;
                viewHolder.tvBinDescription.setText(description);
            }

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Method to get the Created Bin on the specific position
     *
     * @param position Item position
     * @return ObjectCreateListBin, created bin
     */
    public ObjectCreateListBin getItem(int position) {
        return this.localDataSet.get(position);
    }

    /**
     * Method to update the shown created bins list
     *
     * @param list List of bins
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateList(ArrayList<ObjectCreateListBin> list) {
        if (list != null) {
            // A null list becomes an empty one, so getItemCount never reads null. A non-null list
            // is kept without a copy.
            localDataSet = list;
        } else {
            localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
