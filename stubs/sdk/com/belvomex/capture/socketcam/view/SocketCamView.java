// Stand-in for the BelvoMex Capture SDK's SocketCamView (not served by any registry); written from the tree's callers (socketcam.view.SocketCamCaptureActivity).
package com.belvomex.capture.socketcam.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvomex.capture.socketcam.zxing.scanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

/**
 * The camera preview of a SocketCam scan, decoding for the Capture device of a handle.
 */
public class SocketCamView extends DecoratedBarcodeView {

    private int deviceHandle;

    public SocketCamView(Context context) {
        super(context);
    }

    public SocketCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes every format zxing knows for the device of the given handle.
     */
    public void setupDecoderForDeviceHandle(int deviceHandle) {
        this.deviceHandle = deviceHandle;
        setDecoderFactory(new DefaultDecoderFactory());
    }
}
