/*
 * Adapts purchase-order detail lines for a RecyclerView, one row per detail line, showing the item
 * number and description, the license-plate number and PO number of the parent PO, the quantity
 * and an optional core value. Each detail line finds its parent PO in poList through its parent
 * position, so poList must hold an entry at every such index before binding. When allowsEdit is
 * true, edits in the quantity and core value fields go back to the hosting
 * AcReceiverInventoryDetails together with the item's parent and array positions; otherwise
 * read-only text views show the same values. Rows whose position is in the selection list are
 * tinted pink.
 */
package com.dalnono.receiverinventory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPO;
import com.dalnono.entities.EnPODetails;
import com.dalnono.receiverinventory.AcReceiverInventoryDetails;
import com.dalnono.returnpart.ReturnPartsLpActivity;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * The adapter used to populate the PO detail list
 */
public class ReceiveInventoryRecyclerAdapter extends RecyclerView.Adapter<ReceiveInventoryRecyclerAdapter.ViewHolder> {
    /** List of PO detail lines */
    private ArrayList<EnPODetails> localDataSet;
    /**
     * Indexed by EnPODetails.getParentPosition(), not by the row position.
     */
    private ArrayList<EnPO> poList;
    /**
     * Set by the constructor; the ViewHolder reads it from here.
     */
    private Context mContext;
    /**
     * Row positions drawn with the pink selection colour; starts empty and is emptied by
     * clearSelectedPosition.
     */
    private ArrayList<Integer> positionSelectedList;
    /**
     * Chosen once in the constructor; decides whether rows show editable fields with watchers or
     * read-only text views.
     */
    boolean allowsEdit;
    /**
     * Compared with "9.8" to decide whether the PO number can be shown.
     */
    String version;

