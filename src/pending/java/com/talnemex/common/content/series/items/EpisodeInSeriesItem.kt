/*
 * Wraps a short episode and its playback info as a series-screen list item. Identity, id and slug
 * are copied from the episode. A formatted season label, an optional progress fraction and a
 * horizontal card are derived from it, and the card is built only on first access. fromDto
 * assembles one item from episode, season and series DTOs.
 */
package com.talnemex.common.content.series.items

import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.series.dtos.EpisodeDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.difflist.DiffListItem

data class EpisodeInSeriesItem(
    val episode: ShortEpisodeItem,
    override val playableInfo: PlayableContentInfo,
    val watchedPercents: Int
) : ContentItem, DiffListItem, WithPlayableContentInfo, WithContentIdentity {
    override val identity: ContentIdentity = episode.identity
    override val id: String = episode.id
    override val slug: String = episode.slug

    /**
     * The season number is inserted into a localized format string that the companion object
     * resolves once.
     */
    val seasonNumberString = seasonNumberFormatString.format(episode.seasonNumber)
    /**
     * Progress is set only when some percentage was watched, for example 40 becomes
     * Progress.Static(0.4); zero or negative values give null.
     */
    val progress = if (watchedPercents > 0) Progress.Static(watchedPercents / 100f) else null
    /**
     * Without a rating item the card is marked as appropriate and has no restriction tag.
     */
    private fun toCardInfo() = CardInfo(
        id = id,
        name = episode.name,
        restrict = id,
        subtitle = null,
        isInappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
        progress = progress,
        contentType = ContentType.EPISODES,
        restrictionType = playableInfo.ratingItem?.tag,
        images = CardImages(previews = episode.preview, isLocal = false),
        label = episode.marker?.let { Label.fromMarker(it) }
    )

    val cardItem by lazy {
        CardItem.Horizontal.Common(
            cardInfo = toCardInfo(),
            false
        )
    }

    override val contentName get() = episode.name

    companion object {
        /**
         * The watched percentage is fixed at 0 here, so items built this way never carry progress.
         */
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto): EpisodeInSeriesItem {
            return EpisodeInSeriesItem(
                ShortEpisodeItem.fromDto(dto, seasonDto, seriesDto),
                PlayableContentInfo.fromEpisodeDto(seriesDto, dto, seasonDto),
                watchedPercents = 0
            )
        }

        /**
         * This string is read when the companion object is first initialized, so
         * TvApplication.instance() must already be available by then.
         */
        private val seasonNumberFormatString =
            TvApplication.instance().resources.getString(StringRes.season_number_format)
    }
}
