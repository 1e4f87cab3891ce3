/*
 * Builds the serializable playback descriptor for movies, episodes, channels, news, audioshow
 * parts, catch-up events, trailers and highlights. Most factories pick images, work out purchase
 * targets and hand everything to the private fromDto, which fills platforms, the free flag, DRM
 * list and the inappropriate-content flag the same way for each. Trailers and highlights bypass
 * fromDto and are built as free, android-only entries with nothing to purchase. Catch-up events
 * start from an existing channel descriptor and replace only its content. Nullable factories
 * return null when there is nothing playable.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.EventType

import by.a1.common.TvApplication
import com.talnemex.lib.R
import by.a1.common.content.audioshow.AudioshowDetailsDto
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.channels.ChannelDetailsDto
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.movies.MovieDetailsDto
import com.talnemex.v3.dto.NewsDto
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.v3.dto.StreamInfoDto
import java.io.Serializable
import java.util.Locale

/**
 * Holds what a player needs to decide whether and how content can be played: target platforms,
 * whether it is free, the content itself, whether it may be inappropriate, and what could be
 * bought to unlock it.
 */
data class PlayableContentInfo(
    val platforms: List<String>,
    val free: Boolean,
    val content: PlayableContent,
    val mayBeInappropriate: Boolean,
    val contentToPurchase: ContentToPurchase?,
    val seasonsToPurchase: List<ContentToPurchase.Season>?
) : Serializable {

    companion object {
        /**
         * Only a distribution string equal to this value marks content as free, and news is always
         * given it.
         */
        private const val distributionFree = "free"

        /**
         * Trailers are always free, android-only, never flagged as inappropriate and have nothing
         * to purchase.
         */
        fun fromTrailer(trailer: TrailerItem) = PlayableContentInfo(
            platforms = listOfNotNull("android"),
            free = true,
            content = PlayableContent.fromTrailer(trailer),
            mayBeInappropriate = false,
            contentToPurchase = null,
            seasonsToPurchase = emptyList()
        )

        fun fromHighlight(higlight: MatchHighlightItem) = PlayableContentInfo(
            platforms = listOfNotNull("android"),
            free = true,
            content = PlayableContent.fromHighlight(higlight),
            mayBeInappropriate = false,
            contentToPurchase = null,
            seasonsToPurchase = emptyList()
        )

        /**
         * The banner is preferred as preview and the poster fills in when no banner exists, so the
         * playable entry and the movie purchase target share the same two images.
         */
        fun fromMovieDto(dto: MovieDetailsDto): PlayableContentInfo {
            val poster = Image.poster(dto.images)
            val preview = Image.banner(dto.images) ?: poster
            val contentToPurchase = ContentToPurchase.Movie(
                id = dto.id,
                name = dto.name,
                preview = preview,
                poster = poster
            )
            return fromDto(
                streamInfo = dto.streamInfo,
                distribution = dto.distribution,
                id = dto.id,
                slug = dto.slug,
                type = PlayableContent.Type.MOVIE,
                certificationRatings = dto.certificationRatings,
                contentToPurchase = contentToPurchase,
                title = dto.name,
                preview = preview,
                poster = poster
            )
        }

        /**
         * The series, not the episode, supplies the purchase target, the certification ratings,
         * the title and the fallback images, and every season of the series becomes its own
         * purchasable entry.
         */
        fun fromEpisodeDto(
            seriesDto: SeriesDetailsDto,
            episodeDto: EpisodeDto,
            seasonDto: SeasonDto
        ): PlayableContentInfo {
            val poster = Image.poster(seriesDto.images)
            val preview = Image.banner(seriesDto.images) ?: poster
            val contentToPurchase =
                ContentToPurchase.Series(
                    id = seriesDto.id,
                    name = seriesDto.name,
                    preview = preview,
                    poster = poster
                )
            val seasonsToPurchase = seriesDto.seasons.map { season ->
                ContentToPurchase.Season(
                    id = season.id,
                    seriesName = seriesDto.name,
                    number = season.number,
                    preview = preview,
                    poster = poster,
                    seriesId = seriesDto.id
                )
            }
            return fromDto(
                streamInfo = episodeDto.streamInfo,
                distribution = episodeDto.distribution,
                id = episodeDto.id,
                slug = String.format(
                    Locale.getDefault(),
                    "%s/S%02dE%02d",
                    seriesDto.slug,
                    seasonDto.number,
                    episodeDto.number
                ),
                type = PlayableContent.Type.EPISODE,
                certificationRatings = seriesDto.certificationRatings,
                contentToPurchase = contentToPurchase,
                seasonsToPurchase = seasonsToPurchase,
                title = seriesDto.name,
                subtitle = ShortEpisodeItem.buildLabel(
                    TvApplication.instance, if (seriesDto.showSeasonHeaders) seasonDto.number else null, episodeDto.number
                ),
                preview = Image.preview(episodeDto.images) ?: preview,
                poster = poster,
                parentId = seriesDto.id
            )
        }

        /**
         * Channels pass no certification ratings, so they are never marked as possibly
         * inappropriate, and the channel logo doubles as the purchase target's poster.
         */
        fun fromChannelDto(dto: ChannelDetailsDto): PlayableContentInfo {
            val logo = Image.logo(dto.images)
            val preview = Image.livePreview(dto.preview)
            return fromDto(
                streamInfo = dto.streamInfo,
                distribution = dto.distribution,
                id = dto.id,
                slug = dto.slug,
                type = PlayableContent.Type.CHANNEL,
                certificationRatings = null,
                contentToPurchase = ContentToPurchase.Channel(
                    id = dto.id,
                    name = dto.name,
                    preview = preview,
                    poster = logo
                ),
                title = dto.name,
                preview = preview,
                logo = logo,
                dvbPosition = dto.dvbPosition
            )
        }

        /**
         * Returns null when the news item has no stream info, and otherwise always treats it as
         * free with no purchase target.
         */
        fun fromNewsDto(dto: NewsDto): PlayableContentInfo? =
            dto.streamInfo?.let {
                fromDto(
                    streamInfo = it,
                    distribution = distributionFree,
                    id = dto.id,
                    slug = dto.slug,
                    type = PlayableContent.Type.NEWS,
                    certificationRatings = emptyList(),
                    title = dto.name,
                    preview = Image.preview(dto.images)
                )
            }

        /**
         * The part id also serves as its slug, and the cover goes in as the logo, so parts carry
         * no preview or poster.
         */
        fun fromPartDto(
            dto: AudioshowDetailsDto.PartDto,
            audioShowName: String,
            cover: Image?
        ) =
            fromDto(
                streamInfo = dto.streamInfo,
                distribution = dto.distribution,
                id = dto.id,
                slug = dto.id,
                type = PlayableContent.Type.AUDIOSHOW_PART,
                certificationRatings = emptyList(),
                title = audioShowName,
                subtitle = TvApplication.instance.getString(R.string.part_number, dto.number),
                logo = cover
            )

        /**
         * Returns null unless the event is a catch-up event. The copy keeps the channel's
         * platforms, free flag, inappropriate flag and purchase targets and swaps only the
         * content, so playing a past event is gated exactly like the channel.
         */
        fun fromChannelEvent(
            channelDetails: ChannelDetailsItem,
            event: ProgramEventItem
        ): PlayableContentInfo? {
            val playableInfo = channelDetails.playableInfo
                .takeIf { event.type == EventType.CATCHUP }
            return playableInfo?.copy(
                content = PlayableContent(
                    id = event.id,
                    slug = "${channelDetails.info.slug}-event-${event.id}",
                    type = PlayableContent.Type.CATCHUP,
                    parentId = channelDetails.id,
                    allowedDrms = playableInfo.content.allowedDrms,
                    logo = channelDetails.info.logo,
                    preview = event.preview,
                    title = event.name,
                    subtitle = channelDetails.info.name
                )
            )
        }

        /**
         * Shared builder behind most factories. Missing stream info falls back to android as the
         * only platform and to an empty DRM list. A null distribution counts as not free.
         * seasonsToPurchase defaults to an empty list rather than null.
         */
        private fun fromDto(
            streamInfo: StreamInfoDto?,
            distribution: String?,
            id: String,
            slug: String,
            type: PlayableContent.Type,
            certificationRatings: List<CertificationRatingDto>?,
            contentToPurchase: ContentToPurchase? = null,
            seasonsToPurchase: List<ContentToPurchase.Season>? = emptyList(),
            title: String? = null,
            subtitle: String? = null,
            preview: Image? = null,
            poster: Image? = null,
            logo: Image? = null,
            parentId: String? = null,
            dvbPosition: Int? = null
        ) =
            PlayableContentInfo(
                platforms = streamInfo?.platforms ?: listOf("android"),
                free = distribution == distributionFree,
                content = PlayableContent(
                    id = id,
                    slug = slug,
                    type = type,
                    allowedDrms = streamInfo?.drms ?: emptyList(),
                    title = title,
                    subtitle = subtitle,
                    preview = preview,
                    poster = poster,
                    logo = logo,
                    parentId = parentId,
                    dvbPosition = dvbPosition
                ),
                mayBeInappropriate = certificationRatings?.any { it.mayBeInappropriate == true } == true,
                contentToPurchase = contentToPurchase,
                seasonsToPurchase = seasonsToPurchase
            )
    }
}
