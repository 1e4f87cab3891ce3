/*
 * Stores a string preference through the TvPreference base with getString and putString; without
 * arguments the default is EMPTY and there is no listener. Unlike the numeric types, no unboxing
 * happens, so a null default passes through unchanged.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Extension of <T>{@link TvPreference} </T> for {@link String} data type.
 *
 */
public class StringPreference extends TvPreference<String> {

    public static final String EMPTY = "";

    public StringPreference(final String key) {
        this(key, EMPTY);
    }

    public StringPreference(final String key, final String defaultValue) {
        this(key, defaultValue, null);
    }

    public StringPreference(final String key, final String defaultValue, final OnPreferenceChangedListener listener) {
        super(key, defaultValue, listener);
    }

    @Override
    protected String load(@NonNull final SharedPreferences prefs, final String key, final String defaultValue) {
        // If the key holds a value of another type, getString throws ClassCastException.
        return prefs.getString(key, defaultValue);
    }

    @Override
    protected void save(@NonNull final SharedPreferences prefs, final String key, final String value) {
        prefs.edit().putString(key, value).apply();
    }
}
