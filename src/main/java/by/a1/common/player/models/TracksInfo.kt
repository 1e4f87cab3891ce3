/*
 * Bundles bandwidth, audio and subtitle track lists; its flags check only the first active or
 * selected bandwidth and are computed once.
 */
package by.a1.common.player.models

data class TracksInfo(
    val bandwidths: List<PlayerBandwidth>,
    val audioLanguages: List<PlayerLanguage>,
    val subtitlesLanguages: List<PlayerLanguage>,
) {
    val isAudioOnlyActive by lazy {
        bandwidths
            .find { it.active }
            ?.isAudioOnly ?: false
    }

    val isAudioOnlySelected by lazy {
        bandwidths
            .find { it.selected }
            ?.isAudioOnly ?: false
    }

    /**
     * Each flag is false when no bandwidth matches.
     */
    val isAutoSelected by lazy {
        bandwidths
            .find { it.selected }
            ?.isAuto ?: false
    }
}
