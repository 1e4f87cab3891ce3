package by.a1.mediaplayer.player

import java.util.Locale

/**
 * Predefined config factories:
 * - [createDefault] - smartphone/tablet defaults
 * - [createTv] - TV platform defaults
 */
data class PlayerTrackSelectorConfig(
    val qualityMode: VideoQualityMode = VideoQualityMode.AUTO,
    val platformType: PlatformType = PlatformType.SMARTPHONE,

    val customMaxBitrate: Int? = null,
    val forceMinimumQuality: Boolean = false,

    /** Preferred audio language ISO 639-1 code. Used only when [preferredAudioLanguages] is not set. */
    val preferredAudioLanguage: String? = null,
    /** Ordered list of preferred audio languages. Used by [effectivePreferredAudioLanguages]. Takes precedence over [preferredAudioLanguage]. */
    private val preferredAudioLanguages: List<String>? = null,
    val preferredSubtitleLanguage: String? = null,
    val enableSubtitlesByDefault: Boolean = false,
    /** When true, only select subtitles that are flagged as forced. */
    val selectForcedSubtitlesOnly: Boolean = false,

    val adaptiveQuality: Boolean = true,
    val allowExceedBitrateOnWifi: Boolean = true,

    val preferHdr: Boolean = false,
    val disableVideo: Boolean = false,
    val disableAudio: Boolean = false,
    val pseudoAbrEnabled: Boolean = false,

    val previewMaxHeight: Int? = null,
    /** Height cap set through PlayerManager.setMaxVideoHeight; null means no cap. */
    val maxVideoHeight: Int? = null,
) {

    /** Ordered list of preferred audio languages without duplicates. Uses [preferredAudioLanguages] if set, else [preferredAudioLanguage] followed by the system locale language, else the system locale language alone. */
    val effectivePreferredAudioLanguages: List<String>
        get() = (
            preferredAudioLanguages
                ?: preferredAudioLanguage?.let { listOf(it, Locale.getDefault().language) }
                ?: listOf(Locale.getDefault().language)
            ).distinct()

    fun withMaxVideoHeight(height: Int?): PlayerTrackSelectorConfig = copy(maxVideoHeight = height)

    /** Returns a copy with [previewMaxHeight] set. */
    fun withPreviewMaxHeight(height: Int?): PlayerTrackSelectorConfig {
        // All other fields are kept, and the receiver is left unchanged.
        return copy(previewMaxHeight = height)
    }

    /**
     * The two presets differ only in platformType and pseudoAbrEnabled. In ExoPlayerFactory, TV
     * also selects RescueAdaptiveTrackSelection and 2 load retries instead of 3.
     */
    companion object {
        /** Default config for general playback. */
        fun createDefault(): PlayerTrackSelectorConfig {
            // Every argument equals the constructor default, so this is equal to
            // PlayerTrackSelectorConfig().
            return PlayerTrackSelectorConfig(
                qualityMode = VideoQualityMode.AUTO,
                platformType = PlatformType.SMARTPHONE,
                adaptiveQuality = true,
                allowExceedBitrateOnWifi = true,
            )
        }

        /** Default config for TV. */
        fun createTv(): PlayerTrackSelectorConfig {
            return PlayerTrackSelectorConfig(
                qualityMode = VideoQualityMode.AUTO,
                platformType = PlatformType.TV,
                adaptiveQuality = true,
                allowExceedBitrateOnWifi = true,
                pseudoAbrEnabled = true,
            )
        }
    }
}
