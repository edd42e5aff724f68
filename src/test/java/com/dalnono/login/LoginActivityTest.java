package com.dalnono.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.WebPopupActivity;
import com.dalnono.mainscreen.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * On-premise login through the warehouse stand-in, from the launcher to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private static String tile(MainActivity main, int position) {
        RecyclerView menu = main.findViewById(R.id.rv_main_menu);
        return ((TextView) AppTest.row(menu, position).findViewById(R.id.tv_menu_name)).getText().toString();
    }

    @Test
    public void signInSeeMenuLogOutAndSignInAgain() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        ActivityController<LoginActivity> login = openLogin();

        signIn(login.get(), "jsmith", "1234", "North Site");
        AppTest.waitForStart(login.get());
        ActivityController<MainActivity> main = AppTest.startNext(login.get(), MainActivity.class);
        assertEquals("jsmith", ((TextView) main.get().findViewById(R.id.tvHeader)).getText().toString());
        assertEquals("North Site", ((TextView) main.get().findViewById(R.id.tvSubHeader)).getText().toString());
        RecyclerView menu = main.get().findViewById(R.id.rv_main_menu);
        // About, logout and exit come after the modules' tiles.
        int about = menu.getAdapter().getItemCount() - 3;
        assertEquals("Logout", tile(main.get(), about + 1));

        // Logout asks first, then returns RESULT_CANCELED to the login screen, which signs out.
        AppTest.row(menu, about + 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertTrue(main.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main.get()).getResultCode());
        AppTest.returnResult(login.get(), main.get());
        assertEquals("", ((EditText) login.get().findViewById(R.id.edt_username)).getText().toString());
        assertEquals("", new AppPreferences(RuntimeEnvironment.getApplication()).getAuthorization(RuntimeEnvironment.getApplication()));

        signIn(login.get(), "mlee", "4321", null);
        AppTest.waitForStart(login.get());
        main = AppTest.startNext(login.get(), MainActivity.class);
        assertEquals("mlee", ((TextView) main.get().findViewById(R.id.tvHeader)).getText().toString());
        assertEquals("Main Warehouse", ((TextView) main.get().findViewById(R.id.tvSubHeader)).getText().toString());

        // About, support, then exit: result 1 closes the login screen too.
        menu = main.get().findViewById(R.id.rv_main_menu);
        AppTest.row(menu, about).performClick();
        assertTrue(AppTest.dialogMessage(), AppTest.dialogMessage().startsWith("App version: 9.6"));
        main.get().findViewById(R.id.tv_slide_support).performClick();
        Intent support = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebPopupActivity.class.getName(), support.getComponent().getClassName());
        assertNotNull(support.getStringExtra("supportUrl"));
        AppTest.row(menu, about + 2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals(MainActivity.RESULT_EXIT, shadowOf(main.get()).getResultCode());
        AppTest.returnResult(login.get(), main.get());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void wrongPinOrEmptyFieldsShowTheMessageAndStay() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();

        signIn(login, "", "1234", null);
        assertEquals("Please enter your user name.", AppTest.dialogMessage());
        signIn(login, "mlee", "", null);
        assertEquals("Please enter your PIN.", AppTest.dialogMessage());

        signIn(login, "nobody", "1234", null);
        AppTest.waitFor(() -> "Invalid user or PIN.".equals(AppTest.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        signIn(login, "mlee", "9999", null);
        AppTest.waitFor(() -> "Invalid user or PIN.".equals(AppTest.dialogMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void unpaidAccountShowsThePaymentDialog() throws Exception {
        startServer(false, Duration.ofMinutes(30));
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        ((EditText) launcher.findViewById(R.id.tv_environment_url)).setText(server.url());
        launcher.findViewById(R.id.btn_ok).performClick();

        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment Required", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
