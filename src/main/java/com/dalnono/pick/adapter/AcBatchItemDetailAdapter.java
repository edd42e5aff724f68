package com.dalnono.pick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Batch item detail adapter: lists the lines of a picking batch with a searchable filter.
 */
public class AcBatchItemDetailAdapter extends RecyclerView.Adapter<AcBatchItemDetailAdapter.ViewHolder>
		implements Filterable {

	/**
	 * Callback interface used by the host activity to be notified when the user selects a line.
	 */
	public interface OnLineSelectedListener {
		void onLineSelected(EnPickOrderItemInfo item);
	}

	private final Context mContext;
	private final ArrayList<EnPickOrderItemInfo> baseList;
	/**
	 * A single filter instance is reused for every search.
	 */
	private final FilterList filterList = new FilterList();
	private final OnLineSelectedListener listener;
	// localDataSet is the currently visible (possibly filtered) subset, separate from
	// baseList which always holds the full unfiltered data.
	private ArrayList<EnPickOrderItemInfo> localDataSet;

	public AcBatchItemDetailAdapter(Context context, ArrayList<EnPickOrderItemInfo> dataSet, OnLineSelectedListener listener) {
		mContext = context;
		// Both lists are copies, so later changes to the caller's list do not show here.
		this.baseList = new ArrayList<>(dataSet);
		this.localDataSet = new ArrayList<>(dataSet);
		this.listener = listener;
	}

	/**
	 * Filter implementation: searches across ordernumber, itemNumber, orderId and
	 * batchLicencePlateNumber (tolp) with "contains" semantics — no prefix restriction.
	 * Source is always {@code baseList} (full unfiltered data) so the filter never
	 * operates on a previously narrowed subset.
	 */
	public class FilterList extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			ArrayList<EnPickOrderItemInfo> tempDataSet;
			if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
				// Matching is case-insensitive because the query and text fields are lowercased.
				// The detail id is compared as decimal digits, so "12" matches id 3125.
				String filterString = constraint.toString().toLowerCase();
				tempDataSet = new ArrayList<EnPickOrderItemInfo>();
				for (EnPickOrderItemInfo line : baseList) {
					String orderNumber = line.get_orderNumber() != null ? line.get_orderNumber().toLowerCase() : "";
					String itemNumber = line.get_itemNumber() != null ? line.get_itemNumber().toLowerCase() : "";
					String orderId = String.valueOf(line.get_orderDetailID());
					String tolp = line.get_batchLicencePlateNumber() != null ? line.get_batchLicencePlateNumber().toLowerCase() : "";
					if (orderNumber.contains(filterString) || itemNumber.contains(filterString) || orderId.contains(filterString) || tolp.contains(filterString)) {
						tempDataSet.add(line);
					}
				}
			} else {
				// A null or blank query restores the full list.
				tempDataSet = baseList;
			}

			// performFiltering runs on the Filter's worker thread. localDataSet is replaced only
			// in publishResults.
			filterResults.count = tempDataSet.size();
			filterResults.values = tempDataSet;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// This runs on the main thread. Swapping the list and notifying in one step keeps
			// getItemCount in line with the rows shown.
			localDataSet = (ArrayList<EnPickOrderItemInfo>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Each row view is looked up once, so binding avoids repeated findViewById calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvPickItemNumber;
		final TextView tvPickItemDescription;
		final TextView tvPickItemBin;
		final TextView tvPickItemQuantity;
		final TextView tvPickItemUomType;
		final TextView tvPickItemCoreValue;
		final TextView tvPickItemAllocation;
		final TextView tvPickItemBatchOrderNumber;
		final TextView tvPickItemBatchToLP;
		final TextView tvPickItemExpDate;
		final ImageView imgDoubleTap;
		final TextView tvPickItemQuantityPicked;
		final ImageView itemAttributeIcon;
		final LinearLayout linItemFront;

		public ViewHolder(View view) {
			super(view);
			linItemFront = view.findViewById(R.id.front);
			tvPickItemNumber = view.findViewById(R.id.tv_pick_item_number);
			tvPickItemDescription = view.findViewById(R.id.tv_pick_item_description);
			tvPickItemBin = view.findViewById(R.id.tv_pick_item_bin);
			tvPickItemQuantity = view.findViewById(R.id.tv_pick_item_quantity);
			tvPickItemUomType = view.findViewById(R.id.tv_pick_item_uom_type);
			tvPickItemCoreValue = view.findViewById(R.id.tv_pick_item_core_value);
			tvPickItemAllocation = view.findViewById(R.id.tv_pick_item_allocation);
			tvPickItemBatchOrderNumber = view.findViewById(R.id.tv_pick_item_batch_order_number);
			tvPickItemBatchToLP = view.findViewById(R.id.tv_pick_item_batch_to_lp);
			tvPickItemExpDate = view.findViewById(R.id.tv_pick_item_exp_date);
			tvPickItemQuantityPicked = view.findViewById(R.id.tv_damaged);
			imgDoubleTap = view.findViewById(R.id.img_double_tap_indicator);
			itemAttributeIcon = view.findViewById(R.id.iv_item_attribute);
		}
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_detail_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		final EnPickOrderItemInfo item = localDataSet.get(position);

		// Reset the row background to white before conditional overrides, so recycled
		// viewholders do not keep the color of a previously bound line.
		holder.linItemFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

		// Completed wins over partial. Ordered 10 with picked 10, or any line with status 3, is
		// completed. Ordered 10 with picked 4 is partial. Picked 0 keeps the row white.
		if (item.get_pickTaskStatusID() == 3 || item.get_quantityPicked() >= item.get_quantityOrdered()) {
			holder.linItemFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_completed));
		} else if (item.get_quantityPicked() > 0.0) {
			holder.linItemFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_partial));
		}

		holder.tvPickItemNumber.setText(item.get_itemNumber() + " - " + item.get_itemDescription());
		// Description is already concatenated into tv_pick_item_number, hide the
		// duplicate field so the row does not render "itemNumber - description" twice.
		holder.tvPickItemDescription.setVisibility(View.GONE);

		// Show the bin path when present, otherwise fall back to the plain bin number.
		if (StringUtils.isNotBlank(item.get_binPath())) {
			holder.tvPickItemBin.setText(item.get_binPath());
		} else if (StringUtils.isNotBlank(item.get_binNumber())) {
			holder.tvPickItemBin.setText(item.get_binNumber());
		} else {
			holder.tvPickItemBin.setText("");
		}
		// Both quantities use the line's significant digits, so ordered and picked are formatted
		// the same way.
		holder.tvPickItemQuantity.setText(StringUtils.createQuantityWithSignificantDigits(item.get_quantityOrdered(), item.get_significantDigits()));
		holder.tvPickItemQuantityPicked.setText(StringUtils.createQuantityWithSignificantDigits(item.get_quantityPicked(), item.get_significantDigits()));
		holder.tvPickItemQuantityPicked.setVisibility(View.VISIBLE);
		holder.tvPickItemUomType.setText(item.get_unitOfMeasure() != null ? item.get_unitOfMeasure() : "");
		holder.tvPickItemCoreValue.setText(CoreItemType.getTrackingTypeText(item.get_coreItemType(), mContext));

		if (StringUtils.isNotBlank(item.get_allocationSetName())) {
			String allocationLabel = Utilities.localizedStringForKey(mContext, "MessagePrompt_Allocation");
			holder.tvPickItemAllocation.setText(allocationLabel + ": " + item.get_allocationSetName());
			holder.tvPickItemAllocation.setVisibility(View.VISIBLE);
		} else {
			holder.tvPickItemAllocation.setVisibility(View.GONE);
		}

		// Batch-specific fields layered on top of the standard pick-detail template.
		// Always render these so the user sees the order # and target LP even when the
		// value is empty.
		String orderLabel = Utilities.localizedStringForKey(mContext, "BatchPickingPick_lblOrder");
		String orderNumber = item.get_orderNumber() != null ? item.get_orderNumber() : "";
		holder.tvPickItemBatchOrderNumber.setText(orderLabel + ": " + orderNumber);
		holder.tvPickItemBatchOrderNumber.setVisibility(View.VISIBLE);

		String lpLabel = Utilities.localizedStringForKey(mContext, "BatchPickingPick_lblToLP");
		// A whitespace-only plate number is also shown as empty.
		String lpNumber = StringUtils.isNotBlank(item.get_batchLicencePlateNumber()) ? item.get_batchLicencePlateNumber() : "";
		holder.tvPickItemBatchToLP.setText(lpLabel + ": " + lpNumber);
		holder.tvPickItemBatchToLP.setVisibility(View.VISIBLE);

		// Item attribute indicator
		if (item.is_hasItemAttributes()) {
			holder.itemAttributeIcon.setVisibility(View.VISIBLE);
			holder.itemAttributeIcon.setImageResource(item.is_itemAttributesSaved()
					? R.drawable.item_attribute_enabled : R.drawable.item_attribute_disabled);
		} else {
			holder.itemAttributeIcon.setVisibility(View.GONE);
		}

		// Hide secondary rows - not applicable for batch item detail
		holder.imgDoubleTap.setVisibility(View.GONE);
		holder.tvPickItemExpDate.setVisibility(View.GONE);

		// Tap a line to select it
		holder.itemView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onLineSelected(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		// This counts the visible, possibly filtered rows, not baseList.
		return localDataSet.size();
	}

	@Nullable
	@Override
	public FilterList getFilter() {
		return filterList;
	}
}
