/*
 * Exercises the put-away screens under Robolectric after openMainScreen signs in, and checks both
 * the screens' rows and what the server records for stock and move orders. The main field holds
 * the main screen so that each test can open tiles from it, and so that the second test can
 * restart it to open another tile. openTile finds a tile by its label, builds the screen from the
 * intent the click recorded, and waits for the given list to fill. The tests then drive bins,
 * quantities and scans and compare server.data() listings from stockLinesAt and moveOrderLines
 * against expected strings.
 */
package com.dalnono.putaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.putaway.moveorder.AcPutAwayMoveOrder;
import com.dalnono.putaway.moveorder.PutAwayBinSelectActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Put-away from the main menu: received stock to a suggested bin, and move orders to their
 * destinations.
 */
@RunWith(RobolectricTestRunner.class)
public class PutAwayTest extends AppTest {

    /**
     * Set by signInAsJsmith and read by openTile, so a test must sign in before it opens any tile.
     */
    private ActivityController<MainActivity> main;

    private void signInAsJsmith() throws Exception {
        main = openMainScreen();
    }

    /**
     * Taps the main menu's tile and returns the screen it opens, its list loaded, while the main
     * screen waits behind it.
     */
    private <T extends Activity> ActivityController<T> openTile(String name, Class<T> screen, int listId) {
        RecyclerView tiles = main.get().findViewById(R.id.rv_main_menu);
        // Clicks every tile whose name matches, without stopping at the first; with no match
        // nothing is clicked and no intent is recorded for the steps below.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = AppTest.row(tiles, i);
            if (name.equals(text(tile, R.id.tv_menu_name))) tile.performClick();
        }
        main.pause().stop();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The opened screen is built and fully set up from the intent the tile click started.
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        RecyclerView list = controller.get().findViewById(listId);
        // The adapter can still be unset while the screen loads, so it is null-checked before its
        // rows are counted.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return controller;
    }

    @Test
    public void receivedStockIsPutAwayToASuggestedBin() throws Exception {
        signInAsJsmith();
        ActivityController<AcPutAway> putAway = openTile("Put Away", AcPutAway.class, R.id.rv_put_away);
        RecyclerView records = putAway.get().findViewById(R.id.rv_put_away);
        View record = AppTest.row(records, 0);
        assertEquals("GASKET-20 - Rubber gasket", text(record, R.id.tvItemDes));
        // The received record shows 30 on RECV-01; putting 20 away leaves 10 there, which the last
        // wait checks.
        assertEquals("30", text(record, R.id.tvQty));
        assertEquals("Loc RECV-01", text(record, R.id.tvBinNumber));
        record.performClick();

        AppTest.waitForStart(putAway.get());
        // The put-away screen is stopped while the bin screen is in front, and restarted later to
        // receive its result.
        putAway.pause().stop();
        AcPutAwayBin bins = AppTest.startNext(putAway.get(), AcPutAwayBin.class).get();
        RecyclerView binRows = bins.findViewById(R.id.rv_put_away_bins);
        // Two bins are suggested; row 0 is the primary bin, which holds nothing yet.
        AppTest.waitFor(() -> binRows.getAdapter().getItemCount() == 2);
        View primary = AppTest.row(binRows, 0);
        assertEquals("Bin A-01-01", text(primary, R.id.tvBinNumber));
        assertEquals("Primary", text(primary, R.id.tvBinSeq));
        assertEquals("Qty 0.00", text(primary, R.id.tvBinQty));

        ((EditText) bins.findViewById(R.id.edt_put_away_quantity)).setText("20");
        // Z-99 is not among the suggested bins, so the scan is refused in a dialog that names it,
        // and the quantity entered above stays for the next step.
        scan("Z-99");
        AppTest.waitFor(() -> "This bin is not available for the put-away: Z-99".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping the primary bin puts the entered 20 away, so the server's stock splits into 20
        // on A-01-01 and 10 left on RECV-01.
        primary.performClick();
        AppTest.waitFor(bins::isFinishing);
        List<String> stock = server.data().stockLinesAt("Main Warehouse");
        assertTrue(stock.contains("GASKET-20 A-01-01 20 EA"));
        assertTrue(stock.contains("GASKET-20 RECV-01 10 EA"));

        // The screen is restarted before the bin result is returned, and the test then waits for
        // the row to refresh to the remaining 10.
        putAway.restart().resume();
        AppTest.returnResult(putAway.get(), bins);
        AppTest.waitFor(() -> "10".equals(text(AppTest.row(records, 0), R.id.tvQty)));
    }

    @Test
    public void moveOrderLinesArePutAwayToTheirDestinations() throws Exception {
        signInAsJsmith();
        // Put Away Move: the lines waiting in the user's WIP bin; the one for a bin goes there.
        ActivityController<AcPutAwayMoveOrder> move = openTile("Put Away Move", AcPutAwayMoveOrder.class, R.id.rv_put_away_move);
        RecyclerView lines = move.get().findViewById(R.id.rv_put_away_move);
        // The info label is read through the content view because it sits outside the list rows.
        assertEquals("Bin: WIP-JSMITH", text(move.get().findViewById(android.R.id.content), R.id.tv_put_away_move_info));
        // Two lines wait: VALVE-3 for bin A-01-01 at row 0, and HOSE-5 for a zone, which Directed
        // Put Away handles later.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Destination bin: A-01-01", text(AppTest.row(lines, 0), R.id.label_item_destination));
        AppTest.row(lines, 0).performClick();
        // The first OK shows the summary of the chosen line and the second confirms it; the line
        // then leaves the list, and MO-3001 keeps only HOSE-5 with 6 still in the WIP bin.
        move.get().findViewById(R.id.btn_ok).performClick();
        assertEquals("VALVE-3 → A-01-01", text(move.get().findViewById(android.R.id.content), R.id.tv_put_away_move_info));
        move.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> lines.getAdapter().getItemCount() == 1);
        assertEquals(List.of("HOSE-5 WIP-JSMITH 6"), server.data().moveOrderLines("MO-3001"));
        assertTrue(server.data().stockLinesAt("Main Warehouse").contains("VALVE-3 A-01-01 10 EA"));
        // The move screen is finished and the main screen restarted so that openTile can open the
        // next tile from it.
        move.get().finish();

        // Directed Put Away: the line for a zone goes to the bin picked among the zone's bins.
        main.restart().resume();
        ActivityController<AcPutAwayMoveOrder> directed = openTile("Directed Put Away", AcPutAwayMoveOrder.class, R.id.rv_put_away_move);
        RecyclerView directedLines = directed.get().findViewById(R.id.rv_put_away_move);
        assertEquals("Destination zone: Bulk storage", text(AppTest.row(directedLines, 0), R.id.label_item_destination));
        AppTest.row(directedLines, 0).performClick();
        // For a zone line, OK opens the bin picker first, and the summary appears only after the
        // picked bin is returned.
        directed.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitForStart(directed.get());
        PutAwayBinSelectActivity binSelect = AppTest.startNext(directed.get(), PutAwayBinSelectActivity.class).get();
        RecyclerView zoneBins = binSelect.findViewById(R.id.lv_type_selection);
        assertEquals(2, zoneBins.getAdapter().getItemCount());
        // B-02-01 is listed first, and that row is the one picked below.
        assertEquals("B-02-01", text(AppTest.row(zoneBins, 0), R.id.tvBinNumber));
        // A scanned bin that is not among the zone's is refused; the picker returns no bin.
        scan("Z-99");
        assertFalse(binSelect.isFinishing());
        assertNull(shadowOf(binSelect).getResultIntent());
        assertEquals("Bin not found: Z-99", AppTest.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        AppTest.row(zoneBins, 0).performClick();
        AppTest.returnResult(directed.get(), binSelect);
        View screen = directed.get().findViewById(android.R.id.content);
        assertEquals("Directed Put Away Summary", text(screen, R.id.tvHeader));
        assertEquals("HOSE-5 → B-02-01", text(screen, R.id.tv_put_away_move_info));
        // Confirming moves the last line: the list and MO-3001 end empty, and the stock gains a
        // HOSE-5 line on B-02-01.
        directed.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> directedLines.getAdapter().getItemCount() == 0);
        assertEquals(List.of(), server.data().moveOrderLines("MO-3001"));
        List<String> stock = server.data().stockLinesAt("Main Warehouse");
        assertTrue(stock.contains("HOSE-5 B-02-01 H-0425 6 EA"));
        // The spaces around the bin name limit the match to that whole field of each stock line.
        assertTrue(stock.stream().noneMatch(line -> line.contains(" WIP-JSMITH ")));
    }
}
