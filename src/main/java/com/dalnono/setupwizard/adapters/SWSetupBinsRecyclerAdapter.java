package com.dalnono.setupwizard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.setupwizard.step4_bins.SWSetupBinsActivity;

import java.util.ArrayList;

/**
 * Rows have the same two forms as in SWSetupBinsAdapter: an input row for an item without a bin
 * number, otherwise a filled row with a delete button.
 */
public class SWSetupBinsRecyclerAdapter extends RecyclerView.Adapter<SWSetupBinsRecyclerAdapter.ViewHolder> {
    private ArrayList<ObjectCreateListBin> localDataSet;
    private ArrayList<ObjectBinType> binTypes;
    /**
     * Each instance keeps the fragment and context from its own constructor call;
     * the listeners read them when the event fires, not at bind time.
     */
    private Fragment fragment;
    private Context mContext;

    ObjectCreateListBin item;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout frontLayout;
        private final EditText edtBin;
        private final TextView tvBin;
        private final Button deleteButton;

        public ViewHolder(View view) {
            super(view);
            frontLayout = (LinearLayout) view.findViewById(R.id.front);
            edtBin = (EditText) view.findViewById(R.id.edt_bin);
            tvBin = (TextView) view.findViewById(R.id.tv_bin);
            deleteButton = (Button) view.findViewById(R.id.swipeBtnDelete);
        }

    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet list of bins to populate views to be used
     * by RecyclerView.
     */
    public SWSetupBinsRecyclerAdapter(Fragment fragment, ArrayList<ObjectCreateListBin> dataSet, ArrayList<ObjectBinType> binTypes) {
        // The fragment must be attached here, because getActivity() is dereferenced.
        mContext = fragment.getActivity().getApplicationContext();
        localDataSet = dataSet;
        // Assigning through this sets this instance's field.
        this.fragment = fragment;
        this.mContext = fragment.getActivity().getApplicationContext();
        this.binTypes = binTypes;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sw_setup_bins_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view with that element
        int adapterPosition = position;
        // The delete listener captures this value as it was at bind time.
        Log.d("ADAPTER_POSITION", "Position: "+adapterPosition);

        item = localDataSet.get(adapterPosition);
        // A null item, or a null or empty bin number, selects the input row.
        if(item == null || item.getBinNumber() == null || item.getBinNumber().equalsIgnoreCase("")) {
            // The listener is replaced on every bind and reads this holder's edit text when the
            // action fires.
            viewHolder.edtBin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Done and Next both finish entry: the keyboard is hidden, focus is cleared,
                    // and the trimmed text goes to editTextDidEndEditing.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View currentView = fragment.getActivity().getWindow().getCurrentFocus();
                        if (currentView != null) {
                            inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                        }

                        viewHolder.edtBin.clearFocus();
                        ((SWSetupBinsActivity) fragment).editTextDidEndEditing(viewHolder.edtBin.getText().toString().trim());
                    }
                    // Returning false leaves the action unconsumed, so default editor handling
                    // still runs.
                    return false;
                }
            });
            viewHolder.edtBin.setEnabled(true);
            // Cleared on every bind so a reused input row does not show earlier text.
            viewHolder.edtBin.setText("");
            viewHolder.frontLayout.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else  {
            // Used when no bin type ID matches; if several match, the last one in binTypes wins.
            String binTypeStr = "Inventory";
            for(int i = 0; i < binTypes.size(); i++) {
                ObjectBinType binType = binTypes.get(i);
                if(item.getBinTypeID() == binType.getBinTypeID()) {
                    binTypeStr = binType.getBinType();
                }
            }
            viewHolder.tvBin.setText(item.getBinNumber()+" - "+binTypeStr);

            // deleteBin gets the position captured at bind; it changes only when the row is bound
            // again, for example after notifyDataSetChanged.
            viewHolder.deleteButton.setTag(adapterPosition);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SWSetupBinsActivity) fragment).deleteBin(adapterPosition);
                }
            });
            // Both views are made visible again because the holder may last have shown an input
            // row, which hides them.
            viewHolder.frontLayout.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ObjectCreateListBin getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list becomes an empty one, so getItemCount and getCount stay usable, and the refresh
     * always runs.
     */
    public void updateList(ArrayList<ObjectCreateListBin> itemsList) {
        if(itemsList != null) {
            localDataSet = itemsList;
        } else {
            localDataSet = new ArrayList<ObjectCreateListBin>();
        }
        notifyDataSetChanged();
    }

    /**
     * Not part of RecyclerView.Adapter; it returns 0 for a null list, where getItemCount would
     * throw.
     */
    public int getCount() {
        if(localDataSet == null) {
            return 0;
        }
        return localDataSet.size();
    }
}
