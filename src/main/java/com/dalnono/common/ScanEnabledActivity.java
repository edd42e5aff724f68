/*
 * Collects barcode input from many scanner sources and routes each one into the single overridable
 * didReceiveData method. The sources are DataWedge and Newland broadcasts, Honeywell intents, the
 * AIDC reader and the Bluetooth connection, the Zebra DCS SDK, Capture SDK events on EventBus, the
 * ReaderManager callback, the p-glove service, an EMDK fallback and keyboard-wedge key events.
 * onResume registers receivers, listeners and scanner claims and starts a DataWedge probe, and
 * onPause undoes them, so a subclass that overrides either method must call super. Scanner state
 * lives in static fields of SingleEntryApplication, CentralScanObject, SingleEntryActivity and
 * GlobalParams, so every screen built on this class shares it. onCreate also watches this screen's
 * finished image-upload work, showing its result or handing an expired session to AuthHelper. A
 * failed or expired upload cancels any pending navigateWithGrace action.
 */
package com.dalnono.common;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.ObjectUser;
import com.dalnono.networking.auth.AuthHelper;
import com.dalnono.networking.images.UploadNotifier;
import com.dalnono.scan.SingleEntryActivity;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.dalnono.utilities.honeywell.DeviceSetting;
import com.eltalia.barcode.ReaderManager;
import com.eltalia.barcodebase.ReaderCallback;
import com.google.android.material.snackbar.Snackbar;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.scanner.sdk.bt.BTConnectionType;
import com.honeywell.scanner.sdk.bt.BTDevice;
import com.honeywell.scanner.sdk.common.BRIReader;
import com.honeywell.scanner.sdk.common.BasicReaderException;
import com.honeywell.scanner.sdk.common.ConnectionCallback;
import com.honeywell.scanner.sdk.common.DeviceInfo;
import com.honeywell.scanner.sdk.common.ScannersManager;
import com.honeywell.scanner.sdk.common.commonsetting.BarcodeConfiguration;
import com.honeywell.scanner.sdk.common.seychellesetting.DeviceButtonSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.DeviceLanguageSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.DeviceTextColorSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.DeviceTextSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.FontSizeSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.TextFontSize;
import com.honeywell.scanner.sdk.dataparser.BarcodeData;
import com.honeywell.scanner.sdk.dataparser.BtnNotifyData;
import com.honeywell.scanner.sdk.dataparser.MenuData;
import com.belvomex.capture.android.Capture;
import com.belvomex.capture.android.events.ConnectionStateEvent;
import com.belvomex.capture.client.ConnectionState;
import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.client.DeviceStateEvent;
import com.zebra.barcode.sdk.sms.ConfigurationUpdateEvent;
import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.FirmwareUpdateEvent;
import com.zebra.scannercontrol.IDcsScannerEventsOnReLaunch;
import com.zebra.scannercontrol.IDcsSdkApiDelegate;

import de.valtalor.sdk.ConnectionStatus;
import de.valtalor.sdk.IServiceOutput;
import de.valtalor.sdk.scanner.BarcodeScanResults;
import de.valtalor.sdk.scanner.IScannerOutput;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most of these interfaces are implemented so that the activity instance itself can be handed to
 * each SDK as its listener. Most callbacks below are empty; the ones that carry a barcode trim it
 * and forward it to didReceiveData.
 */
public abstract class ScanEnabledActivity extends AppCompatActivity implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener, IDcsSdkApiDelegate , IDcsScannerEventsOnReLaunch, IServiceOutput, IScannerOutput, ReaderCallback, LifecycleObserver, LifecycleEventObserver {

    /**
     * True only between onResume and onPause; AsyncDataUpdate checks it so that a scan arriving
     * after the screen is paused is dropped rather than delivered.
     */
    public boolean isActivityRunning = false;

    public String scanFlag = "";

    /*Cipher (c24) scan button variables*/
    boolean canShowScanButton = false;
    /**
     * Set true on a scanner-arrival notification and false on a removal notification; either
     * notification also sets canShowScanButton to true.
     */
    boolean isConnectSocket = false;// to determine if scanner connected
    private static final String SCAN_ACTION = "scan.rcv.message";  //string for c24 bluetooth connection, defined in ScanAPI sdk
    private static final int MAX_RECEIVED_TEXT_LENGTH = 512;

    /**
     * Set true on each resume of a non-login screen and set false when attaching the reader
     * callback throws an AssertionError or a NullPointerException. It gates the second delayed
     * callback attach and the reader release on process ON_STOP.
     */
    public boolean isCipherCompatible = false; // if false, will set Rfid disconnected button as the scan button to avoid crash

    // Store a ReaderCallback used by ReaderAPI
    public ReaderCallback mReaderCallback = null;
    // ReaderAPI
    public ReaderManager mReaderManager;

    // Honeywell configuration from legacy settings screen
    private ConnectionCallBack mConnectionCallBack = null;
    /**
     * Replaced each time the Bluetooth connection reports state 3, after configureDevice has
     * pushed the current settings to the scanner.
     */
    BRIReader mBRIReader;
    /**
     * Filled from shared preferences by loadSetting on each resume, then read by configureDevice
     * when a Bluetooth scanner connects.
     */
    private DeviceSetting m_DeviceSetting = new DeviceSetting() ;

    // Generic scanner helpers
    public boolean isKeyboardUsed = false;
    /**
     * Builds up the characters of key-down events until Enter arrives; dispatchKeyEvent replaces
     * it with a new builder after each send and whenever isKeyboardUsed is set.
     */
    private StringBuilder barcodeFromKeys = new StringBuilder();
    /**
     * Main-looper handler, so the delayed navigation action always runs on the UI thread.
     */
    private final Handler navHandler = new Handler(Looper.getMainLooper());
    /**
     * Acts as a one-shot latch. Running a grace action or cancelling it sets the flag false, and
     * this class never sets it back to true, so a caller must re-arm it before another
     * navigateWithGrace can act.
     */
    public boolean navArmed = true;
    private Runnable navRunnable = null;

    /**
     * Built in onCreate from the current time in milliseconds. Upload work enqueued with this tag
     * is what the WorkManager query in onCreate reports back to this screen.
     */
    public String uploadSessionTag;

    /**
     * Posts the action to run after ms milliseconds, but only while navArmed is still true, so the
     * action runs at most once. If this is called twice before either runnable fires, both are
     * posted: the first to fire runs its action and disarms, and the second then does nothing.
     * cancelGraceNav removes only the latest runnable, but because it also clears navArmed, an
     * earlier pending runnable is blocked too.
     */
    public void navigateWithGrace(Runnable action, long ms) {
        navRunnable = () -> {
            if (navArmed) {
                navArmed = false;
                action.run();
                navRunnable = null;
            }
        };
        navHandler.postDelayed(navRunnable, ms);
    }
    /**
     * Called when an upload fails or the session expires. Clearing navArmed first stops any
     * runnable that is already posted, even one no longer referenced by navRunnable.
     */
    private void cancelGraceNav() {
        navArmed = false;
        if (navRunnable != null) {
            navHandler.removeCallbacks(navRunnable);
            navRunnable = null;
        }
    }

