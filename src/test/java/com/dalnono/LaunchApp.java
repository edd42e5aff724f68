package com.dalnono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: opens the manifest's launcher activity (or
 * -Dlaunch.activity) and saves a screenshot to target/screenshots/launch.png. Not part of the
 * suite (the name does not end in Test):
 *   mvn -B test -Dtest=LaunchApp [-Dlaunch.qualifiers=w1280dp-h800dp-land-mdpi]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("launch.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        AppTest.prepareHost();
        Context ctx = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("launch.activity", "");
        Intent intent = activity.isEmpty()
                ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                : new Intent().setClassName(ctx, activity);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
            AppTest.denyPermissions(c.get());
            shadowOf(Looper.getMainLooper()).idle();
            File png = AppTest.screenshot(c.get().getWindow().getDecorView(), System.getProperty("launch.name", "launch"));
            System.out.println("LaunchApp: " + cls.getName() + " -> " + png.getAbsolutePath());
        }
    }
}
