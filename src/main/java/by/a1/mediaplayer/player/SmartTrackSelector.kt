/*
 * Adapts video, audio and subtitle track selection to the platform, the configuration and the
 * current network type. Construction stores the initial network type, registers a network-change
 * callback and applies parameters once. Each rebuild starts from the current parameters, resolves
 * a quality mode, merges height, width and bitrate limits in priority order, then applies video,
 * audio and text settings. A rebuild runs on `updateConfig`, and on a network change only while
 * adaptive quality is on. `release` unregisters the network callback before the base release.
 */
package by.a1.mediaplayer.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/**
 * Умный селектор треков
 * Адаптирует качество видео в зависимости от платформы и сети
 */
@OptIn(UnstableApi::class)
class SmartTrackSelector(
    context: Context,
    config: PlayerTrackSelectorConfig,
    adaptiveFactory: AdaptiveTrackSelection.Factory,
    private val fallbackMaxVideoHeight: Int,
    private val fallbackMaxVideoWidth: Int
) : DefaultTrackSelector(context, adaptiveFactory) {

    /**
     * Readable from outside but replaced only through `updateConfig`, which also rebuilds the
     * parameters.
     */
    var config: PlayerTrackSelectorConfig = config
        private set

    private val networkTypeDetector = NetworkTypeDetector(context)

    /**
     * Initialized before the init block so that the first `updateTrackSelection` call already sees
     * the network type at construction.
     */
    private var networkType: NetworkTypeDetector.NetworkType =
        networkTypeDetector.getCurrentNetworkType()

    init {
        // Слушаем изменения типа сети
        networkTypeDetector.registerNetworkCallback { type ->
            networkType = type
            // Reads the current config, so a later `updateConfig` that turns adaptive quality off
            // stops network-driven rebuilds; the new type is still stored for the next rebuild.
            if (this.config.adaptiveQuality) {
                updateTrackSelection()
            }
        }
        updateTrackSelection()
    }

    private fun updateTrackSelection() {
        setParameters(buildParameters())
    }

    /**
     * Строит параметры для trackSelector
     */
    private fun buildParameters(): Parameters {
        // Starting from the current parameters means any setting not written below keeps its value
        // from earlier rebuilds.
        val builder = buildUponParameters()

        val qualityParameters = resolveQualityParameters()

        val previewMaxHeight = config.previewMaxHeight
        // Preview limits come from the preview height alone; for example, 480 gives width
        // (480*16+8)/9 = 854 and 1500 kbps.
        val previewMaxWidth = previewMaxHeight?.let { getMaxVideoWidthForHeight(it) }
        val previewMaxBitrate = previewMaxHeight?.let { getMaxBitrateForHeight(it) }

        // The first non-null value wins: the explicit config height, then the quality-mode height,
        // then the fallback unless it is Int.MAX_VALUE, and the preview height last. When all are
        // null, no height limit is set.
        val candidateHeight = listOf(
            config.maxVideoHeight,
            qualityParameters.maxHeight,
            fallbackMaxVideoHeight.takeIf { it < Int.MAX_VALUE },
            previewMaxHeight
        ).firstNotNullOfOrNull { it }

        // Width has no explicit config entry, so the quality-mode width comes first.
        val candidateWidth = listOf(
            qualityParameters.maxWidth,
            fallbackMaxVideoWidth.takeIf { it < Int.MAX_VALUE },
            previewMaxWidth
        ).firstNotNullOfOrNull { it }

        val candidateBitrate = listOf(
            qualityParameters.maxBitrate,
            previewMaxBitrate
        ).firstNotNullOfOrNull { it }

        // Only the three limits are replaced; the other quality fields are kept as resolved.
        val parameters = qualityParameters.copy(
            maxHeight = candidateHeight,
            maxWidth = candidateWidth,
            maxBitrate = candidateBitrate
        )

        // Настройки отключения треков
        builder.setExceedAudioConstraintsIfNecessary(true)
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, config.disableVideo)

        // Применяем видео качество
        applyVideoQualityConstraints(builder, parameters)

        builder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, config.disableAudio)
        // Настройки аудио
        builder.setAllowAudioMixedMimeTypeAdaptiveness(true)
            .setExceedRendererCapabilitiesIfNecessary(true)
            .setTunnelingEnabled(true)

        // Предпочитаемые языки
        applyPreferredAudioLanguages(builder)

        // Предпочитаемые субтитры
        applyTextLanguages(builder)

        return builder.build()
    }

    /**
     * Применяет ограничения качества видео
     */
    private fun applyVideoQualityConstraints(
        builder: Parameters.Builder,
        qualityParameters: QualityParameters
    ) {
        // Позволяет AdaptiveTrackSelection автоматически выбирать качество
        builder.setForceHighestSupportedBitrate(false)
            .setExceedVideoConstraintsIfNecessary(true)
            .setAllowMultipleAdaptiveSelections(true)
            .setAllowVideoMixedMimeTypeAdaptiveness(true)

        // On TV the viewport follows the limits, with the fallback used where a limit is null. If
        // either side is Int.MAX_VALUE, the size constraints are cleared instead.
        if (config.platformType == PlatformType.TV) {
            val limitWidth = qualityParameters.maxWidth ?: fallbackMaxVideoWidth
            val limitHeight = qualityParameters.maxHeight ?: fallbackMaxVideoHeight
            if (limitWidth < Int.MAX_VALUE && limitHeight < Int.MAX_VALUE) {
                builder.setViewportSize(limitWidth, limitHeight, false)
            } else {
                builder.clearVideoSizeConstraints()
            }
        }

        // This runs after the TV branch, so a known height sets the max size again even after
        // `clearVideoSizeConstraints`. A null width leaves the width unbounded.
        qualityParameters.maxHeight?.let {
            builder.setMaxVideoSize(qualityParameters.maxWidth ?: Int.MAX_VALUE, it)
        }

        // The limit is in kbps and the builder takes bps, so 3000 becomes 3,000,000. A null or
        // Int.MAX_VALUE limit means no limit.
        builder.setMaxVideoBitrate(
            qualityParameters.maxBitrate?.takeIf { it < Int.MAX_VALUE }?.let { it * 1000 } ?: Int.MAX_VALUE
        )

        // Both branches set the flag, because the builder starts from the previous parameters and
        // a true value would otherwise stay after the option is turned off.
        if (config.forceMinimumQuality) {
            builder.setForceLowestBitrate(true)
        } else {
            builder.setForceLowestBitrate(false)
        }

        // When `preferHdr` is false, no MIME preference is written here, so one set by an earlier
        // rebuild stays in effect.
        if (config.preferHdr) {
            builder.setPreferredVideoMimeType(MimeTypes.VIDEO_H265)
        }
    }

    /**
     * Применяет предпочитаемые языки аудио
     */
    private fun applyPreferredAudioLanguages(builder: Parameters.Builder) {
        builder.setPreferredAudioLanguages(*config.effectivePreferredAudioLanguages.toTypedArray())
    }

    private fun applyTextLanguages(builder: Parameters.Builder) {
        // Subtitles use the single preferred subtitle language if one is set, and otherwise the
        // effective audio languages.
        if (config.enableSubtitlesByDefault) {
            val languages = config.preferredSubtitleLanguage?.let { listOf(it) }
                ?: config.effectivePreferredAudioLanguages
            builder.setPreferredTextLanguages(*languages.toTypedArray())
            // This branch discards the languages set just above.
            if (config.selectForcedSubtitlesOnly) {
                // No language match and the default flag ignored: only forced tracks in the audio
                // language qualify.
                builder.setPreferredTextLanguages().setIgnoredTextSelectionFlags(C.SELECTION_FLAG_DEFAULT)
            }
        } else {
            // An empty vararg clears any preferred text languages.
            builder.setPreferredTextLanguages()
        }
    }

    /**
     * Forced minimum quality resolves to AUTO and ignores the custom bitrate; the lowest-bitrate
     * flag itself is set in `applyVideoQualityConstraints`.
     */
    private fun resolveQualityParameters(): QualityParameters {
        if (config.forceMinimumQuality) {
            return QualityParameters.forMode(
                mode = VideoQualityMode.AUTO,
                platformType = config.platformType,
                networkType = networkType
            )
        }

        // Without adaptive quality, the configured mode is used as is, whatever the network.
        if (!config.adaptiveQuality) {
            return QualityParameters.forMode(
                mode = config.qualityMode,
                platformType = config.platformType,
                networkType = networkType,
                customBitrate = config.customMaxBitrate
            )
        }

        // On 2G or 3G, the mode drops one step: MAXIMUM and HIGH become MEDIUM, and MEDIUM becomes
        // LOW. AUTO and CUSTOM never change, and other networks keep the configured mode.
        val resolvedMode = when (config.qualityMode) {
            VideoQualityMode.AUTO -> VideoQualityMode.AUTO
            VideoQualityMode.CUSTOM -> VideoQualityMode.CUSTOM
            else -> when (networkType) {
                NetworkTypeDetector.NetworkType.MOBILE_3G,
                NetworkTypeDetector.NetworkType.MOBILE_2G -> when (config.qualityMode) {
                    VideoQualityMode.MAXIMUM,
                    VideoQualityMode.HIGH -> VideoQualityMode.MEDIUM

                    VideoQualityMode.MEDIUM -> VideoQualityMode.LOW
                    else -> config.qualityMode
                }

                else -> config.qualityMode
            }
        }

        return QualityParameters.forMode(
            mode = resolvedMode,
            platformType = config.platformType,
            networkType = networkType,
            customBitrate = config.customMaxBitrate
        )
    }

    private fun getMaxBitrateForHeight(height: Int): Int {
        return getMaxBitrateKbpsForHeight(height)
    }

    private fun getMaxVideoWidthForHeight(height: Int): Int {
        return calculateWidthForHeight(height)
    }

    /**
     * Обновляет конфигурацию
     */
    fun updateConfig(newConfig: PlayerTrackSelectorConfig) {
        // The stored network type is not refreshed here; the rebuild uses the last type the
        // callback reported.
        config = newConfig
        updateTrackSelection()
    }

    /**
     * The callback is removed first so that no network change can trigger `setParameters` during
     * or after the base release.
     */
    override fun release() {
        networkTypeDetector.unregisterNetworkCallback()
        super.release()
    }

    companion object {
        /**
         * Максимальный битрейт в бит/с для высоты видео
         */
        fun getMaxBitrateBpsForHeight(height: Int): Int {
            val bitrate = getMaxBitrateKbpsForHeight(height)
            // The unlimited marker is passed through rather than multiplied, which would overflow
            // Int.
            if (bitrate == Int.MAX_VALUE) {
                return Int.MAX_VALUE
            }
            return bitrate * 1000
        }

        /**
         * Максимальный битрейт в кбит/с для высоты видео
         */
        fun getMaxBitrateKbpsForHeight(height: Int): Int {
            // Heights up to 480, including zero or negative ones, give 1500 kbps; heights 481 to
            // 720 give 3000 kbps; anything taller is unlimited.
            if (height <= 480) {
                return 1500
            }
            if (height <= 720) {
                return 3000
            }
            return Int.MAX_VALUE
        }

        /**
         * Ширина для высоты при соотношении 16:9 с округлением
         */
        fun calculateWidthForHeight(height: Int): Int {
            // Adding 8 before the integer division by 9 rounds the result up from x.89 and above;
            // for example, 720 gives 11528/9 = 1280 and 1080 gives 1920.
            return (height * 16 + 8) / 9
        }
    }
}
