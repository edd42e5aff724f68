package com.dalnono.mainscreen;

import android.content.Intent;
import android.os.Bundle;

/**
 * Finds the stock of the items whose number or description has the typed text ("Item"), as the
 * look-up shows it; the location (license plate or bin) of the row the user picks goes back as
 * RESULTSCAN. Opened by move/AcMove's search button (request 31).
 */
public class MainScreenSearchActivity extends MainScreenScanActivity {

    @Override
    protected void readExtras(Bundle extras) {
        Bundle search = new Bundle();
        search.putString("PARAM_SCANNED_ITEM", extras.getString("Item"));
        search.putBoolean("PARAM_IS_INTERACTIVE", false);
        super.readExtras(search);
    }

    @Override
    public void onItemClick(int position) {
        Intent result = new Intent();
        result.putExtra("RESULTSCAN", listItems.get(position).getBinNumber());
        setResult(RESULT_OK, result);
        finish();
    }
}
