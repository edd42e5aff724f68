/*
 * Exercises the move screens opened from the main screen's Bin Transfer, Get and Put tiles, and
 * checks each result against the server's stock through server.data(). tap opens a tile and keeps
 * both activity controllers in fields, so a test can recreate the move screen or bring the main
 * screen back. A move starts with a scan on AcMove and goes through AcMoveDetails, or
 * AcMoveLPItems for part of a plate, to a Moved dialog. Quantities are then read back per item,
 * bin and plate, with null passed as the plate for stock counted off any plate.
 */
package com.dalnono.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WarehouseData;

/**
 * Bin transfer, get and put, from the main menu's tiles, against the server stand-in's stock.
 */
@RunWith(RobolectricTestRunner.class)
public class AcMoveTest extends AppTest {

    /**
     * Set by signInAsJsmith and tap, so later steps can pause, restart or recreate the screens a
     * test opened.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<AcMove> move;

    private void signInAsJsmith() throws Exception {
        main = openMainScreen();
    }

    /**
     * Taps the main menu's tile; the move screen it opens, while the main screen waits behind it.
     */
    private AcMove tap(String tile) {
        // The main screen is paused and stopped so it waits behind; move is replaced on every tap,
        // so it always refers to the latest move screen.
        AppTest.tile(main.get(), tile).performClick();
        main.pause().stop();
        move = AppTest.startNext(main.get(), AcMove.class);
        return move.get();
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for a dialog with exactly this text but leaves it open, so the test can answer it with
     * answer().
     */
    private static void waitForMessage(String message) {
        AppTest.waitFor(() -> message.equals(AppTest.dialogMessage()));
    }

    /**
     * button is one of the DialogInterface button constants; idling lets the answer's work finish.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppTest.idle();
    }

    private WarehouseData stock() {
        return server.data();
    }

    @Test
    public void binTransferMovesAQuantityOfAnItemBetweenBins() throws Exception {
        signInAsJsmith();
        AcMove acMove = tap("Bin Transfer");
        assertEquals("Move", ((TextView) acMove.findViewById(R.id.tvHeader)).getText().toString());
        scan("WIDGET-100");
        // Scanning the item on AcMove opens AcMoveDetails with the item and its unit filled in.
        AcMoveDetails details = next(acMove, AcMoveDetails.class);
        assertEquals("WIDGET-100", ((TextView) details.findViewById(R.id.tv_move_what)).getText().toString());
        assertEquals("EA", ((TextView) details.findViewById(R.id.tv_move_uom)).getText().toString());
        fill(details, R.id.edt_move_from, "A-01-01");
        fill(details, R.id.edt_move_to, "A-01-02");
        fill(details, R.id.edt_move_quantity, "15");
        details.findViewById(R.id.btn_ok).performClick();
        waitForMessage("Moved: A-01-02");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
        // Example: A-01-01 holds 40 EA, as the refusal test's message shows, so moving 15 leaves
        // 25 there and puts 15 in A-01-02.
        assertEquals(25, stock().quantity("WIDGET-100", "A-01-01", null), 0);
        assertEquals(15, stock().quantity("WIDGET-100", "A-01-02", null), 0);
    }

    @Test
    public void binTransferMovesAWholeLicensePlate() throws Exception {
        signInAsJsmith();
        AcMove acMove = tap("Bin Transfer");
        // Scanning a plate asks whether the whole plate moves; yes goes to details with the
        // plate's bin B-02-01 already filled in as source.
        scan("LP0001");
        waitForMessage("Are you moving the full license plate?");
        answer(DialogInterface.BUTTON_POSITIVE);
        AcMoveDetails details = next(acMove, AcMoveDetails.class);
        assertEquals("B-02-01", ((EditText) details.findViewById(R.id.edt_move_from)).getText().toString());
        fill(details, R.id.edt_move_to, "A-01-01");
        details.findViewById(R.id.btn_ok).performClick();
        waitForMessage("Moved: A-01-01");
        // All 12 units move on LP0001 into A-01-01, leaving none on it in B-02-01, while A-01-01's
        // null-plate figure stays at 40.
        assertEquals(12, stock().quantity("WIDGET-100", "A-01-01", "LP0001"), 0);
        assertEquals(0, stock().quantity("WIDGET-100", "B-02-01", "LP0001"), 0);
        assertEquals(40, stock().quantity("WIDGET-100", "A-01-01", null), 0);
    }

    @Test
    public void binTransferMovesTheSelectedItemsOffALicensePlate() throws Exception {
        signInAsJsmith();
        AcMove acMove = tap("Bin Transfer");
        scan("LP0002");
        waitForMessage("Are you moving the full license plate?");
        // No opens AcMoveLPItems, where OK stays disabled until a row is chosen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        AcMoveLPItems items = next(acMove, AcMoveLPItems.class);
        ListView rows = items.findViewById(R.id.lv_move_lp_items);
        AppTest.waitFor(() -> rows.getCount() == 2);
        assertFalse(items.okButton.isEnabled());
        // both rows selected, then SCAN-200 deselected: OK stays on for BOLT-M8
        for (int i = 0; i < rows.getCount(); i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.front).performClick();
        }
        for (int i = 0; i < rows.getCount(); i++) {
            if (((com.dalnono.entities.DetailItemObj) rows.getItemAtPosition(i)).getItemNumber().equals("SCAN-200")) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.front).performClick();
            }
        }
        assertTrue(items.okButton.isEnabled());
        fill(items, R.id.edt_move_lp_to, "A-01-01");
        items.okButton.performClick();
        waitForMessage("Moved: A-01-01");
        // The 30 BOLT-M8 land in A-01-01 off the plate, and the single unselected SCAN-200 stays
        // on LP0002.
        assertEquals(30, stock().quantity("BOLT-M8", "A-01-01", null), 0);
        assertEquals(0, stock().quantity("BOLT-M8", "B-02-01", "LP0002"), 0);
        assertEquals(1, stock().quantity("SCAN-200", "B-02-01", "LP0002"), 0);
    }

    @Test
    public void getMovesIntoTheUsersWipBinAndPutMovesOutOfIt() throws Exception {
        signInAsJsmith();
        tap("Get");
        // turned (recreated), the screen is still a Get, and later a Put
        AcMove get = move.recreate().get();
        assertEquals("Get", ((TextView) get.findViewById(R.id.tvHeader)).getText().toString());
        scan("WIDGET-100");
        AcMoveDetails details = next(get, AcMoveDetails.class);
        EditText to = details.findViewById(R.id.edt_move_to);
        // For Get, the destination is the user's WIP bin, filled in and locked.
        assertEquals("WIP-JSMITH", to.getText().toString());
        assertFalse(to.isEnabled());
        fill(details, R.id.edt_move_from, "A-01-01");
        fill(details, R.id.edt_move_quantity, "10");
        details.findViewById(R.id.btn_ok).performClick();
        waitForMessage("Moved: WIP-JSMITH");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, stock().quantity("WIDGET-100", "WIP-JSMITH", null), 0);
        // 40 - 10 = 30 left in A-01-01.
        assertEquals(30, stock().quantity("WIDGET-100", "A-01-01", null), 0);

        // The move screen is stopped and the main screen brought back before the next tile,
        // mirroring the first tap.
        move.pause().stop();
        main.restart().resume();
        tap("Put");
        AcMove put = move.recreate().get();
        assertEquals("Put", ((TextView) put.findViewById(R.id.tvHeader)).getText().toString());
        scan("WIDGET-100");
        details = next(put, AcMoveDetails.class);
        EditText from = details.findViewById(R.id.edt_move_from);
        assertEquals("WIP-JSMITH", from.getText().toString());
        // For Put, the WIP bin is instead the locked source.
        assertFalse(from.isEnabled());
        fill(details, R.id.edt_move_to, "B-02-01");
        fill(details, R.id.edt_move_quantity, "4");
        details.findViewById(R.id.btn_ok).performClick();
        waitForMessage("Moved: B-02-01");
        // 10 - 4 = 6 stay in the WIP bin and 4 reach B-02-01.
        assertEquals(6, stock().quantity("WIDGET-100", "WIP-JSMITH", null), 0);
        assertEquals(4, stock().quantity("WIDGET-100", "B-02-01", null), 0);
    }

    @Test
    public void unknownBinsAndQuantitiesOverOnHandAreRefusedAndMoveNothing() throws Exception {
        signInAsJsmith();
        AcMove acMove = tap("Bin Transfer");
        // An unknown code is reported as not found, and the dialog must be answered before the
        // next scan.
        scan("Z-99-99");
        waitForMessage("The barcode Z-99-99 was not found.");
        answer(DialogInterface.BUTTON_POSITIVE);

        scan("WIDGET-100");
        AcMoveDetails details = next(acMove, AcMoveDetails.class);
        fill(details, R.id.edt_move_from, "A-01-01");
        fill(details, R.id.edt_move_to, "A-01-02");
        // 41 is one over the 40 EA on hand, so the move is refused and the message carries the
        // on-hand quantity and unit.
        fill(details, R.id.edt_move_quantity, "41");
        details.findViewById(R.id.btn_ok).performClick();
        waitForMessage("The quantity is more than the quantity on hand (40 EA)");
        answer(DialogInterface.BUTTON_POSITIVE);

        fill(details, R.id.edt_move_quantity, "5");
        fill(details, R.id.edt_move_to, "Z-99-99");
        details.findViewById(R.id.btn_ok).performClick();
        // This dialog is left open; the details screen stays up and stock is unchanged, 40 in
        // A-01-01 and none in A-01-02.
        waitForMessage("Unknown bin: Z-99-99");
        assertFalse(details.isFinishing());
        assertEquals(40, stock().quantity("WIDGET-100", "A-01-01", null), 0);
        assertEquals(0, stock().quantity("WIDGET-100", "A-01-02", null), 0);
    }
}
