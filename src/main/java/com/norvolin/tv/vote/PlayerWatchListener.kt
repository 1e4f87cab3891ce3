/*
 * Measures how long a player session actually plays and reports it at release. onStart stamps a
 * start time, and onPause and onRelease fold the elapsed span into a running total.
 * updateBuffering turns a per-hour buffering rate into seconds against that total. onRelease then
 * subtracts buffering and sends the result, with the Wi-Fi and user-stop flags, to UserVoteHelper.
 */
package com.norvolin.tv.vote

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit

open class PlayerWatchListener : AbstractMediaPlayerEventsListener() {
    /**
     * Zero means no play span is open, so the time updates only count elapsed time while it is
     * nonzero.
     */
    private var mLastStartTime: Long = 0
    private var mPlayingTimeMs: Long = 0
    private var mBufferingTimeSec: Int = 0

    private var mStableWifiConnectionUsed: Boolean = false
    private var mStoppedByUser: Boolean = false

    fun setStableWifiConnectionUsed(stableWifiConnectionUsed: Boolean) {
        // ANDs with the current value, so this can only clear the flag set in onPrepared and never
        // raise it.
        mStableWifiConnectionUsed = stableWifiConnectionUsed and mStableWifiConnectionUsed
    }

    override fun onPrepared() {
        mStableWifiConnectionUsed = ConnectionManager.status === ConnectionStatus.CONNECTED_WIFI
    }

    override fun onStart() {
        mLastStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        updatePlayingTime()
    }

    override fun onRelease() {
        updatePlayingTime()
        val playingTimeSec = TimeUnit.MILLISECONDS.toSeconds(mPlayingTimeMs)
        LogTv.d(this, "onRelease: mBufferingTimeSec: " + mBufferingTimeSec +
                " , playingTimeSec: " + playingTimeSec +
                ", WatchSeconds: " + (playingTimeSec - mBufferingTimeSec))

        val watchInfo = PlayerWatchInfo()
        // Buffering is excluded from watch time: 600 played seconds with 30 buffering seconds
        // reports 570.
        watchInfo.setWatchSeconds(playingTimeSec - mBufferingTimeSec)
        watchInfo.setBufferingSeconds(mBufferingTimeSec.toLong())
        watchInfo.setPlayerType(PlayerUtils.getPlayerType())
        watchInfo.setStableWifiConnectionUsed(mStableWifiConnectionUsed)
        watchInfo.setStoppedByUser(mStoppedByUser)

        UserVoteHelper.getInstance().onWatchComplete(watchInfo)
    }

    private fun updatePlayingTime() {
        if (mLastStartTime != 0L) {
            mPlayingTimeMs += System.currentTimeMillis() - mLastStartTime
            // Clearing the start time keeps a release after a pause from counting the same span
            // twice.
            mLastStartTime = 0
            LogTv.d(this, "updatePlayingTime: mPlayingTimeS: " + TimeUnit.MILLISECONDS.toSeconds(mPlayingTimeMs))
        }
    }

    fun updateBuffering(bufferingTimeSecPerHour: Int) {
        // Scales the rate by hours played, including any open span, in Long arithmetic with
        // truncation: 60 per hour over 1,800,000 ms gives 60*1,800,000/3,600,000 = 30.
        val bufferingTimeSec = (
                bufferingTimeSecPerHour *
                        (mPlayingTimeMs + (if (mLastStartTime != 0L) System.currentTimeMillis() - mLastStartTime else 0L)) / (3600 * 1000)
                )
        LogTv.d(
            this, "updateBuffering - bufferingTimeSecPerHour: "
                    + bufferingTimeSecPerHour + ", bufferingTimeSec: " + bufferingTimeSec
        )
        // Replaces the previous value rather than adding to it, because the estimate already
        // covers all play time.
        mBufferingTimeSec = bufferingTimeSec.toInt()
    }

    fun handleStoppedByUser() {
        mStoppedByUser = true
    }
}
