/*
 * Decides when to ask the user to vote, from persistent counters of launches and qualifying
 * watches and thresholds held in preferences. Each launch, and each watch that passes the count
 * threshold, increments a counter. After a watch, the presenter is asked to show the prompt if
 * both counters meet their required counts, the shown flag is unset and the watch passes the
 * stricter check. Preference objects are set once through the IPreference setters; the int and
 * boolean overloads only write values into them. onVersionCodeChanged puts counters and the shown
 * flag back to their defaults.
 */
package com.norvolin.tv.vote;

import com.talnemex.tools.preferences.IPreference;

public class UserVoteReadinessAnalyzer {

    private IPreference<Integer> mLaunchCounter;
    private IPreference<Integer> mWatchCounter;
    private IPreference<Integer> mWatchSecondsToCount;
    private IPreference<Integer> mWatchSecondsToNotify;
    private IPreference<Boolean> mWifiRequired;
    private IPreference<Boolean> mPrefVoteShown;
    private IPreference<Integer> mRequiredLaunchCount;
    private IPreference<Integer> mRequiredWatchCount;

    private VoteNotificationPresenter mVoteNotificationPresenter;

    public void setLaunchCounter(IPreference<Integer> launchCounter) {
        mLaunchCounter = launchCounter;
    }

    public void setVoteShownPreference(IPreference<Boolean> prefVoteShown) {
        mPrefVoteShown = prefVoteShown;
    }

    public void setRequiredLaunchCount(IPreference<Integer> requiredLaunchCount) {
        this.mRequiredLaunchCount = requiredLaunchCount;
    }

    public void setRequiredWatchCount(IPreference<Integer> requiredWatchCount) {
        this.mRequiredWatchCount = requiredWatchCount;
    }

    public void setWatchSecondsToCount(IPreference<Integer> watchSecondsToCount) {
        mWatchSecondsToCount = watchSecondsToCount;
    }

    public void setWatchSecondsToNotify(IPreference<Integer> watchSecondsToNotify) {
        mWatchSecondsToNotify = watchSecondsToNotify;
    }

    public void setVoteNotificationPresenter(VoteNotificationPresenter voteNotificationPresenter) {
        mVoteNotificationPresenter = voteNotificationPresenter;
    }

    public void setWifiRequired(IPreference<Boolean> wifiRequired) {
        mWifiRequired = wifiRequired;
    }

    public void setWatchCounter(IPreference<Integer> watchCounter) {
        mWatchCounter = watchCounter;
    }

    /**
     * These overloads write through preferences set earlier, so calling one before its IPreference
     * setter throws NullPointerException.
     */
    public void setWatchSecondsToCount(int watchSecondsToCount) {
        mWatchSecondsToCount.setValue(watchSecondsToCount);
    }

    public void setWatchSecondsToNotify(int watchSecondsToNotify) {
        mWatchSecondsToNotify.setValue(watchSecondsToNotify);
    }

    public void setRequiredLaunchCount(int requiredLaunchCount) {
        mRequiredLaunchCount.setValue(requiredLaunchCount);
    }

    public void setRequiredWatchCount(int requiredWatchCount) {
        mRequiredWatchCount.setValue(requiredWatchCount);
    }

    public void setWifiRequired(boolean wifiRequired) {
        mWifiRequired.setValue(wifiRequired);
    }

    /**
     * Unlike the other methods this one tolerates preferences that were never set, skipping them.
     */
    public void onVersionCodeChanged() {
        resetPreference(mLaunchCounter);
        resetPreference(mWatchCounter);
        resetPreference(mPrefVoteShown);
    }

    private <T> void resetPreference(IPreference<T> preference) {
        if (preference != null) {
            preference.resetDefault();
        }
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        // Unboxing getValue here needs the threshold preference to be set, or this throws.
        if (watchInfo.isGoodEnoughToCountWatch(mWatchSecondsToCount.getValue())) {
            incrementPreference(mWatchCounter);
        }
        // The counter is incremented before readiness is checked, so the watch that reaches the
        // requirement can itself trigger the prompt; e.g. required 5 and counter 4, a counted
        // perfect watch raises it to 5 and shows.
        if (isUserReadyToVote() && watchInfo.isPerfectWatch(mWifiRequired.getValue(), mWatchSecondsToNotify.getValue())) {
            showVoteNotification();
        }
    }


    public void onAppLaunched() {
        incrementPreference(mLaunchCounter);
    }

    private void incrementPreference(IPreference<Integer> prefCounter) {
        prefCounter.setValue(prefCounter.getValue() + 1);
    }

    public void onVoteNotificationShown() {
        // Once true, isUserReadyToVote stays false until onVersionCodeChanged resets the flag.
        mPrefVoteShown.setValue(true);
    }

    public void showVoteNotification() {
        if (mVoteNotificationPresenter != null) {
            mVoteNotificationPresenter.showVoteNotification();
        }
    }

    public boolean isUserReadyToVote() {
        // Unset preferences mean not ready rather than an exception; e.g. 3 launches against 3
        // required but 2 watches against 3 required returns false.
        if (mLaunchCounter == null
                || mWatchCounter == null) {
            return false;
        }
        return mPrefVoteShown != null
                && mRequiredLaunchCount != null && mRequiredWatchCount != null
                && !mPrefVoteShown.getValue()
                && mLaunchCounter.getValue() >= mRequiredLaunchCount.getValue()
                && mWatchCounter.getValue() >= mRequiredWatchCount.getValue();
    }
}
