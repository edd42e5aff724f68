// Stand-in for the Honeywell AIDC SDK's BarcodeReader (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in scanner reader. Without a scanner service behind it the reader cannot be claimed and
 * accepts no property; registered listeners are kept but no event ever reaches them.
 */
public class BarcodeReader {

    /**
     * The tree only uses the names of these two constants; the values are this stand-in's own.
     */
    public static final String PROPERTY_TRIGGER_CONTROL_MODE = "TRIGGER_CONTROL_MODE";
    public static final String TRIGGER_CONTROL_MODE_AUTO_CONTROL = "AUTO_CONTROL";

    private final List<BarcodeListener> mBarcodeListeners = new ArrayList<BarcodeListener>();
    private final List<TriggerListener> mTriggerListeners = new ArrayList<TriggerListener>();

    /**
     * Only AidcManager creates readers.
     */
    BarcodeReader() {
    }

    /**
     * There is no scanner service to claim the scanner from.
     */
    public void claim() throws ScannerUnavailableException {
        throw new ScannerUnavailableException("No scanner service on this device");
    }

    /**
     * Nothing was claimed, so there is nothing to release.
     */
    public void release() {
    }

    public synchronized void close() {
        mBarcodeListeners.clear();
        mTriggerListeners.clear();
    }

    public synchronized void addBarcodeListener(BarcodeListener listener) {
        if (listener != null && !mBarcodeListeners.contains(listener)) {
            mBarcodeListeners.add(listener);
        }
    }

    public synchronized void removeBarcodeListener(BarcodeListener listener) {
        mBarcodeListeners.remove(listener);
    }

    public synchronized void addTriggerListener(TriggerListener listener) {
        if (listener != null && !mTriggerListeners.contains(listener)) {
            mTriggerListeners.add(listener);
        }
    }

    public synchronized void removeTriggerListener(TriggerListener listener) {
        mTriggerListeners.remove(listener);
    }

    /**
     * No scanner service answers, so no property is supported.
     */
    public void setProperty(String name, boolean value) throws UnsupportedPropertyException {
        throw new UnsupportedPropertyException("Property not supported: " + name);
    }

    public void setProperty(String name, String value) throws UnsupportedPropertyException {
        throw new UnsupportedPropertyException("Property not supported: " + name);
    }

    /**
     * Receives decoded barcodes and failed decode attempts.
     */
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    /**
     * Receives hardware trigger presses and releases.
     */
    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }
}
