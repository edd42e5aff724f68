/*
 * Runs inventory operations from the main menu tile: a typed bin opens a screen of that bin's
 * items. There, quantities are chosen by tapping, typing, pressing plus and scanning. OK then
 * opens a summary of the chosen items. ListView rows are read through a helper that lays the list
 * out first, and the final check shows choosing quantities does not change the server's stock.
 */
package com.dalnono.inventoryoperations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Inventory operations from the main menu: a bin's items and quantities chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryOperationsTest extends MenuJobTest {

    /**
     * A ListView creates child views only when laid out, so it is measured and laid out at an
     * exact 1000 by 2000 first. Children are indexed from the first visible position, so the
     * offset is subtracted.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void chooseItemsAndQuantitiesOfABin() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ActivityController<AcInventoryOperations> operations = openTile("Inventory Operations", AcInventoryOperations.class);
        ((EditText) operations.get().findViewById(R.id.activity_bin_input)).setText("A-01-02");
        operations.get().findViewById(R.id.btn_ok).performClick();

        // OK with the typed bin opens the selection screen with the bin's 3 items.
        ActivityController<AcInventoryOperationsSelect> select = next(operations, AcInventoryOperationsSelect.class);
        ListView items = select.get().findViewById(R.id.lv_items);
        assertEquals(3, items.getCount());
        assertEquals("BOLT-M8 - M8 bolt", text(row(items, 0), R.id.label_item_description));
        select.get().findViewById(R.id.btn_ok).performClick();
        // OK with nothing chosen only shows this message.
        assertEquals("Please select at least one item.", AppTest.dialogMessage());
        answer(null);

        // 200 of the lot typed, one more with +, and a scanned serial.
        shadowOf(items).performItemClick(0);
        // The tap on row 0 selects it and shows the quantity field that is read here.
        EditText quantity = row(items, 0).findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
        quantity.setText("200");
        // The done action commits the typed 200; plus then raises it to 201, the value the summary
        // shows.
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        row(items, 0).findViewById(R.id.activity_consume_quantity_list_item_item_plus_button).performClick();
        // Scanning a serial selects its item's row, which makes a second chosen row.
        scan("SN1002");
        select.get().findViewById(R.id.btn_ok).performClick();

        AcInventoryOperationsSelectedItems selected = next(select, AcInventoryOperationsSelectedItems.class).get();
        ListView rows = selected.findViewById(R.id.activity_select_items_list_view);
        assertEquals(2, rows.getCount());
        assertEquals("201", text(row(rows, 0), R.id.label_item_consume_quantity));
        assertEquals("500", text(row(rows, 0), R.id.label_item_quantity));
        assertEquals("SCAN-200 - Handheld scanner", text(row(rows, 1), R.id.label_item_description));
        // The serial row hides its chosen quantity, while the lot row shows 201 of its 500.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.label_item_consume_quantity).getVisibility());
        // The lot still holds 500 on the server, so choosing quantities changes no stock.
        assertEquals(500, server.data().quantityOf("BOLT-M8", "A-01-02", null, "L2026-01"), 0);
    }
}
