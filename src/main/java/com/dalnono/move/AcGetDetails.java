/*
 * Runs a bin-transfer screen: it shows a source bin passed in by intent and a destination that is
 * either typed (moveType 0, a bin move) or fixed to the user's WIP bin, and it posts the transfer
 * when OK is tapped. Scanned barcodes arrive from a scanner broadcast or the EMDK callback and
 * pass through AsyncDataUpdate into edtItem. BarcodeAsyncTask then looks the barcode up and,
 * depending on which match counts come back, opens another bin screen or AcMoveDetails. On OK, GET
 * builds one EnBinTransfer per item, prepareJsonForm turns either the bin pair or that list into
 * binTransfer, and PostItemAsyncTask sends binTransfer, so the first two must run before the post.
 * Scanner hooks are set up in onResume and removed in onPause, and activityIsRunning keeps late
 * task results from touching the UI after onDestroy.
 */
package com.dalnono.move;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.adapter.BinItemsListAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.DalnonoEMDKCallback;
import com.dalnono.common.DalnonoException;
import com.dalnono.common.EMDKScanner;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnBinTransfer;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Logger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Implements OnClickListener itself so intLayout can register this activity for the back, scan,
 * cancel, OK and search views. onClick handles only cancel, OK and search, so taps on linBack and
 * imgScan fall to the default case and do nothing.
 */
public class AcGetDetails extends Activity implements View.OnClickListener {

    private String uom;
    private String message;
    private String binTransfer;
    private TextView tvFrom, tvTo, getputMessage, tvHeader;
    private Button btnOK, btnCancel;
    private EditText edtItem;
    private ImageView imgScan;
    private LinearLayout linBack;
    /**
     * dialog belongs to BarcodeAsyncTask and diaglogPost to PostItemAsyncTask, so each task shows
     * and dismisses its own progress dialog.
     */
    private ProgressDialog dialog, diaglogPost;
    private Bundle bundle;
    /**
     * Starts as this screen's own empty list. intLayout swaps in the GlobalParams list object
     * itself when that list has items, so later clears of either reference act on the same list.
     */
    private ArrayList<DetailItemObj> enBinItemsQty = new ArrayList<DetailItemObj>();
    private BinItemsListAdapter binItemsListAdapter;
    private ListView binItemsList;
    /**
     * Set to "FLAG INACTIVE" when a lookup or post starts. It goes back to "FLAG ACTIVE" when a
     * popup closes, a new screen is opened, a task is cancelled or a post succeeds.
     */
    private String scanFlag;
    private TextView tvFromBin;
    private EditText tvToBin;
    /**
     * Rebuilt by GET on each OK tap, serialized by prepareJsonForm for item moves, and cleared
     * after a successful post.
     */
    private ArrayList<EnBinTransfer> enBinTransfer = new ArrayList<EnBinTransfer>();
    private ImageButton search;
    /**
     * moveType 0 selects a bin move with an editable destination; every other value sends the
     * items to the user's WIP bin.
     */
    private int listCounter, counter, moveType = -1;
    private LanguagePreferences languagePrefs;
    private EnBarcodeExistences enBarcodeExistences;
    /**
     * True from onCreate and onResume until onDestroy. onPause leaves it set, so task results that
     * arrive while the screen is paused still update it.
     */
    private boolean activityIsRunning = false;

    /**
     * Set in BarcodeAsyncTask's background step when the scan equals the user's WIP bin.
     * onPostExecute reads it to show the WIP message instead of the generic invalid-scan one, then
     * resets it.
     */
    private boolean userWIPBinScanned = false;

