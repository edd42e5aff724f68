/*
 * Lists unit-of-measure choices, each with an editable quantity, and tracks which row is selected
 * and what quantity it holds. Quantities live in mUOMCurrentQtyList, seeded from each base
 * object's maximum. A text watcher keeps them in step while the user types, and they are clamped
 * when the Done key is pressed. Selection is set by tapping a label, by focusing a quantity field
 * or through setSelectedItem, and records the quantity row, its base object found by UOM id, and
 * sometimes the position and quantity. Row positions index the quantity list, the base list and
 * the stored quantities alike, so the two input lists need the same order and length.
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
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class UOMChangeAdapter extends ArrayAdapter<UOMQuantityObject> {

    private Context mContext;
    private ArrayList<UOMQuantityObject> mUOMQuantityList;
    private ArrayList<UOMBaseObject> mUOMBaseList;
    private UOMBaseObject mSelectedBaseItem;
    private UOMQuantityObject mSelectedQuantityItem;
    /**
     * One stored quantity per base object, in base-list order. It outlives row recycling, which is
     * why each bound row refills its field from here.
     */
    private ArrayList<Integer> mUOMCurrentQtyList;
    /**
     * Quantity and position of the current selection. afterTextChanged keeps the quantity current
     * only while the edited row is the one at mSelectedPosition.
     */
    private int mSelectedQuantity;
    private int mSelectedPosition;
    /**
     * When true, the Done action accepts quantities above a base object's maximum.
     */
    private boolean allowOver;

    public UOMChangeAdapter(Context context, int resource, ArrayList<UOMQuantityObject> quantityObjectList,
                            ArrayList<UOMBaseObject> baseObjectList, boolean allow) {
        super(context, resource);

        mContext = context;
        mUOMQuantityList = quantityObjectList;
        mUOMBaseList = baseObjectList;
        mUOMCurrentQtyList = new ArrayList<>();
        for(UOMBaseObject item : mUOMBaseList) {
            // The cast drops any fraction and a negative maximum becomes 0; for example, 12.7
            // starts as 12 and -3 starts as 0.
            int limit = (int)item.getMaxQuantity();
            mUOMCurrentQtyList.add(((limit < 0) ? 0 : limit));
        }
        mSelectedBaseItem = null;
        mSelectedQuantityItem = null;
        allowOver = allow;
    }

    @Override
    public int getCount() {
        return mUOMQuantityList.size();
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

    public UOMQuantityObject getQuantityItem(int position) {
        return mUOMQuantityList.get(position);
    }

    public UOMBaseObject getmSelectedBaseItem() {
        return mSelectedBaseItem;
    }

    public UOMQuantityObject getmSelectedQuantityItem() {
        return mSelectedQuantityItem;
    }

    public int getSelectedQuantity() {
        return mSelectedQuantity;
    }

    /**
     * Gives -1 when the object is not in the base list.
     */
    public int getSelectedPosition(UOMBaseObject item) {
        return mUOMBaseList.indexOf(item);
    }

    /**
     * Sets the selected quantity row and its base object, but leaves the selected quantity and
     * position as they were. The base object is null when no UOM id matches the row's type id.
     */
    public void setSelectedItem(int index) {
        mSelectedQuantityItem = mUOMQuantityList.get(index);
        mSelectedBaseItem = getBaseItem(mSelectedQuantityItem.getUomTypeID());

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int mPosition, View convertView, ViewGroup parent) {
        final UOMQuantityObject currentItem = mUOMQuantityList.get(mPosition);
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.uom_change_item, parent, false);

            // Listeners are attached once per inflated row and read holder.position when they
            // fire. Because getView rebinds the position on every call, they keep pointing at the
            // row now shown.
            holder = new UOMChangeAdapter.ViewHolder();

            if(convertView != null){

                holder.uomTextView = convertView.findViewById(R.id.tv_uom_label);
                holder.uomTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedQuantityItem = mUOMQuantityList.get(holder.position);
                        mSelectedBaseItem = getBaseItem(mSelectedQuantityItem.getUomTypeID());
                        mSelectedPosition = holder.position;
                        mSelectedQuantity = mUOMCurrentQtyList.get(holder.position);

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
                        // Blank text leaves the stored quantity unchanged; text that
                        // Integer.valueOf rejects stores 0.
                        if(!Utilities.isBlank(mContext, editable.toString())) {
                            int qty = 0;
                            try {
                                qty = Integer.valueOf(editable.toString());
                            } catch (Exception e) {

                            }
                            mUOMCurrentQtyList.set(holder.position, qty);

                            if(mSelectedPosition == holder.position) {
                                mSelectedQuantity = qty;
                            }
                        }
                    }
                });
                // Gaining focus makes this row the selection. Losing it clears the selected items
                // and quantity but leaves mSelectedPosition as it was.
                holder.quantityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        UOMQuantityObject quantityItem = mUOMQuantityList.get(holder.position);

                        if (b) {
                            mSelectedQuantityItem = quantityItem;
                            mSelectedBaseItem = getBaseItem(mSelectedQuantityItem.getUomTypeID());
                            mSelectedQuantity = mUOMCurrentQtyList.get(holder.position);
                            mSelectedPosition = holder.position;
                        } else {
                            mSelectedQuantityItem = null;
                            mSelectedBaseItem = null;
                            mSelectedQuantity = 0;
                        }

                        // The view three levels up from the field is taken as the row, which ties
                        // this code to the nesting in the uom_change_item layout.
                        View rowView = (View) view.getParent().getParent().getParent();
                        if (mSelectedQuantityItem != null && mSelectedQuantityItem.equals(quantityItem)) {
                            rowView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
                        } else {
                            rowView.setBackgroundColor(Color.WHITE);
                        }
                    }
                });
                holder.quantityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                        // Example with a maximum of 10: typing 15 becomes 10 unless allowOver is
                        // set, -4 becomes 0, and 7 stays. Writing the text back also fires the
                        // watcher, which updates the selected quantity when this row is selected.
                        if(i == EditorInfo.IME_ACTION_DONE) {
                            UOMBaseObject item = mUOMBaseList.get(holder.position);

                            // Blank text, or text that is no int (such as a value beyond int
                            // range), counts as 0.
                            Integer quantity = Utilities.parseIntOrZero(textView.getText().toString());
                            if(quantity > item.getMaxQuantity() && !allowOver) {
                                quantity = (int) (item.getMaxQuantity() < 0.0 ? 0 : item.getMaxQuantity());
                            } else if(quantity < 0.0) {
                                quantity = 0;
                            }
                            textView.setText(String.valueOf(quantity));
                            mUOMCurrentQtyList.set(holder.position, quantity);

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
        holder.position = mPosition;
        String desc = mUOMQuantityList.get(currentPosition).getUomDescription();

        holder.uomTextView.setText(desc);

        // Setting the text fires the watcher, which stores the same value back for this row.
        holder.quantityEditText.setText(StringUtils.createQuantityWithSignificantDigits(mUOMCurrentQtyList.get(currentPosition), 0));

        View frontView = convertView.findViewById(R.id.front);
        // The focus listener shades the outer row while this shades the front view; both follow
        // the selected item. Both states are set so that a recycled row loses the shade of what it
        // showed before.
        if(mSelectedQuantityItem != null && mSelectedQuantityItem.equals(currentItem)) {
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
