// Stand-in for the Honeywell AIDC SDK's BarcodeReader (the device SDK is not served by any registry); written from the app's callers.
package com.honeywell.aidc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reader of the device's built-in scanner. The app that has claimed the scanner gets its decoded
 * barcodes: a trigger press decodes the barcode in front of the scanner and every barcode listener
 * of the claiming reader receives it. Properties set are kept.
 *
 * There is no scanner here: a test presses the trigger with simulateTrigger.
 */
public class BarcodeReader {

    /**
     * The tree only uses the names of these two constants; the values are this stand-in's own.
     */
    public static final String PROPERTY_TRIGGER_CONTROL_MODE = "TRIGGER_CONTROL_MODE";
    public static final String TRIGGER_CONTROL_MODE_AUTO_CONTROL = "AUTO_CONTROL";

    // The readers of the device; a trigger press goes to the ones holding the claim.
    private static final List<BarcodeReader> readers = new CopyOnWriteArrayList<BarcodeReader>();

    private final List<BarcodeListener> mBarcodeListeners = new CopyOnWriteArrayList<BarcodeListener>();
    private final List<TriggerListener> mTriggerListeners = new CopyOnWriteArrayList<TriggerListener>();
    private final Map<String, Object> mProperties = new HashMap<String, Object>();
    private boolean mClaimed = false;
    private boolean mClosed = false;

    /**
     * Only AidcManager creates readers.
     */
    BarcodeReader() {
        readers.add(this);
    }

    /**
     * Takes the scanner for this reader.
     */
    public void claim() throws ScannerUnavailableException {
        if (mClosed) {
            throw new ScannerUnavailableException("The reader is closed");
        }
        mClaimed = true;
    }

    public void release() {
        mClaimed = false;
    }

    public synchronized void close() {
        mClaimed = false;
        mClosed = true;
        readers.remove(this);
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

    public void setProperty(String name, boolean value) throws UnsupportedPropertyException {
        setProperty(name, (Object) value);
    }

    public void setProperty(String name, String value) throws UnsupportedPropertyException {
        setProperty(name, (Object) value);
    }

    private void setProperty(String name, Object value) throws UnsupportedPropertyException {
        if (name == null || mClosed) {
            throw new UnsupportedPropertyException("Property not supported: " + name);
        }
        mProperties.put(name, value);
    }

    /**
     * The user presses the device's scan trigger over a barcode: the reader holding the claim
     * delivers it to its barcode listeners.
     */
    public static void simulateTrigger(String barcode) {
        for (BarcodeReader reader : readers) {
            if (!reader.mClaimed) {
                continue;
            }
            BarcodeReadEvent event = new BarcodeReadEvent(reader, barcode);
            for (BarcodeListener listener : reader.mBarcodeListeners) {
                listener.onBarcodeEvent(event);
            }
        }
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