    /**
     * Must run after setContentView, languagePrefs and moveType are set, because it looks up
     * views, calls getLanguage and reads moveType.
     */
    private void intLayout() {

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText("Get All");
        bundle = getBundle();
        tvFrom = (TextView) findViewById(R.id.tvFrom);
        getputMessage = (TextView) findViewById(R.id.getputMessage);
        tvTo = (TextView) findViewById(R.id.tvTo);
        tvFrom.setText(getLanguage("mv_lbl_From", "From") + ":");
        tvTo.setText(getLanguage("mv_lbl_To", "To") + ":");

        // Only a non-empty global list replaces the local one. When the global list is empty the
        // screen keeps its own empty list, and GET then builds no transfers.
        if (!GlobalParams.enBinItemsQty.isEmpty()) {
            enBinItemsQty = GlobalParams.enBinItemsQty;
        }

        tvToBin = (EditText) findViewById(R.id.tvToBin);
        tvFromBin = (TextView) findViewById(R.id.tvFromBin);
        // getBundle never returns null, so a missing "GET MOVE" extra gives a null string here
        // rather than an exception.
        tvFromBin.setText(bundle.getString("GET MOVE"));

        // In a bin move the user types the destination. Otherwise the field shows
        // GlobalParams.userWIP and is disabled, matching the destination that GET always uses.
        if (moveType == 0) {
            tvToBin.setText("");
            tvToBin.setEnabled(true);
            tvHeader.setText(getLanguage("mv_title_Move", "Move"));

        } else {
            tvToBin.setText(GlobalParams.userWIP);
            tvToBin.setEnabled(false);
        }
        linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
        linBack.setVisibility(View.VISIBLE);
        imgScan = (ImageView) findViewById(R.id.imgScan);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOK = (Button) findViewById(R.id.btnOK);
        search = (ImageButton) findViewById(R.id.search);

        btnOK.setText(getLanguage("OK", "OK"));
        btnCancel.setText(getLanguage("Cancel", "Cancel"));

        linBack.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        search.setOnClickListener(this);
        enBarcodeExistences = new EnBarcodeExistences();
        // Created in code and never placed in the layout; it only holds the scanned text that
        // BarcodeAsyncTask reads.
        edtItem = new EditText(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languagePrefs = new LanguagePreferences(getApplicationContext());
        this.setContentView(R.layout.get_details);
        activityIsRunning = true;
        // A fresh start reads the mode from the intent. A recreated activity uses the value saved
        // by onSaveInstanceState, or -1 if none was saved.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            if (intent.getExtras() != null) {
                // moveType is -1 when the activity is started without extras, and 0 when extras
                // exist but lack "wowMoveType". Only 0 selects the bin move; every other value,
                // -1 included, takes the item-move path.
                moveType = intent.getIntExtra("wowMoveType", 0);
            }
        } else {
            moveType = savedInstanceState.getInt("wowMoveType", -1);
        }
        intLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreation keeps the bin-move or item-move mode.
        outState.putInt("wowMoveType", moveType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                Intent cancelIntent = new Intent();
                // Cancel returns RESULT_FIRST_USER with an empty intent, which the caller can tell
                // apart from the RESULT_OK that only a successful post returns.
                setResult(Activity.RESULT_FIRST_USER, cancelIntent);
                finish();
                break;
            case R.id.btnOK:
                // The keyboard is hidden from whichever view holds focus. With no focused view
                // there is no window token, and the step is skipped.
                View view = AcGetDetails.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // GET runs for both move types, but only the item-move path uses its list.
                // prepareJsonForm must follow GET so that binTransfer reflects the current items
                // before PostItemAsyncTask reads it.
                GET();

                try {
                    prepareJsonForm();

                    PostItemAsyncTask mTask = new PostItemAsyncTask();
                    // Any exception thrown before execute is swallowed by the catch below, and
                    // then no post is started.
                    mTask.execute();
                } catch (Exception e) {
                }


                break;
            case R.id.search:
                showPopUpBinItems(AcGetDetails.this, null, getLanguage("Item List:", "Item List:"));

                break;
            default:
                break;
        }
    }

    public String getLanguage(String key, String defaultVal) {
        return this.languagePrefs.getPreferencesString(key, defaultVal);
    }

    /**
     * Rebuilds enBinTransfer from scratch. For example, three bin items give three transfers at
     * indexes 0 to 2, each with the source bin from tvFromBin, the item number, the core value as
     * lot, the UOM, the bin quantity and the licence-plate flag. An empty item list leaves
     * enBinTransfer empty.
     */
    public void GET() {
        int x;
        // The destination comes from GlobalParams, not from tvToBin, so edits to the destination
        // field never reach these transfers.
        String toBin = GlobalParams.userWIP;

        String fromBin = tvFromBin.getText().toString();
        listCounter = enBinItemsQty.size();
        enBinTransfer.clear();
        // One transfer per bin item, from the source bin into the user's WIP bin
        for (x = 0; x < enBinItemsQty.size(); x++) {
            enBinTransfer.add(new EnBinTransfer());
            enBinTransfer.get(x).setFromBinNumber(fromBin);
            enBinTransfer.get(x).setItemNumber(enBinItemsQty.get(x).getItemNumber());
            enBinTransfer.get(x).setLotNumber(enBinItemsQty.get(x).getCoreValue());
            enBinTransfer.get(x).setUomDescription(enBinItemsQty.get(x).getUomDescription());
            enBinTransfer.get(x).setQuantity(enBinItemsQty.get(x).getBinQty());
            enBinTransfer.get(x).setToBinNumber(toBin);
            enBinTransfer.get(x).setIsLicensePlate(enBinItemsQty.get(x).get_isLicensePlate());
            enBinTransfer.get(x).setTransactionType("4");
        }
    }


    // Bin moves post a query string; item moves post the serialized transfer list
    private void prepareJsonForm() throws JSONException {
        // Example: from bin A1 and typed destination B2 give "fromBinNumber=A1&toBinNumber=B2",
        // with the values concatenated exactly as they appear in the fields.
        if (moveType == 0) {
            String toBin = tvToBin.getText().toString();
            String fromBin = tvFromBin.getText().toString();
            binTransfer = "fromBinNumber=" + fromBin + "&toBinNumber=" + toBin;
        } else {
            try {
                // If serialization throws, the exception is swallowed and binTransfer keeps
                // whatever value it held before.
                binTransfer = DataParser.convertObjectToString(enBinTransfer);
                Logger.error(binTransfer);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Shows strMessages in a warning dialog whose OK button dismisses it and sets scanFlag back to
     * "FLAG ACTIVE". A message made of exactly two double-quote characters, which is how an empty
     * JSON string reads, is replaced with the invalid-user text.
     */
    public void showPopUp(Context mContext, Class<?> newClass, String strMessages) {
        if (strMessages.equals("\"\"")) {
            strMessages = "Invalid User. Please try again.";
        }
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogwarning);
        TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
        text2.setText(strMessages);
        LanguagePreferences langPref = new LanguagePreferences(mContext);
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOk.setText(langPref.getPreferencesString("OK", "OK"));
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scanFlag = "FLAG ACTIVE";
            }
        });

        dialog.show();
    }


    /**
     * Lists enBinItemsQty in a dialog through BinItemsListAdapter. Tapping any row or OK only
     * closes the dialog and reactivates scanFlag; the tapped position is not used.
     */
    public void showPopUpBinItems(Context mContext, Class<?> newClass, String strMessages) {
        if (strMessages.equals("\"\"")) {
        }
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.ac_bin_items_list);

        binItemsList = (ListView) dialog.findViewById(R.id.lvBinItems);
        binItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                dialog.dismiss();
                scanFlag = "FLAG ACTIVE";
            }
        });

        binItemsListAdapter = new BinItemsListAdapter(this, enBinItemsQty);
        binItemsList.setAdapter(binItemsListAdapter);

        LanguagePreferences langPref = new LanguagePreferences(mContext);
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOk.setText(langPref.getPreferencesString("OK", "OK"));
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scanFlag = "FLAG ACTIVE";
            }
        });

        dialog.show();
    }

    /**
     * Returns the intent's extras, or a new empty Bundle when there are none, so callers can read
     * keys without a null check.
     */
    public Bundle getBundle() {
        Bundle bd = this.getIntent().getExtras();
        if (bd == null) {
            bd = new Bundle();
        }
        return bd;
    }

    /**
     * One receiver handles all three scanner broadcasts. onResume registers it under three
     * filters, and the single unregister in onPause removes it for all of them.
     */
    private final BroadcastReceiver _newItemsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A scanner arrival needs no action here and a removal shows imgScan. Decoded data is
            // turned into a String and routed through AsyncDataUpdate, the same path the EMDK
            // callback uses.
            if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL)) {

            } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL)) {
                imgScan.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_DECODED_DATA)) {
                char[] decodedata = intent.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODEDDATA);
                String dataTemp = new String(decodedata);
                new AsyncDataUpdate().execute(dataTemp);
            }
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        activityIsRunning = true;
        // Class.forName only checks whether the EMDK classes are present. When they are absent,
        // the ClassNotFoundException skips the EMDK setup, and scans arrive only through the
        // broadcasts registered below.
        try {
            Class.forName("com.symbol.emdk.EMDKManager");
            EMDKScanner.initInstance(this.getApplicationContext(), new DalnonoEMDKCallback() {

                @Override
                public void emdkCallbackCall(Object obj) {
                    // The callback result is cast to String and fed into the same AsyncDataUpdate
                    // path as broadcast scans.
                    new AsyncDataUpdate().execute((String) obj);
                }
            });
            EMDKScanner.getInstance().initScanner();
        } catch (ClassNotFoundException e) {

        }

        IntentFilter filter = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
        registerReceiver(_newItemsReceiver, filter);


        filter = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
        registerReceiver(_newItemsReceiver, filter);

        filter = new IntentFilter(SingleEntryApplication.NOTIFY_DECODED_DATA);
        registerReceiver(_newItemsReceiver, filter);
        // Paired with decreaseViewCount in onPause, so the count rises and falls once per visible
        // period.
        SingleEntryApplication.getApplicationInstance().increaseViewCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Class.forName("com.symbol.emdk.EMDKManager");
            // Repeats the onResume class check, so deInitScanner is only reached when the EMDK
            // classes exist.
            EMDKScanner.getInstance().deInitScanner();
        } catch (ClassNotFoundException e) {
        }

        unregisterReceiver(_newItemsReceiver);
        SingleEntryApplication.getApplicationInstance().decreaseViewCount();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that pending tasks skip their UI work in
        // onPostExecute.
        activityIsRunning = false;
        super.onDestroy();
    }

    /**
     * The background step returns its input unchanged; what matters is that onPostExecute runs on
     * the UI thread. Scans from a broadcast or the EMDK callback therefore set edtItem and start
     * BarcodeAsyncTask on that thread, and a null result is dropped.
     */
    private class AsyncDataUpdate extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                edtItem.setText(result);
                BarcodeAsyncTask mTask = new BarcodeAsyncTask();
                mTask.execute();
            }
        }

    }

    /**
     * Looks up the scanned barcode and routes on the match counts in EnBarcodeExistences.
     * doInBackground returns "TRUE" only when the server call and the parse finish without an
     * exception; a WIP-bin scan, cancellation and every exception give "FALSE".
     */
    class BarcodeAsyncTask extends AsyncTask<Void, Void, String> {

        String data;
        Intent intent;

        @Override
        protected void onPreExecute() {
            // Kept in the shared dialog field so onPostExecute can dismiss it. While the lookup
            // runs, it cannot be closed by back or by a touch outside it.
            dialog = new ProgressDialog(AcGetDetails.this);
            dialog.setMessage(getLanguage("loading_msg", "Loading"));
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            scanFlag = "FLAG INACTIVE";

        }

        @Override
        protected String doInBackground(Void... params) {
            String res = "FALSE";
            try {
                if (!isCancelled()) {

                    NetParameter netParameter[] = new NetParameter[1];


                    netParameter[0] = new NetParameter("barcode", edtItem.getEditableText().toString().trim());

                    // The scan is trimmed and upper-cased before the comparison. For example, "
                    // wip01 " matches a userWIP of "WIP01" and skips the server call, but only
                    // because userWIP is itself upper case.
                    if (edtItem.getEditableText().toString().trim().toUpperCase().equals(GlobalParams.userWIP)) {
                        userWIPBinScanned = true;
                        res = "FALSE";
                    } else {
                        data = HttpNetServices.Instance.getBarcode(netParameter);
                        // Replaces the previous result. onPostExecute treats a null value here as
                        // an invalid scan.
                        enBarcodeExistences = DataParser.getBarcode(data);
                        res = "TRUE";
                    }


                } else {
                    res = "FALSE";
                }
            } catch (DalnonoException wException) {
                res = "FALSE";
            } catch (Exception e) {
                res = "FALSE";
            }


            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Results that arrive after onDestroy are ignored; none of the branches below run.
            if (activityIsRunning) {
                dialog.dismiss();
                if (!isCancelled()) {
                    // The WIP check comes before the result check because a WIP scan also returns
                    // "FALSE" and would otherwise get the generic message.
                    if (!userWIPBinScanned) {
                        if (result.equals("TRUE")) {
                            if (enBarcodeExistences != null) {

                                // All nine counts are zero, so the barcode matched nothing.
                                if (

                                        enBarcodeExistences.getBinOnlyCount() == 0 &&
                                                enBarcodeExistences.getGtinCount() == 0 &&

                                                enBarcodeExistences.getItemIdentificationCount() == 0 &&

                                                enBarcodeExistences.getItemOnlyCount() == 0 &&

                                                enBarcodeExistences.getLotOnlyCount() == 0 &&

                                                enBarcodeExistences.getLPCount() == 0 &&

                                                enBarcodeExistences.getOrderCount() == 0 &&

                                                enBarcodeExistences.getPoCount() == 0 &&

                                                enBarcodeExistences.getUOMBarcodeCount() == 0
                                        ) {
                                    showPopUp(AcGetDetails.this, null, getLanguage("Invalid Item Number or License Plate, please try again.", "Invalid Item Number or License Plate, please try again."));
                                } else if (

                                        enBarcodeExistences.getBinOnlyCount() == 1 &&
                                                enBarcodeExistences.getGtinCount() == 0 &&

                                                enBarcodeExistences.getItemIdentificationCount() == 0 &&

                                                enBarcodeExistences.getItemOnlyCount() == 0 &&

                                                enBarcodeExistences.getLotOnlyCount() == 0 &&

                                                enBarcodeExistences.getLPCount() == 0 &&

                                                enBarcodeExistences.getOrderCount() == 0 &&

                                                enBarcodeExistences.getPoCount() == 0 &&

                                                enBarcodeExistences.getUOMBarcodeCount() == 0
                                        ) {

                                    // Exactly one bin match and nothing else opens another
                                    // AcGetDetails with the barcode as its source bin. Its extras
                                    // lack "wowMoveType", so that screen's onCreate sets moveType
                                    // 0 and it runs as a bin move, while this screen stays open
                                    // beneath it.
                                    intent = new Intent(AcGetDetails.this, AcGetDetails.class);
                                    intent.putExtra("GET MOVE", edtItem.getEditableText().toString().trim());
                                    intent.putExtra("CHECK LP OR NOT LP", "FALSE");
                                    startActivity(intent);
                                    scanFlag = "FLAG ACTIVE";
                                } else {
                                    // Any order, bin, lot or PO match here, for example two bin
                                    // matches or one bin plus one item, ends in the invalid-item
                                    // message below. Only item, UOM, item-identification, LP and
                                    // GTIN matches go further.
                                    if (enBarcodeExistences.getOrderCount() == 0 &&

                                            enBarcodeExistences.getBinOnlyCount() == 0 &&

                                            enBarcodeExistences.getLotOnlyCount() == 0 &&

                                            enBarcodeExistences.getPoCount() == 0) {
                                        // Item-only or UOM matches take priority: with either one
                                        // nonzero, the item screen opens with the licence-plate
                                        // flag "FALSE", whatever the LP count.
                                        if (enBarcodeExistences.getItemOnlyCount() == 0 &&
                                                enBarcodeExistences.getUOMBarcodeCount() == 0) {
                                            // With no item or UOM match, item identification wins
                                            // over licence plates, and only an LP-only match sends
                                            // "TRUE". A result whose only matches are GTINs
                                            // reaches the ambiguous message, because GTIN is not
                                            // tested in this branch.
                                            if (enBarcodeExistences.getItemIdentificationCount() != 0) {
                                                intent = new Intent(AcGetDetails.this, AcMoveDetails.class);
                                                intent.putExtra("BARCODE MOVE", edtItem.getEditableText().toString().trim());
                                                intent.putExtra("CHECK LP OR NOT LP", "FALSE");
                                                startActivity(intent);
                                                scanFlag = "FLAG ACTIVE";
                                            } else {
                                                if (enBarcodeExistences.getLPCount() != 0) {
                                                    intent = new Intent(AcGetDetails.this, AcMoveDetails.class);
                                                    intent.putExtra("BARCODE MOVE", edtItem.getEditableText().toString().trim());
                                                    intent.putExtra("CHECK LP OR NOT LP", "TRUE");
                                                    startActivity(intent);
                                                    scanFlag = "FLAG ACTIVE";
                                                } else {
                                                    showPopUp(AcGetDetails.this, null, getLanguage("Ambiguous Barcode Scan, this scan returns multiple results for items or license plates.", "Ambiguous Barcode Scan, this scan returns multiple results for items or license plates."));
                                                }
                                            }
                                        } else {
                                            intent = new Intent(AcGetDetails.this, AcMoveDetails.class);
                                            intent.putExtra("BARCODE MOVE", edtItem.getEditableText().toString().trim());
                                            intent.putExtra("CHECK LP OR NOT LP", "FALSE");

                                            startActivity(intent);
                                            scanFlag = "FLAG ACTIVE";
                                        }
                                    } else {
                                        showPopUp(AcGetDetails.this, null, getLanguage("Invalid Item Number or License Plate, please try again.", "Invalid Item Number or License Plate, please try again."));

                                    }

                                }
                            } else {

                                // Reached when the parse left enBarcodeExistences null.
                                showPopUp(AcGetDetails.this, null, "Invalid scan, please try again");
                            }
                        } else {

                            // An exception during the lookup or the parse gives "FALSE" and ends
                            // here.
                            showPopUp(AcGetDetails.this, null, "Invalid scan, please try again");
                        }
                    } else {
                        showPopUp(AcGetDetails.this, null, getLanguage("Cannot scan you own Work In Progress bin. Please try again.", "Cannot scan you own Work In Progress bin. Please try again."));

                        // Reset so that the next scan starts without the WIP flag.
                        userWIPBinScanned = false;
                    }
                } else {
                    scanFlag = "FLAG ACTIVE";
                }
            }

        }
    }

    /**
     * Sends binTransfer to postBin for a bin move and to postItem otherwise. res records whether
     * the call finished without an exception, and data holds the server reply on success or the
     * exception message on failure; onPostExecute reads both.
     */
    class PostItemAsyncTask extends AsyncTask<Void, Void, String> {

        String data;
        Intent intent;

        @Override
        protected void onPreExecute() {
            // Blocks back and outside touches while the post runs.
            diaglogPost = new ProgressDialog(AcGetDetails.this);
            diaglogPost.setMessage("Procesing...");
            diaglogPost.setCancelable(false);
            diaglogPost.setCanceledOnTouchOutside(false);
            diaglogPost.show();
            scanFlag = "FLAG INACTIVE";

        }

        @Override
        protected String doInBackground(Void... params) {
            String res = "false";
            try {
                if (!isCancelled()) {
                    if (moveType == 0) {
                        data = HttpNetServices.Instance.postBin(binTransfer);

                    } else {
                        data = HttpNetServices.Instance.postItem(binTransfer);

                    }
                    Logger.error(data);
                    res = "true";
                } else {
                    res = "false";
                }
            } catch (DalnonoException wException) {
                res = "false";
                data = wException.getMessage();
            } catch (Exception e) {
                res = "false";
                data = e.getMessage();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            if (activityIsRunning) {
                diaglogPost.dismiss();
                if (!isCancelled()) {
                    if (result.equals("true")) {
                        // A reply of "TRUE" in any letter case, or an empty reply, counts as
                        // success.
                        if ((data != null && data.equalsIgnoreCase("TRUE")) || data.equalsIgnoreCase("")) {

                            // Both lists are cleared because enBinItemsQty may be the GlobalParams
                            // list itself. The global get/put values and the WIP flag are reset so
                            // that the next get starts empty.
                            enBinItemsQty.clear();
                            enBinTransfer.clear();
                            GlobalParams.enBinItemsQty.clear();
                            GlobalParams.getputFrom = "";

                            GlobalParams.getputTo = "";
                            GlobalParams.userWIPBinScanned = false;
                            scanFlag = "FLAG ACTIVE";

                            Intent intent = new Intent();
                            // RESULT_OK tells the caller that the move went through; cancel
                            // returns RESULT_FIRST_USER instead.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (data.equalsIgnoreCase("Selected Bin To Does Not Allow Transfers To")) {
                            showPopUp(AcGetDetails.this, null, getLanguage("Cannot transfer items into a WIP bin", "Cannot transfer items into a WIP bin"));
                        } else {
                            showPopUp(AcGetDetails.this, null, data + "");
                        }
                    } else {
                        // res is "false" only when an exception was thrown or the task was
                        // cancelled. data then holds the exception's message; `data + ""` shows
                        // "null" only when there is none.
                        showPopUp(AcGetDetails.this, null, data + "");
                    }

                } else {
                    scanFlag = "FLAG ACTIVE";
                }
            }

        }
    }


}
