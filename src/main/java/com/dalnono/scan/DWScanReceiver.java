package com.dalnono.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * DataWedge scan receiver. Logs the scanned data with its label type and shows it in a toast.
 */
public class DWScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // DataWedge supplies the decoded text and its symbology as extras. getStringExtra returns
        // null when an extra is absent.
        String scanValue = intent.getStringExtra("com.symbol.datawedge.data_string");
        String symbologyType = intent.getStringExtra("com.symbol.datawedge.label_type");
        Log.d("DW", "SCAN: " + scanValue + " (" + symbologyType + ")");
        Toast.makeText(context, "Scan: " + scanValue, Toast.LENGTH_SHORT).show();
    }
}
