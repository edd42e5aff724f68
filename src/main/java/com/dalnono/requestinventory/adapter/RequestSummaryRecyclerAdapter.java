/*
 * Shows a read-only summary of consumable items in a RecyclerView, one row per item, with number
 * and description, tracking type, a hold-status icon and the quantity to consume with its unit. It
 * reuses the select screen's row layout but binds fewer of its views. Location stays hidden, the
 * background is always white, and no click listener is set. Rows come from localDataSet, the very
 * list the caller passed in, and clear and addAll change that list in place.
 */
package com.dalnono.requestinventory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class RequestSummaryRecyclerAdapter extends RecyclerView.Adapter<RequestSummaryRecyclerAdapter.ViewHolder> {
    /**
     * Final reference to the caller's list; only its contents change, through clear and addAll.
     */
    private final ArrayList<ObjectItemConsume> localDataSet;
    private ArrayList<ObjectItemConsume> baseList;

    /**
     * Overwritten on each bind with the item being bound, so it holds only the last one.
     */
    ObjectItemConsume item;

    private Context mContext;

    /**
     * Keeps the caller's list, not a copy, so changes made through clear or addAll show up in the
     * caller's list.
     */
    public RequestSummaryRecyclerAdapter(Context context, ArrayList<ObjectItemConsume> dataSet) {
        this.mContext = context;
        this.localDataSet = dataSet;
        this.baseList = localDataSet;
    }

    /**
     * Static, so it holds no reference to the adapter; rows here have no click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linMainView;
        private final TextView itemDescriptionTextView;
        private final TextView itemLocationTextView;
        private final TextView itemCoreValueTextView;
        private final TextView itemQuantityTextView;
        private final TextView itemUOMTextView;
        private final ImageView imgHoldStatus;

        public ViewHolder(View view) {
            super(view);

            linMainView = view.findViewById(R.id.lin_main_view);
            itemDescriptionTextView = view.findViewById(R.id.activity_consume_list_item_description_text_view);
            itemLocationTextView = view.findViewById(R.id.activity_consume_list_item_location_text_view);
            itemCoreValueTextView = view.findViewById(R.id.activity_consume_list_item_core_value_text_view);
            itemQuantityTextView = view.findViewById(R.id.activity_consume_list_item_quantity_text_view);
            itemUOMTextView = view.findViewById(R.id.activity_consume_list_item_uom_text_view);
            imgHoldStatus = view.findViewById(R.id.img_consume_hold_status);
        }
    }

    @Override
    public RequestSummaryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Same row layout as the select list, but this holder never looks up the allocation-set
        // view that the select adapter binds in it.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_request_select_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        item = localDataSet.get(position);
        if (item != null) {
            ObjectItemConsume consumeItem = localDataSet.get(position);

            String description = consumeItem.getItemNumber() + " - " + consumeItem.getDescription();
            viewHolder.itemDescriptionTextView.setText(description);
            // Location is hidden on every bind and is never shown in the summary.
            viewHolder.itemLocationTextView.setVisibility(View.GONE);

            String coreItemType = consumeItem.getCoreItemType();
            // A basic type makes the core text slot INVISIBLE, which keeps its space; other types
            // show their tracking-type label.
            if (CoreItemType.isEqualToBasicType(mContext, coreItemType))
                viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            else {
                viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreText = CoreItemType.getTrackingTypeText(coreItemType, mContext);
                viewHolder.itemCoreValueTextView.setText(coreText);
            }

            int significantDigits = consumeItem.getSignificantDigits();

            int statusId = consumeItem.getInventoryStatusId();
            // Same icon choice as the select list for ids 2, 3 and 4. Other ids use GONE here, so
            // the icon takes no space at all.
            switch (statusId) {
                case 2:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_manufacturing);
                    break;
                case 3:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                case 4:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    if (AppPreferences.itemUser.is_rejectIsBlue())
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                    else
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                default:
                    viewHolder.imgHoldStatus.setVisibility(View.GONE);
                    break;
            }

            viewHolder.itemQuantityTextView.setVisibility(View.GONE);
            viewHolder.itemUOMTextView.setText(consumeItem.getUOM());
            viewHolder.itemQuantityTextView.setVisibility(View.VISIBLE);
            // Shows the consume quantity, not on-hand stock, formatted with the item's
            // significant-digit count.
            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(consumeItem.getConsumeQuantity(), significantDigits) );

            // Always white, because the summary never shows a selection highlight.
            viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public void updateList(ArrayList<ObjectItemConsume> list) {
        if (list != null) {
            baseList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a null or empty list, or for a position outside 0 to size-1.
     */
    public ObjectItemConsume getItem(int position) {
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }

        return null;
    }

    /**
     * Empties the caller's list in place, because the adapter holds that list itself.
     */
    public void clear() {
        localDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the same shared list, then rebinds every row.
     */
    public void addAll(ArrayList<ObjectItemConsume> list) {
        localDataSet.addAll(list);
        notifyDataSetChanged();
    }
}
