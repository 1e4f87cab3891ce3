/*
 * Maps a possibly null recommendation channel response to a domain item with no null fields.
 * Missing strings become empty and the image URL comes from the resolver.
 */
package by.a1.common.cleanarchitecture.data.mapper.recommendations

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.recommendations.RecommendationChannelResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.recommendations.RecommendationChannelItem
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class RecommendationChannelIMapper(
    val imageUrlResolver: ImageUrlResolver,
    val resources: Resources
) : MapperWithNull<RecommendationChannelItem, RecommendationChannelResponse> {

    /**
     * A null value still returns an item, with empty id, name, type and collection id.
     */
    override fun map(value: RecommendationChannelResponse?): RecommendationChannelItem {
        val id = value?.id ?: ""
        val title = value?.name ?: ""
        val type = value?.type ?: ""
        // Both card icon and logo types are passed in that order, so the resolver decides which
        // one wins.
        val image = imageUrlResolver.resolveFromTypes(value?.images, arrayOf(ImageType.CARD_ICON, ImageType.LOGO))
        // A missing limit falls back to the integer resource, so the item always has a limit.
        val itemsLimit = value?.itemsLimit ?: resources.getInteger(R.integer.recommendation_channel_items_limit)
        val collectionId = value?.collectionId ?: ""
        return RecommendationChannelItem(
            id = id,
            name = title,
            type = type,
            imageUrl = image,
            itemsLimit = itemsLimit,
            collectionId = collectionId
        )
    }
}
