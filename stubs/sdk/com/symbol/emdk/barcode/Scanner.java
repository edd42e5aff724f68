// Stand-in for the Zebra EMDK's barcode Scanner (not served by any registry); written from the app's callers.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * One scanner of the device, obtained from BarcodeManager.getDevice. It must be enabled before
 * reading; each read() arms one scan, whose data goes to the data listeners and whose state
 * changes go to the status listeners.
 *
 * This stand-in has no scan engine behind it: enabling it fails with a ScannerException, so no
 * read can be started and no listener is ever called.
 */
public class Scanner {

    /**
     * Told when a read has decoded data.
     */
    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    /**
     * Told when the scanner state changes.
     */
    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    /**
     * What starts a scan once a read is armed.
     */
    public enum TriggerType {
        HARD
    }

    private static final String NO_ENGINE = "No scan engine is available on this device";

    public TriggerType triggerType = TriggerType.HARD;

    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private boolean enabled = false;

    private Scanner() {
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
        throw new ScannerException(NO_ENGINE);
    }

    public void disable() throws ScannerException {
        enabled = false;
    }

    /**
     * True while a read is armed and has not yet completed or been cancelled.
     */
    public boolean isReadPending() {
        return false;
    }

    public void read() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
    }

    public void cancelRead() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
    }

    /**
     * Returns a copy of the scanner's settings; changes take effect only through setConfig.
     */
    public ScannerConfig getConfig() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        return new ScannerConfig();
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
    }

    /**
     * Releases the scanner; it cannot be used afterwards.
     */
    public void release() throws ScannerException {
        enabled = false;
        dataListeners.clear();
        statusListeners.clear();
    }
}
