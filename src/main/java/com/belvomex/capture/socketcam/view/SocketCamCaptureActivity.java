/*
 * Full-screen camera activity that scans barcodes for one device handle taken from its launching
 * intent. onCreate builds a SocketCamManager on the layout's scanner view, passing the handle and
 * the continuous-mode flag, and registers a listener that blinks a border view on each decode.
 * Close and flash buttons are wired up, and an optional intent extra pads the camera area.
 * Lifecycle and saved-state calls are forwarded to the manager, and the close button reports a
 * cancel before finishing.
 */
package com.belvomex.capture.socketcam.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.belvomex.capture.R;
import com.belvomex.capture.socketcam.client.SocketCamManager;

public class SocketCamCaptureActivity extends Activity {
    private static final String TAG = SocketCamCaptureActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate; a missing handle becomes 0, a missing mode means single
     * decode, and a size outside 1 to 180 dp is ignored.
     */
    public static final String EXTRA_DEVICE_HANDLE = "EXTRA_DEVICE_HANDLE";
    public static final String DECODE_CONTINUOUS_MODE = "DECODE_CONTINUOUS_MODE";
    public static final String CAM_CUSTOMIZE_DP_SIZE = "CAM_CUSTOMIZE_DP_SIZE";
    public static final int CAM_CUSTOMIZE_DP_SIZE_VALUE = 120;

    private int deviceHandle;
    private RelativeLayout parentCamView;
    private View borderView;

    SocketCamManager socketCamManager;
    SocketCamView socketCamView;
    Context mContext;
    ImageView ivFlash;
    boolean isFlashOn=false;

    /**
     * Decode callbacks may arrive off the main thread, so the blink is posted to the UI thread
     * before touching the view.
     */
    SocketCamManager.DataDecodedListener dataDecodedListener = new SocketCamManager.DataDecodedListener() {
        @Override
        public void onDataDecoded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blinkBorderView();
                    }
                });
        }
    };

    /**
     * Both alpha ends are 0, so the border is drawn fully transparent for 200 ms and then shows
     * normally again, which gives a brief blink.
     */
    private void blinkBorderView(){
        Animation animation =
                new AlphaAnimation(ALPHA_ANIMATION_START, ALPHA_ANIMATION_END);
        animation.setDuration(200);
        borderView.startAnimation(animation);
    }

    private static final float ALPHA_ANIMATION_START = 0.0f;
    private static final float ALPHA_ANIMATION_END = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_socketcam);

        deviceHandle = getIntent().getIntExtra(EXTRA_DEVICE_HANDLE, 0);
        parentCamView = (RelativeLayout) findViewById(R.id.parentCamView);
        socketCamView = (SocketCamView) findViewById(R.id.barcode_scanner);
        // The decoder is set up for this handle before the manager is created, since the manager
        // starts decoding in its constructor.
        socketCamView.setupDecoderForDeviceHandle(deviceHandle);
        borderView = (View) findViewById(R.id.barcodeView);
        boolean isContinuousMode = getIntent().getBooleanExtra(DECODE_CONTINUOUS_MODE, false);
        socketCamManager = new SocketCamManager(this, savedInstanceState, socketCamView, deviceHandle, isContinuousMode);
        socketCamManager.setDataDecodedListener(dataDecodedListener);
        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        ivFlash = (ImageView) findViewById(R.id.ivFlash);
        checkIfFlashAvailable();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel is sent before finish so the extension hears about the closed scan
                // for this handle.
                sendCancelDecode();
                finish();
            }
        });

        // The torch is forced off at start so the torch, isFlashOn and the icon all begin in the
        // same state; the toggle below then keeps all three in step.
        socketCamView.setTorchOff();
        isFlashOn = false;
        ivFlash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_flashlight_off));

        ivFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFlashOn){
                    socketCamView.setTorchOff();
                    isFlashOn=false;
                    ivFlash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_flashlight_off));
                }else{
                    socketCamView.setTorchOn();
                    ivFlash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_flashlight_on));
                    isFlashOn=true;
                }
            }
        });

        if(getIntent().getExtras()!=null){
            int customSize = getIntent().getExtras().getInt(CAM_CUSTOMIZE_DP_SIZE, 0);
            // For example, an extra of 120 is applied, while 0, the default when the key is
            // absent, or 200 leaves the layout unpadded.
            if(customSize>0 && customSize<=180){
                setCustomCamSize(customSize);
            }
        }
    }

    /**
     * The flash button is hidden on devices that do not report a camera flash; if the query
     * throws, the button keeps its layout visibility.
     */
    private void checkIfFlashAvailable() {
        boolean isFlashAvailable = false;
        try {
            isFlashAvailable = getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
            if(isFlashAvailable){
                ivFlash.setVisibility(View.VISIBLE);
            }else{
                ivFlash.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts dp to pixels with rounding and pads the camera's parent on the short sides. For
     * example, at density 2.0, 120 dp gives 120 * 2.0 + 0.5 = 240.5, which becomes 240 px. In
     * portrait the padding goes on the top and bottom, and in landscape on the left and right. Any
     * other orientation leaves the padding unchanged.
     */
    public void setCustomCamSize(int paddingInDp){
        if(paddingInDp>0){
            final float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) (paddingInDp * scale + 0.5f);

            final int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                parentCamView.setPadding(0, pixels, 0, pixels);
            }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parentCamView.setPadding(pixels, 0, pixels, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each forwarding call checks for null, so a lifecycle call made before onCreate has built
        // the manager does nothing.
        if (socketCamManager != null) {
            socketCamManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (socketCamManager != null) {
            socketCamManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socketCamManager != null) {
            socketCamManager.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (socketCamManager != null) {
            socketCamManager.onSaveInstanceState(outState);
        }
    }

    protected void sendCancelDecode() {
        if (socketCamManager != null) {
            socketCamManager.onDataScanCanceled();
        }
    }
}
