/*
 * Feeds the item list of a setup step. Each ObjectCreateListItem row shows its number with its
 * description, its unit of measure and a short type label, or an empty enabled field when it has
 * no item number. The rows come from itemsList, which updateListReceiver swaps and getCount and
 * getItem read. Every row's delete button calls deleteItem on the fragment with the row position,
 * so the fragment must be an SWSetupItemsActivity.
 */
package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.setupwizard.step5_items.SWSetupItemsActivity;

import java.util.ArrayList;

public class SWSetupItemsAdapter extends ArrayAdapter<ObjectCreateListItem> {

    private ArrayList<ObjectCreateListItem> itemsList;
    private Context context;
    private Fragment fragment;

    /**
     * getActivity is dereferenced here, so the fragment has to be attached; the superclass gets no
     * list, which leaves getCount and getItem to read itemsList.
     */
    public SWSetupItemsAdapter(Fragment fragment, ArrayList<ObjectCreateListItem> itemsList) {
        super(fragment.getActivity().getApplicationContext(), R.layout.sw_setup_items_item);
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.itemsList = itemsList;
    }

    @Override
    public int getCount() {
        if(itemsList == null) {
            return 0;
        }
        return itemsList.size();
    }

    @Override
    public ObjectCreateListItem getItem(int position) {
        if(itemsList == null) {
            return null;
        }
        return itemsList.get(position);
    }

    /**
     * Null input is ignored: the previous list stays and the view is not refreshed.
     */
    public void updateListReceiver(ArrayList<ObjectCreateListItem> itemsList) {
        if(itemsList != null) {
            this.itemsList = itemsList;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a null or empty list; with five items it returns index 4.
     */
    public ObjectCreateListItem getLastItem() {
        if(itemsList == null || itemsList.size() == 0) {
            return null;
        }
        return itemsList.get(itemsList.size() - 1);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemDetailHolder viewHolder;

        // The holder is built once per inflated row and fetched from the tag when the row is
        // reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_setup_items_item, null);
            viewHolder = new ItemDetailHolder();


            viewHolder.edtItem = (TextView) convertView.findViewById(R.id.edt_item);
            viewHolder.tvItemType = (TextView) convertView.findViewById(R.id.tv_item_type);
            viewHolder.tvUOM = (TextView) convertView.findViewById(R.id.tvUOM);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.swipeBtnDelete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemDetailHolder) convertView.getTag();
        }
        convertView.setTag(viewHolder);


        // The delete listener is replaced on every bind, input rows included, so a reused row
        // always deletes its current position.
        viewHolder.deleteButton.setTag(position);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SWSetupItemsActivity) fragment).deleteItem(position);
            }
        });

        ObjectCreateListItem item = getItem(position);
        // The row is filled only for a non-null item with a non-empty number; otherwise its views
        // are cleared and the field is enabled.
        if(item != null && item.get_ItemNumber() != null && !item.get_ItemNumber().equalsIgnoreCase("")) {
            viewHolder.edtItem.setEnabled(false);
            // For example, number 1001 with description Hex bolt shows "1001 - Hex bolt"; the
            // field is disabled, so a filled row is not editable.
            viewHolder.edtItem.setText(item.get_ItemNumber()+" - "+item.get_ItemDescription());
            viewHolder.tvUOM.setText(item.get_UomDescription());
            viewHolder.tvItemType.setText(CoreItemType.getShortTypeText(context, item.get_CoreItemType()));
        } else {
            // Every view is cleared because a recycled row may still show a previous item.
            viewHolder.edtItem.setEnabled(true);
            viewHolder.edtItem.setText("");
            viewHolder.tvUOM.setText("");
            viewHolder.tvItemType.setText("");
        }

        return convertView;
    }

    public static class ItemDetailHolder {
        TextView edtItem;
        TextView tvUOM;
        TextView tvItemType;
        Button deleteButton;
    }
}
