/*
 * Binds return-number entries into rows that show the item name, on-hand quantity and unit of
 * measure. Each row can also show a core value with its type label and a job number. The
 * constructor list goes both to ArrayAdapter, whose getCount gives the row count, and to
 * ListReturnPart, which getView indexes. Positions line up only while both refer to the same list.
 */
package com.dalnono.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectReturnNumberItemDetail;
import com.dalnono.entities.ObjectReturnNumberItems;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.List;

public class ReturnNumberAdapter extends ArrayAdapter<ObjectReturnNumberItems> {

	private final Activity mcontext;
	private List<ObjectReturnNumberItems> ListReturnPart;

	public ReturnNumberAdapter(Activity context, List<ObjectReturnNumberItems> ListReturnPart) {
		super(context, R.layout.return_parts_list_row, ListReturnPart);
		mcontext = context;
		this.ListReturnPart = ListReturnPart;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflator = mcontext.getLayoutInflater();
			// getView builds every row itself from add_job_part_scan_lp_list_row, so the layout id
			// passed to the superclass does not change how rows look.
			convertView = inflator.inflate(R.layout.add_job_part_scan_lp_list_row, null);
			final ViewHolderAddJob viewHolder = new ViewHolderAddJob();
			viewHolder.tvReturnPartName = (TextView) convertView.findViewById(R.id.textViewItemName);
			viewHolder.tvCoreValue = (TextView) convertView.findViewById(R.id.tvCoreValue);
			viewHolder.tvCoreValueLabel = (TextView) convertView.findViewById(R.id.tvCoreValueLabel);
			viewHolder.tvQty = (TextView) convertView.findViewById(R.id.textViewQuantity);
			viewHolder.tvUOM = (TextView) convertView.findViewById(R.id.textViewItemCode);
			viewHolder.textViewJobResult = (TextView) convertView.findViewById(R.id.textViewJobResult);
			convertView.setTag(viewHolder);
		}

		ObjectReturnNumberItems item = ListReturnPart.get(position);
		// The holder is read from the tag for both new and recycled rows, since a new row stored
		// its holder just above.
		ViewHolderAddJob holder = (ViewHolderAddJob) convertView.getTag();

		// If the entry or its detail is null, the row's views are left as the recycled view had
		// them.
		if (item != null && item.getItem() != null) {

			ObjectReturnNumberItemDetail itm = new ObjectReturnNumberItemDetail();
			itm = item.getItem();

			String itemString = "";
			// With a description, the name reads "description - number". Without one it is the
			// number alone.
			if (StringUtils.isNotBlank(itm.getItemDescription())) {
				itemString = itm.getItemDescription() + " - " + itm.getItemNumber();
			} else {
				itemString = itm.getItemNumber();
			}
			holder.tvReturnPartName.setText(itemString);
			holder.tvQty.setText(StringUtils.createQuantityWithSignificantDigits(itm.getQuantityOnHand(), itm.getSignificantDigits()));
			holder.tvUOM.setText(itm.getUomDescription());

			// The label gets the localized type header plus ": ". INVISIBLE keeps the label's
			// space in the layout when there is no core value.
			if (StringUtils.isNotBlank(itm.getCoreValue())) {
				holder.tvCoreValueLabel.setVisibility(View.VISIBLE);
				String coreItemType = CoreItemType.getHeaderText(itm.getCoreItemType(), mcontext) + ": ";
				holder.tvCoreValueLabel.setText(coreItemType);
				holder.tvCoreValue.setText(itm.getCoreValue());
			} else {
				holder.tvCoreValueLabel.setVisibility(View.INVISIBLE);
				holder.tvCoreValue.setText("");
			}

			// The job line shows the localized "Job" word and the job number, or is cleared when
			// the number is blank.
			if (StringUtils.isNotBlank(item.getJobNumber())) {
				holder.textViewJobResult.setText(Utilities.localizedStringForKey(mcontext, "Job") + ": " + item.getJobNumber());
			} else {
				holder.textViewJobResult.setText("");
			}

		}

		return convertView;
	}

	static class ViewHolderAddJob {

		protected TextView tvReturnPartName, tvCoreValue, tvCoreValueLabel, tvQty, tvUOM, textViewJobResult;
	}

}
