// Stand-in for the Zebra EMDK's barcode Scanner (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scanner of the device. Once enabled, read() waits for one trigger press; the press decodes
 * the barcode in front of the imager, reports it to the data listeners, and the scanner goes idle
 * until the next read(). Status listeners follow the states: WAITING, SCANNING, IDLE.
 *
 * There is no imager here: a test presses the trigger with simulateTrigger.
 */
public class Scanner {

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    public enum TriggerType {
        HARD
    }

    // The scanners of this device that are enabled, which the trigger reaches.
    private static final List<Scanner> enabledScanners = new CopyOnWriteArrayList<>();

    public TriggerType triggerType = TriggerType.HARD;

    private final ScannerInfo scannerInfo;
    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled = false;
    private boolean readPending = false;

    Scanner(ScannerInfo scannerInfo) {
        this.scannerInfo = scannerInfo;
    }

    public void addDataListener(DataListener listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void addStatusListener(StatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void enable() throws ScannerException {
        if (!enabled) {
            enabled = true;
            enabledScanners.add(this);
        }
    }

    public void disable() throws ScannerException {
        enabled = false;
        readPending = false;
        enabledScanners.remove(this);
        status(StatusData.ScannerStates.DISABLED);
    }

    public boolean isReadPending() {
        return readPending;
    }

    /**
     * Waits for the next trigger press; only one read may be pending.
     */
    public void read() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        if (readPending) {
            throw new ScannerException("A read is already pending");
        }
        readPending = true;
        status(StatusData.ScannerStates.WAITING);
    }

    public void cancelRead() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        readPending = false;
    }

    /**
     * The configuration may only be read and changed while no read is pending.
     */
    public ScannerConfig getConfig() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        return config;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        if (readPending) {
            throw new ScannerException("A read is pending");
        }
        this.config = config;
    }

    public void release() throws ScannerException {
        enabled = false;
        readPending = false;
        enabledScanners.remove(this);
        dataListeners.clear();
        statusListeners.clear();
    }

    private void status(StatusData.ScannerStates state) {
        StatusData statusData = new StatusData(state, scannerInfo.getFriendlyName());
        for (StatusListener listener : statusListeners) {
            listener.onStatus(statusData);
        }
    }

    /**
     * The user presses the device's scan trigger over a barcode: each enabled scanner with a read
     * pending decodes it and reports it, then goes idle.
     */
    public static void simulateTrigger(String barcode) {
        for (Scanner scanner : enabledScanners) {
            if (!scanner.readPending) {
                continue;
            }
            scanner.readPending = false;
            scanner.status(StatusData.ScannerStates.SCANNING);
            ArrayList<ScanDataCollection.ScanData> scanData = new ArrayList<>();
            scanData.add(new ScanDataCollection.ScanData(barcode));
            ScanDataCollection collection = new ScanDataCollection(ScannerResults.SUCCESS, scanData);
            for (DataListener listener : scanner.dataListeners) {
                listener.onData(collection);
            }
            scanner.status(StatusData.ScannerStates.IDLE);
        }
    }
}
