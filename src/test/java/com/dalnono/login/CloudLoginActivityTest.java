/*
 * Tests the cloud sign-in from the launcher through client and site choice to the main screen. It
 * also covers a client still in setup, a silent sign-in from a persisted login, logout, and a
 * sign-in page that was closed. The account the sign-in page returns comes from the signin.account
 * system property, so each test sets or clears it before the step that signs in. Spinners fill
 * from server answers, which is why the tests wait before counting items or checking button
 * states.
 */
package com.dalnono.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.setupwizard.step2_getstarted.SWGetStartedActivity;
import com.dalnono.utilities.B2CConfiguration;
import com.dalnono.utilities.DataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud (MultiTenant) sign-in: the sign-in page is a stand-in that signs in the account the
 * test types, and the server stand-in answers as the cloud hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginActivityTest extends AppTest {

    /**
     * A null latest dialog counts as none showing, so callers can wait for a dialog to close
     * without a separate null check.
     */
    private static boolean noDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    /**
     * Selects by matching text rather than position. Every match is selected in turn, so with
     * duplicate items the last one wins, and with no match the selection is unchanged. The idle
     * lets the selection listeners run before the caller checks the result.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        AppTest.idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void signInChoosingClientAndSiteOpensTheMainScreen() throws Exception {
        startCloudServer();
        CloudLoginActivity cloud = openCloudLogin("jsmith@acme.example").get();
        Spinner clients = cloud.findViewById(R.id.client_spinner);
        // The client list fills only after the server answers, so the test waits for the adapter
        // before counting. The login button starts disabled because no site has been chosen yet.
        AppTest.waitFor(() -> clients.getAdapter() != null);
        assertEquals(3, clients.getCount());
        View login = cloud.findViewById(R.id.btn_login);
        assertFalse(login.isEnabled());

        select(clients, "Acme Supply");
        Spinner sites = cloud.findViewById(R.id.warehouse_spinner);
        // The site list holds the Select Site prompt at position 0 plus two sites, and login stays
        // disabled until a real site is picked.
        assertEquals(3, sites.getCount());
        assertEquals("Select Site", sites.getItemAtPosition(0));
        select(sites, "North Site");
        assertTrue(login.isEnabled());
        login.performClick();
        AppTest.waitForStart(cloud);
        MainActivity main = AppTest.startNext(cloud, MainActivity.class).get();
        assertEquals("jsmith", text(main, R.id.tvHeader));
        assertEquals("North Site", text(main, R.id.tvSubHeader));

        // Switching warehouse signs in again, and the site is chosen anew.
        main.setResult(MainActivity.RESULT_SWITCH_WAREHOUSE);
        // Finishing with the switch-warehouse result and handing it back to the sign-in screen
        // shows the site choice again, reset to the prompt, with login disabled.
        main.finish();
        AppTest.returnResult(cloud, main);
        AppTest.waitFor(() -> login.getVisibility() == View.VISIBLE && sites.getVisibility() == View.VISIBLE);
        assertEquals("Select Site", sites.getSelectedItem());
        assertFalse(login.isEnabled());
    }

    @Test
    public void clientWhoseSetupIsNotCompleteGetsTheSetupWizard() throws Exception {
        startCloudServer();
        // This account's client is answered as not set up, so the sign-in is expected to open
        // SWGetStartedActivity instead of the main screen.
        CloudLoginActivity cloud = openCloudLogin("akim@bolt.example").get();
        AppTest.waitForStart(cloud);
        assertEquals(SWGetStartedActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void persistedLoginSignsInSilentlyAndLogoutSignsInAnew() throws Exception {
        startCloudServer();
        CloudLoginActivity cloud = openCloudLogin("mlee@acme.example").get();
        AppTest.waitForStart(cloud);
        AppTest.startNext(cloud, MainActivity.class);

        // The app starts again; nothing is typed: the sign-in is silent.
        B2CConfiguration.CURRENT_RESULT = null;
        // With the cached result and the account property both cleared, no sign-in page can supply
        // an account. Reaching the main screen as mlee therefore shows that the persisted login
        // was used.
        System.clearProperty("signin.account");
        cloud = AppTest.startNext(AppTest.startLauncher().get(), CloudLoginActivity.class).get();
        AppTest.waitForStart(cloud);
        MainActivity main = AppTest.startNext(cloud, MainActivity.class).get();
        assertEquals("mlee", text(main, R.id.tvHeader));

        // Logout signs out; on the sign-in page an account that no warehouse has added signs in.
        System.setProperty("signin.account", "nobody@acme.example");
        // The account set just before logout is the one the fresh sign-in returns. Because it
        // belongs to no warehouse, the app shows the not-added message, and the persisted-login
        // flag reads false.
        AppTest.tile(main, "Logout").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        AppTest.returnResult(cloud, main);
        AppTest.waitFor(() -> "Your account has not been added to a warehouse yet.".equals(AppTest.dialogMessage()));
        assertFalse(new AppPreferences(RuntimeEnvironment.getApplication()).getPersistLogin());
    }

    @Test
    public void closingTheSignInPageLeavesTheLoginButton() {
        // The production web API URL from the B2C configuration makes this a cloud environment.
        // The test sets no account property, expects no activity to start, and still expects the
        // environment to be saved as MultiTenant under the name Vendor Cloud.
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        ((EditText) launcher.findViewById(R.id.tv_environment_url)).setText(B2CConfiguration.b2cConfig.get("webAPI_prod"));
        launcher.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(CloudLoginActivityTest::noDialogShowing);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        EnvironmentObject saved = DataParser.getEnvironmentObject(new AppPreferences(RuntimeEnvironment.getApplication()).getEnvironmentObject());
        assertEquals("MultiTenant", saved.getAuthType());
        assertEquals("Vendor Cloud", saved.getEnvironmentName());

        // A fresh launcher with that saved environment opens the cloud sign-in page, where the
        // site row is expected to become invisible once the page settles.
        EnvironmentSetupActivity nextStart = AppTest.startLauncher().get();
        CloudLoginActivity cloud = AppTest.startNext(nextStart, CloudLoginActivity.class).get();
        // the closed page hides the site list (it starts out gone) and leaves the login button
        AppTest.waitFor(() -> cloud.findViewById(R.id.warehouse_dropdown_linearlayout).getVisibility() == View.INVISIBLE && noDialogShowing());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.btn_login).getVisibility());
    }
}
