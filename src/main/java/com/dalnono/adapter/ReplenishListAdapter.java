/*
 * Holds the replenishment items for the list and narrows them by typed text through its filter. It
 * keeps two references: originalList, the full set the filter searches, and listReplenish, the
 * subset that count, lookup and row drawing read. Filtering replaces only listReplenish, so a
 * later blank or null constraint brings back the full set from originalList. updateListReceiver
 * points both at the new list, which drops any active filter result.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnReplenishItem;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * ListView to view the list of Replenishments.
 * Includes the Filter class to filter through a list of item numbers.
 **/
public class ReplenishListAdapter extends ArrayAdapter<EnReplenishItem> {

    private ArrayList<EnReplenishItem> listReplenish = new ArrayList<>();
    /**
     * May be the same list object as listReplenish. The filter only reads it and builds new result
     * lists from it.
     */
    private ArrayList<EnReplenishItem> originalList = new ArrayList<>();
    private FilterList filterList = new FilterList();
    private Context context;

    public ReplenishListAdapter(Context context, ArrayList<EnReplenishItem> listReplenish) {
        super(context, R.layout.replenish_list_item);
        this.context = context;
        this.listReplenish = listReplenish;
        // With a null list, listReplenish stays null, which getCount and getItem treat as empty.
        // originalList falls back to an empty list so filtering never reads null.
        this.originalList = listReplenish != null ? listReplenish : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return listReplenish == null ? 0 : listReplenish.size();
    }

    @Override
    public EnReplenishItem getItem(int position) {
        return listReplenish == null ? null : listReplenish.get(position);
    }

    /**
     * Afterwards both references point at the passed list. A null argument instead gives two
     * separate empty lists, so the list shows no rows.
     */
    public void updateListReceiver(ArrayList<EnReplenishItem> listRecivers) {
        if (listRecivers != null) {

            listReplenish = new ArrayList<>();
            listReplenish = listRecivers;
            originalList = new ArrayList<>();
            originalList = listRecivers;

        } else {

            listReplenish = new ArrayList<>();
            originalList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        replenishListHolder holder = null;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.replenish_list_item, null);

            holder = new replenishListHolder();
            holder.tvItemNumber = (TextView) convertView.findViewById(R.id.tv_replenish_item_number);
            holder.tvQty = (TextView) convertView.findViewById(R.id.tv_replenish_qty);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_replenish_location);
            holder.tvUOM = (TextView) convertView.findViewById(R.id.tv_replenish_uom);

            convertView.setTag(holder);

        } else {
            holder = (replenishListHolder) convertView.getTag();
        }

        EnReplenishItem infor = getItem(position);
        if (infor != null) {
            // Quantities here are formatted with zero significant digits for every item.
            holder.tvQty.setText(StringUtils.createQuantityWithSignificantDigits(infor.get_qty(),0));
            holder.tvLocation.setText(infor.get_binNumber());
            holder.tvItemNumber.setText(infor.get_itemNumber() + " - " + infor.get_itemDesc());
            holder.tvUOM.setText(infor.get_uomDescription());
            // The background is reset to white on every bind, so a recycled view never keeps an
            // earlier color.
            convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }

        return convertView;
    }

    private class replenishListHolder {
        TextView tvItemNumber, tvQty, tvLocation, tvUOM;
    }

    @Override
    public FilterList getFilter() {
        return filterList;
    }
    
    /**
     * android.widget.Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so the shown list is swapped only on the UI thread.
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            ArrayList<EnReplenishItem> results = new ArrayList<>();
            if (constraint != null) {
                // A blank constraint returns the original list object itself rather than a copy.
                if (StringUtils.isBlank(constraint.toString())) {
                    oReturn.count = originalList.size();
                    oReturn.values = originalList;
                    return oReturn;
                }
                // Matching is a case-insensitive substring test on the item number only. For
                // example, "ab" matches item number "XAB12" but not an item whose description
                // alone contains "ab".
                for (EnReplenishItem Item : originalList) {
                    if (Item.get_itemNumber().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        results.add(Item);
                    }
                }
                oReturn.count = results.size();
                oReturn.values = results;
            } else {
                oReturn.count = originalList.size();
                oReturn.values = originalList;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {
            listReplenish = (ArrayList<EnReplenishItem>) arg1.values;
            notifyDataSetChanged();
        }
    }

}
