/*
 * Turns two shapes of episode server data into one immutable list item and formats its
 * season/episode number label. Both `fromDto` factories fill the same constructor. Missing
 * optional fields become fixed defaults. `numberLabel` passes the item's own numbers to
 * `buildLabel`, which first checks a boolean resource and then picks one of two string formats.
 */
package com.talnemex.common.content.series.items

import android.content.Context
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.Marker
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.series.dtos.EpisodeDto
import com.talnemex.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.common.BoolRes
import com.talnemex.common.StringRes
import com.talnemex.difflist.DiffListItem2

data class ShortEpisodeItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val preview: Image?,
    val marker: Marker?,
    val seriesName: String,
    val seriesId: String,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val useSeasonEpisodeLabel: Boolean,
    val downloadable: Boolean,
    val allowedDrm: List<String>,
    val storageTimeInDays: Int?
) : ContentItem,
    DiffListItem2,
    WithContentIdentity {
    /**
     * Derived from `id` when the object is built. Because it is declared in the body, it is left
     * out of the generated equals, hashCode and toString, though `copy` with a new id recomputes
     * it.
     */
    override val identity = ContentIdentity.episode(id)

    override val contentName get() = name

    /**
     * Drops the season number to null when `useSeasonEpisodeLabel` is false, so `buildLabel` falls
     * back to the episode-only format. For season 2, episode 5: true gives `season_episode_number`
     * with "2" and "5", and false gives `episode_number` with "5".
     */
    fun numberLabel(context: Context) = buildLabel(context, seasonNumber.takeIf { useSeasonEpisodeLabel }, episodeNumber)

    companion object {
        /** Returns null when number labels are turned off in the resources. */
        fun buildLabel(context: Context, seasonNumber: Int?, episodeNumber: Int): String? =
            if (context.resources.getBoolean(BoolRes.show_episode_number_label)) {
                // The numbers are passed as strings, so both format resources must take string
                // placeholders.
                if (seasonNumber != null) context.getString(
                    StringRes.season_episode_number,
                    seasonNumber.toString(),
                    episodeNumber.toString()
                )
                else context.getString(
                    StringRes.episode_number,
                    episodeNumber.toString()
                )
            } else null

        // The marker is the first `Marker` whose key equals the DTO's first marker string, and a
        // null list or an unknown key gives null. Only the first studio supplies the logo. A
        // missing `downloadable` becomes false and missing stream info gives no allowed DRM.
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto) =
            ShortEpisodeItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                seasonNumber = seasonDto.number,
                episodeNumber = dto.number,
                preview = Image.preview(dto.images),
                marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
                seriesName = seriesDto.name,
                seriesId = seriesDto.id,
                catalogLogo = Image.logo(seriesDto.catalog?.images),
                studioLogo = Image.logo(seriesDto.studios.firstOrNull()?.images),
                useSeasonEpisodeLabel = seriesDto.showSeasonHeaders,
                downloadable = dto.downloadable ?: false,
                allowedDrm = dto.streamInfo?.drms ?: emptyList(),
                storageTimeInDays = dto.storageTimeInDays
            )

        // This DTO shape is not read for markers, so `marker` is always null here. The storage
        // time comes from its `storageTime` field.
        fun fromDto(dto: EpisodeWithShortSeriesAndSeasonDto) = ShortEpisodeItem(
            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            seasonNumber = dto.season.number,
            episodeNumber = dto.number,
            preview = Image.preview(dto.images),
            marker = null,
            seriesName = dto.series.name,
            seriesId = dto.series.id,
            catalogLogo = Image.logo(dto.series.catalog?.images),
            studioLogo = Image.logo(dto.series.studios.firstOrNull()?.images),
            useSeasonEpisodeLabel = dto.series.showSeasonHeaders,
            downloadable = dto.downloadable ?: false,
            allowedDrm = dto.streamInfo?.drms ?: emptyList(),
            storageTimeInDays = dto.storageTime
        )
    }
}