    /**VIEW HOLDER IMPLEMENTATION */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The watchers are kept on the holder so that a later bind of a recycled view can detach
         * them before it sets new text.
         */
        private TextWatcher qtyWatcher;
        private TextWatcher coreValueWatcher;
        private final TextView tvItemNumber;
        private final TextView tvQty;
        private final TextView tvCoreValue;
        private final TextView tvQtyValue;
        private final TextView tvCoreValueValue;
        private final TextView tvLPNumber;
        private final TextView tvPONumber;
        private final EditText etQty;
        private final EditText etCoreValue;
        private final LinearLayout frontView;
        private final LinearLayout linSpacer;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // Row clicks go only to a ReturnPartsLpActivity host; any other host ignores them.
                if(mContext instanceof ReturnPartsLpActivity) {
                    ((ReturnPartsLpActivity) mContext).onItemClick(getAdapterPosition());
                }
            });
            tvItemNumber = (TextView) itemView.findViewById(R.id.tvItemNumber);
            tvQty = (TextView) itemView.findViewById(R.id.tvQty);
            tvCoreValue = (TextView) itemView.findViewById(R.id.tvCoreValue);
            tvQtyValue = (TextView) itemView.findViewById(R.id.tvQtyValue);
            tvCoreValueValue = (TextView) itemView.findViewById(R.id.tvCoreValueValue);
            tvLPNumber = (TextView) itemView.findViewById(R.id.tvLPNumber);
            tvPONumber = (TextView) itemView.findViewById(R.id.tvPONumber);
            etQty = (EditText) itemView.findViewById(R.id.etQty);

            // No row is bound yet, so getAdapterPosition() returns NO_POSITION (-1) and these tags
            // start as 1 and 0; onBindViewHolder replaces them with values based on the position.
            int id = ((getAdapterPosition()+1)*10)+1;
            if(etQty != null){
                etQty.setTag(id);
            }

            etCoreValue = (EditText) itemView.findViewById(R.id.etCoreValue);
            id = ((getAdapterPosition()+1)*10);
            if(etCoreValue != null){
                etCoreValue.setTag(id);
            }

            this.frontView = itemView.findViewById(R.id.front);

            linSpacer = itemView.findViewById(R.id.linSpacer);
        }
    }

    /**
     * Stores the context, which the bind code later casts to activity types.
     */
    public ReceiveInventoryRecyclerAdapter(Context ctx, ArrayList<EnPODetails> dataSet, ArrayList<EnPO> poList, boolean allowsEdit, String version) {
        mContext = ctx;
        this.localDataSet = dataSet;
        // Nothing is selected until a position is added to this list.
        positionSelectedList = new ArrayList<>();
        this.poList = poList;
        this.allowsEdit = allowsEdit;
        this.version = version;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_listview_po_details, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION","Position: "+position);
        final EnPODetails item = localDataSet.get(position);
        // For position 2 the quantity field gets tag 31 and the core value field gets tag 30, so
        // the two fields of one row differ only in the last digit.
        viewHolder.etQty.setTag(((position+1)*10)+1);
        viewHolder.etCoreValue.setTag((position+1)*10);
        // A recycled holder still carries the watchers of its previous item; removing them first
        // stops the setText calls below from sending this item's values to the old item's
        // positions.
        if (viewHolder.qtyWatcher != null) {
            viewHolder.etQty.removeTextChangedListener(viewHolder.qtyWatcher);
            viewHolder.qtyWatcher = null;
        }
        if (viewHolder.coreValueWatcher != null) {
            viewHolder.etCoreValue.removeTextChangedListener(viewHolder.coreValueWatcher);
            viewHolder.coreValueWatcher = null;
        }
        if(item != null) {
            if (item.getItem().getItemDescription() != null && !item.getItem().getItemDescription().equalsIgnoreCase("")) {
                String itemNum = item.getItem().getItemNumber() + " - " + item.getItem().getItemDescription();
                viewHolder.tvItemNumber.setText(itemNum);
            } else {
                viewHolder.tvItemNumber.setText(item.getItem().getItemNumber());
            }
            viewHolder.tvLPNumber.setVisibility(View.INVISIBLE);
            viewHolder.tvPONumber.setVisibility(View.INVISIBLE);
            // Looks the PO up by the item's parent position, so every row under one PO shows the
            // same LP and PO numbers.
            EnPO enPO = poList.get(item.getParentPosition());
            if (enPO.getLpNumber() != null && !enPO.getLpNumber().equalsIgnoreCase("")) {
                viewHolder.tvLPNumber.setText(enPO.getLpNumber());
                viewHolder.tvLPNumber.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvLPNumber.setText("");
                viewHolder.tvLPNumber.setVisibility(View.INVISIBLE);
            }
            // The PO number appears only when the version is at least 9.8 and more than one PO is
            // listed; otherwise it stays hidden as set above.
            if(Utilities.isVersionGreaterThanOrEqualToString(version, "9.8") && poList.size() > 1) {
                if (enPO.getPONumber() != null && !enPO.getPONumber().equalsIgnoreCase("")) {
                    viewHolder.tvPONumber.setText(enPO.getPONumber());
                    viewHolder.tvPONumber.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvPONumber.setText("");
                viewHolder.tvPONumber.setVisibility(View.INVISIBLE);
            }

            // Zero significant digits gives a keyboard for whole numbers only; one or more also
            // allows a decimal point.
            if (item.getItem().getSignificantDigits() < 1) {
                viewHolder.etQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                viewHolder.etQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // Called while no watcher is attached, so filling the field does not trigger
            // updateQty.
            viewHolder.etQty.setText(StringUtils.createQuantityWithSignificantDigits(item.getQty(), item.getItem().getSignificantDigits()));

            String uomDescription = " " + item.getItem().getUomDescription();
            viewHolder.tvQty.setText(uomDescription);
            // The read-only view shows the raw quantity, without the significant-digit formatting
            // used for the edit field.
            String qtyText = "" + item.getQty();
            viewHolder.tvQtyValue.setText(qtyText);

            // if the core value type is N/A do not show the core value field
            if(!CoreItemType.isEqualToBasicType(mContext, item.getItem().getCoreItemType())) {
                // A non-basic core type gets a header, a hint and the current core value in both
                // the edit field and the read-only view.
                String coreValueHeader = CoreItemType.getHeaderText(item.getItem().getCoreItemType(), mContext) + ": ";
                viewHolder.tvCoreValue.setText(coreValueHeader);
                viewHolder.etCoreValue.setHint(CoreItemType.getHintText(item.getItem().getCoreItemType(), mContext));
                viewHolder.etCoreValue.setText(item.getItem().getCoreValue());
                viewHolder.tvCoreValueValue.setText(item.getItem().getCoreValue());
                viewHolder.tvCoreValue.setVisibility(View.VISIBLE);
                viewHolder.etCoreValue.setVisibility(View.VISIBLE);
                viewHolder.linSpacer.setVisibility(View.GONE);
            }
            else {
                // Core value views are GONE for the basic type, and the spacer turns INVISIBLE so
                // that it still takes up room in the row.
                viewHolder.tvCoreValue.setVisibility(View.GONE);
                viewHolder.tvCoreValueValue.setVisibility(View.GONE);
                viewHolder.etCoreValue.setVisibility(View.GONE);
                viewHolder.linSpacer.setVisibility(View.INVISIBLE);
                viewHolder.tvCoreValue.setText("");
                viewHolder.etCoreValue.setText("");
            }

            // Both fields are enabled or disabled together, following the flag chosen in the
            // constructor.
            viewHolder.etQty.setEnabled(allowsEdit);
            viewHolder.etCoreValue.setEnabled(allowsEdit);
            if (allowsEdit) {
                viewHolder.tvQtyValue.setVisibility(View.GONE);
                viewHolder.qtyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Blank text is skipped, so clearing the field sends nothing and the model
                        // keeps its last value; other text is trimmed and sent with the item's
                        // parent and array positions.
                        if (!Utilities.isBlank(mContext, s.toString())) {
                            ((AcReceiverInventoryDetails) mContext).updateQty(s.toString().trim(), item.getParentPosition(), item.getArrayPosition());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                viewHolder.etQty.addTextChangedListener(viewHolder.qtyWatcher);

                // Editing rows assume an AcReceiverInventoryDetails host, since both watchers cast
                // mContext to that type.
                viewHolder.etQty.setOnEditorActionListener((v, actionId, event) -> {
                    // Returning false lets the default action
                    // handling run as well.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Clearing focus on "done" ends editing in the quantity field.
                        v.clearFocus();
                    }
                    return false;
                });

                // Held in a local variable so the core value lambda below can move focus to this
                // row's quantity field.
                EditText nextField = viewHolder.etQty;

                // In edit mode the core value text view is replaced by the edit field.
                viewHolder.tvCoreValueValue.setVisibility(View.GONE);
                // on "done" in the core value field, move the focus to the quantity field
                viewHolder.etCoreValue.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        nextField.requestFocus();
                    }
                    return false;
                });

                viewHolder.coreValueWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Works like the quantity watcher: blank input is skipped and trimmed
                        // input is sent through updateCoreValue.
                        if (!Utilities.isBlank(mContext, s.toString())) {
                            ((AcReceiverInventoryDetails) mContext).updateCoreValue(s.toString().trim(), item.getParentPosition(), item.getArrayPosition());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                viewHolder.etCoreValue.addTextChangedListener(viewHolder.coreValueWatcher);
            } else {
                // Read-only mode shows the plain quantity text instead of the edit field.
                viewHolder.tvQtyValue.setVisibility(View.VISIBLE);
                viewHolder.etQty.setVisibility(View.GONE);

                // The read-only core value appears only for non-basic core types; for the basic
                // type the views were already hidden above.
                if (!CoreItemType.isEqualToBasicType(mContext, item.getItem().getCoreItemType())) {
                    viewHolder.tvCoreValueValue.setVisibility(View.VISIBLE);
                    viewHolder.etCoreValue.setVisibility(View.GONE);
                }
            }

            // A selected row is always pink; otherwise a row with zero quantity is light gray and
            // any other row is white.
            if (positionSelectedList.contains(position)) {
                viewHolder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            } else {
                if(item.getQty() == 0){
                    viewHolder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_light));
                } else {
                    viewHolder.frontView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, which updateList never leaves null.
        return localDataSet.size();
    }

    /**
     * Returns the item at the given position
     *
     * @param position the position of the item
     * @return the item at that position
     */
    public EnPODetails getItem(int position) {
        // Reads the list directly, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return localDataSet.get(position);
    }

    /**
     * Update the list
     *
     * @param inventoryItemsList the list with the items to be shown in the list view
     */
    public void updateList(ArrayList<EnPODetails> inventoryItemsList) {
        // A null list is replaced by an empty one, so the adapter then shows no rows instead of
        // failing in getItemCount.
        if(inventoryItemsList != null) {
            this.localDataSet = inventoryItemsList;
        }
        else {
            this.localDataSet = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    /**
     * Update the PO list
     *
     * @param inventoryItemsList the list with the items to be shown in the list view
     * @param poList list of pos
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updatePO(ArrayList<EnPODetails> inventoryItemsList, ArrayList<EnPO> poList) {
        // Both lists are replaced together so that every item's parent position points into the
        // matching PO list; unlike updateList, a null argument is stored as is.
        this.localDataSet = inventoryItemsList;
        this.poList = poList;

        // Selected positions refer to rows of the old list, so they are cleared before the redraw.
        clearSelectedPosition();
        notifyDataSetChanged();
    }

    /**
     * Clears the selected position list
     */
    public void clearSelectedPosition() {
        // Emptying the list and calling notifyDataSetChanged rebinds every row, dropping the pink
        // tint.
        positionSelectedList.clear();
        notifyDataSetChanged();
    }
}
