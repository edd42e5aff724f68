package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectItem;
import com.dalnono.setupwizard.step5_items.SWItemListActivity;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Provide views to RecyclerView with data from localDataSet.
 */
public class SWItemListRecyclerAdapter extends RecyclerView.Adapter<SWItemListRecyclerAdapter.ViewHolder> {
    /**
     * The constructor stores dataSet as given, and getItemCount and onBindViewHolder dereference
     * it; updateList never leaves it null.
     */
    private ArrayList<ObjectItem> localDataSet;
    /**
     * Static, so all instances share the context from the most recent constructor call; it holds
     * the application context, not the activity.
     */
    private static Context mContext;
    private Fragment fragment;

    /**
     * Reassigned on every bind, so it holds only the most recently bound item.
     */
    ObjectItem item;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLocation;
        private final TextView tvCoreValue;
        private final TextView tvQty;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The step showing the list opens the tapped record.
                    ((SWItemListActivity) ((SWItemListRecyclerAdapter) getBindingAdapter()).fragment).onItemClick(getBindingAdapterPosition());
                }
            });

            tvLocation = (TextView) view.findViewById(R.id.tv_item_location);
            tvCoreValue = (TextView) view.findViewById(R.id.tv_item_core_value);
            tvQty = (TextView) view.findViewById(R.id.tv_item_qty);
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet list of items to populate views to be used
     * by RecyclerView.
     */
    public SWItemListRecyclerAdapter(Fragment fragment, ArrayList<ObjectItem> dataSet) {
        // The fragment must be attached here, because getActivity() is dereferenced.
        mContext = fragment.getActivity().getApplicationContext();
        this.fragment = fragment;
        localDataSet = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sw_item_list_item, viewGroup, false);

        // The view is inflated with the parent but not attached (false), so the parent's layout
        // params apply while RecyclerView adds the view itself.
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        int adapterPosition = position;
        // Logs once per bind, which includes every scroll that rebinds a row.
        Log.d("ADAPTER_POSITION", "Position: "+adapterPosition);
        // contents of the view with that element

        item = localDataSet.get(adapterPosition);
        // A null item leaves the reused holder showing its previous contents.
        if(item != null) {
            String locString = Utilities.localizedStringForKey(mContext, "Location");
            locString += ": " + item.get_BinNumber();
            viewHolder.tvLocation.setText(locString);

            // Visibility is set in both branches because holders are reused across items of
            // different types.
            if (CoreItemType.isEqualToBasicType(mContext, item.get_CoreItemType())) {
                viewHolder.tvCoreValue.setVisibility(View.GONE);
            } else {
                String coreValueString = CoreItemType.getHeaderText(item.get_CoreItemType(), mContext);
                coreValueString += ": " + item.get_CoreValue();
                viewHolder.tvCoreValue.setText(coreValueString);
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
            }

            String qtyString = Utilities.localizedStringForKey(mContext, "Qty");
            qtyString += ": " + StringUtils.createQuantityWithSignificantDigits(item.get_binQty(), item.get_significantDigits());
            viewHolder.tvQty.setText(qtyString);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ObjectItem getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list becomes an empty one, so getItemCount and binding never dereference null. The
     * refresh always runs, unlike updateListReceiver in the ArrayAdapter versions.
     */
    public void updateList(ArrayList<ObjectItem> itemsList) {
        if(itemsList != null) {
            localDataSet = itemsList;
        } else {
            localDataSet = new ArrayList<ObjectItem>();
        }
        notifyDataSetChanged();
    }
}
