/*
 * Displays the lines of one pick order as Android list rows, one per EnPickOrderItemInfo. The
 * constructor stores the item list and selected job and loads two localized labels. getCount and
 * getItem read that stored list, and getView binds each row from getItem, reusing rows through a
 * cached holder. updateListReceiver replaces the list by reference, so the caller and the adapter
 * share one ArrayList.
 */
package com.dalnono.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class JobDetailAdapter extends ArrayAdapter<EnPickOrderItemInfo> {

    private Context context;
    private ArrayList<EnPickOrderItemInfo> listPickOrderItems;
    private EnOrderPickSwitchInfo selectedJob;

    private LanguagePreferences languagePrefs;
    private String lotTracked, strLocation;

    public JobDetailAdapter(Context context, ArrayList<EnPickOrderItemInfo> listPickOrderItems, EnOrderPickSwitchInfo selectedJob) {
        // No list goes to the superclass, so ArrayAdapter's own list stays empty and is bypassed
        // by the getCount and getItem overrides.
        super(context, R.layout.pick_detail_item);
        this.context = context;
        this.listPickOrderItems = listPickOrderItems;
        this.selectedJob = selectedJob;

        languagePrefs = new LanguagePreferences(context.getApplicationContext());
        getLanguage();

    }


    /**
     * Loads the localized labels shown in the list rows.
     */
    public void getLanguage() {

        // Each lookup pairs a key with an English fallback; rows already drawn keep their old
        // labels until getView runs for them again.
        lotTracked = languagePrefs.getPreferencesString("rd_txt_LotTrackedInd", "Lot Tracked");
        strLocation = languagePrefs.getPreferencesString("Location", "Location");

    }

    @Override
    public int getCount() {
        return listPickOrderItems == null ? 0 : listPickOrderItems
                .size();
    }

    @Override
    public EnPickOrderItemInfo getItem(int position) {
        // A null list gives null; a position outside the list makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return listPickOrderItems == null ? null : listPickOrderItems
                .get(position);
    }

    public void updateListReceiver(ArrayList<EnPickOrderItemInfo> updatedListReceiver) {
        // Null is ignored. The list view is not notified here, so new rows appear only after
        // getCount and getView run again.
        if (updatedListReceiver != null) {
            this.listPickOrderItems = updatedListReceiver;

        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PickDetailHolder holder;


        if (convertView == null) {

            // With a null parent the row root's layout parameters are not applied; the
            // SuppressLint above silences that lint warning.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pick_detail_item, null);

            holder = new PickDetailHolder();

            holder.tvPickItemNumber = (TextView) convertView.findViewById(R.id.tv_pick_item_number);
            holder.tvPickItemQuantity = (TextView) convertView.findViewById(R.id.tv_pick_item_quantity);
            holder.tvPickItemBin = (TextView) convertView.findViewById(R.id.tv_pick_item_bin);
            holder.tvPickItemUom = (TextView) convertView.findViewById(R.id.tv_pick_item_uom_type);
            holder.tvPickItemLot = (TextView) convertView.findViewById(R.id.tv_pick_item_lot);
            holder.tvPickItemLotWeight = (TextView) convertView.findViewById(R.id.tv_pick_item_lot_weight);
            holder.tvPickItemExpDate = (TextView) convertView.findViewById(R.id.tv_pick_item_exp_date);
            holder.tvPickItemQuantityPicked = (TextView) convertView.findViewById(R.id.tv_damaged);
            holder.linItemFront = (LinearLayout) convertView.findViewById(R.id.front);

            convertView.setTag(holder);

        } else {
            holder = (PickDetailHolder) convertView.getTag();
        }

        EnPickOrderItemInfo item = getItem(position);

        // A null item returns the view untouched, so a recycled row keeps the previous row's text.
        if (item != null) {
            // Description "Bolt" and number "1001" give "Bolt - 1001". Each branch also sets the
            // empty case, so recycled rows show no stale text.
            if (item.get_itemDescription() != null && StringUtils.isNotBlank(item.get_itemNumber())) {
                holder.tvPickItemNumber.setText(item.get_itemDescription() + " - " + item.get_itemNumber());
            } else {
                holder.tvPickItemNumber.setText("");
            }
            // With the default label, bin "A-01" shows as "Location: A-01"; a null selectedJob
            // blanks this field on every row.
            if (selectedJob != null && StringUtils.isNotBlank(item.get_binNumber())) {
                holder.tvPickItemBin.setText(strLocation + ": " + item.get_binNumber());
            } else {
                holder.tvPickItemBin.setText("");
            }
            if (item.is_lotTrackingInd()) {
                holder.tvPickItemLot.setText(lotTracked);
            } else {
                holder.tvPickItemLot.setText("");
            }
            // INVISIBLE keeps the date's space in the layout, unlike GONE.
            holder.tvPickItemExpDate.setVisibility(View.INVISIBLE);

            // The cast drops any fraction, so an ordered quantity of 12.7 shows as "12".
            holder.tvPickItemQuantity.setText(String.format("%s", (int) item.get_quantityOrdered()));
            holder.tvPickItemUom.setText(item.get_unitOfMeasure());
            holder.tvPickItemQuantityPicked.setText("");

        }
        return convertView;
    }


    private class PickDetailHolder {

        TextView tvPickItemNumber, tvPickItemQuantity, tvPickItemBin, tvPickItemLot, tvPickItemLotWeight, tvPickItemUom;
        TextView tvPickItemExpDate;
        TextView tvPickItemQuantityPicked;
        LinearLayout linItemFront;

    }

}
