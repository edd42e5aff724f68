package com.dalnono.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Takes a signature, drawn with a finger, for a consumption (ConsumeSummaryActivity). In:
 * orderNumberKey (the consumption order number), signatureTypeKey ("internal" or "external") and
 * signatureParentKey ("Consume"). Saving does not send the signature: it prepares its upload (PUT
 * api/inventoryadj?consumptionNumber&signatureType, the PNG as a Base64 JSON string) in
 * GlobalParams.signatureData, in place of an earlier one of the same type, which the caller sends
 * once the consumption is saved; then it returns RESULT_OK with signatureTypeKey. Back or Cancel
 * returns RESULT_CANCELED.
 */
public class SignatureCaptureActivity extends ScanEnabledActivity implements View.OnClickListener {

    private SignaturePadView signaturePad;
    private String orderNumber;
    private String signatureType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_capture);
        orderNumber = getIntent().getStringExtra("orderNumberKey");
        signatureType = getIntent().getStringExtra("signatureTypeKey");

        TextView header = findViewById(R.id.tvHeader);
        header.setText("external".equalsIgnoreCase(signatureType)
                ? Utilities.localizedOrDefault(this, "options_ExternalSignature", "External Signature")
                : Utilities.localizedOrDefault(this, "options_InternalSignature", "Internal Signature"));
        TextView order = findViewById(R.id.tv_signature_order);
        order.setText(Utilities.localizedOrDefault(this, "label_consume_order", "Order") + ": " + orderNumber);

        signaturePad = findViewById(R.id.signature_pad);
        LinearLayout home = findViewById(R.id.lin_button_home);
        home.setOnClickListener(this);
        Button clear = findViewById(R.id.btn_cancel);
        clear.setText(Utilities.localizedOrDefault(this, "Clear", "Clear"));
        clear.setOnClickListener(this);
        Button save = findViewById(R.id.btn_ok);
        save.setText(Utilities.localizedOrDefault(this, "Save", "Save"));
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.btn_cancel) {
            signaturePad.clear();
        } else if (v.getId() == R.id.btn_ok) {
            if (signaturePad.isEmpty()) {
                Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "Signature_lblSignatureRequired", "Signature required"));
                return;
            }
            prepareUpload(Base64.encodeToString(signaturePad.toPng(), Base64.NO_WRAP));
            setResult(RESULT_OK, new Intent().putExtra("signatureTypeKey", signatureType));
            finish();
        }
    }

    /**
     * Queues the upload of the signature, replacing one of the same type queued before.
     */
    private void prepareUpload(String pngBase64) {
        RequestBody body = RequestBody.create("\"" + pngBase64 + "\"", MediaType.parse("application/json"));
        Call call = NetworkManager.getSharedManager(getApplicationContext()).getService()
                .sendConsumeSignature(orderNumber, signatureType, body);
        if (GlobalParams.signatureData == null) {
            GlobalParams.signatureData = new ArrayList<>();
        }
        GlobalParams.signatureData.removeIf(queued ->
                signatureType.equalsIgnoreCase(((Call<?>) queued).request().url().queryParameter("signatureType")));
        GlobalParams.signatureData.add(call);
    }
}
