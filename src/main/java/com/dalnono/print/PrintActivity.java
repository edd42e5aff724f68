/*
 * Steps through a list of print jobs handed over in the intent extras, one document at a time. For
 * each job, setupPrintJob shows the document name, its printers with the first one preselected,
 * and its stored copy count. It also decides whether copies are counted per identity, in which
 * case a total is shown. The printer can be changed through a chooser screen or by scanning a
 * printer name that matches the list. Print posts the document as JSON, while Skip moves on
 * without printing. Once the last document is passed, the screen finishes with RESULT_OK.
 */
package com.dalnono.print;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.ObjectIdentity;
import com.dalnono.entities.ObjectPrinter;
import com.dalnono.entities.PrintEventParamsObject;
import com.dalnono.entities.PrintJobObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.GlobalParams;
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
 * One click listener covers every button. The gesture callbacks are used only for taps on the
 * allocation icon.
 */
public class PrintActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    TextView titleLabel;
    private TextView documentTitleTextView;
    private TextView printerLabel;
    private TextView selectedPrinterLabel;
    private TextView numberOfCopiesLabel;
    private EditText numberOfCopiesTextField;

    private TextView totalDocumentsTitleLabel;
    private TextView totalDocumentsValueLabel;
    private LinearLayout linTotalDocuments;

    private ImageView imgScan;
    ImageView imgAllocationSetIcon;
    LinearLayout linAllocationSetIcon;
    private ImageButton btnScan;
    private LinearLayout linBack;
    private ImageView printerIndicatorImageView;
    Button printButton;
    Button skipButton;

    /**
     * The jobs to step through, taken from the PARAM_PRINT_JOBS_OBJECT extra. An empty list or a
     * null extra means no job is ever set up.
     */
    private ArrayList<PrintJobObject> printDocs = new ArrayList<>();

    /**
     * Parameters shared by all documents, applied to any document whose own parameters lack a
     * nonzero picking batch ID.
     */
    private PrintEventParamsObject printEventParamsObject;
    private String processEventKey;

    /**
     * JSON body for the print request, filled by buildPrintData just before each post.
     */
    private String postData;
    private PrintJobObject currentDoc;
    /**
     * Index into printDocs of the document on screen. Only getNextPrintJob advances it.
     */
    private int currentDocPosition = 0;

    /**
     * Printer names of the current document, rebuilt by configurePrinterList. It feeds the chooser
     * screen and is the list that scanned names must match.
     */
    private ArrayList<String> printerList = new ArrayList<String>();
    private GestureDetector gestureDetector;

    /**
     * Set by setupPrintJob for each document. When true, the copies field means copies per
     * identity and the total row is shown.
     */
    private boolean isBatchMultiIdentityMode = false;
    /**
     * Multiplier for the total documents label, equal to the identity count in batch mode and 1
     * otherwise.
     */
    private int currentIdentityCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppPreferences(this);
        setContentView(R.layout.activity_print);

        // On API 35 and above, the header gets the system bars' top inset as top padding and the
        // footer gets a bottom padding. The insets are read in a posted runnable because the root
        // window insets are only available once the decor view is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            View decorView = getWindow().getDecorView();
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets == null) return;
                int topPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                // The footer uses the larger of the navigation bar and keyboard insets, e.g. a 48
                // px bar and a 300 px keyboard give 300 px of padding.
                int bottomPadding = Math.max(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                    insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);

                View header = findViewById(R.id.header);
                if (header != null)
                {
                    header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
                }

                View footer = findViewById(R.id.footer);
                if (footer != null)
                {
                    footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomPadding);
                }
            });
        }
        /*
         * Get intent data
         */
        Bundle b = getIntent().getExtras();
        // Each extra is optional, and a missing one leaves the default: an empty job list, null
        // shared parameters or a null event key.
        if (b != null)
        {
            if (b.containsKey("PARAM_PRINT_JOBS_OBJECT"))
            {
                printDocs = (ArrayList<PrintJobObject>) b.getSerializable("PARAM_PRINT_JOBS_OBJECT");
            }
            if (b.containsKey("PARAM_PRINT_PARAMS_OBJECT"))
            {
                printEventParamsObject = (PrintEventParamsObject) b.getSerializable("PARAM_PRINT_PARAMS_OBJECT");
            }
            if (b.containsKey("PARAM_PRINT_PROCESS_EVENT"))
            {
                processEventKey = b.getString("PARAM_PRINT_PROCESS_EVENT");
            }
        }
        initLayout();
        // With no documents, currentDoc stays null and the screen keeps the defaults set by
        // initLayout.
        if (printDocs != null && printDocs.size() > 0)
        {
            currentDocPosition = 0;
            setupPrintJob(0);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-evaluated on every resume, so the icon follows the current user setting and
        // GlobalParams.allocation after returning from another screen.
        setAllocationSetIcon();
    }

    /**
     * Looks up the views before configureButtons and configureLabels run, because both use these
     * fields and would fail on unassigned views.
     */
    private void initLayout()
    {
        LinearLayout linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);
        titleLabel = findViewById(R.id.tvHeader);
        documentTitleTextView = findViewById(R.id.tv_document_title);
        // Holds the same view as the local linBack above, so the field and the local variable
        // register the same listener.
        this.linBack = findViewById(R.id.lin_button_home);
        imgScan = (ImageView) findViewById(R.id.img_scan);
        btnScan = (ImageButton) findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        LinearLayout linPrinter = findViewById(R.id.lin_printer);
        LinearLayout linPlaceHolder = findViewById(R.id.lin_button_placeholder);
        if (linPlaceHolder != null) linPlaceHolder.setOnClickListener(this);
        printerLabel = findViewById(R.id.tv_printer);
        selectedPrinterLabel = findViewById(R.id.tv_select_printer);
        printerIndicatorImageView = findViewById(R.id.img_disclosure_indicator_item);
        numberOfCopiesLabel = findViewById(R.id.activity_ssrs_print_label_number_of_copies);
        numberOfCopiesTextField = findViewById(R.id.activity_ssrs_print_label_number_of_copies_edit_text);
        linTotalDocuments = findViewById(R.id.lin_total_documents);
        totalDocumentsTitleLabel = findViewById(R.id.activity_print_label_total_documents_title);
        totalDocumentsValueLabel = findViewById(R.id.activity_print_label_total_documents_value);
        skipButton = findViewById(R.id.btn_cancel);
        skipButton.setText(Utilities.localizedStringForKey(this, "options_Skip"));
        printButton = findViewById(R.id.btn_ok);
        printButton.setText(Utilities.localizedStringForKey(this, "options_Print"));
        configureButtons();
        configureLabels();
    }
    private void configureButtons()
    {
        linBack.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(this);
        // These must be found before setAllocationSetIcon, which does nothing while either is
        // null.
        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);

        setAllocationSetIcon();

        imgScan.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        imgScan.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        printButton.setText(Utilities.localizedStringForKey(this, "options_Print"));
        printButton.setOnClickListener(this);
        printButton.setVisibility(View.VISIBLE);
        skipButton.setText(Utilities.localizedStringForKey(this, "options_Skip"));
        skipButton.setOnClickListener(this);
        skipButton.setVisibility(View.VISIBLE);
    }

    private void configureLabels()
    {
        titleLabel.setText(Utilities.localizedStringForKey(this, "header_print_documents"));
        String label = Utilities.localizedStringForKey(this,"NumberCopies") + ":";
        numberOfCopiesLabel.setText(label);
        label = Utilities.localizedStringForKey(this,"Printer") + ":";
        printerLabel.setText(label);
        selectedPrinterLabel.setText(Utilities.localizedStringForKey(this, "NO_Select_Printer"));
        selectedPrinterLabel.setOnClickListener(this);
        printerIndicatorImageView.setOnClickListener(this);
        totalDocumentsTitleLabel.setText(Utilities.localizedStringForKey(this, "BatchPickingPrint_lblTotalDocuments"));
        configureTextFields();
    }

    private void configureTextFields()
    {
        // The default is set before the watcher is attached. Batch mode is off at this point
        // anyway, so no total would be computed.
        numberOfCopiesTextField.setText("1");
        numberOfCopiesTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateTotalDocumentsLabel();
            }
        });
    }

    /**
     * Recomputes the total as copies times identity count, e.g. "3" copies with 4 identities shows
     * 12. Blank or non-numeric input counts as 0. Outside batch mode the label is left untouched.
     */
    private void updateTotalDocumentsLabel()
    {
        if (!isBatchMultiIdentityMode) return;

        int copies = 0;
        try {
            copies = Integer.parseInt(numberOfCopiesTextField.getText().toString().trim());
        } catch (NumberFormatException e) {
            copies = 0;
        }

        int total = copies * currentIdentityCount;
        totalDocumentsValueLabel.setText(String.valueOf(total));
    }

    /**
     * Supplies the noun placed into the copies-per label format: the order wording for the
     * OrderComplete event and the container wording otherwise.
     */
    private String getCopiesPerNoun()
    {
        if ("OrderComplete".equals(processEventKey))
        {
            return Utilities.localizedStringForKey(this, "BatchPickingPick_lblOrder");
        }
        return Utilities.localizedStringForKey(this, "Container");
    }

    @Override
    public void onClick(View v)
    {
        // Views that have a listener but no case here, such as lin_button_placeholder, do nothing
        // when clicked.
        switch (v.getId())
        {
            case R.id.lin_button_home:
                finish();
                break;
            case R.id.img_scan:
            case R.id.btn_scan:
                // Scanning needs a logged-in user, so the tap is ignored without one.
                if (AppPreferences.itemUser == null)
                {
                    break;
                }
                if (ContextCompat.checkSelfPermission(PrintActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    // Request code 1001 is matched in onRequestPermissionsResult. The request is
                    // made on every tap while the permission is missing.
                    ActivityCompat.requestPermissions(PrintActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
                    break;
                }
                // The user's setting picks the in-app dialog over launching the camera capture
                // activity.
                if (AppPreferences.itemUser.is_openCameraScanAsAlertView())
                {
                    showPopUpForScanner();
                    return;
                }
                // The capture activity's result comes back in onActivityResult under
                // IntentIntegrator.REQUEST_CODE, with the scanned text in the RESULTSCAN extra.
                IntentIntegrator integrator = new IntentIntegrator(PrintActivity.this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
                break;
            case R.id.img_disclosure_indicator_item:
            case R.id.tv_select_printer:
            {
                // Request code 79 is matched in onActivityResult, where the chosen name replaces
                // the selected printer label.
                Intent intent = new Intent(PrintActivity.this, TypeSelectionActivity.class);
                intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(PrintActivity.this, "setupWizard_itemType"));
                intent.putStringArrayListExtra("typeSelectionArray", printerList);
                startActivityForResult(intent, 79);
                break;
            }
            case R.id.btn_cancel:
                // Skip advances to the next document without sending anything for the current one.
                getNextPrintJob();
                break;
            case R.id.btn_ok:
                callToPrint();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // camera permission request for barcode scanning
            case 1001:
                // An empty result array, which is what a cancelled request gives, is treated like
                // a denial: nothing happens.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    break;
                }
                // Repeats the scan branch of onClick, so a granted permission continues straight
                // into scanning.
                if (AppPreferences.itemUser.is_openCameraScanAsAlertView())
                {
                    showPopUpForScanner();
                    return;
                }
                IntentIntegrator integrator = new IntentIntegrator(PrintActivity.this);
                integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            default:
        }
    }

    /**
     * Shows a dialog with a scan field. OK, Cancel and a hidden field all close it.
     */
    public void showPopUpForScanner()
    {
        final Dialog dialog = new Dialog(PrintActivity.this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);
        final EditText etScan = dialog.findViewById(R.id.etScan);
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry())
        {
            // TYPE_NULL stops the soft keyboard from editing the scan field when the user setting
            // asks for it.
            etScan.setInputType(InputType.TYPE_NULL);
        }
        EditText etHiddenField = dialog.findViewById(R.id.etHiddenField);
        etHiddenField.setInputType(InputType.TYPE_NULL);
        // Focus landing on the hidden field acts like OK: the scan field is cleared and the dialog
        // is dismissed.
        etHiddenField.setOnFocusChangeListener((View v, boolean hasFocus) -> {

            if (hasFocus)
            {
                etScan.setText("");
                etScan.requestFocus();
                dialog.dismiss();
            }

        });

        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText(Utilities.localizedStringForKey(PrintActivity.this, "OK"));
        dialogButtonOK.setOnClickListener(v -> {

            etScan.setText("");
            etScan.requestFocus();
            dialog.dismiss();

        });

        Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText(Utilities.localizedStringForKey(PrintActivity.this, "Cancel"));
        dialogButtonCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 79){
            if (resultCode == RESULT_OK)
            {
                // The label text is what buildPrintData sends as the printer, so this label is the
                // only record of the selected printer.
                selectedPrinterLabel.setText(data.getStringExtra("typeResultString"));
            }
        }else if (requestCode == IntentIntegrator.REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // Scanned text goes through the same matching as scans delivered by other routes.
                didReceiveData(data.getStringExtra("RESULTSCAN"));
            }
        }
    }

    /**
     * Writes the selected printer and copy count into the current document, then serialises it.
     * Integer.parseInt is applied to the untrimmed text, so "2 " or "" throws
     * NumberFormatException, which callToPrint handles. The replace turns every quoted "null"
     * string in the output into a JSON null.
     */
    private void buildPrintData()
    {
        currentDoc.setSelectedPrinter(selectedPrinterLabel.getText().toString());
        currentDoc.setNumberOfCopies(Integer.parseInt(numberOfCopiesTextField.getText().toString()));
        postData = currentDoc.objectToString();
        postData = postData.replace("\"null\"","null");
    }

    /**
     * Shows a progress dialog and builds the body, then posts it asynchronously. The reply decides
     * whether to advance or stay on the current document. Before any dialog is shown, the activity
     * is checked through the weak reference to be present and not finishing.
     */
    private void callToPrint()
    {
        final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

        if (activityWeakRef.get() != null && !((PrintActivity) activityWeakRef.get()).isFinishing())
        {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }
        try
        {
            buildPrintData();
        }
        catch (NumberFormatException e)
        {
            // A bad copy count sends no request: the progress dialog is closed and focus returns
            // to the copies field.
            Utilities.dismissProgressDialog();
            numberOfCopiesTextField.requestFocus();
            return;
        }

        RequestBody body = RequestBody.create(postData, MediaType.parse("application/json"));
        Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService().postPrint(body);
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            // Failures are left entirely to CallbackWithRetry.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Dismissed first so that every response path closes the loading dialog.
                Utilities.dismissProgressDialog();

                int statusCode = response.code();
                // The shared error handler gets the first look while the activity is alive, and a
                // response it reports as handled ends processing here.
                if (activityWeakRef.get() != null && !((PrintActivity) activityWeakRef.get()).isFinishing()
                        && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                {
                    return;
                }
                // On 2xx, a body of "true" in any case means the document was printed, so the next
                // one is set up at once. Any other body text, e.g. a printer error message, is
                // shown in a popup whose block advances to the next document.
                if (statusCode >= 200 && statusCode < 300)
                {
                    String message = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    if (message.equalsIgnoreCase("true"))
                    {
                        getNextPrintJob();
                        return;
                    }
                    Runnable popUpBlock = new Runnable() {
                        public void run() {
                            getNextPrintJob();
                        }
                    };
                    // If the activity is finishing, no popup is shown and the position does not
                    // advance.
                    if (activityWeakRef.get() != null && !((PrintActivity) activityWeakRef.get()).isFinishing())
                    {
                        Utilities.showPopUpWithBlock(activityWeakRef.get(), message, popUpBlock);
                    }
                }
                else
                {
                    // On a non-2xx status the HTTP status message is shown and the same document
                    // stays on screen, so the user can print again or skip.
                    String message = response.message();
                    if (activityWeakRef.get() == null || ((PrintActivity) activityWeakRef.get()).isFinishing())
                    {
                        return;
                    }
                    Utilities.showPopUp(activityWeakRef.get(), message);
                }
            }
        });
    }

    /*
     * Method to get the next document to print out.
     */
    private void getNextPrintJob() {
        // With 3 documents, position 2 becomes 3, which is past the end, so the screen returns
        // RESULT_OK and closes. This also happens when every document was skipped.
        currentDocPosition += 1;
        if (currentDocPosition < printDocs.size())
        {
            setupPrintJob(currentDocPosition);
        }
        else
        {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * pos must be a valid index into printDocs. onCreate passes 0 only for a non-empty list, and
     * getNextPrintJob checks the bound.
     */
    private void setupPrintJob(int pos)
    {
        currentDoc = printDocs.get(pos);

        // Determine if batch multi-identity mode applies (per document, since each may differ)
        PrintEventParamsObject docParams = currentDoc.getProcessEventParameters();
        // Only the document's own parameters with a nonzero picking batch ID can enable batch
        // mode.
        boolean hasPickingBatch = (docParams != null && docParams.getPickingBatchID() != 0);

        // Use per-document params if present AND has PickingBatchID, otherwise shared params
        if (!hasPickingBatch)
        {
            // Otherwise the document takes the shared parameters, which buildPrintData then sends
            // with it. Shared parameters alone therefore never turn batch mode on.
            currentDoc.setProcessEventParameters(printEventParamsObject);
            docParams = printEventParamsObject;
        }

        ArrayList<ObjectIdentity> identities =
            (docParams != null) ? docParams.getIdentities() : null;

        // For example, a batch ID of 7 with 3 identities gives batch mode and a count of 3. A
        // batch with 1 identity, or a batch ID of 0, gives a count of 1.
        isBatchMultiIdentityMode = hasPickingBatch && identities != null && identities.size() > 1;
        currentIdentityCount = isBatchMultiIdentityMode ? identities.size() : 1;

        // Rebuilding the list resets the selection to this document's first printer, so a printer
        // chosen for the previous document does not carry over.
        configurePrinterList();

        String documentName = currentDoc.getDocumentName();
        documentTitleTextView.setText(documentName);

        configurePrinterList();

        // Update copies label based on mode
        if (isBatchMultiIdentityMode)
        {
            String format = Utilities.localizedStringForKey(this, "BatchPickingPrint_lblNumberCopiesPer");
            String copiesNoun = getCopiesPerNoun();
            // The localized format takes the noun through String.format, so it must contain a
            // placeholder for one string.
            numberOfCopiesLabel.setText(String.format(format, copiesNoun));
            linTotalDocuments.setVisibility(View.VISIBLE);
        }
        else
        {
            String numberCopies = Utilities.localizedStringForKey(this, "NumberCopies") + ":";
            numberOfCopiesLabel.setText(numberCopies);
            linTotalDocuments.setVisibility(View.GONE);
        }

        // The copies field is refilled from the document's stored count, which overwrites whatever
        // was typed for the previous document.
        String copies = "" + currentDoc.getNumberOfCopies();
        numberOfCopiesTextField.setText(copies);

        // Run after the mode and count are set, so the total reflects this document.
        updateTotalDocumentsLabel();
    }

    /**
     * Builds a fresh list from the current document's printers, e.g. printers A and B put "A" on
     * the label. With no printers, the label shows the no-printers message instead.
     */
    private void configurePrinterList()
    {
        printerList = new ArrayList<String>();
        if (currentDoc != null)
        {
            for (ObjectPrinter printer : currentDoc.getPrinters())
                printerList.add(printer.getPrinterName());
        }
        if (printerList.size() > 0)
        {
            selectedPrinterLabel.setText(printerList.get(0));
        }
        else
        {
            String noPrinters = Utilities.localizedStringForKey(this, "message_noAvailablePrinters");
            selectedPrinterLabel.setText(noPrinters);
        }
    }

    /**
     * Accepts a scanned printer name only if it matches an entry in printerList. Newlines are
     * removed first, so "P1\n" matches "P1".
     */
    @Override
    public void didReceiveData(String data)
    {
        super.didReceiveData(data);

        if (data == null)
            return;

        final String dataOnThread = data.replace("\n", "");

        // Posted to the UI thread so that views can be updated whatever thread delivered the data.
        runOnUiThread(new Runnable()  {
            @Override
            public void run() {
                boolean foundInList = false;
                // The list is searched only when there is at least one printer. With zero, every
                // scan shows the no-printer message.
                if (printerList.size() > 0)
                {
                    for (String str : printerList)
                    {
                        // The comparison ignores case, and the label takes the scanned spelling:
                        // scanning "lab-2" against "LAB-2" shows "lab-2".
                        if (str.toUpperCase().equalsIgnoreCase(dataOnThread))
                        {
                            foundInList = true;
                            selectedPrinterLabel.setText(dataOnThread);
                            break;
                        }
                    }
                }
                if (!foundInList)
                {
                    Utilities.showPopUp(PrintActivity.this, Utilities.localizedStringForKey(PrintActivity.this, "errorPrint_NoPrinterAvailable"));
                }
            }
        });
    }

    /**
     * Shows the allocation icon only when the user has allocation context enabled. It uses the
     * filled image when GlobalParams.allocation is non-empty and the disabled image otherwise. A
     * new gesture detector is created on each call, and touches on the icon are routed to this
     * activity's tap callbacks. When the setting is off, the icon is hidden and both listeners are
     * removed.
     */
    private void setAllocationSetIcon()
    {
        if ((linAllocationSetIcon != null) && (imgAllocationSetIcon != null))
        {
            if ((AppPreferences.itemUser != null) && (AppPreferences.itemUser.is_enableAllocationContext()))
            {
                linAllocationSetIcon.setVisibility(View.VISIBLE);
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                gestureDetector = new GestureDetector(PrintActivity.this,PrintActivity.this);
                gestureDetector.setOnDoubleTapListener(PrintActivity.this);
                linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

                if (!GlobalParams.allocation.equalsIgnoreCase(""))
                {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            }
            else
            {
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    /**
     * Opens the allocation screen. Request code 1 has no branch in onActivityResult, so the icon
     * is refreshed by onResume when the user returns.
     */
    private void handleAllocationViewSingleTap()
    {
        if ((AppPreferences.itemUser == null) || (!AppPreferences.itemUser.is_enableAllocationContext()))
        {
            return;
        }

        Intent allocationIntent = new Intent(PrintActivity.this, ChangeAllocation.class);
        startActivityForResult(allocationIntent, 1);
    }

    /**
     * Shows the current allocation in a dialog over the main container, and does nothing when the
     * allocation is null or empty.
     */
    private void handleAllocationViewDoubleTap()
    {
        if ((!AppPreferences.itemUser.is_enableAllocationContext()) || (GlobalParams.allocation == null) || (GlobalParams.allocation.equalsIgnoreCase("")))
        {
            return;
        }

        RelativeLayout main = findViewById(R.id.main_container_view);
        Utilities.showAllocationSetDialog(this, GlobalParams.allocation, main);
    }

    /**
     * The detector calls this only after ruling out a double tap, so a double tap never also opens
     * the allocation screen.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    /**
     * Returning true claims the down event. The touch listener returns the detector's result, so
     * false here would mean the later events of the gesture are not delivered and no tap is
     * recognised.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    /**
     * The remaining gesture callbacks have no action and do not consume their events.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
}
