/*
 * Lists the items on one license plate, lets the user select rows, and moves every selected item
 * off the plate to a single destination bin. onCreate sets up the views and starts getItems; its
 * response fills the adapter, which holds the selection. moveSelected turns each selected item
 * into a license-plate line using AcMoveDetails.moveLine. It then sends all lines in one request
 * through AcMoveDetails.moveBody and post, so the move shares its success and error handling with
 * the move form.
 */
package com.dalnono.move;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.adapter.MoveLPItemsAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.MultiLPMoveObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The items on a license plate ("BARCODE MOVE"), opened by AcMove (request 150) when the user
 * moves items off the plate rather than the whole plate. Rows are tapped to select them; OK moves
 * the selected items, each in its full quantity, to the bin entered (for a get, "wowMoveType" 1,
 * the user's WIP bin). A done move returns RESULT_OK.
 */
public class AcMoveLPItems extends ScanEnabledActivity implements View.OnClickListener {

    // enabled by the adapter while a row is selected
    public Button okButton;
    /**
     * Only the value 1 (get) changes behaviour here: it fixes the destination to the user's WIP
     * bin. Every other value leaves the destination editable.
     */
    private int moveType;
    /**
     * Used both to fetch the plate's items and as the from value of every move line, because the
     * items leave the plate itself.
     */
    private String licensePlate;
    private EditText edtTo;
    private MoveLPItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_lp_items);
        moveType = getIntent().getIntExtra("wowMoveType", 0);
        licensePlate = getIntent().getStringExtra("BARCODE MOVE");

        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedOrDefault(this, "MainList_menMoveItemDetail", "Move Items"));
        ((TextView) findViewById(R.id.tv_move_lp)).setText(licensePlate);
        ((TextView) findViewById(R.id.tv_move_lp_to_label)).setText(Utilities.localizedOrDefault(this, "BinTransfer_lblTransferTo", "To"));
        edtTo = findViewById(R.id.edt_move_lp_to);
        // For a get, the destination is locked to the user's WIP bin, and didReceiveData then
        // ignores scans as well.
        if (moveType == 1) {
            edtTo.setText(AppPreferences.itemUser.get_userBinNumber());
            edtTo.setEnabled(false);
        }
        okButton = findViewById(R.id.btn_ok);
        okButton.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        okButton.setOnClickListener(this);
        // Starts disabled because the list stays empty until getItems answers.
        okButton.setEnabled(false);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);

        // The adapter starts with an empty list and is given this activity; getItems replaces its
        // rows later.
        adapter = new MoveLPItemsAdapter(this, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_move_lp_items)).setAdapter(adapter);
        getItems();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home || view.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.btn_ok) {
            moveSelected();
        }
    }

    /**
     * A scanned bin is the destination.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        // Scans are dropped while the field is disabled, so a get's WIP destination can't be
        // overwritten.
        if (barcodeData != null && edtTo.isEnabled()) {
            edtTo.setText(Utilities.trimEOLCharacters(barcodeData).trim());
        }
    }

    private void getItems() {
        // The response handler reads the activity through this weak reference and returns early
        // once the screen is gone or finishing.
        final WeakReference<AcMoveLPItems> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getBinLPInfo(licensePlate)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcMoveLPItems activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        // Only a 2xx body is parsed into the item list. Any other status shows its
                        // HTTP message and leaves the list empty.
                        if (response.code() >= 200 && response.code() < 300) {
                            adapter.updateListReciver(DataParser.getBinItemInfo(NetworkManager.getSharedManager(activity).getStringFromResponse(response)));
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

    private void moveSelected() {
        String to = edtTo.getText().toString().trim();
        // An empty destination is refused before any request is built.
        if (to.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "BinTransfer_msgTransferTo", "Please enter the bin to move to."));
            return;
        }
        String site = new AppPreferences(this).getSite();
        ArrayList<MultiLPMoveObject> lines = new ArrayList<>();
        // Each selected item becomes its own line. For example, two selected items give a JSON
        // array of two lines, both from licensePlate to the same bin.
        for (DetailItemObj item : adapter.getSelectedItems()) {
            MultiLPMoveObject line = AcMoveDetails.moveLine(licensePlate, to, site);
            line.setItemNumber(item.getItemNumber());
            line.setCoreValue(item.getCoreValue());
            // Replaces the allocation set that moveLine takes from GlobalParams with the item's
            // own.
            line.setAllocationSetName(item.getAllocationSetName());
            line.setUomDescription(item.getUomDescription());
            // The item's whole bin quantity moves, because this screen has no field for a partial
            // amount.
            line.setQuantity(item.getBinQty());
            // Flags the line as a license-plate line, as the staged move in AcMoveDetails does,
            // since its from value is the plate number rather than a bin.
            line.setLicensePlate(true);
            lines.add(line);
        }
        // All lines go in one request. On a 2xx answer, post confirms the move and closes the
        // screen with RESULT_OK and the destination.
        AcMoveDetails.post(this, NetworkManager.getSharedManager(getApplicationContext()).getService().postItem(AcMoveDetails.moveBody(lines)), to);
    }
}
