/*
 * Feeds the bin list of a setup step. Each ObjectCreateListBin becomes either a filled row,
 * showing its bin number, its type name and a delete button, or an editable input row when it has
 * no bin number. The bins come from binsList, which updateListReceiver replaces and getCount and
 * getItem read; binTypes supplies the names looked up by type ID. Both row actions call back into
 * the fragment, which must be an SWSetupBinsActivity: finishing input calls editTextDidEndEditing
 * with the trimmed text, and tapping delete calls deleteBin with the row position.
 */
package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.setupwizard.step4_bins.SWSetupBinsActivity;

import java.util.ArrayList;

public class SWSetupBinsAdapter extends ArrayAdapter<ObjectCreateListBin> {

    private ArrayList<ObjectCreateListBin> binsList;
    private ArrayList<ObjectBinType> binTypes;
    private Context context;
    private Fragment fragment;

    /**
     * The fragment must already be attached to an activity, and it is kept so the row listeners
     * can reach its window and its callbacks.
     */
    public SWSetupBinsAdapter(Fragment fragment, ArrayList<ObjectCreateListBin> binsList, ArrayList<ObjectBinType> binTypes) {
        super(fragment.getActivity().getApplicationContext(), R.layout.sw_setup_bins_item);
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.binsList = binsList;
        this.binTypes = binTypes;
    }

    @Override
    public int getCount() {
        if(binsList == null) {
            return 0;
        }
        return binsList.size();
    }

    @Override
    public ObjectCreateListBin getItem(int position) {
        if(binsList == null) {
            return null;
        }
        return binsList.get(position);
    }

    /**
     * A null argument leaves the current list in place and triggers no refresh.
     */
    public void updateListReceiver(ArrayList<ObjectCreateListBin> binsList) {
        if(binsList != null) {
            this.binsList = binsList;
            notifyDataSetChanged();
        }
    }

    public ObjectCreateListBin getLastItem() {
        if(binsList == null || binsList.size() == 0) {
            return null;
        }
        return binsList.get(binsList.size() - 1);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ObjectCreateListBin item = getItem(position);
        BinDetailHolder viewHolder;

        // Inflation and the four view lookups happen only for a new row; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_setup_bins_item, null);
            viewHolder = new BinDetailHolder();

            viewHolder.frontLayout = (LinearLayout) convertView.findViewById(R.id.front);
            viewHolder.edtBin = (EditText) convertView.findViewById(R.id.edt_bin);
            viewHolder.tvBin = (TextView) convertView.findViewById(R.id.tv_bin);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.swipeBtnDelete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BinDetailHolder) convertView.getTag();
        }
        convertView.setTag(viewHolder);


        // A null item, or one whose bin number is null or empty, turns the row into the input row.
        if(item == null || item.getBinNumber() == null || item.getBinNumber().equalsIgnoreCase("")) {
            // The anonymous listener needs an effectively final reference, and viewHolder is
            // assigned in two branches, so it is copied here.
            final BinDetailHolder viewHolderFinal = viewHolder;
            viewHolder.edtBin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Only the Done and Next keyboard actions submit. The method returns false in
                    // every case, so the editor still runs its default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                        // The keyboard is hidden from whichever view holds window focus; with no
                        // focused view this step is skipped.
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View currentView = fragment.getActivity().getWindow().getCurrentFocus();
                        if (currentView != null) {
                            inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                        }

                        viewHolderFinal.edtBin.clearFocus();
                        ((SWSetupBinsActivity) fragment).editTextDidEndEditing(viewHolderFinal.edtBin.getText().toString().trim());
                    }
                    return false;
                }
            });
            // Enabling and clearing the field resets a recycled row that previously showed a bin.
            viewHolder.edtBin.setEnabled(true);
            viewHolder.edtBin.setText("");
            viewHolder.frontLayout.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else  {
            String binTypeStr = "Inventory";
            // The loop does not stop at a match, so if two types share an ID the later name wins;
            // with no match the text stays Inventory. For example, bin B7 whose type ID matches an
            // entry named Staging shows "B7 - Staging".
            for(int i = 0; i < binTypes.size(); i++) {
                ObjectBinType binType = binTypes.get(i);
                if(item.getBinTypeID() == binType.getBinTypeID()) {
                    binTypeStr = binType.getBinType();
                }
            }
            viewHolder.tvBin.setText(item.getBinNumber()+" - "+binTypeStr);

            // The listener captures this call's position, and a new one is set on every bind, so a
            // reused row deletes the bin it now shows.
            viewHolder.deleteButton.setTag(position);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SWSetupBinsActivity) fragment).deleteBin(position);
                }
            });
            viewHolder.frontLayout.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class BinDetailHolder {
        private LinearLayout frontLayout; // first layout which is visible
        private EditText edtBin;
        private TextView tvBin;
        private Button deleteButton;
    }
}
