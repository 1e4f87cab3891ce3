/*
 * Builds a display model for one series episode from either of two DTO shapes, taking the series
 * name, logos and season number from the series and season data. The item exposes an id for
 * diffable lists and a ContentIdentity of type EPISODE. Its number label comes from buildLabel.
 * That method combines a resource flag with the series' season-header setting to choose a
 * season-and-episode text, an episode-only text, or null.
 */
package com.talnemex.v3.items

import android.content.Context

import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.series.dtos.SeriesDetailsDto

data class ShortEpisodeItem(
    override val id: String,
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
    val allowedDrm: List<String>
) : WithId, WithContentIdentity {
    /**
     * Declared in the class body, so it is left out of the data-class equals, hashCode and
     * toString. It is still rebuilt from id when the item is copied.
     */
    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.EPISODE)

    /**
     * Passes null as season when the series hides season headers, so buildLabel falls back to the
     * episode-only format. For example, season 2 and episode 5 with the setting off gives the
     * episode_number text for 5.
     */
    fun numberLabel(context: Context) = buildLabel(context, if (useSeasonEpisodeLabel) seasonNumber else null, episodeNumber)

    companion object {
        // Used when episode, season and series details arrive separately. downloadable defaults to
        // false when the DTO leaves it null, and allowedDrm becomes an empty list when there is no
        // stream info.
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto): ShortEpisodeItem = ShortEpisodeItem(
            id = dto.id,
            name = dto.name,
            episodeNumber = dto.number,
            seasonNumber = seasonDto.number,
            preview = Image.preview(dto.images),
            // Only the first marker of the episode is matched against the known markers
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            seriesName = seriesDto.name,
            seriesId = seriesDto.id,
            catalogLogo = Image.logo(seriesDto.catalog?.images),
            studioLogo = Image.logo(seriesDto.studios.firstOrNull()?.images),
            useSeasonEpisodeLabel = seriesDto.showSeasonHeaders,
            downloadable = dto.downloadable ?: false,
            allowedDrm = dto.streamInfo?.drms ?: emptyList()
        )

        // Overload for an episode that carries its own short series and season; it never sets a
        // marker. As in the other overload, only the first studio's images feed studioLogo.
        fun fromDto(dto: EpisodeWithShortSeriesAndSeasonDto): ShortEpisodeItem = ShortEpisodeItem(
            id = dto.id,
            name = dto.name,
            episodeNumber = dto.number,
            seasonNumber = dto.season.number,
            preview = Image.preview(dto.images),
            seriesName = dto.series.name,
            marker = null,
            seriesId = dto.series.id,
            catalogLogo = Image.logo(dto.series.catalog?.images),
            studioLogo = Image.logo(dto.series.studios.firstOrNull()?.images),
            useSeasonEpisodeLabel = dto.series.showSeasonHeaders,
            downloadable = dto.downloadable ?: false,
            allowedDrm = dto.streamInfo?.drms ?: emptyList()
        )

        // Returns null whenever the show_season_episode_numbers resource is false, whatever the
        // season, so callers must handle a missing label.
        fun buildLabel(context: Context, season: Int?, episode: Int): String? {
            val showSeasonEpisodeNumbers = context.resources.getBoolean(R.bool.show_season_episode_numbers)
            return if (showSeasonEpisodeNumbers) {
                // With season 3 and episode 7, both numbers are passed as strings to
                // season_and_episode_format.
                if (season != null) {
                    context.getString(R.string.season_and_episode_format, season.toString(), episode.toString())
                } else {
                    context.getString(R.string.episode_number, episode.toString())
                }
            } else {
                null
            }
        }
    }
}
