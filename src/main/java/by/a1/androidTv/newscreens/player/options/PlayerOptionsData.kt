/*
 * Bundles the quality, audio, subtitle and speed option lists with a live-content flag into one
 * value that Compose may treat as stable.
 */
package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

@Immutable
data class PlayerOptionsData(
    val qualities: List<QualityOption>,
    val audioTracks: List<AudioOption>,
    val subtitles: List<SubtitleOption>,
    val speeds: List<SpeedOption>,
    val isLiveContent: Boolean
)
