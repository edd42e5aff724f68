package com.dalnono.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnBarcodeExistences;

/**
 * Helpers shared by the screens: localized texts, dialogs, the progress dialog, the keyboard and
 * string comparisons.
 */
public class Utilities {

    // One progress dialog for the whole app; a new one replaces the one showing.
    private static ProgressDialog progressDialog;

    /**
     * The localized text the server sent for key, or "" when there is none.
     */
    public static String localizedStringForKey(Context context, String key) {
        return new LanguagePreferences(context).getPreferencesString(key, "");
    }

    /**
     * localizedStringForKey, or defaultText when the key has no text.
     */
    public static String localizedOrDefault(Context context, String key, String defaultText) {
        String text = localizedStringForKey(context, key);
        return text.isEmpty() ? defaultText : text;
    }

    /**
     * The localized text for key followed by ":", as field labels show it.
     */
    public static String localizedStringForKeyWithSemiColon(Context context, String key) {
        return localizedStringForKey(context, key) + ":";
    }

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
            progressDialog = null;
        }
    }

    /**
     * A message with an OK button.
     */
    public static void showPopUp(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), null)
                .show();
    }

    /**
     * A message the user closes with OK.
     */
    public static void showActionPopUp(Context context, String message) {
        showPopUp(context, message);
    }

    /**
     * A question with up to three buttons. A null or empty title leaves its button out; a null
     * action just closes the dialog.
     */
    public static void showActionPopUp(Context context, String message, String leftTitle, String rightTitle,
                                       String neutralTitle, Runnable leftAction, Runnable rightAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false);
        if (leftTitle != null && !leftTitle.isEmpty()) {
            builder.setPositiveButton(leftTitle, (dialog, which) -> run(leftAction));
        }
        if (rightTitle != null && !rightTitle.isEmpty()) {
            builder.setNegativeButton(rightTitle, (dialog, which) -> run(rightAction));
        }
        if (neutralTitle != null && !neutralTitle.isEmpty()) {
            builder.setNeutralButton(neutralTitle, null);
        }
        builder.show();
    }

    /**
     * A yes/no question; title may be null.
     */
    public static void showActionPopUp(Context context, String message, String title, Runnable yesAction, Runnable noAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(localizedOrDefault(context, "Yes", "YES"), (dialog, which) -> run(yesAction))
                .setNegativeButton(localizedOrDefault(context, "No", "NO"), (dialog, which) -> run(noAction));
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * A message with an OK button that runs action (may be null) when pressed.
     */
    public static void showPopUpWithBlock(Context context, String message, Runnable action) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), (dialog, which) -> run(action))
                .show();
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Asks to leave the screen; on yes it finishes with resultCode for the screen that started
     * it.
     */
    public static void closeApp(final Activity activity, String message, final int resultCode, String yesTitle, String noTitle) {
        showActionPopUp(activity, message, yesTitle, noTitle, null, () -> {
            activity.setResult(resultCode);
            activity.finish();
        }, null);
    }

    /**
     * Shows the name of the allocation set in use over parent, until tapped.
     */
    public static void showAllocationSetDialog(Context context, String allocationSetName, ViewGroup parent) {
        TextView textView = new TextView(context);
        int padding = dpToPx(context, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setText(allocationSetName);
        final PopupWindow popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        textView.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The dialog for a server status of 600 or more: the subscription does not allow the call.
     * 601 means the account waits for approval, 602 that a subscription is needed, any other
     * code that a payment is required. The server's message is shown when no localized detail
     * exists.
     */
    public static void showPaymentErrorDialog(Context context, String message, int code) {
        String titleKey, detailKey, title;
        if (code == 601) {
            titleKey = "dialog_paymentError_pendingApproval";
            detailKey = "dialog_paymentErrorDetail_pendingApproval_part1";
            title = "Pending Approval";
        } else if (code == 602) {
            titleKey = "dialog_paymentError_subscriptionNeeded";
            detailKey = "dialog_paymentErrorDetail_subscriptionNeeded";
            title = "Subscription Needed";
        } else {
            titleKey = "dialog_paymentError_paymentRequired";
            detailKey = "dialog_paymentErrorDetail_paymentRequired";
            title = "Payment Required";
        }
        new AlertDialog.Builder(context)
                .setTitle(localizedOrDefault(context, titleKey, title))
                .setMessage(localizedOrDefault(context, detailKey, message))
                .setCancelable(false)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), null)
                .show();
    }

    /**
     * Reports an exception the screen caught to its analytics tracker (may be null); there is no
     * analytics service here, so it goes to the log.
     */
    public static void trackException(Context context, Object tracker, Throwable throwable) {
        Log.w(context.getClass().getSimpleName(), "caught", throwable);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Shows the soft keyboard for the view that has focus; does nothing when none has.
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the soft keyboard even when a hardware keyboard is attached.
     */
    public static void showKeyboardHard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static boolean isBlank(Context context, String string) {
        return string == null || string.trim().isEmpty();
    }

    /**
     * Case-insensitive equality; two nulls are equal.
     */
    public static boolean isEqualIgnoreCase(Context context, String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /**
     * The kind of record a scanned barcode stands for, from the server's counts: 0 nothing,
     * 1 bin, 2 license plate, 3 item (its number or a UOM barcode), 4 item identification (an item
     * with its core value, e.g. a serial number), 5 GTIN, 6 order, 7 purchase order, 8 lot. When
     * several kinds match, the first in this order wins.
     */
    public static int getBarcodeType(EnBarcodeExistences barcode) {
        if (barcode.getBinOnlyCount() > 0) return 1;
        if (barcode.getLPCount() > 0) return 2;
        if (barcode.getItemOnlyCount() > 0 || barcode.getUOMBarcodeCount() > 0) return 3;
        if (barcode.getItemIdentificationCount() > 0) return 4;
        if (barcode.getGtinCount() > 0) return 5;
        if (barcode.getOrderCount() > 0) return 6;
        if (barcode.getPoCount() > 0) return 7;
        if (barcode.getLotOnlyCount() > 0) return 8;
        return 0;
    }

    /**
     * Drops the line breaks a scanner puts before or after the data.
     */
    public static String trimEOLCharacters(String string) {
        return string == null ? null : string.replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
    }
}
