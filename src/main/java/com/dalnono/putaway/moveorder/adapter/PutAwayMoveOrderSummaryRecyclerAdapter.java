/*
 * Shows a list of put-away move lines in a RecyclerView and lets a text query narrow it. The
 * adapter keeps two lists: baseList, which the filter searches, and localDataSet, which the row
 * count, item lookup and binding read. FilterList builds a matching subset from baseList and
 * publishes it by replacing localDataSet. notifyDataSetChanged then makes the RecyclerView rebind
 * its rows through onBindViewHolder. Each bind resets visibility, text colours and background,
 * since ViewHolders are reused for different rows.
 */
package com.dalnono.putaway.moveorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemPutAwayMove;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PutAwayMoveOrderSummaryRecyclerAdapter extends RecyclerView.Adapter<PutAwayMoveOrderSummaryRecyclerAdapter.ViewHolder> {

    /**
     * Context passed to this adapter instance's constructor.
     */
    private Context mContext;
    /**
     * Source list for filtering; updateList swaps it without touching the rows on screen.
     */
    private ArrayList<ObjectItemPutAwayMove> baseList;
    private FilterList filterList = new FilterList();
    /**
     * Rebuilt on every filter pass and handed over as the result, so after a publish localDataSet
     * refers to this same object until the next pass.
     */
    ArrayList<ObjectItemPutAwayMove> filteredList =new ArrayList<>();

    /**
     * Rows currently shown; every position-based method indexes into this list.
     */
    private ArrayList<ObjectItemPutAwayMove> localDataSet;

    /**
     * Both fields start as the same list object, so clear and addAll also change what the filter
     * searches, until a filter pass publishes a separate list.
     */
    public PutAwayMoveOrderSummaryRecyclerAdapter(Context context, ArrayList<ObjectItemPutAwayMove> dataSet) {
        mContext=context;
        localDataSet = dataSet;
        baseList=dataSet;
    }

    /**
     * Inflates without attaching to the parent, because the RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                         int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_putaway_moveorder_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        ObjectItemPutAwayMove item = localDataSet.get(position);

        if(item != null) {

            String originalText = item.get_itemNumber() + " - " + item.get_itemDesc();
            viewHolder.itemDescriptionTextView.setText(originalText);

            viewHolder.itemLocationTextView.setText(item.get_binNumber());

            // Made visible first so that a holder hidden for an earlier row shows again. A
            // non-empty destination bin takes precedence over a zone, and with neither the line is
            // hidden.
            viewHolder.itemDestinationTextView.setVisibility(View.VISIBLE);
            if(item.get_destinationBinNumber()!=null&&!item.get_destinationBinNumber().equalsIgnoreCase("")){
                String destinationText=Utilities.localizedStringForKey(mContext,"lbl_destinationBinNumber") + ": " + item.get_destinationBinNumber();
                viewHolder.itemDestinationTextView.setText(destinationText);
            }else if(item.get_destinationZoneDescription()!=null&&!item.get_destinationZoneDescription().equalsIgnoreCase("")){
                String destinationText=Utilities.localizedStringForKey(mContext,"lbl_destinationZone") + ": " + item.get_destinationZoneDescription();
                viewHolder.itemDestinationTextView.setText(destinationText);
            }else{
                viewHolder.itemDestinationTextView.setVisibility(View.GONE);
            }

            String lineCoreItemType = item.get_coreItemType();
            // Basic core types show no core value line; other types show the type's header text
            // followed by the value.
            if (CoreItemType.isEqualToBasicType(mContext, lineCoreItemType)) {
                viewHolder.itemCoreValueTextView.setVisibility(View.GONE);
            } else {
                viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String originalCoreValueText = CoreItemType.getHeaderText(lineCoreItemType, mContext) + " " + item.get_coreValue();
                viewHolder.itemCoreValueTextView.setText(originalCoreValueText);
            }

            int significantDigits = item.get_significantDigits();

            // Clamps the item's own consume quantity down to its available quantity, changing the
            // model object while binding: qty 5 and consume 8 leave consume 5, which the text
            // below then shows.
            if (item.get_qty() < item.get_consumeQuantity()){
                item.set_consumeQuantity(item.get_qty());
            }

            if (viewHolder.imgHoldStatus != null) {
                // Status 2 picks the manufacturing image, 4 a reject image whose blue variant
                // follows the current user's preference, 3 the plain reject image, and any other
                // value hides the image. The null check above lets layouts without this view bind
                // normally.
                switch(item.get_inventoryStatusID()){
                    case 2:
                        viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_manufacturing);
                        break;
                    case 4:
                        viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                        if (AppPreferences.itemUser.is_rejectIsBlue()) {
                            viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                        } else {
                            viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                        }
                        break;
                    case 3:
                        viewHolder.imgHoldStatus.setVisibility(View.VISIBLE);
                        viewHolder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                        break;
                    default:
                        viewHolder.imgHoldStatus.setVisibility(View.GONE);
                        break;
                }

            }

            // The full quantity view is hidden but still receives its formatted text; both
            // quantities are formatted with the item's significant digits.
            viewHolder.itemQuantityTextView.setVisibility(View.GONE);
            String originalQuantityText = StringUtils.createQuantityWithSignificantDigits(item.get_qty(), significantDigits);
            viewHolder.itemQuantityTextView.setText(originalQuantityText);

            String consumeQuantityText = StringUtils.createQuantityWithSignificantDigits(item.get_consumeQuantity(), significantDigits);
            viewHolder.itemConsumeQuantityTextView.setText(consumeQuantityText);
            viewHolder.itemConsumeQuantityTextView.setTextColor(Color.BLACK);

            viewHolder.itemConsumeUOMTextView.setText(item.get_uomDescription());
            viewHolder.itemConsumeUOMTextView.setTextColor(Color.BLACK);
            viewHolder.inputText.setVisibility(View.GONE);

                // Background is set to white on every bind so no colour carries over from a
                // recycled row.
                int backgroundColor = ContextCompat.getColor(mContext, R.color.white);
                viewHolder.linItem.setBackgroundColor(backgroundColor);



        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Only baseList is replaced, so the new items appear once a filter pass publishes them; a null
     * list is ignored.
     */
    public void updateList(ArrayList<ObjectItemPutAwayMove> itemList) {
        if (itemList != null) {
            baseList=itemList;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing for an empty list or a position outside 0..size-1, such as
     * -1 or size.
     */
    public ObjectItemPutAwayMove getItem(int position) {
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }
        return null;
    }

    public FilterList getFilter() {
        return filterList;
    }

    /**
     * Changes localDataSet in place, which is also baseList until a filter result replaces it.
     */
    public void clear() {
        localDataSet.clear();
        notifyDataSetChanged();
    }
    public void addAll(ArrayList<ObjectItemPutAwayMove> putAwayMoves) {
        localDataSet.addAll(putAwayMoves);
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linItem;

        private final TextView itemDescriptionTextView;
        private final TextView itemLocationTextView;
        private final TextView itemDestinationTextView;
        private final TextView itemCoreValueTextView;
        private final TextView itemQuantityTextView;
        private final ImageView imgHoldStatus;
        private final TextView itemConsumeQuantityTextView;
        private final TextView itemConsumeUOMTextView;
        private final EditText inputText;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linItem = (LinearLayout) itemView.findViewById(R.id.activity_put_away_move_order_front);
            itemDescriptionTextView = (TextView) itemView.findViewById(R.id.label_item_description);
            itemLocationTextView = (TextView) itemView.findViewById(R.id.label_item_location);
            itemDestinationTextView = (TextView) itemView.findViewById(R.id.label_item_destination);
            itemCoreValueTextView = (TextView) itemView.findViewById(R.id.label_item_core_value);
            itemQuantityTextView = (TextView) itemView.findViewById(R.id.label_item_quantity);
            imgHoldStatus=(ImageView) itemView.findViewById(R.id.img_hold_status);
            itemConsumeQuantityTextView =(TextView) itemView.findViewById(R.id.label_item_consume_quantity);
            itemConsumeUOMTextView=(TextView) itemView.findViewById(R.id.label_item_consume_uom);
            inputText=(EditText)itemView.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so the list swap happens on the thread the RecyclerView reads from.
     */
    public class FilterList extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
             filteredList = new ArrayList<>();

            // A null or blank query returns a copy of baseList, so the shown list does not share
            // it.
            if (constraint == null || StringUtils.isBlank(constraint.toString().trim())) {
                filteredList = new ArrayList<>(baseList);
            } else {
                // Case-insensitive substring match, tried on bin number, then description, then
                // item number. The else-if chain adds each item at most once, so a query matching
                // several fields yields one entry; query "a1" keeps an item whose bin is "A10".
                for (ObjectItemPutAwayMove item : baseList) {
                    if (item.get_binNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(item);
                    } else if (item.get_itemDesc().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(item);
                    } else if (item.get_itemNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }
            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The published list becomes the displayed data, so getItemCount and getItem follow
            // the filtered subset from here on.
            localDataSet = (ArrayList<ObjectItemPutAwayMove>) results.values;
            notifyDataSetChanged();
        }
    }


}
