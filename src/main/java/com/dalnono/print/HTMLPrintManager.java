package com.dalnono.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnono.utilities.Utilities;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * Prints an item label on the device when the server does not print (SSRS printing off): the
 * label is an HTML page (item number as a Code 128 barcode from BarcodeBitmapGenerator, its
 * description, core value, location and unit of measure), laid out in a WebView and handed to
 * Android's print framework, where the user picks the printer. A device without a print service
 * gets no print job: the user is told that no printer can be reached.
 */
public class HTMLPrintManager {
    private static HTMLPrintManager instance;

    // The WebView of the label being printed, kept until its page is laid out and handed to the
    // print framework (a WebView that is collected earlier prints nothing).
    WebView webView;

    public static HTMLPrintManager getInstance() {
        if (instance == null) {
            instance = new HTMLPrintManager();
        }
        return instance;
    }

    /**
     * context must be an Activity: the print framework prints only from one.
     */
    public void printLabel(Context context, final String itemNumber, String description, String coreValue, String location, String uom) {
        final WeakReference<Context> contextWeakRef = new WeakReference<>(context);
        WebView labelView = new WebView(context);
        labelView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(contextWeakRef.get(), view, itemNumber);
                webView = null;
            }
        });
        labelView.loadDataWithBaseURL(null, labelHtml(context, itemNumber, description, coreValue, location, uom), "text/HTML", "UTF-8", null);
        webView = labelView;
    }

    private static String labelHtml(Context context, String itemNumber, String description, String coreValue, String location, String uom) {
        Bitmap barcode = BarcodeBitmapGenerator.generateBarCodeBitmap(600, 150, itemNumber);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (barcode != null) {
            barcode.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return "<html><body style=\"font-family:sans-serif\">"
                + (barcode == null ? "" : "<img src=\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"/>")
                + "<h2>" + html(itemNumber) + "</h2>"
                + "<p>" + html(description) + "</p>"
                + line(Utilities.localizedOrDefault(context, "CoreValue", "Lot"), coreValue)
                + line(Utilities.localizedOrDefault(context, "Location", "Location"), location)
                + line(Utilities.localizedOrDefault(context, "UOMAbbr", "UOM"), uom)
                + "</body></html>";
    }

    private static String line(String label, String value) {
        return value == null || value.isEmpty() ? "" : "<p>" + html(label) + ": " + html(value) + "</p>";
    }

    private static String html(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    private void createWebPrintJob(Context context, WebView view, String itemNumber) {
        if (context == null) return;
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String jobName = "Label " + itemNumber;
        PrintJob printJob = printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
        if (printJob == null) {
            Utilities.showPopUp(context, Utilities.localizedOrDefault(context, "print_noPrinter", "No printer is available for the label of " + itemNumber + "."));
        }
    }
}
