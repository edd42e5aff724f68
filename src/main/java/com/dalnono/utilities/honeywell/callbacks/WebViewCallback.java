/*
 * Receives the raw base64 image string from the page script.
 */
package com.dalnono.utilities.honeywell.callbacks;

public interface WebViewCallback {
    void onComplete(String data);
}
