/*
 * Lets the user pick a unit of measure and a quantity in it. The two lists from the intent feed
 * UOMChangeAdapter, which keeps track of the chosen unit and quantity. OK returns both, while
 * cancel or home returns RESULT_CANCELED with no data.
 */
package com.dalnono.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.adapter.UOMChangeAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * Chooses a unit of measure and a quantity in it. Extras: uomQuantityListKey (the units with
 * their quantities on hand), uomBaseListKey (the units with conversion factor and maximum),
 * moveExtraKeySignificantDigits. Returns RESULT_OK with uomBaseSelectedKey (the chosen unit)
 * and uomBaseQuantityKey (the quantity in it), or RESULT_CANCELED.
 */
public class ChangeUOMActivity extends ScanEnabledActivity implements View.OnClickListener {
    private UOMChangeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_uom);

        // Unchecked casts: the extras must be ArrayLists of these types, or missing.
        ArrayList<UOMQuantityObject> quantities = (ArrayList<UOMQuantityObject>) getIntent().getSerializableExtra("uomQuantityListKey");
        ArrayList<UOMBaseObject> bases = (ArrayList<UOMBaseObject>) getIntent().getSerializableExtra("uomBaseListKey");

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "UOMChange_title"));
        LinearLayout btnHome = (LinearLayout) findViewById(R.id.lin_button_home);
        btnHome.setOnClickListener(this);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setText(Utilities.localizedStringForKey(this, "OK"));
        btnOk.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        btnCancel.setOnClickListener(this);

        // Missing extras become empty lists, so the adapter always gets two lists; the screen then
        // shows nothing to choose.
        adapter = new UOMChangeAdapter(this, R.layout.uom_change_item,
                quantities == null ? new ArrayList<>() : quantities, bases == null ? new ArrayList<>() : bases, false);
        ListView lvUoms = (ListView) findViewById(R.id.lv_uom_list);
        lvUoms.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // With no unit chosen, OK shows a message and the screen stays open.
            if (adapter.getmSelectedBaseItem() == null) {
                Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "UOMCurrentNotFound"));
                return;
            }
            Intent result = new Intent();
            result.putExtra("uomBaseSelectedKey", adapter.getmSelectedBaseItem());
            // The quantity is stored as a double extra, so the caller must read it with
            // getDoubleExtra.
            result.putExtra("uomBaseQuantityKey", (double) adapter.getSelectedQuantity());
            setResult(RESULT_OK, result);
            finish();
        } else if (id == R.id.btn_cancel || id == R.id.lin_button_home) {
            // Cancel and home both return RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
