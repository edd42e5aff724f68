/*
 * Checks keyboard entry on the camera capture screen. The launcher's scan button opens the screen,
 * and a blank entry only hides the entry panel again. A typed value comes back trimmed and
 * uppercased, and the launcher shows it as its environment URL. The result is read from the
 * finished screen first and only then delivered with returnResult.
 */
package com.dalnono.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.login.EnvironmentSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureKeyboardActivityTest extends AppTest {

    @Test
    public void keyboardEntryOnTheCameraScreenReturnsTheBarcodeUppercased() {
        // The camera permission is granted before the launcher starts, so its scan button opens
        // the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        launcher.findViewById(R.id.img_scan).performClick();

        CaptureKeyboardActivity capture = AppTest.startNext(launcher, CaptureKeyboardActivity.class).get();
        capture.findViewById(R.id.btnKeyboard).performClick();
        assertEquals(View.VISIBLE, capture.findViewById(R.id.linEnterBarcode).getVisibility());

        // A blank entry goes back to the camera.
        capture.findViewById(R.id.btnKeyboardEntryOk).performClick();
        assertEquals(View.INVISIBLE, capture.findViewById(R.id.linEnterBarcode).getVisibility());

        capture.findViewById(R.id.btnKeyboard).performClick();
        ((EditText) capture.findViewById(R.id.etEnterBarcode)).setText(" south-site ");
        // The typed value keeps its surrounding spaces, so the expected "SOUTH-SITE" shows the
        // screen both strips and uppercases it.
        capture.findViewById(R.id.btnKeyboardEntryOk).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("SOUTH-SITE", shadowOf(capture).getResultIntent().getStringExtra("RESULTSCAN"));

        AppTest.returnResult(launcher, capture);
        // idle runs the main looper so that the launcher's handling of the result updates the URL
        // field before it is read.
        AppTest.idle();
        assertEquals("SOUTH-SITE", ((TextView) launcher.findViewById(R.id.tv_environment_url)).getText().toString());
    }
}
