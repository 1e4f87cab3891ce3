/*
 * Turns detail DTOs for movies, series episodes, audio shows and their parts, channels, catch-up
 * events, news, trailers and highlights into PlayableContentInfo, which pairs a PlayableContent
 * with platforms, free status, purchase identity, age rating, erotic flag and genre names. Most
 * factories pass the DTO fields into the private fromDto, which fills in the defaults; trailers
 * and highlights skip it and use the PlayableContent factories instead. Catch-up events reuse a
 * channel's existing info and replace only its content. Image URLs are chosen by the private
 * helpers at the top, which pass image types to findImageUrl.
 */
package by.a1.common.content

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import android.content.Context
import android.os.Parcelable
import androidx.compose.runtime.Immutable
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.audioshow.AudioshowDetailsDto
import by.a1.common.content.base.RatingItem
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.channels.ChannelDetailsDto
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.movies.MovieDetailsDto
import com.talnemex.v3.dto.NewsDto
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.content.sport.dtos.MatchHighlightDto
import by.a1.common.content.stream.dtos.StreamInfoDto
import by.a1.common.content.stream.trailer.TrailerDto
import kotlinx.android.parcel.Parcelize

/**
 * Image types handed to findImageUrl for a poster, in this order; previewUrl and coverUrl below do
 * the same for previews and square covers.
 */
private fun List<ImageResponse>.posterUrl() =
    findImageUrl(
        ImageType.CARD_2_3,
        ImageType.POSTER,
        ImageType.BANNER_SMALL,
        ImageType.PROMO_POSTER
    )

private fun List<ImageResponse>.previewUrl() =
    findImageUrl(
        ImageType.CARD_16_9,
        ImageType.PREVIEW,
        ImageType.CARD_PREVIEW,
        ImageType.HEADER_PREVIEW
    )

private fun List<ImageResponse>.coverUrl() =
    findImageUrl(
        ImageType.CARD_1_1,
        ImageType.COVER
    )

/**
 * The JvmName is required because this function and the extension posterUrl() above would
 * otherwise compile to the same static JVM signature; this wrapper also returns null when the
 * image list itself is null.
 */
@JvmName("posterUrlOf")
private fun posterUrl(images: List<ImageResponse>?) = images?.posterUrl()

@JvmName("previewUrlOf")
private fun previewUrl(images: List<ImageResponse>?) = images?.previewUrl()

@JvmName("coverUrlOf")
private fun coverUrl(images: List<ImageResponse>?) = images?.coverUrl()

/**
 * True only when the rating is flagged and its minimum age is above zero; no rating, or a null
 * age, counts as 0 and gives false, so flag true with age 16 gives true but flag true with age 0
 * gives false.
 */
fun PlayableContentInfo.isInappropriateWithAgeCheck(): Boolean =
    mayBeInappropriate && (ratingItem?.minimumAge ?: 0) > 0

/**
 * Content without a rating item is never treated as possibly inappropriate.
 */
val PlayableContentInfo.mayBeInappropriate: Boolean get() = ratingItem?.mayBeInappropriate ?: false

/**
 * free is true only when the source distribution equals distributionFree; liveEvent and
 * timeshiftEvents stay at their defaults in every factory here, apart from copies that keep them.
 */
