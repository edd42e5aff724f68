/*
 * Shows staged put-away items as selectable rows with item number and description, location with
 * tracking details, quantity and unit of measure. Each item carries its own selected flag.
 * updateList, setSelectedPosition, selectAll and clearAll change or read those flags and then
 * rebuild mSelectedList from them before refreshing the view. Binding highlights a row whose item
 * is in mSelectedList. A tap passes the adapter position to the hosting AcStagedPick, which can
 * toggle that row through setSelectedPosition.
 */
package com.dalnono.pick.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPutAway;
import com.dalnono.pick.AcStagedPick;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class StagedPickRecyclerAdapter extends RecyclerView.Adapter<StagedPickRecyclerAdapter.ViewHolder> {
    /**
     * Held per adapter instance. Row clicks cast it to AcStagedPick.
     */
    private Context mContext;
    /**
     * The displayed items; positions from clicks and from setSelectedPosition index this list.
     */
    private ArrayList<EnPutAway> localDataSet;
    /**
     * Rebuilt from the items' selected flags after each change, never edited one item at a time.
     * Each rebuild replaces the list object, so a reference obtained earlier from getSelectedItems
     * keeps the older contents.
     */
    private ArrayList<EnPutAway> mSelectedList;

    /**
     * Overwritten on every bind with the item of the row being bound.
     */
    EnPutAway item;

    /**
     * Initialize the dataset of the Adapter
     *
     * @param dataSet list of staged items to populate views to be used by RecyclerView
     */
    public StagedPickRecyclerAdapter(Context context, ArrayList<EnPutAway> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        // Starts empty even if items in dataSet already have their selected flag set; those flags
        // show only after updateList or a selection call.
        mSelectedList = new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.staged_pick_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        item = localDataSet.get(position);
        if (item != null) {
            // Item Number
            String txtItemNumber = item.get_itemNumber() + " - " + item.get_itemDesc();
            viewHolder.itemNameTextView.setText(txtItemNumber);

            // Item Location
            if (Utilities.isBlank(mContext, item.get_itemNumber())) {
                viewHolder.itemLocationTextView.setText("");
            } else {
                String strLocation = Utilities.localizedStringForKey(mContext, "Location") + ": " + item.get_binNumber();
                viewHolder.itemLocationTextView.setText(strLocation);
            }

            // Core Item Type
            if (!Utilities.isBlank(mContext, item.get_coreValue())) {
                // Tracking details are appended after the location set above, and that setText
                // call keeps appends from piling up on reused rows. A core value shows the type's
                // header text plus the value; without one, a non-basic type shows its tracking
                // text if that is not blank.
                String strTrackingType = CoreItemType.getHeaderText(item.get_coreItemType(),
                        mContext) + " " + item.get_coreValue();
                viewHolder.itemLocationTextView.append(" " + strTrackingType);
            } else if (!CoreItemType.isEqualToBasicType(mContext, item.get_coreItemType())) {
                String strTracking = CoreItemType.getTrackingTypeText(item.get_coreItemType(), mContext);
                if (!Utilities.isBlank(mContext, strTracking))
                    viewHolder.itemLocationTextView.append(" " + strTracking);
            }

            // Qty
            int significantDigits = item.get_significantDigits();
            // The quantity is formatted with the item's own significant digits, so items with
            // different digit settings display differently.
            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.get_qty(),
                    significantDigits));

            // UOM
            viewHolder.itemUOMTextView.setText(item.get_uomDescription());

            // Selected Item
            if (mSelectedList.contains(item)) {
                // Uses List.contains, so the highlight depends on EnPutAway equality. The white
                // branch resets rows reused from a selected item.
                viewHolder.front.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                viewHolder.front.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public EnPutAway getItem(int position) {
        return localDataSet.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout front;
        private final TextView itemNameTextView;
        private final TextView itemLocationTextView;
        private final TextView itemQuantityTextView;
        private final TextView itemUOMTextView;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final AcStagedPick activity = (AcStagedPick) mContext;
                    activity.onItemClick(getAdapterPosition());
                }
            });

            front = (LinearLayout) view.findViewById(R.id.front);
            itemNameTextView = (TextView) view.findViewById(R.id.tv_staged_pick_item_number);
            itemLocationTextView = (TextView) view.findViewById(R.id.tv_staged_pick_location);
            itemQuantityTextView = (TextView) view.findViewById(R.id.tv_staged_pick_qty);
            itemUOMTextView = (TextView) view.findViewById(R.id.tv_staged_pick_uom);
        }
    }

    /**
     * Selection is rebuilt here from the selected flags of the items in the new list.
     */
    public void updateList(ArrayList<EnPutAway> pickItems) {
        // A null argument leaves an empty list, so getItemCount and the loops below never see
        // null.
        if (pickItems != null) {
            ArrayList<EnPutAway> dataSet = new ArrayList<>();
            localDataSet = pickItems;
        } else {
            localDataSet = new ArrayList<>();
        }

        // Selection is taken from the flags on the new items, so selections on items no longer in
        // the list are dropped.
        mSelectedList = new ArrayList<>();
        for (EnPutAway putAway : localDataSet) {
            if (putAway.is_selected()) {
                mSelectedList.add(putAway);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * An index outside 0 to size-1, such as -1, is logged and ignored instead of throwing.
     */
    public void setSelectedPosition(int position) {
        if (position >= 0 && position < localDataSet.size()) {
            // Update the selected item state

            EnPutAway selectedItem = localDataSet.get(position);
            // Toggle selected state
            if (!selectedItem.is_selected()) {
                selectedItem.set_selected(true);
            } else {
                selectedItem.set_selected(false);
            }

            // Create a new list of selected items
            mSelectedList = new ArrayList<>();

            // The full list is rebuilt after a single toggle so mSelectedList keeps the item order
            // and matches every flag.
            for (EnPutAway putAway : localDataSet) {
                if (putAway.is_selected()) {
                    mSelectedList.add(putAway);
                }
            }

            notifyDataSetChanged();
        } else {
            Log.w("Adapter", "Ignored setSelectedPosition with invalid position: " + position);
        }
    }

    /**
     * Sets the flag on every displayed item, so the rebuilt selection holds all of them, for
     * example 5 of 5.
     */
    public void selectAll() {
        // Select all items
        for (EnPutAway putAway : localDataSet) {
            putAway.set_selected(true);
        }

        // Recreate the selected list
        mSelectedList = new ArrayList<>();

        for (EnPutAway putAway : localDataSet) {
            if (putAway.is_selected()) {
                mSelectedList.add(putAway);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clears every flag, so the rebuild below always yields an empty selection and all rows bind
     * white.
     */
    public void clearAll() {
        // Deselect all items
        for (EnPutAway putAway : localDataSet) {
            putAway.set_selected(false);
        }

        // Recreate the selected list
        mSelectedList = new ArrayList<>();

        for (EnPutAway putAway : localDataSet) {
            if (putAway.is_selected()) {
                mSelectedList.add(putAway);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Get the list of selected items
     *
     * @return List of EnPutAway items selected
     */
    public ArrayList<EnPutAway> getSelectedItems() {
        // Returns the adapter's own list object rather than a copy, and the next selection change
        // replaces it.
        return mSelectedList;
    }

    public int getSelectedCount() {
        // Equals the number of displayed items whose flag was set at the last rebuild.
        return mSelectedList.size();
    }
}
