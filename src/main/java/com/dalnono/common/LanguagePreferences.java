package com.dalnono.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnono.entities.ObjectSettingLanguage;

import java.util.List;

/**
 * The localized texts the server sent at login (culture info), by localization key, and the
 * language they are in.
 */
public class LanguagePreferences {
    private static final String PREFS_NAME = "LanguagePreferences";
    private static final String KEY_LANGUAGE_MODE = "LanguageMode";
    private final SharedPreferences sharedPrefs;

    public LanguagePreferences(Context context) {
        sharedPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The text saved for key, or defaultValue when there is none.
     */
    public String getPreferencesString(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }

    public void saveLanguageMode(String languageMode) {
        sharedPrefs.edit().putString(KEY_LANGUAGE_MODE, languageMode).commit();
    }

    /**
     * Adds or replaces the texts of one batch.
     */
    public void savePreferences(List<ObjectSettingLanguage> preferences) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (ObjectSettingLanguage preference : preferences) {
            editor.putString(preference.get_key(), preference.get_value());
        }
        editor.commit();
    }
}
