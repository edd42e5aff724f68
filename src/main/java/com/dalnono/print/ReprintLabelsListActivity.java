/*
 * Lists the UCC labels of one order, lets the user select some of them, and sends them as ZPL text
 * to a chosen label printer. onCreate wires the views and starts loadPrinters. loadLabels runs
 * when the order number is confirmed, picked from Options, or scanned. Each label gets its list
 * index as its ID, and selection goes through the adapter by that ID, so it holds while the search
 * filter changes what is shown. printSelectedLabels needs a chosen printer, at least one selected
 * label and a whole number of copies before it posts zpl's output.
 */
package com.dalnono.print;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.SearchInputEditText;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.entities.ObjectPrinter;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.print.adapter.ReprintLabelsListAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reprints the UCC (SSCC) labels of an order (main menu: MainList_menReprintUCCLabels). The user
 * types or scans the order number, and its labels (api/order/ucc) are listed; a tap or a scan of a
 * label's SSCC selects it. The selected labels go as ZPL, with the copies, to the label printer
 * the user chose (POST api/order/ucc?printerID&copies). Options: the order's labels
 * (MainList_mnuLabelList), a camera scan (MainList_mnuLabelScan), select all, clear all.
 */
public class ReprintLabelsListActivity extends ScanEnabledActivity implements View.OnClickListener {
    private EditText edtOrderNumber;
    private SearchInputEditText edtSearch;
    private RecyclerView recyclerView;
    private LinearLayout linEmptyState;
    private TextView tvEmptyState;
    private TextView selectedPrinterLabel;
    private EditText numberOfCopiesTextField;
    private ReprintLabelsListAdapter adapter;

