/*
 * Wraps a short episode with its playable info, watched percentage and selection flag for a series
 * episode list; fromDto builds one from episode, season and series DTOs.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.series.items.ShortEpisodeItem

data class EpisodeInSeriesItem(
    val episode: ShortEpisodeItem,
    override val playableInfo: PlayableContentInfo,
    val watchedPercents: Int,
    val selected: Boolean
) : WithId, WithPlayableContentInfo, WithContentIdentity {

    /**
     * Id and identity are taken from the episode once, at construction, and stay fixed for this
     * item.
     */
    override val id: String = episode.id

    override val identity: ContentIdentity = episode.identity

    companion object {
        /**
         * Every item built here has watchedPercents 0 and selected false; other values need copy.
         */
        fun fromDto(
            dto: EpisodeDto,
            seasonDto: SeasonDto,
            seriesDto: SeriesDetailsDto
        ): EpisodeInSeriesItem =
            EpisodeInSeriesItem(
                episode = ShortEpisodeItem.fromDto(dto, seasonDto, seriesDto),
                playableInfo = PlayableContentInfo.fromEpisodeDto(seriesDto, dto, seasonDto),
                watchedPercents = 0,
                selected = false
            )
    }
}
