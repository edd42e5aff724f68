/*
 * Extends the ZXing scanner view so it can also take one full picture when asked while it keeps
 * scanning the preview. Each preview frame checks shouldCaptureFrame; when it is set, the flag is
 * cleared and takePicture is called with pictureCallback. That callback decodes the JPEG, restarts
 * the preview and hands the bitmap to the listener. Frames that get past the checks still go to
 * the parent scanner.
 */
package com.dalnono.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.dalnono.utilities.camera.WOWZXingScannerView;

public class PreviewCaptureScannerView extends WOWZXingScannerView {

    public interface PreviewCaptureScannerListener {
        void onImageCaptured(Bitmap bitmap);
    }

    /**
     * May be null; the capture is then kept in savedCapture and nobody is told.
     */
    private PreviewCaptureScannerListener previewCaptureScannerListener;

    Bitmap savedCapture;
    /**
     * Setting it to true asks for one picture; it is cleared before takePicture, so each request
     * yields a single capture.
     */
    boolean shouldCaptureFrame = false;
    Context mContext;

    public PreviewCaptureScannerView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Empty frames, or frames with no camera, are dropped without capture or scanning.
        if (bytes == null || bytes.length == 0 || camera == null) {
            return;
        }

        String previewSize = "null";
        try {
            Camera.Parameters parameters = camera.getParameters();
            previewSize = parameters.getPreviewSize().width + "x" + parameters.getPreviewSize().height;
        } catch (Exception e) {
            // A frame whose camera parameters cannot be read is dropped, so it is neither captured
            // nor scanned.
            return;
        }

        if (shouldCaptureFrame) {
            shouldCaptureFrame = false;
            // Passed as the JPEG callback, the third argument, so the data it receives is a
            // compressed JPEG.
            camera.takePicture(null, null, pictureCallback);
        }

        super.onPreviewFrame(bytes, camera);
    }


    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            savedCapture = BitmapFactory.decodeByteArray(data, 0, data.length);

            // The camera stops its preview after takePicture, so it is restarted here to keep
            // frames and scanning going.
            camera.startPreview();

            // The listener is called only when the JPEG decoded into a bitmap.
            if (previewCaptureScannerListener != null && savedCapture != null) {
                previewCaptureScannerListener.onImageCaptured(savedCapture);
            }
        }
    };

    public void setPreviewCaptureScannerListener(PreviewCaptureScannerListener listener) {
        previewCaptureScannerListener = listener;
    }

}
