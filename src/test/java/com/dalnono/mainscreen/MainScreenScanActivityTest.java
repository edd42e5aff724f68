/*
 * Tests the main screen's barcode look-up. A value typed with the search action, or scanned, opens
 * MainScreenScanActivity, whose rows carry acquire, adjust and more actions. The main controller
 * is kept in a field so that lookUp can pause and stop it as the look-up starts, and the tests can
 * restart it to search again. The last test reaches the search list from the bin transfer screen
 * and gets a plate back as its result.
 */
package com.dalnono.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.inventoryadj.InventoryAdjActivity;
import com.dalnono.move.AcMove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The look-up of a barcode typed or scanned in the main screen's box.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenScanActivityTest extends AppTest {

    /**
     * Set by signInAsJsmith; lookUp and the restarts in the tests use it, so that helper must run
     * first.
     */
    private ActivityController<MainActivity> main;

    private MainActivity signInAsJsmith() throws Exception {
        main = openMainScreen();
        return main.get();
    }

    private static void type(MainActivity main, String text) {
        EditText box = main.findViewById(R.id.edt_main_search);
        box.setText(text);
        // Sending the search editor action submits the text, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The look-up the main screen opened, while the main screen waits behind it.
     */
    private MainScreenScanActivity lookUp(MainActivity mainActivity) {
        AppTest.waitForStart(mainActivity);
        main.pause().stop();
        MainScreenScanActivity lookUp = AppTest.startNext(mainActivity, MainScreenScanActivity.class).get();
        ListView rows = lookUp.findViewById(R.id.lv_main_scan_list);
        // Waits until rows have arrived, so callers can read the list at once.
        AppTest.waitFor(() -> rows.getCount() > 0);
        return lookUp;
    }

    private static View row(MainScreenScanActivity lookUp, int position) {
        ListView rows = lookUp.findViewById(R.id.lv_main_scan_list);
        // Builds a new row view from the adapter instead of taking one from the screen, so a row's
        // text and buttons can be read even if it isn't laid out.
        return rows.getAdapter().getView(position, null, rows);
    }

    @Test
    public void itemLookUpShowsItsStockAtEverySiteAndItsRowActionsWork() throws Exception {
        type(signInAsJsmith(), "WIDGET-100");
        MainScreenScanActivity lookUp = lookUp(main.get());
        assertEquals(3, ((ListView) lookUp.findViewById(R.id.lv_main_scan_list)).getCount());
        // WIDGET-100 lists three rows with a total of 60; row 1 is Main Warehouse with 12 EA.
        assertEquals("Total quantity: 60", text(lookUp.getWindow().getDecorView(), R.id.tv_main_total_quantity));
        assertEquals("WIDGET-100 - Steel widget", text(row(lookUp, 1), R.id.tv_main_item_description));
        assertEquals("12 EA", text(row(lookUp, 1), R.id.tv_main_qty_on_hand));
        assertEquals("Site: Main Warehouse", text(row(lookUp, 1), R.id.tv_main_site_label));

        // Acquire: a scan fills the dialog; the barcode then finds the item from the main screen.
        row(lookUp, 0).findViewById(R.id.swipeBtAcquireBarcode).performClick();
        // The scan fills the acquire dialog opened by the row's button, and OK sends the barcode
        // for that item.
        scan("WBOX-7");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        AppTest.waitFor(() -> "Barcode acquired: WBOX-7".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // The main screen is restarted and resumed so a new search can be typed; the acquired
        // barcode now resolves to WIDGET-100.
        main.restart().resume();
        type(main.get(), "WBOX-7");
        assertEquals("WIDGET-100", lookUp(main.get()).listItems.get(0).getItemNumber());

        // Adjust opens the adjustment of the row's item in its bin.
        row(lookUp, 0).findViewById(R.id.swipeBtAdjust).performClick();
        Intent adjust = shadowOf(lookUp).getNextStartedActivity();
        assertEquals(InventoryAdjActivity.class.getName(), adjust.getComponent().getClassName());
        // Adjust passes the row's bin and item as extras, so row 0 is WIDGET-100 in A-01-01.
        assertEquals("A-01-01", adjust.getStringExtra("PARAM_BIN_NUMBER"));
        assertEquals("WIDGET-100", adjust.getStringExtra("PARAM_ITEM_NUMBER"));

        // More: a cycle count for the item.
        row(lookUp, 0).findViewById(R.id.swipeBtMore).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first option is expected to record one cycle count for the item at Main Warehouse,
        // with a message ending in the item number.
        shadowOf(options.getListView()).performItemClick(0);
        AppTest.waitFor(() -> AppTest.dialogMessage() != null && AppTest.dialogMessage().endsWith(": WIDGET-100"));
        assertEquals(1, server.data().cycleCountsFor("Main Warehouse", "WIDGET-100"));
    }

    @Test
    public void scannedBinShowsThisSiteOnlyAndAnUnknownBarcodeIsNotFound() throws Exception {
        MainActivity mainActivity = signInAsJsmith();
        scan("A-01-02");
        MainScreenScanActivity lookUp = lookUp(mainActivity);
        // The scanned bin gives three items, and row 1 shows a serial core value.
        assertEquals(3, lookUp.listItems.size());
        assertEquals("Serial: SN1001", text(row(lookUp, 1), R.id.tv_main_core_value_label));

        main.restart().resume();
        // An unknown barcode shows a message naming it, and no look-up is started.
        type(mainActivity, "NOPE-1");
        AppTest.waitFor(() -> "Barcode not found: NOPE-1".equals(AppTest.dialogMessage()));
        assertEquals(null, shadowOf(mainActivity).getNextStartedActivity());
    }

    @Test
    public void searchFromBinTransferGivesBackThePickedLocation() throws Exception {
        AppTest.tile(signInAsJsmith(), "Bin Transfer").performClick();
        main.pause().stop();
        AcMove move = AppTest.startNext(main.get(), AcMove.class).get();
        ((EditText) move.findViewById(R.id.edtItem)).setText("widget");
        move.findViewById(R.id.search).performClick();

        MainScreenSearchActivity search = AppTest.startNext(move, MainScreenSearchActivity.class).get();
        ListView rows = search.findViewById(R.id.lv_main_scan_list);
        AppTest.waitFor(() -> rows.getCount() > 0);
        // Two matches are listed. Clicking row 1 sets RESULTSCAN to that row's plate, LP0001.
        assertEquals(2, rows.getCount());
        rows.performItemClick(row(search, 1), 1, 1);
        assertEquals("LP0001", shadowOf(search).getResultIntent().getStringExtra("RESULTSCAN"));

        // the move screen takes the plate as if it was scanned
        AppTest.returnResult(move, search);
        AppTest.waitFor(() -> "Are you moving the full license plate?".equals(AppTest.dialogMessage()));
        assertEquals("LP0001", ((EditText) move.findViewById(R.id.edtItem)).getText().toString());
    }
}
