/*
 * Records the measurements of one playback session and answers the two questions the analyzer
 * asks: whether the watch counts, and whether it is good enough to prompt for a vote. Both require
 * that the user stopped playback and that a seconds threshold was reached. The stricter check also
 * caps buffering at 10 seconds and, when Wi-Fi is required, needs a stable Wi-Fi connection. The
 * player type is only reported by toString.
 */
package com.norvolin.tv.vote;

/**
 * Holds the information about the current watch:
 * how long it lasted, how much it buffered
 * the player type
 * did the user stopped the playback or is it some misc interruption
 */
public final class PlayerWatchInfo implements WatchInfo {

    /**
     * Inclusive upper bound: 10 seconds of buffering passes, 11 fails.
     */
    private static final int MAX_BUFFERING_SECONDS_TO_NOTIFY = 10;

    private long mWatchSeconds;
    private long mBufferingSeconds;
    private int mPlayerType;
    private boolean mStoppedByUser;
    private boolean mStableWifiConnectionUsed;

    public void setBufferingSeconds(long bufferingSeconds) {
        mBufferingSeconds = bufferingSeconds;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setStableWifiConnectionUsed(boolean stableWifiConnection) {
        mStableWifiConnectionUsed = stableWifiConnection;
    }

    public void setStoppedByUser(boolean stoppedByUser) {
        mStoppedByUser = stoppedByUser;
    }

    public void setWatchSeconds(long watchSeconds) {
        mWatchSeconds = watchSeconds;
    }

    @Override
    public boolean isGoodEnoughToCountWatch(int minWatchSeconds) {
        // A watch ended by anything other than the user never counts, however long; e.g. 300
        // seconds against a minimum of 120 counts only if mStoppedByUser is true.
        return mStoppedByUser
                && mWatchSeconds >= minWatchSeconds;
    }

    @Override
    public boolean isPerfectWatch(boolean wifiRequired, int minWatchSeconds) {
        return mStoppedByUser
                && isLongWatch(minWatchSeconds)
                && isGoodBuffering()
                && isGoodConnection(wifiRequired);
    }

    private boolean isLongWatch(int minWatchSeconds) {
        return mWatchSeconds >= minWatchSeconds;
    }

    private boolean isGoodBuffering() {
        return mBufferingSeconds <= MAX_BUFFERING_SECONDS_TO_NOTIFY;
    }

    private boolean isGoodConnection(boolean wifiRequired) {
        // When Wi-Fi is not required this passes whatever the connection was.
        return !wifiRequired || mStableWifiConnectionUsed;
    }

    @Override
    public String toString() {
        return "PlayerWatchInfo{" +
                "mWatchSeconds=" + mWatchSeconds +
                ", mBufferingSeconds=" + mBufferingSeconds +
                ", mPlayerType=" + mPlayerType +
                ", mStoppedByUser=" + mStoppedByUser +
                ", mStableWifiConnectionUsed=" + mStableWifiConnectionUsed +
                '}';
    }
}
