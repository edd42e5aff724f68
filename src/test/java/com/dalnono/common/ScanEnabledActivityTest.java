/*
 * Sends scans to the launcher screen in three ways and checks that its environment URL field
 * follows them: a DataWedge intent through scan(), key events typed the way a keyboard-wedge
 * scanner types them, and barcode callbacks of the scanner service's PgManager. The last test
 * swaps SingleEntryApplication's shared PgManager for one built on a test executor, so it can wait
 * for a callback to finish before reading the screen.
 */
package com.dalnono.common;

import static org.junit.Assert.assertEquals;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.login.EnvironmentSetupActivity;
import com.dalnono.scan.SingleEntryApplication;

import de.valtalor.sdk.PgManager;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Scans reach the screen on show (the launcher here) from a DataWedge intent and from a
 * keyboard-wedge scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEnabledActivityTest extends AppTest {

    private static String url(EnvironmentSetupActivity launcher) {
        return ((TextView) launcher.findViewById(R.id.tv_environment_url)).getText().toString();
    }

    @Test
    public void dataWedgeAndKeyboardWedgeScansReachTheScreen() {
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();

        // A scanned known URL selects that environment by its name.
        scan("https://api.vendor.example\n");
        assertEquals("https://api.vendor.example", url(launcher));
        assertEquals("Vendor Cloud", ((TextView) launcher.findViewById(R.id.tv_environment_name)).getText().toString());
        // the manifest's DataWedge receiver shows it too
        assertEquals("Scan: https://api.vendor.example\n", ShadowToast.getTextOfLatestToast());

        // Characters then Enter, as a keyboard-wedge scanner types them.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("http://south.example".toCharArray())) {
            launcher.dispatchKeyEvent(event);
        }
        // KeyCharacterMap produces only the characters' events, so Enter is sent separately to end
        // the scanned value.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppTest.idle();
        assertEquals("http://south.example", url(launcher));
    }

    /**
     * The scanner service's barcodes reach the screen while it is resumed only.
     */
    @Test
    public void aPausedScreenTakesNoScansFromTheScannerService() throws Exception {
        PgManager shared = SingleEntryApplication.pgManager;
        ExecutorService callbacks = Executors.newSingleThreadExecutor();
        // The executor passed in here is the one the test later drains; the original instance is
        // put back in finally so that later tests keep it.
        SingleEntryApplication.pgManager = new PgManager(null, callbacks);
        try {
            ActivityController<EnvironmentSetupActivity> launcher = AppTest.startLauncher();
            String shown = url(launcher.get());
            // The notify method is found by its name prefix among the declared methods and called
            // by reflection with the barcode and null; if several match, the last one found is
            // used.
            Method received = null;
            for (Method method : PgManager.class.getDeclaredMethods()) {
                if (method.getName().startsWith("notifyOnReceivedBarcode")) received = method;
            }

            launcher.pause();
            received.invoke(SingleEntryApplication.pgManager, "http://paused.example", null);
            // On the single thread, an empty task completes only after the work queued before it,
            // and idle then runs whatever that work posted to the main looper.
            callbacks.submit(() -> { }).get();
            AppTest.idle();
            // While paused, the scan is dropped and the URL is still what the launcher showed at
            // start.
            assertEquals(shown, url(launcher.get()));

            launcher.resume();
            received.invoke(SingleEntryApplication.pgManager, "http://resumed.example", null);
            callbacks.submit(() -> { }).get();
            AppTest.idle();
            assertEquals("http://resumed.example", url(launcher.get()));
        } finally {
            SingleEntryApplication.pgManager = shared;
            callbacks.shutdown();
        }
    }
}
