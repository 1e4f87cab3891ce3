/*
 * Stores a long preference through the TvPreference base with getLong and putLong; the
 * one-argument constructor defaults to 0L. Writes use apply, so they persist asynchronously.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Extension of <T>{@link TvPreference} </T> for {@link Long} data type.
 *
 */
public class LongPreference extends TvPreference<Long> {

    public LongPreference(final String key) {
        super(key, 0L);
    }

    public LongPreference(final String key, final Long defaultValue) {
        super(key, defaultValue);
    }

    public LongPreference(final String key, final Long defaultValue, final OnPreferenceChangedListener listener) {
        super(key, defaultValue, listener);
    }

    @Override
    protected Long load(@NonNull final SharedPreferences prefs, final String key, final Long defaultValue) {
        // defaultValue is unboxed here, so a null default throws NullPointerException.
        return prefs.getLong(key, defaultValue);
    }

    @Override
    protected void save(@NonNull final SharedPreferences prefs, final String key, final Long value) {
        // value is unboxed by putLong, so it must be non-null.
        prefs.edit().putLong(key, value).apply();
    }
}
