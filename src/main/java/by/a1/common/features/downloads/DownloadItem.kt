/*
 * Models downloaded content as a sealed hierarchy of movie, audio show part and episode, each
 * holding its download info and stream info. The base class takes id and slug from the download
 * info and works out quality from the stored video width. Each subclass builds its identity and
 * parent link, then hands them to a shared factory that wraps them in playback info marked as
 * offline. The episode variant also formats its season and episode subtitle from application
 * resources when it is constructed.
 */
package by.a1.common.features.downloads

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.offline.DownloadInfo
import com.talnemex.difflist.WithIdAndSlug
import java.util.concurrent.TimeUnit

sealed class DownloadItem : WithPlayableContentInfo, WithIdAndSlug {
    abstract val identity: ContentIdentity
    abstract val name: String
    abstract val preview: String?
    abstract val info: DownloadInfo
    abstract val streamInfo: StreamInfo
    abstract val parentId: String?

    override val id: String
        get() = info.id
    /**
     * A missing slug in the download info becomes an empty string, so callers never see null.
     */
    override val slug: String
        get() = info.slug.orEmpty()

    /**
     * Computed once on first access and null when the download info has no video width.
     */
    val quality: DownloadQuality? by lazy { DownloadQuality.qualityByVideoWidth(info.videoWidth ?: return@lazy null) }

    data class StreamInfo(
        val allowedDrm: List<String>,
        val drmType: String?,
        val protocol: String?
    )

    private fun daysRoundUp(ms: Long): Int {
        return convertRoundUp(ms, TimeUnit.DAYS, TimeUnit.MILLISECONDS)
    }

    // Converts to the target unit, rounding up to the next whole unit.
    private fun convertRoundUp(duration: Long, dstUnit: TimeUnit, sourceUnit: TimeUnit): Int {
        // Adds one destination unit minus one source unit before the truncating convert, e.g. 1 ms
        // gives 1 + 86,400,000 − 1 = 86,400,000 ms, which is 1 day; 86,400,001 ms gives 2 days; 0
        // ms stays 0.
        return dstUnit.convert(duration + sourceUnit.convert(1, dstUnit) - 1, sourceUnit).toInt()
    }

    companion object {
        private fun createPlayableContentInfo(
            identity: ContentIdentity,
            name: String,
            streamInfo: StreamInfo,
            parentId: String?,
            preview: String?,
            subtitle: String? = null,
            type: PlayableContent.Type,
            slug: String
        ): PlayableContentInfo {
            // Every download maps to content with isOffline set to true, and the wrapper is built
            // with isErotic false and no genres; only allowedDrm is read from the stream info.
            return PlayableContentInfo(
                PlayableContent(
                    identity = identity,
                    slug = slug,
                    type = type,
                    allowedDrms = streamInfo.allowedDrm,
                    title = name,
                    previewUrl = preview,
                    subtitle = subtitle,
                    parentId = parentId,
                    isOffline = true
                ),
                listOf("android"),
                true,
                null,
                isErotic = false,
                genres = emptyList()
            )
        }
    }

    /**
     * As a data class, equality and copy cover only the constructor properties, not the identity
     * or playback info built in the body.
     */
    data class Movie(
        override val name: String,
        val genre: String?,
        override val preview: String?,
        override val info: DownloadInfo,
        override val streamInfo: StreamInfo
    ) :
        DownloadItem() {

        /**
         * Body initializers run in declaration order, so parentId and identity must stay above
         * playableInfo, which reads them.
         */
        override val parentId: String? = null
        override val identity: ContentIdentity = ContentIdentity.movie(id)
        override val playableInfo: PlayableContentInfo = createPlayableContentInfo(
            identity,
            name,
            streamInfo,
            parentId,
            preview,
            type = PlayableContent.Type.MOVIE,
            slug = slug
        )
    }

    data class AudioShowPart(
        override val name: String,
        override val preview: String?,
        val showName: String,
        val partNumber: Int?,
        val showId: String,
        override val info: DownloadInfo,
        override val streamInfo: StreamInfo
    ) : DownloadItem() {
        override val identity: ContentIdentity = ContentIdentity.audioshowPart(id)
        override val parentId: String? = showId
        override val playableInfo: PlayableContentInfo = createPlayableContentInfo(
            identity,
            name,
            streamInfo,
            parentId,
            preview,
            type = PlayableContent.Type.AUDIOSHOW,
            slug = slug
        )

        /**
         * Returns null when the part number is unknown; otherwise the Int is passed to the
         * part_number format string.
         */
        fun partNumber(resources: Resources): String? = partNumber?.let {
            resources.getString(R.string.part_number, it)
        }
    }

    data class Episode(
        override val name: String,
        override val preview: String?,
        val seriesName: String,
        val seasonNumber: Int?,
        val episodeNumber: Int?,
        val seriesId: String?,
        override val info: DownloadInfo,
        override val streamInfo: StreamInfo
    ) : DownloadItem() {
        override val identity = ContentIdentity.episode(id)
        override val parentId: String? = seriesId
        /**
         * The subtitle is formatted once here through the global application resources, so the
         * application instance must exist before any episode is built.
         */
        override val playableInfo: PlayableContentInfo = createPlayableContentInfo(
            identity,
            name,
            streamInfo,
            parentId,
            preview,
            seasonNumberWithEpisode(TvApplication.instance.resources),
            PlayableContent.Type.EPISODE,
            slug
        )

        fun seasonNumberWithEpisode(resources: Resources): String? {
            // Both numbers are needed: season 2, episode 5 passes "2" and "5" to the format, while
            // a null in either gives no subtitle.
            return if (seasonNumber != null && episodeNumber != null) resources.getString(
                R.string.season_and_episode_format,
                seasonNumber.toString(),
                episodeNumber.toString()
            ) else null
        }
    }
}
