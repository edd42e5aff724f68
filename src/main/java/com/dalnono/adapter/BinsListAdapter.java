/*
 * Binds bin records to list rows, labelling each row with its bin number followed by the name of
 * its bin type. Bin type names come from a second list given at construction and are looked up by
 * type ID on every bind. updateList swaps in a new bin list and asks the list view to redraw.
 * getCount and getItem read the adapter's own field, so the rows follow the latest list passed
 * there.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class BinsListAdapter extends ArrayAdapter<ObjectCreateListBin> {

    private Context context;
    private ArrayList<ObjectCreateListBin> listBins;
    /**
     * Lookup table of bin types, searched linearly by ID in getView; it must be non-null whenever
     * a row with a bin number is bound.
     */
    private ArrayList<ObjectBinType> binTypes;

    public BinsListAdapter(Context context, int resource, ArrayList<ObjectCreateListBin> listObject, ArrayList<ObjectBinType> binTypesList) {
        super(context, resource, listObject);
        this.context = context;
        this.listBins = listObject;
        this.binTypes = binTypesList;
    }

    @Override
    public int getCount() {
        if (listBins == null) return 0;
        return listBins.size();
    }

    @Override
    public ObjectCreateListBin getItem(int position) {
        if (listBins == null) return null;
        return listBins.get(position);
    }

    /**
     * A null argument is ignored and the current rows stay as they were.
     */
    public void updateList(ArrayList<ObjectCreateListBin> binsList) {
        if (binsList != null) {
            listBins = binsList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        BinDetailHolder binDetailHolder;
        if (viewRow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewRow = inflater.inflate(R.layout.create_bin_detail, null);
            binDetailHolder = new BinDetailHolder();
            binDetailHolder.tvBinDescription = (TextView) viewRow.findViewById(R.id.tv_bin_description);
            binDetailHolder.tvBinDescription.setText("");
            binDetailHolder.linBinFront = (LinearLayout) viewRow.findViewById(R.id.front);
            viewRow.setTag(binDetailHolder);
        } else {
            binDetailHolder = (BinDetailHolder) viewRow.getTag();
        }
        ObjectCreateListBin bin = getItem(position);
        // Clearing first means a recycled row ends up blank when the bin is null, has no
        // description, or has a blank bin number.
        binDetailHolder.tvBinDescription.setText("");
        if (bin != null && bin.getBinDescription() != null) {
            if (StringUtils.isNotBlank(bin.getBinNumber())) {
                String binTypeString = "";
                // The loop does not stop at the first match, so if two entries share an ID the
                // later one's name is used; with no match the name stays empty.
                for (int i = 0; i < binTypes.size(); i++) {
                    ObjectBinType objectBinType = binTypes.get(i);
                    if (bin.getBinTypeID() == objectBinType.getBinTypeID()) {
                        binTypeString = objectBinType.getBinType();
                    }
                }
                String binNumber = bin.getBinNumber();
                // E.g. bin number B-12 with type Shelf gives "B-12 - Shelf", while an unmatched
                // type gives "B-12 - ".
                String newNumber = binNumber + " - " + binTypeString;
                binDetailHolder.tvBinDescription.setText(newNumber);
            }
        }
        return viewRow;
    }

    private class BinDetailHolder {
        TextView tvBinDescription;
        LinearLayout linBinFront;
    }
}
