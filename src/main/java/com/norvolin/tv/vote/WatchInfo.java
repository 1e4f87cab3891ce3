package com.norvolin.tv.vote;

/**
 * How one playback went, as the vote readiness analysis weighs it.
 */
public interface WatchInfo {
    boolean isGoodEnoughToCountWatch(int minWatchSeconds);

    boolean isPerfectWatch(boolean wifiRequired, int minWatchSeconds);
}
