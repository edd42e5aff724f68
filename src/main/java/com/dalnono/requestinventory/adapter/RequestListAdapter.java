/*
 * Backs a ListView of consumable items in one of three modes, chosen by a string at construction:
 * quantity entry, selection or summary. getView inflates or reuses a row, caches its views in a
 * ViewHolder tag, and fills description, tracking type, hold-status icon and quantity fields
 * according to the mode. getFilter narrows the rows with a case-insensitive text match; it reads
 * from mOriginalList and publishes into mObjectItemConsumeArrayList, which getCount, getItem and
 * getView all read. In quantity mode the context must also act as the click and editor-action
 * listener for each row's plus, minus and input controls.
 */
package com.dalnono.requestinventory.adapter;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class RequestListAdapter extends ArrayAdapter<ObjectItemConsume> implements Filterable {
    /**
     * Mode values are compared with equals against mAdapterType. Any other string gives rows with
     * no quantity shown and no selection highlight.
     */
    public static final String ADAPTER_TYPE_QUANTITY = "adapterTypeQuantity";
    public static final String ADAPTER_TYPE_SELECT = "adapterTypeSelect";
    public static final String ADAPTER_TYPE_SUMMARY = "adapterTypeSummary";

    /**
     * The list currently displayed. After a non-blank filter it points to the filter's own result
     * list; otherwise it is the same list as mOriginalList.
     */
    private ArrayList<ObjectItemConsume> mObjectItemConsumeArrayList;
    /**
     * The unfiltered source that every search runs against and that a blank search restores.
     */
    private ArrayList<ObjectItemConsume> mOriginalList;
    private int mItemResource;
    private Context mContext;
    private String mAdapterType;

    public RequestListAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectItemConsume> dataList, String adapterType) {
        super(context, resource, dataList);
        this.mContext = context;
        // Both fields start as the same list object passed to super, so edits to dataList show in
        // both until a filter runs.
        this.mObjectItemConsumeArrayList = dataList;
        this.mOriginalList = dataList;
        this.mItemResource = resource;
        this.mAdapterType = adapterType;
    }

    /**
     * Counts the displayed list rather than ArrayAdapter's internal list, so the row count follows
     * filtering.
     */
    @Override
    public int getCount() {
        return mObjectItemConsumeArrayList.size();
    }

    @Override
    public ObjectItemConsume getItem(int position) {
        // Has no bounds check, so an out-of-range position throws.
        return mObjectItemConsumeArrayList.get(position);
    }

    /**
     * Points both lists at the new data and drops any active filter result. It does not notify, so
     * rows refresh only when notifyDataSetChanged is called later, for example by the caller or by
     * a later filter.
     */
    public void updateConsumeArrayList(ArrayList<ObjectItemConsume> dataList) {
        this.mObjectItemConsumeArrayList = dataList;
        this.mOriginalList = this.mObjectItemConsumeArrayList;

    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. It keeps no state of its own and reads and writes
        // the adapter's fields directly.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null, blank or whitespace-only constraint restores the full source list
                // instead of using the filter result.
                if (constraint != null && StringUtils.isNotBlank(constraint.toString())) {
                    // The Filter framework runs publishResults on the main thread, so the
                    // displayed list is swapped there, not on the background thread that runs
                    // performFiltering.
                    mObjectItemConsumeArrayList = (ArrayList<ObjectItemConsume>) results.values;
                    notifyDataSetChanged();
                } else {
                    mObjectItemConsumeArrayList = mOriginalList;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // With a null constraint the results keep null values and a zero count, and
                // publishResults does not read them in that case.
                FilterResults filterResults = new FilterResults();
                ArrayList<ObjectItemConsume> tempList = new ArrayList<>();
                // Match item number, core value or description against the original list
                if (constraint != null && mOriginalList != null) {
                    int length = mOriginalList.size();
                    int i = 0;
                    while (i < length) {
                        ObjectItemConsume item = mOriginalList.get(i);
                        // Both sides are upper-cased so the match ignores case, e.g. "ab" matches
                        // item number "xab-1" and description "Cable" alike.
                        String compareStr = constraint.toString().toUpperCase();
                        // A match in any one of the three fields is enough. Each field must be
                        // non-null, since toUpperCase is called on it. An empty constraint matches
                        // every item.
                        if (item.getItemNumber().toUpperCase().contains(compareStr) || item.getCoreValue().toUpperCase().contains(compareStr) || item.getDescription().toUpperCase().contains(compareStr)) {
                            tempList.add(item);
                        }
                        i++;
                    }
                    // tempList is a new list, so a filtered result never shares its object with
                    // mOriginalList.
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }
        };
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        View anchorView = convertView;

        // With no row to reuse, a new one is inflated, its views are looked up once, and the
        // holder is stored as the row's tag. A reused row gets its holder back from that tag.
        if (anchorView == null) {
            anchorView = LayoutInflater.from(getContext()).inflate(mItemResource, parent, false);

            viewHolder = new ViewHolder();

            if (anchorView != null) {
                viewHolder.itemDescriptionTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_description_text_view);
                viewHolder.itemLocationTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_location_text_view);
                viewHolder.itemCoreValueTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_core_value_text_view);
                viewHolder.itemQuantityTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_quantity_text_view);
                viewHolder.itemUOMTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_uom_text_view);
                viewHolder.imgHoldStatus = (ImageView) anchorView.findViewById(R.id.img_consume_hold_status);

                // Only quantity-mode rows look up and wire the consume fields and buttons. In
                // other modes those holder fields stay null, and the quantity branch below does
                // not run for them.
                if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {
                    // Both casts throw ClassCastException unless the context implements both
                    // listener interfaces. One shared listener serves every row's buttons and
                    // input.
                    TextView.OnEditorActionListener editorActionListener = (TextView.OnEditorActionListener) mContext;
                    View.OnClickListener clickListener = (View.OnClickListener) mContext;
                    viewHolder.itemConsumeQuantityTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_consume_quantity_text_view);
                    viewHolder.itemConsumeUOMTextView = (TextView) anchorView.findViewById(R.id.activity_consume_list_item_consume_uom_text_view);
                    viewHolder.plusButton = (Button) anchorView.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
                    viewHolder.plusButton.setOnClickListener(clickListener);
                    viewHolder.itemQuantityInputEditText = (EditText) anchorView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                    viewHolder.itemQuantityInputEditText.setOnEditorActionListener(editorActionListener);
                    viewHolder.minusButton = (Button) anchorView.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
                    viewHolder.minusButton.setOnClickListener(clickListener);
                }

                anchorView.setTag(viewHolder);
            }
        } else {
            // The tag is cast without a check, so a recycled row must have been built by this
            // adapter in the same mode.
            viewHolder = (ViewHolder) anchorView.getTag();
        }

        ObjectItemConsume currentObjectItemConsume = mObjectItemConsumeArrayList.get(position);

        String descText = currentObjectItemConsume.getItemNumber() + " - " + currentObjectItemConsume.getDescription();
        viewHolder.itemDescriptionTextView.setText(descText);
        // Location is always hidden in these rows.
        viewHolder.itemLocationTextView.setVisibility(View.GONE);
        String coreItemType = currentObjectItemConsume.getCoreItemType();
        // Basic items hide the tracking-type label with INVISIBLE, which keeps its space in the
        // layout, unlike GONE. Other types show their tracking-type text.
        if( CoreItemType.isEqualToBasicType(mContext, coreItemType) ) {
            viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            String text = CoreItemType.getTrackingTypeText(coreItemType, getContext());
            viewHolder.itemCoreValueTextView.setText(text);
        }
        int significantDigits = currentObjectItemConsume.getSignificantDigits();
        // Status 2 shows the manufacturing icon and 3 the reject icon. Status 4 shows the blue
        // reject icon when AppPreferences.itemUser.is_rejectIsBlue() is true and the plain reject
        // icon otherwise. Every other status hides the icon, which a recycled row needs so it does
        // not keep the previous row's icon.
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
                if( AppPreferences.itemUser.is_rejectIsBlue() ) {
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                }else{
                    viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                }
                break;
            default:
                viewHolder.imgHoldStatus.setVisibility(View.GONE);
                break;
        }

        // Hidden by default; only summary mode turns it back on below.
        viewHolder.itemQuantityTextView.setVisibility(View.GONE);
        viewHolder.itemUOMTextView.setText(currentObjectItemConsume.getUOM());

        if( mAdapterType.equals(ADAPTER_TYPE_QUANTITY) ) {
            viewHolder.itemQuantityTextView.setVisibility(View.GONE);
            viewHolder.itemUOMTextView.setVisibility(View.GONE);
            viewHolder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(currentObjectItemConsume.getConsumeQuantity(), significantDigits));
            viewHolder.itemConsumeUOMTextView.setText(currentObjectItemConsume.getUOM());
            viewHolder.itemConsumeQuantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            viewHolder.itemConsumeUOMTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

            // Zero or negative significant digits allow whole numbers only. One or more adds the
            // decimal flag, e.g. 2 digits lets the user type 1.25.
            if (significantDigits < 1) {
                viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // The input box is reset from the item's consume quantity on every bind, so text typed
            // into a recycled row does not carry over to another item.
            viewHolder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(currentObjectItemConsume.getConsumeQuantity(), significantDigits));
        }else if (mAdapterType.equals(ADAPTER_TYPE_SUMMARY)) { //Summary screen
            viewHolder.itemQuantityTextView.setVisibility(View.VISIBLE);
            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(currentObjectItemConsume.getConsumeQuantity(), significantDigits));
        }

        // The value is read as a Boolean and unboxed in the test below, so getIsSelected must not
        // return null.
        Boolean isSelected = mObjectItemConsumeArrayList.get(position).getIsSelected();
        if( anchorView != null ) {
            // Only select mode paints selected rows pink; the selection flag has no effect on rows
            // in the other modes.
            if (isSelected && mAdapterType.equals(ADAPTER_TYPE_SELECT)) {
                anchorView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selection_half_pink));
            } else {
                //Reset to enable selection for rows that were selected previously.
                anchorView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
        return anchorView;
    }

    //ViewHolder keeps the row's views so recycled rows skip the lookups
    static class ViewHolder {
        TextView itemDescriptionTextView;
        TextView itemLocationTextView;
        TextView itemCoreValueTextView;
        TextView itemQuantityTextView;
        TextView itemUOMTextView;
        ImageView imgHoldStatus;
        /**
         * This field and the three below it are set only for quantity-mode rows and stay null
         * otherwise.
         */
        TextView itemConsumeQuantityTextView;
        TextView itemConsumeUOMTextView;
        EditText itemQuantityInputEditText;
        Button plusButton;
        Button minusButton;
    }
}
