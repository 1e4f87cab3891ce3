/*
 * Lets TV playback step temporarily above the automatically selected video track when the buffer
 * is deep, and hands control back when that does not pay off. `updateAutoQuality` is meant to be
 * called repeatedly. It scans the single supported video group and then either forces a bitrate
 * through `applyVideoQualityByBitrate` or returns to automatic selection through
 * `applyAutoQuality` with a reason tag. `releaseBitrate`, `pendingBitrate` and `lastChangeTime`
 * carry the state between calls.
 */
package by.a1.mediaplayer.controller

import android.os.SystemClock
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.session.MediaController
import by.a1.mediaplayer.player.PlatformType
import by.a1.mediaplayer.state.MediaPlayerState

internal class AutoExceedsController(
    private val enabled: Boolean = false,
) {
    /**
     * Bitrate forced by a step-up; non-null means a step-up is active and must be released if the
     * group or candidate disappears.
     */
    internal var releaseBitrate: Int? = null
    /**
     * Set when a rebuffer after a step-up pins a bitrate; while non-null, only the recovery
     * release check runs.
     */
    internal var pendingBitrate: Int? = null
    /**
     * Starting at 0 lets the first step-up pass the 8 s spacing test once `elapsedRealtime`
     * exceeds 8 s.
     */
    private var lastChangeTime = 0L

    fun reset() {
        releaseBitrate = null
        pendingBitrate = null
        lastChangeTime = 0L
    }

    /**
     * Only disabling clears state; `lastChangeTime` keeps its value.
     */
    fun onEnabledChanged(isEnabled: Boolean) {
        if (!isEnabled) clearReleaseState()
    }

    fun updateAutoQuality(
        controller: MediaController,
        state: MediaPlayerState,
        tracks: Tracks,
        platformType: PlatformType?,
        bitrate: Long,
        applyVideoQualityByBitrate: (Int) -> Unit,
        applyAutoQuality: (String) -> Unit,
    ) {
        if (state.videoQualityManualOverride) return
        if (platformType != PlatformType.TV) return

        val group = tracks.groups.filter { it.type == androidx.media3.common.C.TRACK_TYPE_VIDEO && it.isSupported }
        // Zero or several supported video groups give no single group to reason about.
        if (group.size != 1) {
            if (releaseBitrate != null) applyAutoQuality("auto_exceeds_release_groups")
            return
        }
        val videoGroup = group.single()
        val parameters = controller.trackSelectionParameters

        var maxAvailableBitrate = -1
        var maxAvailableHeight = -1
        var maxAutoBitrate = -1
        for (i in 0 until videoGroup.length) {
            val format = videoGroup.getTrackFormat(i)
            if (format.bitrate <= 0) continue
            val isSelected = videoGroup.isTrackSelected(i)
            val isWithinLimits = isWithinSelectionLimits(format, parameters)
            // Keeps the lowest bitrate among selected in-limit tracks, not the highest, despite
            // the name.
            if (isSelected && isWithinLimits && (maxAutoBitrate <= 0 || format.bitrate < maxAutoBitrate)) {
                maxAutoBitrate = format.bitrate
            }
            // The candidate is the highest-bitrate unselected, in-limit track that is supported
            // even when it exceeds capabilities; with `enabled` false, no candidate is ever found.
            if (!isSelected && enabled && videoGroup.isTrackSupported(i, true) && isWithinLimits) {
                if (format.bitrate > maxAvailableBitrate) {
                    maxAvailableBitrate = format.bitrate
                    maxAvailableHeight = format.height
                }
            }
        }
        if (maxAvailableBitrate <= 0) {
            if (releaseBitrate != null) applyAutoQuality("auto_exceeds_release_missing")
            return
        }

        val bufferedAheadMs = (controller.bufferedPosition - controller.currentPosition).coerceAtLeast(0)
        val now = SystemClock.elapsedRealtime()
        val selectedHeight = state.videoHeight
        val selectedBitrate = bitrate
        val hasPendingReleaseCheck = pendingBitrate != null

        if (hasPendingReleaseCheck) {
            val elapsed = now - lastChangeTime
            // Recovery releases back to auto once playback is ready with at least 10 s buffered
            // ahead and at least 3 s since the pin.
            if (state.playbackState == Player.STATE_READY && bufferedAheadMs >= 10_000L && elapsed >= 3_000L) {
                lastChangeTime = now
                applyAutoQuality("auto_exceeds_recovery_release")
            }
            return
        }

        if (releaseBitrate != null) {
            val sinceRelease = now - lastChangeTime
            // For example, a 5,000,000 candidate makes any reported bitrate below 5,500,000 count
            // as not helping.
            val releaseNotHelping = selectedBitrate > 0 && selectedBitrate < (maxAvailableBitrate * 1.1).toLong()
            // Only buffering with little data buffered ahead counts as a rebuffer.
            val releaseRebuffer = state.playbackState == Player.STATE_BUFFERING && bufferedAheadMs <= 2000L
            if (sinceRelease >= 5_000L && (releaseNotHelping || releaseRebuffer)) {
                // A rebuffer with a known auto bitrate pins that bitrate instead of releasing
                // straight to auto.
                if (releaseRebuffer && maxAutoBitrate > 0) {
                    releaseBitrate = null
                    pendingBitrate = maxAutoBitrate
                    lastChangeTime = now
                    applyVideoQualityByBitrate(maxAutoBitrate)
                    return
                }
                lastChangeTime = now
                applyAutoQuality("auto_exceeds_release")
            }
        } else if (selectedHeight < maxAvailableHeight && now - lastChangeTime >= 8_000L) {
            if (bufferedAheadMs >= 10_000L) {
                // For example, a 4,000,000 candidate needs a reported bitrate of at least
                // 5,000,000.
                val bufferHealthy = selectedBitrate > 0 && selectedBitrate >= (maxAvailableBitrate / 0.8).toLong()
                if (bufferHealthy) {
                    releaseBitrate = maxAvailableBitrate
                    lastChangeTime = now
                    applyVideoQualityByBitrate(maxAvailableBitrate)
                }
            }
        }
    }

    private fun isWithinSelectionLimits(
        format: Format,
        parameters: TrackSelectionParameters,
    ): Boolean {
        // `Int.MAX_VALUE` means no limit is set, and formats with unknown size or bitrate (0 or
        // less) pass each check.
        if (format.width > 0 && parameters.maxVideoWidth != Int.MAX_VALUE && format.width > parameters.maxVideoWidth) return false
        if (format.height > 0 && parameters.maxVideoHeight != Int.MAX_VALUE && format.height > parameters.maxVideoHeight) return false
        if (format.bitrate > 0 && parameters.maxVideoBitrate != Int.MAX_VALUE && format.bitrate > parameters.maxVideoBitrate) return false
        return true
    }

    fun clearReleaseState() {
        releaseBitrate = null
        pendingBitrate = null
    }

    companion object
}
