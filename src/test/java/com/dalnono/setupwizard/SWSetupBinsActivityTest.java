/*
 * Shows the site's bins on the bins step, adds one by typing into the trailing entry row and one
 * by a scan, then deletes one. Each change is checked both in the list and in the server's bin
 * numbers. Every change is awaited through the list's row count, since adding and deleting finish
 * asynchronously.
 */
package com.dalnono.setupwizard;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.setupwizard.step4_bins.SWSetupBinsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bins step: the site's inventory bins, new ones typed or scanned, and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class SWSetupBinsActivityTest extends WizardTest {

    @Test
    public void binsAreListedAddedByTypingAndScanningAndDeleted() throws Exception {
        SWNavigationActivity host = openWizard();
        step(host, SWSetupBinsActivity.class);
        ListView bins = host.findViewById(R.id.lv_setup_bins_list);
        // the inventory bins (not the receiving one), then the entry row
        assertEquals(List.of("E-01-01 - Inventory", ""), rowTexts(bins, R.id.tv_bin));

        // Row 1 is the empty entry row; the lowercase text typed here is listed uppercased once it
        // is added.
        EditText entry = listRow(bins, 1).findViewById(R.id.edt_bin);
        entry.setText("e-02-01");
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTest.waitFor(() -> bins.getCount() == 3);
        scan("E-03-01");
        AppTest.waitFor(() -> bins.getCount() == 4);
        assertEquals(List.of("E-01-01 - Inventory", "E-02-01 - Inventory", "E-03-01 - Inventory", ""), rowTexts(bins, R.id.tv_bin));

        // Deleting row 1 removes E-02-01, and the entry row stays last.
        listRow(bins, 1).findViewById(R.id.swipeBtnDelete).performClick();
        AppTest.waitFor(() -> bins.getCount() == 3);
        assertEquals(List.of("E-01-01 - Inventory", "E-03-01 - Inventory", ""), rowTexts(bins, R.id.tv_bin));
        // The server still keeps the receiving bin E-RECV, which the list leaves out, and it holds
        // the scanned bin after it.
        assertEquals(List.of("E-01-01", "E-RECV", "E-03-01"), server.data().binNumbersAt("East Depot"));
    }
}
