/*
 * Binds the same put-away move row layout through a RecyclerView. Rows are read from localDataSet,
 * while baseList is the source the filter searches. Row clicks go from each ViewHolder to the
 * hosting AcPutAwayMoveOrder's onItemClick with the adapter position, so the context must be that
 * activity. A single FilterList instance matches bin, description and item number
 * case-insensitively, and its results replace localDataSet. A blank constraint puts baseList
 * itself back. clear and addAll change localDataSet in place, and that may be the very list object
 * held in baseList and by the caller.
 */
package com.dalnono.putaway.moveorder.adapter;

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
import com.dalnono.entities.ObjectItemPutAwayMove;
import com.dalnono.putaway.moveorder.AcPutAwayMoveOrder;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PutAwayMoveOrderRecyclerAdapter extends RecyclerView.Adapter<PutAwayMoveOrderRecyclerAdapter.ViewHolder> {
    /**
     * The hosting context; each ViewHolder sends its clicks to its own adapter's context.
     */
    private Context mContext;
    private ArrayList<ObjectItemPutAwayMove> localDataSet;
    private ArrayList<ObjectItemPutAwayMove> baseList;
    DecimalFormat df = new DecimalFormat("##.##");
    /**
     * Holds the latest filter result. It is reassigned on every performFiltering run rather than
     * emptied.
     */
    ArrayList<ObjectItemPutAwayMove> filteredList = new ArrayList<>();
    /**
     * Created once with the adapter, so every getFilter call returns the same filter.
     */
    private FilterList filterList = new FilterList();

    /**
     * Both fields refer to dataSet itself. Until a filter or updateList separates them, clear and
     * addAll also change baseList and the caller's list.
     */
    public PutAwayMoveOrderRecyclerAdapter(Context context, ArrayList<ObjectItemPutAwayMove> dataSet) {
        this.mContext = context;
        localDataSet = dataSet;
        baseList = localDataSet;
    }

    /**
     * Inflating against the parent with attachToRoot false gives correct layout params while
     * leaving attachment to the RecyclerView.
     */
    @Override
    public PutAwayMoveOrderRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create new views (invoked by the layout manager)
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_putaway_moveorder_list_item, viewGroup, false);

        return new PutAwayMoveOrderRecyclerAdapter.ViewHolder(view);
    }

    /**
     * A null entry skips all binding, so a recycled holder keeps whatever the previous row left in
     * its views.
     */
    public void onBindViewHolder(PutAwayMoveOrderRecyclerAdapter.ViewHolder viewHolder, final int position) {

        ObjectItemPutAwayMove putAwayMove = localDataSet.get(position);
        if (putAwayMove != null) {

            // Populate the data
            String itemLabel = putAwayMove.get_itemNumber() + " - " + putAwayMove.get_itemDesc();
            viewHolder.itemDescriptionTextView.setText(itemLabel);

            viewHolder.itemLocationTextView.setText(putAwayMove.get_binNumber());

            // A destination bin takes precedence over a destination zone. With neither present,
            // the label is collapsed with GONE.
            if (putAwayMove.get_destinationBinNumber() != null && !putAwayMove.get_destinationBinNumber().equalsIgnoreCase("")) {
                viewHolder.itemDestinationTextView.setVisibility(View.VISIBLE);
                String destinationText = Utilities.localizedStringForKey(mContext, "lbl_destinationBinNumber") + ": " + putAwayMove.get_destinationBinNumber();
                viewHolder.itemDestinationTextView.setText(destinationText);
            }else if(putAwayMove.get_destinationZoneDescription() != null && !putAwayMove.get_destinationZoneDescription().equalsIgnoreCase("")){
                viewHolder.itemDestinationTextView.setVisibility(View.VISIBLE);
                String destinationText = Utilities.localizedStringForKey(mContext, "lbl_destinationZone") + ": " + putAwayMove.get_destinationZoneDescription();
                viewHolder.itemDestinationTextView.setText(destinationText);
            } else {
                viewHolder.itemDestinationTextView.setVisibility(View.GONE);
            }

            String coreItemType = putAwayMove.get_coreItemType();
            // INVISIBLE keeps the core value's space for basic types, so rows stay the same
            // height.
            if (CoreItemType.isEqualToBasicType(mContext, coreItemType)) {
                viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
                String coreHeader = CoreItemType.getHeaderText(coreItemType, mContext);
                String coreValueText = coreHeader + " " + putAwayMove.get_coreValue();
                viewHolder.itemCoreValueTextView.setText(coreValueText);
            }

            int numberOfDecimals = putAwayMove.get_significantDigits();

            //Correct ammount taken
            if (putAwayMove.get_qty() < putAwayMove.get_consumeQuantity()) {
                // Clamps the consume quantity to the available quantity on the item itself. For
                // example, qty 3 with consume 4 leaves consume 3.
                putAwayMove.set_consumeQuantity(putAwayMove.get_qty());
            }

            // Status 2 shows the manufacturing image and status 3 the reject image. Status 4 shows
            // the reject image or its blue variant, per AppPreferences.itemUser. Any other value
            // hides the image.
            if (viewHolder.imgHoldStatus != null) {
                switch (putAwayMove.get_inventoryStatusID()) {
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
            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(putAwayMove.get_qty(), numberOfDecimals));

            viewHolder.itemQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(putAwayMove.get_qty(), numberOfDecimals));
            viewHolder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(putAwayMove.get_consumeQuantity(), numberOfDecimals));
            viewHolder.itemConsumeUOMTextView.setText(putAwayMove.get_uomDescription());

            // The pink or white background is set on every bind, so a recycled holder never keeps
            // a previous row's highlight.
            boolean isSelected = putAwayMove.is_selected();
            if (isSelected) {
                viewHolder.linItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                viewHolder.linItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    /**
     * Counts localDataSet, which after filtering is the filtered result rather than baseList.
     */
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Being a non-static inner class lets each holder reach its adapter's mContext for click
     * routing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linItem;
        private final TextView itemDescriptionTextView;
        private final TextView itemLocationTextView;
        private final TextView itemDestinationTextView;
        private final TextView itemCoreValueTextView;
        private final TextView itemQuantityTextView;

        private final ImageView imgHoldStatus;
        private final TextView itemConsumeQuantityTextView;
        private final TextView itemConsumeUOMTextView;


        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener((v) -> {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
                // bound. The value is passed on unchanged, and getItem returns null for it.
                int position = getAdapterPosition();
                // Throws ClassCastException on click if the context is not an AcPutAwayMoveOrder.
                AcPutAwayMoveOrder ac = (AcPutAwayMoveOrder) mContext;
                ac.onItemClick(position);

            });
            linItem = view.findViewById(R.id.activity_put_away_move_order_front);
            itemDescriptionTextView = view.findViewById(R.id.label_item_description);
            itemLocationTextView = view.findViewById(R.id.label_item_location);
            itemDestinationTextView = view.findViewById(R.id.label_item_destination);
            itemCoreValueTextView = view.findViewById(R.id.label_item_core_value);
            itemQuantityTextView = view.findViewById(R.id.label_item_quantity);
            imgHoldStatus = view.findViewById(R.id.img_hold_status);
            itemConsumeQuantityTextView = view.findViewById(R.id.label_item_consume_quantity);
            itemConsumeUOMTextView = view.findViewById(R.id.label_item_consume_uom);


        }

    }

    /**
     * A null list is ignored and leaves the current rows and filter source unchanged.
     */
    public void updateList(ArrayList<ObjectItemPutAwayMove> list) {
        if (list != null) {
            // Both the shown list and the filter source are replaced.
            localDataSet = list;
            baseList = list;
            notifyDataSetChanged();
        }
    }

    public ObjectItemPutAwayMove getItem(int position) {
        // Returns null for an empty list or an out-of-range position. For example, -1 from an
        // unbound click gives null instead of an exception.
        if (localDataSet == null || localDataSet.isEmpty() || position < 0 || position >= localDataSet.size()) {
            return null;
        }
        return localDataSet.get(position);
    }


    public FilterList getFilter() {
        return filterList;
    }

    public class FilterList extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A fresh list on each non-blank run means a result already published is not altered
            // while a new search runs.
            filteredList = new ArrayList<>();
            if (constraint == null || StringUtils.isBlank(constraint.toString().trim())) {
                // A blank or whitespace-only constraint hands back baseList itself, not a copy.
                filteredList = baseList;
            } else {

                // Bin, description and item number are tested in that order, and the else-if chain
                // adds each item at most once. The core value is not searched here. Each field
                // reached must be non-null.
                for (ObjectItemPutAwayMove verifiedObject : baseList) {
                    if (verifiedObject.get_binNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(verifiedObject);


                    } else if (verifiedObject.get_itemDesc().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(verifiedObject);

                    } else if (verifiedObject.get_itemNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(verifiedObject);
                    }
                }

            }

            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After a non-blank filter, localDataSet is a separate list. From then on clear and
            // addAll act on the filtered rows, not on baseList.
            localDataSet = (ArrayList<ObjectItemPutAwayMove>) results.values;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the list in place. With no filter applied, localDataSet is baseList and the
        // caller's list, so all three are emptied.
        localDataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectItemPutAwayMove> objects) {
        // Appends in place to whatever list is currently shown. With no filter applied, that is
        // also baseList and the caller's list.
        localDataSet.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Scans only the rows currently shown, so selected items hidden by the filter are not counted.
     */
    public boolean isAnyItemSelected() {
        for (ObjectItemPutAwayMove item : localDataSet) {
            if (item.is_selected()) {
                return true;
            }
        }
        return false;
    }


}
