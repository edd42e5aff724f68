/*
 * Checks the get started screen's three buttons after a cloud sign-in, each against the server's
 * records. Setup now asks for confirmation first. It then opens the wizard at the bins step, with
 * the setup type set to INVENTORY and the items and stock emptied. Demo data leads through the
 * data, tracking and units steps to the main screen, with canned items built from those choices.
 * Skip goes straight to the main screen and records the inventory step as complete.
 */
package com.dalnono.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.setupwizard.step2_getstarted.SWGetStartedActivity;
import com.dalnono.setupwizard.step3_yourdataorours.SWDataActivity;
import com.dalnono.setupwizard.step4_bins.SWSetupBinsActivity;
import com.dalnono.setupwizard.step5_items.SWItemTrackingActivity;
import com.dalnono.setupwizard.step5_items.SWItemUOMActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The get started screen's three ways: set up your own data, use demo data, skip.
 */
@RunWith(RobolectricTestRunner.class)
public class SWGetStartedActivityTest extends WizardTest {

    @Test
    public void setupNowRemovesTheSampleDataAndOpensTheWizard() throws Exception {
        // Crane Foods runs on sample inventory.
        SWGetStartedActivity getStarted = getStarted("cdiaz@crane.example");
        getStarted.findViewById(R.id.activity_setup_now_button).performClick();
        assertEquals("Setting up your own data removes the demo data. Do you want to go on?", AppTest.dialogMessage());
        confirm();
        // The wizard is started only once the dialog is confirmed, so the start is awaited after
        // confirm and not after the click.
        AppTest.waitForStart(getStarted);
        SWNavigationActivity host = AppTest.startNext(getStarted, SWNavigationActivity.class).get();

        step(host, SWSetupBinsActivity.class);
        // By the time the bins step shows, the setup type is INVENTORY and the sample items and
        // their stock are gone.
        assertEquals("INVENTORY", server.data().setupType(3));
        assertEquals(List.of(), server.data().itemsOf(3));
        assertEquals(List.of(), server.data().stockLinesAt("West Yard"));
    }

    @Test
    public void demoDataOfTheChosenTrackingAndUnitsReplacesTheSampleData() throws Exception {
        SWGetStartedActivity getStarted = getStarted("cdiaz@crane.example");
        getStarted.findViewById(R.id.activity_use_demo_data_button).performClick();
        SWNavigationActivity host = AppTest.startNext(getStarted, SWNavigationActivity.class).get();

        // Picking the canned demo option on the data step leads on to tracking and units, while
        // setup now begins at the bins step.
        step(host, SWDataActivity.class).rbCannedDemo.performClick();
        next(host);
        step(host, SWItemTrackingActivity.class);
        host.findViewById(R.id.cb_lot_item).performClick();
        next(host);
        step(host, SWItemUOMActivity.class);
        host.findViewById(R.id.rb_uom_multi).performClick();
        next(host);

        AppTest.waitForStart(host);
        AppTest.startNext(host, MainActivity.class);
        assertEquals("CANNED", server.data().setupType(3));
        // One demo item is made for basic and one for the ticked lot tracking, each with both EA
        // and CS because multiple units was chosen. Each has 100 EA in W-01-01, and only the lot
        // item carries a lot value.
        assertEquals(List.of("DEMO-BASIC Basic EA,CS", "DEMO-LOT Lot EA,CS"), server.data().itemsOf(3));
        assertEquals(List.of("DEMO-BASIC W-01-01 100 EA", "DEMO-LOT W-01-01 LOT-0001 100 EA"), server.data().stockLinesAt("West Yard"));
    }

    @Test
    public void skipMarksTheSetupCompleteAndOpensTheMainScreen() throws Exception {
        SWGetStartedActivity getStarted = getStarted("akim@bolt.example");
        getStarted.findViewById(R.id.activity_skip_setup_button).performClick();
        AppTest.waitForStart(getStarted);
        MainActivity main = AppTest.startNext(getStarted, MainActivity.class).get();

        // The header shows the account's part before the @.
        assertEquals("akim", ((TextView) main.findViewById(R.id.tvHeader)).getText().toString());
        assertTrue(server.data().completedSetupSteps(2).contains("INVENTORY"));
    }
}
