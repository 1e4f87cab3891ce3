/*
 * Builds a parcelable season from a season DTO and its parent series DTO, turning each episode DTO
 * into an episode item and exposing the episodes as a plain id list.
 */
package by.a1.common.content.series.items

import android.os.Parcelable
import by.a1.common.features.downloads.Downloadable
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.features.difflist.WithId
import by.a1.common.features.difflist.WithIdAndSlug
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeasonItem(
    override val id: String,
    override val slug: String,
    val number: Int,
    val episodes: List<EpisodeInSeriesItem>
) : WithIdAndSlug, Downloadable, Parcelable {

    /**
     * The download name reuses the slug rather than a separate title.
     */
    override val contentName get() = slug


    /**
     * Left out of the parcel; the constructor rebuilds it from episodes after unparceling.
     */
    @IgnoredOnParcel
    val items: List<WithId> = episodes

    companion object {
        /**
         * A null episode list becomes an empty list, so episodes is never null.
         */
        fun fromDto(dto: SeasonDto, seriesDto: SeriesDetailsDto) = SeasonItem(
            id = dto.id,
            slug = dto.slug,
            number = dto.number,
            episodes = dto.episodes?.map { episodeDto ->
                EpisodeInSeriesItem.fromDto(
                    dto = episodeDto,
                    seasonDto = dto,
                    seriesDto = seriesDto
                )
            } ?: listOf()
        )
    }
}
