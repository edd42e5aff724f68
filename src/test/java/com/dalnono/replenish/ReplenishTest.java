/*
 * Replenishes a pick face end to end. The list shows one task; tapping it opens a look-up of where
 * else the item is stocked, and scanning a source bin moves the stock and closes the task.
 * Sign-in, tiles, scans and dialog answers come from MenuJobTest, and the outcome is checked in
 * server.data().
 */
package com.dalnono.replenish;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Replenishment from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplenishTest extends MenuJobTest {

    @Test
    public void replenishAPickFaceFromALookedUpLocation() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ActivityController<AcReplenishList> list = openTile("Replenish", AcReplenishList.class);
        RecyclerView tasks = list.get().findViewById(R.id.rv_list);
        AppTest.waitFor(() -> tasks.getAdapter().getItemCount() == 1);
        assertEquals("WIDGET-100 - Steel widget", text(AppTest.row(tasks, 0), R.id.tv_replenish_item_number));
        assertEquals("A-01-01", text(AppTest.row(tasks, 0), R.id.tv_replenish_location));
        // The task asks for 10 EA into A-01-01.
        assertEquals("10", text(AppTest.row(tasks, 0), R.id.tv_replenish_qty));

        // The item is elsewhere on a license plate only: take it from there, by its bin.
        AppTest.row(tasks, 0).performClick();
        ActivityController<AcItemLookUp> lookUp = next(list, AcItemLookUp.class);
        RecyclerView locations = lookUp.get().findViewById(R.id.rv_list);
        AppTest.waitFor(() -> locations.getAdapter().getItemCount() == 1);
        assertEquals("Location: B-02-01/LP0001", text(AppTest.row(locations, 0), R.id.tv_item_lookup_location));
        assertEquals("12", text(AppTest.row(locations, 0), R.id.tv_item_lookup_qty));
        // Scanning the destination bin as the source is refused at once, without a wait.
        scan("A-01-01");
        assertEquals("This is the bin being replenished.", AppTest.dialogMessage());
        scan("B-02-01");
        // The confirmation ends with the planned move; answer(null) accepts it, and a second
        // dialog then reports the replenishment.
        AppTest.waitFor(() -> AppTest.dialogMessage() != null && AppTest.dialogMessage().endsWith("A-01-01: 10 EA WIDGET-100 <- B-02-01"));
        answer(null);
        AppTest.waitFor(() -> "Replenished: A-01-01".equals(AppTest.dialogMessage()));
        answer(null);

        AppTest.returnResult(list.get(), lookUp.get());
        // Restarting the list after the result makes it reload; the finished task is gone.
        list.restart().resume();
        AppTest.waitFor(() -> tasks.getAdapter().getItemCount() == 0);
        // Moving 10 leaves LP0001 in B-02-01 at 2 of its 12, and A-01-01 at 50. A delta of 0 makes
        // these double comparisons exact.
        assertEquals(50, server.data().quantityOf("WIDGET-100", "A-01-01", null, null), 0);
        assertEquals(2, server.data().quantityOf("WIDGET-100", "B-02-01", "LP0001", null), 0);
        assertEquals(0, server.data().openReplenishments("Main Warehouse", "WIDGET-100"));
    }
}
