/*
 * Prints one item label after another on a printer the user chooses, then closes. onCreate reads
 * the items from the intent, initLayout builds the screen and lists them, and loadPrinters fills
 * printerList from the server. The printer comes either from TypeSelectionActivity, whose result
 * arrives in onActivityResult, or from a scanned name matched in didReceiveData; both go through
 * selectPrinter. Print then starts printNextLabel, which sends one request per item and calls
 * itself again from each successful response, with currentItemPosition as the shared cursor, so
 * labels go out strictly in order and never in parallel.
 */
package com.dalnono.print;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.ObjectPrinter;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Prints item labels on a printer of the site through the server's reports (SSRS), when the
 * user's settings turn SSRS printing on. Extra PARAM_REQUEST_TYPE_ITEM: the items
 * (ArrayList<ObjectItem>: item number, core value, unit of measure), one label each. The user
 * chooses the printer from the site's printers (list or scan of its name) and the copies; after
 * the last label the screen closes with RESULT_OK.
 */
public class SsrsPrintActivity extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * Shows the chosen printer name, a prompt, or the no-printers message once loadPrinters finds
     * none; tapping it opens the printer list.
     */
    private TextView selectedPrinterLabel;
    private EditText numberOfCopiesTextField;

    /**
     * Stays empty when the intent has no PARAM_REQUEST_TYPE_ITEM extra; then Print closes the
     * screen at once with RESULT_OK, because printNextLabel finds nothing to print.
     */
    private ArrayList<ObjectItem> items = new ArrayList<>();
    /**
     * Printer names as the server returned them; the selection screen shows these and
     * didReceiveData matches scans against them, so both see an empty list until loadPrinters
     * succeeds.
     */
    private ArrayList<String> printerList = new ArrayList<>();
    // null until the user chooses a printer
    private String selectedPrinter;
    /**
     * Index of the next item to print. It moves forward only after the server answered a label
     * with a 2xx status, so a label that failed is the one printed again.
     */
    private int currentItemPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssrs_print_label);

        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("PARAM_REQUEST_TYPE_ITEM")) {
            // The cast is unchecked; the extra must hold an ArrayList of ObjectItem.
            items = (ArrayList<ObjectItem>) b.getSerializable("PARAM_REQUEST_TYPE_ITEM");
        }
        // The layout must exist before loadPrinters, whose response writes to
        // selectedPrinterLabel.
        initLayout();
        loadPrinters();
    }

    private void initLayout() {
        LinearLayout linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "PrintLabel", "Print Label"));
        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);

        // One line per item: item number, unit of measure, then the core value only when it is
        // non-empty, e.g. "A100 EA" or "A100 EA 7"; trim drops the final newline.
        StringBuilder labels = new StringBuilder();
        for (ObjectItem item : items) {
            labels.append(item.get_itemNumber()).append(' ').append(item.get_uomDescription());
            if (item.get_CoreValue() != null && !item.get_CoreValue().isEmpty()) labels.append(' ').append(item.get_CoreValue());
            labels.append('\n');
        }
        ((TextView) findViewById(R.id.tv_document_title)).setText(labels.toString().trim());

        ((TextView) findViewById(R.id.tv_printer)).setText(Utilities.localizedStringForKey(this, "Printer") + ":");
        selectedPrinterLabel = findViewById(R.id.tv_select_printer);
        selectedPrinterLabel.setText(Utilities.localizedStringForKey(this, "NO_Select_Printer"));
        selectedPrinterLabel.setOnClickListener(this);
        findViewById(R.id.img_disclosure_indicator_item).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_ssrs_print_label_number_of_copies)).setText(Utilities.localizedStringForKey(this, "NumberCopies") + ":");
        numberOfCopiesTextField = findViewById(R.id.activity_ssrs_print_label_number_of_copies_edit_text);
        // Starts at one copy; the text is sent as typed, trimmed, with every label of the run.
        numberOfCopiesTextField.setText("1");

        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        cancelButton.setOnClickListener(this);
        Button printButton = findViewById(R.id.btn_ok);
        printButton.setText(Utilities.localizedStringForKey(this, "options_Print"));
        printButton.setOnClickListener(this);
    }

    /**
     * The site's printers (GET api/print), offered by name.
     */
    private void loadPrinters() {
        // The callback reaches the activity only through this weak reference, so a response
        // arriving after the screen was closed or collected does nothing.
        final WeakReference<SsrsPrintActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getAllPrinters();
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                SsrsPrintActivity activity = activityWeakRef.get();
                // didErrorOccurAndHandleError sees the response first; when it reports an error,
                // nothing more is done here.
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // Any status outside 200–299 leaves printerList as it was and shows the server's
                // message.
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                // A fresh list replaces the old one, keeping only each printer's name.
                activity.printerList = new ArrayList<>();
                for (ObjectPrinter printer : DataParser.getPrintersFromJsonArray(NetworkManager.getSharedManager(activity).getStringFromResponse(response))) {
                    activity.printerList.add(printer.getPrinterName());
                }
                if (activity.printerList.isEmpty()) {
                    activity.selectedPrinterLabel.setText(Utilities.localizedStringForKey(activity, "message_noAvailablePrinters"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and home both close without setting a result.
        if (id == R.id.lin_button_home || id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.img_scan) {
            // The scan result comes back through onActivityResult under
            // IntentIntegrator.REQUEST_CODE and is handed to didReceiveData.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CaptureKeyboardActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        } else if (id == R.id.tv_select_printer || id == R.id.img_disclosure_indicator_item) {
            Intent intent = new Intent(this, TypeSelectionActivity.class);
            intent.putExtra("typeSelectionTitle", Utilities.localizedOrDefault(this, "Printers", "Printers"));
            intent.putStringArrayListExtra("typeSelectionArray", printerList);
            // Request code 79 ties the picked name to the matching branch of onActivityResult.
            startActivityForResult(intent, 79);
        } else if (id == R.id.btn_ok) {
            // No label is sent before a printer is chosen.
            if (selectedPrinter == null) {
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "NO_Select_Printer"));
                return;
            }
            // A cursor past the end makes printing start over from the first item; otherwise it
            // resumes at the item that last failed. With three items and a failed second label,
            // the cursor stays at 1 and Print sends only the second and third.
            if (currentItemPosition >= items.size()) currentItemPosition = 0;
            printNextLabel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or scan, with any other result code, leaves the selection unchanged.
        if (requestCode == 79 && resultCode == RESULT_OK) {
            selectPrinter(data.getStringExtra("typeResultString"));
        } else if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            didReceiveData(data.getStringExtra("RESULTSCAN"));
        }
    }

    private void selectPrinter(String printerName) {
        selectedPrinter = printerName;
        selectedPrinterLabel.setText(printerName);
    }

    /**
     * A scanned printer name chooses that printer of the list.
     */
    @Override
    public void didReceiveData(String data) {
        // The base class sees the scan first.
        super.didReceiveData(data);
        if (data == null) return;
        // End-of-line characters are removed, then surrounding whitespace, before matching.
        String scanned = Utilities.trimEOLCharacters(data).trim();
        for (String printerName : printerList) {
            // Case is ignored, but the stored name is the list's own spelling: a scan of "lbl-01"
            // selects "LBL-01".
            if (printerName.equalsIgnoreCase(scanned)) {
                selectPrinter(printerName);
                return;
            }
        }
        // Reached for any scan that matches no listed name, including every scan made before
        // loadPrinters has filled the list.
        Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "errorPrint_NoPrinterAvailable"));
    }

    /**
     * Prints the label of the item at currentItemPosition (POST api/print?itemNumber…); the next
     * follows once the server printed it, and the screen closes after the last.
     */
    private void printNextLabel() {
        // Past the last item, RESULT_OK tells the caller the run is complete.
        if (currentItemPosition >= items.size()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        ObjectItem item = items.get(currentItemPosition);
        final WeakReference<Context> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The item's number, core value and unit of measure go with the chosen printer and the
        // copies text.
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().printLabelsItemNumber(
                item.get_itemNumber(), item.get_CoreValue(), selectedPrinter, item.get_uomDescription(),
                numberOfCopiesTextField.getText().toString().trim());
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                SsrsPrintActivity activity = (SsrsPrintActivity) activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() < 200 || response.code() >= 300) {
                    // the label stays, to print again or cancel
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                // The body is read as text; an answer of "true", in any case, means the label
                // printed.
                String message = NetworkManager.getSharedManager(activity).getStringFromResponse(response);
                // The cursor moves on whenever the status was 2xx, whatever the text says, so a
                // label answered with another message is not sent again.
                activity.currentItemPosition += 1;
                if (message.equalsIgnoreCase("true")) {
                    activity.printNextLabel();
                } else {
                    // Any other text is shown, and the method reference passed to the popup
                    // continues with the next item.
                    Utilities.showPopUpWithBlock(activity, message, activity::printNextLabel);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
