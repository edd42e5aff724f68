/*
 * Drives the scanner screen from the main screen's slide menu through three pairing paths, one per
 * tab, and checks that each paired scanner's scan reaches the main screen's look-up. Each test
 * opens the main screen and uses openScanners to stop it and bring up the scanner screen on a tab.
 * After pairing, the test restarts and resumes the main screen before the scan arrives. The
 * SDKHandler and SdkService are driven through their simulate calls. The serial-port path goes
 * through ListeningBluetooth, which records every server socket the app opens so the test can
 * connect a device to it and feed bytes in.
 */
package com.dalnono.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.scan.SingleEntryActivity;
import com.dalnono.scan.SingleEntryApplication;
import com.google.android.material.tabs.TabLayout;
import com.zebra.scannercontrol.SDKHandler;

import de.valtalor.core.sdk.SdkService;
import de.valtalor.sdk.PgManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choosing and pairing a scanner from the main screen's slide menu, and the paired scanner's scan
 * opening the main screen's look-up. The Honeywell Bluetooth SDK loads the scanner's firmware
 * library, a device's; Robolectric, instrumenting that package, skips the load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.honeywell.scanner.sdk.bt.classicbt.connect", shadows = ScannerSelectTest.ListeningBluetooth.class)
public class ScannerSelectTest extends AppTest {

    /**
     * Component the app binds to for the wearable's SDK. Two tests declare it unbindable so that
     * bind fails, and the wearable test routes it to an SdkService created in this process.
     */
    private static final ComponentName VALTALOR_SERVICE = new ComponentName("de.valtalor.connect", "de.valtalor.core.sdk.SdkService");

    /**
     * Runs before every test and grants the app both runtime Bluetooth permissions, so the app's
     * checks of them pass.
     */
    @Before
    public void bluetoothAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Opens the scanner screen from the slide menu, on the given tab.
     */
    private static ScannerSelectTabbedActivity openScanners(ActivityController<MainActivity> main, int tab) {
        // After the click, the main screen is paused and stopped so it sits behind the scanner
        // screen; tests later bring it back with restart().resume().
        main.get().findViewById(R.id.tv_slide_scanners).performClick();
        main.pause().stop();
        // Tabs used here are 0 for the wearable button, 2 for the SDK barcode and scanner list,
        // and 3 for the typed address; idle lets the tab change settle before views are looked up.
        ScannerSelectTabbedActivity scanners = AppTest.startNext(main.get(), ScannerSelectTabbedActivity.class).get();
        ((TabLayout) scanners.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        AppTest.idle();
        return scanners;
    }

    @Test
    public void zebraScannerPairedWithItsBarcodeIsListedConnectedAndItsScanOpensTheLookUp() throws Exception {
        // With this component unbindable, the app's bind to the wearable SDK fails, leaving the
        // SDKHandler path alone under test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(VALTALOR_SERVICE);
        ActivityController<MainActivity> main = openMainScreen();

        ScannerSelectTabbedActivity scanners = openScanners(main, 2);
        scanners.findViewById(R.id.ssi_barcode_button).performClick();
        assertEquals("Scan this barcode with the Zebra scanner to pair it with this device.", AppTest.dialogMessage());
        // Scanner id 7 from the simulated pairing is the id expected later in SCANNER_ID and
        // passed to simulateTrigger; the dialog is dismissed and the screen cancelled before the
        // main screen resumes.
        SDKHandler.simulatePairing(7, "RS5100 Ring");
        ShadowDialog.getLatestDialog().dismiss();
        scanners.findViewById(R.id.btn_cancel).performClick();
        main.restart().resume();

        // the scanner paired is listed the next time
        scanners = openScanners(main, 2);
        // Reopened, the list shows the scanner paired before; tapping its row finishes the screen
        // with RESULT_OK.
        RecyclerView list = scanners.findViewById(R.id.lvPickOrderList);
        TextView row = AppTest.row(list, 0).findViewById(R.id.tv_bin_description);
        assertEquals("RS5100 Ring", row.getText().toString());
        AppTest.row(list, 0).performClick();
        AppTest.waitFor(scanners::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanners).getResultCode());
        // getIntExtra falls back to 0 here, so a missing extra fails this check instead of
        // matching by chance.
        assertEquals(7, shadowOf(scanners).getResultIntent().getIntExtra("SCANNER_ID", 0));

        main.restart().resume();
        // The trigger is simulated only once the main screen is resumed again, and its barcode
        // must reach the look-up unchanged.
        SDKHandler.simulateTrigger(7, "WIDGET-100");
        assertEquals("WIDGET-100", AppTest.lookedUp(main.get()));
    }

