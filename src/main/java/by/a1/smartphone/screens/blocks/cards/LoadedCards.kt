package by.a1.smartphone.screens.blocks.cards

import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.Image
import by.a1.common.cleanarchitecture.domain.model.card.CardItem as LoadedCard

/**
 * The blocks loader gives its cards in the shared card model, while the phone's card holders show
 * [CardItem]s: a loaded card becomes the phone card of its own layout, with its info and the image
 * addresses the loader built. Any other item stays as it is.
 */
fun Any.toPhoneCard(): Any = if (this !is LoadedCard) this else CardItem.fromInfo(
    CardInfo(
        id = id,
        title = title,
        subtitle = subtitle,
        resourceId = contentIdentity.id.ifEmpty { null },
        deeplink = deeplink,
        inappropriate = false,
        modification = CardInfo.Modification.entries.firstOrNull { it.key == modificationType.value } ?: CardInfo.Modification.DEFAULT,
        progress = progress,
        contentType = contentIdentity.type,
        ageRestrictionTag = ageRating.ifEmpty { null },
        contentImage = CardImages(
            card1By1 = loadedImage(image1By1Url, Image.AspectRatio.R1X1),
            card2By3 = loadedImage(image2By3Url, Image.AspectRatio.R2X3),
            card16By9 = loadedImage(image16By9Url, Image.AspectRatio.R16X9),
        ),
        mutable = mutable,
        resourceName = resourceName,
        durations = duration,
    ),
    CardLayoutSettings(layoutType, false),
    collectionId,
)

private fun loadedImage(url: String?, ratio: Image.AspectRatio): Image? = url?.let {
    val type = "card_" + ratio.key.replace(":", "_")
    Image(listOf(Image.InternalImage(null, type, it, (ratio.ratio * 900).toInt(), 900, ratio)), null)
}
