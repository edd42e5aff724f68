/*
 * Shows a list of strings in a spinner- or list-style view, keeping the strings in its own list
 * rather than in the ArrayAdapter's built-in storage, which is why getCount and getItem are
 * overridden. Each row reuses a cached holder. When the adapter's type is "ItemType" or "UOMType"
 * and the string names a string resource, the row shows the localized text instead of the raw
 * string.
 */
package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.utilities.Utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SWTypeSelectionAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * Backing list read by getCount, getItem and getView; may be null, which reads as an empty
     * list.
     */
    private ArrayList<String> typeSelectionList;
    private String selectionType;


    public SWTypeSelectionAdapter(Context context, ArrayList<String> typeSelectionList, String type) {
        super(context, R.layout.sw_setup_bins_item);
        this.context = context;
        this.selectionType = type;
        this.typeSelectionList = typeSelectionList;
    }

    @Override
    public int getCount() {
        return (typeSelectionList == null ? 0 : typeSelectionList.size());
    }

    @Override
    public String getItem(int position) {
        return (typeSelectionList == null ? null : typeSelectionList.get(position));
    }

    /**
     * A null list is ignored, so the current rows stay and no refresh is sent.
     */
    public void updateListReceiver(ArrayList<String> typeSelectionList) {
        if (typeSelectionList != null) {
            this.typeSelectionList = typeSelectionList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeSelectionHolder holder = null;
        // A recycled row already carries its holder in its tag, so inflating and looking up the
        // TextView happen only once per row view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_type_selection_item, null);

            holder = new TypeSelectionHolder();
            holder.tvTypeSelection = (TextView) convertView.findViewById(R.id.tv_type_selection);

            convertView.setTag(holder);
        } else {
            holder = (TypeSelectionHolder) convertView.getTag();
        }

        String itemType = getItem(position);
        // The string is looked up as a resource name, so a value like "foo" is translated only if
        // a string resource named foo exists; otherwise it is shown as is.
        if ((selectionType.equalsIgnoreCase("ItemType") || selectionType.equalsIgnoreCase("UOMType")) && getResId(itemType) != -1) {
            itemType = Utilities.localizedStringForKey(context, itemType);
        }

        // A null or empty string clears the recycled row's previous text.
        if (itemType != null && !itemType.equalsIgnoreCase("")) {
            holder.tvTypeSelection.setText(itemType);
        } else {
            holder.tvTypeSelection.setText("");
        }

        return convertView;
    }

    /**
     * Looks up the string's id by reflection on the generated R.string class; a null name, or a
     * name with no matching field (getField throws), logs the failure and returns -1.
     */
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

    public static class TypeSelectionHolder {
        TextView tvTypeSelection;
    }

}
