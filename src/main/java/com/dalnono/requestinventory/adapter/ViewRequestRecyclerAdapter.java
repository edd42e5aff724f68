/*
 * Lists inventory requests in a RecyclerView, showing each request's item number, status text,
 * created date, expiration, quantity and unit. Tapping a row hands its adapter position to the
 * hosting ViewRequestActivity, which must be the context passed in. That activity can map the
 * position back to a request through getItem. updateList swaps the whole list; no filtering is
 * done.
 */
package com.dalnono.requestinventory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectRequest;
import com.dalnono.requestinventory.ViewRequestActivity;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class ViewRequestRecyclerAdapter extends RecyclerView.Adapter<ViewRequestRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list itself; updateList replaces this reference.
     */
    private  ArrayList<ObjectRequest> localDataSet;

    /**
     * Holds whichever request was bound last.
     */
    ObjectRequest item;

    /**
     * The ViewHolder (an inner class) reads this to forward clicks to this adapter's host.
     */
    private Context mContext;

    public ViewRequestRecyclerAdapter(Context context, ArrayList<ObjectRequest> dataSet) {
        this.mContext = context;
        this.localDataSet = dataSet;
    }

    /**
     * An inner class, not static, so the click listener can read mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView itemNumberLabel;
        private final TextView requestStatusLabel;
        private final TextView createdDateLabel;
        private final TextView requestExpirationLabel;
        private final TextView quantityLabel;
        private final TextView uomLabel;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
                // Passed on unchanged. It may be -1 while a row is being removed, and getItem maps
                // that to null.
                int position = getAdapterPosition();
                ((ViewRequestActivity) mContext).onItemClick(position);
            });

            itemNumberLabel = view.findViewById(R.id.activity_view_request_item_number_text_view);
            requestStatusLabel = view.findViewById(R.id.activity_view_request_status_text_view);
            createdDateLabel = view.findViewById(R.id.activity_view_request_create_date_text_view);
            requestExpirationLabel = view.findViewById(R.id.activity_view_request_expiration_text_view);
            quantityLabel = view.findViewById(R.id.activity_view_request_quantity_text_view);
            uomLabel = view.findViewById(R.id.activity_view_request_uom_text_view);
        }
    }

    @Override
    public ViewRequestRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_view_request_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        item = localDataSet.get(position);
        if (item != null) {
            ObjectRequest request = localDataSet.get(position);
            viewHolder.itemNumberLabel.setText(request.getItemNumber());
            viewHolder.requestStatusLabel.setText(request.getStatusDescription());
            // Dates are shown as the strings the request returns; no formatting is done here.
            viewHolder.createdDateLabel.setText(request.getDateCreated());
            viewHolder.requestExpirationLabel.setText(request.getRequestExpiration());

            // Requests are always formatted with zero significant digits, not with a per-item
            // count.
            int significantDigits = 0;
            String qty = StringUtils.createQuantityWithSignificantDigits(request.getQuantity(), significantDigits);
            viewHolder.quantityLabel.setText(qty);
            viewHolder.uomLabel.setText(request.getUomDesc());
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public void updateList(ArrayList<ObjectRequest> list) {
        // A null list is ignored and the current rows stay. Otherwise the new list is shown by
        // reference and every row rebinds.
        if (list != null) {
            localDataSet = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Bounds-checked lookup. With 2 requests, positions 0 and 1 return them, while -1 or 2 return
     * null.
     */
    public ObjectRequest getItem(int position) {
        if (localDataSet != null && !localDataSet.isEmpty() && position >= 0 && position < localDataSet.size()) {
            return localDataSet.get(position);
        }

        return null;
    }
}
