/*
 * Wraps an ExoPlayer built by ExoPlayerFactory: a build sized to the display's maximum video
 * height when the device has the leanback feature, and a default build otherwise. On construction
 * the player is registered with AnalyticsProvider and gets two listeners. One logs playback
 * errors; the other forwards the bitrate of large-enough downstream formats as QoS data. Height
 * limits and video renderer reinit go through the factory's smartTrackSelector and do nothing
 * without it. releaseSafely detaches both listeners and then releases the factory's holder on the
 * player's application looper.
 */
package by.a1.mediaplayer.player

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.upstream.BandwidthMeter
import by.a1.mediaplayer.analytics.AnalyticsProvider
import by.a1.mediaplayer.analytics.QosAnalyticsData
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Обёртка над ExoPlayer.
 * Если платформа не передана, определяет её по флагу leanback,
 * и создаёт плеер через [ExoPlayerFactory].
 *
 * Публичный API для потребителей:
 * - [player]                  — созданный плеер
 * - [bandwidthMeter]          — доступ к измерителю пропускной способности
 * - [platform]                — тип определённой платформы
 * - [releaseSafely]           — безопасное освобождение ресурсов
 * - [scheduleVideoRendererReinit] — пересоздание видеорендерера
 */
@UnstableApi
class PlayerManager(
    private val context: Context, platformType: PlatformType? = null
) {

    companion object {

        /**
         * Определяет платформу по флагу [PackageManager.FEATURE_LEANBACK].
         */
        private fun detectPlatform(context: Context): PlatformType {
            val isTv = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            // Any device without the leanback feature, tablets included, is treated as SMARTPHONE.
            return if (isTv) PlatformType.TV else PlatformType.SMARTPHONE
        }
    }

    /**
     * Определённая или переданная платформа потребителем.
     */
    private val platformType: PlatformType = platformType ?: detectPlatform(context)

    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            SentryLogcatAdapter.e("PlayerManager", "Player error: ${error.message}", error)
        }
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onDownstreamFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            mediaLoadData: MediaLoadData
        ) {
            // Audio formats report width and height as Format.NO_VALUE (-1), so the over-100 check
            // lets only real video through: a 1920x1080 format dispatches its bitrate, while an
            // audio format is skipped.
            mediaLoadData.trackFormat?.let { format ->
                if (format.width > 100 && format.height > 100) {
                    // Dispatch failures are logged and swallowed, so analytics cannot break the
                    // listener callback.
                    runCatching {
                        AnalyticsProvider.dispatchQosData(QosAnalyticsData(format.bitrate))
                    }.onFailure {
                        SentryLogcatAdapter.e("MEDIAPLAYER", "nat send analytics data")
                    }
                }
            }
            super.onDownstreamFormatChanged(eventTime, mediaLoadData)
        }
    }

    /**
     * TV builds are capped by the display's maximum video height; the when is an expression, so
     * every PlatformType value needs a branch.
     */
    private val playerWithController: ExoPlayerFactory.PlayerWithController = when (this.platformType) {
        PlatformType.TV -> {
            val displaySize = DisplayCapabilityResolver.getMaxVideoDisplayHeight(context)
            ExoPlayerFactory.createPlayerForDisplaySize(context, displaySize)
        }

        PlatformType.SMARTPHONE -> ExoPlayerFactory.createPlayer(context)
    }

    val player: ExoPlayer = playerWithController.player

    /**
     * Initializers and init blocks run in declaration order, so this block must stay below the
     * player property or it would touch an uninitialized value.
     */
    init {
        AnalyticsProvider.setPlayer(player)
        player.addListener(playerListener)
        player.addAnalyticsListener(analyticsListener)
    }

    /**
     * The !! throws NullPointerException when the factory gives no controller; this runs after the
     * init block, so by then the player is already registered and has its listeners.
     */
    private val trackSelectorController: TrackSelectorController =
        playerWithController.trackSelectorController!!

    /**
     * Измеритель пропускной способности.
     */
    val bandwidthMeter: BandwidthMeter = playerWithController.bandwidthMeter

    val platform: PlatformType = this.platformType

    /**
     * Текущий максимум высоты видео (px).
     * Возвращает null, если нет [SmartTrackSelector] или лимит не задан.
     */
    val maxVideoHeight: Int?
        get() = playerWithController.smartTrackSelector?.config?.maxVideoHeight

    /**
     * Включён ли туннелированный рендеринг на этом устройстве.
     */
    val isVideoTunnelingEnabled: Boolean
        get() = playerWithController.smartTrackSelector?.config
            ?.pseudoAbrEnabled == true

    /**
     * Планирует пересоздание видеорендерера с небольшой задержкой.
     *
     * Отключает рендерер, ждёт и включает обратно.
     */
    fun scheduleVideoRendererReinit() {
        // Posting to the player's application looper keeps all track selector calls on the
        // player's thread, whatever thread calls this.
        val handler = Handler(player.applicationLooper)
        handler.post {
            val trackSelector =
                playerWithController.smartTrackSelector ?: run {
                    SentryLogcatAdapter.w("PlayerManager", "reinitVideoRenderer: no track selector")
                    return@post
                }

            // The first renderer of video type is chosen, and that same index is used for both
            // disabling and re-enabling.
            val videoRendererIndex = (0 until player.rendererCount).firstOrNull {
                player.getRendererType(it) == C.TRACK_TYPE_VIDEO
            } ?: run {
                SentryLogcatAdapter.w("PlayerManager", "reinitVideoRenderer: no video renderer")
                return@post
            }

            // Отключаем видеорендерер
            trackSelector.setParameters(
                trackSelector.parameters.buildUpon()
                    .setRendererDisabled(videoRendererIndex, true)
                    .build()
            )

            // Включаем обратно через 150ms
            handler.postDelayed({
                // Parameters are read again when the delayed task runs, so changes made during the
                // 150 ms gap are kept and only this renderer's disabled flag is cleared.
                trackSelector.setParameters(
                    trackSelector.parameters.buildUpon()
                        .setRendererDisabled(videoRendererIndex, false)
                        .build()
                )
            }, 150)
        }
    }

    /**
     * Освобождает плеер на его потоке; ошибки при освобождении игнорируются.
     */
    fun releaseSafely() {
        val playerLooper = player.applicationLooper
        val releaseAction = {
            runCatching {
                // Any exception is discarded, and a failure here skips the remaining removal and
                // release steps.
                player.removeListener(playerListener)
                player.removeAnalyticsListener(analyticsListener)
                playerWithController.release()
            }
        }
        // On the player's own thread, release finishes before the call returns. From any other
        // thread it is only posted and happens later.
        if (Looper.myLooper() == playerLooper) {
            releaseAction()
        } else {
            Handler(playerLooper).post { releaseAction() }
        }
    }

    /**
     * Устанавливает максимальную высоту видео, если она отличается от текущей.
     *
     * @param maxVideoHeightPx максимальная высота (px).
     */
    fun setMaxVideoHeight(maxVideoHeightPx: Int?) {
        // Without a smartTrackSelector the call silently does nothing.
        val policy = playerWithController.smartTrackSelector ?: return
        val currentConfig = policy.config
        // Equal values skip updateConfig: setting 1080 twice updates once, and passing null when
        // no limit is set does nothing.
        if (currentConfig.maxVideoHeight != maxVideoHeightPx) {
            policy.updateConfig(currentConfig.withMaxVideoHeight(maxVideoHeightPx))
        }
    }
}
