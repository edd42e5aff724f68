/*
 * Binds consume items into rows that show the item number and description, a tracking-type label,
 * a hold-status icon and an editable quantity prefilled with the item's consume quantity. The
 * RecyclerView layout manager calls onCreateViewHolder to inflate each row and onBindViewHolder to
 * fill it from localDataSet at that position. updateList, clear and addAll change that list and
 * then call notifyDataSetChanged, so every visible row is rebound. The constructor and updateList
 * keep the caller's list object itself rather than a copy, so clear and addAll also edit the
 * caller's list.
 */
package com.dalnono.consume.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ConsumeQuantityRecyclerAdapter extends RecyclerView.Adapter<ConsumeQuantityRecyclerAdapter.ViewHolder>  {

    /**
     * Rows are read from this list by position. It is the same object the caller passed in, not a
     * copy.
     */
    private ArrayList<ObjectItemConsume> localDataSet;
    private Context mContext;
    /**
     * Holds whichever item was bound most recently. Each onBindViewHolder call overwrites it, so
     * afterwards it does not refer to any particular row.
     */
    ObjectItemConsume item;
    private ArrayList<ObjectItemConsume> baseList;

    public ConsumeQuantityRecyclerAdapter(Context context,ArrayList<ObjectItemConsume> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        baseList = dataSet;
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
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

        public ViewHolder(View view) {
            super(view);

            // Each lookup is done once per inflated row and cached in a final field, so binding
            // never repeats findViewById.
            linMainView = (LinearLayout) view.findViewById(R.id.lin_main_view);
            itemDescriptionTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_description_text_view);
            itemLocationTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_location_text_view);
            itemCoreValueTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_core_value_text_view);
            itemQuantityTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_quantity_text_view);
            itemUOMTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_uom_text_view);
            imgHoldStatus = (ImageView) view.findViewById(R.id.img_consume_hold_status);
            itemConsumeQuantityTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_consume_quantity_text_view);
            itemConsumeUOMTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_consume_uom_text_view);
            itemQuantityInputEditText = (EditText) view.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);


        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_consume_quantity_list_item_swipe_view, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        item = localDataSet.get(position);

        // A null entry returns before any view is touched, so the recycled row keeps showing
        // whatever it last displayed.
        if (item == null)
            return;

        // For example, item number "A100" with description "Bolt" is shown as "A100 - Bolt".
        String itemNumberAndDescription = item.getItemNumber() + " - " + item.getDescription();
        viewHolder.itemDescriptionTextView.setText(itemNumberAndDescription);

        // The location line is always hidden in this list.
        viewHolder.itemLocationTextView.setVisibility(View.GONE);

        String trackingType = item.getCoreItemType();
        // A basic tracking type hides the label with INVISIBLE rather than GONE, so the row keeps
        // its space and the columns stay aligned.
        if(CoreItemType.isEqualToBasicType(mContext,trackingType )) {
            viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            viewHolder.itemCoreValueTextView.setText(CoreItemType.getTrackingTypeText(trackingType, mContext));
        }

        int significantDigits = item.getSignificantDigits();
        // Maps the status id to an icon. For 4, the user preference chooses between the blue and
        // standard reject icons, and any other id hides the icon. Every branch sets visibility,
        // because a recycled row would otherwise keep the previous row's icon.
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
                viewHolder.imgHoldStatus.setVisibility(View.INVISIBLE);
                break;

        }

        // Whatever is set in between, the quantity and UOM views end up GONE. In this list, the
        // quantity appears only in the consume-quantity views and the edit text below.
        viewHolder.itemQuantityTextView.setVisibility(View.GONE);
        viewHolder.itemUOMTextView.setText(item.getUOM());

        viewHolder.itemQuantityTextView.setVisibility(View.VISIBLE);
        viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.getConsumeQuantity(), significantDigits));
        viewHolder.itemQuantityTextView.setVisibility(View.GONE);
        viewHolder.itemUOMTextView.setVisibility(View.GONE);


        viewHolder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.getConsumeQuantity(), significantDigits));
        viewHolder.itemConsumeUOMTextView.setText(item.getUOM());
        // Colors are set on every bind, so a row's color does not depend on which earlier row its
        // view was recycled from.
        viewHolder.itemConsumeQuantityTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        viewHolder.itemConsumeUOMTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        // Zero or fewer digits give integer-only input. For example, 0 offers no decimal point,
        // while 2 adds TYPE_NUMBER_FLAG_DECIMAL so a value like 1.25 can be typed.
        if(significantDigits<1){

            viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {

            viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Each bind overwrites anything typed with the item's formatted consume quantity, because
        // nothing in this adapter writes the edit text back to the item.
        viewHolder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(item.getConsumeQuantity(), significantDigits));


        // The background is reset to white on every bind, so recycled rows never carry a
        // highlight.
        viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the reference itself is stored,
     * so later changes to the passed list appear after the next notify.
     */
    public void updateList(ArrayList<ObjectItemConsume> list){
        if (list!= null) {
            baseList = list;
            localDataSet = list;
            notifyDataSetChanged();
        }
    }

    public ObjectItemConsume getItem(int i) {
        // Returns null instead of throwing for an empty list or an out-of-range index, such as -1
        // or size().
        if(localDataSet != null && !localDataSet.isEmpty() && i >= 0 && i < localDataSet.size()) {
            return localDataSet.get(i);
        }
        return null;
    }

    public void clear() {
        // Empties the list object shared with the caller, then rebinds, which leaves zero rows.
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectItemConsume> items) {
        // Appends to that same shared list. Rebinding shows the new rows at the end.
        localDataSet.addAll(items);
        notifyDataSetChanged();
    }

}
