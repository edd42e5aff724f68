/*
 * Adapts a list of ObjectItemConsume rows for a ListView in one of three modes, chosen by a string
 * at construction: select, quantity input or summary. Two list references work together:
 * mObjectItemConsumeArrayList is what getCount, getItem and getView read, and mOriginalList is the
 * unfiltered source the text filter searches. The filter builds a new list from the original, and
 * publishResults swaps the displayed reference and notifies the view. In quantity mode the Context
 * must also implement OnClickListener and OnEditorActionListener, because getView casts it to both
 * and wires every row's buttons and input box to it.
 */
package com.dalnono.requestinventory.adapters;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class RequestListAdapter extends ArrayAdapter<ObjectItemConsume> implements Filterable {
    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById; the
     * consume, plus, minus and input fields are filled only in quantity mode and stay null
     * otherwise.
     */
    static class ViewHolder {
        TextView itemDescriptionTextView;
        TextView itemLocationTextView;
        TextView itemCoreValueTextView;
        TextView itemQuantityTextView;
        TextView itemUOMTextView;
        TextView itemConsumeQuantityTextView;
        TextView itemConsumeUOMTextView;
        Button plusButton;
        Button minusButton;
        EditText itemQuantityInputEditText;
    }

    /**
     * Adapter type that only shows items and highlights the selected ones
     */
    public static final String ADAPTER_TYPE_SELECT = "adapterTypeSelect";
    /**
     * Adapter type that lets you input a quantity for each item
     */
    public static final String ADAPTER_TYPE_QUANTITY = "adapterTypeQuantity";
    /**
     * Adapter type that shows the quantity of each item as a summary
     */
    public static final String ADAPTER_TYPE_SUMMARY = "adapterTypeSummary";
    /**
     * The list currently shown; after a non-blank filter it is the filtered copy, otherwise it is
     * the same object as mOriginalList.
     */
    private ArrayList<ObjectItemConsume> mObjectItemConsumeArrayList;
    /**
     * The constructor and updateConsumeArrayList set this and the displayed list to the same
     * reference, so filtering never alters the list passed in.
     */
    private ArrayList<ObjectItemConsume> mOriginalList;
    private int mItemResource;
    /**
     * Must be non-null, because getView calls equals on it for every row; a value matching none of
     * the constants shows only the description, core value and UOM.
     */
    private String mAdapterType;
    private Context mContext;

    public RequestListAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectItemConsume> objects, String adapterType) {
        super(context, resource, objects);
        mContext = context;
        mObjectItemConsumeArrayList = objects;
        mOriginalList = objects;
        mItemResource = resource;
        mAdapterType = adapterType;
    }

    /**
     * Counts the displayed list rather than ArrayAdapter's own storage, so a filter changes the
     * row count without modifying the list given to super.
     */
    @Override
    public int getCount() {
        return mObjectItemConsumeArrayList.size();
    }

    @Nullable
    @Override
    public ObjectItemConsume getItem(int position) {
        return mObjectItemConsumeArrayList.get(position);
    }

    /**
     * Does not call notifyDataSetChanged, so rows redraw only after a later notify or filter pass.
     */
    public void updateConsumeArrayList(ArrayList<ObjectItemConsume> consumeItems) {
        mObjectItemConsumeArrayList = consumeItems;
        mOriginalList = consumeItems;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and then publishResults on the
        // UI thread, so the displayed list is only swapped on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ObjectItemConsume> filterList = new ArrayList<>();
                // With a null constraint, values stays null and count 0; publishResults then takes
                // its else branch, so that null is never assigned to the displayed list.
                if (constraint != null && mOriginalList != null) {
                    int length = mOriginalList.size();
                    int i = 0;
                    while (i < length) {
                        ObjectItemConsume currentValue = mOriginalList.get(i);
                        // Upper-casing both sides makes the match case-insensitive: constraint
                        // "ab" matches item number "XAB1". The item number, core value and
                        // description must all be non-null or toUpperCase throws.
                        String value = constraint.toString().toUpperCase();
                        if (currentValue.getItemNumber().toUpperCase().contains(value) ||
                                currentValue.getCoreValue().toUpperCase().contains(value) ||
                                currentValue.getDescription().toUpperCase().contains(value)) {
                            filterList.add(currentValue);
                        }
                        i++;
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // A blank constraint such as "  " was still filtered, keeping only rows containing
                // spaces, but here it restores the full original list instead.
                if (constraint != null && StringUtils.isNotBlank(constraint.toString())) {
                    mObjectItemConsumeArrayList = (ArrayList<ObjectItemConsume>) results.values;
                    notifyDataSetChanged();
                } else {
                    mObjectItemConsumeArrayList = mOriginalList;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View resultView;

        // A new row is inflated and gets a holder; the tag is set only when inflation returned a
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mItemResource, parent, false);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.itemDescriptionTextView = convertView.findViewById(R.id.activity_consume_list_item_description_text_view);
                holder.itemLocationTextView = convertView.findViewById(R.id.activity_consume_list_item_location_text_view);
                holder.itemCoreValueTextView = convertView.findViewById(R.id.activity_consume_list_item_core_value_text_view);
                holder.itemQuantityTextView = convertView.findViewById(R.id.activity_consume_list_item_quantity_text_view);
                holder.itemUOMTextView = convertView.findViewById(R.id.activity_consume_list_item_uom_text_view);

                // Casts the Context, so it must implement both listener interfaces; the same
                // listener instance receives events from every row's plus, minus and input views.
                if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {
                    TextView.OnEditorActionListener editorActionListener = (TextView.OnEditorActionListener) mContext;
                    View.OnClickListener clickListener = (View.OnClickListener) mContext;

                    holder.itemConsumeQuantityTextView = convertView.findViewById(R.id.activity_consume_list_item_consume_quantity_text_view);
                    holder.itemConsumeUOMTextView = convertView.findViewById(R.id.activity_consume_list_item_consume_uom_text_view);
                    holder.plusButton = convertView.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
                    holder.plusButton.setOnClickListener(clickListener);
                    holder.itemQuantityInputEditText = convertView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                    holder.itemQuantityInputEditText.setOnEditorActionListener(editorActionListener);
                    holder.minusButton = convertView.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
                    holder.minusButton.setOnClickListener(clickListener);
                }
                convertView.setTag(holder);
            }
        } else {
            // A recycled row reuses the holder stored in its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        resultView = convertView;

        // The position indexes the displayed list, which may be the filtered one.
        ObjectItemConsume consumeData = mObjectItemConsumeArrayList.get(position);

        String itemDescription = consumeData.getDescription();
        String itemNumber = consumeData.getItemNumber();
        holder.itemDescriptionTextView.setText(itemNumber + " - " + itemDescription);
        holder.itemLocationTextView.setVisibility(View.GONE);

        String coreType = consumeData.getCoreItemType();
        // Basic items hide the core value with INVISIBLE, which keeps its space in the layout;
        // other types show their tracking text.
        if (CoreItemType.isEqualToBasicType(mContext, coreType)) {
            holder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            holder.itemCoreValueTextView.setText(CoreItemType.getTrackingTypeText(coreType, getContext()));
        }

        int sigDigit = consumeData.getSignificantDigits();
        // Hidden by default for every row and shown again only in summary mode, so a recycled row
        // never keeps a quantity left from an earlier binding.
        holder.itemQuantityTextView.setVisibility(View.GONE);
        holder.itemUOMTextView.setText(consumeData.getUOM());

        if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {
            holder.itemQuantityTextView.setVisibility(View.GONE);
            holder.itemUOMTextView.setVisibility(View.GONE);
            holder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(consumeData.getConsumeQuantity(), sigDigit));
            holder.itemConsumeUOMTextView.setText(consumeData.getUOM());
            holder.itemConsumeQuantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            holder.itemConsumeUOMTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            // No significant digits gives an integer-only keyboard; for example 2 digits also
            // allows a decimal point.
            if (sigDigit < 1) {
                holder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                holder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            holder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(consumeData.getConsumeQuantity(), sigDigit));
        } else if (mAdapterType.equals(ADAPTER_TYPE_SUMMARY)) {
            holder.itemQuantityTextView.setVisibility(View.VISIBLE);
            holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(consumeData.getConsumeQuantity(), sigDigit));
        }

        Boolean isSelected = mObjectItemConsumeArrayList.get(position).getIsSelected();
        if (resultView != null) {
            // Non-selected rows, and every row outside select mode, are set back to white so a
            // recycled row does not keep an earlier row's blue highlight.
            if (isSelected && mAdapterType.equals(ADAPTER_TYPE_SELECT))
                resultView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
            else
                resultView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        return resultView;
    }
}
