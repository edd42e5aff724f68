/*
 * Drives the Items tile in a session signed in through MenuJobTest, checking both the screens and
 * the fake server's data. A scan on the item list opens the add item screen. For an unknown
 * barcode, that screen creates a new item with stock in a scanned bin. For a known item, it shows
 * the item's details and refuses a bin that already holds it. The helpers read list rows, fill
 * text fields and choose on the shared type picker, and checks on loaded content go through
 * AppTest.waitFor because the screens load asynchronously.
 */
package com.dalnono.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.TypeSelectionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Items tile: the client's items, a new item for an unknown scanned barcode, and stock of a
 * known item in a bin.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest extends MenuJobTest {

    /**
     * Collects the edt_item text of every adapter position in order, so a test can check a given
     * row or search all of them.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.add(text(AppTest.row(list, i), R.id.edt_item));
        return texts;
    }

    /**
     * Taps the row of the add item screen and picks the choice on the picker it opens (again,
     * until the screen has loaded what it offers).
     */
    private static void pick(Activity add, int rowId, String choice) {
        // The lambda is retried until it returns true. While the picker has no row with the wanted
        // text it returns false, and the next attempt taps the row again and opens a fresh picker.
        AppTest.waitFor(() -> {
            add.findViewById(rowId).performClick();
            TypeSelectionActivity picker = AppTest.startNext(add, TypeSelectionActivity.class).get();
            RecyclerView list = picker.findViewById(R.id.lv_type_selection);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (text(AppTest.row(list, i), R.id.tv_type_selection).equals(choice)) {
                    AppTest.row(list, i).performClick();
                    // Hands the picker's result back to the add screen, as the system would when
                    // the picker finishes; without this the choice never reaches the screen.
                    AppTest.returnResult(add, picker);
                    return true;
                }
            }
            return false;
        });
        // A choice can start a load on the add screen, such as the bin check in the second test,
        // so the caller waits for it to end before going on.
        waitForLoading();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aScannedUnknownBarcodeBecomesANewItemWithStock() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ActivityController<ItemActivity> items = openTile("Items", ItemActivity.class);
        RecyclerView list = items.get().findViewById(R.id.activity_item_list_view);
        // The list starts with 7 items, and the count must match before rows are read, or row 0
        // might not be there yet.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertEquals("WIDGET-100 - Steel widget", rows(list).get(0));

        scan("NEW-300");
        // The scan on the list opens the add screen, which shows the scanned barcode as its item
        // number.
        ActivityController<AddItemActivity> add = next(items, AddItemActivity.class);
        waitForLoading();
        assertEquals("Item barcode: NEW-300", text(add.get().getWindow().getDecorView(), R.id.tv_item_number));
        type(add.get(), R.id.et_item_description, "Pallet strap");
        pick(add.get(), R.id.lin_item_type, "Basic");
        // no unit of measure yet: OK stays off
        assertFalse(add.get().findViewById(R.id.btn_ok).isEnabled());
        // OK needs a type, a unit of measure and a bin; with only the type picked it stayed
        // disabled.
        pick(add.get(), R.id.lin_uom_type, "EA");
        type(add.get(), R.id.et_item_quantity, "24");

        // no bin chosen: OK stays off
        assertFalse(add.get().findViewById(R.id.btn_ok).isEnabled());

        // a scanned bin fills the bin field and leaves the item number as it was
        scan("A-01-02");
        // A scan on the add screen lands in the bin field, so the check polls until the bin label
        // shows it.
        AppTest.waitFor(() -> text(add.get().getWindow().getDecorView(), R.id.tv_bin_number).equals("A-01-02"));
        assertEquals("Item barcode: NEW-300", text(add.get().getWindow().getDecorView(), R.id.tv_item_number));
        add.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> add.get().isFinishing());
        // The server must now hold the new item with its type and unit, plus a stock line of 24 EA
        // in A-01-02 at the signed-in site.
        assertTrue(server.data().itemsOf(1).contains("NEW-300 Basic EA"));
        assertTrue(server.data().stockLinesAt("Main Warehouse").contains("NEW-300 A-01-02 24 EA"));

        // back on the list, which now has the item
        AppTest.returnResult(items.get(), add.get());
        // Returning the add screen's result makes the list reload: the 7 starting items plus the
        // new one give 8 rows.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertTrue(rows(list).contains("NEW-300 - Pallet strap"));
    }

    @Test
    public void stockOfAScannedItemGoesIntoABinWithoutIt() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ActivityController<ItemActivity> items = openTile("Items", ItemActivity.class);
        RecyclerView list = items.get().findViewById(R.id.activity_item_list_view);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);

        scan("WIDGET-100");
        ActivityController<AddItemActivity> add = next(items, AddItemActivity.class);
        waitForLoading();
        // For a known barcode the screen is filled in from the item: its description and its unit.
        assertEquals("Steel widget", ((EditText) add.get().findViewById(R.id.et_item_description)).getText().toString());
        assertEquals("EA", text(add.get().getWindow().getDecorView(), R.id.tv_uom_type));

        // A-01-01 holds the item already: the bin is refused
        pick(add.get(), R.id.lin_bin_number, "A-01-01");
        // Only the start of the dialog text is matched, so any detail after that sentence does not
        // affect the test.
        AppTest.waitFor(() -> AppTest.dialogMessage() != null && AppTest.dialogMessage().startsWith("The item is already in this bin."));
        ShadowDialog.getLatestDialog().dismiss();
        // After the refusal the bin label is back at its placeholder, so the refused bin was not
        // kept.
        assertEquals("Bin Number", text(add.get().getWindow().getDecorView(), R.id.tv_bin_number));

        pick(add.get(), R.id.lin_bin_number, "A-01-02");
        type(add.get(), R.id.et_item_quantity, "15");
        add.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> add.get().isFinishing());
        // A delta of 0 demands exact equality. Adding 15 to A-01-02 leaves A-01-01 at its 40, so
        // stock was added to the new bin and not moved from the old one.
        assertEquals(15, server.data().quantity("WIDGET-100", "A-01-02", null), 0);
        assertEquals(40, server.data().quantity("WIDGET-100", "A-01-01", null), 0);
    }
}
