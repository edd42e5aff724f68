/*
 * Runs the wizard to its end without ticking tracking or changing units and taps Next on the items
 * step. It then checks that the main screen opens and that the bin, item and inventory steps are
 * recorded complete, in that order.
 */
package com.dalnono.setupwizard;

import static org.junit.Assert.assertEquals;

import com.dalnono.AppTest;
import com.dalnono.mainscreen.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wizard's way through its steps to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class SWNavigationActivityTest extends WizardTest {

    @Test
    public void finishingTheItemsCompletesTheSetupAndOpensTheMainScreen() throws Exception {
        SWNavigationActivity host = openWizard();
        openItems(host, false);
        next(host);

        AppTest.waitForStart(host);
        AppTest.startNext(host, MainActivity.class);
        assertEquals(List.of("BIN", "ITEM", "INVENTORY"), server.data().completedSetupSteps(2));
    }
}
