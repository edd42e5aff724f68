/*
 * Moves some or all of one waiting record to a bin the user taps or scans. onCreate takes the
 * record from the intent, initLayout shows it with its full quantity prefilled, and loadBins fills
 * the bin list from the server through the PutAwayBins singleton. A tap in onItemClick and a scan
 * in didReceiveData both end in putAwayTo, which checks the quantity, builds an
 * ObjectItemPutAwayMove from the record and posts it. Only a 2xx answer sets RESULT_OK and closes;
 * other answers leave the screen open for another bin or quantity.
 */
package com.dalnono.putaway;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnPutAway;
import com.dalnono.entities.EnPutAwayBin;
import com.dalnono.entities.ObjectItemPutAwayMove;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.putaway.adapter.PutAwayBinRecyclerAdapter;
import com.dalnono.putaway.singleton.PutAwayBins;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Puts away one record of AcPutAway (extra PARAM_PUT_AWAY): the quantity, all of it unless
 * changed, to a bin suggested for the item (GET api/putaway?itemNumber&binNumber, kept in
 * PutAwayBins) that is tapped, or to a bin scanned. POST api/putaway moves it; a bin the server
 * does not have is refused. Returns RESULT_OK after a put-away.
 */
public class AcPutAwayBin extends ScanEnabledActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; initLayout and putAwayTo dereference it, so the PARAM_PUT_AWAY extra
     * must be present.
     */
    private EnPutAway putAway;
    private EditText edtQuantity;
    /**
     * Created empty in initLayout and filled by loadBins, so taps before the answer find no bin.
     */
    private PutAwayBinRecyclerAdapter binAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_put_away_bin);
        putAway = (EnPutAway) getIntent().getSerializableExtra("PARAM_PUT_AWAY");
        initLayout();
        loadBins();
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "putAwayBins_title_PutAwayBins", "Put Away Bins"));
        // Item number and description, plus the core type's header and the core value only when
        // that value is not blank.
        String item = putAway.get_itemNumber() + " - " + putAway.get_itemDesc();
        if (StringUtils.isNotBlank(putAway.get_coreValue())) {
            item += "   " + CoreItemType.getHeaderText(putAway.get_coreItemType(), this) + " " + putAway.get_coreValue();
        }
        ((TextView) findViewById(R.id.tv_put_away_item)).setText(item);
        ((TextView) findViewById(R.id.tv_put_away_from)).setText(Utilities.localizedOrDefault(this, "PutAway_BinPutAwayFrom", "From") + ": "
                + putAway.get_binNumber() + "   "
                + StringUtils.createQuantityWithSignificantDigits(putAway.get_qty(), putAway.get_significantDigits()) + " " + putAway.get_uomDescription());
        ((TextView) findViewById(R.id.tv_put_away_quantity_label)).setText(Utilities.localizedOrDefault(this, "PutAwayTransfer_lblTransferQuantity", "Quantity to put away"));
        ((TextView) findViewById(R.id.tv_put_away_bins_label)).setText(Utilities.localizedOrDefault(this, "PutAwayBins_lblScanBinorLP", "Tap a bin or scan one"));
        edtQuantity = findViewById(R.id.edt_put_away_quantity);
        // The whole available quantity is prefilled, formatted with the record's significant
        // digits.
        edtQuantity.setText(StringUtils.createQuantityWithSignificantDigits(putAway.get_qty(), putAway.get_significantDigits()));

        RecyclerView rvBins = findViewById(R.id.rv_put_away_bins);
        rvBins.setLayoutManager(new LinearLayoutManager(this));
        rvBins.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binAdapter = new PutAwayBinRecyclerAdapter(this, new ArrayList<>());
        rvBins.setAdapter(binAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home) {
            finish();
        }
    }

    private void loadBins() {
        final WeakReference<AcPutAwayBin> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAwayBins(putAway.get_itemNumber(), putAway.get_binNumber())
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcPutAwayBin activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() >= 200 && response.code() < 300) {
                            // The bins are stored in the PutAwayBins singleton, and the adapter is
                            // given the list as the singleton then holds it.
                            PutAwayBins.getSharedManager().set_list(DataParser.getPutAwayBins(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
                            activity.binAdapter.updateList(PutAwayBins.getSharedManager().get_list());
                        } else {
                            Utilities.showPopUp(activity, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    public void onItemClick(int position) {
        EnPutAwayBin bin = binAdapter.getItem(position);
        if (bin != null) putAwayTo(bin.get_binNumber());
    }

    /**
     * A scanned bin takes the stock.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        String binNumber = Utilities.trimEOLCharacters(barcodeData).trim();
        // Any non-empty scan is taken as a bin number; whether that bin exists is left to the
        // server, which answers 404 for one it does not have.
        if (!binNumber.isEmpty()) putAwayTo(binNumber);
    }

    private void putAwayTo(final String binNumber) {
        double quantity;
        try {
            // Text that is not a number counts as zero, so "abc" or an empty box ends at the
            // prompt below, as do 0 and negative amounts.
            quantity = Double.parseDouble(edtQuantity.getText().toString().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "rid_empty_qty_msg", "Please enter the quantity."));
            return;
        }
        // The entered amount may be less than the record's, not more: with 12.5 available, 12.5
        // passes and 13 is refused before any request.
        if (quantity > putAway.get_qty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "PutAwayTransfer_msgEnteredGreaterThanAvailable", "The quantity is more than is available."));
            return;
        }
        // Every field comes from the record except the quantity and the destination bin; the
        // record's own bin is the source.
        ObjectItemPutAwayMove move = new ObjectItemPutAwayMove();
        move.set_itemNumber(putAway.get_itemNumber());
        move.set_itemDesc(putAway.get_itemDesc());
        move.set_coreValue(putAway.get_coreValue());
        move.set_coreItemType(putAway.get_coreItemType());
        move.set_binNumber(putAway.get_binNumber());
        move.set_uomDescription(putAway.get_uomDescription());
        move.set_significantDigits(putAway.get_significantDigits());
        move.set_allocationSetName(putAway.get_allocationSetName());
        move.set_qty(quantity);
        move.set_toBinNumber(binNumber);
        // The server takes a JSON array, so the single move is wrapped in brackets.
        RequestBody body = RequestBody.create("[" + move.stringForObject() + "]", MediaType.parse("application/json"));

        final WeakReference<AcPutAwayBin> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().postPutAwayWithBody(body).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                AcPutAwayBin activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // Only here is a result set, though AcPutAway reloads its list either way.
                if (response.code() >= 200 && response.code() < 300) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                } else if (response.code() == 404) {
                    // The message names the bin that was tried, whether tapped or scanned.
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "warning_PutAway_BinScannedNotAvailable", "This bin is not available for the put-away") + ": " + binNumber);
                } else {
                    // The server's message is the fallback text when the localized key is missing.
                    Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "PutAwayTransfer_msgPutAwayFailed", response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
