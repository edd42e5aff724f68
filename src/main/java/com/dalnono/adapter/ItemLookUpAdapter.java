/*
 * Binds item lookup results to list rows, one per stock location, showing the location, quantity,
 * unit of measure and, for non-basic core item types, a core value. Rows come only from the
 * adapter's own list, which updateListReceiver replaces before redrawing. Each row reuses a view
 * holder from its tag. The location and core value views are reset on every bind so recycled rows
 * match their current item.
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
import com.dalnono.entities.ObjectItem;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ItemLookUpAdapter extends ArrayAdapter<ObjectItem> {

    private Context context;
    /**
     * The constructor overwrites this default with its argument, which may be null; getCount and
     * getItem treat null as no rows.
     */
    private ArrayList<ObjectItem> listItemLookUp = new ArrayList<>();

    public ItemLookUpAdapter(Context context, ArrayList<ObjectItem> listItemLookUp) {
        super(context, R.layout.replenish_list_item);
        this.context = context;
        this.listItemLookUp = listItemLookUp;
    }

    @Override
    public int getCount() {
        if (listItemLookUp == null) return 0;
        return listItemLookUp.size();
    }

    @Override
    public ObjectItem getItem(int position) {
        if (listItemLookUp == null) return null;
        return listItemLookUp.get(position);
    }

    /**
     * This always ends with a redraw, and a null list becomes an empty one, so the list view
     * clears instead of keeping old results.
     */
    public void updateListReceiver(ArrayList<ObjectItem> list) {
        if (list != null) {
            listItemLookUp = new ArrayList<>();
            listItemLookUp = list;
        }else{
            listItemLookUp = new ArrayList<>();
        }
        notifyDataSetChanged();


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        final itemLookupListHolder mItemLookupListHolder;
        // A new row is inflated and its child views are cached in a holder set as the tag; a
        // recycled row reuses that holder.
        if (viewRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewRow = inflater.inflate(R.layout.item_lookup_list_item, null);
            mItemLookupListHolder = new itemLookupListHolder();

            mItemLookupListHolder.tvLocation = (TextView) viewRow.findViewById(R.id.tv_item_lookup_location);
            mItemLookupListHolder.tvQty = (TextView) viewRow.findViewById(R.id.tv_item_lookup_qty);
            mItemLookupListHolder.tvCoreValue = (TextView) viewRow.findViewById(R.id.tv_item_lookup_core_value);
            mItemLookupListHolder.tvUOM = (TextView) viewRow.findViewById(R.id.tv_item_lookup_uom);
            viewRow.setTag(mItemLookupListHolder);
        } else {
            mItemLookupListHolder = (itemLookupListHolder) viewRow.getTag();
        }

        ObjectItem detailsItemObj = getItem(position);
        if (detailsItemObj != null) {
            // The quantity is formatted using the item's significant-digit count.
            mItemLookupListHolder.tvQty.setText(String.valueOf(StringUtils.createQuantityWithSignificantDigits(detailsItemObj.get_binQty(),detailsItemObj.get_significantDigits())));
            String strLocation = Utilities.localizedStringForKey(context, "Location");
            mItemLookupListHolder.tvLocation.setText(strLocation + ": " + detailsItemObj.get_BinNumber());

            // When the bin path is present and non-empty, it replaces the text set just above;
            // otherwise the bin number stays. E.g. an empty path with bin A-01 gives "<label>:
            // A-01".
            if(detailsItemObj.get_binPath() == null || detailsItemObj.get_binPath().equalsIgnoreCase("")){
                String strLocation1 = Utilities.localizedStringForKey(context, "Location");
                mItemLookupListHolder.tvLocation.setText(strLocation1 + ": " + detailsItemObj.get_BinNumber());
            }else{
                String strLocation2 = Utilities.localizedStringForKey(context, "Location");
                mItemLookupListHolder.tvLocation.setText(strLocation2 + ": " + detailsItemObj.get_binPath());
            }

            // The core value is hidden with GONE, taking no space, when the core item type is the
            // basic one or the value is blank. Otherwise it is shown as "header: value", with the
            // header chosen from the core type.
            if(CoreItemType.isEqualToBasicType(context, detailsItemObj.get_CoreItemType()) || Utilities.isBlank(context, detailsItemObj.get_CoreValue())) {
                mItemLookupListHolder.tvCoreValue.setVisibility(View.GONE);
            }else{
                String coreHeaderStr = CoreItemType.getHeaderText(detailsItemObj.get_CoreItemType(), context);
                mItemLookupListHolder.tvCoreValue.setText(coreHeaderStr + ": " + detailsItemObj.get_CoreValue());
                mItemLookupListHolder.tvCoreValue.setVisibility(View.VISIBLE);
            }

            mItemLookupListHolder.tvUOM.setText(detailsItemObj.get_uomDescription());
            // The background is reset to white on every bind.
            viewRow.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        return viewRow;
    }

    private class itemLookupListHolder {
        TextView tvLocation;

        TextView tvQty;

        TextView tvUOM;

        TextView tvCoreValue;
    }
}
