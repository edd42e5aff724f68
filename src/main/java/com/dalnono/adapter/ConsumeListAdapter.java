/*
 * Backs a list of consumable inventory items and draws each row in one of three modes: summary,
 * quantity entry or selection. It keeps two lists: the full list, and the list shown on screen,
 * which the search filter can replace with a narrowed copy. Selection is read from the full list,
 * so items hidden by a search still count as selected. Each row takes one of two layouts,
 * depending on whether the item has an LP number. In quantity mode the plus and minus buttons and
 * the quantity field send their events to the hosting context.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ConsumeListAdapter extends ArrayAdapter<ObjectItemConsume> implements Filterable {

    /**
     * These type strings are compared with equals in getView; a type matching none of them gets
     * only the shared row fields, with no quantity controls and no summary colours.
     */
    public static final String ADAPTER_TYPE_SUMMARY = "adapterTypeSummary";
    public static final String ADAPTER_TYPE_QUANTITY = "adapterTypeQuantity";
    public static final String ADAPTER_TYPE_SELECT = "adapterTypeSelect";
    private final Context mContext;
    /**
     * Full, unfiltered list that selection and filtering read from; updateList replaces it.
     */
    private ArrayList<ObjectItemConsume> mOriginalList;
    /**
     * List the rows are drawn from; it refers either to mOriginalList itself or to a list built by
     * the last non-blank search.
     */
    private ArrayList<ObjectItemConsume> mObjectItemConsumeArrayList;
    private final int mItemResource;
    /**
     * Must not be null, since getView calls equals on it for every row.
     */
    private final String mAdapterType;

    public ConsumeListAdapter(@NonNull Context context,
                              int itemResource,
                              @NonNull ArrayList<ObjectItemConsume> objects,
                              String adapterType) {
        // The superclass gets the same list, but getCount and getItem below read
        // mObjectItemConsumeArrayList, so the rows follow the filtered list, not the superclass's
        // storage.
        super(context, itemResource, objects);
        this.mContext = context;
        // Both fields start as the same list object, so displayed and full lists stay identical
        // until a non-blank search is published.
        this.mObjectItemConsumeArrayList = objects;
        this.mOriginalList = objects;
        this.mItemResource = itemResource;
        this.mAdapterType = adapterType;
    }

    @Override
    public int getCount() {
        // Counts the displayed list, so a search matching 2 of 10 items reports 2 rows.
        return mObjectItemConsumeArrayList.size();
    }

    @Override
    public ObjectItemConsume getItem(int position) {
        return mObjectItemConsumeArrayList.get(position);
    }

    /**
     * Walks the full list rather than the displayed one, so an item selected before a search
     * narrowed the view is still returned.
     */
    public ArrayList<ObjectItemConsume> getSelectedItems() {
        ArrayList<ObjectItemConsume> toReturn = new ArrayList<>();
        for (ObjectItemConsume consumeItem : mOriginalList) {
            if (consumeItem.getIsSelected()) {
                toReturn.add(consumeItem);
            }
        }
        return toReturn;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering off the main thread
        // and publishResults on it, so only publishResults swaps the list and notifies.
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults results = new FilterResults();
                ArrayList<ObjectItemConsume> filteredItems = new ArrayList<ObjectItemConsume>();

                // With a null query or null list, results.values stays null and count 0;
                // publishResults then falls back to the full list when the query is null.
                if (null != charSequence && null != mOriginalList) { // When searching text field is not null and original list is not null

                    for (int i = 0; i < mOriginalList.size(); i++) {
                        ObjectItemConsume itemRef = mOriginalList.get(i);
                        // Matching is a case-insensitive substring test on item number, then core
                        // value, then description, stopping at the first hit; for example "ab"
                        // matches item number "XAB-1". Any field the test reaches must be
                        // non-null, since toUpperCase is called on it.
                        String searchInputUpperCase = charSequence.toString().toUpperCase();
                        if (itemRef.getItemNumber().toUpperCase().contains(searchInputUpperCase) ||
                                itemRef.getCoreValue().toUpperCase().contains(searchInputUpperCase) ||
                                itemRef.getDescription().toUpperCase().contains(searchInputUpperCase)) {
                            filteredItems.add(itemRef);
                        }
                    }

                    results.values = filteredItems;
                    results.count = filteredItems.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A null, blank or whitespace-only query restores the full list instead of using
                // the filter output. For example, "  " shows every item, while "ab" shows only
                // matches.
                if (charSequence != null && StringUtils.isNotBlank(charSequence.toString().trim())) {
                    // Only reached for a non-blank query, and performFiltering always fills values
                    // for a non-null query, so the cast sees a list here.
                    mObjectItemConsumeArrayList = (ArrayList<ObjectItemConsume>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    // Points back at the same full-list object rather than a copy, so changes made
                    // to items while searching show in the full list.
                    mObjectItemConsumeArrayList = mOriginalList;
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }

    /**
     * A null list is ignored. Otherwise both fields point at newList, so any active search is
     * dropped and every new item shows until the filter runs again.
     */
    public void updateList(ArrayList<ObjectItemConsume> newList) {
        if (newList != null) {
            this.mObjectItemConsumeArrayList = newList;
            this.mOriginalList = newList;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        String descriptionLabel;
        boolean isSelected;

        if (convertView == null) {
            // Inflates only when no recycled row is offered; the holder is stored as the view's
            // tag so recycled rows skip the findViewById lookups.
            convertView  = LayoutInflater.from(getContext()).inflate(mItemResource, parent, false);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.frontView = (LinearLayout) convertView.findViewById(R.id.activity_consume_quantity_list_item_front);
                holder.itemDescriptionTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_description_text_view);
                holder.itemLocationTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_location_text_view);
                holder.itemCoreValueTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_core_value_text_view);
                holder.itemQuantityTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_quantity_text_view);
                holder.itemUOMTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_uom_text_view);
                holder.imgHoldStatus = (ImageView)convertView.findViewById(R.id.img_consume_hold_status);

                // The quantity controls are found and wired once per inflated row. Casting
                // mContext means the hosting context must implement both OnEditorActionListener
                // and View.OnClickListener, or this throws ClassCastException.
                if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {

                    final TextView.OnEditorActionListener listener = (TextView.OnEditorActionListener) mContext;
                    final View.OnClickListener plusMinusListener = (View.OnClickListener) mContext;
                    holder.itemConsumeQuantityTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_consume_quantity_text_view);
                    holder.itemConsumeUOMTextView = (TextView)convertView.findViewById(R.id.activity_consume_list_item_consume_uom_text_view);
                    holder.plusButton = (Button)convertView.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
                    holder.plusButton.setOnClickListener(plusMinusListener);
                    holder.itemQuantityInputEditText = (EditText)convertView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                    holder.itemQuantityInputEditText.setOnEditorActionListener(listener);
                    holder.minusButton = (Button)convertView.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
                    holder.minusButton.setOnClickListener(plusMinusListener);
                }
                convertView.setTag(holder);
            }
        } else {
            // A recycled row reuses its holder; the quantity fields in it are null outside
            // quantity mode, so the code below reads them only under the quantity-type check.
            holder = (ViewHolder) convertView.getTag();
        }

        // position indexes the displayed list, which may be the filtered one.
        ObjectItemConsume objectItemConsume = mObjectItemConsumeArrayList.get(position);

        // Rows with a non-empty LP number show that number as the location and hide the hold icon;
        // all other rows show the bin path and the inventory status icon.
        if (objectItemConsume.getLPNumber() != null && !objectItemConsume.getLPNumber().isEmpty()) {
            descriptionLabel = objectItemConsume.getItemNumber() + " - " + objectItemConsume.getDescription();
            holder.itemDescriptionTextView.setText(descriptionLabel);
            // With a null or empty description the label is overwritten with the item number
            // alone, so item "A12" with description "" shows "A12" rather than "A12 - ".
            if (objectItemConsume.getDescription() == null || objectItemConsume.getDescription().equalsIgnoreCase("")){
                holder.itemDescriptionTextView.setText(objectItemConsume.getItemNumber());
            }
            final int significantDigits = objectItemConsume.getSignificantDigits();
            holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getQuantity(),
                    significantDigits));
            holder.itemUOMTextView.setText(objectItemConsume.getUOM());
            if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {

                // Clear the quantity and UOM label for now
                holder.itemQuantityTextView.setVisibility(View.GONE);
                holder.itemUOMTextView.setVisibility(View.GONE);

                // Update the input text depending on what has been consumed.
                // For now lets just default it to what is there
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getQuantity(),
                        significantDigits));

                // Set the consumption quantity text
                holder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getConsumeQuantity(),
                        significantDigits));
                holder.itemConsumeUOMTextView.setText(objectItemConsume.getUOM());

                // The consume quantity is drawn in the eggplant colour so it stands out from the
                // stock quantity.
                holder.itemConsumeQuantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
                holder.itemConsumeUOMTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));

                // Set the input edit text according to the significant digits.
                if (significantDigits < 1) {
                    // Zero or negative significant digits allow whole numbers only; with 2 digits
                    // the decimal flag is added so a value like 1.25 can be typed.
                    holder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    holder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                holder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getConsumeQuantity(),
                        significantDigits));

            } else if (mAdapterType.equals(ADAPTER_TYPE_SUMMARY)) {
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getConsumeQuantity(),
                        significantDigits));

                holder.itemQuantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
                holder.itemUOMTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_eggplant));
            }

            // LP rows never show a status icon, and a recycled row may still be showing one from a
            // non-LP item.
            holder.imgHoldStatus.setVisibility(View.INVISIBLE);
            String locationLabel = objectItemConsume.getLPNumber();
            holder.itemLocationTextView.setText(locationLabel);

            // Hide Core Value
            String coreItemType = objectItemConsume.getCoreItemType();
            // A basic core type hides the core label with INVISIBLE, so the row keeps its spacing;
            // any other type shows its header text, a space, then the core value.
            if(CoreItemType.isEqualToBasicType(mContext,coreItemType)) {
                holder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreLabel = CoreItemType.getHeaderText(coreItemType, getContext()) + " " + objectItemConsume.getCoreValue();

                holder.itemCoreValueTextView.setText(coreLabel);
            }

            // LP rows put the highlight on the inner frontView in every adapter mode, while non-LP
            // rows below highlight the whole row and only in select mode.
            isSelected = mObjectItemConsumeArrayList.get(position).getIsSelected();
            if (convertView != null) {
                // Highlight the row if it has been selected
                if (isSelected) {
                    holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));

                } else {
                    holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }

        } else {
            descriptionLabel = objectItemConsume.getItemNumber() + " - " + objectItemConsume.getDescription();
            holder.itemDescriptionTextView.setText(descriptionLabel);

            // Builds a localized prefix plus the bin path, for example "Location: " followed by
            // the path text.
            String locationLabel = Utilities.localizedStringForKey(getContext(), "Location") + ": " + objectItemConsume.getBinPath();

            holder.itemLocationTextView.setText(locationLabel);

            // Hide Core Value
            String coreItemType = objectItemConsume.getCoreItemType();
            if(CoreItemType.isEqualToBasicType(mContext,coreItemType)) {
                holder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreLabel = CoreItemType.getHeaderText(coreItemType, getContext()) + " " + objectItemConsume.getCoreValue();

                holder.itemCoreValueTextView.setText(coreLabel);
            }

            final int significantDigits = objectItemConsume.getSignificantDigits();

            // Cap the consume quantity at the available quantity
            if (objectItemConsume.getQuantity() < objectItemConsume.getConsumeQuantity()) {
                // This changes the stored item itself, not just what is drawn: quantity 5 with
                // consume quantity 8 sets consume quantity to 5. Because the filter keeps
                // references to the same objects, getSelectedItems then returns the capped value
                // too.
                objectItemConsume.setConsumeQuantity(objectItemConsume.getQuantity());
            }
            // Hold Status
            // Check status & set image
            if (holder.imgHoldStatus != null) {
                // Status ids 2, 3 and 4 show an icon and any other id hides it; ids 3 and 4 share
                // the red reject image unless the user preference picks blue.
                switch (objectItemConsume.getInventoryStatusId()) {
                    case 3:
                        // Hold
                        holder.imgHoldStatus.setVisibility(View.VISIBLE);
                        holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                        break;
                    case 2:
                        // Manufacturing
                        holder.imgHoldStatus.setVisibility(View.VISIBLE);
                        holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_manufacturing);
                        break;
                    case 4:
                        // Rejected (Either Red or Blue)
                        holder.imgHoldStatus.setVisibility(View.VISIBLE);
                        // Reads the static user preference object, which must be set before any
                        // row with status 4 is drawn.
                        if (AppPreferences.itemUser.is_rejectIsBlue()) {
                            holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                        } else {
                            holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                        }
                        break;
                    default:
                        holder.imgHoldStatus.setVisibility(View.INVISIBLE);
                }
            }

            holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getQuantity(),
                    significantDigits));
            holder.itemUOMTextView.setText(objectItemConsume.getUOM());

            if (mAdapterType.equals(ADAPTER_TYPE_QUANTITY)) {

                // Set back to visible because a recycled row may have been hidden by the LP
                // branch, which sets these views to GONE in quantity mode.
                holder.itemQuantityTextView.setVisibility(View.VISIBLE);
                holder.itemUOMTextView.setVisibility(View.VISIBLE);

                // Update the input text depending on what has been consumed.
                // For now lets just default it to what is there
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getQuantity(),
                        significantDigits));

                // Set the consumption quantity text
                holder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getConsumeQuantity(),
                        significantDigits));
                holder.itemConsumeUOMTextView.setText(objectItemConsume.getUOM());

                // Set the input edit text according to the significant digits.
                if (significantDigits < 1) {
                    holder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    holder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                holder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getConsumeQuantity(),
                        significantDigits));

            } else if (mAdapterType.equals(ADAPTER_TYPE_SUMMARY)) {
                holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(objectItemConsume.getConsumeQuantity(),
                        significantDigits));

                // In summary mode non-LP rows colour the consume quantity red, while LP rows use
                // the eggplant colour.
                holder.itemQuantityTextView.setTextColor(Color.RED);
                holder.itemUOMTextView.setTextColor(Color.RED);
            }

            isSelected = mObjectItemConsumeArrayList.get(position).getIsSelected();

            if (convertView != null) {
                // Highlight the row if it has been selected
                if (holder.frontView != null) {
                    // Resets the inner view to white because an LP row recycled into this view may
                    // have left it pink; for these rows the highlight goes on convertView instead.
                    holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
                // Outside select mode every non-LP row is drawn white, even if its item is marked
                // selected.
                if (isSelected && mAdapterType.equals(ADAPTER_TYPE_SELECT)) {
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }

        // Returns the inflated or recycled row, now filled with this position's item.
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; the consume quantity, consume UOM, button and
     * edit text fields are set only when the adapter was built in quantity mode.
     */
    static class ViewHolder {
        TextView itemDescriptionTextView;
        TextView itemLocationTextView;
        TextView itemCoreValueTextView;
        TextView itemQuantityTextView;
        TextView itemUOMTextView;
        LinearLayout frontView;
        TextView itemConsumeQuantityTextView;
        TextView itemConsumeUOMTextView;
        Button plusButton;
        EditText itemQuantityInputEditText;
        Button minusButton;
        ImageView imgHoldStatus;
    }

}
