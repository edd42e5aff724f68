/*
 * Drives picking from the main screen's picking tiles against the test server, and checks the
 * server's stock and pick lines through server.data(). openTile signs in, opens a tile and waits
 * for the order list. openOrder and tapLine then step down to an order's lines and a line's entry
 * screen, each waiting for its list to load. Scans arrive as the broadcast sent by scan(), and
 * results pass between screens through AppTest.returnResult, after which the lines list's
 * tv_damaged column shows the picked quantity. Stock rows read as bin, item, lot or "-", unit and
 * quantity, and pick lines read as picked/ordered followed by a third number.
 */
package com.dalnono.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.ChangeUOMActivity;
import com.dalnono.login.LoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.move.AcMoveDetails;
import com.dalnono.print.PrintActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WarehouseData;

/**
 * Picking from the main menu's picking tiles against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AcPickTest extends AppTest {

    /**
     * Reads the server started in this test, so it works only after startServer has run.
     */
    private WarehouseData data() {
        return server.data();
    }

    /**
     * Signs in as jsmith at Main Warehouse and taps the tile named text; returns the order list.
     */
    private AcPick openTile(String text) throws Exception {
        // A test may start the server itself first, as the print test does to set the server
        // version, so a server is started here only when none exists.
        if (server == null) startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();
        signIn(login, "jsmith", "1234", "Main Warehouse");
        AppTest.waitForStart(login);
        ActivityController<MainActivity> main = AppTest.startNext(login, MainActivity.class);
        AppTest.tile(main.get(), text).performClick();
        // the main screen waits behind, without the scanner
        main.pause().stop();
        AcPick list = AppTest.startNext(main.get(), AcPick.class).get();
        RecyclerView orders = list.findViewById(R.id.rv_pick_list);
        // Rows arrive after the activity starts, so the list is polled until it has any.
        AppTest.waitFor(() -> orders.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Taps the row of the order (or batch) number; returns its lines screen, loaded.
     */
    private static AcPickDetail openOrder(AcPick list, String number) {
        RecyclerView orders = list.findViewById(R.id.rv_pick_list);
        // Rows are matched on the shown order number and the first match is opened; an absent
        // number fails the test with AssertionError instead of returning null.
        for (int i = 0; i < orders.getAdapter().getItemCount(); i++) {
            TextView title = AppTest.row(orders, i).findViewById(R.id.tv_pick_order_number);
            if (title.getText().toString().equals(number)) {
                AppTest.row(orders, i).performClick();
                AcPickDetail detail = AppTest.startNext(list, AcPickDetail.class).get();
                RecyclerView lines = detail.findViewById(R.id.rv_pd_lines);
                AppTest.waitFor(() -> lines.getAdapter().getItemCount() > 0);
                return detail;
            }
        }
        throw new AssertionError("no order " + number);
    }

    /**
     * Taps the order's line i; returns the line screen.
     */
    private static AcPickItemDetailEntry tapLine(AcPickDetail detail, int i) {
        // waitForStart comes before startNext, so the entry screen has been started before its
        // controller is taken.
        AppTest.row(detail.findViewById(R.id.rv_pd_lines), i).performClick();
        AppTest.waitForStart(detail);
        return AppTest.startNext(detail, AcPickItemDetailEntry.class).get();
    }

    private static void scan(Activity activity, String code) {
        // Sends the action the app listens on, with the code under the DataWedge data_string
        // extra; idle then delivers it to registered receivers.
        activity.sendBroadcast(new Intent("com.dalnono.SCAN").putExtra("com.symbol.datawedge.data_string", code));
        AppTest.idle();
    }

    /**
     * Waits for the server's answer to show as a dialog with this message.
     */
    private static void waitForMessage(String message) {
        // Unlike the move tests' helper, this one dismisses the dialog, so the next scan finds no
        // dialog on top.
        AppTest.waitFor(() -> message.equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Reads one text view, by id, from line i of the order's line list.
     */
    private static String lineText(AcPickDetail detail, int i, int id) {
        return ((TextView) AppTest.row(detail.findViewById(R.id.rv_pd_lines), i).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersAndOpensOne() throws Exception {
        AcPick list = openTile("Picking");
        RecyclerView orders = list.findViewById(R.id.rv_pick_list);
        // the Pick orders of Main Warehouse (batch members included), not the job or single pick
        assertEquals(6, orders.getAdapter().getItemCount());

        AcPickDetail detail = openOrder(list, "SO-1001");
        // SO-1001 has three lines; the second, index 1, is BOLT-M8 from A-01-02 for 50.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rv_pd_lines)).getAdapter().getItemCount());
        assertTrue(lineText(detail, 1, R.id.tv_pick_item_number).startsWith("BOLT-M8"));
        assertEquals("A-01-02", lineText(detail, 1, R.id.tv_pick_item_bin));
        assertEquals("50", lineText(detail, 1, R.id.tv_pick_item_quantity));
    }

    @Test
    public void picksALotLineByScanningBinItemLotAndQuantity() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1001");
        // Scanning the bin and then the item on the lines screen opens that line's entry screen
        // without a tap.
        scan(detail, "A-01-02");
        scan(detail, "BOLT-M8");
        AppTest.waitForStart(detail);
        AcPickItemDetailEntry entry = AppTest.startNext(detail, AcPickItemDetailEntry.class).get();

        // a bin, and another item, are not this line's scans: nothing is picked
        scan(entry, "A-01-01");
        waitForMessage("That barcode is not the item of this line.");
        scan(entry, "WIDGET-100");
        waitForMessage("This item cannot be picked from this line.");
        // After both refusals, the stock row in A-01-02 still reads 500.
        assertEquals("A-01-02 BOLT-M8 L2026-01 EA 500.0\n", data().stockOf("BOLT-M8", "A-01-02"));

        // The lot scan fills the core value field, and the test waits for it before entering 20
        // and confirming.
        scan(entry, "L2026-01");
        EditText coreValue = entry.findViewById(R.id.et_pid_entry_core_value);
        AppTest.waitFor(() -> coreValue.getText().toString().equals("L2026-01"));
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("20");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(entry::isFinishing);

        // 500 - 20 = 480 left in the lot; the line reads 20 of 50 with 2 as its last number, and
        // after returning, the lines list shows 20.
        assertEquals("A-01-02 BOLT-M8 L2026-01 EA 480.0\n", data().stockOf("BOLT-M8", "A-01-02"));
        assertEquals("20.0/50.0 2", data().pickLine("SO-1001", "BOLT-M8"));
        AppTest.returnResult(detail, entry);
        AppTest.waitFor(() -> lineText(detail, 1, R.id.tv_damaged).equals("20"));
    }

    @Test
    public void shortsAJobLine() throws Exception {
        // The Jobs tile lists JOB-3001, whose first line is opened by tapping.
        AcPickDetail detail = openOrder(openTile("Jobs"), "JOB-3001");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        // one of three is there: it is picked, and the rest shorted
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("1");
        entry.findViewById(R.id.btn_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_short).performClick();
        AppTest.waitFor(entry::isFinishing);

        // 1 of 3 picked with last number 3, and A-01-01 drops from 40 to 39.
        assertEquals("1.0/3.0 3", data().pickLine("JOB-3001", "WIDGET-100"));
        assertEquals("A-01-01 WIDGET-100 - EA 39.0\n", data().stockOf("WIDGET-100", "A-01-01"));
        AppTest.returnResult(detail, entry);
        AppTest.waitFor(() -> lineText(detail, 0, R.id.tv_damaged).equals("1"));
    }

    @Test
    public void stagesThePickedPlateOfAnOrder() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1001");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("4");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(entry::isFinishing);
        AppTest.returnResult(detail, entry);
        AppTest.waitFor(() -> lineText(detail, 0, R.id.tv_damaged).equals("4"));
        entry = tapLine(detail, 1);
        scan(entry, "L2026-01");
        EditText coreValue = entry.findViewById(R.id.et_pid_entry_core_value);
        AppTest.waitFor(() -> coreValue.getText().toString().equals("L2026-01"));
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("20");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(entry::isFinishing);
        AppTest.returnResult(detail, entry);
        AppTest.waitFor(() -> lineText(detail, 1, R.id.tv_damaged).equals("20"));
        // the picks wait on the order's plate in jsmith's WIP bin
        assertEquals(4, data().quantity("WIDGET-100", "WIP-JSMITH", "LP-SO-1001"), 0);

        detail.findViewById(R.id.btn_options).performClick();
        // Options item 1 opens AcStagedPick, which lists one plate holding both items with 24, the
        // 4 plus the 20.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        AcStagedPick staging = AppTest.next(detail, AcStagedPick.class);
        RecyclerView plates = staging.findViewById(R.id.lv_staged_pick_list);
        AppTest.waitFor(() -> plates.getAdapter().getItemCount() == 1);
        assertEquals("LP-SO-1001 - WIDGET-100, BOLT-M8", AppTest.text(AppTest.row(plates, 0), R.id.tv_staged_pick_item_number));
        assertEquals("24", AppTest.text(AppTest.row(plates, 0), R.id.tv_staged_pick_qty));
        AppTest.row(plates, 0).performClick();
        AcMoveDetails move = AppTest.next(staging, AcMoveDetails.class);
        // the screens behind the move screen take no scans
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(staging);
        // The move's source is the WIP bin, filled in from the staged plate.
        assertEquals("WIP-JSMITH", AppTest.text(move.getWindow().getDecorView(), R.id.edt_move_from));

        // an unknown bin is refused and nothing moves; the scanned staging bin takes the plate
        scan(move, "X-99-99");
        move.findViewById(R.id.btn_ok).performClick();
        waitForMessage("Unknown bin: X-99-99");
        // The refused move leaves the 20 of lot L2026-01 on the plate in the WIP bin.
        assertEquals(20, data().quantityOf("BOLT-M8", "WIP-JSMITH", "LP-SO-1001", "L2026-01"), 0);
        scan(move, "SHIP-01");
        move.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> "Moved: SHIP-01".equals(AppTest.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(move::isFinishing);
        AppTest.returnResult(staging, move);
        // The staging screen returns the destination bin in PARAM_STAGE_TO; the plate's 4
        // WIDGET-100 and 20 BOLT-M8 are now in SHIP-01, and stockOf gives an empty string for both
        // items in the WIP bin.
        assertEquals("SHIP-01", shadowOf(staging).getResultIntent().getStringExtra("PARAM_STAGE_TO"));
        assertEquals(4, data().quantity("WIDGET-100", "SHIP-01", "LP-SO-1001"), 0);
        assertEquals(20, data().quantityOf("BOLT-M8", "SHIP-01", "LP-SO-1001", "L2026-01"), 0);
        assertEquals("", data().stockOf("WIDGET-100", "WIP-JSMITH") + data().stockOf("BOLT-M8", "WIP-JSMITH"));
    }

    @Test
    public void undoesAPickBackIntoTheLinesBin() throws Exception {
        // In SO-1004, 7 are picked from A-01-01, which drops from 40 to 33.
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1004");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("7");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(entry::isFinishing);
        AppTest.returnResult(detail, entry);
        AppTest.waitFor(() -> lineText(detail, 0, R.id.tv_damaged).equals("7"));
        assertEquals("A-01-01 WIDGET-100 - EA 33.0\n", data().stockOf("WIDGET-100", "A-01-01"));

        // the pick row stands where the pick is now: on the order's plate in jsmith's WIP bin
        entry = tapLine(detail, 0);
        RecyclerView picks = entry.findViewById(R.id.lv_pid_table);
        AppTest.waitFor(() -> picks.getAdapter().getItemCount() == 1);
        // The single pick row reads bin/plate, here the WIP bin and the order's plate.
        assertEquals("WIP-JSMITH/LP-SO-1004", AppTest.text(AppTest.row(picks, 0), R.id.tv_location_label));
        // The row is selected before Options so Undo acts on that pick; Yes confirms and opens
        // AcMoveDetails with the plate as source.
        AppTest.row(picks, 0).performClick();
        entry.findViewById(R.id.btn_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_undo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYes).performClick();
        AcMoveDetails move = AppTest.next(entry, AcMoveDetails.class);
        assertEquals("LP-SO-1004", AppTest.text(move.getWindow().getDecorView(), R.id.edt_move_from));
        // OK moves the 7 back, so A-01-01 returns to 40, the WIP bin is empty and the line reads 0
        // of 24 with last number 1.
        move.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> "Moved: A-01-01".equals(AppTest.dialogMessage()));

        assertEquals("A-01-01 WIDGET-100 - EA 40.0\n", data().stockOf("WIDGET-100", "A-01-01"));
        assertEquals("", data().stockOf("WIDGET-100", "WIP-JSMITH"));
        assertEquals("0.0/24.0 1", data().pickLine("SO-1004", "WIDGET-100"));
        // The home button leaves the entry screen, and its result is handed to the lines list.
        entry.findViewById(R.id.lin_button_home).performClick();
        AppTest.returnResult(detail, entry);
        // nothing picked shows no quantity
        AppTest.waitFor(() -> lineText(detail, 0, R.id.tv_damaged).isEmpty());
    }

    /** Options, Get Next Location on the first line's screen; the list then shows that bin. */
    private static void getNextLocation(AcPickDetail detail, AcPickItemDetailEntry entry, String bin) throws Exception {
        entry.findViewById(R.id.btn_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_next_location).performClick();
        AppTest.waitFor(entry::isFinishing);
        AppTest.returnResult(detail, entry);
        AppTest.waitFor(() -> lineText(detail, 0, R.id.tv_pick_item_bin).equals(bin));
    }

    @Test
    public void getsTheNextLocationAndPicksThere() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1001");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        // The next location of SO-1001's first line is B-02-01, where the stock sits on plate
        // LP0001.
        getNextLocation(detail, entry, "B-02-01");

        entry = tapLine(detail, 0);
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("3");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(entry::isFinishing);
        // 12 - 3 = 9 left on LP0001, A-01-01 untouched at 40, and the line at 3 of 10.
        assertEquals(9, data().quantity("WIDGET-100", "B-02-01", "LP0001"), 0);
        assertEquals("A-01-01 WIDGET-100 - EA 40.0\n", data().stockOf("WIDGET-100", "A-01-01"));
        assertEquals("3.0/10.0 2", data().pickLine("SO-1001", "WIDGET-100"));
    }

    @Test
    public void capsAPickAtTheStockOnHandInTheBin() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1004");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        getNextLocation(detail, entry, "B-02-01");

        // 24 left to pick, 12 on hand in B-02-01
        entry = tapLine(detail, 0);
        EditText quantity = entry.findViewById(R.id.et_pid_entry_quantity);
        quantity.setText("20");
        // Example: 20 typed with 12 on hand in B-02-01, so the Done action rewrites the field to
        // 12.
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("12", quantity.getText().toString());
    }

    @Test
    public void unshortsAShortedLine() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1001");
        AcPickItemDetailEntry entry = tapLine(detail, 1);
        entry.findViewById(R.id.btn_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_short).performClick();
        AppTest.waitFor(entry::isFinishing);
        // A short with nothing picked reads 0 of 50 with last number 3; unshorting brings that
        // number back to 1.
        assertEquals("0.0/50.0 3", data().pickLine("SO-1001", "BOLT-M8"));
        AppTest.returnResult(detail, entry);

        // the shorted line still opens when tapped, and its short option is Unshort
        entry = tapLine(detail, 1);
        entry.findViewById(R.id.btn_options).performClick();
        // In the shorted line's options dialog, the same row is labelled Unshort.
        assertEquals("Unshort", AppTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_short_option));
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_short).performClick();
        AppTest.waitFor(entry::isFinishing);
        assertEquals("0.0/50.0 1", data().pickLine("SO-1001", "BOLT-M8"));
    }

    @Test
    public void picksInAnotherUnitOfMeasure() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1004");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        entry.findViewById(R.id.btn_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_uom).performClick();
        ChangeUOMActivity change = AppTest.startNext(entry, ChangeUOMActivity.class).get();

        ListView uoms = change.findViewById(R.id.lv_uom_list);
        // Row 1 of the unit list is CS; its label is clicked and 1 entered in that row before OK.
        android.view.View cases = uoms.getAdapter().getView(1, null, uoms);
        assertEquals("CS", ((TextView) cases.findViewById(R.id.tv_uom_label)).getText().toString());
        cases.findViewById(R.id.tv_uom_label).performClick();
        ((EditText) cases.findViewById(R.id.et_uom_qty_on_hand)).setText("1");
        change.findViewById(R.id.btn_ok).performClick();
        AppTest.returnResult(entry, change);
        // Example: 1 CS is recorded as 12 picked of 24 and A-01-01 drops from 40 to 28, so one CS
        // counts as 12 EA here.
        AppTest.waitFor(() -> "12.0/24.0 2".equals(data().pickLine("SO-1004", "WIDGET-100")));

        assertEquals("A-01-01 WIDGET-100 - EA 28.0\n", data().stockOf("WIDGET-100", "A-01-01"));
    }

    @Test
    public void picksAFullLicensePlate() throws Exception {
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1003");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        // Scanning plate LP0001 on the entry screen opens AcPickFullLP, which lists the plate's
        // one content row.
        scan(entry, "LP0001");
        AppTest.waitForStart(entry);
        AcPickFullLP fullLP = AppTest.startNext(entry, AcPickFullLP.class).get();
        RecyclerView contents = fullLP.findViewById(R.id.rv_full_lp_list);
        AppTest.waitFor(() -> contents.getAdapter() != null);
        assertEquals(1, contents.getAdapter().getItemCount());

        fullLP.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(fullLP::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fullLP).getResultCode());
        // OK picks the whole plate, leaving B-02-01 with no WIDGET-100, and the line reads 12 of
        // 12 with last number 3.
        assertEquals("", data().stockOf("WIDGET-100", "B-02-01"));
        assertEquals("12.0/12.0 3", data().pickLine("SO-1003", "WIDGET-100"));
        AppTest.returnResult(entry, fullLP);
    }

    @Test
    public void listsTheLinesOfAPickingBatch() throws Exception {
        // Batch B-9001 has two lines, and options item 0 opens AcBatchItemDetail with the same
        // two.
        AcPickDetail detail = openOrder(openTile("Batch Picking"), "B-9001");
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_pd_lines)).getAdapter().getItemCount());
        detail.findViewById(R.id.btn_options).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(options.getListView()).performItemClick(0);
        AcBatchItemDetail batch = AppTest.startNext(detail, AcBatchItemDetail.class).get();
        RecyclerView lines = batch.findViewById(R.id.rv_batch_item_detail_list);
        AppTest.waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());

        // Tapping row 1 returns a result to the lines screen, which then opens BOLT-M8's entry
        // screen.
        AppTest.row(lines, 1).performClick();
        AppTest.returnResult(detail, batch);
        AppTest.waitForStart(detail);
        AcPickItemDetailEntry entry = AppTest.startNext(detail, AcPickItemDetailEntry.class).get();
        assertTrue(((TextView) entry.findViewById(R.id.tv_pid_item_number_label)).getText().toString().startsWith("BOLT-M8"));
    }

    @Test
    public void asksForPrintJobsAfterAPickWhenTheServerVersionDoes() throws Exception {
        // Started here so the version can be set before openTile, which then reuses this server.
        startServer(true, Duration.ofMinutes(30));
        data().setServerVersion("9.7");
        AcPickDetail detail = openOrder(openTile("Picking"), "SO-1002");
        AcPickItemDetailEntry entry = tapLine(detail, 0);
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("5");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitForStart(entry);

        // With version 9.7, the finished pick starts PrintActivity carrying one print job, and the
        // line reads 5 of 5 with last number 3.
        Intent print = shadowOf(entry).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        ArrayList<?> jobs = (ArrayList<?>) print.getSerializableExtra("PARAM_PRINT_JOBS_OBJECT");
        assertNotNull(jobs);
        assertEquals(1, jobs.size());
        assertEquals("5.0/5.0 3", data().pickLine("SO-1002", "WIDGET-100"));
    }
}