    @Test
    public void wearableIsPairedItsScanOpensTheLookUpAndItIsDisconnected() throws Exception {
        // a new app process, whose SDK has not bound to the Valtalor app yet; that app is installed
        SingleEntryApplication.pgManager = new PgManager();
        // Assigning a new PgManager to the static field gives this test a manager of its own; the
        // service's binder is then returned for any bind to the component.
        SdkService valtalorApp = Robolectric.setupService(SdkService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(VALTALOR_SERVICE, valtalorApp.onBind(null));
        ActivityController<MainActivity> main = openMainScreen();

        ScannerSelectTabbedActivity scanners = openScanners(main, 0);
        scanners.findViewById(R.id.valtalor_barcode_button).performClick();
        // Pairing is simulated while the scanner screen is open, then the screen is cancelled and
        // the main screen resumed before the trigger.
        SdkService.simulatePairing();
        scanners.findViewById(R.id.btn_cancel).performClick();
        main.restart().resume();
        SdkService.simulateTrigger("WIDGET-100", "CODE_128");
        assertEquals("WIDGET-100", AppTest.lookedUp(main.get()));

        // the same button disconnects it
        scanners = openScanners(main, 0);
        // On reopening, the manager still reports a connection, and one more click on the same
        // button ends it.
        assertTrue(SingleEntryApplication.pgManager.isConnectedToScanner());
        scanners.findViewById(R.id.valtalor_barcode_button).performClick();
        assertFalse(SingleEntryApplication.pgManager.isConnectedToScanner());
    }

    /**
     * Bluetooth that keeps the sockets the app listens on, for a scanner to connect to.
     */
    @Implements(BluetoothAdapter.class)
    public static class ListeningBluetooth extends ShadowBluetoothAdapter {
        /**
         * Static, so sockets from the app's listen calls stay reachable from the test; the
         * copy-on-write list lets the test read it while another thread adds to it.
         */
        static final List<BluetoothServerSocket> listening = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Robolectric's own server socket is recorded and returned unchanged, so the app
            // listens as usual and the test can later call deviceConnected on it.
            BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            listening.add(socket);
            return socket;
        }
    }

    /**
     * What the Honeywell scanner sends for a barcode: a SYN-headed block (SYN, 0xFE, the length in
     * four bytes, CR) holding the code ID, the AIM ID and the text.
     */
    private static byte[] block(String barcode) {
        // Example: for WIDGET-100 the payload is the 4-character prefix plus 10 characters, 14
        // bytes, so the block is 7 + 14 = 21 bytes and the length field reads 0E 00 00 00, low
        // byte first.
        byte[] payload = ("j]C0" + barcode).getBytes(StandardCharsets.US_ASCII);
        // The 7 covers SYN, 0xFE, the four length bytes and CR; little-endian order only affects
        // putInt, the one multi-byte field.
        ByteBuffer block = ByteBuffer.allocate(7 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        block.put((byte) 0x16).put((byte) 0xFE).putInt(payload.length).put((byte) 0x0D).put(payload);
        return block.array();
    }

    @Test
    public void honeywellScannerPairsWithTheBarcodeOfTheTypedAddressAndItsScanOpensTheLookUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(VALTALOR_SERVICE);
        ActivityController<MainActivity> main = openMainScreen();
        ScannerSelectTabbedActivity scanners = openScanners(main, 3);
        EditText address = scanners.findViewById(R.id.et_mac_address);
        // Five hex pairs are one short of a Bluetooth address, so the button refuses it with a
        // dialog, dismissed before the valid address is tried.
        address.setText("00:11:22:33:44");
        scanners.findViewById(R.id.honeywell_barcode_button).performClick();
        assertEquals("Invalid BT Address Format", AppTest.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // the page draws the pairing barcode, "LnkB" and the address, and gives it back as a PNG
        address.setText("00:11:22:33:44:55");
        scanners.findViewById(R.id.honeywell_barcode_button).performClick();
        ViewGroup panel = scanners.findViewById(R.id.rl_connect_device);
        // The barcode page is taken as the panel's last child, the view the button click added.
        WebView page = (WebView) panel.getChildAt(panel.getChildCount() - 1);
        assertEquals("file:///android_asset/barcode/Generator.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView runs no page script, so the test calls the client's onPageFinished
        // itself; the app answers by loading a script call whose argument is the fixed prefix
        // followed by the address without colons.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:GenerateBarcode128('LnkB001122334455')", shadowOf(page).getLastLoadedUrl());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 300 by 80 PNG, base64-encoded into a data URL, is handed to the page's Android
        // interface through reflection, the way the script hands over its rendering; setAccessible
        // lets the call through even if that class is not public.
        Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Object android = shadowOf(page).getJavascriptInterface("Android");
        Method base64BitMap = android.getClass().getMethod("base64BitMap", String.class);
        base64BitMap.setAccessible(true);
        base64BitMap.invoke(android, "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        AppTest.idle();
        // After idle, the panel is visible and the connect image holds a drawable decoded from
        // that PNG.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(((ImageView) scanners.findViewById(R.id.iv_connect)).getDrawable());

        // the scanner reads it and connects to this device's serial port
        BluetoothDevice ring = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:EE:40:12:34:56");
        shadowOf(ring).setName("8680i");
        // deviceConnected on the first recorded server socket connects the named device to the
        // app; the returned socket is the test's end, whose input feeder later carries the scan.
        BluetoothSocket link = shadowOf(ListeningBluetooth.listening.get(0)).deviceConnected(ring);
        AppTest.waitFor(() -> "Scanner connected.".equals(AppTest.dialogMessage()));
        assertEquals(View.GONE, panel.getVisibility());

        ShadowDialog.getLatestDialog().dismiss();
        scanners.findViewById(R.id.btn_cancel).performClick();
        // the main screen listens to the scanner once its background registration has run
        int listeners = SingleEntryActivity.mBtConnection.getConnectionListenerSum();
        main.restart().resume();
        AppTest.waitFor(() -> SingleEntryActivity.mBtConnection.getConnectionListenerSum() > listeners);
        // One framed block built by block(); the look-up must receive just the barcode text,
        // without the prefix.
        shadowOf(link).getInputStreamFeeder().write(block("WIDGET-100"));
        assertEquals("WIDGET-100", AppTest.lookedUp(main.get()));
    }
}
