/*
 * Renders a barcode in an invisible WebView that loads a bundled HTML generator page. When the
 * page finishes loading, the format picks which page function is called with the content. The page
 * returns its result through the JavaScript object exposed as "Android", which passes the string
 * to the registered WebViewCallback.
 */
package com.dalnono.utilities.honeywell;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnono.utilities.honeywell.callbacks.WebViewCallback;

public class BarcodeWebView {

    private WebView webView;
    private WebSettings webSettings;
    private WebViewCallback callback;

    public BarcodeWebView(ViewGroup parent, final String content, final BarcodeFormat format) {
        webView = new WebView(parent.getContext());
        // INVISIBLE hides the view from the user but keeps it in the layout.
        webView.setVisibility(View.INVISIBLE);
        webView.addJavascriptInterface(new JSInterface(), "Android");
        webView.loadUrl("file:///android_asset/barcode/Generator.html");
        parent.addView(webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The generator call waits for onPageFinished so the page's functions exist before they
        // are invoked.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Escape the content so it stays inside the single-quoted JavaScript string literal
                String arg = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'");
                switch (format){
                    case AZTEC:
                        webView.loadUrl("javascript:GenerateBarcodeAZTEC('" + arg + "')");
                        break;
                    case CODE_128:
                        webView.loadUrl("javascript:GenerateBarcode128('"+ arg +"')");
                        break;
                    // Both ISCP formats upper-case the escaped content first, so 'abc' is sent as
                    // 'ABC'. AZTEC and CODE_128 pass it unchanged.
                    case ISCP_AZTEC:
                        webView.loadUrl("javascript:GenerateISCPAztec('"+ arg.toUpperCase() +"')");
                        break;
                    case ISCP_128:
                        webView.loadUrl("javascript:GenerateISCP128('"+ arg.toUpperCase() +"')");
                        break;

                }
            }
        });
    }

    /**
     * Page script reaches this as window.Android. base64BitMap is its only callable method and
     * forwards the data unchanged to the callback field.
     */
    private class JSInterface {
        @JavascriptInterface
        public void base64BitMap(String data) {
            callback.onComplete(data);
        }
    }

    /**
     * base64BitMap reads this field when the page calls it, so it must be set before then.
     */
    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

}
