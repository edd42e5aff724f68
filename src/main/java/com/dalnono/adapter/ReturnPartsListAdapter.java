/*
 * Shows license-plate items for return and lets the user toggle rows as selected. The constructor
 * list goes to ArrayAdapter, but getCount, getItem and getView are overridden to read
 * ListReturnPart, which updateListReturnPart can swap. Selection is a list of positions into that
 * list. On each bind, selected rows are painted blue and all others white, and getAllSelectedItems
 * turns the positions back into items.
 */
package com.dalnono.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectLPItem;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnPartsListAdapter extends ArrayAdapter<ObjectLPItem> {

	private final Activity mcontext;
	private List<ObjectLPItem> ListReturnPart;
	/**
	 * Positions in toggle order, indexing into ListReturnPart. They are kept when that list is
	 * swapped, so afterwards they point at whatever items sit at those indexes unless
	 * clearSelectedPosition is called.
	 */
	private ArrayList<Integer> listPositionSelected;
	
	
	
	public ReturnPartsListAdapter(Activity context, List<ObjectLPItem> returnPartsList) {
		super(context, R.layout.return_parts_list_row, returnPartsList);
		mcontext = context;
		ListReturnPart = returnPartsList;
		listPositionSelected = new ArrayList<>();
	}

	/**
	 * Replaces the list that getCount, getItem and getView read.
	 */
	public void updateListReturnPart(ArrayList<ObjectLPItem> listReturnPart) {
		ListReturnPart = new ArrayList<>();
		ListReturnPart = listReturnPart;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListReturnPart.size();
	}

	@Override
	public ObjectLPItem getItem(int position) {
		return ListReturnPart.get(position);
	}

	/**
	 * Toggles one position. The Integer wrapper makes remove delete the value rather than the
	 * element at that index.
	 */
	public void setSelectedPosition(int position) {
		if (listPositionSelected.contains(position))
			listPositionSelected.remove(new Integer(position));
		else
			listPositionSelected.add(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live selection list, not a copy.
	 */
	public ArrayList<Integer> getSelectedPosition() {
		return listPositionSelected;
	}
	
	/**
	 * Items come back in selection order. Toggling 4 and then 1 yields [item at 4, item at 1].
	 */
	public ArrayList<ObjectLPItem> getAllSelectedItems() {
		ArrayList<ObjectLPItem> listSelected = new ArrayList<>();
		for (Integer pos : listPositionSelected) {
			listSelected.add(getItem(pos));
		}
		return listSelected;
	}

	public void clearSelectedPosition() {
		listPositionSelected.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflator = mcontext.getLayoutInflater();
			convertView = inflator.inflate(R.layout.return_parts_list_row, null);
			final ViewHolderAddJob viewHolder = new ViewHolderAddJob();
			viewHolder.frontView = (LinearLayout) convertView.findViewById(R.id.front);
			viewHolder.tvReturnPartName = (TextView) convertView.findViewById(R.id.textViewItemName);
			viewHolder.tvCoreValue = (TextView) convertView.findViewById(R.id.tvCoreValue);
			viewHolder.tvCoreValueLabel = (TextView) convertView.findViewById(R.id.tvCoreValueLabel);
			viewHolder.tvQty = (TextView) convertView.findViewById(R.id.textViewQty);
			viewHolder.tvUOM = (TextView) convertView.findViewById(R.id.textViewUOM);
			viewHolder.linJobs = (LinearLayout) convertView.findViewById(R.id.linearLayoutJob);
			convertView.setTag(viewHolder);
		}

		ObjectLPItem item = ListReturnPart.get(position);
		ViewHolderAddJob holder = (ViewHolderAddJob) convertView.getTag();
		
		String itemName = item.getItemNumber() + " - " + item.getItemDescription();
		// The job area is hidden on every row.
		holder.linJobs.setVisibility(View.GONE);
		
		// With both parts present the name is "number - description". A blank number gives the
		// description alone; otherwise a blank description gives the number alone.
		if(StringUtils.isNotBlank(item.getItemNumber()) && StringUtils.isNotBlank(item.getItemDescription())){
			itemName = item.getItemNumber() + " - " + item.getItemDescription();
		}else if(StringUtils.isBlank(item.getItemNumber())){
			itemName = item.getItemDescription();
		}else if(StringUtils.isBlank(item.getItemDescription())){
			itemName = item.getItemNumber();
		}
		holder.tvReturnPartName.setText(itemName);
		// The label shows the type header with no trailing ": ". INVISIBLE hides label and value
		// while keeping their space.
		if(StringUtils.isNotBlank(item.getCoreValue())){
			holder.tvCoreValueLabel.setVisibility(View.VISIBLE);
			holder.tvCoreValueLabel.setText(CoreItemType.getHeaderText(item.getCoreItemType(), getContext()));
			holder.tvCoreValue.setVisibility(View.VISIBLE);
			holder.tvCoreValue.setText(item.getCoreValue());
		}else{
			holder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
			holder.tvCoreValue.setVisibility(View.INVISIBLE);
		}
		
		holder.tvQty.setText(item.getQuantityDisplay());
		holder.tvUOM.setText(item.getUOM());
		
		// The background is set on every bind, so a recycled row never carries another row's
		// selection color.
		if (listPositionSelected.contains(position))
			holder.frontView.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.blue));
        else
        	holder.frontView.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.white));
		
		return convertView;
	}

	static class ViewHolderAddJob {

		protected LinearLayout frontView, linJobs;
		protected TextView tvReturnPartName, tvCoreValue, tvCoreValueLabel, tvQty, tvUOM;
	}

}
