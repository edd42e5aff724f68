package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.utilities.Utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * RecyclerView list of type strings. Taps are forwarded to whichever selection activity was passed
 * as the context.
 */
public class SWTypeSelectionRecyclerAdapter extends RecyclerView.Adapter<SWTypeSelectionRecyclerAdapter.ViewHolder> {

    private ArrayList<String> localDataSet;
    String item, selectionType;
    /**
     * The context this adapter was created with; clicks in its rows go to it.
     */
    private Context mContext;


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTypeSelection;
        private Context mContext;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other context ignores taps. getAdapterPosition can be
                    // RecyclerView.NO_POSITION (-1) while the layout is changing.
                    if(mContext instanceof TypeSelectionActivity){
                        ((TypeSelectionActivity)mContext).onItemClick(getAdapterPosition());
                    }else if (mContext instanceof SWTypeSelectionActivity){
                        ((SWTypeSelectionActivity)mContext).onItemClick(getAdapterPosition());
                    }
                }
            });
            tvTypeSelection = (TextView) view.findViewById(R.id.tv_type_selection);
        }

    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet list of strings containing the data to populate views to be used
     * by RecyclerView.
     */
    public SWTypeSelectionRecyclerAdapter(Context context, ArrayList<String> dataSet, String type) {
        mContext = context;
        localDataSet = dataSet;
        selectionType = type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sw_type_selection_item, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);
        holder.mContext = mContext;
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);
        // A null entry leaves the row unbound.
        if (item == null) return;


        String itemType = item;

        // Same rule as the list adapter: localize only for item and UOM types whose string names
        // an R.string field.
        if ((selectionType.equalsIgnoreCase("ItemType") || selectionType.equalsIgnoreCase("UOMType")) && getResId(itemType) != -1) {
            itemType = Utilities.localizedStringForKey(mContext, itemType);
        }
        // Null and empty both become "" for the check below.
        String tempItemValue = (itemType == null || itemType.equalsIgnoreCase("") ? "" : itemType);
        // From here the field holds the displayed text, not the raw key.
        item = itemType;


        // Clears the text explicitly so a recycled row never keeps an earlier value.
        if (item == null || tempItemValue.equalsIgnoreCase("")) {
            viewHolder.tvTypeSelection.setText("");
        } else {
            viewHolder.tvTypeSelection.setText(item);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public String getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * Case-insensitive match. Returns 0 when nothing matches, so a miss points at the first row.
     */
    public int getPosition(String item) {
        for (String out : localDataSet) {
            if (out.equalsIgnoreCase(item)) {
                return localDataSet.indexOf(out);
            }
        }
        return 0;
    }

    /**
     * Returns the stored spelling, so "each" returns a stored "EACH". Returns "" on a miss.
     */
    public String getItem(String item) {
        for (String out : localDataSet) {
            if (out.equalsIgnoreCase(item)) {
                return out;
            }
        }
        return "";
    }

    /**
     * A null list becomes an empty list, so getItemCount stays safe.
     */
    public void updateList(ArrayList<String> dataSet) {
        if (dataSet != null)
            localDataSet = dataSet;
        else
            localDataSet = new ArrayList<>();

        notifyDataSetChanged();
    }

    public static int getResId(String variableName) {
        if (variableName == null) return -1;

        try {
            Field idField = R.string.class.getField(variableName);
            return idField.getInt(null);
        } catch (Exception e) {
            Log.e("MyTag", "Failure to get string id.", e);
            return -1;
        }
    }



}
