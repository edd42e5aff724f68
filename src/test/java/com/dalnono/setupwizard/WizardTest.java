package com.dalnono.setupwizard;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.login.CloudLoginActivity;
import com.dalnono.setupwizard.step2_getstarted.SWGetStartedActivity;
import com.dalnono.setupwizard.step4_bins.SWSetupBinsActivity;
import com.dalnono.setupwizard.step5_items.SWItemTrackingActivity;
import com.dalnono.setupwizard.step5_items.SWItemUOMActivity;
import com.dalnono.setupwizard.step5_items.SWSetupItemsActivity;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
     * Goes on from the bins through item tracking (ticking these boxes) and units of measure to
     * the items step.
     */
    protected static SWSetupItemsActivity openItems(SWNavigationActivity host, boolean multipleUoms, int... trackingBoxes) {
        step(host, SWSetupBinsActivity.class);
        next(host);
        step(host, SWItemTrackingActivity.class);
        for (int box : trackingBoxes) host.findViewById(box).performClick();
        next(host);
        step(host, SWItemUOMActivity.class);
        if (multipleUoms) host.findViewById(R.id.rb_uom_multi).performClick();
        next(host);
        return step(host, SWSetupItemsActivity.class);
    }

    /**
     * Taps the row (a picker of the create item step), picks the choice in the picker it opens
     * and returns what the picker listed.
     */
    protected static List<String> pick(SWNavigationActivity host, int rowId, String choice) {
        host.findViewById(rowId).performClick();
        SWTypeSelectionActivity picker = AppTest.startNext(host, SWTypeSelectionActivity.class).get();
        RecyclerView list = picker.findViewById(R.id.lv_type_selection);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) AppTest.row(list, i).findViewById(R.id.tv_type_selection)).getText().toString());
        }
        AppTest.row(list, shown.indexOf(choice)).performClick();
        AppTest.returnResult(host, picker);
        AppTest.idle();
        return shown;
    }

    /**
     * Taps the row of the list at position.
     */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(listRow(list, position), position, list.getItemIdAtPosition(position));
        AppTest.idle();
    }

    /**
     * The row view of a list at position, after a layout pass.
     */
    protected static View listRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The texts of the list's rows in this text view.
     */
    protected static List<String> rowTexts(ListView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) listRow(list, i).findViewById(textViewId)).getText().toString());
        }
        return texts;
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
