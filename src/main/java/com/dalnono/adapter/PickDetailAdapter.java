/*
 * Binds each pick order line to a row in a list view, showing item number and description, bin,
 * core tracking text or collected core values, ordered and picked quantities, and a background
 * shade for pick progress. The caller supplies the line list and the order at construction. It may
 * later swap them with the update methods and supply license plates through setLpList, and none of
 * these refresh the view themselves. getView reuses rows through a holder kept in the row tag. It
 * asks checkForPickWithoutScan, which weighs the item's setting against the order's, whether to
 * show the details button.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class PickDetailAdapter extends ArrayAdapter<EnPickOrderItemInfo> {


    private Context context;
    private ArrayList<EnPickOrderItemInfo> listPickOrderItems;
    private boolean enableViewItemDetails;
    private boolean enableViewAttributes;
    /**
     * License plates whose details are searched for core values; it stays null until setLpList is
     * called, and while it is null getView skips the core value lookup.
     */
    private ArrayList<EnPickLPInfo> lpList;
    /**
     * Order header; bin text is shown only while it is non-null, and checkForPickWithoutScan reads
     * its setting when an item's own setting is empty.
     */
    private EnPickOrderInfo enPickOrderInfo;

    /**
     * Instantiates a new pick detail adapter.
     *
     * @param context            the context
     * @param listPickOrderItems the list pick order items
     */
    public PickDetailAdapter(Context context, ArrayList<EnPickOrderItemInfo> listPickOrderItems, EnPickOrderInfo enPickOrderInfo
            , boolean enableViewItemDetails, boolean enableViewAttributes) {
        // Only the layout goes to the superclass, so ArrayAdapter's own storage stays empty and
        // getCount and getItem are overridden to read listPickOrderItems instead.
        super(context, R.layout.pick_detail_item);
        this.context = context;
        this.listPickOrderItems = listPickOrderItems;
        this.enPickOrderInfo = enPickOrderInfo;
        this.enableViewItemDetails = enableViewItemDetails;
        this.enableViewAttributes = enableViewAttributes;
    }

    public void setLpList(ArrayList<EnPickLPInfo> lpList) {
        this.lpList = lpList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        if (listPickOrderItems == null) {
            return 0;
        }
        return listPickOrderItems.size();
    }

    @Override
    public EnPickOrderItemInfo getItem(int position) {
        if (listPickOrderItems == null) {
            return null;
        }
        return listPickOrderItems.get(position);
    }

    /**
     * Updating the items detail list with the updated list
     *
     * @param pickItemList the pick item list
     */
    public void updatePickItemList(ArrayList<EnPickOrderItemInfo> pickItemList) {
        // A null argument leaves the current list in place; notifyDataSetChanged is not called
        // here, so the caller must trigger the refresh.
        if (pickItemList != null) {
            this.listPickOrderItems = pickItemList;
        }
    }
    public void updateEnPickOrderInfo(EnPickOrderInfo enPickOrderInfo) {
        this.enPickOrderInfo = enPickOrderInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PickDetailHolder holder;

        // Views are looked up once per inflated row and cached in a holder on its tag; recycled
        // rows reuse that holder.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.pick_detail_item, null);
            holder = new PickDetailHolder();
            holder.tvPickItemNumber = (TextView) rowView.findViewById(R.id.tv_pick_item_number);
            holder.tvPickItemQuantity = (TextView) rowView.findViewById(R.id.tv_pick_item_quantity);
            holder.tvPickItemBin = (TextView) rowView.findViewById(R.id.tv_pick_item_bin);
            holder.tvPickItemUom = (TextView) rowView.findViewById(R.id.tv_pick_item_uom_type);
            holder.tvPickItemCoreValue = (TextView) rowView.findViewById(R.id.tv_pick_item_core_value);
            holder.tvPickItemExpDate = (TextView) rowView.findViewById(R.id.tv_pick_item_exp_date);
            holder.tvPickItemQuantityPicked = (TextView) rowView.findViewById(R.id.tv_damaged);
            holder.linItemFront = (LinearLayout) rowView.findViewById(R.id.front);
            holder.linItemBack = (LinearLayout) rowView.findViewById(R.id.back);
            holder.btnViewItemDetails = (Button) rowView.findViewById(R.id.activity_view_item_details_button);
            holder.btnViewAttributes = (Button) rowView.findViewById(R.id.activity_view_attributes_button);

            rowView.setTag(holder);
        } else {
            holder = (PickDetailHolder) rowView.getTag();
        }
        final EnPickOrderItemInfo itemInfo = getItem(position);
        if (itemInfo != null) {
            holder.btnViewItemDetails.setVisibility(View.GONE);
            //shows this button that is labeled to view info when it's pick without scan
            if(checkForPickWithoutScan( itemInfo)){
                holder.btnViewItemDetails.setVisibility(View.VISIBLE);
                holder.btnViewItemDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
            } else {
                holder.btnViewItemDetails.setVisibility(View.GONE);
            }
            if (enableViewAttributes) {
                holder.btnViewAttributes.setVisibility(View.VISIBLE);
                holder.btnViewAttributes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // The combined text appears only when the description is non-null and the number is
            // not blank; otherwise the label is cleared so a recycled row keeps no earlier text.
            if (itemInfo.get_itemDescription() != null  && StringUtils.isNotBlank(itemInfo.get_itemNumber())) {
                holder.tvPickItemNumber.setText(itemInfo.get_itemNumber() + " - "
                        + itemInfo.get_itemDescription());
            } else {
                holder.tvPickItemNumber.setText("");
            }
            // The bin path wins over the bin number, and either one is shown only when an order is
            // set.
            if (enPickOrderInfo != null  && StringUtils.isNotBlank(itemInfo.get_binPath())) {
                holder.tvPickItemBin.setText(itemInfo.get_binPath());
            } else if (enPickOrderInfo != null  && StringUtils.isNotBlank(itemInfo.get_binNumber())) {
                holder.tvPickItemBin.setText(itemInfo.get_binNumber());
            } else {
                holder.tvPickItemBin.setText("");
            }

            // Non-basic core types show the tracking type text here, which the core value block
            // below may replace with the header text and the collected values.
            if (!CoreItemType.isEqualToBasicType(context, itemInfo.get_coreItemType())) {
                holder.tvPickItemCoreValue.setText(CoreItemType.getTrackingTypeText(itemInfo.get_coreItemType(), context));
            } else {
                holder.tvPickItemCoreValue.setText("");
            }
        }
        //Assign core value from the item, or else from its license plate details
        boolean hasCoreValue = false;

        if (lpList != null) {
            String coreValue = "";
            if (itemInfo.get_coreValue() != null && !itemInfo.get_coreValue().equalsIgnoreCase("")) {
                coreValue = itemInfo.get_coreValue();
                hasCoreValue = true;
            } else {
                String commaVal = "";
                // Every license plate detail whose core value is not blank and whose order
                // container detail ID matches this line is appended, comma-separated; for example,
                // matches X and Y give "X, Y".
                for (EnPickLPInfo lp : lpList) {
                    for (EnOrderLicensePlates lpDetails : lp.get_lpDetails()) {

                        if (StringUtils.isNotBlank(lpDetails.get_coreValue())) {
                            if (lpDetails.get_orderContainerDetailID() == itemInfo.get_orderContainerDetailID()) {
                                coreValue = coreValue + commaVal + lpDetails.get_coreValue();
                                commaVal = ", ";
                                hasCoreValue = true;
                            }
                        }

                    }

                }
            }
            if (hasCoreValue) {
                holder.tvPickItemCoreValue.setText(CoreItemType.getHeaderText(itemInfo.get_coreItemType(), context) + " " + coreValue);
            }
        }
        // The expiry date is hidden on every row.
        holder.tvPickItemExpDate.setVisibility(View.INVISIBLE);

        // The ordered quantity is formatted to the line's significant digits.
        String itemQuantity = StringUtils.createQuantityWithSignificantDigits(itemInfo.get_quantityOrdered(), itemInfo.get_significantDigits());
        holder.tvPickItemQuantity.setText(itemQuantity);

        holder.tvPickItemUom.setText(itemInfo.get_unitOfMeasure());
        // Picked text is cleared and the background reset to white before the checks, because a
        // recycled row may still carry the look of a completed or partial line.
        holder.tvPickItemQuantityPicked.setText("");
        double qtyPicked = itemInfo.get_quantityPicked();
        boolean showQtyPicked = false;
        holder.linItemFront.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // Status ID 3, or a picked quantity at least equal to the ordered one, shades the row as
        // completed; otherwise any positive picked quantity shades it as partial. For example, 10
        // ordered and 4 picked gives the partial shade, while 10 picked gives the completed one.
        if (itemInfo.get_pickTaskStatusID() == 3 || itemInfo.get_quantityPicked() >= itemInfo.get_quantityOrdered()) {
            holder.linItemFront.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_completed));
            showQtyPicked = true;
        } else {
            if (qtyPicked > 0) {
                holder.linItemFront.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_partial));
                showQtyPicked = true;
            }
        }
        // The picked quantity is shown whenever a shade was applied, so a status-3 line with
        // nothing picked still shows zero; the text is red while picked is below ordered (4 of 10)
        // and black once it reaches it.
        if (qtyPicked > 0 || showQtyPicked) {
            holder.tvPickItemQuantityPicked.setText(StringUtils.createQuantityWithSignificantDigits(qtyPicked, itemInfo.get_significantDigits()));
            if (qtyPicked < listPickOrderItems.get(position).get_quantityOrdered()) {
                holder.tvPickItemQuantityPicked.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.tvPickItemQuantityPicked.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }

        return rowView;
    }

    /**
     * Checks if is the order allows picking without scanning a barcode
     *
     * @param selectedItem the selected item
     * @return boolean
     */
    private boolean checkForPickWithoutScan(EnPickOrderItemInfo selectedItem) {
        // An empty item setting defers to the order's setting, and a non-empty one is used as it
        // is.
        String pickWithoutScanEnabledText = "";
        if (selectedItem.get_allowPickWithoutScan().equalsIgnoreCase("")) {
            pickWithoutScanEnabledText = enPickOrderInfo.get_allowPickWithoutScan();
        } else {
            pickWithoutScanEnabledText = selectedItem.get_allowPickWithoutScan();
        }
        //Falls back to the item's own setting when the resolved value is "NotAllowed"
        if (Utilities.isEqualIgnoreCase(context, pickWithoutScanEnabledText, "NotAllowed")
                && selectedItem.get_allowPickWithoutScan() != null) {
            pickWithoutScanEnabledText = selectedItem.get_allowPickWithoutScan();
        }

        // Only the values Tap and Allow enable the details button; for example, an empty item
        // setting with an order setting of Tap returns true.
        return Utilities.isEqualIgnoreCase(context, pickWithoutScanEnabledText, "Tap")
                || Utilities.isEqualIgnoreCase(context, pickWithoutScanEnabledText, "Allow");
    }

    /**
     * Caches the views of one row and is stored as the row's tag by getView.
     */
    private class PickDetailHolder {

        LinearLayout linItemFront, linItemBack;
        TextView tvPickItemNumber, tvPickItemQuantity, tvPickItemBin, tvPickItemUom, tvPickItemCoreValue, tvPickItemExpDate, tvPickItemQuantityPicked;
        Button btnViewItemDetails,btnViewAttributes;
            }

}
