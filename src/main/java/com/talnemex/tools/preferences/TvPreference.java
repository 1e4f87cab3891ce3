package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Base class to work with TV preferences.
 *
 * @param <T> type of preferences
 */
public abstract class TvPreference<T> implements IPreference<T> {

    private final OnPreferenceChangedListener mListener;
    private final String mPreferenceKey;
    private T mDefault;
    private T mValue;
    private T mLastNotifiedValue;
    private boolean mIsDefaultValue;

    protected TvPreference(final String key, final T defaultValue) {
        this(key, defaultValue, null);
    }

    /**
     * load runs inside this constructor before subclass constructors finish, so load must not rely
     * on subclass fields. Without SharedPreferences the preference queues itself and loads later
     * in sync.
     */
    protected TvPreference(final String key, final T defaultValue, final OnPreferenceChangedListener listener) {
        mListener = listener;
        mPreferenceKey = key;
        mDefault = defaultValue;
        mValue = defaultValue;
        mIsDefaultValue = true;
        final SharedPreferences prefs = getSharedPreferences();
        if (prefs == null) {
            Preferences.getInstance().syncWhenPreferencesSet(this);
        } else if (prefs.contains(mPreferenceKey)) {
            mValue = load(prefs, mPreferenceKey, mDefault);
            mIsDefaultValue = false;
        }
        // Sets the baseline for notifications, so construction never triggers the listener.
        mLastNotifiedValue = mValue;
    }

    @Override
    public void setValue(final T value) {
        // null means reset. It removes the stored key and restores the default.
        if (value == null) {
            resetDefault();
        } else {
            mValue = value;
            mIsDefaultValue = false;
            final SharedPreferences prefs = getSharedPreferences();
            // Without SharedPreferences the value stays in memory only. Because mIsDefaultValue is
            // now false, a later sync will not overwrite it.
            if (prefs != null) {
                save(prefs, mPreferenceKey, mValue);
            }
            notifyValueChanged();
        }
    }

    @Override
    public void setDefaultValue(final T def) {
        mDefault = def;
        // A new default replaces the current value only while no explicit value has been set.
        if (mIsDefaultValue) {
            mValue = def;
            notifyValueChanged();
        }
    }

    @Override
    public void resetDefault() {
        mValue = mDefault;
        mIsDefaultValue = true;
        final SharedPreferences prefs = getSharedPreferences();
        if (prefs != null) {
            prefs.edit().remove(mPreferenceKey).apply();
        }
        notifyValueChanged();
    }

    /**
     * Sync current value with {@link SharedPreferences}
     * It will load value only if it was not loaded before
     *
     * @param prefs - {@link SharedPreferences}
     */
    public void sync(final SharedPreferences prefs) {
        // Loads only while the default is in use. An explicit value set before SharedPreferences
        // became available wins over the stored one.
        if (mIsDefaultValue && prefs.contains(mPreferenceKey)) {
            mValue = load(prefs, mPreferenceKey, mDefault);
            mIsDefaultValue = false;
            notifyValueChanged();
        }

    }

    /**
     * Load value from {@link SharedPreferences}
     *
     * @param prefs        {@link SharedPreferences}
     * @param key          preference key
     * @param defaultValue preference default value
     * @return preference value
     */
    protected abstract T load(@NonNull final SharedPreferences prefs, final String key, final T defaultValue);

    /**
     * Save value to {@link SharedPreferences}
     *
     * @param prefs {@link SharedPreferences}
     * @param key   preference key
     * @param value preference value
     */
    protected abstract void save(@NonNull final SharedPreferences prefs, final String key, final T value);


    /**
     * Get loaded preference value {@link #load}.
     *
     * @return preference value.
     */
    @Override
    public T getValue() {
        return mValue;
    }

    @Override
    public T getDefault() {
        return mDefault;
    }

    private SharedPreferences getSharedPreferences() {
        return Preferences.getInstance().getSharedPreferences();
    }

    private void notifyValueChanged() {
        boolean isSame = false;
        if (mLastNotifiedValue == null) {
            if (mValue == null) {
                isSame = true;
            }
        } else {
            // This is a value comparison. Two boxed Integer 1000 values, or two equal but
            // distinct Strings, do not count as a change and do not notify. Neither does the same
            // instance, such as a cached Integer 5.
            isSame = mLastNotifiedValue.equals(mValue);
        }
        if (!isSame) {
            mLastNotifiedValue = mValue;
            notifyValueChangedInternal();
        }
    }

    /**
     * Subclasses may override this. By default it calls the listener only if one was given.
     */
    protected void notifyValueChangedInternal() {
        if (mListener != null) {
            mListener.onPreferenceChanged();
        }
    }

    /**
     * Interface to listen value changes from preference
     */
    public interface OnPreferenceChangedListener {

        /**
         * Invoked when some value changed
         */
        void onPreferenceChanged();
    }

}
