package com.dalnono;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.login.LoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.utilities.GlobalParams;

import java.time.Duration;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests of jobs that start from a main menu tile: the user signs in, taps the tile,
 * and works on the screen it opens while the main screen waits behind it.
 */
public abstract class MenuJobTest extends AppTest {

    protected ActivityController<MainActivity> main;

    /**
     * Starts the stand-in, signs in (site null for a user of one site) and returns the main screen.
     */
    protected MainActivity signInToMain(String user, String pin, String site) throws Exception {
        startServer(true, Duration.ofMinutes(30));
        // no allocation set chosen by an earlier test
        GlobalParams.allocation = "";
        LoginActivity login = openLogin().get();
        signIn(login, user, pin, site);
        AppTest.waitForStart(login);
        main = AppTest.startNext(login, MainActivity.class);
        return main.get();
    }

    /**
     * Taps the main menu's tile of this name; returns the screen it opens.
     */
    protected <T extends Activity> ActivityController<T> openTile(String name, Class<T> screen) {
        RecyclerView menu = main.get().findViewById(R.id.rv_main_menu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (text(AppTest.row(menu, i), R.id.tv_menu_name).equals(name)) {
                AppTest.row(menu, i).performClick();
                return next(main, screen);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * The screen the given one opened, which stops behind it (so that scans reach the new one).
     */
    protected static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> screen) {
        AppTest.waitForStart(from.get());
        from.pause().stop();
        return AppTest.startNext(from.get(), screen);
    }

    /**
     * Waits until the progress dialog showing last (a screen loading) is closed.
     */
    protected static void waitForLoading() {
        AppTest.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Types into the dialog showing (its first text field, if any) and presses its positive button.
     */
    protected static void answer(String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (typed != null) firstEditText(dialog.getWindow().getDecorView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
