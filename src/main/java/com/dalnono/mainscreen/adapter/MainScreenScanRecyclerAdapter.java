/*
 * Shows a list of DetailItemObj entries as rows built from main_screen_item, each with number and
 * description, location, optional core value, owner, distance and site labels, a status icon and a
 * formatted quantity. The adapter keeps the list reference it is given and replaces it only
 * through updateList, which redraws every row. A row tap is forwarded by position to the hosting
 * MainScreenScanActivity, which can turn that position back into an object with getItem. The
 * context passed in must be that activity, or the cast in the click handler throws
 * ClassCastException.
 */
package com.dalnono.mainscreen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.mainscreen.MainScreenScanActivity;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class MainScreenScanRecyclerAdapter extends RecyclerView.Adapter<MainScreenScanRecyclerAdapter.ViewHolder>{
    /**
     * Held per adapter instance; row taps of this adapter are passed to it.
     */
    private Context mContext;
    /**
     * Set to the entry being bound on each onBindViewHolder call, so it only ever holds the most
     * recently bound row's data.
     */
    DetailItemObj item;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show only after a
     * notify call.
     */
    private ArrayList<DetailItemObj> localDataSet;

    public MainScreenScanRecyclerAdapter(Context context, ArrayList<DetailItemObj> localDataSet) {
        mContext = context;
        this.localDataSet = localDataSet;
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row sets text without
     * repeating findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvItemDescription;
        private final TextView tvItemBin;
        private final TextView tvPrimaryIndicator;
        private final TextView tvCoreValueLabel;
        private final TextView tvAllocationSetLabel;
        private final TextView tvSiteLabel;
        private final TextView tvQtyOnHand;
        private final TextView tvDistance;
        private final ImageView imgHoldStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemDescription = itemView.findViewById(R.id.tv_main_item_description);
            tvItemBin = itemView.findViewById(R.id.tv_main_bin_number);
            tvPrimaryIndicator = itemView.findViewById(R.id.tv_main_primary_indicator);
            tvCoreValueLabel = itemView.findViewById(R.id.tv_main_core_value_label);
            tvAllocationSetLabel = itemView.findViewById(R.id.tv_main_allocationset_label);
            tvSiteLabel = itemView.findViewById(R.id.tv_main_site_label);
            tvQtyOnHand = itemView.findViewById(R.id.tv_main_qty_on_hand);
            tvDistance = itemView.findViewById(R.id.tv_main_distance);
            imgHoldStatus = itemView.findViewById(R.id.img_main_hold_status);
        }
    }

    @NonNull
    @Override
    public MainScreenScanRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_screen_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder. The position is read when the tap happens, so
        // a recycled holder reports its current row rather than the row it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainScreenScanActivity) mContext).onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);

        // A null entry returns before any view is set, so the row keeps whatever a previous bind
        // put there.
        if (item == null)
            return;

        holder.tvItemDescription.setText(item.getItemNumber() + " - " + item.getItemDescription());

        // The localized "Location" label is followed by the bin path when there is one, and
        // otherwise by the bin number.
        String bin = Utilities.localizedStringForKey(mContext, "Location") + ": ";

        if (item.getBinPath() != null)
            bin += item.getBinPath();
        else
            bin += item.getBinNumber();

        holder.tvItemBin.setText(bin);

        // Cleared first because holders are reused; without this, a row whose bin sequence is null
        // would show the previous row's value.
        holder.tvPrimaryIndicator.setText("");
        if (item.getBinSeq() != null)
            holder.tvPrimaryIndicator.setText(item.getBinSeq());

        // Each optional label is hidden with INVISIBLE rather than GONE, so it keeps its space and
        // the rows keep one layout. Null and empty values are both treated as absent.
        if (item.getCoreValue() != null && !item.getCoreValue().equalsIgnoreCase("")) {
            String coreValueMsg = CoreItemType.getHeaderText(item.getCoreItemType(), mContext) + ": " + item.getCoreValue();
            holder.tvCoreValueLabel.setText(coreValueMsg);
            holder.tvCoreValueLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
        }

        // An owner name of "Unallocated", in any letter case, is hidden the same as an empty one.
        if (item.getAllocationSetName() != null && !item.getAllocationSetName().equalsIgnoreCase("") && !item.getAllocationSetName().equalsIgnoreCase("Unallocated")) {
            String allocationSetLabel = Utilities.localizedStringForKey(mContext, "ownerName") + ": " + item.getAllocationSetName();
            holder.tvAllocationSetLabel.setText(allocationSetLabel);
            holder.tvAllocationSetLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvAllocationSetLabel.setVisibility(View.INVISIBLE);
        }

        if (item.getDistance() != null && !item.getDistance().equalsIgnoreCase("")) {
            String distanceMsg = Utilities.localizedStringForKey(mContext, "distance") + ": " + item.getDistance();
            holder.tvDistance.setText(distanceMsg);
            holder.tvDistance.setVisibility(View.VISIBLE);
        } else {
            holder.tvDistance.setVisibility(View.INVISIBLE);
        }

        if (item.getSite() != null && !item.getSite().equalsIgnoreCase("")) {
            String site = Utilities.localizedStringForKey(mContext, "site") + ": " + item.getSite();
            holder.tvSiteLabel.setText(site);
            holder.tvSiteLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvSiteLabel.setVisibility(View.INVISIBLE);
        }

        // Status ids 2, 3 and 4 show an icon. Ids 3 and 4 share the reject drawable, except that
        // id 4 uses the blue variant when the current user's preference asks for it. Any other id
        // removes the icon with GONE.
        switch (item.getInventoryStatusId()) {
            case 2:
                holder.imgHoldStatus.setVisibility(View.VISIBLE);
                holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_manufacturing);
                break;
            case 3:
                holder.imgHoldStatus.setVisibility(View.VISIBLE);
                holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                break;
            case 4:
                holder.imgHoldStatus.setVisibility(View.VISIBLE);

                if (AppPreferences.itemUser.is_rejectIsBlue())
                    holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject_blue);
                else
                    holder.imgHoldStatus.setImageResource(R.drawable.img_inventorystatus_reject);
                break;
            default:
                holder.imgHoldStatus.setVisibility(View.GONE);
        }

        // The bin quantity is formatted to the item's significant digits and followed by the
        // unit-of-measure description.
        holder.tvQtyOnHand.setText(StringUtils.createQuantityWithSignificantDigits(item.getBinQty(), item.getSignificantDigits()) + " " + item.getUomDescription());
    }

    @Override
    public int getItemCount() {
        // There is no null guard here; updateList never stores a null list.
        return localDataSet.size();
    }

    /**
     * Resolves a position reported through onItemClick into its entry. There is no bounds check.
     */
    public DetailItemObj getItem(int adapterPosition) {
        return localDataSet.get(adapterPosition);
    }

    public void updateList(ArrayList<DetailItemObj> binObjs) {
        // A null argument is ignored and the current list stays. The new list is not diffed
        // against the old, so every row is rebound.
        if (binObjs != null) {
            localDataSet = binObjs;
            notifyDataSetChanged();
        }
    }
}
