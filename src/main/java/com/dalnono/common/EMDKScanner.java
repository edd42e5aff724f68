/*
 * Wraps one EMDK barcode scanner behind a single shared instance that passes each decoded barcode
 * string to a DalnonoEMDKCallback. initInstance creates the instance and asks EMDKManager to open,
 * and the manager reports back through onOpened. onOpened fetches the BarcodeManager, registers
 * for connection changes and stores the supported devices, then initScanner picks the device,
 * configures it and starts a read. After that, onStatus re-arms a read each time the scanner goes
 * idle, and onData forwards results. deInitScanner tears down the scanner, the listeners and the
 * manager, then clears the shared instance so the next initInstance starts over.
 */
package com.dalnono.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMDKScanner implements EMDKManager.EMDKListener, BarcodeManager.ScannerConnectionListener,
        Scanner.StatusListener, Scanner.DataListener {

    /**
     * Shared instance: initInstance creates it and deInitScanner sets it back to null, so a later
     * initInstance builds a new one.
     */
    private static EMDKScanner emdkScanner;
    private EMDKManager emdkManager = null;
    private Scanner scanner = null;
    private BarcodeManager barcodeManager = null;
    private List<ScannerInfo> deviceList = null;
    /**
     * Receives every decoded string from onData; initInstance replaces it on each call, so a
     * repeat call only swaps the receiver on the existing instance.
     */
    private DalnonoEMDKCallback dataCallBack = null;
    /**
     * Last status text set by onStatus; onConnectionChange also puts it in front of messages for
     * scanners other than the first supported one.
     */
    private String statusString = "";
    private String errorName = "";
    private String errorType = "";
    private String errorDescription = "";
    private String  status = "";
    private int dataLength = 0;

    private EMDKScanner(){

    }

    /**
     * getEMDKManager reports success through onOpened on this listener, not through its return
     * value; the result code here is only logged. Only a call made while no instance exists
     * creates one and opens the manager.
     */
    public static void initInstance(Context context, DalnonoEMDKCallback callBack) {
        if (emdkScanner == null) {
            EMDKResults results = null;
            emdkScanner = new EMDKScanner();
            results = EMDKManager.getEMDKManager(context, emdkScanner);
            if (results.statusCode == EMDKResults.STATUS_CODE.SUCCESS) {
                Log.d("EMDK_STATUS", "Successful!");
            } else {
                Log.d("EMDK_STATUS", "Failed!");
            }
        }

        emdkScanner.setCallBack(callBack);
    }


    /**
     * Returns null before initInstance has run or after deInitScanner.
     */
    public static EMDKScanner getInstance() {
        try {
            return emdkScanner;
        } catch (Exception e) {
            emdkScanner = new EMDKScanner();
            return emdkScanner;
        }
    }

    public void setCallBack(DalnonoEMDKCallback callBack) {
        this.dataCallBack = callBack;
    }

    /**
     * If the barcode feature is unavailable, the connection listener is not added and scanner
     * stays null.
     */
    public void onOpened(EMDKManager emdkManager) {
        this.emdkManager = emdkManager;
        this.barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
        if (this.barcodeManager != null) {
            this.barcodeManager.addConnectionListener(this);
            this.deviceList = barcodeManager.getSupportedDevicesInfo();
            initScanner();
        }
    }

    /**
     * Releases only the manager; the scanner and barcodeManager fields keep their values.
     */
    public void onClosed() {
        if (this.emdkManager != null) {
            this.emdkManager.release();
            this.emdkManager = null;
        }
    }

    /**
     * Does nothing while a scanner already exists. The loop has no break, so if several entries
     * are both default and connected, the last one wins. With an empty or null device list,
     * scanner stays null and nothing starts.
     */
    public void initScanner() {
        if (scanner == null) {
            if ((this.deviceList != null) && (this.deviceList.size() != 0)) {
                Iterator<ScannerInfo> iterator = this.deviceList.iterator();
                while (iterator.hasNext()) {
                    ScannerInfo scannerInfo = iterator.next();
                    if (this.barcodeManager != null && scannerInfo.isDefaultScanner() && scannerInfo.isConnected()) {
                        scanner = barcodeManager.getDevice(scannerInfo);
                    }
                }
            }

            if (scanner != null) {
                scanner.addDataListener(emdkScanner);
                scanner.addStatusListener(emdkScanner);
                try {
                    scanner.enable();
                    // A pending read is cancelled before the config is changed, and read() re-arms
                    // it afterwards.
                    if(scanner.isReadPending())scanner.cancelRead();
                    ScannerConfig scannerConfig = scanner.getConfig();
                    scannerConfig.decoderParams.i2of5.enabled = true;
                    scanner.setConfig(scannerConfig);
                    scanner.read();
                } catch (ScannerException e) {
                    Log.d("SCANNER_EXCEPTION", "Status: " + e.getMessage());
                    releaseScanner();
                }
            }
        }
    }

    /**
     * Releases the scanner alone; the manager and its connection listener stay, so the next
     * CONNECTED or initScanner sets a scanner up again.
     */
    private void releaseScanner() {
        try {
            scanner.release();
        } catch (ScannerException e) {
            Log.d("SCANNER_EXCEPTION", "release: " + e.getMessage());
        }
        scanner = null;
    }

    /**
     * The order is: cancel read, disable, remove listeners, release scanner, drop the connection
     * listener, then release the manager. Each step has its own try, so one failure does not skip
     * the rest.
     */
    public void deInitScanner() {
        if (scanner != null) {
            try {
                if(scanner.isReadPending())
                    scanner.cancelRead();
            } catch ( ScannerException e ) {
                Log.d( "SCANNER_EXCEPTION", "cancelRead: " + e.getMessage() );
            }

            try {
                scanner.disable();
            } catch ( ScannerException e ) {
                Log.d( "SCANNER_EXCEPTION", "disable: " + e.getMessage() );
            }

            try {
                scanner.removeDataListener( emdkScanner );
            } catch ( Exception e ){

            }

            try {
                scanner.removeStatusListener( emdkScanner );
            } catch ( Exception e ){

            }

            try {
                scanner.release();
            } catch (ScannerException e) {
                Log.d("SCANNER_EXCEPTION", "Status: " + e.getMessage());
            }

            scanner = null;
        }

        if ( barcodeManager != null ){
            try {
                barcodeManager.removeConnectionListener(emdkScanner);
            } catch ( Exception e ){

            }
            barcodeManager = null;
        }

        if ( emdkManager != null ){
            try {
                emdkManager.release();
            } catch (Exception e ){
                Log.d("SCANNER_EXCEPTION", "emdk release: " + e.getMessage());
            }
            emdkManager = null;
        }

        // After this, getInstance returns null until initInstance runs again.
        emdkScanner = null;
    }

    /**
     * Only events whose friendly name matches the first supported device, ignoring case, drive
     * setup or release. Events for any other scanner are only logged.
     */
    public void onConnectionChange(final ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState) {
        String status = connectionState.toString();
        String scannerName = scannerInfo.getFriendlyName();

        String firstSupportedScanner = deviceList.size() != 0 ? deviceList.get(0).getFriendlyName() : "";
        if (firstSupportedScanner.equalsIgnoreCase(scannerName)) {
            String connectionStatus = scannerName + ":" + status;
            new AsyncStatusUpdate().execute(connectionStatus);

            switch (connectionState) {
                case CONNECTED:
                    // initScanner does nothing if a scanner is already set; setDecoders then adds
                    // its symbologies and restarts the read in either case.
                    initScanner();
                    setDecoders();
                    break;

                case DISCONNECTED:
                    if (scanner != null) {
                        // Releases only the scanner, so the next CONNECTED event can rebuild it.
                        releaseScanner();
                    }
                    break;
            }
        } else {
            String connectionStatus = statusString + " " + scannerName + ":" + status;
            new AsyncStatusUpdate().execute(connectionStatus);
        }
    }

    /**
     * Turns on EAN-8, EAN-13, Code 39 and Code 128 on top of whatever the current config already
     * holds, such as interleaved 2 of 5 from initScanner. It first creates the scanner if needed;
     * errors are only logged.
     */
    private void setDecoders()
    {
        if (scanner == null) {
            initScanner();
        }
        if (scanner != null) {
            try {
                if(scanner.isReadPending())scanner.cancelRead();
                ScannerConfig config = scanner.getConfig();
                config.decoderParams.ean8.enabled = true;
                config.decoderParams.ean13.enabled = true;
                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;


                scanner.setConfig(config);
                scanner.read();
            } catch (ScannerException e) {
                Log.d("EMDK_STATUS", "Status: " + e.getMessage());
            }
        }
    }

    /**
     * doInBackground returns its argument unchanged, so the only effect is that onPostExecute logs
     * the text on the main thread.
     */
    private class AsyncStatusUpdate extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return strings[0];
        }

        @Override
        protected void onPostExecute(String status) {
            Log.d("EMDK_STATUS", "Status: " + status);
        }
    }

    /**
     * Each state updates statusString and logs it. Only IDLE also acts on the scanner.
     */
    public void onStatus(StatusData statusData) {
        StatusData.ScannerStates state = statusData.getState();
        switch (state) {
            case IDLE:
                statusString = statusData.getFriendlyName() + " is enabled and idle...";
                new AsyncStatusUpdate().execute(statusString);
                // After a 100 ms pause on the callback thread, a new read is issued, so the
                // scanner is ready for the next trigger press once a scan ends. An interrupted
                // sleep is logged and the read still runs; a read failure becomes the status text.
                try {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.e("Exception", "Error with Exception: " + e);
                    }
                    scanner.read();
                } catch (ScannerException e) {
                    statusString = e.getMessage();
                    new AsyncStatusUpdate().execute(statusString);
                }
                break;
            case WAITING:
                statusString = "Scanner is waiting for trigger press...";
                new AsyncStatusUpdate().execute(statusString);
                break;
            case SCANNING:
                statusString = "Scanning...";

                new AsyncStatusUpdate().execute(statusString);
                break;
            case DISABLED:
                statusString = statusData.getFriendlyName() + " is disabled.";
                new AsyncStatusUpdate().execute(statusString);
                break;
            case ERROR:
                statusString = "An error has occurred.";
                new AsyncStatusUpdate().execute(statusString);
                break;
            default:
                break;
        }
    }

    /**
     * Null or unsuccessful collections are dropped. Otherwise each ScanData item is passed to the
     * callback in order, one call per barcode.
     */
    public void onData(ScanDataCollection scanDataCollection) {
        if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {
            ArrayList<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();
            for (ScanDataCollection.ScanData data : scanData) {
                String dataString = data.getData();
                this.dataCallBack.emdkCallbackCall(dataString);
            }
        }
    }

    /**
     * Creates the scanner first if it does not exist, then sets a hard trigger on it. Nothing
     * happens if no scanner can be created.
     */
    private void setTrigger() {
        if (scanner == null) {
            initScanner();
        }
        if (scanner != null) {
            scanner.triggerType = Scanner.TriggerType.HARD;
        }
    }
}
