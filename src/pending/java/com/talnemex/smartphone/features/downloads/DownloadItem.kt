/*
 * Models a downloaded title for display as either a movie or a series episode. Each variant wraps
 * a DownloadInfo, which supplies the list id, the quality tier derived from video width and the
 * whole days left before expiry.
 */
package com.talnemex.smartphone.features.downloads

import android.content.res.Resources
import com.talnemex.difflist.WithId
import com.talnemex.offline.DownloadInfo
import com.talnemex.smartphone.R
import com.talnemex.v3.items.Image
import java.util.concurrent.TimeUnit

sealed class DownloadItem : WithId {

    data class StreamInfo(
            val allowedDrm: List<String>,
            val drmType: String?,
            val protocol: String?
    )

    abstract val info: DownloadInfo
    abstract val streamInfo: StreamInfo
    abstract val name: String
    abstract val preview: Image?
    abstract val renewFailed: Boolean

    override val id: String
        get() = info.id

    /**
     * This is computed once per instance and is null when the width is unknown; for example, a
     * width of 1280 gives HD.
     */
    val quality: DownloadQuality? by lazy {
        info.videoWidth?.let { DownloadQuality.qualityByVideoWidth(it) }
    }

    data class Movie(
            override val name: String,
            val genre: String?,
            override val preview: Image?,
            override val info: DownloadInfo,
            override val streamInfo: StreamInfo,
            override val renewFailed: Boolean
    ) : DownloadItem()

    data class Episode(
            override val name: String,
            override val preview: Image?,
            val seriesName: String,
            val seasonNumber: Int?,
            val episodeNumber: Int?,
            val seriesId: String?,
            override val info: DownloadInfo,
            override val streamInfo: StreamInfo,
            override val renewFailed: Boolean
    ) : DownloadItem() {

        /**
         * Returns the formatted text only when both season and episode numbers are present, and
         * null otherwise.
         */
        fun seasonNumberWithEpisode(resources: Resources) =
                seasonNumber?.let {
                    episodeNumber?.let {
                        resources.getString(R.string.season_and_episode_format, seasonNumber.toString(), episodeNumber.toString())
                    }
                }
    }

    /**
     * This is recomputed on every read because it depends on the current time. For example, an
     * expiry 25 hours ahead gives 2, a past expiry gives 0, and no expiry gives null.
     */
    val remainedDaysRoundUp: Int?
        get() {
            return info.expiresAt?.let { Math.max((it.time - System.currentTimeMillis()).daysRoundUp(), 0) }
        }

    private fun Long.daysRoundUp() = convertRoundUp(this, TimeUnit.DAYS, TimeUnit.MILLISECONDS)

    /**
     * For days, 90,000,000 ms plus 86,399,999 is 176,399,999, which divides down to 2. Exactly
     * 86,400,000 ms stays at 1.
     */
    private fun convertRoundUp(value: Long, toUnit: TimeUnit, fromUnit: TimeUnit): Int {
        // (one toUnit expressed in fromUnit - 1) - is used to round up to the nearest integer of toUnit.
        return toUnit.convert(value + fromUnit.convert(1, toUnit) - 1, fromUnit).toInt()
    }
}
