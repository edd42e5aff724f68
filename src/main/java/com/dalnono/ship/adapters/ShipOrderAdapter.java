/*
 * Shows ship orders in a list, one row per order with its number, delivery date and customer name,
 * and filters them by order number. The adapter keeps two lists. shipOrderObjects is what
 * getCount, getItem and getView read, and originalList is what the filter searches.
 * updateListShipOrder sets both to the same list, and the filter's results then replace only
 * shipOrderObjects, so a blank constraint brings back the full list.
 */
package com.dalnono.ship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.utilities.BuManagement;
import com.dalnono.utilities.StringUtils;

import java.util.ArrayList;

public class ShipOrderAdapter extends ArrayAdapter<ShipOrderObject> {

    /**
     * Holds a row's text views so a recycled row is rebound without calling findViewById again; it
     * is stored as the row's tag.
     */
    class PickOrderHolder {
        TextView tvShipOrderNumber;
        TextView tvShipDeliveryDate;
        TextView tvShipOrderCustomerName;
    }

    private Context context;
    private ArrayList<ShipOrderObject> shipOrderObjects = new ArrayList<>();
    /**
     * Starts empty and is only filled by updateListShipOrder, so filtering before that call yields
     * no rows.
     */
    private ArrayList<ShipOrderObject> originalList = new ArrayList<>();
    private ShipOrderAdapter.FilterList filterList = new ShipOrderAdapter.FilterList();

    public ShipOrderAdapter(Context context, ArrayList<ShipOrderObject> shipOrderObjects) {
        // The list is not passed to super, which is why getCount and getItem are overridden to
        // read shipOrderObjects.
        super(context, R.layout.ship_order_item);
        this.context = context;
        this.shipOrderObjects = shipOrderObjects;
    }

    @Override
    public int getCount() {
        // A null list reports no rows.
        if (shipOrderObjects == null) {
            return 0;
        }
        return shipOrderObjects.size();
    }

    @Override
    public ShipOrderObject getItem(int position) {
        return shipOrderObjects.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ShipOrderAdapter.PickOrderHolder holder = null;
        // A new row is inflated and given a holder only when there is no view to reuse; otherwise
        // the holder is read back from the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ship_order_item, null);
            holder = new ShipOrderAdapter.PickOrderHolder();
            holder.tvShipOrderNumber = view.findViewById(R.id.tv_ship_order_number);
            holder.tvShipDeliveryDate = view.findViewById(R.id.tv_ship_delivery_date);
            holder.tvShipOrderCustomerName = view.findViewById(R.id.tv_ship_order_customer_name);
            view.setTag(holder);
        } else {
            holder = (ShipOrderAdapter.PickOrderHolder) view.getTag();
        }
        final ShipOrderObject shipOrder = getItem(position);
        if (shipOrder != null) {
            holder.tvShipOrderNumber.setText(shipOrder.getOrderNumber());
            // Turns the stored date-time text into month/day/year form for display.
            String deliveryDate = BuManagement.converDatePatern(shipOrder.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy");
            holder.tvShipDeliveryDate.setText(deliveryDate);
            holder.tvShipOrderCustomerName.setText(shipOrder.getCustomerName());
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        return view;
    }

    /**
     * Update list ship order
     **/
    public void updateListShipOrder(ArrayList<ShipOrderObject> listShipOrder) {
        // A null argument clears the shown rows but leaves originalList as it was, so a later
        // filter still searches the previous list.
        if (listShipOrder != null) {
            shipOrderObjects = new ArrayList<ShipOrderObject>();
            ArrayList<ShipOrderObject> listShipOrderR = new ArrayList<ShipOrderObject>();
            shipOrderObjects = listShipOrder;
            originalList = shipOrderObjects;
        } else {
            shipOrderObjects = new ArrayList<ShipOrderObject>();
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterList getFilter() {
        return filterList;
    }

    public class FilterList extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();
            final ArrayList<ShipOrderObject> listFilter = new ArrayList<>();
            // A null or blank constraint returns the base list itself, unfiltered.
            if (constraint == null || StringUtils.isBlank(constraint.toString())) {
                oReturn.count = originalList.size();
                oReturn.values = originalList;
            } else {
                // Matching is a case-insensitive substring test on the order number: constraint
                // "AB" keeps an order numbered "xab12".
                for (ShipOrderObject order : originalList) {
                    String orderNb = order.getOrderNumber().toLowerCase();
                    if ((orderNb.contains(constraint.toString().toLowerCase()))) {
                        listFilter.add(order);
                    }
                }
                oReturn.count = listFilter.size();
                oReturn.values = listFilter;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering, swapping the shown list for the result
            // and redrawing.
            shipOrderObjects = (ArrayList<ShipOrderObject>) results.values;
            notifyDataSetChanged();
        }
    }
}
