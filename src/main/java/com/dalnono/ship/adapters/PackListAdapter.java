/*
 * Shows a list of print labels in one of three modes picked by the adapterType string: quantity
 * entry, selection or summary. Two list references are kept. mOriginalList is the full set, and
 * mShownList is what getCount, getItem and getView read. The filter narrows mShownList by text
 * search, a blank search points it back at mOriginalList, and updateList replaces both. getView
 * binds each row through a ViewHolder cached in the row's tag, and draws labels with a bin number
 * differently from labels without one. Selection is read from each label's own selected flag
 * rather than kept in the adapter.
 */
package com.dalnono.ship.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PackListAdapter extends ArrayAdapter<ObjectPrintLabel> implements Filterable {

    /**
     * The three mode values, compared with equals against mAdapterType. Any other string gets rows
     * with no quantity controls, no summary coloring and no whole-row selection highlight.
     */
    public static final String ADAPTER_TYPE_QUANTITY = "adapterTypeQuantity";
    public static final String ADAPTER_TYPE_SELECT = "adapterTypeSelect";
    public static final String ADAPTER_TYPE_SUMMARY = "adapterTypeSummary";
    private final int mItemResource;
    private final Context mContext;
    /**
     * Starts as the same list object as mOriginalList and is replaced by the filter's new list
     * after a search. Positions given to getItem and getView index this list, not the original.
     */
    private ArrayList<ObjectPrintLabel> mShownList;
    /**
     * The unfiltered source read by the filter and by getSelectedItems.
     */
    private ArrayList<ObjectPrintLabel> mOriginalList;
    private final String mAdapterType;

    /**
     * Caches a row's child views so recycled rows skip findViewById. The consume quantity, consume
     * unit, plus, minus and input fields are looked up only in quantity mode and stay null
     * otherwise.
     */
    static class ViewHolder {
        TextView itemDescriptionTextView;
        TextView itemLocationTextView;
        TextView itemQuantityTextView;
        TextView itemUOMTextView;
        TextView itemCoreValueTextView;
        TextView itemSSCCTextView;
        Button plusButton;
        EditText itemQuantityInputEditText;
        Button minusButton;
        ImageView imgHoldStatus;
        TextView itemConsumeQuantityTextView;
        TextView itemConsumeUOMTextView;
        LinearLayout frontView;
    }

    /**
     * The same list goes to ArrayAdapter and is stored as both the shown and the original list, so
     * edits the caller makes to it show up after the next notifyDataSetChanged.
     */
    public PackListAdapter(final Context context, final int resource, ArrayList<ObjectPrintLabel> list, final String adapterType) {
        super(context, resource, list);
        mContext = context;
        mShownList = list;
        mOriginalList = list;
        mItemResource = resource;
        mAdapterType = adapterType;
    }

    /**
     * Overridden because ArrayAdapter's own count follows the list given to super, while this
     * adapter reads mShownList, which the filter swaps out.
     */
    @Override
    public int getCount() {
        return mShownList.size();
    }

    @Override
    public ObjectPrintLabel getItem(final int position) {
        return mShownList.get(position);
    }

    /**
     * Scans mOriginalList, so labels marked selected are returned even when the current filter
     * hides them, in original list order.
     */
    public ArrayList<ObjectPrintLabel> getSelectedItems() {
        ArrayList<ObjectPrintLabel> selectedList = new ArrayList<>();
        for (ObjectPrintLabel objectPrintLabel : mOriginalList) {
            if (objectPrintLabel.getIsSelected()) {
                selectedList.add(objectPrintLabel);
            }
        }
        return selectedList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filteredResults = new FilterResults();
                ArrayList<ObjectPrintLabel> filteredList = new ArrayList<>();
                if (constraint != null && mOriginalList != null) {
                    for (int i = 0; i < mOriginalList.size(); i++) {
                        ObjectPrintLabel item = mOriginalList.get(i);
                        if (item.getItemNumber().toUpperCase().contains(constraint.toString().toUpperCase())
                                || item.getCoreValue().toUpperCase().contains(constraint.toString().toUpperCase())
                                || item.getItemDescription().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filteredList.add(item);
                        }
                    }
                    filteredResults.values = filteredList;
                    filteredResults.count = filteredList.size();
                }
                return filteredResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A constraint that is blank after trimming, such as "  ", restores the full list
                // and ignores results. Any other constraint shows the filtered list, which may be
                // empty.
                if (!StringUtils.isNotBlank(constraint.toString().trim())) {
                    mShownList = mOriginalList;
                    notifyDataSetChanged();
                } else {
                    mShownList = (ArrayList<ObjectPrintLabel>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Null is ignored and the current lists stay. Otherwise the shown and original lists both
     * point at the new list, which drops any filter result until the filter runs again.
     */
    public void updateList(ArrayList<ObjectPrintLabel> updatedList) {
        if (updatedList != null) {
            this.mShownList = updatedList;
            this.mOriginalList = updatedList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated without attaching to parent, because the list view adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(mItemResource, parent, false);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.frontView = (LinearLayout) convertView.findViewById(R.id.activity_consume_quantity_list_item_front);
                holder.itemDescriptionTextView = convertView.findViewById(R.id.activity_consume_list_item_description_text_view);
                holder.itemLocationTextView = convertView.findViewById(R.id.activity_consume_list_item_location_text_view);
                holder.itemCoreValueTextView = convertView.findViewById(R.id.activity_consume_list_item_core_value_text_view);
                holder.itemSSCCTextView = convertView.findViewById(R.id.activity_consume_list_item_sscc_text_view);
                holder.itemQuantityTextView = convertView.findViewById(R.id.activity_consume_list_item_quantity_text_view);
                holder.itemUOMTextView = convertView.findViewById(R.id.activity_consume_list_item_uom_text_view);
                holder.imgHoldStatus = convertView.findViewById(R.id.img_consume_hold_status);
                // Quantity mode needs the adapter's context to implement both
                // TextView.OnEditorActionListener and View.OnClickListener, or these casts throw
                // ClassCastException. One click listener serves both plus and minus, so it has to
                // tell them apart by the clicked view.
                if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {
                    TextView.OnEditorActionListener itemQuantityEntryDoneListener = ((TextView.OnEditorActionListener) mContext);
                    View.OnClickListener buttonPlusMinusListener = ((View.OnClickListener) mContext);
                    holder.itemConsumeQuantityTextView = convertView.findViewById(R.id.activity_consume_list_item_consume_quantity_text_view);
                    holder.itemConsumeUOMTextView = convertView.findViewById(R.id.activity_consume_list_item_consume_uom_text_view);
                    holder.plusButton = convertView.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
                    holder.plusButton.setOnClickListener(buttonPlusMinusListener);
                    holder.itemQuantityInputEditText = convertView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                    holder.itemQuantityInputEditText.setOnEditorActionListener(itemQuantityEntryDoneListener);
                    holder.minusButton = convertView.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
                    holder.minusButton.setOnClickListener(buttonPlusMinusListener);
                }
                // Storing the holder in the tag is what lets the recycled-view branch below get it
                // back.
                convertView.setTag(holder);
            }
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        ObjectPrintLabel label = mShownList.get(position);

        // There are two binding paths. Labels with a non-empty bin number show the bin as plain
        // location text and highlight the inner front view when selected. The rest prefix a
        // localized Location label, cap the consume quantity, and highlight the whole row only in
        // selection mode.
        if (label.getBinNumber() != null && !label.getBinNumber().isEmpty()) {

            String itemDescriptionText = label.getItemNumber()
                    + " - "
                    + label.getItemDescription();
            holder.itemDescriptionTextView.setText(itemDescriptionText);

            // A null or empty description shows the item number alone, so item A100 with
            // description "" reads "A100" rather than "A100 - ".
            if (label.getItemDescription() == null || label.getItemDescription().equalsIgnoreCase("")) {
                holder.itemDescriptionTextView.setText(label.getItemNumber());
            }

            if (label.getUOMDesc() != null) {
                label.getUOMDesc();
            }
            // In quantity mode the consume quantity is then shown in both a label and the numeric
            // input field. In summary mode the consume quantity replaces the stock quantity in the
            // quantity view.
            holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getQuantity(), 0));
            holder.itemUOMTextView.setText(label.getUOMDesc());
            if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {
                holder.itemQuantityTextView.setVisibility(View.VISIBLE);
                holder.itemUOMTextView.setVisibility(View.VISIBLE);
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getQuantity(), 0));
                holder.itemUOMTextView.setText(label.getUOMDesc());
                holder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getConsumeQuantity(), 0));
                holder.itemConsumeUOMTextView.setText(label.getUOMDesc());
                holder.itemConsumeQuantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
                holder.itemConsumeUOMTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
                holder.itemQuantityInputEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                holder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(label.getConsumeQuantity(), 0));
            } else if (mAdapterType.equals(ADAPTER_TYPE_SUMMARY)) {
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getConsumeQuantity(), 0));
                holder.itemQuantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
                holder.itemUOMTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
            }
            holder.imgHoldStatus.setVisibility(View.INVISIBLE);

            holder.itemLocationTextView.setText(label.getBinNumber());

            // A null core value counts as empty. INVISIBLE rather than GONE keeps the view's
            // space, so the row layout does not shift.
            if ((label.getCoreValue() != null ? label.getCoreValue() : "").isEmpty()) {
                holder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreValueText = label.getCoreValue();
                holder.itemCoreValueTextView.setText(coreValueText);
            }

            if (label.getSSCC().isEmpty()) {
                holder.itemSSCCTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemSSCCTextView.setVisibility(View.VISIBLE);
                String sscocText = label.getSSCC();
                holder.itemSSCCTextView.setText(sscocText);
            }

            // Both backgrounds are set on each bind, because a recycled row may still carry the
            // colors of the label it showed before.
            final Boolean isSelected = mShownList.get(position).getIsSelected();
            if (convertView != null) {
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                if (isSelected) {
                    holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
                } else {
                    holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        } else {
            final String itemDescriptionText = label.getItemNumber()
                    + " - "
                    + label.getItemDescription();
            holder.itemDescriptionTextView.setText(itemDescriptionText);

            String locationTextWithBin = Utilities.localizedStringForKey(getContext(), "Location") + ": " + label.getBinNumber();
            holder.itemLocationTextView.setText(locationTextWithBin);

            if ((label.getCoreValue() != null ? label.getCoreValue() : "").isEmpty()) {
                holder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreValueText = label.getCoreValue();
                holder.itemCoreValueTextView.setText(coreValueText);
            }

            if (label.getSSCC().isEmpty()) {
                holder.itemSSCCTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemSSCCTextView.setVisibility(View.VISIBLE);
                String sscocText = label.getSSCC();
                holder.itemSSCCTextView.setText(sscocText);
            }

            // Caps the consume quantity at the available quantity and writes it back into the
            // label, so binding changes the stored value. With quantity 5 and consume 8, the
            // label's consume quantity becomes 5 and the input shows 5.
            if (label.getQuantity() < label.getConsumeQuantity()) {
                label.setConsumeQuantity(label.getQuantity());
            }

            holder.imgHoldStatus.setVisibility(View.INVISIBLE);
            holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getQuantity(), 0));
            holder.itemUOMTextView.setText(label.getUOMDesc());

            if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getQuantity(), 0));
                holder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getConsumeQuantity(), 0));
                holder.itemConsumeUOMTextView.setText(label.getUOMDesc());
                holder.itemQuantityInputEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                holder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(label.getConsumeQuantity(), 0));
            } else if (mAdapterType.equals(ADAPTER_TYPE_SUMMARY)) {
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(label.getConsumeQuantity(), 0));
                // Summary rows without a bin number are colored red, while rows with a bin number
                // use the eggplant color.
                holder.itemQuantityTextView.setTextColor(Color.RED);
                holder.itemUOMTextView.setTextColor(Color.RED);
            }

            final Boolean isSelected = mShownList.get(position).getIsSelected();
            if (convertView != null) {
                holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                // In this path the front view is always reset to white, and the selection color
                // goes on the whole row only in selection mode. In other modes a selected label
                // looks unselected.
                if (isSelected && mAdapterType.equals(ADAPTER_TYPE_SELECT)) {
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }
        return convertView;
    }
}
