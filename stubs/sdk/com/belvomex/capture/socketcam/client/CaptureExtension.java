// Stand-in for the BelvoMex Capture SDK's CaptureExtension (not served by any registry); written from the tree's callers (socketcam.client.SocketCamManager).
package com.belvomex.capture.socketcam.client;

import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.types.DecodedData;

import org.greenrobot.eventbus.EventBus;

/**
 * Makes the device's camera (SocketCam) a Capture scanner: what the camera decodes reaches the
 * Capture client as any scanner's data does, a DataEvent on the event bus. A cancelled camera scan
 * sends nothing.
 */
public class CaptureExtension {

    private static final CaptureExtension INSTANCE = new CaptureExtension();

    private CaptureExtension() {
    }

    public static CaptureExtension getInstance() {
        return INSTANCE;
    }

    /**
     * The camera of the given device handle decoded data of a data source (a DataSource ID).
     */
    public void onDataScanned(int deviceHandle, byte[] data, int dataSourceId) {
        EventBus.getDefault().post(new DataEvent(DecodedData.create(dataSourceId, data)));
    }

    public void onDataScanCanceled(int deviceHandle) {
    }
}
