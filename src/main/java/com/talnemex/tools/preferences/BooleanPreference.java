/*
 * Stores a boolean preference through the TvPreference base, supplying only the SharedPreferences
 * getBoolean and putBoolean calls; constructors default to false and to no listener. Writes use
 * apply, so they reach disk asynchronously while getValue already returns the new value.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Extension of <T>{@link TvPreference} </T> for {@link Boolean} data type.
 *
 */
public class BooleanPreference extends TvPreference<Boolean> {

    public BooleanPreference(final String key) {
        this(key, false);
    }

    public BooleanPreference(final String key, final OnPreferenceChangedListener listener) {
        this(key, false, listener);
    }

    public BooleanPreference(final String key, final boolean defaultValue) {
        this(key, defaultValue, null);
    }

    public BooleanPreference(final String key, final Boolean defaultValue, final OnPreferenceChangedListener listener) {
        super(key, defaultValue, listener);
    }

    @Override
    protected Boolean load(@NonNull final SharedPreferences prefs, final String key, final Boolean defaultValue) {
        // defaultValue is unboxed here, so it must be non-null.
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    protected void save(@NonNull final SharedPreferences prefs, final String key, final Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
