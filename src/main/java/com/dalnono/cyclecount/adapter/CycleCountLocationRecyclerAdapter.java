package com.dalnono.cyclecount.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.cyclecount.AcCycleCountLocation;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectCountCycleCurrent;
import com.dalnono.entities.ObjectCycleCount;
import com.dalnono.entities.ObjectInstanceRealTimeBin;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * RecyclerView adapter to display the current location items, for Location Cycle Count sequences
 */

public class CycleCountLocationRecyclerAdapter extends RecyclerView.Adapter<CycleCountLocationRecyclerAdapter.ViewHolder> {
    private ArrayList<ObjectCountCycleCurrent> localDataSet;
    /**
     * The holder's click lambdas cast this to AcCycleCountLocation, so the adapter must be built
     * with that activity, or a click throws ClassCastException.
     */
    private Context mContext;
    private ArrayList<ObjectCountCycleCurrent> baseList;
    ObjectCountCycleCurrent item;
    ObjectInstanceRealTimeBin objectInstanceRealTimeBin;
    ObjectCycleCount objectCycleCount;

    /**
     * View Holder class to hold and initiate views and click listener to the current location item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvItemNumber;
        private final TextView tvCoreValue;
        private final TextView tvCount;
        private final TextView tvBinStatus;
        private final LinearLayout lnItem;
        private final ImageView itemAttributeIcon;
        private final LinearLayout itemAttributeSpacer;

        public ViewHolder(View view) {
            super(view);
            // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the data is
            // changing. The value is passed on unchecked.
            view.setOnClickListener(v -> ((AcCycleCountLocation)mContext).onItemClick(getAdapterPosition()));
            lnItem = view.findViewById(R.id.lnCycleCountItem);
            tvBinStatus = view.findViewById(R.id.tvBinStatus);
            tvCoreValue = view.findViewById(R.id.tvCoreValue);
            tvBinStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            tvItemNumber = view.findViewById(R.id.tv_item_number);
            ImageView btnNext = view.findViewById(R.id.imgCycleNextScreen);
            // The next arrow is hidden in this screen, but it still gets the info listener below
            // when forced scanning is off.
            btnNext.setVisibility(View.GONE);
            ImageView btnInfo = view.findViewById(R.id.imgCycleInfo);
            btnInfo.setVisibility(View.VISIBLE);

            itemAttributeIcon = (ImageView) view.findViewById(R.id.iv_item_attribute);
            itemAttributeSpacer = (LinearLayout) view.findViewById(R.id.lin_item_spacer);

            // The preference is read once, when the holder is created. When forced scanning is on,
            // the info icon stays visible but gets no click listener.
            if (!AppPreferences.itemUser.get_isForceCycleCountScan()) {
                btnNext.setOnClickListener(v -> ((AcCycleCountLocation) mContext).onInfoClick(getAdapterPosition()));
                btnInfo.setOnClickListener(v -> ((AcCycleCountLocation) mContext).onInfoClick(getAdapterPosition()));
            }
            tvCount = view.findViewById(R.id.tvCount);

        }
    }

    /**
     * Constructor
     * @param mContext Activity context
     * @param localDataSet List of current location items
     * @param objBin Current bin object
     * @param objCount Current sequence object
     */
    public CycleCountLocationRecyclerAdapter(Context mContext, ArrayList<ObjectCountCycleCurrent> localDataSet, ObjectInstanceRealTimeBin objBin, ObjectCycleCount objCount) {
        this.mContext = mContext;
        // Both lists are copies, and a null list throws here. baseList keeps the unfiltered items
        // for filter(). The item objects are shared, so selection flags survive filtering.
        this.localDataSet = new ArrayList<>(localDataSet);
        this.baseList = new ArrayList<>(localDataSet);
        this.objectInstanceRealTimeBin = objBin;
        this.objectCycleCount = objCount;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CycleCountLocationRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cycle_count_current_location, viewGroup, false);

