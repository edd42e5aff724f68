/*
 * Runs one inventory adjustment from the main menu tile. It first shows that OK is refused without
 * an item. It then sets the item by a scan and the bin by typing, reads the quantity on hand,
 * picks a reason, sets a new quantity and checks the screen's result and the server's stock and
 * adjustment log.
 */
package com.dalnono.inventoryadj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inventory adjustment from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryAdjActivityTest extends MenuJobTest {

    @Test
    public void adjustABinsQuantityWithAReason() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        InventoryAdjActivity adjust = openTile("Inventory Adjustment", InventoryAdjActivity.class).get();
        // With no item entered, OK only shows a message, and answering it returns to the form.
        adjust.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter an item.", AppTest.dialogMessage());
        answer(null);

        // The item is scanned, the bin typed; leaving the bin field shows the quantity on hand.
        scan("WIDGET-100");
        EditText bin = adjust.findViewById(R.id.edt_adj_bin);
        // The bin gets focus before its text is set, so moving focus to the quantity field counts
        // as leaving the bin. That is what makes the screen look up the stock: 40 EA in A-01-01.
        bin.requestFocus();
        bin.setText("A-01-01");
        adjust.findViewById(R.id.edt_adj_new_quantity).requestFocus();
        AppTest.waitFor(() -> text(adjust.getWindow().getDecorView(), R.id.tv_adj_quantity_on_hand).equals("On hand: 40 EA"));
        Spinner reasons = adjust.findViewById(R.id.spinner_adj_reason);
        // The reasons load asynchronously, so the list must have all 3 before index 1 is chosen;
        // the log check below shows that entry is FOUND.
        AppTest.waitFor(() -> reasons.getCount() == 3);
        reasons.setSelection(1);
        ((EditText) adjust.findViewById(R.id.edt_adj_new_quantity)).setText("43");
        adjust.findViewById(R.id.btn_ok).performClick();

        AppTest.waitFor(() -> "Quantity changed".equals(AppTest.dialogMessage()));
        answer(null);
        // Once the confirmation is answered, the screen has set RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        assertEquals(43, server.data().quantityOf("WIDGET-100", "A-01-01", null, null), 0);
        // Index 2 follows the 2 adjustments present before the test, so this is the one just made:
        // 40 to 43 with reason FOUND.
        assertEquals("WIDGET-100 A-01-01 40.0>43.0 FOUND", server.data().adjustmentsMade().get(2));
    }
}
