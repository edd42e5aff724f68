/*
 * Tests license plate operations. Each test signs in as jsmith, opens the LP Operations tile, and
 * scans a plate. It waits for the screen to load that plate from the server, then uses one action
 * (holding and releasing, destroying, or activating) and checks the server's data. The buttons'
 * enabled state follows the answer for the scanned plate, so every step after a scan waits for the
 * state instead of asserting at once.
 */
package com.dalnono.lpoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.mainscreen.MainScreenScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * License plate operations from the main menu's tile, against the server stand-in's plates.
 */
@RunWith(RobolectricTestRunner.class)
public class LPOperationsActivityTest extends AppTest {

    /**
     * Signs in as jsmith (whose holds need a hold type and reason) and taps LP Operations.
     */
    protected LPOperationsActivity openLPOperations() throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        AppTest.tile(main.get(), "LP Operations").performClick();
        // The main screen is paused and stopped before its started activity is taken, as it would
        // be behind the new screen.
        main.pause().stop();
        return AppTest.startNext(main.get(), LPOperationsActivity.class).get();
    }

    /**
     * Selects by matching text. With duplicates the last match wins, and with no match nothing
     * changes. The idle lets selection listeners run, such as the one that resets the reason.
     */
    private static void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) spinner.setSelection(i);
        }
        AppTest.idle();
    }

    @Test
    public void placesAPlateOnHoldWithAReasonReleasesItAndShowsItsDetails() throws Exception {
        LPOperationsActivity screen = openLPOperations();
        Spinner holdType = screen.findViewById(R.id.spinner_hold_type);
        Spinner reason = screen.findViewById(R.id.spinner_reason);
        Button hold = screen.findViewById(R.id.btnHold);
        scan("LP0001");
        // Three hold types load, with Active selected for this plate, and the hold button stays
        // disabled until the type is changed.
        AppTest.waitFor(() -> holdType.getCount() == 3 && "Active".equals(holdType.getSelectedItem()));
        assertFalse(hold.isEnabled());

        select(holdType, "QA Hold");
        select(reason, "Damaged");
        hold.performClick();
        // The server stores the hold as type and reason joined by a space, so QA Hold with Damaged
        // reads "QA Hold Damaged". After the reload, the spinner shows the new type and hold is
        // disabled again.
        AppTest.waitFor(() -> "QA Hold Damaged".equals(server.data().plateHold("LP0001")));
        AppTest.waitFor(() -> "QA Hold".equals(holdType.getSelectedItem()) && !hold.isEnabled());

        select(holdType, "Active");
        // Choosing Active switches the reason to Released by itself, and releasing leaves an empty
        // hold on the server.
        assertEquals("Released", reason.getSelectedItem());
        hold.performClick();
        AppTest.waitFor(() -> "".equals(server.data().plateHold("LP0001")));
        AppTest.waitFor(() -> "Active".equals(holdType.getSelectedItem()));

        // Details: the main screen's look-up of the plate
        screen.findViewById(R.id.btnLicensePlateDetails).performClick();
        MainScreenScanActivity details = AppTest.startNext(screen, MainScreenScanActivity.class).get();
        ListView rows = details.findViewById(R.id.lv_main_scan_list);
        // The details look-up lists a single row for this plate: the item it holds.
        AppTest.waitFor(() -> rows.getCount() == 1);
        assertEquals("WIDGET-100 - Steel widget", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.tv_main_item_description)).getText().toString());
    }

    @Test
    public void destroysAnEmptyPlateAndReportsAnUnknownOne() throws Exception {
        LPOperationsActivity screen = openLPOperations();
        scan("LP9999");
        // An unknown plate produces a not-found message that names the barcode.
        AppTest.waitFor(() -> "The barcode LP9999 was not found.".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        Button destroy = screen.findViewById(R.id.btnDestroyLicensePlate);
        scan("LP0001");
        // LP0001 holds stock, so details enable but destroy stays disabled. LP0003 is empty, which
        // is the case that enables destroy.
        AppTest.waitFor(() -> screen.findViewById(R.id.btnLicensePlateDetails).isEnabled());
        assertFalse(destroy.isEnabled());
        scan("LP0003");
        AppTest.waitFor(destroy::isEnabled);
        destroy.performClick();
        AppTest.waitFor(() -> "Destroy this license plate?".equals(AppTest.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> !server.data().plateExists("LP0003"));
        // Once the plate is destroyed, the plate field is cleared and destroy is disabled again.
        AppTest.waitFor(() -> ((EditText) screen.findViewById(R.id.edtLPNumber)).getText().length() == 0);
        assertFalse(destroy.isEnabled());
    }

    @Test
    public void activatesAJobsPlateWithAnUpdatedQuantity() throws Exception {
        LPOperationsActivity screen = openLPOperations();
        Button activate = screen.findViewById(R.id.btnActivityManufacturing);
        scan("LP0004");
        // LP0004 belongs to a job, which is the case that enables activation.
        AppTest.waitFor(activate::isEnabled);
        activate.performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // The question shows the current quantity as a double, 10.0. Yes chooses to update it and
        // opens a quantity dialog.
        assertEquals("Current quantity: 10.0\nActivate with this quantity or update it?",
                ((TextView) question.findViewById(R.id.tvScanTitle2)).getText().toString());
        question.findViewById(R.id.dialogButtonYes).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.etScan)).setText("8");
        quantity.findViewById(R.id.dialogButtonOK).performClick();
        // The plate's 10 becomes 8. Comparing the double with == works here because 8 is stored
        // exactly.
        AppTest.waitFor(() -> server.data().quantity("WIDGET-KIT", "MFG-01", "LP0004") == 8);
        AppTest.waitFor(() -> screen.findViewById(R.id.btnLicensePlateDetails).isEnabled());
        // Once the plate is active, the activate button is disabled again.
        assertFalse(activate.isEnabled());
        // the reload's progress dialog came after the message, which is still showing
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && "The license plate is active.".equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
    }
}
