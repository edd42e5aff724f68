/*
 * Supplies the rows of a put-away move list. Each row shows the item, its bin, an optional core
 * value, an allocation set, a destination, a hold-status image, the quantity and an editable
 * consume quantity. The constructor stores one list reference as both the filtered and the
 * original list. The filter builds a new list of matches from the original, and publishResults
 * swaps the filtered reference to it, or back to the original when the constraint is blank.
 * getView, getCount, getItem and the selection helpers all read the filtered list, so positions
 * always refer to what is currently shown. The hosting context must implement both
 * View.OnClickListener and TextView.OnEditorActionListener, because every row's plus and minus
 * buttons and quantity field are wired to it.
 */
package com.dalnono.putaway.moveorder.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItemPutAwayMove;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Rows come from mFilteredList, which is the filtered view, while mOriginalList is
 * the source the filter searches and restores.
 */
public class PutAwayMoveOrderAdapter extends ArrayAdapter<ObjectItemPutAwayMove> implements Filterable {

    private Context mContext;
    private ArrayList<ObjectItemPutAwayMove> mFilteredList;
    private ArrayList<ObjectItemPutAwayMove> mOriginalList;

    public PutAwayMoveOrderAdapter(Context context, int resource, ArrayList<ObjectItemPutAwayMove> objects) {
        super(context, resource, objects);
        this.mContext = context;
        // Both fields start as the same reference, so with no filter applied the shown rows are
        // exactly the caller's list. updateList replaces both together.
        this.mFilteredList = objects;
        this.mOriginalList = objects;
    }

    /**
     * Counting the filtered list makes the list view show only current matches, not the list
     * handed to super.
     */
    @Override
    public int getCount() {
        return this.mFilteredList.size();
    }

    /**
     * Indexes the filtered list, so a clicked position maps to the visible row. A position outside
     * that list throws from ArrayList.get instead of returning null.
     */
    public ObjectItemPutAwayMove getItem(int i) {
        return this.mFilteredList.get(i);
    }

