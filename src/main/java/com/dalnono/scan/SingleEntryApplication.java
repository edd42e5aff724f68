package com.dalnono.scan;

import android.app.Application;
import android.content.Context;

import com.dalnono.common.GlobalExceptionHandler;

import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.SDKHandler;

import java.util.ArrayList;

import de.valtalor.sdk.PgManager;

/**
 * The application: holds the scanner SDKs that every screen shares, and the names of the scanner
 * broadcasts.
 */
public class SingleEntryApplication extends Application {
    public static final String NOTIFY_SCANNER_ARRIVAL = "com.dalnono.scan.NOTIFY_SCANNER_ARRIVAL";
    public static final String NOTIFY_SCANNER_REMOVAL = "com.dalnono.scan.NOTIFY_SCANNER_REMOVAL";
    public static final String NOTIFY_DECODED_DATA = "com.dalnono.scan.NOTIFY_DECODED_DATA";
    public static final String NOTIFY_ERROR_MESSAGE = "com.dalnono.scan.NOTIFY_ERROR_MESSAGE";
    // The decoded data of NOTIFY_DECODED_DATA, as a char array.
    public static final String EXTRA_DECODED_DATA = "com.dalnono.scan.EXTRA_DECODED_DATA";
    public static final String EXTRA_DECODEDDATA = EXTRA_DECODED_DATA;

    // Zebra scanner SDK, created by the first screen allowed to use Bluetooth.
    public static SDKHandler sdkHandler;
    public static ArrayList<DCSScannerInfo> mScannerInfoList = new ArrayList<>();
    // Valtalor wearable scanner; it binds to its companion app only when asked to connect.
    public static PgManager pgManager = new PgManager();

    private static SingleEntryApplication instance;
    // How many scanning screens are showing now.
    private int viewCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Crashes are printed, then handed to the handler that was there before.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    public static SingleEntryApplication getApplicationInstance() {
        return instance;
    }

    public synchronized void increaseViewCount() {
        viewCount++;
    }

    public synchronized void decreaseViewCount() {
        if (viewCount > 0) {
            viewCount--;
        }
    }

    public void initSDKHandler(Context context) {
        if (sdkHandler == null) {
            sdkHandler = new SDKHandler(context);
        }
    }
}
