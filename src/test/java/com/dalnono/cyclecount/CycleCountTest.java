/*
 * Runs cycle counts from the main menu tile against the fake server, whose seeded list has two
 * bins: A-01-02 with three lines and B-02-01. The openCountList helper signs in, opens the list
 * and keeps its controller in a field. The complete helper relies on that field to return a
 * finished count's result and reload the list. Counts are entered by tapping or scanning lines and
 * answering dialogs. The server's stock, count status and adjustment log are checked only after
 * completing, except in the forced-scan test, which shows nothing changes before that.
 */
package com.dalnono.cyclecount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Cycle counts from the main menu: counting a bin's lines and completing the count, counting
 * lines zero and a license plate full, and the scan a user must make when the setting forces it.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleCountTest extends MenuJobTest {

    /**
     * Set by openCountList, so each test must call it before complete or next(list, ...).
     */
    private ActivityController<AcCycleCount> list;

    private RecyclerView openCountList(String user, String pin, String site) throws Exception {
        signInToMain(user, pin, site);
        list = openTile("Cycle Count", AcCycleCount.class);
        RecyclerView bins = list.get().findViewById(R.id.rv_list);
        // Waits for the two seeded bins before the caller reads or taps any row.
        AppTest.waitFor(() -> bins.getAdapter().getItemCount() == 2);
        return bins;
    }

    private static RecyclerView lines(AcCycleCountLocation count, int size) {
        RecyclerView lines = count.findViewById(R.id.rv_list);
        AppTest.waitFor(() -> lines.getAdapter().getItemCount() == size);
        return lines;
    }

    private static void waitForCount(RecyclerView lines, int position, String count) {
        // Polls because a count reaches the row only after its dialog is answered and the adapter
        // updates.
        AppTest.waitFor(() -> text(AppTest.row(lines, position), R.id.tvCount).equals("Count: " + count));
    }

    /**
     * Taps OK, answers its dialog, waits for the count screen to finish, then returns its result
     * to the list. It then restarts and resumes the list so the bins are reloaded with their new
     * status.
     */
    private void complete(ActivityController<? extends AcCycleCountLocation> count) {
        count.get().findViewById(R.id.btn_ok).performClick();
        answer(null);
        AppTest.waitFor(() -> count.get().isFinishing());
        AppTest.returnResult(list.get(), count.get());
        list.restart().resume();
        waitForLoading();
    }

    @Test
    public void countABinAndCompleteTheCount() throws Exception {
        RecyclerView bins = openCountList("jsmith", "1234", "Main Warehouse");
        assertEquals("A-01-02", text(AppTest.row(bins, 0), R.id.tvBinNumber));
        AppTest.row(bins, 0).performClick();
        ActivityController<AcCycleCountLocation> count = next(list, AcCycleCountLocation.class);
        RecyclerView lines = lines(count.get(), 3);
        assertEquals("BOLT-M8 - M8 bolt", text(AppTest.row(lines, 0), R.id.tv_item_number));
        assertEquals("Lot L2026-01", text(AppTest.row(lines, 0), R.id.tvCoreValue));

        // A tapped line and a scanned serial get their counts.
        AppTest.row(lines, 0).performClick();
        answer("498");
        waitForCount(lines, 0, "498");
        scan("SN1001");
        AppTest.waitFor(() -> AppTest.dialogMessage() != null && AppTest.dialogMessage().endsWith("Serial SN1001"));
        answer("1");
        waitForCount(lines, 1, "1");

        complete(count);
        // The status label is shown only once the reloaded list has the bin as completed.
        AppTest.waitFor(() -> AppTest.row(bins, 0).findViewById(R.id.tvBinStatus).getVisibility() == View.VISIBLE);
        assertEquals("Completed", text(AppTest.row(bins, 0), R.id.tvBinStatus));
        assertEquals("C", server.data().countStatus("Main Warehouse", "A-01-02"));
        assertEquals(498, server.data().quantityOf("BOLT-M8", "A-01-02", null, "L2026-01"), 0);
        assertEquals(1, server.data().quantityOf("SCAN-200", "A-01-02", null, "SN1002"), 0);
        // InventoryHistoryActivityTest finds 2 adjustments before any change, so index 2 is the
        // first one made here. The count took BOLT-M8 from 500 to 498, and with 3 in total it is
        // the only one added.
        assertEquals("BOLT-M8 A-01-02 500.0>498.0 Cycle Count", server.data().adjustmentsMade().get(2));
        assertEquals(3, server.data().adjustmentsMade().size());
    }

    @Test
    public void countLinesZeroAndALicensePlateFull() throws Exception {
        RecyclerView bins = openCountList("jsmith", "1234", "Main Warehouse");

        // Select the serial lines not found, count them zero, complete: their stock is gone.
        AppTest.row(bins, 0).performClick();
        ActivityController<AcCycleCountLocation> location = next(list, AcCycleCountLocation.class);
        RecyclerView lines = lines(location.get(), 3);
        location.get().findViewById(R.id.btn_zero).performClick();
        // Zeroing needs at least one selected line; with none selected, only this message appears.
        assertEquals("Please select at least one item.", AppTest.dialogMessage());
        location.get().findViewById(R.id.btn_multi_select).performClick();
        AppTest.row(lines, 1).performClick();
        AppTest.row(lines, 2).performClick();
        location.get().findViewById(R.id.btn_zero).performClick();
        answer(null);
        waitForCount(lines, 2, "0");
        complete(location);
        assertEquals(0, server.data().quantityOf("SCAN-200", "A-01-02", null, "SN1001"), 0);
        assertEquals(0, server.data().quantityOf("SCAN-200", "A-01-02", null, "SN1002"), 0);
        // The unselected lot line keeps its 500, so zeroing touches only the selected lines.
        assertEquals(500, server.data().quantityOf("BOLT-M8", "A-01-02", null, "L2026-01"), 0);

        // A "Path" count: the scanned license plate is verified full, and stays as it is.
        AppTest.row(bins, 1).performClick();
        // Bin row 1 opens the path screen rather than the location screen.
        ActivityController<AcCycleCountBinPath> path = next(list, AcCycleCountBinPath.class);
        lines = lines(path.get(), 3);
        scan("LP0001");
        answer(null);
        waitForCount(lines, 0, "12");
        complete(path);
        assertEquals("C", server.data().countStatus("Main Warehouse", "B-02-01"));
        assertEquals(12, server.data().quantityOf("WIDGET-100", "B-02-01", "LP0001", null), 0);
        // Adjustments 2 and 3 are the two serial lines going from 1.0 to 0.0; the plate count
        // added none in that range, matching its unchanged 12.
        assertEquals(Arrays.asList("SCAN-200 A-01-02 1.0>0.0 Cycle Count", "SCAN-200 A-01-02 1.0>0.0 Cycle Count"),
                server.data().adjustmentsMade().subList(2, 4));
    }

    @Test
    public void whenScanningIsForcedTapsDoNotCount() throws Exception {
        // This user signs in with a null site and has the setting that forces scanning, so tapping
        // a bin opens nothing.
        RecyclerView bins = openCountList("mlee", "4321", null);
        AppTest.row(bins, 0).performClick();
        assertNull(shadowOf(list.get()).peekNextStartedActivity());

        // Scanning the bin's barcode is what opens its count.
        scan("A-01-02");
        ActivityController<AcCycleCountLocation> count = next(list, AcCycleCountLocation.class);
        RecyclerView lines = lines(count.get(), 3);
        AppTest.row(lines, 0).performClick();
        // Under the same setting, a tapped line gives this message instead of a count dialog.
        assertEquals("Please scan the item to count it.", AppTest.dialogMessage());

        scan("BOLT-M8");
        AppTest.waitFor(() -> AppTest.dialogMessage() != null && AppTest.dialogMessage().startsWith("BOLT-M8 - M8 bolt"));
        answer("499");
        waitForCount(lines, 0, "499");
        // The count shows 499 on screen, but the bin is still "O" and the server still holds 500,
        // because nothing reaches the server until the count is completed.
        assertEquals("O", server.data().countStatus("Main Warehouse", "A-01-02"));
        assertEquals(500, server.data().quantityOf("BOLT-M8", "A-01-02", null, "L2026-01"), 0);
    }
}
