package com.dalnono.pick.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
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
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.pick.AcPickDetail;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Lists the lines of a pick order. When the user preference is on, completed lines are moved below
 * the rest.
 */
public class PickDetailRecyclerAdapter extends RecyclerView.Adapter<PickDetailRecyclerAdapter.ViewHolder> {

    /**
     * The row click handler of the (inner) ViewHolder casts it to AcPickDetail, so the context
     * passed in must be that activity.
     */
    private Context mContext;
    private ArrayList<EnPickOrderItemInfo> localDataSet;
    EnPickOrderItemInfo item;
    private int screenWidth;
    private EnPickOrderInfo enPickOrderInfo;
    private ArrayList<EnPickLPInfo> lpList;
    private boolean disableDoubleTap;

    /**
     * width is compared in pixels with the measured text width to decide whether to show the
     * double tap icon.
     */
    public PickDetailRecyclerAdapter(Context context, ArrayList<EnPickOrderItemInfo> dataSet, EnPickOrderInfo orderInfo, boolean disableDoubleTap, boolean speciallyUpdateDamageItemsAsCompleted, int width) {
        mContext = context;
        // sortList builds a new list, so the caller's list keeps its order. Both lists share the
        // same item objects.
        localDataSet = sortList(dataSet);
        screenWidth = width;
        enPickOrderInfo = orderInfo;
        this.disableDoubleTap = disableDoubleTap;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_detail_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);