        return new CycleCountLocationRecyclerAdapter.ViewHolder(view);
    }

    /**
     * Populate the views on every recycler view item, and Set item status based on the related condition
     * @param viewHolder ViewHolder
     * @param position Item position
     */
    @Override
    public void onBindViewHolder(CycleCountLocationRecyclerAdapter.ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: "+position);
        // Get item from dataset at this position
        // Replace contents of the view with the item
        this.item = localDataSet.get(position);
        if (item != null) {
            String status = item.get_itemStatus();
            viewHolder.tvBinStatus.setText(Utilities.localizedStringForKey(mContext,"Completed"));
            // The attribute icon appears only when the user setting asks for custom attributes and
            // the item has attributes.
            boolean isItemAttribut = AppPreferences.itemUser.is_promptForCustomAttributes();

            if (item.is_hasItemAttributes() && isItemAttribut) {
                viewHolder.itemAttributeSpacer.setVisibility(View.VISIBLE);
                viewHolder.itemAttributeIcon.setVisibility(View.VISIBLE);
                // The disabled icon is set first, then replaced by the enabled icon once the
                // attributes are saved.
                if(item.is_hasItemAttributes())
                    viewHolder.itemAttributeIcon.setImageResource(R.drawable.item_attribute_disabled);
                if(item.is_itemAttributesSaved())
                    viewHolder.itemAttributeIcon.setImageResource(R.drawable.item_attribute_enabled);
            }else {
                viewHolder.itemAttributeSpacer.setVisibility(View.GONE);
                viewHolder.itemAttributeIcon.setVisibility(View.GONE);
            }


            // Only a status matching "C" shows the "Completed" label and the gray background.
            if (!Utilities.isEqualIgnoreCase(mContext, "C", status)) {


                viewHolder.tvBinStatus.setVisibility(View.INVISIBLE);
                viewHolder.lnItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            } else {
                viewHolder.tvBinStatus.setVisibility(View.VISIBLE);
                viewHolder.lnItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray_light));

            }
            // This is checked after the status, so the selection color overrides the white or gray
            // background.
            if(item.is_selected())
                viewHolder.lnItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.selection_half_pink));

            String itemNumber = item.get_itemNumber();
            // A null or empty description leaves just the item number.
            if (item.get_itemDesc() != null && !item.get_itemDesc().equalsIgnoreCase("")) {
                String itemText = item.get_itemDesc();
                itemNumber  = itemNumber + " - " + itemText;
            }
            viewHolder.tvItemNumber.setText(itemNumber);
            String count = Utilities.localizedStringForKey(mContext,"count") + ": " + item.get_count();
            viewHolder.tvCount.setText(count);
            // A null or empty core item type hides the count line. Otherwise it is shown.
            if(item== null || item.get_coreItemType() == null || item.get_coreItemType().equalsIgnoreCase("")){
                viewHolder.tvCount.setVisibility(View.GONE);
            } else {
                viewHolder.tvCount.setVisibility(View.VISIBLE);
            }
            // Non-basic types show the type's header text, a space, then the core value. Basic
            // types keep the space reserved but show nothing.
            if(!CoreItemType.isEqualToBasicType(mContext,item.get_coreItemType())){
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
                String coreText = CoreItemType.getHeaderText(item.get_coreItemType(), mContext) + " "+ item.get_coreValue();
                viewHolder.tvCoreValue.setText(coreText);
            }else {
                viewHolder.tvCoreValue.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Method to get the Current Location item on the specific position
     *
     * @param position Item position
     * @return ObjectCountCycleCurrent, current location item
     */
    public ObjectCountCycleCurrent getItem(int position) {
        return this.localDataSet.get(position);
    }

    /**
     * Method to get the multiply selected items
     *
     * @return ObjectCountCycleCurrent, list of current location items
     */
    public ArrayList<ObjectCountCycleCurrent> getMultiSelectedItems() {
        ArrayList<ObjectCountCycleCurrent> selectItems = new ArrayList<>();
        for (ObjectCountCycleCurrent item: localDataSet) {
            if(item.is_selected())
                selectItems.add(item);
        }
        return selectItems;
    }

    /**
     * Method to set single selected current location item
     *
     * @param position Item position
     */
    public void setSelectedItem(int position) {
        // Tapping the already-selected position deselects it and returns, which makes it a toggle.
        // Items earlier in the list have been cleared by then; later ones are left as they are.
        for (ObjectCountCycleCurrent item: localDataSet) {
            int pos = localDataSet.indexOf(item);
            if(pos==position && item.is_selected()){
                item.set_selected(false);
                notifyItemChanged(position);
                return;
            }else {
                if(item.is_selected())
                    notifyItemChanged(pos);
                item.set_selected(false);
            }


        }
        // This bound check keeps a -1 position from a click, or a stale index, from reaching
        // get().
        if(localDataSet.size()>position && position >=0){
            localDataSet.get(position).set_selected(true);
            notifyItemChanged(position);
        }

    }

    /**
     * Method to set multiple selected current location items
     *
     * @param position Item position
     */
    public void setMultiSelectedItem(int position) {

        // There is no lower bound here. A negative position throws inside get(), and the catch
        // returns without changing anything.
        if(localDataSet.size()>position){
            ObjectCountCycleCurrent item = null;
            try {
                item = localDataSet.get(position);
            }catch (Exception e){
                return;
            }

            // Each call flips the flag, so two calls on the same row cancel out.
            item.set_selected(!item.is_selected());
            notifyItemChanged(position);
        }
    }

    /**
     * Method to update the shown current location list
     *
     * @param list List of current location items
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateList(ArrayList<ObjectCountCycleCurrent> list){
        if(list!=null){
            // Any active filter is dropped, and both lists are rebuilt as fresh copies.
            this.baseList = new ArrayList<>(list);
            this.localDataSet = new ArrayList<>(list);
        } else{
            this.localDataSet = new ArrayList<>();
            this.baseList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Method to filter the shown current location items, based on item number and value
     *
     * @param filterText Filter text
     */
    public void filter(String filterText) {
        String charText;
        // A null filter is treated like an empty one, which shows every item.
        if (filterText==null)
            charText = "";
        else
            charText = filterText.trim().toUpperCase();
        // Cleared in place. localDataSet is always a copy made by this class, never the caller's
        // list.
        localDataSet.clear();
        if (charText.isEmpty()) {
            localDataSet.addAll(baseList);
        } else {
            for (ObjectCountCycleCurrent item : baseList) {
                String itemNbr = item.get_itemNumber()==null?"":item.get_itemNumber();
                String itemValue = item.get_coreValue()==null?"":item.get_coreValue();
                // Number and core value are joined before matching, so a query can span both. For
                // example, number "AB" with value "12" matches "B1". Matching ignores case.
                if ((itemNbr+itemValue).toUpperCase().contains(charText)) {
                    localDataSet.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
