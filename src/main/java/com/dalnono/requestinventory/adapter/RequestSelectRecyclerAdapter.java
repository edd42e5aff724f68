/*
 * Shows a selectable list of consumable inventory items in a RecyclerView and narrows it with a
 * text filter. Rows are drawn from localDataSet, while baseList is the source that the filter
 * searches and restores. Both start as the same list the caller passed in, so in-place edits
 * through clear or addAll reach both until a filter result or updateList separates them. Each row
 * click passes its adapter position to the hosting RequestSelectActivity, which must be the
 * context given to the constructor. Rows show the item, its location, tracking type, allocation
 * set, hold status and on-hand quantity, and selected items are highlighted.
 */
package com.dalnono.requestinventory.adapter;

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
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.requestinventory.RequestSelectActivity;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class RequestSelectRecyclerAdapter extends RecyclerView.Adapter<RequestSelectRecyclerAdapter.ViewHolder> {

    /**
     * Rows are drawn from this list; each published filter result replaces it, and a blank query
     * restores it to baseList.
     */
    private  ArrayList<ObjectItemConsume> localDataSet;
    /**
     * Source the filter searches; updateList swaps it without changing the rows drawn until a
     * filter publishes again.
     */
    private ArrayList<ObjectItemConsume> baseList;

    /**
     * Set on every bind to the item at that position, so it only holds whichever row was bound
     * last.
     */
    ObjectItemConsume item;

    /**
     * The ViewHolder reads this field to forward clicks to the adapter's own context.
     */
    private Context mContext;

    /**
     * Keeps the caller's list itself, not a copy, as both the shown list and the filter source.
     */
    public RequestSelectRecyclerAdapter(Context context, ArrayList<ObjectItemConsume> dataSet) {
        this.mContext = context;
        this.localDataSet = dataSet;
        this.baseList = localDataSet;
    }

    /**
     * Non-static so the click listener can reach the adapter's mContext; each row view is looked
     * up once, when the holder is made.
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

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
                // The holder's current adapter position, passed on as is; getItem turns any
                // out-of-range value, -1 included, into null.
                int position = getAdapterPosition();
                ((RequestSelectActivity) mContext).onItemClick(position);
            });

            linMainView = view.findViewById(R.id.lin_main_view);
            itemDescriptionTextView = view.findViewById(R.id.activity_consume_list_item_description_text_view);
            itemLocationTextView = view.findViewById(R.id.activity_consume_list_item_location_text_view);
            itemCoreValueTextView = view.findViewById(R.id.activity_consume_list_item_core_value_text_view);
            itemAllocationSetTextView = view.findViewById(R.id.activity_consume_list_item_allocation_set_text_view);
            itemQuantityTextView = view.findViewById(R.id.activity_consume_list_item_quantity_text_view);
            itemUOMTextView = view.findViewById(R.id.activity_consume_list_item_uom_text_view);
            imgHoldStatus = view.findViewById(R.id.img_consume_hold_status);
        }
    }

    @Override
    public RequestSelectRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_request_select_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        item = localDataSet.get(position);
        if (item != null) {
            ObjectItemConsume consumeItem = localDataSet.get(position);

            String description = consumeItem.getItemNumber() + " - " + consumeItem.getDescription();
            viewHolder.itemDescriptionTextView.setText(description);
            // Hidden first, so a recycled row never keeps a previous item's location when this
            // item has none.
            viewHolder.itemLocationTextView.setVisibility(View.GONE);

            // Bin path wins over bin number. For example, an empty path and bin number A1 shows
            // A1, and if both are null or empty the view stays gone.
            String location = (item.getBinPath() != null && !item.getBinPath().isEmpty()) ? item.getBinPath() : item.getBinNumber();
            if ( location != null && !location.isEmpty())
            {
                viewHolder.itemLocationTextView.setText(location);
                viewHolder.itemLocationTextView.setVisibility(View.VISIBLE);
            }

            String coreItemType = consumeItem.getCoreItemType();
            // A basic tracking type makes the core text INVISIBLE, which keeps its space; other
            // types show their tracking-type label.
            if (CoreItemType.isEqualToBasicType(mContext, coreItemType))
                viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            else {
                viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreText = CoreItemType.getTrackingTypeText(coreItemType, mContext);
                viewHolder.itemCoreValueTextView.setText(coreText);
            }

            // An empty name hides the row, and clearing the text as well stops a recycled holder
            // from showing an old set name.
            if (item.getAllocationSetName() != null && !item.getAllocationSetName().equalsIgnoreCase("")) {
                viewHolder.itemAllocationSetTextView.setVisibility(View.VISIBLE);
                String allocSetText = Utilities.localizedStringForKey(mContext, "label_AllocationSet") + ": " + item.getAllocationSetName();
                viewHolder.itemAllocationSetTextView.setText(allocSetText);
            } else {
                viewHolder.itemAllocationSetTextView.setText("");
                viewHolder.itemAllocationSetTextView.setVisibility(View.GONE);
            }

            int significantDigits = consumeItem.getSignificantDigits();

            int statusId = consumeItem.getInventoryStatusId();
            // Status 2 shows the manufacturing icon and 3 the reject icon. Status 4 shows the blue
            // or standard reject icon, as AppPreferences.itemUser chooses. Any other id hides the
            // icon but keeps its space. Each case sets visibility, so a recycled row never keeps
            // an earlier icon.
            switch (statusId) {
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
                    if (AppPreferences.itemUser.is_rejectIsBlue())
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                    else
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                    break;
                default:
                    viewHolder.imgHoldStatus.setVisibility(View.INVISIBLE);
                    break;
            }

            viewHolder.itemQuantityTextView.setVisibility(View.GONE);
            viewHolder.itemUOMTextView.setText(consumeItem.getUOM());
            viewHolder.itemQuantityTextView.setVisibility(View.VISIBLE);
            // On-hand quantity, formatted by StringUtils with the item's significant-digit count
            // read above.
            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(consumeItem.getQuantityOnHand(), significantDigits) );

            // Both branches set a color, so a recycled row drops any earlier selection highlight.
            if (item.getIsSelected())
                viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            else
                viewHolder.linMainView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    /**
     * Counts the shown list, which after filtering can be shorter than baseList.
     */
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Null input is ignored. The new list becomes the filter source only; rows stay as they were
     * until a filter publishes, and a blank query then shows the new list.
     */
    public void updateList(ArrayList<ObjectItemConsume> list) {
        if (list != null) {
            baseList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Bounds-checked lookup in the shown list. With 3 rows, positions 0 to 2 return items, while
     * -1 or 3 return null.
     */
    public ObjectItemConsume getItem(int position) {
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }

        return null;
    }

    /**
     * Empties the shown list in place; while it is still the same object as baseList, the filter
     * source empties too.
     */
    public void clear() {
        localDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the shown list in place, sharing with baseList in the same way as clear.
     */
    public void addAll(ArrayList<ObjectItemConsume> list) {
        localDataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Each call builds a new Filter. Its background performFiltering and its UI-thread
     * publishResults exchange data only through FilterResults and the adapter fields.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null query or a null source list returns results with values null and count 0.
                ArrayList<ObjectItemConsume> tempList = new ArrayList<ObjectItemConsume>();
                // Matches item number, core value or description, ignoring case
                if (charSequence != null && baseList != null) {
                    for (int i = 0; i < baseList.size(); i++) {
                        ObjectItemConsume item = baseList.get(i);
                        // The query is upper-cased and matched as a substring. For example, "ab"
                        // matches the item number "XAB12".
                        String searchField = charSequence.toString().toUpperCase();
                        if (item.getItemNumber().toUpperCase().contains(searchField) || item.getCoreValue().toUpperCase().contains(searchField) || item.getDescription().toUpperCase().contains(searchField))
                            tempList.add(item);
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A null or blank query restores the full source list.
                if (charSequence != null && StringUtils.isNotBlank(charSequence.toString())) {
                    // The filtered list replaces the shown list by reference; baseList is left as
                    // it was.
                    localDataSet = (ArrayList<ObjectItemConsume>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    localDataSet = baseList;
                    notifyDataSetChanged();
                }
            }
        };
    }
}
