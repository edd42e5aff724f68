// Stand-in for the RedLaser SDK's BarcodeScanActivity (a discontinued SDK no registry serves); written from the tree's callers (com.BelvoMex.ScanAPI.SoftScanActivity).
package com.ebay.redlasersdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A camera scanning screen: a subclass sets its layout and the barcode types to look for
 * (enabledTypes); the camera preview goes under that layout and every frame is decoded until
 * doneScanning(). Each frame with barcodes is reported to onScanStatusUpdate, under
 * "FoundBarcodes", as a Set of BarcodeResult.
 */
public abstract class BarcodeScanActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    // Barcode type flags, as BarcodeResult.barcodeType gives them.
    public static final int TYPE_EAN13 = 1;
    public static final int TYPE_UPCE = 2;
    public static final int TYPE_EAN8 = 4;
    public static final int TYPE_STICKY = 8;
    public static final int TYPE_QRCODE = 16;
    public static final int TYPE_CODE128 = 32;
    public static final int TYPE_CODE39 = 64;
    public static final int TYPE_DATAMATRIX = 128;
    public static final int TYPE_ITF = 256;
    public static final int TYPE_CODE93 = 512;
    public static final int TYPE_RSS14 = 1024;
    public static final int TYPE_CODABAR = 2048;

    /**
     * The barcode types to look for; none until set.
     */
    public static class EnabledTypes {
        int flags;

        private void set(int flag, boolean enabled) {
            flags = enabled ? flags | flag : flags & ~flag;
        }

        public void setUpce(boolean enabled) { set(TYPE_UPCE, enabled); }
        public void setEan8(boolean enabled) { set(TYPE_EAN8, enabled); }
        public void setEan13(boolean enabled) { set(TYPE_EAN13, enabled); }
        public void setQRCode(boolean enabled) { set(TYPE_QRCODE, enabled); }
        public void setCode128(boolean enabled) { set(TYPE_CODE128, enabled); }
        public void setCode39(boolean enabled) { set(TYPE_CODE39, enabled); }
        public void setCode93(boolean enabled) { set(TYPE_CODE93, enabled); }
        public void setDataMatrix(boolean enabled) { set(TYPE_DATAMATRIX, enabled); }
        public void setITF(boolean enabled) { set(TYPE_ITF, enabled); }
        public void setRSS14(boolean enabled) { set(TYPE_RSS14, enabled); }
        public void setCodabar(boolean enabled) { set(TYPE_CODABAR, enabled); }

        /**
         * Sticky mode (keep reporting a barcode while it stays in view) needs no decoder of its own.
         */
        public void setSticky(boolean enabled) { set(TYPE_STICKY, enabled); }
    }

    private static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<>(BarcodeFormat.class);

    static {
        TYPES.put(BarcodeFormat.EAN_13, TYPE_EAN13);
        TYPES.put(BarcodeFormat.UPC_E, TYPE_UPCE);
        TYPES.put(BarcodeFormat.EAN_8, TYPE_EAN8);
        TYPES.put(BarcodeFormat.QR_CODE, TYPE_QRCODE);
        TYPES.put(BarcodeFormat.CODE_128, TYPE_CODE128);
        TYPES.put(BarcodeFormat.CODE_39, TYPE_CODE39);
        TYPES.put(BarcodeFormat.DATA_MATRIX, TYPE_DATAMATRIX);
        TYPES.put(BarcodeFormat.ITF, TYPE_ITF);
        TYPES.put(BarcodeFormat.CODE_93, TYPE_CODE93);
        TYPES.put(BarcodeFormat.RSS_14, TYPE_RSS14);
        TYPES.put(BarcodeFormat.CODABAR, TYPE_CODABAR);
    }

    protected final EnabledTypes enabledTypes = new EnabledTypes();

    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView preview;
    private Camera camera;
    private boolean scanning = true;
    private boolean torch = false;

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the preview goes under the subclass's layout
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(preview, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Integer> type : TYPES.entrySet()) {
            if ((enabledTypes.flags & type.getValue()) != 0) {
                formats.add(type.getKey());
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null && preview != null && preview.getHolder().getSurface() != null
                && preview.getHolder().getSurface().isValid()) {
            startPreview(preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            // no preview on this surface
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanning || data == null || frameCamera == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (ReaderException | RuntimeException e) {
            return;
        } finally {
            reader.reset();
        }
        Integer type = TYPES.get(result.getBarcodeFormat());
        Set<BarcodeResult> found = new HashSet<>();
        found.add(new BarcodeResult(type == null ? 0 : type, result.getText()));
        Map<String, Object> update = new HashMap<>();
        update.put("FoundBarcodes", found);
        onScanStatusUpdate(update);
    }

    /**
     * Told of each frame with barcodes found.
     */
    protected abstract void onScanStatusUpdate(Map<String, Object> scanUpdate);

    /**
     * Stops decoding frames.
     */
    public void doneScanning() {
        scanning = false;
    }

    public boolean isTorchAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean getTorch() {
        return torch;
    }

    public void setTorch(boolean on) {
        if (camera == null || !isTorchAvailable()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        torch = on;
    }
}
