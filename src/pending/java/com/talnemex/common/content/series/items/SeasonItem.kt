/*
 * Turns a season DTO plus its series details into a season item. Each episode DTO is converted
 * with EpisodeInSeriesItem.fromDto, and the DTO's episode order is kept.
 */
package com.talnemex.common.content.series.items

import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.difflist.DiffListItem

data class SeasonItem(
    override val id: String,
    override val slug: String,
    val number: Int,
    val episodes: List<EpisodeInSeriesItem>
) : ContentItem, DiffListItem {
    companion object {
        fun fromDto(dto: SeasonDto, seriesDto: SeriesDetailsDto): SeasonItem {
            return SeasonItem(
                dto.id,
                dto.slug,
                dto.number,
                dto.episodes.map { episodeDto ->
                    EpisodeInSeriesItem.fromDto(episodeDto, dto, seriesDto)
                }
            )
        }
    }

    /**
     * The slug serves as the content name because this item has no name field.
     */
    override val contentName get() = slug
}