    // Request Permission Call Back Code
    int PERMISSION_ALL = 2;
    // Bluetooth permissions needed on Android 12 and above.
    String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    // BroadcastReceiver for DataWedge scans
    private final BroadcastReceiver dwReceiver = new BroadcastReceiver() {
        // Registered in onResume for the "com.dalnono.SCAN" action. The data string extra is the
        // barcode and the label type is only logged. Unlike most other sources, the value is
        // passed on without being trimmed.
        @Override public void onReceive(Context context, Intent intent) {
            String scan = intent.getStringExtra("com.symbol.datawedge.data_string");
            String type = intent.getStringExtra("com.symbol.datawedge.label_type"); // optional
            Log.d("DW", "SCAN: " + scan + " (" + type + ")");
            didReceiveData(scan); // your central handler
        }
    };
    // BroadcastReceiver for the C24 hardware type scans
    public final BroadcastReceiver newItemsReceiver = new BroadcastReceiver() {
        // Runs on the main thread for local broadcasts registered by onRegisterReceiver and
        // onResume, and for global Honeywell broadcasts on Honeywell devices. Only the first three
        // branches form an else-if chain; every later action check is a separate if, so each
        // incoming intent is tested against all of them.
        @Override public void onReceive(Context ctx, Intent intent) {
            // If any new devices are found connected to the phone/tablet (scanners are paired via the Android Settings Bluetooth menu)
            if (Utilities.isEqualIgnoreCase(ctx, intent.getAction(), SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL)){
                isConnectSocket = true;
                canShowScanButton = true;
            }
            else if (Utilities.isEqualIgnoreCase(ctx, intent.getAction(), SingleEntryApplication.NOTIFY_SCANNER_REMOVAL)){
                isConnectSocket = false;
                canShowScanButton = true;
            }
            else if (Utilities.isEqualIgnoreCase(ctx, intent.getAction(), SingleEntryApplication.NOTIFY_DECODED_DATA)){
                // The decoded text arrives as a char array. End-of-line characters are trimmed
                // off, and the text then goes through AsyncDataUpdate, which delivers it on the
                // main thread only if the screen is still running.
                char[] displayValue = intent.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODED_DATA);
                String rawResult = new String(displayValue);
                rawResult = Utilities.trimEOLCharacters(rawResult);
                AsyncDataUpdate dataUpdate = new AsyncDataUpdate();
                dataUpdate.execute(rawResult);
            }

            //Abstracted connection start logic to CentralScanObject.java
            if (intent.getAction().equals("com.eltalia.barcodebaseapi.SERVICE_CONNECTED")) {
                mReaderCallback = ScanEnabledActivity.this; // set only once the connection is established
                CentralScanObject.getSharedManager(ScanEnabledActivity.this);
                if (CentralScanObject.mReaderManager == null || mReaderCallback == null) return;
                CentralScanObject.getSharedManager(ScanEnabledActivity.this);
                CentralScanObject.mReaderManager.SetReaderCallback(mReaderCallback);
            }

            // Builds the barcode from only the first "length" bytes of the byte extra, using the
            // platform default charset; for example, a length of 0 gives an empty string. Any scan
            // in progress on scanSkuDevice is stopped before the value is delivered.
            if (Utilities.isEqualIgnoreCase(ctx, intent.getAction(), "scan.rcv.message")) { // is connected
                byte[] barocode = intent.getByteArrayExtra("barocode");
                int barocodelen = intent.getIntExtra("length", 0);
                byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
                byte[] aimid = intent.getByteArrayExtra("aimid");
                String barcodeValue = new String(barocode, 0, barocodelen);
                if(CentralScanObject.scanSkuDevice != null)
                    CentralScanObject.scanSkuDevice.stopScan();
                AsyncDataUpdate dataUpdate = new AsyncDataUpdate();
                dataUpdate.execute(barcodeValue);
            }

            //Honeywell CK65 Scanner
            if (intent.getAction().equals("com.honeywell.sample.action.BARCODE_DATA")) {
                int version = intent.getIntExtra("version", 0);
                String aimId = intent.getStringExtra("aimId");
                String charset = intent.getStringExtra("charset");
                String codeId = intent.getStringExtra("codeId");
                String data = intent.getStringExtra("data");
                byte[] dataBytes = intent.getByteArrayExtra("dataBytes");
                String timestamp = intent.getStringExtra("timestamp");
                AsyncDataUpdate dataUpdate = new AsyncDataUpdate();
                dataUpdate.execute(data);
            }

            //Honeywell HB75 BT scanner
            if (intent.getAction().equals("android.bluetooth.device.action.FOUND")) { //is scanner connected
                final String discoveredDevice = intent.getStringExtra("android.bluetooth.device.extra.NAME");
                didReceiveData(discoveredDevice.trim());
            }
        }
    };
    // Newland scanner broadcast receiver
    public final BroadcastReceiver newlandReceiver = new BroadcastReceiver() {
        // Registered only on devices whose manufacturer is Newland; a missing SCAN_BARCODE1 extra
        // is ignored instead of being delivered.
        @Override public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals("nlscan.action.SCANNER_RESULT")) {
                String barcodeStr = intent.getStringExtra("SCAN_BARCODE1");
                if (barcodeStr != null) didReceiveData(barcodeStr.trim());
            }
        }
    };

    // DataWedge API action
    private static final String DW_API_ACTION = "com.symbol.datawedge.api.ACTION";

    /**
     * The DataWedge profile that must exist, by exact and case-sensitive name, for EMDK not to be
     * started.
     */
    private static final String DW_PROFILE_NAME = "EndpointEnterprise";

    // results & actions
    private static final String DW_RESULT_ACTION = "com.symbol.datawedge.api.RESULT_ACTION";
    private static final String DW_GET_PROFILES  = "com.symbol.datawedge.api.GET_PROFILES_LIST";
    private static final String DW_RES_PROFILES  = "com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST";
    private static final String DW_RES_VERSION = "com.symbol.datawedge.api.RESULT_GET_VERSION_INFO";
    private static final String DW_GET_VERSION = "com.symbol.datawedge.api.GET_VERSION_INFO";

    /**
     * Reset to false on each probe and set true by any RESULT_ACTION reply; the two-second timeout
     * reads it to decide whether DataWedge answered.
     */
    private boolean dwApiResponsive = false;
    private boolean dwProfileExists = false;

    /**
     * True only after startEmdkFallback has passed its Zebra-device check; stopEmdkIfRunning shuts
     * EMDK down only when this is set.
     */
    private boolean usingEmdk = false;
    private final Handler dwProbeHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires two seconds after a probe. If no DataWedge reply has arrived by then, scanning falls
     * back to EMDK.
     */
    private final Runnable dwProbeTimeout = () -> {
        if (!dwApiResponsive) {
            Log.w("DW", "No DataWedge API response; enabling EMDK fallback");
            startEmdkFallback();
        }
    };

    /**
     * Runs a two-step handshake. A version reply causes a request for the profile list. The
     * profile-list reply then decides between starting EMDK, when the profile is missing, and
     * stopping it, when the profile is present.
     */
    private final BroadcastReceiver dwApiReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context ctx, Intent intent) {
            intent.getAction();
            if (DW_RESULT_ACTION.equals(intent.getAction())) {
                dwApiResponsive = true;

                if (intent.hasExtra(DW_RES_VERSION)) {
                    // DataWedge answered; now ask for the profile list
                    sendBroadcast(new Intent(DW_API_ACTION).putExtra(DW_GET_PROFILES, ""));
                }
                else if (intent.hasExtra(DW_RES_PROFILES)) {

                    String[] profiles = intent.getStringArrayExtra(DW_RES_PROFILES);
                    // A null profile list counts the same as a missing profile, so it also leads
                    // to the EMDK fallback.
                    dwProfileExists = (profiles != null && Arrays.asList(profiles).contains(DW_PROFILE_NAME));
                    Log.d("DW", "Profile '" + DW_PROFILE_NAME + "' exists? " + dwProfileExists);
                    if (!dwProfileExists) {
                        startEmdkFallback();
                    } else {
                        stopEmdkIfRunning(); // just in case
                    }
                }
            }
        }
    };

    /**
     * Checks if an array of permissions is granted.
     * @return true if all permissions are granted, false otherwise.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null array skips the check and yields true, as does an empty array.
        // Otherwise the result is false as soon as any one permission is not granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Add a new instance of object user to prevent null if it hasn't been initialized yet
        if(AppPreferences.itemUser == null){
            AppPreferences.itemUser = new ObjectUser();
        }
        // Registers with the process-wide lifecycle, so onStateChanged receives app foreground and
        // background events rather than this activity's own; onDestroy removes the observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Stores the class name string, for example "class com.dalnono...MainActivity". onResume
        // sets it again, so it names the screen that resumed most recently.
        GlobalParams.appContext = this.getClass().toString();

        // Initialize the Zebra scanner SDK below Android 12, or when the Bluetooth permissions are granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || hasPermissions(this, PERMISSIONS)) {
            // The handler is a static field, so it is created once per process; exceptions are
            // swallowed so that the screen still opens when the Zebra SDK cannot start.
            if (SingleEntryApplication.sdkHandler == null) {
                //Make sure first activity or service pass Context to loadScannerSDK method
                try {
                    // Sets SDK Handler and saves API type to SingleEntryApplication.
                    SingleEntryApplication.getApplicationInstance().initSDKHandler(this);
                } catch(Exception e) {
                }
            }

            //If sdkHandler is instantiated
            synchronized (SingleEntryApplication.class) {
                if (SingleEntryApplication.sdkHandler != null) {
                    //set corresponding callback for the activity
                    SingleEntryApplication.sdkHandler.dcssdkSetDelegate(this);
                    //subscribe to events set in notifications
                    int notifications_mask = DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE.value|
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_DISAPPEARANCE.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value;
                    int res = SingleEntryApplication.sdkHandler.dcssdkSubsribeForEvents(notifications_mask);
                }
            }
        }
        Capture.builder(getApplicationContext())
                .enableLogging(false)
                .build();

        // Set up a unique session tag for image upload operations.
        uploadSessionTag = "upload_session:" + System.currentTimeMillis();
        // Observe this screen's finished image upload work by its session tag (a query matches
        // work with any of its tags, so "image_upload" would take every screen's uploads).
        WorkQuery workQuery = WorkQuery.Builder.fromTags(java.util.Arrays.asList(uploadSessionTag))
                .addStates(java.util.Arrays.asList(WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED))
                .build();
        // Observed with this activity as lifecycle owner, so results are delivered only while the
        // screen is at least started, and observation ends when it is destroyed.
        LiveData<List<WorkInfo>> liveData = WorkManager.getInstance(this).getWorkInfosLiveData(workQuery);
        // Each emission lists every matching finished work item, so an item can appear again in
        // later emissions. The finished_at check skips stale ones: an item that finished 12
        // seconds ago is skipped, while a finished_at of 0 (absent) is never skipped.
        liveData.observe(this, listWorkInfo -> {
            if (listWorkInfo == null) return;
            long now = System.currentTimeMillis();
            Context c = getApplicationContext();
            for (WorkInfo workInfo : listWorkInfo) {
                // Only handle our image-upload work instances
                if (!UploadNotifier.shouldHandle(workInfo)) continue;

                Data out = workInfo.getOutputData();
                boolean authExpired    = out.getBoolean("auth_expired", false);
                String  err            = out.getString("error_msg");
                boolean notifySuccess  = out.getBoolean("notify_success", false);
                long    finishedAtMs   = out.getLong("finished_at", 0L);

                // Grace: ignore anything older than 10 seconds
                if (finishedAtMs > 0 && (now - finishedAtMs) > 10_000L) {
                    continue; // backlog from a previous session ignore
                }
                // Returning here stops processing the rest of the list once the session-expiry
                // handler has taken over.
                if (authExpired) {
                    // Session expired: hand off to the 440 handler
                    cancelGraceNav();
                    AuthHelper.handle440(this, new AppPreferences(c));
                    return;
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    cancelGraceNav();
                    if (err == null) {
                        err = "Image upload failed.";
                    }
                    Utilities.showPopUp(this, err);
                } else if (notifySuccess) {
                    String msg = (err != null) ? err : "Image upload succeeded.";
                    Utilities.showPopUp(this, msg);
                }
            }
        });
    }

    // Initializes the Zebra scanner SDK once both Bluetooth permissions are granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the Zebra SDK setup from onCreate once both Bluetooth permissions are granted. A
        // cancelled request delivers an empty grantResults array, which fails the length check of
        // 2, so nothing is set up.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ALL) {
            if (grantResults.length == 2 && grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED) {
                if (SingleEntryApplication.sdkHandler == null) {
                    //Make sure first activity or service pass Context to loadScannerSDK method
                    try {
                        // Sets SDK Handler and saves API type to SingleEntryApplication.
                        SingleEntryApplication.getApplicationInstance().initSDKHandler(this);
                    } catch(Exception e) {
                    }
                }

                //If sdkHandler is instantiated
                synchronized (SingleEntryApplication.class) {
                    if (SingleEntryApplication.sdkHandler != null) {
                        //set corresponding callback for the activity
                        SingleEntryApplication.sdkHandler.dcssdkSetDelegate(this);
                        //subscribe to events set in notifications
                        int notifications_mask = DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE.value|
                                DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_DISAPPEARANCE.value |
                                DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT.value |
                                DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value |
                                DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value;
                        int res = SingleEntryApplication.sdkHandler.dcssdkSubsribeForEvents(notifications_mask);
                    }
                }
            }
        }
    }

    /**
     * Reassembles keyboard-wedge scans. For example, key-down events "1", "2", "3" and then Enter
     * send "123" to didReceiveData; key-up events are never appended. Shift keys are skipped
     * because getUnicodeChar gives 0 for them, while the shifted state still makes the following
     * letters come out as uppercase.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //removing keys input if phone keyboard is used.
        if (isKeyboardUsed) {
            barcodeFromKeys = new StringBuilder();
            isKeyboardUsed = false;
            return super.dispatchKeyEvent(event);
        }

        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_RIGHT) {
            // Send a barcode if "Enter" key is pressed
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // trim removes characters at or below U+0020 only from the ends, so a 0 char
                // appended for some other non-printing key disappears at the edges but stays if it
                // falls in the middle.
                didReceiveData(barcodeFromKeys.toString().trim());
                barcodeFromKeys = new StringBuilder();

                // If a scan prompt is active...
                if (GlobalParams.SCAN_PROMT_ACTIVE) {
                    // Deactivate the scan prompt immediately after a barcode is scanned
                    GlobalParams.SCAN_PROMT_ACTIVE = false;
                    return false;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } // otherwise, add the character to the barcode to be sent when "Enter" is pressed
            else {
                char pressedKey = (char) event.getUnicodeChar();
                barcodeFromKeys.append(pressedKey);
            }
        }

        // If a scan prompt is active, consume the key until the barcode is complete
        if (GlobalParams.SCAN_PROMT_ACTIVE) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // Default logic for when a barcode is scanned.
    // Subscribe to event notifications when a barcode is scanned by the Capture SDK.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScan(DataEvent scan) {
        // EventBus calls this on the main thread only while the activity is registered, that is,
        // between onResume and onPause.
        String barcode = scan.getData().getString();
        String labelType = scan.getData().getDataSource().getName();
        didReceiveData(barcode.trim());
    }


    //Capture Device state event subscriber annotation
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCaptureDeviceStateChange(DeviceStateEvent event)
    {
        event.getDevice();
        int state = event.getState().intValue();
        switch (state)
        {
            case 2:
                Log.d("SCANNERLOG", "Available");
                break;
            case 4:
                Log.d("SCANNERLOG", "Open");
                break;
            case 8:
                Log.d("SCANNERLOG", "Ready");
                break;
            case 0:
                Log.d("SCANNERLOG", "Gone");
                break;
        }
    }

    //capture service connection state event subscriber annotation
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCaptureServiceConnectionStateChange(ConnectionStateEvent event)
    {
        ConnectionState state = event.getState();
        event.getClient();

        // On a disconnected state the Capture service is restarted, but only when
        // Capture.notRestartedRecently allows it, which limits repeated restarts.
        switch (state.intValue())
        {
            case 0:
                Log.d("SCANNERLOG", "Disconnected");
                if (Capture.notRestartedRecently()) {
                    Capture.restart(this);
                }
                break;
            case 1:
                Log.d("SCANNERLOG", "Disconnecting");
                break;
            case 2:
                Log.d("SCANNERLOG", "Connecting");
                break;
            case 3:
                Log.d("SCANNERLOG", "Connected");
                break;
            case 4:
                Log.d("SCANNERLOG", "Ready");
                break;
        }
    }

    // Enable edge-to-edge layout for Activities in Android 15 - override to adjust header/footer paddings
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View root = findViewById(android.R.id.content);
            if (root != null) {
                ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                    Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    int top = sysBars.top;
                    // The footer pads for whichever is taller. For example, a 48 px navigation bar
                    // with an 800 px keyboard gives 800; with the keyboard hidden it gives 48.
                    int bottomSysOrIme = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom // keyboard
                    );

                    // Header: add status area and lift the fixed height so content isn't squashed.
                    View header = v.findViewById(R.id.header);
                    if (header != null) {
                        // The top padding is replaced rather than added to, so running the
                        // listener again does not stack insets.
                        header.setPadding(
                                header.getPaddingLeft(),
                                top,
                                header.getPaddingRight(),
                                header.getPaddingBottom()
                        );
                        ViewGroup.LayoutParams lp = header.getLayoutParams();
                        if (lp != null) {
                            // Height is computed from the fixed dimension resource and not from
                            // the current height, so repeated passes stay stable. For example, a
                            // 168 px resource with a 72 px status bar gives 240 px on every pass.
                            int h = getResources().getDimensionPixelSize(R.dimen.header_height);
                            lp.height = h + top;
                            header.setLayoutParams(lp);
                        }
                    }

                    // Footer: pad for nav gesture bar / IME so button stays clickable if present.
                    View footer = v.findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(
                                footer.getPaddingLeft(),
                                footer.getPaddingTop(),
                                footer.getPaddingRight(),
                                bottomSysOrIme
                        );
                    }

                    // The insets are returned unconsumed so that child views can still apply them.
                    return insets;
                });
                // Asks for an insets pass right away, so the listener runs for the layout that was
                // just set.
                ViewCompat.requestApplyInsets(root);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;

        // The DEFAULT category is added so that broadcasts carrying that category still match this
        // filter.
        IntentFilter f = new IntentFilter("com.dalnono.SCAN");
        f.addCategory(Intent.CATEGORY_DEFAULT);

        // The exported flag lets broadcasts from other apps, such as DataWedge, reach the
        // receiver; the flag overload is available from API 33.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {                 // API 33 (Android 13)
            registerReceiver(dwReceiver, f, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(dwReceiver, f); // old signature (API 21+)
        }

        // The probe registers dwApiReceiver and starts a timeout on every resume; onPause
        // unregisters the receiver and cancels the timeout, which keeps the two balanced.
        probeDataWedgeProfile();
        // EventBus throws if the same subscriber is registered twice, so this relies on onPause
        // unregistering before the next resume.
        EventBus.getDefault().register(this);
        GlobalParams.appContext = this.getClass().toString();
        //If Build version < 12.0 or the Bluetooth permissions are granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || hasPermissions(this, PERMISSIONS)) {
            // A new callback object is made on each resume; onPause removes the listener using
            // whichever object the field holds at that time.
            mConnectionCallBack = new ConnectionCallBack();
            addBTConnectionListener();
            //To ensure the Honeywell MX5 app screen matches that of the connected Honeywell scanner
            updateUIState();
            //Load configuration settings from the MX5 app settings menu
            m_DeviceSetting = loadSetting();

            if (SingleEntryApplication.sdkHandler == null) {
                //Make sure first activity or service pass Context to loadScannerSDK method
                try {
                    //Sets SDK Handler and saves API type to SingleEntryApplication.
                    SingleEntryApplication.getApplicationInstance().initSDKHandler(this);
                } catch(Exception e) {
                }
            }

            //If sdkHandler is instantiated
            synchronized (SingleEntryApplication.class) {
                // On resume the delegate is only pointed back at this activity; the event
                // subscription made in onCreate is not repeated.
                if (SingleEntryApplication.sdkHandler != null) {
                    //set corresponding callback for the activity
                    SingleEntryApplication.sdkHandler.dcssdkSetDelegate(this);
                }
            }
        }
        //ValtaLor: subscribe to service events and scans
        SingleEntryApplication.pgManager.subscribeToServiceEvents(this);
        SingleEntryApplication.pgManager.subscribeToScans(this);
        //claim ring scanner
        claimScanner();
        //Honeywell 75 HB BT scanner
        if (GlobalParams.barcodeReader != null) {
            // register bar code event listener first - before setProperty method
            try{
                // register trigger state change listener
                GlobalParams.barcodeReader.claim();
                GlobalParams.barcodeReader.addBarcodeListener(this);
                GlobalParams.barcodeReader.addTriggerListener(this);

                try {
                    GlobalParams.barcodeReader.setProperty("DEC_UPCA_CHECK_DIGIT_TRANSMIT", true);
                } catch (Exception e){
                    Log.d("exceptionTag", "Property unavailable: " + e);
                }
            } catch(Exception e){
                Log.d("exceptionTag", "Scanner unavailable: " + e);
            }
        }
        // Login screens are matched by a substring of the class name, so, for example,
        // "CloudLoginActivity" also contains "LoginActivity". On them the shared reader is
        // released and cleared.
        if (getClass().toString().contains("EnvironmentSetupActivity") || getClass().toString().contains("CloudLoginActivity") || getClass().toString().contains("LoginActivity") || getClass().toString().contains("ActiveDirectoryActivity")) {
            // On the login screens, release the EltaLia reader
            if (CentralScanObject.mReaderManager != null) {
                try {
                    CentralScanObject.mReaderManager.Release();
                    CentralScanObject.mReaderManager = null;
                } catch (IllegalArgumentException exception) {
                }
            }
        } else {
            // The callback field is set first; both delayed runnables below pass it to the shared
            // reader.
            mReaderCallback = this;
            // Cipher C24
            try {
                // Starts as compatible and is cleared if attaching the callback throws now or in
                // the delayed runnable.
                isCipherCompatible = true;
                CentralScanObject.getSharedManager(ScanEnabledActivity.this);
                // Set a delay to wait for device scanner details to populate before running code
                final Handler handler = new Handler(Looper.getMainLooper());
                // The one-second delay gives the shared manager time to populate before the
                // callback is attached; a failure marks the device as incompatible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CentralScanObject.mReaderManager.SetReaderCallback(mReaderCallback);
                        } catch (AssertionError e) {
                            isCipherCompatible = false;
                            Log.d("AssertionError", e + ": Device not compatible with CipherLabs Library");
                        } catch (NullPointerException e) {
                            isCipherCompatible = false;
                            Log.d("NullPointerException", e + ": Device not compatible with CipherLabs Library");
                        }
                   	}
                }, 1000);
            } catch (AssertionError e) {
                isCipherCompatible = false;
                Log.d("AssertionError", e + ": Device not compatible with CipherLabs Library");
            } catch (NullPointerException e) {
                isCipherCompatible = false;
                Log.d("NullPointerException", e + ": Device not compatible with CipherLabs Library");
            }
        }
        try {
            // Only ACTION_FOUND is registered here; exceptions are swallowed, and onPause
            // unregisters this receiver from the local manager.
            LocalBroadcastManager.getInstance(this).registerReceiver(newItemsReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        } catch (Exception e) {}
        // This is read before the first delayed runnable can clear the flag, so on non-login
        // screens it is true at this point. On login screens this instance never sets it, so it
        // keeps its default of false and this block is skipped.
        if (isCipherCompatible)
            // Call C24 Start Scan logic upon screen resumption
            // Set a delay to wait for device scanner details to populate before running code
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReaderCallback = ScanEnabledActivity.this;
                    CentralScanObject.getSharedManager(ScanEnabledActivity.this);
                    if (CentralScanObject.mReaderManager == null || mReaderCallback == null) return;
                    try {
                        CentralScanObject.getSharedManager(ScanEnabledActivity.this);
                        CentralScanObject.mReaderManager.SetReaderCallback(mReaderCallback);
                    } catch (AssertionError e) {
                        Log.d("AssertionError", e + ": Device not compatible with CipherLabs Library");
                    } catch (NullPointerException e) {
                        Log.d("NullPointerException", e + ": Device not compatible with CipherLabs Library");
                    }
                }
            }, 1000);
        String deviceMake = Build.MANUFACTURER;
        // CK65 Honeywell Scanner
        if (deviceMake.equalsIgnoreCase("Honeywell")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {                 // API 33 (Android 13)
                registerReceiver(newItemsReceiver, new IntentFilter("com.honeywell.sample.action.BARCODE_DATA"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(newItemsReceiver, new IntentFilter("com.honeywell.sample.action.BARCODE_DATA")); // old signature (API 21+)
            }
        }
        // The Newland result receiver is registered only on Newland devices, and onPause
        // unregisters it under the same check.
        if (deviceMake.equalsIgnoreCase("Newland")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {                 // API 33 (Android 13)
                registerReceiver(newlandReceiver, new IntentFilter("nlscan.action.SCANNER_RESULT"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(newlandReceiver, new IntentFilter( "nlscan.action.SCANNER_RESULT")); // old signature (API 21+)
            }
        }

        try {
            // Increments the application's view count; the decrement in onPause keeps the count
            // balanced across resume and pause.
            SingleEntryApplication.getApplicationInstance().increaseViewCount();
        } catch (Exception e) {}

    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityRunning = false;
        EventBus.getDefault().unregister(this);
        // onResume subscribes again.
        SingleEntryApplication.pgManager.unsubscribeFromServiceEvents(this);
        SingleEntryApplication.pgManager.unsubscribeFromScans(this);
        //Unregister receiver to prevent unwanted scans
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, hence the guard.
            unregisterReceiver(dwReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(dwApiReceiver);
        } catch (Exception ignored) { }

        // Cancels a pending probe timeout so that EMDK cannot be started after the screen has
        // paused, then shuts down any EMDK scanner already running.
        dwProbeHandler.removeCallbacks(dwProbeTimeout);
        stopEmdkIfRunning();

        // Counts pauses in a global field; this class never decrements it.
        GlobalParams.unreceiverCount++;
        // Break Down and Release C24 scanner resources
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newItemsReceiver);
        } catch(Exception e) { }

        if(Build.MANUFACTURER.equalsIgnoreCase("Newland")){
            unregisterReceiver(newlandReceiver);
        }
        if(Build.MANUFACTURER.equalsIgnoreCase("Honeywell")){
            unregisterReceiver(newItemsReceiver);
        }

        // Remove the Honeywell connection listener
        if (SingleEntryActivity.mBtConnection != null && mConnectionCallBack != null) {
            SingleEntryActivity.mBtConnection.removeConnectionListener(mConnectionCallBack);
        }
        releaseScanner();

        // Removes both listeners before releasing the claim, mirroring the order used in onResume.
        if (GlobalParams.barcodeReader!=null) {
            try{
                GlobalParams.barcodeReader.removeBarcodeListener(this);
                GlobalParams.barcodeReader.removeTriggerListener(this);

                //  release the scanner claim so we don't get any scanner
                //  notifications while paused.
                GlobalParams.barcodeReader.release();
            } catch(Exception e){
                Log.d("exceptionTag", "Scanner unavailable: " + e);
            }
        }

        try {
            SingleEntryApplication.getApplicationInstance().decreaseViewCount();
        } catch(Exception e) { }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the process lifecycle before destruction, so onStateChanged
        // is not called on a destroyed screen.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Subclasses override this hook to act on a scan; the base version only logs. Most sources
     * call it on the main thread, but onDecodeComplete calls it on whatever thread the reader uses
     * to invoke that callback.
     */
    public void didReceiveData(String barcodeData) {
        Log.d("Class", toString());
        Log.d("DID_RECIEVE_DATA", barcodeData);
    };

    /**
     * Hook called by updateUIState when the Bluetooth scanner reports state 3; the base version
     * only logs.
     */
    public void didConnectToScanner(){
        Log.d("Class", toString());
    };

    /* Honeywell ring scanner claim */
    private void claimScanner() {
        // Asks the ring scanner to deliver data as intents with the same action that
        // newItemsReceiver listens for on Honeywell devices; the profile name is sent along with
        // the claim.
        Bundle properties = new Bundle();
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", "com.honeywell.sample.action.BARCODE_DATA"); //same as newItemsReceiver
        sendBroadcast(new Intent()
                .setAction("com.honeywell.aidc.action.ACTION_CLAIM_SCANNER")
                .putExtra("com.honeywell.aidc.extra.EXTRA_SCANNER", "dcs.scanner.ring")
                .putExtra("com.honeywell.aidc.extra.EXTRA_PROFILE", "MyProfile1")
                .putExtra("com.honeywell.aidc.extra.EXTRA_PROPERTIES", properties));
    }

    /* Honeywell ring scanner release */
    private void releaseScanner() {
        // Sent in onPause to undo the claim made in onResume.
        sendBroadcast(new Intent()
                .setAction("com.honeywell.aidc.action.ACTION_RELEASE_SCANNER"));
    }

    /**
     * Registers newItemsReceiver locally for all the scanner actions and increments the view
     * count. A caller must balance it with onUnregisterReceiver, which unregisters the receiver
     * and decrements the count again.
     */
    public void onRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.honeywell.sample.action.BARCODE_DATA");
        filter.addAction(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
        filter.addAction(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
        filter.addAction(SingleEntryApplication.NOTIFY_DECODED_DATA);
        filter.addAction(SingleEntryApplication.NOTIFY_ERROR_MESSAGE);
        filter.addAction("scan.rcv.message");
        filter.addAction("android.bluetooth.device.action.FOUND");
        LocalBroadcastManager.getInstance(this).registerReceiver(newItemsReceiver, filter);

        try {
            SingleEntryApplication.getApplicationInstance().increaseViewCount();
        } catch(Exception e) { }

    }

    public void onUnregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newItemsReceiver);

        try {
            SingleEntryApplication.getApplicationInstance().decreaseViewCount();
        } catch (Exception e){}
    }

    @Override
    // // Get a barcode result from Honeywell 75 HB BT scanner
    public void onBarcodeEvent(final BarcodeReadEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                didReceiveData(event.getBarcodeData().trim());


            }
        });
    }

    /*-------------Zebra--------------------------------------------------------------*/
    //Zebra scanner SDK barcode event
    @Override
    public void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int fromScannerId) {
        // The bytes are decoded as UTF-8. If the text contains "#ser#S", only the part after the
        // first marker is kept: "ABC#ser#S12345" becomes "12345", while text without the marker
        // passes through whole.
        try {
            String barcodeValue = new String(barcodeData, "UTF-8");
            runOnUiThread(
                    new Runnable() {

                        public void run() {
                            String cleaned = barcodeValue;
                            if (cleaned.contains("#ser#S"))
                                cleaned = barcodeValue.split("#ser#S")[1];
                            didReceiveData(cleaned.trim());
                        }
                    });
        } catch (Exception e) {
            Log.e("Exception", "Error with Exception: " + e);
        }
    }


    // p-glove
    @Override
    public void onServiceDisconnected() {}
    @Override
    public void onScannerConnected() {}
    @Override
    public void onScannerDisconnected() {}
    @Override
    public void onScannerStateChanged(@NonNull ConnectionStatus connectionStatus) {}
    @Override
    public void onServiceConnected() {}

    /**
     * The service calls this outside the UI thread, so the trimmed content is posted to the UI
     * thread.
     */
    @Override
    public void onBarcodeScanned(BarcodeScanResults mBarcodeScanResults) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                didReceiveData(mBarcodeScanResults.getBarcodeContent().trim());
            }
        });
    }

    //Honeywell trigger state change
    public void onTriggerEvent(TriggerStateChangeEvent triggerStateChangeEvent) {}
    //Honeywell barcode read failure
    public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {}

    //Called when barcode is completely decoded
    @Override
    public void onDecodeComplete(String barcodeData) {
        // Called directly without posting to the UI thread, so the subclass handler runs on the
        // reader's calling thread.
        didReceiveData(barcodeData.trim());
    }
    /*---------------------------------------------------------------------------------------*/
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            String activityName = this.getClass().toString();
            if (activityName.contains("MainActivity") && !isDestroyed()) {
                Log.d("LifeCycleTag", "LifeCycle OnStart - " + activityName);
                CentralScanObject.initSharedManager(this);
            }
        } else if (event == Lifecycle.Event.ON_STOP && this.getClass().toString().contains("MainActivity") && !isDestroyed()) {
            Log.d("LifeCycleTag", "LifeCycle OnStop - " + this.getClass().toString());
            // Skips the release when there is no shared reader or the device was found
            // incompatible with the reader library.
            if (CentralScanObject.mReaderManager == null || !isCipherCompatible) // skip on devices without EltaLia support
                return;
            try {
                if (CentralScanObject.mReaderManager != null) {
                    CentralScanObject.mReaderManager.SetReaderCallback(null);
                    CentralScanObject.mReaderManager.Release();
                    CentralScanObject.mReaderManager = null;
                }
            } catch (NullPointerException npe) {
                Log.d("LifeCycleTag", npe.toString());
            } catch (IllegalArgumentException iae) {
                Log.d("LifeCycleTag", iae.toString());
            } catch (AssertionError ae) {
                Log.d("LifeCycleTag", ae.toString());
            }
        }
    }

    /**
     * Add listener for Bluetooth connection establishment
     */
    private void addBTConnectionListener() {
        // Creates the shared classic-Bluetooth connection once, as a static field on
        // SingleEntryActivity. The listener is then added on a background task, and any failure is
        // only logged.
        try {
            if (SingleEntryActivity.mBtConnection == null) {
                ScannersManager.createBTConnectionInstance(this, BTConnectionType.ClassicBT);
                SingleEntryActivity.mBtConnection = ScannersManager.getBTConnectionInstance();
            }

            if (SingleEntryActivity.mBtConnection != null) {
                // add the BT connection listener so scanner button presses reach this activity
                new AddBTConnectionCallBackTask().execute();
            }
        } catch (Exception e){
            Log.d("addBTConnectionListener", e.toString());
        }
    }

    /**
     * Changes the shared m_DeviceSetting object and returns that same object. A line preference
     * that is missing defaults to "Bottom Line", so BottomLine is chosen unless the stored value
     * says otherwise.
     */
    private DeviceSetting loadSetting() {
        // Get the app's shared preferences
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Upline is the default; the preference switches both text and font size to the bottom line
        m_DeviceSetting.m_TextLineType = DeviceTextSetting.TextLineType.UpLine;
        m_DeviceSetting.m_FontSizeLineType = FontSizeSetting.TextLineType.UpLine;
        String strText = appSharedPrefs.getString("list_text_line_preference", "Bottom Line");
        if (strText.equals("Bottom Line")) {
            m_DeviceSetting.m_TextLineType = DeviceTextSetting.TextLineType.BottomLine;
            m_DeviceSetting.m_FontSizeLineType = FontSizeSetting.TextLineType.BottomLine;
        }


        strText = appSharedPrefs.getString("edittext_display_preference", "Sample App");
        m_DeviceSetting.m_text = strText;

        // A font size not listed here leaves m_TextFontSize at its previous value.
        String fontSizeStr = appSharedPrefs.getString("list_Font_size_preference", "Small");
        switch(fontSizeStr){
            case "Small":
                m_DeviceSetting.m_TextFontSize = TextFontSize.Small;
                break;
            case "Small Bold":
                m_DeviceSetting.m_TextFontSize = TextFontSize.SmallBold;
                break;
            case "Medium":
                m_DeviceSetting.m_TextFontSize = TextFontSize.Medium;
                break;
            case "Medium Bold":
                m_DeviceSetting.m_TextFontSize = TextFontSize.MediumBold;
                break;
            case "Large":
                m_DeviceSetting.m_TextFontSize = TextFontSize.Large;
                break;
            case "Large Bold":
                m_DeviceSetting.m_TextFontSize = TextFontSize.LargeBold;
                break;
            case "Extra Large":
                m_DeviceSetting.m_TextFontSize = TextFontSize.ExtraLarge;
                break;
            case "Extra Large Bold":
                m_DeviceSetting.m_TextFontSize = TextFontSize.ExtraLargeBold;
                break;
            default:
                break;
        }

        // English is chosen unless the stored value is exactly "Cyrillic".
        String languageStr = appSharedPrefs.getString("list_language_preference", "English");
        m_DeviceSetting.m_LanguageOption = DeviceLanguageSetting.LanguageOptions.loEnglish;
        if (languageStr.equals("Cyrillic")) {
            m_DeviceSetting.m_LanguageOption = DeviceLanguageSetting.LanguageOptions.loCyrillic;
        }


        // The default "DefaultColor" matches none of the cases, so with no stored value
        // m_TextColor keeps whatever it held before; the stored value "Background Color" maps to
        // DefaultColor.
        String textColorStr = appSharedPrefs.getString("list_text_color_preference", "DefaultColor");
        switch(textColorStr){
            case "Background Color":
                m_DeviceSetting.m_TextColor = DeviceTextColorSetting.TextColors.DefaultColor;
                break;
            case "Red":
                m_DeviceSetting.m_TextColor = DeviceTextColorSetting.TextColors.Red;
                break;
            case "Blue":
                m_DeviceSetting.m_TextColor = DeviceTextColorSetting.TextColors.Blue;
                break;
            case "Green":
                m_DeviceSetting.m_TextColor = DeviceTextColorSetting.TextColors.Green;
                break;
        }

        // With no stored value the default "Background Color" gives BgColor; unmatched values
        // leave the previous type in place.
        String textColorTypeStr = appSharedPrefs.getString("list_text_color_type_preference", "Background Color");
        switch(textColorTypeStr){
            case "Background Color":
                m_DeviceSetting.m_TextColorType = DeviceTextColorSetting.TextColorType.BgColor;
                break;
            case "Foreground Color UpLine":
                m_DeviceSetting.m_TextColorType = DeviceTextColorSetting.TextColorType.FgColorUpLine;
                break;
            case "Foreground Color Bottom":
                m_DeviceSetting.m_TextColorType = DeviceTextColorSetting.TextColorType.FgColorBottomLine;
                break;
        }


        // Each symbology and button-press option is off unless its checkbox preference is stored
        // as true.
        m_DeviceSetting.m_bENA13_Enable = appSharedPrefs.getBoolean("ENA13_checkbox_preference", false);
        m_DeviceSetting.m_bQR_Enable = appSharedPrefs.getBoolean("QR_checkbox_preference", false);
        m_DeviceSetting.m_EnableButtonPress = appSharedPrefs.getBoolean("button_press_checkbox_preference", false);

        return m_DeviceSetting;
    }

    /**
     * Posts the check to the UI thread. Only the connected state (3) calls the didConnectToScanner
     * hook; other states do nothing here.
     */
    private void updateUIState() {
        //When app resumed, to check the connection state of scanner and hence to update
        //the layout (bottom left screen) to be matched.
        //If previously scanner is in connected state and the user exited the app by closing
        //(not killing). Later if user kills the scanner (by power button), and again launches
        //the app, then the system keeps the layout state of app as previous state.
        runOnUiThread(() -> {
        if (SingleEntryActivity.mBtConnection != null && SingleEntryActivity.mBtConnection.getConnectionState() == 3)
        {
            didConnectToScanner();
        }
    });
    }

    /**
     * Pushes language, display text, font size, text color, symbology and button settings to the
     * scanner at the given address, in that order, using the shared connection.
     */
    private void configureDevice(String mac) {
        // Set language setting to device.
        DeviceLanguageSetting languageSetting = new DeviceLanguageSetting(m_DeviceSetting.m_LanguageOption);
        SingleEntryActivity.mBtConnection.setConfiguration(mac, languageSetting);

        // Set specific message text on a line of the display
        // This will work on scanner with displays only
        DeviceTextSetting textSetting = new DeviceTextSetting(m_DeviceSetting.m_text, m_DeviceSetting.m_TextLineType);
        SingleEntryActivity.mBtConnection.setConfiguration(mac, textSetting);

        // Set text font size on a line of the display
        // This will work on scanner with displays only
        FontSizeSetting fontSetting = new FontSizeSetting(m_DeviceSetting.m_TextFontSize, m_DeviceSetting.m_FontSizeLineType);
        SingleEntryActivity.mBtConnection.setConfiguration(mac, fontSetting);

        // Set text color setting to device, a specific color to background or one of foregrounds
        DeviceTextColorSetting  textColorSetting = new DeviceTextColorSetting();

        textColorSetting.setTextColor(m_DeviceSetting.m_TextColorType, m_DeviceSetting.m_TextColor);
        SingleEntryActivity.mBtConnection.setConfiguration(mac, textColorSetting);

        // Enable/Disable EAN-13 and QR barcodes on the scanner.

        String strEna13Setting; // ena13 barcode setting
        if( m_DeviceSetting.m_bENA13_Enable)
        {
            strEna13Setting = "E13ENA1";
        }
        else
        {
            strEna13Setting = "E13ENA0";
        }

        String strQRSetting; // QR barcode setting
        if( m_DeviceSetting.m_bQR_Enable)
        {
            // The two symbology commands are joined with a semicolon. For example, EAN-13 on and
            // QR off produce "E13ENA1;QRCENA0".
            strQRSetting = strEna13Setting + ";" + "QRCENA1";
        }
        else
        {
            strQRSetting = strEna13Setting + ";" + "QRCENA0";
        }

        BarcodeConfiguration barcodeConfiguration = new BarcodeConfiguration(strQRSetting);
        SingleEntryActivity.mBtConnection.setConfiguration(mac, barcodeConfiguration);

        //Enable/Disable button press notifications
        DeviceButtonSetting deviceButtonSetting = new DeviceButtonSetting(m_DeviceSetting.m_EnableButtonPress);
        SingleEntryActivity.mBtConnection.setConfiguration(mac, deviceButtonSetting);
    }

    /** @return true if running on a Zebra device */
    private boolean isZebraDevice() {
        // Matches any manufacturer name containing "zebra" in any letter case; a null manufacturer
        // counts as not Zebra.
        String m = android.os.Build.MANUFACTURER;
        return m != null && m.toLowerCase().contains("zebra");
    }

    /**
     * Registers the reply receiver before sending the version query so that the reply cannot be
     * missed. The scanner type is first set to "DataWedge" and becomes "EMDK" only if the fallback
     * starts.
     */
    private void probeDataWedgeProfile() {
        // Register the *response* receiver (API → app)
        IntentFilter f = new IntentFilter(DW_RESULT_ACTION);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dwApiReceiver, f, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(dwApiReceiver, f);
        }
        GlobalParams.SCANNER_TYPE = "DataWedge";
        // Fire the query
        // Start both: DW API probe and a timeout watcher
        sendBroadcast(new Intent(DW_API_ACTION).putExtra(DW_GET_VERSION, ""));
        // The flag is reset after sending. This is safe because replies are handled on the main
        // thread, and this method is also running there.
        dwApiResponsive = false;
        dwProbeHandler.postDelayed(dwProbeTimeout, 2000); // 2s
    }

    /**
     * Does nothing on devices whose manufacturer is not Zebra. Otherwise it marks EMDK as in use
     * and then tries to start it.
     */
    private void startEmdkFallback() {
        if (!isZebraDevice()) {
            Log.i("DW", "Not a Zebra device; skipping EMDK fallback.");
            return;
        }



        usingEmdk = true;
        Log.w("DW", "Starting EMDK fallback (profile missing or DW API unavailable)");

        try {
            // Check that the EMDK library is present before using it.
            Class.forName("com.symbol.emdk.EMDKManager");

            // EMDK scans go through AsyncDataUpdate, so they reach didReceiveData on the main
            // thread and are dropped while the screen is paused.
            EMDKScanner.initInstance(getApplicationContext(), data -> {
                new AsyncDataUpdate().execute((String) data);
            });
            EMDKScanner.getInstance().initScanner();
            GlobalParams.SCANNER_TYPE = "EMDK";
        } catch (Throwable t) {
            Log.w("DW", "EMDK library not present or failed to init", t);
        }
    }

    /**
     * Clears the flag before shutting EMDK down, so the shutdown runs once even if later calls
     * arrive; errors during shutdown are logged.
     */
    private void stopEmdkIfRunning() {
        if (usingEmdk && isZebraDevice()) {
            usingEmdk = false;

            Log.i("DW", "Stopping EMDK fallback (DW profile present)");
            try {
                if (EMDKScanner.getInstance() != null) {
                    EMDKScanner.getInstance().deInitScanner();
                }
            } catch (Throwable t) {
                Log.w("DW", "Error stopping EMDK fallback", t);
            }
        }
    }

    // Shows a message in a Snackbar, falling back to a Toast
    protected void showError(String message) {
        // Snackbar.make throws when it cannot find a suitable parent view, in which case a Toast
        // is shown instead.
        try {
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
        } catch (Throwable t) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onScannerDisconnect(){}
    @Override
    public void onConnectingToLastConnectedScanner(@NonNull BluetoothDevice bluetoothDevice){}
    /**
     * Returning false answers the SDK's last-connected-scanner detection with no.
     */
    @Override
    public boolean onLastConnectedScannerDetect(@NonNull BluetoothDevice bluetoothDevice){
        return false;
    }

    @Override
    public void dcssdkEventImage(byte[] bytes, int barcodeType) {}

    public void dcssdkEventVideo(byte[] bytes, int barcodeType) {}

    @Override
    public void dcssdkEventBinaryData(byte[] bytes, int barcodeType) {}

    @Override
    public void dcssdkEventScannerAppeared(DCSScannerInfo dcsScannerInfo) {}

    @Override
    public void dcssdkEventScannerDisappeared(int i) {}

    @Override
    public void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo dcsScannerInfo) {}

    @Override
    public void dcssdkEventCommunicationSessionTerminated(int i) {}

    @Override
    public void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent) {}

    @Override
    public void dcssdkEventAuxScannerAppeared(DCSScannerInfo dcsScannerInfo, DCSScannerInfo dcsScannerInfo1) {}

    @Override
    public void dcssdkEventConfigurationUpdate(ConfigurationUpdateEvent configurationUpdateEvent) {}

    /**
     * Returns no binder for the p-glove service interface.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Async for scanner
     */
    private class AsyncDataUpdate extends AsyncTask<String, Void, String> {

        /**
         * The background step only passes the value through; the task exists to hand the value to
         * onPostExecute, which runs on the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // Scans that finish after onPause has cleared isActivityRunning are dropped.
            if (isActivityRunning) {
                didReceiveData(result.trim());
            }
        }
    }

    /**
     * Adds the Bluetooth scanner connection listener in the background
     */
    public class AddBTConnectionCallBackTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Adds the connection listener on a background thread, using whatever callback object the
         * field holds when the task runs.
         */
        @Override
        protected Void doInBackground(Void... param) {
            addCallBackMethod();
            return null;
        }

        private void addCallBackMethod () {
            // The string argument identifies this listener in the connection's listener
            // registration.
            SingleEntryActivity.mBtConnection.addConnectionListener("package com.dalnono",mConnectionCallBack);
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private class ConnectionCallBack implements ConnectionCallback {
        @Override
        public void onConnectionStatus(int state, String message, BTDevice btDevice) {
            // State 0 refreshes the UI state. State 3 refreshes it, pushes the saved settings to
            // the scanner and creates a BRIReader on the connection; other states are ignored.
            switch (state) {
                case 0: // disconnected
                    updateUIState();
                    break;
                case 3: // connected
                    try {
                        updateUIState();
                        try {
                            // Set setting to device.
                            configureDevice(btDevice.getAddress());
                            mBRIReader = new BRIReader(SingleEntryActivity.mBtConnection);
                        } catch (BasicReaderException e) {
                            Log.e("BasicReaderException", "Error with Exception: " + e);
                        }
                    } catch(Exception e) {
                        Log.e("ConnectedDeviceActivity", "Error with Exception: " + e);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onBarcodeDataReceived(BarcodeData barcodeData, BTDevice btDevice) {

            try{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The barcode text comes from the static BarcodeData.mRealBarCode field,
                        // which is read when the UI runnable runs, not when this callback fires.
                        String realBarCode = BarcodeData.mRealBarCode;
                        didReceiveData(realBarCode.trim());
                    }
                });
            } catch(Exception e) {
                Log.e("EXCEPTION", "onBarcodeDataReceived ");

            }

        }

        @Override
        public void onUnProcessedDataReceived(byte[] rawData) {
        }

        @Override
        public void onDataTransmitted(int channelIndex, int status) {
        }

        @Override
        public void onGetScannerInfo(DeviceInfo deviceInfo) {

            String strShow = "\r\nScanner Connected.\r\n";
            String item = "Serial Number: " + DeviceInfo.mStrSerialNum + "\r\n";
            strShow += item;
            item = "App Version: " + DeviceInfo.mStrAppVersion + "\r\n";
            strShow += item;
            item = "App Data: " + DeviceInfo.mStrAppDate + "\r\n";
            strShow += item;
            item = "Boot Version: " + DeviceInfo.mStrBootVersion + "\r\n";
            strShow += item;
            item = "BSP Version: " + DeviceInfo.mStrBSPVersion + "\r\n";
            strShow += item;
        }

        @Override
        public void onMenuCommandReceived(MenuData menuData) {
            int btnStatus = menuData.mDataType;
        }

        @Override
        public void OnButtonPressedReceived(BtnNotifyData btnNotifyData) {
        }
    }
}
