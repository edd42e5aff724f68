/*
 * Works the items step for a client with two items. It deletes one by its swipe button, then scans
 * an unknown barcode, which opens the create item step for that number, and backs out. Finally it
 * taps the remaining item to see its stock list. The list shows number and description, while the
 * server stores number, type and unit.
 */
package com.dalnono.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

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
 * The items step: the client's items, deleting one, a new item by its scanned barcode, and the
 * stock of a known one.
 */
@RunWith(RobolectricTestRunner.class)
public class SWSetupItemsActivityTest extends WizardTest {

    /**
     * Reads a text view from the host's view tree, where the shown step's views live.
     */
    private static String text(SWNavigationActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void itemsAreListedDeletedCreatedByScanAndOpened() throws Exception {
        SWNavigationActivity host = openWizard();
        openItems(host, false);
        ListView items = host.findViewById(R.id.lv_setup_items);
        assertEquals(List.of("CABLE-10 - Network cable 10 m", "TAPE-50 - Packing tape"), rowTexts(items, R.id.edt_item));

        // Deleting row 1 removes TAPE-50, so only CABLE-10 is left on the server.
        listRow(items, 1).findViewById(R.id.swipeBtnDelete).performClick();
        AppTest.waitFor(() -> items.getCount() == 1);
        assertEquals(List.of("CABLE-10 Basic EA"), server.data().itemsOf(2));

        // An unknown barcode opens a new item of that number.
        scan("NEW-100");
        step(host, SWCreateItemActivity.class);
        assertEquals("Item barcode: NEW-100", text(host, R.id.tv_item_barcode));
        // Back leaves the create item step, and the test then waits for the items step to be ready
        // again.
        host.buttonBack.performClick();

        // A known item opens its stock.
        step(host, SWSetupItemsActivity.class);
        tapRow(host.findViewById(R.id.lv_setup_items), 0);
        step(host, SWItemListActivity.class);
        assertEquals("CABLE-10 - Network cable 10 m", text(host, R.id.tv_item_list_description));
        RecyclerView stock = host.findViewById(R.id.lv_items_list);
        // The stock list fills asynchronously; its one row is 25 units in E-01-01, and only the
        // ends of the texts are compared.
        AppTest.waitFor(() -> stock.getAdapter().getItemCount() == 1);
        // "<Location>: E-01-01", "<Qty>: 25"
        assertTrue(((TextView) AppTest.row(stock, 0).findViewById(R.id.tv_item_location)).getText().toString().endsWith(": E-01-01"));
        assertTrue(((TextView) AppTest.row(stock, 0).findViewById(R.id.tv_item_qty)).getText().toString().endsWith(": 25"));
    }
}
