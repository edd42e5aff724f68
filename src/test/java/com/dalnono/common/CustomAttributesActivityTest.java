/*
 * Tests the custom attribute screen of license plate LP0001, reached by signing in, opening LP
 * Operations, scanning the plate and tapping Attributes. The first test commits a text, a date and
 * a check box value, but only after a too-long value is refused and nothing is saved. The other
 * two take a picture for the Photo attribute through a camera intent whose output file the test
 * writes itself. They then check the upload and its deletion from the preview, and a failed
 * upload. lpOperations is kept in a field so that tapAttributes can reopen the screen and results
 * can be returned to it.
 */
package com.dalnono.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.lpoperations.LPOperationsActivity;
import com.dalnono.mainscreen.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A license plate's custom attributes, opened from LP Operations' Attributes button, against the
 * server stand-in's attributes and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAttributesActivityTest extends AppTest {

    private LPOperationsActivity lpOperations;

    /**
     * Signs in as jsmith, opens LP Operations from the main menu, scans the plate and taps
     * Attributes; returns the attribute screen it opens.
     */
    private CustomAttributesActivity openAttributesOf(String plate) throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        AppTest.tile(main.get(), "LP Operations").performClick();
        // The main screen is stopped before LP Operations starts so that the scan goes to the new
        // screen; Attributes is tapped only once the scanned plate has enabled it.
        main.pause().stop();
        lpOperations = AppTest.startNext(main.get(), LPOperationsActivity.class).get();
        scan(plate);
        AppTest.waitFor(() -> lpOperations.findViewById(R.id.attributes_button).isEnabled());
        return tapAttributes();
    }

    /**
     * Waits until LP Operations has started its next screen before startNext takes it up as the
     * attribute screen; used both for the first opening and for reopening after a result.
     */
    private CustomAttributesActivity tapAttributes() {
        lpOperations.findViewById(R.id.attributes_button).performClick();
        AppTest.waitForStart(lpOperations);
        return AppTest.startNext(lpOperations, CustomAttributesActivity.class).get();
    }

    /**
     * Each attribute's row in the container is tagged with the attribute's description, such as
     * "Inspector" or "Photo", so rows are found by that text.
     */
    private static View row(Activity screen, String description) {
        return screen.findViewById(R.id.lin_container_attributes).findViewWithTag(description);
    }

    /**
     * Clicks the given button of the latest AlertDialog, then idles so that its handler runs
     * before the next check.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppTest.idle();
    }

    /**
     * Lets the screen's grace time before it leaves pass.
     */
    private static void graceTimePasses() {
        // Moves the main looper's clock 500 ms forward and runs whatever became due, because the
        // screen finishes only after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The device: online (Robolectric's network is not connected), a camera app, and the
     * permission to use it granted.
     */
    private static void deviceWithCamera() throws Exception {
        // a new device: FileProvider keeps the files directory of the first one in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The screen sees a connected Wi-Fi network with the internet and validated capabilities,
        // which covers both the NetworkInfo check and the NetworkCapabilities check.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A resolver entry for ACTION_IMAGE_CAPTURE makes the package manager report an activity
        // for the capture intent; nothing runs there, and takePicture plays its part.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Taps the camera tile of the Photo attribute and takes a picture: the camera app writes the
     * bytes into the file its URI names (none: it writes nothing) and reports success.
     */
    private static void takePicture(CustomAttributesActivity screen, GridLayout photos, byte[] picture) throws Exception {
        // The grid starts with one child, the camera tile; a taken picture adds a second child,
        // which the final wait checks.
        AppTest.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        AppTest.waitFor(() -> "Take a picture or choose one?".equals(AppTest.dialogMessage()));
        // The positive button chooses taking a picture, so the next started activity has to be the
        // capture intent.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picture != null) {
            // The URI's last path segment is used as the file name inside the screen's external
            // Pictures directory, where the picture's bytes are written.
            try (OutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
                out.write(picture);
            }
        }
        // RESULT_OK comes with an empty intent; with a null picture this reports success even
        // though no file was written.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        AppTest.waitFor(() -> photos.getChildCount() == 2);
    }

    @Test
    public void commitsAPlatesAttributesAfterShowingTheRefusedOnesError() throws Exception {
        CustomAttributesActivity screen = openAttributesOf("LP0001");
        View inspector = row(screen, "Inspector");
        assertEquals("*Inspector:", ((TextView) inspector.findViewById(R.id.tvFieldLabel)).getText().toString());
        EditText inspectorField = inspector.findViewById(R.id.etFieldValue);
        inspectorField.setText("Jo Smithson");
        EditText inspectedOn = row(screen, "Inspected on").findViewById(R.id.etFieldValue);
        // A lone ACTION_UP touch on the date field opens the DatePickerDialog; no click is used.
        inspectedOn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 appears as 03 in the field's month-first
        // format.
        picker.updateDate(2026, 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("03/02/2026", inspectedOn.getText().toString());
        ((CheckBox) row(screen, "Sealed").findViewById(R.id.etFieldValue)).setChecked(true);

        screen.findViewById(R.id.btn_ok).performClick();
        // "Jo Smithson" has 11 characters, more than the limit of 8 that the row's error label
        // reports, so the commit stops with a dialog.
        AppTest.waitFor(() -> "Please check the attributes marked.".equals(AppTest.dialogMessage()));
        assertEquals("Inspector takes at most 8 characters.", ((TextView) inspector.findViewById(R.id.tvErrorLabel)).getText().toString());
        // Sealed was checked, yet the server has no value for it: no attribute is sent while any
        // one of them is refused.
        assertNull(server.data().attributeValue("LicensePlate", "LP0001", "Sealed"));
        answer(DialogInterface.BUTTON_POSITIVE);

        // "Annulled" has exactly 8 characters, which the limit allows.
        inspectorField.setText("Annulled");
        screen.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> "Annulled".equals(server.data().attributeValue("LicensePlate", "LP0001", "Inspector")));
        // The date reaches the server in the form the field shows it, and the check box arrives as
        // the string "true".
        assertEquals("03/02/2026", server.data().attributeValue("LicensePlate", "LP0001", "InspectedOn"));
        assertEquals("true", server.data().attributeValue("LicensePlate", "LP0001", "Sealed"));
        // the answer reaches the screen, and its grace time passes
        AppTest.waitFor(() -> {
            // Each poll moves the clock forward by the grace time, since the delay may only start
            // once the server's answer has arrived.
            graceTimePasses();
            return screen.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void uploadsAPictureTakenForAnImageAttributeAndDeletesIt() throws Exception {
        // The device is set up before the screen opens, so the screen sees the network, the
        // permission and the camera app from the start.
        deviceWithCamera();
        CustomAttributesActivity screen = openAttributesOf("LP0001");
        ((EditText) row(screen, "Inspector").findViewById(R.id.etFieldValue)).setText("J Smith");
        GridLayout photos = row(screen, "Photo").findViewById(R.id.linDisplayGrid);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A real 64×48 JPEG is encoded so the upload carries known bytes; the server must then
        // hold one image of exactly picture.size() bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        takePicture(screen, photos, picture.toByteArray());

        screen.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> server.data().attributeImageSizes("LicensePlate", "LP0001", "Photo").equals(List.of(picture.size())));
        AppTest.waitFor(() -> "Image upload succeeded.".equals(AppTest.dialogMessage()));
        answer(DialogInterface.BUTTON_POSITIVE);
        // the answer reaches the screen, and its grace time passes
        AppTest.waitFor(() -> {
            graceTimePasses();
            return screen.isFinishing();
        });
        // Returning the finished screen's result to LP Operations lets tapAttributes open the
        // attributes again.
        AppTest.returnResult(lpOperations, screen);

        // the plate's attributes again: the picture is the server's now; it is deleted from its preview
        CustomAttributesActivity again = tapAttributes();
        GridLayout shown = row(again, "Photo").findViewById(R.id.linDisplayGrid);
        // On reopening, the grid holds the camera tile plus the server's picture, and tapping
        // child 1 opens that picture's preview.
        AppTest.waitFor(() -> shown.getChildCount() == 2);
        shown.getChildAt(1).performClick();
        AppTest.waitForStart(again);
        ImagePreviewActivity preview = AppTest.startNext(again, ImagePreviewActivity.class).get();
        preview.findViewById(R.id.image_preview_delete).performClick();
        AppTest.waitFor(() -> "Delete this picture?".equals(AppTest.dialogMessage()));
        answer(DialogInterface.BUTTON_POSITIVE);
        AppTest.waitFor(preview::isFinishing);
        // Confirming removes the picture on the server before the preview finishes; once the
        // result is returned, the grid goes back to the camera tile alone.
        assertEquals(List.of(), server.data().attributeImageSizes("LicensePlate", "LP0001", "Photo"));
        AppTest.returnResult(again, preview);
        AppTest.waitFor(() -> shown.getChildCount() == 1);
    }

    @Test
    public void aRefusedUploadIsReportedAndKeepsTheScreenOpen() throws Exception {
        deviceWithCamera();
        CustomAttributesActivity screen = openAttributesOf("LP0001");
        ((EditText) row(screen, "Inspector").findViewById(R.id.etFieldValue)).setText("J Smith");
        // With a null picture the capture writes no file, so the upload later fails.
        takePicture(screen, row(screen, "Photo").findViewById(R.id.linDisplayGrid), null);
        screen.findViewById(R.id.btn_ok).performClick();
        // The text attribute is still committed, even though the upload that follows is refused
        // with status 400.
        AppTest.waitFor(() -> "J Smith".equals(server.data().attributeValue("LicensePlate", "LP0001", "Inspector")));
        AppTest.waitFor(() -> "Upload failed (400)".equals(AppTest.dialogMessage()));
        // After the failure the grace time passes and the screen stays open, with no image stored.
        graceTimePasses();
        assertFalse(screen.isFinishing());
        assertEquals(List.of(), server.data().attributeImageSizes("LicensePlate", "LP0001", "Photo"));
    }
}
