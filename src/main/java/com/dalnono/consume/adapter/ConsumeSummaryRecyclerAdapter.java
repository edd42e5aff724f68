/*
 * Renders a read-only summary of items to consume, reusing the select-list row layout and showing
 * each item's consume quantity and unit in red. The layout manager calls onCreateViewHolder and
 * onBindViewHolder, which read localDataSet by position. updateList replaces that list, clear and
 * addAll edit it in place, and each then calls notifyDataSetChanged. Rows have no click handling
 * and there is no filtering. The list held is the caller's own object from the constructor.
 */
package com.dalnono.consume.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ConsumeSummaryRecyclerAdapter extends RecyclerView.Adapter<ConsumeSummaryRecyclerAdapter.ViewHolder>  {

    private ArrayList<ObjectItemConsume> localDataSet;
    private Context mContext;
    ObjectItemConsume item;

    public ConsumeSummaryRecyclerAdapter(Context context, ArrayList<ObjectItemConsume> dataSet) {
        mContext = context;
        // A null list is allowed here, because getItemCount reports zero rows for it.
        localDataSet = dataSet;
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemDescriptionTextView;
        private final TextView itemLocationTextView;
        private final TextView itemCoreValueTextView;
        private final TextView itemQuantityTextView;
        private final TextView itemAllocationSetTextView;
        private final TextView itemUOMTextView;
        private final ImageView imgHoldStatus;

        public ViewHolder(final View view) {
            super(view);

            itemDescriptionTextView =(TextView) view.findViewById(R.id.activity_consume_list_item_description_text_view);
            itemLocationTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_location_text_view);
            itemCoreValueTextView =(TextView) view.findViewById(R.id.activity_consume_list_item_core_value_text_view);
            itemQuantityTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_quantity_text_view);
            itemAllocationSetTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_allocation_set_text_view);
            itemUOMTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_uom_text_view);
            imgHoldStatus = (ImageView) view.findViewById(R.id.img_consume_hold_status);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_consume_select_list_item, viewGroup, false);

        // The select-list layout is inflated, but this holder caches neither a background view nor
        // a click listener.
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        item = localDataSet.get(position);
        // A null entry leaves the recycled row's previous content in place.
        if (item == null)
            return;

        String itemNumberAndDescription = item.getItemNumber() + " - " + item.getDescription();
        viewHolder.itemDescriptionTextView.setText(itemNumberAndDescription);
        // Joins the localized "Location" label, ": " and the bin path.
        String location = Utilities.localizedStringForKey(mContext, "Location") + ": " + item.getBinPath();
        viewHolder.itemLocationTextView.setText(location);

        String trackingType = item.getCoreItemType();
        if(CoreItemType.isEqualToBasicType(mContext,trackingType)) {
            viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            // Joins the tracking type's header text, a space and the core value.
            String coreValue = CoreItemType.getHeaderText(trackingType, mContext) + " " + item.getCoreValue();
            viewHolder.itemCoreValueTextView.setText(coreValue);
        }



        int significantDigits = item.getSignificantDigits();

        // Consume quantity is capped at the available quantity
        if(item.getQuantity() < item.getConsumeQuantity()) {
            // For example, available 3 with consume 10 sets consume to 3 on the model item itself.
            // The value shown below is therefore never above the available quantity.
            item.setConsumeQuantity(item.getQuantity());
        }

        // Unknown statuses hide the icon with GONE. The null check tolerates a layout without the
        // icon.
        if (viewHolder.imgHoldStatus != null) {
            switch (item.getInventoryStatusId()) {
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
                    if(AppPreferences.itemUser.is_rejectIsBlue()) {
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                    }else
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                default:
                    viewHolder.imgHoldStatus.setVisibility(View.GONE);
                    break;

            }
        }

        viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.getQuantity(), significantDigits));
        viewHolder.itemUOMTextView.setText(item.getUOM());
        // This second setText replaces the first, so the row shows the capped consume quantity
        // rather than the available quantity.
        viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.getConsumeQuantity(), significantDigits));
        // Red is set on every bind, which also colors any view later recycled into this adapter.
        viewHolder.itemQuantityTextView.setTextColor(Color.RED);
        viewHolder.itemUOMTextView.setTextColor(Color.RED);

        // Same rule as the select list: a null or empty name is hidden, a case-insensitive match
        // to the localized "unallocated" is hidden, and any other name is shown.
        if(item  != null && item.getAllocationSetName() != null && !item.getAllocationSetName().equalsIgnoreCase("")) {
            viewHolder.itemAllocationSetTextView.setText(item.getAllocationSetName());
            if(!item.getAllocationSetName().equalsIgnoreCase(Utilities.localizedStringForKey(mContext, "unallocated"))) {
                viewHolder.itemAllocationSetTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemAllocationSetTextView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.itemAllocationSetTextView.setVisibility(View.GONE);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the adapter be attached before any data arrives.
        if(localDataSet == null)
            return 0;
        else
            return localDataSet.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the list reference replaces the
     * old one.
     */
    public void updateList(ArrayList<ObjectItemConsume> list){
        if (list!= null) {
            localDataSet = list;
            notifyDataSetChanged();
        }
    }

    public ObjectItemConsume getItem(int i) {
        // Returns null for an empty list or an out-of-range index rather than throwing.
        if(localDataSet != null && !localDataSet.isEmpty() && i >= 0 && i < localDataSet.size()) {
            return localDataSet.get(i);
        }
        return null;
    }

    public void clear() {
        // Empties the caller's list in place and rebinds to zero rows.
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectItemConsume> items) {
        // Appends to the same caller-owned list, then rebinds so the new rows appear.
        localDataSet.addAll(items);
        notifyDataSetChanged();
    }

}
