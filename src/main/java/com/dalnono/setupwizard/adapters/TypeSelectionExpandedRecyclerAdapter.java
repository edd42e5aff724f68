/*
 * Shows a searchable list of selection objects, each with a header line, an optional description
 * line and a highlight for the default entry. The full list is kept in originalList, and the rows
 * shown come from localDataSet; FilterList narrows localDataSet by case-insensitive text match and
 * puts it back to the full list when the search is blank. A row click forwards the clicked row's
 * position to the hosting activity, if it is one of the two selection screens. That position
 * indexes the currently shown list, so any lookup for a click should go through getItem on this
 * adapter rather than the host's own list.
 */
package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.TypeSelectionObject;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.utilities.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TypeSelectionExpandedRecyclerAdapter extends RecyclerView.Adapter<TypeSelectionExpandedRecyclerAdapter.ViewHolder> {

    /**
     * Rows currently shown; after filtering it is a different list from originalList.
     */
    private ArrayList<TypeSelectionObject> localDataSet;
    TypeSelectionObject item;
    String selectionType;
    /**
     * Unfiltered source that every filter pass searches; the constructor and updateList point it
     * at the same list object as localDataSet.
     */
    private ArrayList<TypeSelectionObject> originalList = new ArrayList<>();
    private FilterList filterList = new FilterList();
    /**
     * Used both for colors and as the click target, so it must be the hosting activity for clicks
     * to go anywhere.
     */
    private Context mContext;


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * ViewHolder is an inner class, so its click listener reads the adapter's mContext
         * directly.
         */
        private final TextView tvTypeSelection, tvTypeDescription;
        private final LinearLayout linFront;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof TypeSelectionActivity) {
                        ((TypeSelectionActivity) mContext).onItemClick(getAdapterPosition());
                    } else if (mContext instanceof SWTypeSelectionActivity) {
                        ((SWTypeSelectionActivity) mContext).onItemClick(getAdapterPosition());
                    }
                }
            });
            tvTypeSelection = (TextView) view.findViewById(R.id.tv_type_selection);
            tvTypeDescription = (TextView) view.findViewById(R.id.tv_type_description);
            linFront = (LinearLayout) view.findViewById(R.id.linFront);
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param localDataSet list of selection objects containing the data to populate views to be used
     *                     by RecyclerView.
     */
    public TypeSelectionExpandedRecyclerAdapter(Context context, ArrayList<TypeSelectionObject> localDataSet, String type) {
        mContext = context;
        this.localDataSet = localDataSet;
        originalList = this.localDataSet;
        selectionType = type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.type_selection_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        // item is a shared field overwritten on every bind; a null entry returns early and leaves
        // the recycled row's old contents in place.
        item = localDataSet.get(position);
        if (item == null) return;

        // Rows are recycled, so the text is cleared and the description hidden before each bind;
        // otherwise a row without a sub string would keep the previous row's description.
        viewHolder.tvTypeSelection.setText("");
        viewHolder.tvTypeDescription.setVisibility(View.GONE);

        if (item != null && !item.getHeaderString().equalsIgnoreCase("")){
            viewHolder.tvTypeSelection.setText(item.getHeaderString());
        }
        if (item.getSubString() != null && !item.getSubString().equalsIgnoreCase("")) {
            viewHolder.tvTypeDescription.setText(item.getSubString());
            viewHolder.tvTypeDescription.setVisibility(View.VISIBLE);
        }
        // Background is set in both branches so a recycled default row does not stay highlighted.
        if (item.isDefaultObject()) {
            viewHolder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
        } else {
            viewHolder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public TypeSelectionObject getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * Matches the header or the sub string, ignoring case, within the shown list; with no match it
     * returns 0, which looks the same as a match on the first row.
     */
    public int getPosition(String item) {
        for (TypeSelectionObject out : localDataSet) {
            if (out.getHeaderString().equalsIgnoreCase(item) || out.getSubString().equalsIgnoreCase(item)) {
                return localDataSet.indexOf(out);
            }
        }
        return 0;
    }

    /**
     * With no match it returns a new object with empty header and sub string, never null.
     */
    public TypeSelectionObject getItem(String item) {
        for (TypeSelectionObject out : localDataSet) {

            if (out.getHeaderString().equalsIgnoreCase(item) || out.getSubString().equalsIgnoreCase(item)) {
                return out;
            }

        }
        return new TypeSelectionObject("", "");
    }

    /**
     * Replacing the data also resets originalList, so any search in effect is dropped and all the
     * new rows show.
     */
    public void updateList(ArrayList<TypeSelectionObject> dataSet) {
        if (dataSet != null) {
            localDataSet = dataSet;
            originalList = localDataSet;
        } else {
            localDataSet = new ArrayList<>();
            originalList = new ArrayList<>();
        }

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


    /**
     * performFiltering builds the matching list and publishResults swaps it in as localDataSet, so
     * callers start a search with getFilter().filter(text).
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<TypeSelectionObject> localArray = new ArrayList<>();

            // A blank search returns originalList itself, not a copy, so the shown list and the
            // source become the same object again.
            if (constraint == null || StringUtils.isBlank(constraint.toString())) {
                localArray = originalList;
            } else {
                // Case-insensitive substring match on either field; for example, the search "Gram"
                // becomes "gram" and keeps an entry whose header is "Kilogram".
                for (TypeSelectionObject individualItem : originalList) {
                    if (individualItem.getHeaderString().toLowerCase().contains(constraint.toString().toLowerCase()) || individualItem.getSubString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        localArray.add(individualItem);
                    }
                }
            }
            results.count = localArray.size();
            results.values = localArray;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework calls this on the main thread after filtering, so replacing the
            // list and refreshing here keeps the view in step with localDataSet.
            localDataSet = (ArrayList<TypeSelectionObject>) results.values;
            notifyDataSetChanged();
        }


    }

    /**
     * Returns the single FilterList created with the adapter, so every search goes through the
     * same filter object.
     */
    public FilterList getFilter() {
        return filterList;
    }

}