        if (item != null) {

            // Item number and description
            if (item.get_itemDescription() != null && StringUtils.isNotBlank(item.get_itemNumber())) {

                // Line counts are reset on every bind because a recycled row may still have the
                // two-line setting from the expanded-by-default branch.
                holder.tvPickItemNumber.setLines(1); // Set to 1 line initially
                holder.tvPickItemDescription.setMaxLines(2); // Set max lines so we can expand if desc is long

                // Item is always expanded and wraps to two lines
                if (enPickOrderInfo.is_itemExpandedByDefault()) {
                    // Item number and description will always display on two lines
                    String itemNumberAndDesc = item.get_itemNumber() + " - " + item.get_itemDescription();
                    holder.tvPickItemNumber.setLines(2);
                    holder.tvPickItemNumber.setText(itemNumberAndDesc);
                    holder.tvPickItemDescription.setVisibility(View.GONE);
                    holder.tvPickItemDescription.setText("");

                    // Check if text is longer than screen width and show icon if it is
                    Rect bounds = new Rect();
                    // getTextBounds measures the whole string as one unbroken line with the view's
                    // paint. For example, 900 px of text against a width of 800 shows the icon.
                    Paint textPaint = holder.tvPickItemNumber.getPaint();
                    textPaint.getTextBounds(itemNumberAndDesc, 0, itemNumberAndDesc.length(), bounds);
                    if (!disableDoubleTap && bounds.width() > screenWidth) {
                        holder.imgDoubleTap.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgDoubleTap.setVisibility(View.GONE);
                    }
                } else { // Not expanded by default
                    // The double tap icon only applies when items are expanded by default.
                    holder.imgDoubleTap.setVisibility(View.GONE);

                    // Item row is expanded so item number and description are on separate lines
                    if (item.isExpanded()) {
                        // The expanded state is stored on the item, so it survives row recycling.
                        holder.tvPickItemNumber.setText(item.get_itemNumber());
                        holder.tvPickItemDescription.setText(item.get_itemDescription());
                        holder.tvPickItemDescription.setVisibility(View.VISIBLE);
                    } else { // Row is collapsed
                        // Show on one line
                        String itemNumberAndDesc = item.get_itemNumber() + " - " + item.get_itemDescription();
                        holder.tvPickItemNumber.setText(itemNumberAndDesc);
                        holder.tvPickItemDescription.setVisibility(View.GONE);
                        holder.tvPickItemDescription.setText("");
                    }
                }

            } else {
                holder.tvPickItemNumber.setText("");
                holder.tvPickItemDescription.setText("");
                holder.tvPickItemDescription.setVisibility(View.GONE);
                holder.imgDoubleTap.setVisibility(View.GONE);
            }

            // Item Attribute prompt (the user setting is read but does not affect the icon)
            AppPreferences.itemUser.is_promptForCustomAttributes();
            if (item.is_hasItemAttributes()) { // Item has item attribute screen
                holder.itemAttributeIcon.setVisibility(View.VISIBLE);
                holder.itemAttributeSpacer.setVisibility(View.VISIBLE);
                if (item.is_itemAttributesSaved()) { // Item has had the item attribute screen completed
                    holder.itemAttributeIcon.setImageResource(R.drawable.item_attribute_enabled);
                } else { // Item has not been completed
                    holder.itemAttributeIcon.setImageResource(R.drawable.item_attribute_disabled);
                }
            } else { // Item does not have an item attribute screen
                holder.itemAttributeIcon.setVisibility(View.GONE);
                holder.itemAttributeSpacer.setVisibility(View.GONE);
            }

            // Bin Path || bin number || nothing to show
            if(enPickOrderInfo != null && StringUtils.isNotBlank(item.get_binPath())) {
                // A bin path is preferred over a bin number. If neither is set, the text is
                // cleared so a recycled row shows nothing.
                holder.tvPickItemBin.setText(item.get_binPath());
            } else if (enPickOrderInfo != null && StringUtils.isNotBlank(item.get_binNumber())){
                holder.tvPickItemBin.setText(item.get_binNumber());
            } else {
                holder.tvPickItemBin.setText("");
            }

            // Core Item type, this is always shown
            holder.tvPickItemCoreValue.setText(CoreItemType.getTrackingTypeText(item.get_coreItemType(), mContext));
            if (!CoreItemType.isEqualToBasicType(mContext, item.get_coreItemType())) {
                holder.tvPickItemCoreValue.setText(CoreItemType.getTrackingTypeText(item.get_coreItemType(), mContext));
            }

            if (enPickOrderInfo != null && StringUtils.isNotBlank(item.get_allocationSetName())) {
                // Allocation set name
                holder.tvPickItemAllocation.setVisibility(View.VISIBLE);
                String allocationSetName = Utilities.localizedStringForKey(mContext, "MessagePrompt_Allocation") + ": " + item.get_allocationSetName();
                holder.tvPickItemAllocation.setText(allocationSetName);
            } else {
                // Hidden and cleared so a recycled row does not show the allocation of an earlier
                // item.
                holder.tvPickItemAllocation.setVisibility(View.GONE);
                holder.tvPickItemAllocation.setText("");
            }

            // Add batch info
            if (enPickOrderInfo != null && enPickOrderInfo.get_pickingBatchID() != 0) {
                // Order Number
                String localizedOrder = !"BatchPickingPick_lblOrder".isEmpty() ? Utilities.localizedStringForKey(mContext, "BatchPickingPick_lblOrder") : "Order";
                // The order number comes from the order info, so every batch row shows the same
                // value.
                String batchOrderNumber = localizedOrder + ": " + enPickOrderInfo.get_orderNumber();
                holder.tvPickItemBatchOrderNumber.setText(batchOrderNumber);
                holder.tvPickItemBatchOrderNumber.setVisibility(View.VISIBLE);

                // To LP
                String localizedLP = !"BatchPickingPick_lblToLP".isEmpty() ? Utilities.localizedStringForKey(mContext, "BatchPickingPick_lblToLP") : "To LP";
                String licensePlateNumber = item.get_batchLicencePlateNumber();
                // A null LP number shows as the label with nothing after it, never the text
                // "null".
                String batchToLP = localizedLP + ": " + (licensePlateNumber == null ? "" : licensePlateNumber);
                holder.tvPickItemBatchToLP.setText(batchToLP);
                holder.tvPickItemBatchToLP.setVisibility(View.VISIBLE);
            } else {
                holder.tvPickItemBatchOrderNumber.setVisibility(View.GONE);
                holder.tvPickItemBatchToLP.setVisibility(View.GONE);
            }
        }

