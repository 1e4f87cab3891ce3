/*
 * Describes one playable stream: its URL, protocol, resume offset, DRM settings and optional ads,
 * heartbeat, analytics and player data. It is built from a StreamDto through fromDto and passed
 * between components as a Parcelable. writeToParcel and CREATOR must use the same field order and
 * null markers. Derived properties turn the raw protocol and DRM strings into flags and a DrmTypes
 * code for the player.
 */
package com.talnemex.common.content.stream

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.stream.analitycs.PlayerAnalyticsInfoItem
import com.talnemex.common.content.stream.dtos.StreamDto
import com.talnemex.common.content.stream.heartbeat.HeartbeatInfoItem
import com.talnemex.common.content.stream.heartbeat.MultipleHeartbeatInfoItem
import com.talnemex.common.features.advertisement.AdsParamsItem
import com.talnemex.libmediaplayercommon.base.player.DrmTypes
import java.util.concurrent.TimeUnit

data class StreamItem(
    val url: String,
    val protocol: String,
    val lastVideoOffsetMs: Int,
    val licenseServer: String?,
    val drmType: String?,
    val ads: AdsParamsItem?,
    val heartbeat: HeartbeatInfoItem?,
    val multipleHeartbeats: List<MultipleHeartbeatInfoItem>?,
    val analytics: PlayerAnalyticsInfoItem?,
    val streamPlayer: StreamPlayerItem?,
    var isOffline: Boolean = false
) : Parcelable {
    val isMulticast: Boolean
        get() = protocol == "multicast"

    /**
     * True only when drmType is non-null, non-blank and not the NO_DRM value, so "widevine" gives
     * true while "" or null gives false.
     */
    val hasDrm: Boolean get() = drmType != null && drmType.isNotBlank() && drmType != NO_DRM

    val playerDrmType: Int
        get() = drmTypeFromString(drmType)

    override fun describeContents(): Int = 0

    /**
     * Fields are written in the exact order createFromParcel reads them; reordering either side
     * misaligns every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(protocol)
        writeInt(lastVideoOffsetMs)
        writeString(licenseServer)
        writeString(drmType)
        // Each nullable nested object gets an int presence marker first, 0 for null and 1 followed
        // by its own payload, so the reader knows whether to call that type's CREATOR.
        if (ads == null) {
            writeInt(0)
        } else {
            writeInt(1)
            ads.writeToParcel(dest, flags)
        }
        if (heartbeat == null) {
            writeInt(0)
        } else {
            writeInt(1)
            heartbeat.writeToParcel(dest, flags)
        }
        // The list uses a marker, then its size, then its items, so a null list and an empty list
        // are read back as different values.
        if (multipleHeartbeats == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(multipleHeartbeats.size)
            multipleHeartbeats.forEach { it.writeToParcel(dest, flags) }
        }
        if (analytics == null) {
            writeInt(0)
        } else {
            writeInt(1)
            analytics.writeToParcel(dest, flags)
        }
        if (streamPlayer == null) {
            writeInt(0)
        } else {
            writeInt(1)
            streamPlayer.writeToParcel(dest, flags)
        }
        // Parcel has no plain boolean writer here, so the flag is stored as 1 or 0 and read back
        // as "not 0".
        writeInt(if (isOffline) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StreamItem> {
            // The url and protocol reads use !! because writeToParcel always writes these non-null
            // fields; licenseServer and drmType may come back null.
            override fun createFromParcel(source: Parcel) = StreamItem(
                url = source.readString()!!,
                protocol = source.readString()!!,
                lastVideoOffsetMs = source.readInt(),
                licenseServer = source.readString(),
                drmType = source.readString(),
                ads = if (source.readInt() == 0) null else AdsParamsItem.CREATOR.createFromParcel(source),
                heartbeat = if (source.readInt() == 0) null else HeartbeatInfoItem.CREATOR.createFromParcel(source),
                multipleHeartbeats = if (source.readInt() == 0) null else List(source.readInt()) {
                    MultipleHeartbeatInfoItem.CREATOR.createFromParcel(source)
                },
                analytics = if (source.readInt() == 0) null else PlayerAnalyticsInfoItem.CREATOR.createFromParcel(source),
                streamPlayer = if (source.readInt() == 0) null else StreamPlayerItem.CREATOR.createFromParcel(source),
                isOffline = source.readInt() != 0,
            )

            override fun newArray(size: Int): Array<StreamItem?> = arrayOfNulls(size)
        }

        private const val VMX_DRM = "verimatrix"
        private const val CLEAR_KEY_DRM = "clearkey"
        private const val WIDEVINE_DRM = "widevine"
        private const val NO_DRM = "spbtvcas"

        /**
         * Turns a StreamDto into the domain model. A missing url or protocol becomes an empty
         * string. A blank license server becomes null. Heartbeat entries that map to null are
         * dropped. isOffline keeps its false default.
         */
        fun fromDto(dto: StreamDto) = StreamItem(
            url = dto.url.orEmpty(),
            protocol = dto.protocol.orEmpty(),
            lastVideoOffsetMs = TimeUnit.SECONDS.toMillis(dto.latestVideoOffsetSec.toLong()).toInt(),
            licenseServer = dto.drm?.licenseServer?.takeIf { it.isNotBlank() },
            drmType = dto.drm?.type,
            heartbeat = HeartbeatInfoItem.from(dto.heartbeat),
            multipleHeartbeats = dto.multipleHeartbeats?.mapNotNull { MultipleHeartbeatInfoItem.fromDto(it) },
            ads = AdsParamsItem.from(dto.ads),
            analytics = PlayerAnalyticsInfoItem.from(dto.analytics),
            streamPlayer = StreamPlayerItem.from(dto.player)
        )

        /**
         * Matching is exact and case-sensitive; null, unknown strings and the NO_DRM value all map
         * to DrmTypes.NONE.
         */
        fun drmTypeFromString(drmType: String?) = when (drmType) {
            VMX_DRM -> DrmTypes.VERIMATRIX
            WIDEVINE_DRM -> DrmTypes.WIDEVINE
            CLEAR_KEY_DRM -> DrmTypes.CLEARKEY
            else -> DrmTypes.NONE
        }
    }
}
