/*
 * Binds a list of return-number entries into RecyclerView rows, each showing part name, quantity,
 * unit, core value and job number. Most fields come from the entry's nested detail object, and the
 * job number comes from the entry itself. The adapter keeps whatever list it is handed. updateList
 * swaps that list out (null becomes empty) and redraws every row.
 */
package com.dalnono.returnpart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectReturnNumberItemDetail;
import com.dalnono.entities.ObjectReturnNumberItems;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ReturnNumberRecyclerAdapter extends RecyclerView.Adapter<ReturnNumberRecyclerAdapter.ViewHolder> {


    private ArrayList<Integer> positionSelectedList;
    private Context mContext;

    private ArrayList<ObjectReturnNumberItems> localDataSet;
    /**
     * Overwritten on every bind, so it holds whichever entry was bound last, not a selected or
     * visible one.
     */
    ObjectReturnNumberItems item;

    /**
     * The list is kept by reference, so later changes by the caller appear only after a notify
     * call such as the one in updateList.
     */
    public ReturnNumberRecyclerAdapter(final Context context, final ArrayList<ObjectReturnNumberItems> dataSet) {
        this.mContext = context;
        this.localDataSet = dataSet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_job_part_scan_lp_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);
        // A null entry, or one without a detail, has every field cleared instead.
        if (item != null && item.getItem() != null) {
            ObjectReturnNumberItemDetail detail = item.getItem();
            // The item number alone is the fallback name. With description "Pump" and number
            // "P-100" the row reads "Pump - P-100".
            String itemName = detail.getItemNumber();
            if (StringUtils.isNotBlank(detail.getItemDescription())) {
                itemName = detail.getItemDescription() + " - " + detail.getItemNumber();
            }
            holder.tvReturnPartName.setText(itemName);
            // The quantity is formatted using the detail's own significant-digit count rather than
            // a fixed precision.
            holder.tvQty.setText(StringUtils.createQuantityWithSignificantDigits(detail.getQuantityOnHand(), detail.getSignificantDigits()));
            holder.tvUOM.setText(detail.getUomDescription());
            // Every text view is set on both branches because rows are recycled, and a field left
            // unset would keep the previous entry's text.
            if (StringUtils.isNotBlank(detail.getCoreValue())) {
                // The label comes from the core item type, giving text such as "<header>: 25.00".
                String header = CoreItemType.getHeaderText(detail.getCoreItemType(), mContext);
                String coreValue = header + ": " + detail.getCoreValue();
                holder.tvCoreValue.setText(coreValue);
            } else {
                holder.tvCoreValue.setText("");
            }
            if (StringUtils.isNotBlank(item.getJobNumber())) {
                // The "Job" label is localized before the number is appended, giving, for example,
                // "Job: 1234".
                String jobNumber = Utilities.localizedStringForKey(mContext, "Job") + ": " + item.getJobNumber();
                holder.textViewJobResult.setText(jobNumber);
            } else {
                holder.textViewJobResult.setText("");
            }
        } else {
            holder.tvReturnPartName.setText("");
            holder.tvQty.setText("");
            holder.tvUOM.setText("");
            holder.tvCoreValue.setText("");
            holder.textViewJobResult.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return (localDataSet.size());
    }

    /**
     * Returns the raw entry at that position, and ArrayList.get throws for a position outside the
     * current list.
     */
    public ObjectReturnNumberItems getItem(int pos) {
        return localDataSet.get(pos);
    }

    /**
     * A null argument becomes an empty list so getItemCount and binding still work.
     * notifyDataSetChanged then redraws all rows because no finer change is reported.
     */
    public void updateList( ArrayList<ObjectReturnNumberItems> dataSet) {
        if (dataSet != null) {
            ArrayList<ObjectReturnNumberItems> list = new ArrayList<>();
            this.localDataSet = dataSet;
        } else {
            this.localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Static holder that looks up the five text views once per inflated row so binding does no
     * view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvReturnPartName;
        private final TextView tvCoreValue;
        private final TextView tvQty;
        private final TextView tvUOM;
        private final TextView textViewJobResult;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvReturnPartName = itemView.findViewById(R.id.textViewItemName);
            tvCoreValue = itemView.findViewById(R.id.tvCoreValue);
            tvQty = itemView.findViewById(R.id.textViewQuantity);
            tvUOM = itemView.findViewById(R.id.textViewItemCode);
            textViewJobResult = itemView.findViewById(R.id.textViewJobResult);
        }
    }
}
