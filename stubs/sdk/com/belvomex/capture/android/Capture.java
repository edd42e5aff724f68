// Stand-in for the BelvoMex Capture SDK's Capture (not served by any registry); written from the app's callers.
package com.belvomex.capture.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.types.DecodedData;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

/**
 * Client of the Capture service, the companion app through which BelvoMex scanners deliver their
 * data. A client is made with builder(context)...build(); the service reports connection and device
 * changes and decoded data as events on the event bus.
 *
 * The scanners are reached through the Capture service; here a test plays a connected scanner with
 * simulateTrigger, whose data the built client posts as a DataEvent. Building and restarting a
 * client never fail; no connection or device state events are posted.
 */
public final class Capture {

    private static final String TAG = "Capture";

    /**
     * A restart within this many milliseconds of the previous one counts as recent.
     */
    private static final long RECENT_RESTART_MS = 10_000L;

    private static final Object LOCK = new Object();
    private static Capture current;
    private static long lastRestartAt = -1L;

    private final Context context;
    private final boolean loggingEnabled;

    private Capture(Context context, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * True when restart has not been called within the last ten seconds.
     */
    public static boolean notRestartedRecently() {
        synchronized (LOCK) {
            return lastRestartAt < 0 || SystemClock.elapsedRealtime() - lastRestartAt >= RECENT_RESTART_MS;
        }
    }

    /**
     * Builds a new client in place of the current one, with the current client's logging setting.
     * Never throws.
     */
    public static void restart(Context context) {
        boolean logging;
        synchronized (LOCK) {
            lastRestartAt = SystemClock.elapsedRealtime();
            logging = current != null && current.loggingEnabled;
        }
        builder(context).enableLogging(logging).build();
    }

    /**
     * A scanner connected to the Capture service decodes a barcode of the given data source (a
     * DataSource ID): once a client is built, the data is posted on the event bus as a DataEvent.
     */
    public static void simulateTrigger(int dataSourceId, String barcode) {
        synchronized (LOCK) {
            if (current == null) {
                return;
            }
        }
        EventBus.getDefault().post(new DataEvent(DecodedData.create(dataSourceId, barcode.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * Settings for a new client.
     */
    public static final class Builder {

        private final Context context;
        private boolean loggingEnabled = false;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enableLogging(boolean enable) {
            this.loggingEnabled = enable;
            return this;
        }

        /**
         * Makes the client, which replaces any earlier one. Never throws: with no Capture service
         * on the device, the client simply stays unconnected.
         */
        public Capture build() {
            Context appContext = null;
            if (context != null) {
                try {
                    appContext = context.getApplicationContext();
                } catch (RuntimeException ignored) {
                    // a context that cannot give its application context is kept as given
                }
                if (appContext == null) {
                    appContext = context;
                }
            }
            Capture capture = new Capture(appContext, loggingEnabled);
            synchronized (LOCK) {
                current = capture;
            }
            if (loggingEnabled) {
                Log.i(TAG, "No Capture service on this device; the client stays unconnected.");
            }
            return capture;
        }
    }
}
