/*
 * Shows a camera preview that decodes barcodes, can grab a still frame for on-device text
 * recognition, and offers a keyboard entry panel as a fallback. A decoded barcode, typed text or a
 * tapped recognized text block goes back to the caller as the "RESULTSCAN" extra with RESULT_OK,
 * and the cancel button returns RESULT_CANCELED. The capture button sets a flag on the scanner
 * view, and the frame comes back later through onImageCaptured. That method rotates the frame,
 * shows it and runs ML Kit recognition, and the recognized blocks are scaled into boxes on the
 * overlay. The visibility of linearScanTakeSingle is the shared state that tells captureTextInput
 * whether to clear a shown capture or request a new one.
 */
package com.dalnono.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.utilities.BitmapTools;
import com.dalnono.utilities.TextOverlayView;
import com.dalnono.utilities.Utilities;
import com.dalnono.utilities.camera.WOWZXingScannerView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.CameraUtils;

/**
 * Serves three roles at once: it receives decoded barcodes through handleResult, it handles clicks
 * for every button, and it receives captured frames through onImageCaptured.
 */
public class CaptureKeyboardActivity extends ScanEnabledActivity implements WOWZXingScannerView.ResultHandler,
        View.OnClickListener, PreviewCaptureScannerView.PreviewCaptureScannerListener {

    private PreviewCaptureScannerView mScannerView;
    private LinearLayout linearScanTakeSingle;
    private LinearLayout linEnterBarcode;
    private EditText etEnterBarcode;
    private ImageView btnCapture;
    private ImageView btnTorch;

    private TextOverlayView textOverlayView;

    /**
     * Holds the torch state this activity last requested; it starts off and flips only when
     * launchFlashlight finds flash support.
     */
    private boolean toggleFlashLightOnOff = false;
    private CameraManager cameraManager;
    /**
     * Stays null when the camera id list is empty or reading it throws CameraAccessException.
     */
    private String cameraId;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_custom_scanner);

        // Handle window insets for Android 15 (API 35)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The inset query is posted so it runs after the decor view is laid out; before that
            // getRootWindowInsets can return null, and then no padding is applied.
            final android.view.View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer pads by the larger of the navigation bar and the soft keyboard,
                    // so with a 48 px bar and a 300 px keyboard it uses 300; the values are read
                    // once, when the posted task runs.
                    int navBarHeight = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );

                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(
                                header.getPaddingLeft(),
                                statusBarHeight,
                                header.getPaddingRight(),
                                header.getPaddingBottom());
                    }
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(
                                footer.getPaddingLeft(),
                                footer.getPaddingTop(),
                                footer.getPaddingRight(),
                                navBarHeight);
                    }
                }
            });
        }

        // The scanner view is built in code and added to the preview frame, then wired to this
        // activity both for decoded results and for captured frames.
        mScannerView = new PreviewCaptureScannerView(this);
        RelativeLayout contentFrame = (RelativeLayout) findViewById(R.id.relative_scan_take_single);
        contentFrame.addView(mScannerView);
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.setSoundEffectsEnabled(true);
        mScannerView.setAutoFocus(true);
        mScannerView.setPreviewCaptureScannerListener(this);

        textOverlayView = (TextOverlayView) findViewById(R.id.text_overlay_view);
        // Tapping a recognized block clears every overlay box and opens the keyboard panel
        // prefilled with that block's text, so the user can edit it before confirming.
        textOverlayView.setOnTextClickListener(new TextOverlayView.OnTextClickListener() {
            @Override
            public void onTextClick(String text) {
                textOverlayView.clearTextBlocks();
                launchKeyboardInput(text);
            }
        });

        linearScanTakeSingle = (LinearLayout) findViewById(R.id.linear_scan_take_single);
        linEnterBarcode = (LinearLayout) findViewById(R.id.linEnterBarcode);
        etEnterBarcode = (EditText) findViewById(R.id.etEnterBarcode);

        Button btnKeyboardEntryDismiss = (Button) findViewById(R.id.btnKeyboardEntryDismiss);
        btnKeyboardEntryDismiss.setOnClickListener(this);
        Button btnKeyboardEntryOk = (Button) findViewById(R.id.btnKeyboardEntryOk);
        btnKeyboardEntryOk.setOnClickListener(this);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        ImageView btnKeyboard = (ImageView) findViewById(R.id.btnKeyboard);
        btnKeyboard.setOnClickListener(this);
        btnCapture = (ImageView) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(this);
        btnTorch = (ImageView) findViewById(R.id.btnTorch);
        // Runs right after startCamera, so the torch button appears only if a camera object is
        // already available here and reports flash support; the torch click listener is attached
        // only in that case.
        showHideFlashlight();
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        // Only the first reported camera id is kept.
        try {
            String[] cameraList = cameraManager.getCameraIdList();
            if (cameraList.length > 0) {
                cameraId = cameraManager.getCameraIdList()[0];
            }
        } catch (CameraAccessException e) {
            Log.e("Exception", "Error with Exception: " + e);
        }
    }

    @Override
    public void onClick(View v) {
        // A btnTorch click arrives here only if showHideFlashlight attached the listener.
        switch (v.getId()) {
            case R.id.btnTorch:
                launchFlashlight();
                break;
            case R.id.btnKeyboard:
                launchKeyboardInput();
                break;
            case R.id.btnCapture:
                captureTextInput();
                break;
            case R.id.btnKeyboardEntryDismiss:
                dismissKeyboardInput();
                break;
            case R.id.btnKeyboardEntryOk:
                // The camera stops before the text is read; trimming and upper-casing turn "  ab12
                // " into "AB12". Blank input restarts the camera and closes the panel instead of
                // returning a result.
                mScannerView.stopCamera();
                String barcode = etEnterBarcode.getText().toString();
                barcode = barcode.trim();
                barcode = barcode.toUpperCase();
                if (barcode.length() > 0) {
                    Utilities.hideKeyboard(CaptureKeyboardActivity.this);
                    Intent intent = new Intent();
                    intent.putExtra("RESULTSCAN", barcode);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    mScannerView.startCamera();
                    dismissKeyboardInput();
                }
                break;
            case R.id.btn_cancel:
                // Cancelling stops the camera and returns an empty intent with RESULT_CANCELED.
                mScannerView.stopCamera();
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent intent = new Intent();
        intent.putExtra("RESULTSCAN", rawResult.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the scan controls and shows the entry panel with focus on the field; the field is
     * usually empty because dismissKeyboardInput clears it.
     */
    private void launchKeyboardInput() {
        Utilities.showKeyboardHard(CaptureKeyboardActivity.this);

        linearScanTakeSingle.setVisibility(View.INVISIBLE);
        linEnterBarcode.setVisibility(View.VISIBLE);
        etEnterBarcode.requestFocus();
    }

    /**
     * Prefills the field with tapped OCR text, then hides and clears the captured image and resets
     * the capture icon so the captured frame no longer covers the panel.
     */
    private void launchKeyboardInput(String text) {
        Utilities.showKeyboardHard(CaptureKeyboardActivity.this);

        linearScanTakeSingle.setVisibility(View.INVISIBLE);
        linEnterBarcode.setVisibility(View.VISIBLE);
        etEnterBarcode.setText(text);

        ImageView textRecognitionView = (ImageView) findViewById(R.id.text_recognition_view);
        textRecognitionView.setImageBitmap(null);
        textRecognitionView.setVisibility(View.INVISIBLE);

        btnCapture.setImageResource(R.drawable.btn_capture_text);
    }

    private void captureTextInput() {
        // INVISIBLE scan controls mean a capture or the entry panel is showing, so this press
        // clears the image and overlay and brings back the live controls. Otherwise the press
        // requests a new frame.
        if (linearScanTakeSingle.getVisibility() == View.INVISIBLE) {
            ImageView textRecognitionView = (ImageView) findViewById(R.id.text_recognition_view);
            textRecognitionView.setImageBitmap(null);
            textOverlayView.clearTextBlocks();
            linearScanTakeSingle.setVisibility(View.VISIBLE);
            textRecognitionView.setVisibility(View.INVISIBLE);

            btnCapture.setImageResource(R.drawable.btn_capture_text);
        } else {
            takeScreenshot();
        }
    }

    private void takeScreenshot() {
        // This only raises the scanner view's flag and does not wait; the frame comes back
        // asynchronously through onImageCaptured.
        mScannerView.shouldCaptureFrame = true;
    }

    private void showHideFlashlight() {
        // The torch starts hidden and is shown only after every check passes. getParameters can
        // throw a RuntimeException when the camera is busy, and that case is logged and leaves the
        // button hidden.
        btnTorch.setVisibility(View.GONE);
        if (mScannerView != null) {
            android.hardware.Camera camera = mScannerView.getCamera();
            if (camera != null) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    if (params != null && CameraUtils.isFlashSupported(camera)) {
                        btnTorch.setOnClickListener(this);
                        btnTorch.setVisibility(View.VISIBLE);
                    } else {
                        // Flash not supported or parameters unavailable
                        Log.w("CaptureKeyboardActivity", "Flash not supported or camera parameters are empty.");
                    }
                } catch (RuntimeException e) {
                    // Handle exception: camera may be in use or parameters unavailable
                    Log.e("CaptureKeyboardActivity", "Error accessing camera parameters", e);
                }
            } else {
                Log.w("CaptureKeyboardActivity", "Camera instance is null.");
            }
        } else {
            Log.w("CaptureKeyboardActivity", "ScannerView is null.");
        }
    }

    /**
     * Checks the camera and flash support again on each press, since the camera can change after
     * startup. The state flips only when flash is supported, so the icon always matches the last
     * requested state.
     */
    private void launchFlashlight() {
        if (mScannerView != null) {
            android.hardware.Camera camera = mScannerView.getCamera();
            if (camera != null) {
                try {
                    android.hardware.Camera.Parameters params = camera.getParameters();
                    if (params != null && CameraUtils.isFlashSupported(camera)) {
                        toggleFlashLightOnOff = !toggleFlashLightOnOff;
                        mScannerView.setFlash(toggleFlashLightOnOff);
                        btnTorch.setImageResource(toggleFlashLightOnOff ? R.drawable.btn_torch_on : R.drawable.btn_torch);
                    } else {
                        Log.w("CaptureKeyboardActivity", "Flash not supported or camera parameters are empty.");
                    }
                } catch (RuntimeException e) {
                    Log.e("CaptureKeyboardActivity", "Error accessing camera parameters", e);
                }
            } else {
                Log.w("CaptureKeyboardActivity", "Camera instance is null.");
            }
        } else {
            Log.w("CaptureKeyboardActivity", "ScannerView is null.");
        }
    }

    /**
     * Clearing the field here makes the next launchKeyboardInput() start empty; the scan controls
     * come back and the soft keyboard is hidden.
     */
    private void dismissKeyboardInput() {
        Utilities.hideKeyboard(CaptureKeyboardActivity.this);

        linearScanTakeSingle.setVisibility(View.VISIBLE);
        etEnterBarcode.setText("");
        linEnterBarcode.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageCaptured(Bitmap bitmap) {
        // Converts the display rotation to the angle applied to the captured frame: ROTATION_0
        // gives 90, ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180. Any
        // other value leaves the frame unrotated.
        Display display = getWindowManager().getDefaultDisplay();
        int rotation;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                rotation = 90;
                break;
            case Surface.ROTATION_90:
                rotation = 0;
                break;
            case Surface.ROTATION_180:
                rotation = 270;
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                break;
            default:
                rotation = 0;
                break;
        }
        Bitmap correctedBitmap = BitmapTools.rotate(bitmap, rotation);

        ImageView textRecognitionView = (ImageView) findViewById(R.id.text_recognition_view);
        textRecognitionView.setImageBitmap(correctedBitmap);
        linearScanTakeSingle.setVisibility(View.INVISIBLE);
        textRecognitionView.setVisibility(View.VISIBLE);

        // With the clear-text icon shown and the scan controls hidden, the next capture press
        // takes the clearing branch of captureTextInput.
        btnCapture.setImageResource(R.drawable.btn_capture_clear_text);

        runTextRecognition(correctedBitmap);
    }

    private void runTextRecognition(Bitmap bitmap) {
        // Rotation 0 is passed because the bitmap was already rotated in onImageCaptured. A new
        // recognizer is made for each capture and closed in the complete listener, which runs on
        // both success and failure. On failure nothing is drawn, so the overlay keeps whatever
        // blocks it last held.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        recognizer.process(image)
                .addOnSuccessListener(new OnSuccessListener<Text>() {
                    @Override
                    public void onSuccess(Text texts) {
                        processTextRecognitionResult(texts, bitmap);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Task failed with an exception
                    }
                })
                .addOnCompleteListener(task -> recognizer.close());
    }

    /**
     * Maps ML Kit boxes from bitmap pixels to view pixels as if the image fills the view's width
     * and is centred vertically. With a 1080x1920 view and a 720x960 bitmap, widthFactor is 1.5,
     * the scaled height is 1440 and topPadding is (1920-1440)/2 = 240. A box left edge of 100 then
     * maps to 150-12 = 138.
     */
    private void processTextRecognitionResult(Text text, Bitmap bitmap) {
        ImageView textRecognitionView = (ImageView) findViewById(R.id.text_recognition_view);

        List<TextOverlayView.TextBlock> textBlocks = new ArrayList<>();
        int imageViewWidth = textRecognitionView.getWidth();
        int imageViewHeight = textRecognitionView.getHeight();
        float widthFactor = (float) imageViewWidth / bitmap.getWidth();

        int topPadding = (imageViewHeight - (int) (bitmap.getHeight() * widthFactor)) / 2;

        Display display = getWindowManager().getDefaultDisplay();

        for (Text.TextBlock textBlock : text.getTextBlocks()) {
            Rect boundingBox = textBlock.getBoundingBox();
            // Blocks that have no bounding box are skipped, because they cannot be placed on the
            // overlay.
            if (boundingBox != null) {
                Rect scaledBoundingBox = new Rect();
                // For ROTATION_0 and ROTATION_180 the centring offset is added to y; for
                // ROTATION_90 and ROTATION_270 it is added to x. Every edge is pushed out 12 px so
                // the tap target is larger than the text. An unmatched rotation keeps the empty
                // Rect created above.
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        scaledBoundingBox = new Rect(
                                (int) (boundingBox.left * widthFactor) - 12,
                                (int) (boundingBox.top * widthFactor) + topPadding - 12,
                                (int) (boundingBox.right * widthFactor) + 12,
                                (int) (boundingBox.bottom * widthFactor) + topPadding + 12);
                        break;
                    case Surface.ROTATION_90:
                        scaledBoundingBox = new Rect(
                                (int) (boundingBox.left * widthFactor) + topPadding - 12,
                                (int) (boundingBox.top * widthFactor) - 12,
                                (int) (boundingBox.right * widthFactor) + topPadding + 12,
                                (int) (boundingBox.bottom * widthFactor) + 12);
                        break;
                    case Surface.ROTATION_180:
                        scaledBoundingBox = new Rect(
                                (int) (boundingBox.left * widthFactor) - 12,
                                (int) (boundingBox.top * widthFactor) + topPadding - 12,
                                (int) (boundingBox.right * widthFactor) + 12,
                                (int) (boundingBox.bottom * widthFactor) + topPadding + 12);
                        break;
                    case Surface.ROTATION_270:
                        scaledBoundingBox = new Rect(
                                (int) (boundingBox.left * widthFactor) + topPadding - 12,
                                (int) (boundingBox.top * widthFactor) - 12,
                                (int) (boundingBox.right * widthFactor) + topPadding + 12,
                                (int) (boundingBox.bottom * widthFactor) + 12);
                        break;
                }
                textBlocks.add(new TextOverlayView.TextBlock(scaledBoundingBox, textBlock.getText()));
            }
        }
        // Replaces the overlay's blocks with this result; an empty list is passed when nothing was
        // recognized.
        textOverlayView.setTextBlocks(textBlocks);
    }
}
