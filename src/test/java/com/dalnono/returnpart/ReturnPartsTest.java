/*
 * Returns part of a license plate's stock under a return number. The flow searches for the return,
 * scans the plate, picks its line, fills the item form and sends the return. The local text
 * overload reads a TextView by id from a whole screen. search types into the field and fires
 * IME_ACTION_SEARCH, because the search runs from that editor action. Checks cover the screens as
 * well as server.data() returns and stock.
 */
package com.dalnono.returnpart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
 * Returning parts from the main menu's Return Parts tile, against the server stand-in's returns
 * and stock.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnPartsTest extends AppTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void search(Activity screen, String text) {
        EditText field = screen.findViewById(R.id.et_return_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void returnsAPlatesPartsOfAReturnNumberIntoStock() throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        AppTest.tile(main.get(), "Return Parts").performClick();
        main.pause().stop();
        ReturnPartsListActivity returns = next(main.get(), ReturnPartsListActivity.class);

        search(returns, "RET-9999");
        // An unknown number shows a dialog, which is closed with its positive button before the
        // next search.
        AppTest.waitFor(() -> "This return number does not exist.".equals(AppTest.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        search(returns, "RET-1001");
        AppTest.waitFor(() -> text(returns, R.id.tv_return_number).equals("Return: RET-1001"));

        // Scanning the plate on the return screen opens the plate's lines; LP0001 holds 12 of
        // WIDGET-100.
        scan("LP0001");
        ReturnPartsLpActivity plate = next(returns, ReturnPartsLpActivity.class);
        RecyclerView plateLines = plate.findViewById(R.id.rv_return_lp_items);
        AppTest.waitFor(() -> plateLines.getAdapter().getItemCount() == 1);
        View plateLine = AppTest.row(plateLines, 0);
        assertEquals("WIDGET-100 - Steel widget", text(plateLine, R.id.textViewItemName));
        assertEquals("12", text(plateLine, R.id.textViewQty));
        plateLine.performClick();

        ReturnPartsItemActivity form = next(plate, ReturnPartsItemActivity.class);
        Spinner reasons = form.findViewById(R.id.spn_return_part_reason);
        AppTest.waitFor(() -> reasons.getAdapter() != null && ((Spinner) form.findViewById(R.id.spn_return_part_uom)).getAdapter() != null);
        assertEquals("WIDGET-100", text(form, R.id.et_return_parts_item));
        assertEquals("LP0001", text(form, R.id.et_return_parts_bin_number));
        EditText job = form.findViewById(R.id.et_return_parts_job);
        job.setText("job-3001");
        // The job is checked after the next action and rewritten upper-cased, which is why the
        // test waits for "JOB-3001".
        job.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        AppTest.waitFor(() -> job.getText().toString().equals("JOB-3001"));
        ((EditText) form.findViewById(R.id.et_return_parts_qty)).setText("5");
        // The reason at spinner position 3 is the one the server line records as Damaged.
        reasons.setSelection(3);
        form.findViewById(R.id.btn_ok).performClick();

        ReturnPartsListActivity lines = next(form, ReturnPartsListActivity.class);
        RecyclerView returnLines = lines.findViewById(R.id.rv_return_items);
        AppTest.waitFor(() -> returnLines.getAdapter().getItemCount() == 1);
        View line = AppTest.row(returnLines, 0);
        assertEquals("Steel widget - WIDGET-100", text(line, R.id.textViewItemName));
        assertEquals("5", text(line, R.id.textViewQuantity));
        assertEquals("Job: JOB-3001", text(line, R.id.textViewJobResult));
        assertEquals(List.of("WIDGET-100 LP0001 5 JOB-3001 Damaged"), server.data().returnLines("RET-1001"));

        lines.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> "The return has been sent.".equals(AppTest.dialogMessage()));
        // Returning 5 takes LP0001 in B-02-01 from 12 down to 7 and puts 5 into RECV-01 with no
        // plate.
        assertEquals(7, server.data().quantity("WIDGET-100", "B-02-01", "LP0001"), 0);
        assertEquals(5, server.data().quantity("WIDGET-100", "RECV-01", null), 0);
        // After sending, the return's lines list holds "sent" after the returned line.
        assertEquals("sent", server.data().returnLines("RET-1001").get(1));
    }
}
