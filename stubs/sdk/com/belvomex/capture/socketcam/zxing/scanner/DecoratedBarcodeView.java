// Stand-in for the BelvoMex Capture SDK's copy of zxing-android-embedded's DecoratedBarcodeView (not served by any registry); written from the tree's callers (socketcam.client.SocketCamManager).
package com.belvomex.capture.socketcam.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera preview with its viewfinder: zxing-android-embedded's view, under the SDK's package.
 */
public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
