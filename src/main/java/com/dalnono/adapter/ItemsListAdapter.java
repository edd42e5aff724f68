/*
 * Binds items being set up into list rows, each showing the item number and description, unit of
 * measure and a short core type label. A row whose item has a number is read-only. A row with no
 * item or a blank number is left enabled and empty for entry. updateList swaps the backing list
 * and redraws, and getCount and getItem read only that field.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ItemsListAdapter extends ArrayAdapter<ObjectCreateListItem> {

    private Context context;
    private ArrayList<ObjectCreateListItem> listItems;

    public ItemsListAdapter(Context context, int resource, ArrayList<ObjectCreateListItem> listItems) {
        super(context, resource, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws zero rows.
        if (listItems == null) return 0;
        return listItems.size();
    }

    @Override
    public ObjectCreateListItem getItem(int position) {
        if (listItems == null) return null;
        return listItems.get(position);
    }

    /**
     * A null argument is ignored and the current rows stay as they were.
     */
    public void updateList(ArrayList<ObjectCreateListItem> itemsList) {
        if (itemsList != null) {
            listItems = itemsList;
            notifyDataSetChanged();
        }
    }

    public void updateObjectItem(ObjectCreateListItem objectCreateListItem) {
        this.objectCreateListItem = objectCreateListItem;
    }


    private ObjectCreateListItem objectCreateListItem;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        ItemDetailHolder itemDetailHolder;
        // A new row is inflated and its child views are cached in a holder set as the tag; a
        // recycled row reuses that holder.
        if (viewRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewRow = inflater.inflate(R.layout.sw_setup_items_item, null);
            itemDetailHolder = new ItemDetailHolder();
            itemDetailHolder.edtItem = (TextView) viewRow.findViewById(R.id.edt_item);
            itemDetailHolder.tvItemType = (TextView) viewRow.findViewById(R.id.tv_item_type);
            itemDetailHolder.tvUOM = (TextView) viewRow.findViewById(R.id.tvUOM);
            viewRow.setTag(itemDetailHolder);
        } else {
            itemDetailHolder = (ItemDetailHolder) viewRow.getTag();
        }
        viewRow.setTag(itemDetailHolder);
        ObjectCreateListItem itemAdd = getItem(position);
        // A row counts as filled only if the item exists and its number is not blank. Otherwise
        // every field is cleared and the text view is enabled, so a recycled row shows nothing
        // from an earlier item.
        if (itemAdd != null && !Utilities.isBlank(context, itemAdd.get_ItemNumber())) {
            itemDetailHolder.edtItem.setEnabled(false);
            // E.g. number A100 and description Bolt give "A100 - Bolt".
            String text = itemAdd.get_ItemNumber() + " - " + itemAdd.get_ItemDescription();
            itemDetailHolder.edtItem.setText(text);
            itemDetailHolder.tvUOM.setText(itemAdd.get_UomDescription());
            // The type column shows CoreItemType's short text for the item's core type.
            itemDetailHolder.tvItemType.setText(CoreItemType.getShortTypeText(context, itemAdd.get_CoreItemType()));
        } else {
            itemDetailHolder.edtItem.setEnabled(true);
            itemDetailHolder.edtItem.setText("");
            itemDetailHolder.tvUOM.setText("");
            itemDetailHolder.tvItemType.setText("");
        }
        return viewRow;
    }

    public class ItemDetailHolder {
        TextView edtItem;
        TextView tvUOM;
        TextView tvItemType;
    }

}
