/*
 * Feeds a list of consumption records into a RecyclerView, one row per record, showing quantity,
 * consumption date, "item number - description" and unit of measure. The ViewHolder looks up the
 * four text views once per inflated row, and onBindViewHolder fills them for each position.
 * updateList swaps the whole backing list and redraws every row.
 */
package com.dalnono.inventoryhistory.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectConsumption;

import java.util.ArrayList;

public class InventoryHistoryRecyclerAdapter extends RecyclerView.Adapter<InventoryHistoryRecyclerAdapter.ViewHolder> {

    /**
     * Backing list read by position in onBindViewHolder, getItemCount and getItem; it is replaced,
     * not edited, by updateList.
     */
    private ArrayList<ObjectConsumption> localDataSet;
    /**
     * Holds the record most recently bound, overwritten on every onBindViewHolder call.
     */
    ObjectConsumption item;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvItemDesc;
        private final TextView tvDate;
        private final TextView tvQty;
        private final TextView tvUOM;


        public ViewHolder(View view) {
            super(view);

            // Tapping a row toggles between a collapsed and an expanded description
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvItemDesc.getMaxLines() > 1) {
                        tvItemDesc.setMaxLines(1);
                    } else {
                        tvItemDesc.setMaxLines(4);
                    }
                }
            });

            tvItemDesc = (TextView) view.findViewById(R.id.tv_inv_hist_item_description);
            tvQty = (TextView) view.findViewById(R.id.tv_inv_hist_qty);
            tvDate = (TextView) view.findViewById(R.id.tv_inv_hist_date);
            tvUOM = (TextView) view.findViewById(R.id.tv_inv_hist_uom);

        }

    }

    public InventoryHistoryRecyclerAdapter(ArrayList<ObjectConsumption> localDataSet) {
        this.localDataSet = localDataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.inv_history_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);

        // A null entry leaves the row's views as they were, so a recycled holder keeps the text it
        // last showed.
        if (item != null) {
            viewHolder.tvQty.setText(String.valueOf(item.getQuantity()));
            viewHolder.tvDate.setText(item.getConsumptionDate());

            // Both the item number and the description come from the nested item, e.g. "1001 -
            // Bolt".
            String fullDesc = item.getItem().getItemNumber() + " - " + item.getItem().getItemDescription();
            viewHolder.tvItemDesc.setText(fullDesc);

            viewHolder.tvUOM.setText(item.getItem().getUomDescription());
        }

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ObjectConsumption getItem(int position) {
        return localDataSet.get(position);
    }

    public void updateList(ArrayList<ObjectConsumption> localDataSet) {
        // A null list becomes an empty list, so getItemCount returns 0 instead of failing.
        if (localDataSet != null)
            this.localDataSet = localDataSet;
        else
            this.localDataSet = new ArrayList<>();

        // Redraws every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

}
