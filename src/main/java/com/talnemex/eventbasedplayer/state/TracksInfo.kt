/*
 * Gson-mapped lists of bandwidth, audio and subtitle options, with lazily computed flags taken
 * from the first active or first selected bandwidth entry.
 */
package com.talnemex.eventbasedplayer.state

import com.google.gson.annotations.SerializedName

data class TracksInfo(
    @SerializedName("bandwidths")
    val bandwidths: List<PlayerBandwidth>,
    @SerializedName("audioLanguages")
    val audioLanguages: List<PlayerLanguage>,
    @SerializedName("subtitlesLanguages")
    val subtitlesLanguages: List<PlayerLanguage>
) {
    /**
     * Each flag is false when no entry matches, including when the list is empty.
     */
    val isAudioOnlyActive by lazy {
        bandwidths.firstOrNull { it.active }?.isAudioOnly ?: false
    }
    val isAudioOnlySelected by lazy {
        bandwidths.firstOrNull { it.selected }?.isAudioOnly ?: false
    }
    val isAutoSelected by lazy { bandwidths.firstOrNull { it.selected }?.isAuto ?: false }
}
