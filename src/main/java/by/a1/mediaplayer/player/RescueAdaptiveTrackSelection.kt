package by.a1.mediaplayer.player

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.chunk.BaseMediaChunkIterator
import androidx.media3.exoplayer.source.chunk.Chunk
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList
import kotlin.math.max
import kotlin.math.min

/**
 * [AdaptiveTrackSelection] with a rescue layer.
 *
 * - Cancels a loading video chunk whose bitrate clearly exceeds the measured throughput, as long
 *   as a higher track can still be excluded and no recent cancel happened.
 * - Allows a relaxed upswitch once enough media is buffered, the bitrate step is large enough and
 *   the effective bitrate has headroom for the higher track; the decision is held briefly while
 *   the queue catches up.
 * - Also accepts formats that fit within [Config.upswitchAssistBandwidthFraction] of the raw
 *   bandwidth estimate.
 */
@OptIn(UnstableApi::class)
class RescueAdaptiveTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    private val throughputMeter: BandwidthMeter,
    minDurationMs: Long,
    maxDurationMs: Long,
    minDurationForQualityIncreaseMs: Long,
    maxDurationForQualityDecreaseMs: Int,
    minDurationToRetainAfterDiscardMs: Int,
    private val bandwidthFraction: Float,
    private val playoutFraction: Float,
    adaptationCheckpoints: List<AdaptationCheckpoint>,
    private val timeSource: Clock,
    private val rescueConfig: Config,
) : AdaptiveTrackSelection(
    group, tracks, type, throughputMeter,
    minDurationMs, maxDurationMs,
    minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
    minDurationToRetainAfterDiscardMs, bandwidthFraction,
    playoutFraction, adaptationCheckpoints, timeSource,
) {

    data class Config(
        /** Minimum time before evaluating loading speed. */
        val minLoadingDurationMs: Long = 1_500L,
        /** Don't cancel when the buffer ahead of the loading chunk exceeds this. */
        val maxBufferBeforeLoadingChunkMs: Long = 10_000L,
        /** Minimum bytes before computing throughput. */
        val minBytesForThroughputCheck: Long = 48 * 1024L,
        /** Cooldown after a cancel before another cancel is considered. */
        val cooldownAfterCancelMs: Long = 8_000L,
        /** Exclusion duration for tracks above the rescue target bitrate. */
        val excludeAfterCancelMs: Long = 8_000L,
        /** No cancels during this initial playback period while nothing is buffered. */
        val startupGracePeriodMs: Long = 5_000L,
        /** Fraction of the bandwidth estimate used as safety headroom. */
        val bandwidthFraction: Float = 0.8f,
        /** Minimum ratio of chunk bitrate to effective bandwidth before a slow download is
         *  considered bandwidth-limited and eligible for rescue. */
        val minOvershootRatio: Float = 1.25f,
        /** Fraction of the raw bandwidth estimate within which a format may also be selected. */
        val upswitchAssistBandwidthFraction: Float = 0.60f,
        /** Minimum buffered duration before an up-candidate can be chosen. */
        val relaxedUpswitchMinBufferMs: Long = 5_000L,
        /** Require the effective bitrate to exceed the candidate bitrate by this ratio before
         *  switching early. */
        val relaxedUpswitchHeadroomRatio: Float = 1.35f,
        /** Avoid early upswitches for small bitrate differences. */
        val relaxedUpswitchMinBitrateStepRatio: Float = 1.5f,
        /** Keep an early-upswitch decision alive for this long while the queue has not yet
         *  reached the chosen track. */
        val relaxedUpswitchHoldMs: Long = 12_000L,
        /** Cooldown after a rescue cancel before allowing a new early upswitch. */
        val forcedUpswitchCooldownAfterCancelMs: Long = 30_000L,
    )

    /**
     * Returns true to cancel the loading chunk when its bitrate clearly exceeds the bandwidth
     * estimate or the throughput measured for the chunk itself.
     */
    override fun shouldCancelChunkLoad(
        playbackPositionUs: Long,
        loadingChunk: Chunk,
        formatEvaluatorQueue: List<MediaChunk>,
    ): Boolean {
        /**
         * When super.o already cancels, sample tracking is left untouched.
         */
        if (super.shouldCancelChunkLoad(playbackPositionUs, loadingChunk, formatEvaluatorQueue)) {
            return true
        }

        /**
         * Non-media, non-MediaChunk, non-video or j ≤ 0 chunks drop any per-chunk sample, so a
         * later chunk starts from a fresh baseline.
         */
        if (loadingChunk.type != C.DATA_TYPE_MEDIA ||
            loadingChunk !is MediaChunk ||
            !isVideoFormat(loadingChunk.trackFormat) ||
            loadingChunk.trackFormat.bitrate <= 0
        ) {
            resetSampleTracking()
            return false
        }

        // Only chunks above the lowest bitrate are candidates for rescue.
        if (!isWithinLowestBitrate(loadingChunk.trackFormat.bitrate)) {
            val rawBandwidth = throughputMeter.bitrateEstimate
            if (rawBandwidth <= 0L || rawBandwidth == Int.MIN_VALUE + 1L) {
                return false
            }

            val nowMs = timeSource.elapsedRealtime()
            if (lastCancelTimeMs != C.TIME_UNSET &&
                nowMs - lastCancelTimeMs < rescueConfig.cooldownAfterCancelMs
            ) {
                return false
            }

            // Per-sample throughput = bytesΔ / elapsedMs since this sample started.
            val bytesLoaded = loadingChunk.bytesLoaded()
            // Example: g of 12_000_000 µs with playback at 4_000_000 µs gives 8_000 ms. Negative
            // gaps clamp to 0.
            val bufferBeforeChunkMs = max(
                0L,
                (loadingChunk.startTimeUs - playbackPositionUs) / 1_000L,
            )
            val playbackPositionMs = max(0L, playbackPositionUs) / 1_000L
            // No cancel happens while nothing is buffered ahead of the chunk during the first
            // startupGracePeriodMs of playback position. This returns before sample tracking, so
            // no baseline is taken then.
            if (bufferBeforeChunkMs == 0L &&
                playbackPositionMs <= rescueConfig.startupGracePeriodMs
            ) {
                return false
            }

            val chunkKey = loadingChunk.loadTaskId
            // Tracking is updated before the buffer-size check, so a chunk's baseline starts at
            // its first evaluation here even while the buffer is too large to cancel. A new chunk
            // key returns 0, so its first call never cancels while minLoadingDurationMs is above
            // zero.
            val elapsedMs = updateSampleTracking(chunkKey, nowMs, bytesLoaded)
            if (bufferBeforeChunkMs > rescueConfig.maxBufferBeforeLoadingChunkMs) {
                return false
            }
            if (elapsedMs < rescueConfig.minLoadingDurationMs) {
                return false
            }

            val deltaBytes = max(0L, bytesLoaded - bytesBaseline)

            // Example: 100_000 bytes over 2_000 ms gives 100_000 * 8 * 1000 / 2_000 = 400_000.
            // Below minBytesForThroughputCheck (49_152 bytes by default), no sample rate is used
            // and only the meter estimate counts. elapsedMs here is at least minLoadingDurationMs.
            val sampleBitrate = if (deltaBytes >= rescueConfig.minBytesForThroughputCheck) {
                (deltaBytes * 8 * 1000L) / elapsedMs
            } else {
                Int.MIN_VALUE + 1L
            }

            val effectiveBw = (rawBandwidth * rescueConfig.bandwidthFraction).toLong()
            val assistBw = if (sampleBitrate > 0L) {
                (sampleBitrate * rescueConfig.bandwidthFraction).toLong()
            } else {
                Int.MIN_VALUE + 1L
            }
            // Example with rawBandwidth 1_000_000 and the defaults: effectiveBw is 800_000, so j
            // must exceed 1_000_000. With a sample of 400_000, assistBw is 320_000 and its
            // threshold is 400_000. Either overshoot is enough to continue.
            val chunkNeedsMoreThanEstimate =
                loadingChunk.trackFormat.bitrate > effectiveBw * rescueConfig.minOvershootRatio
            val chunkNeedsMoreThanAssist = assistBw > 0L &&
                loadingChunk.trackFormat.bitrate > assistBw * rescueConfig.minOvershootRatio
            if (!chunkNeedsMoreThanEstimate && !chunkNeedsMoreThanAssist) {
                return false
            }

            // The lower of the two estimates is used, so the target track is chosen
            // pessimistically.
            val conservativeTarget = if (assistBw > 0L) {
                min(effectiveBw, assistBw)
            } else {
                effectiveBw
            }
            val selected = getFormat(findFormatIndexForBitrate(conservativeTarget))
            val eligibleAfterExclude = countEligibleTracks(selected.bitrate)
            // If no higher track returns true from i, the chunk is not cancelled and no cooldown
            // starts.
            if (eligibleAfterExclude == 0) {
                return false
            }

            // This timestamp blocks further cancels for cooldownAfterCancelMs (8 s by default). It
            // also blocks relaxed upswitches for forcedUpswitchCooldownAfterCancelMs (30 s by
            // default).
            lastCancelTimeMs = nowMs
            return true
        }

        /**
         * A chunk at the lowest j has nothing lower to fall back to, so tracking is cleared
         * instead of cancelling.
         */
        resetSampleTracking()
        return false
    }

    override fun disable() {
        super.disable()
        // Reset per-chunk progress; the next chunk will re-establish its own baseline.
        resetSampleTracking()
        // Clearing lastCancelTimeMs here lifts both cancel-based cooldowns.
        lastCancelTimeMs = C.TIME_UNSET
        resetRescue()
    }

    override fun canSelectFormat(
        format: Format,
        formatBitrate: Int,
        selectedEffectiveBitrate: Long,
    ): Boolean {
        if (super.canSelectFormat(format, formatBitrate, selectedEffectiveBitrate)) return true

        // Also accept formats that fit within the assist fraction of the raw bandwidth estimate.
        val rawBandwidth = throughputMeter.bitrateEstimate
        if (rawBandwidth > 0L && rawBandwidth != Int.MIN_VALUE + 1L) {
            // Example: rawBandwidth 2_000_000 with the 0.60 default accepts any positive
            // formatBitrate up to 1_200_000.
            val assistBandwidth = (rawBandwidth * rescueConfig.upswitchAssistBandwidthFraction).toLong()
            if (formatBitrate > 0 && formatBitrate <= assistBandwidth) {
                return true
            }
        }
        return false
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>,
    ) {
        // The snapshot is taken before super.h, so it reads getSelectedIndex(), getSelectionReason() and the iterators as they
        // stand before that call. applySnapshot runs afterwards, so any rescueIndex it sets
        // overrides what super.getSelectedIndex() would report.
        val snapshot = createSnapshot(queue, mediaChunkIterators)
        mediaChunkIterators.forEach { (it as? BaseMediaChunkIterator)?.reset() }
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators,
        )
        applySnapshot(snapshot, availableDurationUs, bufferedDurationUs)
    }

    /**
     * While rescueIndex is set, getSelectedIndex() and getSelectionReason() report the rescue choice. createSnapshot also reads
     * them, so a held rescue counts as the current index.
     */
    override fun getSelectedIndex(): Int = if (rescueIndex != -1) rescueIndex else super.getSelectedIndex()

    override fun getSelectionReason(): Int {
        return if (rescueIndex != -1) rescueState else super.getSelectionReason()
    }

    override fun enable() {
        // Unlike q(), this keeps lastCancelTimeMs, so cancel cooldowns still apply afterwards.
        super.enable()
        resetSampleTracking()
        resetRescue()
    }

    override fun onPlaybackSpeed(speed: Float) {
        super.onPlaybackSpeed(speed)
        // Stored as the divisor used in getEffectiveBandwidth.
        playbackSpeed = speed
    }
    // ── Private ───────────────────────────────────────────────────────────────

    private val minDurationUs = minDurationMs * 1000L
    private val maxDurationUs = maxDurationMs * 1000L
    private val adaptationCheckpointList = adaptationCheckpoints.toList()
    /**
     * -1 marks that no chunk is tracked. Keys come from loadingChunk.loadTaskId.
     */
    private var pendingSampleKey: Long = -1L
    private var sampleStartTimeMs: Long = C.TIME_UNSET
    private var bytesBaseline: Long = 0L
    private var lastCancelTimeMs: Long = C.TIME_UNSET
    private var playbackSpeed: Float = 1f

    /**
     * -1 means no rescue. rescueState and holdUntilMs only take effect while it is set.
     */
    private var rescueIndex = -1
    private var rescueState: Int = C.SELECTION_REASON_UNKNOWN
    private var holdUntilMs: Long = C.TIME_UNSET

    private data class SelectionSnapshot(
        val nowMs: Long,
        val chunkDurationUs: Long,
        val effectiveBitrate: Long,
        val queueSelectedIndex: Int,
        val currentIndex: Int,
        val idealIndex: Int,
    )

    private fun createSnapshot(
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>,
    ): SelectionSnapshot {
        val nowMs = timeSource.elapsedRealtime()
        val chunkDurationUs = estimateChunkDurationUs(mediaChunkIterators, queue)
        val effectiveBitrate = getCheckpointBandwidth(chunkDurationUs)
        /**
         * This is -1 when the queue is empty. resolveCurrentIndex then falls back to getSelectedIndex(), unless
         * getSelectionReason() is still SELECTION_REASON_UNKNOWN, in which case no rescue switch is made.
         */
        val queueSelectedIndex = queue.lastOrNull()?.let { indexOf(it.trackFormat) } ?: -1

        val selection = SelectionSnapshot(
            nowMs = nowMs,
            chunkDurationUs = chunkDurationUs,
            effectiveBitrate = effectiveBitrate,
            queueSelectedIndex = queueSelectedIndex,
            currentIndex = resolveCurrentIndex(queueSelectedIndex),
            idealIndex = findIdealIndex(nowMs, chunkDurationUs, effectiveBitrate),
        )
        return selection
    }

    private fun resetRescue() {
        rescueIndex = -1
        rescueState = C.SELECTION_REASON_UNKNOWN
        holdUntilMs = C.TIME_UNSET
    }

    private fun shouldRescueSwitch(
        selection: SelectionSnapshot,
        availableDurationUs: Long,
        bufferedDurationUs: Long,
    ): Boolean {
        if (selection.currentIndex == -1 || selection.idealIndex == selection.currentIndex) {
            return false
        }
        if (isTrackExcluded(selection.currentIndex, selection.nowMs)) return false
        if (lastCancelTimeMs != C.TIME_UNSET &&
            selection.nowMs - lastCancelTimeMs < rescueConfig.forcedUpswitchCooldownAfterCancelMs
        ) return false

        val currentFormat = getFormat(selection.currentIndex)
        val nextFormat = getFormat(selection.idealIndex)
        val bufferLimitUs = getBufferLimitUs(availableDurationUs, selection.chunkDurationUs)
        // Relaxed switching only moves to a higher j, and only while the buffer is below
        // bufferLimitUs. Because shouldUpswitch also requires relaxedUpswitchMinBufferMs, the
        // buffer must lie between the two limits.
        if (nextFormat.bitrate <= currentFormat.bitrate || bufferedDurationUs >= bufferLimitUs) {
            return false
        }
        return shouldUpswitch(
            currentFormat,
            nextFormat,
            selection.effectiveBitrate,
            bufferedDurationUs,
        )
    }

    private fun shouldHoldRescue(
        nowMs: Long,
        queueSelectedIndex: Int,
        effectiveBitrate: Long,
    ): Boolean {
        // An earlier rescue is kept while the newest queued chunk has not reached rescueIndex, the
        // hold has not passed, and the effective bitrate still covers its j times
        // relaxedUpswitchHeadroomRatio. Once the queue reaches rescueIndex, resetRescue hands getSelectedIndex()
        // back to super.getSelectedIndex().
        if (rescueIndex == -1 || queueSelectedIndex == rescueIndex) return false
        if (isTrackExcluded(rescueIndex, nowMs)) return false
        if (holdUntilMs != C.TIME_UNSET && nowMs > holdUntilMs) return false

        val rescuedFormat = getFormat(rescueIndex)
        return effectiveBitrate >= (rescuedFormat.bitrate * rescueConfig.relaxedUpswitchHeadroomRatio).toLong()
    }

    private fun applySnapshot(
        selection: SelectionSnapshot,
        availableDurationUs: Long,
        bufferedDurationUs: Long,
    ) {
        if (shouldRescueSwitch(selection, availableDurationUs, bufferedDurationUs)) {
            rescueIndex = selection.idealIndex
            rescueState = C.SELECTION_REASON_ADAPTIVE
            // Every renewed switch decision restarts the hold window.
            holdUntilMs = selection.nowMs + rescueConfig.relaxedUpswitchHoldMs
            return
        }

        if (shouldHoldRescue(selection.nowMs, selection.queueSelectedIndex, selection.effectiveBitrate)) {
            return
        }

        resetRescue()
    }

    /**
     * Relaxed upswitch check: enough buffered duration, a large enough bitrate step and an
     * effective bitrate with headroom for the candidate.
     */
    private fun shouldUpswitch(
        currentFormat: Format,
        candidateFormat: Format,
        effectiveBwBps: Long,
        bufferedDurationUs: Long,
    ): Boolean {
        if (currentFormat.bitrate <= 0 || candidateFormat.bitrate <= currentFormat.bitrate) return false
        if (bufferedDurationUs < rescueConfig.relaxedUpswitchMinBufferMs * 1_000L) return false
        // Example: a current j of 1_000_000 and a candidate of 2_000_000 give a step of 2.0, above
        // the 1.5 minimum. The effective bitrate must then be at least 2_700_000.
        val bitrateStepRatio = candidateFormat.bitrate.toFloat() / currentFormat.bitrate.toFloat()
        if (bitrateStepRatio < rescueConfig.relaxedUpswitchMinBitrateStepRatio) return false
        val headroomRequired = (candidateFormat.bitrate * rescueConfig.relaxedUpswitchHeadroomRatio).toLong()
        return effectiveBwBps >= headroomRequired
    }

    /**
     * Estimates the current segment duration: prefers the next chunk of the selected track,
     * then the next chunk of any track, and falls back to the last queued chunk.
     */
    private fun estimateChunkDurationUs(
        mediaChunkIterators: Array<MediaChunkIterator>,
        queue: List<MediaChunk>,
    ): Long {
        // The size check guards the index. getSelectedIndex() returns rescueIndex while a rescue is active.
        if (getSelectedIndex() < mediaChunkIterators.size &&
            mediaChunkIterators[getSelectedIndex()].next()
        ) {
            val iterator = mediaChunkIterators[getSelectedIndex()]
            return iterator.chunkEndTimeUs - iterator.chunkStartTimeUs
        }
        for (iterator in mediaChunkIterators) {
            if (iterator.next()) {
                return iterator.chunkEndTimeUs - iterator.chunkStartTimeUs
            }
        }
        return getChunkDurationUs(queue)
    }

    private fun findIdealIndex(nowMs: Long, chunkDurationUs: Long, effectiveBitrate: Long): Int {
        // First non-excluded track that fits; otherwise the last non-excluded track.
        var idealIndex = 0
        // z is the overridden version, so the assist fraction widens the fit here too. If b(i,
        // nowMs) holds for every index, the result is 0.
        for (i in 0 until length) {
            if (isTrackExcluded(i, nowMs)) continue
            val format = getFormat(i)
            if (canSelectFormat(format, format.bitrate, effectiveBitrate)) {
                return i
            }
            idealIndex = i
        }
        return idealIndex
    }

    private fun resolveCurrentIndex(queueSelectedIndex: Int): Int {
        return when {
            queueSelectedIndex != -1 -> queueSelectedIndex
            getSelectionReason() == C.SELECTION_REASON_UNKNOWN -> -1
            else -> getSelectedIndex()
        }
    }
    private fun updateSampleTracking(chunkKey: Long, nowMs: Long, bytesLoaded: Long): Long {
        if (pendingSampleKey != chunkKey) {
            pendingSampleKey = chunkKey
            sampleStartTimeMs = nowMs
            bytesBaseline = bytesLoaded
            return 0L
        }
        return nowMs - sampleStartTimeMs
    }

    private fun resetSampleTracking() {
        pendingSampleKey = -1L
        sampleStartTimeMs = C.TIME_UNSET
        bytesBaseline = 0L
    }

    /** First track with a known bitrate at or below the target, else the last track. */
    private fun findFormatIndexForBitrate(targetBitrateBps: Long): Int {
        for (i in 0 until length) {
            val bitrate = getFormat(i).bitrate
            if (bitrate > 0 && bitrate <= targetBitrateBps) return i
        }
        // If no track has a positive j at or below the target, the last index is used.
        return length - 1
    }

    private fun countEligibleTracks(excludeBitrate: Int): Int {
        var count = 0
        for (index in 0 until length) {
            val br = getFormat(index).bitrate
            // i(index, excludeAfterCancelMs) is only invoked for tracks whose j is above
            // excludeBitrate, because && short-circuits.
            if (br > 0 && br > excludeBitrate && excludeTrack(index, rescueConfig.excludeAfterCancelMs)) {
                count++
            }
        }
        return count
    }

    private fun isWithinLowestBitrate(bitrate: Int): Boolean {
        var lowestBitrate = Int.MAX_VALUE
        for (i in 0 until length) {
            val trackBitrate = getFormat(i).bitrate
            if (trackBitrate > 0 && trackBitrate < lowestBitrate) {
                lowestBitrate = trackBitrate
            }
        }
        // If no track has a positive j, every chunk counts as lowest and rescue never runs.
        return lowestBitrate == Int.MAX_VALUE || bitrate <= lowestBitrate
    }

    private fun isVideoFormat(format: Format): Boolean {
        return format.sampleMimeType?.startsWith("video/") == true ||
            format.width != Format.NO_VALUE ||
            format.height != Format.NO_VALUE
    }

    /**
     * Example: availableDurationUs 30_000_000, a chunk of 4_000_000 and playoutFraction 0.75 give
     * 19_500_000, which is then capped at minDurationUs. An unknown available duration yields
     * minDurationUs.
     */
    private fun getBufferLimitUs(
        availableDurationUs: Long,
        chunkDurationUs: Long,
    ): Long {
        if (availableDurationUs == C.TIME_UNSET) return minDurationUs
        val maxBuffer = if (chunkDurationUs != C.TIME_UNSET) {
            availableDurationUs - chunkDurationUs
        } else {
            availableDurationUs
        }
        return min((maxBuffer * playoutFraction).toLong(), minDurationUs)
    }

    private fun getChunkDurationUs(queue: List<MediaChunk>): Long {
        val lastChunk = queue.lastOrNull() ?: return C.TIME_UNSET
        if (lastChunk.startTimeUs != C.TIME_UNSET && lastChunk.endTimeUs != C.TIME_UNSET) {
            return lastChunk.endTimeUs - lastChunk.startTimeUs
        }
        return C.TIME_UNSET
    }

    private fun getCheckpointBandwidth(chunkDurationUs: Long): Long {
        val bandwidth = getEffectiveBandwidth(chunkDurationUs)
        if (adaptationCheckpointList.isEmpty()) {
            return bandwidth
        }

        // This is linear interpolation between neighbouring checkpoints. With (a, b) pairs (0, 0),
        // (1_000_000, 800_000), (3_000_000, 2_000_000) and bandwidth 2_000_000, entries 1 and 2
        // are used, giving 800_000 + 0.5 * 1_200_000 = 1_400_000. A bandwidth past the last a
        // extrapolates from the last pair.
        var index = 1
        while (index < adaptationCheckpointList.size - 1) {
            val checkpoint = adaptationCheckpointList[index]
            if (checkpoint.totalBandwidth >= bandwidth) {
                break
            }
            index++
        }

        val previous = adaptationCheckpointList[index - 1]
        val next = adaptationCheckpointList[index]
        val bandwidthFraction =
            (bandwidth - previous.totalBandwidth).toFloat() / (next.totalBandwidth - previous.totalBandwidth).toFloat()
        return previous.allocatedBandwidth + (bandwidthFraction * (next.allocatedBandwidth - previous.allocatedBandwidth)).toLong()
    }

    private fun getEffectiveBandwidth(chunkDurationUs: Long): Long {
        val effectiveBandwidth = (throughputMeter.bitrateEstimate * bandwidthFraction).toLong()
        val bitrateEstimate = throughputMeter.timeToFirstByteEstimateUs
        if (bitrateEstimate == C.TIME_UNSET || chunkDurationUs == C.TIME_UNSET) {
            // Without b() or a chunk duration, the value is only divided by playbackSpeed.
            return (effectiveBandwidth / playbackSpeed).toLong()
        }

        // Example: getFormat() of 1_000_000 with bandwidthFraction 0.7 gives 700_000. A 4_000_000 µs chunk
        // at speed 1 with b() of 1_000_000 keeps 3/4 of that, so the result is 525_000. Once b()
        // reaches the speed-scaled chunk duration, the result is 0.
        val mediaBitrateEstimate = max(
            (chunkDurationUs / playbackSpeed) - bitrateEstimate,
            0f,
        )
        val chunkDurationFloat = chunkDurationUs.toFloat()
        return (effectiveBandwidth * mediaBitrateEstimate / chunkDurationFloat).toLong()
    }


    class Factory(
        private val minDurationForQualityIncreaseMs: Int,
        private val maxDurationForQualityDecreaseMs: Int,
        private val minDurationToRetainAfterDiscardMs: Int,
        private val maxWidthToDiscard: Int = 1279,
        private val maxHeightToDiscard: Int = 719,
        private val bandwidthFraction: Float,
        private val bufferedFractionToLiveEdgeForQualityIncrease: Float,
        private val clock: Clock,
        private val rescueConfig: Config = Config(),
    ) : AdaptiveTrackSelection.Factory(
        minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
        minDurationToRetainAfterDiscardMs, maxWidthToDiscard,
        maxHeightToDiscard, bandwidthFraction,
        bufferedFractionToLiveEdgeForQualityIncrease, clock,
    ) {
        override fun createAdaptiveTrackSelection(
            group: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
        ): AdaptiveTrackSelection {
            // Every selection this factory creates receives the same rescueConfig instance, whose
            // fields are read-only.
            return RescueAdaptiveTrackSelection(
                group, tracks, type, bandwidthMeter,
                minDurationForQualityIncreaseMs.toLong(), maxDurationForQualityDecreaseMs.toLong(),
                minDurationToRetainAfterDiscardMs.toLong(), maxWidthToDiscard,
                maxHeightToDiscard, bandwidthFraction,
                bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints,
                clock, rescueConfig,
            )
        }
    }
}
