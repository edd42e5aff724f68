/*
 * Drives an Active Directory sign-in from the launcher to the main screen. The test loads the
 * default warehouse data and switches it to Active Directory. It then starts a paid server with a
 * 30-minute session and names the account the sign-in should return. The launcher is pointed at
 * the server's URL, and the activity each screen starts is taken in turn: launcher, Active
 * Directory screen, main screen. The header shows the part of the account before the @, mlee, and
 * the sub-header shows the default site.
 */
package com.dalnono.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WarehouseData;
import stubserver.WarehouseServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveDirectoryActivityTest extends AppTest {

    @Test
    public void serverWithActiveDirectorySignsInThroughItToTheMainScreen() throws Exception {
        WarehouseData data = WarehouseData.load(WarehouseServer.defaultDataFile());
        data.useActiveDirectory(true);
        server = new WarehouseServer(data, 0, Duration.ofMinutes(30));
        server.markPaid();
        server.start();
        // Set before the launcher is started, so the property is already in place when the sign-in
        // step runs.
        System.setProperty("signin.account", "mlee@acme.example");

        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        ((EditText) launcher.findViewById(R.id.tv_environment_url)).setText(server.url());
        launcher.findViewById(R.id.btn_ok).performClick();
        // Each waitForStart comes before startNext so that every screen has launched its successor
        // before the test takes it.
        AppTest.waitForStart(launcher);
        ActiveDirectoryActivity activeDirectory = AppTest.startNext(launcher, ActiveDirectoryActivity.class).get();
        AppTest.waitForStart(activeDirectory);
        MainActivity main = AppTest.startNext(activeDirectory, MainActivity.class).get();
        assertEquals("mlee", ((TextView) main.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals("Main Warehouse", ((TextView) main.findViewById(R.id.tvSubHeader)).getText().toString());
    }
}
