/*
 * Keeps the API server URL as a single process-wide string preference with an empty default, and
 * announces each change that the base class reports by sending a local broadcast carrying
 * ACTION_URL_CHANGED, so listeners react to that action instead of polling the value.
 */
package com.talnemex.libokhttp;

import android.content.Intent;

import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.tools.preferences.TvPreference;
import com.talnemex.utils.TvLocalBroadcastManager;

public class ServerUrl extends StringPreference {

    private static final String PREF_API_SERVER_URL = "pref_api_server_url";
    public static final String ACTION_URL_CHANGED = "action_server_url_preference_changed";

    private static ServerUrl sInstance;

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static ServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ServerUrl(PREF_API_SERVER_URL);
        }
        return sInstance;
    }

    private ServerUrl(String key) {
        super(key, "", new ServerChangedBroadcastNotifier());
    }

    private static final class ServerChangedBroadcastNotifier implements TvPreference.OnPreferenceChangedListener {

        @Override
        public void onPreferenceChanged() {
            final TvLocalBroadcastManager instanceSilent = TvLocalBroadcastManager.getInstance();
            // When the broadcast manager instance is null, the change is not announced at all.
            if (instanceSilent != null) {
                instanceSilent.sendBroadcast(new Intent(ACTION_URL_CHANGED));
            }
        }
    }
}
