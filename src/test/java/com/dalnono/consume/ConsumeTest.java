/*
 * Tests the consume screens on a tablet-sized landscape screen, opening them from a main menu tile
 * after sign-in. The consume screen picks the bin, job and movement type; the select screen
 * chooses lines by scan or tap; the quantity screen sets amounts by swipe and typed entry; and the
 * summary saves to the server. Each screen is taken up with next or startNext once the previous
 * one has started it. The first test also rebuilds screens with recreate, and the second adds the
 * two signatures that refurb write-off asks for.
 */
package com.dalnono.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.SignatureCaptureActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.login.LoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Consume parts and refurb write-off, from the main menu's tiles, against the stand-in's stock, on
 * a tablet's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ConsumeTest extends AppTest {

    /**
     * Signs in and taps the tile; the consume screen it opens (the main screen waits behind it),
     * its movement types loaded.
     */
    private ActivityController<ConsumeActivity> open(String user, String pin, String site, String tile) throws Exception {
        startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();
        signIn(login, user, pin, site);
        AppTest.waitForStart(login);
        ActivityController<MainActivity> main = AppTest.startNext(login, MainActivity.class);
        AppTest.tile(main.get(), tile).performClick();
        main.pause().stop();
        ActivityController<ConsumeActivity> consume = AppTest.startNext(main.get(), ConsumeActivity.class);
        // The type spinner is filled from the server, so open waits until it holds its 4 movement
        // types before returning the screen.
        AppTest.waitFor(() -> ((Spinner) consume.get().findViewById(R.id.activity_consume_type_spinner)).getCount() == 4);
        return consume;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Points come as x,y pairs: the first pair is ACTION_DOWN, the last is ACTION_UP, and any in
     * between are ACTION_MOVE, with event times two milliseconds apart. For 10,10,60,40,110,15
     * that gives DOWN at (10,10), MOVE at (60,40) and UP at (110,15); a single pair gives only a
     * DOWN.
     */
    private static void touch(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0));
        }
        AppTest.idle();
    }

    /**
     * Opens the quantity list's row (a swipe) and types the quantity with Done.
     */
    private static void consumeQuantity(ListView rows, int position, String quantity) {
        // A left-to-right swipe 10 px below the row's top, from x 20 to 20 px short of the list's
        // width, opens the row's quantity input.
        touch(rows, 20, rows.getChildAt(position).getTop() + 10, rows.getWidth() - 20, rows.getChildAt(position).getTop() + 10);
        EditText input = rows.getChildAt(position).findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
        input.setText(quantity);
        // Done ends the entry, and idle lets the row show the quantity it took.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTest.idle();
    }

    /**
     * From the select screen with its lines chosen: Next, then OK on the quantities; the summary.
     */
    private static ConsumeSummaryActivity summary(ConsumeQuantityActivity quantities) {
        // OK on the quantity screen starts the summary screen, which next returns.
        quantities.findViewById(R.id.btn_ok).performClick();
        return next(quantities, ConsumeSummaryActivity.class);
    }

    /**
     * The message of the custom success popup showing last.
     */
    private static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is showing and has the tvScanTitle2 view, so a
        // plain AlertDialog or a closed popup never matches.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvScanTitle2) != null ? text(dialog.getWindow().getDecorView(), R.id.tvScanTitle2) : null;
    }

    @Test
    public void consumePartsFromTheUsersWipBinForAUnitsJob() throws Exception {
        ActivityController<ConsumeActivity> screen = open("jsmith", "1234", "Main Warehouse", "Consume Parts");
        ConsumeActivity consume = screen.get();
        // The WIP button fills the location with the user's WIP bin, WIP-JSMITH for jsmith, and
        // shows the unit field.
        consume.findViewById(R.id.activity_consume_wip_button).performClick();
        AppTest.waitFor(() -> consume.findViewById(R.id.activity_consume_unit_layout).getVisibility() == View.VISIBLE);
        assertEquals("WIP-JSMITH", text(consume, R.id.activity_consume_location_input));
        AppTest.waitFor(() -> consume.findViewById(R.id.activity_consume_job_input_open_button).getVisibility() == View.VISIBLE);
        ((EditText) consume.findViewById(R.id.activity_consume_unit_input)).setText("TRUCK-7");
        consume.findViewById(R.id.activity_consume_job_input).requestFocus();   // leaving the unit loads its jobs
        // Jobs load behind a progress dialog, so the job button is tapped only once no showing
        // ProgressDialog is the latest dialog.
        AppTest.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        consume.findViewById(R.id.activity_consume_job_input_open_button).performClick();
        TypeSelectionActivity jobs = next(consume, TypeSelectionActivity.class);
        RecyclerView jobRows = jobs.findViewById(R.id.lv_type_selection);
        assertEquals(2, jobRows.getAdapter().getItemCount());   // the unit's job and the one on no unit
        AppTest.row(jobRows, 0).performClick();
        AppTest.returnResult(consume, jobs);
        // Row 0 returns job J-1001 to the consume screen's job field.
        assertEquals("J-1001", text(consume, R.id.activity_consume_job_input));
        ((Spinner) consume.findViewById(R.id.activity_consume_type_spinner)).setSelection(2);
        ((EditText) consume.findViewById(R.id.activity_consume_note_input)).setText("Brake repair annulled");
        consume.findViewById(R.id.btn_ok).performClick();

        ConsumeSelectActivity select = next(consume, ConsumeSelectActivity.class);
        // The consume screen stops behind the select screen so that scans go to the select screen.
        screen.pause().stop();
        AppTest.waitFor(() -> "Order: CN-1001".equals(text(select, R.id.activity_consume_select_order_text_view)));
        RecyclerView lines = select.findViewById(R.id.activity_consume_select_items_list_view);
        AppTest.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        scan("VALVE-3");
        int selected = ContextCompat.getColor(select, R.color.selection_half_pink);
        // A scanned line is marked with the half-pink selection color; VALVE-3 is row 0.
        AppTest.waitFor(() -> ((ColorDrawable) AppTest.row(lines, 0).getBackground()).getColor() == selected);
        AppTest.row(lines, 1).performClick();   // a tap selects, a second tap clears
        AppTest.row(lines, 1).performClick();
        assertEquals(ContextCompat.getColor(select, R.color.white), ((ColorDrawable) AppTest.row(lines, 1).getBackground()).getColor());
        // the hose's lot label is also its EA barcode: the user says which it is
        scan("HOSE-5H-0425");
        AppTest.waitForStart(select);
        // The chooser is recreated before its row is tapped, so the choice must survive the
        // rebuild and still reach the select screen.
        SWTypeSelectionActivity types = AppTest.startNext(select, SWTypeSelectionActivity.class).recreate().get();   // turned
        AppTest.row(types.findViewById(R.id.lv_type_selection), 1).performClick();   // UOM
        AppTest.returnResult(select, types);
        // With the unit of measure chosen, the hose's line, row 1, turns selected.
        AppTest.waitFor(() -> ((ColorDrawable) AppTest.row(lines, 1).getBackground()).getColor() == selected);
        select.findViewById(R.id.btn_ok).performClick();

        // both screens turned (built again) keep the lines and the type
        AppTest.waitForStart(select);
        ActivityController<ConsumeQuantityActivity> quantities = AppTest.startNext(select, ConsumeQuantityActivity.class);
        ListView rows = quantities.get().findViewById(R.id.activity_consume_quantity_items_swipe_list_view);
        consumeQuantity(rows, 0, "4");
        consumeQuantity(rows, 1, "9");   // more than the 6 there: the code keeps what is there
        assertEquals("6", text(rows.getChildAt(1), R.id.activity_consume_list_item_consume_quantity_text_view));
        quantities.recreate().get().findViewById(R.id.btn_ok).performClick();
        AppTest.waitForStart(quantities.get());
        ConsumeSummaryActivity summary = AppTest.startNext(quantities.get(), ConsumeSummaryActivity.class).recreate().get();
        // Spinner index 2, chosen on the consume screen, is the Warranty type, and it survives
        // both rebuilds.
        assertEquals("Type: Warranty", text(summary, R.id.activity_consume_summary_type_text_view));
        summary.findViewById(R.id.btn_ok).performClick();
        // The saved popup counts both lines and names the order CN-1001 that the select screen
        // showed.
        AppTest.waitFor(() -> "Consumption CN-1001 saved: 2 lines".equals(popup()));

        // Taking 4 of VALVE-3 leaves 6 in WIP-JSMITH, and the hose's 6 leave none; each saved line
        // carries the type, job, unit and note typed on the first screen.
        assertEquals(6, server.data().quantity("VALVE-3", "WIP-JSMITH", null), 0);
        assertEquals(0, server.data().quantity("HOSE-5", "WIP-JSMITH", null), 0);
        assertEquals(List.of("VALVE-3 WIP-JSMITH 4 EA Warranty J-1001 TRUCK-7 Brake repair annulled",
                "HOSE-5 WIP-JSMITH H-0425 6 EA Warranty J-1001 TRUCK-7 Brake repair annulled"), server.data().consumption("CN-1001"));
        // OK on the saved popup sends the user back to the consume screen, and this is read from
        // the next started intent rather than from a started screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        Intent back = shadowOf(summary).getNextStartedActivity();
        assertEquals(ConsumeActivity.class.getName(), back.getComponent().getClassName());
        // Masking with the flag checks that it is set, without requiring the intent to have no
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void refurbWriteOffOfAScannedBinWithTheSignaturesTheUserNeeds() throws Exception {
        // The refurb tile opens the same ConsumeActivity, which is told apart by its header.
        ConsumeActivity refurb = open("mlee", "4321", null, "Refurb Write-Off").get();
        assertEquals("Refurb Write-Off", text(refurb, R.id.tvHeader));
        scan("SHIP-01");
        // A bin with no inventory is refused with a dialog, which is dismissed before the next
        // scan.
        AppTest.waitFor(() -> "There is no inventory in this bin.".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        scan("A-01-01");
        // A stocked bin shows the type field; index 1 becomes the Refurb Write-Off type on the
        // saved line.
        AppTest.waitFor(() -> refurb.findViewById(R.id.activity_consume_type_layout).getVisibility() == View.VISIBLE);
        ((Spinner) refurb.findViewById(R.id.activity_consume_type_spinner)).setSelection(1);
        ((EditText) refurb.findViewById(R.id.activity_consume_note_input)).setText("Bench test failed");
        refurb.findViewById(R.id.btn_ok).performClick();

        ConsumeSelectActivity select = next(refurb, ConsumeSelectActivity.class);
        RecyclerView lines = select.findViewById(R.id.activity_consume_select_items_list_view);
        AppTest.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        select.findViewById(R.id.btn_options).performClick();
        // Consume all from the options dialog takes the line without a scan or tap, and the
        // quantity screen is then passed with OK alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_consume_select_options_dialog_consume_all_layout).performClick();
        select.findViewById(R.id.btn_ok).performClick();
        ConsumeSummaryActivity summary = summary(next(select, ConsumeQuantityActivity.class));
        summary.findViewById(R.id.btn_ok).performClick();

        // The summary asks for an internal signature and then an external one, each on a new
        // signature screen whose intent carries the type under signatureTypeKey.
        for (String type : new String[] {"internal", "external"}) {
            SignatureCaptureActivity signature = next(summary, SignatureCaptureActivity.class);
            assertEquals(type, signature.getIntent().getStringExtra("signatureTypeKey"));
            signature.findViewById(R.id.btn_ok).performClick();
            AppTest.idle();
            // OK on an empty pad is refused with a dialog; idle lets the dialog appear before its
            // message is read.
            assertEquals("A signature is required.", AppTest.dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
            // A three-point stroke on the pad gives it a signature, after which OK finishes the
            // screen.
            touch(signature.findViewById(R.id.signature_pad), 10, 10, 60, 40, 110, 15);
            signature.findViewById(R.id.btn_ok).performClick();
            assertTrue(signature.isFinishing());
            // Each signature result goes back to the summary, which then starts the next signature
            // screen or, after the second one, saves.
            AppTest.returnResult(summary, signature);
        }
        // One line is saved: all 40 EA of WIDGET-100 leave A-01-01, and the consumption records
        // both signatures after that line.
        AppTest.waitFor(() -> "Consumption CN-1001 saved: 1 line".equals(popup()));
        assertEquals(0, server.data().quantity("WIDGET-100", "A-01-01", null), 0);
        assertEquals(List.of("WIDGET-100 A-01-01 40 EA Refurb Write-Off - - Bench test failed", "signed internal", "signed external"),
                server.data().consumption("CN-1001"));
    }
}
