/*
 * Tests the main screen's allocation set icon. A single tap opens ChangeAllocation, whose list
 * comes from the server. Picking a set stores it in GlobalParams.allocation and starts
 * MainActivity again with PARAM_RELOAD, and the reloaded icon uses the filter_white drawable. When
 * the session is shorter than the test's sleep, the same tap leads instead to LoginActivity with
 * CLEAR_TOP.
 */
package com.dalnono.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.login.LoginActivity;
import com.dalnono.utilities.GlobalParams;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private ActivityController<MainActivity> signInAsJsmith() {
        LoginActivity login = openLogin().get();
        signIn(login, "jsmith", "1234", "Main Warehouse");
        AppTest.waitForStart(login);
        return AppTest.startNext(login, MainActivity.class);
    }

    /**
     * Taps the allocation set icon once, as a finger does, and waits out the double-tap time.
     */
    private static void tapAllocationIcon(MainActivity main) {
        View icon = main.findViewById(R.id.linAllocationSetIcon);
        // The down and up events share the down time now, with the up event 50 ms later, making
        // one short tap. The 500 ms idle advances the main looper's clock, not real time.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void choosingAnAllocationSetReloadsTheMainScreenWithIt() throws Exception {
        startServer(true, Duration.ofMinutes(30));
        // The allocation is cleared first, so the check after the pick can pass only if the pick
        // set it.
        GlobalParams.allocation = "";
        ActivityController<MainActivity> main = signInAsJsmith();
        tapAllocationIcon(main.get());

        ChangeAllocation change = AppTest.startNext(main.get(), ChangeAllocation.class).get();
        main.pause().stop();
        RecyclerView sets = change.findViewById(R.id.lvWarehouseList);
        AppTest.waitFor(() -> sets.getAdapter() != null);
        // Two sets are offered, and row 1 is Wholesale.
        assertEquals(2, sets.getAdapter().getItemCount());
        assertEquals("Wholesale", ((TextView) AppTest.row(sets, 1).findViewById(R.id.text1)).getText().toString());
        AppTest.row(sets, 1).performClick();

        AppTest.waitForStart(change);
        Intent reload = shadowOf(change).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(reload.getBooleanExtra("PARAM_RELOAD", false));
        assertEquals("Wholesale", GlobalParams.allocation);
        // Delivers the reload intent to the same main screen and brings it back through restart,
        // start and resume before its icon is read.
        main.newIntent(reload).restart().start().resume();
        ImageView icon = main.get().findViewById(R.id.imgAllocationSetIcon);
        assertEquals(R.drawable.filter_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void expiredSessionReturnsToTheLoginScreen() throws Exception {
        // A 2-second session and a 3-second real sleep let the session expire before the tap, so
        // the screen ChangeAllocation starts is expected to be LoginActivity.
        startServer(true, Duration.ofSeconds(2));
        ActivityController<MainActivity> main = signInAsJsmith();
        Thread.sleep(3000);
        tapAllocationIcon(main.get());

        ChangeAllocation change = AppTest.startNext(main.get(), ChangeAllocation.class).get();
        AppTest.waitForStart(change);
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
