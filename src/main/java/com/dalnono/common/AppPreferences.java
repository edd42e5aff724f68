package com.dalnono.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnono.entities.ObjectSetupInfo;
import com.dalnono.entities.ObjectUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's saved settings (login, environments, first-login URL) in one SharedPreferences file,
 * plus the signed-in user and setup info held in memory for the session.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "AppPreferences";
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_USERNAME = "Username";
    private static final String KEY_PIN = "PIN";
    private static final String KEY_SITE = "Site";
    private static final String KEY_CLIENT = "Client";
    private static final String KEY_CLIENT_ID = "ClientID";
    private static final String KEY_PERSIST_LOGIN = "PersistLogin";
    private static final String KEY_URL_FIRST_LOGIN = "URLFirstLogin";
    private static final String KEY_ENVIRONMENT_OBJECT = "EnvironmentObject";
    private static final String KEY_ENVIRONMENTS = "Environments";
    private static final String KEY_IS_AZURE_ENABLED = "IsAzureEnabled";
    private static final String KEY_SWITCHING_WAREHOUSE = "SwitchingWarehouse";
    private static final String KEY_ZEBRA_SCANNER_ID = "ZebraScannerID";

    // The signed-in user, the server's setup state and the user's roles, for this session.
    public static ObjectUser itemUser;
    public static ObjectSetupInfo setupInfo;
    public static List<String> userRoles;
    public static LanguagePreferences languagePreferences;

    // Kept so the static getters can read the same file.
    private static SharedPreferences sharedPrefs;
    private final SharedPreferences.Editor prefsEditor;

    public AppPreferences(Context context) {
        sharedPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
    }

    public String getAuthorization(Context context) {
        return sharedPrefs.getString(KEY_AUTHORIZATION, "");
    }

    public void saveAuthorization(String authorization) {
        prefsEditor.putString(KEY_AUTHORIZATION, authorization).commit();
    }

    public String getUsername() {
        return sharedPrefs.getString(KEY_USERNAME, "");
    }

    public void saveUsername(String username) {
        prefsEditor.putString(KEY_USERNAME, username).commit();
    }

    /**
     * The PIN of the last on-premise sign-in; "" after a logout.
     */
    public String getPIN() {
        return sharedPrefs.getString(KEY_PIN, "");
    }

    public void savePIN(String pin) {
        prefsEditor.putString(KEY_PIN, pin).commit();
    }

    public String getSite() {
        return sharedPrefs.getString(KEY_SITE, "");
    }

    public void saveSite(String site) {
        prefsEditor.putString(KEY_SITE, site).commit();
    }

    public String getClient() {
        return sharedPrefs.getString(KEY_CLIENT, "");
    }

    public void saveClient(String client) {
        prefsEditor.putString(KEY_CLIENT, client).commit();
    }

    /**
     * Null when no client was saved.
     */
    public Integer getClientID() {
        return sharedPrefs.contains(KEY_CLIENT_ID) ? sharedPrefs.getInt(KEY_CLIENT_ID, 0) : null;
    }

    public void saveClientID(Integer clientID) {
        if (clientID == null) {
            prefsEditor.remove(KEY_CLIENT_ID).commit();
        } else {
            prefsEditor.putInt(KEY_CLIENT_ID, clientID).commit();
        }
    }

    public boolean getPersistLogin() {
        return sharedPrefs.getBoolean(KEY_PERSIST_LOGIN, false);
    }

    public void savePersistLogin(boolean persistLogin) {
        prefsEditor.putBoolean(KEY_PERSIST_LOGIN, persistLogin).commit();
    }

    /**
     * The server URL chosen at the last login; "" before any.
     */
    public static String getURLFirstLogin() {
        return sharedPrefs == null ? "" : sharedPrefs.getString(KEY_URL_FIRST_LOGIN, "");
    }

    public void saveURLFirstLogin(String url) {
        prefsEditor.putString(KEY_URL_FIRST_LOGIN, url).commit();
    }

    public String getEnvironmentObject() {
        return sharedPrefs.getString(KEY_ENVIRONMENT_OBJECT, "");
    }

    public void saveEnvironmentObject(String environmentObject) {
        prefsEditor.putString(KEY_ENVIRONMENT_OBJECT, environmentObject).commit();
    }

    public Set<String> getEnvironments() {
        return new HashSet<>(sharedPrefs.getStringSet(KEY_ENVIRONMENTS, new HashSet<>()));
    }

    public void saveEnvironments(Set<String> environments) {
        prefsEditor.putStringSet(KEY_ENVIRONMENTS, new HashSet<>(environments)).commit();
    }

    public String getIsAzureEnabled() {
        return sharedPrefs.getString(KEY_IS_AZURE_ENABLED, "");
    }

    public void saveIsAzureEnabled(String isAzureEnabled) {
        prefsEditor.putString(KEY_IS_AZURE_ENABLED, isAzureEnabled).commit();
    }

    /**
     * True while the user switches warehouse: the next sign-in is then silent.
     */
    public static boolean isSwitchingWarehouse() {
        return sharedPrefs != null && sharedPrefs.getBoolean(KEY_SWITCHING_WAREHOUSE, false);
    }

    public void setSwitchingWarehouse(boolean switchingWarehouse) {
        prefsEditor.putBoolean(KEY_SWITCHING_WAREHOUSE, switchingWarehouse).commit();
    }

    /**
     * The Zebra scanner the user chose last (its SDK scanner ID).
     */
    public void saveZebraScannerID(int scannerID) {
        prefsEditor.putInt(KEY_ZEBRA_SCANNER_ID, scannerID).commit();
    }

    /**
     * When the current pick began (Utilities.getTimeAsString), for the server's pick times.
     */
    public void saveBeginTime(String beginTime) {
        prefsEditor.putString("BeginTime", beginTime).apply();
    }

    public static String getBeginTime() {
        return sharedPrefs == null ? "" : sharedPrefs.getString("BeginTime", "");
    }

    /**
     * Whether the device has Zebra's EMDK (its built-in scanner); the EMDK is not there.
     */
    public static boolean getEMDKExists() {
        return false;
    }
}
