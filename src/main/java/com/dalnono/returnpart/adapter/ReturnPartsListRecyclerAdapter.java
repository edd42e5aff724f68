/*
 * Shows license-plate items as selectable rows and tracks which positions the user has toggled. A
 * tap is passed to the host activity's onItemClick when the adapter's context is that activity.
 * The activity can then call setSelectedPosition to toggle the row, and selected rows are drawn
 * with a pink background. getAllSelectedItems maps the stored positions back to items. updateList
 * replaces the data and clears the selection, since positions only make sense for the list they
 * were taken from.
 */
package com.dalnono.returnpart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectLPItem;
import com.dalnono.returnpart.ReturnPartsLpActivity;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class ReturnPartsListRecyclerAdapter extends RecyclerView.Adapter<ReturnPartsListRecyclerAdapter.ViewHolder> {


    /**
     * Holds adapter positions, not items, in the order they were selected. A value is never stored
     * twice because setSelectedPosition removes a position that is already present instead of
     * adding it again.
     */
    private ArrayList<Integer> positionSelectedList;
    private Context mContext;

    private ArrayList<ObjectLPItem> localDataSet;
    /**
     * Overwritten on every bind, so it only ever holds the last bound item.
     */
    ObjectLPItem item;

    public ReturnPartsListRecyclerAdapter(final Context mContext, final ArrayList<ObjectLPItem> dataSet) {
        this.mContext = mContext;
        this.localDataSet = dataSet;
        this.positionSelectedList = new ArrayList<Integer>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.return_parts_list_row, parent, false);
        return new ReturnPartsListRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);
        if (item != null) {
            // Both parts present gives "A1 - Bolt". A blank number gives the description alone,
            // and a blank description gives the number alone. When both are blank, the second
            // branch applies and the description is shown.
            String itemName = item.getItemNumber() + " - " + item.getItemDescription();
            if (StringUtils.isNotBlank(item.getItemNumber()) && StringUtils.isNotBlank(item.getItemDescription())) {
                itemName = item.getItemNumber() + " - " + item.getItemDescription();
            } else if (StringUtils.isBlank(item.getItemNumber())) {
                itemName = item.getItemDescription();
            } else if (StringUtils.isBlank(item.getItemDescription())) {
                itemName = item.getItemNumber();
            }

            holder.tvReturnPartName.setText(itemName);
            // INVISIBLE rather than GONE keeps the space for the core-value views, so rows with
            // and without a core value stay aligned.
            if (StringUtils.isNotBlank(item.getCoreValue())) {
                holder.tvCoreValueLabel.setVisibility(View.VISIBLE);
                holder.tvCoreValueLabel.setText(CoreItemType.getHeaderText(item.getCoreItemType(), mContext));
                holder.tvCoreValue.setVisibility(View.VISIBLE);
                holder.tvCoreValue.setText(item.getCoreValue());
            } else {
                holder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
                holder.tvCoreValue.setVisibility(View.INVISIBLE);
            }
            holder.tvQty.setText(item.getQuantityDisplay());
            holder.tvUOM.setText(item.getUOM());
            // The background is set in both branches so a recycled row does not keep the highlight
            // of the row it showed before.
            if (positionSelectedList.contains(position)) {
                holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                holder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        return (localDataSet.size());
    }

    public ObjectLPItem getItem(int pos) {
        return localDataSet.get(pos);
    }

    /**
     * The selection is cleared because the stored positions index into the old list and would pick
     * the wrong items from the new one.
     */
    public void updateList(ArrayList<ObjectLPItem> dataSet) {
        if (dataSet != null) {
            ArrayList<ObjectLPItem> list = new ArrayList<>();
            this.localDataSet = dataSet;
        } else {
            this.localDataSet = new ArrayList<>();
        }
        positionSelectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * An inner (non-static) class so the click listener can read the adapter's mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvReturnPartName;
        private final TextView tvCoreValueLabel;
        private final TextView tvCoreValue;
        private final TextView tvQty;
        private final TextView tvUOM;
        private final LinearLayout frontView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once when the holder is created. It asks for the holder's
            // current position at click time, so a recycled holder reports the row it is showing
            // now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This checks the context passed to this adapter's constructor. Other hosts
                    // get no click handling.
                    if (mContext instanceof ReturnPartsLpActivity) {
                        ((ReturnPartsLpActivity)mContext).onItemClick(getAdapterPosition());
                    }
                }
            });
            frontView = itemView.findViewById(R.id.front);
            tvReturnPartName = itemView.findViewById(R.id.textViewItemName);
            tvCoreValue = itemView.findViewById(R.id.tvCoreValue);
            tvCoreValueLabel = itemView.findViewById(R.id.tvCoreValueLabel);
            tvQty = itemView.findViewById(R.id.textViewQty);
            tvUOM = itemView.findViewById(R.id.textViewUOM);
        }
    }

    /**
     * Toggles the position. Passing new Integer(position) calls remove(Object), which removes the
     * value. With a list of [3, 5], toggling 5 removes the value 5, whereas remove(5) would treat
     * 5 as an index and throw.
     */
    public void setSelectedPosition(int position) {
        if (positionSelectedList.contains(position)) {
            positionSelectedList.remove(new Integer(position));
        } else {
            positionSelectedList.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Items are returned in the order their rows were selected. Tapping row 4 and then row 1
     * returns item 4 first.
     */
    public ArrayList<ObjectLPItem> getAllSelectedItems() {
        ArrayList<ObjectLPItem> list = new ArrayList<>();
        for (Integer pos : positionSelectedList) {
            list.add(getItem(pos));
        }
        return list;
    }
}
