/*
 * Builds audio and subtitle language entries from track infos. Tracks are filtered by a trackType
 * of 2 or 3, and each track's id, name, playback flag and language code are copied, with a null
 * name or code becoming an empty string.
 */
package com.talnemex.eventbasedplayer.state

import com.google.gson.annotations.SerializedName
import by.a1.common.player.track.PlayerTrackInfo

data class PlayerLanguage(
    @SerializedName("id") val id: Int,
    @SerializedName("trackName") val trackName: String,
    @SerializedName("active") val active: Boolean,
    @SerializedName("type") val type: Type,
    @SerializedName("code") val code: String
) {

    enum class Type { AUDIO, SUBTITLES }

    /**
     * Set once at construction, so a blank code or "und" marks the entry undetermined.
     */
    val isUndetermined: Boolean = code.isBlank() || code == "und"

    companion object {
        fun audioLanguages(infos: List<PlayerTrackInfo>): List<PlayerLanguage> {
            val listLanguage =
                fromTrackInfos(infos, 2, Type.AUDIO).toMutableList()
            // A single English audio track is relabelled as Russian
            if (listLanguage.size == 1 && listLanguage.first().code == "en")
                // The copy is made before the list is cleared, so the single entry is replaced by
                // its relabelled version.
                listLanguage.first().copy(code = "ru").apply { listLanguage.clear() }
                    .let { listLanguage.add(it) }

            return listLanguage.toList()
        }

        fun subtitlesLanguages(infos: List<PlayerTrackInfo>): List<PlayerLanguage> =
            fromTrackInfos(infos, 3, Type.SUBTITLES)

        private fun fromTrackInfos(
            infos: List<PlayerTrackInfo>,
            trackType: Int,
            resultType: Type
        ): List<PlayerLanguage> =
            infos.filter { it.trackType == trackType }.map {
                PlayerLanguage(
                    id = it.id,
                    trackName = it.name ?: "",
                    active = it.isPlayback,
                    type = resultType,
                    code = it.language ?: ""
                )
            }
    }
}
