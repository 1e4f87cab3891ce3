/*
 * Stores an integer preference through the TvPreference base with getInt and putInt; the
 * one-argument constructor defaults to 0. Writes use apply, so they persist asynchronously.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Extension of <T>{@link TvPreference} </T> for {@link Integer} data type.
 *
 */
public class IntPreference extends TvPreference<Integer> {

    public IntPreference(final String key) {
        super(key, 0);
    }

    public IntPreference(final String key, final Integer defaultValue) {
        super(key, defaultValue);
    }

    public IntPreference(final String key, final Integer defaultValue, final OnPreferenceChangedListener listener) {
        super(key, defaultValue, listener);
    }

    @Override
    protected Integer load(@NonNull final SharedPreferences prefs, final String key, final Integer defaultValue) {
        // defaultValue is unboxed here, so a null default throws NullPointerException.
        return prefs.getInt(key, defaultValue);
    }

    @Override
    protected void save(@NonNull final SharedPreferences prefs, final String key, final Integer value) {
        // value is unboxed by putInt, so it must be non-null.
        prefs.edit().putInt(key, value).apply();
    }
}
