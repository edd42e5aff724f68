package com.dalnono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.dalnono.androidtablet.R;
import com.dalnono.login.CloudLoginActivity;
import com.dalnono.login.EnvironmentSetupActivity;
import com.dalnono.login.LoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.mainscreen.MainScreenScanActivity;
import com.dalnono.utilities.B2CConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WarehouseData;
import stubserver.WarehouseServer;

/**
 * Base of the app's tests: prepares the host as a device would be.
 */
public abstract class AppTest {

    protected WarehouseServer server;

    @Before
    public void startup() {
        prepareHost();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        // what the user types on the sign-in page, and the sign-in of this process
        System.clearProperty("signin.account");
        B2CConfiguration.CURRENT_RESULT = null;
    }

    /**
     * Starts the warehouse stand-in on a free port of this machine.
     */
    protected WarehouseServer startServer(boolean paid, Duration sessionTimeout) throws IOException {
        server = new WarehouseServer(WarehouseData.load(WarehouseServer.defaultDataFile()), 0, sessionTimeout);
        if (paid) server.markPaid();
        server.start();
        return server;
    }

    /**
     * Starts the warehouse stand-in, paid, also as the cloud hosts (HTTPS on port 443, which the
     * test JVM maps to this machine).
     */
    protected WarehouseServer startCloudServer() throws IOException {
        startServer(true, Duration.ofMinutes(30));
        // another test run on this machine may hold the port for a while
        for (int attempt = 0; ; attempt++) {
            try {
                server.serveHttps(443);
                return server;
            } catch (java.net.BindException e) {
                if (attempt == 120) throw e;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
    }

    /**
     * Types the cloud URL on the launcher; the sign-in page gets the account typed (none: closed).
     * Returns the cloud login screen the launcher opens after sign-in.
     */
    protected static ActivityController<CloudLoginActivity> openCloudLogin(String account) {
        System.setProperty("signin.account", account);
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        ((EditText) launcher.findViewById(R.id.tv_environment_url)).setText(B2CConfiguration.b2cConfig.get("webAPI_qa"));
        launcher.findViewById(R.id.btn_ok).performClick();
        AppTest.waitForStart(launcher);
        return AppTest.startNext(launcher, CloudLoginActivity.class);
    }

    /**
     * Signs jsmith in at Main Warehouse on a paid stand-in; returns the main screen.
     */
    protected ActivityController<MainActivity> openMainScreen() throws IOException {
        startServer(true, Duration.ofMinutes(30));
        LoginActivity login = openLogin().get();
        signIn(login, "jsmith", "1234", "Main Warehouse");
        AppTest.waitForStart(login);
        return AppTest.startNext(login, MainActivity.class);
    }

    /**
     * Waits until the main screen opens the look-up of a barcode; returns that barcode.
     */
    public static String lookedUp(MainActivity main) {
        AppTest.waitForStart(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        org.junit.Assert.assertEquals(MainScreenScanActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("PARAM_SCANNED_ITEM");
    }

    /**
     * Types the server's URL on the launcher and signs in there; returns the login screen.
     */
    protected ActivityController<LoginActivity> openLogin() {
        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        ((EditText) launcher.findViewById(R.id.tv_environment_url)).setText(server.url());
        launcher.findViewById(R.id.btn_ok).performClick();
        AppTest.waitForStart(launcher);
        return AppTest.startNext(launcher, LoginActivity.class);
    }

    /**
     * Enters user and PIN, picks the site when the user has several, and signs in.
     */
    public static void signIn(LoginActivity login, String user, String pin, String site) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_pin)).setText(pin);
        Spinner sites = login.findViewById(R.id.warehouse_spinner);
        // the sites of a sign-in before this one on the same screen, until the server answers
        Object earlierSites = sites.getAdapter();
        login.findViewById(R.id.btn_login).performClick();
        if (site != null) {
            AppTest.waitFor(() -> sites.getAdapter() != null && sites.getAdapter() != earlierSites);
            for (int i = 0; i < sites.getCount(); i++) {
                if (sites.getItemAtPosition(i).equals(site)) sites.setSelection(i);
            }
            AppTest.idle();
            ShadowDialog.getLatestDialog().dismiss();
            login.findViewById(R.id.btn_login).performClick();
        }
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive on it), for at most
     * 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the activity has started another one.
     */
    public static void waitForStart(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /**
     * A barcode read by a Zebra device with the app's DataWedge profile.
     */
    public static void scan(String barcode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dalnono.SCAN")
                .putExtra("com.symbol.datawedge.data_string", barcode));
        idle();
    }

    /**
     * The text of the view's text view with the id.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The message of the dialog showing last, or null.
     */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * What a device has and Robolectric lacks: the androidx.startup initializers have run, and the
     * managed configuration is an empty bundle when no one set it.
     */
    public static void prepareHost() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dalnono.androidtablet.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(new Bundle());
    }

    /**
     * Starts the launcher as the home screen does, answering its Bluetooth permission request.
     */
    public static ActivityController<EnvironmentSetupActivity> startLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<EnvironmentSetupActivity> controller = Robolectric.buildActivity(EnvironmentSetupActivity.class, intent).setup();
        denyPermissions(controller.get());
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the activity has started the screen; returns it, created and resumed.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        waitForStart(from);
        return startNext(from, screen).get();
    }

    /**
     * The activity the given one started last, created and resumed; fails if it started none.
     */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started by " + from, next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller;
    }

    /**
     * Hands the finished activity's result to the one that started it for a result.
     */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * A RecyclerView's row view at position, after a layout pass.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The main menu's tile with this name, after a layout pass; fails if there is none.
     */
    public static View tile(Activity main, String name) {
        RecyclerView menu = main.findViewById(R.id.rv_main_menu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View tile = row(menu, i);
            if (((TextView) tile.findViewById(R.id.tv_menu_name)).getText().toString().equals(name)) return tile;
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Answers the permission request the activity made, as a user who denies it (granting
     * Bluetooth would start the vendor Bluetooth scanner SDKs, which need a device).
     */
    public static void denyPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity).getNextStartedActivity();   // the permission prompt
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /**
     * Draws the view (a window's decor view) to target/screenshots/name.png; needs
     * @GraphicsMode(NATIVE).
     */
    public static File screenshot(View root, String name) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
