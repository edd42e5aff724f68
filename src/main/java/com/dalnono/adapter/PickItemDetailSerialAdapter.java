/*
 * Shows the license plates of one pick order item as list rows and tracks which row the user has
 * chosen. The hosting screen passes in the item info, the plates and optional PO details. getView
 * reads these for each row: the location comes from the plate or else from the PO bin path, and
 * the quantity is formatted with the item's significant digits. The selection is kept in
 * listPositionSelected and changed through setSelectedPosition or clearSelectedPosition, and both
 * redraw the list so row colors match it.
 */
package com.dalnono.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.pick.AcPickItemDetailSerial;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PickItemDetailSerialAdapter extends ArrayAdapter<EnOrderLicensePlates> implements View.OnTouchListener {

	private Context context;
	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
	/**
	 * Holds row indices into listEnPickLPDetails, not the plates themselves, so after
	 * updateListReceiver the same indices point at whatever rows now sit there.
	 */
	private ArrayList<Integer> listPositionSelected = new ArrayList<>();
	public boolean isAddLineEnabled;
	private EnPickOrderItemInfo enPickOrderItemInfo;
	private EnItemPODetails enItemPODetails;

	public PickItemDetailSerialAdapter(Context context, EnPickOrderItemInfo enPickOrderItemInfo,
			 ArrayList<EnOrderLicensePlates> listEnPickLPDetails, EnItemPODetails enItemPODetails) {
		super(context, R.layout.pick_item_details_item_with_swipe);
		this.context = context;
		this.listEnPickLPDetails = listEnPickLPDetails;
		this.enPickOrderItemInfo = enPickOrderItemInfo;
		this.enItemPODetails = enItemPODetails;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return listEnPickLPDetails == null ? 0 : listEnPickLPDetails.size();
	}

	public EnOrderLicensePlates getItem(int position) {
		// Only a null list is guarded; a position outside the list makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return listEnPickLPDetails == null ? null : listEnPickLPDetails.get(position);
	}
	
	public void updateListReceiver(ArrayList<EnOrderLicensePlates> list){
		// A null argument keeps the current list. This method does not redraw, so callers must
		// call notifyDataSetChanged to show the new rows.
		if (list != null) {
			this.listEnPickLPDetails = list;
		}
	}

	@SuppressLint("UseValueOf")
	public void setSelectedPosition(int position){
		// Acts as a single-selection toggle: choosing the selected row clears it, and choosing
		// another row replaces it, so through this method the list holds at most one position.
		if (listPositionSelected.contains(position)) {
			// Boxing the int makes remove match by value; remove(int) would drop the element at
			// that index instead.
			listPositionSelected.remove(new Integer(position));  
		}
		else{
			listPositionSelected.clear();
			// The context must be an AcPickItemDetailSerial or the cast below throws
			// ClassCastException; a new selection resets its entry-selected flag to false.
			listPositionSelected.add(position);
			((AcPickItemDetailSerial)context).setEntrySelected(false);
		}
		
		// Redraws the visible rows so getView recolors them from the new selection.
		notifyDataSetChanged();
	}
	@SuppressLint("UseValueOf")
	public void clearSelectedPosition(){
		listPositionSelected.clear();
		notifyDataSetChanged();
	}
	
	public ArrayList<Integer> getSelectedPosition(){
		// Returns the live list, so changes made by the caller alter the adapter's selection
		// directly.
		return listPositionSelected;
	}
	
	public ArrayList<EnOrderLicensePlates> getAllSelectedItems() {

		ArrayList<EnOrderLicensePlates> allSelectedItems = new ArrayList<>();

		for (Integer position : listPositionSelected) {
			EnOrderLicensePlates selectedItem = PickItemDetailSerialAdapter.this
					.getItem(position);
			allSelectedItems.add(selectedItem);
		}
		
		return allSelectedItems;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the ListView's own click handling still
		// runs.
		return false;
	}

	@SuppressLint("InflateParams")
	@NonNull
    @Override
	public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

		PickingInfoHolder holder = null;

		// A view and holder are created only when no recycled view is passed in; otherwise the
		// cached holder is read back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.pick_item_details_item_no_swipe, null);
			holder = new PickingInfoHolder();
			convertView.setOnTouchListener(this);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tvItemCoreValue= (TextView) convertView.findViewById(R.id.tv_item_core_value);
			holder.linItemCoreValue= (LinearLayout) convertView.findViewById(R.id.lin_item_core_value);
			holder.linItemQty= (LinearLayout) convertView.findViewById(R.id.lin_item_qty);
			holder.frontView = (LinearLayout) convertView.findViewById(R.id
                    .front);
			holder.tvQtyLabel = (TextView) convertView.findViewById(R.id.tv_qty_title_label);
			holder.tvItemQty= (TextView) convertView.findViewById(R.id.tv_item_qty);

			convertView.setTag(holder);
		} else {
			holder = (PickingInfoHolder) convertView.getTag();
		}

		// Recycled views keep earlier colors and text, so each branch below sets its value
		// explicitly.
		if (listPositionSelected.contains(position)) {
			holder.frontView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
		} else {
			holder.frontView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light));
		}
		
		if (listEnPickLPDetails != null) {
			// The location falls back from the plate's bin number to the PO bin path, then to an
			// empty string.
			if (StringUtils.isNotBlank(listEnPickLPDetails.get(position).get_binNumber())){
				String locationString = Utilities.localizedStringForKey(context,"dmg_lbl_Location")+": "+listEnPickLPDetails.get(position).get_binNumber();
				holder.tvLocation.setText(locationString);
			}else {
				if (enItemPODetails!=null && StringUtils.isNotBlank(enItemPODetails.getBinPath())){
					String locationString = Utilities.localizedStringForKey(context,"dmg_lbl_Location")+": "+enItemPODetails.getBinPath();
					holder.tvLocation.setText(locationString);
				}else {
					holder.tvLocation.setText("");
				}
			}
			// enPickOrderItemInfo must be non-null here and at the core-type check below.
			String quantityString = StringUtils.createQuantityWithSignificantDigits((float) listEnPickLPDetails.get(position).get_quantity(), enPickOrderItemInfo.get_significantDigits());
			holder.tvItemQty.setText(quantityString);
			// The "BASIC" match ignores case; for basic items the core value row is hidden but
			// keeps its space, since INVISIBLE is used rather than GONE.
			if(!enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("BASIC")){
				if (StringUtils.isNotBlank(listEnPickLPDetails.get(position).get_coreValue())) {
					holder.tvItemCoreValue.setText(listEnPickLPDetails.get(position).get_coreValue());
				}else{
					holder.tvItemCoreValue.setText("");
				}
			}else{
				holder.linItemCoreValue.setVisibility(View.INVISIBLE);
			}
		}
		
		
		return convertView;
	}

	private class PickingInfoHolder {
		TextView tvLocation, tvQtyLabel, tvItemCoreValue, tvItemQty;
		LinearLayout frontView, linItemCoreValue, linItemQty;
	}
	
	
}
