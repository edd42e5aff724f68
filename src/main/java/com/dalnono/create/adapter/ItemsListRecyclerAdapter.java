package com.dalnono.create.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectCreateListItem;

import java.util.ArrayList;

/**
 * RecyclerView adapter to display the items list
 */

public class ItemsListRecyclerAdapter extends RecyclerView.Adapter<ItemsListRecyclerAdapter.ViewHolder> {
    private ArrayList<ObjectCreateListItem> localDataSet;
    /**
     * Context passed to this instance's constructor.
     * The bind step reads it for the type text.
     */
    private Context mContext;
    /**
     * Holds the last item bound. Every bind overwrites it.
     */
    ObjectCreateListItem item;

    /**
     * View Holder class to hold and initiate views
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView edtItem;
        private final TextView tvItemType;
        private final TextView tvUOM;

        public ViewHolder(View view) {
            super(view);
            edtItem = view.findViewById(R.id.edt_item);
            tvItemType = view.findViewById(R.id.tv_item_type);
            tvUOM = view.findViewById(R.id.tvUOM);
        }
    }

    /**
     * Constructor
     * @param mContext Activity context
     * @param localDataSet List of items
     */
    public ItemsListRecyclerAdapter(Context mContext, ArrayList<ObjectCreateListItem> localDataSet) {
        this.mContext = mContext;
        // The caller's list is kept by reference, not copied.
        this.localDataSet = localDataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemsListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sw_setup_items_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Populate the views on every recycler view item
     * @param viewHolder ViewHolder
     * @param position Item position
     */
    @Override
    public void onBindViewHolder(ItemsListRecyclerAdapter.ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: "+position);
        // Get item from dataset at this position
        // Replace contents of the view with the item
        this.item = localDataSet.get(position);
        if (item != null) {
            // The item field is disabled on every bind, so the row only displays the item and
            // cannot edit it.
            viewHolder.edtItem.setEnabled(false);
            String itemText = "";
            // For example, number "1001" and description "Bolt" give "1001 - Bolt". A null part
            // prints as "null" through string concatenation.
            itemText = item.get_ItemNumber() + " - " + item.get_ItemDescription();
            viewHolder.edtItem.setText(itemText);
            viewHolder.tvUOM.setText(item.get_UomDescription());
            // This uses the context passed to this adapter's constructor.
            viewHolder.tvItemType.setText(CoreItemType.getShortTypeText(mContext, item.get_CoreItemType()));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Method to get the Item on the specific position
     *
     * @param position Item position
     * @return ObjectCreateListItem, item
     */
    public ObjectCreateListItem getItem(int position) {
        return this.localDataSet.get(position);
    }

    /**
     * Method to update the shown items list
     *
     * @param list List of items
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateList(ArrayList<ObjectCreateListItem> list) {
        if (list != null) {
            // A null list becomes an empty one. A non-null list is stored without a copy.
            localDataSet = list;
        } else {
            localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