        // Set to true once a core value string is found. That string then replaces the tracking
        // type text set above.
        boolean alternateCoreValue = false;
        // Container Information
        if (lpList != null) {
            // Core values
            StringBuilder coreValues = new StringBuilder();

            // Calculate all the core values for the row and coalesce them together
            if (item.get_coreValue() != null && !item.get_coreValue().equalsIgnoreCase("")) {
                // The item's own core value takes precedence over the values on the LP details.
                alternateCoreValue = true;
                coreValues = new StringBuilder(item.get_coreValue());
            } else {
                String separator = "";
                // Joins the core values of every LP detail matching this row's
                // orderContainerDetailID. The separator is empty before the first value, giving
                // for example "A1, B2".
                for (EnPickLPInfo lpInfo : lpList) {
                    for (EnOrderLicensePlates lp : lpInfo.get_lpDetails()) {
                        if (StringUtils.isNotBlank(lp.get_coreValue()) && lp.get_orderContainerDetailID() == item.get_orderContainerDetailID()) {
                            // Extracting core value info and build the string
                            alternateCoreValue = true;
                            coreValues.append(separator).append(lp.get_coreValue());
                            separator = ", ";
                        }
                    }
                }
            }
            if (alternateCoreValue) {
                // The header text for the core item type, then a space, then the joined values.
                String coreValueHeader = (CoreItemType.getHeaderText(item.get_coreItemType(), mContext)) + " " + coreValues;
                holder.tvPickItemCoreValue.setText(coreValueHeader);
            }
        }

        // INVISIBLE still reserves the view's space in the layout, unlike GONE.
        holder.tvPickItemExpDate.setVisibility(View.INVISIBLE);

        // Quantity
        String quantityDisplay = StringUtils.createQuantityWithSignificantDigits(item.get_quantityOrdered(), item.get_significantDigits());
        holder.tvPickItemQuantity.setText(quantityDisplay);

        // UOM
        holder.tvPickItemUom.setText(item.get_unitOfMeasure());

        // Partially picked item quantity
        holder.tvPickItemQuantityPicked.setText("");
        boolean isVisible = false;
        double quantityPicked = item.get_quantityPicked();

