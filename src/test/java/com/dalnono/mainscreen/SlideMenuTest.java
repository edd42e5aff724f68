/*
 * Signs in against the test server and drives three slide-menu entries: switching warehouse,
 * reading update notes and changing the PIN. signIn wraps AppTest's sign-in with a fixed user and
 * warehouse, waits for the login screen to start the main screen, and returns it. positiveButton
 * and changePin answer dialogs and then idle so their handlers run. Results travel back through
 * AppTest.returnResult, from ChangeWarehouse to the main screen and from the main screen to the
 * login screen.
 */
package com.dalnono.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.login.LoginActivity;
import com.dalnono.updatenotes.UpdateNotesActivity;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The slide menu's warehouse switch, update notes and user profile, after an on-premise sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest extends AppTest {

    /**
     * Only the PIN varies; user and Main Warehouse are fixed, so tests differ just in the PIN they
     * present.
     */
    private static MainActivity signIn(LoginActivity login, String pin) {
        signIn(login, "jsmith", pin, "Main Warehouse");
        AppTest.waitForStart(login);
        return AppTest.startNext(login, MainActivity.class).get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog; idling after the click lets its work
     * finish before the next assertion.
     */
    private static void positiveButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
    }

    @Test
    public void switchingWarehouseSignsInThereWithoutThePin() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();
        MainActivity main = signIn(login, "1234");

        main.findViewById(R.id.tv_slide_warehouse).performClick();
        ChangeWarehouse change = AppTest.startNext(main, ChangeWarehouse.class).get();
        RecyclerView sites = change.findViewById(R.id.lvWarehouseList);
        AppTest.waitFor(() -> sites.getAdapter() != null);
        // Three warehouses are listed, with the current one first and checked.
        assertEquals(3, sites.getAdapter().getItemCount());
        CheckedTextView current = AppTest.row(sites, 0).findViewById(R.id.text1);
        assertEquals("Main Warehouse", text(current));
        assertTrue(current.isChecked());
        CheckedTextView north = AppTest.row(sites, 1).findViewById(R.id.text1);
        assertEquals("North Site", text(north));
        north.performClick();

        // The choice finishes the main screen with RESULT_SWITCH_WAREHOUSE; handed to the login
        // screen, that result starts a new main screen for North Site without another PIN.
        AppTest.returnResult(main, change);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.RESULT_SWITCH_WAREHOUSE, shadowOf(main).getResultCode());
        AppTest.returnResult(login, main);
        AppTest.waitForStart(login);
        MainActivity switched = AppTest.startNext(login, MainActivity.class).get();
        assertEquals("jsmith", text(switched.findViewById(R.id.tvHeader)));
        assertEquals("North Site", text(switched.findViewById(R.id.tvSubHeader)));
    }

    @Test
    public void updateNotesShowTheNewVersionAndUpdateOpensItsDownload() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        // the download host is port 80 of this machine; another test run may hold it for a while
        for (int attempt = 0; ; attempt++) {
            try {
                server.serveHttp(80);
                break;
            } catch (BindException e) {
                if (attempt == 120) throw e;
                Thread.sleep(1000);
            }
        }
        MainActivity main = signIn(openLogin().get(), "1234");

        main.findViewById(R.id.tv_slide_update).performClick();
        UpdateNotesActivity notes = AppTest.startNext(main, UpdateNotesActivity.class).get();
        TextView version = notes.findViewById(R.id.tv_new_version);
        AppTest.waitFor(() -> version.getText().length() > 0);
        assertEquals("New version: 9.7", text(version));
        String page = text(notes.findViewById(R.id.tv_update_notes));
        // Both checks pass the whole page as the message, so a failure prints the text that was
        // shown.
        assertTrue(page, page.contains("Switch to another warehouse from the slide menu."));
        assertFalse(page, page.contains("Allocation sets on the main screen."));

        notes.findViewById(R.id.btn_update).performClick();
        // The update button asks first; only after the positive answer is a VIEW intent started
        // with the download address of version 9.7.
        assertEquals("Download and install the new version now?", AppTest.dialogMessage());
        positiveButton();
        Intent download = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.wms-vendor.example/download/Android/WarehouseApp_9_7.apk", download.getDataString());
    }

    /**
     * Opens the profile dialog, fills both PIN fields and confirms with the positive button.
     */
    private static void changePin(MainActivity main, String oldPin, String newPin) {
        main.findViewById(R.id.tv_slide_profile).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.edt_old_pin)).setText(oldPin);
        ((EditText) profile.findViewById(R.id.edt_new_pin)).setText(newPin);
        positiveButton();
    }

    @Test
    public void changedPinHoldsForTheNextSignIn() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();
        MainActivity main = signIn(login, "1234");

        changePin(main, "9999", "2468");
        // The wrong old PIN is refused at once, with no wait, while the accepted change below has
        // to be waited for.
        assertEquals("The old PIN is not correct.", AppTest.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        changePin(main, "1234", "2468");
        AppTest.waitFor(() -> "Your PIN has been changed.".equals(AppTest.dialogMessage()));

        // the session goes on with the new PIN
        main.findViewById(R.id.tv_slide_warehouse).performClick();
        // Listing the three warehouses again shows that the session's requests still succeed after
        // the change.
        RecyclerView sites = AppTest.startNext(main, ChangeWarehouse.class).get().findViewById(R.id.lvWarehouseList);
        AppTest.waitFor(() -> sites.getAdapter() != null);
        assertEquals(3, sites.getAdapter().getItemCount());

        // back logs out; the next sign-in takes the new PIN
        main.onBackPressed();
        AppTest.returnResult(login, main);
        assertEquals("jsmith", text(signIn(login, "2468").findViewById(R.id.tvHeader)));
    }
}
