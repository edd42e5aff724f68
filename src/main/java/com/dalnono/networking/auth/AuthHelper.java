/*
 * Handles an expired session by resetting the chat client, clearing persisted login, releasing the
 * shared scanner reader and opening the login screen that matches the stored environment's auth
 * type. Callers supply the Activity that starts the screen and the AppPreferences that provide
 * both the login flag and the environment.
 */
package com.dalnono.networking.auth;

import android.app.Activity;
import android.content.Intent;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.CentralScanObject;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.login.ActiveDirectoryActivity;
import com.dalnono.login.CloudLoginActivity;
import com.dalnono.login.LoginActivity;
import com.dalnono.utilities.B2CConfiguration;
import com.dalnono.utilities.DataParser;

import io.intercom.android.sdk.Intercom;

/**
 * Small helper for the 440 "session expired" handling: resets the session
 * and returns to the login screen matching the environment's auth type.
 */
public final class AuthHelper {

    /**
     * Private so the class is used only through its static method.
     */
    private AuthHelper() {
        // utility class
    }

    public static void handle440(Activity activity, AppPreferences appPreferences) {
        try {
            // Any exception from the reset is swallowed, so the remaining logout steps always run.
            Intercom.client().reset();
        } catch (Exception e) {
            // a failing Intercom reset is ignored
        }

        appPreferences.savePersistLogin(false);

        EnvironmentObject environmentObject =
                DataParser.getEnvironmentObject(appPreferences.getEnvironmentObject());

        Intent intent;
        // The constant is on the left, so a null auth type returns false instead of throwing and
        // falls through to ActiveDirectoryActivity.
        if ("MultiTenant".equalsIgnoreCase(environmentObject.getAuthType())) {
            intent = new Intent(activity, CloudLoginActivity.class);
        } else if ("LocalCredentials".equalsIgnoreCase(environmentObject.getAuthType())) {
            intent = new Intent(activity, LoginActivity.class);
        } else {
            intent = new Intent(activity, ActiveDirectoryActivity.class);
        }

        if (CentralScanObject.mReaderManager != null) {
            CentralScanObject.mReaderManager.Release();
            CentralScanObject.mReaderManager = null;
        }

        // Clears the stored sign-in result so the next login does not reuse it.
        B2CConfiguration.CURRENT_RESULT = null;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.startActivity(intent);
    }
}
