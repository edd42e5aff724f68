/*
 * Lets the user pick and connect a barcode scanner from a tabbed pager with one page per scanner
 * family. On create it pads the header and footer for system insets on the newest API levels,
 * reloads the shared scanner list from the SDK handler and asks pgManager for its service
 * connection, then builds the tabs and buttons. Button taps all go through onClick; picking a
 * device in onItemClick saves its ID and opens a communication session in background tasks, and a
 * successful session finishes the screen with a result. Each use of
 * SingleEntryApplication.sdkHandler here is synchronized on the SingleEntryApplication class. The
 * allocation icon sends touches to a GestureDetector so that a single tap and a double tap do
 * different things.
 */
package com.dalnono.mainscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.mainscreen.adapter.ScannerPageAdapter;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.dalnono.utilities.honeywell.BarcodeFormat;
import com.dalnono.utilities.honeywell.BarcodeGenerator;
import com.dalnono.utilities.honeywell.callbacks.BarcodeCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener and its own gesture and double-tap listener, so all
 * button and allocation-icon events come back to the methods below.
 */
public class ScannerSelectTabbedActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private LinearLayout linAllocationSetIcon;
    private ImageView imgAllocationSetIcon;
    private GestureDetector gestureDetector;
    private ImageView hwImgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_select);
        // From this API level the window can be drawn behind the system bars, so the header and
        // footer take their padding from the current window insets.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = getWindow().getDecorView();
            // Posting defers the inset read until the decor view is laid out; getRootWindowInsets
            // returns null before the view is attached, and the null check then skips the padding.
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer's bottom padding is the larger of the system bar and keyboard
                    // insets, so with a 48px bar and a 300px keyboard it gets 300px and stays
                    // above the keyboard.
                    int navBarHeight = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
                    }
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), navBarHeight);
                    }
                }
            });
        }
        RelativeLayout rlConnect = findViewById(R.id.rl_connect_device);
        rlConnect.setOnClickListener(this);
        // The connect overlay starts hidden; it appears only once a generated Bluetooth-address
        // barcode is ready, and it hides again when tapped or when a scanner connects.
        rlConnect.setVisibility(View.GONE);

        // The shared list is emptied so entries from an earlier visit do not linger, then the SDK
        // call below fills it again while the handler lock is held.
        SingleEntryApplication.mScannerInfoList.clear();
        synchronized (SingleEntryApplication.class) {
            if (SingleEntryApplication.sdkHandler != null) {
                // Scanner detection is turned on before the list is read, so the read can include
                // devices the SDK has found.
                SingleEntryApplication.sdkHandler.dcssdkEnableAvailableScannersDetection(true);
                SingleEntryApplication.sdkHandler.dcssdkGetAvailableScannersList(SingleEntryApplication.mScannerInfoList);
            }
        }
        
        // The Valtalor service connection is requested here because the Valtalor button fails with
        // a popup while isConnectedToService is false.
        SingleEntryApplication.pgManager.ensureConnectionToService(getApplicationContext());
        initLayout();
    }

    private void initLayout() {
        TextView lblTitle = findViewById(R.id.tvHeader);
        lblTitle.setText(Utilities.localizedStringForKey(this, "title_SelectScanner"));
        configureButtons();

        ViewPager2 viewPager = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        ScannerPageAdapter scannerPageAdapter = new ScannerPageAdapter(this);
        viewPager.setAdapter(scannerPageAdapter);
        // The mediator labels each tab by its position, so the order 0 to 3 here must match the
        // adapter's page order, and every position from 4 up gets the HID label.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    switch (position) {
                        case 0:
                            tab.setText(Utilities.localizedStringForKey(this, "label_buttonValtalor"));
                            break;
                        case 1:
                            tab.setText(Utilities.localizedStringForKey(this, "label_buttonSocket"));
                            break;
                        case 2:
                            tab.setText(Utilities.localizedStringForKey(this, "label_buttonZebra"));
                            break;
                        case 3:
                            tab.setText(Utilities.localizedStringForKey(this, "label_buttonHoneywell"));
                            break;
                        default:
                            tab.setText(Utilities.localizedStringForKey(this, "label_buttonHID"));
                            break;
                    }
                }
        ).attach();
    }
    
    /**
     * Only cancel and home are active in this header; the scan image and scan button are set to
     * INVISIBLE, so they keep their space but cannot be seen or tapped.
     */
    private void configureButtons() {
        setAllocationSetIcon();
        LinearLayout linLogoView = findViewById(R.id.lin_button_home);
        linLogoView.setOnClickListener(this);

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);
        ImageView btnImgView = findViewById(R.id.img_scan);
        btnImgView.setVisibility(View.INVISIBLE);
        ImageButton imgBtn = findViewById(R.id.btn_scan);
        imgBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Cancel and home both hide the keyboard before finishing, so no soft keyboard is left
        // open over the screen underneath.
        if (view.getId() == R.id.btn_cancel || view.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            finish();
        } else if (view.getId() == R.id.ssi_barcode_button) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ssi_bt_barcode);
            String msg = Utilities.localizedStringForKey(this, "label_scannerSelect_ssiLabel");
            Utilities.showImageHalfDialog(this, bmp, msg);
        } else if (view.getId() == R.id.valtalor_barcode_button) {
            // With no service connection the pairing calls below cannot work, so the user gets a
            // popup and nothing else happens.
            if (!SingleEntryApplication.pgManager.isConnectedToService()) {
                Utilities.showPopUp(this, "Failed to Connect");
                return;
            }
            // One button toggles: it disconnects when a scanner is connected and starts pairing
            // when none is.
            if (SingleEntryApplication.pgManager.isConnectedToScanner()) {
                SingleEntryApplication.pgManager.disconnectScanner();
            } else {
                SingleEntryApplication.pgManager.startPairing();
            }
        } else if (view.getId() == R.id.honeywell_barcode_button) {
            EditText btAddrET = findViewById(R.id.et_mac_address);
            String macAddress = btAddrET.getText().toString().trim();
            // The first pattern takes six hex pairs split by colons or hyphens, and the separators
            // may be mixed, so "00:11-22:33:44:55" passes; the second takes twelve hex digits with
            // no separators.
            String pattern = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";
            String pattern1 = "^([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})$";
            // The text is trimmed first, so leading or trailing spaces do not make a valid address
            // fail.
            boolean isMacValid = Pattern.compile(pattern).matcher(macAddress).matches();
            boolean isMacValid1 = Pattern.compile(pattern1).matcher(macAddress).matches();
            if (isMacValid || isMacValid1) {
                generatorHoneywellBarcode();
            } else {
                Utilities.showPopUp(this, "Invalid BT Address Format");
            }
        } else if (view.getId() == R.id.rl_connect_device) {
            // Tapping the overlay hides it again, which dismisses the displayed barcode.
            RelativeLayout rlConnect = findViewById(R.id.rl_connect_device);
            rlConnect.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when the layout lacks either view. When the user has allocation context
     * enabled, the icon starts as the disabled filter image and becomes the active one once
     * GlobalParams.allocation is non-empty; otherwise the row is hidden and its listeners are
     * cleared.
     */
    private void setAllocationSetIcon()
    {
        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) { return; }

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // Each touch goes to the gesture detector, and its return value becomes the listener's
            // result.
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intent = new Intent(this, ChangeAllocation.class);
            // The allocation screen is opened with request code 1.
            startActivityForResult(intent, 1);
        }
    }

    private void handleAllocationViewDoubleTap()
    {
        // The dialog appears only when an allocation is already set, because with an empty
        // allocation there is nothing to show.
        if (AppPreferences.itemUser.is_enableAllocationContext()) {
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                RelativeLayout relLayout = findViewById(R.id.main_container_view);
                Utilities.showAllocationSetDialog(this, GlobalParams.allocation, relLayout);
            }
        }
    }

    /**
     * Only a confirmed single tap and a double tap are acted on; every other gesture callback does
     * nothing and returns false.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * The detector confirms a single tap only after the double-tap timeout passes with no second
     * tap, so one gesture never opens the allocation screen and the allocation dialog together.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        handleAllocationViewSingleTap();

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        handleAllocationViewDoubleTap();

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * The chosen ID is saved to preferences first. Two session requests then start:
     * connectToScannerTask shows progress and reports the outcome, while connectToScanner
     * refreshes the list and starts ConnectScanner, which ignores the result.
     */
    public void onItemClick(DCSScannerInfo device) {
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.saveZebraScannerID(device.getScannerID());
        new connectToScannerTask(device.getScannerID()).execute();
        connectToScanner(device.getScannerID());
    }

    /**
     * The available-scanner list is refreshed under the handler lock before the background session
     * request starts.
     */
    public void connectToScanner(int scannerId) {
        synchronized (SingleEntryApplication.class) {
            if (SingleEntryApplication.sdkHandler != null) {
                SingleEntryApplication.sdkHandler.dcssdkGetAvailableScannersList(SingleEntryApplication.mScannerInfoList);
            }
        }
        try {
            new ConnectScanner(scannerId).execute();
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens a communication session on a background thread and discards the SDK's result, so it
     * never reports success or failure.
     */
    private class ConnectScanner extends AsyncTask {
        int scannerId;

        public ConnectScanner(int scannerId) {
            this.scannerId = scannerId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            synchronized (SingleEntryApplication.class) {
                if (SingleEntryApplication.sdkHandler != null) {
                    SingleEntryApplication.sdkHandler.dcssdkEstablishCommunicationSession(scannerId);
                }
            }
            return null;
        }
    }

    /**
     * Holds the activity through a weak reference so the running task does not keep it alive; each
     * use checks for null and for isFinishing before touching the UI.
     */
    private class connectToScannerTask extends AsyncTask<Void, Integer, Boolean> {
        final WeakReference<ScannerSelectTabbedActivity> activityWeakRef = new WeakReference<>(ScannerSelectTabbedActivity.this);

        private int scannerId;

        public connectToScannerTask(int scannerId) {
            this.scannerId = scannerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                String msg = Utilities.localizedStringForKey(activityWeakRef.get(), "connectingToScanner");
                Utilities.showProgressDialog(activityWeakRef.get(), msg);
            }
        }

        @Override
        protected Boolean doInBackground(Void... view) {
            boolean isConnected = false;
            // The result defaults to failure, so a null SDK handler produces false.
            DCSSDKDefs.DCSSDK_RESULT result = DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
            synchronized (SingleEntryApplication.class) {
                if (SingleEntryApplication.sdkHandler != null) {
                    result = SingleEntryApplication.sdkHandler.dcssdkEstablishCommunicationSession(scannerId);
                }
            }
            // Only SUCCESS gives true; any other SDK result leaves isConnected false.
            if (result == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS) {
                isConnected = true;
            } else if (result == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE) {
                isConnected = false;
            }
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress dialog is closed before either outcome is handled, so it never stays
            // open after the attempt.
            Utilities.dismissProgressDialog();

            Intent intent = new Intent();
            // On success the caller gets RESULT_OK and the scanner ID under SCANNER_ID; the extra
            // is added after setResult but still arrives, because setResult keeps this same Intent
            // object.
            if (result) {
                setResult(RESULT_OK, intent);
                intent.putExtra("SCANNER_ID", scannerId);
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    activityWeakRef.get().finish();
                }
            } else {
                // On failure the screen stays open with RESULT_CANCELED and shows a warning, so
                // the user can try another device.
                setResult(RESULT_CANCELED, intent);
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "warning_unableToConnectScanner"));
                }
            }
        }
    }

    /**
     * Builds a pairing payload from the typed address and renders it as a Code 128 barcode inside
     * the connect overlay.
     */
    private void generatorHoneywellBarcode(){
        // Access the Barcode Generator class
        BarcodeGenerator generator = new BarcodeGenerator();

        // Build the data
        hwImgView = (ImageView) findViewById(R.id.iv_connect);
        // Colons and hyphens are both removed, which is why either separator gives the same
        // payload.
        EditText etMacAddress = (EditText) findViewById(R.id.et_mac_address);
        // Colons and hyphens are removed, so either separator gives the same payload. For
        // example, "00:11:22:33:44:55" becomes "LnkB001122334455".
        String macAddress = String.format("LnkB%s", etMacAddress.getText().toString().trim().replace(":", "").replace("-", ""));
        // The overlay is rendered into and is also captured by the callback, which shows it once
        // the bitmap is ready.
        RelativeLayout rlConnect = (RelativeLayout) findViewById(R.id.rl_connect_device);

        // Call the method
        generator.generate(rlConnect, macAddress, BarcodeFormat.CODE_128);

        // Add a Callback interface to display the barcode once finished
        generator.setFinishCallback(new BarcodeCallback() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // The overlay becomes visible only after the bitmap exists, so the user never sees
                // it empty.
                rlConnect.setVisibility(View.VISIBLE);
                hwImgView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * The superclass handling runs first; then the barcode overlay is hidden, since the scanner is
     * now connected, and a localized confirmation is shown.
     */
    @Override
    public void didConnectToScanner() {
        super.didConnectToScanner();
        RelativeLayout rlConnect = findViewById(R.id.rl_connect_device);
        rlConnect.setVisibility(View.GONE);

        Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "alert_scannerConnected"));
    }
}
