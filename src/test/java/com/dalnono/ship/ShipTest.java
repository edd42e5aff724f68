/*
 * Drives the shipping screens from the main menu's Shipping tile. openPlates signs in, picks an
 * order, then the first carrier and its first method, and returns the license plate screen. It
 * keeps the order, carrier and method screens in fields so a test can later hand results back up
 * that chain. The tests ship an order, pack lines from one plate onto another through the pack and
 * move screens, move a whole plate, and scan on the order list. Each list is awaited by its row
 * count and the end of loading, and the server's data is checked after each change.
 */
package com.dalnono.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.ship.pack.PackActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Shipping from the main menu's Shipping tile against the stand-in's orders to ship: an order
 * through carrier, method and license plates to its shipment; packing lines of one plate onto
 * another; moving whole plates onto another; scans on the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipTest extends MenuJobTest {

    /**
     * Set by openPlates or the scan test and read later, when results are returned from screen to
     * screen.
     */
    private ActivityController<ShipActivity> ship;
    private ActivityController<ShipCarriersActivity> carriers;
    private ActivityController<ShipMethodActivity> methods;

    /**
     * Waits until the list holds exactly the given number of rows and loading has ended, so later
     * taps and reads land on loaded rows.
     */
    private static RecyclerView list(ActivityController<?> screen, int id, int rows) {
        RecyclerView list = screen.get().findViewById(id);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == rows);
        waitForLoading();
        return list;
    }

    /**
     * Signs in, taps Shipping, and takes the order through UPS and UPS Ground to its license
     * plates.
     */
    private ActivityController<ShipLPEditActivity> openPlates(String orderNumber) throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ship = openTile("Shipping", ShipActivity.class);
        // Two orders are listed; the first row's number, delivery date and customer are checked.
        RecyclerView orders = list(ship, R.id.lvShipOrderList, 2);
        assertEquals("SO-5001", text(AppTest.row(orders, 0), R.id.tv_ship_order_number));
        assertEquals("03/05/2026", text(AppTest.row(orders, 0), R.id.tv_ship_delivery_date));
        assertEquals("Acme Retail", text(AppTest.row(orders, 0), R.id.tv_ship_order_customer_name));
        // Only SO-5001 maps to row 0; any other order number taps row 1.
        AppTest.row(orders, orderNumber.equals("SO-5001") ? 0 : 1).performClick();

        carriers = next(ship, ShipCarriersActivity.class);
        RecyclerView carrierRows = list(carriers, R.id.lvShipCarrierList, 2);
        // The order number sits outside the list, so it is read from the screen's decor view.
        assertEquals("Shipment: " + orderNumber, text(carriers.get().getWindow().getDecorView(), R.id.tv_ship_carrier_order_number));
        assertEquals("UPS", text(AppTest.row(carrierRows, 0), R.id.tv_ship_carrier_method_name));
        AppTest.row(carrierRows, 0).performClick();

        methods = next(carriers, ShipMethodActivity.class);
        RecyclerView methodRows = list(methods, R.id.lvShipMethodList, 2);
        assertEquals("UPS Next Day Air", text(AppTest.row(methodRows, 1), R.id.tv_ship_carrier_method_name));
        // The second method is checked by name, and the first one is tapped.
        AppTest.row(methodRows, 0).performClick();

        ActivityController<ShipLPEditActivity> plates = next(methods, ShipLPEditActivity.class);
        // The chosen carrier and method are saved on the server by the time the plates screen
        // opens.
        assertEquals("UPS UPS Ground", server.data().shipOrderState(orderNumber));
        return plates;
    }

    @Test
    public void shipsAnOrderWithTheCarrierAndMethodChosen() throws Exception {
        ActivityController<ShipLPEditActivity> plates = openPlates("SO-5001");
        RecyclerView rows = list(plates, R.id.lvShipLPList, 2);
        assertEquals("LP-5001-1", text(AppTest.row(rows, 0), R.id.tv_ship_order_lp));
        // 26 is the 6 WIDGET-100 plus the 20 BOLT-M8 on this plate, as the packing test's starting
        // data shows.
        assertEquals("Items: 26", text(AppTest.row(rows, 0), R.id.tv_ship_order_items));
        assertEquals("Weight: 18.5", text(AppTest.row(rows, 0), R.id.tv_ship_order_weight));

        plates.get().findViewById(R.id.btn_ok).performClick();
        assertEquals("Ship order SO-5001?", AppTest.dialogMessage());
        // Confirming ships the order and closes the plates screen.
        answer(null);
        AppTest.waitFor(() -> plates.get().isFinishing());
        assertEquals("UPS UPS Ground shipped", server.data().shipOrderState("SO-5001"));

        // Results are handed back one screen at a time: the method and carrier screens finish on
        // theirs, and the order list then reports the shipment.
        AppTest.returnResult(methods.get(), plates.get());
        assertTrue(methods.get().isFinishing());
        AppTest.returnResult(carriers.get(), methods.get());
        assertTrue(carriers.get().isFinishing());
        AppTest.returnResult(ship.get(), carriers.get());
        assertEquals("Shipped: SO-5001", AppTest.dialogMessage());
        // Restarting the order list reloads it without the shipped order.
        ship.restart().resume();
        RecyclerView orders = list(ship, R.id.lvShipOrderList, 1);
        assertEquals("SO-5002", text(AppTest.row(orders, 0), R.id.tv_ship_order_number));
    }

    @Test
    public void packsTheLinesOfOnePlateOntoAnother() throws Exception {
        ActivityController<ShipLPEditActivity> plates = openPlates("SO-5001");
        RecyclerView rows = list(plates, R.id.lvShipLPList, 2);
        // The item lookup button on the first plate opens packing for that plate's lines.
        AppTest.row(rows, 0).findViewById(R.id.itemLookup).performClick();

        ActivityController<PackActivity> pack = next(plates, PackActivity.class);
        ListView lines = pack.get().findViewById(R.id.activity_consume_quantity_items_swipe_list_view);
        AppTest.waitFor(() -> lines.getAdapter().getCount() == 2);
        // OK stays disabled until a line is selected.
        assertFalse(pack.get().findViewById(R.id.btn_ok).isEnabled());
        // a scan selects the line
        scan("BOLT-M8");
        AppTest.waitFor(() -> pack.get().findViewById(R.id.btn_ok).isEnabled());
        pack.get().findViewById(R.id.btn_ok).performClick();

        ActivityController<ShipLPMoveActivity> move = next(pack, ShipLPMoveActivity.class);
        // The move screen names the source plate, and row 1 of its targets is LP-5001-2.
        assertEquals("License plates: LP-5001-1", text(move.get().getWindow().getDecorView(), R.id.tv_ship_move_lps));
        RecyclerView targets = list(move, R.id.lvShipMoveList, 2);
        AppTest.row(targets, 1).performClick();
        move.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> move.get().isFinishing());
        // The whole bolt line, with its lot, moved to LP-5001-2; the widget lines stay at 6 and 4
        // on their plates.
        assertEquals(List.of("LP-5001-1 WIDGET-100 6 EA", "LP-5001-2 WIDGET-100 4 EA", "LP-5001-2 BOLT-M8 L2026-01 20 EA"),
                server.data().shipPlates("SO-5001"));

        // The move screen is paused before its result is returned, then the pack screen is
        // restarted so it reloads its lines.
        move.pause();
        AppTest.returnResult(pack.get(), move.get());
        pack.restart().resume();
        // Only the widget line is left on the source plate, and no line is selected, so OK is
        // disabled again.
        AppTest.waitFor(() -> lines.getAdapter().getCount() == 1);
        assertEquals("WIDGET-100", ((ObjectPrintLabel) lines.getItemAtPosition(0)).getItemNumber());
        assertFalse(pack.get().findViewById(R.id.btn_ok).isEnabled());

        // so does a tap
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        pack.get().findViewById(R.id.btn_ok).performClick();
        ActivityController<ShipLPMoveActivity> again = next(pack, ShipLPMoveActivity.class);
        AppTest.row(list(again, R.id.lvShipMoveList, 2), 1).performClick();
        again.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> again.get().isFinishing());
        // Moving the 6 widgets onto LP-5001-2 merges them with its 4 into one line of 10, and
        // LP-5001-1 no longer appears.
        assertEquals(List.of("LP-5001-2 WIDGET-100 10 EA", "LP-5001-2 BOLT-M8 L2026-01 20 EA"), server.data().shipPlates("SO-5001"));
    }

    @Test
    public void movesTheSelectedPlatesOntoAnother() throws Exception {
        ActivityController<ShipLPEditActivity> plates = openPlates("SO-5001");
        RecyclerView rows = list(plates, R.id.lvShipLPList, 2);
        // Options with no plate selected only shows a prompt.
        plates.get().findViewById(R.id.btn_options).performClick();
        assertEquals("Select the license plates to move.", AppTest.dialogMessage());
        answer(null);

        // Tapping row 1 selects LP-5001-2, so Options now opens the move screen for it.
        AppTest.row(rows, 1).performClick();
        plates.get().findViewById(R.id.btn_options).performClick();
        ActivityController<ShipLPMoveActivity> move = next(plates, ShipLPMoveActivity.class);
        assertEquals("License plates: LP-5001-2", text(move.get().getWindow().getDecorView(), R.id.tv_ship_move_lps));
        RecyclerView targets = list(move, R.id.lvShipMoveList, 2);
        AppTest.row(targets, 0).performClick();
        move.get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> move.get().isFinishing());
        // With row 0 as the target, both lines end up on LP-5001-1, where 6 and 4 widgets merge
        // into 10.
        assertEquals(List.of("LP-5001-1 WIDGET-100 10 EA", "LP-5001-1 BOLT-M8 L2026-01 20 EA"), server.data().shipPlates("SO-5001"));

        AppTest.returnResult(plates.get(), move.get());
        // Back on the plates screen, one plate remains.
        list(plates, R.id.lvShipLPList, 1);
    }

    @Test
    public void aScannedPlateOpensItsOrderAndAnUnknownScanIsNotFound() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ship = openTile("Shipping", ShipActivity.class);
        list(ship, R.id.lvShipOrderList, 2);

        // An unknown barcode shows a not-found dialog and starts no screen.
        scan("LP-9999");
        AppTest.waitFor(() -> "The barcode LP-9999 was not found.".equals(AppTest.dialogMessage()));
        assertEquals(null, shadowOf(ship.get()).peekNextStartedActivity());
        answer(null);

        // A plate barcode of the second order opens its carrier screen directly, with that order
        // passed as a serializable extra.
        scan("LP-5002-1");
        AppTest.waitForStart(ship.get());
        Intent opened = shadowOf(ship.get()).getNextStartedActivity();
        assertEquals(ShipCarriersActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SO-5002", ((ShipOrderObject) opened.getSerializableExtra("shipOrderObjectKey")).getOrderNumber());
    }
}
