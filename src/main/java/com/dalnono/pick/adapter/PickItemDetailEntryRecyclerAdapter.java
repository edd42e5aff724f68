/*
 * Lists the license-plate entries for one order item and lets the user select one of them. Each
 * row shows a localized quantity, formatted with the item's significant digits, then the bin path
 * or bin number, and the core value when the item's core type is not the basic type.
 * setSelectedPosition keeps at most one selected index in positionSelectedList. onBindViewHolder
 * tints the selected row, and getAllSelectedItems turns the stored indices back into records. Row
 * clicks go to the AcPickItemDetailEntry passed in as the context, reached through each holder's
 * ownerContext.
 */
package com.dalnono.pick.adapter;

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
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.pick.AcPickItemDetailEntry;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PickItemDetailEntryRecyclerAdapter extends RecyclerView.Adapter<PickItemDetailEntryRecyclerAdapter.ViewHolder> {

    /**
     * Handed to each view holder. The click handler casts it to AcPickItemDetailEntry.
     */
    private Context mContext;
    private ArrayList<EnOrderLicensePlates> localDataSet;
    /**
     * Indices into localDataSet, not records. updateList leaves them as they are, so after a list
     * swap they point at the same indices in the new list.
     */
    private ArrayList<Integer> positionSelectedList = new ArrayList<>();

    /**
     * Scratch field overwritten on every bind; it holds only the row bound last.
     */
    EnOrderLicensePlates item;
    /**
     * Shared by all rows: supplies the significant digits for quantities and the core item type
     * that decides whether core values are shown.
     */
    EnPickOrderItemInfo orderContainerDetails;
    EnItemPODetails scannedItem;

    public PickItemDetailEntryRecyclerAdapter(Context context, ArrayList<EnOrderLicensePlates> dataSet, EnPickOrderItemInfo orderDetails, EnItemPODetails itemPODetails) {
        mContext = context;
        localDataSet = dataSet;
        scannedItem = itemPODetails;
        orderContainerDetails = orderDetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_item_detail_entry_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Set after the holder is built; the click listener reads it only when a click happens, so
        // it is in place by then. A context that is not AcPickItemDetailEntry throws
        // ClassCastException on the first click.
        holder.ownerContext = mContext;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);
        // Both branches set a color because holders are reused, so a row that was once selected
        // must be reset to gray.
        if (positionSelectedList.contains(position)) {
            holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
        } else {
            holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_light));
        }
        // Formatted with the order item's significant digits, then prefixed with the localized
        // label and a space.
        String quantity = StringUtils.createQuantityWithSignificantDigits(item.get_quantity(), orderContainerDetails.get_significantDigits());
        String qtyLabel = Utilities.localizedStringForKey(mContext, "rid_grd_Qty") + " " + quantity;
        holder.tvQtyLabel.setText(qtyLabel);

        if (item != null) {
            // Bin path takes priority over bin number, and the text is cleared when both are
            // blank.
            if (item != null && StringUtils.isNotBlank(item.get_binPath())) {
                holder.tvLocation.setText(item.get_binPath());
            } else if (StringUtils.isNotBlank(item.get_binNumber())) {
                holder.tvLocation.setText(item.get_binNumber());
            } else {
                holder.tvLocation.setText("");
            }

            // Core values are shown only for non-basic core types, and a blank value clears the
            // label.
            if (!CoreItemType.isEqualToBasicType(mContext, orderContainerDetails.get_coreItemType())){
                if (StringUtils.isNotBlank(item.get_coreValue())) {
                    holder.tvCoreValueLabel.setText(item.get_coreValue());
                } else
                    holder.tvCoreValueLabel.setText("");
            } else {
                holder.linItemCoreValue.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }
    public EnOrderLicensePlates getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list becomes an empty one, so getItemCount never sees null from this path.
     */
    public void updateList(ArrayList<EnOrderLicensePlates> itemList) {
        if (itemList != null) {
            localDataSet = itemList;
        } else {
            localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change the selection directly.
     */
    public ArrayList<Integer> getSelectedPosition() {
        return positionSelectedList;
    }

    /**
     * Follows the stored order, e.g. a selection of [2] gives a one-element list holding the
     * record at index 2.
     */
    public ArrayList<EnOrderLicensePlates> getAllSelectedItems(){
        ArrayList<EnOrderLicensePlates> selectedList = new ArrayList<>();
        for (Integer index : positionSelectedList){
            selectedList.add(getItem(index));
        }

        return selectedList;
    }

    /**
     * Toggles with at most one selection, e.g. [] then 4 gives [4], 4 again gives [], then 7 gives
     * [7]. Integer.valueOf makes remove match by value, because remove(int) would remove by index.
     */
    public void setSelectedPosition(int position) {
        if (positionSelectedList.contains(position)) {
            // Remove by value, not by index
            positionSelectedList.remove(Integer.valueOf(position));
        } else{
            positionSelectedList.clear();
            positionSelectedList.add(position);
        }
        // A full refresh recolors both the row that was selected before and the newly selected
        // one.
        notifyDataSetChanged();
    }

    public void clearSelectedPosition() {
        positionSelectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Being static, it cannot reach the adapter's mContext, so the adapter hands the context over
     * through ownerContext.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLocation;
        private final TextView tvCoreValueLabel;
        private final TextView tvQtyLabel;
        private final LinearLayout linItemCoreValue;
        private final LinearLayout frontView;
        private Context ownerContext;

        public ViewHolder(View view) {
            super(view);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handle item click
                    ((AcPickItemDetailEntry) ownerContext).onItemClick(getAdapterPosition());
                }
            });

            tvLocation = (TextView) view.findViewById(R.id.tv_location_label);
            linItemCoreValue = (LinearLayout) view.findViewById(R.id.lin_core_value);
            LinearLayout linItemQuantity = (LinearLayout) view.findViewById(R.id.lin_quantity);

            // Row background that onBindViewHolder recolors to show selection.
            frontView = view.findViewById(R.id.front);
            tvCoreValueLabel = view.findViewById(R.id.tv_core_value_label);
            tvQtyLabel = view.findViewById(R.id.tv_quantity_label);

        }
    }

}
