package com.talnemex.tools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Manages application {@link android.content.SharedPreferences}
 * used for all {@link TvPreference}
 * Idea is: if you create preference before SharedPreferences is not set
 * then this preference will be synced when you set SharedPreferences
 *
 */
public class Preferences {

    /**
     * Lazily created, unsynchronized singleton.
     */
    private static Preferences sInstance;

    private SharedPreferences mSharedPreferences;
    private final ArrayList<TvPreference> mWaitingSync = new ArrayList<>();

    private Preferences() {
    }

    public static Preferences getInstance() {
        if (sInstance == null) {
            sInstance = new Preferences();
        }
        return sInstance;
    }

    /**
     * Set shared preferences for specified context
     *
     * @param context context used to get shared preferences
     */
    public void setSharedPreferencesForContext(final Context context) {
        // A null context is ignored and leaves the current SharedPreferences unchanged.
        if (context != null){
            final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            if (sharedPreferences != null){
                setSharedPreferences(sharedPreferences);
            }
        }
    }

    /**
     * Set shared preference for {@link TvPreference} manager
     *
     * @param sharedPreferences shared preferences
     */
    public void setSharedPreferences(final SharedPreferences sharedPreferences) {
        // Passing null keeps the waiting list, so preferences created afterwards keep queuing.
        mSharedPreferences = sharedPreferences;
        if (mSharedPreferences != null){
            // Each queued preference loads its stored value only if it still holds its default.
            // Clearing the list means each preference syncs once. Replacing the SharedPreferences
            // later does not resync them.
            for (TvPreference preference : mWaitingSync){
                preference.sync(mSharedPreferences);
            }
            mWaitingSync.clear();
        }
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Called from the TvPreference constructor. It syncs immediately or defers until
     * SharedPreferences is set.
     */
    void syncWhenPreferencesSet(final TvPreference preference) {
        if (mSharedPreferences == null) {
            mWaitingSync.add(preference);
        } else {
            preference.sync(mSharedPreferences);
        }
    }
}
