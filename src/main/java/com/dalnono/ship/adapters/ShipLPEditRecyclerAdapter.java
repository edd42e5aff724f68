/*
 * Shows license plates for a shipping order and lets several be marked at once. The selection is a
 * list of adapter positions: onBindViewHolder paints those rows pink, and getSelectedItems maps
 * the positions back to entries. Row clicks and taps on the lookup icon are forwarded to the
 * hosting ShipLPEditActivity. setSelectedPosition toggles a row but is never called from inside
 * this adapter. Replacing the data with updateList empties the selection.
 */
package com.dalnono.ship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.ship.ShipLPEditActivity;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ShipLPEditRecyclerAdapter extends RecyclerView.Adapter<ShipLPEditRecyclerAdapter.ViewHolder> {

    /**
     * Read by the (inner) ViewHolder's click listeners; each adapter keeps its own context.
     */
    private Context mContext;
    private ArrayList<EnPickLPInfo> localDataSet;
    /**
     * Holds adapter positions, not items. updateList clears these positions, because after a list
     * change they would point at whatever now sits at those indexes.
     */
    private ArrayList<Integer> positionSelectedList;

    /**
     * Holds the entry bound last and is overwritten on every bind.
     */
    EnPickLPInfo item;

    public ShipLPEditRecyclerAdapter(Context context, ArrayList<EnPickLPInfo> localDataSet) {
        mContext = context;
        this.localDataSet = localDataSet;
        this.positionSelectedList = new ArrayList<>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvShipOrderLP;
        private final TextView tvShipOrderItems;
        private final TextView tvShipOrderWeight;
        private final LinearLayout linFront;

        public ViewHolder(View view) {
            super(view);

            linFront = view.findViewById(R.id.linFront);

            tvShipOrderLP = view.findViewById(R.id.tv_ship_order_lp);
            tvShipOrderItems = view.findViewById(R.id.tv_ship_order_items);
            ImageView itemExpand = view.findViewById(R.id.itemLookup);
            tvShipOrderWeight = view.findViewById(R.id.tv_ship_order_weight);

            // The context must be a ShipLPEditActivity or these casts throw. The position passed
            // on may be NO_POSITION while an update is pending.
            view.setOnClickListener(v -> {
                ((ShipLPEditActivity)mContext).onItemClick(getAdapterPosition());
            });

            itemExpand.setOnClickListener(v -> {
                ((ShipLPEditActivity)mContext).onLookupClick(getAdapterPosition());
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ship_order_lp_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);
        if (item != null){
            // contains boxes the int and compares by value. Both colors are set because holders
            // are recycled.
            if (positionSelectedList.contains((position))) {
                holder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                holder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            // The plate label is the entry's bin number, followed by localized item-count and
            // gross-weight lines.
            holder.tvShipOrderLP.setText(item.get_binNumber());

            String itemsTitle = Utilities.localizedStringForKey(mContext, "shipLP_items");
            String items = itemsTitle + ": " + item.get_items();
            holder.tvShipOrderItems.setText(items);

            String length = Utilities.localizedStringForKey(mContext, "shipLP_lengthChar");
            String width = Utilities.localizedStringForKey(mContext, "shipLP_widthChar");
            String height = Utilities.localizedStringForKey(mContext, "shipLP_heightChar");
            String dimensions = length + ":" + item.get_length() + " " +
                    width + ":" + item.get_width() + " " +
                    height + ":" + item.get_height();

            String weightTitle = Utilities.localizedStringForKey(mContext, "shipLP_weight");
            String weight = weightTitle + ": " + item.get_grossWeight();
            holder.tvShipOrderWeight.setText(weight);
        }

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public EnPickLPInfo getItem(int position) {
        return localDataSet.get(position);
    }

    public void updateList(ArrayList<EnPickLPInfo> shipLGObjectArrayList) {
        if (shipLGObjectArrayList != null) {
            this.localDataSet = shipLGObjectArrayList;
        }
        else {
            this.localDataSet = new ArrayList<>();
        }
        this.positionSelectedList.clear();
        notifyDataSetChanged();
    }

    /**
     *  Sets the LP selected and color the item background accordingly.
     * @param position
     */
    public void setSelectedPosition(final int position) {
        // remove(Integer.valueOf(...)) removes by value, whereas remove(position) would pick the
        // List.remove(int) overload and remove by index. With [0, 3] selected, toggling 3 leaves
        // [0], while remove(3) would throw IndexOutOfBoundsException on a two-element list.
        if (positionSelectedList.contains(position)) {
            this.positionSelectedList.remove(Integer.valueOf(position));
        } else {
            this.positionSelectedList.add(position);
        }
        // Only this row is redrawn, since no other row's highlight changes.
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        if (positionSelectedList == null) {
            return -1;
        }
        return positionSelectedList.size();
    }

    /**
     * Entries come back in the order they were selected, not list order, so positions [4, 1] give
     * entry 4 and then entry 1.
     */
    public ArrayList<EnPickLPInfo> getSelectedItems() {
        ArrayList<EnPickLPInfo> list = new ArrayList<>();
        for (int i : positionSelectedList) {
            EnPickLPInfo selectedItem = getItem(i);
            list.add(selectedItem);
        }
        return list;
    }

    /**
     * Only empties the position list. Rows already highlighted keep their color until they are
     * next bound or the list is refreshed.
     */
    public void clearSelectedPositions() {
        this.positionSelectedList.clear();
    }
}
