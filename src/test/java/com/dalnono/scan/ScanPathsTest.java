package com.dalnono.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.login.EnvironmentSetupActivity;
import com.dalnono.utilities.camera.WOWZXingScannerView;
import com.dalnono.login.CloudLoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.belvomex.capture.android.Capture;
import com.belvomex.capture.types.DataSource;
import com.eltalia.barcode.ReaderManager;
import com.honeywell.aidc.BarcodeReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.symbol.emdk.barcode.Scanner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLooper;

/**
 * A scan from each kind of device reaches the screen on show: the main screen, whose look-up opens
 * for it, or, for the camera of the scan screen, the launcher that opened it. (The DataWedge and
 * keyboard-wedge scans: ScanEnabledActivityTest; the paired Zebra, wearable and Honeywell
 * Bluetooth scanners: ScannerSelectTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPathsTest extends AppTest {

    @Test
    public void honeywellBuiltInScanner() throws Exception {
        ShadowBuild.setManufacturer("Honeywell");
        startCloudServer();
        // the cloud sign-in binds to the device's scanner service
        CloudLoginActivity cloud = openCloudLogin("mlee@acme.example").get();
        AppTest.waitForStart(cloud);
        MainActivity main = AppTest.startNext(cloud, MainActivity.class).get();
        BarcodeReader.simulateTrigger("WIDGET-100");
        assertEquals("WIDGET-100", AppTest.lookedUp(main));
    }

    @Test
    public void zebraBuiltInScannerThroughTheEmdk() throws Exception {
        ShadowBuild.setManufacturer("Zebra Technologies");
        MainActivity main = openMainScreen().get();
        // DataWedge does not answer the screen's probe; after 2 s the screen opens the EMDK
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Scanner.simulateTrigger("WIDGET-100");
        assertEquals("WIDGET-100", AppTest.lookedUp(main));
    }

    @Test
    public void scannerOfTheCaptureService() throws Exception {
        MainActivity main = openMainScreen().get();
        Capture.simulateTrigger(DataSource.ID_CODE_128, "WIDGET-100");
        assertEquals("WIDGET-100", AppTest.lookedUp(main));
    }

    @Test
    public void eltaliaReader() throws Exception {
        MainActivity main = openMainScreen().get();
        // the screen hands the reader its callback a second after it shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ReaderManager.simulateTrigger("WIDGET-100");
        assertEquals("WIDGET-100", AppTest.lookedUp(main));
    }

    /**
     * The first view of the given class under root, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w640dp-h960dp") // a tablet, whose viewfinder holds the whole barcode
    public void cameraOfTheScanScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        launcher.findViewById(R.id.img_scan).performClick();
        CaptureKeyboardActivity capture = AppTest.startNext(launcher, CaptureKeyboardActivity.class).get();

        // the camera opens on the scan screen
        WOWZXingScannerView scanner = find(capture.getWindow().getDecorView(), WOWZXingScannerView.class);
        AppTest.waitFor(() -> scanner.getCamera() != null);

        // the window gives the preview its surface
        SurfaceView preview = find(scanner, SurfaceView.class);
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder shown = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shown);
            callback.surfaceChanged(shown, PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        }

        // the user holds the barcode in the viewfinder
        Camera.Size size = scanner.getCamera().getParameters().getPreviewSize();
        Rect viewfinder = scanner.getFramingRectInPreview(size.width, size.height);
        shadowOf(scanner.getCamera()).invokePreviewCallback(frame("http://south.example", size.width, size.height, viewfinder));
        AppTest.waitFor(capture::isFinishing);
        AppTest.returnResult(launcher, capture);
        AppTest.idle();
        assertEquals("http://south.example", ((TextView) launcher.findViewById(R.id.tv_environment_url)).getText().toString());
    }

    /**
     * A camera frame (NV21, luminance first) with the Code 128 barcode of text in the area given.
     */
    private static byte[] frame(String text, int width, int height, Rect area) throws Exception {
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, area.width(), area.height());
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean bar = area.contains(x, y) && bars.get(x - area.left, y - area.top);
                frame[y * width + x] = bar ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }
}
