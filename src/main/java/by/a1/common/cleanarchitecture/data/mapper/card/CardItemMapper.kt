/*
 * Converts a nullable card response into a CardItem domain object, filling any missing response or
 * field with a fallback value. Both public entry points funnel into createCardItem. map fixes a
 * horizontal layout with no collection or progress, while mapWithLayoutSettings takes the layout
 * from the collection's settings and optionally a collection id and progress. Ratings are
 * converted through the injected RatingMapper. Image URLs and the image update interval come from
 * the top-level helpers in CardItemMapperKt.
 */
package by.a1.common.cleanarchitecture.data.mapper.card

import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.rating.RatingItem
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.Progress
import by.a1.common.content.cardCollection.CardLayoutType
import toothpick.InjectConstructor

@InjectConstructor
class CardItemMapper(
    private val ratingMapper: RatingMapper
) : MapperWithNull<CardItem, CardResponse> {
    /**
     * Used where no layout context exists, so every card mapped here is horizontal and carries no
     * collection id or progress.
     */
    override fun map(source: CardResponse?): CardItem {
        return createCardItem(
            source = source,
            layoutType = CardLayoutType.HORIZONTAL,
            collectionId = null,
            progress = null
        )
    }

    /**
     * Only the layout field of layoutSettings is read; collectionId and progress are passed
     * through unchanged.
     */
    fun mapWithLayoutSettings(
        source: CardResponse?,
        layoutSettings: CardLayoutSettingsItem,
        collectionId: String? = null,
        progress: Progress? = null
    ): CardItem {
        return createCardItem(
            source = source,
            layoutType = layoutSettings.layout,
            collectionId = collectionId,
            progress = progress
        )
    }

    /**
     * Public so callers can pass a layout type directly without a settings object. Every field is
     * read through safe calls, so a null source still yields a CardItem built entirely from
     * fallbacks.
     */
    fun createCardItem(
        source: CardResponse?,
        layoutType: CardLayoutType,
        collectionId: String?,
        progress: Progress?
    ): CardItem {
        val genres: String = source?.genresList.orEmpty()
        // The identity built below uses this parsed type, and the choice of 16:9 image URL also
        // depends on it.
        val resourceType: ContentType = ContentType.castFromString(source?.resourceType.orEmpty())
        // Only a present resourceId yields a real identity; otherwise ContentIdentity.unknown() is
        // used, whatever resourceType says.
        val contentIdentity: ContentIdentity =
            source?.resourceId?.let { ContentIdentity(it, resourceType) }
                ?: ContentIdentity.unknown()
        val ratingItem: RatingItem = ratingMapper.toRatingItem(ratings = source?.ratings)
        val name: String = source?.name.orEmpty()
        val modification: String = source?.modification.orEmpty()

        // The modification string may match any of the type's value, event value or match value
        val cardItemType: ModificationCardItemType = ModificationCardItemType.values()
            .firstOrNull { type ->
                listOf(type.value, type.eventValue, type.matchValue).any { it == modification }
            }
            ?: ModificationCardItemType.DEFAULT

        // additionalName wins when it has non-blank text. Otherwise additionalText is used only
        // for program events whose modification resolved to PAST, CURRENT or FUTURE. For example,
        // a movie card with a blank additionalName gets an empty subtitle even when additionalText
        // is set. additionalText itself is not checked for blankness.
        val subtitle: String = source?.additionalName?.takeIf { str -> str.isNotBlank() }
            ?: source?.additionalText?.takeIf { str ->
                val eventTypesOnly: Set<ModificationCardItemType> = setOf(
                    ModificationCardItemType.PAST,
                    ModificationCardItemType.CURRENT,
                    ModificationCardItemType.FUTURE
                )
                contentIdentity.isProgramEvents && cardItemType in eventTypesOnly
            }.orEmpty()

        // takeIf runs on the mapper itself and serves only as a condition. Only series, episodes
        // and movies get a current rating, and for them the first non-null of the Kinopoisk, IMDb
        // and user ratings is taken, so IMDb shows only when Kinopoisk is absent. Other types get
        // null here, while allRatings still carries the full RatingItem.
        val ratingsInfo: RatingsInfo? =
            takeIf { contentIdentity.isSeries || contentIdentity.isEpisodes || contentIdentity.isMovies }?.run {
                ratingItem.kinopoiskRating ?: ratingItem.imdbRating ?: ratingItem.userRating
            }

        val id: String = source?.id.orEmpty()
        val modificationPosition: String = source?.resourceName.orEmpty()
        val resourceId = source?.resourceId.orEmpty()
        val playerState = source?.deeplink.orEmpty()
        val isMutable: Boolean = source?.mutable ?: false
        // A duration that is not a plain integer string, such as "1h", becomes null rather than
        // failing; "5400" becomes 5400.
        val videoLength: Long? = source?.duration?.toLongOrNull()
        val providerLogoUrl: String? = source?.cardIcon?.buildImageUrlFor()
        val brandLogoUrl: String? = source?.studioIcon?.buildImageUrlFor()
        val imageByAspectRatio11Url: String? = getSquareImageUrl(images = source?.images)
        val imageByAspectRatio23Url: String? = getPortraitImageUrl(images = source?.images)
        val wide169ImageUrl: String? = getCardImageUrl(
            images = source?.images,
            resourceType = resourceType
        )
        // Only the first certification tag is kept, and it is passed on as ageRating.
        val userRating: String = source?.certificationTags?.firstOrNull().orEmpty()

        // The helper returns the positive updateInterval of the first card-type image, which is
        // passed on as imageUpdateIntervalSec.
        val cardUpdateInterval = getCardImageWidth(images = source?.images)

        return CardItem(
            id = id,
            layoutType = layoutType,
            collectionId = collectionId,
            title = name,
            subtitle = subtitle,
            resourceName = modificationPosition,
            resourceId = resourceId,
            contentIdentity = contentIdentity,
            deeplink = playerState,
            modificationType = cardItemType,
            mutable = isMutable,
            duration = videoLength,
            genres = genres,
            cardIconUrl = providerLogoUrl,
            studioIconUrl = brandLogoUrl,
            image1By1Url = imageByAspectRatio11Url,
            image2By3Url = imageByAspectRatio23Url,
            image16By9Url = wide169ImageUrl,
            ageRating = userRating,
            currentRatingInfo = ratingsInfo,
            allRatings = ratingItem,
            imageUpdateIntervalSec = cardUpdateInterval,
            progress = progress
        )
    }
}
