/*
 * Shows consumable items as RecyclerView rows in a quantity-entry layout, one ObjectItemConsume
 * per row. onCreateViewHolder inflates the swipe-view row and caches its views. onBindViewHolder
 * fills description, tracking type, hold-status icon and the consume quantity fields from the item
 * at that position. The adapter keeps one list object for its whole life: updateList, clear and
 * addAll change that list's contents in place and then redraw every row, and getItem reads it with
 * bounds checks.
 */
package com.dalnono.requestinventory.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class RequestQuantityRecyclerAdapter extends RecyclerView.Adapter<RequestQuantityRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Final: the list object passed to the constructor is kept and changed in place, so the
     * caller's list changes with every updateList, clear or addAll.
     */
    private final ArrayList<ObjectItemConsume> localDataSet;
    /**
     * Overwritten on every bind with the item at the bound position, so it holds the last bound
     * item, not the item of a particular row.
     */
    ObjectItemConsume item;
    private ArrayList<ObjectItemConsume> baseList;


    /**
     * Initialize the dataset of the Adapter.
     */
    public RequestQuantityRecyclerAdapter(Context context, ArrayList<ObjectItemConsume> localDataSet) {
        mContext = context;
        this.localDataSet = localDataSet;
        baseList = localDataSet;
    }


    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linMainView;
        private final TextView itemDescriptionTextView;
        private final TextView itemLocationTextView;
        private final TextView itemCoreValueTextView;
        private final TextView itemQuantityTextView;
        private final TextView itemUOMTextView;
        private final ImageView imgHoldStatus;
        private final TextView itemConsumeQuantityTextView;
        private final TextView itemConsumeUOMTextView;
        private final EditText itemQuantityInputEditText;

        /**
         * Initialize Views
         *
         * @param view View for Adapater
         */
        public ViewHolder(View view) {
            super(view);
            // The row's root layout; its background is reset to white on every bind.
            linMainView  = (LinearLayout) view.findViewById(R.id.lin_main_view);
            itemDescriptionTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_description_text_view);
            itemLocationTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_location_text_view);
            itemCoreValueTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_core_value_text_view);
            itemQuantityTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_quantity_text_view);
            itemUOMTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_uom_text_view);
            imgHoldStatus = (ImageView) view.findViewById(R.id.img_consume_hold_status);
            itemConsumeQuantityTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_consume_quantity_text_view);
            itemConsumeUOMTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_consume_uom_text_view);
            Button plusButton = (Button) view.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
            itemQuantityInputEditText = (EditText) view.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
            Button minusButton = (Button) view.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
        }

    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_request_quantity_list_item_swipe_view, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {


        // Positions come from the layout manager and stay within getItemCount. A null entry skips
        // the block below and leaves the recycled row with its old contents.
        item = localDataSet.get(position);
        if (item != null) {

            ObjectItemConsume currentObjectItemConsume = localDataSet.get(position);

            String descText = currentObjectItemConsume.getItemNumber() + " - " + currentObjectItemConsume.getDescription();
            viewHolder.itemDescriptionTextView.setText(descText);
            viewHolder.itemLocationTextView.setVisibility(View.GONE);
            String coreItemType = currentObjectItemConsume.getCoreItemType();
            // Basic items hide the tracking-type label with INVISIBLE, which keeps its space in
            // the layout. Other types show their tracking-type text from the stored context.
            if (CoreItemType.isEqualToBasicType(mContext, coreItemType)) {
                viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String text = CoreItemType.getTrackingTypeText(coreItemType, mContext);
                viewHolder.itemCoreValueTextView.setText(text);
            }
            int significantDigits = currentObjectItemConsume.getSignificantDigits();
            // Status 2 shows the manufacturing icon and 3 the reject icon. Status 4 shows the blue
            // reject icon when is_rejectIsBlue() is true and the plain reject icon otherwise.
            // Other values hide the icon, so a reused holder does not keep its previous icon.
            switch (currentObjectItemConsume.getInventoryStatusId()) {
                case 2:
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_manufacturing);
                    break;
                case 3: // Reject
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                case 4: // Blue Reject
                    viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                    if (AppPreferences.itemUser.is_rejectIsBlue()) {
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                    } else {
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    }
                    break;
                default:
                    viewHolder.imgHoldStatus.setVisibility(View.GONE);
                    break;
            }

            // After the steps through the two GONE calls below, the plain quantity and UOM labels
            // end up hidden. The quantity then shows only in the consume fields and the input box.
            viewHolder.itemQuantityTextView.setVisibility(View.GONE);
            viewHolder.itemUOMTextView.setText(currentObjectItemConsume.getUOM());
            viewHolder.itemQuantityTextView.setVisibility(View.VISIBLE);
            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(currentObjectItemConsume.getConsumeQuantity(), significantDigits));
            viewHolder.itemQuantityTextView.setVisibility(View.GONE);
            viewHolder.itemUOMTextView.setVisibility(View.GONE);
            // Consume quantity and input box use the item's own significant digits, so an item
            // with 2 digits shows decimals where one with 0 does not.
            viewHolder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(currentObjectItemConsume.getConsumeQuantity(), significantDigits));
            viewHolder.itemConsumeUOMTextView.setText(currentObjectItemConsume.getUOM());
            viewHolder.itemConsumeQuantityTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            viewHolder.itemConsumeUOMTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            // Zero or negative significant digits allow whole numbers only. One or more adds the
            // decimal flag, e.g. 3 digits lets the user type a decimal point.
            if (significantDigits < 1) {
                viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // The text is reset from the model on every bind, so text typed into a recycled row
            // does not show on another item.
            viewHolder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(currentObjectItemConsume.getConsumeQuantity(), significantDigits));
            // White is set on every bind so a reused row never keeps a background set earlier.
            viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     * @return int Size of the localDataSet
     */
    @Override
    public int getItemCount() {
        // Counts the single shared list, which updateList, clear and addAll change in place.
        return localDataSet.size();
    }

    /**
     * A null list is ignored. The copy is taken before clear because items may be the same object
     * as localDataSet, e.g. when the caller passes back the list it gave the constructor. Clearing
     * first would also empty items and leave no rows.
     */
    public void updateList(ArrayList<ObjectItemConsume> items) {
        if (items != null) {

            baseList = items;
            ArrayList<ObjectItemConsume> newItems = new ArrayList<>(items);
            localDataSet.clear();
            localDataSet.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is negative or too
     * large, so callers must check the result.
     */
    public ObjectItemConsume getItem(int position) {
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size())
            return localDataSet.get(position);
        else
            return null;
    }

    /**
     * Empties the shared list, so the caller's list becomes empty as well.
     */
    public void clear() {
        localDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows instead of replacing them. A null argument makes
     * ArrayList.addAll throw NullPointerException before any redraw.
     */
    public void addAll(ArrayList<ObjectItemConsume> mObjectItemConsumeArrayList) {
        localDataSet.addAll(mObjectItemConsumeArrayList);
        notifyDataSetChanged();

    }


}
