/*
 * Maps a season DTO into a list item with its id, number and episode items, each episode built
 * from both the season and the series DTO.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.series.dtos.SeriesDetailsDto

data class SeasonItem(
    override val id: String,
    val number: Int,
    val episodes: List<EpisodeInSeriesItem>
) : WithId {

    companion object {
        /**
         * A null episode list gives a season with no episodes instead of failing.
         */
        fun fromDto(dto: SeasonDto, seriesDto: SeriesDetailsDto) = SeasonItem(
            id = dto.id,
            number = dto.number,
            episodes = dto.episodes.orEmpty().map {
                EpisodeInSeriesItem.fromDto(it, dto, seriesDto)
            }
        )
    }
}
