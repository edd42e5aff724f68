/*
 * Lists shipping carriers in a RecyclerView, painting the default carrier's cell pink and the
 * others white. Row clicks go straight to the hosting ShipCarriersActivity's onItemClick with the
 * adapter position, so the context passed in must be that activity or the cast throws.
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
import com.dalnono.entities.ShipCarrierObject;
import com.dalnono.ship.ShipCarriersActivity;

import java.util.ArrayList;

public class ShipCarrierRecyclerAdapter extends RecyclerView.Adapter<ShipCarrierRecyclerAdapter.ViewHolder> {

    /**
     * Read by the (inner) ViewHolder for click handling; each adapter keeps its own context.
     */
    private Context mContext;
    private ArrayList<ShipCarrierObject> localDataSet;

    /**
     * Holds whichever carrier was bound last. Each onBindViewHolder call overwrites it, so it
     * tracks neither selection nor clicks.
     */
    ShipCarrierObject item;

    public ShipCarrierRecyclerAdapter(Context context, ArrayList<ShipCarrierObject> carriers) {
        mContext = context;
        this.localDataSet = carriers;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvShipCarrierName;
        private final LinearLayout cell;

        public ViewHolder(View view) {
            super(view);

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update is pending,
            // and that value is passed on unchanged.
            view.setOnClickListener(v -> ((ShipCarriersActivity)mContext).onItemClick(getAdapterPosition()));

            cell = view.findViewById(R.id.cell_content);

            tvShipCarrierName = view.findViewById(R.id.tv_ship_carrier_method_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ship_carrier_method_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);
        if (item != null){

            holder.tvShipCarrierName.setText(item.getName());

            // White is set first because holders are recycled. Without it, a row that once showed
            // the default carrier would stay pink.
            holder.cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            if (item.isDefaultShipCarrier()) {
                holder.cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            }
        }

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public ShipCarrierObject getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list becomes an empty one, so later size and get calls have a list to read. The whole
     * list is then redrawn.
     */
    public void updateList(ArrayList<ShipCarrierObject> shipCarrierObjectArrayList) {
        if (shipCarrierObjectArrayList != null) {
            this.localDataSet = shipCarrierObjectArrayList;
        }
        else {
            this.localDataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
