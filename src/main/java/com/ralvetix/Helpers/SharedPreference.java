package com.ralvetix.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's key-value store: the backend urls and brand from initialize, flags set from JS,
 * and the last synced date of each gallery bucket. Every instance reads the same file.
 */
public class SharedPreference {

    private static final String PREFERENCE_NAME = "com.ralvetix.preferences";

    /**
     * What getString(key) answers for a key that was never stored.
     */
    public static final String DEFAULT_STRING = "default";

    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns "default" when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, DEFAULT_STRING);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Removes every key of the file.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
