/*
 * Lists unit-of-measure base objects, each with an editable quantity, and tracks one selected
 * object and its quantity. Quantities start at each object's maximum in mUOMCurrentQtyList and
 * follow the text while the user types. When Done is pressed they are cut down to that maximum, or
 * raised to 0 when negative. A row becomes selected by tapping its label, by focusing its quantity
 * field or through setSelectedItem. The selected position is not stored; it is found by looking
 * the selected object up in the list.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class UOMChangeReceiveAdapter extends ArrayAdapter<UOMBaseObject> {

    private Context mContext;
    private ArrayList<UOMBaseObject> mUOMBaseList;
    private UOMBaseObject mSelectedBaseItem;
    private ArrayList<Integer> mUOMCurrentQtyList;
    private int mSelectedQuantity;

    public UOMChangeReceiveAdapter(Context context, int resource, ArrayList<UOMBaseObject> baseObjectList) {
        super(context, resource);

        mContext = context;
        mUOMBaseList = baseObjectList;
        mUOMCurrentQtyList = new ArrayList<>();
        for(UOMBaseObject item : mUOMBaseList) {
            // The cast drops any fraction, so a maximum of 7.9 starts as 7; a negative maximum is
            // kept as it is.
            mUOMCurrentQtyList.add((int) item.getMaxQuantity());
        }
        mSelectedBaseItem = null;
    }

    @Override
    public int getCount() {
        return mUOMBaseList.size();
    }

    /**
     * Linear search that returns the first base object whose UOM id equals the given value, or
     * null when none does.
     */
    public UOMBaseObject getBaseItem(double item) {
        UOMBaseObject baseObject = null;
        for(UOMBaseObject base : mUOMBaseList) {
            if(base.getUomId() == item) {
                baseObject = base;
                break;
            }
        }

        return baseObject;
    }

    @Override
    public UOMBaseObject getItem(int position) {
        return mUOMBaseList.get(position);
    }

    public UOMBaseObject getmSelectedBaseItem() {
        return mSelectedBaseItem;
    }

    public int getSelectedQuantity() {
        return mSelectedQuantity;
    }

    /**
     * The position is derived from the selected object and is -1 when nothing is selected, so no
     * separate index has to be kept in step.
     */
    public int getSelectedPosition() {
        return mUOMBaseList.indexOf(mSelectedBaseItem);
    }

    /**
     * Changes only the selected object. mSelectedQuantity keeps its prior value until a tap or
     * focus change sets it.
     */
    public void setSelectedItem(int index) {
        mSelectedBaseItem = mUOMBaseList.get(index);

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int mPosition, View convertView, ViewGroup parent) {
        final UOMBaseObject currentItem = mUOMBaseList.get(mPosition);
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.uom_change_item, parent, false);

            holder = new UOMChangeReceiveAdapter.ViewHolder();
            // A final copy of the holder lets the listeners below read the position that getView
            // rebinds each time the row is reused.
            final ViewHolder rowHolder = holder;

            if(convertView != null){

                holder.uomTextView = convertView.findViewById(R.id.tv_uom_label);
                holder.uomTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedBaseItem = mUOMBaseList.get(rowHolder.position);
                        // The lookup returns the first object that shares the tapped object's UOM
                        // id. That is the tapped object unless an earlier entry has the same id.
                        mSelectedBaseItem = getBaseItem(mSelectedBaseItem.getUomId());
                        mSelectedQuantity = mUOMCurrentQtyList.get(rowHolder.position);

                        notifyDataSetChanged();
                    }
                });

                holder.quantityEditText = (EditText) convertView.findViewById(R.id.et_uom_qty_on_hand);
                holder.quantityEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Blank text leaves the stored quantity unchanged. Text that
                        // Integer.valueOf rejects, such as a value beyond int range, stores 0.
                        if(!Utilities.isBlank(mContext, editable.toString())) {

                            int qty = 0;
                            try {
                                qty = Integer.valueOf(editable.toString());
                            } catch (NumberFormatException e) {
                            }
                            int rowPosition = rowHolder.position;
                            mUOMCurrentQtyList.set(rowPosition, qty);

                            // The selected quantity follows the typing only when the edited row
                            // holds the selected object.
                            if(getSelectedPosition() == rowPosition) {
                                mSelectedQuantity = qty;
                            }
                        }
                    }
                });
                // Gaining focus selects this row's object and loads its stored quantity; losing
                // focus clears both, whichever row held the selection.
                holder.quantityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        UOMBaseObject baseItem = mUOMBaseList.get(rowHolder.position);

                        if (b) {
                            mSelectedBaseItem = baseItem;
                            mSelectedQuantity = mUOMCurrentQtyList.get(rowHolder.position);
                        } else {
                            mSelectedBaseItem = null;
                            mSelectedQuantity = 0;
                        }

                        // The view three levels up from the field is taken as the row, which ties
                        // this code to the nesting in the uom_change_item layout.
                        View rowView = (View) view.getParent().getParent().getParent();
                        if (mSelectedBaseItem != null && mSelectedBaseItem.equals(baseItem)) {
                            rowView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
                        } else {
                            rowView.setBackgroundColor(Color.WHITE);
                        }
                    }
                });
                holder.quantityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                        if(i == EditorInfo.IME_ACTION_DONE) {
                            UOMBaseObject item = mUOMBaseList.get(rowHolder.position);

                            // Blank text, or text that is no int (such as a value beyond int
                            // range), counts as 0.
                            Integer quantity = Utilities.parseIntOrZero(textView.getText().toString());
                            // Example with a maximum of 8: typing 12 becomes 8, -3 becomes 0, and
                            // 5 stays. Unlike the change adapter, nothing here allows going over
                            // the maximum.
                            if(quantity > item.getMaxQuantity()) {
                                quantity = (int) item.getMaxQuantity();
                            } else if(quantity < 0.0) {
                                quantity = 0;
                            }
                            textView.setText(String.valueOf(quantity));
                            mUOMCurrentQtyList.set(rowHolder.position, quantity);

                        }
                        // Returning false leaves the Done action unconsumed, so the keyboard's
                        // default handling still runs.
                        return false;
                    }
                });
                convertView.setTag(holder);
            }
        } else {

            holder = (ViewHolder)convertView.getTag();
        }

        int currentPosition = mPosition;
        holder.position = currentPosition;
        String desc = mUOMBaseList.get(currentPosition).getUomDescription();

        holder.uomTextView.setText(desc);

        String quantity = StringUtils.createQuantityWithSignificantDigits(mUOMCurrentQtyList.get(currentPosition), 0);
        // The text is replaced only when it differs, ignoring case and surrounding spaces. This
        // keeps a rebind from firing the watcher again or resetting a field that is being typed
        // in.
        if(!Utilities.isEqualIgnoreCase(mContext, holder.quantityEditText.getText().toString().trim(), quantity)) {
            holder.quantityEditText.setText(quantity);
        }

        View frontView = convertView.findViewById(R.id.front);
        // Both states are set so that a recycled row loses the shade of the object it showed
        // before; the focus listener shades the outer row from the same selection.
        if(mSelectedBaseItem != null && mSelectedBaseItem.equals(currentItem)) {
            frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
        } else {
            frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return convertView;
    }

    static class ViewHolder{
        TextView uomTextView, quantityEditText;
        int position;
    }
}
