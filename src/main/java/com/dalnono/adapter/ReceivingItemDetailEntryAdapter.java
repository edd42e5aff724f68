/*
 * Shows the receipt lines held by the ReceiveItemDetail shared manager as rows, and tracks which
 * rows the user has toggled as selected. Count, item lookup and row drawing all read the receipts
 * list from that singleton on each call. Because of that, updateListReceiver writes the new list
 * into the singleton rather than into the adapter, and any other code that changes the singleton
 * changes what is shown. Selection is kept as a list of row positions. Each toggle asks the
 * hosting AcReceiveItemDetailEntry to reset its selected list and then redraws, and getView paints
 * selected rows blue.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPurchaseOrderReceiptInfo;
import com.dalnono.receiving.AcReceiveItemDetailEntry;
import com.dalnono.receiving.singleton.ReceiveItemDetail;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class ReceivingItemDetailEntryAdapter extends ArrayAdapter<EnPurchaseOrderReceiptInfo> {

    private Context context;
    /**
     * Positions in the order the user toggled them on, which is the order getSelectedItems
     * returns. They are indexes into the current receipts list and are not cleared when
     * updateListReceiver replaces that list.
     */
    private ArrayList<Integer> listPositionSelected = new ArrayList<>();

    public ReceivingItemDetailEntryAdapter(Context context) {
        super(context, R.layout.receive_item_details_item);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null receipts list in the singleton counts as empty, so the list shows no rows.
        return ReceiveItemDetail.getSharedManager().get_receipts() == null ? 0 : ReceiveItemDetail.getSharedManager().get_receipts().size();
    }

    @Override
    public EnPurchaseOrderReceiptInfo getItem(int position) {
        return ReceiveItemDetail.getSharedManager().get_receipts() == null ? null : ReceiveItemDetail.getSharedManager().get_receipts().get(position);
    }

    /**
     * A null argument is ignored, so the singleton keeps its current receipts and the rows stay as
     * they are.
     */
    public void updateListReceiver(ArrayList<EnPurchaseOrderReceiptInfo> listRecivers) {
        if (listRecivers != null) {
            ReceiveItemDetail.getSharedManager().set_receipts(listRecivers);
            notifyDataSetChanged();
        }
    }


    /**
     * Toggles one position. The Integer wrapper makes remove match by value rather than by index:
     * with selection [5, 3] and position 3, the int overload would target index 3, while this
     * removes the element 3 and leaves [5]. The context must be an AcReceiveItemDetailEntry, or
     * the cast throws ClassCastException.
     */
    public void setSelectedPosition(int position) {
        if (listPositionSelected.contains(position))
            listPositionSelected.remove(new Integer(position));
        else
            listPositionSelected.add(position);
        ((AcReceiveItemDetailEntry)context).resetSelectedList();
        notifyDataSetChanged();
    }

    public void clearSelectedPosition() {
        listPositionSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that modifies it changes the
     * selection.
     */
    public ArrayList<Integer> getSelectedPosition() {
        return listPositionSelected;
    }
    
    /**
     * Collects the ship IDs of all receipts, skipping zero and negative ones. IDs 12, 0 and 7
     * yield [12, 7], and a null receipts list yields an empty list.
     */
    public ArrayList<Integer> getListPurchaseOrderItemId(){
    	ArrayList<Integer> listPOItemShipId = new ArrayList<>();
    	if (ReceiveItemDetail.getSharedManager().get_receipts() == null)
    		return listPOItemShipId;
    	for (EnPurchaseOrderReceiptInfo enPurchaseOrderReceiptInfo : ReceiveItemDetail.getSharedManager().get_receipts()) {
    		if(enPurchaseOrderReceiptInfo.get_purchaseOrderItemShipID() > 0)
    			listPOItemShipId.add(enPurchaseOrderReceiptInfo.get_purchaseOrderItemShipID());
		}
    	return listPOItemShipId;
    }

    public ArrayList<EnPurchaseOrderReceiptInfo> getSelectedItems() {
        ArrayList<EnPurchaseOrderReceiptInfo> listSelected = new ArrayList<>();
        for (Integer pos : listPositionSelected) {
            listSelected.add(getItem(pos));
        }
        return  listSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReceiptInfoHolder holder = null;
        String coreItemType = ReceiveItemDetail.getSharedManager().get_coreItemType();
        // A new row caches its child views in a holder stored as the view's tag, so a recycled row
        // skips findViewById.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.receive_item_details_item, null);

            holder = new ReceiptInfoHolder();
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvLocation.setTag(position);
            holder.frontView = (LinearLayout) convertView.findViewById(R.id.front);
            holder.tvItemCoreValue = (TextView) convertView.findViewById(R.id.tv_item_core_value);
            holder.tvItemCoreValue.setVisibility(View.GONE);
            holder.linItemLot = (RelativeLayout) convertView.findViewById(R.id.lin_item_core_value);
            holder.tvQtyLabel = (TextView) convertView.findViewById(R.id.tv_qty_title_lable);
            holder.tvItemQty = (TextView) convertView.findViewById(R.id.tv_item_qty);
            convertView.setTag(holder);

        } else {
            holder = (ReceiptInfoHolder) convertView.getTag();
        }

        // Selected rows are blue. Any other position up to getCount() - 1 is gray_light, and white
        // applies only beyond that index.
        if (listPositionSelected.contains(position))
            holder.frontView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.blue));
        else if (position < (getCount() - 1) || position == (getCount() - 1))
            holder.frontView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.gray_light));
        else
            holder.frontView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));

        EnPurchaseOrderReceiptInfo infor = getItem(position);
        if (infor != null) {

            if (StringUtils.isNotBlank(infor.get_binNumber())) {
                String strLocation = Utilities.localizedStringForKey(context, "dmg_lbl_Location") + ": " + infor.get_binNumber();
                holder.tvLocation.setText(strLocation);
            } else {
                holder.tvLocation.setText("");
            }

            // Both value views are made visible on each bind, because tvItemCoreValue starts out
            // GONE when a row is inflated.
            holder.tvItemCoreValue.setVisibility(View.VISIBLE);
            holder.tvItemQty.setVisibility(View.VISIBLE);
            String qtyLabel = Utilities.localizedStringForKey(context, "Qty") + ": ";
            holder.tvQtyLabel.setText(qtyLabel);

            // A negative received quantity shows as "0". Otherwise the quantity is formatted with
            // the significant-digit count held by the singleton.
            if (infor.get_quantityReceived() >= 0) {
                String strQty = StringUtils.createQuantityWithSignificantDigits(infor.get_quantityReceived(),
                        ReceiveItemDetail.getSharedManager().get_significantDigits());
                holder.tvItemQty.setText(strQty);
            } else {
                holder.tvItemQty.setText("0");
            }

            // Basic items hide the core value block. Serial and lot items fill it, converting the
            // value with convertDateTimeEnglish only when the type also matches the date type, and
            // a blank value clears the text. For any other type the view keeps its earlier text.
            if (CoreItemType.isEqualToBasicType(context, coreItemType)) {
                holder.linItemLot.setVisibility(View.GONE);
            } else if (CoreItemType.isEqualToSerialType(context, coreItemType) || CoreItemType.isEqualToLotType(context, coreItemType)) {


                if (StringUtils.isNotBlank(infor.get_coreValue())) {

                    if (CoreItemType.isEqualToDateType(context, coreItemType)) {
                        String dateReceipt = StringUtils.convertDateTimeEnglish(infor.get_coreValue());
                        holder.tvItemCoreValue.setText(dateReceipt);
                    } else {
                        holder.tvItemCoreValue.setText(infor.get_coreValue());
                    }

                } else {
                    holder.tvItemCoreValue.setText("");
                }
            }
        }

        return convertView;
    }


    private class ReceiptInfoHolder {
        TextView tvLocation, tvItemCoreValue, tvItemQty, tvQtyLabel;
        LinearLayout frontView;
        RelativeLayout linItemLot;

    }
}
