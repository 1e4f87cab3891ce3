/*
 * Builds a parcelable episode item from an EpisodeWithSeriesDetailsDto, keeping the series id, the
 * season and episode numbers and the series genre names. fromDto copies the identifiers and names,
 * then builds a PlayableContentInfo whose title is the series name and whose subtitle is a season
 * and episode label. The two private helpers pick the preview and poster URLs from the DTO images.
 * Purchase is tied to the series identity rather than the episode.
 */
package by.a1.common.content.series.items

import android.os.Parcelable
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.RatingItem
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.series.dtos.EpisodeWithSeriesDetailsDto
import by.a1.common.features.difflist.WithIdAndSlug
import kotlinx.parcelize.Parcelize

@Parcelize
data class EpisodeWithSeriesInfoItem(
    override val id: String,
    override val slug: String,
    val seriesId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val name: String,
    val genres: List<String>,
    override val playableInfo: PlayableContentInfo?,
) : WithIdAndSlug, WithPlayableContentInfo, Parcelable {

    companion object {

        fun fromDto(dto: EpisodeWithSeriesDetailsDto): EpisodeWithSeriesInfoItem {
            // Missing series genres give an empty list, and genre entries with null names are
            // dropped. Missing streamInfo gives no DRMs and a platform list of just "android". The
            // item is free only when distribution equals "free" exactly. It is erotic when any
            // series genre has pinRequest true, so null genres or a null pinRequest mean not
            // erotic. The two bare nulls fill PlayableContent parameters by position. The subtitle
            // reads TvApplication.instance, so the application must exist before this runs.
            return EpisodeWithSeriesInfoItem(
                id = dto.id,
                slug =  dto.slug,
                seriesId = dto.series.id,
                seasonNumber = dto.season.number,
                episodeNumber = dto.number,
                name = dto.name,
                genres = dto.series.genres?.mapNotNull { it.name } ?: emptyList(),
                playableInfo = PlayableContentInfo(
                    content = PlayableContent(
                        identity = ContentIdentity.episode(dto.id),
                        slug = dto.slug,
                        type = PlayableContent.Type.EPISODE,
                        allowedDrms = dto.streamInfo?.drms ?: emptyList(),
                        null,
                        previewUrl = previewUrl(dto.images),
                        posterUrl = posterUrl(dto.images),
                        title = dto.series.name,
                        subtitle = ShortEpisodeItem.buildLabel(
                            context = TvApplication.instance,
                            seasonNumber = dto.season.number,
                            episodeNumber = dto.number
                        ),
                        parentId = dto.series.id,
                        null
                    ),
                    platforms = dto.streamInfo?.platforms ?: listOf("android"),
                    free = dto.distribution == "free",
                    purchasableIdentity = PurchasableIdentity.Content(ContentIdentity.series(dto.series.id)),
                    isErotic = dto.series.genres?.any { it.pinRequest == true } == true,
                    ratingItem = RatingItem.fromDto(dto.series.certificationRatings),
                    genres = emptyList()
                )
            )
        }

        private fun previewUrl(images: List<ImageResponse>?): String? {
            // Passes four image types to findImageUrl, an extension that takes the nullable list
            // directly; posterUrl below does the same with its own four types.
            val cardUrl = images.findImageUrl(
                ImageType.CARD_16_9,
                ImageType.PREVIEW,
                ImageType.CARD_PREVIEW,
                ImageType.HEADER_PREVIEW
            )
            return cardUrl
        }

        private fun posterUrl(images: List<ImageResponse>?): String? {
            return images.findImageUrl(
                ImageType.CARD_2_3,
                ImageType.POSTER,
                ImageType.BANNER_SMALL,
                ImageType.PROMO_POSTER
            )
        }
    }
}
