/*
 * Drives one barcode render. generate builds a hidden BarcodeWebView for the content and format
 * and listens for the page's base64 image string. It decodes that string into a Bitmap and hands
 * it to the finish callback on the main thread. The finish callback is read only when the result
 * arrives, so it must be set before the page reports back.
 */
package com.dalnono.utilities.honeywell;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalnono.utilities.honeywell.callbacks.BarcodeCallback;
import com.dalnono.utilities.honeywell.callbacks.WebViewCallback;

public class BarcodeGenerator {

    private BarcodeWebView webView;
    private BarcodeCallback callback;

    /**
     * Returns at once. The result comes later, once the page script calls back.
     */
    public void generate(ViewGroup parent, String content, final BarcodeFormat format) {
        webView = new BarcodeWebView(parent, content, format);
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onComplete(String data) {
                final Bitmap bitmap = BitmapUtil.convertFromBase64(data);
                // JavaScript interface calls do not arrive on the main thread, so delivery is
                // posted to the main looper where UI code can use the bitmap.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(bitmap);
                    }
                });
            }
        });
    }

    public void setFinishCallback(BarcodeCallback callback){
        this.callback = callback;
    }

}
