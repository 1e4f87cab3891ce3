package com.talnemex.tools.preferences;

/**
 * Interface of preferences
 *
 * @param <T> type of preference
 */
public interface IPreference<T> {

    /**
     * Set preference value.
     * If value is null then default value will be used.
     *
     * @param value preference value
     */
    void setValue(T value);

    /**
     * Set preference default value.
     * If preference was changed by {@link #setValue} method,
     * then preference value will not be changed.
     *
     * @param def preference default value
     */
    void setDefaultValue(T def);

    /**
     * Set preference value default and
     * remove from {@link android.content.SharedPreferences}.
     */
    void resetDefault();

    /**
     * Get preference value.
     * It maybe preference that set by {@link #setValue}
     * or default value.
     *
     * @return preference value
     */
    T getValue();

    /**
     * Get preference default value that set by {@link #setDefaultValue}.
     * Default value is {@link TvPreference#mDefault} by default
     *
     * @return preference default value
     */
    T getDefault();

}
