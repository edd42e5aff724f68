/*
 * Opens the inventory history two ways: from the main menu tile, showing all entries, and from the
 * info icon of a line in a cycle count, showing that line's item in that bin. In the second case
 * the history is reached through the Cycle Count tile and its A-01-02 bin. The last check shows
 * that viewing history adds no adjustment on the server.
 */
package com.dalnono.inventoryhistory;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;
import com.dalnono.cyclecount.AcCycleCount;
import com.dalnono.cyclecount.AcCycleCountLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The inventory history: all from the main menu, and one item's from a counted bin's line.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryHistoryActivityTest extends MenuJobTest {

    /**
     * Waits until the history has loaded exactly the expected number of rows before they are read.
     */
    private static RecyclerView history(InventoryHistoryActivity activity, int size) {
        RecyclerView rows = activity.findViewById(R.id.lvInvHistList);
        AppTest.waitFor(() -> rows.getAdapter().getItemCount() == size);
        return rows;
    }

    @Test
    public void viewTheHistoryOfAllAndOfOneItem() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        InventoryHistoryActivity all = openTile("Inventory History", InventoryHistoryActivity.class).get();
        // The full history has two entries, and quantities are shown with one decimal, negative
        // for a decrease (-5.0).
        RecyclerView rows = history(all, 2);
        assertEquals("BOLT-M8 - M8 bolt", text(AppTest.row(rows, 0), R.id.tv_inv_hist_item_description));
        assertEquals("2026-01-10 14:05", text(AppTest.row(rows, 0), R.id.tv_inv_hist_date));
        assertEquals("20.0", text(AppTest.row(rows, 0), R.id.tv_inv_hist_qty));
        assertEquals("WIDGET-100 - Steel widget", text(AppTest.row(rows, 1), R.id.tv_inv_hist_item_description));
        assertEquals("-5.0", text(AppTest.row(rows, 1), R.id.tv_inv_hist_qty));
        all.findViewById(R.id.btn_cancel).performClick();

        // The info of a counted line: its item's history in that bin.
        main.restart().resume();
        // Closing the history returns to the main menu, which is restarted and resumed so the next
        // tile opens from a fresh state.
        ActivityController<AcCycleCount> counts = openTile("Cycle Count", AcCycleCount.class);
        RecyclerView bins = counts.get().findViewById(R.id.rv_list);
        AppTest.waitFor(() -> bins.getAdapter().getItemCount() == 2);
        AppTest.row(bins, 0).performClick();
        ActivityController<AcCycleCountLocation> count = next(counts, AcCycleCountLocation.class);
        RecyclerView lines = count.get().findViewById(R.id.rv_list);
        AppTest.waitFor(() -> lines.getAdapter().getItemCount() == 3);
        AppTest.row(lines, 0).findViewById(R.id.imgCycleInfo).performClick();
        rows = history(next(count, InventoryHistoryActivity.class).get(), 1);
        assertEquals("BOLT-M8 - M8 bolt", text(AppTest.row(rows, 0), R.id.tv_inv_hist_item_description));
        // Both views only read, so the server still has the 2 adjustments it started with; the
        // other tests index their new adjustments from 2 because of this.
        assertEquals(2, server.data().adjustmentsMade().size());
    }
}
