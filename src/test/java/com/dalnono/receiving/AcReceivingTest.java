/*
 * Drives the receiving screens from the signed-in main menu and checks both what they show and
 * what server.data() records afterwards. openTile clicks a named tile, stops the main screen,
 * builds the receiving list from the intent that was started, and waits until rows load. Each test
 * then clicks rows, builds the next started screen, and hands results back with
 * AppTest.returnResult. The purchase order test passes through a line choice and a unit dialog.
 * The undo test must select a receipt before undo is enabled. The plate test stops the list and
 * later restarts it, so it reloads when the details screen returns.
 */
package com.dalnono.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.receiverinventory.AcReceiverInventoryDetails;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Receiving from the main menu: a purchase order line into a bin, a whole license plate, and
 * undoing a receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class AcReceivingTest extends AppTest {

    /**
     * Signs in as jsmith and taps the main menu's tile; returns the screen it opens, its list
     * loaded, while the main screen waits behind it.
     */
    private ActivityController<AcReceiving> openTile(String name) throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        RecyclerView tiles = main.get().findViewById(R.id.rv_main_menu);
        // The loop does not stop at a match, so every tile whose text equals the name exactly is
        // clicked.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = AppTest.row(tiles, i);
            if (name.equals(text(tile, R.id.tv_menu_name))) tile.performClick();
        }
        // The main screen is paused and stopped as Android would do when a new screen covers it;
        // its shadow still holds the intent that the click started.
        main.pause().stop();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<AcReceiving> receiving = Robolectric.buildActivity(AcReceiving.class, next).setup();
        // Both conditions must hold: the screen has not finished, and the adapter has at least one
        // row. A tile whose list loads empty never satisfies this wait.
        AppTest.waitFor(() -> !receiving.get().isFinishing() && list(receiving.get()).getAdapter().getItemCount() > 0);
        return receiving;
    }

    private static RecyclerView list(AcReceiving receiving) {
        return receiving.findViewById(R.id.rv_receiving);
    }

    /**
     * The receipt screen the receiving list opened, the list waiting behind it.
     */
    private static AcReceiveItemDetailEntry entry(Activity from) {
        // The list has to have started the entry screen before startNext can build it from the
        // started intent.
        AppTest.waitForStart(from);
        return AppTest.startNext(from, AcReceiveItemDetailEntry.class).get();
    }

    /**
     * This is a depth-first search that checks the view itself before its children, in child
     * order, and returns null if no ListView is found. It reaches the unit dialog's list through
     * the dialog's decor view.
     */
    private static ListView firstListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstListView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Both fields are overwritten on each call, so successive calls retry the receipt with new
     * values on the same screen.
     */
    private void receive(AcReceiveItemDetailEntry entry, String quantity, String bin) {
        ((EditText) entry.findViewById(R.id.edt_rid_quantity)).setText(quantity);
        ((EditText) entry.findViewById(R.id.edt_rid_bin)).setText(bin);
        entry.findViewById(R.id.btn_rid_receive).performClick();
    }

    @Test
    public void foundPurchaseOrderLineIsReceivedInCasesIntoABin() throws Exception {
        ActivityController<AcReceiving> receiving = openTile("Receiving");
        // Before searching, the list holds four rows; row positions below count section headers as
        // well as orders.
        assertEquals(4, list(receiving.get()).getAdapter().getItemCount());
        ((EditText) receiving.get().findViewById(R.id.edt_receiving_search)).setText("northwind");
        // After filtering by "northwind", three rows remain. Row 0 is the "Vendor Number" header,
        // so the first order is at position 1.
        AppTest.waitFor(() -> list(receiving.get()).getAdapter().getItemCount() == 3);
        assertEquals("Vendor Number", text(AppTest.row(list(receiving.get()), 0), R.id.tv_receive_section_header));
        assertEquals("PO-1001", text(AppTest.row(list(receiving.get()), 1), R.id.tv_receive_po_number));
        AppTest.row(list(receiving.get()), 1).performClick();

        AppTest.waitForStart(receiving.get());
        // The order's lines open in a type-selection screen with two rows. Picking row 0 and
        // returning that result to the list is what opens the receipt entry.
        TypeSelectionActivity lines = AppTest.startNext(receiving.get(), TypeSelectionActivity.class).get();
        RecyclerView lineRows = lines.findViewById(R.id.lv_type_selection);
        assertEquals(2, lineRows.getAdapter().getItemCount());
        AppTest.row(lineRows, 0).performClick();
        AppTest.returnResult(receiving.get(), lines);
        AcReceiveItemDetailEntry entry = entry(receiving.get());
        assertEquals("WIDGET-100 - Steel widget", text(entry.findViewById(android.R.id.content), R.id.tv_rid_item));

        // Cases: the unit's quantity field gives the most that is left (24 EA = 2 CS).
        entry.findViewById(R.id.btn_rid_uom).performClick();
        // Idling lets the unit dialog show before getLatestDialog reads it.
        AppTest.idle();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView unitRows = firstListView(units.getWindow().getDecorView());
        assertEquals("CS", text(unitRows.getChildAt(1), R.id.tv_uom_label));
        unitRows.getChildAt(1).findViewById(R.id.et_uom_qty_on_hand).requestFocus();
        // The positive button applies the unit of the row that has focus. That is why the CS row's
        // quantity field was focused first, and why the unit button then reads CS.
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("CS", ((TextView) entry.findViewById(R.id.btn_rid_uom)).getText().toString());
        assertEquals("2", ((EditText) entry.findViewById(R.id.edt_rid_quantity)).getText().toString());

        // Here 3 CS is 36 EA at 12 EA a case, against 24 EA left, so the check refuses it at once
        // without waiting.
        receive(entry, "3", "RECV-01");
        assertEquals("The quantity is more than is left to receive.", AppTest.dialogMessage());
        receive(entry, "2", "Z-99");
        // The bin check answers asynchronously, so the test waits for its dialog instead of
        // asserting right away.
        AppTest.waitFor(() -> "Bin not found: Z-99".equals(AppTest.dialogMessage()));
        receive(entry, "2", "A-01-02");
        ListView receipts = entry.findViewById(R.id.lv_rid_receipts);
        AppTest.waitFor(() -> receipts.getAdapter().getCount() == 1);
        // The 2 CS receipt is recorded as 24 EA, which leaves 0 of the 24 ordered.
        assertEquals("Ordered: 24   Received: 24   Left: 0 EA", text(entry.findViewById(android.R.id.content), R.id.tv_rid_quantities));
        // Only WIDGET-100 changes; BOLT-M8 on the same order stays at 0/200.
        assertEquals(List.of("WIDGET-100 24/24 EA", "BOLT-M8 0/200 EA"), server.data().poLines("PO-1001"));
        assertTrue(server.data().stockLinesAt("Main Warehouse").contains("WIDGET-100 A-01-02 24 EA"));
    }

    @Test
    public void tappedReceiptIsUndoneAndItsStockLeavesTheBin() throws Exception {
        ActivityController<AcReceiving> receiving = openTile("Receiving");
        // Without a search, PO-1003 is at position 3 of the four rows.
        assertEquals("PO-1003", text(AppTest.row(list(receiving.get()), 3), R.id.tv_receive_po_number));
        AppTest.row(list(receiving.get()), 3).performClick();
        AcReceiveItemDetailEntry entry = entry(receiving.get());
        ListView receipts = entry.findViewById(R.id.lv_rid_receipts);
        // getView with a null convertView builds the row directly from the adapter, without
        // waiting for the list to lay out.
        assertEquals("Location: RECV-01", text(receipts.getAdapter().getView(0, null, receipts), R.id.tv_location));
        // Undo stays disabled until a receipt in the list is selected.
        assertFalse(entry.findViewById(R.id.btn_rid_undo).isEnabled());

        shadowOf(receipts).performItemClick(0);
        entry.findViewById(R.id.btn_rid_undo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> receipts.getAdapter().getCount() == 0);
        // Undoing the receipt puts the line back to 0/50, removes the receipt, and leaves no
        // GASKET-20 stock line in the warehouse.
        assertEquals(List.of("GASKET-20 0/50 EA"), server.data().poLines("PO-1003"));
        assertEquals(List.of(), server.data().receiptsOf("PO-1003"));
        assertTrue(server.data().stockLinesAt("Main Warehouse").stream().noneMatch(line -> line.startsWith("GASKET-20 ")));
    }

    @Test
    public void shipmentsLicensePlateIsReceivedWhole() throws Exception {
        // The same AcReceiving class lists shipments under this tile, and here it holds one row.
        ActivityController<AcReceiving> receiving = openTile("Receive Inventory");
        assertEquals(1, list(receiving.get()).getAdapter().getItemCount());
        assertEquals("ASN-7001", text(AppTest.row(list(receiving.get()), 0), R.id.tv_receive_po_number));
        AppTest.row(list(receiving.get()), 0).performClick();
        AppTest.waitForStart(receiving.get());
        // The list is paused and stopped while the details screen covers it; it is restarted once
        // the plate has been received.
        receiving.pause().stop();
        AcReceiverInventoryDetails details = AppTest.startNext(receiving.get(), AcReceiverInventoryDetails.class).get();
        View screen = details.findViewById(android.R.id.content);
        assertEquals("PO: PO-1002", text(screen, R.id.tvTitlePO));
        assertEquals("Shipment: ASN-7001", text(screen, R.id.tvShipmentNumber));
        assertEquals("Receiving bin: RECV-01", text(screen, R.id.tvReceivingBin));
        View line = AppTest.row(details.findViewById(R.id.lsPo), 0);
        assertEquals("WIDGET-100 - Steel widget", text(line, R.id.tvItemNumber));
        assertEquals("24.0", text(line, R.id.tvQtyValue));

        // SHIP-01 is refused as a receiving bin and the dialog is dismissed. The receipt below
        // still goes into RECV-01, so the refused scan did not replace the receiving bin.
        scan("SHIP-01");
        AppTest.waitFor(() -> "This bin cannot be used for receiving.".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // OK receives the whole plate and closes the details screen.
        details.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(details::isFinishing);
        assertEquals(List.of("WIDGET-100 RECV-01 LP7001 24"), server.data().receiptsOf("PO-1002"));
        // The plate's 24 EA is half of the 48 ordered, so PO-1002 still has 24 left even though
        // the shipment is marked received.
        assertEquals(List.of("WIDGET-100 24/48 EA"), server.data().poLines("PO-1002"));
        assertTrue(server.data().shipmentReceived("ASN-7001"));

        // The list is resumed before the result is returned, so it can reload. Once ASN-7001 is
        // received, it drops to zero rows and shows its empty text.
        receiving.restart().resume();
        AppTest.returnResult(receiving.get(), details);
        AppTest.waitFor(() -> list(receiving.get()).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, receiving.get().findViewById(R.id.tv_receiving_empty).getVisibility());
    }
}
