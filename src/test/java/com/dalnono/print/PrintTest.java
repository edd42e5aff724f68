/*
 * Drives the printing screens under Robolectric from sign-in onward, then compares what the server
 * recorded for each printer, via server.data().printedOn, against expected job strings that end in
 * "x" and the copy count. Two helpers chain the screens. openTile signs in and opens a main-menu
 * tile, and openLine builds on it to reach the first line of a named pick order. Each later screen
 * comes from AppTest.startNext, called on the activity that launched it. Each test then sets
 * copies and printer choices and taps OK.
 */
package com.dalnono.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.login.LoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.pick.AcPick;
import com.dalnono.pick.AcPickDetail;
import com.dalnono.pick.AcPickItemDetailEntry;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Printing from its real starts against the server stand-in, whose printers keep what they get:
 * the print jobs after a pick, an item label from a pick line (SSRS or HTML, as the user's
 * settings choose), and the reprint of an order's UCC labels from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest extends AppTest {

    /**
     * Signs in (site null: the user's only one) and taps the main menu's tile; returns the screen
     * it opened, the main screen waiting behind without the scanner.
     */
    private <T extends Activity> T openTile(String user, String pin, String site, String tile, Class<T> screen) throws Exception {
        // A server that the test already started and configured is kept rather than started again;
        // the first test relies on this to keep its version setting.
        if (server == null) startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();
        signIn(login, user, pin, site);
        AppTest.waitForStart(login);
        ActivityController<MainActivity> main = AppTest.startNext(login, MainActivity.class);
        AppTest.tile(main.get(), tile).performClick();
        main.pause().stop();
        // startNext builds the screen from the intent the tile click left on the main screen, so
        // the click must come before this call.
        return AppTest.startNext(main.get(), screen).get();
    }

    /**
     * The pick line screen of the order's first line, from the Picking tile.
     */
    private AcPickItemDetailEntry openLine(String user, String pin, String site, String orderNumber) throws Exception {
        AcPick list = openTile(user, pin, site, "Picking", AcPick.class);
        RecyclerView orders = list.findViewById(R.id.rv_pick_list);
        // The order list fills after the screen starts, so the wait keeps the row lookups below
        // from reading an empty adapter.
        AppTest.waitFor(() -> orders.getAdapter().getItemCount() > 0);
        // The loop has no end condition. It relies on the order being listed and only leaves after
        // clicking that order's row.
        for (int i = 0; ; i++) {
            if (text(AppTest.row(orders, i), R.id.tv_pick_order_number).equals(orderNumber)) {
                AppTest.row(orders, i).performClick();
                break;
            }
        }
        AcPickDetail detail = AppTest.startNext(list, AcPickDetail.class).get();
        RecyclerView lines = detail.findViewById(R.id.rv_pd_lines);
        AppTest.waitFor(() -> lines.getAdapter().getItemCount() > 0);
        // Only the order's first line is opened, so each test picks an order whose first line is
        // the item it checks, WIDGET-100 in all three pick tests here.
        AppTest.row(lines, 0).performClick();
        AppTest.waitForStart(detail);
        return AppTest.startNext(detail, AcPickItemDetailEntry.class).get();
    }

    private static String text(Object parent, int id) {
        // Works on either an activity or a view such as a list row. An unknown id ends in a null
        // dereference, and a view that is not a TextView ends in a cast error.
        android.view.View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void waitForLoaded() {
        // Used after the server-printing screen starts, so its title is read only once the latest
        // dialog has been dismissed.
        AppTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void printsTheJobsOfAPickOnThePrinterOfTheJob() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        // The server is started here, not in openTile, so that its version can be set before
        // sign-in; openTile then finds it and reuses it.
        server.data().setServerVersion("9.7");
        AcPickItemDetailEntry entry = openLine("jsmith", "1234", "Main Warehouse", "SO-1002");
        ((EditText) entry.findViewById(R.id.et_pid_entry_quantity)).setText("5");
        entry.findViewById(R.id.btn_ok).performClick();
        AppTest.waitForStart(entry);

        PrintActivity print = AppTest.startNext(entry, PrintActivity.class).get();
        assertEquals("Pick label SO-1002 WIDGET-100", text(print, R.id.tv_document_title));
        assertEquals("Zebra-Pack-1", text(print, R.id.tv_select_printer));
        EditText copies = print.findViewById(R.id.activity_ssrs_print_label_number_of_copies_edit_text);
        copies.setText("");   // no number of copies: nothing is printed, the screen stays
        print.findViewById(R.id.btn_ok).performClick();
        assertFalse(print.isFinishing());
        copies.setText("2");
        print.findViewById(R.id.btn_ok).performClick();
        // With 2 copies, OK finishes the screen, and the server records one job with the x2 suffix
        // on the printer the screen named.
        AppTest.waitFor(print::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
        assertEquals(List.of("Pick label SO-1002 WIDGET-100 x2"), server.data().printedOn("Zebra-Pack-1"));
        // Handing the print screen's result back to the line screen is what makes the line screen
        // finish.
        AppTest.returnResult(entry, print);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void printsAnItemLabelThroughTheServerWhenTheUsersSettingsUseSsrs() throws Exception {
        AcPickItemDetailEntry entry = openLine("mlee", "4321", null, "SO-1001");
        entry.findViewById(R.id.btn_options).performClick();
        // The print row of the options dialog leads to the server-printing screen because of this
        // user's settings; the next test, signed in as another user, takes the HTML path through
        // the same taps.
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_print).performClick();
        SsrsPrintActivity ssrs = AppTest.startNext(entry, SsrsPrintActivity.class).get();
        waitForLoaded();
        assertEquals("WIDGET-100 EA", text(ssrs, R.id.tv_document_title));

        // no printer chosen yet: nothing is printed
        ssrs.findViewById(R.id.btn_ok).performClick();
        assertEquals("No printer selected.", AppTest.dialogMessage());
        // The error dialog is dismissed so that the later dialog lookups do not find it.
        ShadowDialog.getLatestDialog().dismiss();

        ssrs.findViewById(R.id.tv_select_printer).performClick();
        TypeSelectionActivity printers = AppTest.startNext(ssrs, TypeSelectionActivity.class).get();
        RecyclerView list = printers.findViewById(R.id.lv_type_selection);
        // Three printers are offered and row 1 is picked; its name must show on the screen once
        // the picker's result is returned.
        assertEquals(3, list.getAdapter().getItemCount());
        AppTest.row(list, 1).performClick();
        AppTest.returnResult(ssrs, printers);
        assertEquals("Zebra-Label-2", text(ssrs, R.id.tv_select_printer));
        ((EditText) ssrs.findViewById(R.id.activity_ssrs_print_label_number_of_copies_edit_text)).setText("3");
        ssrs.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(ssrs::isFinishing);

        // The 3 copies appear as the x3 suffix on the single job recorded for the chosen printer.
        assertEquals(List.of("Item label WIDGET-100 EA x3"), server.data().printedOn("Zebra-Label-2"));
    }

    @Test
    public void laysOutAnHtmlLabelForTheDevicesPrintFrameworkWithoutSsrs() throws Exception {
        AcPickItemDetailEntry entry = openLine("jsmith", "1234", "Main Warehouse", "SO-1001");
        entry.findViewById(R.id.btn_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_layout_print).performClick();

        // The label page is read from the webView of the shared HTMLPrintManager instance, through
        // the last data passed to loadDataWithBaseURL.
        WebView label = HTMLPrintManager.getInstance().webView;
        String html = shadowOf(label).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>WIDGET-100</h2><p>Steel widget</p><p>Location: A-01-01</p><p>UOM: EA</p>"));
        // The label must embed its image inline as a PNG data URI.
        assertTrue(html.contains("<img src=\"data:image/png;base64,"));
        // Robolectric's WebView has no engine to finish the page, and its host no print service
        shadowOf(label).getWebViewClient().onPageFinished(label, null);
        // Once the page is reported done, the expected result is an error dialog naming the item,
        // not a job recorded on the server.
        assertEquals("No printer is available for the label of WIDGET-100.", AppTest.dialogMessage());
    }

    @Test
    public void reprintsTheUccLabelsOfAnOrderChosenByTapAndScan() throws Exception {
        ReprintLabelsListActivity reprint = openTile("jsmith", "1234", "Main Warehouse", "Reprint UCC Labels", ReprintLabelsListActivity.class);
        // The order is chosen by sending the scan broadcast the screen listens for, with the order
        // number as the scanned string.
        reprint.sendBroadcast(new Intent("com.dalnono.SCAN").putExtra("com.symbol.datawedge.data_string", "SO-1001"));
        RecyclerView labels = reprint.findViewById(R.id.rv_reprint_labels);
        // Three label rows are expected: item lines first, then the plate's label at index 2.
        AppTest.waitFor(() -> labels.getAdapter().getItemCount() == 3);
        assertEquals("BOLT-M8", text(AppTest.row(labels, 1), R.id.tv_item_number));
        assertEquals("L2026-01", text(AppTest.row(labels, 1), R.id.tv_core_value));
        // the plate's own label names the plate
        assertEquals("LP-SO-1001", text(AppTest.row(labels, 2), R.id.tv_item_number));

        // One label is chosen by tapping row 0 and another by scanning its code; idle lets the
        // scan be handled before the printer is picked.
        AppTest.row(labels, 0).performClick();
        reprint.sendBroadcast(new Intent("com.dalnono.SCAN").putExtra("com.symbol.datawedge.data_string", "00000123450000000034"));
        AppTest.idle();
        reprint.findViewById(R.id.tv_select_printer).performClick();
        TypeSelectionActivity printers = AppTest.startNext(reprint, TypeSelectionActivity.class).get();
        RecyclerView list = printers.findViewById(R.id.lv_type_selection);
        // Two printers are offered here, against three on the item label screen; row 1 is the
        // printer whose jobs are checked at the end.
        assertEquals(2, list.getAdapter().getItemCount());
        AppTest.row(list, 1).performClick();
        AppTest.returnResult(reprint, printers);
        ((EditText) reprint.findViewById(R.id.et_copies)).setText("2");
        reprint.findViewById(R.id.btn_ok).performClick();
        // Success is reported in a dialog, so the test polls for its message instead of checking
        // once.
        AppTest.waitFor(() -> "The labels were sent to the printer.".equals(AppTest.dialogMessage()));

        // Two jobs are expected, one per chosen label, each carrying the copy count of 2.
        assertEquals(List.of("UCC label 000123450000000010 x2", "UCC label 000123450000000034 x2"), server.data().printedOn("Zebra-Label-2"));
    }
}
