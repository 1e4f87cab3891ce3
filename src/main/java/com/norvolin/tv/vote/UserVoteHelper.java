/*
 * Lazily created singleton that forwards app events to the analyzer and turns the analyzer's
 * decision into a local broadcast with ACTION_SHOW_VOTE_FOR_US. Until init is called every entry
 * point returns without effect. applyVoteSettings overwrites the stored thresholds, and when given
 * a revision higher than the stored one it resets the counters so the user is counted afresh.
 */
package com.norvolin.tv.vote;

import android.content.Intent;

import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.TvLocalBroadcastManager;

public class UserVoteHelper implements VoteNotificationPresenter {

    public static final String ACTION_SHOW_VOTE_FOR_US = "UserVoteHelper.action_show_vote_for_us";

    private static final String PREF_LAST_USED_REVISION_TO_VOTE = "pref_last_used_revision_to_vote";

    private static final IntPreference LATEST_REVISION = new IntPreference(PREF_LAST_USED_REVISION_TO_VOTE);

    private static UserVoteHelper sInstance;

    public static UserVoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserVoteHelper();
        }
        return sInstance;
    }


    private UserVoteReadinessAnalyzer mUserVoteReadinessAnalyzer;

    private UserVoteHelper() {
        //nothing to do
    }

    public void init(UserVoteReadinessAnalyzer userVoteReadinessAnalyzer) {
        mUserVoteReadinessAnalyzer = userVoteReadinessAnalyzer;
        // Registering as presenter lets the analyzer call back showVoteNotification when a watch
        // qualifies.
        userVoteReadinessAnalyzer.setVoteNotificationPresenter(this);
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.onWatchComplete(watchInfo);
        }
    }

    public void onAppLaunched() {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.onAppLaunched();
        }
    }

    public void onVoteNotificationShown() {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.onVoteNotificationShown();
        }
    }

    @Override
    public void showVoteNotification() {
        if (mUserVoteReadinessAnalyzer != null) {
            // Whoever handles this broadcast should call onVoteNotificationShown, since only the
            // shown flag stops later watches from prompting again.
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_SHOW_VOTE_FOR_US));
        }
    }

    public void applyVoteSettings(int revision,
                                  int requiredLaunchCount, int requiredWatchCount,
                                  int watchSecondsToCount, int watchSecondsToNotify, boolean wifiRequired) {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.setRequiredLaunchCount(requiredLaunchCount);
            mUserVoteReadinessAnalyzer.setRequiredWatchCount(requiredWatchCount);

            mUserVoteReadinessAnalyzer.setWatchSecondsToCount(watchSecondsToCount);
            mUserVoteReadinessAnalyzer.setWatchSecondsToNotify(watchSecondsToNotify);
            mUserVoteReadinessAnalyzer.setWifiRequired(wifiRequired);

            // Resets happen once per revision; e.g. stored 3 and revision 4 stores 4 and clears
            // launches, watches and the shown flag, while a second call with 4, or one with 3,
            // only updates the thresholds.
            if (LATEST_REVISION.getValue() < revision) {
                LATEST_REVISION.setValue(revision);
                mUserVoteReadinessAnalyzer.onVersionCodeChanged();
            }
        }
    }
}
