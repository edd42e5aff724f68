package com.dalnono.ship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ShipMethodObject;
import com.dalnono.ship.ShipMethodActivity;

import java.util.ArrayList;

/**
 * ShipMethodRecyclerAdapter
 * Adapter for shipping methods list
 *
 */

public class ShipMethodRecyclerAdapter extends
        RecyclerView.Adapter<ShipMethodRecyclerAdapter.ViewHolder> {
    /**
     * localDataSet List of Ship Method Objects
     */
    private ArrayList<ShipMethodObject> localDataSet;
    /**
     * mContext Reference to activity context
     */
    private Context mContext;
    /**
     * Holds the last object bound and is overwritten on every bind.
     */
    ShipMethodObject item;

    /**
     * ShipMethodRecyclerAdapter
     * Constructor
     * @param context: Context
     * @param dataSet: List of ShipMethodObjects
     */
    public ShipMethodRecyclerAdapter(Context context, ArrayList<ShipMethodObject> dataSet) {
        // The (inner) ViewHolder reads it for clicks.
        mContext = context;
        localDataSet = dataSet;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ship_carrier_method_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Replace contents of view (invoked by the layout manager)
     * @param viewHolder: ViewHolder
     * @param position: The position in adapter
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);
        // A null entry leaves the recycled row showing whatever it displayed before.
        if(item != null) {
            viewHolder.tvShipMethodName.setText(item.getShippingMethodName());

            // Reset to white before the default check. Holders are recycled, so without this a
            // reused row would keep the pink of an earlier default item.
            viewHolder.cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            if (item.isShippingMethodDefault()) {
                viewHolder.cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            }
        }
    }


    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ShipMethodObject getItem(int position){
        return localDataSet.get(position);
    }

    /**
     * updateList
     * Update dataSet and refresh adapter
     *
     * @param dataSet
     */
    public void updateList(ArrayList<ShipMethodObject> dataSet){
        if(dataSet != null) {
            localDataSet = dataSet;
        }else{
            // A null list becomes empty so that getItemCount() and getItem() never hit null.
            localDataSet = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * ViewHolder
     * Provide a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvShipMethodName;
        private final LinearLayout cell;

        /**
         * ViewHolder
         * Constructor
         * @param view: View
         */
        public ViewHolder(View view) {
            super(view);

            // Clicks cast the context to ShipMethodActivity, so the adapter must be built with
            // that activity. getAdapterPosition() can be NO_POSITION (-1) while the holder is
            // being removed.
            view.setOnClickListener(v -> ((ShipMethodActivity)mContext).onItemClick(getAdapterPosition()));

            cell = view.findViewById(R.id.cell_content);
            tvShipMethodName = view.findViewById(R.id.tv_ship_carrier_method_name);
        }

    }
}
