/*
 * Turns a player's track list into bandwidth choices for display. It keeps only video tracks,
 * marks one active and one selected by bitrate, and derives a short label from each track name.
 */
package com.talnemex.eventbasedplayer.state

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import by.a1.common.player.track.PlayerTrackInfo
import kotlin.math.abs

data class PlayerBandwidth(
    @SerializedName("name") val name: String,
    @SerializedName("shortName") val shortName: String,
    @SerializedName("bitrate") val bitrate: Int,
    @SerializedName("isAudioOnly") val isAudioOnly: Boolean,
    @SerializedName("isAuto") val isAuto: Boolean,
    @SerializedName("active") val active: Boolean,
    @SerializedName("selected") val selected: Boolean,
) {
    companion object {
        fun fromTrackInfos(
            infos: List<PlayerTrackInfo>,
            selectedBitrate: Int,
            actualBitrate: Int
        ): List<PlayerBandwidth> {
            val videoInfos = infos.filter { it.isVideoTrack }
            val actualTrack = videoInfos.firstOrNull { it.bitrate == actualBitrate }

            // A requested bitrate of 0 picks the first auto track, or else the active track;
            // otherwise the nearest bitrate wins, so a request for 3000 among 2500 and 4000 picks
            // 2500, and ties go to the earlier track.
            val selectedTrack = when (selectedBitrate) {
                0 -> videoInfos.firstOrNull { it.isAuto } ?: actualTrack
                else -> videoInfos.minByOrNull { abs(it.bitrate - selectedBitrate) }
            }

            // Flags compare bitrates, not identity, so every track sharing the matched bitrate
            // gets the flag, and a null match leaves every flag false.
            return videoInfos.map {
                PlayerBandwidth(
                    name = it.name.orEmpty(),
                    shortName = getShortName(it.name.orEmpty()),
                    bitrate = it.bitrate,
                    isAudioOnly = it.isAudio,
                    isAuto = it.isAuto,
                    active = actualTrack?.bitrate == it.bitrate,
                    selected = selectedTrack?.bitrate == it.bitrate
                )
            }
        }

        private fun getShortName(trackName: String): String {
            // The exact matches come before isUltraHd because "1080p" would otherwise count as
            // UHD; "2160p" gives UHD and "480p" gives SD.
            return when {
                trackName == "1080p" -> "1080"
                trackName == "720p" -> "720"
                isUltraHd(trackName) -> "UHD"
                else -> "SD"
            }
        }

        private fun isUltraHd(trackName: String): Boolean =
            !TextUtils.isEmpty(trackName) && trackName[0].isDigit() && trackName.length > 4
    }
}
