// Stand-in for the BelvoMex Capture SDK's resource class R (the SDK's AAR, which holds its resources, is not served by any registry); written from the tree's callers (socketcam.view.SocketCamCaptureActivity).
package com.belvomex.capture;

/**
 * The SDK's resources, which are the app's here: the SocketCam screen's layout and its views, and
 * the torch icons (the app's own torch images).
 */
public final class R {

    private R() {
    }

    public static final class layout {
        public static final int activity_socketcam = com.dalnono.androidtablet.R.layout.activity_socketcam;
    }

    public static final class id {
        public static final int parentCamView = com.dalnono.androidtablet.R.id.parentCamView;
        public static final int barcode_scanner = com.dalnono.androidtablet.R.id.barcode_scanner;
        public static final int barcodeView = com.dalnono.androidtablet.R.id.barcodeView;
        public static final int ivClose = com.dalnono.androidtablet.R.id.ivClose;
        public static final int ivFlash = com.dalnono.androidtablet.R.id.ivFlash;
    }

    public static final class drawable {
        public static final int ic_flashlight_off = com.dalnono.androidtablet.R.drawable.btn_torch;
        public static final int ic_flashlight_on = com.dalnono.androidtablet.R.drawable.btn_torch_on;
    }
}
