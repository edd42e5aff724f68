/*
 * Binds a list of bin item records to rows of a list view, showing each item's number and
 * description, bin, on-hand quantity and an optional core value. The list passed to the
 * constructor is the only data source: getCount and getItem read it directly, and getView asks
 * getItem for each position. Rows are recycled through a view holder kept in each row's tag, so
 * each bound field is written on every call to keep a reused row from showing an earlier item.
 * Tapping a row toggles how many lines its description may use.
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
import com.dalnono.entities.DetailItemObj;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class BinItemsListAdapter extends ArrayAdapter<DetailItemObj> {

    private Context context;
    /**
     * Backing list for all rows; it may be null, in which case the adapter reports no rows.
     */
    private ArrayList<DetailItemObj> binItemsList;

    public BinItemsListAdapter(Context context, ArrayList<DetailItemObj> binItemsList) {
        super(context, R.layout.main_screen_item_with_swipe);
        this.context = context;
        this.binItemsList = binItemsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws zero rows instead of failing.
        if (binItemsList == null) return 0;
        return binItemsList.size();
    }

    @Override
    public DetailItemObj getItem(int position) {
        if (binItemsList == null) return null;
        return binItemsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        final binItemsListHolder binItemsListHolder;
        // A new row is inflated once and its child views are looked up into a holder stored as the
        // tag; a recycled row reuses that holder and skips the lookups.
        if (viewRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewRow = inflater.inflate(R.layout.main_screen_item_with_swipe, null);
            binItemsListHolder = new binItemsListHolder();
            binItemsListHolder.tvItemDescription = (TextView) viewRow.findViewById(R.id.tv_main_item_description);
            binItemsListHolder.tvItemBin = (TextView) viewRow.findViewById(R.id.tv_main_bin_number);
            binItemsListHolder.tvCoreValue = (TextView) viewRow.findViewById(R.id.tv_main_item_core_value);
            binItemsListHolder.tvCoreValueLabel = (TextView) viewRow.findViewById(R.id.tv_main_core_value_label);
            binItemsListHolder.tvQtyOnHand = (TextView) viewRow.findViewById(R.id.tv_main_qty_on_hand);
            viewRow.setTag(binItemsListHolder);
        } else {
            binItemsListHolder = (binItemsListHolder) viewRow.getTag();
        }
        // The listener is set again on each bind because a recycled row would otherwise keep the
        // one from its previous position. It toggles the description between 1 and 4 lines, so a
        // tap on a 1-line row expands it and a second tap collapses it.
        viewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binItemsListHolder.tvItemDescription.getMaxLines() > 1) {
                    binItemsListHolder.tvItemDescription.setMaxLines(1);
                } else {
                    binItemsListHolder.tvItemDescription.setMaxLines(4);
                }
            }
        });
        // When getItem gives null, nothing below runs and the row keeps whatever a recycled view
        // last showed.
        DetailItemObj detailItemObj = getItem(position);
        if (detailItemObj != null) {
            binItemsListHolder.tvItemDescription.setText(detailItemObj.getItemNumber());
            // The item number alone is shown unless the description is non-blank, e.g. number A100
            // and description Bolt give "A100 - Bolt".
            if (!Utilities.isBlank(context, detailItemObj.getItemDescription())) {
                String number = detailItemObj.getItemNumber() + " - " + detailItemObj.getItemDescription();
                binItemsListHolder.tvItemDescription.setText(number);
            }
            if (detailItemObj.getCoreValue() != null && !detailItemObj.getCoreValue().isEmpty()) {
                binItemsListHolder.tvCoreValue.setText(detailItemObj.getCoreValue());
                String headerText = CoreItemType.getHeaderText(detailItemObj.getCoreItemType(), context);
                binItemsListHolder.tvCoreValueLabel.setText(headerText);
                binItemsListHolder.tvCoreValueLabel.setVisibility(View.VISIBLE);
                binItemsListHolder.tvCoreValue.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space that the core value and its label
                // take, so the row layout does not shift between items with and without a core
                // value.
                binItemsListHolder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
                binItemsListHolder.tvCoreValue.setVisibility(View.INVISIBLE);
            }
            binItemsListHolder.tvItemBin.setText(String.valueOf(detailItemObj.getBinNumber()));
            // On-hand quantity is formatted using the item's significant-digit count.
            binItemsListHolder.tvQtyOnHand.setText(StringUtils.createQuantityWithSignificantDigits(detailItemObj.getBinQty(), detailItemObj.getSignificantDigits()));
            viewRow.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        return viewRow;
    }

    private class binItemsListHolder {
        TextView tvItemDescription;
        TextView tvItemBin;
        TextView tvQtyOnHand;
        TextView tvCoreValue;
        TextView tvCoreValueLabel;
    }
}
