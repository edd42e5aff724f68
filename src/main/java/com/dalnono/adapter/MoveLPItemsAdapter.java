/*
 * Shows the items for a move as selectable rows, reusing the swipe-item layout without its
 * buttons. Each row shows description, location, bin sequence, core value, owner, distance, site
 * and a raw quantity. Tapping a row's front area calls setSelectedPosition, which flips that
 * item's selected flag and redraws, so getView colours selected rows blue and the others white. It
 * also enables the host AcMoveLPItems OK button whenever any item is selected, and
 * getSelectedItems then gives the caller the chosen items in list order. The hosting context must
 * be AcMoveLPItems, because setSelectedPosition casts it.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.move.AcMoveLPItems;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class MoveLPItemsAdapter extends ArrayAdapter<DetailItemObj>{

    private Context context;
    private AppPreferences _appPrefs ;
    /**
     * Held by reference; updateListReciver replaces it and ignores null.
     */
    private ArrayList<DetailItemObj> listItemInfos;

    public MoveLPItemsAdapter(Context con, ArrayList<DetailItemObj> list) {
        super(con, R.layout.main_screen_item_with_swipe);
        context = con;
        listItemInfos = list;
        _appPrefs = new AppPreferences(con.getApplicationContext());

    }

    /**
     * return the count of adapter list
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (listItemInfos == null){
            return 0;
        }
        else{
            return listItemInfos.size();
        }
    }

    @Override
    public DetailItemObj getItem(int position) {
        if (listItemInfos == null){
            return null;
        }
        else{
            return listItemInfos.get(position);
        }
    }

    public void updateListReciver(ArrayList<DetailItemObj> _arrListItemDetails) {
        if (_arrListItemDetails != null) {
            new ArrayList<DetailItemObj>();
            this.listItemInfos = _arrListItemDetails;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemDetailHolder viewHolder;
        // Child views are looked up once per inflated row; recycled rows reuse the holder stored
        // in the view tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.main_screen_item_with_swipe, null);
            viewHolder = new ItemDetailHolder();

            viewHolder.linLayoutFront = (LinearLayout) convertView.findViewById(R.id.front);
            viewHolder.tvItemDescription = (TextView) convertView.findViewById(R.id.tv_main_item_description);
            viewHolder.tvItemBin = (TextView) convertView.findViewById(R.id.tv_main_bin_number);
            viewHolder.tvPrimaryIndicator = (TextView) convertView.findViewById(R.id.tv_main_primary_indicator);
            viewHolder.tvCoreValueLabel = (TextView) convertView.findViewById(R.id.tv_main_core_value_label);
            viewHolder.tvAllocationSetLabel = (TextView) convertView.findViewById(R.id.tv_main_allocationset_label);
            viewHolder.tvSiteLabel = (TextView) convertView.findViewById(R.id.tv_main_site_label);
            viewHolder.tvQtyOnHand = (TextView) convertView.findViewById(R.id.tv_main_qty_on_hand);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_main_distance);
            viewHolder.imgHoldStatus = (ImageView) convertView.findViewById(R.id.img_main_hold_status);

            // store the holder with the view.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemDetailHolder) convertView.getTag();
        }

        // Set on every bind so a tap toggles the position this row shows now, not the one it was
        // inflated for.
        viewHolder.linLayoutFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
            }
        });

        AppPreferences appPref = new AppPreferences(context);

        final DetailItemObj item = getItem(position);


        if (item != null) {
            viewHolder.tvItemDescription.setText(item.getItemNumber() + " - " + item.getItemDescription());

            String itemLocation = Utilities.localizedStringForKey(context, "Location") + ": ";

            if (item.getBinPath() != null) {
                itemLocation += item.getBinPath();
                viewHolder.tvItemBin.setText(itemLocation);
            } else {
                itemLocation += item.getBinNumber();
                viewHolder.tvItemBin.setText(itemLocation);
            }


            viewHolder.tvPrimaryIndicator.setText("");

            if (item.getBinSeq() != null) {
                viewHolder.tvPrimaryIndicator.setText(item.getBinSeq());
            }

            // The optional labels show only for non-empty values and become INVISIBLE otherwise,
            // keeping their space in the layout.
            if (item.getCoreValue() != null && !item.getCoreValue().isEmpty()) {
                String labelCoreplace = "";

                labelCoreplace += CoreItemType.getHeaderText(item.getCoreItemType(), context) + ": ";

                labelCoreplace += item.getCoreValue();

                viewHolder.tvCoreValueLabel.setText(labelCoreplace);
                viewHolder.tvCoreValueLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
            }


            String ownerName = "";

            if (item.getAllocationSetName() != null && !item.getAllocationSetName().isEmpty()) {
                ownerName += Utilities.localizedStringForKey(context, "ownerName") + ": ";
                ownerName += item.getAllocationSetName();
                viewHolder.tvAllocationSetLabel.setText(ownerName);
                viewHolder.tvAllocationSetLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvAllocationSetLabel.setVisibility(View.INVISIBLE);
            }

            String distance = "";

            // The distance value itself is passed as the localization key and shown without a
            // label prefix, unlike the other optional fields.
            if (item.getDistance() != null && !item.getDistance().isEmpty()) {
                distance += Utilities.localizedStringForKey(context, item.getDistance());
                viewHolder.tvDistance.setText(distance);
                viewHolder.tvDistance.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDistance.setVisibility(View.INVISIBLE);
            }

            String site = "";

            if (item.getSite() != null && !item.getSite().isEmpty()) {
                site += Utilities.localizedStringForKey(context, "site") + ": ";
                site += item.getSite();
                viewHolder.tvSiteLabel.setText(site);
                viewHolder.tvSiteLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSiteLabel.setVisibility(View.INVISIBLE);
            }

            if (convertView != null) {
                if (item.isSelected()){
                    // Both the row and its front layout are coloured, and each branch sets a
                    // colour, so a recycled row never keeps the previous item's selection colour.
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.linLayoutFront.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    viewHolder.linLayoutFront.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }

            // The quantity uses the double's default string form, with no significant-digit
            // formatting; e.g. 5.0 with unit "EA" shows "5.0 EA".
            String qty = item.getBinQty() + " " + item.getUomDescription();
            viewHolder.tvQtyOnHand.setText(qty);
        }

        return convertView;
    }

    private class ItemDetailHolder {

        LinearLayout linLayoutFront;
        TextView tvItemDescription, tvItemBin, tvSiteLabel, tvQtyOnHand, tvDistance,
                tvCoreValueLabel, tvPrimaryIndicator, tvAllocationSetLabel;
        ImageView imgHoldStatus;
        Boolean isExpanded = false;
    }

    /**
     * Toggles the item, redraws, then enables OK only if at least one item is selected.
     */
    public void setSelectedPosition(int position) {
        // The position must index the list; a null list or a bad index throws.
        DetailItemObj item = listItemInfos.get(position);
        if(!item.isSelected()){
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
        notifyDataSetChanged();

        ((AcMoveLPItems) context).okButton.setEnabled(false);
        // Stops at the first selected item and enables OK; with none selected, OK stays disabled
        // from the line above.
        for(DetailItemObj selItem : listItemInfos) {
            if (selItem.isSelected()){
                ((AcMoveLPItems) context).okButton.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Returns a new list, empty when nothing is selected; the adapter's list must be non-null.
     */
    public ArrayList<DetailItemObj> getSelectedItems() {
        ArrayList<DetailItemObj> selectedItems = new ArrayList<>();

        for(DetailItemObj selItem : listItemInfos) {
            if(selItem.isSelected()){
                selectedItems.add(selItem);
            }
        }

        return selectedItems;

    }
}
