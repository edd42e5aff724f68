/*
 * Shows the tasks of one inventory request as RecyclerView rows, one ObjectTask per row. The
 * layout manager calls onCreateViewHolder to inflate a row and cache its seven labels. It then
 * calls onBindViewHolder to fill those labels from the task at that position, using the stored
 * context to look up localized label prefixes. updateList swaps in a new task list and redraws
 * every row, and getItem gives callers bounds-checked access to the current list.
 */
package com.dalnono.requestinventory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectTask;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class RequestDetailRecyclerAdapter extends RecyclerView.Adapter<RequestDetailRecyclerAdapter.ViewHolder> {
    /**
     * Each instance of this adapter binds with the context passed to its own constructor.
     */
    private Context mContext;
    /**
     * Held by reference and not copied, so changes the caller makes to this list appear on the
     * next bind or count. updateList replaces the reference.
     */
    private ArrayList<ObjectTask> localDataSet;
    /**
     * Overwritten on every bind with the task at the bound position, so it holds whichever task
     * was bound last, not the task of a particular row.
     */
    ObjectTask item;

    /**
     * Initialize the dataset of the Adapter.
     */
    public RequestDetailRecyclerAdapter(Context context, ArrayList<ObjectTask> localDataSet) {
        mContext = context;
        this.localDataSet = localDataSet;
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView taskTypeLabel;
        private final TextView itemNumberLabel;
        private final TextView taskStatusLabel;
        private final TextView destinationLabel;
        private final TextView sourceSiteLabel;
        private final TextView quantityLabel;
        private final TextView uomLabel;

        /**
         * Initialize Views
         *
         * @param view View for Adapater
         */
        public ViewHolder(View view) {
            super(view);

            // This first label shows the task description and number together, not only the task
            // type.
            taskTypeLabel = (TextView) view.findViewById(R.id.activity_request_detail_task_number_text_view);
            itemNumberLabel = (TextView) view.findViewById(R.id.activity_request_detail_item_number_text_view);
            taskStatusLabel = (TextView) view.findViewById(R.id.activity_request_detail_status_text_view);
            destinationLabel = (TextView) view.findViewById(R.id.activity_request_detail_destination_text_view);
            sourceSiteLabel = (TextView) view.findViewById(R.id.activity_request_detail_source_text_view);
            quantityLabel = (TextView) view.findViewById(R.id.activity_request_detail_quantity_text_view);
            uomLabel = (TextView) view.findViewById(R.id.activity_request_detail_uom_text_view);
        }

    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_request_detail_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {


            // Positions come from the layout manager and stay below getItemCount, so get stays in
            // range. A null entry skips the block below and leaves the recycled row showing its
            // previous values.
            item = localDataSet.get(position);
        if (item != null) {

            ObjectTask mObjectTask = localDataSet.get(position);
            // Joins description and number with " - ", e.g. description "Move" and number "42"
            // give "Move - 42".
            String detailText = mObjectTask.getTaskDescription() + " - " + mObjectTask.getTaskNumber();
            viewHolder.taskTypeLabel.setText(detailText);
            viewHolder.itemNumberLabel.setText(mObjectTask.getItemNumber());

            // Each prefix is looked up by key through the stored context and followed by ": ",
            // e.g. "Status: Open" when the key resolves to "Status".
            String statusText = Utilities.localizedStringForKey(mContext, "lbl_status") + ": " + mObjectTask.getStatusDescription();
            viewHolder.taskStatusLabel.setText(statusText);

            String destinationText = Utilities.localizedStringForKey(mContext, "lbl_destination") + ": " + mObjectTask.getDestinationWarehouseName();
            viewHolder.destinationLabel.setText(destinationText);

            String sourceText = Utilities.localizedStringForKey(mContext, "lbl_source") + ": " + mObjectTask.getSourceWarehouseName();
            viewHolder.sourceSiteLabel.setText(sourceText);

            // The requested quantity is formatted with 0 significant digits, unlike the consume
            // adapters below, which pass each item's own digit count.
            String requestedQuant = StringUtils.createQuantityWithSignificantDigits(mObjectTask.getQuantity(), 0);
            viewHolder.quantityLabel.setText(requestedQuant);

            viewHolder.uomLabel.setText(mObjectTask.getUomDesc());
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     * @return int Size of the localDataSet
     */
    @Override
    public int getItemCount() {
        // Counts whatever list is current, so after updateList the row count follows the new list.
        return localDataSet.size();
    }

    /**
     * A null list is ignored and the old rows stay. Any other list replaces the data and forces a
     * full rebind, since notifyDataSetChanged carries no per-row detail.
     */
    public void updateList(ArrayList<ObjectTask> objectTaskLists) {
        if (objectTaskLists != null) {
            localDataSet = objectTaskLists;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing when the list is missing or empty, or when the position is
     * negative or too large, so callers must check the result.
     */
    public ObjectTask getItem(int position) {
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size())
            return localDataSet.get(position);
        else
            return null;
    }
}
