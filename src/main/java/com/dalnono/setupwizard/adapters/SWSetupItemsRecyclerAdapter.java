package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.setupwizard.step5_items.SWSetupItemsActivity;

import java.util.ArrayList;

/**
 * Binds wizard item rows. Each row's delete button reports its row position to the hosting screen
 * through deleteItem.
 */
public class SWSetupItemsRecyclerAdapter extends RecyclerView.Adapter<SWSetupItemsRecyclerAdapter.ViewHolder> {
    private ArrayList<ObjectCreateListItem> localDataSet;
    ObjectCreateListItem item;
    /**
     * The hosting screen of this adapter instance.
     */
    private Fragment fragment;
    private static Context mContext;


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView edtItem, tvItemType, tvUOM;
        private final Button deleteButton;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            edtItem = (TextView) view.findViewById(R.id.edt_item);
            tvItemType = (TextView) view.findViewById(R.id.tv_item_type);
            tvUOM = view.findViewById(R.id.tvUOM);
            deleteButton = view.findViewById(R.id.swipeBtnDelete);
        }

    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet list of items containing the data to populate views to be used
     * by RecyclerView.
     */
    public SWSetupItemsRecyclerAdapter(Fragment fragment, ArrayList<ObjectCreateListItem> dataSet) {
        // The fragment must be attached to an activity here, or getActivity() returns null. Only
        // the application context is kept, and it is used to resolve item type text.
        mContext = fragment.getActivity().getApplicationContext();
        localDataSet = dataSet;
        this.fragment = fragment;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sw_setup_items_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The delete listener captures this value. After rows are removed, the list must be
        // rebound (for example via updateList) so each button carries the current index.
        final int adapterPosition = position;
        Log.d("ADAPTER_POSITION", "Position: " + adapterPosition);

        item = localDataSet.get(adapterPosition);
        viewHolder.deleteButton.setTag(adapterPosition);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SWSetupItemsActivity) fragment).deleteItem(adapterPosition);
            }
        });

        // Only rows with a non-empty item number are filled. For other rows the fields are
        // cleared and the item field is enabled.
        if (item != null && item.get_ItemNumber() != null && !item.get_ItemNumber().equalsIgnoreCase("")) {
            viewHolder.edtItem.setEnabled(false);
            // For example, number "A100" with description "Bolt" shows as "A100 - Bolt".
            viewHolder.edtItem.setText(item.get_ItemNumber() + " - " + item.get_ItemDescription());

            viewHolder.tvUOM.setText(item.get_UomDescription());
            viewHolder.tvItemType.setText(CoreItemType.getShortTypeText(mContext, item.get_CoreItemType()));
        } else {
            viewHolder.edtItem.setEnabled(true);
            viewHolder.edtItem.setText("");
            viewHolder.tvUOM.setText("");
            viewHolder.tvItemType.setText("");
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ObjectCreateListItem getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list clears the rows instead of keeping the old ones. Every row is redrawn.
     */
    public void updateList(ArrayList<ObjectCreateListItem> dataSet) {
        if (dataSet != null)
            localDataSet = dataSet;
        else
            localDataSet = new ArrayList<>();

        notifyDataSetChanged();
    }

    /**
     * Returns 0 when no list is set.
     */
    public int getCount() {
        return (localDataSet == null ? 0 : localDataSet.size());
    }


}
