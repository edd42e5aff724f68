package com.dalnono.ship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.ship.ShipActivity;
import com.dalnono.utilities.BuManagement;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * ShipOrderRecyclerAdapter
 * Adapter for loading order list
 *
 */
public class ShipOrderRecyclerAdapter extends RecyclerView.Adapter<ShipOrderRecyclerAdapter.ViewHolder> {
    private ArrayList<ShipOrderObject> localDataSet;
    /**
     * Starts empty, so the filter finds nothing until updateListShipOrder has been called. The
     * constructor's dataSet is not copied here.
     */
    private ArrayList<ShipOrderObject> baseList = new ArrayList<>();
    /**
     * Read by the (inner) ViewHolder's click listener; each adapter keeps its own context.
     */
    private Context mContext;
    private FilterList filterList = new FilterList();
    ShipOrderObject item;

    /**
     * ShipOrderRecyclerAdapter
     * Constructor
     * @param context: Context
     * @param dataSet: List of Orders
     */
    public ShipOrderRecyclerAdapter(Context context, ArrayList<ShipOrderObject> dataSet) {
        mContext = context;
        localDataSet = dataSet;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ship_order_item, viewGroup, false);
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
            if(item != null) {
                viewHolder.tvShipOrderNumber.setText(item.getOrderNumber());
                // Drops the time part and reorders the date to month/day/year for display.
                String dateRemoveGMT = BuManagement.convertDatePattern(item.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");
                viewHolder.tvShipDeliveryDate.setText(dateRemoveGMT);
                viewHolder.tvShipOrderCustomerName.setText(item.getCustomerName());
            }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ShipOrderObject getItem(int position){
        return localDataSet.get(position);
    }

    /**
     * updateList
     * Update dataSet and refresh adapter
     *
     * @param dataSet
     */
    public void updateList(ArrayList<ShipOrderObject> dataSet){
        // Only the displayed list is replaced. Filtering still runs over the list from the last
        // updateListShipOrder call, or over the initial empty list.
        if(dataSet != null) {
            localDataSet = dataSet;
        }else{
            localDataSet = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * updateListShipOrder
     * Update dataSet and filter base list, then refresh adapter
     *
     * @param dataSet
     */
    public void updateListShipOrder(ArrayList<ShipOrderObject> dataSet){
        if(dataSet != null) {
            this.localDataSet = dataSet;
            // baseList becomes the same list object as localDataSet. For a null dataSet, baseList
            // keeps its previous contents.
            this.baseList = dataSet;
        }else{
            this.localDataSet = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the same filter instance on every call.
     */
    public FilterList getFilter(){ return filterList; }

    /**
     * ViewHolder
     * Provide a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvShipOrderNumber;
        private final TextView tvShipDeliveryDate;
        private final TextView tvShipOrderCustomerName;

        /**
         * ViewHolder
         * Constructor
         * @param view: View
         */
        public ViewHolder(View view) {
            super(view);

            // Clicks cast the context to ShipActivity, so the adapter must be built with that
            // activity.
            view.setOnClickListener(v -> ((ShipActivity)mContext).onItemClick(getAdapterPosition()));

            tvShipOrderNumber = view.findViewById(R.id.tv_ship_order_number);
            tvShipDeliveryDate = view.findViewById(R.id.tv_ship_delivery_date);
            tvShipOrderCustomerName = view.findViewById(R.id.tv_ship_order_customer_name);

        }
    }

    /**
     * Custom filter for order list
     * Filters orders by order number
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<ShipOrderObject> filterList = new ArrayList<>();

            // Case-insensitive substring match on order number. For example, "ab" matches "XAB12".
            // A null or blank constraint returns baseList itself, not a copy.
            if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
                for (ShipOrderObject item : baseList) {
                    if (item.getOrderNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        //if .contains then add this object to the filtered list.
                        filterList.add(item);
                    }
                }
            } else {
                filterList = baseList;
            }

            //put our filtered list and its size in the results variable, then return to the publishResults method.
            results.count = filterList.size();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering finishes on a worker thread. The
            // filtered list replaces the displayed list, and baseList stays untouched.
            localDataSet = (ArrayList<ShipOrderObject>)results.values;
            notifyDataSetChanged();
        }
    }
}
