package com.dalnono.move;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.MultiLPMoveObject;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The move form: what moves (a bin's contents, a license plate, or a quantity of an item), from
 * and to which bin, the item's lot or serial and quantity in its unit of measure, in the signed-in
 * warehouse. Opened by AcMove (request 150; "wowMoveType" 0 move, 1 get into the user's WIP bin,
 * 2 put from it; "barcodeType" 1 bin, 2 license plate, 3 item; "BARCODE MOVE" what was scanned),
 * by the staged pick (type 6: its license plates to the staging bin, answered with
 * "PARAM_STAGE_TO"), by the undo of a pick (type 7: the picked line back to its bin) and by the
 * older Get/Put screens ("BARCODE MOVE" and "CHECK LP OR NOT LP" only). A done move returns
 * RESULT_OK.
 */
public class AcMoveDetails extends ScanEnabledActivity implements View.OnClickListener {

    private int moveType;
    private int barcodeType;
    // the bin, license plate or item number that moves
    private String moving;
    private String uom;
    private int significantDigits;
    // Staging: the license plates to move, with the order's container and picking batch
    private ArrayList<String> transferLPs;
    private int orderContainerID, pickingBatchID;

    private EditText edtFrom, edtTo, edtCoreValue, edtQuantity;
    private TextView tvOnHand;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_details);
        initLayout();

        Intent intent = getIntent();
        moveType = intent.getIntExtra("wowMoveType", 0);
        // The older Get/Put screens send no type, only whether the barcode is a license plate.
        barcodeType = intent.getIntExtra("barcodeType", "TRUE".equalsIgnoreCase(intent.getStringExtra("CHECK LP OR NOT LP")) ? 2 : 3);
        moving = intent.getStringExtra("BARCODE MOVE");
        uom = intent.getStringExtra("moveExtraKeyUnitOfMeasure");
        significantDigits = intent.getIntExtra("moveExtraKeySignificantDigits", 0);
        String coreValue = intent.getStringExtra("moveExtraKeyCoreValue");
        String wip = AppPreferences.itemUser.get_userBinNumber();
        String from = "";
        String to = "";

        if (moveType == 6) {
            // The picked license plates go from the user's bin to the order's staging bin.
            transferLPs = (ArrayList<String>) intent.getSerializableExtra("moveExtraKeyTransferLPs");
            orderContainerID = intent.getIntExtra("moveExtraKeyOrderContainerID", 0);
            pickingBatchID = intent.getIntExtra("moveExtraKeyPickingBatchID", 0);
            moving = intent.getStringExtra("moveExtraKeyItemNumber") + ": " + TextUtils.join(", ", transferLPs);
            from = intent.getStringExtra("moveExtraKeyBinNumber");
            to = intent.getStringExtra("moveExtraKeyToBinNumber");
        } else if (moveType == 7) {
            // The picked line goes back from the order's license plate to the bin it came from.
            EnOrderLicensePlates pickedLine = (EnOrderLicensePlates) intent.getSerializableExtra("moveExtraKeyOrderLP");
            moving = intent.getStringExtra("moveExtraKeyItemNumber") + " - " + intent.getStringExtra("moveExtraKeyItemDescription");
            from = pickedLine.get_binNumber();
            to = intent.getStringExtra("moveExtraKeyBinNumber");
            coreValue = pickedLine.get_coreValue();
            edtQuantity.setText(StringUtils.createQuantityWithSignificantDigits(pickedLine.get_quantity(), significantDigits));
            String coreValueHeader = CoreItemType.getHeaderText(intent.getStringExtra("moveExtraKeyCoreItemType"), this);
            if (!coreValueHeader.isEmpty()) {
                ((TextView) findViewById(R.id.tv_move_core_value_label)).setText(coreValueHeader);
            }
        } else if (barcodeType == 2) {
            // The plate's bin; for a put of a plate in the user's WIP the WIP bin itself.
            EnAPLicensePlateObject binInfo = (EnAPLicensePlateObject) intent.getSerializableExtra("binInfoKey");
            if (binInfo != null) {
                from = binInfo.getParentBinNumber() != null ? binInfo.getParentBinNumber() : binInfo.getBinNumber();
            }
        } else if (barcodeType == 1) {
            // A put moves the WIP bin's contents into the scanned bin; the others move the
            // scanned bin's contents.
            if (moveType == 2) {
                to = moving;
            } else {
                from = moving;
            }
        }
        if (moveType == 1) {
            to = wip;
        } else if (moveType == 2 && barcodeType != 2) {
            from = wip;
        }

        ((TextView) findViewById(R.id.tv_move_what)).setText(moving);
        edtFrom.setText(from);
        edtTo.setText(to);
        edtCoreValue.setText(coreValue);
        ((TextView) findViewById(R.id.tv_move_uom)).setText(uom);
        // Only an item's bin is chosen here, and only where it is not the user's WIP bin.
        edtFrom.setEnabled(barcodeType == 3 && (moveType == 0 || moveType == 1));
        edtTo.setEnabled(moveType != 1);
        findViewById(R.id.lin_move_item).setVisibility(barcodeType == 3 && moveType != 6 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tvHeader)).setText(moveType == 1 ? Utilities.localizedOrDefault(this, "mv_title_Get", "Get")
                : moveType == 2 ? Utilities.localizedOrDefault(this, "mv_title_Put", "Put")
                : Utilities.localizedOrDefault(this, "mv_title_Move", "Move"));
    }

    private void initLayout() {
        findViewById(R.id.lin_button_home).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_move_what_label)).setText(Utilities.localizedOrDefault(this, "BinTransfer_lblTransferWhat", "Move"));
        ((TextView) findViewById(R.id.tv_move_from_label)).setText(Utilities.localizedOrDefault(this, "BinTransfer_lblTransferFrom", "From"));
        ((TextView) findViewById(R.id.tv_move_to_label)).setText(Utilities.localizedOrDefault(this, "BinTransfer_lblTransferTo", "To"));
        ((TextView) findViewById(R.id.tv_move_core_value_label)).setText(Utilities.localizedOrDefault(this, "CoreValue", "Lot / Serial"));
        ((TextView) findViewById(R.id.tv_move_quantity_label)).setText(Utilities.localizedOrDefault(this, "BinTransfer_lblTransferQuantity", "Quantity"));
        ((TextView) findViewById(R.id.tv_move_warehouse_label)).setText(Utilities.localizedOrDefault(this, "Warehouse", "Warehouse"));
        ((TextView) findViewById(R.id.tv_move_warehouse)).setText(new AppPreferences(this).getSite());

        edtFrom = findViewById(R.id.edt_move_from);
        edtTo = findViewById(R.id.edt_move_to);
        edtCoreValue = findViewById(R.id.edt_move_core_value);
        edtQuantity = findViewById(R.id.edt_move_quantity);
        tvOnHand = findViewById(R.id.tv_move_on_hand);

        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedOrDefault(this, "OK", "OK"));
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_button_home || view.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.btn_ok) {
            move();
        }
    }

    /**
     * A scan goes into the field that has the focus, else into the destination.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        if (barcodeData == null) return;
        View focused = getCurrentFocus();
        EditText target = focused instanceof EditText ? (EditText) focused : edtTo;
        if (target.isEnabled()) target.setText(Utilities.trimEOLCharacters(barcodeData).trim());
    }

    private void move() {
        String from = edtFrom.getText().toString().trim();
        String to = edtTo.getText().toString().trim();
        // A license plate is moved by its number, wherever it is.
        if (from.isEmpty() && barcodeType != 2) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "BinTransfer_msgTransferFrom", "Please enter the bin to move from."));
            return;
        }
        if (to.isEmpty()) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "BinTransfer_msgTransferTo", "Please enter the bin to move to."));
            return;
        }
        String site = new AppPreferences(this).getSite();
        NetworkManager network = NetworkManager.getSharedManager(getApplicationContext());

        if (moveType == 6) {
            ArrayList<MultiLPMoveObject> lines = new ArrayList<>();
            for (String lp : transferLPs) {
                MultiLPMoveObject line = moveLine(lp, to, site);
                line.setLicensePlate(true);
                lines.add(line);
            }
            post(this, network.getService().postItem(orderContainerID, pickingBatchID, moveBody(lines)), to);
        } else if (barcodeType == 1) {
            post(this, network.getService().postBin(from, to, site), to);
        } else if (barcodeType == 2) {
            post(this, network.getService().postBin(moving, to, site), to);
        } else {
            double quantity;
            try {
                quantity = Double.parseDouble(edtQuantity.getText().toString().trim());
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity <= 0) {
                Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "BinTransfer_msgTranferQty", "Please enter the quantity to move."));
                return;
            }
            moveItem(from, to, site, quantity);
        }
    }

    /**
     * Looks up how much of the item is in the from bin, and moves the quantity when it is there.
     */
    private void moveItem(final String from, final String to, final String site, final double quantity) {
        final String itemNumber = moveType == 7 ? getIntent().getStringExtra("moveExtraKeyItemNumber") : moving;
        final String coreValue = edtCoreValue.getText().toString().trim();
        final WeakReference<AcMoveDetails> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getBins(itemNumber, coreValue, uom, from)
                .enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utilities.dismissProgressDialog();
                        AcMoveDetails activity = activityWeakRef.get();
                        if (activity == null || activity.isFinishing()
                                || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                            return;
                        }
                        if (response.code() < 200 || response.code() >= 300) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "ErrorBinNotFound", "Bin not found") + ": " + from);
                            return;
                        }
                        ObjectCycleItem stock = DataParser.getCycleItem(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                        String onHand = StringUtils.createQuantityWithSignificantDigits(stock.get_quantityOnHand(), significantDigits) + " " + uom;
                        tvOnHand.setText(Utilities.localizedOrDefault(activity, "manageParts_qtyOnHand", "On hand") + ": " + onHand);
                        if (quantity > stock.get_quantityOnHand()) {
                            Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "jobpart_ValidateQuantityOnHand",
                                    "The quantity is more than the quantity on hand") + " (" + onHand + ")");
                            return;
                        }
                        MultiLPMoveObject line = moveLine(from, to, site);
                        line.setItemNumber(itemNumber);
                        line.setCoreValue(coreValue);
                        line.setUomDescription(uom);
                        line.setQuantity(quantity);
                        ArrayList<MultiLPMoveObject> lines = new ArrayList<>();
                        lines.add(line);
                        post(activity, NetworkManager.getSharedManager(activity).getService().postItem(moveBody(lines)), to);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * A line that moves from a bin or license plate to a bin of the warehouse.
     */
    static MultiLPMoveObject moveLine(String from, String to, String site) {
        MultiLPMoveObject line = new MultiLPMoveObject();
        line.setFromBinNumber(from);
        line.setToBinNumber(to);
        line.setToWarehouse(site);
        line.setAllocationSetName(GlobalParams.allocation);
        line.setTransactionType("Bin Transfer");
        return line;
    }

    /**
     * The lines as the JSON array the item move (api/item) takes.
     */
    static RequestBody moveBody(List<MultiLPMoveObject> lines) {
        ArrayList<String> objects = new ArrayList<>();
        for (MultiLPMoveObject line : lines) {
            objects.add(line.objectToString());
        }
        return RequestBody.create("[" + TextUtils.join(",", objects) + "]", MediaType.parse("application/json"));
    }

    /**
     * Sends the move; when done, says so and closes the screen with RESULT_OK and where it went
     * ("PARAM_STAGE_TO"), else shows the server's reason.
     */
    static void post(Activity screen, Call<ResponseBody> move, final String to) {
        final WeakReference<Activity> activityWeakRef = new WeakReference<>(screen);
        Utilities.showProgressDialog(screen, Utilities.localizedStringForKey(screen, "loading_msg"));
        move.enqueue(new CallbackWithRetry<ResponseBody>(screen) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                Activity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                if (response.code() >= 200 && response.code() < 300) {
                    Utilities.showPopUpWithBlock(activity, Utilities.localizedOrDefault(activity, "BinTransfer_msgTransferSuccess", "Moved") + ": " + to, () -> {
                        activity.setResult(RESULT_OK, new Intent().putExtra("PARAM_STAGE_TO", to));
                        activity.finish();
                    });
                } else {
                    String reason = NetworkManager.getSharedManager(activity).getStringFromErrorResponse(response);
                    Utilities.showPopUp(activity, reason.isEmpty() ? response.message() : reason);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
