/*
 * Opens time tracking from the main screen's Track Time tile and selects a user by scanning their
 * account. It then clocks that user in and out of the preselected job. After each tap it checks
 * the button's label and the server's time entries for the job.
 */
package com.dalnono.timetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Time tracking from the main menu's Track Time tile, against the server stand-in's time entries.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTrackingTest extends AppTest {

    @Test
    public void clocksAUserInToAJobAndOutAgain() throws Exception {
        ActivityController<MainActivity> main = openMainScreen();
        AppTest.tile(main.get(), "Track Time").performClick();
        // The main screen is paused and stopped before the time tracking screen it started is
        // built.
        main.pause().stop();
        AppTest.waitForStart(main.get());
        TimeTrackingActivity time = AppTest.startNext(main.get(), TimeTrackingActivity.class).get();

        Spinner jobs = time.findViewById(R.id.spn_time_job);
        RecyclerView users = time.findViewById(R.id.rv_time_users);
        // Two users are listed once loading ends, and the job spinner preselects JOB-3001.
        AppTest.waitFor(() -> users.getAdapter().getItemCount() == 2);
        assertEquals("JOB-3001", jobs.getSelectedItem());
        Button start = time.findViewById(R.id.btn_ok);
        scan("jsmith@acme.example");
        // Start turns enabled only after the scan has selected a user.
        AppTest.waitFor(() -> start.isEnabled());
        assertEquals("START", start.getText().toString());
        start.performClick();
        // The button is disabled while the clock-in runs, then turns to STOP, and an open entry is
        // recorded for the job.
        AppTest.waitFor(() -> start.isEnabled() && start.getText().toString().equals("STOP"));
        assertEquals(List.of("jsmith open"), server.data().timeEntriesOf("JOB-3001"));

        // A second tap closes that same entry instead of adding one, and the button returns to
        // START.
        start.performClick();
        AppTest.waitFor(() -> start.getText().toString().equals("START"));
        assertEquals(List.of("jsmith closed"), server.data().timeEntriesOf("JOB-3001"));
        assertEquals("jsmith", ((TextView) AppTest.row(users, 0).findViewById(R.id.tvUser)).getText().toString());
        // The elapsed time is checked as zero hours and zero minutes with two digits of seconds.
        assertTrue(((TextView) AppTest.row(users, 0).findViewById(R.id.tvTime)).getText().toString().matches("0:00:\\d\\d"));
    }
}
