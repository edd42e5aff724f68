/*
 * Tests how the launcher handles environments saved in the app preferences. A saved current
 * environment opens its login screen at once and can be renamed or deleted from the launcher. An
 * entry from the saved list can be picked through the type-selection screen and fills the
 * launcher's fields. Each test saves the north() environment, serialized with objectToString,
 * before starting the launcher, so the launcher finds it when it starts.
 */
package com.dalnono.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.TypeSelectionActivity;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.utilities.DataParser;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSetupActivityTest extends AppTest {

    /**
     * Builds a new object on each call, so the two saves in one test share nothing. The
     * LocalCredentials auth type is what the first test expects to lead to LoginActivity.
     */
    private static EnvironmentObject north() {
        EnvironmentObject north = new EnvironmentObject();
        north.setEnvironmentName("North Site");
        north.setAuthType("LocalCredentials");
        north.setUrl("http://north.example");
        return north;
    }

    @Test
    public void savedEnvironmentOpensItsLoginAndCanBeRenamedAndDeleted() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Both the environment list and the current environment are saved. With a current one
        // present, the launcher is expected to start LoginActivity for result straight away.
        prefs.saveEnvironments(Collections.singleton(north().objectToString()));
        prefs.saveEnvironmentObject(north().objectToString());

        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Edit, rename, save
        launcher.findViewById(R.id.btn_endpoint_edit).performClick();
        EditText name = launcher.findViewById(R.id.tv_environment_name);
        assertTrue(name.isEnabled());
        name.setText("North Warehouse");
        // The same edit button toggles editing. The second click disables the name field and saves
        // the new name to both the current environment and the list, replacing the old entry
        // rather than adding one.
        launcher.findViewById(R.id.btn_endpoint_edit).performClick();
        assertFalse(name.isEnabled());
        assertEquals("North Warehouse", DataParser.getEnvironmentObject(prefs.getEnvironmentObject()).getEnvironmentName());
        assertEquals(1, prefs.getEnvironments().stream().filter(e -> e.contains("North Warehouse")).count());
        assertEquals(0, prefs.getEnvironments().stream().filter(e -> e.contains("\"North Site\"")).count());

        // Delete, after the question
        launcher.findViewById(R.id.btn_endpoint_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete empties the stored current environment, removes every list entry
        // with the north.example URL, and clears the URL field.
        AppTest.idle();
        assertEquals("", prefs.getEnvironmentObject());
        assertEquals(0, prefs.getEnvironments().stream().filter(e -> e.contains("north.example")).count());
        assertEquals("", ((TextView) launcher.findViewById(R.id.tv_environment_url)).getText().toString());
    }

    @Test
    public void chooseSavedEnvironmentFromTheList() {
        // An environment saved by an earlier session
        new AppPreferences(RuntimeEnvironment.getApplication()).saveEnvironments(Collections.singleton(north().objectToString()));

        EnvironmentSetupActivity launcher = AppTest.startLauncher().get();
        launcher.findViewById(R.id.activity_input_open_button).performClick();

        ActivityController<TypeSelectionActivity> selection = AppTest.startNext(launcher, TypeSelectionActivity.class);
        RecyclerView list = selection.get().findViewById(R.id.lv_type_selection);
        // Two rows are offered: the saved North Site and the Vendor Cloud entry, which the test
        // never saves. Their order isn't fixed, so the loop finds the North Site row by its name.
        assertEquals(2, list.getAdapter().getItemCount());
        int northRow = -1;
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) AppTest.row(list, i).findViewById(R.id.tv_type_selection)).getText().toString();
            assertTrue(name, name.equals("North Site") || name.equals("Vendor Cloud"));
            if (name.equals("North Site")) northRow = i;
        }
        AppTest.row(list, northRow).performClick();

        // Picking a row finishes the selection with RESULT_OK. Handing that result back fills the
        // launcher's name and URL fields from the chosen environment.
        assertTrue(selection.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection.get()).getResultCode());
        AppTest.returnResult(launcher, selection.get());

        assertEquals("North Site", ((TextView) launcher.findViewById(R.id.tv_environment_name)).getText().toString());
        assertEquals("http://north.example", ((TextView) launcher.findViewById(R.id.tv_environment_url)).getText().toString());
    }
}
