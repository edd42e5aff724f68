/*
 * Shows selectable inventory rows with location, tracking value, available quantity, allocation
 * set and hold icon, highlights selected items, and sends row taps to ConsumeSelectActivity.
 * baseList is the unfiltered source; getFilter builds a sublist from it, and publishResults
 * assigns that sublist or baseList to localDataSet, which onBindViewHolder, getItemCount and
 * getItem read. Both fields start as the constructor's list object, so clear and addAll also
 * change the filter source until a filter result replaces localDataSet. The Context passed in must
 * be a ConsumeSelectActivity, because each row's click handler casts it.
 */
package com.dalnono.consume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.consume.ConsumeSelectActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ConsumeSelectRecyclerAdapter extends RecyclerView.Adapter<ConsumeSelectRecyclerAdapter.ViewHolder>{

    /**
     * Holds the rows currently shown, either the whole baseList or the last filtered sublist.
     */
    private ArrayList<ObjectItemConsume> localDataSet;
    /**
     * The source that every filter pass searches. updateList replaces it.
     */
    private ArrayList<ObjectItemConsume> baseList;
    private Context mContext;
    /**
     * Holds the most recently bound item and is overwritten on each bind.
     */
    ObjectItemConsume item;

    public ConsumeSelectRecyclerAdapter(Context context, ArrayList<ObjectItemConsume> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        baseList = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_consume_select_list_item, viewGroup, false);

        // Building the holder also installs the row's click listener.
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        item = localDataSet.get(position);
        if (item == null)
            return;

        String itemNumberAndDescription = item.getItemNumber() + " - " + item.getDescription();
        viewHolder.itemDescriptionTextView.setText(itemNumberAndDescription);

        // Joins the localized "Location" label, ": " and the item's bin path.
        String location = Utilities.localizedStringForKey(mContext, "Location") + ": " + item.getBinPath();
        viewHolder.itemLocationTextView.setText(location);

        String trackingType = item.getCoreItemType();
        if (CoreItemType.isEqualToBasicType(mContext, trackingType)) {
            viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            // Joins the tracking type's header text, a space and the item's core value.
            String coreValue = CoreItemType.getHeaderText(trackingType, mContext) + " " + item.getCoreValue();
            viewHolder.itemCoreValueTextView.setText(coreValue);
        }

        int significantDigits = item.getSignificantDigits();
        // Consume quantity is capped at the available quantity
        if (item.getQuantity() < item.getConsumeQuantity()) {
            // For example, with quantity 5 and consume quantity 8, the consume quantity becomes 5.
            // This writes to the model object, so the cap persists after binding for any other
            // code holding the same item.
            item.setConsumeQuantity(item.getQuantity());
        }

        // The null check lets the row bind even if the layout lacks the icon view. Unknown
        // statuses hide the icon with GONE, which removes its space.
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
        // This list shows the available quantity, not the consume quantity.
        viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(item.getQuantity(), significantDigits));
        viewHolder.itemUOMTextView.setText(item.getUOM());

        // A null or empty set name hides the view. A name matching the localized "unallocated"
        // string, compared case-insensitively, is set but kept hidden. Any other name is shown.
        if (item != null && item.getAllocationSetName() != null && !item.getAllocationSetName().equalsIgnoreCase("")) {
            viewHolder.itemAllocationSetTextView.setText(item.getAllocationSetName());
            if (!item.getAllocationSetName().equalsIgnoreCase(Utilities.localizedStringForKey(mContext, "unallocated"))) {
                viewHolder.itemAllocationSetTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemAllocationSetTextView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.itemAllocationSetTextView.setVisibility(View.GONE);
        }

        // Both branches set a color, so a recycled view loses the pink highlight when its new item
        // is not selected.
        Boolean isSelected = item.getIsSelected();
        if (viewHolder.linMainView != null) {
            if (isSelected) {
                viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Only the filter source changes. localDataSet and the displayed rows stay the same until the
     * next filter publishes, and a null list still triggers a rebind of the current rows.
     */
    public void updateList(ArrayList<ObjectItemConsume> list) {
        if (list != null) {
            baseList = list;
        }
        notifyDataSetChanged();
    }

    public ObjectItemConsume getItem(int position) {
        // Returns null for an empty list or any out-of-range position, including the -1 a click
        // can report.
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }
        return null;
    }

    public void clear() {
        // Clears localDataSet in place. While it is still the same object as baseList, this also
        // empties the filter source.
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectItemConsume> items) {
        localDataSet.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Returns a new Filter on each call. Filter.filter runs performFiltering on a worker thread
     * and publishResults on the main thread, so only publishResults touches the adapter's state.
     */
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<ObjectItemConsume> tempList = new ArrayList<ObjectItemConsume>();
                // A null query or null source returns results with null values and count 0.
                // publishResults then restores baseList, because a null query takes its else
                // branch.
                if (charSequence != null && baseList != null) {

                    for (int i = 0; i < baseList.size(); i++) {
                        ObjectItemConsume containerObject = baseList.get(i);
                        // Upper-casing both sides makes the match case-insensitive. For example,
                        // query "bo" becomes "BO" and matches description "Bolt" through "BOLT".
                        String conString =  charSequence.toString().toUpperCase();
                        // An item matches if the query occurs anywhere in its item number, core
                        // value or description. All three must be non-null here.
                        if (containerObject.getItemNumber().toUpperCase().contains(conString)
                                || containerObject.getCoreValue().toUpperCase().contains(conString)
                                || containerObject.getDescription().toUpperCase().contains(conString)) {
                            tempList.add(containerObject);
                        }

                    }

                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A null or blank query shows the whole source list again.
                if(charSequence != null && StringUtils.isNotBlank(charSequence.toString())) {
                    // The cast relies on values being the ArrayList built in performFiltering.
                    localDataSet = (ArrayList<ObjectItemConsume>) filterResults.values;
                    notifyDataSetChanged();
                }else{
                    // Any blank query shows the full source, even though performFiltering filtered
                    // with it.
                    localDataSet = baseList;
                    notifyDataSetChanged();
                }
            }
        };
    }


    /**
     * This is an inner rather than static class, so the click handler can reach the adapter's
     * mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linMainView;
        private final TextView itemDescriptionTextView;
        private final TextView itemLocationTextView;
        private final TextView itemCoreValueTextView;
        private final TextView itemAllocationSetTextView;
        private final TextView itemQuantityTextView;
        private final TextView itemUOMTextView;
        private final ImageView imgHoldStatus;

        public ViewHolder(final View view) {
            super(view);

            view.setOnClickListener(v -> {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the data change
                // behind this row has not been laid out yet. The activity receives that value
                // unchanged.
                int position = getAdapterPosition();
                ((ConsumeSelectActivity) mContext).onItemClick(position);
            });

            linMainView = (LinearLayout) view.findViewById(R.id.lin_main_view);
            itemDescriptionTextView =(TextView) view.findViewById(R.id.activity_consume_list_item_description_text_view);
            itemLocationTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_location_text_view);
            itemCoreValueTextView =(TextView) view.findViewById(R.id.activity_consume_list_item_core_value_text_view);
            itemAllocationSetTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_allocation_set_text_view);
            itemQuantityTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_quantity_text_view);
            itemUOMTextView = (TextView) view.findViewById(R.id.activity_consume_list_item_uom_text_view);
            imgHoldStatus = (ImageView) view.findViewById(R.id.img_consume_hold_status);

        }

    }


}
