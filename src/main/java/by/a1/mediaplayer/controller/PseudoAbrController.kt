package by.a1.mediaplayer.controller

import android.content.Context
import android.os.SystemClock
import androidx.media3.common.Tracks
import by.a1.mediaplayer.player.DisplayCapabilityResolver
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.mediaplayer.state.MediaPlayerState
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every 2 s picks a video bitrate from the ladder and applies it through facade.setBitrate. It
 * acts only while video tunneling is enabled, no manual quality override is set, and a bandwidth
 * estimate exists.
 */
internal class PseudoAbrController(
    private val scope: CoroutineScope,
    private val facade: MediaPlayerFacade,
    private val context: Context?,
) {

    companion object {
        private const val UPDATE_INTERVAL_MS = 2000L

        private const val SAFETY_FACTOR = 0.9f

        // Меньше этого запаса буфера впереди канал считается шатким.
        private const val LOW_BUFFER_MS = 2_000L

        // Пока буфер впереди меньше этого запаса, выше текущего битрейта не поднимаемся.
        private const val MIN_BUFFER_FOR_UPSWITCH_MS = 8_000L

        // Мин. интервал от прошлого свитча до апсвитча.
        private const val UPSWITCH_HOLD_MS = 8_000L

        // Мин. интервал от прошлого свитча до остальных свитчей.
        private const val DOWNSWITCH_HOLD_MS = 2_000L

        // Сколько шаткое состояние должно длиться, чтобы уйти на нижнюю ступень.
        private const val FORCE_LOW_AFTER_MS = 4_000L

        // В течение этого времени после апсвитча не откатываемся, если полоса ещё тянет текущий битрейт.
        private const val UPSWITCH_REVERT_GUARD_MS = 12_000L
    }

    private var job: Job? = null
    private var currentBitrate: Int? = null
    private var lastSwitchTime: Long = 0L
    private var lastKey: String? = null

    // Число видео-групп на прошлом цикле; -1 — ещё не считали.
    private var lastTier: Int = -1

    // Сглаженная (EMA) оценка пропускной способности.
    private var smoothed: Long = 0L

    private var lastSwitchUp = false

    // Кандидат на апсвитч, ожидающий подтверждения на следующем цикле.
    private var pendingCandidate: Int? = null

    // С какого момента держится шаткое состояние (см. FORCE_LOW_AFTER_MS).
    private var lowSince: Long = 0L

    fun start() {
        // Calling start again while the loop runs does nothing.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                update()
                delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        // Clears state so the next start treats its first switch as a bootstrap.
        reset()
    }

    fun reset() {
        currentBitrate = null
        lastSwitchTime = 0L
        lastKey = null
        lastTier = -1
        smoothed = 0L
        lastSwitchUp = false
        pendingCandidate = null
        lowSince = 0L
    }

    private fun renditionFor(
        player: MediaPlayerState,
        tracks: Tracks,
        ladder: List<VideoRendition>,
    ): Int? {
        val h = player.videoHeight
        if (h > 0) {
            // An exact height match wins. Otherwise the nearest height is used, with ties going to
            // the cheaper rung because the ladder is sorted by bitrate. Example: height 700
            // against 480/720/1080 gives the 720 rung.
            ladder.firstOrNull { it.height == h }?.let { return it.bitrate }
            ladder.minByOrNull { abs(it.height - h) }?.let { return it.bitrate }
        }
        // Height 0 means unknown, so the bitrate of the selected track is used instead.
        return PseudoAbrPolicy.initialBitrate(tracks)
    }

    private fun update() {
        val player = facade.state.value

        val playerManager = MediaPlayerService.Companion.getPlayerManager() ?: return

        if (!playerManager.isVideoTunnelingEnabled) return

        // Пустые треки — выбирать не из чего.
        val tracks = player.tracks
        if (tracks?.isEmpty() == true) return

        // При ошибке плеера ничего не делаем.
        if (player.error != null) return

        // Ручной выбор качества — сбрасываем состояние и не вмешиваемся.
        if (player.videoQualityManualOverride) {
            reset()
            return
        }

        // Нет оценки полосы или плеер не готов и не буферизует.
        val bw = playerManager.bandwidthMeter?.bitrateEstimate ?: 0L
        if (bw <= 0L || !(player.isReady || player.isBuffering)) return

        // Предел высоты — минимум из возможностей дисплея и ограничения плеера.
        val displaySize = context?.let { DisplayCapabilityResolver.getMaxVideoDisplayHeight(it).second } ?: 2160
        val maxHeight = minOf(displaySize, playerManager.maxVideoHeight ?: Int.MAX_VALUE)

        val tier = PseudoAbrPolicy.countVideoGroups(tracks)
        val ladder = PseudoAbrPolicy.ladderUpTo(tracks, maxHeight)
        // The key includes tier, so a change in the number of video groups also restarts switch
        // history.
        val key = "${player.currentMediaItem?.mediaId}|$tier"

        // On dropping below two groups, track selection is handed back to the player.
        if (lastTier >= 2 && tier < 2) {
            facade.resetTrackSelection()
        }
        lastTier = tier

        // Переключать нечего, пока нет хотя бы двух видео-групп и двух ступеней.
        if (tier < 2 || ladder.size < 2) return

        if (key != lastKey) {
            lastKey = key
            currentBitrate = null
            lastSwitchTime = 0L
            lastSwitchUp = false
            pendingCandidate = null
        }

        // Сглаживание пропускной способности (EMA).
        smoothed = if (smoothed <= 0L) bw else ((smoothed * 0.7 + bw * 0.3).toLong())

        val bufferAhead = (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L)
        // Шаткое состояние: идёт буферизация или буфера впереди мало.
        val reposition = player.isBuffering || bufferAhead < LOW_BUFFER_MS
        val nowMs = SystemClock.elapsedRealtime()
        if (reposition) {
            if (lowSince == 0L) lowSince = nowMs
        } else {
            lowSince = 0L
        }
        // lowSince survives across cycles, so with a 2 s interval forceLow fires at the earliest
        // on the third unsteady cycle in a row.
        val forceLow = reposition && lowSince != 0L && (nowMs - lowSince) >= FORCE_LOW_AFTER_MS
        // Долго шатко — нижняя ступень; шатко — минимум из мгновенной и сглаженной полосы.
        val bwForSelect = when {
            forceLow -> 0L
            reposition -> minOf(bw, smoothed)
            else -> smoothed
        }

        // tracks is non-null here, because a null set gives tier 0 and returns above. current
        // follows the height actually playing and falls back to the last bitrate set.
        val current = renditionFor(player, tracks!!, ladder) ?: currentBitrate
        var candidate = PseudoAbrPolicy.selectRung(bwForSelect, ladder, SAFETY_FACTOR, bufferAhead, MIN_BUFFER_FOR_UPSWITCH_MS, current)
        // Upswitch should only fire if the fast (non-smoothed) signal also supports it.
        if (candidate != null && current != null && candidate > current) {
            candidate = PseudoAbrPolicy.selectRung(minOf(bw, bwForSelect), ladder, SAFETY_FACTOR, bufferAhead, MIN_BUFFER_FOR_UPSWITCH_MS, current)
        }

        if (candidate == null || candidate == currentBitrate) {
            pendingCandidate = null
            return
        }

        if (current != null && candidate!! > current) {
            // Апсвитч только с запасом сглаженной полосы и после подтверждения на следующем цикле.
            val noBuffering = smoothed >= (candidate * 1.8f).toLong()
            if (!noBuffering) {
                pendingCandidate = null
                return
            }
            // The same candidate must appear on two cycles in a row. A different one restarts the
            // wait.
            if (pendingCandidate != candidate) {
                pendingCandidate = candidate
                return
            }
        } else {
            pendingCandidate = null
        }

        // While not ready, only downswitches are allowed through.
        if (!player.isReady && !(current != null && candidate!! < current)) return

        // The last bitrate set takes precedence over the observed rendition when judging
        // direction.
        val existing = currentBitrate ?: current
        val isUpswitch = existing != null && candidate!! > existing
        val isDownswitch = existing != null && candidate!! < existing
        // This is null before the first switch, so the revert guard below cannot apply.
        val timeSinceLast = if (lastSwitchTime == 0L) null else nowMs - lastSwitchTime
        // Example: currentBitrate 3,000,000 and bw 3,400,000 give 3,060,000, which still fits.
        val throughputWouldStillFitActiveBitrate = currentBitrate != null && bw * SAFETY_FACTOR >= currentBitrate!!

        // Не откатываем недавний апсвитч, пока мгновенная полоса ещё тянет текущий битрейт.
        if (isDownswitch && reposition && lastSwitchUp && throughputWouldStillFitActiveBitrate && timeSinceLast != null && timeSinceLast < UPSWITCH_REVERT_GUARD_MS) return

        // An upswitch must wait 8 s after the previous switch, any other switch 2 s.
        val timeLimit = if (isUpswitch) UPSWITCH_HOLD_MS else DOWNSWITCH_HOLD_MS
        // After a reset or key change the first switch is applied immediately.
        val bootstrap = currentBitrate == null
        if (bootstrap || (nowMs - lastSwitchTime) >= timeLimit) {
            facade.setBitrate(candidate)
            currentBitrate = candidate
            lastSwitchTime = nowMs
            // Kept for the revert guard on the next cycle.
            lastSwitchUp = isUpswitch
            pendingCandidate = null
        }
    }
}
