/*
 * Works directly on the shared list GlobalParams.itemInventoryOperations: the adapter is built
 * over it, row taps and scans mark its entries selected through the adapter, and the quantity
 * buttons and typed quantities write selectQuantity onto the same objects. Next copies references
 * to the selected entries into GlobalParams.itemInventoryOperationsSelected, so the next screen
 * sees the quantities chosen here. Row positions are asked of the list view and the adapter, so
 * they follow whatever rows the adapter shows after filtering.
 */
package com.dalnono.inventoryoperations;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectItemInventoryOperations;
import com.dalnono.inventoryoperations.adapter.InventoryOperationsSelectAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

/**
 * The inventory of the bin AcInventoryOperations loaded (GlobalParams.itemInventoryOperations;
 * extra PARAM_BIN_ID, the bin's ID), through InventoryOperationsSelectAdapter: tap a row (or scan
 * its item, lot or serial) to select it, set the quantity with - / + or by typing it. Next puts
 * the selected rows in GlobalParams.itemInventoryOperationsSelected and opens
 * AcInventoryOperationsSelectedItems.
 */
public class AcInventoryOperationsSelect extends ScanEnabledActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ListView itemsListView;
    private InventoryOperationsSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_inventory_ops_select);
        initLayout();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menInventoryOps", "Inventory Operations"));
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
        Button btnNext = findViewById(R.id.btn_ok);
        btnNext.setText(Utilities.localizedOrDefault(this, "Next", "NEXT"));
        btnNext.setOnClickListener(this);

        itemsListView = findViewById(R.id.lv_items);
        // The adapter is handed the shared list itself; this screen makes no copy.
        adapter = new InventoryOperationsSelectAdapter(this, GlobalParams.itemInventoryOperations, true);
        itemsListView.setAdapter(adapter);
        itemsListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> adapter.setItemSelected(position));

        EditText edtFilter = findViewById(R.id.edt_filter);
        edtFilter.setHint(Utilities.localizedOrDefault(this, "Filter_Items", "Filter items"));
        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to the filter text filters the rows again.
                adapter.getFilter().filter(s.toString());
            }
        });
    }

    /**
     * The row's item whose control this is; null for a view of no row.
     */
    private ObjectItemInventoryOperations itemOf(View view) {
        // getPositionForView also accepts a view nested inside a row, so a row's plus or minus
        // button or quantity field maps to that row's item.
        int position = itemsListView.getPositionForView(view);
        return position == ListView.INVALID_POSITION ? null : adapter.getItem(position);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lin_button_home || id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_ok) {
            next();
        } else if (id == R.id.activity_consume_quantity_list_item_item_plus_button
                || id == R.id.activity_consume_quantity_list_item_item_minus_button) {
            ObjectItemInventoryOperations item = itemOf(view);
            if (item == null) return;
            // One step up or down, clamped to between 0 and the bin quantity: with bin quantity 3,
            // plus at 3 stays 3, and minus at 0 stays 0.
            float step = id == R.id.activity_consume_quantity_list_item_item_plus_button ? 1 : -1;
            item.setSelectQuantity(Math.max(0, Math.min(item.getBinQty(), item.getSelectQuantity() + step)));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A quantity typed in a row (the adapter keeps it within the bin quantity).
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        ObjectItemInventoryOperations item = itemOf(view);
        if (item != null) {
            try {
                // A negative number typed is raised to 0; text that is not a number keeps the
                // previous quantity.
                item.setSelectQuantity(Math.max(0, Float.parseFloat(view.getText().toString().trim())));
            } catch (NumberFormatException e) {
                // not a number: the quantity stays
            }
            adapter.notifyDataSetChanged();
        }
        // Returning false leaves the editor action unconsumed, so its default handling still runs.
        return false;
    }

    private void next() {
        if (!adapter.isAnyItemSelected()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "consumeMsg_SelectAtLeastOneItem", "Please select at least one item."));
            return;
        }
        // Cleared first so that coming back and pressing Next again does not add the same entries
        // twice.
        GlobalParams.itemInventoryOperationsSelected.clear();
        // Goes over the full shared list, not the filtered rows, so selected entries hidden by the
        // filter still go on.
        for (ObjectItemInventoryOperations item : GlobalParams.itemInventoryOperations) {
            if (item.isSelected()) GlobalParams.itemInventoryOperationsSelected.add(item);
        }
        startActivity(new Intent(this, AcInventoryOperationsSelectedItems.class));
    }

    /**
     * A scanned item number, lot or serial selects its first row not yet selected.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        for (int i = 0; i < adapter.getCount(); i++) {
            ObjectItemInventoryOperations item = adapter.getItem(i);
            // Already selected rows are skipped, so scanning a lot that is on several rows selects
            // one more of them on each scan.
            if (!item.isSelected() && (barcode.equalsIgnoreCase(item.getItemNumber()) || barcode.equalsIgnoreCase(item.getCoreValue()))) {
                adapter.setItemSelected(i);
                return;
            }
        }
        // Reached when no row matches or every matching row is already selected.
        Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "consumeMsg_NoMatchFound", "No match found") + ": " + barcode);
    }
}
