/*
 * Runs a camera barcode scan whose whole setup comes from intent extras: the barcode types to
 * enable, beep and vibrate feedback, the layout, and optional view finder and flash button IDs.
 * onCreate reads the extras and wires the views, and onStart enables the flash button only when a
 * torch exists. Results arrive in onScanStatusUpdate, which passes each barcode to the static
 * listener, gives feedback once, then ends the scan and the activity. The listener and the
 * running-instance reference are static and shared by all instances, so setListener has to be
 * called before a scan for results to be delivered.
 */
package com.BelvoMex.ScanAPI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.BelvoMex.ScanAPICore.SktDebug;
import com.BelvoMex.ScanAPICore.SoftScanActivityListener;
import com.ebay.redlasersdk.BarcodeResult;
import com.ebay.redlasersdk.BarcodeScanActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SoftScanActivity extends BarcodeScanActivity {

    /**
     * Replaces any earlier listener for every instance; while it is null, decoded barcodes are
     * dropped in onScanStatusUpdate.
     */
    public static void setListener(SoftScanActivityListener listener) {
        SktDebug.DBGSKT_MSG(1, "Set Listener reference");
        SoftScanActivity._listener = listener;
    }

    private static SoftScanActivityListener _listener = null;

    /**
     * Keys of the intent extras read in onCreate; a missing boolean key reads as false and a
     * missing int key as 0.
     */
    public static String DO_BEEP = "do_beep";
    public static String DO_VIBRATE = "do_vibrate";
    public static String DO_LAYOUTID = "LayoutID";
    public static String DO_VIEWFINDERID = "ViewFinderID";
    public static String DO_FLASHBUTTONID = "FlashButtonID";

    /**
     * Each key turns on one barcode type in enabledTypes, so a caller must put true for every type
     * it wants scanned.
     */
    public static String DO_UPCE = "do_upce";
    public static String DO_EAN8 = "do_ean8";
    public static String DO_EAN13 = "do_ean13";
    public static String DO_QRCODE = "do_qrcode";
    public static String DO_CODE128 = "do_code128";
    public static String DO_CODE39 = "do_code39";
    public static String DO_CODE93 = "do_code93";
    public static String DO_DATAMATRIX = "do_datamatrix";
    public static String DO_ITF = "do_itf";
    public static String DO_RSS14 = "do_rss14";
    public static String DO_STICKY = "do_sticky";
    public static String DO_CODABAR = "do_codabar";

    /**
     * Holds the instance that claimed the slot in onCreate; only that same instance clears it in
     * onDestroy.
     */
    static SoftScanActivity _singleton = null;
    Display _Display;
    View _viewFinder;
    Button _flashButton;
    boolean _beep;
    boolean _vibrate;
    private ToneGenerator _toneG;
    int _currentApiVersion = Build.VERSION.SDK_INT;

    public static final String INTENT_MULTI_SCAN = "intent_multi_scan";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first instance claims the slot; any other instance created while it is held calls
        // finish.
        if (_singleton == null) {
            _singleton = this;
        }
        if (_singleton != this) {
            finish();
        }
        Log.d("RedLaserSDK", "Creating a new RedLaserSDK object");
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        _Display = windowManager.getDefaultDisplay();

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        enabledTypes.setUpce(extras.getBoolean(DO_UPCE));
        enabledTypes.setEan8(extras.getBoolean(DO_EAN8));
        enabledTypes.setEan13(extras.getBoolean(DO_EAN13));
        enabledTypes.setQRCode(extras.getBoolean(DO_QRCODE));
        enabledTypes.setCode128(extras.getBoolean(DO_CODE128));
        enabledTypes.setCode39(extras.getBoolean(DO_CODE39));
        enabledTypes.setCode93(extras.getBoolean(DO_CODE93));
        enabledTypes.setDataMatrix(extras.getBoolean(DO_DATAMATRIX));
        enabledTypes.setITF(extras.getBoolean(DO_ITF));
        enabledTypes.setRSS14(extras.getBoolean(DO_RSS14));
        enabledTypes.setSticky(extras.getBoolean(DO_STICKY));
        enabledTypes.setCodabar(extras.getBoolean(DO_CODABAR));

        _beep = extras.getBoolean(DO_BEEP);
        _vibrate = extras.getBoolean(DO_VIBRATE);

        // A value of 0, also what a missing key gives, means no view finder or flash button, as
        // the checks below test; layoutID is passed straight to setContentView.
        int layoutID = extras.getInt(DO_LAYOUTID);
        int viewFinderID = extras.getInt(DO_VIEWFINDERID);
        int flashButtonID = extras.getInt(DO_FLASHBUTTONID);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layoutID);

        if (viewFinderID != 0) {
            _viewFinder = findViewById(viewFinderID);

            if (_viewFinder != null) {
                // From the FROYO API level on, the view finder is centred at 75% of display width
                // and 33% of height, for example 720x1280 gives 540x422 after the int casts.
                if (_currentApiVersion >= Build.VERSION_CODES.FROYO) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int) (_Display.getWidth() * .75F), (int) (_Display.getHeight() * .33F));
                    params.gravity = Gravity.CENTER;
                    _viewFinder.setLayoutParams(params);
                }

                // This rectangle only feeds the log line below and is not used anywhere else.
                Rect activeRect = new Rect();

                activeRect.top = _viewFinder.getTop();
                activeRect.left = _viewFinder.getLeft();
                activeRect.bottom = _viewFinder.getBottom();
                activeRect.right = _viewFinder.getRight();

                Log.d("RedLaserSDK", "Active Rectangle: top:" + activeRect.top + " left:" + activeRect.left + " bottom:" + activeRect.bottom + "right:" + activeRect.right);
            }
        }

        if (flashButtonID != 0) {
            _flashButton = (Button) findViewById(flashButtonID);
            if (_flashButton != null) {
                Log.d("RedLaserSDK", "There is a Flash Button... install handler for it");
                _flashButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Toggles the torch by reading its current state and setting the opposite.
                        boolean torchState = getTorch();
                        setTorch(!torchState);
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logs the bounds twice: first the position within the parent, then getDrawingRect, which
        // overwrites the rectangle with the view's own drawing area.
        if (_viewFinder != null) {
            Rect activeRect = new Rect();
            activeRect.top = _viewFinder.getTop();
            activeRect.left = _viewFinder.getLeft();
            activeRect.bottom = _viewFinder.getBottom();
            activeRect.right = _viewFinder.getRight();

            Log.d("RedLaserSDK", "Active Rectangle: top:" + activeRect.top + " left:" + activeRect.left + " bottom:" + activeRect.bottom + "right:" + activeRect.right);
            _viewFinder.getDrawingRect(activeRect);
            Log.d("RedLaserSDK", "Active Rectangle: top:" + activeRect.top + " left:" + activeRect.left + " bottom:" + activeRect.bottom + "right:" + activeRect.right);
        }

        // Checked on every start, so the button stays disabled on devices without a torch.
        if (_flashButton != null) {
            boolean enable = isTorchAvailable();
            _flashButton.setEnabled(enable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("RedLaserSDK", "OnStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("RedLaserSDK", "OnPause");
    }

    @Override
    protected void onDestroy() {
        // Only the owning instance frees the slot, so a duplicate that finishes does not clear the
        // live one.
        if (_singleton == this) {
            _singleton = null;
        }
        // The tone generator is created lazily on the first beep and released here.
        if (_toneG != null) {
            _toneG.release();
            _toneG = null;
        }
        super.onDestroy();
    }

    public String getOrientationSetting() {

        // Only ROTATION_0 counts as portrait; rotations of 90, 180 and 270 all report landscape.
        return _Display.getOrientation() == Surface.ROTATION_0 ? "orientationPortrait" : "orientationLandscape";
    }

    /**
     * Only the "FoundBarcodes" entry is read; when it is null or empty, nothing happens and
     * scanning continues. With one or more results, every barcode goes to the listener, feedback
     * plays once per update rather than once per barcode, and the activity ends.
     */
    protected void onScanStatusUpdate(Map<String, Object> scanUpdate) {
        Set<BarcodeResult> barcodeSet = (Set<BarcodeResult>) scanUpdate.get("FoundBarcodes");
        if (barcodeSet != null) {
            if (barcodeSet.size() > 0) {
                Log.d("RedLaserSDK", barcodeSet.size() + " Barcodes Found");

                Iterator<BarcodeResult> itBarcode = barcodeSet.iterator();
                while (itBarcode.hasNext()) {
                    BarcodeResult Barcode = itBarcode.next();

                    /* Convert barcode type to SymbologyType constant */
                    int barcodeSymbology = 0;
                    // Converts the scan library's barcodeType to the byte symbology code given to
                    // the listener; any value not listed becomes 0, for example type 64 becomes 11
                    // and type 8 becomes 0.
                    switch (Barcode.barcodeType) {
                        case 1: barcodeSymbology = 19; break;
                        case 2: barcodeSymbology = 43; break;
                        case 4: barcodeSymbology = 18; break;
                        case 16: barcodeSymbology = 38; break;
                        case 32: barcodeSymbology = 15; break;
                        case 64: barcodeSymbology = 11; break;
                        case 128: barcodeSymbology = 16; break;
                        case 256: barcodeSymbology = 27; break;
                        case 512: barcodeSymbology = 14; break;

                        default: barcodeSymbology = 0; break;
                    }
                    // With no listener set, results are silently skipped.
                    if (_listener != null) /* use app delegate to receive decoded data info */
                        _listener.onDecodedData(Barcode.barcodeString, (byte)barcodeSymbology);
                }

                if (_beep) {
                    if (_toneG == null) {
                        // Created once and reused by later updates.
                        _toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                    }
                    // Plays a 100 ms beep on the notification stream.
                    _toneG.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
                }
                if (_vibrate) {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 200 ms.
                    v.vibrate(200);
                }
                // Stops scanning before finish, so no further updates are handled for this scan.
                doneScanning();
                finish();
            }
        }
    }
}
