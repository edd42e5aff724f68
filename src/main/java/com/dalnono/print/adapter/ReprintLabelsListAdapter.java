package com.dalnono.print.adapter;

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
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.print.ReprintLabelsListActivity;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Shows labels as cards. localDataSet holds the rows on screen and baseList holds every label. The
 * two often point to the same list: after construction, after updateList, and after a blank
 * search.
 */
public class ReprintLabelsListAdapter extends RecyclerView.Adapter<ReprintLabelsListAdapter.ViewHolder> {

    /**
     * Read by the (inner) ViewHolder. It must be a ReprintLabelsListActivity, because the click
     * handler casts it.
     */
    private Context mContext;
    private FilterList filterList;
    ObjectPrintLabel printLabel;
    private ArrayList<ObjectPrintLabel> localDataSet;   //Currently displayed items
    private ArrayList<ObjectPrintLabel> baseList;       //Includes all items

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvItemNumber;
        private final TextView tvItemDescription;
        private final TextView tvCoreValue;
        private final TextView tvQuantity;
        private final TextView tvMasterSerial;
        private final TextView tvSSCC;
        private final LinearLayout linPrintLabelFront;

        public ViewHolder(View view) {
            super(view);
            // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while a change is
            // pending, and the activity receives that value unchanged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReprintLabelsListActivity) mContext).onItemClick(getAdapterPosition());
                }
            });

            linPrintLabelFront = (LinearLayout) view.findViewById(R.id.front);
            tvItemNumber = (TextView) view.findViewById(R.id.tv_item_number);
            tvItemDescription = view.findViewById(R.id.tv_item_description);
            tvCoreValue = view.findViewById(R.id.tv_core_value);
            tvQuantity = view.findViewById(R.id.tv_quantity);
            tvMasterSerial = view.findViewById(R.id.tv_master_serial);
            tvSSCC = view.findViewById(R.id.tv_sscc);


        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     */
    public ReprintLabelsListAdapter(Context context, ArrayList<ObjectPrintLabel> dataSet) {
        mContext = context;
        localDataSet = dataSet;
        baseList = localDataSet;
        filterList = new FilterList();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.print_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        Log.d("ADAPTER_POSITION", "Position: " + position);

        // Views are recycled, so every visibility is set in both branches below. Otherwise a
        // hidden field would carry over to another label.
        printLabel = localDataSet.get(position);
        if (printLabel != null) {

            //Set visibility of TextViews
            if (printLabel.getItemDescription() != null && !printLabel.getItemDescription().equalsIgnoreCase("")) {
                viewHolder.tvItemDescription.setVisibility(View.VISIBLE);
            } else
                viewHolder.tvItemDescription.setVisibility(View.GONE);

            if (printLabel.getCoreValue() != null && !printLabel.getCoreValue().equalsIgnoreCase("")) {
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
            } else
                viewHolder.tvCoreValue.setVisibility(View.GONE);

            if (printLabel.getMasterSerial() != null && !printLabel.getMasterSerial().equalsIgnoreCase("")) {
                viewHolder.tvMasterSerial.setVisibility(View.VISIBLE);
            } else
                viewHolder.tvMasterSerial.setVisibility(View.GONE);

            // A label with no item number is a bin-only label: it shows the bin number in the
            // item-number slot and hides the quantity.
            if (printLabel.getItemNumber() != null && !printLabel.getItemNumber().equalsIgnoreCase("")){
                /* Bind values from POJO to Text Views */

                viewHolder.tvItemNumber.setText(printLabel.getItemNumber());
                viewHolder.tvItemDescription.setText(printLabel.getItemDescription());
                viewHolder.tvQuantity.setText(StringUtils.createQuantityWithSignificantDigits(printLabel.getQuantity(), 5));
                viewHolder.tvQuantity.setVisibility(View.VISIBLE);
                viewHolder.tvCoreValue.setText(printLabel.getCoreValue());
                viewHolder.tvMasterSerial.setText(printLabel.getMasterSerial());
                viewHolder.tvSSCC.setText(printLabel.getSSCC());

            } else {
                /* Bind IL SSCC and Bin Number to Text Views*/
                viewHolder.tvItemNumber.setText(printLabel.getBinNumber());
                viewHolder.tvQuantity.setVisibility(View.GONE);
                viewHolder.tvSSCC.setText(printLabel.getSSCC());
            }

            /* Change front of Card depending on if user has selected it */
            if (printLabel.getIsSelected()) {
                viewHolder.linPrintLabelFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                viewHolder.linPrintLabelFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Position refers to the currently filtered list, not baseList.
     */
    public ObjectPrintLabel getItem(int position) {
        return localDataSet.get(position);
    }

    public void setSelected(int id) {
        setSelected(id, true);
    }

    /**
     * Both lists are updated so the selection survives a filter change. When they are the same
     * list, the second loop only sets the same value again.
     */
    public void setSelected(int id, boolean selected) {
        for (ObjectPrintLabel obj : localDataSet) {
            if (obj.get_id() == id)
                obj.setIsSelected(selected);
        }

        for (ObjectPrintLabel obj : baseList) {
            if (obj.get_id() == id)
                obj.setIsSelected(selected);
        }

    }

    /**
     * Return array of all items that are selected
     *
     * @return ArrayList of labels for reprint or delete
     */
    public ArrayList<ObjectPrintLabel> getSelectedItems() {

        ArrayList<ObjectPrintLabel> filteredList = new ArrayList<>();

        for (ObjectPrintLabel label : baseList) {
            if (label.getIsSelected()) {
                filteredList.add(label);
            }
        }

        return filteredList;
    }

    /**
     * Returns the live displayed list, not a copy.
     */
    public ArrayList<ObjectPrintLabel> getItems() {
        return localDataSet;
    }

    public void updateList(ArrayList<ObjectPrintLabel> list) {
        // A null list empties the display but keeps baseList, so a later blank search restores the
        // previous labels.
        if (list != null) {
            localDataSet = new ArrayList<>();
            ArrayList<ObjectPrintLabel> fullList = new ArrayList<>(localDataSet);
            fullList = list;
            localDataSet = list;
            baseList = list;
        } else {
            localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Select all CardViews
        for (ObjectPrintLabel obj : localDataSet) {
            obj.setIsSelected(true);
            // We also need to set CardViews in base ArrayList
            setSelected(obj.get_id(), true);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Unselect all cardviews, but iterate through both arrays
        for (ObjectPrintLabel obj : localDataSet) {
            obj.setIsSelected(false);
            // We also need to unselect CardViews in base ArrayList
            setSelected(obj.get_id(), false);
        }
        notifyDataSetChanged();
    }

    public FilterList getFilter() {
        return filterList;
    }

    //Filter class for when the user types in the search bar
    public class FilterList extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList<ObjectPrintLabel> filteredList = new ArrayList<>();
            // Return all labels with a matching item number or SSCC
            if (charSequence != null && !StringUtils.isBlank(charSequence.toString())) {
                for (ObjectPrintLabel label : baseList) {
                    // getSSCC() must be non-null for every label, while a null item number is
                    // tolerated. Matching is a case-insensitive substring test, so "ab" matches
                    // "XAB12".
                    if (label.getSSCC().toLowerCase().contains(charSequence.toString().toLowerCase())
                        || (label.getItemNumber() != null
                            && label.getItemNumber().toLowerCase().contains(charSequence.toString().toLowerCase()))) {
                        filteredList.add(label);
                    }
                }
            } else {
                // A null or blank query shows baseList itself, not a copy.
                filteredList = baseList;
            }

            filterResults.count = filteredList.size();
            filterResults.values = filteredList;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // assign and notify
            localDataSet = (ArrayList<ObjectPrintLabel>) results.values;
            notifyDataSetChanged();
        }
    }
}
