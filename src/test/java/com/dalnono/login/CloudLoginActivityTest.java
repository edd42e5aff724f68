package com.dalnono.login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.utilities.DataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud environment: saved as MultiTenant, and its login screen opens on the next start. The
 * sign-in service is a stand-in that grants no token, so sign-in ends at the login button.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginActivityTest extends AppTest {

    private static boolean noDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    @Test
    public void cloudEnvironmentIsSavedAndOpensTheCloudLoginNextTime() {
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        ((EditText) launcher.findViewById(R.id.tv_environment_url)).setText("https://api.vendor.example");
        launcher.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(CloudLoginActivityTest::noDialogShowing);

        EnvironmentObject saved = DataParser.getEnvironmentObject(new AppPreferences(RuntimeEnvironment.getApplication()).getEnvironmentObject());
        assertEquals("MultiTenant", saved.getAuthType());
        assertEquals("Vendor Cloud", saved.getEnvironmentName());

        EnvironmentSetupActivity nextStart = AppTest.startLauncher().get();
        CloudLoginActivity cloud = AppTest.startNext(nextStart, CloudLoginActivity.class).get();
        AppTest.waitFor(() -> cloud.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE && noDialogShowing());
        assertEquals(View.INVISIBLE, cloud.findViewById(R.id.warehouse_dropdown_linearlayout).getVisibility());
    }
}
