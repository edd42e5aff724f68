/*
 * Shows staged put-away records as rows with the item number and description, a location line with
 * core or tracking details, the quantity and the unit of measure, and lets rows be toggled into a
 * selection that is shaded gray. The displayed list and the selection list are separate. Selection
 * methods look up the record at a row position and add or remove that same record object.
 * Replacing the list through updateListReceiver empties the selection. Selection checks use
 * contains and remove, so they rely on the records' equals.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPutAway;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class StagedPickAdapter extends ArrayAdapter<EnPutAway> {

    private Context mContext;
    private ArrayList<EnPutAway> mPutAwayList;
    /**
     * Selected records in the order they were picked, held apart from the displayed list so that
     * rebinding a row can shade it by membership.
     */
    private ArrayList<EnPutAway> mSelectedList;

    public StagedPickAdapter(Context context, int resource, ArrayList<EnPutAway> putAwayList) {
        // The list is not passed to the superclass, so getCount and getItem are overridden to read
        // mPutAwayList directly.
        super(context, resource);
        mContext = context;
        mPutAwayList = putAwayList;
        mSelectedList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mPutAwayList.size();
    }

    public int getSelectedCount() {
        return mSelectedList.size();
    }

    /**
     * There is no duplicate check: adding the same position twice stores the record twice, and one
     * removeSelectedItem then removes only the first copy. Neither this nor removeSelectedItem
     * calls notifyDataSetChanged, so shading changes only on the next redraw.
     */
    public void addSelectedItem(int position) {
        mSelectedList.add(mPutAwayList.get(position));
    }

    public void removeSelectedItem(int position) {
        mSelectedList.remove(mPutAwayList.get(position));
    }

    @Override
    public EnPutAway getItem(int position) {
        return mPutAwayList.get(position);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes the caller makes alter the
     * selection and the row shading.
     */
    public ArrayList<EnPutAway> getSelectedItems() {
        return mSelectedList;
    }

    /**
     * Toggles the record: a selected record is removed and an unselected one is added, then the
     * list redraws so its shade changes.
     */
    public void setSelectedPosition(int position) {
        EnPutAway selectedItem = mPutAwayList.get(position);
        if (mSelectedList.contains(selectedItem)) {
            mSelectedList.remove(selectedItem);
        } else {
            mSelectedList.add(selectedItem);
        }

        notifyDataSetChanged();
    }

    /**
     * Both branches drop the old selection, so records chosen before a refresh never carry into
     * the new list; null shows an empty list.
     */
    public void updateListReceiver(ArrayList<EnPutAway> putAwayList) {
        if (putAwayList != null) {
            mSelectedList = new ArrayList<>();
            ArrayList<EnPutAway> std = new ArrayList<>();
            mPutAwayList = putAwayList;
        } else {
            mSelectedList = new ArrayList<>();
            mPutAwayList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.staged_pick_item, parent, false);

            holder = new ViewHolder();

            if(convertView != null){

                holder.itemNameTextView = (TextView)convertView.findViewById(R.id.tv_staged_pick_item_number);
                holder.itemLocationTextView = (TextView)convertView.findViewById(R.id.tv_staged_pick_location);
                holder.itemQuantityTextView = (TextView)convertView.findViewById(R.id.tv_staged_pick_qty);
                holder.itemUOMTextView = (TextView)convertView.findViewById(R.id.tv_staged_pick_uom);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        EnPutAway item = mPutAwayList.get(position);
        String shortDesc = item.get_itemDesc();
        String itemNumber = item.get_itemNumber();

        // Example: number A100 with description Bolt shows as A100 - Bolt.
        holder.itemNameTextView.setText(itemNumber + " - " +shortDesc);

        // The location line is set first and the core or tracking text below is appended to it, so
        // this step must come before the appends.
        if(Utilities.isBlank(mContext, item.get_itemNumber())) {
            holder.itemLocationTextView.setText("");
        } else {
            holder.itemLocationTextView.setText(Utilities.localizedStringForKey(mContext, "Location") + ": " + item.get_binNumber());
        }

        // A core value adds the header text for its type plus the value; otherwise a basic type
        // adds nothing and any other type adds its tracking-type text.
        if(!Utilities.isBlank(mContext, item.get_coreValue())) {
            holder.itemLocationTextView.append(" " + CoreItemType.getHeaderText(item.get_coreItemType(), this.getContext()) + " " + item.get_coreValue());

        } else if(CoreItemType.isEqualToBasicType(mContext, item.get_coreItemType())) {

            holder.itemLocationTextView.append("");
        } else {

            holder.itemLocationTextView.append(" " + CoreItemType.getTrackingTypeText(item.get_coreItemType(), this.getContext()));
        }

        int numDigits = item.get_significantDigits();

        // The digit count comes from each record, so rows for different items can show different
        // numbers of decimal places.
        holder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.get_qty(), numDigits));

        holder.itemUOMTextView.setText(item.get_uomDescription());

        if (convertView != null) {
            // Shading is set on every bind in both states, because a recycled row may still carry
            // the color of the record it showed before.
            if (mSelectedList.contains(item)) {
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }

        return convertView;
    }

    static class ViewHolder{
        TextView itemNameTextView, itemQuantityTextView, itemUOMTextView, itemLocationTextView;
    }
}
