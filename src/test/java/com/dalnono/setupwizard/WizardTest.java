package com.dalnono.setupwizard;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.login.CloudLoginActivity;
import com.dalnono.setupwizard.step2_getstarted.SWGetStartedActivity;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the setup wizard's tests: the cloud sign-in of a user whose client has not completed
 * its setup, against the server stand-in, up to the wizard.
 */
public abstract class WizardTest extends AppTest {

    /**
     * Signs in on the cloud as the account and returns the get started screen it opens.
     */
    protected SWGetStartedActivity getStarted(String account) throws Exception {
        startCloudServer();
        CloudLoginActivity cloud = openCloudLogin(account).get();
        AppTest.waitForStart(cloud);
        return AppTest.startNext(cloud, SWGetStartedActivity.class).get();
    }

    /**
     * akim (Bolt Logistics, its own data) taps "Setup now"; returns the wizard on its first step.
     */
    protected SWNavigationActivity openWizard() throws Exception {
        SWGetStartedActivity getStarted = getStarted("akim@bolt.example");
        getStarted.findViewById(R.id.activity_setup_now_button).performClick();
        AppTest.waitForStart(getStarted);
        return AppTest.startNext(getStarted, SWNavigationActivity.class).get();
    }

    /**
     * The step on screen once it is of this class and its buttons are enabled (750 ms after it
     * shows, and after its data has loaded).
     */
    protected static <T extends SWActivity> T step(SWNavigationActivity host, Class<T> type) {
        AppTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            return type.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.sw_fragment_container))
                    && host.buttonBack.isEnabled() && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        });
        return type.cast(host.getSupportFragmentManager().findFragmentById(R.id.sw_fragment_container));
    }

    /**
     * Taps Next on the step on screen.
     */
    protected static void next(SWNavigationActivity host) {
        host.buttonNext.performClick();
        AppTest.idle();
    }

    /**
     * Answers the question on screen with its positive button.
     */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
    }
}
