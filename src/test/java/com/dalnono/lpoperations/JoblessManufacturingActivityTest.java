/*
 * Tests manufacturing a kit without a job, starting from the main menu's Manufacturing tile. The
 * screen loads a single bin, rejects an item that isn't a kit, and then takes a kit item, core
 * value, quantity, order number, plate number and allocation set. Afterwards the server's data
 * holds the manufactured quantity on the new plate and one recorded line built from those entries.
 */
package com.dalnono.lpoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Manufacturing without a job from the main menu's tile, against the server stand-in's stock.
 */
@RunWith(RobolectricTestRunner.class)
public class JoblessManufacturingActivityTest extends AppTest {

    /**
     * Types the text and presses the keyboard's Next, as a user moving on to the next field.
     */
    private static void enter(JoblessManufacturingActivity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.setText(text);
        // Sending Next runs the field's editor action, as pressing the key would. The idle lets
        // the resulting work settle before the next field is filled.
        edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        AppTest.idle();
    }

    @Test
    public void makesAKitOnANewPlateInTheManufacturingBin() throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        AppTest.tile(main.get(), "Manufacturing").performClick();
        // The main screen is paused and stopped before its started activity is taken, as it would
        // be behind a newly opened screen.
        main.pause().stop();
        JoblessManufacturingActivity screen = AppTest.startNext(main.get(), JoblessManufacturingActivity.class).get();
        Spinner bins = screen.findViewById(R.id.spnLocation);
        // Waits until the bin list has loaded with MFG-01 as its only, selected entry; every later
        // step uses that bin.
        AppTest.waitFor(() -> bins.getCount() == 1 && "MFG-01".equals(bins.getSelectedItem()));

        enter(screen, R.id.etItemNumber, "WIDGET-100");
        AppTest.waitFor(() -> "This item is not a kit.".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // A rejected item leaves the item field empty, ready for another entry.
        assertEquals("", ((EditText) screen.findViewById(R.id.etItemNumber)).getText().toString());

        enter(screen, R.id.etItemNumber, "WIDGET-KIT");
        TextView description = screen.findViewById(R.id.tvItemDescription);
        AppTest.waitFor(() -> "Widget kit".equals(description.getText().toString()));
        // A kit item shows the core value row, which is filled in next.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linCoreValue).getVisibility());
        View ok = screen.findViewById(R.id.btn_ok);
        enter(screen, R.id.etCoreValue, "K-0002");
        enter(screen, R.id.etQuantity, "5");
        // OK is already enabled after core value and quantity; the fields entered after this point
        // aren't needed to enable it.
        assertTrue(ok.isEnabled());
        enter(screen, R.id.etMONumber, "MO-77");
        enter(screen, R.id.etLPNumber, "LP0100");
        ((EditText) screen.findViewById(R.id.text_manufacturing_allocationset)).setText("Retail");
        ok.performClick();

        AppTest.waitFor(() -> "The inventory was manufactured.".equals(AppTest.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertTrue(screen.isFinishing());
        // A delta of 0 makes the double comparison exact: 5 of WIDGET-KIT on LP0100 in MFG-01.
        assertEquals(5, server.data().quantity("WIDGET-KIT", "MFG-01", "LP0100"), 0);
        // The recorded line joins item, bin, plate, core value, quantity as a double (5.0), order
        // number and allocation set, separated by spaces.
        assertEquals(List.of("WIDGET-KIT MFG-01 LP0100 K-0002 5.0 MO-77 Retail"), server.data().manufacturedLines());
    }
}
