package com.dalnono.print;

import android.content.Context;

import com.dalnono.utilities.Utilities;

/**
 * Prints an item label on the device when the server does not print (SSRS printing off). No
 * printer can be reached from here: it tells the user so.
 */
public class HTMLPrintManager {
    private static HTMLPrintManager instance;

    public static HTMLPrintManager getInstance() {
        if (instance == null) {
            instance = new HTMLPrintManager();
        }
        return instance;
    }

    public void printLabel(Context context, String itemNumber, String description, String coreValue, String location, String uom) {
        Utilities.showPopUp(context, Utilities.localizedOrDefault(context, "print_noPrinter", "No printer is available for the label of " + itemNumber + "."));
    }
}
