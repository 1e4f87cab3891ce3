/*
 * One selectable quality option, with its labels, its bitrate, and flags for audio-only,
 * automatic, active and selected.
 */
package by.a1.common.player.models

data class PlayerBandwidth(
    val name: String,
    val shortName: String,
    val bitrate: Int,
    val isAudioOnly: Boolean,
    val isAuto: Boolean,
    val active: Boolean,
    val selected: Boolean
)