    /**
     * Starts empty and is replaced by loadPrinters. The picker lists these names in this order, so
     * the index it returns points into this list. If the load has not finished yet, the picker
     * opens empty.
     */
    private ArrayList<ObjectPrinter> printers = new ArrayList<>();
    // null until the user chooses a printer
    private ObjectPrinter selectedPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_labels_list);

        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menReprintUCCLabels", "Reprint UCC Labels"));

        edtOrderNumber = findViewById(R.id.et_order_number);
        edtOrderNumber.setHint(Utilities.localizedOrDefault(this, "reprint_orderNumberHint", "Order number"));
        // Only the Done action loads labels; other editor actions return false, so their default
        // handling still runs.
        edtOrderNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loadLabels(edtOrderNumber.getText().toString().trim());
                return true;
            }
            return false;
        });

        edtSearch = findViewById(R.id.edt_label_search);
        edtSearch.setHint(Utilities.localizedOrDefault(this, "reprint_searchHint", "Search SSCC or item"));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change reapplies the adapter filter with the trimmed text. adapter is
                // created further down in onCreate, before any text can be typed.
                adapter.getFilter().filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView = findViewById(R.id.rv_reprint_labels);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; loadLabels replaces it through updateList.
        adapter = new ReprintLabelsListAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        linEmptyState = findViewById(R.id.lin_empty_state);
        tvEmptyState = findViewById(R.id.tv_empty_state);
        // Shown as a prompt before the first load. loadLabels later hides this panel, or shows it
        // with the no-labels message.
        tvEmptyState.setText(Utilities.localizedOrDefault(this, "reprint_scanOrder", "Scan or type an order number."));

        selectedPrinterLabel = findViewById(R.id.tv_select_printer);
        selectedPrinterLabel.setText(Utilities.localizedStringForKey(this, "NO_Select_Printer"));
        selectedPrinterLabel.setOnClickListener(this);
        numberOfCopiesTextField = findViewById(R.id.et_copies);
        numberOfCopiesTextField.setHint(Utilities.localizedOrDefault(this, "NumberCopies", "Copies"));
        // Defaults to one copy; printSelectedLabels parses whatever the field holds when Print is
        // tapped.
        numberOfCopiesTextField.setText("1");

        Button optionsButton = findViewById(R.id.btn_options);
        optionsButton.setText(Utilities.localizedOrDefault(this, "Options", "OPTIONS"));
        optionsButton.setOnClickListener(this);
        Button printButton = findViewById(R.id.btn_ok);
        printButton.setText(Utilities.localizedStringForKey(this, "options_Print"));
        printButton.setOnClickListener(this);

        loadPrinters();
    }

    /**
     * The site's label printers (GET api/print?printerType=Label).
     */
    private void loadPrinters() {
        // No progress dialog is shown here. A response outside 2xx that the error handler did not
        // take leaves the list as it was, with no message to the user.
        final WeakReference<ReprintLabelsListActivity> activityWeakRef = new WeakReference<>(this);
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getSelectPrinters("Label");
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ReprintLabelsListActivity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    activity.printers = DataParser.getPrintersFromJsonArray(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                }
            }
        });
    }

    /**
     * The order's UCC labels (GET api/order/ucc?orderNumber), each with its index as its ID.
     */
    private void loadLabels(final String orderNumber) {
        // An empty order number sends no request.
        if (orderNumber.isEmpty()) return;
        final WeakReference<ReprintLabelsListActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().getUCCLabels(orderNumber, null);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                ReprintLabelsListActivity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                ArrayList<ObjectPrintLabel> labels = DataParser.getPrintLabels(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                // IDs are positions in the full list and are set before any filter runs, so
                // setSelected addresses a label the same way whether or not the label is currently
                // filtered out.
                for (int i = 0; i < labels.size(); i++) {
                    labels.get(i).set_id(i);
                }
                activity.adapter.updateList(labels);
                // Runs the new list through the search text already typed, so the filter does not
                // reset when an order is loaded.
                activity.adapter.getFilter().filter(activity.edtSearch.getText().toString().trim());
                // The panel shows only when the order has no labels, and its message then ends
                // with the order number.
                activity.linEmptyState.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
                activity.tvEmptyState.setText(Utilities.localizedOrDefault(activity, "reprint_noLabels", "There are no labels for this order.") + " " + orderNumber);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure handling is left entirely to CallbackWithRetry.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * A tap selects the label, or clears its selection.
     */
    public void onItemClick(int position) {
        // NO_POSITION comes when the tapped view is no longer bound to an item; it is ignored
        // instead of being used as an index.
        if (position == RecyclerView.NO_POSITION) return;
        ObjectPrintLabel label = adapter.getItem(position);
        // Selection is set by the label's ID, not by its position, and it toggles: a selected
        // label is cleared and an unselected one is selected.
        adapter.setSelected(label.get_id(), !label.getIsSelected());
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_button_home) {
            finish();
        } else if (id == R.id.tv_select_printer) {
            // Names are added in the order of printers, so the index the picker returns maps back
            // to the same printer in onActivityResult.
            ArrayList<String> names = new ArrayList<>();
            for (ObjectPrinter printer : printers) names.add(printer.getPrinterName());
            Intent intent = new Intent(this, TypeSelectionActivity.class);
            intent.putExtra("typeSelectionTitle", Utilities.localizedOrDefault(this, "Printers", "Printers"));
            intent.putStringArrayListExtra("typeSelectionArray", names);
            // 79 is the request code that onActivityResult checks for the printer choice.
            startActivityForResult(intent, 79);
        } else if (id == R.id.btn_options) {
            showOptions();
        } else if (id == R.id.btn_ok) {
            printSelectedLabels();
        }
    }

    private void showOptions() {
        String[] options = {Utilities.localizedOrDefault(this, "MainList_mnuLabelList", "Order's Labels"),
                Utilities.localizedOrDefault(this, "MainList_mnuLabelScan", "Scan Label"),
                Utilities.localizedOrDefault(this, "options_SelectAll", "Select All"),
                Utilities.localizedOrDefault(this, "options_ClearAll", "Clear All")};
        // which is the index into options: 0 reloads the typed order, 1 opens the camera scanner,
        // 2 selects all, and any other value clears all.
        new AlertDialog.Builder(this).setItems(options, (dialog, which) -> {
            if (which == 0) {
                loadLabels(edtOrderNumber.getText().toString().trim());
            } else if (which == 1) {
                // The camera scan comes back through onActivityResult under
                // IntentIntegrator.REQUEST_CODE, with the text in the RESULTSCAN extra.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            } else if (which == 2) {
                adapter.selectAll();
            } else {
                adapter.clearAll();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 79 && resultCode == RESULT_OK) {
            // The returned index defaults to 0 when the extra is missing. It indexes printers,
            // which must still be the list the picker was built from.
            selectedPrinter = printers.get(data.getIntExtra("typeResultInt", 0));
            selectedPrinterLabel.setText(selectedPrinter.getPrinterName());
        } else if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            // Camera scans take the same path as hardware scans.
            didReceiveData(data.getStringExtra("RESULTSCAN"));
        }
    }

    /**
     * A scanned SSCC (with or without its application identifier 00) selects that label of the
     * list; anything else is an order number, whose labels are listed.
     */
    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        if (data == null) return;
        // Line-end characters and surrounding spaces are removed before matching, so a scanner's
        // suffix does not prevent a match.
        String scanned = Utilities.trimEOLCharacters(data).trim();
        ArrayList<ObjectPrintLabel> shown = adapter.getItems();
        // Checks the items the adapter returns, in order, and selects the first whose SSCC equals
        // the scan, or equals it after an 00 prefix. For example, with SSCC 123456789012345678,
        // both that text and 00123456789012345678 match. Unlike a tap, a scan never clears a
        // selection.
        for (int i = 0; i < shown.size(); i++) {
            String sscc = shown.get(i).getSSCC();
            if (scanned.equals(sscc) || scanned.equals("00" + sscc)) {
                adapter.setSelected(shown.get(i).get_id(), true);
                adapter.notifyItemChanged(i);
                return;
            }
        }
        // No label matched, so the scan is taken as an order number: it replaces the typed text
        // and loads that order's labels in place of the current list.
        edtOrderNumber.setText(scanned);
        loadLabels(scanned);
    }

    /**
     * The selected labels as ZPL, one label each: order, item (or plate), core value and
     * quantity, and the SSCC as a GS1-128 barcode.
     */
    private static String zpl(ArrayList<ObjectPrintLabel> labels) {
        // Each label is one ^XA … ^XZ block, so several labels travel in one body. Copies are not
        // written into the ZPL; they go as a separate request parameter.
        StringBuilder zpl = new StringBuilder();
        for (ObjectPrintLabel label : labels) {
            // A label with an item number prints the item number and description, plus a line with
            // core value and quantity. Otherwise only the bin number is printed in that place.
            boolean itemLabel = label.getItemNumber() != null && !label.getItemNumber().isEmpty();
            zpl.append("^XA\n");
            zpl.append("^FO40,40^A0N,36,36^FD").append(label.getOrderNumber()).append("^FS\n");
            zpl.append("^FO40,90^A0N,30,30^FD").append(itemLabel ? label.getItemNumber() + " " + label.getItemDescription() : label.getBinNumber()).append("^FS\n");
            if (itemLabel) {
                // The core value and its trailing space are left out when it is null, giving for
                // example "LOT1 12 EA" or just "12 EA".
                zpl.append("^FO40,130^A0N,30,30^FD").append(label.getCoreValue() == null ? "" : label.getCoreValue() + " ")
                        .append(label.getQuantity()).append(' ').append(label.getUOMDesc()).append("^FS\n");
            }
            // Code 128 at module width 3 and height 160, with the readable text printed below the
            // bars. Mode D takes the text as GS1 data, with (00) as the application identifier in
            // front of the SSCC.
            zpl.append("^FO40,190^BY3^BCN,160,Y,N,N,D^FD(00)").append(label.getSSCC()).append("^FS\n");
            zpl.append("^XZ\n");
        }
        return zpl.toString();
    }

    private void printSelectedLabels() {
        // Checks run in this order: printer, then selection, then copies. The first check that
        // fails shows its popup, and nothing is sent.
        ArrayList<ObjectPrintLabel> selected = adapter.getSelectedItems();
        if (selectedPrinter == null) {
            Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "NO_Select_Printer"));
            return;
        }
        if (selected.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "reprint_selectLabels", "Please select the labels to print."));
            return;
        }
        int copies;
        try {
            // Empty or non-numeric text fails here; any text that parses as an int, zero or
            // negative included, is sent as it is.
            copies = Integer.parseInt(numberOfCopiesTextField.getText().toString().trim());
        } catch (NumberFormatException e) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "MessageEnterNumberOfCopies", "Please enter the number of copies."));
            return;
        }

        // The weak reference is typed as Context and is cast back to this activity in the
        // callback.
        final WeakReference<Context> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        // The body is the ZPL text of the selected labels as text/plain; the printer ID and the
        // copies go as separate arguments.
        RequestBody body = RequestBody.create(zpl(selected), MediaType.parse("text/plain"));
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().postUCCPrint(selectedPrinter.getPrinterID(), copies, body);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                ReprintLabelsListActivity activity = (ReprintLabelsListActivity) activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                // After a successful send all selections are cleared, so tapping Print again
                // without a new selection is refused.
                activity.adapter.clearAll();
                Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "reprint_labelsSent", "The labels were sent to the printer."));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
