/*
 * Binds consumption history records to list rows that show the item number and description,
 * quantity, consumption date and unit of measure. Data comes from the adapter's own list, which
 * updateListReciver replaces before triggering a redraw. Rows reuse a view holder kept in the tag,
 * and tapping a row toggles the description between one and four lines.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectConsumption;

import java.util.ArrayList;

public class InventoryHistoryAdapter extends ArrayAdapter<ObjectConsumption> {

    private Context context;
    private ArrayList<ObjectConsumption> listInvHist;

    public InventoryHistoryAdapter(Context context, ArrayList<ObjectConsumption> listInvHist) {
        super(context, R.layout.inv_history_list_item);
        this.context = context;
        this.listInvHist = listInvHist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws zero rows.
        if (listInvHist == null) return 0;
        return listInvHist.size();
    }

    @Override
    public ObjectConsumption getItem(int position) {
        if (listInvHist == null) return null;
        return listInvHist.get(position);
    }

    /**
     * A null list is ignored, which leaves the current rows in place and skips the redraw.
     */
    public void updateListReciver(ArrayList<ObjectConsumption> list) {
        if (list != null) {
            listInvHist = new ArrayList<>();
            listInvHist = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        final invHistListHolder invHistListHolder;
        // A new row is inflated and its child views are cached in a holder set as the tag; a
        // recycled row reuses that holder.
        if (viewRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewRow = inflater.inflate(R.layout.inv_history_list_item, null);
            invHistListHolder = new invHistListHolder();
            invHistListHolder.tvItemDesc = (TextView) viewRow.findViewById(R.id.tv_inv_hist_item_description);
            invHistListHolder.tvQty = (TextView) viewRow.findViewById(R.id.tv_inv_hist_qty);
            invHistListHolder.tvDate = (TextView) viewRow.findViewById(R.id.tv_inv_hist_date);
            invHistListHolder.tvUOM = (TextView) viewRow.findViewById(R.id.tv_inv_hist_uom);
            viewRow.setTag(invHistListHolder);
        } else {
            invHistListHolder = (invHistListHolder) viewRow.getTag();
        }
        // Set again on each bind because recycled rows keep their old listeners. A 1-line
        // description expands to 4 lines, and any larger limit collapses back to 1.
        viewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invHistListHolder.tvItemDesc.getMaxLines() > 1) {
                    invHistListHolder.tvItemDesc.setMaxLines(1);
                } else {
                    invHistListHolder.tvItemDesc.setMaxLines(4);
                }
            }
        });

        ObjectConsumption consumption = getItem(position);
        // Every record bound here needs a non-null item, since its number, description and unit
        // are read without a check.
        if (consumption != null) {
            invHistListHolder.tvQty.setText(String.valueOf(consumption.getQuantity()));
            invHistListHolder.tvDate.setText(consumption.getConsumptionDate());
            // E.g. number A100 and description Bolt give "A100 - Bolt".
            invHistListHolder.tvItemDesc.setText(consumption.getItem().getItemNumber() + " - " + consumption.getItem().getItemDescription());
            invHistListHolder.tvUOM.setText(consumption.getItem().getUomDescription());
            // The background is reset to white on every bind.
            viewRow.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        return viewRow;
    }

    private class invHistListHolder {
        TextView tvItemDesc;
        TextView tvQty;
        TextView tvDate;
        TextView tvUOM;
    }
}
