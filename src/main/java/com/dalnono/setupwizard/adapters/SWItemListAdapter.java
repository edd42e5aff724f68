/*
 * Feeds a ListView of ObjectItem rows, each showing a location, an optional core value and a
 * quantity. The rows come from itemsList, which updateListReceiver replaces and getCount, getItem
 * and getView read. getView inflates a row once, keeps its TextViews in an ItemDetailHolder stored
 * as the view's tag, and refills them each time the row is reused. Label text comes from localized
 * keys looked up through the application context.
 */
package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItem;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class SWItemListAdapter extends ArrayAdapter<ObjectItem> {
    private ArrayList<ObjectItem> itemsList;
    private Context context;

    /**
     * The fragment must already be attached to an activity, because getActivity is dereferenced to
     * get the application context.
     */
    public SWItemListAdapter(Fragment fragment, ArrayList<ObjectItem> itemsList) {
        // The superclass is given no list, so its own storage stays empty; the getCount and
        // getItem overrides below make itemsList the data source.
        super(fragment.getActivity().getApplicationContext(), R.layout.sw_setup_items_item);
        this.context = fragment.getActivity().getApplicationContext();
        this.itemsList = itemsList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no rows until
        // updateListReceiver supplies data.
        if(itemsList == null) {
            return 0;
        }
        return itemsList.size();
    }

    @Override
    public ObjectItem getItem(int position) {
        if(itemsList == null) {
            return null;
        }
        return itemsList.get(position);
    }

    /**
     * A null argument is ignored: the old list stays and no refresh is signalled.
     */
    public void updateListReceiver(ArrayList<ObjectItem> itemsList) {
        if(itemsList != null) {
            this.itemsList = itemsList;
            notifyDataSetChanged();
        }
    }

    public ObjectItem getLastItem() {
        // Returns null for a null or empty list; with three items it returns index 2.
        if(itemsList == null || itemsList.size() == 0) {
            return null;
        }
        return itemsList.get(itemsList.size() - 1);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemDetailHolder viewHolder;

        // Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_item_list_item, null);
            viewHolder = new ItemDetailHolder();


            viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tv_item_location);
            viewHolder.tvCoreValue = (TextView) convertView.findViewById(R.id.tv_item_core_value);
            viewHolder.tvQty = (TextView) convertView.findViewById(R.id.tv_item_qty);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemDetailHolder) convertView.getTag();
        }
        convertView.setTag(viewHolder);

        ObjectItem item = getItem(position);
        if(item != null) {
            String locString = Utilities.localizedStringForKey(context, "Location");
            // For example, bin number A-12 gives the localized Location label followed by ":
            // A-12".
            locString += ": "+item.get_BinNumber();
            viewHolder.tvLocation.setText(locString);

            // Visibility is set in both branches because a recycled row may still carry the state
            // of the item it showed before.
            if (CoreItemType.isEqualToBasicType(context, item.get_CoreItemType())) {
                viewHolder.tvCoreValue.setVisibility(View.GONE);
            } else {
                String coreValueString = CoreItemType.getHeaderText(item.get_CoreItemType(), context);
                coreValueString += ": "+item.get_CoreValue();
                viewHolder.tvCoreValue.setText(coreValueString);
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
            }

            String qtyString = Utilities.localizedStringForKey(context, "Qty");
            qtyString += ": "+StringUtils.createQuantityWithSignificantDigits(item.get_binQty(), item.get_significantDigits());
            viewHolder.tvQty.setText(qtyString);
        }

        return convertView;
    }

    public static class ItemDetailHolder {
        TextView tvLocation;
        TextView tvCoreValue;
        TextView tvQty;
    }
}