    /**
     * Each call builds a new Filter object. Its only shared state is the two list fields of the
     * adapter.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ObjectItemPutAwayMove> tempList = new ArrayList<ObjectItemPutAwayMove>();
                // With a null constraint, results keeps null values and count zero. publishResults
                // then takes its else branch and restores the original list.
                if (constraint != null && mOriginalList != null) {


                    for (int i = 0; i < mOriginalList.size(); i++) {
                        ObjectItemPutAwayMove itemPutAwayMove = mOriginalList.get(i);
                        // Upper-casing both sides gives a case-insensitive substring match. For
                        // example, "ab1" matches item number "XAB12". The four fields are tested
                        // in order with ||, so an item is added at most once. Each field it
                        // reaches must be non-null for the call to succeed.
                        String findStr = constraint.toString().toUpperCase();
                        if (itemPutAwayMove.get_itemNumber().toUpperCase().contains(findStr) ||
                                itemPutAwayMove.get_coreValue().toUpperCase().contains(findStr) ||
                                itemPutAwayMove.get_binNumber().toUpperCase().contains(findStr) ||
                                itemPutAwayMove.get_itemDesc().toUpperCase().contains(findStr)) {
                            tempList.add(itemPutAwayMove);
                        }
                    }

                    results.values = tempList;
                    results.count = tempList.size();

                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A whitespace-only constraint such as " " still ran performFiltering, matching
                // items that contain a space. Its result is discarded here and the full original
                // list is shown instead.
                if (constraint != null && StringUtils.isNotBlank(constraint.toString().trim())) {
                    // The unchecked cast holds because performFiltering only ever stores an
                    // ArrayList of these items in results.values.
                    mFilteredList = (ArrayList<ObjectItemPutAwayMove>) results.values;
                    notifyDataSetChanged();
                } else {
                    mFilteredList = mOriginalList;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Caches the row's child views in the view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        private LinearLayout linItem;
        private TextView itemDescriptionTextView;
        private TextView itemLocationTextView;
        private TextView itemDestinationTextView;
        private TextView itemCoreValueTextView;
        private TextView itemAllocationTextView;
        private TextView itemQuantityTextView;
        ImageView imgHoldStatus;
        private TextView itemConsumeQuantityTextView;
        private TextView itemConsumeUOMTextView;
        private EditText itemQuantityInputEditText;
        private Button plusButton;
        private Button minusButton;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {


        ViewHolder viewHolder; // view lookup cache
        View view = v;

        // A null view means the list has no recycled row to offer, so the layout is inflated and
        // its listeners are attached once here.
        if (view == null) {
            // Inflate the layout
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.activity_putaway_moveorder_list_item, parent, false);
            viewHolder = new ViewHolder();
            if (view != null) {
                viewHolder.linItem = (LinearLayout) view.findViewById(R.id.activity_put_away_move_order_front);
                viewHolder.itemDescriptionTextView = (TextView) view.findViewById(R.id.label_item_description);
                viewHolder.itemLocationTextView = (TextView) view.findViewById(R.id.label_item_location);
                viewHolder.itemDestinationTextView = (TextView) view.findViewById(R.id.label_item_destination);
                viewHolder.itemCoreValueTextView = (TextView) view.findViewById(R.id.label_item_core_value);
                viewHolder.itemAllocationTextView = (TextView) view.findViewById(R.id.label_item_allocation_set);
                viewHolder.itemQuantityTextView = (TextView) view.findViewById(R.id.label_item_quantity);
                viewHolder.imgHoldStatus = (ImageView) view.findViewById(R.id.img_hold_status);
                viewHolder.itemConsumeQuantityTextView = (TextView) view.findViewById(R.id.label_item_consume_quantity);
                viewHolder.itemConsumeUOMTextView = (TextView) view.findViewById(R.id.label_item_consume_uom);
                // These casts throw ClassCastException if the context does not implement both
                // interfaces. One listener instance serves every row, so no row position is passed
                // to it here.
                TextView.OnEditorActionListener editorActionListener = (TextView.OnEditorActionListener) mContext;
                View.OnClickListener clickListener = (View.OnClickListener) mContext;
                viewHolder.plusButton = (Button) view.findViewById(R.id.activity_consume_quantity_list_item_item_plus_button);
                viewHolder.plusButton.setOnClickListener(clickListener);
                viewHolder.itemQuantityInputEditText = (EditText) view.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                viewHolder.itemQuantityInputEditText.setOnEditorActionListener(editorActionListener);
                viewHolder.minusButton = (Button) view.findViewById(R.id.activity_consume_quantity_list_item_item_minus_button);
                viewHolder.minusButton.setOnClickListener(clickListener);
                view.setTag(viewHolder);
            }
        } else {
            // A recycled row already carries its holder and listeners, so only the data binding
            // below runs again.
            viewHolder = (ViewHolder) view.getTag();

        }
        // Get the data item for this position
        ObjectItemPutAwayMove putAwayMove = mFilteredList.get(position);
        // Populate the data
        String itemLabel = putAwayMove.get_itemNumber() + " - " + putAwayMove.get_itemDesc();
        viewHolder.itemDescriptionTextView.setText(itemLabel);

        viewHolder.itemLocationTextView.setText(putAwayMove.get_binNumber());

        String coreItemType = putAwayMove.get_coreItemType();

        // A basic core type hides the core value with INVISIBLE, which keeps its space in the
        // layout. Any other type shows the localized header followed by the value.
        if (CoreItemType.isEqualToBasicType(mContext, coreItemType)) {
            viewHolder.itemCoreValueTextView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemCoreValueTextView.setVisibility(View.VISIBLE);
            String coreHeader = CoreItemType.getHeaderText(coreItemType, getContext());
            String coreValueText = coreHeader + " " + putAwayMove.get_coreValue();
            viewHolder.itemCoreValueTextView.setText(coreValueText);
        }

        // An empty or null allocation set name hides the label but leaves its space, unlike the
        // destination label below.
        if (putAwayMove.get_allocationSetName() != null && !putAwayMove.get_allocationSetName().equalsIgnoreCase("")) {
            viewHolder.itemAllocationTextView.setVisibility(View.VISIBLE);
            String allocationText = Utilities.localizedStringForKey(getContext(), "label_AllocationSet") + ": " + putAwayMove.get_allocationSetName();
            viewHolder.itemAllocationTextView.setText(allocationText);
        } else {
            viewHolder.itemAllocationTextView.setVisibility(View.INVISIBLE);
        }

        // A destination bin takes precedence over a destination zone. If neither is present, GONE
        // collapses the label entirely.
        if (putAwayMove.get_destinationBinNumber() != null && !putAwayMove.get_destinationBinNumber().equalsIgnoreCase("")) {
            viewHolder.itemDestinationTextView.setVisibility(View.VISIBLE);
            String destinationText = Utilities.localizedStringForKey(getContext(), "lbl_destinationBinNumber") + ": " + putAwayMove.get_destinationBinNumber();
            viewHolder.itemDestinationTextView.setText(destinationText);
        }else if(putAwayMove.get_destinationZoneDescription() != null && !putAwayMove.get_destinationZoneDescription().equalsIgnoreCase("")){
            viewHolder.itemDestinationTextView.setVisibility(View.VISIBLE);
            String destinationText = Utilities.localizedStringForKey(getContext(), "lbl_destinationZone") + ": " + putAwayMove.get_destinationZoneDescription();
            viewHolder.itemDestinationTextView.setText(destinationText);
        } else {
            viewHolder.itemDestinationTextView.setVisibility(View.GONE);
        }

        int numberOfDecimals = putAwayMove.get_significantDigits();

        //Correct ammount taken
        if (putAwayMove.get_qty() < putAwayMove.get_consumeQuantity()) {
            // Clamps the consume quantity down to the available quantity. For example, qty 5 with
            // consume 7 becomes consume 5. This writes to the item itself, so the change outlasts
            // rendering.
            putAwayMove.set_consumeQuantity(putAwayMove.get_qty());
        }

        if (viewHolder.imgHoldStatus != null) {
            // Status 2 shows the manufacturing image and status 3 the reject image. Status 4 shows
            // the reject image or its blue variant, depending on the user preference. Every other
            // value hides the image.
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
                    // AppPreferences.itemUser must be set by the time a status-4 row is drawn.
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

        // The same decimal count formats the quantity, the consume label and the input field, so
        // all three show matching precision.
        String qtyRoundedString = StringUtils.createQuantityWithSignificantDigits(putAwayMove.get_qty(), numberOfDecimals);

        viewHolder.itemQuantityTextView.setText(qtyRoundedString);

        viewHolder.itemConsumeQuantityTextView.setText(StringUtils.createQuantityWithSignificantDigits(putAwayMove.get_consumeQuantity(), numberOfDecimals));
        viewHolder.itemConsumeUOMTextView.setText(putAwayMove.get_uomDescription());
        // Zero or fewer decimals gives an integer-only keyboard. Any positive count adds the
        // decimal flag so fractional amounts can be typed.
        if (numberOfDecimals < 1) {
            viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            viewHolder.itemQuantityInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // The field is reset to the stored consume quantity on every bind. Text typed but not yet
        // applied to the item is replaced whenever the row is rebound.
        viewHolder.itemQuantityInputEditText.setText(StringUtils.createQuantityWithSignificantDigits(putAwayMove.get_consumeQuantity(), numberOfDecimals));

        // Selection is a flag on the item itself, so it survives filtering and row recycling.
        boolean isSelected = mFilteredList.get(position).is_selected();
        if (view != null) {
            if (isSelected) {
                viewHolder.linItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                viewHolder.linItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }


        // Return the completed view to render on screen
        return view;

    }

    /**
     * A null list is ignored. Otherwise both references move to the new list, which drops any
     * active filter result until the filter runs again.
     */
    public void updateList(ArrayList<ObjectItemPutAwayMove> list) {
        if (list != null) {
            mFilteredList = list;
            mOriginalList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the flag on the item at the filtered position and redraws, so the background color
     * flips between pink and white.
     */
    public void setItemSelected(int position) {
        ObjectItemPutAwayMove putAwayMove = getItem(position);
        if (putAwayMove != null) {
          putAwayMove.set_selected(!putAwayMove.is_selected());
          notifyDataSetChanged();
        }
    }

    /**
     * Only the filtered list is scanned, so a selected item hidden by the current filter does not
     * count.
     */
    public boolean isAnyItemSelected() {
        for (ObjectItemPutAwayMove item : mFilteredList) {
            if (item.is_selected()) {
                return true;
            }
        }
        return false;
    }
}
