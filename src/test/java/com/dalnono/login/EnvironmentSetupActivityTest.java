package com.dalnono.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.EnvironmentObject;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSetupActivityTest extends AppTest {

    @Test
    public void chooseSavedEnvironmentFromTheList() {
        // An environment saved by an earlier session
        EnvironmentObject north = new EnvironmentObject();
        north.setEnvironmentName("North Site");
        north.setAuthType("LocalCredentials");
        north.setUrl("http://north.example");
        new AppPreferences(RuntimeEnvironment.getApplication()).saveEnvironments(Collections.singleton(north.objectToString()));

        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        launcher.findViewById(R.id.activity_input_open_button).performClick();

        ActivityController<TypeSelectionActivity> selection = AppTest.startNext(launcher, TypeSelectionActivity.class);
        RecyclerView list = selection.get().findViewById(R.id.lv_type_selection);
        assertEquals(2, list.getAdapter().getItemCount());
        int northRow = -1;
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) AppTest.row(list, i).findViewById(R.id.tv_type_selection)).getText().toString();
            assertTrue(name, name.equals("North Site") || name.equals("Vendor Cloud"));
            if (name.equals("North Site")) northRow = i;
        }
        AppTest.row(list, northRow).performClick();

        assertTrue(selection.get().isFinishing());
        Intent result = shadowOf(selection.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(selection.get()).getResultCode());
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        assertEquals("North Site", ((TextView) launcher.findViewById(R.id.tv_environment_name)).getText().toString());
        assertEquals("http://north.example", ((TextView) launcher.findViewById(R.id.tv_environment_url)).getText().toString());
    }
}
