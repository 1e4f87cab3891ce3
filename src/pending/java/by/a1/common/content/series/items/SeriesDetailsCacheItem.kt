/*
 * Holds a series' details in Parcelable form without episode lists, built either from a network
 * DTO or from a full SeriesDetailsItem. It turns back into a SeriesDetailsItem once episodes are
 * supplied per season id. Both builders keep only each season's id, slug and number.
 */
package by.a1.common.content.series.items

import android.os.Parcelable
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.images.Image
import by.a1.common.content.series.dtos.SeriesDetailsDto
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeriesDetailsCacheItem(
    val seasons: List<SeasonHeaderItem>,
    val info: BaseVodInfo,
    val shouldShowSeasonsTabsView: Boolean,
    val nextEpisodeId: String?,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val useSeasonEpisodeLabel: Boolean,
) : Parcelable {

    companion object {

        /**
         * Derives info from the DTO with BaseVodInfo.fromSeriesDto; the internal overload lets a
         * caller pass info it already has.
         */
        fun fromDto(dto: SeriesDetailsDto, nextEpisodeId: String?) =
            fromDto(dto, nextEpisodeId, BaseVodInfo.fromSeriesDto(dto))

        internal fun fromDto(
            dto: SeriesDetailsDto,
            nextEpisodeId: String?,
            info: BaseVodInfo,
        ): SeriesDetailsCacheItem {
            // Tabs show only when the DTO flag is set and there is more than one season. For
            // example, the flag with one season gives false tabs but a true useSeasonEpisodeLabel.
            // Only the first studio's logo is used, and an empty studio list passes null images.
            return SeriesDetailsCacheItem(
                dto.seasons.map {
                    SeasonHeaderItem(
                        it.id,
                        it.slug,
                        it.number,
                    )
                },
                info,
                nextEpisodeId = nextEpisodeId,
                shouldShowSeasonsTabsView = dto.showSeasonHeaders && dto.seasons.size > 1,
                catalogLogo = Image.logo(dto.catalog?.images),
                studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
                useSeasonEpisodeLabel = dto.showSeasonHeaders,
            )
        }

        /**
         * Reverses toSeriesDetailsItem and drops episodes, so a round trip keeps them only if the
         * map is given again.
         */
        fun fromItem(item: SeriesDetailsItem): SeriesDetailsCacheItem {
            return SeriesDetailsCacheItem(
                item.seasons.map {
                    SeasonHeaderItem(
                        it.id,
                        it.slug,
                        it.number,
                    )
                },
                item.info,
                item.shouldShowSeasonsTabsView,
                item.nextEpisodeId,
                item.catalogLogo,
                item.studioLogo,
                item.useSeasonEpisodeLabel,
            )
        }
    }

    /**
     * A season with no entry in the map, or every season under the default empty map, gets an
     * empty episode list.
     */
    fun toSeriesDetailsItem(
        episodesBySeasonId: Map<String, List<EpisodeInSeriesItem>> = emptyMap(),
    ) =
        SeriesDetailsItem(
            seasons = seasons.map {
                SeasonItem(
                    it.id,
                    it.slug,
                    it.number,
                    episodesBySeasonId[it.id] ?: emptyList(),
                )
            },
            info = info,
            shouldShowSeasonsTabsView = shouldShowSeasonsTabsView,
            nextEpisodeId = nextEpisodeId,
            catalogLogo = catalogLogo,
            studioLogo = studioLogo,
            useSeasonEpisodeLabel = useSeasonEpisodeLabel,
        )
}
