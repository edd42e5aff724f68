/*
 * Ticks lot and date tracking and chooses multiple units, then checks what the wizard host kept of
 * those choices. It then opens the create item step for a new barcode and checks that its item
 * type and unit pickers offer exactly those choices.
 */
package com.dalnono.setupwizard;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalnono.androidtablet.R;
import com.dalnono.setupwizard.step5_items.SWCreateItemActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The item tracking and units of measure steps: what they choose shapes the create item step.
 */
@RunWith(RobolectricTestRunner.class)
public class SWItemTrackingActivityTest extends WizardTest {

    @Test
    public void trackingAndUnitChoicesShapeTheCreateItemStep() throws Exception {
        SWNavigationActivity host = openWizard();
        openItems(host, true, R.id.cb_lot_item, R.id.cb_date_item);
        // Basic comes first even though only lot and date were ticked.
        assertEquals(List.of("setupWizard_selected_basic", "setupWizard_selected_lot", "setupWizard_selected_date"), host.getItemTrackingArray());
        assertEquals(1, host.getItemUOMSelection());

        scan("NEW-300");
        step(host, SWCreateItemActivity.class);
        // The core value row stays hidden for the default type and shows once Expiration date is
        // picked.
        assertEquals(View.GONE, host.findViewById(R.id.lin_core_value).getVisibility());
        assertEquals(List.of("Basic", "Lot", "Expiration date"), pick(host, R.id.lin_item_type, "Expiration date"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.lin_core_value).getVisibility());
        assertEquals(List.of("Each", "Case"), pick(host, R.id.lin_uom_type, "Case"));
    }
}
