package com.dalnono.utilities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnBarcodeExistences;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
     * The localized text for key followed by a colon, as a label: "Bin:".
     */
    public static String localizedStringForKeyWithSemiColon(Context context, String key) {
        return localizedStringForKey(context, key) + ":";
    }

    /**
     * localizedStringForKey, or defaultText when the key has no text.
     */
    public static String localizedOrDefault(Context context, String key, String defaultText) {
        String text = localizedStringForKey(context, key);
        return text.isEmpty() ? defaultText : text;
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
     * The same yes/no question, its buttons shown No then Yes; title may be null.
     */
    public static void showActionPopUpNoYes(Context context, String message, String title, Runnable yesAction, Runnable noAction) {
        showActionPopUp(context, message, title, yesAction, noAction);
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

    /**
     * The same under a title (may be null).
     */
    public static void showPopUpWithBlock(Context context, String title, String message, Runnable action) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), (dialog, which) -> run(action))
                .show();
    }

    /**
     * A message with an OK button, as the older screens call it.
     */
    public static void dialogShow(String message, Context context) {
        showPopUp(context, message);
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

    /**
     * Reports an error a screen showed (its view name, message and the method) to analytics;
     * there is no analytics service here, so it goes to the log.
     */
    public static void sendAnalyticsForErrorViewName(Context context, String viewName, String message, String method) {
        Log.w(viewName, method + ": " + message);
    }

    /**
     * The same, with the server's answer (an EnHttpResponse or a Retrofit Response; may be null).
     */
    public static void sendAnalyticsForErrorViewName(Context context, String viewName, String message, String method, Object response) {
        sendAnalyticsForErrorViewName(context, viewName, message, method);
    }

    /**
     * Reports a move the screen starts (what moves, of which kind, from where, why) to analytics;
     * there is no analytics service here, so it goes to the log.
     */
    public static void startAnalyticsForMoveTransaction(Context context, String item, String type, String method, String reason) {
        Log.i(context.getClass().getSimpleName(), method + ": move " + type + " " + item + " (" + reason + ")");
    }

    /**
     * Whether the device has a network connection now.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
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
     * Drops the signature uploads prepared so far (GlobalParams.signatureData).
     */
    public static void clearSignatures() {
        GlobalParams.signatureData = new ArrayList<>();
    }

    /**
     * Shows the soft keyboard for the view that has focus; does nothing when none has (or the
     * context is not an activity).
     */
    public static void showKeyboard(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the soft keyboard even when a hardware keyboard is attached.
     */
    public static void showKeyboardHard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * The kinds among searchTypes ("Bin", "LP", "ItemIdentification", "Item", "UOM", "PO",
     * "Order", "GTIN", "Lot") that the server's counts say the barcode is, in searchTypes' order;
     * none for a null answer.
     */
    public static ArrayList<String> getBarcodeType(EnBarcodeExistences barcode, ArrayList<String> searchTypes) {
        ArrayList<String> types = new ArrayList<>();
        if (barcode == null) return types;
        for (String type : searchTypes) {
            int count;
            switch (type) {
                case "Bin": count = barcode.getBinOnlyCount(); break;
                case "LP": count = barcode.getLPCount(); break;
                case "ItemIdentification": count = barcode.getItemIdentificationCount(); break;
                case "Item": count = barcode.getItemOnlyCount(); break;
                case "UOM": count = barcode.getUOMBarcodeCount(); break;
                case "PO": count = barcode.getPoCount(); break;
                case "Order": count = barcode.getOrderCount(); break;
                case "GTIN": count = barcode.getGtinCount(); break;
                case "Lot": count = barcode.getLotOnlyCount(); break;
                default: count = 0;
            }
            if (count > 0) types.add(type);
        }
        return types;
    }

    /**
     * A raw GS1 scan as the server's GS1 parser takes it: without line breaks and without the
     * symbology identifier a scanner may put first (]C1 GS1-128, ]d2 DataMatrix, ]e0 DataBar,
     * ]Q3 QR). The group separators stay.
     */
    public static String getGS1FormattedString(String barcode) {
        String formatted = barcode.replace("\r", "").replace("\n", "");
        return formatted.matches("^\\](C1|d2|e0|Q3).*") ? formatted.substring(3) : formatted;
    }

    /**
     * What the item lookup by barcode takes for an item read from a GS1 barcode: its core value
     * (lot or serial number) when it has one, else the item number.
     */
    public static String getGS1ItemIdentificationString(String itemNumber, String coreValue) {
        return coreValue == null || coreValue.isEmpty() ? itemNumber : coreValue;
    }

    /**
     * The text with backslashes and double quotes escaped, to go inside a quoted JSON string.
     */
    public static String escapeQuotes(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * True while the soft keyboard is shown over the activity.
     */
    public static boolean isSoftKeyboardShowing(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /**
     * Drops the line breaks a scanner puts before or after the data.
     */
    public static String trimEOLCharacters(String string) {
        return string == null ? null : string.replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
    }

    // ---- used by the pick screens

    /**
     * A message under a title (may be null) with an OK button.
     */
    public static void showPopUp(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), null)
                .show();
    }

    /**
     * A help text under its title, with an OK button.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        showPopUp(context, title, message);
    }

    /**
     * An image (e.g. a barcode to scan, or an attribute's picture) with an OK button.
     */
    public static void showImageDialog(Context context, Bitmap image) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(image);
        imageView.setAdjustViewBounds(true);
        new AlertDialog.Builder(context)
                .setView(imageView)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), null)
                .show();
    }

    /**
     * An image with a message under it, taking half the screen's height, with an OK button.
     */
    public static void showImageHalfDialog(Context context, Bitmap image, String message) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(image);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        new AlertDialog.Builder(context)
                .setView(imageView)
                .setMessage(message)
                .setPositiveButton(localizedOrDefault(context, "OK", "OK"), null)
                .show();
    }

    /**
     * A message asking for a scan, with Cancel and camera buttons; returns the dialog showing.
     */
    public static Dialog showScanDisplayDialog(Activity activity, String message, String title, Runnable cancelAction,
                                               Runnable cameraAction) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(localizedOrDefault(activity, "Cancel", "Cancel"), (d, which) -> run(cancelAction))
                .setPositiveButton(localizedOrDefault(activity, "Camera", "Camera"), (d, which) -> run(cameraAction))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A date picker that writes the chosen date (MM/dd/yyyy) into field and then runs onSet; the
     * scan action is not offered.
     */
    public static DatePickerDialog loadDatePicker(Activity activity, EditText field, Runnable onSet, Runnable scanAction) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(activity, (view, year, month, day) -> {
            field.setText(String.format(Locale.US, "%02d/%02d/%04d", month + 1, day, year));
            run(onSet);
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.show();
        return picker;
    }

    /**
     * A date picker that writes the chosen date into field.
     */
    public static DatePickerDialog loadDatePicker(Activity activity, EditText field) {
        return loadDatePicker(activity, field, null, null);
    }

    public static void hideKeyboard(Context context, EditText field) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /**
     * Moves the focus to the view and opens the keyboard for it.
     */
    public static void requestFocus(Context context, View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Now, as the server takes begin and end times.
     */
    public static String getTimeAsString() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The number getBarcodeType(EnBarcodeExistences) gives for a kind's name; 0 for an unknown
     * one.
     */
    public static int getBarcodeTypeFromKey(String kind) {
        switch (kind == null ? "" : kind) {
            case "Bin": return 1;
            case "LP": return 2;
            case "Item": case "UOM": return 3;
            case "ItemIdentification": return 4;
            case "GTIN": return 5;
            case "Order": return 6;
            case "PO": return 7;
            case "Lot": return 8;
            default: return 0;
        }
    }

    /**
     * Compares dotted version numbers ("9.10" is above "9.7"); a missing part counts as 0.
     */
    private static int compareVersions(String first, String second) {
        String[] a = (first == null ? "0" : first).split("\\.");
        String[] b = (second == null ? "0" : second).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseIntOrZero(a[i]) : 0;
            int y = i < b.length ? parseIntOrZero(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * The whole number that the trimmed text holds, or 0 for text that is blank or no int.
     */
    public static int parseIntOrZero(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isVersionLessThanString(String version, String other) {
        return compareVersions(version, other) < 0;
    }

    public static boolean isVersionGreaterThanOrEqualToString(String version, String other) {
        return compareVersions(version, other) >= 0;
    }

    // ---- used by the license-plate, manufacturing and custom attribute screens

    /**
     * A question with up to three buttons (left, right, neutral), each running its action (may be
     * null); title may be null. A null or empty button title leaves that button out.
     */
    public static void showActionPopUp(Context context, String message, String leftTitle, String rightTitle, String neutralTitle,
                                       String title, Runnable leftAction, Runnable rightAction, Runnable neutralAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (leftTitle != null && !leftTitle.isEmpty()) {
            builder.setPositiveButton(leftTitle, (dialog, which) -> run(leftAction));
        }
        if (rightTitle != null && !rightTitle.isEmpty()) {
            builder.setNegativeButton(rightTitle, (dialog, which) -> run(rightAction));
        }
        if (neutralTitle != null && !neutralTitle.isEmpty()) {
            builder.setNeutralButton(neutralTitle, (dialog, which) -> run(neutralAction));
        }
        builder.show();
    }

    /**
     * A message with an OK button that closes the screen.
     */
    public static void showPopUpAndCloseView(Activity activity, String message) {
        showPopUpWithBlock(activity, message, activity::finish);
    }

    /**
     * The date picker of loadDatePicker, without a scan action.
     */
    public static DatePickerDialog loadDatePicker(Activity activity, EditText field, Runnable onSet) {
        return loadDatePicker(activity, field, onSet, null);
    }

    /**
     * Shows the soft keyboard for the view.
     */
    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The number without trailing zeroes: 12.0 gives "12", 2.50 gives "2.5".
     */
    public static String removeExcessZeroes(double value) {
        return new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The DecimalFormat pattern of a quantity with that many decimals: 2 gives "0.00" (5 is
     * "5.00"), 0 gives "0." (5 is "5.").
     */
    public static String getSignificantDigits(int significantDigits) {
        StringBuilder pattern = new StringBuilder("0.");
        for (int i = 0; i < significantDigits; i++) {
            pattern.append('0');
        }
        return pattern.toString();
    }

    /**
     * Whether the text is a date as the older pick screens take expiration dates, MM/dd/yy
     * ("03/31/26"); null is not.
     */
    public static boolean isValidExpDate(String date) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy", Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The quantity a move form starts with, from the most that can be moved: one unit, or all of
     * it when less than one is there; text that is no number is kept as it is.
     */
    public static String getDefaultQuantity(String maxQuantity) {
        try {
            return Double.parseDouble(maxQuantity) < 1 ? maxQuantity : "1";
        } catch (NumberFormatException e) {
            return maxQuantity;
        }
    }

    /**
     * The text URL-encoded as UTF-8 ("Case 12" gives "Case+12").
     */
    public static String encodeUTF_8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * "true", "yes" or "1", ignoring case, is true; anything else, null too, is false.
     */
    public static boolean stringToBool(String value) {
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes") || value.trim().equals("1"));
    }

    /**
     * Today plus the shelf life in days, as the date picker writes dates (MM/dd/yyyy).
     */
    public static String stringByAddingshelfLifeDate(int shelfLife) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, shelfLife);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date.getTime());
    }

    /**
     * The localized name of an inventory status: 1 active, 2 manufacturing, 3 QA, 4 reject; ""
     * for any other.
     */
    public static String getInventoryStatusString(Context context, int status) {
        switch (status) {
            case 1: return localizedOrDefault(context, "label_InventoryStatus_Active", "Active");
            case 2: return localizedOrDefault(context, "label_InventoryStatus_Manufacturing", "Manufacturing");
            case 3: return localizedOrDefault(context, "label_InventoryStatus_QA", "QA");
            case 4: return localizedOrDefault(context, "label_InventoryStatus_Reject", "Reject");
            default: return "";
        }
    }
}
