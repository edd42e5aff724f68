/*
 * Drives Manage Parts twice in one test: a license plate's lines and then a single item are added
 * to job JOB-3001, and the server's job parts and stock are checked after each. addParts opens the
 * lookup screen from the stopped main screen and submits a barcode. The screen that lookup opens
 * is filled and confirmed by addToJob, which hands its result back so the lookup screen closes
 * too.
 */
package com.dalnono.addparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Parts to a job from the main menu's Manage Parts tile (no screen passes a selected job, so the
 * user gives its number), against the server stand-in's jobs and stock.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPartsTest extends AppTest {

    private ActivityController<MainActivity> main;

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens Manage Parts and looks up the typed license plate or item.
     */
    private AcAddParts addParts(String barcode) {
        AppTest.tile(main.get(), "Manage Parts").performClick();
        AcAddParts addParts = next(main.get(), AcAddParts.class);
        fill(addParts, R.id.et_add_parts_search, barcode);
        addParts.findViewById(R.id.btn_ok).performClick();
        return addParts;
    }

    /**
     * The detail screen has to finish before its result is passed back, and the lookup screen
     * finishes only once it gets that result, which the last assertion checks.
     */
    private static void addToJob(AcAddParts addParts, Activity screen) {
        fill(screen, R.id.et_job_parts_job, "JOB-3001");
        screen.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(screen::isFinishing);
        AppTest.returnResult(addParts, screen);
        assertTrue(addParts.isFinishing());
    }

    @Test
    public void addsALicensePlatesAndAnItemsPartsToAJob() throws Exception {
        main = openMainScreen();
        main.pause().stop();

        AcAddParts addParts = addParts("LP0002");
        AcLPAddJobParts plate = next(addParts, AcLPAddJobParts.class);
        ListView lines = plate.findViewById(R.id.lv_job_parts_lp_items);
        // The plate's lines arrive from the server asynchronously, so the count is polled rather
        // than read at once.
        AppTest.waitFor(() -> lines.getCount() == 2);
        assertEquals("BOLT-M8 - M8 bolt  L2026-02  30 EA", lines.getItemAtPosition(0));
        addToJob(addParts, plate);
        assertEquals(List.of("BOLT-M8 L2026-02 30 EA LP0002", "SCAN-200 SN1003 1 EA LP0002"), server.data().jobPartsOf("JOB-3001"));
        // Zero left in bin B-02-01 under LP0002 shows that the plate's whole 30 EA of BOLT-M8 went
        // to the job.
        assertEquals(0, server.data().quantity("BOLT-M8", "B-02-01", "LP0002"), 0);

        addParts = addParts("VALVE-3");
        AcItemAddJobParts item = next(addParts, AcItemAddJobParts.class);
        fill(item, R.id.et_job_parts_bin, "WIP-JSMITH");
        fill(item, R.id.et_job_parts_qty, "4");
        addToJob(addParts, item);
        assertEquals("VALVE-3 4 EA WIP-JSMITH", server.data().jobPartsOf("JOB-3001").get(2));
        // The item joins the job as the third part, after the plate's two; taking 4 from
        // WIP-JSMITH leaves 6 there.
        assertEquals(6, server.data().quantity("VALVE-3", "WIP-JSMITH", null), 0);
    }
}
