/*
 * Shows license plate strings and allows one selected row at a time, tracked as a single index
 * where -1 means none. Clicks go to the hosting ShipLPMoveActivity's onItemClick.
 * setSelectedPosition toggles the highlight, and getSelectedItem returns the chosen string or
 * null.
 */
package com.dalnono.ship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.ship.ShipLPMoveActivity;

import java.util.ArrayList;

public class ShipLPMoveRecyclerAdapter extends RecyclerView.Adapter<ShipLPMoveRecyclerAdapter.ViewHolder> {

    /**
     * Read by the (inner) ViewHolder's click listener; each adapter keeps its own context.
     */
    private Context mContext;
    private ArrayList<String> localDataSet;

    /**
     * The string bound last, overwritten on every bind.
     */
    String item;
    /**
     * Holds an index into localDataSet. updateList resets it to -1.
     */
    private int selectedPosition = -1; // No selection by default

    public ShipLPMoveRecyclerAdapter(Context context, ArrayList<String> localDataSet) {
        mContext = context;
        this.localDataSet = localDataSet;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvShipOrderLP;
        private final LinearLayout linFront;

        public ViewHolder(View view) {
            super(view);

            // The context must be a ShipLPMoveActivity or the cast throws. The position passed on
            // may be NO_POSITION while an update is pending.
            view.setOnClickListener(v -> {
                ((ShipLPMoveActivity)mContext).onItemClick(getAdapterPosition());
            });

            linFront = view.findViewById(R.id.linFront);

            tvShipOrderLP = view.findViewById(R.id.tv_ship_order_lp);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ship_order_lp_move_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);
        if (item != null){
            // Rows are painted white unless their position equals selectedPosition, so a recycled
            // holder loses any old highlight.
            if (selectedPosition == position) {
                holder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                holder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            holder.tvShipOrderLP.setText(item);
        }

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public String getItem(int position) {
        return localDataSet.get(position);
    }

    public void updateList(ArrayList<String> shipLGObjectArrayList) {
        if (shipLGObjectArrayList != null) {
            this.localDataSet = shipLGObjectArrayList;
        }
        else {
            this.localDataSet = new ArrayList<>();
        }
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Tapping the selected row clears the selection, and tapping another row moves it. With row 2
     * selected, tapping 5 selects 5 and redraws rows 5 and 2. Tapping 5 again sets -1 and redraws
     * only row 5.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
        notifyItemChanged(position);
        // Redraw the previously selected row so it loses its highlight
        if (previousPosition != -1 && previousPosition != position) {
            notifyItemChanged(previousPosition);
        }
    }

    /**
     * Returns null when nothing is selected. Because updateList clears selectedPosition, the index
     * refers to the current list.
     */
    public String getSelectedItem() {
        if (selectedPosition == -1) {
            return null;
        }
        return localDataSet.get(selectedPosition);
    }

}
