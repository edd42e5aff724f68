package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectInstanceRealTimeBin;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CycleCountAdapter extends BaseAdapter {

    private Context context;
    private List<ObjectInstanceRealTimeBin> binList;

    // Array List that will be used by search filter
    private ArrayList<ObjectInstanceRealTimeBin> arrayList;

    public CycleCountAdapter(Context context, List<ObjectInstanceRealTimeBin> binList) {
        this.context = context;
        this.binList = binList;

        //Create the array list and add all the received items to arrayList
        arrayList = new ArrayList<ObjectInstanceRealTimeBin>();
        // A separate copy, so filter can clear binList and still restore every item.
        arrayList.addAll(binList);
    }

    /**
     * updates binList and passes the binList to arrayList
     * @param binList
     */
    public void updateBinList(List<ObjectInstanceRealTimeBin> binList){
        // Like the constructor, this keeps the passed list itself and refreshes the copy. It does
        // not call notifyDataSetChanged.
        this.binList = binList;
        arrayList.clear();
        arrayList.addAll(binList);
    }

    @Override
    public int getCount() {
        return binList.size();
    }

    @Override
    public Object getItem(int position) {
        return binList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after filtering the same id can name a different bin.
        return position;
    }

    /**
     * Get the View of individual layout item
     * @param position
     * @param convertView
     * @param parent
     * @return convertView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.cycle_count_item, parent, false);
        ObjectInstanceRealTimeBin bin = binList.get(position);
        TextView binNumber;
        TextView binDescription;
        TextView binStatus;

        LinearLayout lnCycleCountItem = (LinearLayout) convertView.findViewById(R.id.lnCycleCountItem);
        binNumber = (TextView) convertView.findViewById(R.id.tvBinNumber);
        binDescription = (TextView) convertView.findViewById(R.id.tvBinDescription);
        binStatus = (TextView) convertView.findViewById(R.id.tvBinStatus);

        //To ignore core Value Text View
        TextView tvCoreValue = (TextView) convertView.findViewById(R.id.tvCoreValue);
        tvCoreValue.setVisibility(View.INVISIBLE);

        if (bin != null) {
            String binStatusStr = bin.get_binStatus();
            binStatus.setText(Utilities.localizedStringForKey(context, "Completed"));
            // Only rows with status "C" (any case) keep the "Completed" label and the layout's own
            // background. Other rows hide the label and turn white.
            if (!Utilities.isEqualIgnoreCase(context, "C", binStatusStr)) {
                binStatus.setVisibility(View.GONE);
                lnCycleCountItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            binNumber.setText(bin.get_binNumber());
            binDescription.setText(bin.get_binDesc());
        }

        return convertView;
    }


    /**
     * Shows only the items whose bin number contains the given text, ignoring case; shows all items for empty text
     * @param charText
     */
    public void filter(String charText) {
        // binList is the list the caller passed in, so clearing and refilling it here changes that
        // list in place. arrayList keeps the full set to rebuild from.
        binList.clear();
        // A null charText throws here; an empty one restores all items.
        if (charText.length() == 0) {
            binList.addAll(arrayList);
        } else {
            for (ObjectInstanceRealTimeBin bin : arrayList) {
                // Both sides are uppercased, so the match ignores case: "a1" finds "A10".
                charText = charText.toUpperCase();
                if (bin.get_binNumber().toUpperCase().contains(charText))
                    binList.add(bin);
            }
        }
        notifyDataSetChanged();
    }
}
