/*
 * Binds license-plate pick records to rows of a pick-detail list, showing the item number and
 * description, a localized location label with the bin number, the quantity and the unit of
 * measure. The adapter reads rows only from its own list field, which the constructor and
 * setItemList fill. Rows reuse a view holder stored in the tag, and each shown field is set or
 * cleared on every bind so a recycled row carries nothing over. The expiration date and core value
 * views of the layout are always hidden here.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnBinLPNumber;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class FullLPPickAdapter extends ArrayAdapter<EnBinLPNumber> {

    private Context context;
    private ArrayList<EnBinLPNumber> itemList;

    public FullLPPickAdapter(Context context, ArrayList<EnBinLPNumber> binNumberLPNumberList) {
        super(context, R.layout.pick_detail_item);
        this.context = context;
        this.itemList = binNumberLPNumberList;
    }

    /**
     * Only replaces the list and does not call notifyDataSetChanged, so the caller must do that
     * for the list view to redraw with the new rows.
     */
    public void setItemList(ArrayList<EnBinLPNumber> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        if (itemList == null) return 0;
        return itemList.size();
    }

    @Override
    public EnBinLPNumber getItem(int position) {
        if (itemList == null) return null;
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        PickDetailHolder pickDetailHolder;
        // A new row is inflated and its child views are cached in a holder set as the tag; a
        // recycled row takes that holder back and skips the lookups.
        if (viewRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewRow = inflater.inflate(R.layout.pick_detail_item, null);
            pickDetailHolder = new PickDetailHolder();
            pickDetailHolder.tvPickItemNumber = (TextView) viewRow.findViewById(R.id.tv_pick_item_number);
            pickDetailHolder.tvPickItemQuantity = (TextView) viewRow.findViewById(R.id.tv_pick_item_quantity);
            pickDetailHolder.tvPickItemBin = (TextView) viewRow.findViewById(R.id.tv_pick_item_bin);
            pickDetailHolder.tvPickItemUom = (TextView) viewRow.findViewById(R.id.tv_pick_item_uom_type);
            pickDetailHolder.tvPickItemCoreValue = (TextView) viewRow.findViewById(R.id.tv_pick_item_core_value);
            pickDetailHolder.tvPickItemExpDate = (TextView) viewRow.findViewById(R.id.tv_pick_item_exp_date);
            pickDetailHolder.tvPickItemQuantityPicked = (TextView) viewRow.findViewById(R.id.tv_damaged);
            pickDetailHolder.linItemFront = (LinearLayout) viewRow.findViewById(R.id.front);
            viewRow.setTag(pickDetailHolder);
        } else {
            pickDetailHolder = (PickDetailHolder) viewRow.getTag();
        }
        EnBinLPNumber binNumberLPNumber = getItem(position);
        if (binNumberLPNumber != null) {
            // Cleared first so the item text stays blank when the description is null or the item
            // number is blank.
            pickDetailHolder.tvPickItemNumber.setText("");
            if (binNumberLPNumber.get_itemDescription() != null) {
                if (StringUtils.isNotBlank(binNumberLPNumber.get_itemNumber())) {
                    // E.g. number A100 and description Bolt give "A100 - Bolt".
                    pickDetailHolder.tvPickItemNumber.setText(binNumberLPNumber.get_itemNumber() + " - " + binNumberLPNumber.get_itemDescription());
                }
            }
            // A non-blank bin number is shown after the localized location label, as "<label>:
            // A-01"; otherwise the bin text is emptied.
            if (binNumberLPNumber.get_binNumber() != null && StringUtils.isNotBlank(binNumberLPNumber.get_binNumber())) {

               //LanguageCode
                String locationLabel = Utilities.localizedStringForKey(context, "pid_grd_Location");
                pickDetailHolder.tvPickItemBin.setText(locationLabel + ": " + binNumberLPNumber.get_binNumber());
            } else {
                pickDetailHolder.tvPickItemBin.setText("");
            }
            pickDetailHolder.tvPickItemQuantity.setText(binNumberLPNumber.get_quantityDisplay());
            pickDetailHolder.tvPickItemUom.setText(binNumberLPNumber.get_uomDescription());
            // The picked-quantity view is always emptied and the two optional views are set GONE,
            // so they take no space in this list's rows.
            pickDetailHolder.tvPickItemQuantityPicked.setText("");
            pickDetailHolder.tvPickItemExpDate.setVisibility(View.GONE);
            pickDetailHolder.tvPickItemCoreValue.setVisibility(View.GONE);

        }
        return viewRow;
    }

    private class PickDetailHolder {
        TextView tvPickItemNumber;
        TextView tvPickItemQuantity;
        TextView tvPickItemBin;
        TextView tvPickItemUom;
        TextView tvPickItemCoreValue;
        TextView tvPickItemExpDate;
        TextView tvPickItemQuantityPicked;
        LinearLayout linItemFront;
    }
}
