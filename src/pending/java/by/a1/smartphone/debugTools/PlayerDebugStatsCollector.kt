/*
 * Samples playback statistics from whichever player the provider currently returns and publishes
 * them once a second as a snapshot in a StateFlow. A coroutine launched by start attaches the
 * analytics listener to a newly returned ExoPlayer and then builds a snapshot, and stop cancels
 * that loop and removes the listener. The listener and the sampling loop share the traffic and
 * last-load counters, so each snapshot reports the latest completed load before it was taken. A
 * player that isn't an ExoPlayer still yields buffer, track and DRM data, but no fresh load
 * figures and no dropped frames.
 */
package by.a1.smartphone.debugTools

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData

import by.a1.common.player.models.PlayerBandwidth
import by.a1.common.player.models.TracksInfo
import by.a1.common.player.qos.PlayerQOS
import by.a1.common.player.track.PlayerTrackInfo
import by.a1.common.player.utils.PlayerUtils
import by.a1.mediaplayer.session.MediaPlayerService

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayerDebugStatsCollector(private val playerProvider: () -> Player?) {

    /**
     * Starts as an empty snapshot; collect also returns an empty snapshot whenever the provider
     * has no player.
     */
    private val _snapshot = MutableStateFlow(PlayerDebugSnapshot())
    val snapshot: StateFlow<PlayerDebugSnapshot> = _snapshot.asStateFlow()

    private var job: Job? = null
    /**
     * Running total of bytes reported by completed loads; nothing here resets it, so it keeps
     * growing across player changes.
     */
    private var trafficBytes = 0L
    private var lastLoadBytes = 0
    private var lastLoadDurationMs = 0
    private var attachedPlayer: ExoPlayer? = null

    fun start(scope: CoroutineScope) {
        // A second start while the loop runs is ignored, so only one sampling coroutine and one
        // listener registration exist at a time.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                // Runs before each sample so that a player swapped by the provider is picked up
                // within one interval.
                attachAnalyticsIfNeeded()
                _snapshot.value = collect()
                delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        // Cancelling alone would leave the listener on the player and keep the counters updating
        // after sampling stops.
        detachAnalytics()
    }

    private fun attachAnalyticsIfNeeded() {
        val player = playerProvider() as? ExoPlayer
        // Compared by reference, so the listener is moved only when a different player instance
        // appears; a null or non-ExoPlayer result after an ExoPlayer still detaches it.
        if (player == attachedPlayer) return
        // Detaching first keeps the single listener registered on at most one player.
        detachAnalytics()
        player?.addAnalyticsListener(analyticsListener)
        attachedPlayer = player
    }

    private fun detachAnalytics() {
        attachedPlayer?.removeAnalyticsListener(analyticsListener)
        attachedPlayer = null
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onLoadCompleted(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
        ) {
            trafficBytes += loadEventInfo.bytesLoaded
            // Clamped into Int range because the snapshot fields are Int; a negative value becomes
            // 0.
            lastLoadBytes = loadEventInfo.bytesLoaded.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
            lastLoadDurationMs = loadEventInfo.loadDurationMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
        }
    }

    private fun collect(): PlayerDebugSnapshot {
        val player = playerProvider() ?: return PlayerDebugSnapshot()
        val exoPlayer = player as? ExoPlayer
        // Ahead-of-playhead buffer: buffered 12,500 ms at position 10,000 ms gives 2,500; a
        // negative difference clamps to 0.
        val bufferMs = (player.bufferedPosition - player.currentPosition)
            .coerceIn(0L, Int.MAX_VALUE.toLong())
            .toInt()
        // Prefers the format the ExoPlayer is actually rendering and falls back to the first
        // selected video track.
        val selectedFormat = exoPlayer?.videoFormat ?: selectedVideoFormat(player.currentTracks)
        // Bitrate is in bits per second, so the stream point below becomes 4,096,000 / 1024 =
        // 4,000; a missing bitrate gives 0.
        val steadyBandwidth = orZero(selectedFormat?.bitrate)
        val drmLabel = selectedFormat?.let(::drmSystem)
        val qos = PlayerQOS(
            mNetTotalTimeMs = lastLoadDurationMs,
            mBufferMs = bufferMs,
            mBufferPercents = bufferHealthPercents(bufferMs),
            mNetBandwidthPoint = networkBandwidthKbits(),
            mStreamBandwidthPoint = steadyBandwidth / BITS_IN_KBIT,
            mWidth = orZero(selectedFormat?.width),
            mHeight = orZero(selectedFormat?.height),
            mFileSize = lastLoadBytes,
            mDRMCode = drmLabel.toDrmCode(),
            mFrameRate = selectedFormat?.frameRate?.takeIf { it > 0f }?.toInt() ?: 0,
        )
        val tracksInfo = buildTracksInfo(player.currentTracks, steadyBandwidth)
        // Dropped frames are 0 for a non-ExoPlayer player or when no decoder counters exist.
        return PlayerDebugSnapshot(
            qos = qos,
            tracksInfo = tracksInfo,
            trafficBytes = trafficBytes,
            droppedFrames = exoPlayer?.videoDecoderCounters?.droppedBufferCount ?: 0,
            playerName = PlayerUtils.getPlayerName(),
            drmSystem = drmLabel,
        )
    }

    private fun bufferHealthPercents(bufferedMs: Int): Int {
        val configuredBufferMs = TARGET_BUFFER_MS
        // Long arithmetic avoids overflow; 2,500 ms of 20,000 gives 12, and 25,000 ms gives 125,
        // capped to 100.
        return (bufferedMs * 100L / configuredBufferMs)
            .coerceIn(0L, 100L)
            .toInt()
    }

    /**
     * Turns the shared bandwidth meter's bits-per-second estimate into kbit/s, e.g. 5,120,000
     * becomes 5,000; returns 0 when no meter is available.
     */
    private fun networkBandwidthKbits(): Int {
        val bandwidthMeter = MediaPlayerService.playerManager?.bandwidthMeter
        return bandwidthMeter
            ?.bitrateEstimate
            ?.div(BITS_IN_KBIT)
            ?.coerceIn(0L, Int.MAX_VALUE.toLong())
            ?.toInt()
            ?: 0
    }

    /**
     * The first selected format across all video groups, or null when no video track is selected.
     */
    private fun selectedVideoFormat(tracks: Tracks): Format? {
        return tracks.groups
            .asSequence()
            .filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group ->
                (0 until group.length)
                    .asSequence()
                    .filter { group.isTrackSelected(it) }
                    .mapNotNull { group.getTrackFormat(it) }
            }
            .firstOrNull()
    }

    private fun buildTracksInfo(tracks: Tracks, actualBitrate: Int): TracksInfo? {
        // Lists every track of each selected video group, not only the playing one; a later track
        // with the same bitrate is dropped, and the rest are ordered highest first.
        val selectedFormats = tracks.groups
            .asSequence()
            .filter { it.type == C.TRACK_TYPE_VIDEO && it.isSelected }
            .flatMap { group ->
                (0 until group.length).asSequence().map { group.getTrackFormat(it) }
            }
            .filter { it.bitrate != Format.NO_VALUE && it.bitrate > 0 }
            .distinctBy { it.bitrate }
            .sortedByDescending { it.bitrate }
            .map { format ->
                PlayerTrackInfo(
                    mTrackType = 1,
                    mIsEnabled = false,
                    mBitrate = format.bitrate,
                    mName = format.label,
                    mLang = format.language,
                    mWidth = (format.width * format.pixelWidthHeightRatio).toInt(),
                    mHeight = format.height,
                    mBytesTransferred = 0L,
                    mStableId = format.id?.hashCode() ?: 0,
                )
            }
            .toList()

        // Audio-only or bitrate-less streams give no tracks info at all rather than an empty list.
        if (selectedFormats.isEmpty()) return null

        return TracksInfo(
            mBandwidthInfo = PlayerBandwidth.fromTrackInfos(selectedFormats, actualBitrate, actualBitrate),
        )
    }

    private fun orZero(value: Int?): Int {
        // Format.NO_VALUE (-1) and null both become 0, so unknown sizes and bitrates never show as
        // negative.
        return if (value == Format.NO_VALUE || value == null) 0 else value
    }

    private fun drmSystem(format: Format): String? {
        val drmInitData = format.drmInitData ?: return null
        val drmName = (0 until drmInitData.schemeDataCount)
            .mapNotNull { index -> drmSystemName(drmInitData.get(index).uuid) }
            .distinct()
            .joinToString("/")

        // Content with both Widevine and PlayReady data yields "widevine/playready", which
        // toDrmCode maps to the other code; with no recognised UUID the scheme type is used, and
        // that may be null.
        return drmName.ifEmpty { drmInitData.schemeType }
    }

    private fun drmSystemName(uuid: UUID): String? {
        return when (uuid) {
            C.WIDEVINE_UUID -> DRM_NAME_WIDEVINE
            C.PLAYREADY_UUID -> DRM_NAME_PLAYREADY
            C.CLEARKEY_UUID -> DRM_NAME_CLEARKEY
            else -> null
        }
    }

    /**
     * Only a single recognised name maps to its own code; null means no DRM data or label.
     */
    private fun String?.toDrmCode(): Int {
        return when (this) {
            null -> DRM_CODE_NONE
            DRM_NAME_WIDEVINE -> DRM_CODE_WIDEVINE
            DRM_NAME_PLAYREADY -> DRM_CODE_PLAYREADY
            DRM_NAME_CLEARKEY -> DRM_CODE_CLEARKEY
            else -> DRM_CODE_OTHER
        }
    }

    private companion object {
        const val UPDATE_INTERVAL_MS = 1_000L
        /**
         * Denominator of the buffer percentage, so 20 s of buffer reads as full.
         */
        const val TARGET_BUFFER_MS = 20_000L
        const val BITS_IN_KBIT = 1024
        const val DRM_NAME_WIDEVINE = "widevine"
        const val DRM_NAME_PLAYREADY = "playready"
        const val DRM_NAME_CLEARKEY = "clearkey"
        const val DRM_CODE_NONE = 0
        const val DRM_CODE_WIDEVINE = 1
        const val DRM_CODE_PLAYREADY = 2
        const val DRM_CODE_CLEARKEY = 3
        const val DRM_CODE_OTHER = 4
    }
}
