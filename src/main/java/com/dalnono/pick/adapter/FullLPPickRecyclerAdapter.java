/*
 * Shows a list of bin license-plate records as rows built from the pick_detail_item layout, with
 * no click handling. RecyclerView calls onCreateViewHolder to inflate a row and look up its views
 * once, then onBindViewHolder for each visible position. Binding fills the item number and
 * description, a localized location label with the bin, the quantity display and the unit of
 * measure. It also clears the picked-quantity text and hides the expiration and core value views.
 * updateList swaps in a new list and redraws every row.
 */
package com.dalnono.pick.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnBinLPNumber;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class FullLPPickRecyclerAdapter extends RecyclerView.Adapter<FullLPPickRecyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied. getItemCount calls size() on it, so a null list given to the
     * constructor throws as soon as the list is laid out, while updateList puts an empty list in
     * place of null.
     */
    private ArrayList<EnBinLPNumber> localDataSet; // Full lp pick will show list of bin LP number
    /**
     * Overwritten on every bind, so it only holds whichever row was bound last, not a selection.
     */
    EnBinLPNumber item;

    public FullLPPickRecyclerAdapter(Context context, ArrayList<EnBinLPNumber> dataSet) {
        mContext = context;
        localDataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_detail_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);

        if (item != null) {

            // Item number and item description
            if (item.get_itemDescription() != null && StringUtils.isNotBlank(item.get_itemNumber())) {
                // The combined text is shown only when the description is non-null and the number
                // is not blank, e.g. number "1234" and description "Widget" give "1234 - Widget";
                // otherwise the text is cleared so a recycled row keeps no old value.
                String itemNumberDesc = item.get_itemNumber() + " - " + item.get_itemDescription();
                holder.tvPickItemNumber.setText(itemNumberDesc);
            } else {
                holder.tvPickItemNumber.setText("");
            }

            // Bin number
            if (item.get_binNumber() != null && StringUtils.isNotBlank(item.get_binNumber())) {
                // Label text comes from the localized key, followed by ": " and the bin, e.g.
                // label L and bin "A-01" give "L: A-01".
                String localizedLocation = Utilities.localizedStringForKey(mContext, "pid_grd_Location") + ":" + " " + item.get_binNumber();
                holder.tvPickItemBin.setText(localizedLocation);
            } else {
                holder.tvPickItemBin.setText("");
            }

            // Quantity
            holder.tvPickItemQuantity.setText(item.get_quantityDisplay());

            // UOM
            holder.tvPickItemUom.setText(item.get_uomDescription());

            // Partially picked item quantity
            holder.tvPickItemQuantityPicked.setText("");

            // Expiration date
            holder.tvPickItemExpDate.setVisibility(View.GONE);

            // Core value
            holder.tvPickItemCoreValue.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * No bounds check, so an out-of-range position throws like ArrayList.get.
     */
    public EnBinLPNumber getItem(int position) {
        return localDataSet.get(position);
    }

    public void updateList(ArrayList<EnBinLPNumber> itemList) {
        if (itemList != null) {
            localDataSet = itemList;
        } else {
            localDataSet = new ArrayList<EnBinLPNumber>();
        }
        // Rebinds every visible row, because nothing here tracks which rows changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPickItemNumber;
        private final TextView tvPickItemQuantity;
        private final TextView tvPickItemBin;
        private final TextView tvPickItemUom;
        private final TextView tvPickItemCoreValue;
        private final TextView tvPickItemExpDate;
        private final TextView tvPickItemQuantityPicked;

        public ViewHolder(View view) {
            super(view);

            tvPickItemNumber = (TextView) view.findViewById(R.id.tv_pick_item_number);
            tvPickItemQuantity = (TextView) view.findViewById(R.id.tv_pick_item_quantity);
            tvPickItemBin = (TextView) view.findViewById(R.id.tv_pick_item_bin);
            tvPickItemUom = (TextView) view.findViewById(R.id.tv_pick_item_uom_type);
            tvPickItemCoreValue = (TextView) view.findViewById(R.id.tv_pick_item_core_value);
            tvPickItemExpDate = (TextView) view.findViewById(R.id.tv_pick_item_exp_date);
            // The picked-quantity text goes into the view with id tv_damaged, which the same
            // layout also provides.
            tvPickItemQuantityPicked = (TextView) view.findViewById(R.id.tv_damaged);
            LinearLayout frontLayout = (LinearLayout) view.findViewById(R.id.front);
        }
    }
}
