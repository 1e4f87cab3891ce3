/*
 * Broadcast receiver that, when the vote-notification resource flag is on, builds a
 * UserVoteReadinessAnalyzer backed by preferences and hands it to the UserVoteHelper singleton.
 * Counters and the shown flag use plain preferences, while the thresholds get resource integers as
 * their defaults and the Wi-Fi requirement defaults to true. When the flag is off nothing is set
 * up, so the helper's analyzer stays null and all its entry points do nothing.
 */
package com.norvolin.tv.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import by.a1.common.R;

import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.IntPreference;

public class LibraryInit extends BroadcastReceiver {

    private static final String PREF_LAUNCH_COUNT = "pref_launch_count";
    private static final String PREF_WATCH_COUNT = "pref_watch_count";
    private static final String PREF_VOTE_SHOWN = "pref_vote_shown";
    private static final String PREF_REQUIRED_LAUNCH_COUNT = "pref_required_launch_count";
    private static final String PREF_REQUIRED_WATCH_COUNT = "pref_required_watch_count";
    private static final String PREF_WATCH_SECONDS_TO_COUNT = "pref_watch_seconds_to_count";
    private static final String PREF_WATCH_SECONDS_TO_NOTIFY = "pref_watch_seconds_to_notify";
    private static final String PREF_IS_WIFI_REQUIRED_TO_NOTIFY = "pref_is_wifi_required_to_notify";

    private static final String PREF_LAST_VERSION = "pref_last_version";

    @Override
    public void onReceive(Context context, Intent intent) {
        Resources resources = context.getResources();
        // Reading the flag here means it can be switched per build or configuration without code
        // changes; when false the helper is never initialised.
        if (resources.getBoolean(R.bool.is_enabled_vote_notification)) {
            UserVoteReadinessAnalyzer userVoteReadinessAnalyzer = new UserVoteReadinessAnalyzer();
            userVoteReadinessAnalyzer.setLaunchCounter(new IntPreference(PREF_LAUNCH_COUNT));
            userVoteReadinessAnalyzer.setWatchCounter(new IntPreference(PREF_WATCH_COUNT));
            userVoteReadinessAnalyzer.setVoteShownPreference(new BooleanPreference(PREF_VOTE_SHOWN));
            // The resource integer is only the constructor's second argument for the preference;
            // applyVoteSettings later writes new values under these same keys.
            userVoteReadinessAnalyzer.setRequiredLaunchCount(new IntPreference(PREF_REQUIRED_LAUNCH_COUNT, resources.getInteger(R.integer.required_launch_count)));
            userVoteReadinessAnalyzer.setRequiredWatchCount(new IntPreference(PREF_REQUIRED_WATCH_COUNT, resources.getInteger(R.integer.required_watch_count)));
            userVoteReadinessAnalyzer.setWatchSecondsToCount(new IntPreference(PREF_WATCH_SECONDS_TO_COUNT, resources.getInteger(R.integer.min_watch_seconds_to_count)));
            userVoteReadinessAnalyzer.setWatchSecondsToNotify(new IntPreference(PREF_WATCH_SECONDS_TO_NOTIFY, resources.getInteger(R.integer.min_watch_seconds_to_notify)));
            // The literal true makes the stricter perfect-watch check demand a stable Wi-Fi
            // connection unless settings say otherwise.
            userVoteReadinessAnalyzer.setWifiRequired(new BooleanPreference(PREF_IS_WIFI_REQUIRED_TO_NOTIFY, true));

            new IntPreference(PREF_LAST_VERSION).getValue().intValue();

            // init runs after every setter so the helper receives a fully wired analyzer, and it
            // also registers the helper as the analyzer's presenter.
            UserVoteHelper.getInstance().init(userVoteReadinessAnalyzer);
        }
    }
}
