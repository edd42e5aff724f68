/*
 * Adapter that draws ObjectItemInventoryOperations rows and filters them by text. It keeps two
 * list references: the full list and the list currently shown. Both start as the same list object.
 * Filtering replaces only the shown list, and updateList resets both. getCount, getItem, getView
 * and isAnyItemSelected all read the shown list, so positions always refer to the filtered view.
 * With editing on, the context must implement both View.OnClickListener and
 * TextView.OnEditorActionListener, because getView casts it to each to wire the quantity controls.
 * getView also writes to the items, capping each select quantity at its bin quantity.
 */
package com.dalnono.inventoryoperations.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemInventoryOperations;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Adaper for viewing list of items.
 */
public class InventoryOperationsSelectAdapter extends ArrayAdapter<ObjectItemInventoryOperations>
        implements Filterable {

    /**
     * Context passed from Activity.
     */
    private final Context mContext;
    /**
     * Array list of the items.
     */
    private ArrayList<ObjectItemInventoryOperations> mObjectItemConsumeArrayList;
    /**
     * Full unfiltered list; filtering searches it, and a blank constraint makes the shown list
     * point back to it.
     */
    private ArrayList<ObjectItemInventoryOperations> mOriginalList;
    /**
     * Boolean to check if we should allow editing of the item.
     */
    private final boolean mCanEdit;

    /**
     * Constructor.
     *
     * @param context   context passed in from the activity
     * @param itemsList array list of the items.
     */
    public InventoryOperationsSelectAdapter(Context context,
                                            ArrayList<ObjectItemInventoryOperations> itemsList, boolean canEdit) {
        // Resource 0 and no array go to the superclass because getCount, getItem and getView are
        // overridden to read the fields below instead of ArrayAdapter's own storage.
        super(context, 0);
        mContext = context;
        // Both fields hold the caller's list object itself, so later changes to that list appear
        // once notifyDataSetChanged runs.
        mObjectItemConsumeArrayList = itemsList;
        mOriginalList = itemsList;
        mCanEdit = canEdit;
    }

    @Override
    public int getCount() {
        return mObjectItemConsumeArrayList.size();
    }

    @Override
    public ObjectItemInventoryOperations getItem(int position) {
        return mObjectItemConsumeArrayList.get(position);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own and reads and writes
        // the adapter's fields.
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ObjectItemInventoryOperations> FilteredArrayNames = new ArrayList<ObjectItemInventoryOperations>();

                // With a null constraint or no list, the results stay empty, with count 0 and
                // values null.
                if (constraint != null && mOriginalList != null) {
                    for (int i = 0; i < mOriginalList.size(); i++) {
                        ObjectItemInventoryOperations dataNames = mOriginalList.get(i);
                        // Matching is a case-insensitive substring test on item number, core
                        // value, bin number and description, in that order. The else-if chain adds
                        // an item at most once; for example "a1" becomes "A1" and matches an item
                        // numbered "XA12".
                        String upper = constraint.toString().toUpperCase();
                        if (dataNames.getItemNumber().toUpperCase().contains(upper)) {
                            FilteredArrayNames.add(dataNames);
                        } else if (dataNames.getCoreValue().toUpperCase().contains(upper)) {
                            FilteredArrayNames.add(dataNames);
                        } else if (dataNames.getBinNumber().toUpperCase().contains(upper)) {
                            FilteredArrayNames.add(dataNames);
                        } else if (dataNames.getItemDescription().toUpperCase().contains(upper)) {
                            FilteredArrayNames.add(dataNames);
                        }
                    }

                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // A blank or whitespace-only constraint ignores the results and restores the full
                // list, so clearing the search shows every item again.
                if (StringUtils.isNotBlank(constraint.toString().trim())){
                    mObjectItemConsumeArrayList = (ArrayList<ObjectItemInventoryOperations>) results.values;
                } else {
                    mObjectItemConsumeArrayList = mOriginalList;
                }
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and their child views cached in the tag; recycled rows reuse the
        // holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.activity_inventory_operations_list_item, parent, false);
            viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.linItem = (LinearLayout) convertView
                        .findViewById(R.id.activity_select_front);

                viewHolder.itemDescriptionTextView = (TextView) convertView.findViewById(
                        R.id.label_item_description);
                viewHolder.itemLocationTextView = (TextView) convertView.findViewById(
                        R.id.label_item_location);
                viewHolder.allocationSetTextView = (TextView) convertView.findViewById(
                        R.id.label_item_allocationSet);
                viewHolder.itemCoreValueTextView = (TextView) convertView.findViewById(
                        R.id.label_item_core_value);
                viewHolder.itemQuantityTextView = (TextView) convertView.findViewById(
                        R.id.label_item_quantity);
                viewHolder.imgHoldStatus = (ImageView) convertView.findViewById(R.id.img_hold_status);

                viewHolder.itemConsumeQuantityTextView = (TextView) convertView.findViewById(
                        R.id.label_item_consume_quantity);
                viewHolder.itemConsumeUOMTextView = (TextView) convertView.findViewById(
                        R.id.label_item_consume_uom);
                // The quantity controls are looked up and wired only when a row is inflated, not
                // when it is recycled; a context lacking either interface throws
                // ClassCastException here.
                if (mCanEdit) {
                    final TextView.OnEditorActionListener onEditorActionListener = (TextView.OnEditorActionListener) mContext;
                    final View.OnClickListener onClickListener = (View.OnClickListener) mContext;

                    viewHolder.plusButton = (Button) convertView.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
                    viewHolder.plusButton.setOnClickListener(onClickListener);

                    viewHolder.itemQuantityInputEditText = (EditText) convertView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                    viewHolder.itemQuantityInputEditText.setOnEditorActionListener(onEditorActionListener);

                    viewHolder.minusButton = (Button) convertView.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
                    viewHolder.minusButton.setOnClickListener(onClickListener);
                }
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ObjectItemInventoryOperations item = mObjectItemConsumeArrayList.get(position);
        String itemNumberDescriptionString = item.getItemNumber() + " - "
                + item.getItemDescription();

        viewHolder.itemDescriptionTextView.setText(itemNumberDescriptionString);

        String binNumber = item.getBinNumber();

        viewHolder.itemLocationTextView.setText(binNumber);

        String coreItemType = item.getCoreItemType();
        // Basic core types hide the core value with INVISIBLE, which keeps its layout space so
        // rows stay aligned.
        boolean hideCoreValue = CoreItemType.isEqualToBasicType(mContext, coreItemType);
        if (hideCoreValue) {
            viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        } else {
            String coreValue = item.getCoreValue();

            String headerText = CoreItemType.getHeaderText(
                    coreItemType, getContext());
            // For example, header text "H" and core value "V" give "H V".
            String coreValueString = headerText + " " + coreValue;

            viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            viewHolder.itemCoreValueTextView.setText(coreValueString);
        }

        int significantDigits = item.getSignificantDigits();

        // This changes the item itself each time its row is drawn; a select quantity of 12 with a
        // bin quantity of 10 becomes 10.
        if (item.getBinQty() < item.getSelectQuantity()) {
            item.setSelectQuantity(item.getBinQty());
        }
        // A missing allocation set name clears the text, so a recycled row does not show the
        // previous item's name.
        if (item.getAllocationSetName() != null){
            viewHolder.allocationSetTextView.setText(item.getAllocationSetName());
        } else {
            viewHolder.allocationSetTextView.setText("");
        }

        // Status icon by inventory status ID
        if (viewHolder.imgHoldStatus != null) {
            // Each case sets visibility as well as the image, because a recycled row keeps the
            // state of the last item drawn in it. Status 4 picks the blue or plain reject icon
            // from the user preference, and any other status hides the icon.
            switch (item.getInventoryStatusID()) {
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
                    if (AppPreferences.itemUser.is_rejectIsBlue()) {
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                    } else {
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    }
                    break;
                default:
                    viewHolder.imgHoldStatus.setVisibility(View.GONE);
            }
        }

        viewHolder.itemQuantityTextView.setText(StringUtils
                .createQuantityWithSignificantDigits(item.getBinQty(), significantDigits));

        // Reset to GONE first for recycled rows. The quantity is shown only when it is below the
        // bin quantity: bin 10 and select 4 shows it, while bin 10 and select 10 keeps it hidden.
        viewHolder.itemConsumeQuantityTextView.setVisibility(View.GONE);
            if (item.getBinQty() > item.getSelectQuantity()) {
                viewHolder.itemConsumeQuantityTextView.setVisibility(View.VISIBLE);
            }
        viewHolder.itemConsumeQuantityTextView
                .setText(StringUtils.createQuantityWithSignificantDigits(item.getSelectQuantity(),
                        significantDigits));
        viewHolder.itemConsumeUOMTextView.setText(item.getUomDescription());
        if (mCanEdit) {

            // Zero or negative significant digits allow whole numbers only; any positive count
            // also allows a decimal point.
            if (significantDigits < 1) {
                viewHolder.itemQuantityInputEditText
                        .setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                viewHolder.itemQuantityInputEditText.setInputType(
                        InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            viewHolder.itemQuantityInputEditText.setText(StringUtils
                    .createQuantityWithSignificantDigits(
                            item.getSelectQuantity(), significantDigits));

            // Selected rows are highlighted only in edit mode; in read-only mode the background is
            // never set and rows keep the layout's color.
            final boolean isSelected = mObjectItemConsumeArrayList.get(position).isSelected();

            if (convertView != null) {
                if (isSelected) {
                    viewHolder.linItem
                            .setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
                } else {
                    viewHolder.linItem
                            .setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }

        return convertView;
    }

    /**
     * A null list is ignored. Otherwise both references are replaced, which also drops any active
     * filter.
     */
    public void updateList(ArrayList<ObjectItemInventoryOperations> updatedList) {
        if (updatedList != null) {
            mObjectItemConsumeArrayList = updatedList;
            mOriginalList = updatedList;
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the item at this position in the shown list. The filtered and full lists hold the
     * same objects, so the change also shows in the full list. An out-of-range position throws
     * from ArrayList.get before the null check.
     */
    public void setItemSelected(int position) {
        ObjectItemInventoryOperations itemConsume = getItem(position);
        if (itemConsume != null) {
            itemConsume.setSelected(!itemConsume.isSelected());
            notifyDataSetChanged();
        }
    }

    /**
     * Checks only the shown list, so selected items hidden by the current filter are not counted.
     */
    public boolean isAnyItemSelected() {
        for (ObjectItemInventoryOperations itemConsume : mObjectItemConsumeArrayList) {
            if (itemConsume.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * plusButton, minusButton and itemQuantityInputEditText stay null when editing is off, since
     * they are looked up only in that mode.
     */
    static class ViewHolder {
        LinearLayout linItem;
        TextView itemDescriptionTextView;
        TextView itemLocationTextView;
        TextView allocationSetTextView;
        TextView itemCoreValueTextView;
        TextView itemQuantityTextView;
        ImageView imgHoldStatus;
        EditText itemQuantityInputEditText;
        TextView itemConsumeQuantityTextView;
        TextView itemConsumeUOMTextView;
        Button plusButton;
        Button minusButton;
    }

}
