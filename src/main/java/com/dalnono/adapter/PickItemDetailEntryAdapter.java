/*
 * Lists the license plate details for one picked order line, one row per plate, with its quantity,
 * a location and, for non-basic core types, its core value. setSelectedPosition keeps at most one
 * selected position and highlights it in blue, and getAllSelectedItems turns the stored positions
 * back into plates. The order line given at construction supplies the significant digits and the
 * core type for every row. When the scanned item has a bin path, that path is shown in place of
 * each plate's own bin number.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PickItemDetailEntryAdapter extends ArrayAdapter<EnOrderLicensePlates> {

    private Context context;
    private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<EnOrderLicensePlates>();
    /**
     * Holds list positions, not items. updateListReceiver clears it when a new list is set.
     */
    private ArrayList<Integer> listPositionSelected = new ArrayList<Integer>();
    /**
     * Optional scanned item; when it is non-null with a non-blank bin path, its bin path is shown
     * as the location of every row.
     */
    EnItemPODetails scannedItem;
    /**
     * Order line whose significant digits and core item type apply to all rows; getView
     * dereferences it, so it is expected to be non-null.
     */
    EnPickOrderItemInfo orderContainerDetails;

    public PickItemDetailEntryAdapter(Context context, ArrayList<EnOrderLicensePlates> listEnPickLPDetails, EnPickOrderItemInfo selectedItem, EnItemPODetails scannedItemObject) {
        // Only the layout goes to the superclass; getCount and getItem are overridden to serve
        // listEnPickLPDetails.
        super(context, R.layout.pick_item_detail_entry_item);
        this.context = context;
        this.listEnPickLPDetails = listEnPickLPDetails;
        this.scannedItem = scannedItemObject;
        orderContainerDetails = selectedItem;
    }

    @Override
    public int getCount() {
        if (listEnPickLPDetails == null) {
            return 0;
        }
        return listEnPickLPDetails.size();
    }

    @Override
    public EnOrderLicensePlates getItem(int position) {
        if (listEnPickLPDetails == null) {
            return null;
        }
        return listEnPickLPDetails.get(position);
    }

    /**
     * Updating the list of items in the adapter
     *
     * @param listPickLPDetails the list pick lp details
     */
    public void updateListReceiver(ArrayList<EnOrderLicensePlates> listPickLPDetails) {
        // A null list is ignored; a new list clears the selection, because the stored positions
        // would otherwise point into the new list.
        if (listPickLPDetails != null) {
            this.listEnPickLPDetails = listPickLPDetails;
            listPositionSelected.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the selection of the given position, keeping at most one selected
     *
     * @param position the selected position
     */
    public void setSelectedPosition(int position) {
        // Choosing the already selected position clears it, and any other position replaces the
        // selection; with [2], calling 2 leaves [] and calling 5 leaves [5].
        if (listPositionSelected.contains(position)) {
            // Boxing the value makes this remove(Object), which removes the element equal to
            // position rather than the element at that index.
            listPositionSelected.remove(new Integer(position));
        } else {
            listPositionSelected.clear();
            listPositionSelected.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Gets the selected positions.
     *
     * @return the selected position
     */
    public ArrayList<Integer> getSelectedPosition() {
        // Returns the adapter's own list, not a copy, so changes made through it change the
        // selection.
        return listPositionSelected;
    }

    /**
     * Gets the all selected items in the adapter list
     *
     * @return the all selected items
     */
    public ArrayList<EnOrderLicensePlates> getAllSelectedItems() {
        ArrayList<EnOrderLicensePlates> listItemSelected = new ArrayList<EnOrderLicensePlates>();
        // Each stored position is mapped to the plate at that position in the current list.
        for (int index : listPositionSelected) {
            listItemSelected.add(getItem(index));
        }
        return listItemSelected;
    }

    /**
     * Clears the selection and refreshes the list
     */
    public void clearSelectedPosition() {
        listPositionSelected.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PickingInfoHolder holder;

        // Views are found once per inflated row and kept in a holder on the row tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.pick_item_detail_entry_item, null);
            holder = new PickingInfoHolder();
            holder.tvLocation = (TextView) rowView.findViewById(R.id.tv_location_label);
            holder.linItemCoreValue = (LinearLayout) rowView.findViewById(R.id.lin_core_value);
            holder.linItemQty = (LinearLayout) rowView.findViewById(R.id.lin_quantity);
            holder.frontView = (LinearLayout) rowView.findViewById(R.id.front);
            holder.tvCoreValueLabel = (TextView) rowView.findViewById(R.id.tv_core_value_label);
            holder.tvQtyLabel = (TextView) rowView.findViewById(R.id.tv_quantity_label);
            rowView.setTag(holder);
        } else {
            holder = (PickingInfoHolder) rowView.getTag();
            holder.tvLocation.setTag(position);
        }

        // Selected rows turn blue, and every other row is set to light gray so a recycled row
        // drops an earlier highlight.
        if (listPositionSelected.contains(position)) {
            holder.frontView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
        } else {
            holder.frontView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light));
        }
        String qtyLabel = Utilities.localizedStringForKey(context, "rid_grd_Qty") + " ";
        // The quantity label is the localized prefix plus the plate quantity, formatted to the
        // order line's significant digits.
        qtyLabel = qtyLabel + StringUtils.createQuantityWithSignificantDigits(listEnPickLPDetails.get(position).get_quantity(),orderContainerDetails.get_significantDigits());
        holder.tvQtyLabel.setText(qtyLabel);
        // The scanned item's bin path takes precedence and shows on every row; otherwise the
        // plate's own bin number is used, and the label is cleared when neither is set.
        if (listEnPickLPDetails != null && scannedItem!= null && StringUtils.isNotBlank(scannedItem.getBinPath())) {
            String location = Utilities.localizedStringForKey(context, "dmg_lbl_Location") + ": ";
            location = location + scannedItem.getBinPath();
            holder.tvLocation.setText(location);

        }else if (StringUtils.isNotBlank(listEnPickLPDetails.get(position).get_binNumber())) {
            String location = Utilities.localizedStringForKey(context, "dmg_lbl_Location") + ": ";
            location = location + listEnPickLPDetails.get(position).get_binNumber();
            holder.tvLocation.setText(location);

        } else {
            holder.tvLocation.setText("");
        }
        if (listEnPickLPDetails != null) {
            // Basic core types hide the core value area; other types show the plate's core value
            // or an empty label.
            if (!CoreItemType.isEqualToBasicType(context, orderContainerDetails.get_coreItemType())) {
                if (StringUtils.isNotBlank(listEnPickLPDetails.get(position).get_coreValue())) {
                    holder.tvCoreValueLabel.setText(listEnPickLPDetails.get(position).get_coreValue());
                } else {
                    holder.tvCoreValueLabel.setText("");
                }

            } else {
                holder.linItemCoreValue.setVisibility(View.INVISIBLE);
            }

        }

        return rowView;
    }

    /**
     * The Class PickingInfoHolder.
     */
    public class PickingInfoHolder {
        LinearLayout frontView, linItemCoreValue, linItemQty;
        TextView tvLocation, tvQtyLabel, tvCoreValueLabel;
    }

}
