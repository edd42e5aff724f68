/*
 * Drives the create item step through the wizard host. A scanned unknown barcode opens the step,
 * and Next is refused with a dialog until a description is given and then again until a bin is
 * picked. The saved item and its first stock line are then checked in the items list and in the
 * server's data. Tapping a known item then opens its stock list, where tapping its one stock row
 * reopens the create item step to set a new quantity. Each screen change is awaited with step
 * before the next action, since a step's buttons stay disabled until it has shown and loaded.
 */
package com.dalnono.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.setupwizard.step5_items.SWCreateItemActivity;
import com.dalnono.setupwizard.step5_items.SWItemListActivity;
import com.dalnono.setupwizard.step5_items.SWSetupItemsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The create item step: a new item with its first stock, and new stock of a known item.
 */
@RunWith(RobolectricTestRunner.class)
public class SWCreateItemActivityTest extends WizardTest {

    /**
     * Sets a field's text through the host's view tree, because the step on screen lives in the
     * host's fragment container and not in a view of its own.
     */
    private static void type(SWNavigationActivity host, int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    @Test
    public void newItemAndStockOfAKnownItemArePlacedInABin() throws Exception {
        SWNavigationActivity host = openWizard();
        // Ticks lot tracking and chooses multiple units, so the step offers Lot as a type and Case
        // as a unit below.
        openItems(host, true, R.id.cb_lot_item);
        scan("NEW-200");
        step(host, SWCreateItemActivity.class);
        next(host);
        assertEquals("Please enter a description of the item.", AppTest.dialogMessage());
        // Dismissing the dialog matters: step waits until no dialog is showing before it returns
        // the step again.
        confirm();

        type(host, R.id.et_item_description, "Pallet wrap");
        pick(host, R.id.lin_item_type, "Lot");
        type(host, R.id.et_core_value, "L-7");
        pick(host, R.id.lin_uom_type, "Case");
        type(host, R.id.et_item_qty, "5");
        step(host, SWCreateItemActivity.class);
        next(host);
        assertEquals("Please choose a bin.", AppTest.dialogMessage());
        confirm();
        // The bin picker lists the one inventory bin, so picking it selects the only entry.
        assertEquals(List.of("E-01-01"), pick(host, R.id.lin_bin_number, "E-01-01"));
        step(host, SWCreateItemActivity.class);
        next(host);

        step(host, SWSetupItemsActivity.class);
        ListView items = host.findViewById(R.id.lv_setup_items);
        // The new item is appended after the two existing items, shown as number, a dash, then
        // description.
        assertEquals(List.of("CABLE-10 - Network cable 10 m", "TAPE-50 - Packing tape", "NEW-200 - Pallet wrap"), rowTexts(items, R.id.edt_item));
        assertTrue(server.data().itemsOf(2).contains("NEW-200 Lot Case"));
        // The stock line holds item, bin, the lot value typed into the core value field, quantity
        // and unit.
        assertTrue(server.data().stockLinesAt("East Depot").contains("NEW-200 E-01-01 L-7 5 Case"));

        // The known item's stock in its bin gets a new quantity.
        tapRow(items, 0);
        step(host, SWItemListActivity.class);
        RecyclerView stock = host.findViewById(R.id.lv_items_list);
        // The stock list fills asynchronously, so the test waits for its single row before tapping
        // it.
        AppTest.waitFor(() -> stock.getAdapter().getItemCount() == 1);
        AppTest.row(stock, 0).performClick();
        step(host, SWCreateItemActivity.class);
        type(host, R.id.et_item_qty, "30");
        next(host);
        step(host, SWSetupItemsActivity.class);
        // The known item's stock in E-01-01 now reads 30 instead of its earlier 25, with no lot
        // value.
        assertTrue(server.data().stockLinesAt("East Depot").contains("CABLE-10 E-01-01 30 EA"));
    }
}