        // Starts every row white because a recycled row may still carry a gray background.
        holder.linItemFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        // Set item color
        if (item.get_pickTaskStatusID() == 3 || (item.get_quantityPicked() >= item.get_quantityOrdered())) { // Completed
            // Gray background
            isVisible = true;
            // Status ID 3 is treated as completed here and in sortList. A line also counts as
            // completed when picked is greater than or equal to ordered.
            holder.linItemFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_completed));
        } else if (quantityPicked > 0) { // Partially picked
            // Gray back ground and red font quantity
            isVisible = true;
            holder.linItemFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_partial));
        }

        // Show quantity text if item quantity picked is greater than 0. enables red text if partially picked
        if (quantityPicked > 0 || isVisible) {
            String quantityPickedDisplay = StringUtils.createQuantityWithSignificantDigits(quantityPicked, item.get_significantDigits());
            holder.tvPickItemQuantityPicked.setText(quantityPickedDisplay);
            if (quantityPicked < item.get_quantityOrdered()) {
                holder.tvPickItemQuantityPicked.setTextColor(ContextCompat.getColor(mContext, R.color.red)); // Set to red if item is partially picked
            } else holder.tvPickItemQuantityPicked.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public EnPickOrderItemInfo getItem(int position) {
        return localDataSet.get(position);
    }

    /**
     * A null list is ignored and the current list is kept.
     */
    public void updateList(ArrayList<EnPickOrderItemInfo> itemList) {
        if (itemList != null) {
            localDataSet = sortList(itemList);
            notifyDataSetChanged();
        }
    }

    /**
     * A stable partition: rows keep their relative order. For example, with the preference on,
     * [A(3), B, C(3), D] becomes [B, D, A, C]. With it off, the order is unchanged.
     */
    private ArrayList<EnPickOrderItemInfo> sortList(ArrayList<EnPickOrderItemInfo> itemList) {
        ArrayList<EnPickOrderItemInfo> sortedList = new ArrayList<>();
        ArrayList<EnPickOrderItemInfo> rowsToMoveToBottom = new ArrayList<>();
        for (EnPickOrderItemInfo item : itemList) {
            if (item.get_pickTaskStatusID() == 3 && AppPreferences.itemUser.is_orderShowIncompleteLinesFirst()) {
                rowsToMoveToBottom.add(item);
            } else {
                sortedList.add(item);
            }
        }
        sortedList.addAll(rowsToMoveToBottom);
        return sortedList;
    }

    /**
     * Does not notify; rows reflect the new info the next time they are bound.
     */
    public void updateEnPickOrderInfo(EnPickOrderInfo updatedInfo) {
        enPickOrderInfo = updatedInfo;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPickItemNumber;
        private final TextView tvPickItemDescription;
        private final TextView tvPickItemQuantity;
        private final TextView tvPickItemBin;
        private final TextView tvPickItemUom;
        private final TextView tvPickItemCoreValue;
        private final TextView tvPickItemAllocation;
        private final TextView tvPickItemExpDate;
        private final TextView tvPickItemQuantityPicked;
        private final TextView tvPickItemBatchOrderNumber;
        private final TextView tvPickItemBatchToLP;
        private final ImageView imgDoubleTap;
        private final LinearLayout linItemFront;
        private final ImageView itemAttributeIcon;
        private final LinearLayout itemAttributeSpacer;

        public ViewHolder(View view) {
            super(view);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending; it is passed to onItemClick as is.
            view.setOnClickListener(v -> ((AcPickDetail) mContext).onItemClick(getAdapterPosition()));


            tvPickItemNumber = (TextView) view.findViewById(R.id.tv_pick_item_number);
            tvPickItemDescription = (TextView) view.findViewById(R.id.tv_pick_item_description);
            tvPickItemQuantity = (TextView) view.findViewById(R.id.tv_pick_item_quantity);
            tvPickItemBin = (TextView) view.findViewById(R.id.tv_pick_item_bin);
            tvPickItemUom = (TextView) view.findViewById(R.id.tv_pick_item_uom_type);
            tvPickItemCoreValue =  (TextView) view.findViewById(R.id.tv_pick_item_core_value);
            tvPickItemAllocation =  (TextView) view.findViewById(R.id.tv_pick_item_allocation);
            tvPickItemExpDate =  (TextView) view.findViewById(R.id.tv_pick_item_exp_date);
            tvPickItemQuantityPicked =  (TextView) view.findViewById(R.id.tv_damaged);
            tvPickItemBatchOrderNumber =  (TextView) view.findViewById(R.id.tv_pick_item_batch_order_number);
            tvPickItemBatchToLP =  (TextView) view.findViewById(R.id.tv_pick_item_batch_to_lp);
            imgDoubleTap = (ImageView) view.findViewById(R.id.img_double_tap_indicator);

            linItemFront = (LinearLayout) view.findViewById(R.id.front);
            LinearLayout Back = (LinearLayout) view.findViewById(R.id.back);
            itemAttributeIcon = (ImageView) view.findViewById(R.id.iv_item_attribute);
            itemAttributeSpacer = (LinearLayout) view.findViewById(R.id.lin_item_spacer);
        }
    }

    /**
     * While lpList is null, the container core value block in onBindViewHolder is skipped.
     */
    public void setLpList(ArrayList<EnPickLPInfo> lpList) {
        this.lpList = lpList;
    }

    /**
     * Resolves the item value if it is non-empty, otherwise the order value. If the result is
     * NotAllowed and the item value is non-null, the item value is used. For example, item "" with
     * order "NotAllowed" gives "" and so false; item "Tap" gives true. The item value must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    private boolean checkForPickWithoutScan(EnPickOrderItemInfo enItem) {
        // If item allows pick without scan the user is not required to scan to pick the item.
        // 'true' indicates item allows pick without scan
        boolean itemAllowPickWithoutScan = false;
        String allowPickWithoutScanStr = "";

        // Use the value from enItem if it is set. If not set use the value from the order info.
        // Only Tap or Allow count as allowing pick without scan.
        if (enItem.get_allowPickWithoutScan().equalsIgnoreCase("")) {
            allowPickWithoutScanStr = enPickOrderInfo.get_allowPickWithoutScan();
        } else {
            allowPickWithoutScanStr = enItem.get_allowPickWithoutScan();
        }

        // Fall back to the item value if the resolved value is NotAllowed
        if ((Utilities.isEqualIgnoreCase(mContext, allowPickWithoutScanStr, "NotAllowed")) && enItem.get_allowPickWithoutScan() != null) {
            allowPickWithoutScanStr = enItem.get_allowPickWithoutScan();
        }

        // Determine if item has a tap allowed option based on if either 'Tap' or 'Allow' is set
        if (Utilities.isEqualIgnoreCase(mContext, allowPickWithoutScanStr, "Tap") || Utilities.isEqualIgnoreCase(mContext, allowPickWithoutScanStr, "Allow")) {
            itemAllowPickWithoutScan = true;
        }

        return itemAllowPickWithoutScan;
    }
}