@Parcelize
@Immutable
data class PlayableContentInfo(
    val content: PlayableContent,
    val platforms: List<String>,
    val free: Boolean,
    val purchasableIdentity: PurchasableIdentity.Content?,
    val ratingItem: RatingItem? = null,
    val liveEvent: ProgramEventItem? = null,
    val timeshiftEvents: List<ProgramEventItem> = emptyList(),
    val isErotic: Boolean,
    val genres: List<String>
) : Parcelable {
    companion object {
        /**
         * Distribution value that marks content as free; fromNewsDto also passes it so every news
         * item comes out free.
         */
        const val distributionFree = "free"

        /**
         * Platform list used when a DTO has no stream info or no platforms of its own.
         */
        private const val ANDROID = "android"

         /**
          * Returns null whenever the boolean resource is false; otherwise a non-null season number
          * selects the two-argument string with season and episode, and a null season selects the
          * one-argument string with the episode number only.
          */
         fun buildLabel(context: Context, seasonNumber: Int?, episodeNumber: Int): String? =
            if (context.resources.getBoolean(R.bool.i)) {
                seasonNumber?.let {
                    context.getString(
                        R.string.q3,
                        seasonNumber.toString(),
                        episodeNumber.toString(),
                    )
                } ?: context.getString(
                    R.string.G0,
                    episodeNumber.toString()
                )
            } else null

        /**
         * The identity is the episode, but the purchase identity and parentId point to the series,
         * and the title and rating come from the series. The season number is passed to the label
         * only when the series shows season headers, so a hidden season yields the episode-only
         * label. A genre with pinRequest true marks the whole item as erotic.
         */
        fun fromEpisodeDto(
            seriesDto: SeriesDetailsDto,
            episodeDto: EpisodeDto,
            seasonDto: SeasonDto,
        ): PlayableContentInfo =
            fromDto(
                dto = episodeDto.streamInfo,
                distribution = episodeDto.distribution,
                identity = ContentIdentity.episode(episodeDto.id),
                slug = episodeDto.slug,
                type = PlayableContent.Type.EPISODE,
                certificationRatings = seriesDto.certificationRatings,
                name = seriesDto.name,
                label = ShortEpisodeItem.buildLabel(
                    TvApplication.instance,
                    if (seriesDto.showSeasonHeaders) seasonDto.number else null,
                    episodeDto.number
                ),
                previewUrl = previewUrl(episodeDto.images),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.series(seriesDto.id)),
                dvbPosition = null,
                id = seriesDto.id,
                isErotic = seriesDto.genres?.any { it.pinRequest == true } ?: false,
                genres = seriesDto.genres?.filter { it.name != null }?.map { it.name.toString() }
                    ?: emptyList()
            )

        /**
         * Preview and logo both use the part's own cover and fall back to the audio show's cover.
         * The label is built from a string resource with the part number, and parentId is set to
         * the audio show id.
         */
        fun fromPartDto(
            audioshowDto: AudioshowDetailsDto,
            partDto: AudioshowDetailsDto.PartDto,
        ): PlayableContentInfo =
            fromDto(
                dto = partDto.streamInfo,
                distribution = partDto.distribution,
                identity = ContentIdentity.audioshowPart(partDto.id),
                slug = partDto.slug,
                type = PlayableContent.Type.AUDIOSHOW_PART,
                certificationRatings = audioshowDto.certificationRatings,
                name = audioshowDto.name,
                label = TvApplication.instance
                    .getString(R.string.g2, partDto.number),
                previewUrl = coverUrl(partDto.images) ?: coverUrl(audioshowDto.images),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.audioshow(audioshowDto.id)),
                coverUrl = coverUrl(partDto.images) ?: coverUrl(audioshowDto.images),
                id = audioshowDto.id,
                isErotic = audioshowDto.genres?.any { it.pinRequest == true } ?: false,
                genres = audioshowDto.genres?.filter { it.name != null }?.map { it.name.toString() }
                    ?: emptyList()
            )

        /**
         * Returns null when no part is given; otherwise the identity and distribution belong to
         * the audio show, while the stream info and first-choice cover come from the given part,
         * and the type is still AUDIOSHOW_PART.
         */
        fun fromAudioshowDto(
            audioshowDto: AudioshowDetailsDto,
            dto: AudioshowDetailsDto.PartDto?,
        ): PlayableContentInfo? =
            dto?.let {
                fromDto(
                    dto = it.streamInfo,
                    distribution = audioshowDto.distribution,
                    identity = ContentIdentity.audioshow(audioshowDto.id),
                    slug = audioshowDto.slug,
                    type = PlayableContent.Type.AUDIOSHOW_PART,
                    certificationRatings = audioshowDto.certificationRatings,
                    name = audioshowDto.name,
                    previewUrl = coverUrl(it.images) ?: coverUrl(audioshowDto.images),
                    purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.audioshow(audioshowDto.id)),
                    coverUrl = coverUrl(it.images) ?: coverUrl(audioshowDto.images),
                    isErotic = audioshowDto.genres?.any { it.pinRequest == true } ?: false,
                    genres = audioshowDto.genres?.filter { it.name != null }
                        ?.map { it.name.toString() }
                        ?: emptyList()
                )
            }


        /**
         * Trailers are always free, limited to the android platform, unpurchasable, unrated and
         * never erotic.
         */
        fun fromTrailer(trailer: TrailerDto, url: String?) =
            PlayableContentInfo(
                content = PlayableContent.fromTrailer(trailer, url),
                platforms = listOf(ANDROID),
                free = true,
                purchasableIdentity = null,
                isErotic = false,
                genres = emptyList()
            )

        /**
         * Same fixed values as fromTrailer, with the content built from the highlight.
         */
        fun fromHighlight(higlight: MatchHighlightDto) =
            PlayableContentInfo(
                content = PlayableContent.fromHighlight(higlight),
                platforms = listOf(ANDROID),
                free = true,
                purchasableIdentity = null,
                isErotic = false,
                genres = emptyList()
            )

        /**
         * Returns null when the news item has no stream info. The stream info is rebuilt as a
         * StreamInfoDto from its DRMs and platforms, and the images are mapped to ImageResponse so
         * the shared preview choice can be reused; distribution is forced to free and the rating
         * list is empty.
         */
        fun fromNewsDto(dto: NewsDto): PlayableContentInfo? =
            dto.streamInfo?.let {
                fromDto(
                    dto = StreamInfoDto(it.drms, it.platforms),
                    distribution = distributionFree,
                    identity = ContentIdentity.news(dto.id),
                    slug = dto.slug,
                    type = PlayableContent.Type.NEWS,
                    certificationRatings = emptyList(),
                    name = dto.name,
                    previewUrl = previewUrl(dto.images?.map { ImageResponse(type = it.type, url = it.url, width = it.width, height = it.height) }),
                    purchasableIdentity = null,
                    isErotic = false,
                    genres = emptyList()
                )
            }

        /**
         * The identity is the series, but the stream and preview come from the optional episode;
         * with no episode there are no DRMs, the platforms fall back to android and the preview is
         * null.
         */
        fun fromSeriesDto(seriesDto: SeriesDetailsDto, dto: EpisodeDto?): PlayableContentInfo =
            fromDto(
                dto = dto?.streamInfo,
                distribution = seriesDto.distribution,
                identity = ContentIdentity.series(seriesDto.id),
                slug = seriesDto.slug,
                type = PlayableContent.Type.EPISODE,
                certificationRatings = seriesDto.certificationRatings,
                name = seriesDto.name,
                previewUrl = previewUrl(dto?.images),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.series(seriesDto.id)),
                isErotic = seriesDto.genres?.any { it.pinRequest == true } ?: false,
                genres = seriesDto.genres?.filter { it.name != null }?.map { it.name.toString() }
                    ?: emptyList()
            )

        /**
         * The only factory that fills posterUrl; preview and poster are both chosen from the same
         * movie image list.
         */
        fun fromMovieDto(
            dto: MovieDetailsDto,
        ): PlayableContentInfo =
            fromDto(
                dto = dto.streamInfo,
                distribution = dto.distribution,
                identity = ContentIdentity.movie(dto.id),
                slug = dto.slug,
                type = PlayableContent.Type.MOVIE,
                certificationRatings = dto.certificationRatings,
                name = dto.name,
                previewUrl = previewUrl(dto.images),
                posterUrl = posterUrl(dto.images),
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.movie(dto.id)),
                isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
                genres = dto.genres?.filter { it.name != null }
                    ?.map { it.name.toString() }
                    ?: emptyList()
            )

        /**
         * Returns null unless the channel already has playable info and the event is a catch-up.
         * The channel's platforms, free status, rating, purchase identity and genres are kept, and
         * only the content is replaced with the event's identity, name and preview. The slug
         * combines both ids, so channel slug "news" and event 7 give "news-event-7", and the
         * channel's DRMs carry over.
         */
        fun fromChannelEvent(channelDetails: ChannelDetailsItem, event: ProgramEventItem) =
            channelDetails.playableInfo
                ?.takeIf { event.type == EventType.CATCHUP }
                ?.let { playableInfo ->
                    playableInfo.copy(
                        content = PlayableContent(
                            identity = ContentIdentity.event(event.id),
                            slug = "${channelDetails.info.slug}-event-${event.id}",
                            type = PlayableContent.Type.CATCHUP,
                            allowedDrms = playableInfo.content.allowedDrms,
                            previewUrl = event.previewUrl,
                            title = event.name,
                            subtitle = channelDetails.info.name,
                            parentId = channelDetails.id
                        )
                    )
                }

        /**
         * The single preview image is wrapped in a list so the shared preview choice can pick from
         * it; the channel's DVB position is passed through.
         */
        fun fromChannelDto(dto: ChannelDetailsDto): PlayableContentInfo =
            fromDto(
                dto = dto.streamInfo,
                distribution = dto.distribution,
                identity = ContentIdentity.channel(dto.id),
                slug = dto.slug,
                type = PlayableContent.Type.CHANNEL,
                certificationRatings = dto.certificationRatings,
                name = dto.name,
                previewUrl = previewUrl(dto.preview?.let { listOf(it) }),
                coverUrl = null,
                purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.channel(dto.id)),
                isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
                genres = dto.genres?.filter { it.name != null }?.map { it.name.toString() }
                    ?: emptyList(),
                dvbPosition = dto.dvbPosition
            )

        /**
         * Fills every defaulted value in one place: a null slug becomes an empty string, null DRMs
         * become an empty list and null platforms become the android-only list. The free check is
         * an exact string match, so a null or different distribution is not free. coverUrl becomes
         * logoUrl, name becomes title, label becomes subtitle and id becomes parentId, and the
         * rating is built by RatingItem.fromDto from the certification list.
         */
        private fun fromDto(
                dto: StreamInfoDto?,
                distribution: String?,
                identity: ContentIdentity,
                slug: String?,
                type: PlayableContent.Type,
                certificationRatings: List<CertificationRatingDto>?,
                name: String? = null,
                label: String? = null,
                previewUrl: String? = null,
                posterUrl: String? = null,
                coverUrl: String? = null,
                purchasableIdentity: PurchasableIdentity.Content?,
                id: String? = null,
                dvbPosition: Int? = null,
                isErotic: Boolean,
                genres: List<String>
        ): PlayableContentInfo = PlayableContentInfo(
                content = PlayableContent(
                    identity = identity,
                    slug = slug.orEmpty(),
                    type = type,
                    allowedDrms = dto?.drms ?: emptyList(),
                    logoUrl = coverUrl,
                    previewUrl = previewUrl,
                    title = name,
                    subtitle = label,
                    posterUrl = posterUrl,
                    parentId = id,
                    dvbPosition = dvbPosition,
                ),
                ratingItem = RatingItem.fromDto(certificationRatings),
                platforms = dto?.platforms ?: listOf(ANDROID),
                free = distribution == distributionFree,
                purchasableIdentity = purchasableIdentity,
                isErotic = isErotic,
                genres = genres
            )
    }
}
