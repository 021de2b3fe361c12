/*
 * Reads and writes string and boolean values in one private SharedPreferences file; every
 * getInstance call returns a new wrapper over that same file.
 */
package com.obrovia.aro.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (user id, verified number, location, profile fields), kept in one
 * SharedPreferences file.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "aro_preferences";
    private final SharedPreferences preferences;

    private SharedPreference(Context context) {
        // Going through the application context keeps the wrapper from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreference getInstance(Context context) {
        return new SharedPreference(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply changes the value in memory at once and writes it to disk later, reporting no
        // failure.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void deletePreference(String key) {
        preferences.edit().remove(key).apply();
    }
}
