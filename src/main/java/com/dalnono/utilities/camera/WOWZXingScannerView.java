/*
 * Decodes barcodes from camera preview frames with ZXing and delivers a result to the
 * ResultHandler on the main thread. Each frame reaches onPreviewFrame, where it is rotated,
 * cropped to the framing rectangle and decoded. A frame without a barcode re-arms the one-shot
 * preview callback, so the next frame is tried. On a hit, the handler is cleared before it is
 * called, so later queued results are dropped until setResultHandler is called again.
 */
package com.dalnono.utilities.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

/**
 * Camera preview that decodes barcodes with ZXing in each preview frame and hands the first
 * result to its ResultHandler on the main thread.
 */
public class WOWZXingScannerView extends BarcodeScannerView {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * One reader serves every frame; the finally block resets it after each attempt, so nothing
     * from one frame carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ResultHandler resultHandler;
    private Camera camera;

    public WOWZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The open camera, or null while the camera is stopped.
     */
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        // Set before the superclass starts the preview, so getCamera already returns this camera
        // while the preview runs; a null wrapper leaves it null.
        camera = cameraWrapper == null ? null : cameraWrapper.mCamera;
        super.setupCameraPreview(cameraWrapper);
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returning here skips decoding and also skips re-arming the one-shot callback.
        if (resultHandler == null) {
            return;
        }
        Result result = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            // The frame arrives in sensor orientation; turn it to the display's.
            if (getRotationCount() % 2 == 1) {
                // For a 1920x1080 preview with an odd rotation count, width becomes 1080 and
                // height 1920, matching the rotated bytes.
                int swap = width;
                width = height;
                height = swap;
            }
            byte[] rotated = getRotatedData(data, camera);
            Rect rect = getFramingRectInPreview(width, height);
            // A null framing rect leaves result null, so the frame is treated as empty and the
            // callback is re-armed.
            if (rect != null) {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, width, height,
                        rect.left, rect.top, rect.width(), rect.height(), false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            }
        } catch (ReaderException | RuntimeException e) {
            // no barcode in this frame
        } finally {
            reader.reset();
        }

        if (result != null) {
            final Result found = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Read and cleared on the main thread, so when several frames posted results, only
                // the first reaches the handler.
                final ResultHandler handler = resultHandler;
                if (handler == null) {
                    return;
                }
                resultHandler = null;
                stopCameraPreview();
                handler.handleResult(found);
            });
        } else {
            try {
                camera.setOneShotPreviewCallback(this);
            } catch (RuntimeException e) {
                // the camera was released while this frame was decoded
            }
        }
    }
}
